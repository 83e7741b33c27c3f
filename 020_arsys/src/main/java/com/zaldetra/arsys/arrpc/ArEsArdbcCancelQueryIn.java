/*
 * Carries request arguments for a call: an ArEsControlStruct control struct from this package, a
 * vendor name and a transaction id. It extends ArRpcXdrIn and overrides getControl so code that
 * handles requests generically reaches the control. Encoding writes control, vendor name and
 * transaction id in order, and decoding reads them back in the same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsArdbcCancelQueryIn extends ArRpcXdrIn
	implements XdrAble, Serializable {
	private static final long serialVersionUID = -5909055482701197888L;

	/**
	 * @exclude
	 */

	public void setControl( ArEsControlStruct control_ ) {
		control = control_;
	}

	/**
	 * Overrides the base-class accessor and returns the ArEsControlStruct held by this request.
	 */
	@Override
	public ArEsControlStruct getControl() {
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

	public ArEsControlStruct control;
	public ArNameType8 vendorName;
	public ArInternalId transId;

	/**
	 * Every field starts as a fresh empty object, so a new request encodes without meeting null.
	 */
	public ArEsArdbcCancelQueryIn() {
		setControl( new com.zaldetra.arsys.arrpc.ArEsControlStruct() );
		setVendorName( new com.zaldetra.arsys.arrpc.ArNameType8() );
		setTransId( new com.zaldetra.arsys.arrpc.ArInternalId() );
	}

	public ArEsArdbcCancelQueryIn( ArEsControlStruct control, ArNameType8 vendorName,
	                               ArInternalId transId ) {
		// Any null argument is swapped for a fresh default, so none of the fields is ever null
		// after construction.
		this.control = ( null == control ) ? new com.zaldetra.arsys.arrpc.ArEsControlStruct() : control;
		this.vendorName = null == vendorName ? new com.zaldetra.arsys.arrpc.ArNameType8() : vendorName;
		this.transId = null == transId ? new com.zaldetra.arsys.arrpc.ArInternalId() : transId;
	}

	public ArEsArdbcCancelQueryIn( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		xdrDecode( xdr );
	}

	public void xdrEncode( XdrEncodingStream xdr ) throws OncRpcException, IOException {
		// Field order is the whole wire contract here, and it must stay identical to xdrDecode.
		control.xdrEncode( xdr );
        vendorName.xdrEncode( xdr );
        transId.xdrEncode( xdr );
    }

	public void xdrDecode( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		// The control is decoded as ArEsControlStruct, so the bytes it consumes are set by that
		// type's own xdrDecode.
		control = new com.zaldetra.arsys.arrpc.ArEsControlStruct( xdr );
		vendorName = new com.zaldetra.arsys.arrpc.ArNameType8( xdr );
		transId = new com.zaldetra.arsys.arrpc.ArInternalId( xdr );
	}

}
// End of ArEsArdbcCancelQueryIn.java
