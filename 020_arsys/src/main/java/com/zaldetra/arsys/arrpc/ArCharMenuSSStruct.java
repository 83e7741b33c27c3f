/*
 * Holds a character menu that refers to another menu by name, and reads or writes it as one record
 * on an ONC/RPC XDR stream. The record has four XDR-capable parts: a name, two field value lists
 * and a qualifier list. Encoding and decoding visit them in one fixed order (menuName,
 * keywordList, parameterList, externList), so the two methods must change together. The
 * no-argument and four-argument constructors leave no field null, and the stream constructor fills
 * every field by decoding.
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
 *         Used for a character menu definition that refers to another menu by
 *         name, with keyword, parameter and extern lists.
 */

public class ArCharMenuSSStruct implements XdrAble, Serializable {
	public ArNameType8 menuName;
	public ArFieldValueList keywordList;
	public ArFieldValueList parameterList;
	public ArQualifierList8 externList;
	private static final long serialVersionUID = 1447766772580366051L;

	public void setMenuName(ArNameType8 newMenuName) {
		menuName = newMenuName;
	}

	public ArNameType8 getMenuName() {
		return menuName;
	}

	public void setKeywordList(ArFieldValueList newKeywordList) {
		keywordList = newKeywordList;
	}

	public ArFieldValueList getKeywordList() {
		return keywordList;
	}

	public void setParameterList(ArFieldValueList newParameterList) {
		parameterList = newParameterList;
	}

	public ArFieldValueList getParameterList() {
		return parameterList;
	}

	public void setExternList(ArQualifierList8 newExternList) {
		externList = newExternList;
	}

	public ArQualifierList8 getExternList() {
		return externList;
	}

	/**
	 * Starts every part as an empty instance so that xdrEncode can be called at once.
	 */
	public ArCharMenuSSStruct() {
		setMenuName(new ArNameType8());
		setKeywordList(new ArFieldValueList());
		setParameterList(new ArFieldValueList());
		setExternList(new ArQualifierList8());
	}

	/**
	 * Any null argument is replaced with a fresh empty instance of its type, because xdrEncode
	 * calls each part's own encoder with no null check.
	 */
	public ArCharMenuSSStruct(ArNameType8 initMenuName,
			ArFieldValueList initKeywordList,
			ArFieldValueList initParameterList, ArQualifierList8 initExternList) {
		menuName = (initMenuName == null) ? new ArNameType8() : initMenuName;
		keywordList = (initKeywordList == null) ? new ArFieldValueList()
				: initKeywordList;
		parameterList = (initParameterList == null) ? new ArFieldValueList()
				: initParameterList;
		externList = (initExternList == null) ? new ArQualifierList8()
				: initExternList;
	}

	/**
	 * Builds the record straight from the stream by delegating to xdrDecode.
	 */
	public ArCharMenuSSStruct(XdrDecodingStream xdr) throws OncRpcException,
			IOException {
		xdrDecode(xdr);
	}

	/**
	 * Every field must be non-null here, since each one is written by calling its own xdrEncode.
	 * The order must match xdrDecode, or the peer will read a keyword list where it expects a
	 * name.
	 */
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException,
			IOException {
		menuName.xdrEncode(xdr);
		keywordList.xdrEncode(xdr);
		parameterList.xdrEncode(xdr);
		externList.xdrEncode(xdr);
	}

	/**
	 * Replaces each field with a new object built from the stream rather than decoding into the
	 * objects it already holds.
	 */
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException,
			IOException {
		menuName = new ArNameType8(xdr);
		keywordList = new ArFieldValueList(xdr);
		parameterList = new ArFieldValueList(xdr);
		externList = new ArQualifierList8(xdr);
	}
}
