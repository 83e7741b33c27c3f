/*
 * Encodes an entry as its form name through the inherited encode and the number of field values.
 * Then, for each field, it writes the id, the separator and the encoded value, in the map's
 * iteration order. A null entry gives an empty string.
 */
package com.zaldetra.arsys.server.domain.util.encode;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.Value;

import java.nio.charset.Charset;
import java.util.Map;

public class EntryEncoder extends Encoder {

    public EntryEncoder() {
    }

    public EntryEncoder(Charset charset) {
        super(charset);
    }

    public String encode(Entry entry) {

        StringBuilder builder = new StringBuilder();
        if (entry != null) {
            builder.append(encode(entry.getParentLocator().getFormName())).append(SEPARATOR);
            builder.append(entry.getFieldValues().size()).append(SEPARATOR);

            for (Map.Entry<FieldLocator, Value> mapEntry : entry.getFieldValues().entrySet()) {
                int fieldId = mapEntry.getKey().getFieldId();
                String encodedValue = encodeValue(mapEntry.getValue());

                builder.append(fieldId).append(SEPARATOR).append(encodedValue);
            }
        }

        String encoded = builder.toString();
        return encoded;
    }
}
