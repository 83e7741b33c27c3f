/*
 * Carries an inbound signal of an ArEsControlStruct control and an ArSignalList9 list and moves it
 * through XDR. xdrEncode writes control then the list, and xdrDecode reads them back in the same
 * order into new objects. It extends ArRpcXdrIn, and getControl overrides an accessor from that
 * supertype.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsSignal9In extends ArRpcXdrIn implements XdrAble, Serializable {
	public ArEsSignal9In () {
		// Starts with an empty control and an empty list, both non-null.
		setControl(new ArEsControlStruct()); 
		setSignalList(new ArSignalList9()); 
	} // end constructor
	public ArEsSignal9In (ArEsControlStruct control, ArSignalList9 signalList) {
		// Each null argument becomes a new empty part, so the result is always ready to encode.
		this.control = control == null ? new ArEsControlStruct() : control;
		this.signalList = signalList == null ? new ArSignalList9() : signalList;
	} // end constructor
	
	/**
	 * A null stored here is kept as is and would make xdrEncode fail.
	 */
	public void setControl (ArEsControlStruct control) { this.control = control; } // end setControl
	@Override
	public ArEsControlStruct getControl() { return control; } // end getControl

	public void setSignalList (ArSignalList9 signalList) { this.signalList = signalList; } // end setSignalList
	public ArSignalList9 getSignalList() { return signalList; } // end getSignalList

	// xdr stuff
	public ArEsSignal9In (XdrDecodingStream xdr) 
		throws OncRpcException, IOException {
		xdrDecode(xdr);
	} // end Decode constructor

	public void xdrEncode (XdrEncodingStream xdr)
	     throws OncRpcException, IOException {
	     // Control is written first and the list immediately after it; the reader relies on this
	     // exact sequence.
	     control.xdrEncode(xdr);
	     signalList.xdrEncode(xdr);
	} // end xdrEncode

	public void xdrDecode (XdrDecodingStream xdr) 
	     throws OncRpcException, IOException {
	     // Mirrors xdrEncode; changing the order here without changing it there would corrupt
	     // decoding.
	     control = new ArEsControlStruct(xdr);
	     signalList = new ArSignalList9(xdr);
	     
	} // end xdrDecode

	// member data
	public ArEsControlStruct control;
	public ArSignalList9 signalList;
	
	/**
	 * Java serialization checks this value, so changing it stops earlier serialized instances from
	 * loading.
	 */
	private static final long serialVersionUID = 5489501995215767916L;
	
} // end Class ArEsSignal9In
