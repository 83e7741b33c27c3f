/*
 * Represents a server reply consisting of a control block, a name list and a status list, and
 * moves it through XDR. xdrEncode emits the parts as control, names, status, and xdrDecode
 * consumes them in that identical order, so the two must change together. Both non-decoding
 * constructors leave every field non-null; the setters store their argument unchanged, even null.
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
 * This class is returned from the server as a result of an RPC call.
 */
public class ArGetListOfNames6Out extends ArRpcXdrOut implements XdrAble, Serializable
{
	public void setControl(ArControlStruct6 control)
	{
		this.control = control;
	}

	public ArControlStruct6 getControl()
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

	public void setStatus(ArStatusList6 status)
	{
		this.status = status;
	}

	public ArStatusList6 getStatus()
	{
		return status;
	}

	public ArControlStruct6 control;
	public ArNameList nameList;
	public ArStatusList6 status;

	public ArGetListOfNames6Out()
	{
		setControl(new ArControlStruct6());
		setNameList(new ArNameList());
		setStatus(new ArStatusList6());
	}

	public ArGetListOfNames6Out(ArControlStruct6 control, ArNameList nameList, ArStatusList6 status) 
	{
		// Nulls are replaced with empty parts of the declared types, which keeps every instance
		// encodable.
		this.control = (control == null ? new ArControlStruct6() : control);
		this.nameList = (nameList == null ? new ArNameList() : nameList);
		this.status = (status == null ? new ArStatusList6() : status);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		throws OncRpcException, IOException
	{
		// Each part is written with no marker between parts, so the order of these calls defines
		// the byte layout.
		control.xdrEncode(xdr);
		nameList.xdrEncode(xdr);
		status.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// The part constructors each read their own bytes, so the call order must match xdrEncode;
		// earlier getter results are not updated.
		control = new ArControlStruct6(xdr);
		nameList = new ArNameList(xdr);
		status = new ArStatusList6(xdr);
	}

	public ArGetListOfNames6Out(XdrDecodingStream xdr) 
		throws OncRpcException, IOException
	{
		// The fields start unset and are filled only by xdrDecode; a read error leaves this
		// constructor.
		xdrDecode(xdr);
	}

	private static final long serialVersionUID = -8914532924506413947L;
}
