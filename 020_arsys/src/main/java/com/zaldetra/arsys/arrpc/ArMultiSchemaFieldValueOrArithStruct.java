/*
 * A tagged union of operand kinds: the int tag picks which single member is meaningful, and the
 * constructor, getElement, xdrEncode and xdrDecode all switch on the same tag values so they stay
 * in step. On the wire the tag comes first, then the chosen member's encoding. Some arms put a
 * boolean presence flag before their struct, so their member may be null. Tag 0 and any value not
 * listed carry no member at all.
 */
package com.zaldetra.arsys.arrpc;

import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrDecodingStream;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrEncodingStream;

import java.io.IOException;
import java.io.Serializable;

public class ArMultiSchemaFieldValueOrArithStruct implements XdrAble, Serializable
{
	private static final long serialVersionUID = 6788061342460184657L;
	// Selects which of the members below holds the value
	public int tag;
	/**
	 * Shared by tag 1 and tags 12 through 26; all of them store and send the same
	 * ArMultiSchemaFieldIdStruct, so only the tag tells those cases apart.
	 */
	public ArMultiSchemaFieldIdStruct fieldId;
	public ArValueStruct value;
	public ArMultiSchemaArithOpStruct arithOp;
	public ArMultiSchemaStatHistoryValue statHistory;
	  public ArValueList valueSet;
	  public ArMultiSchemaCurrencyPartStruct currencyField;
	  public ArMultiSchemaValueSetQueryStruct valueSetQuery;
	  public ArMultiSchemaFieldIdStruct fieldIdTran;
	  public ArMultiSchemaFieldIdStruct fieldIdDB;
	  public ArMultiSchemaCurrencyPartStruct currencyFieldTran;
	  public ArMultiSchemaCurrencyPartStruct currencyFieldDB;
	  public ArMultiSchemaCurrencyPartStruct currencyFieldCurrent;
	public ArMultiSchemaFieldIdStruct placeholder;

	/**
	 * Leaves tag at 0 and every member null, which encodes as just the int 0.
	 */
	public ArMultiSchemaFieldValueOrArithStruct() {

	}

	/**
	 * Stores value1 into the member for tag1 with a cast, so an object of the wrong type throws
	 * ClassCastException; for tag 0 or an unlisted tag, value1 is ignored. Example: tag 6 with an
	 * ArMultiSchemaCurrencyPartStruct sets currencyField only.
	 */
	public ArMultiSchemaFieldValueOrArithStruct(int tag1, Object value1) {
		tag = tag1;
		switch (tag) {
		case 0:
			break;
		case 1:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
			fieldId = (ArMultiSchemaFieldIdStruct)value1;
			break;
		case 2:
			value = (ArValueStruct)value1;
			break;
		case 3:
			arithOp = (ArMultiSchemaArithOpStruct)value1;
			break;
		case 4:
			statHistory = (ArMultiSchemaStatHistoryValue)value1;
			break;
		case 5:
			valueSet = (ArValueList)value1;
			break;
		case 6:
			currencyField = (ArMultiSchemaCurrencyPartStruct)value1;
			break;
		case 7:
			valueSetQuery = (ArMultiSchemaValueSetQueryStruct)value1;
			break;
		case 50:
			fieldIdTran = (ArMultiSchemaFieldIdStruct)value1;
			break;
		case 51:
			fieldIdDB = (ArMultiSchemaFieldIdStruct)value1;
			break;
		case 54:
			currencyFieldTran = (ArMultiSchemaCurrencyPartStruct)value1;
			break;
		case 55:
			currencyFieldDB = (ArMultiSchemaCurrencyPartStruct)value1;
			break;
		case 56:
			currencyFieldCurrent = (ArMultiSchemaCurrencyPartStruct)value1;
			break;
		case 99:
			placeholder = (ArMultiSchemaFieldIdStruct)value1;
			break;
		}
	}

	public int getTag() {
		return tag;
	}

	/**
	 * Returns the member the current tag selects, or null for tag 0, an unlisted tag, or a
	 * selected member that is itself null; callers must cast by tag.
	 */
	public Object getElement() {
		Object result = null;
		switch (tag) {
		case 0:
			break;
		case 1:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
			result = fieldId;
			break;
		case 2:
			result = value;
			break;
		case 3:
			result = arithOp;
			break;
		case 4:
			result = statHistory;
			break;
		case 5:
			result = valueSet;
			break;
		case 6:
			result = currencyField;
			break;
		case 7:
			result = valueSetQuery;
			break;
		case 50:
			result = fieldIdTran;
			break;
		case 51:
			result = fieldIdDB;
			break;
		case 54:
			result = currencyFieldTran;
			break;
		case 55:
			result = currencyFieldDB;
			break;
		case 56:
			result = currencyFieldCurrent;
			break;
		case 99:
			result = placeholder;
			break;
		}
		return result;
	}

	public ArMultiSchemaFieldValueOrArithStruct(XdrDecodingStream xdr) throws OncRpcException, IOException {
		xdrDecode(xdr);
	}

	public void xdrEncode(XdrEncodingStream xdr) throws OncRpcException, IOException {
		// The tag is written before the payload so the decoder knows which arm to read next.
		xdr.xdrEncodeInt(tag);
		switch (tag) {
		case 0:
			break;
		case 1:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
			// Arms without a presence flag (1, 2, 4, 5, 12 to 26, 50, 51, 99) need their member to
			// be non-null here, otherwise NullPointerException is thrown.
			fieldId.xdrEncode(xdr);
			break;
		case 2:
			value.xdrEncode(xdr);
			break;
		case 3:
			// Example: tag 3 with arithOp null writes int 3, then boolean false and nothing more;
			// with arithOp set it writes int 3, true, then the struct.
			if (arithOp != null) {
				xdr.xdrEncodeBoolean(true);
				arithOp.xdrEncode(xdr);
			} else
				xdr.xdrEncodeBoolean(false);
			break;
		case 4:
			statHistory.xdrEncode(xdr);
			break;
		case 5:
			valueSet.xdrEncode(xdr);
			break;
		case 6:
			if (currencyField != null) {
				xdr.xdrEncodeBoolean(true);
				currencyField.xdrEncode(xdr);
			} else
				xdr.xdrEncodeBoolean(false);
			break;
		case 7:
			if (valueSetQuery != null) {
				xdr.xdrEncodeBoolean(true);
				valueSetQuery.xdrEncode(xdr);
			} else
				xdr.xdrEncodeBoolean(false);
			break;
		case 50:
			fieldIdTran.xdrEncode(xdr);
			break;
		case 51:
			fieldIdDB.xdrEncode(xdr);
			break;
		case 54:
			if (currencyFieldTran != null) {
				xdr.xdrEncodeBoolean(true);
				currencyFieldTran.xdrEncode(xdr);
			} else
				xdr.xdrEncodeBoolean(false);
			break;
		case 55:
			if (currencyFieldDB != null) {
				xdr.xdrEncodeBoolean(true);
				currencyFieldDB.xdrEncode(xdr);
			} else
				xdr.xdrEncodeBoolean(false);
			break;
		case 56:
			if (currencyFieldCurrent != null) {
				xdr.xdrEncodeBoolean(true);
				currencyFieldCurrent.xdrEncode(xdr);
			} else
				xdr.xdrEncodeBoolean(false);
			break;
		case 99:
			placeholder.xdrEncode(xdr);
			break;
		}
	}

	public void xdrDecode(XdrDecodingStream xdr) throws OncRpcException, IOException {
		// Only the member for the decoded tag is assigned; the others keep whatever they held
		// before, and getElement and xdrEncode never read them. An unlisted tag consumes no
		// further bytes.
		tag = xdr.xdrDecodeInt();
		switch (tag) {
		case 0:
			break;
		case 1:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
			fieldId = new ArMultiSchemaFieldIdStruct(xdr);
			break;
		case 2:
			value = new ArValueStruct(xdr);
			break;
		case 3:
			// The flag is read before the struct, mirroring the order xdrEncode writes them; a
			// false flag yields null, which encodes again as false.
			arithOp = (xdr.xdrDecodeBoolean()) ? new
					ArMultiSchemaArithOpStruct(xdr) : null;
			break;
		case 4:
			statHistory = new ArMultiSchemaStatHistoryValue(xdr);
			break;
		case 5:
			valueSet = new ArValueList(xdr);
			break;
		case 6:
			currencyField = (xdr.xdrDecodeBoolean()) ? new
					ArMultiSchemaCurrencyPartStruct(xdr) : null;
			break;
		case 7:
			valueSetQuery = (xdr.xdrDecodeBoolean()) ? new
					ArMultiSchemaValueSetQueryStruct(xdr) : null;
			break;
		case 50:
			fieldIdTran = new ArMultiSchemaFieldIdStruct(xdr);
			break;
		case 51:
			fieldIdDB = new ArMultiSchemaFieldIdStruct(xdr);
			break;
		case 54:
			currencyFieldTran = (xdr.xdrDecodeBoolean()) ? new
					ArMultiSchemaCurrencyPartStruct(xdr) : null;
			break;
		case 55:
			currencyFieldDB = (xdr.xdrDecodeBoolean()) ? new
					ArMultiSchemaCurrencyPartStruct(xdr) : null;
			break;
		case 56:
			currencyFieldCurrent = (xdr.xdrDecodeBoolean()) ? new
					ArMultiSchemaCurrencyPartStruct(xdr) : null;
			break;
		case 99:
			placeholder = new ArMultiSchemaFieldIdStruct(xdr);
			break;
		}
	}

}
// End of ArMultiSchemaFieldValueOrArithStruct.java
