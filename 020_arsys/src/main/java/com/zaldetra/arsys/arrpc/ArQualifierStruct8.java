/*
 * Represents one node of a qualifier tree as a tagged union. operation selects which single member
 * field is meaningful, and notQual lets a node nest another node. Compared with ArQualifierStruct
 * it adds tag 5, which carries a field id. xdrEncode writes the tag and then only the selected
 * member; xdrDecode reads them back in the same layout. The not and relational members are sent as
 * optional values: a flag, followed by the data when present.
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
public class ArQualifierStruct8 implements XdrAble, Serializable {

	private static final long serialVersionUID = -5879900375867191034L;

	/**
	 * This tag chooses the active member. Any value outside 1 to 5 carries no member on the
	 * stream.
	 */
	public int operation;
	public ArAndOrStruct8 andQual;
	public ArAndOrStruct8 orQual;
	public ArQualifierStruct8 notQual;
	public ArRelOpStruct8 relOp;
	public ArInternalId fieldId;

	/**
	 * operation stays 0 and every member stays null, so encoding writes only the tag.
	 */
	public ArQualifierStruct8() {
	}

	// operation: 1 = and, 2 = or, 3 = not, 4 = relational operation, 5 = field id
	public ArQualifierStruct8(int operation, Object element) {
		// element is cast to the type of the selected member, so a mismatched type throws
		// ClassCastException. For example, (5, id) sets fieldId, while an unknown tag stores only
		// the tag.
		this.operation = operation;
		switch (operation) {
			case 1:
				this.andQual = (ArAndOrStruct8) element;
				break;
			case 2:
				this.orQual = (ArAndOrStruct8) element;
				break;
			case 3:
				this.notQual = (ArQualifierStruct8) element;
				break;
			case 4:
				this.relOp = (ArRelOpStruct8) element;
				break;
			case 5:
				this.fieldId = (ArInternalId) element;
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
		// example, with operation 5 it returns fieldId even when relOp is non-null.
		switch (operation) {
			case 1:
				return andQual;
			case 2:
				return orQual;
			case 3:
				return notQual;
			case 4:
				return relOp;
			case 5:
				return fieldId;
			case 0:
			default:
				return null;
		}
	}

	public ArQualifierStruct8(XdrDecodingStream xdr)
			throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr)
			throws OncRpcException, IOException {
		xdr.xdrEncodeInt(operation);
		// Tags 1, 2 and 5 write their member directly, with no presence flag, so that member must
		// be non-null when its tag is set.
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
			case 5:
				// The field id is written with no flag, and xdrDecode reads it back the same way.
				fieldId.xdrEncode(xdr);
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
				andQual = new ArAndOrStruct8(xdr);
				break;
			case 2:
				orQual = new ArAndOrStruct8(xdr);
				break;
			case 3:
				// A not-node decodes its child through this same constructor, so nesting depth
				// follows the stream.
				notQual = xdr.xdrDecodeBoolean() ? new ArQualifierStruct8(xdr)
						: null;
				break;
			case 4:
				relOp = xdr.xdrDecodeBoolean() ? new ArRelOpStruct8(xdr) : null;
				break;
			case 5:
				fieldId = new ArInternalId(xdr);
				break;
			case 0:
				break;
			default:
				break;
		}
	}

}
