/*
 * Carries an array of statistics requests, each an operation code paired with a field or
 * arithmetic expression, over XDR as a count followed by each entry's encoding in order. Decoding
 * reads the count and then rebuilds that many entries, so sender and receiver must agree on the
 * entry layout.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

@SuppressWarnings("unused")
public class ArStatisticsList implements XdrAble, java.io.Serializable {

	private static final long serialVersionUID = -4908975649557772407L;

	public ArStatisticsStruct[] value;

	public ArStatisticsList() {
		value = new ArStatisticsStruct[0];
	}

	public ArStatisticsList(ArStatisticsStruct[] value) {
		this.value = value;
	}

	public ArStatisticsStruct[] getValue() {
		return value;
	}

	public ArStatisticsList(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		xdrDecode(id);
	}

	/**
	 * Each element must be non-null; an empty array still writes a count of zero.
	 */
	public void xdrEncode(XdrEncodingStream od) throws OncRpcException, java.io.IOException {
		int $value_size_ = value.length;
		od.xdrEncodeInt($value_size_);
		for (int $value_idx_ = 0; $value_idx_ < $value_size_; $value_idx_++) {
			value[$value_idx_].xdrEncode(od);
		}
	}

	/**
	 * A negative count leaves the array empty.
	 */
	public void xdrDecode(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		int $value_size_ = id.xdrDecodeInt();
		java.util.List<ArStatisticsStruct> $value_list_ = new java.util.ArrayList<ArStatisticsStruct>();
		for (int $value_idx_ = 0; $value_idx_ < $value_size_; $value_idx_++) {
			$value_list_.add(new ArStatisticsStruct(id));
		}
		value = $value_list_.toArray(new ArStatisticsStruct[$value_list_.size()]);
	}
}
