package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcControlStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Control block of protocol versions 6 to 10. Same wire order as ArControlStruct2: cache id,
 * operation time, user, password, then 16 bytes of language.
 */
public class ArControlStruct6 extends ArRpcControlStruct implements XdrAble, Serializable {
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

    public ArNameType user;

    public void setUser(ArNameType value) {
        this.user = value;
    }

    public ArNameType getUser() {
        return this.user;
    }

    public ArPasswordTypePre12 password;

    public void setPassword(ArPasswordTypePre12 value) {
        this.password = value;
    }

    public ArPasswordTypePre12 getPassword() {
        return this.password;
    }

    public byte[] language;

    public void setLanguage(byte[] value) {
        this.language = value;
    }

    public byte[] getLanguage() {
        return this.language;
    }

    private static final long serialVersionUID = 2697730285143029055L;

    /**
     * Default constructor. Every part that xdrEncode calls directly is created, so a new
     * instance can be encoded at once.
     */
    public ArControlStruct6() {
        setOperationTime(new ArTimestamp());
        setUser(new ArNameType());
        setPassword(new ArPasswordTypePre12());
        setLanguage(new byte[arrpc.Ar_MAX_LANG_SIZE]);
    }

    /**
     * All value constructor. A null part is replaced by a new empty one, so encoding never
     * reaches a null.
     */
    public ArControlStruct6(int cacheId,
                            ArTimestamp operationTime,
                            ArNameType user,
                            ArPasswordTypePre12 password,
                            byte[] language) {
        this.cacheId = cacheId;
        this.operationTime = operationTime != null ? operationTime : new ArTimestamp();
        this.user = user != null ? user : new ArNameType();
        this.password = password != null ? password : new ArPasswordTypePre12();
        this.language = language != null ? language : new byte[arrpc.Ar_MAX_LANG_SIZE];
    }

    /**
     * Deserializing constructor.
     */
    public ArControlStruct6(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    //////// XdrAble interface

    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {
        // Wire order: cacheId, operationTime, user, password, language. Nothing marks where a part starts.
        xdr.xdrEncodeInt(this.cacheId);
        this.operationTime.xdrEncode(xdr);
        this.user.xdrEncode(xdr);
        this.password.xdrEncode(xdr);
        xdr.xdrEncodeOpaque(this.language, arrpc.Ar_MAX_LANG_SIZE);
    }

    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {
        // Reads in the same order xdrEncode writes; each struct part becomes a new object.
        this.cacheId = xdr.xdrDecodeInt();
        this.operationTime = new ArTimestamp(xdr);
        this.user = new ArNameType(xdr);
        this.password = new ArPasswordTypePre12(xdr);
        this.language = xdr.xdrDecodeOpaque(arrpc.Ar_MAX_LANG_SIZE);
    }
}
