/*
 * Wraps a single ArControlStruct12 as an RPC input derived from ArRpcXdrIn, and does its XDR
 * encoding and decoding by delegating wholly to that control struct. Its no-argument and field
 * constructors never leave control null. The @Override on getControl shows that a supertype
 * declares this accessor, so callers can reach control through the base type.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCancel12In extends ArRpcXdrIn 
implements XdrAble, Serializable
{
	public void setControl(ArControlStruct12 control)
	{
		this.control = control;
	}
	
	@Override
	public ArControlStruct12 getControl()
	{
		return this.control;
	}
	
	public ArCancel12In()
	{
		setControl(new ArControlStruct12());
	}
	
	public ArCancel12In(ArControlStruct12 control)
	{
		//Ensure non-null inputs for member variables
		if (control == null ) {
			control = new ArControlStruct12();
		}
		this.control = control;
	}
	
	public ArCancel12In(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}
	
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		control.xdrEncode(xdr);
	}
	
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		// Replaces control with a new struct read from the stream rather than filling the old one.
		control = new ArControlStruct12(xdr);
	}
	
	public ArControlStruct12 control;
	private static final long serialVersionUID = 2396154550274647212L;
}
