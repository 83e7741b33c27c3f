/*
 * Carries the output side of a call: an ArEsRpcControlStruct control block, a server info list and
 * a status list, encoded to and decoded from XDR in that order. The stream constructor delegates
 * to xdrDecode. getStatus overrides the ArRpcXdrOut accessor, so a caller holding only the base
 * type can still read the status.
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

public class ArEsGetEncryptInfo4Out extends ArRpcXdrOut implements XdrAble, Serializable {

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
	 * Starts all three fields as empty instances, which is enough for an immediate encode.
	 */
	public ArEsGetEncryptInfo4Out() {
		setControl(new ArEsRpcControlStruct());
		setServerInfoList(new ArServerInfoList());
		setStatus(new ArStatusList6());
	}

	/**
	 * Null arguments become empty instances. The setters apply no such substitution, so a null
	 * stored later still reaches xdrEncode.
	 */
	public ArEsGetEncryptInfo4Out(ArEsRpcControlStruct control, ArServerInfoList serverInfoList, ArStatusList6 status) {
		this.control = (control != null) ? control : new ArEsRpcControlStruct();
		this.serverInfoList = (serverInfoList != null) ? serverInfoList : new ArServerInfoList();
		this.status = (status != null) ? status : new ArStatusList6();
	}

	public ArEsGetEncryptInfo4Out(XdrDecodingStream xdr) throws OncRpcException, IOException {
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
		control = new ArEsRpcControlStruct(xdr);
		serverInfoList = new ArServerInfoList(xdr);
		status = new ArStatusList6(xdr);
	}

	private static final long serialVersionUID = 8838903227830435325L;
}
