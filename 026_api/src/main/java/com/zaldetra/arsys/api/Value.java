package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.apitransport.ApiValueBase;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A value of any AR data type: the Java object that holds it together with its {@link DataType}.
 * Integer and enum values are held as Integer, bitmask and unsigned values as Long, real values
 * as Double, character values as String, decimal values as BigDecimal; the other types as their
 * own classes (Keyword, Timestamp, Time, DateInfo, DiaryListValue, StatusHistoryValue,
 * CurrencyValue, AttachmentValue, ByteListValue, a list of CoordinateInfo or of Value).
 */
public class Value extends ApiValueBase implements Cloneable, Serializable {

	private static final long serialVersionUID = -2858725397127474131L;

	private DataType m_dataType = DataType.NULL;
	private Object m_value;

	/** A NULL value. */
	public Value() {
	}

	public Value(int value) {
		this(Integer.valueOf(value), DataType.INTEGER);
	}

	public Value(long value) {
		this(Long.valueOf(value), DataType.ULONG);
	}

	public Value(double value) {
		this(Double.valueOf(value), DataType.REAL);
	}

	public Value(String value) {
		this(value, value == null ? DataType.NULL : DataType.CHAR);
	}

	public Value(Keyword value) {
		this(value, DataType.KEYWORD);
	}

	public Value(Timestamp value) {
		this(value, DataType.TIME);
	}

	public Value(Time value) {
		this(value, DataType.TIME_OF_DAY);
	}

	public Value(DateInfo value) {
		this(value, DataType.DATE);
	}

	public Value(BigDecimal value) {
		this(value, DataType.DECIMAL);
	}

	public Value(DiaryListValue value) {
		this(value, DataType.DIARY);
	}

	public Value(StatusHistoryValue value) {
		this(value, DataType.STATUS_HISTORY);
	}

	public Value(CurrencyValue value) {
		this(value, DataType.CURRENCY);
	}

	public Value(AttachmentValue value) {
		this(value, DataType.ATTACHMENT);
	}

	public Value(ByteListValue value) {
		this(value, DataType.BYTES);
	}

	/** A COORDS value: the points of a join or a drawing, in order. */
	public Value(List<CoordinateInfo> value) {
		this(value, DataType.COORDS);
	}

	/** A value of the same type and object as a transport value, e.g. a session setting. */
	public Value(ApiValueBase value) {
		this(value == null ? null : value.getValue(), value == null ? DataType.NULL : value.getDataType());
	}

	/**
	 * A value of the data type with the given server code holding a number, e.g. a BITMASK
	 * (8) or ULONG (40) value.
	 */
	public Value(int dataType, long value) {
		this(Long.valueOf(value), DataType.toDataType(dataType));
	}

	/**
	 * A value of the given type. A String is converted to that type (so {@code "12"} with
	 * INTEGER holds the Integer 12); any other object is held as it is.
	 */
	public Value(Object value, DataType dataType) {
		if (dataType == null)
			dataType = value == null ? DataType.NULL : DataType.CHAR;
		m_dataType = dataType;
		m_value = (value instanceof String) ? convertString((String) value, dataType) : value;
	}

	/**
	 * Converts the text form of a value to the object held for the given data type. Unknown
	 * types and text that does not parse keep the text itself.
	 */
	private static Object convertString(String s, DataType dataType) {
		try {
			switch (dataType) {
			case NULL:
				return null;
			case INTEGER:
			case ENUM:
				return Integer.valueOf(s.trim());
			case ULONG:
			case BITMASK:
				return Long.valueOf(s.trim());
			case REAL:
				return Double.valueOf(s.trim());
			case DECIMAL:
				return new BigDecimal(s.trim());
			case KEYWORD:
				return Keyword.toKeyword(s.trim());
			case TIME:
				return new Timestamp(Long.parseLong(s.trim()));
			case TIME_OF_DAY:
				return new Time(Long.parseLong(s.trim()));
			case DATE:
				return new DateInfo(Integer.parseInt(s.trim()));
			case DIARY:
				return DiaryListValue.decode(s);
			case STATUS_HISTORY:
				return StatusHistoryValue.decode(s);
			case CURRENCY:
				return new CurrencyValue(s);
			case ATTACHMENT: {
				// an attachment is listed by its name; its bytes come with getEntryBlob
				AttachmentValue attachment = new AttachmentValue();
				attachment.setName(s);
				return attachment;
			}
			default:
				return s;
			}
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Decodes one value of a result buffer: {@code lenBytes} bytes from {@code offset}, in the
	 * server's character set, are the text form of a value of the given data type code.
	 * {@code outLenChars} receives how many characters that text takes.
	 */
	public static Value deserializeFromBytesBuffer(byte[] buffer, int offset, int lenBytes, int dataType,
			String charset, OutputInteger outLenChars) throws ARException {
		String text;
		try {
			text = (charset == null) ? new String(buffer, offset, lenBytes)
					: new String(buffer, offset, lenBytes, charset);
		} catch (UnsupportedEncodingException e) {
			throw new ARException(2, 9062, e.getLocalizedMessage());
		}
		if (outLenChars != null)
			outLenChars.setValue(text.length());
		DataType type = DataType.toDataType(dataType);
		if (type == null)
			type = DataType.CHAR;
		return new Value(text, type);
	}

	public DataType getDataType() {
		return m_dataType;
	}

	/**
	 * The server code of this value's data type (as {@code getDataType().toInt()}).
	 */
	public int getType() {
		return m_dataType.toInt();
	}

	public void setDataType(DataType dataType) {
		m_dataType = dataType == null ? DataType.NULL : dataType;
	}

	public Object getValue() {
		return m_value;
	}

	/**
	 * Holds the given object; the data type follows its Java class.
	 */
	public void setValue(Object value) {
		m_value = value;
		m_dataType = dataTypeOf(value);
	}

	public void setValue(Object value, DataType dataType) {
		m_value = value;
		setDataType(dataType);
	}

	/**
	 * The data type a Java object stands for, CHAR for anything unknown.
	 */
	static DataType dataTypeOf(Object value) {
		if (value == null)
			return DataType.NULL;
		if (value instanceof Value)
			return ((Value) value).getDataType();
		if (value instanceof Integer || value instanceof Short || value instanceof Byte || value instanceof Boolean)
			return DataType.INTEGER;
		if (value instanceof Long)
			return DataType.ULONG;
		if (value instanceof Double || value instanceof Float)
			return DataType.REAL;
		if (value instanceof BigDecimal)
			return DataType.DECIMAL;
		if (value instanceof Keyword)
			return DataType.KEYWORD;
		if (value instanceof Timestamp || value instanceof java.util.Date)
			return DataType.TIME;
		if (value instanceof Time)
			return DataType.TIME_OF_DAY;
		if (value instanceof DateInfo)
			return DataType.DATE;
		if (value instanceof DiaryListValue)
			return DataType.DIARY;
		if (value instanceof StatusHistoryValue)
			return DataType.STATUS_HISTORY;
		if (value instanceof CurrencyValue)
			return DataType.CURRENCY;
		if (value instanceof AttachmentValue)
			return DataType.ATTACHMENT;
		if (value instanceof ByteListValue)
			return DataType.BYTES;
		if (value instanceof List) {
			List<?> l = (List<?>) value;
			if (!l.isEmpty() && l.get(0) instanceof CoordinateInfo)
				return DataType.COORDS;
			return DataType.VALUELIST;
		}
		return DataType.CHAR;
	}

	public int getIntValue() {
		if (m_value instanceof Keyword)
			return ((Keyword) m_value).toInt();
		return ConversionUtil.getIntValue(numericObject());
	}

	public long getLongValue() {
		return ConversionUtil.getLongValue(numericObject());
	}

	public double getDoubleValue() {
		return ConversionUtil.getDoubleValue(numericObject());
	}

	public BigDecimal getDecimalValue() {
		return ConversionUtil.getBigDecimalValue(numericObject());
	}

	/**
	 * The value as a plain decimal string, e.g. for the float view of an integer.
	 */
	public String getDecimalStringValue() {
		BigDecimal d = getDecimalValue();
		return d == null ? null : d.toPlainString();
	}

	/**
	 * The number inside time, date and currency values; other objects as they are.
	 */
	private Object numericObject() {
		if (m_value instanceof Timestamp)
			return Long.valueOf(((Timestamp) m_value).getValue());
		if (m_value instanceof Time)
			return Long.valueOf(((Time) m_value).getValue());
		if (m_value instanceof DateInfo)
			return Integer.valueOf(((DateInfo) m_value).getValue());
		if (m_value instanceof CurrencyValue)
			return ((CurrencyValue) m_value).getValue();
		return m_value;
	}

	/**
	 * The text of this value, empty for a NULL value (e.g. for menu labels).
	 */
	public String valueToString() {
		String s = toString();
		return s == null ? "" : s;
	}

	public String getStringValue() {
		return toString();
	}

	/**
	 * Values of a VALUELIST value; a single value gives a list of itself.
	 */
	@SuppressWarnings("unchecked")
	public List<Value> getValueList() {
		if (m_value instanceof List)
			return (List<Value>) m_value;
		List<Value> l = new ArrayList<Value>();
		l.add(this);
		return l;
	}

	@Override
	public String toString() {
		if (m_value == null)
			return null;
		if (m_value instanceof BigDecimal)
			return ((BigDecimal) m_value).toPlainString();
		if (m_value instanceof DiaryListValue)
			return ((DiaryListValue) m_value).encode();
		if (m_value instanceof StatusHistoryValue)
			return ((StatusHistoryValue) m_value).encode();
		return m_value.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Value))
			return false;
		Value other = (Value) obj;
		return new EqualsBuilder().append(m_dataType, other.m_dataType).append(m_value, other.m_value).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).append(m_dataType).append(m_value).toHashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Value rt = (Value) super.clone();
		Object v = m_value;
		if (v instanceof DiaryListValue)
			rt.m_value = ((DiaryListValue) v).clone();
		else if (v instanceof StatusHistoryValue)
			rt.m_value = ((StatusHistoryValue) v).clone();
		else if (v instanceof CurrencyValue)
			rt.m_value = ((CurrencyValue) v).clone();
		else if (v instanceof AttachmentValue)
			rt.m_value = ((AttachmentValue) v).clone();
		else if (v instanceof ByteListValue)
			rt.m_value = ((ByteListValue) v).clone();
		else if (v instanceof Timestamp)
			rt.m_value = ((Timestamp) v).clone();
		else if (v instanceof Time)
			rt.m_value = ((Time) v).clone();
		else if (v instanceof DateInfo)
			rt.m_value = ((DateInfo) v).clone();
		else if (v instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object o : (List<?>) v)
				l.add(o instanceof Value ? ((Value) o).clone() : o);
			rt.m_value = l;
		}
		return rt;
	}

	/**
	 * The variant form of a plain Java object: {data type code, object}.
	 */
	static Object ConvertToARValue(Object obj) {
		if (obj instanceof Value)
			return ((Value) obj).toVariant(null);
		return new Object[] { Integer.valueOf(dataTypeOf(obj).toInt()), obj };
	}

	/**
	 * Fills this value from its variant form {data type code, value}.
	 */
	void fromVariant(Object[] args, ARServerUser context) throws ARException {
		if (args == null)
			return;
		DataType type = DataType.toDataType(ConversionUtil.getIntValue(ARTypeMgr.GetAt(args, 0)));
		if (type == null)
			type = DataType.NULL;
		Object v = ARTypeMgr.GetAt(args, 1);
		if (v instanceof Object[]) {
			switch (type) {
			case CURRENCY:
				v = ARTypeMgr.getInstance().ObjectFromVariant(CurrencyValue.class, v, context);
				break;
			case ATTACHMENT:
				v = ARTypeMgr.getInstance().ObjectFromVariant(AttachmentValue.class, v, context);
				break;
			case BYTES:
				v = ARTypeMgr.getInstance().ObjectFromVariant(ByteListValue.class, v, context);
				break;
			case COORDS:
				v = ARTypeMgr.getInstance().ObjectFromVariant(CoordinateInfo.class, v, context);
				break;
			case VALUELIST:
				v = ARTypeMgr.getInstance().ObjectFromVariant(Value.class, v, context);
				break;
			default:
				break;
			}
		} else if (v != null) {
			switch (type) {
			case TIME:
				v = new Timestamp(ConversionUtil.getLongValue(v));
				break;
			case TIME_OF_DAY:
				v = new Time(ConversionUtil.getLongValue(v));
				break;
			case DATE:
				v = new DateInfo(ConversionUtil.getIntValue(v));
				break;
			case KEYWORD:
				v = Keyword.toKeyword(ConversionUtil.getIntValue(v));
				break;
			case DIARY:
				v = DiaryListValue.decode(ConversionUtil.getStringValue(v));
				break;
			case STATUS_HISTORY:
				v = StatusHistoryValue.decode(ConversionUtil.getStringValue(v));
				break;
			case DECIMAL:
				v = ConversionUtil.getBigDecimalValue(v);
				break;
			default:
				break;
			}
		}
		m_dataType = type;
		m_value = v;
	}

	/**
	 * The variant form of this value: {data type code, value}.
	 */
	Object toVariant(ARServerUser context) {
		Object v = m_value;
		if (v instanceof Timestamp)
			v = Long.valueOf(((Timestamp) v).getValue());
		else if (v instanceof Time)
			v = Long.valueOf(((Time) v).getValue());
		else if (v instanceof DateInfo)
			v = Integer.valueOf(((DateInfo) v).getValue());
		else if (v instanceof Keyword)
			v = Integer.valueOf(((Keyword) v).toInt());
		else if (v instanceof DiaryListValue)
			v = ((DiaryListValue) v).encode();
		else if (v instanceof StatusHistoryValue)
			v = ((StatusHistoryValue) v).encode();
		else if (v instanceof BigDecimal)
			v = ((BigDecimal) v).toPlainString();
		else if (v != null && !(v instanceof String) && !(v instanceof Number))
			v = ARTypeMgr.getInstance().ObjectToVariant(v, context);
		return new Object[] { Integer.valueOf(m_dataType.toInt()), v };
	}

	/**
	 * For internal use only.
	 */
	static Value createInstance(Object[] args, ARServerUser context) {
		if (args == null)
			return null;
		Value rt = new Value();
		try {
			rt.fromVariant(args, context);
		} catch (ARException e) {
			// A diary or status history text that does not decode stays text, as in Value(Object, DataType).
			rt = new Value(ConversionUtil.getStringValue(ARTypeMgr.GetAt(args, 1)),
					DataType.toDataType(ConversionUtil.getIntValue(ARTypeMgr.GetAt(args, 0))));
		}
		return rt;
	}
}
