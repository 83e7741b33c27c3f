/*
 * Holds a character field's limits and serializes them as XDR. These are a maximum length, menu
 * style, QBE match operation, menu name, pattern, full-text options, length units and a CLOB
 * storage option. The encoder and decoder visit the eight fields in one fixed order: six are
 * single ints, pattern is a string, and charMenu delegates to its own XDR methods. Both the
 * no-argument and the field constructors give charMenu and pattern non-null values before any
 * encoding.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCharLimitsStruct14 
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
	
	public void setCharMenu(ArNameType8 charMenu)
	{
		this.charMenu = charMenu;
	}
	
	public ArNameType8 getCharMenu()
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
	
	public void setLengthUnits(int lengthUnits)
	{
		this.lengthUnits = lengthUnits;
	}
	
	public int getLengthUnits()
	{
		return this.lengthUnits;
	}
	
	public void setStorageOptionForCLOB(int storageOptionForCLOB)
	{
		this.storageOptionForCLOB = storageOptionForCLOB;
	}
	
	public int getStorageOptionForCLOB()
	{
		return this.storageOptionForCLOB;
	}
	
	/**
	 * Only charMenu needs creating here, because pattern already holds "" from its initializer and
	 * the ints default to zero.
	 */
	public ArCharLimitsStruct14()
	{
		setCharMenu(new ArNameType8());
	}
	
	/**
	 * charMenu and pattern are the only reference parameters, so only they are checked for null
	 * and given empty values. The six ints are stored as passed, with no range checks.
	 */
	public ArCharLimitsStruct14(int maxLength, int menuStyle, int qbeMatchOperation, ArNameType8 charMenu, String pattern, int fullTextOptions, int lengthUnits, int storageOptionForCLOB)
	{
		this.maxLength = maxLength;
		this.menuStyle = menuStyle;
		this.qbeMatchOperation = qbeMatchOperation;

		//Ensure non-null inputs for member variables
		if (charMenu == null ) {
			charMenu = new ArNameType8();
		}
		this.charMenu = charMenu;

		//Ensure non-null inputs for member variables
		if (pattern == null ) {
			pattern = "";
		}
		this.pattern = pattern;
		this.fullTextOptions = fullTextOptions;
		this.lengthUnits = lengthUnits;
		this.storageOptionForCLOB = storageOptionForCLOB;
	}
	
	public ArCharLimitsStruct14(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}
	
	/**
	 * The six ints take four bytes each, 24 bytes in all. charMenu comes fourth and pattern fifth,
	 * and xdrDecode must match this order exactly or every later field is misread.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(maxLength);
		xdr.xdrEncodeInt(menuStyle);
		xdr.xdrEncodeInt(qbeMatchOperation);
		charMenu.xdrEncode(xdr);
		xdr.xdrEncodeString(pattern);
		xdr.xdrEncodeInt(fullTextOptions);
		xdr.xdrEncodeInt(lengthUnits);
		xdr.xdrEncodeInt(storageOptionForCLOB);
	}
	
	/**
	 * Reads in encode order and builds a new charMenu from the stream. If decoding fails partway,
	 * the fields after the failure keep whatever values they held before the call.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		maxLength = xdr.xdrDecodeInt();
		menuStyle = xdr.xdrDecodeInt();
		qbeMatchOperation = xdr.xdrDecodeInt();
		charMenu = new ArNameType8(xdr);
		pattern = xdr.xdrDecodeString();
		fullTextOptions = xdr.xdrDecodeInt();
		lengthUnits = xdr.xdrDecodeInt();
		storageOptionForCLOB = xdr.xdrDecodeInt();
	}
	
	public int maxLength;
	public int menuStyle;
	public int qbeMatchOperation;
	public ArNameType8 charMenu;
	public String pattern = "";
	public int fullTextOptions;
	public int lengthUnits;
	public int storageOptionForCLOB;
	private static final long serialVersionUID = -3396748859438142881L;
}
