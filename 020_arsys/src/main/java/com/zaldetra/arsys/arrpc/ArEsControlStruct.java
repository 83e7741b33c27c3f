package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcControlStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Control block of plug-in protocol versions 2 and 3. ArEsControlStruct4 sends the same four
 * fields first and adds the reserved lists and words after them.
 */
public class ArEsControlStruct extends ArRpcControlStruct implements XdrAble, Serializable {
    public int cacheId;

    public void setCacheId(int value) {
        this.cacheId = value;
    }

    public int getCacheId() {
        return this.cacheId;
    }

    public ArTimestamp operationTime;

    public void setOperationTime(ArTimestamp value) {
        this.operationTime = value;
    }

    public ArTimestamp getOperationTime() {
        return this.operationTime;
    }

    public String password = "";

    public void setPassword(String value) {
        this.password = value;
    }

    public String getPassword() {
        return this.password;
    }

    public byte[] language;

    public void setLanguage(byte[] value) {
        this.language = value;
    }

    public byte[] getLanguage() {
        return this.language;
    }

    private static final long serialVersionUID = 904250291474301910L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArEsControlStruct() {
        setOperationTime(new ArTimestamp());
        setLanguage(new byte[arrpc.Ar_MAX_LANG_SIZE]);
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArEsControlStruct(int cacheId,
                             ArTimestamp operationTime,
                             String password,
                             byte[] language) {
        this.cacheId = cacheId;
        this.operationTime = operationTime != null ? operationTime : new ArTimestamp();
        this.password = password != null ? password : "";
        this.language = language != null ? language : new byte[arrpc.Ar_MAX_LANG_SIZE];
    }

    /**
     * Deserializing constructor.
     */
    public ArEsControlStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: cacheId, operationTime, password, language. Nothing marks where a part starts.
        xdr.xdrEncodeInt(this.cacheId);
        this.operationTime.xdrEncode(xdr);
        xdr.xdrEncodeString(this.password);
        xdr.xdrEncodeOpaque(this.language, arrpc.Ar_MAX_LANG_SIZE);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.cacheId = xdr.xdrDecodeInt();
        this.operationTime = new ArTimestamp(xdr);
        this.password = xdr.xdrDecodeString();
        this.language = xdr.xdrDecodeOpaque(arrpc.Ar_MAX_LANG_SIZE);
    }
}
