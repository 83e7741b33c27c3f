/*
 * Carries request arguments for a call: an ArEsRpcControlStruct control struct, a vendor name and
 * a transaction id. It extends ArRpcXdrIn and overrides getControl so code that handles requests
 * generically reaches the control. Encoding writes control, vendor name and transaction id in that
 * order, and decoding reads them in the same order.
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

public class ArEsArdbcCommit4In extends ArRpcXdrIn implements XdrAble, Serializable {
	private static final long serialVersionUID = 3033342001910681002L;

	/**
	 * @exclude
	 */

	public void setControl( ArEsRpcControlStruct control_ ) {
		control = control_;
	}

	/**
	 * Overrides the base-class accessor so a caller holding this object as an ArRpcXdrIn gets its
	 * control struct.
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
	 * Each field receives a fresh empty object, so the request can be encoded immediately.
	 */
	public ArEsArdbcCommit4In() {
		setControl( new com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct() );
		setVendorName( new com.zaldetra.arsys.arrpc.ArNameType8() );
		setTransId( new com.zaldetra.arsys.arrpc.ArInternalId() );
	}

	public ArEsArdbcCommit4In( ArEsRpcControlStruct control, ArNameType8 vendorName,
	                           ArInternalId transId ) {
		// Null arguments become fresh defaults, so the encoder never meets a null field from this
		// constructor.
		this.control = ( null == control ) ? new com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct()
		                                  : control;
		this.vendorName = null == vendorName ? new com.zaldetra.arsys.arrpc.ArNameType8() : vendorName;
		this.transId = null == transId ? new com.zaldetra.arsys.arrpc.ArInternalId() : transId;
	}

	public ArEsArdbcCommit4In( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		xdrDecode( xdr );
	}

	public void xdrEncode( XdrEncodingStream xdr ) throws OncRpcException, IOException {
		// The order must match xdrDecode, because XDR fields are identified only by position.
		control.xdrEncode( xdr );
        vendorName.xdrEncode( xdr );
        transId.xdrEncode( xdr );
    }

	public void xdrDecode( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		// Decoding replaces all three fields with objects freshly built from the stream.
		control = new com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct( xdr );
		vendorName = new com.zaldetra.arsys.arrpc.ArNameType8( xdr );
		transId = new com.zaldetra.arsys.arrpc.ArInternalId( xdr );
	}

}
// End of ArEsArdbcCommit4In.java
