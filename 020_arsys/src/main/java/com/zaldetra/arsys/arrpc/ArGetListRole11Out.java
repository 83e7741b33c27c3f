/*
 * Represents a server reply that returns a control block, a list of role information and a status
 * list, with XDR encoding and decoding. xdrEncode writes control, roles, status in sequence, and
 * xdrDecode reads them back in that exact sequence, so both methods must change together. The
 * constructors leave every part non-null. The setters store what they receive, and a null part
 * makes encoding fail.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * This class is returned from the AR System server.
 */
public class ArGetListRole11Out extends ArRpcXdrOut implements XdrAble, Serializable
{
	public void setControl(ArControlStruct11 control)
	{
		this.control = control;
	}

	public ArControlStruct11 getControl()
	{
		return control;
	}

	public void setRoleList(ArRoleInfoList roleList)
	{
		this.roleList = roleList;
	}

	public ArRoleInfoList getRoleList()
	{
		return roleList;
	}

	public void setStatus(ArStatusList6 status)
	{
		this.status = status;
	}

	public ArStatusList6 getStatus()
	{
		return status;
	}

	public ArControlStruct11 control;
	public ArRoleInfoList roleList;
	public ArStatusList6 status;

	public ArGetListRole11Out()
	{
		setControl(new ArControlStruct11());
		setRoleList(new ArRoleInfoList());
		setStatus(new ArStatusList6());
	}

	public ArGetListRole11Out(ArControlStruct11 control, ArRoleInfoList roleList, ArStatusList6 status) 
	{
		// Null arguments become new empty parts, so a fresh instance always encodes without a null
		// check.
		this.control = (control == null ? new ArControlStruct11() : control);
		this.roleList = (roleList == null ? new ArRoleInfoList() : roleList);
		this.status = (status == null ? new ArStatusList6() : status);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		throws OncRpcException, IOException
	{
		// The three encodings follow one another directly, so this order fixes the wire layout.
		control.xdrEncode(xdr);
		roleList.xdrEncode(xdr);
		status.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// Decoding constructs new parts rather than updating existing ones; role lists obtained
		// earlier through getRoleList keep their old contents.
		control = new ArControlStruct11(xdr);
		roleList = new ArRoleInfoList(xdr);
		status = new ArStatusList6(xdr);
	}

	public ArGetListRole11Out(XdrDecodingStream xdr) 
		throws OncRpcException, IOException
	{
		// The fields have no initializers and get their values only from xdrDecode; decoding
		// errors propagate to the caller.
		xdrDecode(xdr);
	}

	private static final long serialVersionUID = 5556596085029216490L;
}
