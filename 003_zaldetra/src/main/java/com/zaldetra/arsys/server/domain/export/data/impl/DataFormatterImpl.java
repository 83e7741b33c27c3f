package com.zaldetra.arsys.server.domain.export.data.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.utils.DateTimeUtil;
import com.zaldetra.arsys.domain.value.DiaryItem;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.server.domain.export.data.DataFormatter;

import java.util.StringTokenizer;

/**
 * Root of the formatter implementation hierarchy.
 *
 */
public abstract class DataFormatterImpl implements DataFormatter {

	public static final String EOL = "\r\n";
	public static final String TAB = "   ";
	final static char AR_DEFN_STAT_HIST_SEP = '\u0003';
	final static char AR_DEFN_STAT_HIST_COMMA = '\u0004';
	final static String XMLVALUESTR = "value";

	public abstract String formatAttachementData(Value inData, int maxSize);

	public abstract String formatCharData(Value inData, int maxSize);

	public abstract String formatCurrencyData(Value inData);

	public abstract String formatDecimalData(Value inData);

	public abstract String formatRealData(Value inData);

	public abstract String formatDiaryData(CallContext context, Value inData) throws ARException;

	/**
	 * Format a password value whose underlying string value must be
	 * rendered w/o alteration.
	 *
	 * @param val
	 * @return formatted password string
	 */
	public String formatEncryptedPasswordValue(Value val) {
		return val.getStringValue();
	}

	public abstract String formatEnumData(Value inData);

	public abstract String formatIntegerData(Value inData);

	public abstract String formatTimeData(Long timeInData);

	public abstract String formatTimeOfDayData(Value inData);

	public abstract String formatNullData(Value inData);

	/**
	 * Format the diary text, in the passed DiaryListValue, as one block per
	 * diary item holding its time, user and text.
	 *
	 * @param context
	 * @param diaryList
	 * @return The incoming <code>diaryList</code> text formatted
	 */
	public String formatDiaryText(CallContext context, DiaryListValue diaryList) throws ARException {

		StringBuilder builder = new StringBuilder();
		boolean firstRow = true;
		builder.append(EOL);

		for (DiaryItem diaryItem : diaryList) {

			if (!firstRow) {
				builder.append(EOL);
			}

			builder.append(formatDiaryItem(context, diaryItem));
			firstRow = false;
		}

		return builder.toString();
	}

	public String formatDiaryItem(CallContext context, DiaryItem diaryItem) {

		StringBuilder builder = new StringBuilder();

		builder.append(TAB);

		builder.append(DateTimeUtil.formatDateTime(diaryItem.getTimestamp(), context.getLocalizationInfo().getLocale()));
		builder.append(TAB);
		builder.append(diaryItem.getUser());

		builder.append(EOL).append(TAB).append(TAB);
		builder.append(diaryItem.getText());

		return builder.toString();
	}

	public abstract String formatDate(Value inData);

	public String formatStatusHistory(String val, long id, long shEnum, int shUserTime, int userTimeBase) {
		StringBuilder result = new StringBuilder();
		StringBuilder tempVal = new StringBuilder();
		int valLength = val.length();
		char nextChar = 'c';

		for (int i = 0; i < valLength; i++) {
			char thisChar = val.charAt(i);

			if (i + 1 < valLength)
				nextChar = val.charAt(i + 1);

			// A leading separator gets a padded comma in front of it
			if ((i == 0) && (thisChar == AR_DEFN_STAT_HIST_SEP))
				tempVal.append(" " + AR_DEFN_STAT_HIST_COMMA + " ");
			tempVal.append(thisChar);

			// Pad between adjacent separators so that empty fields still yield a token
			if ((thisChar == AR_DEFN_STAT_HIST_SEP) && (nextChar == AR_DEFN_STAT_HIST_SEP))
				tempVal.append(" " + AR_DEFN_STAT_HIST_COMMA + " ");
			else if (((thisChar == AR_DEFN_STAT_HIST_SEP) || (thisChar == AR_DEFN_STAT_HIST_COMMA))
					&& ((nextChar == AR_DEFN_STAT_HIST_SEP) || (nextChar == AR_DEFN_STAT_HIST_COMMA)))
				tempVal.append(' ');
		}
		val = tempVal.toString();

		int desiredTokenIndex;
		shUserTime = 1 - (shUserTime - userTimeBase);

		if ((shEnum >= 0) && (shUserTime >= 0)) {
			int enumIndex = 0;
			desiredTokenIndex = 2 * enumIndex + shUserTime;
		} else
			desiredTokenIndex = -1;

		StringTokenizer sTok = new StringTokenizer(val, AR_DEFN_STAT_HIST_SEP + "" + AR_DEFN_STAT_HIST_COMMA);
		int currentTokenIndex = 0;

		String tokString;
		while (sTok.hasMoreElements()) {
			tokString = sTok.nextToken();

			if (desiredTokenIndex < 0) {
				if (result.length() > 0)
					result.append("\n");

				result.append(": ");

				tokString = tokString.trim();
				if (tokString.length() > 0)
					result.append(": ");

				result.append(tokString);
			} else if (currentTokenIndex == desiredTokenIndex) {
				result.append(tokString);
				break;
			}
			currentTokenIndex++;
		}
		return result.toString();
	}

        /** This method provides the escapes special character in a string.
         * 
         * @param inStr
         * @return outStr
         */
        public String expandSpecials(String inStr) {
            assert inStr != null;
            StringBuilder sb = new StringBuilder(inStr.length());
            char[] chars = inStr.toCharArray();
            int pos = 0; // If some, copy from chars[pos] to chars[ii-1]
            for (int ii = 0; ii < chars.length; ++ii)
                    switch (chars[ii]) {
                    case '\b': sb.append(chars, pos, ii - pos); sb.append("\\b"); pos = ii + 1; break;
                    case '\n': sb.append(chars, pos, ii - pos); sb.append("\\n"); pos = ii + 1; break;
                    case '\f': sb.append(chars, pos, ii - pos); sb.append("\\f"); pos = ii + 1; break;
                    case '\r': sb.append(chars, pos, ii - pos); sb.append("\\r"); pos = ii + 1; break;
                    case '"':  sb.append(chars, pos, ii - pos); sb.append("\\\""); pos = ii + 1; break;
                    case '\\': sb.append(chars, pos, ii - pos); sb.append("\\\\"); pos = ii + 1; break;
                    }
            sb.append(chars, pos, chars.length - pos);
            return sb.toString();
    }
}
