/*
 * Pairs an ArInternalId with an int permissions value and moves both over XDR, writing the id's
 * own encoding first and then the int. Decoding reads them in the same order into fresh objects.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArPermissionStruct
        implements XdrAble, Serializable
{
    public ArInternalId groupId;

    public int permissions;
    private static final long serialVersionUID = -5349325648019849862L;

    /**
     * Leaves permissions at 0 and gives groupId a default instance, so the struct can be encoded
     * right away.
     */
    public ArPermissionStruct()
    {
        setGroupId(new ArInternalId());
    }

    /**
     * A null groupId is replaced by a default instance. permissions is stored as given, with no
     * range check.
     */
    public ArPermissionStruct(ArInternalId groupId, int permissions)
    {
        if (groupId == null) {
            groupId = new ArInternalId();
        }
        this.groupId = groupId;
        this.permissions = permissions;
    }

    public void setGroupId(ArInternalId groupId) {
        this.groupId = groupId;
    }

    public ArInternalId getGroupId() {
        return this.groupId;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    public int getPermissions() {
        return this.permissions;
    }

    public ArPermissionStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
        xdrDecode(xdr);
    }

    public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
        this.groupId.xdrEncode(xdr);
        xdr.xdrEncodeInt(this.permissions);
    }

    /**
     * Must read in the same order that xdrEncode writes. Swapping the two lines would misalign
     * both values in the stream.
     */
    public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
        this.groupId = new ArInternalId(xdr);
        this.permissions = xdr.xdrDecodeInt();
    }
}
