/*
 * Holds the same five character-field limits as ArCharLimitsStruct2 plus a trailing
 * fullTextOptions int, and writes and reads them as XDR. Encoding and decoding walk the six fields
 * in one order: three ints, charMenu through its own ArNameType methods, the pattern string, then
 * fullTextOptions. Because that last int follows the variable-length pattern, its position in the
 * stream depends on the pattern's length. Both the no-argument and field constructors leave
 * charMenu and pattern non-null.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCharLimitsStruct3 
implements XdrAble, Serializable
{
	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}
	
	public int getMaxLength()
	{
		return this.maxLength;
	}
	
	public void setMenuStyle(int menuStyle)
	{
		this.menuStyle = menuStyle;
	}
	
	public int getMenuStyle()
	{
		return this.menuStyle;
	}
	
	public void setQbeMatchOperation(int qbeMatchOperation)
	{
		this.qbeMatchOperation = qbeMatchOperation;
	}
	
	public int getQbeMatchOperation()
	{
		return this.qbeMatchOperation;
	}

	public void setCharMenu(ArNameType charMenu)
	{
		this.charMenu = charMenu;
	}
	
	public ArNameType getCharMenu()
	{
		return this.charMenu;
	}
	
	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}
	
	public String getPattern()
	{
		return this.pattern;
	}
	
	public void setFullTextOptions(int fullTextOptions)
	{
		this.fullTextOptions = fullTextOptions;
	}
	
	public int getFullTextOptions()
	{
		return this.fullTextOptions;
	}
	
	public ArCharLimitsStruct3()
	{
		setCharMenu(new ArNameType());
	}
	
	/**
	 * Only charMenu and pattern can be null, and each is replaced with an empty value. The four
	 * ints are stored as given.
	 */
	public ArCharLimitsStruct3(int maxLength, int menuStyle, int qbeMatchOperation, ArNameType charMenu, String pattern, int fullTextOptions)
	{
		this.maxLength = maxLength;
		this.menuStyle = menuStyle;
		this.qbeMatchOperation = qbeMatchOperation;

		//Ensure non-null inputs for member variables
		if (charMenu == null ) {
			charMenu = new ArNameType();
		}
		this.charMenu = charMenu;

		//Ensure non-null inputs for member variables
		if (pattern == null ) {
			pattern = "";
		}
		this.pattern = pattern;
		this.fullTextOptions = fullTextOptions;
	}
	
	public ArCharLimitsStruct3(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}
	
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(maxLength);
		xdr.xdrEncodeInt(menuStyle);
		xdr.xdrEncodeInt(qbeMatchOperation);
		charMenu.xdrEncode(xdr);
		xdr.xdrEncodeString(pattern);
		// With a pattern "ab", the pattern takes eight bytes. fullTextOptions therefore starts at
		// byte 20 plus charMenu's encoded size: 12 bytes of ints, then charMenu, then 8 bytes of
		// pattern.
		xdr.xdrEncodeInt(fullTextOptions);
	}
	
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		maxLength = xdr.xdrDecodeInt();
		menuStyle = xdr.xdrDecodeInt();
		qbeMatchOperation = xdr.xdrDecodeInt();
		charMenu = new ArNameType(xdr);
		pattern = xdr.xdrDecodeString();
		// Read last, matching its place in xdrEncode. A decoding failure earlier in the stream
		// leaves it at its previous value.
		fullTextOptions = xdr.xdrDecodeInt();
	}
	
	public int maxLength;
	public int menuStyle;
	public int qbeMatchOperation;
	public ArNameType charMenu;
	public String pattern = "";
	public int fullTextOptions;
	private static final long serialVersionUID = 1245003779743008718L;
}
