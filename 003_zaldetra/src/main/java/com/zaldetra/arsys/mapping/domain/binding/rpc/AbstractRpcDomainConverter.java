/*
 * Translates between the server's domain objects and the arrpc wire structures in both directions:
 * the toRpc methods build structures to send, and the fromRpc methods rebuild domain objects from
 * structures received. All text passes through stringToByteArray, byteArrayToString or decode,
 * which use the character set the subclass names. Values are the base: toRpcArValueStruct and
 * fromRpcArValueStructToValue switch on numeric wire tags, and the entry, property, currency and
 * operand conversions are built on them. Qualifications and arithmetic operands convert
 * recursively, node by node. Null or empty input usually yields an empty structure or collection;
 * unknown value types and qualification kinds raise ARException, while unsupported vendor column
 * types are skipped with a warning.
 */
package com.zaldetra.arsys.mapping.domain.binding.rpc;

import com.zaldetra.arsys.arrpc.ArAndOrStruct8;
import com.zaldetra.arsys.arrpc.ArArithOpStruct8;
import com.zaldetra.arsys.arrpc.ArAttachStruct6;
import com.zaldetra.arsys.arrpc.ArAttachStruct8;
import com.zaldetra.arsys.arrpc.ArBufStruct8;
import com.zaldetra.arsys.arrpc.ArByteList;
import com.zaldetra.arsys.arrpc.ArCharLimitsStruct8;
import com.zaldetra.arsys.arrpc.ArCompoundSchema12;
import com.zaldetra.arsys.arrpc.ArCompoundSchemaList12;
import com.zaldetra.arsys.arrpc.ArCoordList;
import com.zaldetra.arsys.arrpc.ArCoordStruct;
import com.zaldetra.arsys.arrpc.ArCurrencyCodeType;
import com.zaldetra.arsys.arrpc.ArCurrencyPartStruct;
import com.zaldetra.arsys.arrpc.ArCurrencyStruct;
import com.zaldetra.arsys.arrpc.ArDateLimitsStruct;
import com.zaldetra.arsys.arrpc.ArDecimalLimitsStruct6;
import com.zaldetra.arsys.arrpc.ArEntryIdList;
import com.zaldetra.arsys.arrpc.ArEntryIdType;
import com.zaldetra.arsys.arrpc.ArEntryListFieldList;
import com.zaldetra.arsys.arrpc.ArEntryListFieldStruct;
import com.zaldetra.arsys.arrpc.ArEntryListFieldValueList6;
import com.zaldetra.arsys.arrpc.ArEntryListFieldValueStruct6;
import com.zaldetra.arsys.arrpc.ArFieldLimitList12;
import com.zaldetra.arsys.arrpc.ArFieldLimitStruct12;
import com.zaldetra.arsys.arrpc.ArFieldMappingList10;
import com.zaldetra.arsys.arrpc.ArFieldMappingStruct10;
import com.zaldetra.arsys.arrpc.ArFieldValueList;
import com.zaldetra.arsys.arrpc.ArFieldValueOrArithStruct8;
import com.zaldetra.arsys.arrpc.ArFieldValueStruct;
import com.zaldetra.arsys.arrpc.ArFuncCurrencyList;
import com.zaldetra.arsys.arrpc.ArFuncCurrencyStruct;
import com.zaldetra.arsys.arrpc.ArIntegerLimitsStruct;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArInternalIdList;
import com.zaldetra.arsys.arrpc.ArLocStruct8;
import com.zaldetra.arsys.arrpc.ArNameType8;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropStruct;
import com.zaldetra.arsys.arrpc.ArQualifierStruct8;
import com.zaldetra.arsys.arrpc.ArQueryValueStruct8;
import com.zaldetra.arsys.arrpc.ArRealLimitsStruct2;
import com.zaldetra.arsys.arrpc.ArRelOpStruct8;
import com.zaldetra.arsys.arrpc.ArSortList;
import com.zaldetra.arsys.arrpc.ArSortStruct;
import com.zaldetra.arsys.arrpc.ArStatHistoryValue;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.ArUnsignedIntList;
import com.zaldetra.arsys.arrpc.ArValueList;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.ArVendorMappingStruct8;
import com.zaldetra.arsys.arrpc.ArVendorSchema12;
import com.zaldetra.arsys.common.utils.bytes.StringByteUtil;
import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.AttachmentFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.field.impl.CurrencyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateOnlyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DateTimeFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DecimalFieldImpl;
import com.zaldetra.arsys.domain.field.impl.DiaryFieldImpl;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.field.impl.IntegerFieldImpl;
import com.zaldetra.arsys.domain.field.impl.RealFieldImpl;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.field.impl.TimeOnlyFieldImpl;
import com.zaldetra.arsys.domain.field.impl.VendorFieldMappingImpl;
import com.zaldetra.arsys.domain.form.EntryListFieldInfo;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.form.impl.VendorFormImpl;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.ExternalQualification;
import com.zaldetra.arsys.domain.qual.NegateQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.UnaryArithmeticExpressionForQual;
import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.LocalVariableOperand;
import com.zaldetra.arsys.domain.qual.impl.QueryInfoOperand;
import com.zaldetra.arsys.domain.qual.impl.StatusHistoryOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueListOperand;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.utils.CompressionUtils;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.FuncCurrencyInfo;
import com.zaldetra.arsys.domain.value.StatusHistoryValueIndicator;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ByteListValueImpl;
import com.zaldetra.arsys.domain.value.impl.CoordinateInfo;
import com.zaldetra.arsys.domain.value.impl.CurrencyValueImpl;
import com.zaldetra.arsys.domain.value.impl.DateInfo;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.value.impl.FuncCurrencyInfoImpl;
import com.zaldetra.arsys.domain.value.impl.Time;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts between the server's domain objects (values, entries, qualifications, property maps,
 * vendor forms and fields) and the ONC RPC structures of the arrpc package, for the server side
 * of the plugin-server calls.
 * <p>
 * Text goes out in the character set that {@link #getServerCharSetName()} names (the platform
 * default when it returns null). A subclass also says how a server name that comes back from the
 * other side is read ({@link #getServerName(byte[])}).
 */
public abstract class AbstractRpcDomainConverter {

	/**
	 * Used only by fromRpc, to warn when a vendor column of an unsupported data type is skipped.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractRpcDomainConverter.class);

	/** The schema type of a vendor form in ArCompoundSchema12. */
	protected static final int SCHEMA_TYPE_VENDOR = 5;

	/** The field mapping type of a vendor field in ArFieldMappingStruct10. */
	protected static final int FIELD_MAPPING_VENDOR = 4;

	/** Qualifier operations of ArQualifierStruct8. */
	protected static final int QUAL_NONE = 0;
	/**
	 * QUAL_AND and QUAL_OR both carry an ArAndOrStruct8 of two sub-qualifiers, and QUAL_NOT
	 * carries a single sub-qualifier, as toRpcArQualifierStruct8 builds them.
	 */
	protected static final int QUAL_AND = 1;
	protected static final int QUAL_OR = 2;
	protected static final int QUAL_NOT = 3;
	/**
	 * QUAL_REL_OP carries an ArRelOpStruct8 with two operands, and QUAL_FROM_FIELD carries an
	 * ArInternalId naming the field the qualification is read from.
	 */
	protected static final int QUAL_REL_OP = 4;
	protected static final int QUAL_FROM_FIELD = 5;

	/** Location type of an attachment held in a buffer. */
	protected static final int LOC_BUFFER = 2;

	/** The tag under which an attachment goes out (ArAttachStruct8). */
	protected static final int VALUE_ATTACH8 = 49;

	/** The separator that joins the parts of a join entry id. */
	protected static final String ENTRY_ID_SEPARATOR = EntryImpl.ENTRY_PART_SEPARATOR;

	/**
	 * Returns the server name that a name sent by the other side stands for.
	 */
	public abstract String getServerName(byte[] serverName) throws ARException;

	/**
	 * Java name of the character set the text goes out in; null means the platform default.
	 */
	public abstract String getServerCharSetName();

	// ------------------------------------------------------------------------------------------
	// Text

	private Charset charset() {
		// An empty name is treated like null, so both fall back to the platform default. An
		// unknown or malformed name makes Charset.forName throw a subclass of
		// IllegalArgumentException, which byteArrayToString turns into an ARException.
		String name = getServerCharSetName();
		if (name == null || name.length() == 0) {
			return Charset.defaultCharset();
		}
		return Charset.forName(name);
	}

	public byte[] stringToByteArray(String text) throws ARException {
		// Null text gives an empty array, not null. This lets toFixedByteArray pad a missing
		// value: a null separator becomes ten zero bytes.
		if (text == null) {
			return new byte[0];
		}
		String name = getServerCharSetName();
		try {
			// Reads the name itself rather than calling charset(). An unknown name therefore
			// surfaces as UnsupportedEncodingException from getBytes and is rethrown as
			// ARException 8789 carrying the text.
			return (name == null || name.length() == 0) ? text.getBytes() : text.getBytes(name);
		} catch (UnsupportedEncodingException e) {
			throw new ARException(2, 8789, text);
		}
	}

	/**
	 * Reads the text up to the first 0 byte (the C string end) in the server character set.
	 */
	public String byteArrayToString(byte[] bytes) throws ARException {
		// A null array stays null rather than becoming an empty string.
		if (bytes == null) {
			return null;
		}
		try {
			return decode(bytes);
		} catch (IllegalArgumentException e) {
			throw new ARException(2, 8797, e.getMessage());
		}
	}

	private String decode(byte[] bytes) {
		// Scans for the first 0 byte. For example, bytes 'A','B',0,'C' give length 2 and decode to
		// "AB". An array with no 0 byte decodes whole, and zero padding from fixed-size fields is
		// dropped.
		int length = 0;
		while (length < bytes.length && bytes[length] != 0) {
			length++;
		}
		return new String(bytes, 0, length, charset());
	}

	// ------------------------------------------------------------------------------------------
	// Names, ids, timestamps

	public ArNameType8 toRpcArNameType8(String name) throws ARException {
		// A null name gives an ArNameType8 made by its no-argument constructor, not a 255-byte
		// zero buffer.
		if (name == null) {
			return new ArNameType8();
		}
		// The 255-byte limit applies to the encoded bytes, so with a multi-byte character set
		// fewer characters fit. A longer name raises ARException from toFixedByteArray.
		return new ArNameType8(toFixedByteArray(name, 255));
	}

	/**
	 * The text in the server character set, zero-padded to the size a fixed-length field takes
	 * on the wire, as the API client sends it.
	 */
	private byte[] toFixedByteArray(String text, int size) throws ARException {
		byte[] bytes = stringToByteArray(text);
		// The size is checked after encoding, and equal length passes. A field filled to its full
		// size then has no 0 terminator, and decode reads it to the end of the array.
		if (bytes.length > size) {
			throw new ARException(2, 8789, text);
		}
		return StringByteUtil.resizeByteArray(bytes, size);
	}

	public String fromRpcArNameType8(ArNameType8 name) throws ARException {
		// A null structure maps to null, mirroring byteArrayToString.
		if (name == null) {
			return null;
		}
		return byteArrayToString(name.getValue());
	}

	public ArTimestamp toRpcArTimestamp(Date date) {
		// A null date gives an ArTimestamp made by its no-argument constructor.
		if (date == null) {
			return new ArTimestamp();
		}
		// The RPC time is in whole seconds since the epoch.
		return new ArTimestamp((int) (date.getTime() / 1000L));
	}

	public Date fromRpcArTimestampToDate(ArTimestamp timestamp) {
		if (timestamp == null) {
			return null;
		}
		// The 1000L literal makes the product long arithmetic. For example, 1000 seconds gives a
		// Date 1,000,000 ms after the epoch.
		return new Date(timestamp.getValue() * 1000L);
	}

	public ArInternalIdList toRpcArInternalIdList(Collection<Integer> ids) {
		// A null collection gives an empty list. A null id goes out as 0, so the array keeps the
		// collection's size and iteration order.
		int size = (ids == null) ? 0 : ids.size();
		ArInternalId[] rpcIds = new ArInternalId[size];
		if (ids != null) {
			int i = 0;
			for (Integer id : ids) {
				rpcIds[i++] = new ArInternalId(id == null ? 0 : id.intValue());
			}
		}
		return new ArInternalIdList(rpcIds);
	}

	public List<Integer> fromRpcArInternalIdListToList(ArInternalIdList list) {
		List<Integer> result = new ArrayList<Integer>();
		// A null list or a null array gives an empty, modifiable list. A null element comes back
		// as 0, matching toRpcArInternalIdList.
		if (list == null || list.getValue() == null) {
			return result;
		}
		for (ArInternalId id : list.getValue()) {
			result.add(Integer.valueOf(id == null ? 0 : id.getValue()));
		}
		return result;
	}

	/**
	 * The parts of an entry id, as EntryImpl.splitEntryId gives them. A null array gives an
	 * empty list.
	 */
	public ArEntryIdList toRpcArEntryIdList(String[] singleIds) throws ARException {
		// Each part is zero-padded to 16 bytes, and a part whose encoding exceeds 16 bytes raises
		// ARException. A null part goes out as an ArEntryIdType made by its no-argument
		// constructor.
		int size = (singleIds == null) ? 0 : singleIds.length;
		ArEntryIdType[] ids = new ArEntryIdType[size];
		for (int i = 0; i < size; i++) {
			ids[i] = (singleIds[i] == null) ? new ArEntryIdType() : new ArEntryIdType(toFixedByteArray(singleIds[i], 16));
		}
		return new ArEntryIdList(ids);
	}

	/**
	 * The entry id that an id list stands for: one part as it is, several parts joined by the
	 * join separator. A null or empty list gives null.
	 */
	public String fromRpcArEntryIdList(ArEntryIdList entryIds) throws ARException {
		return fromRpcArEntryIdList(entryIds, false);
	}

	/**
	 * As {@link #fromRpcArEntryIdList(ArEntryIdList)}; with removeSeparator the parts are put
	 * together without separator (a long id that the plugin sent in pieces).
	 */
	public String fromRpcArEntryIdList(ArEntryIdList entryIds, boolean removeSeparator) throws ARException {
		// A list with no parts gives null rather than an empty string, so callers can tell that no
		// id came back.
		if (entryIds == null || entryIds.getValue() == null || entryIds.getValue().length == 0) {
			return null;
		}
		ArEntryIdType[] ids = entryIds.getValue();
		// A single part is returned as decoded, so removeSeparator only matters when there are two
		// or more parts.
		if (ids.length == 1) {
			return byteArrayToString(ids[0].getValue());
		}
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			// Example: parts "A" and "B" give "A", the separator, then "B", or "AB" with
			// removeSeparator. A part that decodes to null adds nothing, but the separator before
			// it is still appended.
			if (i > 0 && !removeSeparator) {
				joined.append(ENTRY_ID_SEPARATOR);
			}
			String part = byteArrayToString(ids[i].getValue());
			if (part != null) {
				joined.append(part);
			}
		}
		return joined.toString();
	}

	// ------------------------------------------------------------------------------------------
	// Values

	public ArValueStruct toRpcArValueStruct(Value value) throws ARException {
		// A missing value, or one without a data type, goes out as tag 0, the same tag
		// DataType.NULL uses.
		if (value == null || value.getDataType() == null) {
			return new ArValueStruct(0, null);
		}
		DataType dataType = value.getDataType();
		Object object = value.getValue();
		if (object == null) {
			// A value without content goes out as a null value whatever its type.
			return new ArValueStruct(0, null);
		}
		// Each case pairs a DataType with the numeric tag that fromRpcArValueStructToValue
		// switches on. Adding a type means adding a case with the same tag in both methods.
		switch (dataType) {
		case NULL:
			return new ArValueStruct(0, null);
		case KEYWORD:
			// The keyword is taken from getKeywordValue and sent as its int code, not as the raw
			// content object.
			return new ArValueStruct(1, Integer.valueOf(value.getKeywordValue().toInt()));
		case INTEGER:
		// BOOLEAN shares tag 2 with INTEGER, so on the way back it becomes an integer value, and
		// any Number is narrowed by intValue.
		case BOOLEAN:
			return new ArValueStruct(2, Integer.valueOf(((Number) object).intValue()));
		case REAL:
			return new ArValueStruct(3, Double.valueOf(((Number) object).doubleValue()));
		case CHAR:
		case LOCALIZED_CHAR:
			return new ArValueStruct(4, value.getStringValue());
		// VIEW and DISPLAY use their DataType's own int as the tag. The reverse switch rebuilds
		// tags 42 and 43 as strings typed by DataType.toDataType of the tag.
		case VIEW:
		case DISPLAY:
			return new ArValueStruct(dataType.toInt(), value.getStringValue());
		case DIARY: {
			if (object instanceof DiaryListValue) {
				DiaryListValue diary = (DiaryListValue) object;
				// Text being appended goes out on its own; a whole diary goes out encoded.
				return new ArValueStruct(5, diary.getAppendedText() != null ? diary.getAppendedText() : diary.encode());
			}
			// Diary content that is not a DiaryListValue goes out as its toString text.
			return new ArValueStruct(5, object.toString());
		}
		case ENUM:
			return new ArValueStruct(6, Integer.valueOf(value.getEnumValue()));
		case TIME:
			// The timestamp is cast to int for the wire, keeping its low 32 bits.
			return new ArValueStruct(7, new ArTimestamp((int) value.getTimestampValue()));
		case BITMASK:
			// BITMASK and ULONG are narrowed to int, keeping the low 32 bits, and the reverse
			// switch masks them with 0xFFFFFFFFL. For example, 4294967295 goes out as -1 and comes
			// back as 4294967295.
			return new ArValueStruct(8, Integer.valueOf((int) value.getLongValue()));
		case ULONG:
			return new ArValueStruct(40, Integer.valueOf((int) value.getLongValue()));
		case BYTES:
			// The byte list keeps both its type and its content.
			return new ArValueStruct(9, new ArByteList(value.getByteListValue().getType(), value.getByteListValue().getValue()));
		case DECIMAL:
			// toPlainString avoids exponent notation: a BigDecimal of 1E+3 goes out as "1000".
			return new ArValueStruct(10, value.getDecimalValue().toPlainString());
		case ATTACHMENT:
			// Attachments go out under tag VALUE_ATTACH8 with an ArAttachStruct8. The reverse
			// switch accepts both that tag and tag 11, which carries an ArAttachStruct6.
			return new ArValueStruct(VALUE_ATTACH8, toRpcArAttachStruct8(value.getAttachmentValue()));
		case CURRENCY:
			return new ArValueStruct(12, toRpcArCurrencyStruct(value.getCurrencyValue()));
		case DATE:
			return new ArValueStruct(13, Integer.valueOf(value.getDateValue()));
		case TIME_OF_DAY:
			return new ArValueStruct(14, Integer.valueOf((int) value.getTimeValue()));
		case COORDS:
			return new ArValueStruct(41, toRpcArCoordList(value.getCoordinateValue()));
		default:
			// A type with no case, including any DataType added later, raises ARException 8760
			// with the type's int.
			throw new ARException(2, 8760, String.valueOf(dataType.toInt()));
		}
	}

	protected ArAttachStruct8 toRpcArAttachStruct8(AttachmentValue attachment) {
		// A null attachment gives an ArAttachStruct8 made by its no-argument constructor, with no
		// name, sizes or buffer.
		if (attachment == null) {
			return new ArAttachStruct8();
		}
		byte[] content = attachment.getValue();
		long originalSize = attachment.getOriginalSize();
		long compressedSize = attachment.getCompressedSize();
		byte[] buffer;
		// The case is picked by the sizes. No content gives an empty buffer with compressed size
		// 0. A positive compressed size that differs from the original size means the bytes are
		// sent as they are. Otherwise they are compressed here: with original 1000, compressed 0
		// and 1000 bytes, the compressed buffer is sent and compressedSize becomes its length.
		if (content == null) {
			buffer = new byte[0];
			compressedSize = 0;
		} else if (compressedSize > 0 && compressedSize != originalSize) {
			// Held compressed already.
			buffer = content;
		} else {
			// Held as plain content: it goes out compressed.
			if (originalSize <= 0) {
				// An original size of 0 or less is taken as the plain content's length, so the
				// receiver still gets a real original size.
				originalSize = content.length;
			}
			buffer = CompressionUtils.compressBytes(content);
			compressedSize = buffer.length;
		}
		ArLocStruct8 loc = new ArLocStruct8(LOC_BUFFER, new ArBufStruct8(buffer));
		// The location is always LOC_BUFFER, and both sizes are narrowed to int for the wire.
		return new ArAttachStruct8(attachment.getName(), (int) originalSize, (int) compressedSize, loc);
	}

	protected ArCurrencyStruct toRpcArCurrencyStruct(CurrencyValue currency) throws ARException {
		// A null currency gives an ArCurrencyStruct made by its no-argument constructor.
		if (currency == null) {
			return new ArCurrencyStruct();
		}
		List<FuncCurrencyInfo> functional = currency.getFuncCurrencyList();
		int size = (functional == null) ? 0 : functional.size();
		ArFuncCurrencyStruct[] rpcFunctional = new ArFuncCurrencyStruct[size];
		for (int i = 0; i < size; i++) {
			FuncCurrencyInfo info = functional.get(i);
			// Each functional currency keeps its position in the list. A null amount goes out as
			// null, not as a string.
			rpcFunctional[i] = new ArFuncCurrencyStruct(info.getValue() == null ? null : info.getValue().toPlainString(), toRpcArCurrencyCodeType(info.getCurrencyCode()));
		}
		// The conversion date goes through toRpcArTimestamp, so a null date becomes an empty
		// timestamp rather than an error.
		return new ArCurrencyStruct(currency.getValue() == null ? null : currency.getValue().toPlainString(), toRpcArCurrencyCodeType(currency.getCurrencyCode()),
				toRpcArTimestamp(currency.getConversionDate()), new ArFuncCurrencyList(rpcFunctional));
	}

	protected ArCurrencyCodeType toRpcArCurrencyCodeType(String code) throws ARException {
		if (code == null) {
			// A null code gives an ArCurrencyCodeType made by its no-argument constructor, not
			// four zero bytes.
			return new ArCurrencyCodeType();
		}
		// A currency code is at most 3 characters and its terminator, cut or zero-padded to 4 bytes.
		return new ArCurrencyCodeType(StringByteUtil.resizeByteArray(stringToByteArray(code), 4));
	}

	protected ArCoordList toRpcArCoordList(List<CoordinateInfo> coords) {
		// A null list gives an empty array, and a null coordinate gives an ArCoordStruct made by
		// its no-argument constructor. Coordinates are cast to int.
		int size = (coords == null) ? 0 : coords.size();
		ArCoordStruct[] rpcCoords = new ArCoordStruct[size];
		for (int i = 0; i < size; i++) {
			CoordinateInfo coord = coords.get(i);
			rpcCoords[i] = (coord == null) ? new ArCoordStruct() : new ArCoordStruct((int) coord.getXCoordinate(), (int) coord.getYCoordinate());
		}
		return new ArCoordList(rpcCoords);
	}

	public ArValueList toRpcArValueList(List<Value> values) throws ARException {
		// Each element goes through toRpcArValueStruct, so a null element goes out as tag 0 and
		// the list keeps its length.
		int size = (values == null) ? 0 : values.size();
		ArValueStruct[] rpcValues = new ArValueStruct[size];
		for (int i = 0; i < size; i++) {
			rpcValues[i] = toRpcArValueStruct(values.get(i));
		}
		return new ArValueList(rpcValues);
	}

	public Value fromRpcArValueStructToValue(ArValueStruct rpcValue) throws ARException {
		// A null structure and tag 0 both give an empty ValueImpl.
		if (rpcValue == null) {
			return new ValueImpl();
		}
		int type = rpcValue.getDataType();
		switch (type) {
		case 0:
			return new ValueImpl();
		case 1:
			// The keyword is rebuilt from keyNum through Keyword.toKeyword.
			return new ValueImpl(Keyword.toKeyword(rpcValue.keyNum));
		case 2:
			return new ValueImpl(rpcValue.intVal);
		case 3:
			return new ValueImpl(rpcValue.realVal);
		case 4:
			return new ValueImpl(rpcValue.charVal);
		case 42:
		case 43:
			// Tags 42 and 43 keep their string and take their DataType from the tag itself.
			return new ValueImpl(rpcValue.charVal, DataType.toDataType(type));
		case 5: {
			String diary = rpcValue.diaryVal;
			// A null diary string gives a diary value holding null, rather than an empty diary.
			if (diary == null) {
				return new ValueImpl((DiaryListValue) null);
			}
			return new ValueImpl(DiaryListValueImpl.decode(diary));
		}
		case 6: {
			// ENUM, and BITMASK below, set the data type after construction, so the type does not
			// depend on what the constructor infers from the raw number.
			ValueImpl value = new ValueImpl(rpcValue.enumVal);
			value.setDataType(DataType.ENUM);
			return value;
		}
		case 7:
			return new ValueImpl(fromRpcArTimestampToDate(rpcValue.timeVal));
		case 8: {
			// The mask undoes the narrowing done on the way out: an int of -1 becomes 4294967295.
			ValueImpl value = new ValueImpl(rpcValue.maskVal & 0xFFFFFFFFL);
			value.setDataType(DataType.BITMASK);
			return value;
		}
		case 40:
			return new ValueImpl(rpcValue.ulongVal & 0xFFFFFFFFL);
		case 9: {
			ArByteList bytes = rpcValue.byteListVal;
			// A missing byte list gives type 0 with empty content, so the value is never null.
			return new ValueImpl(bytes == null ? new ByteListValueImpl(0, new byte[0]) : new ByteListValueImpl(bytes.getType(), bytes.getBytes()));
		}
		case 10:
			// Whitespace is trimmed before parsing, and a null string gives a value holding null.
			return new ValueImpl(rpcValue.decimalVal == null ? null : new BigDecimal(rpcValue.decimalVal.trim()));
		case 11: {
			// Tag 11 carries the ArAttachStruct6 form. A missing structure gives an empty value
			// rather than an empty attachment.
			ArAttachStruct6 attach = rpcValue.attachVal;
			if (attach == null) {
				return new ValueImpl();
			}
			// Without a location or buffer, the buffer is null, and toAttachmentValue turns that
			// into empty content.
			byte[] buffer = (attach.getLoc() == null || attach.getLoc().buf == null) ? null : attach.getLoc().buf.getBuffer();
			return new ValueImpl(toAttachmentValue(attach.getName(), attach.getOrigSize(), attach.getCompSize(), buffer));
		}
		case VALUE_ATTACH8: {
			ArAttachStruct8 attach = rpcValue.attachVal8;
			if (attach == null) {
				return new ValueImpl();
			}
			byte[] buffer = (attach.getLoc() == null || attach.getLoc().buf == null) ? null : attach.getLoc().buf.getBuffer();
			return new ValueImpl(toAttachmentValue(attach.getName(), attach.getOrigSize(), attach.getCompSize(), buffer));
		}
		case 12:
			return new ValueImpl(fromRpcArCurrencyStruct(rpcValue.currencyVal));
		case 13:
			// Tags 13 and 14 wrap the raw ints in DateInfo and Time without any change of units.
			return new ValueImpl(new DateInfo(rpcValue.dateVal));
		case 14:
			return new ValueImpl(new Time(rpcValue.timeOfDayVal));
		case 41:
			return new ValueImpl(fromRpcArCoordList(rpcValue.coordListVal));
		default:
			// An unknown tag raises the same ARException 8760 as the outbound switch, carrying the
			// tag number.
			throw new ARException(2, 8760, String.valueOf(type));
		}
	}

	private AttachmentValue toAttachmentValue(String name, int originalSize, int compressedSize, byte[] buffer) {
		// The buffer is kept as it came (compressed when the sizes differ), with both sizes.
		AttachmentValue attachment = new AttachmentValueImpl(name, buffer == null ? new byte[0] : buffer, false);
		// Both sizes are kept as received, so a later toRpcArAttachStruct8 can tell compressed
		// bytes from plain ones.
		attachment.setOriginalSize(originalSize);
		attachment.setCompressedSize(compressedSize);
		return attachment;
	}

	protected CurrencyValue fromRpcArCurrencyStruct(ArCurrencyStruct rpcCurrency) throws ARException {
		// A null structure gives an empty CurrencyValueImpl. A blank amount leaves the value unset
		// instead of failing in BigDecimal.
		CurrencyValue currency = new CurrencyValueImpl();
		if (rpcCurrency == null) {
			return currency;
		}
		if (rpcCurrency.getValue() != null && rpcCurrency.getValue().trim().length() > 0) {
			currency.setValue(new BigDecimal(rpcCurrency.getValue().trim()));
		}
		// The code is cut at its first 0 byte, so a 4-byte code "ABC" plus one zero byte comes
		// back as "ABC".
		currency.setCurrencyCode(rpcCurrency.getCurrencyCode() == null ? null : byteArrayToString(rpcCurrency.getCurrencyCode().getValue()));
		if (rpcCurrency.getConversionDate() != null) {
			currency.setConversionDate(fromRpcArTimestampToDate(rpcCurrency.getConversionDate()));
		}
		// The functional list is always set, and is empty when none arrived. Functional amounts
		// are passed on as strings, untrimmed.
		List<FuncCurrencyInfo> functional = new ArrayList<FuncCurrencyInfo>();
		if (rpcCurrency.getFuncCurrencyList() != null && rpcCurrency.getFuncCurrencyList().getValue() != null) {
			for (ArFuncCurrencyStruct rpcFunctional : rpcCurrency.getFuncCurrencyList().getValue()) {
				String code = rpcFunctional.getCurrencyCode() == null ? null : byteArrayToString(rpcFunctional.getCurrencyCode().getValue());
				functional.add(new FuncCurrencyInfoImpl(rpcFunctional.getValue(), code));
			}
		}
		currency.setFuncCurrencyList(functional);
		return currency;
	}

	protected List<CoordinateInfo> fromRpcArCoordList(ArCoordList coords) {
		// A null list or array gives an empty list. Otherwise the coordinates are read in order.
		List<CoordinateInfo> result = new ArrayList<CoordinateInfo>();
		if (coords == null || coords.getValue() == null) {
			return result;
		}
		for (ArCoordStruct coord : coords.getValue()) {
			result.add(new CoordinateInfo(coord.getX(), coord.getY()));
		}
		return result;
	}

	public List<Value> fromRpcArValueListToList(ArValueList list) throws ARException {
		// Each element goes through fromRpcArValueStructToValue, so one unknown tag fails the
		// whole list with ARException.
		List<Value> result = new ArrayList<Value>();
		if (list == null || list.getValue() == null) {
			return result;
		}
		for (ArValueStruct rpcValue : list.getValue()) {
			result.add(fromRpcArValueStructToValue(rpcValue));
		}
		return result;
	}

	/**
	 * The attachment that a blob call returned: the bytes are the attachment content.
	 */
	public AttachmentValue fromRpcBytesToAttachmentValue(byte[] bytes) {
		// Bytes from a blob call are plain content, so both sizes equal the length, for example
		// 300 and 300. If this value is sent again, toRpcArAttachStruct8 sees equal sizes and
		// compresses it.
		AttachmentValue attachment = new AttachmentValueImpl(bytes == null ? new byte[0] : bytes);
		int size = (bytes == null) ? 0 : bytes.length;
		attachment.setOriginalSize(size);
		attachment.setCompressedSize(size);
		return attachment;
	}

	// ------------------------------------------------------------------------------------------
	// Entries

	/**
	 * All field values of the entry, in the entry's field order.
	 */
	public ArFieldValueList toRpcArFieldValueList(Entry entry) throws ARException {
		return toRpcArFieldValueList(entry, true);
	}

	/**
	 * The field values of the entry without the reserved core fields (request id, submitter,
	 * create date and the others), which a set leaves to the server.
	 */
	public ArFieldValueList toRpcArFieldValueListNoCoreFields(Entry entry) throws ARException {
		return toRpcArFieldValueList(entry, false);
	}

	private ArFieldValueList toRpcArFieldValueList(Entry entry, boolean withCoreFields) throws ARException {
		List<ArFieldValueStruct> rpcValues = new ArrayList<ArFieldValueStruct>();
		if (entry != null) {
			// The order follows entry.getFieldIds. A null id is skipped rather than sent as field
			// 0.
			for (Integer fieldId : entry.getFieldIds()) {
				if (fieldId == null) {
					continue;
				}
				// Reserved core field ids are dropped only when withCoreFields is false, as
				// toRpcArFieldValueListNoCoreFields asks.
				if (!withCoreFields && CoreField.isReservedCoreFieldId(fieldId.intValue())) {
					continue;
				}
				// Each value goes through toRpcArValueStruct, so a field with no value goes out as
				// tag 0 instead of being left out.
				rpcValues.add(new ArFieldValueStruct(new ArInternalId(fieldId.intValue()), toRpcArValueStruct(entry.get(fieldId.intValue()))));
			}
		}
		return new ArFieldValueList(rpcValues.toArray(new ArFieldValueStruct[rpcValues.size()]));
	}

	/**
	 * The entry of the form that the field values make up, under the given entry id.
	 */
	public Entry fromRpcArFieldValueListToEntry(String formName, String entryId, ArFieldValueList rpcValues) throws ARException {
		// The entry is addressed by form name and entry id. A null list gives that entry with no
		// field values.
		Entry entry = new EntryImpl(new EntryLocatorImpl(formName, entryId));
		if (rpcValues == null || rpcValues.getValue() == null) {
			return entry;
		}
		for (ArFieldValueStruct rpcValue : rpcValues.getValue()) {
			// Each field id is put with its converted value, in the order received.
			entry.put(rpcValue.getFieldId().getValue(), fromRpcArValueStructToValue(rpcValue.getValue()));
		}
		return entry;
	}

	/**
	 * The entries of a get-list-with-fields reply, each under the id the plugin gave it.
	 */
	public List<Entry> fromRpcArEntryListFieldValueList6ToList(String formName, ArEntryListFieldValueList6 list, boolean removeSeparator) throws ARException {
		List<Entry> entries = new ArrayList<Entry>();
		if (list == null || list.getValue() == null) {
			return entries;
		}
		for (ArEntryListFieldValueStruct6 rpcEntry : list.getValue()) {
			// Each entry's id is joined from its parts, with or without the separator as
			// removeSeparator says.
			String entryId = fromRpcArEntryIdList(rpcEntry.getEntryId(), removeSeparator);
			entries.add(fromRpcArFieldValueListToEntry(formName, entryId, rpcEntry.getEntryValues()));
		}
		return entries;
	}

	// ------------------------------------------------------------------------------------------
	// Properties

	public ArPropList toRpcArPropList(ObjectPropertyMap properties) throws ARException {
		// The array is sized from the map's size and filled in entry-set order. The wire id comes
		// from each key's id().
		int size = (properties == null) ? 0 : properties.size();
		ArPropStruct[] rpcProps = new ArPropStruct[size];
		if (properties != null) {
			int i = 0;
			for (Map.Entry<PropertyName, Value> property : properties.entrySet()) {
				rpcProps[i++] = new ArPropStruct(property.getKey().id(), toRpcArValueStruct(property.getValue()));
			}
		}
		return new ArPropList(rpcProps);
	}

	/**
	 * A property the server knows comes back under its name; any other under a numbered name of
	 * the value's type.
	 */
	public ObjectPropertyMap fromRpcArPropListToObjectPropertyMap(ArPropList rpcProps) throws ARException {
		ObjectPropertyMap properties = new ObjectPropertyMap();
		if (rpcProps == null || rpcProps.getValue() == null) {
			return properties;
		}
		for (ArPropStruct rpcProp : rpcProps.getValue()) {
			Value value = fromRpcArValueStructToValue(rpcProp.getValue());
			// A known property id maps back to its ObjectPropertyName. An unknown one becomes a
			// MiscPropertyName with that id and the value's data type, so no property is dropped.
			PropertyName name = ObjectPropertyName.getNameForId(rpcProp.getProp());
			if (name == null) {
				name = new MiscPropertyName(rpcProp.getProp(), value.getDataType());
			}
			properties.put(name, value);
		}
		return properties;
	}

	// ------------------------------------------------------------------------------------------
	// Forms, fields, sorting

	public ArCompoundSchema12 toRpcArCompoundSchema12(VendorForm form) throws ARException {
		// A null form still gives a vendor-type compound schema, holding an ArVendorSchema12 made
		// by its no-argument constructor.
		if (form == null) {
			return new ArCompoundSchema12(SCHEMA_TYPE_VENDOR, new ArVendorSchema12());
		}
		// The vendor name is limited to 255 bytes and the table name to 2048 bytes, each
		// zero-padded. Longer encodings raise ARException.
		return new ArCompoundSchema12(SCHEMA_TYPE_VENDOR, new ArVendorSchema12(toRpcArNameType8(form.getVendorName()), toFixedByteArray(form.getTableName(), 2048)));
	}

	/**
	 * The vendor forms of a form list; schemas of any other kind are passed over.
	 */
	public List<VendorForm> fromRpcArVendorFormList12(ArCompoundSchemaList12 schemas) throws ARException {
		List<VendorForm> forms = new ArrayList<VendorForm>();
		if (schemas == null || schemas.getValue() == null) {
			return forms;
		}
		for (ArCompoundSchema12 schema : schemas.getValue()) {
			// Null schemas, non-vendor types and vendor schemas without vendor data are all
			// skipped, so the result may be shorter than the input.
			if (schema == null || schema.getSchemaType() != SCHEMA_TYPE_VENDOR || schema.vendor == null) {
				continue;
			}
			ArVendorSchema12 vendor = schema.vendor;
			// The table name is decoded up to its first 0 byte, which strips the zero padding.
			forms.add(new VendorFormImpl(fromRpcArNameType8(vendor.getVendorName()), byteArrayToString(vendor.getTableName())));
		}
		return forms;
	}

	/**
	 * The fields to list: those asked for, with the column width and separator the form's
	 * list definition gives them; without a request, the form's own list fields.
	 */
	public ArEntryListFieldList toRpcArEntryListFieldList(VendorForm form, Collection<Integer> fieldIds) throws ARException {
		List<EntryListFieldInfo> formList = (form == null) ? null : form.getEntryListFieldInfos();
		List<ArEntryListFieldStruct> rpcFields = new ArrayList<ArEntryListFieldStruct>();
		// Requested ids take precedence. The form's own list is used only when no ids are given,
		// and an empty collection counts as none.
		if (fieldIds != null && !fieldIds.isEmpty()) {
			for (Integer fieldId : fieldIds) {
				if (fieldId == null) {
					continue;
				}
				EntryListFieldInfo info = findListField(formList, fieldId.intValue());
				// An id missing from the form's list definition goes out with width 0 and a null
				// separator, which becomes ten zero bytes.
				int width = (info == null) ? 0 : info.getColumnWidth();
				String separator = (info == null) ? null : info.getSeparator();
				rpcFields.add(new ArEntryListFieldStruct(new ArInternalId(fieldId.intValue()), width, toFixedByteArray(separator, 10)));
			}
		} else if (formList != null) {
			for (EntryListFieldInfo info : formList) {
				// Form list entries are sent as they are, with their own width and separator.
				rpcFields.add(new ArEntryListFieldStruct(new ArInternalId(info.getFieldId()), info.getColumnWidth(), toFixedByteArray(info.getSeparator(), 10)));
			}
		}
		return new ArEntryListFieldList(rpcFields.toArray(new ArEntryListFieldStruct[rpcFields.size()]));
	}

	private static EntryListFieldInfo findListField(List<EntryListFieldInfo> list, int fieldId) {
		// A linear search that returns the first match. It returns null for a null list or when no
		// entry has the id.
		if (list == null) {
			return null;
		}
		for (EntryListFieldInfo info : list) {
			if (info != null && info.getFieldId() == fieldId) {
				return info;
			}
		}
		return null;
	}

	public ArSortList toRpcArSortList(Collection<SortInfo> sortList) {
		// A null list gives an empty array. A null entry goes out as an ArSortStruct made by its
		// no-argument constructor, and a missing order defaults to ascending.
		int size = (sortList == null) ? 0 : sortList.size();
		ArSortStruct[] rpcSorts = new ArSortStruct[size];
		if (sortList != null) {
			int i = 0;
			for (SortInfo sort : sortList) {
				if (sort == null) {
					rpcSorts[i++] = new ArSortStruct();
					continue;
				}
				int order = (sort.getSortOrder() == null) ? SortInfo.SortOrder.ASCENDING.value() : sort.getSortOrder().value();
				rpcSorts[i++] = new ArSortStruct(new ArInternalId(sort.getFieldId()), order);
			}
		}
		return new ArSortList(rpcSorts);
	}

	/**
	 * The columns a plugin reports for a vendor table: for each one its data type, its vendor
	 * mapping (the external column name) and its limits, at the same position in the three lists.
	 * A data type a vendor column cannot have is passed over.
	 */
	public List<Field> fromRpc(ArUnsignedIntList dataTypes, ArFieldMappingList10 mappings, ArFieldLimitList12 limits) {
		List<Field> fields = new ArrayList<Field>();
		// Without a data type list there are no columns, whatever the other two lists hold.
		if (dataTypes == null || dataTypes.getValue() == null) {
			return fields;
		}
		int[] types = dataTypes.getValue();
		ArFieldMappingStruct10[] rpcMappings = (mappings == null) ? null : mappings.getValue();
		ArFieldLimitStruct12[] rpcLimits = (limits == null) ? null : limits.getValue();
		for (int i = 0; i < types.length; i++) {
			// The limits, and the mappings below, are matched by index. A list shorter than the
			// types list, or a null list, leaves later columns without limits or names.
			ArFieldLimitStruct12 limit = (rpcLimits != null && i < rpcLimits.length) ? rpcLimits[i] : null;
			FieldImpl field = newVendorField(types[i], limit);
			if (field == null) {
				LOGGER.warn("Plugin reported a vendor column of data type {}, which is not supported; the column is skipped.", Integer.valueOf(types[i]));
				continue;
			}
			String externalName = null;
			if (rpcMappings != null && i < rpcMappings.length && rpcMappings[i] != null) {
				ArVendorMappingStruct8 vendor = rpcMappings[i].vendor;
				if (vendor != null && vendor.fieldName != null) {
					// Calls decode rather than byteArrayToString, so this method declares no
					// ARException. The name is cut at its first 0 byte.
					externalName = decode(vendor.fieldName.getValue());
				}
			}
			// Without a vendor mapping the external name stays null, and both the field map and
			// the field name get null.
			field.setFieldMap(new VendorFieldMappingImpl(externalName));
			// A vendor column carries only its name, type and limits: the field takes the column's
			// name, is optional and open at create.
			field.setName(externalName);
			field.setFieldOption(Field.FieldOption.OPTIONAL);
			field.setCreateMode(Field.CreateMode.OPEN_AT_CREATE);
			fields.add(field);
		}
		return fields;
	}

	private FieldImpl newVendorField(int dataType, ArFieldLimitStruct12 limit) {
		// The supported tags are the value tags used by toRpcArValueStruct for the listed field
		// kinds. Any other tag returns null, which fromRpc logs and skips.
		switch (dataType) {
		case 2: {
			IntegerFieldImpl field = new IntegerFieldImpl();
			ArIntegerLimitsStruct intLimits = (limit == null) ? null : limit.intLimits;
			if (intLimits != null) {
				// Limits are copied only when the plugin sent them. Otherwise the field keeps its
				// defaults.
				field.setLowRange(intLimits.rangeLow);
				field.setHighRange(intLimits.rangeHigh);
			}
			return field;
		}
		case 3: {
			RealFieldImpl field = new RealFieldImpl();
			ArRealLimitsStruct2 realLimits = (limit == null) ? null : limit.realLimits;
			if (realLimits != null) {
				field.setLowRange(realLimits.rangeLow);
				field.setHighRange(realLimits.rangeHigh);
				// Real and decimal fields also take the precision from their limits.
				field.setPrecision(realLimits.precision);
			}
			return field;
		}
		case 4: {
			CharacterFieldImpl field = new CharacterFieldImpl();
			ArCharLimitsStruct8 charLimits = (limit == null) ? null : limit.charLimits;
			if (charLimits != null) {
				field.setMaxLength(charLimits.maxLength);
			}
			return field;
		}
		case 5:
			return new DiaryFieldImpl();
		case 6:
			return new SelectionFieldImpl();
		case 7:
			return new DateTimeFieldImpl();
		case 10: {
			DecimalFieldImpl field = new DecimalFieldImpl();
			ArDecimalLimitsStruct6 decimalLimits = (limit == null) ? null : limit.decimalLimits;
			if (decimalLimits != null) {
				// A blank or missing range bound is left unset instead of being parsed.
				if (decimalLimits.rangeLow != null && decimalLimits.rangeLow.trim().length() > 0) {
					field.setLowRange(new BigDecimal(decimalLimits.rangeLow.trim()));
				}
				if (decimalLimits.rangeHigh != null && decimalLimits.rangeHigh.trim().length() > 0) {
					field.setHighRange(new BigDecimal(decimalLimits.rangeHigh.trim()));
				}
				field.setPrecision(decimalLimits.precision);
			}
			return field;
		}
		case 11: {
			AttachmentFieldImpl field = new AttachmentFieldImpl();
			if (limit != null && limit.attachLimits != null) {
				// The attachment size limit is copied only when attachment limits are present.
				field.setMaxSize(limit.attachLimits.maxSize);
			}
			return field;
		}
		case 12:
			return new CurrencyFieldImpl();
		case 13: {
			DateOnlyFieldImpl field = new DateOnlyFieldImpl();
			ArDateLimitsStruct dateLimits = (limit == null) ? null : limit.dateLimits;
			if (dateLimits != null) {
				// Both date bounds are wrapped as DateInfo from the raw ints.
				field.setMinDate(new DateInfo(dateLimits.minDate));
				field.setMaxDate(new DateInfo(dateLimits.maxDate));
			}
			return field;
		}
		case 14:
			return new TimeOnlyFieldImpl();
		default:
			return null;
		}
	}

	// ------------------------------------------------------------------------------------------
	// Qualifications

	/**
	 * The qualification as an RPC qualifier. With emptyForNull a missing qualification goes out
	 * as the "no condition" qualifier; without it, a missing one gives null and the caller leaves
	 * the field unset. A missing part below the top always goes out empty, since the encoded tree
	 * has no holes.
	 */
	public ArQualifierStruct8 toRpcArQualifierStruct8(Qualification qualification, boolean emptyForNull) throws ARException {
		if (qualification == null) {
			return emptyForNull ? new ArQualifierStruct8(QUAL_NONE, null) : null;
		}
		if (qualification instanceof BinaryLogicalQualification) {
			BinaryLogicalQualification logical = (BinaryLogicalQualification) qualification;
			// Row level security quals that are combined with OR go out as a plain OR.
			int operation = (logical.getOperator() == BinaryLogicalQualification.OPERATOR.And) ? QUAL_AND : QUAL_OR;
			// Children always convert with emptyForNull true, so a missing side becomes a
			// QUAL_NONE node instead of null.
			ArAndOrStruct8 andOr = new ArAndOrStruct8(toRpcArQualifierStruct8(logical.getLeftOperand(), true), toRpcArQualifierStruct8(logical.getRightOperand(), true));
			return new ArQualifierStruct8(operation, andOr);
		}
		if (qualification instanceof NegateQualification) {
			// The negated operand is converted recursively, with the same emptyForNull rule.
			return new ArQualifierStruct8(QUAL_NOT, toRpcArQualifierStruct8(((NegateQualification) qualification).getOperand(), true));
		}
		if (qualification instanceof RelationalQualification) {
			RelationalQualification relational = (RelationalQualification) qualification;
			// The relational operator goes out as its int value. Both operands go through
			// toRpcArFieldValueOrArithStruct8, with empty operands for missing sides.
			ArRelOpStruct8 relOp = new ArRelOpStruct8(relational.getOperator().intValue(),
					toRpcArFieldValueOrArithStruct8(relational.getLeftOperand(), true),
					toRpcArFieldValueOrArithStruct8(relational.getRightOperand(), true));
			return new ArQualifierStruct8(QUAL_REL_OP, relOp);
		}
		if (qualification instanceof ExternalQualification) {
			// An external qualification is sent only as the id of the field holding it.
			return new ArQualifierStruct8(QUAL_FROM_FIELD, new ArInternalId(((ExternalQualification) qualification).getSourceField()));
		}
		// Any other Qualification class raises ARException 8760 carrying the class's simple name.
		throw new ARException(2, 8760, qualification.getClass().getSimpleName());
	}

	/**
	 * The operand as an RPC operand; emptyForNull as in
	 * {@link #toRpcArQualifierStruct8(Qualification, boolean)}.
	 */
	@SuppressWarnings("incomplete-switch")
	public ArFieldValueOrArithStruct8 toRpcArFieldValueOrArithStruct8(ArithmeticOrRelationalOperand operand, boolean emptyForNull) throws ARException {
		// A missing operand gives an empty operand, or null when emptyForNull is false, as for
		// qualifications.
		if (operand == null) {
			return emptyForNull ? new ArFieldValueOrArithStruct8() : null;
		}
		// The tag from the operand type is used only by field and currency operands. The other
		// branches use fixed tags.
		int tag = operand.getOperandType().toInt();
		if (operand instanceof FieldOperand) {
			// Field, transaction field, database field and current field differ only in the tag.
			return new ArFieldValueOrArithStruct8(tag, new ArInternalId(((FieldOperand) operand).getFieldId()));
		}
		if (operand instanceof ValueOperand) {
			// A value operand uses tag 2 and the full value conversion, so an unsupported value
			// type fails here too.
			return new ArFieldValueOrArithStruct8(2, toRpcArValueStruct(((ValueOperand) operand).getValue()));
		}
		if (operand instanceof BinaryArithmeticExpressionForQual) {
			BinaryArithmeticExpressionForQual arith = (BinaryArithmeticExpressionForQual) operand;
			// The operator is read through ArithmeticExpression. Both sides recurse with empty
			// operands for missing sides.
			return new ArFieldValueOrArithStruct8(3, new ArArithOpStruct8(((ArithmeticExpression) arith).getOperator().intValue(),
					toRpcArFieldValueOrArithStruct8(arith.getLeft(), true), toRpcArFieldValueOrArithStruct8(arith.getRight(), true)));
		}
		if (operand instanceof UnaryArithmeticExpressionForQual) {
			UnaryArithmeticExpressionForQual arith = (UnaryArithmeticExpressionForQual) operand;
			// A unary operation (negate) keeps its operand on the right.
			return new ArFieldValueOrArithStruct8(3, new ArArithOpStruct8(((ArithmeticExpression) arith).getOperator().intValue(),
					new ArFieldValueOrArithStruct8(), toRpcArFieldValueOrArithStruct8(arith.getOperand(), true)));
		}
		if (operand instanceof StatusHistoryOperand) {
			StatusHistoryValueIndicator indicator = ((StatusHistoryOperand) operand).getStatusHistory();
			// A null indicator gives an empty structure. A null indicator type defaults to TIME.
			ArStatHistoryValue history = (indicator == null) ? new ArStatHistoryValue()
					: new ArStatHistoryValue(indicator.getEnumValue(), indicator.getType() == null ? StatusHistoryValueIndicator.StatusHistoryValueIndicatorType.TIME.getType() : indicator.getType().getType());
			return new ArFieldValueOrArithStruct8(4, history);
		}
		if (operand instanceof ValueListOperand) {
			// The list of values uses tag 5 and converts each value as toRpcArValueList does.
			return new ArFieldValueOrArithStruct8(5, toRpcArValueList(((ValueListOperand) operand).getValues()));
		}
		if (operand instanceof CurrencyFieldOperand) {
			// The currency operand keeps its own type tag and sends the part as an
			// ArCurrencyPartStruct.
			return new ArFieldValueOrArithStruct8(tag, toRpcArCurrencyPartStruct(((CurrencyFieldOperand) operand).getCurrencyPart()));
		}
		if (operand instanceof LocalVariableOperand) {
			// The local variable number goes out under tag 52.
			return new ArFieldValueOrArithStruct8(52, Integer.valueOf(((LocalVariableOperand) operand).getVariable()));
		}
		if (operand instanceof QueryInfoOperand) {
			QueryInfoOperand query = (QueryInfoOperand) operand;
			// A missing multi-match option goes out as 0.
			int multiMatch = (query.getMultiMatchOption() == null) ? 0 : query.getMultiMatchOption().getARMValue();
			// The schema is limited to 255 bytes and the server name to 65 bytes. The nested
			// qualification converts with emptyForNull true.
			ArQueryValueStruct8 rpcQuery = new ArQueryValueStruct8(toRpcArNameType8(query.getSchema()), toFixedByteArray(query.getServer(), 65),
					toRpcArQualifierStruct8(query.getQualification(), true), new ArInternalId(query.getFieldId()), multiMatch);
			return new ArFieldValueOrArithStruct8(53, rpcQuery);
		}
		// Functions, case operands, aliases and the other operands of the server's own queries
		// have no RPC form.
		throw new ARException(2, 8760, operand.getOperandType().name());
	}

	protected ArCurrencyPartStruct toRpcArCurrencyPartStruct(CurrencyPartInfo part) throws ARException {
		// A null part gives an ArCurrencyPartStruct made by its no-argument constructor.
		if (part == null) {
			return new ArCurrencyPartStruct();
		}
		// A missing part tag goes out as 0. The currency code goes through the same 4-byte
		// conversion as currency values.
		int partTag = (part.getPartTag() == null) ? 0 : part.getPartTag().getValue();
		return new ArCurrencyPartStruct(new ArInternalId(part.getFieldId()), partTag, toRpcArCurrencyCodeType(part.getCurrencyCode()));
	}
}
