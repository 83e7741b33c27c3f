/*
 * Holds a character field's maximum length, menu style, QBE match operation, menu name and
 * pattern, and converts them to and from XDR for ONC RPC. The five fields go out and come back in
 * one fixed order: three ints, then charMenu through its own encoder, then the pattern string. For
 * that reason xdrEncode and xdrDecode must change together. charMenu is an ArNameType here, not an
 * ArNameType8, so its wire form is whatever that type's own XDR methods produce.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCharLimitsStruct2 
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
	
	/**
	 * pattern is already "" from its initializer, so only charMenu must be created to give an
	 * encodable default.
	 */
	public ArCharLimitsStruct2()
	{
		setCharMenu(new ArNameType());
	}
	
	/**
	 * A null charMenu or pattern is swapped for an empty ArNameType or "". The three ints are
	 * stored without checks.
	 */
	public ArCharLimitsStruct2(int maxLength, int menuStyle, int qbeMatchOperation, ArNameType charMenu, String pattern)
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
	}
	
	public ArCharLimitsStruct2(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}
	
	/**
	 * The three leading ints fill the first twelve bytes of the output, four each, before
	 * charMenu's encoding begins.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(maxLength);
		xdr.xdrEncodeInt(menuStyle);
		xdr.xdrEncodeInt(qbeMatchOperation);
		charMenu.xdrEncode(xdr);
		xdr.xdrEncodeString(pattern);
	}
	
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		maxLength = xdr.xdrDecodeInt();
		menuStyle = xdr.xdrDecodeInt();
		qbeMatchOperation = xdr.xdrDecodeInt();
		charMenu = new ArNameType(xdr);
		pattern = xdr.xdrDecodeString();
	}
	
	public int maxLength;
	public int menuStyle;
	public int qbeMatchOperation;
	public ArNameType charMenu;
	public String pattern = "";
	private static final long serialVersionUID = -5571166923567107999L;
}
