/*
 * Carries three parts (control struct, property list and status list) and writes or reads them as
 * XDR in that order. It extends ArRpcXdrOut, and getControl and getStatus override methods of that
 * base, so code holding the base type sees these fields. The no-argument and field constructors
 * supply empty objects for any part not given, keeping all three non-null for xdrEncode.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIGetServerProps13Out extends ArRpcXdrOut implements XdrAble, Serializable {
	public void setControl(ArControlStruct12 ArControlStruct12) {
		this.control = ArControlStruct12;
	}
	@Override
	public ArControlStruct12 getControl() {
		return control;
	}

	public void setProps(ArPropList ArPropList) {
		this.props = ArPropList;
	}
	public ArPropList getProps() {
		return props;
	}

	public void setStatus(ArStatusList6 ArStatusList6) {
		this.status = ArStatusList6;
	}
	@Override
	public ArStatusList6 getStatus() {
		return status;
	}


	/**
	 * Every part starts as an empty object, so this instance can be encoded at once.
	 */
	public ArIGetServerProps13Out () {
		setControl(new ArControlStruct12());
		setProps(new ArPropList());
		setStatus(new ArStatusList6());
	}

	public ArIGetServerProps13Out(ArControlStruct12 control, ArPropList props, ArStatusList6 status) {
		this.control = (control != null) ? control : new ArControlStruct12();
		this.props = (props != null) ? props : new ArPropList();
		this.status = (status != null) ? status : new ArStatusList6();
	}

	public ArIGetServerProps13Out(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			 throws OncRpcException, IOException {
		// Status comes last, so a reader must decode control and the whole property list before
		// reaching it.
		control.xdrEncode(xdr);
		props.xdrEncode(xdr);
		status.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		control = new ArControlStruct12(xdr);
		props = new ArPropList(xdr);
		status = new ArStatusList6(xdr);
	}

	/**
	 * Changing this value stops earlier Java-serialized instances of this class from loading.
	 */
	private static final long serialVersionUID = -1637889529565065566L;

	public ArControlStruct12 control;
	public ArPropList props;
	public ArStatusList6 status;
}
// End of ArIGetServerProps13Out.java
