/*
 * Holds an entry id list and a short description string and converts them to and from XDR form
 * through the ONC RPC streams. Encoding writes the id list first and then the string, and decoding
 * reads them back in that same order, so the two methods must change together.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEntryListStruct8 implements XdrAble, Serializable {
	private static final long serialVersionUID = -8784502141175874095L;

	/**
	 * @exclude
	 */

	public void setEntryId( ArEntryIdList entryId_ ) {
		entryId = entryId_;
	}

	public ArEntryIdList getEntryId() {
		return entryId;
	}

	/**
	 * @exclude
	 */

	public void setShortDesc( String shortDesc_ ) {
		shortDesc = shortDesc_;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public ArEntryIdList entryId;
	/**
	 * Starts as the empty string, and the two-argument constructor also turns a null argument into
	 * the empty string.
	 */
	public String shortDesc = "";

	public ArEntryListStruct8() {
		setEntryId( new com.zaldetra.arsys.arrpc.ArEntryIdList() );
	}

	public ArEntryListStruct8( ArEntryIdList entryId, String shortDesc ) {
		// Null arguments are replaced with fresh defaults, so a constructed object always has an
		// id list to encode.
		this.entryId = null == entryId ? new com.zaldetra.arsys.arrpc.ArEntryIdList() : entryId;
		this.shortDesc = null == shortDesc ? "" : shortDesc;
	}

	public ArEntryListStruct8( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		xdrDecode( xdr );
	}

	public void xdrEncode( XdrEncodingStream xdr ) throws OncRpcException, IOException {
		entryId.xdrEncode( xdr );
		xdr.xdrEncodeString( shortDesc );
	}

	public void xdrDecode( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		// Decoding builds a new id list from the stream and replaces the current one rather than
		// filling it in place.
		entryId = new com.zaldetra.arsys.arrpc.ArEntryIdList( xdr );
		shortDesc = xdr.xdrDecodeString();
	}

}
// End of ArEntryListStruct8.java
