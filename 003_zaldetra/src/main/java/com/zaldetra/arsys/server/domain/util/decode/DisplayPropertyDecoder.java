/*
 * Turns an encoded property list into a DisplayProperty array. The input is a declared count, then
 * for each item a numeric property-id token followed by an encoded value, and each pair is built
 * through DisplayPropertyFactory. Tokens that do not parse as numbers are skipped. The number of
 * parsed ids must equal the declared count, or an ARException is thrown.
 */
package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyFactory;
import com.zaldetra.arsys.domain.value.Value;

import java.nio.charset.Charset;

public class DisplayPropertyDecoder extends Decoder {

    /**
     * An encoded string equal to this literal decodes to null, the same as an empty one.
     */
    public static final String NULL_PROP_STRING = "(null)";

    public DisplayPropertyDecoder() {
        super();
    }

    public DisplayPropertyDecoder(String str) {
        super(str);
    }

    public DisplayPropertyDecoder(Decoder decoder) {
        super(decoder);
    }

    public DisplayPropertyDecoder(Charset characterSet) {
        super(characterSet);
    }

    public DisplayPropertyDecoder(String str, Charset characterSet) {
        super(str, characterSet);
    }

    public DisplayProperty[] decodeDisplayProperties(String encStr)
            throws ARException {

        DisplayProperty[] result = null;
        DisplayProperty property;

        if (encStr == null || encStr.length() == 0) {
            return null;
        }

        if (encStr.equals(NULL_PROP_STRING)) {
            return null;
        }

        setEncodedString(encStr);

        int numItemsFound = 0;
        int numItems = readInt();
        int propId = -1;

        // The array is sized by the declared count. A slot stays null when its value decodes to
        // null, and that item still counts as found.
        result = new DisplayProperty[numItems];

        // The loop also stops when the input runs out, which leaves the found count short and
        // triggers the error below.
        for (int i = 0; i < numItems && !isFinished(); i++) {
            propId = -1;

            String propIdStr = readString();
            try {
                propId = Integer.parseInt(propIdStr);
            } catch (NumberFormatException e) {
                // Example: for tokens "x", "12" and a value, "x" fails to parse, i steps back, and
                // the next pass fills the same slot with property 12. A token that parses to -1 is
                // skipped without stepping back, so it uses up a slot without being counted.
                propId = -1;

                // retry this slot with the next token
                i--;
            }

            if (propId != -1) {
                Value value = decodeValue();

                if (value != null) {
                    property = DisplayPropertyFactory.getInstance().getDisplayProperty(propId, value);

                    result[i] = property;
                }

                numItemsFound++;
            }
        }

        if (numItemsFound != numItems) {

            StringBuilder msg = new StringBuilder();
            msg.append(String.format("Decoding error; Inconsistent data: %d items found, %d expected", numItemsFound, numItems));
            throw new ARException(2, 402, msg.toString());
        }

        return result;

    }

}
