/*
 * Bundles the control fields of an RPC message (cache id, operation time, password, a 16-byte
 * language buffer, two reserved lists and four reserved ints) and moves them to and from an XDR
 * stream. xdrEncode writes the fields in one fixed order, and xdrDecode reads them back in that
 * same order, so together the two methods define the wire layout. The decoding constructor just
 * runs xdrDecode. The cache id and operation time accessors override ArRpcControlStruct, so code
 * holding the base type can read and set them.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.arsys.arrpc.xdr.ArRpcControlStruct;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArEsControlStruct4 extends ArRpcControlStruct implements XdrAble, Serializable {

	public int cacheId;

	public ArTimestamp operationTime;

	@Override
	public void setCacheId(int cacheId) {
		this.cacheId = cacheId;
	}

	@Override
	public int getCacheId() {
		return cacheId;
	}

	@Override
	public void setOperationTime(ArTimestamp operationTime) {
		this.operationTime = operationTime;
	}

	@Override
	public ArTimestamp getOperationTime() {
		return operationTime;
	}

	public String password = "";

	public void setPassword(String passwd) {
		this.password = passwd;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Sent as exactly 16 bytes: xdrEncode writes 16 bytes from this array, and xdrDecode always
	 * replaces it with a new 16-byte array.
	 */
	public byte[] language;

	public void setLanguage(byte[] language) {
		this.language = language;
	}

	/**
	 * Writes one byte in place. With the default buffer, valid indices are 0 to 15, so
	 * setLanguage(16, b) throws ArrayIndexOutOfBoundsException. If the buffer is null, it throws
	 * NullPointerException.
	 */
	public void setLanguage(int i, byte item) {
		language[i] = item;
	}

	public byte[] getLanguage() {
		return language;
	}

	public byte getLanguage(int i) {
		return language[i];
	}

	public ArByteList reservedByteList;

	public void setReservedByteList(ArByteList reservedByteList) {
		this.reservedByteList = reservedByteList;
	}

	public ArByteList getReservedByteList() {
		return reservedByteList;
	}

	public ArPropList reservedPropList;

	public void setReservedPropList(ArPropList reservedPropList) {
		this.reservedPropList = reservedPropList;
	}

	public ArPropList getReservedPropList() {
		return reservedPropList;
	}

	public int reservedWord1;

	public void setReservedWord1(int reservedWord1) {
		this.reservedWord1 = reservedWord1;
	}

	public int getReservedWord1() {
		return reservedWord1;
	}

	public int reservedWord2;

	public void setReservedWord2(int reservedWord2) {
		this.reservedWord2 = reservedWord2;
	}

	public int getReservedWord2() {
		return reservedWord2;
	}

	public int reservedWord3;

	public void setReservedWord3(int reservedWord3) {
		this.reservedWord3 = reservedWord3;
	}

	public int getReservedWord3() {
		return reservedWord3;
	}

	public int reservedWord4;

	public void setReservedWord4(int reservedWord4) {
		this.reservedWord4 = reservedWord4;
	}

	public int getReservedWord4() {
		return reservedWord4;
	}

	/**
	 * Gives every object field a fresh empty value so xdrEncode can run at once; cacheId and the
	 * four reserved words stay 0, and password keeps its field initializer.
	 */
	public ArEsControlStruct4() {
		setOperationTime(new ArTimestamp());
		// fixed-size language buffer
		language = new byte[16];
		setReservedByteList(new ArByteList());
		setReservedPropList(new ArPropList());
	}

	/**
	 * A null timestamp or list is replaced by a fresh empty one, but password and language are
	 * stored as given. Callers must therefore pass non-null values for those two before encoding.
	 */
	public ArEsControlStruct4(int cacheId, ArTimestamp operationTime, String password, byte[] language, ArByteList reservedByteList, ArPropList reservedPropList, int reservedWord1, int reservedWord2, int reservedWord3, int reservedWord4) {
		this.cacheId = cacheId;
		this.operationTime = (operationTime != null) ? operationTime : new ArTimestamp();
		this.password = password;
		this.language = language;
		this.reservedByteList = (reservedByteList != null) ? reservedByteList : new ArByteList();
		this.reservedPropList = (reservedPropList != null) ? reservedPropList : new ArPropList();
		this.reservedWord1 = reservedWord1;
		this.reservedWord2 = reservedWord2;
		this.reservedWord3 = reservedWord3;
		this.reservedWord4 = reservedWord4;
	}

	/**
	 * Field initializers run before this body; xdrDecode then overwrites every field, password
	 * included.
	 */
	public ArEsControlStruct4(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	@Override
	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		xdr.xdrEncodeInt(cacheId);
		operationTime.xdrEncode(xdr);
		xdr.xdrEncodeString(password);
		// Fixed-length opaque: exactly 16 bytes with no length prefix, and no padding because 16
		// is already a multiple of four.
		xdr.xdrEncodeOpaque(language, 16);
		reservedByteList.xdrEncode(xdr);
		reservedPropList.xdrEncode(xdr);
		xdr.xdrEncodeInt(reservedWord1);
		xdr.xdrEncodeInt(reservedWord2);
		xdr.xdrEncodeInt(reservedWord3);
		xdr.xdrEncodeInt(reservedWord4);
	}

	@Override
	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		cacheId = xdr.xdrDecodeInt();
		operationTime = new ArTimestamp(xdr);
		password = xdr.xdrDecodeString();
		language = xdr.xdrDecodeOpaque(16);
		reservedByteList = new ArByteList(xdr);
		reservedPropList = new ArPropList(xdr);
		reservedWord1 = xdr.xdrDecodeInt();
		reservedWord2 = xdr.xdrDecodeInt();
		reservedWord3 = xdr.xdrDecodeInt();
		reservedWord4 = xdr.xdrDecodeInt();
	}

	private static final long serialVersionUID = -473183493968970361L;
}
