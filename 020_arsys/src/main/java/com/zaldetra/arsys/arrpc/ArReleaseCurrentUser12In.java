/*
 * Holds the release-current-user arguments in the form that pairs ArControlStruct12 with an
 * ArAccessNameType user name, plus an int cacheId, and moves them to and from XDR. xdrEncode
 * writes the control struct, then the name, then cacheId. The decoding path reads the same three
 * items in that order, so the two methods must stay aligned.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * Input parameters encoding class for ArReleaseCurrentUser
 */
public class ArReleaseCurrentUser12In extends ArRpcXdrIn implements XdrAble, Serializable {

    public ArControlStruct12 control;
    public ArAccessNameType userName;
    public int cacheId;
    private static final long serialVersionUID = 2139561523115584082L;

    public void setControl(ArControlStruct12 control) {
        this.control = control;
    }

    public ArControlStruct12 getControl() {
        return this.control;
    }

    public void setUserName(ArAccessNameType userName) {
        this.userName = userName;
    }

    public ArAccessNameType getUserName() {
        return this.userName;
    }

    public void setCacheId(int cacheId) {
        this.cacheId = cacheId;
    }

    public int getCacheId() {
        return this.cacheId;
    }

    /**
     * Both object fields start as empty instances so a default object encodes cleanly. cacheId
     * keeps the int default of 0.
     */
    public ArReleaseCurrentUser12In() {
        setControl(new ArControlStruct12());
        setUserName(new ArAccessNameType());
    }

    public ArReleaseCurrentUser12In(ArControlStruct12 control, ArAccessNameType userName, int cacheId) {

        // Null arguments become new empty objects instead of being stored, so later encoding has
        // something to call. cacheId is accepted as given.
        this.control = (control == null) ? new ArControlStruct12() : control;
        this.userName = (userName == null) ? new ArAccessNameType() : userName;
        this.cacheId = cacheId;
    }

    public ArReleaseCurrentUser12In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {

        xdrDecode(xdr);
    }

    /**
     * control and userName are encoded by their own classes, then cacheId takes 4 bytes.
     * Reordering these lines breaks compatibility with xdrDecode.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {

        control.xdrEncode(xdr);
        userName.xdrEncode(xdr);
        xdr.xdrEncodeInt(cacheId);
    }

    /**
     * New objects are built from the stream for the two structs, replacing the old references. If
     * decoding fails midway, control may already be new while the later fields are not.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {

        control = new ArControlStruct12(xdr);
        userName = new ArAccessNameType(xdr);
        cacheId = xdr.xdrDecodeInt();
    }

}
