package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.value.DiaryItem;
import com.zaldetra.arsys.domain.value.DiaryListValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.slf4j.Logger;

/**
 * Diary list value.
 */
public class DiaryListValueImpl extends ArrayList<DiaryItem> implements DiaryListValue, Cloneable, Serializable
{
    private static final long serialVersionUID = -351544304667070934L;

    private static final Logger logger = PlatformLogFactory.getLogger(DiaryListValueImpl.class);

    private String appendedText;

    //Characters used to delimit the fields within the encoded string
    public static final String AR_DEFN_DIARY_SEP = new String(new char[] {'\u0003'});

    public static final String AR_DEFN_DIARY_COMMA = new String(new char[] {'\u0004'});

    //Characters used as delimiters, with XML payload
    private static final String AR_DEFN_DIARY_SEP_FOR_XML = new String(new char[] {'\uf8e2'});

    private static final String AR_DEFN_DIARY_COMMA_FOR_XML = new String(new char[] {'\uf8e3'});

    private static final Pattern separator = Pattern.compile(AR_DEFN_DIARY_SEP);

    private static final Pattern comma = Pattern.compile(AR_DEFN_DIARY_COMMA);

    private static final int INITIAL_CAPACITY = 500;

    /**
     * Two diary lists are equal if their items and appended text are equal.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof DiaryListValue))
            return false;
        if (this == obj)
            return true;

        DiaryListValue rhs = (DiaryListValue) obj;
        return new EqualsBuilder()
            .appendSuper(super.equals(obj))
            .append(this.appendedText, rhs.getAppendedText())
            .isEquals();
    }

    public static DiaryListValue decode(String encoded)
    {
        DiaryListValue diaryList = null;

        if ((encoded != null) && (encoded.length() > 0))
        {
            String[] lines = separator.split(encoded);

            for (String line: lines)
            {
                if (line.trim().length() == 0)
                {
                    continue;
                }

                String[] parts = comma.split(line);

                if (parts.length < 3)
                {
                    continue;
                }

                String timeValStr = parts[0];

                long timeVal;

                try
                {
                    timeVal = Long.parseLong(timeValStr) * 1000;
                }
                catch (NumberFormatException e)
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug(e.getMessage());
                    }

                    continue;
                }

                String user = parts[1];

                StringBuilder textBuf = new StringBuilder(parts[2]);

                int numParts = parts.length;

                for (int i = 3; i < numParts; i++)
                {
                    textBuf.append(AR_DEFN_DIARY_COMMA + parts[i]);
                }

                DiaryItem item = new DiaryItemImpl(user, textBuf.toString(), new Date(timeVal));

                if (diaryList == null)
                {
                    diaryList = new DiaryListValueImpl();
                }

                diaryList.add(item);
            }

            if (diaryList == null)
            {
                diaryList = new DiaryListValueImpl();
                diaryList.setAppendedText(encoded);
            }
        }

        return diaryList;
    }

    public String encode()
    {
        StringBuilder sb = new StringBuilder();

        if (appendedText != null && appendedText.length() > 0)
        {
            sb.append(appendedText);
        }
        else
        {
            for (DiaryItem di: this)
            {
                sb.append(di.getTimestamp().getTime() / 1000);
                sb.append(AR_DEFN_DIARY_COMMA);
                sb.append(di.getUser());
                sb.append(AR_DEFN_DIARY_COMMA);
                sb.append(di.getText());
                sb.append(AR_DEFN_DIARY_SEP);
            }
        }

        return sb.toString();
    }

    public String encodeForXML() {
        StringBuilder sb = new StringBuilder();

        if (appendedText != null && appendedText.length() > 0)
        {
            sb.append(appendedText);
        }
        else
        {
            for (DiaryItem di: this)
            {
                sb.append(di.getTimestamp().getTime() / 1000);
                sb.append(AR_DEFN_DIARY_COMMA_FOR_XML);
                sb.append(di.getUser());
                sb.append(AR_DEFN_DIARY_COMMA_FOR_XML);
                sb.append(di.getText());
                sb.append(AR_DEFN_DIARY_SEP_FOR_XML);
            }
        }

        return sb.toString();
    }

    public Object clone() {
        return super.clone();
    }

    public String getAppendedText()
    {
        return appendedText;
    }

    public void setAppendedText(String appendedText)
    {
        this.appendedText = appendedText;
    }

    /**
     * expand DiaryListValue with user and
     * timestamp parameters
     */
    public void expandDiaryListValue(String user, Date time)
    {
        if ((appendedText != null) && (appendedText.length() > 0))
        {
            add(new DiaryItemImpl(user, appendedText, time));
            appendedText = null;
        }
    }

    @Override
    public String toString() {
        if (size() > 0)
            return super.toString();
        else
            return appendedText;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
            .appendSuper(super.hashCode())
            .append(this.appendedText)
            .toHashCode();
    }

}
