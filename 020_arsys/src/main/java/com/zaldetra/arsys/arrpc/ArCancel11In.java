/*
 * Wraps a single ArControlStruct11 as an RPC input derived from ArRpcXdrIn, and does its XDR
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

public class ArCancel11In extends ArRpcXdrIn 
implements XdrAble, Serializable
{
	public void setControl(ArControlStruct11 control)
	{
		this.control = control;
	}
	
	@Override
	public ArControlStruct11 getControl()
	{
		return this.control;
	}
	
	public ArCancel11In()
	{
		setControl(new ArControlStruct11());
	}
	
	public ArCancel11In(ArControlStruct11 control)
	{
		//Ensure non-null inputs for member variables
		if (control == null ) {
			control = new ArControlStruct11();
		}
		this.control = control;
	}
	
	public ArCancel11In(XdrDecodingStream xdr) throws OncRpcException, IOException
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
		control = new ArControlStruct11(xdr);
	}
	
	public ArControlStruct11 control;
	private static final long serialVersionUID = 6088362453820220769L;
}
