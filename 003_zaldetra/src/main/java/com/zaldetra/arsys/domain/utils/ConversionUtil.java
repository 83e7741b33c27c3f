package com.zaldetra.arsys.domain.utils;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.ByteListValue;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.LocalizedFieldValue;
import com.zaldetra.arsys.domain.value.StatusHistoryValueList;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.Time;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Date;

/**
 * Static helpers that read plain Java objects as numbers, map Java classes to AR data types and
 * turn byte content into hex text and back.
 */
public final class ConversionUtil {

    private static final char[] HEX_DIGITS_UPPER = "0123456789ABCDEF".toCharArray();

    private static final char[] HEX_DIGITS_LOWER = "0123456789abcdef".toCharArray();

    /**
     * Unsigned longs of the AR data types are 32 bits wide.
     */
    private static final long UNSIGNED_INT_MASK = 0xFFFFFFFFL;

    private ConversionUtil() {
    }

    /**
     * Reads the object as an int. Returns 0 for null, for unknown types and for strings that do
     * not parse; a string is trimmed first, so " 12" gives 12 while "12.5" gives 0.
     */
    public static int getIntValue(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Integer) {
            return ((Integer) value).intValue();
        }
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue() ? 1 : 0;
        }
        // getNumericValue gives the digit value, so '7' gives 7. A character with no numeric
        // value gives -1.
        if (value instanceof Character) {
            return Character.getNumericValue(((Character) value).charValue());
        }
        // Narrowing keeps the low 32 bits for Long and truncates toward zero for Float, Double
        // and BigDecimal.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Time) {
            return (int) ((Time) value).getValue();
        }
        if (value instanceof DateInfo) {
            return ((DateInfo) value).getValue();
        }
        if (value instanceof Date) {
            return (int) (((Date) value).getTime() / 1000L);
        }
        if (value instanceof String) {
            String strValue = ((String) value).trim();
            if (strValue.length() == 0) {
                return 0;
            }
            try {
                return Integer.parseInt(strValue);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Reads the object as a long. Returns 0 for null, for unknown types and for strings that do
     * not parse. A Date gives its seconds since the epoch, the unit of AR TIME values.
     */
    public static long getLongValue(Object value) {
        if (value == null) {
            return 0L;
        }
        if (value instanceof Long) {
            return ((Long) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Date) {
            return ((Date) value).getTime() / 1000L;
        }
        if (value instanceof Time) {
            return ((Time) value).getValue();
        }
        if (value instanceof String) {
            String strValue = ((String) value).trim();
            if (strValue.length() == 0) {
                return 0L;
            }
            try {
                return Long.parseLong(strValue);
            } catch (NumberFormatException e) {
                // Numbers with a fraction, e.g. "1500000000.0", keep their whole part.
                try {
                    return new BigDecimal(strValue).longValue();
                } catch (NumberFormatException e2) {
                    return 0L;
                }
            }
        }
        return (long) getIntValue(value);
    }

    /**
     * Reads a 32-bit unsigned quantity held in a long: only the low 32 bits count, so -1 gives
     * 4294967295.
     */
    public static long getUnsignedLongValue(long value) {
        return value & UNSIGNED_INT_MASK;
    }

    /**
     * The AR data type that holds values of the given Java class: text gives CHAR, whole numbers
     * INTEGER (Long and BigInteger ULONG), fractions REAL, BigDecimal DECIMAL, dates TIME,
     * collections VALUELIST and the domain value classes their own type. A null class gives NULL;
     * any other class gives OBJECT.
     */
    public static DataType getArDataType(Class<?> javaClass) {
        if (javaClass == null || javaClass == Void.class || javaClass == Void.TYPE) {
            return DataType.NULL;
        }
        if (String.class.equals(javaClass) || Character.class.equals(javaClass) || Character.TYPE.equals(javaClass)
                || CharSequence.class.isAssignableFrom(javaClass) || javaClass.isEnum()) {
            return DataType.CHAR;
        }
        if (Integer.class.equals(javaClass) || Integer.TYPE.equals(javaClass) || Short.class.equals(javaClass)
                || Short.TYPE.equals(javaClass) || Byte.class.equals(javaClass) || Byte.TYPE.equals(javaClass)) {
            return DataType.INTEGER;
        }
        if (Long.class.equals(javaClass) || Long.TYPE.equals(javaClass) || BigInteger.class.equals(javaClass)) {
            return DataType.ULONG;
        }
        if (Double.class.equals(javaClass) || Double.TYPE.equals(javaClass) || Float.class.equals(javaClass)
                || Float.TYPE.equals(javaClass)) {
            return DataType.REAL;
        }
        if (BigDecimal.class.isAssignableFrom(javaClass)) {
            return DataType.DECIMAL;
        }
        if (Boolean.class.equals(javaClass) || Boolean.TYPE.equals(javaClass)) {
            return DataType.BOOLEAN;
        }
        if (Date.class.isAssignableFrom(javaClass)) {
            return DataType.TIME;
        }
        if (DateInfo.class.isAssignableFrom(javaClass)) {
            return DataType.DATE;
        }
        if (Time.class.isAssignableFrom(javaClass)) {
            return DataType.TIME_OF_DAY;
        }
        if (CurrencyValue.class.isAssignableFrom(javaClass)) {
            return DataType.CURRENCY;
        }
        if (DiaryListValue.class.isAssignableFrom(javaClass)) {
            return DataType.DIARY;
        }
        if (AttachmentValue.class.isAssignableFrom(javaClass)) {
            return DataType.ATTACHMENT;
        }
        if (ByteListValue.class.isAssignableFrom(javaClass)) {
            return DataType.BYTES;
        }
        if (LocalizedFieldValue.class.isAssignableFrom(javaClass)) {
            return DataType.LOCALIZED_CHAR;
        }
        if (StatusHistoryValueList.class.isAssignableFrom(javaClass)) {
            return DataType.STATUS_HISTORY;
        }
        if (Entry.class.isAssignableFrom(javaClass)) {
            return DataType.ENTRY;
        }
        if (Collection.class.isAssignableFrom(javaClass) || javaClass.isArray() && !byte[].class.equals(javaClass)) {
            return DataType.VALUELIST;
        }
        return DataType.OBJECT;
    }

    /**
     * The bytes as hex text, two upper-case digits a byte, e.g. {0x0A, 0xFF} gives "0AFF". Null
     * gives null.
     */
    public static String getHexString(byte[] bytes) {
        return toHex(bytes, HEX_DIGITS_UPPER);
    }

    /**
     * The content of a binary resource (image, support file) as hex text for a definition file:
     * two lower-case digits a byte, with no separators. Null gives null.
     */
    public static String getHexStringForBinaryContent(byte[] binaryContent) {
        return toHex(binaryContent, HEX_DIGITS_LOWER);
    }

    /**
     * Reads the hex text of a binary resource back into its bytes. Digits of either case are
     * read; white space (the line breaks of a definition file) is skipped. Null gives null.
     *
     * @throws ARException when the text holds a character that is no hex digit or an odd number
     *         of digits
     */
    public static byte[] getBytesForBinaryContentInHexFormat(String hexContent) throws ARException {
        if (hexContent == null) {
            return null;
        }
        int length = hexContent.length();
        char[] digits = new char[length];
        int count = 0;
        for (int i = 0; i < length; i++) {
            char c = hexContent.charAt(i);
            if (!Character.isWhitespace(c)) {
                digits[count++] = c;
            }
        }
        if ((count & 1) != 0) {
            throw new ARException(2, 402, "(not hex -- odd number of digits)");
        }
        byte[] bytes = new byte[count / 2];
        for (int i = 0, j = 0; i < count; i += 2, j++) {
            int high = Character.digit(digits[i], 16);
            int low = Character.digit(digits[i + 1], 16);
            if (high < 0 || low < 0) {
                throw new ARException(2, 402, "(not hex -- " + digits[high < 0 ? i : i + 1] + ")");
            }
            bytes[j] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    private static String toHex(byte[] bytes, char[] hexDigits) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            out[j++] = hexDigits[b >>> 4];
            out[j++] = hexDigits[b & 0x0F];
        }
        return new String(out);
    }
}
