/*
 * Lenient conversion of arbitrary values to Java primitives, BigDecimal, String and java.sql.Date,
 * where missing or bad input becomes a zero, false or epoch default instead of an exception. The
 * byte, short, long, float and double getters return their own boxed type directly, and values
 * that are neither that type nor text are routed through getIntValue, so those values are limited
 * to what getIntValue can produce. getStringValue turns char and byte arrays into text and
 * BigDecimal into plain notation through a method found by reflection, and the other getters reuse
 * it. The timestamp and date helpers treat values as whole seconds since the epoch.
 */
package com.zaldetra.arsys.api.internal;

import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.Timestamp;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.regex.Pattern;

/** 
* @class ConversionUtil
*
* Internal helpers that convert values between types.
*
*/
public final class ConversionUtil {

    // Reflect method BigDecimal.toPlainString() by reflection if possible.
    static Method decimalToPlainStringMethod;

    static {
        try {
            // Looked up once when the class loads; a null parameter-type array selects the
            // no-argument method, and if the lookup throws, the field stays null and toPlainString
            // falls back to toString.
            decimalToPlainStringMethod = java.math.BigDecimal.class.getMethod("toPlainString", (Class[]) null);
        } catch (Throwable t) {
            // just ignore
        }
    }

    /**
     * Boolean is returned as is; text equal to true or false in any letter case decides directly,
     * and anything else is read as an int where nonzero means true, so "TRUE" gives true, "2"
     * gives true and "yes" gives false because its parse fails to 0.
     */
    public static boolean getBooleanValue(Object value) {
        if (value == null)
            return false;

        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue();

        String strValue = getStringValue(value);

        if (strValue.compareToIgnoreCase("true") == 0)
            return true;

        if (strValue.compareToIgnoreCase("false") == 0)
            return false;

        // a numeric value
        int intValue = getIntValue(value);

        return (intValue != 0);
    }

    /**
     * Numbers map to the char with that code, so Integer 65 gives 'A'; other values give the first
     * char of their string form, and an empty string gives char 0.
     */
    public static char getCharValue(Object value) {
        if (value == null)
            return 0;

        if (value instanceof Character)
            return ((Character) value).charValue();

        if (value instanceof Number)
            return (char) ((Number) value).intValue();

        String strValue = getStringValue(value);

        if (strValue != null && strValue.length() > 0)
            return strValue.charAt(0);

        return 0;
    }

    /**
     * Any type other than Byte keeps only the low 8 bits of getIntValue, so 300 becomes 44.
     */
    public static byte getByteValue(Object value) {
        if (value == null)
            return 0;

        if (value instanceof Byte)
            return ((Byte) value).byteValue();

        return (byte) getIntValue(value);
    }

    /**
     * Any type other than Short keeps only the low 16 bits of getIntValue, so 70000 becomes 4464.
     */
    public static short getShortValue(Object value) {
        if (value == null)
            return 0;

        if (value instanceof Short)
            return (short) ((Short) value).intValue();

        return (short) getIntValue(value);
    }

    public static int getIntValue(Object value) {
        if (value == null)
            return 0;

        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? 1 : 0;

        // Uses the digit meaning of the char rather than its code, so '7' gives 7 and 'a' gives
        // 10; a char with no numeric value gives -1.
        if (value instanceof Character)
            return Character.getNumericValue(((Character) value).charValue());

        if (value instanceof Byte)
            return ((Byte) value).intValue();

        if (value instanceof Short)
            return ((Short) value).intValue();

        if (value instanceof Integer)
            return ((Integer) value).intValue();

        // Long, Float and Double are truncated by intValue: Long keeps its low 32 bits, and Double
        // 2.9 gives 2.
        if (value instanceof Long)
            return ((Long) value).intValue();

        if (value instanceof Float)
            return ((Float) value).intValue();

        if (value instanceof Double)
            return ((Double) value).intValue();

        // Time and Timestamp values are cast to int, while the DateInfo value is returned
        // unchanged.
        if (value instanceof Time)
            return (int) ((Time) value).getValue();

        if (value instanceof DateInfo)
            return ((DateInfo) value).getValue();

        if (value instanceof Timestamp)
            return (int) ((Timestamp) value).getValue();

        String strValue = null;

        if (value instanceof char[] || value instanceof byte[])
            strValue = getStringValue(value);
        else if (value instanceof String)
            strValue = (String) value;

        // Integer.parseInt accepts neither surrounding spaces nor a fraction, so " 12" and "12.5"
        // both give 0.
        if (strValue != null) {
            try {
                return Integer.parseInt(strValue);
            } catch (Throwable t) {
                // just ignore
                return 0;
            }
        }

        if (value instanceof Void)
            return 0;

        // Every other type, BigDecimal included, ends here as 0.
        return 0;
    }

    /**
     * Only Long and text keep the full 64-bit range; other types go through getIntValue, so
     * Integer 5 becomes 5L and a Double is first truncated to an int.
     */
    public static long getLongValue(Object value) {
        if (value == null)
            return 0L;

        if (value instanceof Long)
            return ((Long) value).longValue();

        String strValue = null;

        if (value instanceof char[] || value instanceof byte[])
            strValue = getStringValue(value);
        else if (value instanceof String)
            strValue = (String) value;

        if (strValue != null) {
            try {
                return Long.parseLong(strValue);
            } catch (Throwable t) {
                // just ignore
                return 0L;
            }
        }

        return (long) getIntValue(value);
    }

    /**
     * Float.parseFloat trims spaces and accepts a type suffix, so " 1.5f " gives 1.5; non-text
     * values go through getIntValue, so Double 2.5 gives 2.0.
     */
    public static float getFloatValue(Object value) {
        if (value == null)
            return (float) 0.0;

        if (value instanceof Float)
            return ((Float) value).floatValue();

        String strValue = null;

        if (value instanceof char[] || value instanceof byte[])
            strValue = getStringValue(value);
        else if (value instanceof String)
            strValue = (String) value;

        if (strValue != null) {
            try {
                return Float.parseFloat(strValue);
            } catch (Throwable t) {
                // just ignore
                return (float) 0.0;
            }
        }

        return (float) getIntValue(value);
    }

    /**
     * Checks whether the string is a floating-point literal that
     * {@link Double#parseDouble} accepts.
     *
     * @param string the string to check
     * @return true if the string is numeric
     */
    private static boolean isNumeric(String string) {
        // Lets getDoubleValue call Double.parseDouble only on input that passes, so bad text drops
        // to getIntValue instead of throwing; the pattern allows surrounding control or space
        // characters, NaN, Infinity, decimal forms such as "1.", ".5" and "1e3", hexadecimal forms
        // with a p exponent, and an f or d suffix.
        final String floatPattern = "[\\x00-\\x20]*" +  // prefix whitespace
            "[+-]?(" +                                  // Optional sign character
            "NaN|" +                                    // "NaN" string
            "Infinity|" +                               // "Infinity" string

            // A decimal floating-point string representing a finite positive number without a leading sign has at most five basic pieces:
            // Digits . Digits ExponentPart FloatTypeSuffix
            // Integer-only strings are accepted as well.

            // Digits . Digits ExponentPart FloatTypeSuffix
            // Digits . ExponentPart FloatTypeSuffix

            "((((\\p{Digit}+)(\\.)?((\\p{Digit}+)?)([eE][+-]?(\\p{Digit}+))?)|" +
            "(\\.((\\p{Digit}+))([eE][+-]?(\\p{Digit}+))?)|" +

            // Hexadecimal strings
            "(" +

            // 0[xX] HexDigits . HexDigits? BinaryExponent FloatTypeSuffix
            // 0[xX] . HexDigits BinaryExponent FloatTypeSuffix

            "((0[xX](\\p{XDigit}+)(\\.)?)|" +
            "(0[xX](\\p{XDigit}+)?(\\.)(\\p{XDigit}+)))" +

            "[pP][+-]?(\\p{Digit}+)" +
            ")" +
            ")[fFdD]?))" +
            "[\\x00-\\x20]*"; // suffix whitespace

        // The pattern is compiled on each call and must match the whole string.
        return Pattern.matches(floatPattern, string);
    }

    /**
     * Text that isNumeric rejects, such as "abc", falls to getIntValue, where parseInt also fails
     * and gives 0; Float 2.5 is not a Double and becomes 2.0.
     */
    public static double getDoubleValue(Object value) {
        if (value == null)
            return 0.0;

        if (value instanceof Double)
            return ((Double) value).doubleValue();

        String strValue = null;

        if (value instanceof char[] || value instanceof byte[])
            strValue = getStringValue(value);
        else if (value instanceof String)
            strValue = (String) value;

        if (strValue != null) {
            if (isNumeric(strValue)) {
                return Double.parseDouble(strValue);
            }
        }

        return (double) getIntValue(value);
    }

    public static BigDecimal getBigDecimalValue(Object value) {
        if (value == null)
            return new BigDecimal(0);

        // new BigDecimal(double) keeps the exact binary value, so Double 0.1 gives
        // 0.1000000000000000055511151231257827..., not 0.1.
        if (value instanceof Double)
            return new BigDecimal(getDoubleValue(value));

        String strValue = null;

        BigDecimal result = new BigDecimal(0);

        if (value instanceof char[] || value instanceof byte[])
            strValue = getStringValue(value);
        else if (value instanceof String)
            strValue = (String) value;

        // Only text is parsed; an empty string, unparsable text and every non-text type other than
        // Double, Integer 5 included, give 0.
        if (strValue != null && strValue.length() > 0) {
            try {
                result = new BigDecimal(strValue);
            } catch (Throwable t) {
                // just ignore
                result = new BigDecimal(0);
            }
        }

        return result;

    }

    // Helper method to convert BigDecimal value to String, in a proper approach.
    private static String toPlainString(BigDecimal value){
        // Call BigDecimal.toPlainString() by reflection if possible
        if(decimalToPlainStringMethod != null){ // toPlainString is a Java 1.5 method
            // Plain notation avoids an exponent: BigDecimal 1E+3 prints as 1000 here, but as 1E+3
            // through the toString fallback used when the method is missing or the call throws.
            try{
                return (String)decimalToPlainStringMethod.invoke(value, (Object[])null);
            }catch(Throwable t){
                // just ignore
            }
        }

        // Fall back to toString method
        return value.toString();
    }

    /**
     * Returns null only for null input; byte arrays are decoded with the platform default charset,
     * BigDecimal uses plain notation and every other value uses toString.
     */
    public static String getStringValue(Object value) {
        if (value == null)
            return null;

        if (value instanceof char[] || value instanceof byte[]) {
            if (value instanceof char[])
                return new String((char[]) value);

            if (value instanceof byte[])
                return new String((byte[]) value);
        } 
        else if(value instanceof BigDecimal) {
            return toPlainString((BigDecimal) value);
        }

        return value.toString();
    }

    /**
     * Casts the Timestamp value to int; null gives 0.
     */
    public static int getARTimestamp(com.zaldetra.arsys.api.Timestamp s) {
        int ts = 0; // '0'if null object

        if (s != null)
            ts = (int) s.getValue();

        return ts;
    }

    /**
     * Milliseconds become whole seconds by integer division, so 1500 ms gives 1.
     */
    public static int getARTimestamp(java.sql.Date d) {
        int ts = 0; // '0' if null object

        if (d != null)
            ts = (int) (d.getTime() / 1000);

        return ts;
    }

    /**
     * Example: 86400 becomes 86,400,000 ms, one day after the epoch.
     */
    public static java.sql.Date getSqlDateValue(long l) {
        // The value is in seconds; non-positive values give the epoch.
        if (l > 0)
            return new java.sql.Date(l * 1000);
        else
            return new java.sql.Date(0);
    }

    /**
     * Reads the value through getIntValue, so the string "86400" gives one day after the epoch,
     * while text beyond int range, such as "3000000000", fails to parse and gives the epoch.
     */
    public static java.sql.Date getSqlDateValue(Object value) {
        int dt = getIntValue(value);

        return getSqlDateValue(dt);
    }

    /**
     * Uses the java.sql.Date year, month, day constructor, where the year counts from 1900 and the
     * month from 0; a negative year or month, or a day below 1, gives the epoch instead.
     */
    public static java.sql.Date getSqlDateValue(int y, int m, int d) {
        if (y >= 0 && m >= 0 && d > 0)
            return new java.sql.Date(y, m, d);
        else
            return getSqlDateValue((long) 0);
    }
}
