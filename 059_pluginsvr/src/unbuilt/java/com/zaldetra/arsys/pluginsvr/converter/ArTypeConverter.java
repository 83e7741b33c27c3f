/*
 * Converts ARDBC plugin calls between the AR RPC structs used on the wire and the plugin API
 * objects (Entry, Value, QualifierInfo, VendorForm and the like) that plugins work with. Each
 * to...Request method unpacks an RPC input struct into a request holder, always building the
 * plugin context through toPluginContext. Each matching to...Response method packs the plugin's
 * result back into the RPC output struct, together with a status list from toStatusList.
 * Qualifiers, arithmetic and relational operations and their operands are trees, converted in both
 * directions by methods that call each other recursively. Strings are mostly encoded and decoded
 * in the server charset, read from PluginServerConfig on each call, with a fixed byte cap per
 * field. All callers share one instance and its single compressor.
 */
package com.zaldetra.arsys.pluginsvr.converter;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOperationInfo;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentFieldLimit;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.ByteListValue;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.ColumnFieldLimit;
import com.zaldetra.arsys.api.CoordinateInfo;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.CurrencyDetail;
import com.zaldetra.arsys.api.CurrencyFieldLimit;
import com.zaldetra.arsys.api.CurrencyPartInfo;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DateOnlyFieldLimit;
import com.zaldetra.arsys.api.DecimalFieldLimit;
import com.zaldetra.arsys.api.DiaryFieldLimit;
import com.zaldetra.arsys.api.DisplayFieldLimit;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryKey;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.EnumItem;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.FuncCurrencyInfo;
import com.zaldetra.arsys.api.IntegerFieldLimit;
import com.zaldetra.arsys.api.OperandType;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.QueryInfo;
import com.zaldetra.arsys.api.RealFieldLimit;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.SelectionFieldLimit;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatisticsResultInfo;
import com.zaldetra.arsys.api.StatusHistoryValueIndicator;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.TableFieldLimit;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.api.ViewFieldLimit;
import com.zaldetra.arsys.arcompress.ARCompressor;
import com.zaldetra.arsys.arrpc.ArAndOrStruct8;
import com.zaldetra.arsys.arrpc.ArArithOpStruct8;
import com.zaldetra.arsys.arrpc.ArAttachLimitsStruct12;
import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArByteList;
import com.zaldetra.arsys.arrpc.ArCharLimitsStruct8;
import com.zaldetra.arsys.arrpc.ArColumnLimitsStruct8;
import com.zaldetra.arsys.arrpc.ArCompoundSchema12;
import com.zaldetra.arsys.arrpc.ArCompoundSchemaList12;
import com.zaldetra.arsys.arrpc.ArCoordList;
import com.zaldetra.arsys.arrpc.ArCoordStruct;
import com.zaldetra.arsys.arrpc.ArCurrencyCodeType;
import com.zaldetra.arsys.arrpc.ArCurrencyDetailList;
import com.zaldetra.arsys.arrpc.ArCurrencyDetailStruct;
import com.zaldetra.arsys.arrpc.ArCurrencyLimitsStruct;
import com.zaldetra.arsys.arrpc.ArCurrencyPartStruct;
import com.zaldetra.arsys.arrpc.ArCurrencyStruct;
import com.zaldetra.arsys.arrpc.ArDateLimitsStruct;
import com.zaldetra.arsys.arrpc.ArDecimalLimitsStruct6;
import com.zaldetra.arsys.arrpc.ArDiaryLimitsStruct;
import com.zaldetra.arsys.arrpc.ArDisplayLimits;
import com.zaldetra.arsys.arrpc.ArEntryIdList;
import com.zaldetra.arsys.arrpc.ArEntryIdType;
import com.zaldetra.arsys.arrpc.ArEntryListFieldList;
import com.zaldetra.arsys.arrpc.ArEntryListFieldValueList6;
import com.zaldetra.arsys.arrpc.ArEntryListFieldValueStruct6;
import com.zaldetra.arsys.arrpc.ArEnumItemList;
import com.zaldetra.arsys.arrpc.ArEnumItemStruct;
import com.zaldetra.arsys.arrpc.ArEnumLimitsStruct;
import com.zaldetra.arsys.arrpc.ArEnumQueryStruct;
import com.zaldetra.arsys.arrpc.ArEsArdbcCancelQuery4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCancelQuery4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcCommit4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCommit4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcCreate4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCreate4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcDelete4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcDelete4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGet4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGet4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetBlob4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetBlob4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetEntryStatistics4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetEntryStatistics4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListForms4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetListForms4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFields4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFields4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewf4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewf4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcRollback4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcRollback4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcSet4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcSet4Out;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import com.zaldetra.arsys.arrpc.ArEsVendorFieldList;
import com.zaldetra.arsys.arrpc.ArEsVendorFieldStruct;
import com.zaldetra.arsys.arrpc.ArFieldLimitStruct12;
import com.zaldetra.arsys.arrpc.ArFieldMappingStruct10;
import com.zaldetra.arsys.arrpc.ArFieldValueList;
import com.zaldetra.arsys.arrpc.ArFieldValueOrArithStruct8;
import com.zaldetra.arsys.arrpc.ArFieldValueStruct;
import com.zaldetra.arsys.arrpc.ArFuncCurrencyList;
import com.zaldetra.arsys.arrpc.ArFuncCurrencyStruct;
import com.zaldetra.arsys.arrpc.ArIntegerLimitsStruct;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArInternalIdList;
import com.zaldetra.arsys.arrpc.ArNameList8;
import com.zaldetra.arsys.arrpc.ArNameType8;
import com.zaldetra.arsys.arrpc.ArPropStruct;
import com.zaldetra.arsys.arrpc.ArQualifierStruct8;
import com.zaldetra.arsys.arrpc.ArQueryValueStruct8;
import com.zaldetra.arsys.arrpc.ArRealLimitsStruct2;
import com.zaldetra.arsys.arrpc.ArRelOpStruct8;
import com.zaldetra.arsys.arrpc.ArServerNameType;
import com.zaldetra.arsys.arrpc.ArSortList;
import com.zaldetra.arsys.arrpc.ArStatHistoryValue;
import com.zaldetra.arsys.arrpc.ArStatisticsResultList;
import com.zaldetra.arsys.arrpc.ArStatisticsResultStruct;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.ArTableLimitsStruct10;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.ArValueList;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.ArVendorMappingStruct8;
import com.zaldetra.arsys.arrpc.ArVendorSchema12;
import com.zaldetra.arsys.arrpc.ArViewLimits;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import com.zaldetra.arsys.pluginsvr.plugins.ValueConverter;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Methods for converting representations of data adhering to the ARDBC API specification as simple types, hashes,
 * and lists to representations using AR RPC structs.
 */
public class ArTypeConverter {
	
	/**
	 * The single shared instance, created eagerly when the class loads; the constructor is
	 * private, so getInstance is the only way to reach the converter, and every caller uses the
	 * same compressor.
	 */
	private static ArTypeConverter _instance = new ArTypeConverter();
	private static Logger LOGGER = Logger.getLogger(ArTypeConverter.class);
	/**
	 * Used only by toGetBlobResponse, which gives it input and then deflates; because the instance
	 * is shared, both steps act on this one object for every caller.
	 */
	private ARCompressor compressor;
	public static ArTypeConverter getInstance() { return _instance; }
	
	/**
	 * Creates the compressor once, so the whole program reuses one compressor through the
	 * singleton.
	 */
	private ArTypeConverter() {
		compressor = new ARCompressor();
	}
	
	/**
	 * Attempts to decode a null terminated byte array in the server charset. If the operation fails and an 
	 * UnsupportedEncodingException is thrown the byte array will be decoded in a platform specific manner.
	 * 
	 * @param string A byte array that is null terminated
	 * @return The decoded string
	 */
	public String decodeServerString(byte[] string) {
		
		String decodedString = null;
		try {
			
			decodedString = StringByteUtil.createNullTerminatedString(string, PluginServerConfig.getInstance().getServerCharset());
			
		} catch(UnsupportedEncodingException e) {
			
			// Fallback when the configured charset is not supported: the platform default charset
			// decodes the whole array, and trim strips leading and trailing characters up to
			// U+0020, which includes NUL padding, so a buffer holding "abc" followed by zero bytes
			// still yields "abc".
			LOGGER.warn(CatalogReader.getInstance().getMessage(8797), e);
			decodedString = new String(string).trim();
		}
		
		return decodedString;
	}
	
	/**
	 * Builds one ARVendorField per struct, keeping id, decoded name and data type in struct order;
	 * a null struct array gives an empty list rather than null.
	 */
	List<ARVendorField> toVendorFields(ArEsVendorFieldList fieldList) {
		
		List<ARVendorField> vendorFields = new ArrayList<ARVendorField>();
		
		ArEsVendorFieldStruct[] fieldStructs = fieldList.getValue();
		if(fieldStructs != null) {
			for(int i = 0; i < fieldStructs.length; i++) {
				int id = fieldStructs[i].getFieldId().getValue();
				String fieldName = null;
				try {
					// If the server charset is not supported, the warning is logged and the field
					// is still added, with a null name.
					fieldName = StringByteUtil.createNullTerminatedString(fieldStructs[i].getFieldName().getValue(), PluginServerConfig.getInstance().getServerCharset());
				} catch (UnsupportedEncodingException e) {
					LOGGER.warn(CatalogReader.getInstance().getMessage(8797), e);
				}
				int dataType = fieldStructs[i].getDataType();
				vendorFields.add(new ARVendorField(fieldName, id, dataType));
			}
		}
		
		return vendorFields;
	}
	
	/**
	 * Decodes every entry id in the list with the server charset and appends them to one string
	 * with nothing between them, so ids "A" and "B" give "AB". An id that cannot be decoded is
	 * logged and left out, and a null array gives the empty string.
	 */
	String entryIdsToString(ArEntryIdList entryIds) {
		
		StringBuffer entryIdsString = new StringBuffer("");
		if(entryIds.getValue() != null) {
			for(int i = 0; i < entryIds.getValue().length; i++) {
				try {
					entryIdsString.append(StringByteUtil.createNullTerminatedString(entryIds.getValue()[i].getValue(), PluginServerConfig.getInstance().getServerCharset()));
				} catch (UnsupportedEncodingException e) {
					LOGGER.warn(CatalogReader.getInstance().getMessage(8797), e);
				}
			}
		}
		
		return entryIdsString.toString();
	}
	
	/**
	 * Converts the field values first, then adds the core entry id field from the separate entry
	 * id list only when the field values do not already carry it, so a value sent among the fields
	 * takes precedence.
	 */
	Entry toEntryWithId(ArEntryIdList entryId, ArFieldValueList fields, String table) throws ARException {
		
		Entry entry = toEntry(fields);
		if(!entry.containsKey(CoreFieldId.EntryId.getFieldId())) {
			String entryIdString = entryIdsToString(entryId);
			if(entryIdString != null) {
				entry.put(CoreFieldId.EntryId.getFieldId(), new Value(entryIdString));
			}
		}
		return entry;
	}
	
	/**
	 * Maps each field id to the Value produced by ValueConverter.getValueObject, in the order the
	 * structs arrive; a null array gives an empty Entry.
	 */
	Entry toEntry(ArFieldValueList fieldValues) throws ARException {
	
		Entry entry = new Entry();
		if(fieldValues.getValue() != null) {
			for(int i = 0; i < fieldValues.getValue().length; i++) {
				entry.put(fieldValues.getValue()[i].getFieldId().getValue(), ValueConverter.getValueObject(fieldValues.getValue()[i].getValue()));
			}
		}
		return entry;
	}
	
	/**
	 * Sizes the struct array to the entry's size and fills it while walking entrySet, so the wire
	 * order of fields follows the entry's iteration order; each value goes through toValueStruct.
	 */
	ArFieldValueList toFieldValueList(Entry entry) throws ARException {
	
		ArFieldValueList fieldValues = new ArFieldValueList();
		ArFieldValueStruct[] fieldValueArray = new ArFieldValueStruct[entry.size()];
		
		int cont = 0;
		Set<Map.Entry<Integer, Value>> entryEntries = entry.entrySet();
		
		for (Map.Entry<Integer, Value> element : entryEntries) {
			
			fieldValueArray[cont] = new ArFieldValueStruct();
			fieldValueArray[cont].setFieldId(new ArInternalId(element.getKey().intValue()));
			fieldValueArray[cont].setValue(toValueStruct(element.getValue()));
			cont++;
		}
		
		fieldValues.setValue(fieldValueArray);
		
		return fieldValues;
	}
	
	/**
	 * Gets the Value[] array and convert it to a ArValueList struct.
	 * @param values field values from entry
	 * @return ArValueList with the values converted to ArValueStruct values
	 * @throws ARException
	 */
	ArValueList toValueList(Value[] values) throws ARException {
		
		// A null array leaves the list's value unset instead of setting an empty array; otherwise
		// each Value is converted by index into the attached struct array.
		ArValueList valueList = new ArValueList();
		if(values != null) {
			ArValueStruct[] arValueStructArray = new ArValueStruct[values.length];
			valueList.setValue(arValueStructArray);
			
			for(int i = 0 ; i < values.length ; i++) {
				arValueStructArray[i] = toValueStruct(values[i]);
			}
		}
		return valueList;
	}
	
	/**
	 * Same conversion as toValueList, but for a List: a null list also leaves the value unset,
	 * while an empty list gives a zero-length array.
	 */
	ArValueList toValueListFromList(List<Value> values) throws ARException {
		
		ArValueList valueList = new ArValueList();
		
		if(values != null) {
			ArValueStruct[] arValueStructArray = new ArValueStruct[values.size()];
			valueList.setValue(arValueStructArray);
			
			for(int i = 0 ; i < values.size() ; i++) {
				arValueStructArray[i] = toValueStruct(values.get(i));
			}
		}
		return valueList;
	}
	
	/**
	 * Every Value-to-struct conversion in this class goes through here, delegating to
	 * ValueConverter.setValueObject with a null second argument.
	 */
	ArValueStruct toValueStruct(Value value) throws ARException {
		return ValueConverter.setValueObject(value, null);
	}
	
	/**
	 * Splits a combined entry id string with Entry.splitEntryId, then encodes each part through
	 * toEntryIdArray as an entry id type of at most 16 bytes.
	 */
	ArEntryIdList toEntryIdList(String ids) throws ARException {
	
		String[] entryIdStringArray = Entry.splitEntryId(ids);
		return toEntryIdArray(entryIdStringArray);
	}
	
	/**
	 * Keys the entry by the table name and the concatenated id string from entryIdsToString.
	 */
	EntryKey toEntryKey(String table, ArEntryIdList entryId) {
		
		String entryIdString = null;
		entryIdString = entryIdsToString(entryId);
		EntryKey entryKey = new EntryKey(table, entryIdString);
		
		return entryKey;
	}
	
	/**
	 * Copies the raw ids into an int array in order; a null id array gives null, not an empty
	 * array, so callers must allow for null.
	 */
	int[] toIntArray(ArInternalIdList list) {
		
		int[] idArray = null;
		if(list.getValue() != null) {
			idArray = new int[list.getValue().length];
			for(int i = 0; i < list.getValue().length; i++) {
				idArray[i] = list.getValue()[i].getValue();
			}
		}
		return idArray;
	}
	
	/**
	 * Builds one status struct per StatusInfo in list order, narrowing message numbers to int; a
	 * null list gives a list with no array set.
	 */
	public ArStatusList6 toStatusList(List<StatusInfo> infos) {
		
		ArStatusList6 list = new ArStatusList6();
		if(infos != null) {
			list.setValue(new ArStatusStruct6[infos.size()]);
			StatusInfo status = null;
			for( int i = 0 ; i < infos.size() ; i++ ) {
				status = infos.get(i);
				list.getValue()[i] = new ArStatusStruct6();
				list.getValue()[i].setMessageNum((int) status.getMessageNum());
				list.getValue()[i].setMessageText(status.getMessageText());
				list.getValue()[i].setMessageType(status.getMessageType());
				list.getValue()[i].setAppendedText(status.getAppendedText());
				
				// Null message and appended texts are replaced with empty strings after copying,
				// so every struct sent back carries both strings.
				if(list.getValue()[i].getMessageText() == null)
					list.getValue()[i].setMessageText("");
				
				if(list.getValue()[i].getAppendedText() == null)
					list.getValue()[i].setAppendedText("");
			}
		}
		return list;
	}
	
	/**
	 * Thin wrapper used by toGetResponse; it gives the same result as toFieldValueList.
	 */
	ArFieldValueList wrapFieldValueList(Entry entry) throws ARException {
		
		return toFieldValueList(entry);
	}
	
	Timestamp toTimestamp(ArTimestamp arTimestamp) {
		
		return new Timestamp(arTimestamp.getValue());
	}
	
	/**
	 * The timestamp value is cast to int before it is stored in the RPC struct.
	 */
	ArTimestamp toArTimestamp(Timestamp timestamp) {
		
		ArTimestamp arTimestamp = new ArTimestamp();
		arTimestamp.setValue((int)timestamp.getValue());
		return arTimestamp;
	}
	
	/**
	 * Any nonzero value counts as true, so 1 and 2 both give true and only 0 gives false.
	 */
	boolean fromArBoolean(ArBoolean arBoolean) {
		boolean result = false;
		result = arBoolean.value != 0;
		return result;
	}
	
	/*
	 * Converts the given entry id string to an ArEntryIdType object of at most 16 bytes
	 */
	protected ArEntryIdType toEntryIdType(String entryId) throws ARException {
		// An unsupported server charset becomes an ARException carrying the encoding error's
		// message.
		try {
			return new ArEntryIdType(StringByteUtil.stringToMaxByteArray(entryId, PluginServerConfig.getInstance().getServerCharset(), 16));
		} catch (UnsupportedEncodingException e) {
			throw new ARException(2, 9062, e.getMessage());
		}
	}
	
	/*
	 * Converts the String array with the entry ids to ArEntryIdType objects and wraps them in an
	 * ArEntryIdList
	 */
	private ArEntryIdList toEntryIdArray(String[] identifiers) throws ARException {
		
		// A null array gives an id list holding a zero-length array, not a null one.
		int size = (identifiers == null) ? 0 : identifiers.length;
		ArEntryIdType[] entryIdArray = new ArEntryIdType[size];
		
		for (int i = 0; i < size; i++) {
			entryIdArray[i] = toEntryIdType(identifiers[i]);
		}
		
		return new ArEntryIdList(entryIdArray);
	}
	
	/**
	 * Each entry contributes its entry id, split and encoded by toEntryIdList, and its field
	 * values from toFieldValueList; a null list leaves the value unset.
	 */
	ArEntryListFieldValueList6 toEntryListFieldValues(List<Entry> entries) throws ARException {
		
		ArEntryListFieldValueList6 list = new ArEntryListFieldValueList6();
		
		if(entries != null) {
			list.setValue(new ArEntryListFieldValueStruct6[entries.size()]);
			
			for( int i = 0; i < entries.size(); i++) {
				list.getValue()[i] = new ArEntryListFieldValueStruct6();
				list.getValue()[i].setEntryId(toEntryIdList(entries.get(i).getEntryId()));
				list.getValue()[i].setEntryValues(toFieldValueList(entries.get(i)));
			}
		}
		return list;
	}
		
	/**
	 * Copies field id and sort order for each sort struct; a null list or a null array gives an
	 * empty list.
	 */
	List<SortInfo> toSortInfos(ArSortList sortList) {
		
		List<SortInfo> sortInfos = new ArrayList<SortInfo>();
		
		if(sortList != null && sortList.getValue() != null) {
			for(int i = 0; i < sortList.getValue().length; i++) {
				SortInfo sortInfo = new SortInfo(sortList.getValue()[i].getFieldId().getValue(), sortList.getValue()[i].getSortOrder());
				sortInfos.add(sortInfo);
			}
		}
		
		return sortInfos;
	}
	
	/**
	 * Each list field keeps its id, its column width and its separator, the separator decoded
	 * through decodeServerString; null input gives an empty list.
	 */
	List<EntryListFieldInfo> toEntryListFieldInfos(ArEntryListFieldList fieldsList) {
		
		List<EntryListFieldInfo> entryListFields = new ArrayList<EntryListFieldInfo>();
		
		if(fieldsList != null && fieldsList.getValue() != null) {
			for(int i = 0; i < fieldsList.getValue().length; i++) {
				EntryListFieldInfo entryListFieldInfo = new EntryListFieldInfo(fieldsList.getValue()[i].getFieldId().getValue(), fieldsList.getValue()[i].getColumnWidth(), decodeServerString(fieldsList.getValue()[i].getSeparator()));
				entryListFields.add(entryListFieldInfo);
			}
		}
		
		return entryListFields;
	}

	/**
	 * Converts each vendor form in order with toCompoundSchema, so the first form that fails to
	 * encode aborts the whole list with its ARException.
	 */
	ArCompoundSchemaList12 toCompoundSchemaList(List<VendorForm> vendorForms) throws ARException {
		
		ArCompoundSchemaList12 list = new ArCompoundSchemaList12();
		
		if(vendorForms != null) {
			list.setValue(new ArCompoundSchema12[vendorForms.size()]);
			
			VendorForm vendorForm = null;
			for (int i = 0; i < vendorForms.size(); i++) {
				vendorForm = vendorForms.get(i);
				list.getValue()[i] = toCompoundSchema(vendorForm);
			}
		}
		return list;
	}
			
	/**
	 * Builds a compound schema whose type comes from the form and whose vendor part holds the
	 * vendor name and table name as byte buffers. Any exception while encoding either name is
	 * turned into an ARException with a single status whose appended text is the string that
	 * failed.
	 */
	ArCompoundSchema12 toCompoundSchema(VendorForm vendorForm) throws ARException {
		
		ArCompoundSchema12 compoundSchema = new ArCompoundSchema12();
		
		compoundSchema.setSchemaType(vendorForm.getFormType());
		compoundSchema.setVendor(new ArVendorSchema12());
		
		ArNameType8 vendorName = null;
		
		try {
			
			// The vendor name uses the server charset with a 255-byte cap; a null name gives an
			// empty name type.
			if(vendorForm.getVendorName() != null) {
				String vendorNameStr = vendorForm.getVendorName();
				byte[] vendorNameByte = StringByteUtil.stringToMaxByteArray(vendorNameStr, PluginServerConfig.getInstance().getServerCharset(), 255);
				vendorName = new ArNameType8(vendorNameByte);
				compoundSchema.getVendor().setVendorName(vendorName);
			} else {
				vendorName = new ArNameType8();
				compoundSchema.getVendor().setVendorName(vendorName);
			}
			
		} catch (Exception e) {
			
			StatusInfo status = new StatusInfo(2, 8789, CatalogReader.getInstance().getMessage(8789), vendorForm.getVendorName());
			List<StatusInfo> statusList = new ArrayList<StatusInfo>();
			statusList.add(status);
			throw new ARException(statusList);
		}
		
		byte[] tableName = null;
		
		try {
			
			if(vendorForm.getTableName() != null) {
				// The table name is encoded with a null charset argument and a 2048-byte cap; a
				// null table name gives 2048 zero bytes instead.
				tableName = StringByteUtil.stringToMaxByteArray(vendorForm.getTableName(), null, 2048);
			} else	{
				tableName = new byte[2048];
			}
			
		} catch (Exception e) {
			
			StatusInfo status = new StatusInfo(2, 8789, CatalogReader.getInstance().getMessage(8789), vendorForm.getTableName());
			List<StatusInfo> statusList = new ArrayList<StatusInfo>();
			statusList.add(status);
			throw new ARException(statusList);
			
		}
		compoundSchema.getVendor().setTableName(tableName);
	
		return compoundSchema;
	}
	
	
	/**
	 * Fills three parallel arrays in the output (data types, field mappings and field limits), all
	 * sized to the field count, so index i describes the same field in each. A null field list
	 * leaves all three untouched.
	 */
	void fillMultipleFields(ArEsArdbcGetMultipleFields4Out output, List<ARVendorField> vendorFields) throws ARException {
		
		if(vendorFields != null) {
			
			int size = vendorFields.size();
			output.getDataType().setValue(new int[size]);
			output.getFieldMapping().setValue(new ArFieldMappingStruct10[size]);
			output.getLimitList().setValue(new ArFieldLimitStruct12[size]);
			
			for(int i = 0; i < size; i++) {
				ARVendorField vendorField = vendorFields.get(i);
				output.getDataType().getValue()[i] = vendorField.getDataType();
				output.getFieldMapping().getValue()[i] = new ArFieldMappingStruct10();
				// vendor field mapping
				output.getFieldMapping().getValue()[i].setFieldType(4);
				output.getFieldMapping().getValue()[i].setVendor(new ArVendorMappingStruct8());
				
				ArNameType8 fieldName = null;
				
				try {
					
					if(vendorField.getName() != null) {
						String fieldNameStr = vendorField.getName();
						// Field names are encoded in the server charset with a 255-byte cap; a
						// null name gives an empty name type, and an encoding failure aborts with
						// an ARException naming the field.
						byte[] fieldNameByte = StringByteUtil.stringToMaxByteArray(fieldNameStr, PluginServerConfig.getInstance().getServerCharset(), 255);
						fieldName = new ArNameType8(fieldNameByte);
						output.getFieldMapping().getValue()[i].getVendor().setFieldName(fieldName);
					} else {
						fieldName = new ArNameType8();
						output.getFieldMapping().getValue()[i].getVendor().setFieldName(fieldName);
					}
					
				} catch (Exception e) {
					
					StatusInfo status = new StatusInfo(2, 8789, CatalogReader.getInstance().getMessage(8789), vendorField.getName());
					List<StatusInfo> statusList = new ArrayList<StatusInfo>();
					statusList.add(status);
					throw new ARException(statusList);
					
				}

				// The limit comes from toFieldLimitStruct, which returns an empty struct when the
				// field has no limit.
				output.getLimitList().getValue()[i] = toFieldLimitStruct(vendorField.getFieldLimit());
			}
		}
	}
	
	/**
	 * Copies a FieldLimit into the RPC limit struct, choosing the limit substructure by the
	 * limit's data type. The limit object is cast to the subclass for that type, so a data type
	 * that disagrees with the object's class raises ClassCastException. A null limit gives a
	 * struct with nothing set. A data type with no case keeps the data type but sets no
	 * substructure. Name strings are encoded with byte caps, and encoding failures become
	 * ARExceptions that carry the offending string.
	 */
	ArFieldLimitStruct12 toFieldLimitStruct(FieldLimit fieldLimit) throws ARException {
		
		ArFieldLimitStruct12 fieldLimitStruct = null;
		ArNameType8 temp = null;
		fieldLimitStruct = new ArFieldLimitStruct12();
		
		if(fieldLimit != null) {
			
			fieldLimitStruct.setDataType(fieldLimit.getDataType());

			switch(fieldLimit.getDataType()) {
			case 2:
					
				IntegerFieldLimit integerFieldLimit = (IntegerFieldLimit) fieldLimit;
				fieldLimitStruct.setIntLimits(new ArIntegerLimitsStruct());
				fieldLimitStruct.getIntLimits().setRangeHigh(integerFieldLimit.getHighRange());
				fieldLimitStruct.getIntLimits().setRangeLow(integerFieldLimit.getLowRange());
				break;
					
			case 3:
					
				RealFieldLimit realFieldLimit = (RealFieldLimit) fieldLimit;
				fieldLimitStruct.setRealLimits(new ArRealLimitsStruct2());
				fieldLimitStruct.getRealLimits().setPrecision(realFieldLimit.getPrecision());
				fieldLimitStruct.getRealLimits().setRangeHigh(realFieldLimit.getHighRange());
				fieldLimitStruct.getRealLimits().setRangeLow(realFieldLimit.getLowRange());
				break;
					
			case 4:
			
				CharacterFieldLimit characterFieldLimit = (CharacterFieldLimit) fieldLimit;
				fieldLimitStruct.setCharLimits(new ArCharLimitsStruct8());
					
				try {
					
					// The character menu name uses the server charset and a 255-byte cap; null
					// gives an empty name type.
					if(characterFieldLimit.getCharMenu() != null) {
						String charMenuStr = characterFieldLimit.getCharMenu();
						byte[] charMenuByte = StringByteUtil.stringToMaxByteArray(charMenuStr, PluginServerConfig.getInstance().getServerCharset(), 255);
						temp = new ArNameType8(charMenuByte);
						fieldLimitStruct.getCharLimits().setCharMenu(temp);
					} else {
						temp = new ArNameType8();
						fieldLimitStruct.getCharLimits().setCharMenu(temp);
					}
					
				} catch (Exception e) {
					
					StatusInfo status = new StatusInfo(2, 8789, CatalogReader.getInstance().getMessage(8789), characterFieldLimit.getCharMenu());
					List<StatusInfo> statusList = new ArrayList<StatusInfo>();
					statusList.add(status);
					throw new ARException(statusList);
				}

				fieldLimitStruct.getCharLimits().setFullTextOptions(characterFieldLimit.getFullTextOption());
				fieldLimitStruct.getCharLimits().setMaxLength(characterFieldLimit.getMaxLength());
				fieldLimitStruct.getCharLimits().setMenuStyle(characterFieldLimit.getMenuStyle());
				// A null pattern is sent as the empty string.
				fieldLimitStruct.getCharLimits().setPattern(characterFieldLimit.getPattern() == null ? "" : characterFieldLimit.getPattern());
				fieldLimitStruct.getCharLimits().setQbeMatchOperation(characterFieldLimit.getQBEMatch());
				
				break;
					
			case 5:
				
				DiaryFieldLimit diaryFieldLimit = (DiaryFieldLimit) fieldLimit;
				fieldLimitStruct.setDiaryLimits(new ArDiaryLimitsStruct());
				fieldLimitStruct.getDiaryLimits().setFullTextOptions(diaryFieldLimit.getFullTextOption());
				break;
					
			case 6:
					
				SelectionFieldLimit selectionFieldLimit = (SelectionFieldLimit) fieldLimit;
				fieldLimitStruct.setEnumLimits(new ArEnumLimitsStruct());
				fieldLimitStruct.getEnumLimits().setListStyle(selectionFieldLimit.getListStyle());
				
				// The list style decides which single list is filled: 1 takes names only, 2 takes
				// names with item numbers, and 3 takes a query list. Any other style leaves all
				// three unset.
				switch (fieldLimitStruct.getEnumLimits().getListStyle()) {
				
				case 1:
					
					fieldLimitStruct.getEnumLimits().setRegularList(toNameList(selectionFieldLimit.getValues()));
					break;
					
				case 2:
					fieldLimitStruct.getEnumLimits().setCustomList(toEnumItemList(selectionFieldLimit.getValues()));
					break;
					
				case 3:
					
					fieldLimitStruct.getEnumLimits().setQueryList(toEnumQueryStruct(selectionFieldLimit.getValues()));
					break;
				}
				
				break;
					
			case 7:
			
				// no limits are sent for this data type
				fieldLimitStruct.setDataType(0);
				break;
					
			case 10:
				
				// Ranges go out as plain decimal strings; toPlainString writes a value such as
				// 1E+3 as "1000", with no exponent.
				DecimalFieldLimit decimalFieldLimit = (DecimalFieldLimit) fieldLimit;
				fieldLimitStruct.setDecimalLimits(new ArDecimalLimitsStruct6(decimalFieldLimit.getLowRange().toPlainString(),
																		      decimalFieldLimit.getHighRange().toPlainString(),
																			  decimalFieldLimit.getPrecision()));
				break;
					
			case 11:
					
				AttachmentFieldLimit attachmentFieldLimit = (AttachmentFieldLimit) fieldLimit;
				fieldLimitStruct.setAttachLimits(new ArAttachLimitsStruct12());
				fieldLimitStruct.getAttachLimits().setAttachType(attachmentFieldLimit.getAttachType());
				fieldLimitStruct.getAttachLimits().setFullTextOptions(attachmentFieldLimit.getFullTextOption());
				fieldLimitStruct.getAttachLimits().setMaxSize(attachmentFieldLimit.getMaxSize());
				break;
					
			case 12:
					
				// Allowable and functional currencies are converted by toCurrencyDetailList, and
				// the ranges are written as plain decimal strings, as in the decimal case.
				CurrencyFieldLimit currencyFieldLimit = (CurrencyFieldLimit) fieldLimit;
				fieldLimitStruct.setCurrencyLimits(new ArCurrencyLimitsStruct());
				fieldLimitStruct.getCurrencyLimits().setAllowableCurrencies(toCurrencyDetailList(currencyFieldLimit.getAllowable()));
				fieldLimitStruct.getCurrencyLimits().setFunctionalCurrencies(toCurrencyDetailList(currencyFieldLimit.getFunctional()));
				fieldLimitStruct.getCurrencyLimits().setPrecision(currencyFieldLimit.getPrecision());
				fieldLimitStruct.getCurrencyLimits().setRangeHigh(currencyFieldLimit.getHighRange().toPlainString());
				fieldLimitStruct.getCurrencyLimits().setRangeLow(currencyFieldLimit.getLowRange().toPlainString());
				break;
					
			case 13:
					
				DateOnlyFieldLimit dateOnlyFieldLimit = (DateOnlyFieldLimit)fieldLimit;
				fieldLimitStruct.setDateLimits(new ArDateLimitsStruct());
				fieldLimitStruct.getDateLimits().setMaxDate(dateOnlyFieldLimit.getMaxDate());
				fieldLimitStruct.getDateLimits().setMinDate(dateOnlyFieldLimit.getMinDate());
				break;
		
			case 14:
				// no limits are sent for this data type
				fieldLimitStruct.setDataType(0);
					
				break;
			
			case 33:
				// Table limits combine the retrieval count, the column count, a qualifier
				// converted recursively by toArQualifierStruct, and four names. Sample form and
				// form have a 255-byte cap, sample server and server a 65-byte cap, and all four
				// are encoded with a null charset argument. Each null name gives an empty name or
				// server type.
				TableFieldLimit tableFieldLimit = (TableFieldLimit)fieldLimit;
					
				ArQualifierStruct8 tableFieldQualifier = null;
					
				fieldLimitStruct.setTableLimits(new ArTableLimitsStruct10());
				fieldLimitStruct.getTableLimits().setMaxRetrieve(tableFieldLimit.getMaxRetrieve());
				fieldLimitStruct.getTableLimits().setNumColumns(tableFieldLimit.getColumnCount());
					
				tableFieldQualifier = toArQualifierStruct(tableFieldLimit.getQualifier());
				fieldLimitStruct.getTableLimits().setQualifier(tableFieldQualifier);
					
				try {
					if(tableFieldLimit.getSampleForm() !=  null) {
						String sampleForm = tableFieldLimit.getSampleForm();
						byte[] sampleFormByte = StringByteUtil.stringToMaxByteArray(sampleForm, null, 255);															 
						temp = new ArNameType8(sampleFormByte);
						fieldLimitStruct.getTableLimits().setSampleSchema(temp);
					} else {
						temp = new ArNameType8();
						fieldLimitStruct.getTableLimits().setSampleSchema(temp);
					}
				} catch (Exception e) {
					 StatusInfo status = new StatusInfo(2, 8789, "Error while encoding string to bytes", tableFieldLimit.getSampleForm());
					 List<StatusInfo> statusList = new ArrayList<StatusInfo>();
					 statusList.add(status);
					 throw new ARException(statusList);
				}
						
				try {
					if(tableFieldLimit.getSampleServer() != null) {
									
						String sampleServer = tableFieldLimit.getSampleServer();
															
						byte[] sampleServerByte = StringByteUtil.stringToMaxByteArray(sampleServer, null, 65);
															
						ArServerNameType serverNameType = new ArServerNameType(sampleServerByte);
															
						fieldLimitStruct.getTableLimits().setSampleServer(serverNameType);
								
					} else {
					
						ArServerNameType serverNameType = new ArServerNameType();
						fieldLimitStruct.getTableLimits().setSampleServer(serverNameType);
								
					}
						
				} catch (Exception e) {
					
					StatusInfo status = new StatusInfo(2, 8789, CatalogReader.getInstance().getMessage(8789), tableFieldLimit.getSampleServer());
					List<StatusInfo> statusList = new ArrayList<StatusInfo>();
					statusList.add(status);
					throw new ARException(statusList);
				}
					
				try {
					if(tableFieldLimit.getForm() != null) {
						String formName = tableFieldLimit.getForm();
						byte[] formNameByte = StringByteUtil.stringToMaxByteArray(formName, null, 255);
						ArNameType8 nameType8 = new ArNameType8(formNameByte);
						
						fieldLimitStruct.getTableLimits().setSchema(nameType8);
					} else {
						ArNameType8 nameType8 = new ArNameType8();
						fieldLimitStruct.getTableLimits().setSchema(nameType8);
					}
				} catch (Exception e) {
					StatusInfo status = new StatusInfo(2, 8789, CatalogReader.getInstance().getMessage(8789), tableFieldLimit.getForm());
					List<StatusInfo> statusList = new ArrayList<StatusInfo>();
					statusList.add(status);
					throw new ARException(statusList);
				}
					
				try {
					if(tableFieldLimit.getServer() != null) {
						String serverName = tableFieldLimit.getServer();
						byte[] serverNameByte = StringByteUtil.stringToMaxByteArray(serverName, null, 65);
						ArServerNameType nameType = new ArServerNameType(serverNameByte);
						fieldLimitStruct.getTableLimits().setServer(nameType);
					} else {
						ArServerNameType nameType = new ArServerNameType();
						fieldLimitStruct.getTableLimits().setServer(nameType);
					}
						
				} catch (Exception e) {
					StatusInfo status = new StatusInfo(2, 8789, CatalogReader.getInstance().getMessage(8789), tableFieldLimit.getServer());
					List<StatusInfo> statusList = new ArrayList<StatusInfo>();
					statusList.add(status);
					throw new ARException(statusList);
				}
					
				break;
						
			case 34:
					
				// Data field and parent ids are wrapped as internal ids; column length and data
				// source are copied as they are.
				ColumnFieldLimit columnFieldLimit = (ColumnFieldLimit) fieldLimit;
				fieldLimitStruct.setColumnLimits(new ArColumnLimitsStruct8());
				fieldLimitStruct.getColumnLimits().setColLength(columnFieldLimit.getColumnLength());
				fieldLimitStruct.getColumnLimits().setDataField(new ArInternalId(columnFieldLimit.getDataField()));
				fieldLimitStruct.getColumnLimits().setDataSource(columnFieldLimit.getDataSource());
				fieldLimitStruct.getColumnLimits().setParent(new ArInternalId(columnFieldLimit.getParent()));
				break;
					
			case 42:		
					
				ViewFieldLimit viewFieldLimit = (ViewFieldLimit)fieldLimit;
				fieldLimitStruct.setViewLimits(new ArViewLimits());
				fieldLimitStruct.getViewLimits().setMaxLength(viewFieldLimit.getMaxLength());
				break;
					
			case 43:
					
				DisplayFieldLimit displayFieldLimit = (DisplayFieldLimit) fieldLimit;
					
				fieldLimitStruct.setDisplayLimits(new ArDisplayLimits());
				fieldLimitStruct.getDisplayLimits().setMaxLength(displayFieldLimit.getMaxLength());
			
				break;
			}
		}
		return fieldLimitStruct;
	}
	
	/**
	 * Each item keeps both its name, encoded in the server charset with a 255-byte cap, and its
	 * number. A null name gives an empty name type, and a null list leaves the value unset.
	 */
	ArEnumItemList toEnumItemList(List<EnumItem> items) throws ARException {
			
		ArEnumItemList list = new ArEnumItemList();
			
		if(items != null) {
				
			list.setValue(new ArEnumItemStruct[items.size()]);
			EnumItem enumItem = null;
					
			for(int i = 0; i< items.size(); i++) {
				enumItem = items.get(i);
				list.getValue()[i] = new ArEnumItemStruct();
				ArNameType8 temp = null;
							
				try {
					if(enumItem.getEnumItemName() != null) {
						String enumItemName = enumItem.getEnumItemName();
						byte[] enumItemNameByte = StringByteUtil.stringToMaxByteArray(enumItemName, PluginServerConfig.getInstance().getServerCharset(), 255);
						temp = new ArNameType8(enumItemNameByte);
						list.getValue()[i].setItemName(temp);
					} else {
						temp = new ArNameType8();
						list.getValue()[i].setItemName(temp);
					}
				} catch (Exception e ) {
					StatusInfo status = new StatusInfo(2, 8789, CatalogReader.getInstance().getMessage(8789), enumItem.getEnumItemName());
					List<StatusInfo> statusList = new ArrayList<StatusInfo>();
					statusList.add(status);
					throw new ARException(statusList);
				}
					
				list.getValue()[i].setItemNumber(enumItem.getEnumItemNumber());
			}
		}
		return list;
	}
	
	/**
	 * Unlike toEnumItemList, only the names are kept, in list order, and the item numbers are
	 * dropped. A null name gives an empty name type, and any encoding failure aborts with an
	 * ARException.
	 */
	ArNameList8 toNameList(List<EnumItem> enumItems) throws ARException {
				
		ArNameList8 list = new ArNameList8();
		if(enumItems != null) {
					
			list.setValue(new ArNameType8[enumItems.size()]);
			EnumItem item = null;
				
			for( int i = 0; i < enumItems.size(); i++) {
				item = enumItems.get(i);
				
				try {
						
					if(item.getEnumItemName() != null) {
						String enumItemName = item.getEnumItemName();
						byte[] enumItemNameByte = StringByteUtil.stringToMaxByteArray(enumItemName, PluginServerConfig.getInstance().getServerCharset(), 255);
				
						list.getValue()[i] = new ArNameType8(enumItemNameByte);
				
					} else {
						list.getValue()[i] = new ArNameType8();
					}
					
				} catch (Exception e) {
					
					StatusInfo status = new StatusInfo(2, 8789, CatalogReader.getInstance().getMessage(8789), item.getEnumItemName());
					List<StatusInfo> statusList = new ArrayList<StatusInfo>();
					statusList.add(status);
					throw new ARException(statusList);
				}
			}
		}
		return list;
	}
	
	ArEnumQueryStruct toEnumQueryStruct(List<EnumItem> enumItems) {
	
		return new ArEnumQueryStruct();
	}

	/**
	 * Each detail becomes a struct holding its currency code, encoded in the server charset with a
	 * 4-byte cap, and its precision. A null code gives an empty code type, and a failed encoding
	 * aborts the whole list.
	 */
	ArCurrencyDetailList toCurrencyDetailList(List<CurrencyDetail> details) throws ARException {
	
		ArCurrencyDetailList list = new ArCurrencyDetailList();
			
		if(details != null) {
			list.setValue(new ArCurrencyDetailStruct[details.size()]);
			ArCurrencyDetailStruct arCurrencyDetailStruct = null;
					
			for(int i = 0; i < details.size();i++) {
				arCurrencyDetailStruct = new ArCurrencyDetailStruct();
				list.getValue()[i] = arCurrencyDetailStruct;
						
				CurrencyDetail currencyDetail = details.get(i);
				ArCurrencyCodeType arCurrencyCodeType = null;
						
				try {
						
					if(currencyDetail.getCurrencyCode() != null) {
						String currencyCode = currencyDetail.getCurrencyCode();
						byte[] currencyCodeByte = StringByteUtil.stringToMaxByteArray(currencyCode, PluginServerConfig.getInstance().getServerCharset(), 4);
						arCurrencyCodeType = new ArCurrencyCodeType(currencyCodeByte);
								
						list.getValue()[i].setCurrencyCode(arCurrencyCodeType);
					} else {
						arCurrencyCodeType = new ArCurrencyCodeType();
						list.getValue()[i].setCurrencyCode(arCurrencyCodeType);
					}
							
				} catch (Exception e) {
						
					StatusInfo status = new StatusInfo(2, 8789, CatalogReader.getInstance().getMessage(8789), currencyDetail.getCurrencyCode());
					List<StatusInfo> statusList = new ArrayList<StatusInfo>();
					statusList.add(status);
					throw new ARException(statusList);
				}
				list.getValue()[i].setPrecision(currencyDetail.getPrecision());
			}
		}
		return list;
	}
	
	/**
	 * Only schema type 5 with a vendor part yields a form; anything else, including null input,
	 * gives null. If the server charset is not supported, the failure is logged and the form is
	 * still built with both names null, since the exception is thrown while decoding the vendor
	 * name.
	 */
	VendorForm toVendorForm(ArCompoundSchema12 compoundSchema) {
	
		VendorForm vendorForm = null;
			
		String vendorName = null, tableName = null;
			
		// 5 is the vendor form type
		if(compoundSchema != null && compoundSchema.getSchemaType() == 5) {	
			if(compoundSchema.getVendor() != null) {
								
				try {
					
					vendorName = StringByteUtil.createNullTerminatedString(compoundSchema.getVendor().getVendorName().getValue(), PluginServerConfig.getInstance().getServerCharset());
					tableName = StringByteUtil.createNullTerminatedString(compoundSchema.getVendor().getTableName(), PluginServerConfig.getInstance().getServerCharset());
					
				} catch (UnsupportedEncodingException e) {
					LOGGER.warn(CatalogReader.getInstance().getMessage(8797), e);
				}
					
				vendorForm = new VendorForm(vendorName, tableName);
			}
		}
		return vendorForm;
	}
	
	/**
	 * Turns a tagged operand union into an ArithmeticOrRelationalOperand by reading the member
	 * that the tag selects. Arithmetic operands recurse through toArithmeticOperation, and query
	 * operands through toQueryInfo, which converts their qualifiers in turn, so nested expressions
	 * are converted depth first. A tag with no case gives null.
	 */
	ArithmeticOrRelationalOperand toOperand(ArFieldValueOrArithStruct8 fieldValueOrArithStruct, boolean isThinClient) throws ARException {
	
		ArithmeticOrRelationalOperand operand = null;
			
		switch (fieldValueOrArithStruct.getTag())  {
			
			case 1:
				operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID, fieldValueOrArithStruct.getFieldId().getValue());
				break;
			case 2:
				operand = new ArithmeticOrRelationalOperand(toValue(fieldValueOrArithStruct.getValue()));
				break;
			case 3:
				operand = new ArithmeticOrRelationalOperand(toArithmeticOperation(fieldValueOrArithStruct.getArithOp(), isThinClient));
				break;
			case 4:
				operand = new ArithmeticOrRelationalOperand(toStatusHistoryIndicator(fieldValueOrArithStruct.getStatHistory()));
				break;
			case 5:
				operand = new ArithmeticOrRelationalOperand(toValues(fieldValueOrArithStruct.getValueSet()));
				break;
			case 6:
				operand = new ArithmeticOrRelationalOperand(toCurrencyPartInfo(fieldValueOrArithStruct.getCurrencyField()));
				break;
			// Tags 54, 55 and 56 keep their tag in the operand and read the getCurrencyFieldTran,
			// getCurrencyFieldDB and getCurrencyFieldCurrent members; tag 6 reads getCurrencyField
			// and passes no explicit tag.
			case 54:
				operand = new ArithmeticOrRelationalOperand(54, toCurrencyPartInfo(fieldValueOrArithStruct.getCurrencyFieldTran()));
				break;
			case 55:
				operand = new ArithmeticOrRelationalOperand(55, toCurrencyPartInfo(fieldValueOrArithStruct.getCurrencyFieldDB()));
				break;
			case 56:
				operand = new ArithmeticOrRelationalOperand(56, toCurrencyPartInfo(fieldValueOrArithStruct.getCurrencyFieldCurrent()));
				break;
			case 53:
				operand = new ArithmeticOrRelationalOperand(toQueryInfo(fieldValueOrArithStruct.getQueryValue(), isThinClient));
				break;
			case 50:
				operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID_TRANSACTION, fieldValueOrArithStruct.getFieldIdTran().getValue());
				break;
			case 51:
				operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID_DB, fieldValueOrArithStruct.getFieldIdDB().getValue());
				break;
			case 99:
				operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID_CURRENT, fieldValueOrArithStruct.getFieldIdDB().getValue());
				break;
			case 52:
				operand = new ArithmeticOrRelationalOperand(OperandType.LOCAL_VARIABLE, fieldValueOrArithStruct.getVariable());
				break;
			// typed field references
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
				
				// For a thin client every typed field reference collapses to a plain FIELDID
				// operand; otherwise OperandType.getOperandType maps the tag to its operand type.
				// toFieldValueOrArith writes the operand's own type back, so a thin client's typed
				// reference returns as tag 1.
				if(isThinClient) {
					operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID, fieldValueOrArithStruct.getFieldId().getValue());
				} else {
					operand = new ArithmeticOrRelationalOperand(OperandType.getOperandType(fieldValueOrArithStruct.getTag()), fieldValueOrArithStruct.getFieldId().getValue());
				}
				
				break;
		}
			
		return operand;
	}
	
	Value toValue(ArValueStruct st) throws ARException {
	
		return ValueConverter.getValueObject(st);
	}
	
	/**
	 * A null list or a null array gives an empty list; each element goes through ValueConverter
	 * via toValue.
	 */
	List<Value> toValues(ArValueList valueList) throws ARException {
	
		List<Value> values = new ArrayList<Value>();
		
		if(valueList != null) {
			if(valueList.getValue() != null) {
				for( int i = 0; i< valueList.getValue().length; i++) {
					Value value = toValue(valueList.getValue()[i]);
					values.add(value);
				}
			}
		}
		return values;
	}
	
	
	StatusHistoryValueIndicator toStatusHistoryIndicator(ArStatHistoryValue statHistoryValue) {
	
		StatusHistoryValueIndicator statusHistoryValueIndicator = null;
		// 1 marks a user entry, anything else a time entry
		statusHistoryValueIndicator = new StatusHistoryValueIndicator(statHistoryValue.getUserOrTime() == 1 ?
			true:false, statHistoryValue.getEnumVal());
		
		return statusHistoryValueIndicator;
	}
	
	/**
	 * The server name is decoded in the server charset, but the schema name always as UTF-8. On an
	 * unsupported charset the failure is logged and both names stay null. The qualifier is still
	 * converted recursively with the same thin-client flag.
	 */
	QueryInfo toQueryInfo(ArQueryValueStruct8 queryValue, boolean isThinClient) throws ARException {
	
		String formID = null, server = null;
		
		try {
			server = StringByteUtil.createNullTerminatedString(queryValue.getServer(), PluginServerConfig.getInstance().getServerCharset());
			formID = StringByteUtil.createNullTerminatedString(queryValue.getSchema().getValue(), "utf-8");
			
		} catch (UnsupportedEncodingException e) {
			LOGGER.warn(CatalogReader.getInstance().getMessage(8797), e);
		}
			
		QualifierInfo	message = toQualifierInfo(queryValue.getQualifier(), isThinClient);
		int fieldId = queryValue.getValueField().getValue();
		int multiMatchCode = queryValue.getMultiMatchCode();
		return new QueryInfo(formID, server, message, fieldId, multiMatchCode);
	}
	
	/**
	 * Decodes the currency code in the server charset, logging and keeping null on failure, and
	 * copies the field id and part tag.
	 */
	CurrencyPartInfo toCurrencyPartInfo(ArCurrencyPartStruct arCurrencyStruct) {
	
		String currencyCode = null;
		
		try {
			currencyCode = StringByteUtil.createNullTerminatedString(arCurrencyStruct.getCurrencyCode().getValue(), PluginServerConfig.getInstance().getServerCharset());
		} catch (UnsupportedEncodingException e) {
			LOGGER.warn(CatalogReader.getInstance().getMessage(8797), e);
		}
	
		return new CurrencyPartInfo(arCurrencyStruct.getFieldId().getValue(), arCurrencyStruct.getPartTag(), currencyCode);
	
	}
	
	
	/**
	 * Converts both operands through toOperand, which calls back here for nested arithmetic.
	 */
	ArithmeticOperationInfo toArithmeticOperation(ArArithOpStruct8 arithOpStruct, boolean isThinclient) throws ARException {
	
		return new ArithmeticOperationInfo(arithOpStruct.getOperation(), 
				toOperand(arithOpStruct.getOperandLeft(), isThinclient),
				toOperand(arithOpStruct.getOperandRight(), isThinclient));
	}
	
	/**
	 * For each result, the group-by values are converted with toValueListFromList and the result
	 * value with toValueStruct; a null group-by list leaves that list's value unset.
	 */
	ArStatisticsResultList toStatisticsResultList(List<StatisticsResultInfo> statisticsResultInfos) throws ARException {
	
		ArStatisticsResultList arStatisticsResultList = new ArStatisticsResultList();
			
		if(statisticsResultInfos != null) {
				
			arStatisticsResultList.setValue(new ArStatisticsResultStruct[statisticsResultInfos.size()]);
			StatisticsResultInfo info = null;
					
			for( int i = 0 ; i < statisticsResultInfos.size(); i++) {
						
				info = statisticsResultInfos.get(i);
				arStatisticsResultList.getValue()[i] = new ArStatisticsResultStruct();
				
				List<Value> groupByValues = info.getGroupByValues();
				Value result = info.getResult();
				
				ArValueList arValueList = null;
				ArValueStruct arValueStruct = null;
				
				arValueList = toValueListFromList(groupByValues);
				arValueStruct = toValueStruct(result);
				
				arStatisticsResultList.getValue()[i].setGroupByValues(arValueList);
				arStatisticsResultList.getValue()[i].setResult(arValueStruct);
			}
		}
		return arStatisticsResultList;
	}
	
	/**
	 * The content object is cast to byte[], so content of another type raises ClassCastException;
	 * null content passes through as null, which toGetBlobResponse checks for.
	 */
	byte[] toAttachmentBytes(AttachmentValue value) {
		
		return (byte[])value.getContent();
	}
	
	AttachmentValue toAttachmentValue(byte[] content) {
		
		return new AttachmentValue(content);
	}
	
	/**
	 * Rebuilds the qualifier tree recursively. And and or nodes convert both sides, a not node
	 * converts its single child and keeps a null right side, and a relational node is converted
	 * through toRelationalOperation. Null input, or an operation with no case, gives null.
	 */
	QualifierInfo toQualifierInfo(ArQualifierStruct8 qualificationStruct, boolean isThinClient) throws ARException {
	
		QualifierInfo qualifierInfo = null;
		if(qualificationStruct != null) {
			
			switch (qualificationStruct.getOperation()) {
		 		
				// no condition
				case 0:
					qualifierInfo = new QualifierInfo();
					qualifierInfo.setOperation(qualificationStruct.getOperation());
					break;
		 		        	
				// and
				case 1:
					qualifierInfo = new QualifierInfo(qualificationStruct.getOperation(), 
							toQualifierInfo(qualificationStruct.getAndQual().getOperandLeft(), isThinClient), 
							toQualifierInfo(qualificationStruct.getAndQual().getOperandRight(), isThinClient));
		 		        	
					break;
					
				// or
				case 2:
					qualifierInfo = new QualifierInfo(qualificationStruct.getOperation(), 
							toQualifierInfo(qualificationStruct.getOrQual().getOperandLeft(), isThinClient), 
							toQualifierInfo(qualificationStruct.getOrQual().getOperandRight(), isThinClient));
		 		        	
					break;
				        	
				// not
				case 3:
					qualifierInfo = new QualifierInfo(qualificationStruct.getOperation(), toQualifierInfo(qualificationStruct.getNotQual(), isThinClient), null);
					break;
		 		        	
				// relational operation
				case 4: 
					qualifierInfo = new QualifierInfo(toRelationalOperation(qualificationStruct.getRelOp(), isThinClient));
					break;
			}
		}
		return qualifierInfo;
	}
	
	/**
	 * Converts both operands through toOperand with the same thin-client flag, so nested
	 * arithmetic and query operands are converted before the operation is built.
	 */
	RelationalOperationInfo toRelationalOperation(ArRelOpStruct8  relOpStruct, boolean isThinClient) throws ARException {
	
			
		return new RelationalOperationInfo(relOpStruct.getOperation(), 
													toOperand(relOpStruct.getOperandLeft(), isThinClient),
													toOperand(relOpStruct.getOperandRight(), isThinClient));
	}
	
	/**
	 * Outgoing counterpart of toRelationalOperation, converting both operands through
	 * toFieldValueOrArith.
	 */
	ArRelOpStruct8 toArRelOpStruct(RelationalOperationInfo relationalOperationInfo) throws ARException {
	
		return new ArRelOpStruct8(relationalOperationInfo.getOperation(), 
										toFieldValueOrArith(relationalOperationInfo.getLeftOperand()), 
										toFieldValueOrArith(relationalOperationInfo.getRightOperand()));	
	}
	
	/**
	 * Packs an operand back into the tagged union, using the operand type number as the tag. Field
	 * references, every typed reference from 12 to 26, and tags 50, 51, 52 and 99 expect an
	 * Integer value and are wrapped as internal ids. The other cases cast the value to the class
	 * that their tag carries, so a value of the wrong class raises ClassCastException. A type with
	 * no case gives null, and the operand must not be null.
	 */
	ArFieldValueOrArithStruct8 toFieldValueOrArith(ArithmeticOrRelationalOperand operand) throws ARException {
	
		ArFieldValueOrArithStruct8 	fieldValueOrArithStruct = null;
		ArArithOpStruct8 			arArithOpStruct = null;
		ArValueStruct 				valueStruct = null;
		ArValueList					valueList = null;
		ArCurrencyPartStruct		currencyPartStruct = null;
		ArQueryValueStruct8 		queryValueStruct = null;
		ArInternalId				internalId = null;
		ArStatHistoryValue			statHistoryValue = null;
			
		switch (operand.getType().toInt())  {
			
			// plain and typed field references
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
	        	
				internalId = new ArInternalId((Integer)operand.getValue());
				fieldValueOrArithStruct = new ArFieldValueOrArithStruct8(operand.getType().toInt(), internalId);
				break;
	        	
			case 2:
				valueStruct = toValueStruct((Value)operand.getValue());
	        	fieldValueOrArithStruct = new ArFieldValueOrArithStruct8(2, valueStruct);
	        	break;
	        
			case 3:
				arArithOpStruct = toArArithOpStruct((ArithmeticOperationInfo) operand.getValue());
				fieldValueOrArithStruct = new ArFieldValueOrArithStruct8(3, arArithOpStruct);
				break;
				
			case 4:
				statHistoryValue = toArStatHistoryValue((StatusHistoryValueIndicator)operand.getValue());
				fieldValueOrArithStruct = new ArFieldValueOrArithStruct8(4, statHistoryValue);
				break;
					
			case 5:
				// The unchecked cast relies on a tag 5 operand holding a List of Value, as
				// toOperand builds it from toValues.
				valueList = toValueListFromList((List<Value>)operand.getValue());
				fieldValueOrArithStruct = new ArFieldValueOrArithStruct8(5, valueList);
				break;
	        	
			case 6:
				currencyPartStruct = toArCurrencyPartStruct((CurrencyPartInfo) operand.getValue());
				fieldValueOrArithStruct = new ArFieldValueOrArithStruct8(6, currencyPartStruct);
				break;
					
			case 54:
				currencyPartStruct = toArCurrencyPartStruct((CurrencyPartInfo) operand.getValue());
				fieldValueOrArithStruct = new ArFieldValueOrArithStruct8(54, currencyPartStruct);
				break;
	        	
			case 55:
				currencyPartStruct = toArCurrencyPartStruct((CurrencyPartInfo) operand.getValue());
				fieldValueOrArithStruct = new ArFieldValueOrArithStruct8(55, currencyPartStruct);
				break;
	        	
			case 56:
				currencyPartStruct = toArCurrencyPartStruct((CurrencyPartInfo) operand.getValue());
				fieldValueOrArithStruct = new ArFieldValueOrArithStruct8(56, currencyPartStruct);
				break;
	        	
			case 53:
				queryValueStruct = toArQueryValueStruct((QueryInfo)operand.getValue());
				fieldValueOrArithStruct = new ArFieldValueOrArithStruct8(53, queryValueStruct);
				break;
	        
			case 50:
				internalId = new ArInternalId((Integer)operand.getValue());
				fieldValueOrArithStruct = new ArFieldValueOrArithStruct8(50, internalId);
				break;
	        	
			case 51:
				internalId = new ArInternalId((Integer)operand.getValue());
				fieldValueOrArithStruct = new ArFieldValueOrArithStruct8(51, internalId);
				break;
	        	
			case 52:
				
				internalId = new ArInternalId((Integer)operand.getValue());
				fieldValueOrArithStruct = new ArFieldValueOrArithStruct8(52, internalId);
				break;
				
			case 99:
				
				internalId = new ArInternalId((Integer)operand.getValue());
				fieldValueOrArithStruct = new ArFieldValueOrArithStruct8(99, internalId);
				break;
		}
		
		return fieldValueOrArithStruct;
	}
	
	/**
	 * Null input gives null. Otherwise a user flag of true is written back as 1 and false as 2,
	 * whatever code came in through toStatusHistoryIndicator.
	 */
	ArStatHistoryValue toArStatHistoryValue(StatusHistoryValueIndicator statusHistoryValueIndicator) {
			
		ArStatHistoryValue arStatHistoryValue = null;
				
		if(statusHistoryValueIndicator != null) {
			// 1 for a user entry, 2 for a time entry
			arStatHistoryValue = new ArStatHistoryValue(statusHistoryValueIndicator.getEnumValue(), statusHistoryValueIndicator.isUser() ? 
					1 : 2);
		}
			
		return arStatHistoryValue;
	}
	
	/**
	 * Null input gives null. The code is encoded in the server charset with a 4-byte cap, a null
	 * code gives an empty code type, and any encoding failure becomes an ARException naming the
	 * code.
	 */
	ArCurrencyPartStruct toArCurrencyPartStruct(CurrencyPartInfo currencyPartInfo) throws ARException {
		
		ArCurrencyPartStruct arCurrencyPartStruct = null;
					
		if(currencyPartInfo != null) {
					
			ArCurrencyCodeType currencyCode = null;
			byte[] currencyCodeByte = null;
			
			try {
						
				if(currencyPartInfo.getCurrencyCode() != null) {
					String currencyCodeStr = currencyPartInfo.getCurrencyCode();
					currencyCodeByte = StringByteUtil.stringToMaxByteArray(currencyCodeStr, PluginServerConfig.getInstance().getServerCharset(), 4);
					currencyCode = new ArCurrencyCodeType(currencyCodeByte);
				} else {
					currencyCode = new ArCurrencyCodeType();
				}
				
			} catch (Exception e) {
						
				StatusInfo status = new StatusInfo(2, 8789, CatalogReader.getInstance().getMessage(8797), currencyPartInfo.getCurrencyCode());
				List<StatusInfo> statusList = new ArrayList<StatusInfo>();
				statusList.add(status);
				throw new ARException(statusList);
			}
			
			arCurrencyPartStruct = new ArCurrencyPartStruct(new ArInternalId(currencyPartInfo.getFieldId()), currencyPartInfo.getPartTag(), currencyCode);		
		}
		
		return arCurrencyPartStruct;
	}
	
	/**
	 * A null list gives a coordinate list with a zero-length array; a null element becomes a
	 * default coordinate struct via toArCoordStruct.
	 */
	public ArCoordList toArCoordList(List<CoordinateInfo> coords) throws ARException {
		
		int size = coords == null ? 0 : coords.size();
		ArCoordStruct[] list = new ArCoordStruct[size];
		
		for( int i = 0 ; i < size ; i++)
			list[i] = toArCoordStruct(coords.get(i));
		
		return new ArCoordList(list);
	}
	
	/**
	 * A null coordinate gives a default struct rather than null, so the array built by
	 * toArCoordList never holds null slots.
	 */
	public ArCoordStruct toArCoordStruct(CoordinateInfo coord) throws ARException {
		
		if(coord == null)
			return new ArCoordStruct();
		
		int x = coord.getXCoordinate();
		int y = coord.getYCoordinate();
		
		return new ArCoordStruct(x, y);
	}
	
	/**
	 * A null list gives an empty result; otherwise each struct's x and y are copied in order.
	 */
	public List<CoordinateInfo> toCoordinateInfos(ArCoordList coords) {
		
		List<CoordinateInfo> result = new ArrayList<CoordinateInfo>();
		
		if(coords != null) {
			for(ArCoordStruct c : coords.getValue()) {
				result.add(new CoordinateInfo(c.getX(), c.getY()));
			}
		}
		
		return result;
	}

	/**
	 * Counts bytes up to the first NUL, decodes only that prefix in the server charset and trims
	 * it; for the bytes 'U','S','D',0,0 the length is 3 and the result is "USD". Without a NUL the
	 * whole array is decoded. The array must not be null, and an unsupported charset becomes an
	 * ARException.
	 */
	public String decodeNullTerminated(byte[] bytes) throws ARException {
		byte[] result = bytes;
		int lenght = 0;
		for (int i = 0; i < bytes.length; i++) 
			if (bytes[i] == '\0') {
				break;
			} else {
				lenght++;
			}
		try {
			return (new String(result, 0, lenght, PluginServerConfig.getInstance().getServerCharset())).trim();
		} catch (UnsupportedEncodingException e) {
			throw new ARException(2, 9062, e.getLocalizedMessage());
		}
	}
	

	/**
	 * The byte cap is the string's encoded length plus one, so "abc" in a single-byte charset gets
	 * a cap of 4, one byte more than its content. The string must not be null, since it is
	 * measured before encoding.
	 */
	public byte[] encodeString(String string) throws ARException {

		try {
			return StringByteUtil.stringToMaxByteArray(string, PluginServerConfig.getInstance().getServerCharset(), string.getBytes(PluginServerConfig.getInstance().getServerCharset()).length + 1);
		} catch (UnsupportedEncodingException e) {
			throw new ARException(2, 9062, e.getMessage());
		}
	}
	
	/**
	 * Currency codes are capped at 4 bytes in the server charset; an unsupported charset becomes
	 * an ARException.
	 */
	public ArCurrencyCodeType toArCurrencyCodeType(String str) throws ARException {
		try {
			return new ArCurrencyCodeType(StringByteUtil.stringToMaxByteArray(str, PluginServerConfig.getInstance().getServerCharset(), 4));
		} catch (UnsupportedEncodingException e) {
			throw new ARException(2, 9062, e.getMessage());
		}
	}
	
	/**
	 * A null value gives an empty struct. Otherwise the value string, currency code, conversion
	 * date and functional currencies are converted in turn, and any encoding failure in the codes
	 * aborts with an ARException.
	 */
	public ArCurrencyStruct toArCurrencyStruct(CurrencyValue cv) throws ARException {
		if(cv == null)
			return new ArCurrencyStruct();
		
		String value = cv.getValueString();
		ArCurrencyCodeType currency = toArCurrencyCodeType(cv.getCurrencyCode());
		ArTimestamp stamp = toArTimestamp(cv.getConversionDate());
		ArFuncCurrencyList funcList = toArFuncCurrencyList(cv.getFuncCurrencyList());
		
		return new ArCurrencyStruct(value, currency, stamp, funcList);
	}
	
	/**
	 * A null list gives a zero-length array, and a null element becomes an empty struct through
	 * toArFuncCurrencyStruct.
	 */
	public ArFuncCurrencyList toArFuncCurrencyList(List<FuncCurrencyInfo> infos) throws ARException {
		int size = infos == null ? 0 : infos.size();
		
		ArFuncCurrencyStruct[] list = new ArFuncCurrencyStruct[size];
		
		for( int i = 0 ; i < size; i++ )
			list[i] = toArFuncCurrencyStruct(infos.get(i));
		
		return new ArFuncCurrencyList(list);	
	}
	
	public ArFuncCurrencyStruct toArFuncCurrencyStruct(FuncCurrencyInfo info) throws ARException {
		
		if(info == null)
			return new ArFuncCurrencyStruct();
		
		String value = info.getValueString();
		
		ArCurrencyCodeType currencyCode = toArCurrencyCodeType(info.getCurrencyCode());
		
		return new ArFuncCurrencyStruct(value, currencyCode);
	}
	
	/**
	 * The value string is parsed with new BigDecimal, so an empty or non-numeric string raises
	 * NumberFormatException. The code is decoded up to its first NUL, and functional currencies go
	 * through toFuncCurrencyInfos.
	 */
	public CurrencyValue toCurrencyValue(ArCurrencyStruct arStruct) throws ARException {
		
		return new CurrencyValue(new BigDecimal(arStruct.getValue()), decodeNullTerminated(arStruct.getCurrencyCode().getValue()),
				toTimestamp(arStruct.getConversionDate()), toFuncCurrencyInfos(arStruct.getFuncCurrencyList()));
	}
	
	/**
	 * Entries whose value is the empty string come back null from toFuncCurrencyInfo and are
	 * dropped, so the result can be shorter than the struct array.
	 */
	public List<FuncCurrencyInfo> toFuncCurrencyInfos(ArFuncCurrencyList list) throws ARException {
		
		List<FuncCurrencyInfo> result = new ArrayList<>();
		
		for(int i = 0; i < list.getValue().length; i++) {
			FuncCurrencyInfo fi = toFuncCurrencyInfo(list.getValue()[i]);
			if(fi != null)
				result.add(fi);
		}
		
		return result;
	}
	
	
	/**
	 * An empty value string gives null, which toFuncCurrencyInfos drops; any other value is parsed
	 * as a BigDecimal and the code decoded up to its first NUL.
	 */
	public FuncCurrencyInfo toFuncCurrencyInfo(ArFuncCurrencyStruct arFunc) throws ARException {

		if(arFunc.getValue() != null && arFunc.getValue().equals(""))
			return null;
		
		return new FuncCurrencyInfo(new BigDecimal(arFunc.getValue()), decodeNullTerminated(arFunc.getCurrencyCode().getValue()));
	}
	
	/**
	 * Null input gives an empty struct. The form id uses the server charset with a 255-byte cap,
	 * and the server name a null charset with a 65-byte cap. A null server gives 65 zero bytes,
	 * while a null form id leaves its bytes null. The qualifier goes through toArQualifierStruct,
	 * so a null qualifier is sent as null, and any encoding failure becomes an ARException naming
	 * the form id.
	 */
	ArQueryValueStruct8 toArQueryValueStruct(QueryInfo queryInfo) throws ARException {
	    ArQueryValueStruct8 arQueryValueStruct8 = null;
	    if (queryInfo != null) {
	      byte[] nameByte = null, serverNameByte = null;
	      try {
	        if (queryInfo.getFormID() != null) {
	          String name = queryInfo.getFormID();
	          nameByte = StringByteUtil.stringToMaxByteArray(name, PluginServerConfig.getInstance().getServerCharset(), 255);
	        } 
	        if (queryInfo.getServerName() != null) {
	          String server = queryInfo.getServerName();
	          serverNameByte = StringByteUtil.stringToMaxByteArray(server, null, 65);
	        } else {
	          serverNameByte = new byte[65];
	        } 
	      } catch (Exception e) {
	        StatusInfo status = new StatusInfo(2, 8789, CatalogReader.getInstance().getMessage(8789), queryInfo.getFormID());
	        List<StatusInfo> statusList = new ArrayList<StatusInfo>();
	        statusList.add(status);
	        throw new ARException(statusList);
	      } 
	      arQueryValueStruct8 = new ArQueryValueStruct8(new ArNameType8(nameByte), serverNameByte, toArQualifierStruct(queryInfo.getQualifierInfo()), new ArInternalId(queryInfo.getFieldID()), queryInfo.getMatchMode());
	    } else {
	      arQueryValueStruct8 = new ArQueryValueStruct8();
	    } 
	    return arQueryValueStruct8;
	}
	
	/**
	 * Converts both operands through toFieldValueOrArith, which calls back here for nested
	 * arithmetic, so deep expressions recurse on both sides.
	 */
	ArArithOpStruct8 toArArithOpStruct(ArithmeticOperationInfo arithmeticOperationInfo) throws ARException {
			
		ArArithOpStruct8 arArithOpStruct = null;
			
		arArithOpStruct = new ArArithOpStruct8(arithmeticOperationInfo.getOperation(), 
												toFieldValueOrArith(arithmeticOperationInfo.getLeftOperand()), 
												toFieldValueOrArith(arithmeticOperationInfo.getRightOperand()));
		
		return arArithOpStruct;
	}
	
	/**
	 * Rebuilds the outgoing qualifier tree depth first through toArRelOpStruct and itself; an
	 * operation with no case gives null.
	 */
	ArQualifierStruct8 toArQualifierStruct(QualifierInfo qualifierInfo) throws ARException {
		
		ArQualifierStruct8 	qualifierStruct = null;
		ArAndOrStruct8 		andOrStruct = null;
		ArQualifierStruct8 	notStruct = null;
		ArRelOpStruct8 		ropStruct = null;
		
		// A null qualifierInfo gives null. Table field limits and query values both pass their
		// qualifiers through here.
		if (qualifierInfo == null)
			return null;
		switch(qualifierInfo.getOperation()) {
			
			// no condition
			case 0:
				// The no-condition node carries no operands; andOrStruct is still null at this
				// point.
				qualifierStruct = new ArQualifierStruct8(qualifierInfo.getOperation(), andOrStruct);
				break;
					
			// and
			case 1:	
				andOrStruct = new ArAndOrStruct8(toArQualifierStruct(qualifierInfo.getLeftOperand()), 
												 toArQualifierStruct(qualifierInfo.getRightOperand()));
				
				qualifierStruct = new ArQualifierStruct8(qualifierInfo.getOperation(), andOrStruct);
				break;
					
			// or
			case 2:	
				andOrStruct = new ArAndOrStruct8(toArQualifierStruct(qualifierInfo.getLeftOperand()), 
												 toArQualifierStruct(qualifierInfo.getRightOperand()));
				qualifierStruct = new ArQualifierStruct8(qualifierInfo.getOperation(), andOrStruct);
				break;
					
			// not
			case 3:
				notStruct = toArQualifierStruct(qualifierInfo.getNotOperand());
				qualifierStruct = new ArQualifierStruct8(qualifierInfo.getOperation(), notStruct);
				break;
					
			// relational operation
			case 4:
				ropStruct = toArRelOpStruct(qualifierInfo.getRelationalOperationInfo());
				qualifierStruct = new ArQualifierStruct8(qualifierInfo.getOperation(), ropStruct);	
				break;
		}
		
		return qualifierStruct;
	}
	
	/**
	 * Builds the plugin context from the control's reserved properties. For each property whose
	 * value has data type 4, prop 1 sets url, 2 sets arServer and 3 sets userName; other props are
	 * ignored, and a repeated prop overwrites the earlier one. A null control or reserved property
	 * list gives null, but a null property array still yields a context with all three values
	 * null. Command-line arguments come from PluginServerConfig.
	 */
	public ARPluginContext toPluginContext(ArEsControlStruct4 control, ARPluginInfo pluginInfo){
	ARPluginContext pluginContext = null;
	String url = null, userName = null, arServer = null;
	
	if(control != null) {
		
		if(control.getReservedPropList() != null)	{
			
			ArPropStruct[] propList = control.getReservedPropList().getValue();
			
			if(propList != null) {
				
				for(int i = 0; i < propList.length; i++) {
					
					ArValueStruct value = propList[i].getValue();
					
					// only character properties are read
					if(value.getDataType() == 4) {
					
						switch(propList[i].getProp()) {
						case 1:
							url = value.getCharVal();
							break;
						case 3:
							userName = value.getCharVal();
							break;
						case 2:
							arServer = value.getCharVal();
							break;
						}
					}
				}
			}
			
			pluginContext = new ARPluginContext(url, userName, arServer, PluginServerConfig.getInstance().getCmdLineArgs(), pluginInfo);
		}
	}
	return pluginContext;
	}
	
	/**
	 * Copies the type and bytes as they are.
	 */
	public ByteListValue toByteListValue(ArByteList arByteList)
			throws ARException {
			
			return new ByteListValue(arByteList.getType(), arByteList.getBytes());
		}

	/**
	 * A null value gives an empty byte list; otherwise type and bytes are copied.
	 */
	public ArByteList toArByteList(ByteListValue value) throws ARException {
		
		if (value == null) {
			return new ArByteList();
		}
		
		int type = value.getType();
		byte[] bytes = value.getValue();
		
		return new ArByteList(type, bytes);
	}
	
	/**
	 * The entry gets the core entry id from the request's id list when its field values lack one,
	 * and the table name becomes the request name.
	 */
	public PluginEntryRequest toCreateRequest(ArEsArdbcCreate4In procInput, ARPluginInfo pluginInfo) throws ARException {

		PluginEntryRequest createInput = null;
		createInput = new PluginEntryRequest();
		createInput.name = procInput.getTableName();
		createInput.handle = procInput.getTransId().getValue();
		createInput.fields = this.toVendorFields(procInput.getVendorFieldList());
		createInput.entry = this.toEntryWithId(procInput.getEntryId(), procInput.getFieldValueList(), procInput.getTableName());
		createInput.context = this.toPluginContext(procInput.getControl(), pluginInfo);
		return createInput;
	}
	
	/**
	 * The name carried in the result is split into entry ids by toEntryIdList, and the statuses go
	 * through toStatusList.
	 */
	public ArEsArdbcCreate4Out toCreateResponse(NamedStatusResult createOutput) throws ARException {
			return new ArEsArdbcCreate4Out(createOutput.control, 
					this.toEntryIdList(createOutput.name),
					this.toStatusList(createOutput.statuses));
	
	}
	
	/**
	 * The filter is the concatenated entry id string, and columnIds holds the requested field ids;
	 * it is null when no id array was sent.
	 */
	public FieldSpec toGetRequest(ArEsArdbcGet4In procInput, ARPluginInfo pluginInfo) {

		FieldSpec getInput = null;
		getInput = new FieldSpec();
		getInput.context = this.toPluginContext(procInput.getControl(), pluginInfo);
		getInput.filter = this.entryIdsToString(procInput.getEntryId());
		getInput.fields = this.toVendorFields(procInput.getVendorFieldList());
		getInput.columnIds = this.toIntArray(procInput.getIdList());
		getInput.name = procInput.getTableName();
		getInput.requestId = procInput.getTransId().getValue();
		return getInput;
	}
	
	/**
	 * The entry's fields are written in the entry's iteration order.
	 */
	public ArEsArdbcGet4Out toGetResponse(EntryStatusResponse getOutput) throws ARException {
		return new ArEsArdbcGet4Out(getOutput.control, 
				this.wrapFieldValueList(getOutput.entry),
				this.toStatusList(getOutput.statusInfos));
	}
	
	/**
	 * The entry id string appears twice: once as text, and once inside the entry when the field
	 * values lack it. The timestamp comes from the input's get timestamp.
	 */
	public PluginRequest toSetRequest(ArEsArdbcSet4In procInput, ARPluginInfo pluginInfo) throws ARException {
		
		PluginRequest setInput = null;
		setInput = new PluginRequest();
		setInput.name = procInput.getTableName();
		setInput.handle = procInput.getTransId().getValue();
		setInput.fields = this.toVendorFields(procInput.getVendorFieldList());
		setInput.text = this.entryIdsToString(procInput.getEntryId());
		setInput.entry = this.toEntryWithId(procInput.getEntryId(), procInput.getFieldValueList(), procInput.getTableName());
		setInput.context = this.toPluginContext(procInput.getControl(), pluginInfo);
		setInput.timestamp = this.toTimestamp(procInput.getGetTimestamp());
		return setInput;
	}

	public ArEsArdbcSet4Out toSetResponse(StatusResponse setOutput) {

		return new ArEsArdbcSet4Out(setOutput.control, 
									this.toStatusList(setOutput.statusInfos));

	}
	
	/**
	 * enabled is set from the input's delete-BLOB flag, where any nonzero value means true.
	 */
	public PluginCommand toDeleteRequest(ArEsArdbcDelete4In procInput, ARPluginInfo pluginInfo) {
		
		PluginCommand	deleteInput = null;
		deleteInput = new PluginCommand();
		
		deleteInput.context = this.toPluginContext(procInput.getControl(), pluginInfo);
		deleteInput.text = this.entryIdsToString(procInput.getEntryId());
		deleteInput.fields = this.toVendorFields(procInput.getVendorFieldList());
		deleteInput.name = procInput.getTableName();
		deleteInput.handle = procInput.getTransId().getValue();
		deleteInput.enabled = this.fromArBoolean(procInput.getDeleteBLOB());
		return deleteInput;
	}

	public ArEsArdbcDelete4Out toDeleteResponse(StatusAck deleteOutput) {

		return new ArEsArdbcDelete4Out(deleteOutput.control, this.toStatusList(deleteOutput.statusInfos));
	}
	
	/**
	 * mode holds the id of the requested field, and the filter the concatenated entry id string.
	 */
	public FieldDescriptor toGetBlobRequest(ArEsArdbcGetBlob4In procInput, ARPluginInfo pluginInfo) {

		FieldDescriptor getBlobInput = null;
		getBlobInput = new FieldDescriptor();
		getBlobInput.context = this.toPluginContext(procInput.getControl(), pluginInfo);
		getBlobInput.filter = this.entryIdsToString(procInput.getEntryId());
		getBlobInput.fields = this.toVendorFields(procInput.getVendorFieldList());
		getBlobInput.name = procInput.getTableName();
		getBlobInput.requestId = procInput.getTransId().getValue();
		getBlobInput.mode = procInput.getFieldId().getValue();
	
		return getBlobInput;
	}
	
	/**
	 * Null attachment content is sent as an empty array rather than deflated.
	 */
	public ArEsArdbcGetBlob4Out toGetBlobResponse(AttachmentResult getBlobOutput) {
		// the attachment content is sent deflated
		byte[] content = this.toAttachmentBytes(getBlobOutput.attachment);
		byte[] dest = new byte[0];
		
		if(content != null) {
			// setInput must come before deflate; both act on the one compressor shared by all
			// callers of the singleton.
			compressor.setInput(content);
			dest = compressor.deflate();
		}
		
		return new ArEsArdbcGetBlob4Out(getBlobOutput.control, 
				dest,
				this.toStatusList(getBlobOutput.statuses));
	}
	
	/**
	 * startIndex and maxResults come from the first and max retrieve values. The qualifier tree is
	 * converted with the thin-client flag, which decides whether typed field references are kept.
	 */
	public EntryQueryRequest toGlewfRequest(ArEsArdbcGlewf4In procInput, ARPluginInfo pluginInfo, boolean isThinClient) throws ARException {
		
		EntryQueryRequest glewfInput = null;
		glewfInput = new EntryQueryRequest();
		glewfInput.context = this.toPluginContext(procInput.getControl(), pluginInfo);
		glewfInput.fields = this.toVendorFields(procInput.getVendorFieldList());
		glewfInput.formName = procInput.getTableName();
		glewfInput.handle = procInput.getTransId().getValue();
		glewfInput.startIndex = procInput.getFirstRetrieve();
		glewfInput.maxResults = procInput.getMaxRetrieve();
		glewfInput.qualifier = this.toQualifierInfo(procInput.getQualifier(), isThinClient);
		glewfInput.sortInfos = this.toSortInfos(procInput.getSortList());
		glewfInput.listFields = this.toEntryListFieldInfos(procInput.getGetListFields());
		return glewfInput;
	}
	
	
	
	/**
	 * The count must be set, since it is unboxed with intValue; entries are packed with their ids
	 * and field values by toEntryListFieldValues.
	 */
	public ArEsArdbcGlewf4Out toGlewfResponse(EntryListResult getOutput) throws ARException {
		
		return new ArEsArdbcGlewf4Out(getOutput.control, 
				this.toEntryListFieldValues(getOutput.entries),
				getOutput.count.intValue(), 
				this.toStatusList(getOutput.statusInfos));
		
	}
	
	/**
	 * A commit request carries only the context and the transaction id.
	 */
	public PluginContextBinding toCommitRequest(ArEsArdbcCommit4In procInput, ARPluginInfo pluginInfo) {

		PluginContextBinding	commitInput = null;
		commitInput = new PluginContextBinding();
		commitInput.context = this.toPluginContext(procInput.getControl(), pluginInfo);
		commitInput.id = procInput.getTransId().getValue();

		return commitInput;
	}
	
	public ArEsArdbcCommit4Out toCommitResponse(ControlStatusResult commitOutput) {

		return new ArEsArdbcCommit4Out(commitOutput.control, this.toStatusList(commitOutput.statuses));
	}

	/**
	 * A rollback request carries only the context and the transaction id, like a commit request.
	 */
	public PluginContextBinding toRollbackRequest(ArEsArdbcRollback4In procInput, ARPluginInfo pluginInfo) {

		PluginContextBinding rollbackInput = null;
		rollbackInput = new PluginContextBinding();
		rollbackInput.context = this.toPluginContext(procInput.getControl(), pluginInfo);
		rollbackInput.id = procInput.getTransId().getValue();

		return rollbackInput;
	}

	public ArEsArdbcRollback4Out toRollbackResponse(ControlStatusSnapshot rollbackOutput) {

		return new ArEsArdbcRollback4Out(rollbackOutput.control, this.toStatusList(rollbackOutput.statuses));
	}

	/**
	 * Cancelling a query needs only the context and the transaction id.
	 */
	public ContextHandle toCancelQueryRequest(ArEsArdbcCancelQuery4In procInput, ARPluginInfo pluginInfo) {

		ContextHandle cancelQueryInput = null;
		cancelQueryInput = new ContextHandle();
		cancelQueryInput.context = this.toPluginContext(procInput.getControl(), pluginInfo);
		cancelQueryInput.id = procInput.getTransId().getValue();
		
		return cancelQueryInput;
	}

	public ArEsArdbcCancelQuery4Out toCancelQueryResponse(StatusReply cancelQueryOutput) {

		return new ArEsArdbcCancelQuery4Out(cancelQueryOutput.control, 
				this.toStatusList(cancelQueryOutput.statusInfos));

	}

	/**
	 * Listing forms needs only the plugin context.
	 */
	public ContextHolder toListFormsRequest(ArEsArdbcGetListForms4In procInput, ARPluginInfo pluginInfo) {

		ContextHolder listFormsInput = null;
		listFormsInput = new ContextHolder();
		listFormsInput.context = this.toPluginContext(procInput.getControl(), pluginInfo);

		return listFormsInput;
	} 
	
	/**
	 * Forms are converted in order, and one that fails to encode aborts the whole response with an
	 * ARException.
	 */
	public ArEsArdbcGetListForms4Out toListFormsResponse(VendorFormResult listFormsOutput) throws ARException {

		return new ArEsArdbcGetListForms4Out(listFormsOutput.control,
				this.toCompoundSchemaList(listFormsOutput.forms),
				this.toStatusList(listFormsOutput.statuses));
	}
	
	/**
	 * form is null unless the input schema has type 5 and a vendor part, as toVendorForm requires.
	 */
	public PluginFormBinding toMultipleFieldsRequest(ArEsArdbcGetMultipleFields4In procInput, ARPluginInfo pluginInfo) {

		PluginFormBinding getMultipleFieldsInput = null;
		getMultipleFieldsInput = new PluginFormBinding();
		getMultipleFieldsInput.context = this.toPluginContext(procInput.getControl(), pluginInfo);
		getMultipleFieldsInput.form = this.toVendorForm(procInput.getSchema());
		
		return getMultipleFieldsInput;
	}

	/**
	 * Control is set first, then fillMultipleFields fills the data types, mappings and limits,
	 * then the statuses are added.
	 */
	public ArEsArdbcGetMultipleFields4Out toMultipleFieldsResponse(FieldStatusResult getMultipleFieldsOutput) throws ARException {

		ArEsArdbcGetMultipleFields4Out multipleFieldsOutput = new ArEsArdbcGetMultipleFields4Out();
		
		multipleFieldsOutput.setControl(getMultipleFieldsOutput.control);
		this.fillMultipleFields(multipleFieldsOutput, getMultipleFieldsOutput.fields);
		multipleFieldsOutput.setStatus(this.toStatusList(getMultipleFieldsOutput.statuses));

		return multipleFieldsOutput;
	
	}

	/**
	 * The statistic target is converted with toOperand and the group-by ids with toIntArray, so a
	 * missing group-by array gives null columnIds.
	 */
	public QualifiedFieldRequest toStatisticsRequest(ArEsArdbcGetEntryStatistics4In procInput, ARPluginInfo pluginInfo, boolean isThinClient) throws ARException {

		QualifiedFieldRequest	getEntryStatisticsInput = null;
		getEntryStatisticsInput = new QualifiedFieldRequest();
		getEntryStatisticsInput.context = this.toPluginContext(procInput.getControl(), pluginInfo);
		getEntryStatisticsInput.fields = this.toVendorFields(procInput.getVendorFieldList());
		getEntryStatisticsInput.name = procInput.getTableName();
		getEntryStatisticsInput.requestId = procInput.getTransId().getValue();
		getEntryStatisticsInput.qualifier = this.toQualifierInfo(procInput.getQualifier(), isThinClient);
		getEntryStatisticsInput.columnIds = this.toIntArray(procInput.getGroupByList());
		getEntryStatisticsInput.mode = procInput.getStatistic();
		getEntryStatisticsInput.operand = this.toOperand(procInput.getTarget(), isThinClient);
		return getEntryStatisticsInput;
	}

	/**
	 * Each result row is converted with its group-by values and its single result value by
	 * toStatisticsResultList.
	 */
	public ArEsArdbcGetEntryStatistics4Out toStatisticsResponse(StatisticsResponse getEntryStatisticsOutput) throws ARException {

		ArEsArdbcGetEntryStatistics4Out	statisticsOutput = new ArEsArdbcGetEntryStatistics4Out();
		statisticsOutput.setControl(getEntryStatisticsOutput.control);
		statisticsOutput.setStatus(this.toStatusList(getEntryStatisticsOutput.statusInfos));
		statisticsOutput.setResults(this.toStatisticsResultList(getEntryStatisticsOutput.statistics));

		return statisticsOutput;
	}

}
