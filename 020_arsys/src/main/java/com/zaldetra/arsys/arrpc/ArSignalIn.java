/*
 * Carries a request made of a control block followed by a list of integer signals, and moves it to
 * and from an XDR stream. Encoding writes the control block and then the signal list, and decoding
 * reads them in that same order, so the two methods must stay in step.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

@SuppressWarnings("unused")
public class ArSignalIn extends ArRpcXdrIn implements XdrAble, java.io.Serializable {

	private static final long serialVersionUID = -6857109466894565236L;

	public ArControlStruct6 control;
	public ArSignalList signalList;

	public void setControl(ArControlStruct6 control) {
		this.control = control;
	}

	@Override
	public ArControlStruct6 getControl() {
		return control;
	}

	public void setSignalList(ArSignalList signalList) {
		this.signalList = signalList;
	}

	public ArSignalList getSignalList() {
		return signalList;
	}

	public ArSignalIn() {
		setControl(new ArControlStruct6());
		setSignalList(new ArSignalList());
	}

	/**
	 * Null arguments are replaced by fresh empty objects, so a later xdrEncode does not meet a
	 * null field unless a setter stores one.
	 */
	public ArSignalIn(ArControlStruct6 control, ArSignalList signalList) {
		control = (control != null) ? control : new ArControlStruct6();
		this.control = control;
		signalList = (signalList != null) ? signalList : new ArSignalList();
		this.signalList = signalList;

	}

	public ArSignalIn(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		xdrDecode(id);
	}

	public void xdrEncode(XdrEncodingStream odFac) throws OncRpcException, java.io.IOException {
		control.xdrEncode(odFac);
		signalList.xdrEncode(odFac);
	}

	/**
	 * Builds new objects from the stream rather than filling the existing ones, so whatever the
	 * fields held before is replaced.
	 */
	public void xdrDecode(XdrDecodingStream idFac) throws OncRpcException, java.io.IOException {
		control = new ArControlStruct6(idFac);
		signalList = new ArSignalList(idFac);
	}

}
