/*
 * Holds a signal reply of an ArEsRpcControlStruct control and a status list and converts it to and
 * from XDR. The control is encoded before the status, and decoding reads them in that order. It
 * extends ArRpcXdrOut and overrides both getControl and getStatus, so callers can read the parts
 * through the supertype.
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

public class ArEsSignal4Out extends ArRpcXdrOut implements XdrAble, Serializable {
	public ArEsSignal4Out () {
		// Creates empty control and status parts, so the object can be encoded straight away.
		setControl(new ArEsRpcControlStruct()); 
		setStatus(new ArStatusList6()); 
	} // end constructor
	public ArEsSignal4Out (ArEsRpcControlStruct control, ArStatusList6 status) {
		// Null arguments are swapped for new empty parts; non-null ones are stored by reference,
		// so later changes to them show up here.
		this.control = control == null ? new ArEsRpcControlStruct() : control;
		this.status = status == null ? new ArStatusList6() : status;
	} // end constructor
	
	/**
	 * Setters skip the null check the constructor does, yet xdrEncode needs both fields non-null.
	 */
	public void setControl (ArEsRpcControlStruct control) { this.control = control; } // end setControl
	@Override
	public ArEsRpcControlStruct getControl() { return control; } // end getControl

	public void setStatus (ArStatusList6 status) { this.status = status; } // end setStatus
	@Override
	public ArStatusList6 getStatus() { return status; } // end getStatus

	// xdr stuff
	public ArEsSignal4Out (XdrDecodingStream xdr) 
		throws OncRpcException, IOException {
		xdrDecode(xdr);
	} // end Decode constructor

	public void xdrEncode (XdrEncodingStream xdr)
	     throws OncRpcException, IOException {
	     // The layout is the control bytes directly followed by the status bytes.
	     control.xdrEncode(xdr);
	     status.xdrEncode(xdr);
	} // end xdrEncode

	public void xdrDecode (XdrDecodingStream xdr) 
	     throws OncRpcException, IOException {
	     // Both fields are reassigned from the stream; the status decode depends on control having
	     // consumed exactly its own bytes.
	     control = new ArEsRpcControlStruct(xdr);
	     status = new ArStatusList6(xdr);
	     
	} // end xdrDecode

	// member data
	public ArEsRpcControlStruct control;
	public ArStatusList6 status;
	
	/**
	 * Java serialization checks this value, so changing it stops earlier serialized instances from
	 * loading.
	 */
	private static final long serialVersionUID = 3118546558360758028L;
	
} // end Class ArEsSignal4Out
