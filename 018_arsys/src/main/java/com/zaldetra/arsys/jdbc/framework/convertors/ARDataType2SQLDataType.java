/*
 * Turns AR field values into Java objects for JDBC rows and maps AR data type codes to
 * java.sql.Types. getDataType(entry, ...) switches on the code of the entry's Value and parses the
 * string value argument. Timestamp, diary and currency parsing share extractValue, which cuts the
 * text between a start and an end marker and converts it according to the start marker.
 * getDataType(int) is a separate lookup with VARCHAR as fallback.
 */
package com.zaldetra.arsys.jdbc.framework.convertors;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldFunc;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.jdbc.core.Driver;
import com.zaldetra.arsys.jdbc.framework.ARAPIClient;
import com.zaldetra.arsys.jdbc.util.ARJDBCUtil;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ARDataType2SQLDataType {
	public ARDataType2SQLDataType() {
		;
	}

	public Object getDataType(Map.Entry<FieldFunc, Value> entry,
			String fieldName, String value, ARAPIClient arClient, String formName) throws SQLException, ARException {
		// Codes the switch does not handle, and currency fields with no matching code, return this
		// default: the Value's own string, not the value argument.
		Object convertedValue = entry.getValue().toString();
		Matcher m;
		// Lazily matches from a '[' through two ']' characters; each match is parsed as one diary
		// entry.
		Pattern diaryPattern = Pattern.compile("(\\[.*?\\].*?\\])");

		switch (entry.getValue().getDataType().toInt()) {
			case 4:
				convertedValue = value;
				break;
			case 2:
				convertedValue = new Integer(value);
				break;
			case 7:
				convertedValue =  extractValue(value, "[Timestamp=", "]");
				break;
			case 13:
				// Expects month/day/year as three slash-separated tokens; one-digit parts are
				// zero-padded so Date.valueOf gets year-month-day, e.g. 3/7/Y becomes Y-03-07.
				StringTokenizer st = new StringTokenizer(value, "/");
				String month = st.nextToken();
				if (month.length() == 1) {
					month = "0" + month;
				}
				String day = st.nextToken();
				if (day.length() == 1) {
					day = "0" + day;
				}
				String year = st.nextToken();
				String yymmdd = year + "-" + month + "-" + day;
				convertedValue = Date.valueOf(yymmdd);
				break;
			case 3:
			case 10:
				convertedValue= new Double(value);
				break;
			case 5:
				// each diary entry becomes "timestamp<TAB>user<LF>text", entries separated by a blank line
				m = diaryPattern.matcher(value);
				List<String> diaryList = new ArrayList<String>();
				while (m.find()) {
					StringBuilder diaryBuilder = new StringBuilder();
					Object user = extractValue(m.group(), "User=", ",");
					Object ts = extractValue(m.group(), "[Timestamp=", "]");
					Object text = extractValue(m.group(), "Text=", "]");
					diaryBuilder.append(ts).append('\t').append(user)
							.append('\n').append(text);
					diaryList.add(diaryBuilder.toString());
				}
				StringBuilder masterDiaryBuilder = new StringBuilder();
				// Entries keep match order unless the driver is set to descending order, in which
				// case they are reversed.
				if (Driver.isDiaryDescendingOrder())
				{
					Collections.reverse(diaryList);
				}
				int counter =0;
				for(String diaryEntry: diaryList)
				{
					counter++;
					masterDiaryBuilder.append(diaryEntry);
					// Separators go only between entries, so there is no trailing blank line; no
					// matches give an empty string.
					if(counter<diaryList.size())
					{
						masterDiaryBuilder.append('\n').append('\n');
					}
				}
				convertedValue = masterDiaryBuilder.toString();
				break;
			case 12:
				// values[0] holds the main amount; values[1], the text after the currency list
				// marker, is read only in the last branch and must exist there.
				String[] values = value
						.split(",Func Currency List=");

				if (fieldName.endsWith("Date")) {
					convertedValue = extractValue(values[0],
							"[Timestamp=", "]");
				} else if (fieldName.endsWith("Type")) {
					convertedValue = extractValue(values[0],
							"Currency Code=", ",");
				} else if (fieldName.endsWith("Value")) {
					convertedValue = extractValue(values[0],
							"Value=", ",");
				} else {
					Pattern datePatt = Pattern.compile("(\\[.*?\\])");
					m = datePatt.matcher(values[1]);
					// The currency code is the part of the field name after the last converted
					// '.'; of the bracketed groups in the list containing it, the last one's
					// Value= number wins.
					String currencyCode = fieldName.substring(
							fieldName.lastIndexOf(ARJDBCUtil.convertNames(".")) + 1,
							fieldName.length());
					while (m.find()) {
						if (m.group().contains(currencyCode)) {
							convertedValue = extractValue(
									m.group(), "Value=", ",");
						}
					}
				}
				break;
			case 6:
				Field field = arClient.getField(formName,
						entry.getKey().getFieldId());
				convertedValue = ARJDBCUtil.getSelectionAlias(field, formName,arClient,Integer
						.parseInt(value));
				break;
		}

		return convertedValue;
	}

	private Object extractValue(String value, String start, String end) throws SQLException {
		// Start must occur in value; end is searched from start's position and must be found after
		// it, or substring throws.
		int posOfStart = value.indexOf(start);
		if(posOfStart<0)
			throw new SQLException(start+" not found in '"+value+"'");
			
		String actualVal = value.substring(posOfStart + start.length(),
				value.indexOf(end, posOfStart));
		// The literal <null> yields null instead of a typed object.
		if (actualVal != null && !actualVal.equals("<null>")) {
			if(start.equals("[Timestamp=")){
					// The number is taken as seconds: Timestamp=5 gives new Timestamp(5000).
					long icalculatedVal = Long.parseLong(actualVal);
					icalculatedVal = icalculatedVal*1000;
					return new Timestamp(icalculatedVal);
			} 
			else 
				if(start.equals("Value=")){
					return new Double(actualVal);
			} 
			else 
				if(start.equals("Currency Code=")){
						return actualVal;
			}
			else if(start.equals("User=")){
					return actualVal;
				}
			else if(start.equals("Text=")){
				return actualVal;
			}
			else
				{
					throw new SQLException("Not recognized : "+start);
				}
		}
		return null;
	}

    public int getDataType(int arDataType) throws SQLException {
    	// Codes not listed, including unknown ones, map to VARCHAR.
    	if(arDataType==4)
    		return Types.VARCHAR;
    	else if(arDataType==2)
    		return Types.INTEGER;
    	else if(arDataType==3)
    		return Types.REAL;
    	else if(arDataType==5)
    		return Types.VARCHAR;
    	else if(arDataType==6)
    		return Types.INTEGER;
    	else if(arDataType==7)
    		return Types.TIMESTAMP;
    	else if(arDataType==10)
    		return Types.DECIMAL;
    	else if(arDataType==12)
    		return Types.VARCHAR;
    	else if(arDataType==13)
    		return Types.DATE;
    	else if(arDataType==14)
    		return Types.TIME;
    	else return Types.VARCHAR;
	}

}
