/*
 * Converts between the plugin server's wire structures (the Ar* types) and the Java API objects
 * handed to plugins, in both directions. Inbound, each fromRPC overload unpacks an ArEsArdbc*4In
 * request into an Ardbc*In holder. It decodes byte-array names with the server charset, rebuilds
 * entries, qualifiers and operand trees, and builds an ARPluginContext from the control struct's
 * reserved properties. Outbound, each toRPC overload packs an Ardbc*Out result into its wire
 * struct, converting status lists, entries, field limits and vendor forms, and compressing
 * attachment bytes. Qualifiers and operands are converted by mutual recursion between paired
 * methods, and the charset is read from ARPluginServerConfiguration on every call rather than
 * cached.
 */
package com.zaldetra.arsys.pluginsvr.mapping;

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
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import com.zaldetra.arsys.pluginsvr.plugins.ValueObjectFactory;
import com.zaldetra.arsys.utils.ARByteArrayBuffer;
import com.zaldetra.arsys.utils.CatalogReader;
import com.zaldetra.arsys.utils.StringByteUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This is the class used to do the conversion between the rpc
 * data structure and the api data structure. If there is a java api of
 * data structure, please write the conversion code here,
 * for example: conversion from Value object to ArValueStruct and from ArValueStruct
 * to Value object, etc.
 */
public class ApiToRpcMapping {

	/**
	 * Created eagerly when the class loads, so getInstance needs no locking; the class keeps no
	 * per-call fields, and every caller shares this one object.
	 */
	private static ApiToRpcMapping theInstance = new ApiToRpcMapping();

	/**
	 * Used only to warn about unsupported charsets; those decode failures are logged and the
	 * conversion carries on with a null or fallback string.
	 */
	private static Logger LOGGER = Logger.getLogger(ApiToRpcMapping.class);

	/**
	 * Always returns the same eagerly built instance; there is no lazy initialisation.
	 */
	public static ApiToRpcMapping getInstance() {

		return theInstance;

	}

	/**
	 * Private so the shared instance from getInstance is the only one.
	 */
	private ApiToRpcMapping() {
	}

	/******
	 * The following method will get a string object using the byte array.
	 * @param value byte array
	 * @return string object.
	 *
	 * **/
	public String getEncodedString(byte[] value){
		// Decodes bytes up to the first NUL in the server charset. If that charset is unsupported,
		// it decodes the whole array in the platform default charset and trims it. Because NUL
		// sorts below space, trim also strips trailing NUL padding, but NULs in the middle of the
		// array stay in the string.
		String string=null;
		try {
			string = StringByteUtil.createNullTerminatedString(value, ARPluginServerConfiguration.getInstance().getServerCharset());
		} catch (UnsupportedEncodingException e1) {
			LOGGER.warn(CatalogReader.getInstance().getMessage(8797), e1);
			string= new String(value).trim();
		}
		return string;

	}

	/**********
	 * the following method will transfer the vendor field list
	 * to a list containing the ARVendorField object
	 *
	 * @param fieldsList
	 * @return
	 */

	List<ARVendorField> getVendorFields(ArEsVendorFieldList fieldsList) {
		// Builds one ARVendorField per wire entry, in wire order, from its id, decoded name and
		// data type. A null struct array gives an empty list, but fieldsList itself must be
		// non-null.
		List<ARVendorField> list = new ArrayList<ARVendorField>();

		ArEsVendorFieldStruct[] fields = fieldsList.value;
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				int fieldId = fields[i].getFieldId().value;
				// Stays null if the charset is unsupported; the field is still added, with a null
				// name.
				String fieldName = null;
				try {
					fieldName = StringByteUtil.createNullTerminatedString(
							fields[i].getFieldName().value,
							ARPluginServerConfiguration.getInstance()
									.getServerCharset());
				} catch (UnsupportedEncodingException e) {
					LOGGER.warn(CatalogReader.getInstance().getMessage(8797),
							e);
				}

				int datatype = fields[i].getDataType();
				ARVendorField field = new ARVendorField(fieldName, fieldId,
						datatype);
				list.add(field);
			}
		}
		return list;
	}

	/************
	 * the following method will transfer the request object entryIdlist
	 * to a string object
	 *
	 * @param idList
	 * @return
	 */

	String getEntryIdListString(ArEntryIdList idList) {

		// Joins the decoded id parts with no separator: parts "000" and "123" give "000123". A
		// null array gives "", and a part whose charset fails is skipped after a warning, so the
		// result is never null.
		StringBuffer entryId = new StringBuffer("");
		if (idList.value != null) {
			for (int i = 0; i < idList.value.length; i++) {

				try {
					entryId
							.append(StringByteUtil
									.createNullTerminatedString(
											idList.value[i].value,
											ARPluginServerConfiguration
													.getInstance()
													.getServerCharset()));

				} catch (UnsupportedEncodingException e) {
					LOGGER.warn(CatalogReader.getInstance().getMessage(8797),
							e);
				}

			}
		}

		return entryId.toString();
	}

	/***********
	 * the following method will combine the value api list and the entryid list
	 * into one entry
	 *
	 * @param idlist
	 * @param fieldValList
	 * @param tableName
	 * @return
	 * @throws ARException
	 */
	Entry getEntryFromInput(ArEntryIdList idlist,
			ArFieldValueList fieldValList, String tableName)
			throws ARException {
		// Field values are converted first, so an entry-id value sent explicitly among the fields
		// wins over the one built from the id list.
		Entry entry = getEntryItemsFromFieldValList(fieldValList);
		if (!entry.containsKey(CoreFieldId.EntryId.getFieldId())) {

			// The joined id parts become a single string Value stored under the core entry-id
			// field id.
			String key = getEntryIdListString(idlist);
			if (key != null) {
				entry.put(CoreFieldId.EntryId.getFieldId(), new Value(key));
			}
		}

		return entry;
	}

	/**********
	 * the following method will transfer the value list object to an entry object
	 *
	 * @param fieldValList
	 * @return
	 * @throws ARException
	 */
	Entry getEntryItemsFromFieldValList(ArFieldValueList fieldValList)
			throws ARException {
		// Maps each wire field id to a Value built by ValueObjectFactory, in wire order; a null
		// value array gives an empty Entry.
		Entry items = new Entry();
		if (fieldValList.value != null) {
			for (int i = 0; i < fieldValList.value.length; i++) {

				items.put(fieldValList.value[i].fieldId.value, ValueObjectFactory
						.getValueObject(fieldValList.value[i].value));
			}

		}

		return items;
	}

	/***********
	 * the following method will transfer the entry object to valuelist object
	 *
	 * @param items
	 * @return
	 * @throws ARException
	 */
	ArFieldValueList getFieldValListFromEntryItems(Entry items)
			throws ARException {
		ArFieldValueList list = new ArFieldValueList();

		// The array is sized from the entry and filled in the entry's own iteration order, so the
		// wire order follows that order, not ascending field id.
		ArFieldValueStruct[] values = new ArFieldValueStruct[items.size()];
		int i=0;
		for (Map.Entry<Integer, Value> fieldValue : items.entrySet()) {
			values[i] = new ArFieldValueStruct();
			// Each map key, the field id, is wrapped as an ArInternalId, and its Value goes
			// through the shared factory conversion below.
			values[i].fieldId = new ArInternalId(fieldValue.getKey());
			values[i].value = getArValueFromValue(fieldValue.getValue());
			i++;
		}

		list.value = values;

		return list;

	}

	/**
	 * the following method will get a ArValueList from a value[]
	 *
	 * @param values
	 * @return
	 * @throws ARException
	 */
	ArValueList getArValueListFromValueList(Value[] values) throws ARException {
		// A null array leaves list.value as the ArValueList constructor set it; otherwise each
		// element is converted in order by getArValueFromValue.
		ArValueList list = new ArValueList();

		if (values != null) {
			list.value = new ArValueStruct[values.length];
			for (int i = 0; i < values.length; i++) {

				list.value[i] = getArValueFromValue(values[i]);
			}
		}

		return list;
	}
	
	/**
	 * the following method will get a ArValueList from a list of value
	 *
	 * @param values
	 * @return
	 * @throws ARException
	 */
	ArValueList getArValueListFromValueList(List<Value> values) throws ARException {
		// Same as the array overload, but for a List. Statistics group-by values and set operands
		// (tag 5) both come through here.
		ArValueList list = new ArValueList();

		if (values != null) {
			list.value = new ArValueStruct[values.size()];
			for (int i = 0; i < values.size(); i++) {
				list.value[i] = getArValueFromValue(values.get(i));
			}
		}

		return list;
	}

	/**
	 * the following method will get a ArValueStruct from Value
	 *
	 * @param value
	 * @return
	 * @throws ARException 
	 */
	ArValueStruct getArValueFromValue(Value value) throws ARException {
		// All Value-to-wire conversion in this class funnels through
		// ValueObjectFactory.setValueObject, which is called here with a null second argument.
		ArValueStruct val = ValueObjectFactory.setValueObject(value, null);
		return val;
	}

	/**
	 * the following method will get a entryId struct from string
	 *
	 * @param key
	 * @return
	 * @throws ARException
	 */
	ArEntryIdList getEntryIdListFromKey(String key) throws ARException {
		// Reverses getEntryIdListString: Entry.splitEntryId cuts the key into parts, and each part
		// is encoded to at most 16 bytes by toRpcArEntryIdType.
		String[] entryIds=Entry.splitEntryId(key);
		return toRpcArEntryIdList(entryIds);
	}

	/**
	 * the following method will get a entrykey from two string objects
	 *
	 * @param tablename
	 * @param entryId
	 * @return
	 */
	EntryKey getEntryKeyFromEntryId(String tablename, ArEntryIdList entryId) {
		// The entry id is the concatenation of all id parts, as built by getEntryIdListString.
		EntryKey key = null;
		String id = getEntryIdListString(entryId);

		key = new EntryKey(tablename, id);

		return key;
	}

	/*********
	 * the following method will get a int list from internal id
	 *
	 * @param idList
	 * @return
	 */
	int[] getIntListFromInternalIds(ArInternalIdList idList) {
		// Unlike the other list helpers, a null wire array returns null rather than an empty
		// array, so callers must check for null.
		int list[] = null;
		if (idList.value != null) {
			list = new int[idList.value.length];
			for (int i = 0; i < idList.value.length; i++) {
				list[i] = idList.value[i].value;
			}
		}
		return list;
	}

	/***********
	 * the following method will get the rpc status list from the api status
	 * list
	 *
	 * @param status
	 * @return
	 */
	public ArStatusList6 getRpcStatusFromStatusInfo(List<StatusInfo> status) {
		// A null input leaves statusList.value unset. Otherwise each StatusInfo is copied field by
		// field, and null message or appended text is replaced by "", so the wire struct never
		// carries a null text.
		ArStatusList6 statusList = new ArStatusList6();
		if (status != null) {
			statusList.value = new ArStatusStruct6[status.size()];

			for (int i = 0; i < status.size(); i++) {
				StatusInfo stat = status.get(i);
				statusList.value[i] = new ArStatusStruct6();
				// The long message number is narrowed with a cast, which keeps only the low 32
				// bits: 2147483648L becomes -2147483648.
				statusList.value[i].messageNum=(int)stat.getMessageNum();
				statusList.value[i].messageText = stat.getMessageText();
				statusList.value[i].messageType = stat.getMessageType();
				statusList.value[i].appendedText = stat.getAppendedText();
				if (statusList.value[i].messageText == null) {
					statusList.value[i].messageText = "";
				}
				if (statusList.value[i].appendedText == null) {
					statusList.value[i].appendedText = "";
				}

			}

		}

		return statusList;
	}

	/*********
	 * the following method will used by the get call, to get a field value
	 * list from a entry
	 *
	 * @param entry
	 * @return
	 * @throws ARException
	 */
	ArFieldValueList getFieldValueListFromEntry(Entry entry)
			throws ARException {
		// The get call's reply uses the same entry-to-field-list conversion as every other entry.
		ArFieldValueList list = getFieldValListFromEntryItems(entry);
		return list;
	}

	
	/**
	 * the following method will get the timestamp object from the
	 * ArTimestamp object
	 *
	 * @param getTimestamp
	 * @return
	 */
	Timestamp getTimestampFromArTimestamp(ArTimestamp getTimestamp) {
		// Wraps the wire's integer value unchanged in an API Timestamp.
		Timestamp time = new Timestamp(getTimestamp.value);
		return time;
	}
	
	/**
	 * the following method will get the ArTimestamp object
	 * from time
	 * @param getTimestamp
	 * @return arTimestamp
	 */
	ArTimestamp getArTimestampFromTimestamp(Timestamp getTimestamp) {
		ArTimestamp time = new ArTimestamp();
		// The cast to int keeps only the low 32 bits of the timestamp value, so a value above
		// Integer.MAX_VALUE wraps to a negative number.
		time.value = (int)getTimestamp.getValue();
		return time;
	}

	/**
	 * Returns true when the wire byte is non-zero.
	 *
	 * @param deleteBLOB
	 * @return
	 */

	boolean getBooleanFromArBoolean(ArBoolean deleteBLOB) {

		boolean ret = false;
		
		// Any non-zero byte counts as true: a value of 2 gives true, and only 0 gives false.
		ret = deleteBLOB.value != 0;

		return ret;
	}

	/***********
	 * the following method will set the entryId in the ArEntryIdType object
	 *
	 * @param arg0
	 * @return
	 * @throws ARException
	 */
	protected ArEntryIdType toRpcArEntryIdType(String arg0) throws ARException {
		// Encodes one entry-id part into at most 16 bytes in the server charset. An unsupported
		// charset is turned into an ARException with type 2 and number 9062, carrying the charset
		// error's message.
		try {
			return new ArEntryIdType(StringByteUtil.stringToMaxByteArray(arg0, ARPluginServerConfiguration
					.getInstance().getServerCharset(),16));
		} catch (UnsupportedEncodingException ex) {
			throw new ARException(2, 9062, ex.getMessage());
		}
	}

	/*********
	 * the following method will transfer the entry id parts to entryIdlist
	 *
	 * @param arg0
	 * @return
	 * @throws ARException
	 */
	private ArEntryIdList toRpcArEntryIdList(String[] arg0) throws ARException {
		// A null array gives an empty ArEntryIdList, not a null one.
		int len = arg0 == null ? 0 : arg0.length;
		ArEntryIdType[] arList = new ArEntryIdType[len];
		for (int i = 0; i < len; i++) {
			arList[i] = toRpcArEntryIdType(arg0[i]);
		}
		return new ArEntryIdList(arList);
	}

	/**********
	 * The following method will use by the getList call to,
	 * get ArEntryListFieldValueList6
	 *
	 * @param entries
	 * @return
	 * @throws ARException
	 */
	ArEntryListFieldValueList6 getEntryListValueListFromEntries(List<Entry> entries)
			throws ARException {
		// For each entry, the id list comes from splitting getEntryId() and the field values come
		// from the entry's own items. A null list leaves out.value unset.
		ArEntryListFieldValueList6 out = new ArEntryListFieldValueList6();

		if (entries != null) {
			out.value = new ArEntryListFieldValueStruct6[entries.size()];

			for (int i = 0; i < entries.size(); i++) {
				out.value[i] = new ArEntryListFieldValueStruct6();
				out.value[i].entryId = getEntryIdListFromKey(entries.get(i).getEntryId());
				out.value[i].entryValues = getFieldValListFromEntryItems(entries.get(i));
			}

		}

		return out;

	}

	/*********
	 * The following method will get the sortlist from getlist api
	 *
	 * @param sortList
	 * @return
	 */
	List<SortInfo> getSortInfoFromRpcSortList(ArSortList sortList) {
		// A null list, or a list with a null array, gives an empty list. Each item keeps its field
		// id and sort order, in wire order.
		List<SortInfo> list = new ArrayList<SortInfo>();
		if ((sortList != null) && (sortList.value != null)) {
			for (int i = 0; i < sortList.value.length; i++) {
				SortInfo info = new SortInfo(sortList.value[i].getFieldId().value,sortList.value[i].getSortOrder());
				list.add(info);
			}

		}
		return list;
	}

	/**************
	 * The following method will get the getListFields info from the getlist api
	 *
	 * @param getListFields
	 * @return
	 */
	List<EntryListFieldInfo> getGetListFieldsFromRPC(ArEntryListFieldList getListFields) {
		// The separator arrives as bytes and is decoded by getEncodedString, so it falls back to
		// the platform charset if the server charset is unsupported.
		List<EntryListFieldInfo> list = new ArrayList<EntryListFieldInfo>();
		if ((getListFields != null) && (getListFields.value != null)) {
			for (int i = 0; i < getListFields.value.length; i++) {

				EntryListFieldInfo info = new EntryListFieldInfo(getListFields.value[i].getFieldId().value,getListFields.value[i].getColumnWidth(), getEncodedString(getListFields.value[i].getSeparator()));

				list.add(info);
			}
		}
		return list;
	}
	
	
	/**************
	 * the following method is to transfer VendorForm
	 * @param forms
	 * @return ArcompoundSchema12List
	 * @throws ARException
	 */

	ArCompoundSchemaList12 getRpcVendorForm(List<VendorForm> forms) throws ARException{
		// A null list leaves out.value unset; each form becomes one compound schema, in list
		// order, through getCompoundSchema.
		ArCompoundSchemaList12 out = new ArCompoundSchemaList12();	
		if(forms!=null){
			out.value=new ArCompoundSchema12[forms.size()];
			for(int i=0; i<forms.size();i++){			
				VendorForm form= forms.get(i);
				out.value[i]=getCompoundSchema(form);				
			}			
		}		
		return out;		
	}
	
	/**
	 * get the compound schema for the vendor form, with the form type
	 * as schema type
	 * @param form
	 * @return
	 */
	ArCompoundSchema12 getCompoundSchema(VendorForm form) throws ARException{
		// The vendor name is encoded to at most 255 bytes in the server charset. The table name is
		// encoded to at most 2048 bytes with a null charset argument, and a null table name
		// becomes 2048 zero bytes. Any exception during encoding becomes an ARException holding
		// one StatusInfo: type 2, number 8789, the catalog text, and the offending string as its
		// appended text.
		ArCompoundSchema12 out= new ArCompoundSchema12();			
		out.schemaType=form.getFormType();
		out.vendor=new ArVendorSchema12();
		// Reused for both names; the vendor-name bytes are already wrapped in an ArNameType8
		// before the table-name step overwrites this variable.
		byte[] bytes=null;
		try{
			if(form.getVendorName()!=null){
				bytes =StringByteUtil.stringToMaxByteArray(form.getVendorName(),ARPluginServerConfiguration.getInstance().getServerCharset(),255);
				out.vendor.setVendorName(new ArNameType8(bytes));
			}else{
				out.vendor.setVendorName(new ArNameType8());
			}
		}catch(Exception e){
			StatusInfo info = new StatusInfo(2,8789L,CatalogReader.getInstance().getMessage(8789),form.getVendorName());
			ArrayList<StatusInfo> status= new ArrayList<StatusInfo>();
			status.add(info);
			throw new ARException(status);
		}
		try{
			if(form.getTableName()!=null){
				bytes =StringByteUtil.stringToMaxByteArray(form.getTableName(),null,2048);
			}else{
				bytes=new byte[2048];
			}
		}catch(Exception e){
			StatusInfo info = new StatusInfo(2,8789L,CatalogReader.getInstance().getMessage(8789),form.getTableName());
			ArrayList<StatusInfo> status= new ArrayList<StatusInfo>();
			status.add(info);
			throw new ARException(status);
		}
		out.vendor.setTableName(bytes);
		return out;
	}
	
	/***************** 
	 * get the field mapping list from the vendor fields list, here the 
	 * fields type is always set to 4
	 *	@param out
	 *  @param fields
	 *  @throws ARException 
	 */
	void getGMFOutFromVendorFields(ArEsArdbcGetMultipleFields4Out out,List<ARVendorField> fields) throws ARException{
		
		// Fills three parallel arrays in out (data types, field mappings, limits), so index i in
		// each refers to the same vendor field. The nested holders in out must already exist. A
		// null field list leaves them all untouched.
		if(fields!=null){
			int size=fields.size();			
			out.dataType.value=new int[size];
			out.fieldMapping.value= new ArFieldMappingStruct10[size];
			out.limitList.value=new ArFieldLimitStruct12[size];		
			for (int i=0; i<size; i++){	
				ARVendorField field= fields.get(i);
				out.dataType.value[i]=field.getDataType();
				out.fieldMapping.value[i]=new ArFieldMappingStruct10();
				//type is always 4
				out.fieldMapping.value[i].fieldType=4;
				out.fieldMapping.value[i].vendor=new ArVendorMappingStruct8();
				byte[] bytes=null;
				try{
					if(field.getName()!=null){
						// The field name is encoded to at most 255 bytes in the server charset. A
						// null name gives an empty ArNameType8, and an encoding error becomes the
						// usual 8789 status exception.
						bytes=StringByteUtil.stringToMaxByteArray(field.getName(),ARPluginServerConfiguration.getInstance().getServerCharset(),255);
						out.fieldMapping.value[i].vendor.setFieldName(new ArNameType8(bytes));
					}else{
						out.fieldMapping.value[i].vendor.setFieldName(new ArNameType8());
					}
				}catch(Exception e){
					StatusInfo info = new StatusInfo(2,8789L,CatalogReader.getInstance().getMessage(8789),field.getName());
					ArrayList<StatusInfo> status= new ArrayList<StatusInfo>();
					status.add(info);
					throw new ARException(status);
				}
				
				//translate field limit	
				out.limitList.value[i]=getRPCFieldLimit(field.getFieldLimit());		
			}
		}		
	}
	
	/*********************
	 * transfer FieldLimit to ArFieldLimitStruct12
	 * @param limit
	 * @return ArFieldLimitStruct12
	 * @throws ARException 
	 */
	ArFieldLimitStruct12 getRPCFieldLimit(FieldLimit limit) throws ARException{
		// Copies the data type, then fills only the sub-struct that matches it. Each case casts to
		// its FieldLimit subclass, so a limit whose data type does not match its class fails with
		// ClassCastException. An unlisted data type sends only the data type, and a null limit
		// returns an empty struct.
		byte[] bytes=null;
		ArFieldLimitStruct12 out=new ArFieldLimitStruct12();
		if(limit!=null){
			out.dataType=limit.getDataType();
			switch(limit.getDataType()){			
			// Data type 4 is read as a CharacterFieldLimit. Its menu name is limited to 255 bytes
			// in the server charset, and a null pattern is sent as "".
			case 4 :
				CharacterFieldLimit charLimit=(CharacterFieldLimit)limit;	
				out.charLimits=new ArCharLimitsStruct8();
				try{
					if(charLimit.getCharMenu()!=null){
						bytes=StringByteUtil.stringToMaxByteArray(charLimit.getCharMenu(),ARPluginServerConfiguration.getInstance().getServerCharset(),255);
						out.charLimits.setCharMenu(new ArNameType8(bytes));
					}else{
						out.charLimits.setCharMenu(new ArNameType8());
					}
				}catch (Exception e) {
					StatusInfo info = new StatusInfo(2,8789L,CatalogReader.getInstance().getMessage(8789),charLimit.getCharMenu());
					ArrayList<StatusInfo> status= new ArrayList<StatusInfo>();
					status.add(info);
					throw new ARException(status);
				}						
				out.charLimits.setFullTextOptions(charLimit.getFullTextOption());	
				out.charLimits.setMaxLength(charLimit.getMaxLength());
				out.charLimits.setMenuStyle(charLimit.getMenuStyle());
				out.charLimits.setPattern((charLimit.getPattern()==null)?"":charLimit.getPattern());
				out.charLimits.setQbeMatchOperation(charLimit.getQBEMatch());				
				break;		
		
			// The list style decides which one of the three lists is filled. Any style other than
			// 1, 2 or 3 leaves all three unset, and style 3 gets an empty query struct from
			// getArEnumStruct.
			case 6:
				SelectionFieldLimit enumLimit=(SelectionFieldLimit)limit;
				out.enumLimits=new ArEnumLimitsStruct();
				out.enumLimits.listStyle=enumLimit.getListStyle();
				switch(out.enumLimits.listStyle){
					
					case 1 :					
						out.enumLimits.regularList=getArNameList(enumLimit.getValues());						
						break;					
					case 2:					
						out.enumLimits.customList=getArEnumItemList(enumLimit.getValues());					
						break;						
					case 3:					
						out.enumLimits.queryList=getArEnumStruct(enumLimit.getValues());
						break;					
				}			
				break;			
			case 3:
				// Precision and both range bounds are copied as they are; no check is made that
				// the low bound is below the high bound.
				RealFieldLimit realLimit=(RealFieldLimit)limit;
				out.realLimits=new ArRealLimitsStruct2();
				out.realLimits.setPrecision(realLimit.getPrecision());
				out.realLimits.setRangeHigh(realLimit.getHighRange());
				out.realLimits.setRangeLow(realLimit.getLowRange());
				
				break;
			case 2:
				IntegerFieldLimit intLimit=(IntegerFieldLimit)limit;
				out.intLimits=new ArIntegerLimitsStruct();
				out.intLimits.setRangeHigh(intLimit.getHighRange());
				out.intLimits.setRangeLow(intLimit.getLowRange());
				break;			
			case 13:
				// The date bounds are copied unchanged through the struct's setters.
				DateOnlyFieldLimit dateLimit=(DateOnlyFieldLimit)limit;
				out.dateLimits=new ArDateLimitsStruct();
				out.dateLimits.setMaxDate(dateLimit.getMaxDate());
				out.dateLimits.setMinDate(dateLimit.getMinDate());		
				break;
			// For data types 7 and 14, the data type is reset to 0 and no limit sub-struct is
			// filled.
			case 7 :
				out.dataType=0;
				break;			
			case 14: 			
				out.dataType=0; 				
				break; 			
			case 5 : 				
				DiaryFieldLimit diaryLimit=(DiaryFieldLimit)limit; 			
				out.diaryLimits=new ArDiaryLimitsStruct();				
				out.diaryLimits.setFullTextOptions(diaryLimit.getFullTextOption()); 			
				break; 			
			case 11 : 				
				AttachmentFieldLimit attLimit=(AttachmentFieldLimit)limit;				
				out.attachLimits=new ArAttachLimitsStruct12();				
				out.attachLimits.setAttachType(attLimit.getAttachType()); 				
				out.attachLimits.setFullTextOptions(attLimit.getFullTextOption()); 				
				out.attachLimits.setMaxSize(attLimit.getMaxSize());
				
				break; 			
			case 10 : 				
				DecimalFieldLimit decLimit=(DecimalFieldLimit)limit;			
				// toPlainString keeps the range free of exponent notation, so a BigDecimal of 1E+3
				// is sent as "1000". Both range bounds must be non-null.
				out.decimalLimits = new ArDecimalLimitsStruct6(decLimit.getLowRange().toPlainString(),decLimit.getHighRange().toPlainString(),decLimit.getPrecision());
				
				break; 		
			case 33: 				
				// The table qualifier is converted recursively with getRPCQualFromQualInfo. Form
				// names are limited to 255 bytes and server names to 65 bytes, all encoded with a
				// null charset argument. A null name gives an empty wire name.
				TableFieldLimit tabLimit=(TableFieldLimit)limit; 				
				out.tableLimits=new ArTableLimitsStruct10();				
				out.tableLimits.setMaxRetrieve(tabLimit.getMaxRetrieve());
				out.tableLimits.setNumColumns(tabLimit.getColumnCount());				
				out.tableLimits.setQualifier(getRPCQualFromQualInfo(tabLimit.getQualifier())); 				
				try{
					if(tabLimit.getSampleForm()!=null){
						bytes=StringByteUtil.stringToMaxByteArray(tabLimit.getSampleForm(), null,255);
						out.tableLimits.setSampleSchema(new ArNameType8(bytes));
					}else{
						out.tableLimits.setSampleSchema(new ArNameType8());
					}
				}catch(Exception e){
					// Unlike the other branches, this status uses a fixed English text instead of
					// a catalog message; the number and the appended sample-form name follow the
					// same pattern.
					StatusInfo info = new StatusInfo(2,8789L,"Error while encoding string to bytes",tabLimit.getSampleForm());
					ArrayList<StatusInfo> status= new ArrayList<StatusInfo>();
					status.add(info);
					throw new ARException(status);
				}			
				try{
					if(tabLimit.getSampleServer()!=null){
						bytes=StringByteUtil.stringToMaxByteArray(tabLimit.getSampleServer(),null,65);
						out.tableLimits.setSampleServer(new ArServerNameType(bytes)); 
					}else{
						out.tableLimits.setSampleServer(new ArServerNameType());
					}
				}catch(Exception e){
					StatusInfo info = new StatusInfo(2,8789L,CatalogReader.getInstance().getMessage(8789),tabLimit.getSampleServer());
					ArrayList<StatusInfo> status= new ArrayList<StatusInfo>();
					status.add(info);
					throw new ARException(status);				
				}
				try{				
					if(tabLimit.getForm()!=null){
						bytes=StringByteUtil.stringToMaxByteArray(tabLimit.getForm(),null,255);
						out.tableLimits.setSchema(new ArNameType8(bytes));   
					}else{
						out.tableLimits.setSchema(new ArNameType8());  
					}
				}catch(Exception e){
					StatusInfo info = new StatusInfo(2,8789L,CatalogReader.getInstance().getMessage(8789),tabLimit.getForm());
					ArrayList<StatusInfo> status= new ArrayList<StatusInfo>();
					status.add(info);
					throw new ARException(status);
				}
				try{
					if(tabLimit.getServer()!=null){
						bytes=StringByteUtil.stringToMaxByteArray(tabLimit.getServer(),null,65);
						out.tableLimits.setServer(new ArServerNameType(bytes));  
					}else{
						out.tableLimits.setServer(new ArServerNameType());  
					}
				}catch(Exception e){
					StatusInfo info = new StatusInfo(2,8789L,CatalogReader.getInstance().getMessage(8789),tabLimit.getServer());
					ArrayList<StatusInfo> status= new ArrayList<StatusInfo>();
					status.add(info);
					throw new ARException(status);
				}
				break; 						
			case 34: 			
				// Data field and parent are plain ints wrapped as ArInternalId; the length and
				// data source are copied unchanged.
				ColumnFieldLimit colLimit=(ColumnFieldLimit)limit; 			
				out.columnLimits=new ArColumnLimitsStruct8();	
				out.columnLimits.setColLength(colLimit.getColumnLength()); 				
				out.columnLimits.setDataField(new ArInternalId(colLimit.getDataField())); 				
				out.columnLimits.setDataSource(colLimit.getDataSource());				
				out.columnLimits.setParent(new ArInternalId(colLimit.getParent()));
				
				break; 			
			case 42: 			
				ViewFieldLimit viewLimit=(ViewFieldLimit)limit; 			
				out.viewLimits=new ArViewLimits(); 				
				out.viewLimits.setMaxLength(viewLimit.getMaxLength()); 			
				break;
				
			case 43: 	
				DisplayFieldLimit dispLimit=(DisplayFieldLimit)limit; 			
				out.displayLimits=new ArDisplayLimits(); 			
				out.displayLimits.setMaxLength(dispLimit.getMaxLength()); 			
				break;			
			case 12 : 				
				// The allowable and functional currency lists both go through getCurrencyList.
				// Ranges use toPlainString, so both bounds must be non-null.
				CurrencyFieldLimit curLimit=(CurrencyFieldLimit)limit; 				
				out.currencyLimits=new ArCurrencyLimitsStruct(); 
				
				out.currencyLimits.allowableCurrencies=getCurrencyList(curLimit.getAllowable());
						
				out.currencyLimits.functionalCurrencies=getCurrencyList(curLimit.getFunctional());				
				out.currencyLimits.precision=curLimit.getPrecision(); 				
				out.currencyLimits.rangeHigh=curLimit.getHighRange().toPlainString(); 				
				out.currencyLimits.rangeLow=curLimit.getLowRange().toPlainString();
				break; 
			
			 		
			default: 			
				break; 		
			
			}			
		}
		return out;		
		
	}
	
	/************
	 * tranfer the EnumItem list to ArEnumItemList
	 * @param items
	 * @return
	 */
	ArEnumItemList getArEnumItemList(List<EnumItem> items) throws ARException{
		// Keeps each item's name, encoded to at most 255 bytes in the server charset, and its
		// number, in list order. A null list leaves list.value unset.
		ArEnumItemList list= new ArEnumItemList();
		if(items!=null){
			list.value=new ArEnumItemStruct[items.size()];
			for (int i=0; i< items.size();i++){
				EnumItem item= items.get(i);
				list.value[i]=new ArEnumItemStruct();
				byte[] bytes=null;
				try{
					if(item.getEnumItemName()!=null){
						bytes=StringByteUtil.stringToMaxByteArray(item.getEnumItemName(),ARPluginServerConfiguration.getInstance().getServerCharset(),255);
						list.value[i].setItemName(new ArNameType8(bytes));
					}else{
						list.value[i].setItemName(new ArNameType8());
					}
				}catch(Exception e){
					StatusInfo info = new StatusInfo(2,8789L,CatalogReader.getInstance().getMessage(8789),item.getEnumItemName());
					ArrayList<StatusInfo> status= new ArrayList<StatusInfo>();
					status.add(info);
					throw new ARException(status);
				}
				list.value[i].setItemNumber(item.getEnumItemNumber());
				
			}
		}
		return list;	
	}
	
	/**************
	 * tranfer EnumItem list to ArNameList 			 
	 * @param items
	 * @return ArNameList8
	 */
	ArNameList8 getArNameList(List<EnumItem> items) throws ARException{
		// Only item names are sent, so enum item numbers are dropped in this regular-list form. A
		// null name becomes an empty ArNameType8.
		ArNameList8 list=new ArNameList8();		
		if(items!=null){
			list.value=new ArNameType8[items.size()];
			for(int i=0; i < items.size();i++){
				EnumItem item=items.get(i);				
				byte[] bytes=null;
				try{
					if(item.getEnumItemName()!=null){
						bytes=StringByteUtil.stringToMaxByteArray(item.getEnumItemName(), ARPluginServerConfiguration.getInstance().getServerCharset(),255);
						list.value[i]=new ArNameType8(bytes);
					}else{
						list.value[i]=new ArNameType8();
					}
				
				}catch(Exception e){
					StatusInfo info = new StatusInfo(2,8789L,CatalogReader.getInstance().getMessage(8789),item.getEnumItemName());
					ArrayList<StatusInfo> status= new ArrayList<StatusInfo>();
					status.add(info);
					throw new ARException(status);
				}			
			}
		}	
		return list;	
	}
	
	/*****************
	 * tranfer currencyDetail list to ArCurencyDetailList				
	 * @param details
	 * @return ArCurrencyDetailList 
	 * @throws ARException 
	 */
	ArCurrencyDetailList getCurrencyList(List<CurrencyDetail> details) throws ARException{
		// Each currency code is encoded to at most 4 bytes in the server charset and sent with its
		// precision. A null code gives an empty code type.
		ArCurrencyDetailList list=new ArCurrencyDetailList();
		if(details!=null){
			list.value=new ArCurrencyDetailStruct[details.size()];
			for (int i=0; i< details.size();i++){
				list.value[i]=new ArCurrencyDetailStruct();
				CurrencyDetail detail= details.get(i);
				byte[] bytes=null;
				try{
					if(detail.getCurrencyCode()!=null){
						bytes=StringByteUtil.stringToMaxByteArray(detail.getCurrencyCode(), ARPluginServerConfiguration.getInstance().getServerCharset(),4);
						list.value[i].setCurrencyCode(new ArCurrencyCodeType(bytes));
					}else{
						list.value[i].setCurrencyCode(new ArCurrencyCodeType());
					}
				}catch(Exception e){
					StatusInfo info = new StatusInfo(2,8789L,CatalogReader.getInstance().getMessage(8789),detail.getCurrencyCode());
					ArrayList<StatusInfo> status= new ArrayList<StatusInfo>();
					status.add(info);
					throw new ARException(status);
				}
				list.value[i].setPrecision(detail.getPrecision());
			}
		}		
		return list;
	}
	
	/*******
	 * the following method is to translate ArCompoundSchema to vendorform
	 * @param schema
	 * @return vendorform
	 */
	VendorForm getVendorForm(ArCompoundSchema12 schema){
		// Returns null unless the schema is non-null, has schemaType 5 and has a vendor part. If
		// the charset is unsupported, either name may stay null, but the form is still built.
		VendorForm form=null;
		if(schema!=null &&schema.schemaType==5){
			if(schema.vendor!=null){
				String vendorName=null;
				String tableName=null;
				try {
					vendorName=StringByteUtil.createNullTerminatedString(schema.vendor.vendorName.value, ARPluginServerConfiguration.getInstance().getServerCharset());
					tableName=StringByteUtil.createNullTerminatedString(schema.vendor.tableName,ARPluginServerConfiguration.getInstance().getServerCharset());					
				}catch (UnsupportedEncodingException e) {
					LOGGER.warn(CatalogReader.getInstance().getMessage(
							8797), e);
				}
				form=new VendorForm(vendorName,tableName);			
			}
		}
		return form;		
	}
	
	/***********
	 * the following method is to tranfer FieldValueOrArith to the arithmeticOrRelationOperand
	 * @param target
	 * @param isJavaPlugin
	 * @return ArithmeticOrRelationalOperand
	 * @throws ARException 
	 */
	ArithmeticOrRelationalOperand getFieldValueOrArithFromRPC(ArFieldValueOrArithStruct8 target,boolean isJavaPlugin) throws ARException{
		// Dispatches on the wire tag. Tag 3 recurses through getArithmeticOpInfo, and tag 53
		// recurses through getQueryInfo, then qualifiers, then relational operations, and back
		// here, passing isJavaPlugin down at every level. A tag not listed returns null.
		ArithmeticOrRelationalOperand op=null;
		switch(target.tag){
		case 1:
			op= new ArithmeticOrRelationalOperand(OperandType.FIELDID, target.fieldId.value);			
			break;	
		case 2:
			op=new ArithmeticOrRelationalOperand(getValue(target.value));
			break;
		case 3:
			op=new  ArithmeticOrRelationalOperand(getArithmeticOpInfo(target.arithOp,isJavaPlugin));
			break;
		case 4:
			op=new ArithmeticOrRelationalOperand(getStatHistoryValue(target.statHistory));
			break;
		case 5:
			op=new ArithmeticOrRelationalOperand(getValueList(target.valueSet));
			break;
		case 6:
			op=new ArithmeticOrRelationalOperand(getCurrencyPartInfo(target.currencyField));
			break;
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
			// java plugins get these as plain field ids
			if (isJavaPlugin) {
				op = new ArithmeticOrRelationalOperand(OperandType.FIELDID, target.fieldId.value);
				break;
			}
			// For other plugins the tag itself picks the operand type through
			// OperandType.getOperandType, so tag 15 keeps its own type instead of collapsing to
			// FIELDID.
			op = new ArithmeticOrRelationalOperand(OperandType.getOperandType(target.tag), target.fieldId.value);
			break;
		 case 50:
			 // Transaction and database field operands read their ids from separate members of the
			 // struct (fieldIdTran and fieldIdDB), not from fieldId.
			 op=new ArithmeticOrRelationalOperand(OperandType.FIELDID_TRANSACTION, target.fieldIdTran.value);
		     break;
		 case 51:
			 op=new ArithmeticOrRelationalOperand(OperandType.FIELDID_DB, target.fieldIdDB.value);
			 break;
		 case 52:
			 // A local-variable operand carries the wire's variable member directly, not a field
			 // id.
			 op=new ArithmeticOrRelationalOperand(OperandType.LOCAL_VARIABLE,target.variable);
		     break;     
		case 53: 
            op = new ArithmeticOrRelationalOperand(getQueryInfo(target.queryValue,isJavaPlugin)); 
            break; 
		case 54: 
			// Tags 54 to 56 are passed as a raw int with the currency part. Each tag reads a
			// different currency member of the struct: transaction, database or current.
			op = new ArithmeticOrRelationalOperand(54,getCurrencyPartInfo(target.currencyFieldTran)); 
			break; 
		case 55: 
			op = new ArithmeticOrRelationalOperand(55,getCurrencyPartInfo(target.currencyFieldDB)); 
			break; 
		case 56: 
			op = new ArithmeticOrRelationalOperand(56,getCurrencyPartInfo(target.currencyFieldCurrent)); 
			break; 
         case 99: 
             // Tag 99 builds a FIELDID_CURRENT operand whose id is read from the struct's
             // fieldIdDB member.
             op = new ArithmeticOrRelationalOperand(OperandType.FIELDID_CURRENT,target.fieldIdDB.value); 
             break; 
			
		}
		return op;		
	}
	
	/**
	 * the following method will get the value object based on the arvalueStruct
	 * @param struct
	 * @return api.Value
	 * @throws ARException 
	 */
	Value getValue(ArValueStruct struct) throws ARException{
		// All wire-to-Value conversion goes through ValueObjectFactory.getValueObject.
		Value val=ValueObjectFactory.getValueObject(struct);			
		return val;		
	}
	
	/**
	 * the following method will get the valuelist based on ArvalueList
	 * @param list
	 * @return List<Value>
	 * @throws ARException 
	 */
	List<Value> getValueList(ArValueList list) throws ARException{			
		// A null list or null array gives an empty list; otherwise the values are converted in
		// wire order.
		List<Value> values= new ArrayList<Value>();		
		if(list!=null && list.value!=null){
			for(int i=0; i < list.value.length;i++){				
				Value value=getValue(list.value[i]);			
				values.add(value);				
			}			
		}		
		return values;		
	}
	
	/***********
	 * the following method will get StatusHistoryValueIndicator based on ArStatHistoryVlue
	 * @param statHistory
	 * @return StatusHistoryValueIndicator
	 */
	StatusHistoryValueIndicator getStatHistoryValue(ArStatHistoryValue statHistory){
		// A user-or-time selector of 1 becomes true (user), and any other value becomes false.
		StatusHistoryValueIndicator stat= new StatusHistoryValueIndicator(statHistory.getUserOrTime()==1,statHistory.getEnumVal());
		return stat;		
	}	
	
	/*****************
	 * getQueryInfo()
	 * the following method will get the QueryInfo object based on the queryvaluestruct
	 * @param struct
	 * @return QueryInfo
	 * @throws ARException 
	 */
	QueryInfo getQueryInfo(ArQueryValueStruct8 struct,boolean isJavaPlugin) throws ARException{
		// The server name is decoded in the server charset, but the schema name is always decoded
		// as UTF-8. Both decodes share one try block, so if the first one fails the schema also
		// stays null. The query's qualifier is converted recursively with the same isJavaPlugin
		// flag.
		String serverName=null;
		String schema=null;					
		try{
			serverName=StringByteUtil.createNullTerminatedString(struct.server,ARPluginServerConfiguration
					.getInstance().getServerCharset());
			schema=StringByteUtil.createNullTerminatedString(struct.schema.value, "utf-8");			
		}catch(UnsupportedEncodingException e){
			LOGGER.warn(CatalogReader.getInstance().getMessage(
					8797), e);
		}
		QualifierInfo qual=getQualInfoFromRpcQual(struct.qualifier,isJavaPlugin);
		int fldID=struct.valueField.value;
		int nMatchMode=struct.multiMatchCode;		   
		QueryInfo query= new QueryInfo(schema,serverName,qual,fldID,nMatchMode);
		return query;		
	}
	
	/***********
	 * get the currencyPartInfo from arcurrencyPartStruct
	 * @param struct
	 * @return CurrencyPartInfo
	 */
	CurrencyPartInfo getCurrencyPartInfo(ArCurrencyPartStruct struct){
		// The currency code stays null if the charset is unsupported; the field id and part tag
		// are copied regardless.
		String code=null;
		try {
			code = StringByteUtil.createNullTerminatedString(struct.currencyCode.value, ARPluginServerConfiguration.getInstance().getServerCharset());
		} catch (UnsupportedEncodingException e) {
			LOGGER.warn(CatalogReader.getInstance().getMessage(
					8797), e);
		}	
		CurrencyPartInfo info= new CurrencyPartInfo(struct.fieldId.value,struct.getPartTag(),code);
		return info;	
	}	
	
	/************
	 * the following method get will get ArithmeticOperationInfo
	 * @param op
	 * @return
	 * @throws ARException 
	 */
	ArithmeticOperationInfo getArithmeticOpInfo(ArArithOpStruct8 op,boolean isJavaPlugin) throws ARException{
		// The left operand is converted before the right one. Each side can itself be an
		// arithmetic operation, so nesting depth drives recursion depth.
		ArithmeticOperationInfo info= new ArithmeticOperationInfo(op.getOperation(),getFieldValueOrArithFromRPC(op.operandLeft,isJavaPlugin),getFieldValueOrArithFromRPC(op.operandRight,isJavaPlugin));
		return info;		
	}	
	
	/********
	 * the following method will translate the statistics results to ArStatisticsResultList
	 * @param results
	 * @return ArStatisticsResultList
	 * @throws ARException 
	 */
	ArStatisticsResultList getRPCStatisticsResults(List<StatisticsResultInfo> results) throws ARException{
		// Each result pairs its group-by value list with one result value. A null list leaves
		// out.value unset.
		ArStatisticsResultList out= new ArStatisticsResultList();	
		if(results!=null){
			out.value=new ArStatisticsResultStruct[results.size()];
			for(int i=0; i< results.size();i++){
				StatisticsResultInfo info=results.get(i);
				out.value[i]=new ArStatisticsResultStruct();
				List<Value> values=info.getGroupByValues();
				Value value=info.getResult();
				out.value[i].setGroupByValues(getArValueListFromValueList(values));
				out.value[i].setResult(getArValueFromValue(value));			
			}			
		}
		return out;
	}
	
	/**
	 * the following method will get bytes from AttachmentValue
	 * @param attachment
	 * @return bytes[] get the bytes from attachment value
	 */
	byte[] getBytesFromAttachmentValue(AttachmentValue attachment){
		// The content is cast to byte[], so non-byte content throws ClassCastException. Null
		// content is returned as null, which toRPC for blobs sends as an empty array.
		byte[] bytes=(byte[])attachment.getContent();
		return bytes;
	}	
	
	/**
	 * @param bytes
	 * @return AttachmentValue 
	 */
    AttachmentValue getAttachmentInfoFromBytes(byte[] bytes){
    	// Wraps the raw bytes directly as the attachment content.
    	AttachmentValue info=new AttachmentValue(bytes);
    	return info;    	
    }   
    
    /***********
     * the following method will translate ArQualifierStruct to QualifierInfo
     * @param qualifier
     * @param isJavaPlugin
     * @return  out QualifierInfo
     * @throws ARException 
     */
    QualifierInfo getQualInfoFromRpcQual(ArQualifierStruct8 qualifier,boolean isJavaPlugin) throws ARException{
    	// Rebuilds the qualifier tree recursively. Operation 0 gives an empty qualifier that keeps
    	// only its operation. Operations 1 and 2 take left and right sub-qualifiers, operation 3
    	// wraps a single operand with null on the right, and operation 4 is a relational leaf. A
    	// null input, or any other operation, gives null.
    	QualifierInfo out=null;
    	if(qualifier != null){	    		
    		switch(qualifier.operation){    		
    		case 0:
                out=new QualifierInfo();
                out.setOperation(qualifier.operation);
                break;
    		case 1:
    			out=new QualifierInfo(qualifier.operation,getQualInfoFromRpcQual(qualifier.andQual.operandLeft,isJavaPlugin),getQualInfoFromRpcQual(qualifier.andQual.operandRight,isJavaPlugin));
    			break;
    		case 2:
    			out=new QualifierInfo(qualifier.operation,getQualInfoFromRpcQual(qualifier.orQual.operandLeft,isJavaPlugin),getQualInfoFromRpcQual(qualifier.orQual.operandRight,isJavaPlugin));
    			break;
    		case 3:
    			out= new QualifierInfo(qualifier.operation,getQualInfoFromRpcQual(qualifier.notQual,isJavaPlugin),null);
    			break;
    		case 4:
    			out= new QualifierInfo(getRelationOperationInfo(qualifier.relOp,isJavaPlugin));    			
    			break;    		    		
    		}    		
    	}    	
    	return out;    	
    }   
    
    /**
     * 
     * @param op
     * @return RelationOperationInfo
     * @throws ARException 
     */
    RelationalOperationInfo getRelationOperationInfo(ArRelOpStruct8 op,boolean isJavaPlugin) throws ARException{
    	// Both operands go through getFieldValueOrArithFromRPC, so they may be nested arithmetic
    	// or query operands.
    	RelationalOperationInfo info= new RelationalOperationInfo(op.getOperation(),getFieldValueOrArithFromRPC(op.getOperandLeft(),isJavaPlugin),getFieldValueOrArithFromRPC(op.getOperandRight(),isJavaPlugin));
    	return info;	    	
    }
    
    /**
     *
     * @param op
     * @return ArRelOpStruct8
     * @throws ARException 
     */
    ArRelOpStruct8 getArRelOpStruct(RelationalOperationInfo op) throws ARException{
    	// The inverse of getRelationOperationInfo: operands are converted to wire structs with
    	// getRPCFieldValueOrArith.
    	ArRelOpStruct8 info= new ArRelOpStruct8(op.getOperation(),getRPCFieldValueOrArith(op.getLeftOperand()),getRPCFieldValueOrArith(op.getRightOperand()));
    	return info;	
    }   
    
    
    /*************
     * the following method is to translate  arithmeticOrRelationOperand to FieldValueOrArith
     * @param target
     * @return ArFieldValueOrArithStruct
     * @throws ARException 
     */
    ArFieldValueOrArithStruct8 getRPCFieldValueOrArith(ArithmeticOrRelationalOperand target) throws ARException{
    	// The inverse of getFieldValueOrArithFromRPC, keyed on the operand type's int code. Each
    	// case casts the operand value to the class it expects. Integer-id operands (1, 12 to 26,
    	// 50 to 52 and 99) are wrapped as ArInternalId. A type code that is not listed returns
    	// null.
    	ArFieldValueOrArithStruct8 op=null;
    	Object obj=null;
    	switch (target.getType().toInt()) {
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
    		//just to include all for safe
    		obj=new ArInternalId((Integer)target.getValue());
    		op= new ArFieldValueOrArithStruct8(target.getType().toInt(),obj);
    		break;
    		
    	case 2:
    		obj=getArValueFromValue((Value)target.getValue());
    		op= new ArFieldValueOrArithStruct8(2,obj);
    		break;
    	case 3:
    		obj=getArArithOpStruct((ArithmeticOperationInfo)target.getValue());
    		op= new ArFieldValueOrArithStruct8(3,obj);
    		break;
    	case 4:	    		
    		obj=getArStatHistory((StatusHistoryValueIndicator)target.getValue());
    		op= new ArFieldValueOrArithStruct8(4,obj);
    		break;	    		
    	case 5:
    		// Unchecked cast: the operand value must be a List of Value for set operands.
    		obj=getArValueListFromValueList((List<Value>)target.getValue());
    		op= new ArFieldValueOrArithStruct8(5,obj);
    		break;
    	case 6:
    		obj=getArCurrencyStruct((CurrencyPartInfo)target.getValue());
    		op= new ArFieldValueOrArithStruct8(6,obj);
    		break;
    	case 50:
    		// Tags 50 to 52 all send an Integer id wrapped as ArInternalId, each keeping its own
    		// tag.
    		obj=new ArInternalId((Integer)target.getValue()); 
    		op= new ArFieldValueOrArithStruct8(50,obj);
    		break;
    	case 51:
    		obj=new ArInternalId((Integer)target.getValue()); 
    		op= new ArFieldValueOrArithStruct8(51,obj);
    		break;
    	case 52:
    		obj=new ArInternalId((Integer)target.getValue()); 
    		op= new ArFieldValueOrArithStruct8(52,obj);
    		break;
    	case 53:
    		// The query's qualifier is converted by getArQueryValueStruct through
    		// getRPCQualFromQualInfo, so this recursion can reach back into this method.
    		obj=getArQueryValueStruct((QueryInfo)target.getValue()); 
    		op= new ArFieldValueOrArithStruct8(53,obj);
    		break;
        case 54: 
        	obj=getArCurrencyStruct((CurrencyPartInfo)target.getValue()); 
        	op= new ArFieldValueOrArithStruct8(54,obj);
        	break; 
        case 55: 
        	obj=getArCurrencyStruct((CurrencyPartInfo)target.getValue()); 
        	op= new ArFieldValueOrArithStruct8(55,obj);
        	break; 
        case 56: 
        	obj=getArCurrencyStruct((CurrencyPartInfo)target.getValue()); 
        	op= new ArFieldValueOrArithStruct8(56,obj);
        	break; 
        case 99: 
        	obj=new ArInternalId((Integer)target.getValue()); 
        	op= new ArFieldValueOrArithStruct8(99,obj);
        	break; 	

			
		}		
		return op;	    	
    }
    
    /***********
     * the following method translate the statusHistoryValueInfictor to arStatHistoryValue
     * @param stat
     * @return ArStatHistoryValue
     */
    ArStatHistoryValue getArStatHistory(StatusHistoryValueIndicator stat){
    	// A user indicator becomes 1 and a time indicator becomes 2. getStatHistoryValue treats
    	// only 1 as user, so a wire value of 0 that goes in and out again comes back as 2. A null
    	// indicator returns null.
    	ArStatHistoryValue value=null;    	
    	if(stat != null){
    		value=new ArStatHistoryValue(stat.getEnumValue(),(stat.isUser()? 1:2));
    	}   	
    	return value;    	
    }
    
    /**
     * the following method will translate currencyPartInfo to ArCurrencyPartStruct
     * @param info
     * @return ArCurrencyPartStruct
     * @throws ARException 
     */
    ArCurrencyPartStruct getArCurrencyStruct(CurrencyPartInfo info) throws ARException{
    	// A null part returns null. The currency code is limited to 4 bytes in the server charset.
    	// An encoding failure raises status 8789, but its text is catalog message 8797.
    	ArCurrencyPartStruct struct=null;
    	if(info!=null){
    		byte[] bytes=null;
    		ArCurrencyCodeType code=null;
    		try{    			
    			if(info.getCurrencyCode()!=null){
    				bytes=StringByteUtil.stringToMaxByteArray(info.getCurrencyCode(), ARPluginServerConfiguration.getInstance().getServerCharset(),4);
    				code=new ArCurrencyCodeType(bytes);
    			}else{
    				code=new ArCurrencyCodeType();
    			}
    		}catch(Exception e){
    			StatusInfo stat= new StatusInfo(2,8789L,CatalogReader.getInstance().getMessage(8797), info.getCurrencyCode());
    			ArrayList<StatusInfo> status= new ArrayList<StatusInfo>();
    			status.add(stat);
    			throw new ARException(status);
    		}    		
    		struct=new ArCurrencyPartStruct(new ArInternalId(info.getFieldId()),info.getPartTag(),code);    		
    	}   	
    	return struct;    	
    }
    
	  /**
	   * A null list gives an empty coordinate list, and a null element becomes a default
	   * ArCoordStruct through toRpcArCoordStruct.
	   */
	  public ArCoordList toRpcArCoordList(List<CoordinateInfo> arg0) throws ARException {
	    int len = arg0 == null ? 0 : arg0.size();
	    ArCoordStruct[] arList = new ArCoordStruct[len];
	    for (int i = 0; i < len; i++) {
	      arList[i] = toRpcArCoordStruct(arg0.get(i));
	    }
	    return new ArCoordList(arList);
	  }
	  
	  /**
	   * A null coordinate gives a default-constructed struct instead of failing.
	   */
	  public ArCoordStruct toRpcArCoordStruct(CoordinateInfo arg0) throws ARException {
		    if (arg0 == null) {
		      return new ArCoordStruct();
		    }
		    int x = arg0.getXCoordinate();
		    int y = arg0.getYCoordinate();
		    return new ArCoordStruct(x, y);
		  }
	  
	/**
	 * A null list gives an empty result, but a non-null list must have a non-null value array, or
	 * the loop throws.
	 */
	public List<CoordinateInfo> fromRpcArCoordList(ArCoordList arg0) {
		List<CoordinateInfo> list = new ArrayList<CoordinateInfo>();
		if (arg0 != null) {
			for (ArCoordStruct cord : arg0.value) {
				list.add(new CoordinateInfo(cord.x, cord.y));
			}
		}
		return list;
	}
  
  /**
   * Decodes only the bytes before the first NUL, then trims. The bytes 'U','S','D',0,'x' give
   * "USD". An unsupported charset becomes an ARException with type 2 and number 9062.
   */
  public String byteArrayToString(byte[] byteArray) throws ARException {
    try {
      // The loop has no body: it only advances i to the first zero byte or to the array length.
      int i; for (i = 0; (i < byteArray.length) && (byteArray[i] != 0); i++);
      
      return new String(byteArray, 0, i, ARPluginServerConfiguration.getInstance().getServerCharset()).trim();
    } catch (UnsupportedEncodingException e) {
      throw new ARException(2, 9062, e.getLocalizedMessage());
    }
  }
  
  public byte[] stringToByteArray(String arg0) throws ARException {
    try {
      // The byte limit is the string's encoded length plus one, which leaves room for a
      // terminating NUL: "abc" in a single-byte charset gets a limit of 4.
      return StringByteUtil.stringToMaxByteArray(arg0, ARPluginServerConfiguration.getInstance().getServerCharset(), arg0.getBytes(ARPluginServerConfiguration.getInstance().getServerCharset()).length + 1);
    } catch (UnsupportedEncodingException ex) {
      throw new ARException(2, 9062, ex.getMessage());
    }
  }
  
  public ArCurrencyCodeType toRpcArCurrencyCodeType(String arg0) throws ARException {
    try {
      // Currency codes are limited to 4 bytes in the server charset, the same limit
      // getCurrencyList and getArCurrencyStruct use.
      return new ArCurrencyCodeType(StringByteUtil.stringToMaxByteArray(arg0, ARPluginServerConfiguration.getInstance().getServerCharset(), 4));
    }
    catch (UnsupportedEncodingException ex) {
      throw new ARException(2, 9062, ex.getMessage());
    }
  }
  
  public ArCurrencyStruct toRpcArCurrencyStruct(CurrencyValue arg0) throws ARException
  {
    // A null value gives a default-constructed struct. Otherwise the conversion date must be
    // non-null, because getArTimestampFromTimestamp reads it directly and narrows it to int.
    if (arg0 == null) {
      return new ArCurrencyStruct();
    }
    String value = arg0.getValueString();
    ArCurrencyCodeType currencyCode = toRpcArCurrencyCodeType(arg0.getCurrencyCode());
    ArTimestamp conversionDate = getArTimestampFromTimestamp(arg0.getConversionDate());
    ArFuncCurrencyList funcCurrencyList = toRpcArFuncCurrencyList(arg0.getFuncCurrencyList());
    return new ArCurrencyStruct(value, currencyCode, conversionDate, funcCurrencyList);
  }
  
  public ArFuncCurrencyList toRpcArFuncCurrencyList(List<FuncCurrencyInfo> arg0) throws ARException {
    // A null list gives an empty wire array, and each element goes through
    // toRpcArFuncCurrencyStruct.
    int len = arg0 == null ? 0 : arg0.size();
    ArFuncCurrencyStruct[] arList = new ArFuncCurrencyStruct[len];
    for (int i = 0; i < len; i++) {
      arList[i] = toRpcArFuncCurrencyStruct(arg0.get(i));
    }
    return new ArFuncCurrencyList(arList);
  }
  
  public ArFuncCurrencyStruct toRpcArFuncCurrencyStruct(FuncCurrencyInfo arg0) throws ARException {
    // A null entry becomes a default struct, so the wire array never holds null elements.
    if (arg0 == null) {
      return new ArFuncCurrencyStruct();
    }
    String value = arg0.getValueString();
    ArCurrencyCodeType currencyCode = toRpcArCurrencyCodeType(arg0.getCurrencyCode());
    return new ArFuncCurrencyStruct(value, currencyCode);
  }
  
  public CurrencyValue fromRpcArCurrencyStructToCurrencyInfo(ArCurrencyStruct arg0) throws ARException {
    // The value string is parsed with new BigDecimal, so an empty or non-numeric string throws
    // NumberFormatException. The code is decoded up to its first NUL by byteArrayToString.
    return new CurrencyValue(new BigDecimal(arg0.getValue()), byteArrayToString(arg0.getCurrencyCode().getValue()), getTimestampFromArTimestamp(arg0.getConversionDate()), fromRpcArFuncCurrencyListToList(arg0.getFuncCurrencyList()));
  }
  
  public List<FuncCurrencyInfo> fromRpcArFuncCurrencyListToList(ArFuncCurrencyList arg0) throws ARException {
    List<FuncCurrencyInfo> listObj = new java.util.ArrayList<FuncCurrencyInfo>();
    // The argument and its value array must be non-null. Entries for which the item conversion
    // returns null are left out, so the result can be shorter than the wire list.
    for (int i = 0; i < arg0.getValue().length; i++) {
      FuncCurrencyInfo item = fromRpcArFuncCurrencyStructToFuncCurrencyInfo(arg0.getValue()[i]);
      if (item != null) {
        listObj.add(item);
      }
    }
    return listObj;
  }
  
  public FuncCurrencyInfo fromRpcArFuncCurrencyStructToFuncCurrencyInfo(ArFuncCurrencyStruct arg0) throws ARException {
    // Only an exactly empty value string is treated as absent; it returns null so the caller drops
    // the entry.
    if ((arg0.getValue() != null) && (arg0.getValue().equals(""))) {
      return null;
    }
    return new FuncCurrencyInfo(new BigDecimal(arg0.getValue()), byteArrayToString(arg0.getCurrencyCode().getValue()));
  }

	/*******************
	 * the following method will get the ArQueryValuestruct from QueryInfo
	 * @param query
	 * @return ArQueryValuestruct
	 * @throws ARException
	 */
	ArQueryValueStruct8 getArQueryValueStruct(QueryInfo query) throws ARException{
	
		// A null query gives a default struct. The form id is limited to 255 bytes in the server
		// charset, and a null form id leaves schema null. The server is limited to 65 bytes with a
		// null charset argument, and a null server becomes 65 zero bytes. The status on failure
		// always carries the form id as its appended text.
		ArQueryValueStruct8 struct=null;
		if(query!=null){
			byte[] schema = null;
			byte[] server = null;
			try{
				if(query.getFormID()!=null){
					schema=StringByteUtil.stringToMaxByteArray(query.getFormID(),ARPluginServerConfiguration.getInstance().getServerCharset(),255);
				}
				if(query.getServerName()!=null){
					server=StringByteUtil.stringToMaxByteArray(query.getServerName(),null,65);
				}else{
					server=new byte[65];
				}
				
			}catch(Exception e){				
				StatusInfo info = new StatusInfo(2,8789L,CatalogReader.getInstance().getMessage(8789),query.getFormID());
				ArrayList<StatusInfo> status= new ArrayList<StatusInfo>();
				status.add(info);
				throw new ARException(status);
			}			
			// The qualifier is converted recursively; the field id is wrapped as ArInternalId, and
			// the match mode is copied unchanged.
			struct=new ArQueryValueStruct8(new ArNameType8(schema),server,getRPCQualFromQualInfo(query.getQualifierInfo()),new ArInternalId(query.getFieldID()),query.getMatchMode());
		}else{
			struct=new ArQueryValueStruct8();
		}
		return struct;	
	}
	
	/**
	 *the following method will tranfer ArithmeticOperation to ArArithOpStruct
	 * @param info
	 * @return
	 * @throws ARException 
	 */
	ArArithOpStruct8 getArArithOpStruct(ArithmeticOperationInfo info) throws ARException{
		// The inverse of getArithmeticOpInfo: left then right operands are converted recursively
		// to wire structs.
		return new ArArithOpStruct8(info.getOperation(),getRPCFieldValueOrArith(info.getLeftOperand()),getRPCFieldValueOrArith(info.getRightOperand()));
	}
	
	
	
	/****************
	 * getRPCQualFromQualInfo()
	 * @param qual
	 * @return ArQualifierStruct
	 * @throws ARException 
	 */
	ArQualifierStruct8 getRPCQualFromQualInfo(QualifierInfo qual) throws ARException	
	{
		ArQualifierStruct8 qStruct=null;
		Object obj=null;
		// A null qual gives null. An operation outside 0 to 4 returns null, and operation 0 is sent
		// with a null operand object.
		if (qual == null)
			return null;
		// Operations 1 and 2 both build an ArAndOrStruct8 from the converted left then right
		// sub-qualifiers. Operation 3 converts only the NOT operand, and operation 4 delegates to
		// getArRelOpStruct.
		switch(qual.getOperation())
		{
		case 0:
			qStruct=new ArQualifierStruct8(qual.getOperation(),obj);
			break;
		case 1:
			obj = new ArAndOrStruct8(getRPCQualFromQualInfo(qual.getLeftOperand()),getRPCQualFromQualInfo(qual.getRightOperand()));
			qStruct=new ArQualifierStruct8(qual.getOperation(),obj);
			break;
		case 2:
			obj=new ArAndOrStruct8(getRPCQualFromQualInfo(qual.getLeftOperand()),getRPCQualFromQualInfo(qual.getRightOperand()));
			qStruct=new ArQualifierStruct8(qual.getOperation(),obj);
			break;
		case 3:
			obj=getRPCQualFromQualInfo(qual.getNotOperand());
			qStruct=new ArQualifierStruct8(qual.getOperation(),obj);
			break;
		case 4:
			obj=getArRelOpStruct(qual.getRelationalOperationInfo());
			qStruct=new ArQualifierStruct8(qual.getOperation(),obj);
			break;
		}
		return qStruct;
	}
	
	/*****************
	 * The following method will create an ARPluginContext object
	 * from ArEsControlStruct4
	 *
	 * @param control
	 * @return
	 */
	public ARPluginContext getContextFromControl(ArEsControlStruct4 control,ARPluginInfo pluginInfo) {
		// Returns null when the control or its property list is null. Otherwise a context is
		// always built, even if no property matches, leaving user, GUID or auth string null.
		// Property 1 sets the user, 2 the auth string and 3 the user GUID. A repeated property
		// overwrites the earlier one. The server's command-line arguments and the plugin info are
		// added.
		ARPluginContext context = null;
		String user=null;
		String userGuid=null;
		String authString=null;
		
		if(control!=null&&control.reservedPropList!=null){
			ArPropStruct[] props=control.reservedPropList.getValue();
			if(props!=null){
				for(int i=0; i < props.length;i++){
					ArValueStruct value= props[i].getValue();
					// only character properties are read
					if(value.getDataType()==4){
						switch(props[i].getProp()){
						case 1:
							user=value.charVal;
							break;
						case 2:
							authString=value.charVal;
							break;
						case 3:
							userGuid=value.charVal;
							break;
						}
					}
				}
			}
			// Built outside the property loop so that a control whose property array is null still
			// gets a context with all three strings null.
			context = new ARPluginContext(user, userGuid, authString, ARPluginServerConfiguration
					.getInstance().getCmdLineArgs(),pluginInfo);

		}
		return context;
	}	
	
	/***************
	 * the following method returns an empty EnumQueryStruct; the items are not used
	 * @param items
	 * @return
	 */
	ArEnumQueryStruct getArEnumStruct(List<EnumItem> items){
	
		ArEnumQueryStruct query= new ArEnumQueryStruct();
		
		return query;		
	}
	
	public ByteListValue fromRpcArByteListToByteListInfo(ArByteList arg0) throws ARException
	  {
	    // Copies the type and raw bytes straight into the API value.
	    return new ByteListValue(arg0.getType(), arg0.getBytes());
	  }
	  
	public ArByteList toRpcArByteList(ByteListValue arg0) throws ARException {
	    // A null value becomes a default ArByteList rather than null.
	    if (arg0 == null) {
	      return new ArByteList();
	    }
	    int type = arg0.getType();
	    byte[] bytes = arg0.getValue();
	    return new ArByteList(type, bytes);
	  }
	  
	  /**
	   * Unpacks a create request. The entry merges the field values with the id list, keeping any
	   * entry id that is already among the fields. The context comes from the control struct.
	   */
	  public ArdbcCreateIn fromRPC(ArEsArdbcCreate4In in, com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo info) throws ARException{		  
			ArdbcCreateIn out=null;
			out=new ArdbcCreateIn();
			out.tableName= in.tableName;
			out.transId=in.transId.value;
			out.fieldsList=getVendorFields(in.vendorFieldList);
			out.entry=getEntryFromInput(in.entryId,in.fieldValueList,in.tableName);
			out.context=getContextFromControl(in.control,info);			
			return out;		  
	  }
	  
	  public ArEsArdbcCreate4Out toRPC(ArdbcCreateOut out) throws ARException{
		  // The control struct is echoed back unchanged. The plugin's key is split back into id
		  // parts, and its status list is converted.
		  ArEsArdbcCreate4Out ret= new ArEsArdbcCreate4Out(out.control, getEntryIdListFromKey(out.key), getRpcStatusFromStatusInfo(out.status));
		  return ret;		  
	  }
	  
	  /**
	   * The entry id is the joined id string. The requested field ids come from idList, which is
	   * null when the wire array is null.
	   */
	  public ArdbcGetIn fromRPC(ArEsArdbcGet4In in,com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo info){		  
			ArdbcGetIn out=new ArdbcGetIn();
			out.context= getContextFromControl(in.control,info);			
			out.entryId=getEntryIdListString(in.entryId);
			out.fieldsList=getVendorFields(in.vendorFieldList);
			out.idList=getIntListFromInternalIds(in.idList);
			out.tableName=in.tableName;
			out.transId=in.transId.value;			
			return out;		  		  
	  }
	  
	  public ArEsArdbcGet4Out toRPC(ArdbcGetOut out) throws ARException{		  
	   	 // The returned entry goes through the common entry-to-field-list conversion.
	   	 ArEsArdbcGet4Out ret= new ArEsArdbcGet4Out(out.control, getFieldValueListFromEntry(out.entry),getRpcStatusFromStatusInfo(out.status));
		 return ret;		  
	  }
	   
	  /**
	   * The entry id is decoded twice: once as a standalone string and once inside the merged
	   * entry. The timestamp is copied from the request's getTimestamp member.
	   */
	  public  ArdbcSetIn fromRPC(ArEsArdbcSet4In in, com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo info) throws ARException{
		  ArdbcSetIn out= new ArdbcSetIn();
		  out.tableName=in.tableName;
		  out.transId= in.transId.value;
		  out.fieldsList=getVendorFields(in.vendorFieldList);
		  out.entryId=getEntryIdListString(in.entryId);
		  out.entry=getEntryFromInput(in.entryId,in.fieldValueList,in.tableName);
		  out.context=getContextFromControl(in.control,info);		  
		  out.timestamp=getTimestampFromArTimestamp(in.getTimestamp);		  
		  return out;		  		  
	  }
	  
	  public ArEsArdbcSet4Out toRPC(ArdbcSetOut out){ 
	   	 // Only the control struct and the converted status list go back for a set.
	   	 ArEsArdbcSet4Out ret= new ArEsArdbcSet4Out(out.control,getRpcStatusFromStatusInfo(out.status));
		 return ret;		  
	  }
	  
	  public ArdbcDeleteIn fromRPC(ArEsArdbcDelete4In in, com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo info){
		  ArdbcDeleteIn out= new ArdbcDeleteIn();
		  out.context=getContextFromControl(in.control,info);
		  out.entryId=getEntryIdListString(in.entryId);
		  out.fieldsList=getVendorFields(in.vendorFieldList);
		  out.tableName=in.tableName;
		  out.transId=in.transId.value;
		  // Any non-zero deleteBLOB byte asks the plugin to delete blobs.
		  out.deleteBlob=getBooleanFromArBoolean(in.deleteBLOB);		  
		  return out;		  
	  } 
	  
	  public ArEsArdbcDelete4Out toRPC(ArdbcDeleteOut out){ 
	   	 ArEsArdbcDelete4Out ret= new ArEsArdbcDelete4Out(out.control, getRpcStatusFromStatusInfo(out.status));		
		 return ret;		  
	  }
	  
	  public ArdbcGetBlobIn fromRPC(ArEsArdbcGetBlob4In in, com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo info){
		  ArdbcGetBlobIn out= new ArdbcGetBlobIn();
		  out.context=getContextFromControl(in.control,info);
		  out.entryId=getEntryIdListString(in.entryId);
		  out.fieldsList=getVendorFields(in.vendorFieldList);
		  out.tableName=in.tableName;
		  out.transId=in.transId.value;
		  // The attachment's field id is copied as a plain int.
		  out.fieldId=in.fieldId.value;		  
		  return out;		  
	  }
	  
	  public ArEsArdbcGetBlob4Out toRPC(ArdbcGetBlobOut out){
		  // Attachment bytes are compressed with ARCompressor.deflate into a buffer before they
		  // are sent. A null attachment content sends an empty byte array.
		  byte[] bytes=getBytesFromAttachmentValue(out.attachment);
		  byte[] returnBytes=new byte[0];
		  if(bytes!=null){
			  ARCompressor compresser=new ARCompressor();
			  ARByteArrayBuffer buf=new ARByteArrayBuffer();
			  try{
				  compresser.setInput(bytes);
				  compresser.deflate(buf);
				  returnBytes=buf.getBuffer();				  
			  }finally{
				  // Clearing the buffer only drops its own reference; returnBytes still points to
				  // the compressed array taken above.
				  buf.setBuffer(null);
				  buf=null;
				  compresser=null;
			  }			  
		  }	
		  
	      ArEsArdbcGetBlob4Out ret= new ArEsArdbcGetBlob4Out(out.control,returnBytes,getRpcStatusFromStatusInfo(out.status));		  
		  return ret;		  
	  }
	  
		/**
		 * The qualifier conversion depends on isJavaPlugin, which changes how tags 12 to 26 are
		 * mapped. startAt is taken from firstRetrieve, and maxRetrieve is copied unchanged.
		 */
		public ArdbcGlwefIn fromRPC(ArEsArdbcGlewf4In in,com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo info,boolean isJavaPlugin) throws ARException{		
			ArdbcGlwefIn out=new ArdbcGlwefIn();
			out.context = getContextFromControl(in.control,info);
			out.fieldsList=getVendorFields(in.vendorFieldList);
			out.tableName=in.tableName;
			out.transId=in.transId.value;
			out.maxRetrieve=in.maxRetrieve;
			out.startAt=in.firstRetrieve;
			out.qualifier=getQualInfoFromRpcQual(in.qualifier,isJavaPlugin);
			out.sortList=getSortInfoFromRpcSortList(in.sortList);
			out.getListFields=getGetListFieldsFromRPC(in.getListFields);			
			return out;			
		}
	
	  public ArEsArdbcGlewf4Out toRPC(ArdbcGlewfOut out) throws ARException{
	   	 // numMatches is unboxed with intValue, so the plugin must set it. The entries are
	   	 // converted with their ids split back into wire id lists.
	   	 ArEsArdbcGlewf4Out ret= new ArEsArdbcGlewf4Out(out.control,getEntryListValueListFromEntries(out.entries) , out.numMatches.intValue(), getRpcStatusFromStatusInfo(out.status));
		 return ret;		  
	  }
	  
	  public ArdbcCommitIn fromRPC(ArEsArdbcCommit4In in,com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo info){
		  ArdbcCommitIn out= new ArdbcCommitIn();
		  out.context=getContextFromControl(in.control,info);
		  // Commit, rollback and cancel requests carry only the context and the transaction id.
		  out.transId=in.transId.value;		  
		  return out;		  
	  }  
	  
	  public ArEsArdbcCommit4Out toRPC(ArdbcCommitOut out){
	   	 ArEsArdbcCommit4Out ret= new ArEsArdbcCommit4Out(out.control, getRpcStatusFromStatusInfo(out.status));		
		 return ret;		  
	  }
	  
	  public ArdbcRollbackIn fromRPC(ArEsArdbcRollback4In in, com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo info){
		  ArdbcRollbackIn out= new ArdbcRollbackIn();
		  out.context=getContextFromControl(in.control,info);
		  out.transId=in.transId.value;		  
		  return out;		  
	  }
	  
	  public ArEsArdbcRollback4Out toRPC(ArdbcRollbackOut out){
	   	 ArEsArdbcRollback4Out ret= new ArEsArdbcRollback4Out(out.control, getRpcStatusFromStatusInfo(out.status));
		 return ret;		  
	  }
	  
	  public ArdbcCancelIn fromRPC(ArEsArdbcCancelQuery4In in, com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo info){
		  ArdbcCancelIn out= new ArdbcCancelIn();
		  out.context=getContextFromControl(in.control,info);
		  out.transId=in.transId.value;		  
		  return out;		  
	  }	  
	  
	  public ArEsArdbcCancelQuery4Out toRPC(ArdbcCancelOut out){
		  ArEsArdbcCancelQuery4Out ret= new ArEsArdbcCancelQuery4Out(out.control, getRpcStatusFromStatusInfo(out.status));
		  return ret;
		  
	  }

	  public ArdbcGetListFormsIn fromRPC(ArEsArdbcGetListForms4In in, com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo info){
		  ArdbcGetListFormsIn out= new ArdbcGetListFormsIn();
		  out.context=getContextFromControl(in.control,info);
		  return out;		  
	  }	  
	  
	  public ArEsArdbcGetListForms4Out toRPC(ArdbcGetListFormsOut out) throws ARException{  		  
			// The plugin's vendor forms become compound schemas through getRpcVendorForm.
			ArEsArdbcGetListForms4Out ret= new ArEsArdbcGetListForms4Out(out.control, getRpcVendorForm(out.forms), getRpcStatusFromStatusInfo(out.status));		 
		    return ret;		  
	  }
	  		  
	  public ArdbcGetMultipleFieldsIn fromRPC(ArEsArdbcGetMultipleFields4In in, com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo info){
		  ArdbcGetMultipleFieldsIn out= new ArdbcGetMultipleFieldsIn();
		  out.context=getContextFromControl(in.control,info);
		  // The schema becomes a VendorForm only for schema type 5 with a vendor part; otherwise
		  // the plugin sees null.
		  out.schema=getVendorForm(in.schema);
		  return out;		  
	  }
	  
	  public ArEsArdbcGetMultipleFields4Out toRPC(ArdbcGetMultipleFieldsOut out) throws ARException{
		  // Default-constructed so that getGMFOutFromVendorFields can fill its nested data-type,
		  // mapping and limit holders in place.
		  ArEsArdbcGetMultipleFields4Out ret= new ArEsArdbcGetMultipleFields4Out();  		
		  ret.control = out.control;
	   	  getGMFOutFromVendorFields(ret,out.fields);	//fill in data types, field mappings and limits
		  ret.status = getRpcStatusFromStatusInfo(out.status);
		  return ret;		  
	  }	 
	  
	  public ArdbcGetEntryStatisticsIn fromRPC(ArEsArdbcGetEntryStatistics4In in, com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo info,boolean isJavaPlugin) throws ARException{
		  ArdbcGetEntryStatisticsIn out= new ArdbcGetEntryStatisticsIn();
		  // The target operand and qualifier are both converted with the isJavaPlugin mapping, and
		  // the group-by ids may be null if the wire array is null.
		  out.context=getContextFromControl(in.control,info);
		  out.fieldsList=getVendorFields(in.vendorFieldList);
		  out.tableName=in.tableName;
		  out.transId= in.transId.value;
		  out.qualifier=getQualInfoFromRpcQual(in.qualifier, isJavaPlugin);
		  out.groupByList=getIntListFromInternalIds(in.groupByList);	  
		  out.statistic = in.statistic;
          out.target= getFieldValueOrArithFromRPC(in.target,isJavaPlugin);		  
		  return out;		  
	  }
	  
	  public ArEsArdbcGetEntryStatistics4Out toRPC(ArdbcGetEntryStatisticsOut out) throws ARException{
	   	 // The results pair each group-by value list with its result value through
	   	 // getRPCStatisticsResults.
	   	 ArEsArdbcGetEntryStatistics4Out ret= new ArEsArdbcGetEntryStatistics4Out();
	   	 ret.control = out.control;
		 ret.status = getRpcStatusFromStatusInfo(out.status);
		 ret.results = getRPCStatisticsResults(out.stats);
		 
		 return ret;		  
	  }
} //end of Class ApiToRpcMapping
