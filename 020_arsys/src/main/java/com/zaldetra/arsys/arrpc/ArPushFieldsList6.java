/*
 * Holds a counted array of ArPushFieldsStruct6 and converts it to and from an XDR stream.
 * xdrEncode writes the element count and then each element in order. xdrDecode reads the count and
 * rebuilds the array by decoding that many elements one after another. The decoding constructor
 * only delegates to xdrDecode, so the stream must be positioned at the count.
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
public class ArPushFieldsList6 implements XdrAble, Serializable {

	private static final long serialVersionUID = 2680544992726542149L;

	public ArPushFieldsStruct6[] value;

	public ArPushFieldsList6() {
		// An empty array rather than null, so encoding a default instance writes a count of 0 and
		// nothing else.
		this.value = new ArPushFieldsStruct6[0];
	}

	public ArPushFieldsList6(ArPushFieldsStruct6[] value) {
		// The caller's array is kept as is, without a copy, so later changes to it show up in what
		// gets encoded.
		this.value = value;
	}

	public ArPushFieldsStruct6[] getValue() {
		return value;
	}

	public ArPushFieldsList6(XdrDecodingStream xdr)
			throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			throws OncRpcException, IOException {
		int size = value.length;
		// The count goes first so the reader knows how many elements follow. Each element is
		// encoded with no null check, so every slot must be filled.
		xdr.xdrEncodeInt(size);
		for (int i = 0; i < size; i++) {
			value[i].xdrEncode(xdr);
		}
	}

	public void xdrDecode(XdrDecodingStream xdr)
			throws OncRpcException, IOException {
		int size = xdr.xdrDecodeInt();
		// A negative count is rejected before any element is read. For example, -1 throws instead
		// of giving an empty array.
		if (size < 0) {
			throw new OncRpcException("negative array length: " + size);
		}
		List<ArPushFieldsStruct6> items = new ArrayList<ArPushFieldsStruct6>();
		for (int i = 0; i < size; i++) {
			items.add(new ArPushFieldsStruct6(xdr));
		}
		// value is assigned only after every element has decoded. If one element fails, the
		// exception propagates and value keeps its earlier contents.
		value = items.toArray(new ArPushFieldsStruct6[items.size()]);
	}

}
