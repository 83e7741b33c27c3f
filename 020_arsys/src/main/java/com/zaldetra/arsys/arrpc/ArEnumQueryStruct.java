/*
 * Describes an enum query as a schema name, a fixed 65-byte server field, an optional qualifier
 * and two internal ids. On the wire the order is schema, server bytes, a presence flag with the
 * qualifier when present, the name field and then the number field. xdrDecode reads the fields
 * back in exactly that sequence.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEnumQueryStruct implements XdrAble, Serializable {
	private static final long serialVersionUID = 7090229697990156983L;

	/**
	 * @exclude
	 */

	public void setSchema( ArNameType8 schema_ ) {
		schema = schema_;
	}

	public ArNameType8 getSchema() {
		return schema;
	}

	/**
	 * @exclude
	 */

	public void setServer( byte[] server_ ) {
		server = server_;
	}

	/**
	 * Writes one byte in place, and an index outside the array, 0 to 64 for the default array,
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void setServer( int i, byte server_ ) {
		this.server[i] = server_;
	}

	public byte[] getServer() {
		return server;
	}

	/**
	 * Reads one byte, and an index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public byte getServer( int i ) {
		return server[i];
	}

	/**
	 * @exclude
	 */

	public void setQualifier( ArQualifierStruct8 qualifier_ ) {
		qualifier = qualifier_;
	}

	public ArQualifierStruct8 getQualifier() {
		return qualifier;
	}

	/**
	 * @exclude
	 */

	public void setNameField( ArInternalId nameField_ ) {
		nameField = nameField_;
	}

	public ArInternalId getNameField() {
		return nameField;
	}

	/**
	 * @exclude
	 */

	public void setNumberField( ArInternalId numberField_ ) {
		numberField = numberField_;
	}

	public ArInternalId getNumberField() {
		return numberField;
	}

	public ArNameType8 schema;
    public byte[] server; /* fixed-size opaque of 65 bytes on the wire */
    public ArQualifierStruct8 qualifier; /* optional on the wire */
	public ArInternalId nameField;
	public ArInternalId numberField;

	public ArEnumQueryStruct() {
		setSchema( new com.zaldetra.arsys.arrpc.ArNameType8() );
		// The default array is exactly 65 zero bytes, which matches the fixed length the encoder
		// writes.
		server = new byte[65];
		setQualifier( new com.zaldetra.arsys.arrpc.ArQualifierStruct8() );
		setNameField( new com.zaldetra.arsys.arrpc.ArInternalId() );
		setNumberField( new com.zaldetra.arsys.arrpc.ArInternalId() );
	}

	public ArEnumQueryStruct( ArNameType8 schema, byte[] server, ArQualifierStruct8 qualifier,
	                          ArInternalId nameField, ArInternalId numberField ) {
		this.schema = null == schema ? new com.zaldetra.arsys.arrpc.ArNameType8() : schema;
		// The server array is kept as passed with no default substituted, and encoding later
		// writes 65 bytes from it.
		this.server = server;
		// A null qualifier becomes an empty struct, so a constructed object always encodes the
		// presence flag as true. Only decoding can leave the qualifier null.
		this.qualifier = null == qualifier ? new com.zaldetra.arsys.arrpc.ArQualifierStruct8()
		                                  : qualifier;
		this.nameField = null == nameField ? new com.zaldetra.arsys.arrpc.ArInternalId() : nameField;
		this.numberField = null == numberField ? new com.zaldetra.arsys.arrpc.ArInternalId()
		                                      : numberField;
	}

	public ArEnumQueryStruct( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		xdrDecode( xdr );
	}

	public void xdrEncode( XdrEncodingStream xdr ) throws OncRpcException, IOException {
		schema.xdrEncode( xdr );
		// A fixed-length opaque carries no length prefix. Under XDR it is padded to a multiple of
		// four bytes, so the 65 bytes take 68 on the wire.
		xdr.xdrEncodeOpaque( server, 65 );
		// The boolean flag followed by the struct models an XDR optional value, and a null
		// qualifier writes false and nothing more.
		if ( null != qualifier ) {
			xdr.xdrEncodeBoolean( true );
			qualifier.xdrEncode( xdr );
        } else {
			xdr.xdrEncodeBoolean( false );
        }
        nameField.xdrEncode( xdr );
		numberField.xdrEncode( xdr );
	}

	public void xdrDecode( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		schema = new com.zaldetra.arsys.arrpc.ArNameType8( xdr );
		server = xdr.xdrDecodeOpaque( 65 );
		// A false flag sets qualifier to null, so code that reads getQualifier after a decode must
		// handle null.
		if ( xdr.xdrDecodeBoolean() ) {
			qualifier = new com.zaldetra.arsys.arrpc.ArQualifierStruct8( xdr );
        } else {
            qualifier = null;
        }
        nameField = new com.zaldetra.arsys.arrpc.ArInternalId( xdr );
		numberField = new com.zaldetra.arsys.arrpc.ArInternalId( xdr );
	}

}
// End of ArEnumQueryStruct.java
