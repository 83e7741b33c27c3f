/*
 * Nests sort lists one level deeper: an array of ArSortList values sent over XDR as an outer count
 * followed by each inner list, which in turn writes its own count and entries. For two inner lists
 * of one and three entries, the stream carries 2, then 1 and one entry, then 3 and three entries.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

@SuppressWarnings("unused")
public class ArSortListList implements XdrAble, java.io.Serializable {

	private static final long serialVersionUID = -6485132798851746212L;

	public ArSortList[] value;

	public ArSortListList() {
		value = new ArSortList[0];
	}

	public ArSortListList(ArSortList[] value) {
		this.value = value;
	}

	public ArSortList[] getValue() {
		return value;
	}

	public ArSortListList(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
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
	 * A count of zero or less yields an empty array.
	 */
	public void xdrDecode(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		int $value_size_ = id.xdrDecodeInt();
		java.util.List<ArSortList> $value_list_ = new java.util.ArrayList<ArSortList>();
		for (int $value_idx_ = 0; $value_idx_ < $value_size_; $value_idx_++) {
			$value_list_.add(new ArSortList(id));
		}
		value = $value_list_.toArray(new ArSortList[$value_list_.size()]);
	}
}
