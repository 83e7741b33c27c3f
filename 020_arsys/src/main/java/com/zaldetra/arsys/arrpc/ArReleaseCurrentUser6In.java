/*
 * Holds the release-current-user arguments that use ArControlStruct6 with an ArNameType user name
 * and an int cacheId, and serializes them as XDR. xdrEncode writes control, userName and cacheId
 * in sequence. xdrDecode, also reached through the stream constructor, reads them in the identical
 * sequence into newly built objects.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/*
 * Input parameters encoding class for ArReleaseCurrentUser
 */
public class ArReleaseCurrentUser6In extends ArRpcXdrIn implements XdrAble, Serializable {

    public ArControlStruct6 control;
    public ArNameType userName;
    public int cacheId;
    private static final long serialVersionUID = -2613706830967731911L;

    public void setControl(ArControlStruct6 control) {
        this.control = control;
    }

    public ArControlStruct6 getControl() {
        return this.control;
    }

    public void setUserName(ArNameType userName) {
        this.userName = userName;
    }

    public ArNameType getUserName() {
        return this.userName;
    }

    public void setCacheId(int cacheId) {
        this.cacheId = cacheId;
    }

    public int getCacheId() {
        return this.cacheId;
    }

    /**
     * control and userName start as fresh empty objects so encoding works right away. cacheId
     * remains 0.
     */
    public ArReleaseCurrentUser6In() {
        setControl(new ArControlStruct6());
        setUserName(new ArNameType());
    }

    public ArReleaseCurrentUser6In(ArControlStruct6 control, ArNameType userName, int cacheId) {

        // Nulls are swapped for empty struct instances, keeping both object fields non-null.
        // cacheId is stored as passed.
        this.control = (control == null) ? new ArControlStruct6() : control;
        this.userName = (userName == null) ? new ArNameType() : userName;
        this.cacheId = cacheId;
    }

    public ArReleaseCurrentUser6In(XdrDecodingStream xdr)
            throws OncRpcException, IOException {

        xdrDecode(xdr);
    }

    /**
     * The order control, userName, cacheId is the wire format. Changing it here without changing
     * xdrDecode would misread every later field.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {

        control.xdrEncode(xdr);
        userName.xdrEncode(xdr);
        xdr.xdrEncodeInt(cacheId);
    }

    /**
     * Both structs are rebuilt from the stream, discarding the old objects. cacheId is then read
     * as one 4-byte integer.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {

        control = new ArControlStruct6(xdr);
        userName = new ArNameType(xdr);
        cacheId = xdr.xdrDecodeInt();
    }

}
