/*
 * Holds a signal reply of an ArEsControlStruct control and a status list and serializes it as XDR.
 * The control is written first and the status second, and decoding reads them back in that order
 * into new objects. It extends ArRpcXdrOut and overrides getControl and getStatus so the parts are
 * reachable through the supertype.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsSignalOut extends ArRpcXdrOut implements XdrAble, Serializable {
	public ArEsSignalOut () {
		// Both parts start empty and non-null, ready for encoding.
		setControl(new ArEsControlStruct()); 
		setStatus(new ArStatusList6()); 
	} // end constructor
	public ArEsSignalOut (ArEsControlStruct control, ArStatusList6 status) {
		// Null inputs become new empty parts, so this constructor cannot leave a field that
		// xdrEncode would fail on.
		this.control = control == null ? new ArEsControlStruct() : control;
		this.status = status == null ? new ArStatusList6() : status;
	} // end constructor
	
	/**
	 * The setters store null without substitution, so callers must keep both fields set before
	 * encoding.
	 */
	public void setControl (ArEsControlStruct control) { this.control = control; } // end setControl
	@Override
	public ArEsControlStruct getControl() { return control; } // end getControl

	public void setStatus (ArStatusList6 status) { this.status = status; } // end setStatus
	@Override
	public ArStatusList6 getStatus() { return status; } // end getStatus

	// xdr stuff
	public ArEsSignalOut (XdrDecodingStream xdr) 
		throws OncRpcException, IOException {
		xdrDecode(xdr);
	} // end Decode constructor

	public void xdrEncode (XdrEncodingStream xdr)
	     throws OncRpcException, IOException {
	     // Output is the control's bytes followed directly by the status bytes.
	     control.xdrEncode(xdr);
	     status.xdrEncode(xdr);
	} // end xdrEncode

	public void xdrDecode (XdrDecodingStream xdr) 
	     throws OncRpcException, IOException {
	     // Must read control before status, matching xdrEncode; otherwise the status decoder would
	     // start on the control's bytes.
	     control = new ArEsControlStruct(xdr);
	     status = new ArStatusList6(xdr);
	     
	} // end xdrDecode

	// member data
	public ArEsControlStruct control;
	public ArStatusList6 status;
	
	/**
	 * Java serialization checks this value, so changing it stops earlier serialized instances from
	 * loading.
	 */
	private static final long serialVersionUID = -5238781443741469988L;
	
} // end Class ArEsSignalOut
