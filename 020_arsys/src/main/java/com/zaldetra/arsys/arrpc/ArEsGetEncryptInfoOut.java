/*
 * Carries the output side of a call: an ArEsControlStruct control block, a server info list and a
 * status list, handled in that order by both xdrEncode and xdrDecode. The stream constructor runs
 * xdrDecode. getStatus overrides the ArRpcXdrOut accessor, exposing the status through the base
 * type.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsGetEncryptInfoOut extends ArRpcXdrOut implements XdrAble, Serializable {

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
	public ArServerInfoList serverInfoList;

	public void setServerInfoList(ArServerInfoList serverInfoList) {
		this.serverInfoList = serverInfoList;
	}

	public ArServerInfoList getServerInfoList() {
		return serverInfoList;
	}

	/**
	 * status of the operation
	 */
	public ArStatusList6 status;

	public void setStatus(ArStatusList6 status) {
		this.status = status;
	}

	@Override
	public ArStatusList6 getStatus() {
		return status;
	}

	/**
	 * Initialises every field to an empty instance so the object can be encoded without further
	 * setup.
	 */
	public ArEsGetEncryptInfoOut() {
		setControl(new ArEsControlStruct());
		setServerInfoList(new ArServerInfoList());
		setStatus(new ArStatusList6());
	}

	/**
	 * Any null argument is replaced by a fresh empty instance. The setters keep null as given, so
	 * they are the only way a field becomes null.
	 */
	public ArEsGetEncryptInfoOut(ArEsControlStruct control, ArServerInfoList serverInfoList, ArStatusList6 status) {
		this.control = (control != null) ? control : new ArEsControlStruct();
		this.serverInfoList = (serverInfoList != null) ? serverInfoList : new ArServerInfoList();
		this.status = (status != null) ? status : new ArStatusList6();
	}

	public ArEsGetEncryptInfoOut(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	@Override
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		control.xdrEncode(xdr);
		serverInfoList.xdrEncode(xdr);
		status.xdrEncode(xdr);
	}

	@Override
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		control = new ArEsControlStruct(xdr);
		serverInfoList = new ArServerInfoList(xdr);
		status = new ArStatusList6(xdr);
	}

	private static final long serialVersionUID = -689776176797947068L;
}
