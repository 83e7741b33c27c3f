/*
 * Represents one node of a qualifier tree as a tagged union. operation selects which single member
 * field is meaningful, and notQual lets a node nest another node. xdrEncode writes the tag and
 * then only the selected member; xdrDecode reads the tag and then the matching member, so both
 * methods must agree on tags and layout. The not and relational members are sent as optional
 * values: a boolean flag, followed by the data when present.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

/**
 * API-internal bean for raw communication with ARS server
 */
public class ArQualifierStruct implements XdrAble, Serializable {

	private static final long serialVersionUID = -3968670406725700802L;

	/**
	 * This tag chooses the active member. Any value outside 1 to 4 carries no member on the
	 * stream.
	 */
	public int operation;
	public ArAndOrStruct andQual;
	public ArAndOrStruct orQual;
	public ArQualifierStruct notQual;
	public ArRelOpStruct relOp;

	/**
	 * operation stays 0 and every member stays null, so encoding writes only the tag.
	 */
	public ArQualifierStruct() {
	}

	// operation: 1 = and, 2 = or, 3 = not, 4 = relational operation
	public ArQualifierStruct(int operation, Object element) {
		// element is cast to the type of the selected member, so a mismatched type throws
		// ClassCastException. For example, (3, q) sets notQual to q and leaves the others null,
		// while an unknown tag stores only the tag.
		this.operation = operation;
		switch (operation) {
			case 1:
				this.andQual = (ArAndOrStruct) element;
				break;
			case 2:
				this.orQual = (ArAndOrStruct) element;
				break;
			case 3:
				this.notQual = (ArQualifierStruct) element;
				break;
			case 4:
				this.relOp = (ArRelOpStruct) element;
				break;
			case 0:
				break;
			default:
				break;
		}
	}

	public int getOperation() {
		return operation;
	}

	public Object getElement() {
		// Only the member matching the tag is returned, even if other public members are set. For
		// example, with operation 2 it returns orQual even when andQual is non-null.
		switch (operation) {
			case 1:
				return andQual;
			case 2:
				return orQual;
			case 3:
				return notQual;
			case 4:
				return relOp;
			case 0:
			default:
				return null;
		}
	}

	public ArQualifierStruct(XdrDecodingStream xdr)
			throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			throws OncRpcException, IOException {
		xdr.xdrEncodeInt(operation);
		// Tags 1 and 2 write their member directly, with no presence flag, so andQual or orQual
		// must be non-null when that tag is set.
		switch (operation) {
			case 1:
				andQual.xdrEncode(xdr);
				break;
			case 2:
				orQual.xdrEncode(xdr);
				break;
			case 3:
				// Optional form: true followed by the nested qualifier, or false alone when
				// notQual is null.
				if (null != notQual) {
					xdr.xdrEncodeBoolean(true);
					notQual.xdrEncode(xdr);
				} else {
					xdr.xdrEncodeBoolean(false);
				}
				break;
			case 4:
				if (null != relOp) {
					xdr.xdrEncodeBoolean(true);
					relOp.xdrEncode(xdr);
				} else {
					xdr.xdrEncodeBoolean(false);
				}
				break;
			case 0:
				break;
			default:
				break;
		}
	}

	public void xdrDecode(XdrDecodingStream xdr)
			throws OncRpcException, IOException {
		operation = xdr.xdrDecodeInt();
		// Only the member for the decoded tag is assigned. Other members keep what they held
		// before, but getElement ignores them.
		switch (operation) {
			case 1:
				andQual = new ArAndOrStruct(xdr);
				break;
			case 2:
				orQual = new ArAndOrStruct(xdr);
				break;
			case 3:
				// A not-node decodes its child through this same constructor, so nesting depth
				// follows the stream.
				notQual = xdr.xdrDecodeBoolean() ? new ArQualifierStruct(xdr)
						: null;
				break;
			case 4:
				relOp = xdr.xdrDecodeBoolean() ? new ArRelOpStruct(xdr) : null;
				break;
			case 0:
				break;
			default:
				break;
		}
	}
}
