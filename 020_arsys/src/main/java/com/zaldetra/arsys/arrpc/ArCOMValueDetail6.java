/*
 * Carries a tagged choice: tag 1 holds an ArInternalId, tag 2 an ArValueStruct, and any other tag
 * carries nothing. Over XDR the tag goes first and only the selected branch follows.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArCOMValueDetail6 implements XdrAble, Serializable {
	private static final long serialVersionUID = -1634802965788845074L;

	public int tag;

	public ArInternalId fieldId;
	public ArValueStruct value;
	public ArCOMValueDetail6() {
	}

	public ArCOMValueDetail6(int tag, Object element) {
		this.tag = tag;
		switch(tag)
		{
			// element must match the tag's type or the cast throws ClassCastException; for any
			// other tag element is ignored.
			case 1: this.fieldId = (ArInternalId) element;
			break;
			case 2: this.value = (ArValueStruct) element;
			break;
			default:
		}
	}
	public int getTag() { return tag; }

	public Object getElement() {
		switch(tag){
		case 1: return fieldId;
		case 2: return value;
		case 0: return(null);
		default: return(null);
		}
	}
	public ArCOMValueDetail6(XdrDecodingStream xdr)
		 throws  OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
		 throws  OncRpcException, IOException {
		xdr.xdrEncodeInt(this.tag);
		switch(tag)
		{
			case 1: fieldId.xdrEncode(xdr); break;
			case 2: value.xdrEncode(xdr); break;
			default:
		}

	}

	public void xdrDecode(XdrDecodingStream xdr)
		 throws OncRpcException, IOException {
		// Decoding sets only the branch the tag names, so the other field keeps whatever it held
		// before; tag 3, for example, reads just the int.
		tag = xdr.xdrDecodeInt();
		switch(tag)
		{
			case 1: fieldId = new ArInternalId(xdr); break;
			case 2: value = new ArValueStruct(xdr); break;
			default:
		}

	}

}
// End of ArCOMValueDetail6.java
