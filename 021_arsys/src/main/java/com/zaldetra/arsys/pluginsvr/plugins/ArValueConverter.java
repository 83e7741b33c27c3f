package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.ByteListValue;
import com.zaldetra.arsys.api.CoordinateInfo;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.Keyword;
import com.zaldetra.arsys.api.PropInfo;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.apiconverter.ArAttachmentInfo;
import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.arcompress.ARCompressor;
import com.zaldetra.arsys.arcompress.ARDecompressor;
import com.zaldetra.arsys.arrpc.ArAttachStruct8;
import com.zaldetra.arsys.arrpc.ArBufStruct8;
import com.zaldetra.arsys.arrpc.ArLocStruct8;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropStruct;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.pluginsvr.ardbc.ArdbcTranslator;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

/**
 * Converts the values that plug-ins see ({@link Value}, {@link PropInfo}) to and from the RPC
 * structures the server sends ({@link ArValueStruct}, {@link ArPropList}). The integer cases are
 * the data type tags of ArValueStruct. Byte lists, coordinate lists and currencies go through
 * {@link ArdbcTranslator}, which holds those conversions for the plug-in calls.
 */
public class ArValueConverter
{
	/** Tag of an attachment carried as ArAttachStruct8 (the form sent to the server). */
	private static final int ATTACHMENT_8 = 49;

	/**
	 * Shared by all calls; access is serialized because each use sets the input first.
	 */
	private static final ARCompressor compressor = new ARCompressor();
	private static final ARDecompressor decompressor = new ARDecompressor();

	private ArValueConverter()
	{
	}

	/**
	 * The RPC form of a value. A null value gives an empty struct; a value of a type that needs a
	 * payload but has none is sent with the null tag 0. Attachments are deflated and sent as tag 49.
	 *
	 * @param value the plug-in's value
	 * @param charset the caller's character set; character values stay Java strings here and
	 *        the XDR stream encodes them, so it is only carried for the callers' symmetry
	 */
	public static ArValueStruct setValueObject(Value value, String charset) throws ARException
	{
		if (value == null)
		{
			return new ArValueStruct();
		}
		int type = value.getDataType().toInt();
		Object payload = value.getValue();
		if (payload == null && needsPayload(type))
		{
			type = 0;
		}
		ArdbcTranslator translator = ArdbcTranslator.getInstance();
		switch (type)
		{
		case 0:
			return new ArValueStruct(0, null);
		case 1:
			return new ArValueStruct(type, Integer.valueOf(((Keyword) payload).toInt()));
		case 5:
			return new ArValueStruct(type, toDiaryText(payload));
		case 7:
			return new ArValueStruct(type, new ArTimestamp((int) ((Timestamp) payload).getValue()));
		case 6:
			return new ArValueStruct(type, Integer.valueOf(((Number) payload).intValue()));
		case 8:
		case 40:
			return new ArValueStruct(type, Integer.valueOf(StringByteUtil.longToULong(((Long) payload).longValue())));
		case 9:
			return new ArValueStruct(type, translator.toArByteList((ByteListValue) payload));
		case 10:
			return new ArValueStruct(type, ConversionUtil.getStringValue((BigDecimal) payload));
		case 11:
			return toAttachStruct((AttachmentValue) payload);
		case 12:
			return new ArValueStruct(type, translator.toArCurrencyStruct((CurrencyValue) payload));
		case 13:
			return new ArValueStruct(type, Integer.valueOf(((DateInfo) payload).getValue()));
		case 14:
			return new ArValueStruct(type, Integer.valueOf((int) ((Time) payload).getValue()));
		case 41:
			@SuppressWarnings("unchecked")
			List<CoordinateInfo> coords = (List<CoordinateInfo>) payload;
			return new ArValueStruct(type, translator.toArCoordList(coords));
		default:
			// integer, real and the character types take the payload as it is
			return new ArValueStruct(type, payload);
		}
	}

	/**
	 * The plug-in value of an RPC value. A null struct or tag 0 gives an empty Value. A tag with
	 * no Value form throws IllegalArgumentException.
	 */
	public static Value getValueObject(ArValueStruct struct) throws ARException
	{
		if (struct == null)
		{
			return new Value();
		}
		ArdbcTranslator translator = ArdbcTranslator.getInstance();
		switch (struct.dataType)
		{
		case 0:
			return new Value();
		case 1:
			return new Value(struct.keyNum);
		case 2:
			return new Value(struct.intVal);
		case 3:
			return new Value(struct.realVal);
		case 4:
		case 42:
		case 43:
			return new Value(struct.charVal);
		case 5:
			return fromDiaryText(struct.diaryVal);
		case 6:
			return new Value(Integer.valueOf(struct.enumVal), DataType.toDataType(6));
		case 7:
			return new Value(new Timestamp(struct.timeVal.getValue()));
		case 8:
			return new Value(intToULong(struct.maskVal));
		case 9:
			return new Value(translator.toByteListValue(struct.byteListVal));
		case 10:
			return new Value(new BigDecimal(struct.decimalVal));
		case 11:
			return fromAttachStruct6(struct);
		case 12:
			return new Value(translator.toCurrencyValue(struct.currencyVal));
		case 13:
			return new Value(new DateInfo(struct.dateVal));
		case 14:
			return new Value(new Time(struct.timeOfDayVal));
		case 40:
			return new Value(intToULong(struct.ulongVal));
		case 41:
			return new Value(translator.toCoordinateInfoList(struct.coordListVal), DataType.COORDS);
		case ATTACHMENT_8:
		{
			// passed on still compressed; the attachment info inflates on demand
			ArAttachStruct8 att = struct.attachVal8;
			if (att == null)
			{
				return null;
			}
			return new Value(new ArAttachmentInfo(att.getName(), att.getOrigSize(), att.getCompSize(),
					att.getLoc().buf.getBuffer(), ArAttachmentInfo.UNCOMPRESS));
		}
		default:
			throw new IllegalArgumentException("datatype not supported by Value: " + struct.dataType);
		}
	}

	/**
	 * The property list of an RPC list, same length and order; null gives null.
	 */
	public static PropInfo[] getPropList(ArPropList list) throws ARException
	{
		if (list == null)
		{
			return null;
		}
		ArPropStruct[] structs = list.value == null ? new ArPropStruct[0] : list.value;
		PropInfo[] props = new PropInfo[structs.length];
		for (int i = 0; i < structs.length; i++)
		{
			props[i] = new PropInfo(structs[i].prop, getValueObject(structs[i].value));
		}
		return props;
	}

	/**
	 * The RPC list of a property array. Null entries are left out, so the result may be shorter;
	 * null gives null.
	 */
	public static ArPropList setPropList(PropInfo[] props) throws ARException
	{
		if (props == null)
		{
			return null;
		}
		List<ArPropStruct> structs = new ArrayList<ArPropStruct>(props.length);
		for (PropInfo prop : props)
		{
			if (prop != null)
			{
				structs.add(new ArPropStruct(prop.getPropertyTag(), setValueObject(prop.getPropertyValue(), null)));
			}
		}
		return new ArPropList(structs.toArray(new ArPropStruct[structs.size()]));
	}

	/**
	 * An unsigned 32-bit RPC number as a long (-1 gives 4294967295).
	 */
	public static long intToULong(int i)
	{
		return i & 0xFFFFFFFFL;
	}

	private static boolean needsPayload(int type)
	{
		switch (type)
		{
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 40:
		case 41:
		case 42:
		case 43:
			return true;
		default:
			return false;
		}
	}

	/**
	 * A diary goes over as text: only the appended text when there is some, else the whole encoded
	 * diary. A plain string is sent as it is; anything else as an empty text.
	 */
	private static String toDiaryText(Object payload)
	{
		if (payload instanceof DiaryListValue)
		{
			DiaryListValue diary = (DiaryListValue) payload;
			return diary.getAppendedText() != null ? diary.getAppendedText() : diary.encode();
		}
		if (payload instanceof String)
		{
			return (String) payload;
		}
		return "";
	}

	/**
	 * Text that does not decode as a diary list is kept as a raw string typed DIARY.
	 */
	private static Value fromDiaryText(String text)
	{
		try
		{
			return new Value(DiaryListValue.decode(text));
		}
		catch (ARException e)
		{
			return new Value(text, DataType.DIARY);
		}
	}

	/**
	 * Deflates the content (none gives an empty buffer) and records the compressed size on the
	 * attachment, which the struct then reports.
	 */
	private static ArValueStruct toAttachStruct(AttachmentValue attachment)
	{
		byte[] content = attachment.getContent();
		byte[] deflated = new byte[0];
		if (content != null)
		{
			synchronized (compressor)
			{
				compressor.setInput(content);
				deflated = compressor.deflate();
			}
			attachment.setCompressedSize(deflated.length);
		}
		ArLocStruct8 loc = new ArLocStruct8(attachment.getLocationType(), new ArBufStruct8(deflated));
		return new ArValueStruct(ATTACHMENT_8, new ArAttachStruct8(attachment.getName(),
				(int) attachment.getOriginalSize(), (int) attachment.getCompressedSize(), loc));
	}

	/**
	 * Inflates an attachment of the older form (tag 11) and keeps both sizes from the struct.
	 * Corrupt data is reported as ARException 160.
	 */
	private static Value fromAttachStruct6(ArValueStruct struct) throws ARException
	{
		byte[] inflated;
		try
		{
			synchronized (decompressor)
			{
				decompressor.setInput(struct.attachVal.getLoc().buf.getBuffer());
				inflated = decompressor.inflate();
			}
		}
		catch (DataFormatException e)
		{
			throw new ARException(2, 160, e.getMessage());
		}
		AttachmentValue attachment = new AttachmentValue(struct.attachVal.getName(), inflated);
		attachment.setCompressedSize(struct.attachVal.getCompSize());
		attachment.setOriginalSize(struct.attachVal.getOrigSize());
		return new Value(attachment);
	}
}
