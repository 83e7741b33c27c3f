/*
 * Turns AR API values into Java objects for result rows and maps AR type ids to java.sql.Types
 * codes. convert switches on the entry value's type id but parses the text it is given, which may
 * already be a CASE result. Bracketed timestamp, currency and diary texts are cut apart by
 * extractToken, whose start marker also decides the type it returns. Type ids outside the switch
 * keep the value's own toString text.
 */
package com.zaldetra.arsys.jdbc.result;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.FieldFunc;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.jdbc.core.Driver;
import com.zaldetra.arsys.jdbc.fields.FieldUtils;
import com.zaldetra.arsys.jdbc.query.ArApiClient;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValueConverter {
    public Object convert( Map.Entry entry, String fieldName, String textValue , ArApiClient api, String currentFormName ) throws SQLException, ARException {
        Object objValue = ((Value)entry.getValue()).toString();
                
        // A match runs from an opening bracket through the second closing bracket after it, so an
        // entry holding one bracketed part inside it is captured whole.
        Pattern diaryPattern = Pattern.compile("(\\[.*?\\].*?\\])");
        Matcher diaryMatcher;
        // switch on the AR data type id of the value
        switch(((Value) entry.getValue()).getDataType().toInt()){
            case 2:
                // Non-numeric text throws NumberFormatException here rather than SQLException.
                objValue = new Integer( textValue );
                break;
            case 7:
                // The number after "[Timestamp=" up to "]" is read as a Long; the text "<null>"
                // gives null, which is passed on to toTimestamp.
                objValue = FieldUtils.toTimestamp( (Long)extractToken( textValue , "[Timestamp=" , "]" ) , api);
                break;
            case 3:
            case 10:
                objValue = new Double( textValue );
                break;
            case 4:
                objValue = textValue;
                break;
            case 5:               
                // Each diary entry becomes its timestamp, a tab, the user, a newline and the text,
                // read with the "User=", "[Timestamp=" and "Text=" markers.
                diaryMatcher = diaryPattern.matcher(textValue);
                List diaryList = new ArrayList();
                while(diaryMatcher.find()){
                    StringBuilder diarySB = new StringBuilder();
                    String username = (String)extractToken( diaryMatcher.group() , "User=" , "," );
                    Timestamp diaryTS = FieldUtils.toTimestamp((Long)extractToken( diaryMatcher.group() , "[Timestamp=" , "]" ),api);
                    String body = (String) extractToken( diaryMatcher.group() , "Text=" , "]" );
                    diarySB.append(diaryTS).append('\t').append(username).append('\n').append(body);
                    diaryList.add(diarySB.toString());
                }
                StringBuilder diarySB = new StringBuilder();
                // Entries stay in match order unless the driver asks for descending order, in
                // which case the list is reversed before joining.
                if(Driver.isDiaryDescendingOrder()){
                    Collections.reverse(diaryList);
                }
                int count = 0;
                for(Iterator it=diaryList.iterator();it.hasNext();){
                    count++;
                    String diary = (String) it.next();
                    diarySB.append(diary);
                    // Entries are separated by a blank line and none follows the last, so two
                    // entries give "e1\n\ne2".
                    if(count<diaryList.size()){
                        diarySB.append('\n').append('\n');
                    }                                       
                }
                objValue = diarySB.toString();              
                break;
            case 6:               
                // The text is parsed as an int and resolved through the field definition fetched
                // from the API by form and field id.
                objValue = FieldUtils.toFieldValue( api.getField(currentFormName, ((FieldFunc)entry.getKey()).getFieldId()),currentFormName, api, Integer.parseInt(textValue) );
                break;
            case 12:
                // The first part holds the main currency value and the second the list of function
                // currencies; the last branch reads currency[1], so it needs this marker to be
                // present.
                String[] currency = textValue.split(",Func Currency List=");
                if(fieldName.endsWith("Date")){
                    objValue = FieldUtils.toTimestamp( (Long)extractToken(currency[0] , "[Timestamp=" , "]" ) , api);
                }else if(fieldName.endsWith("Type")){
                    objValue = extractToken(currency[0],"Currency Code=",",");
                }else if(fieldName.endsWith("Value")){
                    objValue = extractToken(currency[0],"Value=",",");
                }else{
                    Pattern p = Pattern.compile("(\\[.*?\\])");
                    Matcher mMatcher = p.matcher(currency[1]);
                    // The currency code is the text after the last converted "." in the field
                    // name, or the whole name when none is found.
                    String testCurrency = fieldName.substring(fieldName.lastIndexOf(FieldUtils.toArsysName(".")) + 1, fieldName.length());
                    // Every bracketed list entry is checked, so when several contain the code the
                    // last one's value is kept.
                    while(mMatcher.find()){                        
                        if(mMatcher.group().contains(testCurrency)){                          
                            objValue = extractToken(mMatcher.group(),"Value=",",");
                        }
                    }
                }
                break;
            case 13:
                DateInfo tempVal = null;
                if(((Value)entry.getValue()).getValue() instanceof DateInfo ){
                    tempVal = (DateInfo)((Value)entry.getValue()).getValue();
                    // A DateInfo is turned into a java.sql.Date through its calendar's
                    // milliseconds.
                    objValue = new Date(((DateInfo)tempVal).GetDate().getTimeInMillis());
                }else{
                    // Otherwise the text is read as month/day/year and single digits are
                    // zero-padded, so month 3 and day 7 give year-03-07 for Date.valueOf.
                    StringTokenizer st = new StringTokenizer(textValue,"/");
                    String month = st.nextToken();
                    if(month.length()==1){                              
                        month = "0"+month;                        
                    }
                    String day = st.nextToken();
                    if(day.length()==1){                               
                        day = "0"+day;
                    }
                    String year = st.nextToken();
                    objValue = Date.valueOf(year+"-"+month+"-"+day);
                }
                break;
        }
        return objValue;
    }
    
    /**
     * Returns the boxed long when the string is null, and null otherwise.
     */
    private Object coerceLong(long value, String string) {
        if ( string == null ) {
            return value;
        }
        else {
            return null;
        }
    }
    
    private Object extractToken( String rawValue , String startString , String endString) throws SQLException{
        int startIndex = rawValue.indexOf(startString);       
        if(startIndex<0){
            throw new SQLException(startString+" not found in '"+rawValue+"'");
        }
        // The end marker is searched from the start marker's position, so it must appear after it
        // or substring throws.
        int endIndex = rawValue.indexOf(endString,startIndex);       
        String tempString = rawValue.substring( startIndex + startString.length() ,endIndex);
        // The literal "<null>" stands for no value and gives null instead of a parse.
        if(tempString== null || tempString.equals("<null>")){
            return null;
        }
        // The start marker picks the result type: timestamps as Long, "Value=" as Double, code,
        // user and text as String; any other marker throws SQLException.
        if(startString.equals("[Timestamp=")){
            return new Long(tempString);
        }else if(startString.equals("Value=")){
            return new Double(tempString);            
        }else if(startString.equals("Currency Code=")){
            return tempString;            
        }else if(startString.equals("User=")){
            return tempString;            
        }else if(startString.equals("Text=")){
            return tempString;            
        }else{
            throw new SQLException("Not recognized : "+startString);
        }
    }
    
    // Maps an AR data type id to a java.sql.Types value
    public int toSqlType(int arsTypeId ) throws SQLException {
       
        // Text, diary, enumeration and currency ids, and any id not listed, all map to VARCHAR; 3
        // maps to REAL and 10 to DECIMAL.
        if ( arsTypeId == 4 ) {
            return Types.VARCHAR;
        }
        if ( arsTypeId == 2 ) {
            return Types.INTEGER;
        }
        else if ( arsTypeId == 3 ) {
            return Types.REAL;
        }
        else if ( arsTypeId == 5 ) {
            return Types.VARCHAR;
        }
        else if ( arsTypeId == 6 ) {
            return Types.VARCHAR;
        }
        else if ( arsTypeId == 7 ) {
            // Type 7 holds a full date and time, as convert returns it.
            return Types.TIMESTAMP;
        }
        else if ( arsTypeId == 10 ) {
            return Types.DECIMAL;
        }
        else if ( arsTypeId == 12 ) {
            return Types.VARCHAR;
        }
        else if ( arsTypeId == 13 ) {
            return Types.DATE;
        }
        else if ( arsTypeId == 14 ) {
            return Types.TIME;
        }
        // For all other columns treat as string
        else {
            return Types.VARCHAR;
        }
    }
        
}
