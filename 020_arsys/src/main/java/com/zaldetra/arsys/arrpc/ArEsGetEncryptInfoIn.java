/*
 * Carries the input side of a call: an ArEsControlStruct control block and a server info request
 * list. Both are written to XDR in that order by xdrEncode and read back in the same order by
 * xdrDecode, which the stream constructor runs.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsGetEncryptInfoIn extends ArRpcXdrIn implements XdrAble, Serializable {

	/**
	 * control information of the call
	 */
	public ArEsControlStruct control;

	public void setControl(ArEsControlStruct control) {
		this.control = control;
	}

	public ArEsControlStruct getControl() {
		return control;
	}

	/**
	 * requested encryption information
	 */
	public ArServerInfoRequestList requestList;

	public void setRequestList(ArServerInfoRequestList requestList) {
		this.requestList = requestList;
	}

	public ArServerInfoRequestList getRequestList() {
		return requestList;
	}

	/**
	 * Gives both fields empty values so the object is ready to encode.
	 */
	public ArEsGetEncryptInfoIn() {
		setControl(new ArEsControlStruct());
		setRequestList(new ArServerInfoRequestList());
	}

	/**
	 * Turns each null argument into an empty instance; only the setters can leave a field null.
	 */
	public ArEsGetEncryptInfoIn(ArEsControlStruct control, ArServerInfoRequestList requestList) {
		this.control = (control != null) ? control : new ArEsControlStruct();
		this.requestList = (requestList != null) ? requestList : new ArServerInfoRequestList();
	}

	public ArEsGetEncryptInfoIn(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	@Override
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr);
		requestList.xdrEncode(xdr);
	}

	@Override
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control = new ArEsControlStruct(xdr);
		requestList = new ArServerInfoRequestList(xdr);
	}

	private static final long serialVersionUID = -2156777117423351525L;
}
