/*
 * Holds an ordered array of ArBulkEntryReturn12 elements and moves it over XDR as an element count
 * followed by each element's own encoding. Decoding mirrors that: it reads the count, checks it,
 * then builds one element per count from the same stream.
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

public class ArBulkEntryReturnList12 implements XdrAble, Serializable {
	private static final long serialVersionUID = 5489203490106380248L;

	public ArBulkEntryReturn12[] value;

	public ArBulkEntryReturnList12() {
		this.value = new ArBulkEntryReturn12[0];
	}

	public ArBulkEntryReturnList12(ArBulkEntryReturn12[] value) {
		this.value = value;
	}
	public ArBulkEntryReturn12[] getValue() { return value; }

	public ArBulkEntryReturnList12(XdrDecodingStream xdr)
		 throws  OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		 throws  OncRpcException, IOException {
		 int len = value.length;
		 // Encoding needs value and every element to be non-null; the count is written first so a
		 // reader knows how many elements follow.
		 xdr.xdrEncodeInt(len);
		 for (int i = 0; i < len; i++)
		 {
			  value[i].xdrEncode(xdr);
		 }

	}

	public void xdrDecode(XdrDecodingStream xdr)
		 throws OncRpcException, IOException {
		 int valueSize = xdr.xdrDecodeInt();
		 // A negative count stops decoding with OncRpcException before any element is read; a
		 // count of zero yields an empty array.
		 if (valueSize < 0)
		 {
			  throw new OncRpcException("invalid array length: " + valueSize);
		 }
		 List<ArBulkEntryReturn12> items = new ArrayList<ArBulkEntryReturn12>();
		 for (int i = 0; i < valueSize; i++)
		 {
			  items.add(new ArBulkEntryReturn12(xdr));
		 }
		 value = items.toArray(new ArBulkEntryReturn12[items.size()]);

	}

}
// End of ArBulkEntryReturnList12.java
