/*
 * Carries a server reply of a control block, a text-string name list and a status list through
 * XDR. The fields are written control, names, status, and xdrDecode reads them back in that same
 * sequence, so changing the order, or the type of a part, in only one method breaks
 * round-tripping. The constructors leave every part non-null. The setters accept null, which makes
 * a later xdrEncode fail.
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
 * This class holds a list of names returned from the server.
 */
public class ArGetListOfNames12Out extends ArRpcXdrOut implements XdrAble, Serializable
{



	public void setControl(ArControlStruct12 control)
	{
		this.control = control;
	}

	public ArControlStruct12 getControl()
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

	public ArControlStruct12 control;
	public ArTextStringList nameList;
	public ArStatusList6 status;

	public ArGetListOfNames12Out()
	{
		setControl(new ArControlStruct12());
		setNameList(new ArTextStringList());
		setStatus(new ArStatusList6());
	}

	public ArGetListOfNames12Out(ArControlStruct12 control, ArTextStringList nameList, ArStatusList6 status) 
	{
		// A null argument becomes a new empty part, which keeps xdrEncode free of null checks.
		this.control = (control == null ? new ArControlStruct12() : control);
		this.nameList = (nameList == null ? new ArTextStringList() : nameList);
		this.status = (status == null ? new ArStatusList6() : status);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		throws OncRpcException, IOException
	{
		// Each part appends its own encoding to the stream in turn, so the resulting byte layout
		// depends on this order.
		control.xdrEncode(xdr);
		nameList.xdrEncode(xdr);
		status.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// Decoding replaces the parts with new objects built from the stream, in the same order
		// that encoding writes them.
		control = new ArControlStruct12(xdr);
		nameList = new ArTextStringList(xdr);
		status = new ArStatusList6(xdr);
	}

	public ArGetListOfNames12Out(XdrDecodingStream xdr) 
		throws OncRpcException, IOException
	{
		// Because the fields have no initializers, xdrDecode is the only thing that sets them
		// here, and any failure escapes the constructor.
		xdrDecode(xdr);
	}

	private static final long serialVersionUID = 8038601433045529663L;
}
