/*
 * Wraps a variable-length array of ints and carries it over XDR as one integer vector: a count
 * followed by that many ints.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

@SuppressWarnings("unused")
public class ArSignalList implements XdrAble, java.io.Serializable {

	private static final long serialVersionUID = 5073695002510393569L;

	public int[] value;

	public ArSignalList() {
		value = new int[0];
	}

	/**
	 * The array is stored as given, with no copy and no null check, and xdrEncode needs it to be
	 * non-null.
	 */
	public ArSignalList(int[] value) {
		this.value = value;
	}

	public int[] getValue() {
		return value;
	}

	public ArSignalList(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		xdrDecode(id);
	}

	public void xdrEncode(XdrEncodingStream od) throws OncRpcException, java.io.IOException {
		od.xdrEncodeIntVector(value);
	}

	public void xdrDecode(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		// An encoded vector with count 2 and values 4 and 9 is read back as the array {4, 9},
		// replacing the old array.
		value = id.xdrDecodeIntVector();
	}
}
