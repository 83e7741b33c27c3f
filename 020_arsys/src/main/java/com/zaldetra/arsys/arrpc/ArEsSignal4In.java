/*
 * Carries an inbound signal message made of an ArEsRpcControlStruct control and an ArSignalList9
 * list, and reads and writes it as XDR. Encoding puts the control first and the list second, and
 * decoding reads them in the same order. As an ArRpcXdrIn subtype it exposes its control through
 * the overridden getControl.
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

public class ArEsSignal4In extends ArRpcXdrIn implements XdrAble, Serializable {
	public ArEsSignal4In () {
		// Both parts begin empty, so a default object encodes without extra setup.
		setControl(new ArEsRpcControlStruct()); 
		setSignalList(new ArSignalList9()); 
	} // end constructor
	public ArEsSignal4In (ArEsRpcControlStruct control, ArSignalList9 signalList) {
		// A null control or list is replaced with a new empty one, so this constructor never
		// leaves a null field.
		this.control = control == null ? new ArEsRpcControlStruct() : control;
		this.signalList = signalList == null ? new ArSignalList9() : signalList;
	} // end constructor
	
	/**
	 * Takes the reference as given, null included, and xdrEncode would then fail on control.
	 */
	public void setControl (ArEsRpcControlStruct control) { this.control = control; } // end setControl
	@Override
	public ArEsRpcControlStruct getControl() { return control; } // end getControl

	public void setSignalList (ArSignalList9 signalList) { this.signalList = signalList; } // end setSignalList
	public ArSignalList9 getSignalList() { return signalList; } // end getSignalList

	// xdr stuff
	public ArEsSignal4In (XdrDecodingStream xdr) 
		throws OncRpcException, IOException {
		xdrDecode(xdr);
	} // end Decode constructor

	public void xdrEncode (XdrEncodingStream xdr)
	     throws OncRpcException, IOException {
	     // No length or tag is written between the two parts; the receiver finds the list boundary
	     // only by fully decoding control.
	     control.xdrEncode(xdr);
	     signalList.xdrEncode(xdr);
	} // end xdrEncode

	public void xdrDecode (XdrDecodingStream xdr) 
	     throws OncRpcException, IOException {
	     // Order must mirror xdrEncode; reading the list first would misalign the stream.
	     control = new ArEsRpcControlStruct(xdr);
	     signalList = new ArSignalList9(xdr);
	     
	} // end xdrDecode

	// member data
	public ArEsRpcControlStruct control;
	public ArSignalList9 signalList;
	
	/**
	 * Java serialization checks this value, so changing it stops earlier serialized instances from
	 * loading.
	 */
	private static final long serialVersionUID = -8087128399835565951L;
	
} // end Class ArEsSignal4In
