/*
 * Carries a control struct and a list of unsigned-int property tags, converting them to and from
 * XDR in that order. It extends ArRpcXdrIn and overrides getControl, so code that works through
 * that base type reads this object's control field.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrIn;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArIGetServerProps13In extends ArRpcXdrIn implements XdrAble, Serializable {
	public void setControl(ArControlStruct12 ArControlStruct12) {
		this.control = ArControlStruct12;
	}
	@Override
	public ArControlStruct12 getControl() {
		return control;
	}

	public void setPropTags(ArUnsignedIntList tagsToRetrieve) {
		this.propTags = tagsToRetrieve;
	}
	public ArUnsignedIntList getPropTags() {
		return propTags;
	}


	public ArIGetServerProps13In () {
		setControl(new ArControlStruct12());
		setPropTags(new ArUnsignedIntList());
	}

	/**
	 * Null arguments become empty objects, so encoding finds objects to call rather than null.
	 */
	public ArIGetServerProps13In(ArControlStruct12 controlStruct, ArUnsignedIntList tags) {
		this.control = (controlStruct != null) ? controlStruct : new ArControlStruct12();
		this.propTags = (tags != null) ? tags : new ArUnsignedIntList();
	}

	public ArIGetServerProps13In(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			 throws OncRpcException, IOException {
		control.xdrEncode(xdr);
		propTags.xdrEncode(xdr);
	}

	public void xdrDecode(XdrDecodingStream xdr)
			 throws OncRpcException, IOException {
		// Control is read before the tag list to match xdrEncode, and both are rebuilt from the
		// stream rather than reused.
		control = new ArControlStruct12(xdr);
		propTags = new ArUnsignedIntList(xdr);
	}

	private static final long serialVersionUID = 7068368507658939683L;

	public ArControlStruct12 control;
	public ArUnsignedIntList propTags;
}
// End of ArIGetServerProps13In.java
