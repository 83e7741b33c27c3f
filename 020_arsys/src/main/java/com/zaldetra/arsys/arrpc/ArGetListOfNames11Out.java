/*
 * Represents a server reply that carries a control block, a list of text strings used as names and
 * a status list, and encodes or decodes it with XDR. The wire order is control, then names, then
 * status, and xdrDecode consumes the stream in exactly the order xdrEncode produces it. The
 * no-argument and three-argument constructors both yield non-null parts, while the setters store
 * whatever they are given.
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
 * This class encapsulates a list of names returned from the server.
 */
public class ArGetListOfNames11Out extends ArRpcXdrOut implements XdrAble, Serializable
{
	public void setControl(ArControlStruct11 control)
	{
		this.control = control;
	}

	public ArControlStruct11 getControl()
	{
		return control;
	}

	public void setNameList(ArTextStringList nameList)
	{
		this.nameList = nameList;
	}

	public ArTextStringList getNameList()
	{
		return nameList;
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
	public ArTextStringList nameList;
	public ArStatusList6 status;

	public ArGetListOfNames11Out()
	{
		setControl(new ArControlStruct11());
		setNameList(new ArTextStringList());
		setStatus(new ArStatusList6());
	}

	public ArGetListOfNames11Out(ArControlStruct11 control, ArTextStringList nameList, ArStatusList6 status) 
	{
		// Null arguments are replaced with new empty parts of the matching type, so an instance is
		// always encodable straight after construction.
		this.control = (control == null ? new ArControlStruct11() : control);
		this.nameList = (nameList == null ? new ArTextStringList() : nameList);
		this.status = (status == null ? new ArStatusList6() : status);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		throws OncRpcException, IOException
	{
		// Each part is written in turn with no separator, so the layout depends entirely on this
		// sequence.
		control.xdrEncode(xdr);
		nameList.xdrEncode(xdr);
		status.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// Fresh part objects are created from the stream in the same sequence as encoding; any
		// reference a caller held beforehand still points at the previous part.
		control = new ArControlStruct11(xdr);
		nameList = new ArTextStringList(xdr);
		status = new ArStatusList6(xdr);
	}

	public ArGetListOfNames11Out(XdrDecodingStream xdr) 
		throws OncRpcException, IOException
	{
		// Fields get their values only from xdrDecode; an exception while reading leaves the
		// constructor.
		xdrDecode(xdr);
	}

	private static final long serialVersionUID = 2965785433523925902L;
}
