/*
 * Holds a reply made of a control block, a variable-length byte buffer and a status list, and
 * moves it over XDR in that order, with the buffer sent as dynamic opaque data. Decoding reads the
 * three parts back in the same order.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

@SuppressWarnings("unused")
public class ArStatusBuffer11Out extends ArRpcXdrOut implements XdrAble, java.io.Serializable {

	private static final long serialVersionUID = 8973086089105641786L;

	public ArControlStruct11 control;
	public byte[] outputBuf;
	public ArStatusList6 status;

	public void setControl(ArControlStruct11 control) {
		this.control = control;
	}

	@Override
	public ArControlStruct11 getControl() {
		return control;
	}

	public void setOutputBuf(byte[] outputBuf) {
		this.outputBuf = outputBuf;
	}

	/**
	 * Writes one byte in place; an index outside the buffer throws ArrayIndexOutOfBoundsException.
	 */
	public void setOutputBuf(int $index, byte $value) {
		outputBuf[$index] = $value;
	}

	public byte[] getOutputBuf() {
		return outputBuf;
	}

	public byte getOutputBuf(int $index) {
		return outputBuf[$index];
	}

	public void setStatus(ArStatusList6 status) {
		this.status = status;
	}

	@Override
	public ArStatusList6 getStatus() {
		return status;
	}

	public ArStatusBuffer11Out() {
		setControl(new ArControlStruct11());
		outputBuf = new byte[0];
		setStatus(new ArStatusList6());
	}

	/**
	 * Null control or status arguments become fresh defaults, but the buffer is stored as given,
	 * even when it is null.
	 */
	public ArStatusBuffer11Out(ArControlStruct11 control, byte[] outputBuf, ArStatusList6 status) {
		control = (control != null) ? control : new ArControlStruct11();
		this.control = control;
		this.outputBuf = outputBuf;
		status = (status != null) ? status : new ArStatusList6();
		this.status = status;

	}

	public ArStatusBuffer11Out(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		xdrDecode(id);
	}

	public void xdrEncode(XdrEncodingStream od) throws OncRpcException, java.io.IOException {
		control.xdrEncode(od);
		// Dynamic opaque writes the length and then the bytes, padded to a multiple of four; a
		// five-byte buffer takes four bytes of length, five of data and three of padding.
		od.xdrEncodeDynamicOpaque(outputBuf);
		status.xdrEncode(od);
	}

	public void xdrDecode(XdrDecodingStream id) throws OncRpcException, java.io.IOException {
		control = new ArControlStruct11(id);
		outputBuf = id.xdrDecodeDynamicOpaque();
		status = new ArStatusList6(id);
	}

}
