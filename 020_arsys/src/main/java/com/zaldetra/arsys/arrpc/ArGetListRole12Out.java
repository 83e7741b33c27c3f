/*
 * Holds a control struct, an ArRoleInfoList and an ArStatusList6, and serializes them to an XDR
 * stream or rebuilds them from one in the order control, roleList, status. The stream constructor
 * calls xdrDecode, so xdrEncode and xdrDecode must keep the same order, or fields would be read
 * from the wrong bytes.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListRole12Out extends ArRpcXdrOut implements XdrAble, Serializable {
	private static final long serialVersionUID = 7226405236199150939L;

	public ArControlStruct12 control;

	public void setControl(ArControlStruct12 control)
    {
        this.control = control;
    }

	public ArControlStruct12 getControl()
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
	 * Gives every field an empty object, so xdrEncode can run on a freshly built instance without
	 * further setup.
	 */
	public ArGetListRole12Out() {
        super();
        
        setControl(new ArControlStruct12());
        
        setRoleList(new ArRoleInfoList());
        
        setStatus(new ArStatusList6());
        
    }

    /**
     * Any null argument is replaced by a new empty object, so all three fields are non-null after
     * construction.
     */
    public ArGetListRole12Out(
        final ArControlStruct12 control,
        final ArRoleInfoList roleList,
        final ArStatusList6 status
    ) {
        super();
        this.control = (control == null) ? new ArControlStruct12() : control;
        this.roleList = (roleList == null) ? new ArRoleInfoList() : roleList;
        this.status = (status == null) ? new ArStatusList6() : status;
    }

    public ArGetListRole12Out(final XdrDecodingStream xdr)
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
     * Each field is replaced by a new object decoded from the stream rather than filled in place,
     * so references taken earlier through the getters keep their old contents.
     */
    public void xdrDecode(final XdrDecodingStream xdr)
        throws OncRpcException, IOException {
        control = new ArControlStruct12(xdr);
        roleList = new ArRoleInfoList(xdr);
        status = new ArStatusList6(xdr);
            }

}

// End of ArGetListRole12Out.java
