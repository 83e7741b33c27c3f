package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ARStructMapTypeInfo;
import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.utils.CatalogReader;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * This object is a representation of a entry record for a form.
 */
@ARStructMapTypeInfo(KeyType = "java.lang.Integer", KeyIndex = 0, ValueType = "com.zaldetra.arsys.api.Value", ValueIndex = 1)
public class Entry extends LinkedHashMap<Integer, Value> implements Serializable {

    private static final long serialVersionUID = -1287560156290121395L;
    private static Logger logger = Logger.getLogger(Entry.class);

    /** Default Entry Object constructor. */
    public Entry() {
    }

    /**
     * Creates an Entry that is constructed from a map.
     * @param m Map of fieldId, Value pairs.
     */
    public Entry(Map<? extends Integer, ? extends Value> m) {
        super(m);
    }

    /**
     * Creates an entry that is constructed from a map.
     * @param m sorted Map of fieldId, Value pairs.
     */
    public Entry(SortedMap<Integer, ? extends Value> m) {
        super(m);
    }

    /**
     * @return the entry id of this entry
     */
    public String getKey() {
        return getEntryId();
    }

    /**
     * Retrieves the EntryId for an entry from the entry's FieldId value pair.
     * @return the entry id, or null if it is not set
     */
    public String getEntryId() {
        if (containsKey(CoreFieldId.EntryId.getFieldId())) {
            Value v = this.get(CoreFieldId.EntryId.getFieldId());
            // The stored value must hold a String, or the cast fails.
            return v == null ? null : (String)v.getValue();
        }
        return null;
    }

    public String getEntryIdWithNoSeparator() {
        String anEntryId = getEntryId();
        if(anEntryId != null) {
            // Removes every separator. Example: "A|B" becomes "AB".
            anEntryId = anEntryId.replace("|", "");
        }
        return anEntryId;
    }

    /**
     * Sets the EntryId for an entry.
     * @param entryId The entry Id to identify the entry.
     */
    public void setEntryId(String entryId) {
        put(new Integer(CoreFieldId.EntryId.getFieldId()), new Value(entryId));
    }

    /**
     * As splitEntryId(String), with the 15-unit limit of a part counted in bytes of the given
     * character set (a remote host's), so that each part fits an entry id there. Without a
     * usable character set the parts are counted in characters.
     */
    public static String[] splitEntryId(String entryId, String charSet) {
        java.nio.charset.Charset cs = null;
        try {
            cs = charSet == null || charSet.length() == 0 ? null : java.nio.charset.Charset.forName(charSet);
        } catch (RuntimeException e) {
            logger.debug("Unknown character set " + charSet + ", entry id counted in characters");
        }
        if (cs == null || entryId == null || entryId.length() == 0) {
            return splitEntryId(entryId);
        }
        if (entryId.contains("|")) {
            String[] parts = splitEntryId(entryId);
            for (String part : parts) {
                if (part.getBytes(cs).length > 15) {
                    logger.error("ERROR: Invalid EntryId : " + part);
                    throw new IllegalArgumentException(CatalogReader.getInstance().getMessage(101));
                }
            }
            return parts;
        }
        // Chunks of at most 15 bytes; a character is never cut in two.
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        while (start < entryId.length()) {
            int end = start;
            while (end < entryId.length()) {
                int next = entryId.offsetByCodePoints(end, 1);
                if (entryId.substring(start, next).getBytes(cs).length > 15) {
                    break;
                }
                end = next;
            }
            if (end == start) {
                end = entryId.offsetByCodePoints(start, 1);
            }
            parts.add(entryId.substring(start, end));
            start = end;
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Splits the EntryId of Entry to EntryIdArray to be used by ARAPI.
     * @param entryId The entry Id string from entry object to be split.
     * @return EntryIdArray from EntryId String to be used by ARAPI.
     */
    public static String[] splitEntryId(String entryId) {
        if (entryId == null || entryId.length() <= 0) {
            return null;
        }

        // entryId might contain | preformatted. That is, CFG1|CFG2|ID1|ID2|
        if (entryId.contains("|")) {
            StringTokenizer stringTokenizer = new StringTokenizer(entryId,
                "|",
                true);

            // Examples: "A||B" gives {"A","","B"}, "A|" gives {"A",""}, and "|A" gives {"A"},
            // because a leading separator adds no empty part.
            String[] parts;
            if (stringTokenizer.countTokens() > 0) {
                ArrayList<String> tokens = new ArrayList<String>();
                boolean lastTokenSeparatorFound = false;
                while (stringTokenizer.hasMoreTokens()) {
                    String curToken = stringTokenizer.nextToken();
                    if (curToken.equals("|")) {
                        // Check if I have encountered a second consecutive tokenSeparator
                        // We have another token
                        if (lastTokenSeparatorFound) {
                            tokens.add("");
                        }
                        lastTokenSeparatorFound = true;
                    } else {
                        lastTokenSeparatorFound = false;
                        // Only ids that contain separators are checked for parts longer than 15
                        // characters.
                        if (curToken.length() > 15) {
                            logger.error("ERROR: Invalid EntryId : " + curToken);
                            throw new IllegalArgumentException(CatalogReader.getInstance().getMessage(101));
                        }
                        tokens.add(curToken);
                    }
                }
                // If previous token is a tokenSeparator then there is one more
                // empty token or
                // it might be the case that there is no token at all.
                if (lastTokenSeparatorFound) {
                    tokens.add("");
                }
                parts = new String[tokens.size()];
                parts = tokens.toArray(parts);
            } else {
                parts = new String[]{entryId};
            }
            return parts;
        }

        // Without separators the id is cut into chunks of 15 characters
        int elemLen = 15;
        int len = entryId.length();
        // Example: 32 characters give 32/15 = 2 plus 1 for the remainder, so 3 parts of 15, 15 and
        // 2 characters.
        int elements = len / elemLen + (len % elemLen != 0 ? 1 : 0);
        String[] parts = new String[elements];
        for (int i = 0; i < elements; i++) {
            int beg = i * elemLen;
            int end = beg + elemLen <= len ? beg + elemLen : len;
            parts[i] = entryId.substring(beg, end);
        }
        return parts;
    }

    /**
     * Prepares the EntryId string to be used by SDK by concatenating Array of
     * String with tokenSeparators.
     * @param entryArray The entry Array as got from ARAPI.
     * @return EntryId from EntryIdArray to be used in SDK.
     */
    public static String prepareEntryId(Object[] entryArray) {
        // The entryArray can be null if the form does not have any join key
        // fields.
        StringBuilder entryIdBlder = new StringBuilder();
        boolean startedIssingSeparator = false;
        // A null array gives "".
        int arrSize = entryArray != null ? entryArray.length : 0;
        for (int i = 0; i < arrSize; i++) {
            Object val = entryArray[i];
            if (val instanceof Object[]) {
                if (((Object[]) val).length > 1)
                    throw new IllegalArgumentException(CatalogReader.getInstance().getMessage(4564));
                if (((Object[]) val).length == 1)
                    val = ((Object[]) val)[0];
            }
            if (val == null)
                // We have a null value for this component of entryArray meaning this
                // is a non-serializable entry id.
                throw new IllegalArgumentException(CatalogReader.getInstance().getMessage(4564));
            String valString = val.toString();
            // Server can return length 0 for some of the elements and we need to return a ""
            // string taking care of tokenSeparator.
            if (valString.length() > 0) {
                if (startedIssingSeparator)
                    entryIdBlder.append("|");
                else
                    startedIssingSeparator = true;
                entryIdBlder.append(valString);
            }
        }
        return entryIdBlder.toString();
    }
    
    /**
     * Builds the Entry List from the response of getListGLEWF.
     * @param user the server user, used to create registered extending Entry classes
     * @param rawData the raw response buffer
     * @param charset the charset of the buffer
     * @param count receives the number of matches, if not null
     * @return the parsed entries
     * @throws ARException if the charset is not supported
     */
    static List<Entry> buildGLEWFResponse(ARServerUser user, byte[] rawData, String charset, OutputInteger count)
            throws ARException {
        // Format of rawData is as follows:
        // ---------------------------------------------------------------------
        // | nEntries | nMatches | nFieldIds | fieldId | ...
        // ---------------------------------------------------------------------
        // ------------------------------------------------------------------------
        // ..... | fieldId | EntryId | dataype | datalen | value | dataype |
        // datalen | raw-value | ...
        // ------------------------------------------------------------------------
        // ------------------------------------------------------------------------
        // ... more raw-values ... | datatype | datalen | ... more fieldId ...
        // ------------------------------------------------------------------------
        // ------------------------------------------------------------------------
        // ... more values ... | fieldId | EntryId | ...
        // ------------------------------------------------------------------------

        List<Entry> entries = new ArrayList<Entry>();

        if (rawData == null) {
            return entries;
        }

        String nlString = null;
        // Decode the whole buffer as text to locate the separators
        try {
            nlString = new String(rawData, charset);
        } catch (UnsupportedEncodingException e) {
            logger.error(e);
            throw new ARException(2, 9061,
                    e.getLocalizedMessage());
        }

        int nEntriesStart = 0;
        int nMatchesStart = 0;
        int nFieldsStart = 0;
        int fieldIdStart = 0;

        // # of records followed by a newline
        int pos = nlString.indexOf("\n", nEntriesStart);
        // indexOf gives -1 when no newline is left, and 0 means the count is empty; both stop the
        // parse. Every early return hands back the entries completed so far.
        if (pos <= 0) {
            logger.error("ERROR: Unable to parse GLEWF result buffer for the # of entries. "
                    + nlString.substring(nEntriesStart));
            return entries;
        }

        // A count that is not a number throws NumberFormatException.
        int nEntries = new Integer(nlString.substring(nEntriesStart, pos));

        pos++;
        // # of matching entries
        // # of matching entries is followed by a new line char.
        nMatchesStart = pos;
        pos = nlString.indexOf("\n", pos);
        if (pos <= 0) {
            logger.error("ERROR: Unable to parse GLEWF result buffer for the # of matches. "
                    + nlString.substring(nMatchesStart));
            return entries;
        }

        // Only return # of matches if count is provided for the same.
        if (count != null)
            count.setValue(new Integer(nlString.substring(nMatchesStart, pos)));

        pos++;
        // # of fields follow newline
        nFieldsStart = pos;
        pos = nlString.indexOf("\n", pos);
        if (pos <= 0) {
            logger.error("ERROR: Unable to parse GLEWF result buffer for the # of fields per entry. "
                    + nlString.substring(nFieldsStart));
            return entries;
        }

        int nFields = new Integer(nlString.substring(nFieldsStart, pos));

        LinkedList<Integer> fieldIds = new LinkedList<Integer>();
        for (int i = 0; i < nFields; i++) {

            // retrieve the fieldId followed by a newline
            fieldIdStart = pos + 1;
            pos = nlString.indexOf("\n", fieldIdStart);

            if (pos <= 0) {
                logger.error("ERROR: Unable to parse GLEWF result buffer for field Ids. "
                        + nlString.substring(fieldIdStart));
                return entries;
            }
            fieldIds.add(new Integer(nlString.substring(fieldIdStart, pos)));
        }

        // entryIdLength accumulates the difference between byte offsets in rawData
        // and character offsets in nlString caused by multi-byte characters.
        int dataStart = 0;
        int entryIdLength = 0;
        OutputInteger outPosition = new OutputInteger();
        for (int j = 0; j < nEntries; j++) {
            Entry entryProps = null;
            // If a subclass of Entry is registered, each record is created as an instance of it;
            // otherwise a plain Entry is used.
            if (user != null) {
                if (user.getExtendedClassRegistry() != null) {
                    if (user.getExtendedClassRegistry().isExtendingClassRegistered(Entry.class)) {
                        entryProps = user.getExtendedClassRegistry().newInstance(Entry.class);
                    } else {
                        entryProps = new Entry();
                    }
                } else {
                    entryProps = new Entry();
                }
            } else {
                entryProps = new Entry();
            }

            // retrieve the entry Id
            fieldIdStart = pos + 1;
            pos = nlString.indexOf("\n", fieldIdStart);
            if (pos <= 0) {
                logger.error("ERROR: Unable to parse GLEWF result buffer for the entry Id. "
                        + nlString.substring(fieldIdStart));
                return entries;
            }

            String eId = nlString.substring(fieldIdStart, pos);

            Value val = new Value(eId);
            entryProps.put(new Integer(CoreFieldId.EntryId.getFieldId()), val);

            // Add the byte/character length difference of the entry id.
            try {
                // Adds this id's bytes minus characters to the offset. Example: an id of 15
                // characters, one of them two bytes in UTF-8, adds 1.
                entryIdLength += eId.getBytes(charset).length - (pos - fieldIdStart);
            } catch (UnsupportedEncodingException e) {
                logger.error(e);
                throw new ARException(2, 9062,
                        e.getLocalizedMessage());
            }

            for (int k = 0; k < nFields; k++) {
                Integer fieldId = fieldIds.get(k);
                // The entry id column was already read from its own line above, so it has no data
                // type, length or value in the buffer.
                if (fieldId == CoreFieldId.EntryId.getFieldId())
                    continue;

                // read the data type
                dataStart = pos + 1;
                // Within an entry, the data type and the length each end at a single backslash,
                // not at a newline.
                pos = nlString.indexOf("\\", dataStart);
                if (pos <= 0) {
                    logger.error("ERROR: Unable to parse GLEWF result buffer for the dataType. "
                            + nlString.substring(dataStart));
                    return entries;
                }
                int dataType = new Integer(nlString.substring(dataStart, pos));

                // read the length of the value after the separator
                dataStart = pos + 1;
                pos = nlString.indexOf("\\", dataStart);
                if (pos <= 0) {
                    logger.error("ERROR: Unable to parse GLEWF result buffer for the value length. "
                            + nlString.substring(dataStart));
                    return entries;
                }

                int valueLength = new Integer(nlString.substring(dataStart, pos));

                // read the value itself. starts right after the separator
                dataStart = pos + 1;
                if (valueLength > 0) {
                    // The start is a byte offset into rawData, while dataStart is a character
                    // offset into nlString, so the accumulated difference is added.
                    val = Value.deserializeFromBytesBuffer(rawData, dataStart+entryIdLength, valueLength, dataType, charset,
                            outPosition);
                    // valueLength is used as the value's byte length and outPosition as its
                    // character length in nlString, so their difference is added to the offset.
                    entryIdLength += valueLength -outPosition.intValue();
                    // The next dataStart is pos + 1, which steps over the one character that
                    // follows the value.
                    pos = dataStart + outPosition.intValue();
                } else {
                    val = new Value();
                    pos = dataStart;
                }

                entryProps.put(fieldId, val);
            }
            entries.add(entryProps);
        }
        return entries;
    }

    /**
     * Builds the Entry List from the response of getMultipleEntries.
     * @param rawData the raw response
     * @param joinSchemaIds the entry ids of the requested entries
     * @param user the server user
     * @return the entries, with null for entries that were not found
     * @throws ARException on conversion failure
     */
    static List<Entry> buildGMEResponse(Object[] rawData, List<String> joinSchemaIds, ARServerUser user)
            throws ARException {
        List<Entry> entries = new ArrayList<Entry>();
        if (rawData == null) {
            logger.error("ERROR: Entry.buildGMEResponse rawData is null");
            return entries;
        }
        // Slot 6 holds one found flag per requested entry, and slot 7 holds the matching value
        // arrays.
        Object[] valArray = (Object[]) rawData[6];
        Object[] valueArray = (Object[]) rawData[7];
        // This only runs when assertions are enabled.
        assert (valArray != null && valueArray != null && valArray.length == valueArray.length);

        int size = valueArray.length;
        for (int i = 0; i < size; i++) {

            Object[] valArrayElem = (Object[]) valueArray[i];
            if (ConversionUtil.getBooleanValue(valArray[i]) && valArrayElem.getClass().isArray()) {
                Object[] arrElem = valArrayElem;

                Entry entryProps = ARTypeMgr.getInstance().ObjectFromVariant(Entry.class, arrElem, user);
                // joinSchemaIds must hold at least as many ids as valueArray has elements.
                entryProps.setEntryId(joinSchemaIds.get(i));
                entries.add(entryProps);
            } else {
                // A null placeholder keeps position i aligned with joinSchemaIds, so callers can
                // tell which request was not found.
                entries.add(null);
            }
        }
        return entries;
    }
    
    /**
     * @see java.util.HashMap#clone()
     */
    @Override
    public Object clone() {
        // super.clone copies the map but shares the Value objects. The loop below replaces each
        // one with its own copy.
        Entry clonedObj = (Entry) super.clone();
        Set<Integer> keys = this.keySet();
        for (Iterator<Integer> iterator = keys.iterator(); iterator.hasNext();) {
            Integer key = iterator.next();
            Value val = this.get(key);
            Value clonedVal = null;
            if (val != null) {
                try {
                    clonedVal = (Value) val.clone();
                } catch (CloneNotSupportedException e) {
                    // This fallback keeps only the string form of the value and its data type.
                    clonedVal = new Value(val.getValue().toString(), val.getDataType());
                }
            }
            // The key is equal to the existing one, so put replaces the value and the insertion
            // order is kept. put also validates the entry id again.
            clonedObj.put(new Integer(key.intValue()), clonedVal);
        }
        return clonedObj;
    }

    /**
     * @see java.util.AbstractMap#toString()
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
                .appendSuper(super.toString())
                .toString();
    }

    /**
     * @see java.util.AbstractMap#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Entry)) {
            return false;
        }
        if (this == obj) {
            return true;
            }
        // Comparison covers the field-to-value pairs only. The inherited hashCode agrees with it.
        return new EqualsBuilder()
            .appendSuper(super.equals(obj))
            .isEquals();
    }

    private void validateEntryId(Value entryIdVal) {
        if (entryIdVal != null) {
            int t = entryIdVal.getType();
            // Only character and null values are accepted as entry id
            if (t != 4 && t != 0) {
                logger.error("ERROR: EntryId val.type can not be " + t);
                throw new IllegalArgumentException(CatalogReader.getInstance().getMessage(
                        4564));
            }
            String entryId = (String) entryIdVal.getValue();
            // splitEntryId is called only for its exception on a part longer than 15 characters.
            // The result is not used.
            splitEntryId(entryId);
        }
    }

    /**
     * Validates the value when the key is the entry id field.
     * @see java.util.HashMap#put(java.lang.Object, java.lang.Object)
     */
    @Override
    public Value put(Integer fieldId, Value val) {
        // Validation runs before storing, so an invalid id leaves the map unchanged.
        if (fieldId.intValue() == CoreFieldId.EntryId.getFieldId())
            validateEntryId(val);
        return super.put(fieldId, val);
    }
    
    /**
     * Validates the entry id value if the map contains one.
     * @see java.util.HashMap#putAll(java.util.Map)
     */
    @Override
    public void putAll(Map<? extends Integer, ? extends Value> m) {
        if (m.containsKey(CoreFieldId.EntryId.getFieldId()))
            validateEntryId(m.get(CoreFieldId.EntryId.getFieldId()));
        super.putAll(m);
    }
    
}
