/*
 * Pairs an ArAssignFieldStruct4 with an ArAssignStruct4 and serializes them to XDR as field first,
 * then assign, with no tag or count between them. Decoding reads them back in the same order.
 * Changing the order in either method breaks agreement with the other.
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
public class ArPushFieldsStruct6 implements XdrAble, Serializable {

	private static final long serialVersionUID = -6741522675801582493L;

	public ArAssignFieldStruct4 field;
	public ArAssignStruct4 assign;

	public void setField(ArAssignFieldStruct4 field) {
		this.field = field;
	}

	public ArAssignFieldStruct4 getField() {
		return field;
	}

	public void setAssign(ArAssignStruct4 assign) {
		this.assign = assign;
	}

	public ArAssignStruct4 getAssign() {
		return assign;
	}

	/**
	 * Both members start as fresh default objects, so encoding a new instance does not meet a
	 * null.
	 */
	public ArPushFieldsStruct6() {
		setField(new ArAssignFieldStruct4());
		setAssign(new ArAssignStruct4());
	}

	public ArPushFieldsStruct6(ArAssignFieldStruct4 field, ArAssignStruct4 assign) {
		// Null arguments are replaced with defaults, the same as in the no-argument constructor.
		this.field = field == null ? new ArAssignFieldStruct4() : field;
		this.assign = assign == null ? new ArAssignStruct4() : assign;
	}

	public ArPushFieldsStruct6(XdrDecodingStream xdr)
			throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			throws OncRpcException, IOException {
		// This order must match xdrDecode: field, then assign.
		field.xdrEncode(xdr);
		assign.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
			throws OncRpcException, IOException {
		// Each member is replaced by a new object built from the stream. The previous objects are
		// discarded, not updated in place.
		field = new ArAssignFieldStruct4(xdr);
		assign = new ArAssignStruct4(xdr);
	}

}
