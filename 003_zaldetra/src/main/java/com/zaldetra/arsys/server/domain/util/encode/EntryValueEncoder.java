/*
 * Encodes a map of entry ids to values as a count, then each key through encode, the separator and
 * the encoded value. A null map gives an empty string.
 */
package com.zaldetra.arsys.server.domain.util.encode;

import com.zaldetra.arsys.domain.value.Value;

import java.util.Map;

public class EntryValueEncoder extends Encoder {
    public String encode(Map<String, Value> entryValues) {
        StringBuilder builder = new StringBuilder();

        if (entryValues != null) {
            builder.append(entryValues.size()).append(SEPARATOR);
            for (Map.Entry<String, Value> mapEntry : entryValues.entrySet()) {
                String encodedEntryId = encode(mapEntry.getKey());
                String encodedValue = encodeValue(mapEntry.getValue());
                builder.append(encodedEntryId).append(SEPARATOR).append(encodedValue);
            }
        }
        String encoded = builder.toString();
        // A single trailing SEPARATOR is removed from the end of the result, whichever part wrote
        // it.
        if(encoded.endsWith(SEPARATOR))
        {
            int endIndex = encoded.length()-SEPARATOR.length();
            encoded = encoded.substring(0,endIndex);
        }
        return encoded;
    }
}
