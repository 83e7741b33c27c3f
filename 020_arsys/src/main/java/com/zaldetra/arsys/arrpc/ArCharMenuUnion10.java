/*
 * Holds one menu entry as a tagged union: tag 1 carries a string value, and tag 2 carries an
 * optional child ArCharMenuStruct10. For tag 2 the XDR stream carries a boolean presence flag
 * before the child, so a null child is sent and read back as null. Any other tag has only the int
 * on the wire.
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

public class ArCharMenuUnion10 implements XdrAble, Serializable {
	public int menuType;
	public String menuValue;
	public ArCharMenuStruct10 childMenu; // Internal struct
	private static final long serialVersionUID = -8360229107751055601L;

	public ArCharMenuUnion10() {
	}

	/**
	 * Tag 1 casts newElement to String and tag 2 casts it to ArCharMenuStruct10; tag 2 has no
	 * break but is the last case. Other tags ignore newElement.
	 */
	public ArCharMenuUnion10(int newMenuType, Object newElement) {
		menuType = newMenuType;
		switch (menuType) {
		case 1:
			menuValue = (String) newElement;
			break;
		case 2:
			childMenu = (ArCharMenuStruct10) newElement;
		}
	}

	public int getMenuType() {
		return menuType;
	}

	/**
	 * Returns the string for tag 1 or the child for tag 2, and null for anything else.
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

	public ArCharMenuUnion10(XdrDecodingStream xdr) throws OncRpcException,
			IOException {
		xdrDecode(xdr);
	}

	/**
	 * Writes the tag, then the content for tags 1 and 2 only.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
			IOException {
		xdr.xdrEncodeInt(menuType);
		switch (menuType) {
		case 1:
			xdr.xdrEncodeString(menuValue);
			break;
		case 2:
			// With the flag, a null child can be encoded: false alone means no child, and true is
			// followed by the encoded struct.
			if (childMenu != null) {
				xdr.xdrEncodeBoolean(true);
				childMenu.xdrEncode(xdr);
			} else {
				xdr.xdrEncodeBoolean(false);
			}
			break;
		}
	}

	/**
	 * Reads the tag and then the content that xdrEncode wrote for it.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
			IOException {
		menuType = xdr.xdrDecodeInt();
		switch (menuType) {
		case 1:
			menuValue = xdr.xdrDecodeString();
			break;
		case 2:
			// Decodes the child only when the flag is true. For example, tag 2 followed by false
			// leaves childMenu null and reads nothing more.
			childMenu = xdr.xdrDecodeBoolean() ? new ArCharMenuStruct10(xdr)
					: null;
			break;
		}
	}
}
