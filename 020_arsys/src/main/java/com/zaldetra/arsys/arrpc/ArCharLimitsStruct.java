/*
 * Carries a character field's maximum length and pattern string, and writes and reads them as XDR:
 * first an int, then a string. pattern starts as an empty string from its initializer, so even the
 * no-argument constructor yields an encodable instance.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 *
<P> Field limits for character fields.

<P>maxLength - Maximum string length of the field.
     *
     * <P>pattern - Pattern of the field.
	 */
public class ArCharLimitsStruct 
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
	
	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}
	
	public String getPattern()
	{
		return this.pattern;
	}
	
	public ArCharLimitsStruct()
	{
	}
	
	/**
	 * A null pattern becomes an empty string, which XDR writes as a zero length with no data
	 * bytes.
	 */
	public ArCharLimitsStruct(int maxLength, String pattern)
	{
		this.maxLength = maxLength;

		//Ensure non-null inputs for member variables
		if (pattern == null ) {
			pattern = "";
		}
		this.pattern = pattern;
	}
	
	public ArCharLimitsStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}
	
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(maxLength);
		// An XDR string is a four-byte length, then its bytes, then padding to a multiple of four.
		// So a pattern "ab" takes eight bytes: four for the length, two for the data and two for
		// padding.
		xdr.xdrEncodeString(pattern);
	}
	
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		maxLength = xdr.xdrDecodeInt();
		pattern = xdr.xdrDecodeString();
	}
	
	public int maxLength;
	public String pattern = "";
	private static final long serialVersionUID = -8648125852423337573L;
}
