/*
 * Wraps an array of enum items as an XDR counted array: a 32-bit item count followed by each
 * item's own encoding. Decoding checks the count, reads that many items and then stores them as a
 * new array.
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

public class ArEnumItemList implements XdrAble, Serializable {
	private static final long serialVersionUID = 5476882286950107757L;

	/**
	 * @exclude
	 */

	public ArEnumItemStruct[] value;

	public ArEnumItemList() {
		// Starts as a zero-length array, so encoding writes a count of 0 and no items.
		value = new ArEnumItemStruct[0];
	}

	public ArEnumItemList( ArEnumItemStruct[] value_ ) {
		value = value_;
	}

	/**
	 * @exclude
	 */
	public ArEnumItemStruct[] getValue() {
		return value;
	}

	public ArEnumItemList( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		xdrDecode( xdr );
	}

	public void xdrEncode( XdrEncodingStream xdr ) throws OncRpcException, IOException {
		final int listSize = value.length;
		// The count goes first because the decoder reads it to learn how many items follow.
		xdr.xdrEncodeInt( listSize );
		for ( int i = 0; i < listSize; i++ )
			value[i].xdrEncode( xdr );
	}

	public void xdrDecode( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		int listSize = xdr.xdrDecodeInt();
		// A negative count is rejected with OncRpcException before any item is read or any list is
		// allocated.
		if ( listSize < 0 )
			throw new OncRpcException( "invalid list size: " + listSize );
		// Initial capacity is capped at 64, so a count of 1000000 read from the stream starts with
		// room for 64 items. Memory then grows only as items actually decode.
		List<ArEnumItemStruct> items = new ArrayList<ArEnumItemStruct>( Math.min( listSize, 64 ) );
		for ( int i = 0; i < listSize; i++ )
			items.add( new ArEnumItemStruct( xdr ) );
		value = items.toArray( new ArEnumItemStruct[items.size()] );
	}

}
// End of ArEnumItemList.java
