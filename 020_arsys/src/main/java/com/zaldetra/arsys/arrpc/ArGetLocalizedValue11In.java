/*
 * Carries a control struct, a request struct and an int mask, and converts them to and from XDR.
 * Each getter and setter touches one field. The no-argument and three-argument constructors keep
 * both struct fields non-null, and the stream constructor fills all three fields by decoding.
 * xdrEncode writes control, then localizedRequest, then mask, and xdrDecode reads them in that
 * same order, so a change to one method needs the matching change in the other.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetLocalizedValue11In extends ArRpcXdrIn implements XdrAble, Serializable
{
	private static final long serialVersionUID = -7678505515986109409L;

	public ArControlStruct11 control;
	public ArLocalizedRequestStruct localizedRequest;
	public int mask;

	public void setControl(ArControlStruct11 control)
	{
		this.control = control;
	}

	public ArControlStruct11 getControl()
	{
		return control;
	}

	public void setLocalizedRequest(ArLocalizedRequestStruct localizedRequest)
	{
		this.localizedRequest = localizedRequest;
	}

	public ArLocalizedRequestStruct getLocalizedRequest()
	{
		return localizedRequest;
	}

	public void setMask(int mask)
	{
		this.mask = mask;
	}

	public int getMask()
	{
		return mask;
	}

	/**
	 * mask is not set here and keeps Java's default of 0.
	 */
	public ArGetLocalizedValue11In()
	{
		setControl(new ArControlStruct11());
		setLocalizedRequest(new ArLocalizedRequestStruct());
	}

	/**
	 * A null control or localizedRequest is replaced by a fresh empty instance. mask is stored
	 * unchecked, so every int bit pattern is accepted.
	 */
	public ArGetLocalizedValue11In(ArControlStruct11 control, ArLocalizedRequestStruct localizedRequest, int mask)
	{
		this.control = control == null ? new ArControlStruct11() : control;
		this.localizedRequest = localizedRequest == null ? new ArLocalizedRequestStruct()
				: localizedRequest;
		this.mask = mask;
	}

	/**
	 * Leaves field setup to xdrDecode. A stream failure propagates as an exception, so no partly
	 * built object is returned.
	 */
	public ArGetLocalizedValue11In(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		super();
		xdrDecode(xdr);
	}

	/**
	 * Both struct fields are dereferenced, so each must be non-null when this runs.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		control.xdrEncode(xdr);
		localizedRequest.xdrEncode(xdr);
		// mask goes last as one four-byte XDR int after the encoded request.
		xdr.xdrEncodeInt(mask);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		control = new ArControlStruct11(xdr);
		localizedRequest = new ArLocalizedRequestStruct(xdr);
		// Read last, matching its position in xdrEncode, so it consumes exactly the four bytes
		// written there.
		mask = xdr.xdrDecodeInt();
	}

}
