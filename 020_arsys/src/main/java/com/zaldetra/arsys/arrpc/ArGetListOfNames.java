/*
 * Bundles a control struct, a name list and a status list and moves them through XDR as one unit.
 * Unlike the reply classes that follow, it implements XdrAble directly instead of extending
 * ArRpcXdrOut, and it uses the unnumbered control and status types. xdrEncode and xdrDecode handle
 * the parts in the order control, names, status, and the two must stay in step.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * This class holds a control struct, a name list and a status list, serialized via XDR.
 */
public class ArGetListOfNames implements XdrAble, Serializable
{
	public void setControl(ArControlStruct control)
	{
		this.control = control;
	}

	public ArControlStruct getControl()
	{
		return control;
	}

	public void setNameList(ArNameList nameList)
	{
		this.nameList = nameList;
	}

	public ArNameList getNameList()
	{
		return nameList;
	}

	/**
	 * The setter accepts null; a null status would make xdrEncode fail when it reaches this field.
	 */
	public void setStatus(ArStatusList status)
	{
		this.status = status;
	}

	public ArStatusList getStatus()
	{
		return status;
	}

	public ArControlStruct control;
	public ArNameList nameList;
	public ArStatusList status;

	public ArGetListOfNames()
	{
		setControl(new ArControlStruct());
		setNameList(new ArNameList());
		setStatus(new ArStatusList());
	}

	public ArGetListOfNames(ArControlStruct control, ArNameList nameList, ArStatusList status) 
	{
		// Missing arguments become empty parts, so every instance built here can be encoded at
		// once.
		this.control = (control == null ? new ArControlStruct() : control);
		this.nameList = (nameList == null ? new ArNameList() : nameList);
		this.status = (status == null ? new ArStatusList() : status);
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
		// New objects replace the old parts; nothing already held by a caller is updated.
		control = new ArControlStruct(xdr);
		nameList = new ArNameList(xdr);
		status = new ArStatusList(xdr);
	}

	public ArGetListOfNames(XdrDecodingStream xdr) 
		throws OncRpcException, IOException
	{
		// This constructor relies on xdrDecode to set every field, since none has an initializer.
		xdrDecode(xdr);
	}

	private static final long serialVersionUID = 7350887121189412787L;
}
