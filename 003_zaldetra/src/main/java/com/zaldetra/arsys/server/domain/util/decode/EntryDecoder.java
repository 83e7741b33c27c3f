/*
 * Decodes one entry from a length-prefixed form name followed by a count of field id and value
 * pairs, stored into an EntryImpl. The value of the reserved core entry-id field also becomes the
 * entry's id. Null or empty input returns null.
 */
package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;

import java.nio.charset.Charset;

import org.apache.commons.lang.StringUtils;

public class EntryDecoder extends Decoder {

    public EntryDecoder() {
        super();
    }

    public EntryDecoder(Charset characterSet) {
        super(characterSet);
    }

    public Entry decodeEntry(String encoded)
            throws ARException {
        Entry entry = null;
        if (StringUtils.isNotEmpty(encoded)) {
            entry = new EntryImpl();

            setEncodedString(encoded);

            // Decode Context Form
            int formNameLength = readInt();
            String formName = readString(formNameLength);
            // The locator starts with a null entry id. The id is only set below if the core
            // entry-id field appears among the pairs.
            entry.setEntryLocator(new EntryLocatorImpl(formName, null));

            int size = readInt();
            for (int i = 0; i < size; i++) {
                int fieldId = readInt();
                Value value = decodeValue();
                entry.put(fieldId, value);

                if (fieldId == ReservedFieldId.CORE_ENTRY_ID.id()) {
                    entry.setEntryId(value.getStringValue());
                }
            }
        }
        return entry;
    }

}
