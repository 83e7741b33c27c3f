/*
 * Converts single field values between API Value objects and RPC ArValueStruct objects, picking
 * the conversion by the integer data type code, and applies the same conversion to property lists.
 * setValueObject builds the RPC form, deflating attachment content and sending it under code 49.
 * getValueObject goes the other way, inflating code 11 attachments and passing code 49 content on
 * marked as uncompressed. getPropList and setPropList run each property through these two methods,
 * and setPropList reads the character set from ARPluginSvrThreadLocalStorageBlock.getTLB(), so it
 * depends on that per-thread block. Every method is static, and the class holds no fields.
 */
package com.zaldetra.arsys.pluginsvr.plugins;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.ByteListValue;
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
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.mapping.ApiToRpcMapping;
import com.zaldetra.arsys.utils.ARByteArrayBuffer;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

/**
 * ValueObjectFactory mapping class
 * 
 */
public class ValueObjectFactory {
	/**
	 * Set the ArValueStruct object based on the Value Object. The field ID is
	 * not used.
	 * 
	 * @param fieldId
	 * @param value
	 *            (api value object )
	 * @return ArValueStruct ({arrpc value object)
	 * @throws ARException
	 */
	public static ArValueStruct setValueObject(int fieldId, Value value,
			String serverCharSetName) throws ARException {
		ArValueStruct valueStruct = setValueObject(value, serverCharSetName);
		return valueStruct;
	}

	/**
	 * Set the ArValueStruct object based on the Value object
	 * 
	 * @param value
	 *            (api Value object )
	 * @param serverCharSetName
	 * @return ArValueStruct (arrpc Value object)
	 * @throws ARException
	 * @See Value.java
	 * @See ArValueStruct.java
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static ArValueStruct setValueObject(Value value,
			String serverCharSetName) throws ARException {
		// A null Value gives a default ArValueStruct rather than null, just as getValueObject
		// returns an empty Value for a null struct.
		if (value == null) {
			return new ArValueStruct();
		}
		ArValueStruct arValueStruct = null;
		int dataType = value.getDataType().toInt();
		Object dataVal = value.getValue();
		// null value always return as null datatype.
		if (dataVal == null) {
			// For any listed code, a null payload is sent as code 0. The next switch has no case
			// 0, so such a value reaches the default branch: a diary with a null payload becomes
			// ArValueStruct(0, null). Codes 1, 2 and 3 are not changed this way.
			switch (dataType) {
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
				dataType = 0;
				break;
			}
		}
		switch (dataType) {
		case 1: // keyword
			// The Keyword is sent as its integer code, boxed; getValueObject rebuilds it with
			// Keyword.toKeyword.
			arValueStruct = new ArValueStruct(dataType,
					Integer.valueOf(((Keyword) value.getValue()).toInt()));
			break;
		case 5: // diary
			// Appended text takes priority over the full encoded list, so a DiaryListValue with
			// appended text sends only that text. A String payload is sent as it is, and any other
			// payload as an empty string.
			if (dataVal instanceof DiaryListValue) {
				if (((DiaryListValue) dataVal).getAppendedText() != null) {
					arValueStruct = new ArValueStruct(dataType,
							((DiaryListValue) dataVal).getAppendedText());
				} else {
					arValueStruct = new ArValueStruct(dataType,
							((DiaryListValue) dataVal).encode());
				}
			} else if (dataVal instanceof String) {
				arValueStruct = new ArValueStruct(dataType, dataVal);
			} else {
				arValueStruct = new ArValueStruct(dataType, "");
			}
			break;
		case 6: // enum
			arValueStruct = new ArValueStruct(dataType, Integer.valueOf(((Number) value
					.getValue()).intValue()));
			break;
		case 7: // timestamp
			// The timestamp's long value is cast to int, which keeps its low 32 bits, and then
			// wrapped in ArTimestamp.
			arValueStruct = new ArValueStruct(dataType, new ArTimestamp(
					(int) ((Timestamp) dataVal).getValue()));
			break;
		case 8:
		case 40:
			// Codes 8 and 40 expect a Long payload, which goes through StringByteUtil.longToULong
			// and is boxed as an Integer; getValueObject widens it back with intToULong.
			arValueStruct = new ArValueStruct(dataType,
					Integer.valueOf(StringByteUtil.longToULong(((Long) dataVal).longValue())));
			break;
		case 9: // byte list
			arValueStruct = new ArValueStruct(dataType,
					ApiToRpcMapping.getInstance().toRpcArByteList(
							(ByteListValue) dataVal));
			break;
		case 10: // decimal
			// A decimal travels as text from ConversionUtil.getStringValue and is read back with
			// new BigDecimal.
			arValueStruct = new ArValueStruct(dataType, ConversionUtil
					.getStringValue((BigDecimal) dataVal));
			break;
		case 12: // currency
			arValueStruct = new ArValueStruct(dataType, ApiToRpcMapping
					.getInstance().toRpcArCurrencyStruct(
							(CurrencyValue) dataVal));
			break;
		case 13: // date
			arValueStruct = new ArValueStruct(dataType,
					Integer.valueOf(((DateInfo) dataVal).getValue()));
			break;
		case 14: // time of day
			arValueStruct = new ArValueStruct(dataType,
					Integer.valueOf((int) ((Time) dataVal).getValue()));
			break;
		case 41: // coordinates
			arValueStruct = new ArValueStruct(dataType, ApiToRpcMapping
					.getInstance().toRpcArCoordList(
							(List) dataVal));
			break;
		case 11: // attachment, sent compressed as type 49
			AttachmentValue att = (AttachmentValue) dataVal;
			
			byte[] output = new byte[0];
			// An attachment that is missing or has no content is still sent under code 49, as an
			// empty ArAttachStruct8.
			if (att == null || att.getContent() == null) {
			    arValueStruct = new ArValueStruct(49,
			            new ArAttachStruct8());
	    } else {
				ARCompressor compresser = new ARCompressor();
				byte[] content = att.getContent();
				ARByteArrayBuffer buf = new ARByteArrayBuffer();
				try {
					compresser.setInput(content);
					// deflate writes the compressed bytes into buf and returns their count. That
					// count is stored on the caller's AttachmentValue, so the input object is
					// changed.
					int len = compresser.deflate(buf);
					att.setCompressedSize(len);
					output = buf.getBuffer();
				} finally {
					// This runs whether or not deflate throws and drops the buffer and compressor
					// references; output was taken from buf before this point.
					buf.setBuffer(null);
					buf = null;
					compresser = null;
				}
	            ArLocStruct8 loc8 = new ArLocStruct8(att.getLocationType(),
		                new ArBufStruct8(output));
				// Original and compressed sizes are narrowed to int for the RPC struct, and the
				// location type comes from the attachment.
				arValueStruct = new ArValueStruct(
						49,
						new ArAttachStruct8(att.getName(), (int) att
								.getOriginalSize(), (int) att
								.getCompressedSize(), loc8));
			}
			
			break;
		default: // All other data types
			// The remaining codes, such as 2, 3, 4, 42 and 43, and the code 0 set by the null
			// handling above, pass the payload through unchanged.
			arValueStruct = new ArValueStruct(dataType, dataVal);
			break;
		}

		return arValueStruct;
	}

	/**
	 * Get a Value object from ArValueStruct. The field ID and character set
	 * are not used.
	 * 
	 * @param fieldId
	 * @param valueStruct
	 * @param serverCharSetName
	 * @return Value
	 * @throws ARException
	 */
	public static Value getValueObject(int fieldId, ArValueStruct valueStruct,
			String serverCharSetName) throws ARException {

		Value val = null;
		val = getValueObject(valueStruct);
		return val;
	}

	/**
	 * Get a Value object from ArValueStruct
	 * 
	 * @param valueStruct
	 * @return Value
	 * @throws ARException
	 */
	public static Value getValueObject(ArValueStruct valueStruct)
			throws ARException {
		if (valueStruct == null) {
			return new Value();
		}
		Value val = null;
		switch (valueStruct.dataType) {
		case 5: // diary
			try {
				// If the diary text does not decode as a list, the raw string is kept as a DIARY
				// value instead of raising an error.
				val = new Value(DiaryListValue.decode(valueStruct.diaryVal));
			} catch (ARException ex) {
				val = new Value(valueStruct.diaryVal, DataType.DIARY);
			}
			break;
		case 7: // timestamp
			val = new Value(new Timestamp(valueStruct.timeVal.getValue()));
			break;
		case 8:
			val = new Value(intToULong(valueStruct.maskVal));
			break;
		case 40:
			val = new Value(intToULong(valueStruct.ulongVal));
			break;
		case 9: // byte list
			val = new Value(new ByteListValue(41,
					valueStruct.byteListVal.getBytes()));
			break;
		case 10: // decimal
			BigDecimal d = null;
			d = new BigDecimal(valueStruct.decimalVal);
			val = new Value(d);
			break;
		case 11: // compressed attachment
			ARDecompressor decompresser = new ARDecompressor();
			try {
				// Code 11 is the compressed form: the buffer is inflated into the attachment
				// content, and the sizes it carried are copied across unchanged. A corrupt stream
				// is reported as an ARException that carries the inflater's message.
				byte[] attVal = valueStruct.attachVal.getLoc().buf.getBuffer();
				decompresser.setInput(attVal);
				byte[] result = decompresser.inflate();
				AttachmentValue att = new AttachmentValue(valueStruct.attachVal
						.getName(), result);
				att
						.setCompressedSize(valueStruct.attachVal.getCompSize());
				att.setOriginalSize(valueStruct.attachVal.getOrigSize());
				val = new Value(att);
			} catch (DataFormatException ex) {
				throw new ARException(2, 160, ex.getMessage());
			} finally {
				// end() always runs, even after a DataFormatException, so the decompressor's
				// resources are released.
				decompresser.end();
				decompresser = null;
			}
			break;
		case 12: // currency
			val = new Value(ApiToRpcMapping.getInstance()
					.fromRpcArCurrencyStructToCurrencyInfo(
							valueStruct.currencyVal));
			break;
		case 13: // date
			val = new Value(new DateInfo(valueStruct.dateVal));
			break;
		case 14: // time of day
			val = new Value(new Time(valueStruct.timeOfDayVal));
			break;
		case 41: // coordinates
			val = new Value(ApiToRpcMapping.getInstance().fromRpcArCoordList(
					valueStruct.coordListVal));
			break;
		case 2: // integer
			val = new Value(valueStruct.intVal);
			break;
		case 3: // real
			val = new Value(valueStruct.realVal);
			break;
		case 4:
		case 42:
		case 43:
			val = new Value(valueStruct.charVal);
			break;
		case 1: // keyword
			val = new Value(Keyword.toKeyword(valueStruct.keyNum));
			break;
		case 6: // enum
			val = new Value(new Integer(valueStruct.enumVal), DataType
					.toDataType(6));
			break;
		case 0: // null
			val = new Value();
			break;
		case 49: // attachment passed on uncompressed
			 // Code 49 content is passed on as stored, marked ArAttachmentInfo.UNCOMPRESS. If
			 // attachVal8 is null, the method returns null rather than an empty Value.
			 ArAttachStruct8 attach8 = valueStruct.attachVal8;
			 if (attach8 != null)
	                val = new Value(new ArAttachmentInfo(attach8.getName(),
	                		attach8.getOrigSize(), 
	                		attach8.getCompSize(), 
	                		attach8.getLoc().buf.getBuffer(),
	                		ArAttachmentInfo.UNCOMPRESS));
			 
			 break;
		default:
			// A code with no case here, for example 15, raises IllegalArgumentException rather
			// than ARException.
			throw new IllegalArgumentException(
					"datatype not supported by Value");
		}
		return val;
	}

	public static long intToULong(int intVal) {
		// Reads the int as unsigned: -1 becomes 4294967295 and 5 stays 5.
		return intVal & 0xFFFFFFFFL;
	}

	public static int uLongToInt(long longVal) {
		// The cast keeps the low 32 bits, so 4294967295 becomes -1; for values from 0 to
		// 4294967295 this undoes intToULong.
		return (int) (longVal & 0xFFFFFFFF);
	}

	/**
	 * Get a PropInfo from ArPropList (arrpc layer)
	 * 
	 * @param pPropList
	 * @return BMC PropInfo
	 * @throws ARException
	 */
	public static PropInfo[] getPropList(ArPropList pPropList)
			throws ARException {
		// A null list gives null. Otherwise the result has one PropInfo per entry, in the same
		// order, with each value converted by getValueObject.
		if (pPropList == null) {
			return null;
		}
		PropInfo[] retProps = new PropInfo[pPropList.value.length];
		for (int i = 0; i < pPropList.value.length; i++) {
			Value val = getValueObject(pPropList.value[i].value);
			retProps[i] = new PropInfo(pPropList.value[i].prop, val);
		}
		return retProps;
	}

	/**
	 * Set the ArPropList from PropInfo (api layer)
	 * 
	 * @param pProps
	 * @return {arrpc ArPropList}
	 * @throws ARException
	 */
	public static ArPropList setPropList(PropInfo[] pProps) throws ARException {
		if (pProps == null) {
			return null;
		}
		List<ArPropStruct> propList = new ArrayList<ArPropStruct>();
	    // Null entries are skipped, so the RPC list can be shorter than the input: three props
	    // with the middle one null give two structs.
	    for (int i = 0; i < pProps.length; i++) {
	        if (pProps[i] != null) {
	            // Each call reads the remote host character set from the per-thread block and
	            // passes it to setValueObject.
	            ArValueStruct val = 
	            setValueObject(
	                    pProps[i].getPropertyValue(), 
	                    ARPluginSvrThreadLocalStorageBlock.getTLB()
	                    .getRemoteHostCharSet());
                propList.add(
                        new ArPropStruct(
                                pProps[i].getPropertyTag(),
                                val));
            }
        }
		// toArray fills the presized ArPropStruct array and returns it, so the cast always holds.
		@SuppressWarnings("unchecked")
		ArPropStruct[] structPropList = (ArPropStruct[])
		propList.toArray(new ArPropStruct[propList.size()]);
		return new ArPropList(
                structPropList);
	}
}
