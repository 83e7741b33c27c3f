/*
 * Holds one menu entry as a tagged union: tag 1 carries a string value (a leaf), tag 2 carries a
 * child ArCharMenuList, and any other tag carries nothing. The int tag is written first on the XDR
 * stream and decides what is read next. The no-argument constructor leaves the tag at 0 and both
 * content fields null.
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
 *         Used for holding a value; indicates to the client whether this is a
 *         leaf or has children.
 */

public class ArCharMenuUnion implements XdrAble, Serializable {
	public int menuType;
	public String menuValue;
	public ArCharMenuList childMenu; // Internal struct
	private static final long serialVersionUID = -56788485358641044L;

	public ArCharMenuUnion() {
	}

	/**
	 * Tag 1 casts newElement to String and tag 2 casts it to ArCharMenuList. Any other tag,
	 * including 0, ignores it.
	 */
	public ArCharMenuUnion(int newMenuType, Object newElement) {
		menuType = newMenuType;
		switch (menuType) {
		case 1:
			menuValue = (String) newElement;
			break;
		case 2:
			childMenu = (ArCharMenuList) newElement;
			break;
		}
	}

	public int getMenuType() {
		return menuType;
	}

	/**
	 * Returns the string for tag 1 or the child list for tag 2, and null for anything else.
	 */
	public Object getElement() {
		switch (menuType) {
		case 0:
			return null;
		case 1:
			return menuValue;
		case 2:
			return childMenu;
		}
		return null;
	}

	public ArCharMenuUnion(XdrDecodingStream xdr) throws OncRpcException,
			IOException {
		xdrDecode(xdr);
	}

	/**
	 * Tag 2 encodes childMenu directly, with no presence flag, so it must be non-null. Tag 1 uses
	 * XDR string encoding, which writes a length and then the bytes padded to four.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
			IOException {
		xdr.xdrEncodeInt(menuType);
		switch (menuType) {
		case 1:
			xdr.xdrEncodeString(menuValue);
			break;
		case 2:
			childMenu.xdrEncode(xdr);
			break;
		}
	}

	/**
	 * Mirrors xdrEncode: after the tag, tag 1 reads a string and tag 2 reads a whole
	 * ArCharMenuList. Other tags read nothing more.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
			IOException {
		menuType = xdr.xdrDecodeInt();
		switch (menuType) {
		case 1:
			menuValue = xdr.xdrDecodeString();
			break;
		case 2:
			childMenu = new ArCharMenuList(xdr);
			break;
		}
	}
}
