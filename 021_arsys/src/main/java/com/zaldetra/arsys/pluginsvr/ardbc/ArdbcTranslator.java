/*
 * Converts between the RPC structures of the ARDBC plug-in protocol and the plug-in API objects,
 * in both directions, through one shared instance. A request enters at a fromRpc overload, which
 * runs the matching to...Request method. That method first builds the plug-in context from the
 * reserved properties of the control struct. It then decodes entry ids and vendor fields and, for
 * list and statistics calls, the qualifier tree, which is walked recursively with the msuQualifier
 * flag passed down to every operand. A reply leaves through a toRpc overload and its to...Response
 * method, which encodes entries, limits, forms or statistics into byte-bounded RPC types; each of
 * these also converts the plug-in's status list. Most string and byte conversions use the remote
 * host charset held in the calling thread's thread-local storage block, so these methods must run
 * on the thread serving the request.
 */
package com.zaldetra.arsys.pluginsvr.ardbc;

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
import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrRemoteHostInfo;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import com.zaldetra.arsys.pluginsvr.plugins.JavaPluginLoader;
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
 * Translator methods for RPC/API objects and ARPluginAPI objects (such as Entry)<br>
 * Functions are best grouped by RPC call, and then by 'in' and 'out' data models
 *
 */
public class ArdbcTranslator {

	/**
	 * Eager singleton. The class keeps no per-request fields, so one instance serves every thread,
	 * and each call's state comes from its arguments and the thread-local block.
	 */
	private static ArdbcTranslator instance = new ArdbcTranslator();
	private static Logger log = Logger.getLogger(ArdbcTranslator.class);

	/**
	 * Returns the single instance created at class load; the private constructor below keeps it
	 * the only one.
	 */
	public static ArdbcTranslator getInstance() {
		return instance;
	}

	private ArdbcTranslator() {}

	/**
	 * Turns a null-terminated byte field into a String using the remote host charset of the
	 * current thread. If that charset is unsupported, it logs a warning and decodes with the
	 * platform default charset instead, then trims. Trim drops leading and trailing characters up
	 * to space, zero included, so ab followed by two zero bytes becomes ab; bytes after an inner
	 * zero are kept in this fallback.
	 */
	public String decodeBytes(byte[] bytes) {
		String result = null;
		try {
			result = StringByteUtil.createNullTerminatedString(bytes, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
		} catch (UnsupportedEncodingException e) {
			log.warn(CatalogReader.getInstance().getMessage(8797), e);
			result = new String(bytes).trim();
		}
		return result;
	}

	/**
	 * Builds one ARVendorField per RPC struct, in RPC order, from its field id, decoded name and
	 * data type. A null struct array gives an empty list, never null. If the charset is
	 * unsupported, the warning is logged and the field is still added with a null name, so callers
	 * must tolerate unnamed fields.
	 */
	List<ARVendorField> toVendorFields(ArEsVendorFieldList fieldList) {
		List<ARVendorField> fields = new ArrayList<ARVendorField>();

		ArEsVendorFieldStruct[] struct = fieldList.value;
		if(struct != null) {
			for(int i=0; i<struct.length; i++) {
				int id = struct[i].getFieldId().value;

				String name = null;
				try {
					name = StringByteUtil.createNullTerminatedString(struct[i].getFieldName().value, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
				} catch (UnsupportedEncodingException e) {
					log.warn(CatalogReader.getInstance().getMessage(8797), e);
				}
				int type = struct[i].getDataType();

				fields.add(new ARVendorField(name, id, type));
			}
		}

		return fields;
	}

	/**
	 * decode entry id list into string.
	 * 
	 * @param list ArEntryIdList
	 * @return the string that presented the entry id.
	 */
	String entryIdListToString(ArEntryIdList list) {
		return entryIdListToPipedString(list, false);
	}

	/**
	 * decode entry id list into string.
	 * 
	 * @param list ArEntryIdList
	 * @param pipeMode whether the ids are separated with '|'
	 * @return the string that presented the entry id.
	 */
	String entryIdListToPipedString(ArEntryIdList list, boolean pipeMode) {
		// Decodes each entry id part with the remote host charset and appends the parts in order.
		// Example: parts A and B give AB without pipe mode and A|B with it, because the separator
		// goes in only before the second and later parts. A null part array yields the empty
		// string; the list object itself must not be null.
		String str = "";
		StringBuffer strBuf = new StringBuffer(str);
		if (list.value != null) {
			for (int i = 0; i < list.value.length; i++) {
				try {
					if (pipeMode && i > 0) strBuf.append("|");
					strBuf.append(StringByteUtil.createNullTerminatedString(list.value[i].value, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet()));
				} catch (UnsupportedEncodingException e) {
					log.warn(CatalogReader.getInstance().getMessage(8797), e);
				}
			}
		}
		str = strBuf.toString();
		// The trace check keeps the log text from being built when tracing is off; the same guard
		// is used by the other ENTRYID traces below.
		if(log.isTraceEnabled()){
			log.trace("ENTRYID: getEntryIdListString :" + str);
		}

		return str;
	}

	/**
	 * Builds the Entry from the field value list. If the field list does not contain
	 * the entry id field, it is taken from the entry id list; the ids are joined with '|'
	 * when the plug-in config item 'entryIdPipeMode' is "true".
	 * 
	 * @param entryIdList ArEntryIdList
	 * @param fieldValueList ArFieldValueList
	 * @return the Entry that's translated from API objects
	 * @throws ARException
	 */
	Entry resolveEntry(ArEntryIdList entryIdList, ArFieldValueList fieldValueList, String tableName, ARPluginContext control, ARPluginInfo info) throws ARException {
		// Field values are converted first so that an entry id field sent in the value list wins;
		// only when that field is absent is the id built from the RPC id list.
		Entry entry = toEntry(fieldValueList);
		if (!entry.containsKey(CoreFieldId.EntryId.getFieldId())) {
			String entryIdKey = null;
			String entryIdPipeMode = control.getConfigItem(info, "entryIdPipeMode");
			// Pipe mode is on only for the config value true in any letter case, for example TRUE;
			// null, empty or any other text joins the parts with no separator.
			if (entryIdPipeMode != null && entryIdPipeMode.length() > 0 && entryIdPipeMode.equalsIgnoreCase("true"))
				entryIdKey = entryIdListToPipedString(entryIdList, true);
			else
				entryIdKey = entryIdListToString(entryIdList);
			if(log.isTraceEnabled()){
				log.trace("ENTRYID: getEntryFromInput in-param: idlist: " + entryIdList + "; out-param key: " + entryIdKey + ", for plug-in: " + info.getName() + ", entryIdPipeMode: " + entryIdPipeMode);
			}
			// The id is stored as a character Value under the core entry id field, so plug-ins
			// read it like any other field; an empty id list stores the empty string.
			if (entryIdKey != null) entry.put(CoreFieldId.EntryId.getFieldId(), new com.zaldetra.arsys.api.Value(entryIdKey));
		}
		
		return entry;
	}
	
	/**
	 * Convert toEntry from ArFieldValueList
	 * 
	 * @param list ArFieldValueList
	 * @return the Entry that's translated from API objects
	 * @throws ARException
	 */
	Entry toEntry(ArFieldValueList list) throws ARException {
		// Converts every RPC field value through ArValueConverter and keys it by field id. Because
		// Entry is used as a map here, a field id sent twice keeps its last value. A null value
		// array gives an empty Entry.
		Entry entryValue = new Entry();
		if(list.value != null){
			for(int i=0; i<list.value.length; i++) {
				entryValue.put(list.value[i].fieldId.value, com.zaldetra.arsys.pluginsvr.plugins.ArValueConverter.getValueObject(list.value[i].value));
			}
		}
		return entryValue;
	}

	ArFieldValueList toFieldValueList(Entry value) throws ARException {
		ArFieldValueList list = new ArFieldValueList();
		if(value != null) {
			int i = 0;
			// The array is sized from the entry before iterating, and the index advances once per
			// map entry, so every slot is filled in the entry's iteration order. A null entry
			// leaves the list's value array as constructed.
			ArFieldValueStruct[] struct = new ArFieldValueStruct[value.size()];
			for(Map.Entry<Integer, com.zaldetra.arsys.api.Value> entry : value.entrySet()) {
				struct[i] = new ArFieldValueStruct();
				struct[i].fieldId = new ArInternalId((int)entry.getKey());
				struct[i].value = toArValueStruct(entry.getValue());

				i++;
			}

			list.value = struct;
		}

		return list;
	}

	/**
	 * Converts each API Value, in position order, into its RPC struct. A null array leaves the RPC
	 * list's value array as constructed rather than making it empty.
	 */
	ArValueList toArValueList(Value[] valueList) throws ARException {
		ArValueList arValuesList=new ArValueList();
		if (valueList != null)
		{
			arValuesList.value = new ArValueStruct[valueList.length];
			for (int i=0;i<valueList.length;i++)
			{
					arValuesList.value[i]=toArValueStruct(valueList[i]);
			}
		}

		return arValuesList;
	}
	
	/**
	 * Same as toArValueList, but for a List, keeping index order; the statistics group-by values
	 * and value-set operands are sent through here.
	 */
	ArValueList toArValueListFromList(List<Value> valueList) throws ARException {
		ArValueList arValuesList=new ArValueList();
		if (valueList != null)
		{
			arValuesList.value = new ArValueStruct[valueList.size()];
			for (int i=0;i<valueList.size();i++)
			{
					arValuesList.value[i]=toArValueStruct(valueList.get(i));
			}
		}

		return arValuesList;
	}
	
	ArValueStruct toArValueStruct(Value obj) throws ARException  {
		// Every outbound value is encoded with the current thread's remote host charset, so
		// character values reach the caller in its own encoding.
		return com.zaldetra.arsys.pluginsvr.plugins.ArValueConverter.setValueObject(obj, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
	}

	/**
	 * Splits a combined entry id returned by a plug-in into its parts and encodes each one. Unlike
	 * most methods here, the charset comes from ARPluginSvrRemoteHostInfo rather than from the
	 * thread-local block. If the split returns null the result is an empty id list; each part is
	 * bounded to 16 bytes by toArEntryIdType.
	 */
	ArEntryIdList toEntryIdList(String entryId) throws ARException {
		// from plug-in, the returned entry Id is a key in a combined format,
		// so each value must be broken up...
		String remoteHostCharSet = ARPluginSvrRemoteHostInfo.getRemoteHostCharSet();
		String entryIds[] = Entry.splitEntryId(entryId, remoteHostCharSet);

		if(log.isTraceEnabled()){
			if (entryIds != null && entryIds.length > 0) {
				log.trace("ENTRYID: getEntryIdListFromKey after Entry.splitEntryId(key, " + remoteHostCharSet + ")");
				for (int j=0;j<entryIds.length;j++)
					log.trace("ENTRYID: splited: " + entryIds[j]);
			}
		}

		return toArEntryIdList(entryIds);
	}

	/**
	 * Builds a key from the table name and the id parts joined without any separator, whatever the
	 * entryIdPipeMode setting is.
	 */
	EntryKey toEntryKey(String tableName, ArEntryIdList entryId) {
		EntryKey entryKey = null;
		String entryIdString = null;
		entryIdString = entryIdListToString(entryId);
		entryKey = new EntryKey(tableName, entryIdString);
		
		return entryKey;
	}

	/**
	 * Copies the internal ids into a plain int array in order. A null id array returns null rather
	 * than an empty array, so the Get and statistics requests can hand null on to the plug-in.
	 */
	int[] toIntArray(ArInternalIdList list) {
		int[] ints = null;
		if(list.value != null) {
			ints = new int[list.value.length];

			for(int i=0; i<list.value.length; i++) {
				ints[i] = list.value[i].value;
			}
		}

		return ints;
	}

	/**
	 * Copies each StatusInfo into the RPC status struct, narrowing the message number to int. A
	 * null message or appended text is replaced with the empty string, so every struct carries
	 * both strings. A null list leaves the value array as constructed.
	 */
	public ArStatusList6 toArStatusList(List<StatusInfo> statusList) {
		ArStatusList6 arStatusList = new ArStatusList6();
		if (statusList != null) {
			arStatusList.value = new ArStatusStruct6[statusList.size()];
			for (int i=0; i<statusList.size(); i++) {
				StatusInfo statusInfo = statusList.get(i);
				arStatusList.value[i] = new ArStatusStruct6();
				arStatusList.value[i].messageNum = (int) statusInfo.getMessageNum();
				arStatusList.value[i].messageText = statusInfo.getMessageText();
				arStatusList.value[i].messageType = statusInfo.getMessageType();
				arStatusList.value[i].appendedText = statusInfo.getAppendedText();
				if(arStatusList.value[i].messageText == null) {
					arStatusList.value[i].messageText = "";
				}
				if(arStatusList.value[i].appendedText == null) {
					arStatusList.value[i].appendedText = "";
				}
			}
		}

		// This runs on every conversion, even for a null list. Each to...Response method converts
		// its status here, so each reply conversion refreshes the plug-in thread information from
		// the plug-in context.
		JavaPluginLoader.updatePluginThreadInfoFromPluginContext();

		return arStatusList;
	}

	ArFieldValueList toArFieldValueList(Entry value) throws ARException {
		return toFieldValueList(value);
	}
	
	Timestamp toTimestamp(ArTimestamp arTimestamp){
		// Wraps the RPC int value unchanged in an API Timestamp.
		return new Timestamp(arTimestamp.value);
	}
	
	/**
	 * A null timestamp yields a default struct; otherwise the long value is cast to int, which
	 * keeps only its low 32 bits.
	 */
	ArTimestamp toArTimestamp(Timestamp timestamp){
		ArTimestamp arTimestamp = new ArTimestamp();
		if(timestamp != null){
			arTimestamp.value = (int)timestamp.getValue();
		}
		return arTimestamp;
	}

	/**
	 * Any nonzero RPC value is true; for example 1 or -1 gives true, and only 0 gives false.
	 */
	boolean fromArBoolean(ArBoolean arBoolean) {
		boolean b=false;
		b = arBoolean.value != 0;
		return b;
	}

	/**
	 * Encodes one id part with the thread's charset into at most 16 bytes; an unsupported charset
	 * is raised as an ARException that carries the encoding error's message.
	 */
	protected ArEntryIdType toArEntryIdType(String entryId) throws ARException {
		try {
			return new ArEntryIdType(StringByteUtil.stringToMaxByteArray(entryId, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 16));
		} catch (UnsupportedEncodingException e) {
			throw new ARException(2, 9062, e.getMessage());
		}
	}
	
	/**
	 * A null part array gives an empty id list; otherwise there is one encoded id per part, in
	 * order.
	 */
	private ArEntryIdList toArEntryIdList(String[] entryIds) throws ARException{
		int numIds = entryIds == null ? 0 : entryIds.length;
		ArEntryIdType[] arEntryIdTypes = new ArEntryIdType[numIds];
		for (int i = 0; i < numIds; i++)
			arEntryIdTypes[i] = toArEntryIdType(entryIds[i]);
		return new ArEntryIdList(arEntryIdTypes);
	}
	
	/**
	 * For each entry returned by a list query, the entry's combined id is split into its RPC parts
	 * and its field values are converted. List order is kept, so the caller sees the plug-in's
	 * order. A null list leaves the value array as constructed.
	 */
	ArEntryListFieldValueList6 toArEntryListFieldValueList(List<Entry> entries) throws ARException {
		ArEntryListFieldValueList6 entryListFieldValueList = new ArEntryListFieldValueList6();
		if (entries != null) {
			entryListFieldValueList.value = new ArEntryListFieldValueStruct6[entries.size()];
			for (int i=0; i<entries.size(); i++) {
				entryListFieldValueList.value[i] = new ArEntryListFieldValueStruct6();
				entryListFieldValueList.value[i].entryId = toEntryIdList(entries.get(i).getEntryId()); 
				entryListFieldValueList.value[i].entryValues = toArFieldValueList(entries.get(i));
			}
		}
		return entryListFieldValueList;
	}
	
	/**
	 * Keeps the order of the RPC sort list, one SortInfo per item with its field id and sort order
	 * value; a null list or null array gives an empty list.
	 */
	List<SortInfo> toSortInfoList(ArSortList sortList) {
		List<SortInfo> sortInfo = new ArrayList<SortInfo>();
		if(sortList != null && sortList.value != null) {
			for(int i=0; i<sortList.value.length; i++) {
				sortInfo.add(new SortInfo(sortList.value[i].getFieldId().value, sortList.value[i].getSortOrder()));
			}
		}
		return sortInfo;
	}
	
	/**
	 * Each requested column keeps its field id and width, and its separator bytes are decoded like
	 * any other name through decodeBytes; a null input or array gives an empty list.
	 */
	List<EntryListFieldInfo> toEntryListFieldInfoList(ArEntryListFieldList input) {
		List<EntryListFieldInfo> fieldList = new ArrayList<EntryListFieldInfo>();
		if (input != null && input.value != null) {
			for (int i = 0; i < input.value.length; i++) {
				fieldList.add(new EntryListFieldInfo(
						input.value[i].getFieldId().value,
						input.value[i].getColumnWidth(),
						decodeBytes(input.value[i].getSeparator())));
			}
		}
		return fieldList;
	}
	
	/**
	 * Converts each VendorForm returned by the plug-in, in order; the first form whose names
	 * cannot be encoded stops the whole list with an ARException.
	 */
	ArCompoundSchemaList12 toArCompoundSchemaList(List<VendorForm> list) throws ARException {
		ArCompoundSchemaList12 schemaList = new ArCompoundSchemaList12();
		if (list != null) {
			schemaList.value = new ArCompoundSchema12[list.size()];
			for (int i=0; i<list.size(); i++) {
				VendorForm vendorForm = list.get(i);
				schemaList.value[i] = toArCompoundSchema(vendorForm);
			}
		}
		return schemaList;
	}
	
	/**
	 * Copies the form type, then encodes the vendor name into at most 255 bytes and the table name
	 * into at most 2048. A null vendor name becomes an empty name type, and a null table name
	 * becomes 2048 zero bytes. Any exception raised while encoding is turned into an ARException
	 * holding one StatusInfo with the catalog message and the string that failed.
	 */
	ArCompoundSchema12 toArCompoundSchema(VendorForm vendorForm) throws ARException {
		ArCompoundSchema12 schema = new ArCompoundSchema12();
		schema.schemaType = vendorForm.getFormType();
		schema.vendor = new ArVendorSchema12();
		try {
		  if (vendorForm.getVendorName() != null)
		  {
			  byte[] rv = StringByteUtil.stringToMaxByteArray(vendorForm.getVendorName(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 255);
			  schema.vendor.setVendorName(new ArNameType8(rv));
		  } else
		  {
			  schema.vendor.setVendorName(new ArNameType8());
		  }
		} catch (Exception e){
		  StatusInfo statusInfo = new StatusInfo (2, 8789L, CatalogReader.getInstance().getMessage(8789), vendorForm.getVendorName());
		  List<StatusInfo> statusInfoList = new ArrayList<StatusInfo>();
		  statusInfoList.add(statusInfo);
		  throw new ARException(statusInfoList);
		}
		  byte[] ti;
		try {
		  if (vendorForm.getTableName() != null) ti = 
		    StringByteUtil.stringToMaxByteArray(vendorForm.getTableName(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 2048);
		  else ti = new byte[2048];
		} catch (Exception e){
		  StatusInfo statusInfo = new StatusInfo (2, 8789L, CatalogReader.getInstance().getMessage(8789), vendorForm.getTableName());
		  List<StatusInfo> statusInfoList = new ArrayList<StatusInfo>();
		  statusInfoList.add(statusInfo);
		  throw new ARException(statusInfoList);
		}
		schema.vendor.setTableName(ti);
		return schema;
	}
	
	/**
	 * fill the out params of GetMultipleFields RPC with the ARVendorField values
	 */
	void fillMultipleFieldsOut(ArEsArdbcGetMultipleFields4Out out, List<ARVendorField> vendorFields) throws ARException {
		// Fills three parallel arrays of the reply, each sized to the number of fields, so index i
		// in data types, field mappings and limits always describes the same vendor field. The
		// reply's holders for these arrays must already exist, as they do in a freshly built
		// reply. A null field list leaves them untouched.
		if (vendorFields != null) {
			int numFields = vendorFields.size();
			out.dataType.value = new int[numFields];
			out.fieldMapping.value = new ArFieldMappingStruct10[numFields];
			out.limitList.value = new ArFieldLimitStruct12[numFields];
			for (int i=0; i<numFields; i++) {
				ARVendorField field = vendorFields.get(i);
				out.dataType.value[i] = field.getDataType();
				out.fieldMapping.value[i] = new ArFieldMappingStruct10();
				// Each mapping gets the fixed field type 4 and a vendor part whose field name is
				// encoded into at most 255 bytes, or an empty name type for null.
				out.fieldMapping.value[i].fieldType = 4;
				out.fieldMapping.value[i].vendor = new ArVendorMappingStruct8();
				try {
				  if (field.getName() != null){
					  byte[] fn = StringByteUtil.stringToMaxByteArray(field.getName(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 255);
					  out.fieldMapping.value[i].vendor.setFieldName(new ArNameType8(fn));
				  } else {
					  out.fieldMapping.value[i].vendor.setFieldName(new ArNameType8());
				  }
				} catch (Exception e){
				  StatusInfo statusInfo = new StatusInfo (2, 8789L, CatalogReader.getInstance().getMessage(8789), field.getName());
				  List<StatusInfo> statusInfoList = new ArrayList<StatusInfo>();
				  statusInfoList.add(statusInfo);
				  throw new ARException(statusInfoList);
				}
				// A null limit still yields an empty limit struct, so no slot of the limit array
				// is left null.
				out.limitList.value[i] = toArFieldLimit(field.getFieldLimit());
			}
		}
	}
	
	/**
	 * Copies the data type, then picks the limit subclass by that type and fills only the matching
	 * member of the RPC struct. The FieldLimit must be the subclass its data type implies, or the
	 * cast throws ClassCastException. Data types with no case here give a struct whose
	 * type-specific members stay unset. For a null limit, even the data type is left as
	 * constructed.
	 */
	ArFieldLimitStruct12 toArFieldLimit(FieldLimit limit) throws ARException {
		ArFieldLimitStruct12 arLimit = new ArFieldLimitStruct12();
		if (limit != null) {
			arLimit.dataType = limit.getDataType();
			switch (limit.getDataType()) {
			case 2:
				// Data type 2 carries a range whose high and low bounds are copied as they are.
				IntegerFieldLimit intLimit = (IntegerFieldLimit)limit;
				arLimit.intLimits = new ArIntegerLimitsStruct();
				arLimit.intLimits.setRangeHigh(intLimit.getHighRange());
				arLimit.intLimits.setRangeLow(intLimit.getLowRange());
				break;
			case 3:
				RealFieldLimit realLimit = (RealFieldLimit)limit;
				arLimit.realLimits = new ArRealLimitsStruct2();
				arLimit.realLimits.setPrecision(realLimit.getPrecision());
				arLimit.realLimits.setRangeHigh(realLimit.getHighRange());
				arLimit.realLimits.setRangeLow(realLimit.getLowRange());
				break;
			case 4:
				CharacterFieldLimit charLimit = (CharacterFieldLimit)limit;
				arLimit.charLimits = new ArCharLimitsStruct8();
				try {
				  // The character menu name is bounded to 255 bytes, with an empty name type for
				  // null. A null pattern is sent as the empty string, so the RPC pattern string is
				  // never null.
				  if (charLimit.getCharMenu() != null) {
					  byte[] cm = StringByteUtil.stringToMaxByteArray(charLimit.getCharMenu(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 255);
					  arLimit.charLimits.setCharMenu(new ArNameType8(cm));
				  } else {
					  arLimit.charLimits.setCharMenu(new ArNameType8());
				  }
				}   catch (Exception e){
					  StatusInfo statusInfo = new StatusInfo (2, 8789L, CatalogReader.getInstance().getMessage(8789), charLimit.getCharMenu());
					  List<StatusInfo> statusInfoList = new ArrayList<StatusInfo>();
					  statusInfoList.add(statusInfo);
					  throw new ARException(statusInfoList);
				}
				arLimit.charLimits.setFullTextOptions(charLimit.getFullTextOption());
				arLimit.charLimits.setMaxLength(charLimit.getMaxLength());
				arLimit.charLimits.setMenuStyle(charLimit.getMenuStyle());
				arLimit.charLimits.setPattern(charLimit.getPattern()==null?"":charLimit.getPattern());
				arLimit.charLimits.setQbeMatchOperation(charLimit.getQBEMatch());
				break;
			case 5:
				DiaryFieldLimit diaryLimit = (DiaryFieldLimit)limit;
				arLimit.diaryLimits = new ArDiaryLimitsStruct();
				arLimit.diaryLimits.setFullTextOptions(diaryLimit.getFullTextOption());
				break;
			case 6:
				SelectionFieldLimit selectionLimit = (SelectionFieldLimit)limit;
				arLimit.enumLimits = new ArEnumLimitsStruct();
				arLimit.enumLimits.listStyle = selectionLimit.getListStyle();
				// The list style chooses which list member is filled: 1 sends just the item names,
				// 2 sends names with their numbers, and 3 fills the query member. Any other style
				// leaves all three unset.
				switch (arLimit.enumLimits.listStyle) {
				case 1:
					arLimit.enumLimits.regularList = toArEnumNameList(selectionLimit.getValues());
					break;
				case 2:
					arLimit.enumLimits.customList = toArEnumItemList(selectionLimit.getValues());
					break;
				case 3:
					arLimit.enumLimits.queryList = toArEnumQueryStruct(selectionLimit.getValues());
					break;
				}
				break;
			case 10:
				DecimalFieldLimit decimalLimit = (DecimalFieldLimit)limit;
				// Bounds are sent as plain decimal strings. toPlainString avoids exponent form, so
				// a BigDecimal of 1E+3 is sent as 1000.
				arLimit.decimalLimits = new ArDecimalLimitsStruct6(decimalLimit.getLowRange().toPlainString(), decimalLimit.getHighRange().toPlainString(), decimalLimit.getPrecision());
				break;
			case 11:
				AttachmentFieldLimit attachLimit = (AttachmentFieldLimit)limit;
				arLimit.attachLimits = new ArAttachLimitsStruct12();
				arLimit.attachLimits.setAttachType(attachLimit.getAttachType());
				arLimit.attachLimits.setFullTextOptions(attachLimit.getFullTextOption());
				arLimit.attachLimits.setMaxSize(attachLimit.getMaxSize());
				break;
			case 12:
				CurrencyFieldLimit currencyLimit = (CurrencyFieldLimit)limit;
				arLimit.currencyLimits = new ArCurrencyLimitsStruct();
				// The allowable and functional currency lists are converted separately, and the
				// bounds are sent as plain strings, as for decimal limits.
				arLimit.currencyLimits.allowableCurrencies = toArCurrencyDetailList(currencyLimit.getAllowable());
				arLimit.currencyLimits.functionalCurrencies = toArCurrencyDetailList(currencyLimit.getFunctional());
				arLimit.currencyLimits.precision = currencyLimit.getPrecision();
				arLimit.currencyLimits.rangeHigh = currencyLimit.getHighRange().toPlainString();
				arLimit.currencyLimits.rangeLow = currencyLimit.getLowRange().toPlainString();
				break;
			case 13:
				DateOnlyFieldLimit dateLimit = (DateOnlyFieldLimit)limit;
				arLimit.dateLimits = new ArDateLimitsStruct();
				arLimit.dateLimits.setMaxDate(dateLimit.getMaxDate());
				arLimit.dateLimits.setMinDate(dateLimit.getMinDate());
				break;
			case 33:
				TableFieldLimit tableLimit = (TableFieldLimit)limit;
				arLimit.tableLimits = new ArTableLimitsStruct10();
				arLimit.tableLimits.setMaxRetrieve(tableLimit.getMaxRetrieve());
				arLimit.tableLimits.setNumColumns(tableLimit.getColumnCount());
				// The table's qualifier goes through toArQualifierStruct, which gives null for a
				// null qualifier.
				arLimit.tableLimits.setQualifier(toArQualifierStruct(tableLimit.getQualifier()));
				try {
				  // Form names are bounded to 255 bytes and server names to 65, and null names
				  // become empty name types. Each name has its own try block, so the status names
				  // exactly the string that could not be encoded.
				  if (tableLimit.getSampleForm() != null) {
					  byte[] ss = StringByteUtil.stringToMaxByteArray(tableLimit.getSampleForm(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 255);
					  arLimit.tableLimits.setSampleSchema(new ArNameType8(ss));
				  } else {
					  arLimit.tableLimits.setSampleSchema(new ArNameType8());
				  }
				} catch (Exception e){
				  StatusInfo statusInfo = new StatusInfo (2, 8789L, "Error while encoding string to bytes", tableLimit.getSampleForm());
				  List<StatusInfo> statusInfoList = new ArrayList<StatusInfo>();
				  statusInfoList.add(statusInfo);
				  throw new ARException(statusInfoList);
				}
				try {
				if (tableLimit.getSampleServer() != null) {
					  byte[] ss = StringByteUtil.stringToMaxByteArray(tableLimit.getSampleServer(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 65);
					  arLimit.tableLimits.setSampleServer(new ArServerNameType(ss));
				  } else {
					  arLimit.tableLimits.setSampleServer(new ArServerNameType());
				  }
				} catch (Exception e){
				  StatusInfo statusInfo = new StatusInfo (2, 8789L, CatalogReader.getInstance().getMessage(8789), tableLimit.getSampleServer());
				  List<StatusInfo> statusInfoList = new ArrayList<StatusInfo>();
				  statusInfoList.add(statusInfo);
				  throw new ARException(statusInfoList);
				}
				try {
				  if (tableLimit.getForm() != null) {
					  byte[] f = StringByteUtil.stringToMaxByteArray(tableLimit.getForm(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 255);
					  arLimit.tableLimits.setSchema(new ArNameType8(f));
				  } else {
					  arLimit.tableLimits.setSchema(new ArNameType8());
				  }
				} catch (Exception e){
				  StatusInfo statusInfo = new StatusInfo (2, 8789L, CatalogReader.getInstance().getMessage(8789), tableLimit.getForm());
				  List<StatusInfo> statusInfoList = new ArrayList<StatusInfo>();
				  statusInfoList.add(statusInfo);
				  throw new ARException(statusInfoList);
				}
				try {
				  if (tableLimit.getServer() != null) {
					  byte[] numCol = StringByteUtil.stringToMaxByteArray(tableLimit.getServer(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 65);
					  arLimit.tableLimits.setServer(new ArServerNameType(numCol));
				  } else {
					  arLimit.tableLimits.setServer(new ArServerNameType());
				  }
				} catch (Exception e){
				  StatusInfo statusInfo = new StatusInfo (2, 8789L, CatalogReader.getInstance().getMessage(8789), tableLimit.getServer());
				  List<StatusInfo> statusInfoList = new ArrayList<StatusInfo>();
				  statusInfoList.add(statusInfo);
				  throw new ARException(statusInfoList);
				}
				break;
			case 34:
				ColumnFieldLimit columnLimit = (ColumnFieldLimit)limit;
				arLimit.columnLimits = new ArColumnLimitsStruct8();
				// The data field and parent are wrapped as internal ids; the column length and
				// data source are copied as they are.
				arLimit.columnLimits.setColLength(columnLimit.getColumnLength());
				arLimit.columnLimits.setDataField(new ArInternalId(columnLimit.getDataField()));
				arLimit.columnLimits.setDataSource(columnLimit.getDataSource());
				arLimit.columnLimits.setParent(new ArInternalId(columnLimit.getParent()));
				break;
			case 42:
				ViewFieldLimit viewLimit = (ViewFieldLimit)limit;
				arLimit.viewLimits = new ArViewLimits();
				arLimit.viewLimits.setMaxLength(viewLimit.getMaxLength());
				break;
			case 43:
				DisplayFieldLimit displayLimit = (DisplayFieldLimit)limit;
				arLimit.displayLimits  = new ArDisplayLimits();
				arLimit.displayLimits.setMaxLength(displayLimit.getMaxLength());
				break;
			}
		}
		
		return arLimit;
	}
	
	/**
	 * Each item keeps its number and its name, bounded to 255 bytes; a null name is sent as an
	 * empty name type. The first name that fails to encode stops the list with an ARException.
	 */
	ArEnumItemList toArEnumItemList(List<EnumItem> list) throws ARException {
		ArEnumItemList arEnumItemList = new ArEnumItemList();
		if (list != null) {
			arEnumItemList.value = new ArEnumItemStruct[list.size()];
			for (int i=0; i<list.size(); i++) {
				EnumItem enumItem = list.get(i);
				arEnumItemList.value[i] = new ArEnumItemStruct();
				try {
				  if (enumItem.getEnumItemName() != null) {
					  byte[] numCol = StringByteUtil.stringToMaxByteArray(enumItem.getEnumItemName(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 255);
					  arEnumItemList.value[i].setItemName(new ArNameType8(numCol));
				  } else {
					  arEnumItemList.value[i].setItemName(new ArNameType8());
				  }
				}catch (Exception e){
			      StatusInfo statusInfo = new StatusInfo (2, 8789L, CatalogReader.getInstance().getMessage(8789), enumItem.getEnumItemName());
			      List<StatusInfo> statusInfoList = new ArrayList<StatusInfo>();
			      statusInfoList.add(statusInfo);
			      throw new ARException(statusInfoList);
			    }
				arEnumItemList.value[i].setItemNumber(enumItem.getEnumItemNumber());
			}
		}
		return arEnumItemList;
	}
	
	/**
	 * Only the names are sent, in list order; the item numbers are not read.
	 */
	ArNameList8 toArEnumNameList(List<EnumItem> list) throws ARException {
		ArNameList8 arEnumNameList = new ArNameList8();
		if (list != null) {
			arEnumNameList.value = new ArNameType8[list.size()];
			for (int i=0; i<list.size(); i++) {
				EnumItem enumItem = list.get(i);
				try {
				  if (enumItem.getEnumItemName() != null) {
					  arEnumNameList.value[i] = new ArNameType8(StringByteUtil.stringToMaxByteArray(enumItem.getEnumItemName(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 255));
				  } else {
					  arEnumNameList.value[i] = new ArNameType8();
				  }
				} catch (Exception e) {
				  StatusInfo statusInfo = new StatusInfo (2, 8789L, CatalogReader.getInstance().getMessage(8789), enumItem.getEnumItemName());
				  List<StatusInfo> statusInfoList = new ArrayList<StatusInfo>();
				  statusInfoList.add(statusInfo);
				  throw new ARException(statusInfoList);
				}
			}
		}
		return arEnumNameList;
	}
	
	/**
	 * Each detail keeps its precision and its currency code, bounded to 4 bytes; a null code
	 * becomes an empty code type.
	 */
	ArCurrencyDetailList toArCurrencyDetailList(List<CurrencyDetail> list) throws ARException {
		ArCurrencyDetailList arCurrencyDetailList = new ArCurrencyDetailList();
		if (list != null) {
			arCurrencyDetailList.value = new ArCurrencyDetailStruct[list.size()];
			for (int i=0; i<list.size(); i++) {
				arCurrencyDetailList.value[i] = new ArCurrencyDetailStruct();
				CurrencyDetail currencyDetail = list.get(i);
				try {
				  if (currencyDetail.getCurrencyCode() != null) {
					  byte[] cci = StringByteUtil.stringToMaxByteArray(currencyDetail.getCurrencyCode(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 4);
					  arCurrencyDetailList.value[i].setCurrencyCode(new ArCurrencyCodeType(cci));
				  } else {
					  arCurrencyDetailList.value[i].setCurrencyCode(new ArCurrencyCodeType());
				  }
				}catch (Exception e){
				  StatusInfo statusInfo = new StatusInfo (2, 8789L, CatalogReader.getInstance().getMessage(8789), currencyDetail.getCurrencyCode());
				  List<StatusInfo> statusInfoList = new ArrayList<StatusInfo>();
				  statusInfoList.add(statusInfo);
				  throw new ARException(statusInfoList);
				}
				arCurrencyDetailList.value[i].setPrecision(currencyDetail.getPrecision());
			}
		}
		return arCurrencyDetailList;
	}
	
	/**
	 * Returns a VendorForm only for schema type 5 with a vendor part. Any other type, a missing
	 * vendor part or a null struct gives null, which the GetMultipleFields request then passes on
	 * as its schema. On an unsupported charset the warning is logged; the name that failed, and
	 * the table name after it, stay null in the form.
	 */
	VendorForm toVendorForm(ArCompoundSchema12 struct) {
		VendorForm vendorForm = null;
		if (struct != null) {
			if (struct.schemaType == 5 && struct.vendor != null) {
				String vendorName = null;
				String tableName = null;
				try {
					vendorName = StringByteUtil.createNullTerminatedString(struct.vendor.vendorName.value, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
					tableName = StringByteUtil.createNullTerminatedString(struct.vendor.tableName, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
				} catch (UnsupportedEncodingException e) {
					log.warn(CatalogReader.getInstance().getMessage(8797), e);
				}
				vendorForm = new VendorForm(vendorName, tableName);
			}
		}
		return vendorForm;
	}
	
	/**
	 * Maps the RPC operand struct to an API operand by its tag, recursing through arithmetic
	 * operations and nested queries with the same msuQualifier flag. A tag with no case returns
	 * null.
	 */
	ArithmeticOrRelationalOperand toArithmeticOrRelationalOperand(ArFieldValueOrArithStruct8 struct, boolean msuQualifier) throws ARException {
	    ArithmeticOrRelationalOperand operand = null;
	    switch (struct.tag){
	    case 1: {
	      // Tag 1 is a plain field id read from the fieldId member.
	      operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID, struct.fieldId.value);
	      break;
	    }
	    case 2: {
	      operand = new ArithmeticOrRelationalOperand(toValue(struct.value));
	      break;
	    }
	    case 3: {
	      operand = new ArithmeticOrRelationalOperand(toArithmeticOperationInfo(struct.arithOp, msuQualifier));
	      break;
	    }
	    case 4: {
	      operand = new ArithmeticOrRelationalOperand(toStatusHistoryValueIndicator(struct.statHistory));
	      break;
	    }
	    case 5: {
	      operand = new ArithmeticOrRelationalOperand(toValueList(struct.valueSet));
	      break;
	    }
	    case 6: {
	      operand = new ArithmeticOrRelationalOperand(toCurrencyPartInfo(struct.currencyField));
	      break;
	    }
	    // Example: tag 15 with field id 7 becomes a FIELDID operand of 7 for an msuQualifier
	    // request, and an operand of the type for 15 otherwise. On the way back,
	    // toArFieldValueOrArithStruct writes tag 1 in the first case and 15 in the second.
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
	    case 26: {
	    	// status operands are passed as plain field ids for MSU qualifiers
	    	if (msuQualifier)
	    		operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID, struct.fieldId.value);
	    	else
	    		operand = new ArithmeticOrRelationalOperand(OperandType.getOperandType(struct.tag), struct.fieldId.value);
	      break;
	    }
	    case 50: {
	      // Tags 50 and 51 read their ids from separate members, fieldIdTran and fieldIdDB, rather
	      // than from fieldId.
	      operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID_TRANSACTION, struct.fieldIdTran.value);
	      break;
	    }
	    case 51: {
	      operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID_DB, struct.fieldIdDB.value);
	      break;
	    }
	    case 52: {
	      // Tag 52 passes the variable member on as it is.
	      operand = new ArithmeticOrRelationalOperand(OperandType.LOCAL_VARIABLE, struct.variable);
	      break;
	    }
	    case 53:{
	      operand = new ArithmeticOrRelationalOperand(toQueryInfo(struct.queryValue, msuQualifier));
	      break;
	    }
	    case 54:{
	      // Tags 54 to 56 pass the raw tag with the converted currency part, each read from its
	      // own member.
	      operand = new ArithmeticOrRelationalOperand(54, toCurrencyPartInfo(struct.currencyFieldTran));
	      break;
	    }
	    case 55:{
	      operand = new ArithmeticOrRelationalOperand(55, toCurrencyPartInfo(struct.currencyFieldDB));
	      break;
	    }
	    case 56:{
	      operand = new ArithmeticOrRelationalOperand(56, toCurrencyPartInfo(struct.currencyFieldCurrent));
	      break;
	    }
	    case 99: {
	      // Tag 99 reads its id from the placeholder member.
	      operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID_CURRENT, struct.placeholder.value);
	      break;
	    }
	    }
	    return operand;
	}
	
	Value toValue(ArValueStruct struct) throws ARException {
		// Delegates to ArValueConverter; unlike the outbound direction, no charset is passed here.
		return com.zaldetra.arsys.pluginsvr.plugins.ArValueConverter.getValueObject(struct);
	}
	
	/**
	 * A null list or array gives an empty list; otherwise there is one Value per struct, in order.
	 */
	List<Value> toValueList(ArValueList list) throws ARException {
	  List<Value> values = new ArrayList<Value>();
	  if (list != null && list.value != null)
	    for (int j = 0; j < list.value.length; j++)
	      values.add(toValue(list.value[j]));
	  return values;
	}
	
	/**
	 * A userOrTime of 1 maps to true (user); any other value maps to false.
	 */
	StatusHistoryValueIndicator toStatusHistoryValueIndicator(ArStatHistoryValue struct) {
	    return new StatusHistoryValueIndicator(struct.getUserOrTime() == 1, struct.getEnumVal());
	}

	/**
	 * Decodes the server name with the remote host charset, but always decodes the form name as
	 * UTF-8. If decoding throws, a warning is logged and any name not yet decoded stays null. The
	 * nested qualifier is converted with the same msuQualifier flag, and the value field id and
	 * multi-match code are copied as they are.
	 */
	QueryInfo toQueryInfo(ArQueryValueStruct8 struct, boolean msuQualifier) throws ARException {
	 
	  String serverName=null;
	  String formName=null;
	  try {
		  serverName = StringByteUtil.createNullTerminatedString(struct.server, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
		  formName = StringByteUtil.createNullTerminatedString(struct.schema.value, "utf-8"); 
	  } catch (UnsupportedEncodingException e) {
		  log.warn(CatalogReader.getInstance().getMessage(8797), e);
	  }
	  
	  QualifierInfo qual = toQualifierInfo(struct.qualifier, msuQualifier);
	  int vf = struct.valueField.value;
	  int mmc  = struct.multiMatchCode;
	  
	  return new QueryInfo(formName, serverName, qual, vf, mmc);
	  
	}

	/**
	 * Decodes the currency code with the thread's charset. On an unsupported charset the code is
	 * null, but the field id and part tag are still kept.
	 */
	CurrencyPartInfo toCurrencyPartInfo(ArCurrencyPartStruct currencyStruct) {
		
	  String currencyCode = null;
	  try {
		  currencyCode = StringByteUtil.createNullTerminatedString(currencyStruct.currencyCode.value, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
	  } catch (UnsupportedEncodingException e) {
		  log.warn(CatalogReader.getInstance().getMessage(8797), e);
	  }
      return new CurrencyPartInfo(currencyStruct.fieldId.value, currencyStruct.getPartTag(), currencyCode);
	}

	/**
	 * Returns null for a null operation; otherwise it converts both operands, which may themselves
	 * be arithmetic operations, so the recursion is as deep as the expression.
	 */
	ArithmeticOperationInfo toArithmeticOperationInfo(ArArithOpStruct8 arArithmeticOperationInfo, boolean msuQualifier) throws ARException {
      if (arArithmeticOperationInfo == null) { return null;}
	  return new ArithmeticOperationInfo(arArithmeticOperationInfo.getOperation(), toArithmeticOrRelationalOperand(arArithmeticOperationInfo.operandLeft, msuQualifier), 
			  toArithmeticOrRelationalOperand(arArithmeticOperationInfo.operandRight, msuQualifier));
	}


	/**
	 * One RPC result per plug-in result, in order, each with its group-by values and its single
	 * result value converted with the thread's charset. A null list leaves the value array as
	 * constructed.
	 */
	ArStatisticsResultList toArStatisticsResultList(List<StatisticsResultInfo> statisticsResults) throws ARException {
		ArStatisticsResultList statisticsResultList = new ArStatisticsResultList();
		if (statisticsResults != null) {
			statisticsResultList.value = new ArStatisticsResultStruct[statisticsResults.size()];
			for (int i=0; i<statisticsResults.size(); i++) {
				StatisticsResultInfo result = statisticsResults.get(i);
				statisticsResultList.value[i] = new ArStatisticsResultStruct();
				List<com.zaldetra.arsys.api.Value> groupBy = result.getGroupByValues();
				com.zaldetra.arsys.api.Value o = result.getResult();
				statisticsResultList.value[i].setGroupByValues(toArValueListFromList(groupBy));
				statisticsResultList.value[i].setResult(toArValueStruct(o));
			}
		}
		return statisticsResultList;
	}

	byte[] toAttachmentBytes(AttachmentValue attachment) {
		// Reads the raw content of the attachment; the attachment itself must not be null, since
		// getContent is called on it.
		return attachment.getContent();
	}

	AttachmentValue toAttachmentValue(byte[] b) {
		return new AttachmentValue(b);
	}
	
	/**
	 * Rebuilds the qualifier tree by operation code. Code 0 has no operands; 1 and 2 read left and
	 * right subtrees from their own members; 3 has one subtree as left with a null right; 4 is a
	 * relational leaf. A null struct or an unknown code gives null, and the recursion is as deep
	 * as the tree.
	 */
	QualifierInfo toQualifierInfo(ArQualifierStruct8 arQualifierInfo, boolean msuQualifier) throws ARException {
	    QualifierInfo qualifierInfo = null;
	    if (arQualifierInfo != null){
	      switch (arQualifierInfo.operation){
	      case 0: {
	        qualifierInfo = new QualifierInfo();
	        qualifierInfo.setOperation(arQualifierInfo.operation);
	        break;
	      }
	      case 1: {
	        qualifierInfo = new QualifierInfo(arQualifierInfo.operation
	                                         , toQualifierInfo(arQualifierInfo.andQual.operandLeft, msuQualifier)
	                                         , toQualifierInfo(arQualifierInfo.andQual.operandRight, msuQualifier));
	        break;
	      }
	      case 2: {
	        qualifierInfo = new QualifierInfo(arQualifierInfo.operation
	                                        , toQualifierInfo(arQualifierInfo.orQual.operandLeft, msuQualifier)
	                                        , toQualifierInfo(arQualifierInfo.orQual.operandRight, msuQualifier));
	        break;
	      }
	      case 3: {
	        qualifierInfo = new QualifierInfo(arQualifierInfo.operation
	                                        , toQualifierInfo(arQualifierInfo.notQual, msuQualifier)
	                                        , null);
	        break;
	      }
	      case 4: {
	        qualifierInfo = new QualifierInfo(toRelationalOperationInfo(arQualifierInfo.relOp, msuQualifier));
	        break;
	      }
	      }
	    }
	    return qualifierInfo;
	  }

	RelationalOperationInfo toRelationalOperationInfo(ArRelOpStruct8 arRelOp, boolean msuQualifier) throws ARException {
	  // Converts both sides through the operand mapper with the same flag; the relational struct
	  // must not be null.
	  return new RelationalOperationInfo(arRelOp.getOperation(), toArithmeticOrRelationalOperand(arRelOp.getOperandLeft(), msuQualifier), toArithmeticOrRelationalOperand(arRelOp.getOperandRight(), msuQualifier));
	}
	
	/**
	 * Outbound counterpart of toRelationalOperationInfo, reached from toArQualifierStruct when a
	 * table limit's qualifier or a query operand is sent back.
	 */
	ArRelOpStruct8 toArRelOpStruct(RelationalOperationInfo rel) throws ARException {
	  return new ArRelOpStruct8(rel.getOperation(), toArFieldValueOrArithStruct(rel.getLeftOperand()), toArFieldValueOrArithStruct(rel.getRightOperand()));
	}

	/**
	 * Reverses toArithmeticOrRelationalOperand by the operand's type number, casting the operand
	 * value to the kind that number implies; a mismatched value throws ClassCastException. A type
	 * with no case returns null.
	 */
	ArFieldValueOrArithStruct8 toArFieldValueOrArithStruct(ArithmeticOrRelationalOperand operand) throws ARException {
	    ArFieldValueOrArithStruct8 operand2 = null;
	    ArInternalId fieldId = null;
	    ArValueStruct valueStruct = null;
	    ArArithOpStruct8 arithStruct = null;
	    ArStatHistoryValue histValue = null;
	    ArValueList valueList = null;
	    ArCurrencyPartStruct currencyPart = null;
	    ArQueryValueStruct8 qval = null;
	
	    switch (operand.getType().toInt()) {
	      // Types 1 and 12 to 26 all carry an Integer field id and keep their own type number as
	      // the RPC tag.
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
	      case 26: {
	        fieldId = new ArInternalId(((Integer) operand.getValue()).intValue());
	        operand2 = new ArFieldValueOrArithStruct8(operand.getType().toInt(), fieldId);
	        break;
	      }
	      case 2: {
	        valueStruct = toArValueStruct((Value)operand.getValue());
	        operand2 = new ArFieldValueOrArithStruct8(2, valueStruct);
	        break;
	      }
	      case 3: {
	    	  arithStruct = toArArithOpStruct(((ArithmeticOperationInfo)operand.getValue()));
	    	  operand2 = new ArFieldValueOrArithStruct8(3, arithStruct);
	    	  break;
	      }
	      case 4: {
	    	  histValue = toArStatHistoryValue(((StatusHistoryValueIndicator)operand.getValue()));
	    	  operand2 = new ArFieldValueOrArithStruct8(4, histValue);
	    	  break;
	      }
	      case 5: {
	    	  valueList = toArValueListFromList((List<Value>)operand.getValue());
	    	  operand2 = new ArFieldValueOrArithStruct8(5, valueList);
	    	  break;
	      }
	      case 6: {
	    	  currencyPart = toArCurrencyPartStruct(((CurrencyPartInfo)operand.getValue()));
	    	  operand2 = new ArFieldValueOrArithStruct8(6, currencyPart);
	    	  break;
	      }
	      // Types 50 and 51 send an Integer id under their own tag, while the inbound side reads
	      // them from their separate members.
	      case 50: {
	    	  fieldId = new ArInternalId(((Integer) operand.getValue()).intValue());
	    	  operand2 = new ArFieldValueOrArithStruct8(50, fieldId);
	    	  break;
	      }
	      case 51: {
	    	  fieldId = new ArInternalId(((Integer) operand.getValue()).intValue());
	    	  operand2 = new ArFieldValueOrArithStruct8(51, fieldId);
	    	  break;
	      }
	      case 52: {
	    	  fieldId = new ArInternalId(((Integer) operand.getValue()).intValue());
	    	  operand2 = new ArFieldValueOrArithStruct8(52, fieldId);
	    	  break;
	      }
	      case 53: {
	      	  qval = toArQueryValueStruct(((QueryInfo)operand.getValue()));
	      	  operand2 = new ArFieldValueOrArithStruct8(53, qval); 
	      	  break;
	      }
	      case 54: {
	      	  currencyPart = toArCurrencyPartStruct(((CurrencyPartInfo)operand.getValue()));
	      	  operand2 = new ArFieldValueOrArithStruct8(54, currencyPart);
	      	  break;
	      }
	      case 55: {
	      	  currencyPart = toArCurrencyPartStruct(((CurrencyPartInfo)operand.getValue()));
	      	  operand2 = new ArFieldValueOrArithStruct8(55, currencyPart);
	      	  break;
	      }
	      case 56: {
	      	  currencyPart = toArCurrencyPartStruct(((CurrencyPartInfo)operand.getValue()));
	      	  operand2 = new ArFieldValueOrArithStruct8(56, currencyPart); 
	      	  break;
	      }
	      case 99: {
	    	  fieldId = new ArInternalId(((Integer) operand.getValue()).intValue());
	    	  operand2 = new ArFieldValueOrArithStruct8(99, fieldId);
	    	  break;
	      }
	    }
	    return operand2;
	}
	/**
	 * isUser true is sent as 1 and false as 2. Inbound, only 1 reads as true, so 1 and 2
	 * round-trip unchanged, while any other value comes back as 2. A null indicator gives null.
	 */
	ArStatHistoryValue toArStatHistoryValue(StatusHistoryValueIndicator value) {
	  ArStatHistoryValue struct = null;
	  if (value != null)
	     struct = new ArStatHistoryValue(value.getEnumValue(), (value.isUser() ? 1 : 2));
	  return struct;
	}
	/**
	 * Encodes the currency code into at most 4 bytes, using an empty code type for null, and wraps
	 * the field id; a null part gives null. An encoding failure becomes an ARException with one
	 * StatusInfo naming the code.
	 */
	ArCurrencyPartStruct toArCurrencyPartStruct(CurrencyPartInfo value) throws ARException {
	  ArCurrencyPartStruct struct = null;
	  if (value != null) {
	    ArCurrencyCodeType ccty = null;
	    try {
	      if (value.getCurrencyCode() != null) {
	    	  byte[] cc = StringByteUtil.stringToMaxByteArray(value.getCurrencyCode(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 4);
	    	  ccty = new ArCurrencyCodeType(cc);
	      } else
	    	  ccty = new ArCurrencyCodeType();
	    }
	    catch (Exception e) {
	      List<StatusInfo> statusInfo = new ArrayList<StatusInfo>();
	      statusInfo.add(new StatusInfo(2, 8789L, CatalogReader.getInstance().getMessage(8797), value.getCurrencyCode()));
	      throw new ARException(statusInfo);
	    }
	    struct = new ArCurrencyPartStruct(new ArInternalId(value.getFieldId()), value.getPartTag(), ccty);
	  }
	  return struct;
	}

	/**
	 * A null list sends an empty coordinate array; a null element becomes a default coordinate
	 * struct instead of failing.
	 */
	public ArCoordList toArCoordList(
	    List<com.zaldetra.arsys.api.CoordinateInfo> coordList) throws ARException {
		
	  int k=(coordList==null?0:coordList.size());
	  ArCoordStruct[] arCoordArr = new ArCoordStruct[k];
	  for(int i=0;i<k;i++){
	    arCoordArr[i] = toArCoordStruct(coordList.get(i));
	  }
	  return new ArCoordList(arCoordArr);
	}

	public ArCoordStruct toArCoordStruct(
	    CoordinateInfo crd) throws ARException {
	  if(crd==null) return new ArCoordStruct();
	  return new ArCoordStruct(crd.getXCoordinate(), crd.getYCoordinate());
	}


	/**
	 * A null RPC list gives an empty list; otherwise each point's x and y are copied in order.
	 */
	public List<CoordinateInfo> toCoordinateInfoList(ArCoordList value) {
	  List<CoordinateInfo> coordList=new ArrayList<CoordinateInfo>();
	  if(value!=null){
	    ArCoordStruct[] arCoordArr = value.value;
	    for(ArCoordStruct o:arCoordArr){
	      coordList.add(new CoordinateInfo(o.x, o.y));
	    }
	  }
	  return coordList;
	}

	/**
	 * Decodes only the bytes before the first zero, then trims. Example: bytes 65 66 0 67 decode
	 * as AB in an ASCII-compatible charset, because the scan stops at index 2. An unsupported
	 * charset becomes an ARException.
	 */
	public String fromNullTerminatedBytes(byte[] value) throws ARException {
	  try {
	    int k=0;
	    while(k<value.length && value[k]!=0){
	      k++;
	    }
	    return new String(value,0,k,ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet()).trim();
	  } catch (UnsupportedEncodingException uee){
	      throw new ARException(2, 9062, uee.getLocalizedMessage());
	  }
	}

	public byte[] toNullTerminatedBytes(String value) throws ARException {
	  try {
	    // The byte limit is the string's encoded length plus one, so the text is never cut and one
	    // byte remains beyond it. Example: abc in a single-byte charset gives a limit of 4.
	    return StringByteUtil.stringToMaxByteArray(value, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), value.getBytes(ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet()).length+1);
	  } catch (UnsupportedEncodingException uee){
	    throw new ARException(2, 9062, uee.getMessage());
	  }
	}

	public ArCurrencyCodeType toArCurrencyCodeType(String currencyCode) throws ARException {
	  try {
	    // Currency codes are bounded to 4 bytes, encoded with the thread's charset.
	    return new ArCurrencyCodeType(StringByteUtil.stringToMaxByteArray(currencyCode, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 4));
	  } catch (UnsupportedEncodingException uee){
	    throw new ARException(2, 9062, uee.getMessage());
	  }
	}

	/**
	 * A null value gives a default struct. Otherwise the amount is sent as its string, and the
	 * code, conversion date and functional currencies are converted by the helpers around it.
	 */
	public ArCurrencyStruct toArCurrencyStruct(CurrencyValue value) throws ARException {
	  if(value==null) return new ArCurrencyStruct();
	  String val = value.getValueString();
	  ArCurrencyCodeType cc = toArCurrencyCodeType(value.getCurrencyCode());
	  ArTimestamp ct = toArTimestamp(value.getConversionDate());
	  ArFuncCurrencyList fcl = toArFuncCurrencyList(value.getFuncCurrencyList());
	  return new ArCurrencyStruct(val, cc, ct, fcl);
	}

	/**
	 * A null list gives an empty array; each element is converted on its own, and null elements
	 * become default structs.
	 */
	public ArFuncCurrencyList toArFuncCurrencyList(List<FuncCurrencyInfo> o) throws ARException{
	  int k=(o==null?0:o.size());
	  ArFuncCurrencyStruct[] arFuncCurrArr = new ArFuncCurrencyStruct[k];
	  for(int i=0; i<k;i++){
	    arFuncCurrArr[i] = toArFuncCurrencyStruct(o.get(i));
	  }

	  return new ArFuncCurrencyList(arFuncCurrArr);
	}

	public ArFuncCurrencyStruct toArFuncCurrencyStruct(FuncCurrencyInfo o) throws ARException{
	  if(o==null) return new ArFuncCurrencyStruct();
	  String val=o.getValueString();
	  ArCurrencyCodeType cc = toArCurrencyCodeType(o.getCurrencyCode());
	  return new ArFuncCurrencyStruct(val, cc);
	}

	/**
	 * Parses the amount string as a BigDecimal and decodes the code up to its first zero byte; the
	 * functional currency list leaves out entries with an empty amount.
	 */
	public CurrencyValue toCurrencyValue(ArCurrencyStruct value) throws ARException {
	  CurrencyValue cval = new CurrencyValue(new BigDecimal(value.getValue()), 
			  fromNullTerminatedBytes(value.getCurrencyCode().getValue()),
			  toTimestamp(value.getConversionDate()),
			  toFuncCurrencyInfoList(value.getFuncCurrencyList()));
	  return cval;
	}

	/**
	 * Entries whose amount string is empty come back null from toFuncCurrencyInfo and are left
	 * out, so the list can be shorter than the RPC array.
	 */
	public List<FuncCurrencyInfo> toFuncCurrencyInfoList(ArFuncCurrencyList value) throws ARException {
	  List<FuncCurrencyInfo> infoList = new ArrayList<FuncCurrencyInfo>();
	  for(int i=0;i<value.getValue().length;i++){
	    FuncCurrencyInfo item=toFuncCurrencyInfo(value.getValue()[i]);
	    if (item!=null)
	      infoList.add(item);
	  }
	  return infoList;
	}

	public FuncCurrencyInfo toFuncCurrencyInfo(ArFuncCurrencyStruct value) throws ARException {
	  // An empty amount string yields null; any other amount is parsed as a BigDecimal together
	  // with its decoded code.
	  if(value.getValue()!=null){
	    if(value.getValue().equals("")){
	      return null;
	    }
	  }
	  return new FuncCurrencyInfo(new BigDecimal(value.getValue()),
	      fromNullTerminatedBytes(value.getCurrencyCode().getValue()));
	}

	/**
	 * Encodes the form into at most 255 bytes and the server into at most 65. A null server
	 * becomes 65 zero bytes, while a null form leaves its byte array null. The qualifier is
	 * encoded recursively, and the field id and match mode are copied. A null query gives a
	 * default struct, and any encoding exception is raised as an ARException naming the form.
	 */
	ArQueryValueStruct8 toArQueryValueStruct(QueryInfo qval)
	    throws ARException {

	  ArQueryValueStruct8 arQVal = null;
	  if(qval!=null){
	    byte[] formBytes = null;
	    byte[] serverName = null;
	    try {
	      if(qval.getFormID()!=null){
	        formBytes = StringByteUtil.stringToMaxByteArray(qval.getFormID(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 255);
	      }
	      if(qval.getServerName()!=null){
			serverName = StringByteUtil.stringToMaxByteArray(qval.getServerName(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 65);	        
	      } else {
	    	  serverName = new byte[65];
	      }
	    } catch (Exception e){
	      StatusInfo statusInfo = new StatusInfo (2, 8789L, CatalogReader.getInstance().getMessage(8789), qval.getFormID());
	      List<StatusInfo> statusInfoList = new ArrayList<StatusInfo>();
	      statusInfoList.add(statusInfo);
	      throw new ARException(statusInfoList);
	    }
	    arQVal = new ArQueryValueStruct8(new ArNameType8(formBytes), serverName, toArQualifierStruct(qval.getQualifierInfo()), new ArInternalId(qval.getFieldID()), qval.getMatchMode());
	  } else {
	    arQVal = new ArQueryValueStruct8();
	  }
	  
	  return arQVal;
	}

	ArArithOpStruct8 toArArithOpStruct(ArithmeticOperationInfo arithInfo)
	    throws ARException {
	  // Converts both operands through toArFieldValueOrArithStruct, which calls back here for
	  // nested operations; the operation info must not be null.
	  ArArithOpStruct8 arithStruct = new ArArithOpStruct8(arithInfo.getOperation(), 
	                                       toArFieldValueOrArithStruct(arithInfo.getLeftOperand()), 
	                                       toArFieldValueOrArithStruct(arithInfo.getRightOperand()));
	  return arithStruct;
	}


	/**
	 * Mirror of toQualifierInfo: codes 1 and 2 share ArAndOrStruct8 and differ only in the
	 * operation code, 3 carries a single subtree, and 4 a relational leaf. A null qualifier and an
	 * unknown code both give null.
	 */
	ArQualifierStruct8 toArQualifierStruct(QualifierInfo qInfo) throws ARException {
	    ArQualifierStruct8 qual = null;
	    ArAndOrStruct8 andOrStruct = null;
	    ArQualifierStruct8 notStruct = null;
	    ArRelOpStruct8 relStruct = null;
	
	    if (qInfo == null) return null;
	    switch (qInfo.getOperation()) {
	      case 0: {
	        qual = new ArQualifierStruct8(qInfo.getOperation(), (Object) null);
	        break;
	      }
	      case 1: {
	        andOrStruct = new ArAndOrStruct8(toArQualifierStruct(qInfo.getLeftOperand()), 
	                                       toArQualifierStruct(qInfo.getRightOperand()));
	        qual = new ArQualifierStruct8(qInfo.getOperation(), andOrStruct);
	        break;
	      }
	      case 2: {
	        andOrStruct = new ArAndOrStruct8( toArQualifierStruct(qInfo.getLeftOperand()), 
	                                toArQualifierStruct(qInfo.getRightOperand()));
	        qual = new ArQualifierStruct8(qInfo.getOperation(), andOrStruct);
	        break;
	      }
	      case 3: {
	    	  notStruct = toArQualifierStruct(qInfo.getNotOperand());
	    	  qual = new ArQualifierStruct8(qInfo.getOperation(), notStruct);
	    	  break;
	      }
	      case 4:{
	    	  relStruct = toArRelOpStruct(qInfo.getRelationalOperationInfo());
	    	  qual = new ArQualifierStruct8(qInfo.getOperation(), relStruct);
		      break;
	      }
	    }
	    return qual;
	  }
	
	/**
	 * Builds the plug-in context from the control struct's reserved properties, then runs
	 * JavaPluginLoader.prePluginCall with it and the thread's charset. With a null control or a
	 * null property list, no context is built, prePluginCall does not run and null is returned.
	 * The Get, Delete and GetBlob requests read a config item from the context at once, so they
	 * need it present. When only the property array is null, the context is still built with null
	 * user fields.
	 */
	public ARPluginContext toPluginContext(ArEsControlStruct4 inputPluginControl, ARPluginInfo info) {
		ARPluginContext control = null;
		
		String userName = null;
		String userNamespace = null;
		String userSessionGuid = null;
		
		if (inputPluginControl != null && inputPluginControl.reservedPropList != null) {
			ArPropStruct[] props = inputPluginControl.reservedPropList.getValue();
			if (props != null) {
				for (int i=0; i<props.length; i++) {
					ArValueStruct value = props[i].getValue();
					// only character properties are read
					if (value.getDataType() == 4) {
						// Property 1 fills the user name, 2 the session guid and 3 the namespace;
						// other property numbers are skipped, and a repeated number keeps its last
						// value.
						switch (props[i].getProp()) {
						case 1:
							userName = value.charVal;
							break;
						case 2:
							userSessionGuid = value.charVal;
							break;
						case 3:
							userNamespace = value.charVal;
						}
					}
				}
			}
			control = new ARPluginContext(userName, userNamespace, userSessionGuid, PluginServerConfig.getInstance().getCmdLineArgs(), info);
			
			JavaPluginLoader.prePluginCall(control, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
		}
		return control;
	}
	
	ArEnumQueryStruct toArEnumQueryStruct (List<EnumItem> list) {
		return new ArEnumQueryStruct();
	}
	

	public ByteListValue toByteListValue(ArByteList input) throws ARException {
		// Copies the type and bytes of the RPC byte list; the input must not be null.
		return new ByteListValue(input.getType(), input.getBytes());
	}
	
	public ArByteList toArByteList(ByteListValue input) throws ARException {
		// A null value sends an empty byte list.
		if (input == null) return new ArByteList();
		return new ArByteList(input.getType(), input.getValue());
	}
	
	
	/**
	 * The context is built first because resolveEntry reads the entryIdPipeMode config item
	 * through it. The entry id then comes from the field values or, failing that, from the RPC id
	 * list.
	 */
	public ArdbcCreateRequest toCreateRequest(ArEsArdbcCreate4In in, ARPluginInfo info) throws ARException {
		
		ArdbcCreateRequest create = new ArdbcCreateRequest();
		create.control = this.toPluginContext(in.control, info);
		create.tableName = in.tableName;
		create.transId = in.transId.value;
		create.vendorFields = toVendorFields(in.vendorFieldList);
		if(log.isTraceEnabled()){
			log.trace("ENTRYID: ArEsArdbcCreate4In fromRPC entryId: " + in.entryId + ", for plug-in: " + info.getName());
		}
		create.entry = resolveEntry(in.entryId, in.fieldValueList, in.tableName, create.control, info);
		return create;
	}
	
	/**
	 * The id returned by the plug-in is split into RPC id parts. As in every response below, the
	 * response's control must be an ArEsRpcControlStruct, since it is cast back.
	 */
	public ArEsArdbcCreate4Out toCreateResponse(ArdbcCreateResponse response) throws ARException {
		return new ArEsArdbcCreate4Out(((ArEsRpcControlStruct)response.control), 
				toEntryIdList(response.entryId), 
				toArStatusList(response.status));
	}
		
	/**
	 * Builds the context first, then joins the id parts with a pipe only when entryIdPipeMode is
	 * true in any case. Vendor fields, requested field ids (null when none are sent), table and
	 * transaction id follow.
	 */
	public ArdbcGetRequest toGetRequest(ArEsArdbcGet4In in, ARPluginInfo info) {
		ArdbcGetRequest get = new ArdbcGetRequest();
		get.control = this.toPluginContext(in.control, info);
		String entryIdPipeMode = get.control.getConfigItem(info, "entryIdPipeMode");
		if (entryIdPipeMode != null && entryIdPipeMode.length() > 0 && entryIdPipeMode.equalsIgnoreCase("true"))
			get.entryId = entryIdListToPipedString(in.entryId, true);
		else
			get.entryId = entryIdListToString(in.entryId);
		if(log.isTraceEnabled()){
			log.trace("ENTRYID: ArEsArdbcGet4In fromRPC entryId: " + get.entryId + ", for plug-in: " + info.getName() + ", entryIdPipeMode: " + entryIdPipeMode);
		}
		get.vendorFields = toVendorFields(in.vendorFieldList);
		get.idList = toIntArray(in.idList);
		get.tableName = in.tableName;
		get.transId = in.transId.value;
		return get;
	}
	
	public ArEsArdbcGet4Out toGetResponse(ArdbcGetResponse response) throws ARException {
		return new ArEsArdbcGet4Out(((ArEsRpcControlStruct)response.control),
			toArFieldValueList(response.entry),
			toArStatusList(response.status));
	}
	
	/**
	 * Builds the context, then copies table, transaction and vendor fields. The id string is
	 * joined without a separator, and the entry comes from resolveEntry, which adds the id field
	 * when the values lack it.
	 */
	public ArdbcSetRequest toSetRequest(ArEsArdbcSet4In in, ARPluginInfo info) throws ARException {
		ArdbcSetRequest set = new ArdbcSetRequest();
		
		set.control = this.toPluginContext(in.control, info);
		set.tableName = in.tableName;
		set.transId = in.transId.value;
		set.vendorFields = toVendorFields(in.vendorFieldList);
		set.entryId = entryIdListToString(in.entryId);
		if(log.isTraceEnabled()){
			log.trace("ENTRYID: ArEsArdbcSet4In: " + in.entryId + ", for plug-in: " + info.getName());
		}
		set.entry = resolveEntry(in.entryId, in.fieldValueList, in.tableName, set.control, info);
		// The get timestamp sent with the request is wrapped as an API Timestamp.
		set.timestamp = toTimestamp(in.getTimestamp);
		
		return set;
	}
	
	public ArEsArdbcSet4Out toSetResponse(ArdbcSetResponse response) {
		return new ArEsArdbcSet4Out(((ArEsRpcControlStruct)response.control), 
				toArStatusList(response.status));
	}
		
	/**
	 * Same id handling as toGetRequest; the delete-BLOB flag is true for any nonzero RPC value.
	 */
	public ArdbcDeleteRequest toDeleteRequest(ArEsArdbcDelete4In in, ARPluginInfo info) {
		ArdbcDeleteRequest delete = new ArdbcDeleteRequest();
		delete.control = this.toPluginContext(in.control, info);
		String entryIdPipeMode = delete.control.getConfigItem(info, "entryIdPipeMode");
		if (entryIdPipeMode != null && entryIdPipeMode.length() > 0 && entryIdPipeMode.equalsIgnoreCase("true"))
			delete.entryId = entryIdListToPipedString(in.entryId, true);
		else
			delete.entryId = entryIdListToString(in.entryId);
		if(log.isTraceEnabled()){
			log.trace("ENTRYID: ArEsArdbcDelete4In fromRPC entryId: " + delete.entryId + ", for plug-in: " + info.getName() + ", entryIdPipeMode: " + entryIdPipeMode);
		}
		delete.vendorFields = toVendorFields(in.vendorFieldList);
		delete.tableName = in.tableName;
		delete.transId = in.transId.value;
		delete.deleteBlob = fromArBoolean(in.deleteBLOB);
		return delete;
	}
	
	public ArEsArdbcDelete4Out toDeleteResponse(ArdbcDeleteResponse response) {
		return new ArEsArdbcDelete4Out(((ArEsRpcControlStruct)response.control), 
				toArStatusList(response.status));
	}
	
	/**
	 * Same id handling as toGetRequest, plus the id of the field whose blob is requested.
	 */
	public ArdbcGetBlobRequest toGetBlobRequest(ArEsArdbcGetBlob4In in, ARPluginInfo info) {
		ArdbcGetBlobRequest getBlob = new ArdbcGetBlobRequest();
		getBlob.control = this.toPluginContext(in.control, info);
		String entryIdPipeMode = getBlob.control.getConfigItem(info, "entryIdPipeMode");
		if (entryIdPipeMode != null && entryIdPipeMode.length() > 0 && entryIdPipeMode.equalsIgnoreCase("true"))
			getBlob.entryId = entryIdListToPipedString(in.entryId, true);
		else
			getBlob.entryId = entryIdListToString(in.entryId);
		if(log.isTraceEnabled()){
			log.trace("ENTRYID: ArEsArdbcGetBlob4In fromRPC entryId: " + getBlob.entryId + ", for plug-in: " + info.getName() + ", entryIdPipeMode: " + entryIdPipeMode);
		}
		getBlob.vendorFields = toVendorFields(in.vendorFieldList);
		getBlob.tableName = in.tableName;
		getBlob.transId = in.transId.value;
		getBlob.fieldId = in.fieldId.value;
		return getBlob;
	}
		
	/**
	 * Compresses the plug-in's attachment bytes with ARCompressor into a growable buffer and sends
	 * the buffer's contents; a null content array sends an empty array. The finally block drops
	 * the buffer's array and the references even when deflate throws. The response's blob must not
	 * be null, as its content is read unconditionally.
	 */
	public ArEsArdbcGetBlob4Out toGetBlobResponse(ArdbcGetBlobResponse response) {
		byte[] blob = toAttachmentBytes(response.blob);
		byte[] compressedBlob = new byte[0];
		if(blob != null) {
			ARCompressor compressor = new ARCompressor();
			ARByteArrayBuffer buffer = new ARByteArrayBuffer();
			try {
				compressor.setInput(blob);
				compressor.deflate(buffer);
				compressedBlob = buffer.getBuffer();
			} finally {
				buffer.setBuffer(null);
				buffer = null;
				compressor = null;
			}
		}
		
		return new ArEsArdbcGetBlob4Out(((ArEsRpcControlStruct)response.control), 
				compressedBlob, 
				toArStatusList(response.status));
	}
	
	/**
	 * Copies first retrieve and max retrieve as they are, then converts the qualifier tree with
	 * the msuQualifier flag, the sort list and the requested columns; a null qualifier gives null.
	 */
	public ArdbcGetListEntriesRequest toGetListEntriesRequest(ArEsArdbcGlewf4In in, ARPluginInfo info, boolean msuQualifier) throws ARException {
		ArdbcGetListEntriesRequest glewf = new ArdbcGetListEntriesRequest();
		glewf.control = this.toPluginContext(in.control, info);
		glewf.vendorFields = toVendorFields(in.vendorFieldList);
		glewf.tableName = in.tableName;
		glewf.transId = in.transId.value;
		glewf.maxRetrieve = in.maxRetrieve;
		glewf.firstRetrieve = in.firstRetrieve;
		glewf.qualifier = toQualifierInfo(in.qualifier, msuQualifier);
		glewf.sortList = toSortInfoList(in.sortList);
		glewf.getListFields = toEntryListFieldInfoList(in.getListFields);
		return glewf;
	}
	
	/**
	 * Entries are converted with their ids split into parts; the total count is unboxed to int, so
	 * it must not be null.
	 */
	public ArEsArdbcGlewf4Out toGetListEntriesResponse(ArdbcGetListEntriesResponse response) throws ARException {
		return new ArEsArdbcGlewf4Out(((ArEsRpcControlStruct)response.control), 
				toArEntryListFieldValueList(response.entries), 
				response.count.intValue(), 
				toArStatusList(response.status));
	}
	
	/**
	 * Commit, rollback and cancel carry only the context and transaction id in, and only control
	 * and status out.
	 */
	public ArdbcCommitRequest toCommitRequest(ArEsArdbcCommit4In in, ARPluginInfo info) {
		ArdbcCommitRequest commit = new ArdbcCommitRequest();
		commit.control = this.toPluginContext(in.control, info);
		commit.transId = in.transId.value;
		return commit;
	}
	
	public ArEsArdbcCommit4Out toCommitResponse(ArdbcCommitResponse response) {
		return new ArEsArdbcCommit4Out(((ArEsRpcControlStruct)response.control), 
				toArStatusList(response.status));
	}
	
	public ArdbcRollbackRequest toRollbackRequest(ArEsArdbcRollback4In in, ARPluginInfo info) {
		ArdbcRollbackRequest rollback = new ArdbcRollbackRequest();
		rollback.control = this.toPluginContext(in.control, info);
		rollback.transId = in.transId.value;
		return rollback;
	}
	
	public ArEsArdbcRollback4Out toRollbackResponse(ArdbcRollbackResponse response) {
		return new ArEsArdbcRollback4Out(((ArEsRpcControlStruct)response.control), 
				toArStatusList(response.status));
	}
	
	public ArdbcCancelQueryRequest toCancelQueryRequest(ArEsArdbcCancelQuery4In in, ARPluginInfo info) {
		ArdbcCancelQueryRequest cancelQuery = new ArdbcCancelQueryRequest();
		cancelQuery.control = this.toPluginContext(in.control, info);
		cancelQuery.transId = in.transId.value;
		return cancelQuery;
	}
	
	public ArEsArdbcCancelQuery4Out toCancelQueryResponse(ArdbcCancelQueryResponse response) {
		return new ArEsArdbcCancelQuery4Out(((ArEsRpcControlStruct)response.control), 
				toArStatusList(response.status));
	}
	
	/**
	 * Only the context is read from the request.
	 */
	public ArdbcGetListFormsRequest toGetListFormsRequest(ArEsArdbcGetListForms4In in, ARPluginInfo info) {
		ArdbcGetListFormsRequest getListForms = new ArdbcGetListFormsRequest();
		getListForms.control = this.toPluginContext(in.control, info);
		return getListForms;
	}
	
	public ArEsArdbcGetListForms4Out toGetListFormsResponse(ArdbcGetListFormsResponse response) throws ARException {
		return new ArEsArdbcGetListForms4Out(((ArEsRpcControlStruct)response.control), 
				toArCompoundSchemaList(response.forms), 
				toArStatusList(response.status));
	}
	
	public ArdbcGetMultipleFieldsRequest toGetMultipleFieldsRequest(ArEsArdbcGetMultipleFields4In in, ARPluginInfo info) {
		ArdbcGetMultipleFieldsRequest getMultipleFields = new ArdbcGetMultipleFieldsRequest();
		getMultipleFields.control = this.toPluginContext(in.control, info);
		// The schema is null unless the RPC schema is of type 5 with a vendor part.
		getMultipleFields.schema = toVendorForm(in.schema);
		return getMultipleFields;
	}
	
	public ArEsArdbcGetMultipleFields4Out toGetMultipleFieldsResponse(ArdbcGetMultipleFieldsResponse response) throws ARException {
		// The reply is built empty so that fillMultipleFieldsOut can fill its existing array
		// holders; status is converted last.
		ArEsArdbcGetMultipleFields4Out out = new ArEsArdbcGetMultipleFields4Out();
		out.control = (ArEsRpcControlStruct)response.control;
		fillMultipleFieldsOut(out, response.fields);
		out.status = toArStatusList(response.status);
		return out;
	}
	
	/**
	 * Qualifier and target are both converted with the same msuQualifier flag. Group-by ids become
	 * a plain array, null when none are sent, and the statistic code is copied as it is.
	 */
	public ArdbcGetEntryStatisticsRequest toGetEntryStatisticsRequest(ArEsArdbcGetEntryStatistics4In in, ARPluginInfo info, boolean msuQualifier) throws ARException {
		ArdbcGetEntryStatisticsRequest getEntryStatistics = new ArdbcGetEntryStatisticsRequest();
		getEntryStatistics.control = this.toPluginContext(in.control, info);
		getEntryStatistics.vendorFields = toVendorFields(in.vendorFieldList);
		getEntryStatistics.tableName = in.tableName;
		getEntryStatistics.transId = in.transId.value;
		getEntryStatistics.qualifier = toQualifierInfo(in.qualifier, msuQualifier);
		getEntryStatistics.groupByList = toIntArray(in.groupByList);
		getEntryStatistics.statistic = in.statistic;
		getEntryStatistics.target = toArithmeticOrRelationalOperand(in.target, msuQualifier);
		return getEntryStatistics;
	}
	
	public ArEsArdbcGetEntryStatistics4Out toGetEntryStatisticsResponse(ArdbcGetEntryStatisticsResponse response) throws ARException {
		ArEsArdbcGetEntryStatistics4Out out = new ArEsArdbcGetEntryStatistics4Out();
		
		out.control = (ArEsRpcControlStruct)response.control;
		// Here status is converted before the results, so the thread information update has
		// already run when a result fails to encode.
		out.status = toArStatusList(response.status);
		out.results = toArStatisticsResultList(response.results);
		
		return out;
	}

	/*
	 * The dispatcher's entry points: fromRpc reads the plug-in request from an RPC call,
	 * toRpc writes the plug-in result into the RPC reply. They run the to...Request and
	 * to...Response translations above.
	 */

	/**
	 * The plug-in name of an RPC vendor name, decoded with the caller's charset.
	 */
	public String fromRpcVendorName(byte[] vendorName) {
		return decodeBytes(vendorName);
	}

	/**
	 * The key under which a plug-in is registered, from the service name of a request.
	 */
	public String toPluginKey(byte[] serviceName) {
		return decodeBytes(serviceName);
	}

	/**
	 * The RPC status list of a status list of the API.
	 */
	public ArStatusList6 toRpcStatus(List<StatusInfo> statusList) {
		return toArStatusList(statusList);
	}

	/**
	 * Each fromRpc and toRpc overload only forwards to its to...Request or to...Response method;
	 * Java overload resolution picks the pair from the RPC input or response type.
	 */
	public ArdbcCreateRequest fromRpc(ArEsArdbcCreate4In in, ARPluginInfo info) throws ARException {
		return toCreateRequest(in, info);
	}

	public ArEsArdbcCreate4Out toRpc(ArdbcCreateResponse response) throws ARException {
		return toCreateResponse(response);
	}

	public ArdbcGetRequest fromRpc(ArEsArdbcGet4In in, ARPluginInfo info) {
		return toGetRequest(in, info);
	}

	public ArEsArdbcGet4Out toRpc(ArdbcGetResponse response) throws ARException {
		return toGetResponse(response);
	}

	public ArdbcSetRequest fromRpc(ArEsArdbcSet4In in, ARPluginInfo info) throws ARException {
		return toSetRequest(in, info);
	}

	public ArEsArdbcSet4Out toRpc(ArdbcSetResponse response) {
		return toSetResponse(response);
	}

	public ArdbcDeleteRequest fromRpc(ArEsArdbcDelete4In in, ARPluginInfo info) {
		return toDeleteRequest(in, info);
	}

	public ArEsArdbcDelete4Out toRpc(ArdbcDeleteResponse response) {
		return toDeleteResponse(response);
	}

	public ArdbcGetBlobRequest fromRpc(ArEsArdbcGetBlob4In in, ARPluginInfo info) {
		return toGetBlobRequest(in, info);
	}

	public ArEsArdbcGetBlob4Out toRpc(ArdbcGetBlobResponse response) {
		return toGetBlobResponse(response);
	}

	/**
	 * List calls also take msuQualifier, which decides whether status operands in the qualifier
	 * become plain field ids.
	 */
	public ArdbcGetListEntriesRequest fromRpc(ArEsArdbcGlewf4In in, ARPluginInfo info, boolean msuQualifier) throws ARException {
		return toGetListEntriesRequest(in, info, msuQualifier);
	}

	public ArEsArdbcGlewf4Out toRpc(ArdbcGetListEntriesResponse response) throws ARException {
		return toGetListEntriesResponse(response);
	}

	public ArdbcCommitRequest fromRpc(ArEsArdbcCommit4In in, ARPluginInfo info) {
		return toCommitRequest(in, info);
	}

	public ArEsArdbcCommit4Out toRpc(ArdbcCommitResponse response) {
		return toCommitResponse(response);
	}

	public ArdbcRollbackRequest fromRpc(ArEsArdbcRollback4In in, ARPluginInfo info) {
		return toRollbackRequest(in, info);
	}

	public ArEsArdbcRollback4Out toRpc(ArdbcRollbackResponse response) {
		return toRollbackResponse(response);
	}

	public ArdbcCancelQueryRequest fromRpc(ArEsArdbcCancelQuery4In in, ARPluginInfo info) {
		return toCancelQueryRequest(in, info);
	}

	public ArEsArdbcCancelQuery4Out toRpc(ArdbcCancelQueryResponse response) {
		return toCancelQueryResponse(response);
	}

	public ArdbcGetListFormsRequest fromRpc(ArEsArdbcGetListForms4In in, ARPluginInfo info) {
		return toGetListFormsRequest(in, info);
	}

	public ArEsArdbcGetListForms4Out toRpc(ArdbcGetListFormsResponse response) throws ARException {
		return toGetListFormsResponse(response);
	}

	public ArdbcGetMultipleFieldsRequest fromRpc(ArEsArdbcGetMultipleFields4In in, ARPluginInfo info) {
		return toGetMultipleFieldsRequest(in, info);
	}

	public ArEsArdbcGetMultipleFields4Out toRpc(ArdbcGetMultipleFieldsResponse response) throws ARException {
		return toGetMultipleFieldsResponse(response);
	}

	/**
	 * Statistics calls pass msuQualifier to both the qualifier and the target operand.
	 */
	public ArdbcGetEntryStatisticsRequest fromRpc(ArEsArdbcGetEntryStatistics4In in, ARPluginInfo info, boolean msuQualifier) throws ARException {
		return toGetEntryStatisticsRequest(in, info, msuQualifier);
	}

	public ArEsArdbcGetEntryStatistics4Out toRpc(ArdbcGetEntryStatisticsResponse response) throws ARException {
		return toGetEntryStatisticsResponse(response);
	}
}
