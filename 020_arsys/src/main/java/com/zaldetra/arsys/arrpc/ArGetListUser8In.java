/*
 * Carries a control struct, an int user list type and a changed-since timestamp, and converts them
 * to and from XDR. Each getter and setter touches one field. The constructors keep the two object
 * fields non-null unless a setter later clears them. xdrDecode mirrors the encode order (control,
 * then userListType, then changedSince) exactly, with the int sitting between the two structs, so
 * reordering either method alone breaks the wire layout.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArGetListUser8In extends ArRpcXdrIn implements XdrAble, Serializable
{
	private static final long serialVersionUID = 168825163596053286L;

	public ArControlStruct6 control;
	public int userListType;
	public ArTimestamp changedSince;

	public void setControl(ArControlStruct6 control)
	{
		this.control = control;
	}

	public ArControlStruct6 getControl()
	{
		return control;
	}

	public void setUserListType(int userListType)
	{
		this.userListType = userListType;
	}

	public int getUserListType()
	{
		return userListType;
	}

	public void setChangedSince(ArTimestamp changedSince)
	{
		this.changedSince = changedSince;
	}

	public ArTimestamp getChangedSince()
	{
		return changedSince;
	}

	/**
	 * userListType is not set here and keeps Java's default of 0.
	 */
	public ArGetListUser8In()
	{
		setControl(new ArControlStruct6());
		setChangedSince(new ArTimestamp());
	}

	/**
	 * A null control or changedSince is swapped for a fresh empty instance. userListType is stored
	 * unchecked, so any int, including negative values, is accepted.
	 */
	public ArGetListUser8In(ArControlStruct6 control, int userListType, ArTimestamp changedSince)
	{
		this.control = control == null ? new ArControlStruct6() : control;
		this.userListType = userListType;
		this.changedSince = changedSince == null ? new ArTimestamp() : changedSince;
	}

	public ArGetListUser8In(XdrDecodingStream xdr) throws OncRpcException, IOException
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
		// Written as a single four-byte XDR int, placed between the encoded control and the
		// encoded timestamp.
		xdr.xdrEncodeInt(userListType);
		changedSince.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		control = new ArControlStruct6(xdr);
		// Must be read at this exact point so the stream position lines up with where xdrEncode
		// wrote the int.
		userListType = xdr.xdrDecodeInt();
		changedSince = new ArTimestamp(xdr);
	}

}
