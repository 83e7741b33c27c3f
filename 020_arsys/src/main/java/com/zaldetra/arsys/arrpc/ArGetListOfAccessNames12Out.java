/*
 * Holds one server reply made of a control block, a list of access names and a status list, and
 * converts it to and from XDR. xdrEncode writes the three parts in the order control, name list,
 * status, and xdrDecode reads them back in that same order. The two methods must therefore change
 * together, or a stream written by one will not parse with the other. Each constructor leaves all
 * three fields non-null.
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
 * This is the class that holds the result returned from the server.
 */
public class ArGetListOfAccessNames12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
	public void setControl(ArControlStruct12 control)
	{
		this.control = control;
	}

	public ArControlStruct12 getControl()
	{
		return control;
	}

	public void setNameList(ArAccessNameList nameList)
	{
		this.nameList = nameList;
	}

	public ArAccessNameList getNameList()
	{
		return nameList;
	}

	/**
	 * Like the other setters, this stores its argument as given, null included. xdrEncode
	 * dereferences each field, so a null stored here makes encoding fail.
	 */
	public void setStatus(ArStatusList6 status)
	{
		this.status = status;
	}

	public ArStatusList6 getStatus()
	{
		return status;
	}

	public ArControlStruct12 control;
	public ArAccessNameList nameList;
	public ArStatusList6 status;

	public ArGetListOfAccessNames12Out()
	{
		setControl(new ArControlStruct12());
		setNameList(new ArAccessNameList());
		setStatus(new ArStatusList6());
	}

	public ArGetListOfAccessNames12Out(ArControlStruct12 control, ArAccessNameList nameList, ArStatusList6 status) 
	{
		// Null arguments are replaced with fresh empty parts so that xdrEncode can call each field
		// without a null check.
		this.control = (control == null ? new ArControlStruct12() : control);
		this.nameList = (nameList == null ? new ArAccessNameList() : nameList);
		this.status = (status == null ? new ArStatusList6() : status);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		throws OncRpcException, IOException
	{
		control.xdrEncode(xdr);
		nameList.xdrEncode(xdr);
		status.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// Decoding builds new part objects rather than filling the current ones, so references
		// taken earlier from the getters keep the old values.
		control = new ArControlStruct12(xdr);
		nameList = new ArAccessNameList(xdr);
		status = new ArStatusList6(xdr);
	}

	public ArGetListOfAccessNames12Out(XdrDecodingStream xdr) 
		throws OncRpcException, IOException
	{
		// Every field is assigned only by xdrDecode, because the declarations have no
		// initializers; if decoding throws partway, the exception leaves the constructor and no
		// object is returned.
		xdrDecode(xdr);
	}

	private static final long serialVersionUID = -7357616242786858166L;
}
