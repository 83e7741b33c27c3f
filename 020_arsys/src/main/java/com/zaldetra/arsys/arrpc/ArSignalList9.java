/*
 * Holds an array of signal entries and moves it over XDR as a count followed by each entry's own
 * encoding in array order. Decoding reads the count first and then builds that many entries from
 * the stream, one after another.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

@SuppressWarnings("unused")
public class ArSignalList9 implements XdrAble, java.io.Serializable {

	private static final long serialVersionUID = 8238367394444467065L;

	public ArSignalStruct9[] value;

	public ArSignalList9() {
		value = new ArSignalStruct9[0];
	}

	public ArSignalList9(ArSignalStruct9[] value) {
		this.value = value;
	}

	public ArSignalStruct9[] getValue() {
		return value;
	}

	public ArSignalList9(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		xdrDecode(id);
	}

	/**
	 * Every element must be non-null, since each one encodes itself; for two entries the stream
	 * gets the int 2 and then both entries back to back.
	 */
	public void xdrEncode(XdrEncodingStream od) throws OncRpcException, java.io.IOException {
		int $value_size_ = value.length;
		od.xdrEncodeInt($value_size_);
		for (int $value_idx_ = 0; $value_idx_ < $value_size_; $value_idx_++) {
			value[$value_idx_].xdrEncode(od);
		}
	}

	public void xdrDecode(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		// A zero or negative count means the loop never runs, and the result is an empty array.
		int $value_size_ = id.xdrDecodeInt();
		java.util.List<ArSignalStruct9> $value_list_ = new java.util.ArrayList<ArSignalStruct9>();
		for (int $value_idx_ = 0; $value_idx_ < $value_size_; $value_idx_++) {
			$value_list_.add(new ArSignalStruct9(id));
		}
		value = $value_list_.toArray(new ArSignalStruct9[$value_list_.size()]);
	}
}
