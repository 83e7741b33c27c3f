/*
 * Pairs a name with an integer item number and moves them through XDR. The name is written first
 * and the number follows as a 32-bit int. Decoding reads them in the same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEnumItemStruct implements XdrAble, Serializable {
	private static final long serialVersionUID = 7408793710335346263L;

	/**
	 * @exclude
	 */

	public void setItemName( ArNameType8 itemName_ ) {
		itemName = itemName_;
	}

	public ArNameType8 getItemName() {
		return itemName;
	}

	/**
	 * @exclude
	 */

	public void setItemNumber( int itemNumber_ ) {
		itemNumber = itemNumber_;
	}

	public int getItemNumber() {
		return itemNumber;
	}

	public ArNameType8 itemName;
	public int itemNumber;

	public ArEnumItemStruct() {
		// The name gets an empty object so encoding can call into it, and itemNumber keeps its
		// default of 0.
		setItemName( new com.zaldetra.arsys.arrpc.ArNameType8() );
	}

	public ArEnumItemStruct( ArNameType8 itemName, int itemNumber ) {
		// A null name becomes a fresh empty name, while the number is taken as given.
		this.itemName = null == itemName ? new com.zaldetra.arsys.arrpc.ArNameType8() : itemName;
		this.itemNumber = itemNumber;
	}

	public ArEnumItemStruct( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		xdrDecode( xdr );
	}

	public void xdrEncode( XdrEncodingStream xdr ) throws OncRpcException, IOException {
		itemName.xdrEncode( xdr );
		xdr.xdrEncodeInt( itemNumber );
	}

	public void xdrDecode( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		// The field order here must mirror xdrEncode, or the name and number would be read from
		// the wrong bytes.
		itemName = new com.zaldetra.arsys.arrpc.ArNameType8( xdr );
		itemNumber = xdr.xdrDecodeInt();
	}

}
// End of ArEnumItemStruct.java
