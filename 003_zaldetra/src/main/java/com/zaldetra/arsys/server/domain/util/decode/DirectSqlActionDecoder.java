/*
 * Decodes a direct SQL action from a length-prefixed server name followed by a length-prefixed
 * command, in that order.
 */
package com.zaldetra.arsys.server.domain.util.decode;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.impl.DirectSqlActionImpl;

import java.nio.charset.Charset;

public class DirectSqlActionDecoder extends Decoder {

    public DirectSqlActionDecoder() {
        super();
    }

    public DirectSqlActionDecoder(Charset charSet) {
        super(charSet);
    }

    public DirectSqlAction decode(String encoded)
            throws ARException {
        // Null or empty input returns a new action with nothing set, never null.
        DirectSqlAction result = new DirectSqlActionImpl();
        if (encoded == null || encoded.length() == 0) {
            return result;
        }
        setEncodedString(encoded);
        int len = readInt();
        result.setServer(readString(len));
        len = readInt();
        result.setCommand(readString(len));
        return result;
    }

}
