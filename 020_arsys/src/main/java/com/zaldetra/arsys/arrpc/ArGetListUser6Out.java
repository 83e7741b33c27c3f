/*
 * Holds a control struct, a user list and a status list, and converts them to and from XDR. Each
 * getter and setter reads or replaces one field. The no-argument and three-argument constructors
 * leave every field non-null, while the stream constructor fills the fields by decoding. xdrEncode
 * writes control, userList and status in that order, and xdrDecode reads them back in the same
 * order, so the two methods must change together or the wire layout stops matching.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListUser6Out extends ArRpcXdrOut implements XdrAble, Serializable
{
	private static final long serialVersionUID = 8933839052890824484L;

	public ArControlStruct6 control;
	public ArUserInfoList3 userList;
	public ArStatusList6 status;

	public void setControl(ArControlStruct6 control)
	{
		this.control = control;
	}

	public ArControlStruct6 getControl()
	{
		return control;
	}

	public void setUserList(ArUserInfoList3 userList)
	{
		this.userList = userList;
	}

	public ArUserInfoList3 getUserList()
	{
		return userList;
	}

	public void setStatus(ArStatusList6 status)
	{
		this.status = status;
	}

	public ArStatusList6 getStatus()
	{
		return status;
	}

	/**
	 * Fills every field with a fresh empty instance, so xdrEncode can run on a newly built object
	 * without meeting a null field.
	 */
	public ArGetListUser6Out()
	{
		setControl(new ArControlStruct6());
		setUserList(new ArUserInfoList3());
		setStatus(new ArStatusList6());
	}

	/**
	 * Replaces any null argument with a fresh empty instance. Non-null arguments are stored as
	 * given, not copied, so later changes to them show through this object.
	 */
	public ArGetListUser6Out(ArControlStruct6 control, ArUserInfoList3 userList, ArStatusList6 status)
	{
		this.control = control == null ? new ArControlStruct6() : control;
		this.userList = userList == null ? new ArUserInfoList3() : userList;
		this.status = status == null ? new ArStatusList6() : status;
	}

	/**
	 * Leaves all field setup to xdrDecode. Any OncRpcException or IOException from the stream
	 * propagates out of the constructor.
	 */
	public ArGetListUser6Out(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		super();
		xdrDecode(xdr);
	}

	/**
	 * Dereferences each field, so a field cleared to null through a setter makes this throw,
	 * possibly after earlier fields were already written.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		control.xdrEncode(xdr);
		userList.xdrEncode(xdr);
		status.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		control = new ArControlStruct6(xdr);
		userList = new ArUserInfoList3(xdr);
		status = new ArStatusList6(xdr);
	}

}
