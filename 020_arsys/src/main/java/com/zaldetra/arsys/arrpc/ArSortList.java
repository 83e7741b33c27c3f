/*
 * Holds an array of sort entries, each pairing a field id with an order, and carries it over XDR
 * as an element count followed by every entry's encoding in order. The decode side mirrors this,
 * so a list of three entries is read back as three entries in the same positions.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

@SuppressWarnings("unused")
public class ArSortList implements XdrAble, java.io.Serializable {

	private static final long serialVersionUID = -2808756819461498613L;

	public ArSortStruct[] value;

	public ArSortList() {
		value = new ArSortStruct[0];
	}

	/**
	 * Stores the given array as is, and encoding later needs both the array and every element to
	 * be non-null.
	 */
	public ArSortList(ArSortStruct[] value) {
		this.value = value;
	}

	public ArSortStruct[] getValue() {
		return value;
	}

	public ArSortList(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		xdrDecode(id);
	}

	public void xdrEncode(XdrEncodingStream od) throws OncRpcException, java.io.IOException {
		int $value_size_ = value.length;
		od.xdrEncodeInt($value_size_);
		for (int $value_idx_ = 0; $value_idx_ < $value_size_; $value_idx_++) {
			value[$value_idx_].xdrEncode(od);
		}
	}

	public void xdrDecode(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		int $value_size_ = id.xdrDecodeInt();
		java.util.List<ArSortStruct> $value_list_ = new java.util.ArrayList<ArSortStruct>();
		for (int $value_idx_ = 0; $value_idx_ < $value_size_; $value_idx_++) {
			$value_list_.add(new ArSortStruct(id));
		}
		value = $value_list_.toArray(new ArSortStruct[$value_list_.size()]);
	}
}
