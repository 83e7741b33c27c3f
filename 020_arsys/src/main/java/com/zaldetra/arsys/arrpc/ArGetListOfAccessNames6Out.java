/*
 * Wraps a server reply of a control block, a plain name list and a status list, and serializes it
 * with XDR. Encoding and decoding walk the parts in the same fixed order: control, names, status.
 * A reader of the stream depends on that order, so a part added or moved in one method has to be
 * added or moved in the other. The constructors guarantee non-null parts, while the setters do
 * not.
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
 * This class is returned from the server.
 */
public class ArGetListOfAccessNames6Out extends ArRpcXdrOut implements XdrAble, Serializable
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

	public ArGetListOfAccessNames6Out()
	{
		setControl(new ArControlStruct6());
		setNameList(new ArNameList());
		setStatus(new ArStatusList6());
	}

	public ArGetListOfAccessNames6Out(ArControlStruct6 control, ArNameList nameList, ArStatusList6 status) 
	{
		// Any null argument is swapped for an empty part of the matching type. This keeps the
		// invariant that every field is non-null before xdrEncode runs.
		this.control = (control == null ? new ArControlStruct6() : control);
		this.nameList = (nameList == null ? new ArNameList() : nameList);
		this.status = (status == null ? new ArStatusList6() : status);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		throws OncRpcException, IOException
	{
		// No null checks are made here; each part writes its own encoding directly after the
		// previous one, so the byte layout is the concatenation of the three parts.
		control.xdrEncode(xdr);
		nameList.xdrEncode(xdr);
		status.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		// Each part constructor consumes its bytes from the stream, so the call order must mirror
		// xdrEncode exactly.
		control = new ArControlStruct6(xdr);
		nameList = new ArNameList(xdr);
		status = new ArStatusList6(xdr);
	}

	public ArGetListOfAccessNames6Out(XdrDecodingStream xdr) 
		throws OncRpcException, IOException
	{
		// The fields are filled only here; a decoding failure propagates out of this constructor.
		xdrDecode(xdr);
	}

	private static final long serialVersionUID = 4481221376745688844L;
}
