/*
 * Carries the input side of a call: an ArEsRpcControlStruct control block followed by a server
 * info request list. xdrEncode writes the two in that order, and xdrDecode, run by the stream
 * constructor, reads them back the same way.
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

public class ArEsGetEncryptInfo4In extends ArRpcXdrIn implements XdrAble, Serializable {

	/**
	 * control information of the call
	 */
	public ArEsRpcControlStruct control;

	public void setControl(ArEsRpcControlStruct control) {
		this.control = control;
	}

	public ArEsRpcControlStruct getControl() {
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
	 * Both fields start as empty instances, so an encode right after construction does not
	 * dereference null.
	 */
	public ArEsGetEncryptInfo4In() {
		setControl(new ArEsRpcControlStruct());
		setRequestList(new ArServerInfoRequestList());
	}

	/**
	 * A null argument is replaced by a fresh empty instance, while the setters store null as
	 * given.
	 */
	public ArEsGetEncryptInfo4In(ArEsRpcControlStruct control, ArServerInfoRequestList requestList) {
		this.control = (control != null) ? control : new ArEsRpcControlStruct();
		this.requestList = (requestList != null) ? requestList : new ArServerInfoRequestList();
	}

	public ArEsGetEncryptInfo4In(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	@Override
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr);
		requestList.xdrEncode(xdr);
	}

	@Override
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control = new ArEsRpcControlStruct(xdr);
		requestList = new ArServerInfoRequestList(xdr);
	}

	private static final long serialVersionUID = 765493074041872266L;
}
