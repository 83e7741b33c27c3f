/*
 * Pairs an integer field type with a schema name and carries the pair over ONC RPC as XDR, the int
 * first and the schema second. The no-argument and field constructors both leave schema non-null
 * so that it can be encoded.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCharMenuDDFieldStruct 
implements XdrAble, Serializable
{
	public void setFieldType(int fieldType)
	{
		this.fieldType = fieldType;
	}
	
	public int getFieldType()
	{
		return this.fieldType;
	}
	
	public void setSchema(ArNameType8 schema)
	{
		this.schema = schema;
	}
	
	public ArNameType8 getSchema()
	{
		return this.schema;
	}
	
	public ArCharMenuDDFieldStruct()
	{
		setSchema(new ArNameType8());
	}
	
	/**
	 * A null schema becomes an empty ArNameType8. fieldType is stored as passed, with no range
	 * check.
	 */
	public ArCharMenuDDFieldStruct(int fieldType, ArNameType8 schema)
	{
		this.fieldType = fieldType;

		//Ensure non-null inputs for member variables
		if (schema == null ) {
			schema = new ArNameType8();
		}
		this.schema = schema;
	}
	
	public ArCharMenuDDFieldStruct(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		xdrDecode(xdr);
	}
	
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException
	{
		xdr.xdrEncodeInt(fieldType);
		schema.xdrEncode(xdr);
	}
	
	/**
	 * Reads fieldType's four bytes, then builds a new schema from the rest of the stream,
	 * mirroring the order in xdrEncode.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException
	{
		fieldType = xdr.xdrDecodeInt();
		schema = new ArNameType8(xdr);
	}
	
	public int fieldType;
	public ArNameType8 schema;
	private static final long serialVersionUID = 7647148690317964824L;
}
