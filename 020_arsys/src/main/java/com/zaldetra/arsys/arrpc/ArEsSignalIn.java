/*
 * Carries an inbound signal of an ArEsControlStruct control and an ArSignalList list, and encodes
 * and decodes it as XDR. The control part comes first on the wire and the list follows, and
 * decoding follows the same order. As an ArRpcXdrIn subtype it exposes control through the
 * overridden getControl.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsSignalIn extends ArRpcXdrIn implements XdrAble, Serializable {
	public ArEsSignalIn () {
		// Both fields begin as new empty objects, so a default instance encodes without setup.
		setControl(new ArEsControlStruct()); 
		setSignalList(new ArSignalList()); 
	} // end constructor
	public ArEsSignalIn (ArEsControlStruct control, ArSignalList signalList) {
		// Null arguments are replaced by empty parts; given objects are kept by reference, not
		// copied.
		this.control = control == null ? new ArEsControlStruct() : control;
		this.signalList = signalList == null ? new ArSignalList() : signalList;
	} // end constructor
	
	public void setControl (ArEsControlStruct control) { this.control = control; } // end setControl
	@Override
	public ArEsControlStruct getControl() { return control; } // end getControl

	/**
	 * Stores whatever list it receives, null included, which xdrEncode would then dereference.
	 */
	public void setSignalList (ArSignalList signalList) { this.signalList = signalList; } // end setSignalList
	public ArSignalList getSignalList() { return signalList; } // end getSignalList

	// xdr stuff
	public ArEsSignalIn (XdrDecodingStream xdr) 
		throws OncRpcException, IOException {
		xdrDecode(xdr);
	} // end Decode constructor

	public void xdrEncode (XdrEncodingStream xdr)
	     throws OncRpcException, IOException {
	     // Nothing separates the two parts, so control must encode completely before the list
	     // starts.
	     control.xdrEncode(xdr);
	     signalList.xdrEncode(xdr);
	} // end xdrEncode

	public void xdrDecode (XdrDecodingStream xdr) 
	     throws OncRpcException, IOException {
	     // Reads in the order xdrEncode writes: control first, then the list.
	     control = new ArEsControlStruct(xdr);
	     signalList = new ArSignalList(xdr);
	     
	} // end xdrDecode

	// member data
	public ArEsControlStruct control;
	public ArSignalList signalList;
	
	/**
	 * Java serialization checks this value, so changing it stops earlier serialized instances from
	 * loading.
	 */
	private static final long serialVersionUID = 5317574178277427249L;
	
} // end Class ArEsSignalIn
