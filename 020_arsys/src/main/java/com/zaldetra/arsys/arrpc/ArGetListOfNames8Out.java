/*
 * Holds a server reply of a control block, a list of text strings for the names and a status list,
 * and converts it to and from XDR. The stream order is control, names, status in both directions,
 * so xdrEncode and xdrDecode must stay aligned part for part. Objects made by the plain
 * constructors always have three non-null parts. A setter, however, may store null, and encoding
 * then fails at that field.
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
 * This is the returned class.
 */
public class ArGetListOfNames8Out extends ArRpcXdrOut implements XdrAble, Serializable
{



	public void setControl(ArControlStruct6 control)
	{
		this.control = control;
	}

	public ArControlStruct6 getControl()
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

	public ArControlStruct6 control;
	public ArTextStringList nameList;
	public ArStatusList6 status;

	public ArGetListOfNames8Out()
	{
		setControl(new ArControlStruct6());
		setNameList(new ArTextStringList());
		setStatus(new ArStatusList6());
	}

	public ArGetListOfNames8Out(ArControlStruct6 control, ArTextStringList nameList, ArStatusList6 status) 
	{
		// Missing arguments are replaced with fresh empty parts, so xdrEncode can call every field
		// directly.
		this.control = (control == null ? new ArControlStruct6() : control);
		this.nameList = (nameList == null ? new ArTextStringList() : nameList);
		this.status = (status == null ? new ArStatusList6() : status);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		throws OncRpcException, IOException
	{
		// The parts' encodings are simply concatenated, so this order fixes the format.
		control.xdrEncode(xdr);
		nameList.xdrEncode(xdr);
		status.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// Decoding creates new parts from the stream in encode order and discards the previous
		// objects.
		control = new ArControlStruct6(xdr);
		nameList = new ArTextStringList(xdr);
		status = new ArStatusList6(xdr);
	}

	public ArGetListOfNames8Out(XdrDecodingStream xdr) 
		throws OncRpcException, IOException
	{
		// Every field is set only by xdrDecode; a failure while reading propagates out.
		xdrDecode(xdr);
	}

	private static final long serialVersionUID = 3011685822498844087L;
}
