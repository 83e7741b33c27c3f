package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Wraps a single int; on the wire it is exactly one 4-byte XDR integer.
 */
public class ArDiaryLimitsStruct implements XdrAble, Serializable {
    private static final long serialVersionUID = 6574374381994005923L;

    /**
     * @serial
     */
    public int fullTextOptions;

    public void setFullTextOptions(int val) {
        fullTextOptions = val;
    }

    public int getFullTextOptions() {
        return fullTextOptions;
    }

    /**
     * Constructs an ArDiaryLimitsStruct object with all fields initialized to
     * the Java language default values.
     */
    public ArDiaryLimitsStruct() {
    }

    /**
     * Constructs an ArDiaryLimitsStruct object with the specified values.
     */
    public ArDiaryLimitsStruct(int fullTextOptions) {
        // Any int is accepted; no range or flag check is made here.
        this.fullTextOptions = fullTextOptions;
    }

    /**
     * Constructs an ArDiaryLimitsStruct object from input XDR stream.
     */
    public ArDiaryLimitsStruct(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        xdrDecode(xdr);
    }

    /**
     * Serialize the ArDiaryLimitsStruct object to an output XDR stream.
     */
    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
            IOException {
        // Written as 4 big-endian bytes; for example 1 becomes 00 00 00 01.
        xdr.xdrEncodeInt(fullTextOptions);
    }

    /**
     * Deserialize the ArDiaryLimitsStruct object from an input XDR stream.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
            IOException {
        // Reads exactly 4 bytes; whatever value arrives is stored without checking.
        fullTextOptions = xdr.xdrDecodeInt();
    }

}
// End of ArDiaryLimitsStruct.java
