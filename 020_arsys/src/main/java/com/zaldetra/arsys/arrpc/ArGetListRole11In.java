/*
 * Carries a request for a list of roles, made of a control block, an application name, a user name
 * and a password string, and serializes it with XDR. xdrEncode writes the four values in that
 * order, and xdrDecode reads them back in the same order. The three structured parts get empty
 * defaults when none is given. The password gets its default only from its field initializer.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * This class is the request for a list of roles sent to the server.
 */
public class ArGetListRole11In extends ArRpcXdrIn implements XdrAble, Serializable
{
	public void setControl(ArControlStruct11 control)
	{
		this.control = control;
	}

	public ArControlStruct11 getControl()
	{
		return control;
	}

	public void setApplicationName(ArNameType8 applicationName)
	{
		this.applicationName = applicationName;
	}

	public ArNameType8 getApplicationName()
	{
		return applicationName;
	}

	public void setUserName(ArNameType userName)
	{
		this.userName = userName;
	}

	public ArNameType getUserName()
	{
		return userName;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getPassword()
	{
		return password;
	}

	public ArControlStruct11 control;
	public ArNameType8 applicationName;
	public ArNameType userName;
	/**
	 * Only the no-argument constructor keeps this initializer value; the four-argument constructor
	 * overwrites it and the decoding constructor replaces it with the decoded string.
	 */
	public String password = "";

	public ArGetListRole11In()
	{
		setControl(new ArControlStruct11());
		setApplicationName(new ArNameType8());
		setUserName(new ArNameType());
	}

	public ArGetListRole11In(ArControlStruct11 control, ArNameType8 applicationName, ArNameType userName, String password) 
	{
		this.control = (control == null ? new ArControlStruct11() : control);
		this.applicationName = (applicationName == null ? new ArNameType8() : applicationName);
		this.userName = (userName == null ? new ArNameType() : userName);
		// Unlike the three structured parts, the password is not defaulted when null; it is stored
		// exactly as passed.
		this.password = password;
	}

	public void xdrEncode(XdrEncodingStream xdr)
		throws OncRpcException, IOException
	{
		control.xdrEncode(xdr);
		applicationName.xdrEncode(xdr);
		userName.xdrEncode(xdr);
		// The password is written as a plain XDR string straight onto the stream after the three
		// structured parts, rather than through a part object.
		xdr.xdrEncodeString(this.password);
	}

	public void xdrDecode(XdrDecodingStream xdr)
		throws OncRpcException, IOException
	{
		control = new ArControlStruct11(xdr);
		applicationName = new ArNameType8(xdr);
		userName = new ArNameType(xdr);
		// The string is read last, matching its position in xdrEncode; changing either side alone
		// would misalign the stream.
		password = xdr.xdrDecodeString();
	}

	public ArGetListRole11In(XdrDecodingStream xdr) 
		throws OncRpcException, IOException
	{
		// Every field, including the password, is set from the stream by xdrDecode; a read error
		// escapes this constructor.
		xdrDecode(xdr);
	}

	private static final long serialVersionUID = 1184926146417539759L;

}
