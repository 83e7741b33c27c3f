package com.zaldetra.arsys.jdbc.fields;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.EnumItem;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.SelectionFieldLimit;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.jdbc.core.Driver;
import com.zaldetra.arsys.jdbc.logging.DriverLog;
import com.zaldetra.arsys.jdbc.query.ArApiClient;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Util class to provide some useful methods for use in code
 *
 */
public class FieldUtils {

    private static final DriverLog LOG = DriverLog.getInstance(FieldUtils.class);


    /**
     * Checks if input string is set with a valid value
     *
     * @param input string to check
     * @return true if string has a valid value
     */
    public static boolean isSet(final String input) {
        // Both the empty string and the word "null", in any case, count as unset.
        return input != null && !input.equalsIgnoreCase("") && !input.equalsIgnoreCase("null");
    }

    /**
     * Checks if input is a non-null, non-empty list
     *
     * @param input
     *            list to check
     * @return true if list has elements
     */
    public static boolean isNonEmpty(final List input) {
        return input !=null && !input.isEmpty();
    }
    /**
     * Checks if input is a valid constraint operator
     *
     * @param input
     *            operator to check
     * @return true if input is valid
     */
    public static boolean isOperator(String input) {
        // Only exact matches pass, so "<=", ">=" and "!=" are rejected. A null input throws
        // NullPointerException.
        return (input.equals("<") || input.equals(">") || input.equals("=") || input.equals("<>"));
    }

    /**
     * Checks two strings have valid values set
     *
     * @param input1 string 1
     * @param input2 string 2
     * @return true if and only if both strings have values set
     */
    public static boolean bothSet(final String input1, final String input2) {
        return isSet(input1) && isSet(input2);
    }

    /**
     * Checks if input1 is a valid string and input2
     * is a non-empty list
     *
     * @param string string
     * @param listInput list
     * @return true if and only if input1 is a valid string and input2
     * is a non-empty list
     */
    public static boolean setAndNonEmpty(final String string, final List listInput) {
        return isSet(string) && isNonEmpty(listInput);
    }

    /**
     * Method to strip quotes (including field quotes) from input
     *
     * @param input string to be stripped
     * @return string stripped of quotes
     */
    public static String stripQuotes(String input) {
        // Only one outer pair is removed, and both ends must use the same quote kind. For example,
        // 'x" is returned unchanged.
        if (input != null && (input.startsWith("`") && input.endsWith("`")
                || input.startsWith("\'") && input.endsWith("\'")
                || input.startsWith("[") && input.endsWith("]")
                || input.startsWith("\"") && input.endsWith("\""))) {
            return input.substring(1,input.length()-1);
        }
        return input;
    }

    /**
     * Checks if input is a floating point number
     *
     * @param data input to test
     * @return true iff input is a floating point number
     */
    public static boolean isNumeric(Object data) {
        if (data == null) {
            return false;
        } else {
            try {
                // Float.parseFloat also accepts "NaN", "Infinity", exponents such as "1e5", a
                // trailing f or d, and surrounding whitespace.
                Float.parseFloat(data.toString());
                return true;
            } catch (NumberFormatException nfe) {
                return false;
            }
        }
    }

    /**
     * Gives a type for a given literal term in an SQL statement
     *
     * @param input
     *            literal value to be evaluated
     * @return either a STRING, INT or FLOAT_LITERAL
     */
    public static String literalType(String input) {
        if (isNumeric(input)) {
            // Classification depends only on a dot. "1.0" is a float, while "10" and "1e5" count
            // as integers.
            if (input.indexOf(".") >= 0) {
                return "FLOAT_LITERAL";
            } else {
                return "INTEGER_LITERAL";
            }
        } else {
            return "STRING_LITERAL";
        }
    }


    /**
     * Converts an SQL name to an ARS name
     * - If we are in "classic" mode, the name is sanitized
     * - Otherwise, spaces and dots are replaced with
     *   dashes if the replace-dots flag is set
     * @param sqlName sql name
     * @return the ARS name
     */
    public static String toArsysName(String sqlName) {
        String toReturn = sqlName;
        // Classic mode takes precedence, so the replace-dots flag is ignored in that mode.
        if (Driver.getMode().equalsIgnoreCase(SqlConstants.MODE_CLASSIC)) {
            toReturn = sanitizeIdentifier(sqlName);
        } else if (Driver.isReplaceDotsInObjectNames()) {
            toReturn = toDashes(sqlName);
        }
        return toReturn;
    }
    /**
     * Change the given identifier to have dashes in place of spaces and dots.
     */
    private static String toDashes(String identifier) {
        if (identifier==null) {
            return null;
        }
        // Each whitespace character or dot becomes one dash. For example, "My Form.v2" becomes
        // "My-Form-v2".
        return identifier.replaceAll("[\\s.]"," ").replaceAll("[ ]","-");
    }

    /**
     * Gets the name either from the field or its label
     * @param field field to get
     * @param formName form that it comes from
     * @param apiClient client
     * @return string fieldname or label
     * @throws ARException
     * @throws SQLException
     */
    public static String getFieldName(Field field, String formName, ArApiClient apiClient) throws ARException,
            SQLException {
        String returnName = field.getName();

        if (Driver.isUseLabel()) {
            // The field name is returned unchanged when no view in the client locale carries a
            // label.
            returnName = resolveLabel(field, formName, apiClient, returnName, new Integer(20));
        }

        return returnName;
    }

    public static String resolveLabel(Field field, String formName, ArApiClient apiClient, String returnName, Integer label  ) throws ARException, SQLException {
        String locale = apiClient.getLocale2();
        if (locale != null) {
            List<View> views = apiClient.getViewObjects(formName);
            for (View view : views) {
                // If several views in the locale match, the last one wins. A null locale or no
                // match returns returnName as passed in.
                if (locale.equals(view.getLocale()) && field.getDisplayInstance().getProperty(view.getVUIId(),label)!= null) {
                    returnName = field.getDisplayInstance().getProperty(view.getVUIId(),label).toString();
                }
            }
        }
        return returnName;
    }

    /**
     * Converts field as SQL name to ARS name
     * @param sqlNames list of sqlnames
     * @return a list converted for ARS name
     */
    public static List toFieldNames(List sqlNames) {
        List fieldNames = new ArrayList();
        for (Iterator iterator = sqlNames.iterator(); iterator.hasNext();) {
            fieldNames.add(toArsysName((String)iterator.next()));
        }
        return fieldNames;
    }

    /*
     Replace whitespace and punctuation characters with underscores.
    */
    public static String sanitizeIdentifier(String identifier) {
        if (identifier==null) {
            return null;
        }
        // Each listed character becomes one underscore. For example, "Order Id-2" becomes
        // "Order_Id_2".
        return identifier.replaceAll("[\\s|!%&*\\()\\-+=:;\"'\\?/.,\\<\\>]","_");
    }

    public static List findKeysByValue(int targetCCy, String viewName,  java.util.Map columns, ArApiClient apiClient) throws SQLException {
        Field sceneField = apiClient.getField(viewName,targetCCy);
        List retrieved = new ArrayList();
        // Returns an empty list unless the field is a currency field.
        if(sceneField.getDataType() == DataType.CURRENCY.toInt()){
            Set<Map.Entry> entrySet = columns.entrySet();

            for (Map.Entry entry : entrySet){
                // Values are compared as strings against the decimal form of targetCCy. Non-null
                // values must be Strings.
                if(entry.getValue()!= null && ((String)entry.getValue()).equals(Integer.toString(targetCCy))){
                    retrieved.add(entry.getKey());
                }
            }
        }
        return retrieved;
    }

    public static Object getEnumLabel(Field field, String formName, ArApiClient apiClient, int defaultInt) throws ARException, SQLException {
        String returnName = null;
        FieldLimit fieldLimit = field.getFieldLimit();
        if (fieldLimit instanceof SelectionFieldLimit) {
            SelectionFieldLimit selFieldLimit = (SelectionFieldLimit) fieldLimit;
            for (EnumItem item : selFieldLimit.getValues()) {
                // If several items carry the number, the last matching item's name is kept.
                if (Integer.toString(item.getEnumItemNumber()).equalsIgnoreCase(Integer.toString(defaultInt)))  {
                    returnName = item.getEnumItemName();
                }
            }

        }
        String label = resolveLabel(field, formName, apiClient, returnName, new Integer(230));
        if (label!=null) {
             // The label is split on single backslashes. Odd slots hold numbers and the next slot
             // holds the text. For example, "x\1\Open\2\Closed" with defaultInt 2 gives "Closed".
             // Without a match, the enum item name, possibly null, is returned.
             String[] splitName = label.split("\\\\");
             int i = 1;
             while (i < splitName.length) {
                 if (splitName[i].equals(Integer.toString(defaultInt)))   {
                     return splitName[i + 1];
                 }
                 i = i + 2;

             }
         }
         return returnName;
    }

    public static Timestamp toTimestamp(Long coreField, ArApiClient apiClient) throws SQLException {
            // coreField holds seconds since the epoch. A null value throws on unboxing.
            long coreLong = Long.valueOf((Long)coreField);
            java.text.DateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date key = new Date(coreLong*1000);
            if (apiClient.getTimeZone2() != null && !"".equals(apiClient.getTimeZone2())) {
                // The time is formatted in the client time zone, and Timestamp.valueOf then reads
                // that text in the JVM zone. For example, 0 with "GMT+01:00" gives 1970-01-01
                // 01:00:00.0. Without a zone, the JVM default is used.
                df.setCalendar(Calendar.getInstance(TimeZone.getTimeZone(apiClient.getTimeZone2())));
                df.setLenient(false);
            }
            return Timestamp.valueOf(df.format(key));
    }
}
