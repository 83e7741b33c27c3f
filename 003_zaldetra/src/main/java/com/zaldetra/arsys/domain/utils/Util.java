package com.zaldetra.arsys.domain.utils;

import com.zaldetra.arsys.domain.constants.ARRegexPattern;
import com.zaldetra.arsys.domain.constants.DefCharacter;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.FieldValue;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.FieldValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.io.UnsupportedEncodingException;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;

/**
 * Static helpers for string padding, bit conversion, id extraction and serialization, escaping and
 * field lookup. All methods are stateless.
 */
public class Util {

    /**
     * Generates a random GUID, prefixed with the given prefix if it is not null.
     *
     * @return [String] The GUID value
     */
    public static String generateGuid(String prefix) 
    {
        // A new random (version 4) UUID is made on every call. A null prefix adds nothing, and an
        // empty prefix gives the same result.
        UUID guid = UUID.randomUUID();
        String strGuid = guid.toString();
        if (prefix != null) {
            strGuid = prefix+strGuid;
        }
        return strGuid;
    }

    /**
     * This method takes an integer and converts it to a bitset. For a negative
     * number the bits of its absolute value are set and then bits 0 to 30
     * are flipped.
     *
     * @param val a integer value
     * @return BitSet the bitset value
     */
    public static BitSet toBitSet(int val) {
        // Bit 31 is never set, so the sign survives only as the flipped low 31 bits. For example,
        // 5 sets bits 0 and 2, and -1 sets bits 1 to 30.
        BitSet bitset = new BitSet(32);
        int i = 0;
        int curBit;
        boolean isNegative = val < 0;
        // Math.abs(Integer.MIN_VALUE) stays negative, so the loop adds no bits for it and only the
        // final flip runs.
        val = Math.abs(val);
        while (val > 0) {
            curBit = val & 1;
            val >>= 1;
            if (curBit != 0) {
                // On a fresh BitSet, flipping a bit is the same as setting it.
                bitset.flip(i);
            }
            i++;
        }
        if (isNegative) {
            bitset.flip(0, 31);
        }
        return bitset;
    }

    /**
     * This method accepts a bitset and converts it to an int
     *
     * @param bitset the bitset
     * @return int the integer value
     */
    public static int toIntValue(BitSet bitset) {
        int val = 0;
        // size() is the allocated capacity (a multiple of 64), not the highest set bit. The int
        // shift distance is taken mod 32, so any bit at 32 or above lands on bit (i - 32).
        int count = bitset.size();
        for (int i = 0; i < count; i++) {
            val |= bitset.get(i) ? 1 << i : 0;
        }
        return val;
    }

    /**
     * This method will left pad a string with the padder character until it is
     * the specified size. If the stringToPad is a size larger than the
     * specified size, the stringToPad is returned as is.
     *
     * @param stringToPad The string to pad.
     * @param padder The string to of padding.
     * @param size The size to pad to
     *
     * @return The padded string.
     */
    public static String leftPad(String stringToPad, String padder, int size) {

        // With an empty padder the inner loop would add nothing, and the while loop would never
        // end.
        if (padder.length() == 0) {
            return stringToPad;
        }

        final StringBuffer strb = new StringBuffer(size);

        final StringCharacterIterator sci = new StringCharacterIterator(padder);

        // No padding is added when the string is already at or over size. For example,
        // leftPad("x", "ab", 5) gives "abab" + "x". The padder is repeated whole and cut off
        // mid-pass.
        while (strb.length() < (size - stringToPad.length())) {

            for (char ch = sci.first(); ch != StringCharacterIterator.DONE;
                    ch = sci.next()) {

                if (strb.length() < (size - stringToPad.length())) {

                    strb.insert(strb.length(), String.valueOf(ch));

                }
            }
        }

        strb.append(stringToPad);

        return strb.toString();
    }

    /**
     * Same as leftPad, but lengths are counted in code points, so a surrogate pair counts as one
     * character.
     */
    public static String leftPadC(String stringToPad, String padder, int size) {

        if (padder.length() == 0) {
            return stringToPad;
        }

        final StringBuffer strb = new StringBuffer(size);

        final StringCharacterIterator sci = new StringCharacterIterator(padder);

        while (characterLength(strb.toString()) < (size - characterLength(stringToPad))) {
            for (char ch = sci.first(); ch != StringCharacterIterator.DONE;
                    ch = sci.next()) {
                if (characterLength(strb.toString()) < (size - characterLength(stringToPad))) {
                    strb.insert(strb.length(), String.valueOf(ch));
                }
            }
        }
        strb.append(stringToPad);
        return strb.toString();
    }

    /**
     * This method will right pad a string with the padder character until it is
     * the specified size. If the stringToPad is a size larger than the
     * specified size, the stringToPad is returned as is.
     *
     * @param stringToPad The string to pad.
     * @param padder The string to of padding.
     * @param size The size to pad to.
     *
     * @return The padded string.
     */
    public static String rightPad(String stringToPad, String padder, int size) {

        if (padder.length() == 0) {
            return stringToPad;
        }

        final StringBuffer strb = new StringBuffer(stringToPad);

        final StringCharacterIterator sci = new StringCharacterIterator(padder);

        while (strb.length() < size) {

            for (char ch = sci.first(); ch != StringCharacterIterator.DONE;
                    ch = sci.next()) {

                if (strb.length() < size) {

                    strb.append(String.valueOf(ch));

                }
            }
        }
        return strb.toString();
    }

    /**
     * This method will right pad a string with the padder character. The
     * length of the stringToPad is taken as its UTF-8 byte length, and one
     * padder character is appended for each byte missing up to the specified
     * size. If the byte length of stringToPad is not smaller than the
     * specified size, the stringToPad is returned as is.
     *
     * @param stringToPad The string to pad.
     * @param padder The character of padding.
     * @param size The size to pad to.
     *
     * @return The padded string.
     */
    public static String rightPad(String stringToPad, char padder, int size) {
        // The size is compared with UTF-8 bytes, but one padder char is added per missing byte.
        // For example, "é" (2 bytes) padded to 4 gets 2 pads and ends up 3 chars long.
        try {
            final byte[] srcBytes = stringToPad.getBytes("UTF-8");

            final int srcByteLen = srcBytes.length;

            if (size <= srcByteLen) {
                return stringToPad;
            }
            final int padLen = size - srcByteLen;


            final char[] pads = new char[padLen];

            for (int i = 0; i < padLen; i++) {
                pads[i] = padder;
            }

            StringBuffer newStr = new StringBuffer(stringToPad);
            newStr.append(pads);
            return newStr.toString();
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback is not reached in practice.
            return stringToPad;
        }
    }

    /**
     * Like rightPad(String, String, int), but the target length is in code points. The
     * empty-padder guard prevents an endless loop.
     */
    public static String rightPadC(String stringToPad, String padder, int size) {
        if (padder.length() == 0) {
            return stringToPad;
        }
        final StringBuffer strb = new StringBuffer(stringToPad);

        final StringCharacterIterator sci = new StringCharacterIterator(padder);

        while (characterLength(strb.toString()) < size) {
            for (char ch = sci.first(); ch != StringCharacterIterator.DONE;
                    ch = sci.next()) {
                if (characterLength(strb.toString()) < size) {
                    strb.append(String.valueOf(ch));
                }
            }
        }
        return strb.toString();
    }

    /**
     * Get no. of characters (code points) in a string, so that surrogate pairs are counted once
     * @param str
     * @return String length
     */
    public static int characterLength(String str) {
        // A null string counts as 0.
        return (null != str ? str.codePointCount(0, str.length()) : 0);
    }

    /**
     * Compare two double values and returns true if they are equal
     * @param value1
     * @param value2
     * @return
     */
    public static boolean isDoubleEqual(double value1, double value2) {
        // The result is true whenever neither value is less than the other. So 0.0 and -0.0
        // compare equal, and a NaN on either side also gives true.
        return (!(value1 < value2) && !(value2 < value1));
    }

    /**
     * Given a string, extracts all keywords. It will first find all possible
     * keywords and then check for their validity. Will
     * skip out of range or custom keywords.
     * If no keywords are found, an empty list is returned
     * 
     * @param defStr String to check for keywords
     * @return List<Keyword> list of keywords found in the given string.
     * 
     * @throws ARException
     */
    public static List<Keyword> extractKeywordsFromString(String defStr)
            throws ARException {
        // The list keeps every match in order, so repeated keywords show up more than once.
        ArrayList<Keyword> keywords = new ArrayList();

        if ((defStr == null) || (defStr.length() == 0)) {
            return keywords;
        }

        Matcher m;
        m = ARRegexPattern.arKeywordIdPattern.matcher(defStr);
        while (m.find()) {
            String match = m.group();
            if (match != null) {
                // Each match loses its first two chars and its last char before being parsed as a
                // number.
                String keyword = match.substring(2, match.length() - 1);
                try {
                    int key = Integer.parseInt(keyword);
                    Keyword kw = Keyword.toKeyword(key);
                    // Ids that are numeric but unknown are skipped. So are ids that fail to parse
                    // (caught below), so one bad reference never stops the scan.
                    if (kw != null) {
                        keywords.add(kw);
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return keywords;
    }

    /**
     * Given a string, extracts all fieldIds. It will first find all possible
     * fieldIds and then return them. 
     * If no fieldIds are found, an empty list is returned
     * 
     * @param defStr String to check for field references
     * @return List<Integer> list of fields found in the given string.
     * 
     */
    public static List<Integer> extractFieldIdsFromString(String defStr) {
        // Duplicates are kept; each match adds one entry.
        ArrayList<Integer> fields = new ArrayList();

        if ((defStr == null) || (defStr.length() == 0)) {
            return fields;
        }

        Matcher m;
        m = ARRegexPattern.arFieldIdPattern.matcher(defStr);
        while (m.find()) {
            String match = m.group();
            if (match != null) {
                try {
                    // Each match loses its first and last char before being parsed.
                    String fieldStr = match.substring(1, match.length() - 1);
                    int fid = Integer.parseInt(fieldStr);
                    if (fid > 0) //only positive field ids
                    {
                        fields.add(fid);
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return fields;
    }

    /**
     * Extracts all field Ids from the string and serializes them.
     * The format is: <num_fields>, then <field_id> and 0 for each field,
     * each followed by DefCharacter.FILE_SEPARATOR.
     * 
     *  
     * @param defStr
     * @return Serialized string, or null if no field ids are found
     */
    public static String extractAndSerializeFieldReferences(String defStr) {
        return serializeList(extractFieldIdsFromString(defStr));

    }

    /**
     * Extracts all keyword Ids from the string and serializes them.
     * The format is: <num_keywords>, then <keyword_id> and 0 for each keyword,
     * each followed by DefCharacter.FILE_SEPARATOR.
     * 
     *  
     * @param defStr
     * @return Serialized string, or null if no keywords are found
     */
    public static String extractAndSerializeKeywordReferences(String defStr) {
        // The result is null both when nothing is found and when keyword extraction throws.
        String results = null;
        try {
            List<Keyword> keys = extractKeywordsFromString(defStr);
            List<Integer> ids = new ArrayList(keys.size());
            for (Keyword key : keys) {
                ids.add(key.toInt());
            }
            results = serializeList(ids);
        } catch (ARException e) {
        }
        return results;
    }

    /**
     * Serializes the given list.
     * The format is: <num_elements>, then <element_id> and 0 for each element,
     * each followed by DefCharacter.FILE_SEPARATOR.
     * 
     * @param list
     * @return Serialized string, or null for an empty list
     */
    private static String serializeList(List<Integer> list) {
        StringBuilder builder = new StringBuilder();
        // Example: [536, 8] gives "2", "536", "0", "8", "0", each followed by the separator. An
        // empty list gives null, not "".
        if (list.size() > 0) {
            builder.append(list.size());
            builder.append(DefCharacter.FILE_SEPARATOR.val());
            for (Integer value : list) {
                builder.append(value); //field id 
                builder.append(DefCharacter.FILE_SEPARATOR.val());
                builder.append(0);
                builder.append(DefCharacter.FILE_SEPARATOR.val());
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Deserializes the list of fields
     * 
     * @param serializedList - Serialized list of the form:
     *                          <num_elements>\<element_id>\0\<element_id>\0\...
     * @return List of fields, empty if a number cannot be parsed
     */
    public static List<FieldValue> deserializeKeywordOrParameterList(String serializedList) {
        List<FieldValue> list = new ArrayList();
        if (serializedList != null) {
            // The regex "\\\\" matches a single backslash. Each pair is read as id then
            // placeholder, and only the id at odd indexes is kept.
            String[] values = serializedList.split("\\\\");
            if (values.length > 0) {
                try {
                    // An empty or non-numeric count (for example, input "") throws
                    // NumberFormatException here, which leads to an empty list.
                    int numPairs = 2 * Integer.parseInt(values[0]);
                    for (int i = 1; i <= numPairs; i += 2) {
                        String val = values[i];
                        if (val != null && val.length() > 0) {
                            // Each id gets an empty ValueImpl. The second element of each pair is
                            // ignored.
                            list.add(new FieldValueImpl(Integer.valueOf(Integer.parseInt(val)), new ValueImpl()));
                        }
                    }
                } catch (NumberFormatException e) {
                    // One bad number throws away every id parsed so far, so callers get either all
                    // ids or none.
                    list.clear();
                }
            }
        }
        return list;
    }

    /**
     * Serializes a list of fields
     * 
     * @param fieldValueList 
     * 
     * @return Serialized list of the form:
     *                          <num_elements>, then <element_id> and 0 for each
     *                          element, each followed by DefCharacter.FILE_SEPARATOR
     */
    public static String serializeKeywordOrParameterList(List<FieldValue> fieldValueList) {

        // Unlike serializeList, null and empty input both give "" here, not null.
        String serializedList = "";

        if (fieldValueList == null) {

            return serializedList;

        }
        
        if (fieldValueList.size() > 0) {

            List<Integer> fieldIds = new ArrayList(fieldValueList.size());

            for (FieldValue fieldvalue : fieldValueList) {

                fieldIds.add(fieldvalue.getFieldId());

            }

            serializedList = serializeList(fieldIds);

        }
        return serializedList;
    }

    /**
     * This method returns the string in double quotes, with newlines,
     * carriage returns, double quotes and backslashes escaped.
     */
    public static final String escapeString(String string) {
        if (string == null) {
            // A null string gives the bare word null without quotes, so it can be told apart from
            // a quoted "null".
            return "null";
        }

        final StringBuffer sb = new StringBuffer(string.length() + 2);
        final char[] chars = string.toCharArray();

        // current position
        int po = 0;

        sb.append('\"');

        for (int ii = 0; ii < chars.length; ii++) {
            switch (chars[ii]) {
                case '\n': {
                    sb.append(chars, po, ii - po);
                    sb.append("\\n");
                    po = ii + 1;
                    break;
                }
                case '\r': {
                    sb.append(chars, po, ii - po);
                    sb.append("\\r");
                    po = ii + 1;
                    break;
                }
                case '\"': {
                    sb.append(chars, po, ii - po);
                    sb.append("\\\"");
                    po = ii + 1;
                    break;
                }
                case '\\': {
                    sb.append(chars, po, ii - po);
                    sb.append("\\\\");
                    po = ii + 1;
                    break;
                }
            }
        }

        // Flushes the text after the last escaped char. Example: a"b becomes "a\"b" (with
        // surrounding quotes).
        sb.append(chars, po, chars.length - po);
        sb.append('\"');

        return sb.toString();
    }

    /**
     * Method to convert given String array to list of Integers
     * @param inpVal
     * @return
     */
    public static List<Integer> toIntegerList(String[] inpVal) {
        List<Integer> resultList = new ArrayList<>();

        // inpVal must not be null. Entries that are null or non-numeric throw
        // NumberFormatException and are dropped, so the result can be shorter than the input.
        for (int i = 0; i < inpVal.length; i++) {
            try {
                resultList.add(Integer.valueOf(inpVal[i]));
            } catch (NumberFormatException e) {
                //just swallow the exception
            }
        }
        return resultList;
    }

    /**
     * Method to convert given collection of Integers to a String array
     * @param inpVal
     * @return
     */
    public static String[] toStringArray(Collection<Integer> inpVal) {
        String[] resultArray = new String[inpVal.size()];
        int indx = 0;
        for (Integer val : inpVal) {
            // Order follows the collection's iteration order. A null element becomes the string
            // "null".
            resultArray[indx++] = String.valueOf(val);
        }
        return resultArray;
    }

    /**
     * Method to convert given String list to list of Integers
     * @param inpVal
     * @return
     */
    public static List<Integer> toIntegerList(List<String> inpVal) {
        List<Integer> resultList = new ArrayList<>();

        // Entries that are null or non-numeric are dropped without notice.
        for (String val : inpVal) {
            try {
                resultList.add(Integer.parseInt(val));
            } catch (NumberFormatException e) {
                //just swallow the exception
            }
        }
        return resultList;
    }


    /**
     * This function returns the String value of the field provided. If the
     * field value is not found the default value is assigned.
     *
     * @param fieldId The id of the field
     * @param strDefaultValue Default String value to be assigned if actual
     *        value is not found
     * @return Returns the string value of the field
     */
    public static String getStringValue(Entry entry, int fieldId, String strDefaultValue) {

        Value value = entry.get(fieldId);
        // The default is used only when the entry has no value for the field, not when the value
        // is present but empty.
        String strValue = null != value ? value.getStringValue() : strDefaultValue;
        return strValue;
    }

    /**
     * This function returns the String value of the field provided. If the
     * field value is not found an empty string is returned.
     *
     * @param fieldId The id of the field
     * @return Returns the string value of the field
     */
    public static String getStringValue(Entry entry, int fieldId) {
        return getStringValue(entry, fieldId, "");
    }

    /**
     * This function returns the enum value of the field provided. If the
     * field value is not found or is not an enum, the default value is assigned.
     *
     * @param fieldId The id of the field
     * @param iDefaultValue Default int value to be assigned if actual
     *        value is not found
     * @return Returns the int value of the field
     */
    public static int getEnumValue(Entry entry, int fieldId, int iDefaultValue) {

        Value value = entry.get(fieldId);
        // A value that exists but is not of type ENUM also gives the default.
        int iValue = ((null != value) && (DataType.ENUM == value.getDataType())) ? value.getEnumValue() : iDefaultValue;
        return iValue;
    }

    /**
     * This function returns the enum value of the field provided. If the
     * field value is not found or is not an enum, 0 is returned.
     *
     * @param fieldId The id of the field
     * @return Returns the int value of the field
     */
    public static int getEnumValue(Entry entry, int fieldId) {
        return getEnumValue(entry, fieldId, 0);
    }
    
    /**
     * Removes comments from the given list of strings. 
     * It supports two kinds of comments - line comments (//) and
     * block comments (/**\/)
     * 
     * No assumption is made about how each line ends.
     * 
     * @param source
     * @return 
     */
    public static List<String> removeComments(List<String> source)
    {
      List<String> updatedSource = new ArrayList<>();
      
      // blockComment carries across lines, so a block comment may span many input lines.
      boolean blockComment = false;
      
      StringBuilder sb = new StringBuilder();
      for(String line : source)
      {   
          for(int j=0; j<line.length(); j++)
          {
              if(! blockComment)
              {
                  if((j+1) < line.length() && line.charAt(j) == '/' && line.charAt(j+1) == '/') //line comment
                  {
                      break;
                  }
                  else if((j+1) < line.length() && line.charAt(j) == '/' && line.charAt(j+1) == '*') //block comment
                  {
                      blockComment = true;
                      j++;
                  }
                  else
                  {
                      sb.append(line.charAt(j));
                  }
              }
              else /* inside a block comment, look for comment end */
              {
                  if((j+1) < line.length() && line.charAt(j) == '*' && line.charAt(j+1) == '/') //block comment end
                  {
                     blockComment = false;
                     j++;
                  }
              }  
          }
          if(sb.length() > 0 && ! blockComment)
          {
              updatedSource.add(sb.toString().trim());
              sb = new StringBuilder();   
          }  
      }  
      
      return updatedSource;   
    }
    
    
    /**
     * Gets the enum ordinal for the given string.
     * This method helps in getting the ordinal(starting from 0) irrespective of the protocol value.
     * 
     * @param enumClass enum class
     * @param value enum string 
     * @return enum ordinal, or -1 if not found
     */
    
    public static int getEnumOrdinal(Class<?> enumClass, String value) {
        
        if(enumClass == null)
            return -1;
        
        Enum[] enumConstants = (Enum[]) enumClass.getEnumConstants();
        
        for (Enum enumValue : enumConstants) {
            // Matches on toString() ignoring case, not on name(). The first match wins, and a null
            // value never matches.
            if (enumValue.toString().equalsIgnoreCase(value)) {
                return enumValue.ordinal();
            }
        }
        
        return -1;
    }

}
