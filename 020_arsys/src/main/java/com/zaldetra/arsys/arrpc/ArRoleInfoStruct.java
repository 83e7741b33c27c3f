/*
 * Holds one role's id, name and int type, and maps them to and from XDR in the order roleId,
 * roleName, roleType. The id and name delegate to their own encoders, while roleType is a plain
 * 4-byte integer. ArRoleInfoList encodes and decodes a run of these back to back, so each instance
 * must read exactly as many bytes as it writes.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/*
 * Struct to encode Role information
 */
public class ArRoleInfoStruct implements XdrAble, Serializable {

    public ArInternalId roleId;
    public ArNameType8 roleName;
    public int roleType;
    private static final long serialVersionUID = 8067299622639985202L;

    public void setRoleId(ArInternalId roleId) {
        this.roleId = roleId;
    }

    public ArInternalId getRoleId() {
        return this.roleId;
    }

    public void setRoleName(ArNameType8 roleName) {
        this.roleName = roleName;
    }

    public ArNameType8 getRoleName() {
        return this.roleName;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getRoleType() {
        return this.roleType;
    }

    /**
     * roleType stays 0, and the id and name start empty so the struct can be encoded immediately.
     */
    public ArRoleInfoStruct() {
        setRoleId(new ArInternalId());
        setRoleName(new ArNameType8());
    }

    public ArRoleInfoStruct(ArInternalId roleId, ArNameType8 roleName, int roleType) {

        // Nulls become empty id and name objects. roleType is kept as passed.
        this.roleId = (roleId == null) ? new ArInternalId() : roleId;
        this.roleName = (roleName == null) ? new ArNameType8() : roleName;
        this.roleType = roleType;
    }

    public ArRoleInfoStruct(XdrDecodingStream xdr)
            throws OncRpcException, IOException {

        xdrDecode(xdr);
    }

    /**
     * roleId and roleName must be non-null because their encoders are called directly, and
     * roleType follows as the last 4 bytes.
     */
    public void xdrEncode(XdrEncodingStream xdr)
            throws OncRpcException, IOException {

        roleId.xdrEncode(xdr);
        roleName.xdrEncode(xdr);
        xdr.xdrEncodeInt(roleType);
    }

    /**
     * Builds new id and name objects from the stream instead of decoding into the current ones.
     * The read order must match xdrEncode.
     */
    public void xdrDecode(XdrDecodingStream xdr)
            throws OncRpcException, IOException {

        roleId = new ArInternalId(xdr);
        roleName = new ArNameType8(xdr);
        roleType = xdr.xdrDecodeInt();
    }
}
