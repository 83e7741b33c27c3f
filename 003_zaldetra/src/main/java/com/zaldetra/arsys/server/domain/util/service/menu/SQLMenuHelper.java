/*
 * Fills in placeholders in a menu's SQL text before it runs. Keyword tokens are replaced with
 * values from the keyword list, and field tokens with values from the parameter list. Both methods
 * use a regex Matcher that appends each replacement into a buffer, and both read the lists given
 * to the constructor. Null or empty SQL is rejected with an ARException by both methods.
 */
package com.zaldetra.arsys.server.domain.util.service.menu;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.FieldValue;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import org.slf4j.Logger;

public class SQLMenuHelper {

	private static final Logger LOGGER = PlatformLogFactory.getLogger(SQLMenuHelper.class);
	
	private final List<FieldValue> keywordList;
	private final List<FieldValue> parameterList;

	public SQLMenuHelper(List<FieldValue> keywordList,
			List<FieldValue> parameterList) {
		this.keywordList = keywordList;
		this.parameterList = parameterList;
	}

	public String substituteKeywords(String sql) throws ARException {
		if (sql != null && sql.length() != 0) {
			Matcher m = ARRegexPattern.arKeywordIdPattern.matcher(sql);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				// A keyword that is unknown, or has no non-null value in the list, is replaced by
				// an empty string.
				String substitutedValue = "";
				Keyword key = Keyword.toKeyword(m
						.group());
				if (key != null) {
					// keyword values may be stored under either the negated or the plain keyword id
					int id = -1 * key.toInt();
					for (FieldValue item : keywordList) {
						if (item.getFieldId().intValue() == id
								|| item.getFieldId().intValue() == key.toInt()) {
							Value keywordValue = item.getValue();
							if (keywordValue != null
									&& keywordValue.getValue() != null) {
								// The first matching entry with a value wins; single quotes are
								// doubled, so it's becomes it''s inside a quoted SQL literal.
								substitutedValue = keywordValue.toString()
										.replaceAll("'", "''");
								break;
							}
						}
					}
				}
				try{
					// Appending an empty replacement and then the raw text stops any backslash or
					// dollar sign in the value from being read as a Matcher group reference.
					m.appendReplacement(sb, "");
					sb.append(substitutedValue);
				}catch(IndexOutOfBoundsException ie){
					LOGGER.warn(new StringBuilder("Index out of bounds exception while replacing field values in string for ").
						append(sql).append(" with ").append(substitutedValue).toString(), ie);
				}
			}
			sb = m.appendTail(sb);
			return sb.toString();
		} else {
			throw new ARException(2, 233);
		}
	}

	public String substituteParameters(String sql) throws ARException {
		if (sql != null && sql.length() != 0) {
			Matcher m = ARRegexPattern.arFieldIdPattern.matcher(sql);
			StringBuffer sb = new StringBuffer();

			while (m.find()) {
				boolean sqlIsOneFieldParameter = false;
				String substitutedValue = "";
				String fieldStr = m.group();
				if (fieldStr != null) {
					// When the whole SQL is just this one token, quotes are left undoubled below.
					if (fieldStr.equals(sql)) {
						sqlIsOneFieldParameter = true;
					}
				} else {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug(new StringBuilder(
								"Malformed parameter in string ").append(sql)
								.toString());
					}
					throw new ARException(2, 233);
				}
				try {
					// strip the surrounding delimiters to get the field id
					fieldStr = fieldStr.substring(1, fieldStr.length() - 1);
					if (fieldStr != null) {
						int fieldId = Integer.parseInt(fieldStr);
						// The loop does not stop at a match, so if several entries share the field
						// id, the last one with a non-null value is used; a field with no value
						// becomes an empty string.
						for (Iterator<FieldValue> iterator = parameterList
								.iterator(); iterator.hasNext();) {
							FieldValue item = iterator.next();
							if (item.getFieldId().intValue() == fieldId) {
								Value parameterValue = item.getValue();
								if (parameterValue != null
										&& parameterValue.getValue() != null) {
									String newValue = parameterValue
											.toString();
									// escape characters that are special in Matcher replacement strings
									if (newValue.contains("\\")) {
										newValue = newValue.replace("\\",
												"\\\\");
									}
									if (newValue.contains("$")) {
										newValue = newValue.replace("$",
												"\\$");
									}
									if (sqlIsOneFieldParameter) {
										substitutedValue = newValue;
									} else {
										// For example, the value O'Brien becomes O''Brien when the
										// token sits inside longer SQL, but stays O'Brien when the
										// SQL is only the token.
										substitutedValue = newValue
												.replaceAll("'", "''");
									}

								}
							}
						}
					}
					m.appendReplacement(sb, substitutedValue);
				} catch(IndexOutOfBoundsException ie){
					LOGGER.warn(new StringBuilder("Index out of bounds exception while replacing field values in string for ").
					append(sql).append(" with ").append(substitutedValue).toString(), ie);
				} catch (NumberFormatException ne) {
					// If the token's inner text is not an integer, the replacement is skipped, so
					// the next append copies the original token into the result unchanged.
					LOGGER.warn(new StringBuilder(
							"Number format exception while parsing the fieldId as an integer in string for ")
							.append(sql).append(". FieldId: ").append(fieldStr)
							.toString(), ne);
				}
			}
			sb = m.appendTail(sb);
			return sb.toString();
		} else {
			throw new ARException(2, 233);
		}
	}
}
