/*
 * Holds a control struct, a value struct, a timestamp and a status list, and converts them to and
 * from XDR. Each getter and setter reads or replaces one field. The no-argument and four-argument
 * constructors leave every field non-null, and the stream constructor fills them by decoding.
 * xdrEncode writes control, localizedValue, timestamp and status in that order, and xdrDecode
 * reads them back in the same order, so both methods must change together or the encoded layout
 * stops matching.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetLocalizedValue12Out extends ArRpcXdrOut implements XdrAble, Serializable
{
	private static final long serialVersionUID = 6254711156540095093L;

	public ArControlStruct12 control;
	public ArValueStruct localizedValue;
	public ArTimestamp timestamp;
	public ArStatusList6 status;

	public void setControl(ArControlStruct12 control)
	{
		this.control = control;
	}

	public ArControlStruct12 getControl()
	{
		return control;
	}

	public void setLocalizedValue(ArValueStruct localizedValue)
	{
		this.localizedValue = localizedValue;
	}

	public ArValueStruct getLocalizedValue()
	{
		return localizedValue;
	}

	public void setTimestamp(ArTimestamp timestamp)
	{
		this.timestamp = timestamp;
	}

	public ArTimestamp getTimestamp()
	{
		return timestamp;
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
	 * Fills all four fields with fresh empty instances, so xdrEncode can run immediately on a
	 * newly built object.
	 */
	public ArGetLocalizedValue12Out()
	{
		setControl(new ArControlStruct12());
		setLocalizedValue(new ArValueStruct());
		setTimestamp(new ArTimestamp());
		setStatus(new ArStatusList6());
	}

	/**
	 * Each null argument is replaced by a fresh empty instance of its type. Non-null arguments are
	 * stored as given, not copied, so the caller keeps a shared reference to them.
	 */
	public ArGetLocalizedValue12Out(ArControlStruct12 control, ArValueStruct localizedValue,
			ArTimestamp timestamp, ArStatusList6 status)
	{
		this.control = control == null ? new ArControlStruct12() : control;
		this.localizedValue = localizedValue == null ? new ArValueStruct() : localizedValue;
		this.timestamp = timestamp == null ? new ArTimestamp() : timestamp;
		this.status = status == null ? new ArStatusList6() : status;
	}

	/**
	 * Leaves all field setup to xdrDecode. An OncRpcException or IOException from the stream
	 * propagates out, so no partly decoded object is returned.
	 */
	public ArGetLocalizedValue12Out(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		super();
		xdrDecode(xdr);
	}

	/**
	 * Dereferences all four fields, so any field cleared to null through a setter makes this
	 * throw, possibly after earlier fields were already written to the stream.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		control.xdrEncode(xdr);
		localizedValue.xdrEncode(xdr);
		timestamp.xdrEncode(xdr);
		status.xdrEncode(xdr);
	}

	/**
	 * Each field is replaced by a new instance built from the stream, so objects held before the
	 * call are not changed.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		control = new ArControlStruct12(xdr);
		localizedValue = new ArValueStruct(xdr);
		timestamp = new ArTimestamp(xdr);
		status = new ArStatusList6(xdr);
	}

}
