/*
 * Groups a schema name, a fixed 65-byte server buffer, an optional qualifier, a value field id and
 * a multi-match code, and serializes them to XDR in exactly that order. It mirrors
 * ArQueryValueStruct but uses ArNameType8 and ArQualifierStruct8. xdrDecode reads the same
 * sequence, so the two methods must change together. Only the qualifier is optional, behind a
 * presence flag.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * API-internal bean for raw communication with ARS server
 */
public class ArQueryValueStruct8 implements XdrAble, Serializable {

	private static final long serialVersionUID = -5779277359590806181L;

	public ArNameType8 schema;
	// fixed-size buffer of 65 bytes, sent as opaque data
	public byte[] server;

	public ArQualifierStruct8 qualifier;
	public ArInternalId valueField;
	public int multiMatchCode;

	public void setSchema(ArNameType8 schema) {
		this.schema = schema;
	}

	public ArNameType8 getSchema() {
		return schema;
	}

	public void setServer(byte[] server) {
		this.server = server;
	}

	/**
	 * Writes one byte in place. The index must lie within the buffer, which is 0 to 64 after the
	 * no-argument constructor or after decoding.
	 */
	public void setServer(int arrayIndex, byte server) {
		this.server[arrayIndex] = server;
	}

	public byte[] getServer() {
		return server;
	}

	public byte getServer(int arrayIndex) {
		return server[arrayIndex];
	}

	public void setQualifier(ArQualifierStruct8 qualifier) {
		this.qualifier = qualifier;
	}

	public ArQualifierStruct8 getQualifier() {
		return qualifier;
	}

	public void setValueField(ArInternalId valueField) {
		this.valueField = valueField;
	}

	public ArInternalId getValueField() {
		return valueField;
	}

	public void setMultiMatchCode(int multiMatchCode) {
		this.multiMatchCode = multiMatchCode;
	}

	public int getMultiMatchCode() {
		return multiMatchCode;
	}

	/**
	 * The default buffer is 65 zero bytes, the length xdrEncode writes. multiMatchCode stays 0.
	 */
	public ArQueryValueStruct8() {
		setSchema(new ArNameType8());
		this.server = new byte[65];
		setQualifier(new ArQualifierStruct8());
		setValueField(new ArInternalId());
	}

	public ArQueryValueStruct8(ArNameType8 schema, byte[] server, ArQualifierStruct8 qualifier, ArInternalId valueField, int multiMatchCode) {
		this.schema = schema == null ? new ArNameType8() : schema;
		// Unlike the other arguments, server gets no default. It is stored as passed, and
		// xdrEncode later hands it over with a fixed length of 65.
		this.server = server;
		this.qualifier = qualifier == null ? new ArQualifierStruct8() : qualifier;
		this.valueField = valueField == null ? new ArInternalId() : valueField;
		this.multiMatchCode = multiMatchCode;
	}

	public ArQueryValueStruct8(XdrDecodingStream xdr)
			throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			throws OncRpcException, IOException {
		schema.xdrEncode(xdr);
		// Fixed-length opaque data has no length prefix, so both sides rely on the size of 65. XDR
		// pads to a multiple of 4, so 65 bytes plus 3 padding bytes take 68 bytes on the stream.
		xdr.xdrEncodeOpaque(server, 65);
		// A default instance has a non-null qualifier, so it sends true followed by that
		// qualifier's tag 0.
		if (null != qualifier) {
			xdr.xdrEncodeBoolean(true);
			qualifier.xdrEncode(xdr);
		} else {
			xdr.xdrEncodeBoolean(false);
		}
		valueField.xdrEncode(xdr);
		xdr.xdrEncodeInt(multiMatchCode);
	}

	public void xdrDecode(XdrDecodingStream xdr)
			throws OncRpcException, IOException {
		schema = new ArNameType8(xdr);
		// Reads exactly 65 bytes into a new array rather than filling the existing one.
		server = xdr.xdrDecodeOpaque(65);
		// A false flag leaves qualifier null, so a decoded instance can hold a null qualifier even
		// though both constructors supply a default.
		qualifier = xdr.xdrDecodeBoolean() ? new ArQualifierStruct8(xdr) : null;
		valueField = new ArInternalId(xdr);
		multiMatchCode = xdr.xdrDecodeInt();
	}

}
