/*
 * Models a server reply holding a control block, a name list and a status list, with XDR encoding
 * and decoding. Parts are written in the order control, names, status, and xdrDecode reads them
 * back in that same order; the two methods have to mirror each other for a written stream to parse
 * back. Constructors supply empty parts wherever nothing is given, but the setters do no such
 * substitution.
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
public class ArGetListOfNames2Out extends ArRpcXdrOut implements XdrAble, Serializable
{
	public void setControl(ArControlStruct2 control)
	{
		this.control = control;
	}

	public ArControlStruct2 getControl()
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
	 * A null stored through a setter is not replaced and will cause a failure when xdrEncode
	 * reaches that field.
	 */
	public void setStatus(ArStatusList status)
	{
		this.status = status;
	}

	public ArStatusList getStatus()
	{
		return status;
	}

	public ArControlStruct2 control;
	public ArNameList nameList;
	public ArStatusList status;

	public ArGetListOfNames2Out()
	{
		setControl(new ArControlStruct2());
		setNameList(new ArNameList());
		setStatus(new ArStatusList());
	}

	public ArGetListOfNames2Out(ArControlStruct2 control, ArNameList nameList, ArStatusList status) 
	{
		// Each null argument is swapped for a new empty part, so the object is ready to encode.
		this.control = (control == null ? new ArControlStruct2() : control);
		this.nameList = (nameList == null ? new ArNameList() : nameList);
		this.status = (status == null ? new ArStatusList() : status);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		throws OncRpcException, IOException
	{
		// The three encodings are written back to back, so the order here fixes the wire layout.
		control.xdrEncode(xdr);
		nameList.xdrEncode(xdr);
		status.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// New parts replace the current ones instead of being filled in, and they are read in the
		// sequence xdrEncode writes.
		control = new ArControlStruct2(xdr);
		nameList = new ArNameList(xdr);
		status = new ArStatusList(xdr);
	}

	public ArGetListOfNames2Out(XdrDecodingStream xdr) 
		throws OncRpcException, IOException
	{
		// All three fields are assigned only through xdrDecode, and an exception there propagates
		// to the caller.
		xdrDecode(xdr);
	}

	private static final long serialVersionUID = 8492249189902698421L;
}
