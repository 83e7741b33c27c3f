/*
 * Carries the request arguments of a call: a control struct of type ArEsRpcControlStruct, a vendor
 * name and a transaction id. It extends ArRpcXdrIn and overrides getControl so code that handles
 * requests generically can reach the control struct. Encoding writes control, vendor name and
 * transaction id in that order. Decoding reads them back in the same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsArdbcCancelQuery4In extends ArRpcXdrIn
	implements XdrAble, Serializable {
	private static final long serialVersionUID = 5793206512005211839L;

	/**
	 * @exclude
	 */

	public void setControl( ArEsRpcControlStruct control_ ) {
		control = control_;
	}

	/**
	 * Overrides the base-class accessor, so code holding this object as an ArRpcXdrIn reaches this
	 * request's control struct.
	 */
	@Override
	public ArEsRpcControlStruct getControl() {
		return control;
	}

	/**
	 * @exclude
	 */

	public void setVendorName( ArNameType8 vendorName_ ) {
		vendorName = vendorName_;
	}

	public ArNameType8 getVendorName() {
		return vendorName;
	}

	/**
	 * @exclude
	 */

	public void setTransId( ArInternalId transId_ ) {
		transId = transId_;
	}

	public ArInternalId getTransId() {
		return transId;
	}

	public ArEsRpcControlStruct control;
	public ArNameType8 vendorName;
	public ArInternalId transId;

	/**
	 * Each field gets a fresh empty object, so encoding right after construction meets no null
	 * part.
	 */
	public ArEsArdbcCancelQuery4In() {
		setControl( new com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct() );
		setVendorName( new com.zaldetra.arsys.arrpc.ArNameType8() );
		setTransId( new com.zaldetra.arsys.arrpc.ArInternalId() );
	}

	public ArEsArdbcCancelQuery4In( ArEsRpcControlStruct control, ArNameType8 vendorName,
	                                ArInternalId transId ) {
		// Null arguments are replaced with fresh defaults, which means the constructed request
		// never holds a null field.
		this.control = ( null == control ) ? new com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct()
		                                  : control;
		this.vendorName = null == vendorName ? new com.zaldetra.arsys.arrpc.ArNameType8() : vendorName;
		this.transId = null == transId ? new com.zaldetra.arsys.arrpc.ArInternalId() : transId;
	}

	public ArEsArdbcCancelQuery4In( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		xdrDecode( xdr );
	}

	public void xdrEncode( XdrEncodingStream xdr ) throws OncRpcException, IOException {
		// This order must match xdrDecode, because XDR carries no field names and is read purely
		// by position.
		control.xdrEncode( xdr );
        vendorName.xdrEncode( xdr );
        transId.xdrEncode( xdr );
    }

	public void xdrDecode( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		// Decoding replaces all three fields with newly built objects rather than filling in the
		// existing ones.
		control = new com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct( xdr );
		vendorName = new com.zaldetra.arsys.arrpc.ArNameType8( xdr );
		transId = new com.zaldetra.arsys.arrpc.ArInternalId( xdr );
	}

}
// End of ArEsArdbcCancelQuery4In.java
