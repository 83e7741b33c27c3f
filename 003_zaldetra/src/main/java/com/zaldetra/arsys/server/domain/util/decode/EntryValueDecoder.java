/*
 * Decodes a map from entry id to Value. The input is a count, then for each pair a length-prefixed
 * id string and an encoded value. Null or empty input returns null.
 */
package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class EntryValueDecoder extends Decoder {

    public EntryValueDecoder() {
        super();
    }



    public Map<String, Value> decodeEntryValues(String encoded)
            throws ARException {
        Map<String, Value> entryValues = null;
        if (StringUtils.isNotEmpty(encoded)) {
            entryValues = new HashMap<String, Value>();
            setEncodedString(encoded);

            int size = readInt();
            for (int i = 0; i < size; i++) {
                int length = readInt();
                String entryId = readString(length);
                Value value = decodeValue();
                // HashMap keeps the last value for a repeated id, and its iteration order does not
                // follow the stream order.
                entryValues.put(entryId, value);
            }
        }
        return entryValues;
    }



}
