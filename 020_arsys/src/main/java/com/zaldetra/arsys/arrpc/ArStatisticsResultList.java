/*
 * Holds an array of statistics results and transfers it over XDR as a count followed by each
 * result's encoding. Each result carries a list of group-by values and a single result value, so
 * the inner encodings vary in length and must be read strictly in sequence.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

@SuppressWarnings("unused")
public class ArStatisticsResultList implements XdrAble, java.io.Serializable {

	private static final long serialVersionUID = -7689415968489504067L;

	public ArStatisticsResultStruct[] value;

	public ArStatisticsResultList() {
		value = new ArStatisticsResultStruct[0];
	}

	/**
	 * The array is kept as given, and encoding needs it and each element to be non-null.
	 */
	public ArStatisticsResultList(ArStatisticsResultStruct[] value) {
		this.value = value;
	}

	public ArStatisticsResultStruct[] getValue() {
		return value;
	}

	public ArStatisticsResultList(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		xdrDecode(id);
	}

	public void xdrEncode(XdrEncodingStream od) throws OncRpcException, java.io.IOException {
		int $value_size_ = value.length;
		od.xdrEncodeInt($value_size_);
		for (int $value_idx_ = 0; $value_idx_ < $value_size_; $value_idx_++) {
			value[$value_idx_].xdrEncode(od);
		}
	}

	/**
	 * Entries are built straight from the stream one by one, so a count of zero or below yields an
	 * empty array.
	 */
	public void xdrDecode(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		int $value_size_ = id.xdrDecodeInt();
		java.util.List<ArStatisticsResultStruct> $value_list_ = new java.util.ArrayList<ArStatisticsResultStruct>();
		for (int $value_idx_ = 0; $value_idx_ < $value_size_; $value_idx_++) {
			$value_list_.add(new ArStatisticsResultStruct(id));
		}
		value = $value_list_.toArray(new ArStatisticsResultStruct[$value_list_.size()]);
	}
}
