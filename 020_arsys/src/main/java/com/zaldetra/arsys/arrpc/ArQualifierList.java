/*
 * Holds a counted array of ArQualifierStruct and converts it to and from an XDR stream. xdrEncode
 * writes the element count and then each qualifier in order. xdrDecode reads the count and
 * rebuilds the array by decoding that many qualifiers in sequence. The decoding constructor
 * delegates to xdrDecode, so the stream must be positioned at the count.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * API-internal bean for raw communication with ARS server
 */
public class ArQualifierList implements XdrAble, Serializable {

	private static final long serialVersionUID = -6891295527685147475L;

	public ArQualifierStruct[] value;

	public ArQualifierList() {
		// An empty array rather than null, so encoding a default instance writes a count of 0
		// only.
		this.value = new ArQualifierStruct[0];
	}

	public ArQualifierList(ArQualifierStruct[] value) {
		// The caller's array is kept without a copy, so later changes to it show up in what gets
		// encoded.
		this.value = value;
	}

	public ArQualifierStruct[] getValue() {
		return value;
	}

	public ArQualifierList(XdrDecodingStream xdr)
			throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			throws OncRpcException, IOException {
		int size = value.length;
		// The count goes first, and each element is encoded with no null check, so every slot must
		// be filled.
		xdr.xdrEncodeInt(size);
		for (int i = 0; i < size; i++) {
			value[i].xdrEncode(xdr);
		}
	}

	public void xdrDecode(XdrDecodingStream xdr)
			throws OncRpcException, IOException {
		int size = xdr.xdrDecodeInt();
		if (size < 0) {
			// A negative count is rejected before any element is read. For example, -1 throws
			// instead of giving an empty array.
			throw new OncRpcException("negative array length: " + size);
		}
		List<ArQualifierStruct> items = new ArrayList<ArQualifierStruct>();
		for (int i = 0; i < size; i++) {
			items.add(new ArQualifierStruct(xdr));
		}
		// value is assigned only after every element has decoded. If one fails, the exception
		// propagates and value keeps its earlier contents.
		value = items.toArray(new ArQualifierStruct[items.size()]);
	}

}
