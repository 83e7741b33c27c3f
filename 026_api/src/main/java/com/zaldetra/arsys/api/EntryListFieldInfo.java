package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMemTypeInfo;
import com.zaldetra.arsys.api.internal.ARStructTypeInfo;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This object contains information about fields transferred in an Entry object.
 */
@ARStructTypeInfo(Name = "AREntryListFieldStruct", NumberOfMembers = 3)
public class EntryListFieldInfo implements Cloneable, Serializable {

    private static final long serialVersionUID = 8214046765949551605L;

    @ARStructMemTypeInfo(Name = "fieldId", Offset = 0)
    private int m_fieldId;

    @ARStructMemTypeInfo(Name = "columnWidth", Offset = 1)
    private int m_columnWidth;

    @ARStructMemTypeInfo(Name = "separator", Offset = 2)
    private String m_separator;

    /**
     * Constructs an EntryListFieldInfo object.
     */
    public EntryListFieldInfo() {
    }

    /**
     * Constructs an EntryListFieldInfo object.
     *
     * @param fieldId The field Id.
     * @param width Column width.
     * @param separator String sepreating entries in columns.
     * @throws IllegalArgumentException if the separator is longer than 10 characters
     */
    public EntryListFieldInfo(int fieldId, int width, String separator) throws IllegalArgumentException {
        // A null separator is allowed here and counts as length 0. Anything over 10 characters
        // throws instead of being cut.
        m_fieldId = fieldId;
        m_columnWidth = width;

        int len = 0;
        if (separator != null) {
            len = separator.length();
        }
        if (len > 10) {
            throw new IllegalArgumentException("separator's length should not exceed 10");
        }
        m_separator = separator;
    }

    /**
     * Constructs an EntryListFieldInfo object using default values for column
     * width and separator.
     *
     * @param fieldId The field Id.
     */
    public EntryListFieldInfo(int fieldId) {
        m_fieldId = fieldId;
        // The defaults are a width of 20 and a separator of one space.
        m_columnWidth = 20;
        m_separator = " ";
    }

    /**
     * Returns the field Id as an integer.
     *
     * @return the Field Id
     */
    public int getFieldId() {
        return m_fieldId;
    }

    /**
     * Sets the field Id for entry list information.
     *
     * @param fieldId The field Id of the form.
     */
    public void setFieldId(int fieldId) {
        m_fieldId = fieldId;
    }

    /**
     * Returns the column width of the field.
     *
     * @return the Column width
     */
    public int getColumnWidth() {
        return m_columnWidth;
    }

    /**
     * Sets the Column width for entry list information.
     *
     * @param columnWidth The column width of the field.
     */
    public void setColumnWidth(int columnWidth) {
        m_columnWidth = columnWidth;
    }

    /**
     * Returns the field's separator.
     *
     * @return the field's separator.
     */
    public String getSeparator() {
        return m_separator;
    }

    /**
     * Sets the separator between columns, cut to at most 10 characters.
     *
     * @param separator
     */
    public void setSeparator(String separator) {
        // Unlike the constructor, a separator that is too long is cut rather than rejected.
        // Example: 12 characters keep the first 10. A null separator throws NullPointerException
        // here.
        int len = separator.length();
        if (len > 10) {
            len = 10;
        }
        m_separator = separator.substring(0, len);
    }

    public Object clone() throws CloneNotSupportedException {
        EntryListFieldInfo clonedObj = null;
        // A shallow copy is enough, since the fields are ints and an immutable String.
        clonedObj = (EntryListFieldInfo) super.clone();
        return clonedObj;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof EntryListFieldInfo)) {
            return false;
        }
        if (this == obj) {
            return true;
        }

        EntryListFieldInfo entryListFieldInfo = (EntryListFieldInfo) obj;
        // All three fields are compared, matching the fields used by hashCode.
        return new EqualsBuilder().append(m_fieldId, entryListFieldInfo.m_fieldId).append(m_columnWidth, entryListFieldInfo.m_columnWidth).append(m_separator, entryListFieldInfo.m_separator)
                .isEquals();
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37).append(m_fieldId).append(m_columnWidth).append(m_separator).toHashCode();
    }

    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
        .append("Field Id", m_fieldId)
        .append("Column Width", m_columnWidth)
        .append("Separator", m_separator)
        .toString();
    }
}
