/*
 * Moves an array of vendor field structs to and from XDR as a counted list. It writes a leading
 * int with the element count and then each element in array order. Decoding reads that count,
 * rejects negative counts and builds a new array of exactly that many elements.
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

public class ArEsVendorFieldList implements XdrAble, Serializable {
	public ArEsVendorFieldList () {
		// Starts with a zero-length array, so encoding writes just a count of 0.
		value = new ArEsVendorFieldStruct[0];
		
	} // end Constructor
	public ArEsVendorFieldList (ArEsVendorFieldStruct[] value) {
		// Keeps the caller's array itself, without copying, so later changes to it are what get
		// encoded.
		this.value = value;
	} // end Constructor

	public ArEsVendorFieldStruct[] getValue () { return value; } // end getValue

	// xdr stuff
	public ArEsVendorFieldList (XdrDecodingStream xdr) 
		throws OncRpcException, IOException {
		xdrDecode(xdr);
	} // end Decode constructor

	public void xdrEncode (XdrEncodingStream xdr)
     throws OncRpcException, IOException {
 
		int length = value.length;
		// For example, two elements give the int 2 followed by both structs' encodings, one after
		// the other.
		xdr.xdrEncodeInt(length);
		for ( int i = 0; i < length; i++ )
			value[i].xdrEncode(xdr);

	} // end xdrEncode

	public void xdrDecode (XdrDecodingStream xdr) 
		throws OncRpcException, IOException {
		
		int length = xdr.xdrDecodeInt();
		// A negative count is rejected before any allocation; a count of 0 yields an empty array.
		if ( length < 0 )
			throw new OncRpcException("invalid array length: " + length);
		List<ArEsVendorFieldStruct> items = new ArrayList<ArEsVendorFieldStruct>();
		for ( int i = 0; i < length; i++ )
			items.add(new ArEsVendorFieldStruct(xdr));
		// The decoded list becomes a new array whose size matches the count read.
		value = items.toArray(new ArEsVendorFieldStruct[items.size()]);
	
	} // end xdrDecode
	
	public ArEsVendorFieldStruct[] value;
	
	/**
	 * Java serialization checks this value, so changing it stops earlier serialized instances from
	 * loading.
	 */
	private static final long serialVersionUID = 4542210173062574734L;
	
} // end Class ArEsVendorFieldList
