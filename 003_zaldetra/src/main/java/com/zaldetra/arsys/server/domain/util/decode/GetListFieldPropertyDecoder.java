/*
 * Parses an encoded list of entry-list column settings. The input is a declared count, then per
 * item a numeric field-id token, a column width, a separator length and the separator text, each
 * group built into an EntryListFieldInfoImpl. Non-numeric id tokens are skipped and the item is
 * retried. The count of parsed items must match the declared count, or an ARException is thrown.
 */
package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.impl.EntryListFieldInfoImpl;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class GetListFieldPropertyDecoder extends Decoder {

    public GetListFieldPropertyDecoder() {
        super();
    }

    public GetListFieldPropertyDecoder(String str) {
        super(str);
    }

    public GetListFieldPropertyDecoder(Decoder decoder) {
        super(decoder);
    }

    public GetListFieldPropertyDecoder(Charset characterSet) {
        super(characterSet);
    }

    public GetListFieldPropertyDecoder(String str, Charset characterSet) {
        super(str, characterSet);
    }

    public List<EntryListFieldInfo> destringify(String encStr)
            throws ARException {

        if (encStr == null || encStr.length() == 0) {
            return null;
        }

        int fieldId;

        setEncodedString(encStr);

        int numItemsFound = 0;
        int numItems = readInt();
        // Created lazily, so a declared count of zero returns null rather than an empty list.
        List<EntryListFieldInfo> infoList = null;
        // Reading stops early when the input is exhausted, and the shortfall is then caught by the
        // count check below.
        for (int i = 0; i < numItems && !isFinished(); i++) {
            fieldId = 0;

            String fieldIdStr = readString();
            try {
                fieldId = Integer.parseInt(fieldIdStr);
            } catch (NumberFormatException e) {
                // Example: for tokens "abc" and "8", "abc" fails to parse, i steps back, and 8
                // fills the same item. A token that parses to 0 is skipped without stepping back,
                // so it takes a slot but is not counted.
                fieldId = 0;
                // retry this item with the next token
                i--;
            }

            if (fieldId != 0) {
                int colWidth = readInt();

                int sepLen = readInt();

                // separator length is clamped to 0..9
                sepLen = (sepLen < 0) ? 0 : (sepLen > 9) ? 9 : sepLen;

                // readString gets the clamped length, so a stored 12 reads with length 9 and a
                // stored -3 reads with length 0.
                String sep = readString(sepLen);

                if (infoList == null) {
                    infoList = new ArrayList<EntryListFieldInfo>();
                }

                infoList.add(new EntryListFieldInfoImpl(fieldId, colWidth, sep));

                numItemsFound++;
            }
        }

        if (numItemsFound != numItems) {
            StringBuilder msg = new StringBuilder();
            msg.append(String.format(" GetListField decoding error.  Inconsistent data: %d items found, %d expected",
                                     numItemsFound,
                                     numItems));
            throw new ARException(2, 402, msg.toString());
        }

        return infoList;

    }

}
