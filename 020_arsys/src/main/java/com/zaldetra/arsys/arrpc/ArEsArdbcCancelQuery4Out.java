/*
 * Carries a reply made of an ArEsRpcControlStruct control struct followed by a status list. It
 * extends ArRpcXdrOut and overrides getControl and getStatus, so code that handles replies
 * generically can read both. Both encoding and decoding handle control first and then status.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsArdbcCancelQuery4Out extends ArRpcXdrOut
	implements XdrAble, Serializable {
	private static final long serialVersionUID = 7235907750105842578L;

	/**
	 * @exclude
	 */

	public void setControl( ArEsRpcControlStruct control_ ) {
		control = control_;
	}

	@Override
	public ArEsRpcControlStruct getControl() {
		return control;
	}

	/**
	 * @exclude
	 */

	public void setStatus( ArStatusList6 status_ ) {
		status = status_;
	}

	/**
	 * Overrides the base-class accessor so code that handles replies generically can read this
	 * reply's status list.
	 */
	@Override
	public ArStatusList6 getStatus() {
		return status;
	}

	public ArEsRpcControlStruct control;
	public ArStatusList6 status;

	/**
	 * Both fields start as empty objects, so a fresh reply can be encoded without null checks.
	 */
	public ArEsArdbcCancelQuery4Out() {
		setControl( new com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct() );
		setStatus( new com.zaldetra.arsys.arrpc.ArStatusList6() );
	}

	public ArEsArdbcCancelQuery4Out( ArEsRpcControlStruct control, ArStatusList6 status ) {
		// Null arguments become fresh defaults instead of being stored as null.
		this.control = ( null == control ) ? new com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct()
		                                  : control;
		this.status = null == status ? new com.zaldetra.arsys.arrpc.ArStatusList6() : status;
	}

	public ArEsArdbcCancelQuery4Out( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		xdrDecode( xdr );
	}

	public void xdrEncode( XdrEncodingStream xdr ) throws OncRpcException, IOException {
		// Status must follow control, because xdrDecode reads the control struct first.
		control.xdrEncode( xdr );
        status.xdrEncode( xdr );
	}

	public void xdrDecode( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		// Decoding replaces both fields with objects built from the stream.
		control = new com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct( xdr );
		status = new com.zaldetra.arsys.arrpc.ArStatusList6( xdr );
	}

}
// End of ArEsArdbcCancelQuery4Out.java
