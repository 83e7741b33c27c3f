/*
 * Holds one menu definition as a tagged union, where the int menuType chooses which of six typed
 * fields carries the content. The tag goes on the XDR stream first, followed only by the chosen
 * part; tag 0 carries no content. Tags 5 and 6 add the ArCharMenuSSStruct and ArCharMenuDDStruct
 * parts to the list, file, query and SQL parts. The no-argument constructor leaves the tag at 0
 * and every content field null, so a caller must set the tag and its field together before
 * encoding.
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
 *         Used for holding (v8) character menu definition.
 */
public class ArCharMenuStruct8 implements XdrAble, Serializable {
	public int menuType;
	public ArCharMenuItemList8 menuList;
	public ArCharMenuQueryStruct8 menuQuery;
	public ArCharMenuFileStruct menuFile;
	public ArCharMenuSQLStruct8 menuSQL;
	public ArCharMenuSSStruct menuSS;
	public ArCharMenuDDStruct menuDD;
	private static final long serialVersionUID = 4492431858880859698L;

	public ArCharMenuStruct8() {
	}

	/**
	 * Casts newElement to the type the tag selects; for example, tag 1 stores an
	 * ArCharMenuItemList8 in menuList. A mismatched object throws ClassCastException. Tag 0 and
	 * any tag outside 1 to 6 store nothing.
	 */
	public ArCharMenuStruct8(int newMenuType, Object newElement) {
		menuType = newMenuType;
		switch (menuType) {
		case 0:
			break;
		case 1:
			menuList = (ArCharMenuItemList8) newElement;
			break;
		case 2:
			menuQuery = (ArCharMenuQueryStruct8) newElement;
			break;
		case 3:
			menuFile = (ArCharMenuFileStruct) newElement;
			break;
		case 4:
			menuSQL = (ArCharMenuSQLStruct8) newElement;
			break;
		case 5:
			menuSS = (ArCharMenuSSStruct) newElement;
			break;
		case 6:
			menuDD = (ArCharMenuDDStruct) newElement;
			break;
		}
	}

	public int getMenuType() {
		return menuType;
	}

	/**
	 * Returns the field the current tag selects, or null for tag 0 or for any tag outside 1 to 6.
	 */
	public Object getElement() {
		switch (menuType) {
		case 0:
			return null;
		case 1:
			return menuList;
		case 2:
			return menuQuery;
		case 3:
			return menuFile;
		case 4:
			return menuSQL;
		case 5:
			return menuSS;
		case 6:
			return menuDD;
		}
		return null;
	}

	public ArCharMenuStruct8(XdrDecodingStream xdr) throws OncRpcException,
			IOException {
		xdrDecode(xdr);
	}

	/**
	 * Writes the tag, then only the selected part, which must be non-null. For tag 0 or an unknown
	 * tag, only the int is written.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
			IOException {
		xdr.xdrEncodeInt(menuType);
		switch (menuType) {
		case 0:
			break;
		case 1:
			menuList.xdrEncode(xdr);
			break;
		case 2:
			menuQuery.xdrEncode(xdr);
			break;
		case 3:
			menuFile.xdrEncode(xdr);
			break;
		case 4:
			menuSQL.xdrEncode(xdr);
			break;
		case 5:
			menuSS.xdrEncode(xdr);
			break;
		case 6:
			menuDD.xdrEncode(xdr);
			break;
		}
	}

	/**
	 * Reads the tag first because it decides what follows; for example, tag 6 decodes an
	 * ArCharMenuDDStruct into menuDD. The fields of other tags are left as they were.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
			IOException {
		menuType = xdr.xdrDecodeInt();
		switch (menuType) {
		case 0:
			break;
		case 1:
			menuList = new ArCharMenuItemList8(xdr);
			break;
		case 2:
			menuQuery = new ArCharMenuQueryStruct8(xdr);
			break;
		case 3:
			menuFile = new ArCharMenuFileStruct(xdr);
			break;
		case 4:
			menuSQL = new ArCharMenuSQLStruct8(xdr);
			break;
		case 5:
			menuSS = new ArCharMenuSSStruct(xdr);
			break;
		case 6:
			menuDD = new ArCharMenuDDStruct(xdr);
			break;
		}
	}
}
