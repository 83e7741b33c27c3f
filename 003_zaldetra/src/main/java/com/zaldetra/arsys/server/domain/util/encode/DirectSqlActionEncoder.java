/*
 * Encodes a direct SQL action as its server and then its command. Each passes through the
 * inherited encode and is followed by a literal backslash rather than SEPARATOR.
 */
package com.zaldetra.arsys.server.domain.util.encode;

import com.zaldetra.arsys.domain.workflow.DirectSqlAction;

import java.nio.charset.Charset;

public class DirectSqlActionEncoder extends Encoder {

    public DirectSqlActionEncoder() {
    }

    public DirectSqlActionEncoder(Charset charset) {
        super(charset);
    }

    public String encode(DirectSqlAction directSqlAction) {
        return String.format("%s\\%s\\", encode(directSqlAction.getServer()), encode(directSqlAction.getCommand()));
    }


}
