/*
 * Holds an ArControlStruct6 control, an ArRoleInfoList and an ArStatusList6, and writes or reads
 * them over XDR in the order control, roleList, status. It matches ArGetListRole12Out except for
 * the control type. The XDR constructor delegates to xdrDecode, so both directions must keep the
 * same sequence.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListRoleOut extends ArRpcXdrOut implements XdrAble, Serializable {
	private static final long serialVersionUID = -1989923841347758213L;

	public ArControlStruct6 control;

	public void setControl(ArControlStruct6 control)
    {
        this.control = control;
    }

	public ArControlStruct6 getControl()
    {
        return control;
    }

	public ArRoleInfoList roleList;

	public void setRoleList(ArRoleInfoList roleList)
    {
        this.roleList = roleList;
    }

	public ArRoleInfoList getRoleList()
    {
        return roleList;
    }

	public ArStatusList6 status;

	public void setStatus(ArStatusList6 status)
    {
        this.status = status;
    }

	public ArStatusList6 getStatus()
    {
        return status;
    }

	/**
	 * Fills all three fields with empty objects so the instance can be encoded at once.
	 */
	public ArGetListRoleOut() {
        super();
        
        setControl(new ArControlStruct6());
        
        setRoleList(new ArRoleInfoList());
        
        setStatus(new ArStatusList6());
        
    }

    /**
     * Substitutes a fresh empty object for each null argument, so no field is null after
     * construction.
     */
    public ArGetListRoleOut(
        final ArControlStruct6 control,
        final ArRoleInfoList roleList,
        final ArStatusList6 status
    ) {
        super();
        this.control = (control == null) ? new ArControlStruct6() : control;
        this.roleList = (roleList == null) ? new ArRoleInfoList() : roleList;
        this.status = (status == null) ? new ArStatusList6() : status;
    }

    public ArGetListRoleOut(final XdrDecodingStream xdr)
        throws OncRpcException, IOException {
        super();
        xdrDecode(xdr);
    }

    public void xdrEncode(final XdrEncodingStream xdr)
        throws OncRpcException, IOException {
        control.xdrEncode(xdr);
                roleList.xdrEncode(xdr);
                status.xdrEncode(xdr);
            }

    /**
     * Builds new objects from the stream in the exact order xdrEncode wrote them. Reading status
     * before roleList, for example, would parse list bytes as a status list.
     */
    public void xdrDecode(final XdrDecodingStream xdr)
        throws OncRpcException, IOException {
        control = new ArControlStruct6(xdr);
        roleList = new ArRoleInfoList(xdr);
        status = new ArStatusList6(xdr);
            }

}

// End of ArGetListRoleOut.java
