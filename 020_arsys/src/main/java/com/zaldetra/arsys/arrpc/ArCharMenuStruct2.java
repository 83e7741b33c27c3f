/*
 * Holds one menu definition as a tagged union, where the int menuType chooses which of four typed
 * fields carries the content. The tag goes on the XDR stream first, followed only by the chosen
 * part; tag 0 carries no content. This variant uses the ArCharMenuItemList2, ArCharMenuQueryStruct
 * and ArCharMenuSQLStruct types. The no-argument constructor leaves every content field null, so
 * the tag and its field must be set together before encoding.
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
 *         Used for holding character menu definition.
 */
public class ArCharMenuStruct2 implements XdrAble, Serializable {
	public int menuType;
	public ArCharMenuItemList2 menuList;
	public ArCharMenuQueryStruct menuQuery;
	public ArCharMenuFileStruct menuFile;
	public ArCharMenuSQLStruct menuSQL;
	private static final long serialVersionUID = -9222299877576429775L;

	public ArCharMenuStruct2() {
	}

	/**
	 * Casts newElement to the type the tag selects; for example, tag 2 stores an
	 * ArCharMenuQueryStruct in menuQuery. A wrong type throws ClassCastException, and tag 0 or a
	 * tag outside 1 to 4 stores nothing.
	 */
	public ArCharMenuStruct2(int newMenuType, Object newElement) {
		menuType = newMenuType;
		switch (menuType) {
		case 0:
			break;
		case 1:
			menuList = (ArCharMenuItemList2) newElement;
			break;
		case 2:
			menuQuery = (ArCharMenuQueryStruct) newElement;
			break;
		case 3:
			menuFile = (ArCharMenuFileStruct) newElement;
			break;
		case 4:
			menuSQL = (ArCharMenuSQLStruct) newElement;
			break;
		}
	}

	public int getMenuType() {
		return menuType;
	}

	/**
	 * Returns the selected field, or null for tag 0 or any tag outside 1 to 4.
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
		}
		return null;
	}

	public ArCharMenuStruct2(XdrDecodingStream xdr) throws OncRpcException,
			IOException {
		xdrDecode(xdr);
	}

	/**
	 * Writes the int tag, then only the part it selects, which must be non-null. Other tags
	 * produce the tag alone.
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
		}
	}

	/**
	 * The tag read first decides which single part is decoded next; for example, tag 3 reads an
	 * ArCharMenuFileStruct. The other fields are left unchanged.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
			IOException {
		menuType = xdr.xdrDecodeInt();
		switch (menuType) {
		case 0:
			break;
		case 1:
			menuList = new ArCharMenuItemList2(xdr);
			break;
		case 2:
			menuQuery = new ArCharMenuQueryStruct(xdr);
			break;
		case 3:
			menuFile = new ArCharMenuFileStruct(xdr);
			break;
		case 4:
			menuSQL = new ArCharMenuSQLStruct(xdr);
			break;
		}
	}
}
