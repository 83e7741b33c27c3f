package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 *<P>Field limits for character fields.
 */
public class ArCharLimitsStruct8 
implements XdrAble, Serializable
{
   /**
    *<P>Sets the character field maximum length.
    *
    *@param maxLength The maximum length.
    */
	public void setMaxLength(int maxLength)
	{
		this.maxLength = maxLength;
	}
	
   /**
    *<P>Gets the value of the character field's maximum length.
    *
    *@return The maximum length.
    */
	public int getMaxLength()
	{
		return this.maxLength;
	}
	
   /**
    *<P>Sets the character field's pattern.
    *
    *@param pattern  The pattern. 
    */
	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}
	
   /**
    *<P>Gets the character field's pattern.
    *
    *@return The value of the pattern.
    */
	public String getPattern()
	{
		return this.pattern;
	}
	
   /**
    *<P>Sets the character field's menu style.
    *
    *@param menuStyle The menu style.
    */
	public void setMenuStyle(int menuStyle)
	{
		this.menuStyle = menuStyle;
	}
	
   /**
    *<P>Gets the character field's menu style.
    *
    *@return  The menu style.
    */
	public int getMenuStyle()
	{
		return this.menuStyle;
	}
	
   /**
    *<P>Sets the field's Query By Example (QBE) match operation.
    *
    *@param qbeMatchOperation The QBE match operation.
    */
	public void setQbeMatchOperation(int qbeMatchOperation)
	{
		this.qbeMatchOperation = qbeMatchOperation;
	}
	
   /**
    *<P>Gets the field's Query By Example (QBE) match operation.
    *
    *@return  The QBE match operation.
    */
	public int getQbeMatchOperation()
	{
		return this.qbeMatchOperation;
	}
	
   /**
    *<P>Sets the field's character menu.
    *
    *@param charMenu The character menu.
    */
	public void setCharMenu(ArNameType8 charMenu)
	{
		this.charMenu = charMenu;
	}
	
   /**
    *<P>Gets the character field's menu.
    *
    *@return The value of the character menu.
    */
	public ArNameType8 getCharMenu()
	{
		return this.charMenu;
	}
	
   /**
    *<P>Sets the field's full text options.
    *
    *@param fullTextOptions The full text options.
    */
	public void setFullTextOptions(int fullTextOptions)
	{
		this.fullTextOptions = fullTextOptions;
	}
	
   /**
    *<P>Gets the field's full text options.
    *
    *@return  The full text options.
    */
	public int getFullTextOptions()
	{
		return this.fullTextOptions;
	}
	
	/**
	 * Only charMenu needs creating. maxLength, menuStyle, qbeMatchOperation and fullTextOptions
	 * default to 0, and pattern to "".
	 */
	public ArCharLimitsStruct8()
	{
		setCharMenu(new ArNameType8());
	}
	
	/**
	 * The parameter order (maxLength, menuStyle, qbeMatchOperation, charMenu, pattern,
	 * fullTextOptions) matches the wire order. A null charMenu becomes a new ArNameType8 and a
	 * null pattern becomes "". The setters above store null unchanged.
	 */
	public ArCharLimitsStruct8(int maxLength, int menuStyle, int qbeMatchOperation, ArNameType8 charMenu, String pattern, int fullTextOptions)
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
	}
	
	/**
	 * Before xdrDecode runs, the field initializer has set pattern to "", and decoding then
	 * overwrites it. charMenu is null until its read succeeds.
	 */
	public ArCharLimitsStruct8(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}
	
	/**
	 * Layout: three ints, charMenu, the pattern string, then fullTextOptions. ArCharLimitsStruct14
	 * appends two more ints to this same sequence. The accessor order above does not reflect it.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(maxLength);
		xdr.xdrEncodeInt(menuStyle);
		xdr.xdrEncodeInt(qbeMatchOperation);
		charMenu.xdrEncode(xdr);
		xdr.xdrEncodeString(pattern);
		xdr.xdrEncodeInt(fullTextOptions);
	}
	
	/**
	 * This mirrors xdrEncode item for item. Reordering either method shifts every later field.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		maxLength = xdr.xdrDecodeInt();
		menuStyle = xdr.xdrDecodeInt();
		qbeMatchOperation = xdr.xdrDecodeInt();
		charMenu = new ArNameType8(xdr);
		pattern = xdr.xdrDecodeString();
		fullTextOptions = xdr.xdrDecodeInt();
	}
	
	public int maxLength;
	public int menuStyle;
	public int qbeMatchOperation;
	public ArNameType8 charMenu;
	public String pattern = "";
	public int fullTextOptions;
	/**
	 * Changing this value breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = 8140501895918756499L;
}
