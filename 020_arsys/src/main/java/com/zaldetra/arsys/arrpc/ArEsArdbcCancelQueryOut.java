/*
 * Carries a reply made of an ArEsControlStruct control struct followed by a status list. It
 * extends ArRpcXdrOut and overrides getControl and getStatus so generic reply handling can read
 * both. Encoding and decoding each process control first and then status.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsArdbcCancelQueryOut extends ArRpcXdrOut
	implements XdrAble, Serializable {
	private static final long serialVersionUID = 6086381656395890818L;

	/**
	 * @exclude
	 */

	public void setControl( ArEsControlStruct control_ ) {
		control = control_;
	}

	@Override
	public ArEsControlStruct getControl() {
		return control;
	}

	/**
	 * @exclude
	 */

	public void setStatus( ArStatusList6 status_ ) {
		status = status_;
	}

	/**
	 * Overrides the base-class accessor, exposing this reply's status list to code that holds it
	 * as an ArRpcXdrOut.
	 */
	@Override
	public ArStatusList6 getStatus() {
		return status;
	}

	public ArEsControlStruct control;
	public ArStatusList6 status;

	/**
	 * Both fields start as empty objects, so encoding right after construction is possible.
	 */
	public ArEsArdbcCancelQueryOut() {
		setControl( new com.zaldetra.arsys.arrpc.ArEsControlStruct() );
		setStatus( new com.zaldetra.arsys.arrpc.ArStatusList6() );
	}

	public ArEsArdbcCancelQueryOut( ArEsControlStruct control, ArStatusList6 status ) {
		// Null arguments are replaced by fresh defaults.
		this.control = ( null == control ) ? new com.zaldetra.arsys.arrpc.ArEsControlStruct() : control;
		this.status = null == status ? new com.zaldetra.arsys.arrpc.ArStatusList6() : status;
	}

	public ArEsArdbcCancelQueryOut( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		xdrDecode( xdr );
	}

	public void xdrEncode( XdrEncodingStream xdr ) throws OncRpcException, IOException {
		// Control must be written before status, because xdrDecode reads them in that order.
		control.xdrEncode( xdr );
        status.xdrEncode( xdr );
	}

	public void xdrDecode( XdrDecodingStream xdr ) throws OncRpcException, IOException {
		control = new com.zaldetra.arsys.arrpc.ArEsControlStruct( xdr );
		status = new com.zaldetra.arsys.arrpc.ArStatusList6( xdr );
	}

}
// End of ArEsArdbcCancelQueryOut.java
