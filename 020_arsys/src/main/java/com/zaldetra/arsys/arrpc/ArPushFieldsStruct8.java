/*
 * Pairs an ArAssignFieldStruct8 with an ArAssignStruct8 and serializes them to XDR as field first,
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
public class ArPushFieldsStruct8 implements XdrAble, Serializable {

	private static final long serialVersionUID = -5486011754654805926L;

	public ArAssignFieldStruct8 field;
	public ArAssignStruct8 assign;

	public void setField(ArAssignFieldStruct8 field) {
		this.field = field;
	}

	public ArAssignFieldStruct8 getField() {
		return field;
	}

	public void setAssign(ArAssignStruct8 assign) {
		this.assign = assign;
	}

	public ArAssignStruct8 getAssign() {
		return assign;
	}

	/**
	 * Both members start as fresh default objects, so encoding a new instance does not meet a
	 * null.
	 */
	public ArPushFieldsStruct8() {
		setField(new ArAssignFieldStruct8());
		setAssign(new ArAssignStruct8());
	}

	public ArPushFieldsStruct8(ArAssignFieldStruct8 field, ArAssignStruct8 assign) {
		// Null arguments are replaced with defaults, the same as in the no-argument constructor.
		this.field = field == null ? new ArAssignFieldStruct8() : field;
		this.assign = assign == null ? new ArAssignStruct8() : assign;
	}

	public ArPushFieldsStruct8(XdrDecodingStream xdr)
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
		field = new ArAssignFieldStruct8(xdr);
		assign = new ArAssignStruct8(xdr);
	}

}
