/*
 * Pairs a menu label with an ArCharMenuUnion, which carries either a string value or a child menu
 * list, and encodes both to XDR with the label first and the union second. The non-stream
 * constructors leave neither field null, and xdrEncode depends on that.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 *         <p>
 *         Used for holding a character menu definition.
 */

public class ArCharMenuStruct implements XdrAble, Serializable {
	public ArNameType menuLabel;
	public ArCharMenuUnion menuUnion;
	private static final long serialVersionUID = -3027840663602328986L;

	public void setMenuLabel(ArNameType newMenuLabel) {
		menuLabel = newMenuLabel;
	}

	public ArNameType getMenuLabel() {
		return menuLabel;
	}

	public void setMenuUnion(ArCharMenuUnion newMenuUnion) {
		menuUnion = newMenuUnion;
	}

	public ArCharMenuUnion getMenuUnion() {
		return menuUnion;
	}

	public ArCharMenuStruct() {
		setMenuLabel(new ArNameType());
		setMenuUnion(new ArCharMenuUnion());
	}

	/**
	 * Null arguments become empty instances so that encoding never meets a null part.
	 */
	public ArCharMenuStruct(ArNameType initMenuLabel,
			ArCharMenuUnion initMenuUnion) {
		menuLabel = (initMenuLabel == null) ? new ArNameType() : initMenuLabel;
		menuUnion = (initMenuUnion == null) ? new ArCharMenuUnion()
				: initMenuUnion;
	}

	public ArCharMenuStruct(XdrDecodingStream xdr) throws OncRpcException,
			IOException {
		xdrDecode(xdr);
	}

	/**
	 * The order must match xdrDecode: label, then union. The union writes its own int tag before
	 * its content.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
			IOException {
		menuLabel.xdrEncode(xdr);
		menuUnion.xdrEncode(xdr);
	}

	/**
	 * Builds a new label and a new union from the stream, replacing any held before.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
			IOException {
		menuLabel = new ArNameType(xdr);
		menuUnion = new ArCharMenuUnion(xdr);
	}
}
