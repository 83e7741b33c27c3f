/*
 * Pairs an integer operation code with a field or arithmetic expression and encodes them to XDR as
 * the int followed by the expression's own encoding. Decoding reads the int first and then builds
 * the expression from the rest of the stream.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

@SuppressWarnings("unused")
public class ArStatisticsStruct implements XdrAble, java.io.Serializable {

	private static final long serialVersionUID = -4752982650915057427L;

	public int operation;
	public ArFieldValueOrArithStruct field;

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public int getOperation() {
		return operation;
	}

	public void setField(ArFieldValueOrArithStruct field) {
		this.field = field;
	}

	public ArFieldValueOrArithStruct getField() {
		return field;
	}

	/**
	 * Only the expression gets a default object; operation stays zero.
	 */
	public ArStatisticsStruct() {
		setField(new ArFieldValueOrArithStruct());
	}

	/**
	 * A null expression becomes a fresh default so that xdrEncode can call into it.
	 */
	public ArStatisticsStruct(int operation, ArFieldValueOrArithStruct field) {
		this.operation = operation;
		field = (field != null) ? field : new ArFieldValueOrArithStruct();
		this.field = field;
	}

	public ArStatisticsStruct(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		xdrDecode(id);
	}

	public void xdrEncode(XdrEncodingStream od) throws OncRpcException, java.io.IOException {
		od.xdrEncodeInt(operation);
		field.xdrEncode(od);
	}

	public void xdrDecode(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		operation = id.xdrDecodeInt();
		// The expression is rebuilt from the stream, not filled in place.
		field = new ArFieldValueOrArithStruct(id);
	}
}
