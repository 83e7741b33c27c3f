/*
 * A tagged union over XDR: an integer tag decides which of two fields, if any, travels with it.
 * Tags 1 and 3 carry formName, tags 4 and 8 carry dirPath as a string, and tags 0 and 2 carry
 * nothing. The constructor, getElement, xdrEncode and xdrDecode all repeat that mapping, so a new
 * tag has to be added to all four.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArArchiveTarget implements XdrAble, Serializable {
    
    public int tag;
    public ArNameType8 formName;
    public String dirPath;
    private static final long serialVersionUID = -6199983900784424461L;

    
    
    /**
     * Tag stays 0 and both fields stay null, so this encodes as the tag alone.
     */
    public ArArchiveTarget() {
    }
    /**
     * elem is cast according to the tag, so passing the wrong type throws ClassCastException. For
     * any other tag, elem is ignored.
     */
    public ArArchiveTarget(int tag, Object elem) {
        this.tag = tag;
        switch (tag) {
        case 1:
        case 3:
            this.formName = (ArNameType8) elem;
            break;
        case 4:
        case 8:
            this.dirPath = (String) elem;
            break;
        }
    }
    public int getTag() {
        return tag;
    }
    /**
     * Returns null for tags 0 and 2 and for any tag not listed.
     */
    public Object getElement() {
        switch (tag) {
        case 0:
            return null;
        case 1:
        case 3:
            return formName;
        case 2:
            return null;
        case 4:
        case 8:
            return dirPath;
        }
        return null;
    }
    public ArArchiveTarget(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr)
           throws OncRpcException, IOException {
        // Example: tag 4 with dirPath "logs" writes the int 4, then that string. An unlisted tag
        // writes only itself.
        xdr.xdrEncodeInt(tag);
        switch (tag) {
        case 0:
            break;
        case 1:
        case 3:
            formName.xdrEncode(xdr);
            break;
        case 2:
            break;
        case 4:
        case 8:
            xdr.xdrEncodeString(dirPath);
            break;
        }
    }

    public void xdrDecode(XdrDecodingStream xdr)
           throws OncRpcException, IOException {
        // The tag is read first and decides what is read next. An unlisted tag consumes nothing
        // further from the stream.
        tag = xdr.xdrDecodeInt();
        switch (tag) {
        case 0:
            break;
        case 1:
        case 3:
            formName = new ArNameType8(xdr);
            break;
        case 2:
            break;
        case 4:
        case 8:
            dirPath = xdr.xdrDecodeString();
            break;
        }
    }

}
