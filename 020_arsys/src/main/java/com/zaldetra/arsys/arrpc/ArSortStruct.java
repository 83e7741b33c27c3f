/*
 * Pairs a field id with an integer sort order and moves them over XDR, writing the field id's own
 * encoding first and the order second. Decoding must read them in that same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

@SuppressWarnings("unused")
public class ArSortStruct implements XdrAble, java.io.Serializable {

	private static final long serialVersionUID = 6349126730798064683L;

	public ArInternalId fieldId;
	public int sortOrder;

	public void setFieldId(ArInternalId fieldId) {
		this.fieldId = fieldId;
	}

	public ArInternalId getFieldId() {
		return fieldId;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * Only the field id needs a default object; sortOrder keeps the int default of zero.
	 */
	public ArSortStruct() {
		setFieldId(new ArInternalId());
	}

	/**
	 * A null field id is swapped for a fresh one so that xdrEncode can call into it.
	 */
	public ArSortStruct(ArInternalId fieldId, int sortOrder) {
		fieldId = (fieldId != null) ? fieldId : new ArInternalId();
		this.fieldId = fieldId;
		this.sortOrder = sortOrder;
	}

	public ArSortStruct(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		xdrDecode(id);
	}

	public void xdrEncode(XdrEncodingStream od) throws OncRpcException, java.io.IOException {
		fieldId.xdrEncode(od);
		od.xdrEncodeInt(sortOrder);
	}

	public void xdrDecode(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		// Decoding builds a new field id from the stream and replaces the old reference.
		fieldId = new ArInternalId(id);
		sortOrder = id.xdrDecodeInt();
	}
}
