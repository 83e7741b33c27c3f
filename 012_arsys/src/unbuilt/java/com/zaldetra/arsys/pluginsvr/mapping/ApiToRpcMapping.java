/*
 * Converts data in both directions between the plug-in server's RPC structures and the API objects
 * that plug-ins use. The RPC side holds byte arrays in the remote host's character set, tagged
 * unions and struct lists. Each fromRPC overload first derives a plug-in context from the control
 * struct, then builds the input holder for one ARDBC operation. Each toRPC overload packs a
 * plug-in's output holder and its status list into the matching RPC output struct. Most string
 * conversions read the charset from the current thread's storage block, so calls must run on a
 * thread whose block names the remote host's charset. Qualifiers and operands are converted
 * recursively, and a fieldIdOnly flag is passed down to every level.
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
import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrRemoteHostInfo;
import com.zaldetra.arsys.pluginsvr.ARPluginSvrThreadLocalStorageBlock;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginInfo;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginLoaderRouter;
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

public class ApiToRpcMapping {

    /**
     * Eagerly created single instance. The private constructor makes getInstance the only way to
     * obtain it, and the class keeps no per-call state, so one instance serves every caller.
     */
    private static ApiToRpcMapping theInstance = new ApiToRpcMapping();

    /**
     * Used for warnings about undecodable bytes and for ENTRYID trace lines. The trace strings are
     * built only when trace is enabled.
     */
    private static Logger LOGGER = Logger.getLogger(ApiToRpcMapping.class);

    public static ApiToRpcMapping getInstance() {
        return theInstance;
    }

    private ApiToRpcMapping() {}

    /**
     * Decodes a byte array with the thread's remote host charset and stops at the first zero byte.
     * If that charset is unsupported, the method logs catalog message 8797 and falls back to the
     * platform default charset. In that fallback, trim removes leading and trailing characters up
     * to and including space, which drops padding zeros. For example, bytes 'A','B',0,0 decode to
     * "AB\0\0", and trim turns that into "AB".
     */
    public String getEncodedString(byte[] valueToConvert) {
        String retval = null;

        try {
             retval = StringByteUtil.createNullTerminatedString(valueToConvert,
               ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
        } catch (UnsupportedEncodingException ex) {
            LOGGER.warn(CatalogReader.getInstance().getMessage(8797), ex);
            retval = new String(valueToConvert).trim();
        }

        return retval;
    }

    /**
     * Builds one ARVendorField per RPC struct, in array order, from its field id, decoded name and
     * data type. The list argument itself must be non-null; only its inner array may be null,
     * which yields an empty list.
     */
    List<ARVendorField> getVendorFields(ArEsVendorFieldList vendorFieldList) {
        List<ARVendorField> retValue = new ArrayList<ARVendorField>();
        ArEsVendorFieldStruct[] tmpStructList = vendorFieldList.value;
        if (tmpStructList != null) {
            for (int i = 0; i < tmpStructList.length; i++) {
                int fieldId = tmpStructList[i].getFieldId().value;
                String fieldName = null;
                // A name that fails to decode is logged and left null, but the field is still
                // added with its id and data type.
                try {
                    fieldName = StringByteUtil.createNullTerminatedString(
                      tmpStructList[i].getFieldName().value,
                      ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
                } catch (UnsupportedEncodingException ex) {
                    LOGGER.warn(CatalogReader.getInstance().getMessage(8797), ex);
                }

                int dataType = tmpStructList[i].getDataType();
                retValue.add(new ARVendorField(fieldName, fieldId, dataType));
            }
        }
        return retValue;
    }

    /**
     * Decodes each entry id in order and concatenates them. The result is never null: a null id
     * array gives "". With addDelimiter, a pipe goes before every id after the first, so ids "A"
     * and "B" give "A|B" instead of "AB".
     */
    String getEntryIdListString(ArEntryIdList idList, boolean addDelimiter) {
       StringBuffer tmpString = new StringBuffer("");
       if (idList.value != null) {
           for (int i = 0; i < idList.value.length; i++) {
                try {
                    // The pipe is appended before the id is decoded. If "A", then an undecodable
                    // id, then "C" arrive with the delimiter on, the result is "A||C": the failed
                    // id is logged and skipped, but its separator stays.
                    if (addDelimiter && i > 0)
                        tmpString.append("|");
                    tmpString.append(StringByteUtil.createNullTerminatedString(
                      idList.value[i].value, 
                      ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet()));
                } catch (UnsupportedEncodingException ex) {
                    LOGGER.warn(CatalogReader.getInstance().getMessage(8797), ex);
                }
           }
       }

       if (LOGGER.isTraceEnabled()) {
           LOGGER.trace("ENTRYID: getEntryIdListString :" + tmpString.toString());
       }

       return tmpString.toString();
    }
    
    /**
     * Plain concatenation with no separator, which is the default when the plug-in has not enabled
     * pipe mode.
     */
    String getEntryIdListString(ArEntryIdList idList) {
       return this.getEntryIdListString(idList, false);
    }

    /**
     * Builds the entry for create and set from the RPC field values. If those values do not carry
     * the core EntryId field, the method fills it from the RPC entry id list. context is read here
     * without a null check, so callers must supply one.
     */
    Entry getEntryFromInput(ArEntryIdList idList,
      ArFieldValueList fieldValList,
      String formName,
      ARPluginContext context,
      ARPluginInfo info) throws ARException {
        Entry retVal = null;
        retVal = getEntryItemsFromFieldValList(fieldValList);
        // An entry id already present among the field values takes precedence, and the id list is
        // consulted only when it is absent.
        if (!retVal.containsKey(CoreFieldId.EntryId.getFieldId())) {
            String entryIdPipeMode = context.getConfigItem(info, "entryIdPipeMode");
            // Pipe mode is on only when the plug-in's "entryIdPipeMode" config item equals "true"
            // in any case, such as "TRUE" or "True". Any other value, an empty string or a missing
            // item means the ids are joined with no separator.
            String key = (entryIdPipeMode != null && entryIdPipeMode.length() > 0 && 
                          entryIdPipeMode.equalsIgnoreCase("true")) ?
                         getEntryIdListString(idList, true) :
                         getEntryIdListString(idList);
            if (LOGGER.isTraceEnabled())
                LOGGER.trace("ENTRYID: getEntryFromInput in-param: idlist: " + idList 
                  + "; out-param key: " + key 
                  + ", for plug-in: " + info.getName() 
                  + ", entryIdPipeMode: " + entryIdPipeMode);
            if (key != null) {
                retVal.put(CoreFieldId.EntryId.getFieldId(), new Value(key));
            }
        }

        return retVal;
    }

    /**
     * Maps each RPC field value to its field id, converting the value through ValueObjectFactory.
     * A null inner array gives an empty Entry. A conversion failure propagates as ARException.
     */
    Entry getEntryItemsFromFieldValList(ArFieldValueList valueList)
      throws ARException {
        Entry retVal = new Entry();
        if (valueList.value != null) {
            for (int i = 0; i < valueList.value.length; i++) {
                int fieldId = valueList.value[i].fieldId.value;
                Value value = ValueObjectFactory.getValueObject(valueList.value[i].value);
                retVal.put(fieldId, value);
            }
        }

        return retVal;
    }

    /**
     * The struct array is sized to the entry's item count and filled in the entry's iteration
     * order, with each value encoded through getArValueFromValue. A null entry returns a list
     * whose value array stays null rather than empty.
     */
    ArFieldValueList getFieldValListFromEntryItems(Entry entryItems)
      throws ARException {
        ArFieldValueList retVal = new ArFieldValueList();

        if (entryItems != null) {
            ArFieldValueStruct[] tmpStructs = new ArFieldValueStruct[entryItems.size()];
            int i = 0;
            for (Map.Entry<Integer, Value> entry : entryItems.entrySet()) {
                tmpStructs[i] = new ArFieldValueStruct();
                tmpStructs[i].fieldId = new ArInternalId(entry.getKey());
                tmpStructs[i].value = getArValueFromValue(entry.getValue());
                i = i + 1;
            }
            retVal.value = tmpStructs;
        }

        return retVal;
    }

    /**
     * Array form. A null array leaves the result's value null; otherwise each element is encoded
     * in order with the thread charset.
     */
    ArValueList getArValueListFromValueList(Value[] valueList) throws ARException {
        ArValueList retVal = new ArValueList();
        if (valueList != null) {
            retVal.value = new ArValueStruct[valueList.length];
            for (int i = 0; i < valueList.length; i++) {
                retVal.value[i] = getArValueFromValue(valueList[i]);
            }
        }

        return retVal;
    }

    /**
     * List form, with the same behaviour as the array overload. A null list leaves value null, and
     * an empty list gives a zero-length array.
     */
    ArValueList getArValueListFromValueList(List<Value> valueList) throws ARException {
        ArValueList retVal = new ArValueList();

        if (valueList != null) {
            retVal.value = new ArValueStruct[valueList.size()];
            for (int i = 0; i < valueList.size(); i++) {
                retVal.value[i] = getArValueFromValue(valueList.get(i));
            }
        }

        return retVal;
    }

    /**
     * All API-to-RPC value encoding goes through here, so every value uses the remote host charset
     * held in the current thread's storage block.
     */
    ArValueStruct getArValueFromValue(com.zaldetra.arsys.api.Value value) throws ARException {
        return ValueObjectFactory.setValueObject(value,
          ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
    }

    /**
     * Splits a plug-in's key string back into the separate RPC entry ids. Unlike most methods
     * here, it takes the charset from ARPluginSvrRemoteHostInfo, not from the thread block. Each
     * part is then capped at 16 bytes by toRpcArEntryIdType. A null split result gives an empty id
     * list.
     */
    ArEntryIdList getEntryIdListFromKey(String key) throws ARException {
        ArEntryIdList retVal = null;
        String charSet = ARPluginSvrRemoteHostInfo.getRemoteHostCharSet();
        String[] strEntryIds = Entry.splitEntryId(key, charSet);

        if (LOGGER.isTraceEnabled() && strEntryIds != null && strEntryIds.length > 0) {
            LOGGER.trace("ENTRYID: getEntryIdListFromKey after Entry.splitEntryId(key, "
                    + charSet + ")");
            for (int i = 0; i < strEntryIds.length; i++)
                    LOGGER.trace("ENTRYID: splited: " + strEntryIds[i]);
        }

        retVal = toRpcArEntryIdList(strEntryIds);

        return retVal;
    }

    /**
     * Always joins the ids with no delimiter, whatever the plug-in's pipe-mode setting is.
     */
    EntryKey getEntryKeyFromEntryId(String encodingId, ArEntryIdList entryIdList) {
        String keyString = null;
        keyString = getEntryIdListString(entryIdList);
        return (new EntryKey(encodingId, keyString));
    }

    /**
     * Copies the internal id values into an int array in order. A null inner array returns null,
     * not an empty array, so callers and plug-ins must allow for null.
     */
    int[] getIntListFromInternalIds(ArInternalIdList internalIds) {
        int[] retVal = null;
        if (internalIds.value != null) {
            retVal = new int[internalIds.value.length];
            for (int i = 0; i < internalIds.value.length; i++) {
                retVal[i] = internalIds.value[i].value;
            }
        }
        return retVal;
    }

    /**
     * Copies each StatusInfo into an RPC status struct in list order. A null list leaves value
     * null. The message number is narrowed from long to int by a cast, so only the low 32 bits are
     * kept.
     */
    public ArStatusList6 getRpcStatusFromStatusInfo(List<StatusInfo> status) {
        ArStatusList6 retVal = new ArStatusList6();
        if (status != null) {
            retVal.value = new ArStatusStruct6[status.size()];
            for (int i = 0; i < status.size(); i++) {
                StatusInfo s = status.get(i);
                retVal.value[i] = new ArStatusStruct6();
                retVal.value[i].messageNum = (int)s.getMessageNum();
                retVal.value[i].messageText = s.getMessageText();
                retVal.value[i].messageType = s.getMessageType();
                retVal.value[i].appendedText = s.getAppendedText();
                // Null message or appended text is replaced with "", so no status struct ever
                // carries a null string.
                if (retVal.value[i].messageText == null) {
                    retVal.value[i].messageText = "";
                }
                if (retVal.value[i].appendedText == null) {
                    retVal.value[i].appendedText = "";
                }
            }
        }
        return retVal;
    }

    ArFieldValueList getFieldValueListFromEntry(Entry entry) throws ARException {
        return getFieldValListFromEntryItems(entry);
    }

    /**
     * Wraps the RPC int directly; no unit conversion is done.
     */
    Timestamp getTimestampFromArTimestamp(ArTimestamp timeStamp) {
        return new Timestamp(timeStamp.value);
    }

    /**
     * The cast keeps only the low 32 bits, so a timestamp value above 2147483647 wraps to a
     * negative int. timeStamp must be non-null.
     */
    ArTimestamp getArTimestampFromTimestamp(Timestamp timeStamp) {
        ArTimestamp retVal = new ArTimestamp();
        retVal.value = (int)timeStamp.getValue();
        return retVal;
    }

    /**
     * Any nonzero value counts as true; only 0 gives false.
     */
    boolean getBooleanFromArBoolean(ArBoolean arBoolean) {
        boolean retVal = false;
        retVal = arBoolean.value != 0;
        return retVal;
    }

    /**
     * Encodes one entry id with the thread charset, capped at 16 bytes by stringToMaxByteArray. An
     * unsupported charset becomes ARException(2, 9062) carrying the encoding exception's message.
     */
    protected ArEntryIdType toRpcArEntryIdType(String value) throws ARException {
        try {
            return new ArEntryIdType(StringByteUtil.stringToMaxByteArray(value,
                    ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                    16));
        } catch (UnsupportedEncodingException ex) {
            throw new ARException(2, 9062, ex.getMessage());
        }
    }

    /**
     * A null array gives an empty list rather than null. Each element is encoded separately, so
     * the first failure aborts the whole list.
     */
    private ArEntryIdList toRpcArEntryIdList(String[] value) throws ARException {
        int len = value == null ? 0 : value.length;
        ArEntryIdType[] idTypes= new ArEntryIdType[len];
        for(int i = 0; i < len; i++)
            idTypes[i] = this.toRpcArEntryIdType(value[i]);

        return new ArEntryIdList(idTypes);
    }

    /**
     * For every entry, the id list comes from splitting its key with getEntryIdListFromKey and the
     * values come from its items. Both are built per entry at the same index. A null list leaves
     * value null.
     */
    ArEntryListFieldValueList6 getEntryListValueListFromEntries(List<Entry> entries) 
      throws ARException {
        ArEntryListFieldValueList6 retVal =
          new ArEntryListFieldValueList6();
        if (entries != null) {
            retVal.value = new ArEntryListFieldValueStruct6[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                retVal.value[i] = new ArEntryListFieldValueStruct6();
                retVal.value[i].entryId = getEntryIdListFromKey(entries.get(i).getEntryId());
                retVal.value[i].entryValues = getFieldValListFromEntryItems(entries.get(i));
            }
        }

        return retVal;
    }

    /**
     * Copies field id and sort order for each RPC sort struct, in order. A null list or null inner
     * array gives an empty list.
     */
    List<SortInfo> getSortInfoFromRpcSortList(ArSortList sortList) {
        List<SortInfo> retVal = new ArrayList<SortInfo>();
        if ((sortList != null) && (sortList.value != null)) {
            for (int i = 0; i < sortList.value.length; i++) {
                retVal.add(new SortInfo(sortList.value[i].getFieldId().value,
                  sortList.value[i].getSortOrder()));
            }
        }

        return retVal;
    }

    /**
     * Copies field id and column width for each RPC get-list field, and decodes the separator
     * bytes through getEncodedString. A null list or null inner array gives an empty list.
     */
    List<EntryListFieldInfo> getGetListFieldsFromRPC(ArEntryListFieldList getListFields) {
        List<EntryListFieldInfo> retVal = new ArrayList<EntryListFieldInfo>();
        if ((getListFields != null) && (getListFields.value != null)) {
            for (int i = 0; i < getListFields.value.length; i++) {
                retVal.add(new EntryListFieldInfo(getListFields.value[i].getFieldId().value,
                  getListFields.value[i].getColumnWidth(),
                  getEncodedString(getListFields.value[i].getSeparator())));
            }
        }

        return retVal;
    }

    /**
     * Converts each form with getCompoundSchema, in list order. A null list leaves value null, and
     * the first form that fails to encode aborts the call.
     */
    ArCompoundSchemaList12 getRpcVendorForm(List<VendorForm> forms) throws ARException {
        ArCompoundSchemaList12 retVal = new ArCompoundSchemaList12();
        if (forms != null) {
            retVal.value = new ArCompoundSchema12[forms.size()];
            for (int i = 0; i < forms.size(); i++) {
                VendorForm form = forms.get(i);
                retVal.value[i] = getCompoundSchema(form);
            }
        }

        return retVal;
    }

    /**
     * Copies the form type, then encodes the vendor name (up to 255 bytes) and the table name (up
     * to 2048 bytes) with the thread charset. Any exception while encoding either one becomes an
     * ARException holding a single StatusInfo(2, 8789). That status carries catalog message 8789
     * and the string that failed.
     */
    ArCompoundSchema12 getCompoundSchema(VendorForm form) throws ARException {
        ArCompoundSchema12 retVal = new ArCompoundSchema12();
        retVal.schemaType = form.getFormType();
        retVal.vendor = new ArVendorSchema12();

        byte[] vendorNameByteArray = null;
        try {
            if (form.getVendorName() != null) {
                vendorNameByteArray = StringByteUtil.stringToMaxByteArray(
                    form.getVendorName(),
                    ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                    255);
                retVal.vendor.setVendorName(new ArNameType8(vendorNameByteArray));
            } else {
                // A null vendor name is sent as an empty ArNameType8, not omitted.
                retVal.vendor.setVendorName(new ArNameType8());
            }
        } catch (Exception e) {
            StatusInfo status = new StatusInfo(2, 8789L,
                    CatalogReader.getInstance().getMessage(8789),
                    form.getVendorName());
            List<StatusInfo> st = new ArrayList<StatusInfo>();
            st.add(status);
            throw new ARException(st);
        }

        byte[] tableNameByteArray;
        try {
            if (form.getTableName() != null) {
                tableNameByteArray = StringByteUtil.stringToMaxByteArray(
                    form.getTableName(),
                    ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                    2048);
            } else {
                // A null table name is sent as 2048 zero bytes, the same length as the largest
                // encoded name.
                tableNameByteArray = new byte[2048];
            }
        } catch (Exception e) {
            StatusInfo status = new StatusInfo(2, 8789L,
                    CatalogReader.getInstance().getMessage(8789),
                    form.getTableName());
            List<StatusInfo> st = new ArrayList<StatusInfo>();
            st.add(status);
            throw new ARException(st);
        }
        retVal.vendor.setTableName(tableNameByteArray);

        return retVal;
    }

    /**
     * Fills three parallel arrays on out, one slot per field at the same index: data type, field
     * mapping and field limit. The dataType, fieldMapping and limitList holders on out must
     * already exist, because only their value arrays are assigned here. A null field list leaves
     * all three untouched.
     */
    void getGMFOutFromVendorFields(ArEsArdbcGetMultipleFields4Out out, 
      List<ARVendorField> fields) throws ARException {
        if (fields != null) {
            int retVal = fields.size();
            out.dataType.value = new int[retVal];
            out.fieldMapping.value = new ArFieldMappingStruct10[retVal];
            out.limitList.value = new ArFieldLimitStruct12[retVal];
            for (int i = 0; i < retVal; i++) {
                ARVendorField field = fields.get(i);
                out.dataType.value[i] = field.getDataType();
                out.fieldMapping.value[i] = new ArFieldMappingStruct10();
                // Every mapping gets field type 4 and a vendor mapping that holds the field's
                // encoded name.
                out.fieldMapping.value[i].fieldType = 4;
                out.fieldMapping.value[i].vendor = new ArVendorMappingStruct8();

                byte[] fieldNameByteArray = null;
                try {
                    if (field.getName() != null) {
                        fieldNameByteArray = StringByteUtil.stringToMaxByteArray(field.getName(),
                            ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                            255);
                        out.fieldMapping.value[i].vendor.
                          setFieldName(new ArNameType8(fieldNameByteArray));
                    } else {
                        out.fieldMapping.value[i].vendor.setFieldName(new ArNameType8());
                    }
                } catch (Exception e) {
                    StatusInfo status = new StatusInfo(2, 8789L,
                            CatalogReader.getInstance().getMessage(8789),
                            field.getName());
                    List<StatusInfo> st = new ArrayList<StatusInfo>();
                    st.add(status);
                    throw new ARException(st);
                }
                // The limit is converted last; if it fails, the arrays already hold the earlier
                // slots.
                out.limitList.value[i] = getRPCFieldLimit(field.getFieldLimit());
            }
        }
    }

    /**
     * Copies the limit's data type and then fills only the one limit member that the type code
     * selects. The cast in each case must match the code, or a ClassCastException is thrown. A
     * null limit returns a struct with default members. A code not listed sets only dataType.
     */
    ArFieldLimitStruct12 getRPCFieldLimit(FieldLimit limit) throws ARException {
        byte[] tmpArray = null;
        ArFieldLimitStruct12 retVal = new ArFieldLimitStruct12();

        if (limit != null) {
            retVal.dataType = limit.getDataType();
            // Code 2 reads an IntegerFieldLimit, 3 a RealFieldLimit, 4 a CharacterFieldLimit, 5 a
            // DiaryFieldLimit, 6 a SelectionFieldLimit and 10 a DecimalFieldLimit. Code 11 reads
            // an AttachmentFieldLimit, 12 a CurrencyFieldLimit, 13 a DateOnlyFieldLimit, 33 a
            // TableFieldLimit, 34 a ColumnFieldLimit, 42 a ViewFieldLimit and 43 a
            // DisplayFieldLimit.
            switch (limit.getDataType()) {
                case 2:
                    IntegerFieldLimit iLimit = (IntegerFieldLimit)limit;
                    retVal.intLimits = new ArIntegerLimitsStruct();
                    retVal.intLimits.setRangeHigh(iLimit.getHighRange());
                    retVal.intLimits.setRangeLow(iLimit.getLowRange());
                    break;
                case 3:
                    RealFieldLimit rLimit = (RealFieldLimit)limit;
                    retVal.realLimits = new ArRealLimitsStruct2();
                    retVal.realLimits.setPrecision(rLimit.getPrecision());
                    retVal.realLimits.setRangeHigh(rLimit.getHighRange());
                    retVal.realLimits.setRangeLow(rLimit.getLowRange());
                    break;
                case 4:
                    CharacterFieldLimit cLimit = (CharacterFieldLimit)limit;
                    retVal.charLimits = new ArCharLimitsStruct8();
                    // The character menu name is encoded up to 255 bytes. A null menu becomes an
                    // empty name, and an encoding failure becomes ARException 8789 carrying the
                    // menu string.
                    try {
                        if (cLimit.getCharMenu() != null) {
                            tmpArray = StringByteUtil.stringToMaxByteArray(cLimit.getCharMenu(),
                            ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                            255);
                            retVal.charLimits.setCharMenu(new ArNameType8(tmpArray));
                        } else {
                            retVal.charLimits.setCharMenu(new ArNameType8());
                        }
                    } catch (Exception e) {
                        StatusInfo status = new StatusInfo(2, 8789L,
                                CatalogReader.getInstance().getMessage(8789),
                                cLimit.getCharMenu());
                        List<StatusInfo> st = new ArrayList<StatusInfo>();
                        st.add(status);
                        throw new ARException(st);
                    }
                    retVal.charLimits.setFullTextOptions(cLimit.getFullTextOption());
                    retVal.charLimits.setMaxLength(cLimit.getMaxLength());
                    retVal.charLimits.setMenuStyle(cLimit.getMenuStyle());
                    // A null pattern is sent as "", so the RPC struct never holds a null pattern.
                    retVal.charLimits.setPattern((cLimit.getPattern() == null) ?
                      "" : cLimit.getPattern());
                    retVal.charLimits.setQbeMatchOperation(cLimit.getQBEMatch());
                    break;
                case 5:
                    DiaryFieldLimit dLimit = (DiaryFieldLimit)limit;
                    retVal.diaryLimits = new ArDiaryLimitsStruct();
                    retVal.diaryLimits.setFullTextOptions(dLimit.getFullTextOption());
                    break;
                case 6:
                    SelectionFieldLimit eLimit = (SelectionFieldLimit)limit;
                    retVal.enumLimits = new ArEnumLimitsStruct();
                    retVal.enumLimits.listStyle = eLimit.getListStyle();
                    // The list style picks which single list member is filled. Style 1 sends names
                    // only, style 2 sends names with item numbers, and style 3 goes through
                    // getArEnumStruct. Any other style leaves all three lists unset.
                    switch (retVal.enumLimits.listStyle) {
                        case 1:
                            retVal.enumLimits.regularList = getArNameList(eLimit.getValues());
                            break;
                        case 2:
                            retVal.enumLimits.customList = getArEnumItemList(eLimit.getValues());
                            break;
                        case 3:
                            retVal.enumLimits.queryList = getArEnumStruct(eLimit.getValues());
                            break;
                        default:
                            break;
                    }
                    break;
                case 10:
                    DecimalFieldLimit decimalLimit = (DecimalFieldLimit)limit;
                    // Ranges are sent as toPlainString text, which never uses exponent notation; a
                    // BigDecimal 1E+3, for example, is sent as "1000". Both ranges must be
                    // non-null.
                    retVal.decimalLimits =  new ArDecimalLimitsStruct6(
                      decimalLimit.getLowRange().toPlainString(), 
                      decimalLimit.getHighRange().toPlainString(),
                      decimalLimit.getPrecision());
                    break;
                case 11:
                    AttachmentFieldLimit attLimit = (AttachmentFieldLimit)limit;
                    retVal.attachLimits = new ArAttachLimitsStruct12();
                    retVal.attachLimits.setAttachType(attLimit.getAttachType());
                    retVal.attachLimits.setFullTextOptions(attLimit.getFullTextOption());
                    retVal.attachLimits.setMaxSize(attLimit.getMaxSize());
                    break;
                case 12:
                    CurrencyFieldLimit curLimit = (CurrencyFieldLimit)limit;
                    retVal.currencyLimits = new ArCurrencyLimitsStruct();
                    retVal.currencyLimits.allowableCurrencies = getCurrencyList(curLimit.getAllowable());
                    retVal.currencyLimits.functionalCurrencies = getCurrencyList(curLimit.getFunctional());
                    retVal.currencyLimits.precision = curLimit.getPrecision();
                    // Ranges are written as plain decimal strings, as for decimal limits. Both
                    // currency lists are encoded by getCurrencyList, and each code is capped at 4
                    // bytes.
                    retVal.currencyLimits.rangeHigh = curLimit.getHighRange().toPlainString();
                    retVal.currencyLimits.rangeLow = curLimit.getLowRange().toPlainString();
                    break;
                case 13:
                    DateOnlyFieldLimit dateLimit = (DateOnlyFieldLimit)limit;
                    retVal.dateLimits = new ArDateLimitsStruct();
                    retVal.dateLimits.setMaxDate(dateLimit.getMaxDate());
                    retVal.dateLimits.setMinDate(dateLimit.getMinDate());
                    break;
                case 33:
                    TableFieldLimit tableLimit = (TableFieldLimit)limit;
                    retVal.tableLimits = new ArTableLimitsStruct10();
                    retVal.tableLimits.setMaxRetrieve(tableLimit.getMaxRetrieve());
                    retVal.tableLimits.setNumColumns(tableLimit.getColumnCount());
                    // The table qualifier is converted recursively by getRPCQualFromQualInfo, so a
                    // null qualifier is sent as null.
                    retVal.tableLimits.setQualifier(getRPCQualFromQualInfo(tableLimit.getQualifier()));
                    // Form names are capped at 255 bytes and server names at 65. A null value
                    // becomes an empty name struct, and each failure is reported with the string
                    // that could not be encoded.
                    try {
                        if (tableLimit.getSampleForm() != null) {
                            tmpArray = StringByteUtil.stringToMaxByteArray(tableLimit.getSampleForm(),
                            ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                            255);
                            retVal.tableLimits.setSampleSchema(new ArNameType8(tmpArray));
                        } else {
                            retVal.tableLimits.setSampleSchema(new ArNameType8());
                        }
                    } catch (Exception e) {
                        StatusInfo status = new StatusInfo(2, 8789L,
                                "Error while encoding string to bytes",
                                tableLimit.getSampleForm());
                        List<StatusInfo> st = new ArrayList<StatusInfo>();
                        st.add(status);
                        throw new ARException(st);
                    }
                    
                    try {
                        if (tableLimit.getSampleServer() != null) {
                            tmpArray = StringByteUtil.stringToMaxByteArray(tableLimit.getSampleServer(),
                              ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                              65);
                            retVal.tableLimits.setSampleServer(new ArServerNameType(tmpArray));
                        } else {
                            retVal.tableLimits.setSampleServer(new ArServerNameType());
                        }
                    } catch (Exception e) {
                        StatusInfo status = new StatusInfo(2, 8789L,
                                CatalogReader.getInstance().getMessage(8789),
                                tableLimit.getSampleServer());
                        List<StatusInfo> st = new ArrayList<StatusInfo>();
                        st.add(status);
                        throw new ARException(st);
                    }

                    try {
                        if (tableLimit.getForm() != null) {
                            tmpArray = StringByteUtil.stringToMaxByteArray(tableLimit.getForm(),
                              ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                              255);
                            retVal.tableLimits.setSchema(new ArNameType8(tmpArray));
                        } else {
                            retVal.tableLimits.setSchema(new ArNameType8());
                        }
                    } catch (Exception e) {
                        StatusInfo status = new StatusInfo(2, 8789L,
                                CatalogReader.getInstance().getMessage(8789),
                                tableLimit.getForm());
                        List<StatusInfo> st = new ArrayList<StatusInfo>();
                        st.add(status);
                        throw new ARException(st);
                    }

                    try {
                        if (tableLimit.getServer() != null) {
                            tmpArray = StringByteUtil.stringToMaxByteArray(tableLimit.getServer(),
                              ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                              65);
                            retVal.tableLimits.setServer(new ArServerNameType(tmpArray));
                        } else {
                            retVal.tableLimits.setServer(new ArServerNameType());
                        }
                    } catch (Exception e) {
                        StatusInfo status = new StatusInfo(2, 8789L,
                                CatalogReader.getInstance().getMessage(8789),
                                tableLimit.getServer());
                        List<StatusInfo> st = new ArrayList<StatusInfo>();
                        st.add(status);
                        throw new ARException(st);
                    }
                    break;
                case 34:
                    ColumnFieldLimit columnLimit = (ColumnFieldLimit)limit;
                    retVal.columnLimits = new ArColumnLimitsStruct8();
                    retVal.columnLimits.setColLength(columnLimit.getColumnLength());
                    // The data field and parent ids are wrapped as internal ids; the column length
                    // and data source are copied as they are.
                    retVal.columnLimits.setDataField(new ArInternalId(columnLimit.getDataField()));
                    retVal.columnLimits.setDataSource(columnLimit.getDataSource());
                    retVal.columnLimits.setParent(new ArInternalId(columnLimit.getParent()));
                    break;
                case 42:
                    ViewFieldLimit viewLimit = (ViewFieldLimit)limit;
                    retVal.viewLimits = new ArViewLimits();
                    retVal.viewLimits.setMaxLength(viewLimit.getMaxLength());
                    break;
                case 43:
                    DisplayFieldLimit disLimit = (DisplayFieldLimit)limit;
                    retVal.displayLimits = new ArDisplayLimits();
                    retVal.displayLimits.setMaxLength(disLimit.getMaxLength());
                    break;
                default:
                    break;

            }
        }

        return retVal;
    }

    /**
     * Builds one enum item per EnumItem in order, with the name encoded up to 255 bytes and the
     * item number copied. A null name becomes an empty name, and a null list leaves value null.
     */
    ArEnumItemList getArEnumItemList(List<EnumItem> enumList) throws ARException {
        ArEnumItemList retVal = new ArEnumItemList();
        if (enumList != null) {
            retVal.value = new ArEnumItemStruct[enumList.size()];
            for (int i = 0; i < enumList.size(); i++) {
                EnumItem item = enumList.get(i);
                retVal.value[i] = new ArEnumItemStruct();

                byte[] itemNameByteArray = null;
                try {
                    if (item.getEnumItemName() != null) {
                        itemNameByteArray = StringByteUtil.stringToMaxByteArray(
                            item.getEnumItemName(),
                            ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                            255);
                        retVal.value[i].setItemName(new ArNameType8(itemNameByteArray));
                    } else {
                        retVal.value[i].setItemName(new ArNameType8());
                    }
                } catch (Exception e) {
                    StatusInfo status = new StatusInfo(2, 8789L,
                            CatalogReader.getInstance().getMessage(8789),
                            item.getEnumItemName());
                    List<StatusInfo> st = new ArrayList<StatusInfo>();
                    st.add(status);
                    throw new ARException(st);
                }

                int val = item.getEnumItemNumber();
                retVal.value[i].setItemNumber(val);
            }
        }

        return retVal;
    }

    /**
     * Keeps only the item names, in order; item numbers are not carried in this form. A null name
     * becomes an empty name, and an encoding failure becomes ARException 8789.
     */
    ArNameList8 getArNameList(List<EnumItem> enumList) throws ARException {
        ArNameList8 retVal = new ArNameList8();
        if (enumList != null) {
            retVal.value = new ArNameType8[enumList.size()];
            for (int i = 0; i < enumList.size(); i++) {
                EnumItem item = enumList.get(i);
                byte[] itemNameByteArray = null;
                try {
                    if (item.getEnumItemName() != null) {
                        itemNameByteArray = StringByteUtil.stringToMaxByteArray(
                                item.getEnumItemName(),
                                ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                                255);
                        retVal.value[i] = new ArNameType8(itemNameByteArray);
                    } else {
                        retVal.value[i] = new ArNameType8();
                    }
                } catch (Exception e) {
                    StatusInfo status = new StatusInfo(2, 8789L,
                            CatalogReader.getInstance().getMessage(8789),
                            item.getEnumItemName());
                    List<StatusInfo> st = new ArrayList<StatusInfo>();
                    st.add(status);
                    throw new ARException(st);
                }
            }
        }

        return retVal;
    }

    /**
     * Encodes each currency code up to 4 bytes and copies its precision. A null code becomes an
     * empty code struct, and a null list leaves value null.
     */
    ArCurrencyDetailList getCurrencyList(List<CurrencyDetail> currencyDetail) throws ARException {
        ArCurrencyDetailList retVal = new ArCurrencyDetailList();

        if (currencyDetail != null) {
            retVal.value = new ArCurrencyDetailStruct[currencyDetail.size()];
            for (int i = 0; i < currencyDetail.size(); i++) {
                retVal.value[i] = new ArCurrencyDetailStruct();
                CurrencyDetail detail = currencyDetail.get(i);
                byte[] currencyCodeByteArray = null;
                try {
                    if (detail.getCurrencyCode() != null) {
                        currencyCodeByteArray = StringByteUtil.stringToMaxByteArray(
                           detail.getCurrencyCode(),
                           ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 4);
                        retVal.value[i].setCurrencyCode(new ArCurrencyCodeType(currencyCodeByteArray));
                    } else {
                        retVal.value[i].setCurrencyCode(new ArCurrencyCodeType());
                    }
                } catch (Exception e) {
                    StatusInfo status = new StatusInfo(2, 8789L,
                            CatalogReader.getInstance().getMessage(8789),
                            detail.getCurrencyCode());
                    List<StatusInfo> st = new ArrayList<StatusInfo>();
                    st.add(status);
                    throw new ARException(st);
                }
                retVal.value[i].setPrecision(detail.getPrecision());
            }
        }
        return retVal;
    }

    /**
     * Returns a VendorForm only for schema type 5 with a vendor part; any other schema, or null,
     * gives null. When a decode fails, the exception is logged and the form is still built. A
     * failed vendor name leaves both names null, because the table name is then never decoded.
     */
    VendorForm getVendorForm(ArCompoundSchema12 schema) {
        VendorForm retVal = null;
        if ((schema != null) &&
            (schema.schemaType == 5) &&
            (schema.vendor != null)) {
            String vendorName = null;
            String tableName = null;
            try {
                vendorName = StringByteUtil.createNullTerminatedString(
                  schema.vendor.vendorName.value,
                  ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
                tableName = StringByteUtil.createNullTerminatedString(schema.vendor.tableName,
                  ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
            } catch (UnsupportedEncodingException ex) {
                LOGGER.warn(CatalogReader.getInstance().getMessage(8797), ex);
            }

            retVal = new VendorForm(vendorName, tableName);
        }
        return retVal;
    }

    /**
     * Decodes one tagged RPC operand into an API operand according to struct.tag. Tags 3 and 53
     * recurse through arithmetic and query conversion, so the depth follows the expression tree. A
     * tag not listed returns null.
     */
    ArithmeticOrRelationalOperand getFieldValueOrArithFromRPC(ArFieldValueOrArithStruct8 struct,
      boolean fieldIdOnly) throws ARException {
        ArithmeticOrRelationalOperand operand = null;
        switch (struct.tag) {
            case 1:
                operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID,
                  struct.fieldId.value);
                break;
            case 2:
                operand = new ArithmeticOrRelationalOperand(getValue(struct.value));
                break;
            case 3:
                operand = new ArithmeticOrRelationalOperand(getArithmeticOpInfo(struct.arithOp, 
                  fieldIdOnly));
                break;
            case 4:
                operand = new ArithmeticOrRelationalOperand(getStatHistoryValue(struct.statHistory));
                break;
            case 5:
                operand = new ArithmeticOrRelationalOperand(getValueList(struct.valueSet));
                break;
            case 6:
                operand = new ArithmeticOrRelationalOperand(getCurrencyPartInfo(
                  struct.currencyField));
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
                // With fieldIdOnly, tags 12 through 26 all collapse to a plain FIELDID operand on
                // the same field id. Otherwise the tag keeps its own operand type through
                // OperandType.getOperandType.
                if (fieldIdOnly) {
                    operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID, 
                      struct.fieldId.value);
                } else {
                    operand = new ArithmeticOrRelationalOperand(
                      OperandType.getOperandType(struct.tag), struct.fieldId.value);
                }
                break;
            case 50:
                operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID_TRANSACTION, 
                  struct.fieldIdTran.value);
                break;
            case 51:
                operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID_DB, 
                  struct.fieldIdDB.value);
                break;
            case 52:
                operand = new ArithmeticOrRelationalOperand(
                  OperandType.LOCAL_VARIABLE, struct.variable);
                break;
            case 53:
                operand = new ArithmeticOrRelationalOperand(getQueryInfo(
                  struct.queryValue, fieldIdOnly));
                break;
            case 54:
                // Tags 54, 55 and 56 pass the raw tag number with the currency part, each reading
                // a different currency member of the struct.
                operand = new ArithmeticOrRelationalOperand(54,
                getCurrencyPartInfo(struct.currencyFieldTran));
                break;
            case 55:
                operand = new ArithmeticOrRelationalOperand(55,
                getCurrencyPartInfo(struct.currencyFieldDB));
                break;
            case 56:
                operand = new ArithmeticOrRelationalOperand(56,
                getCurrencyPartInfo(struct.currencyFieldCurrent));
                break;
            case 99:
                operand = new ArithmeticOrRelationalOperand(OperandType.FIELDID_CURRENT, 
                  struct.placeholder.value);
                break;
            default:
                break;

        }
        return operand;
    }

    /**
     * Delegates to ValueObjectFactory, which picks the API value type from the RPC struct.
     */
    Value getValue(ArValueStruct value) throws ARException {
        return ValueObjectFactory.getValueObject(value);
    }

    /**
     * Converts every RPC value in order. A null list or null inner array gives an empty list.
     */
    List<Value> getValueList(ArValueList valueList) throws ARException {
        List<Value> retVal = new ArrayList<Value>();
        if ((valueList != null) && (valueList.value != null)) {
            for (int i = 0; i < valueList.value.length; i++) {
                retVal.add(getValue(valueList.value[i]));
            }
        }

        return retVal;
    }

    /**
     * The boolean passed on is true only when getUserOrTime() is 1.
     */
    StatusHistoryValueIndicator getStatHistoryValue(ArStatHistoryValue statHistory) {
        return new StatusHistoryValueIndicator((statHistory.getUserOrTime() == 1)?true:false,
          statHistory.getEnumVal());
    }

    /**
     * Builds a query operand. The server is decoded with the thread charset, but the form name is
     * always decoded as UTF-8. If the server decode throws, the schema is never decoded, so both
     * names stay null after the warning. The qualifier is converted recursively with the same
     * fieldIdOnly flag.
     */
    QueryInfo getQueryInfo(ArQueryValueStruct8 queryValue, boolean fieldIdOnly)
      throws ARException {
        String server = null;
        String schema = null;
        try {
            server = StringByteUtil.createNullTerminatedString(queryValue.server,
              ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
            schema = StringByteUtil.createNullTerminatedString(queryValue.schema.value, 
              "utf-8");
        } catch (UnsupportedEncodingException ex) {
            LOGGER.warn(CatalogReader.getInstance().getMessage(8797), ex);
        }
        QualifierInfo qual = getQualInfoFromRpcQual(queryValue.qualifier, fieldIdOnly);
        int fieldId = queryValue.valueField.value;
        int multiMatchVal = queryValue.multiMatchCode;
        return new QueryInfo(schema, server, qual, fieldId, multiMatchVal);
    }

    /**
     * Decodes the currency code with the thread charset; a failure is logged and leaves the code
     * null. The field id and part tag are copied as they are.
     */
    CurrencyPartInfo getCurrencyPartInfo(ArCurrencyPartStruct currencyField) {
        String currencyCodeStr = null;
        try {
            currencyCodeStr = StringByteUtil.createNullTerminatedString( currencyField.currencyCode.value,
              ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
        } catch (UnsupportedEncodingException ex) {
             LOGGER.warn(CatalogReader.getInstance().getMessage(8797), ex);
        }
        return new CurrencyPartInfo(currencyField.fieldId.value, currencyField.getPartTag(),
            currencyCodeStr);
    }

    /**
     * A null struct gives null. Otherwise both operands go back through
     * getFieldValueOrArithFromRPC with the same flag, which makes the two methods mutually
     * recursive.
     */
    ArithmeticOperationInfo getArithmeticOpInfo(ArArithOpStruct8 arithOpStruct, boolean fieldIdOnly)
      throws ARException {
        ArithmeticOperationInfo retVal = null;
        if (arithOpStruct != null) {
            retVal = new ArithmeticOperationInfo(arithOpStruct.getOperation(),
              getFieldValueOrArithFromRPC(arithOpStruct.operandLeft, fieldIdOnly),
              getFieldValueOrArithFromRPC(arithOpStruct.operandRight, fieldIdOnly));
        }
        return retVal;
    }

    /**
     * For each result, the group-by values and the single result value are encoded with the thread
     * charset, keeping list order. A null list leaves value null.
     */
    ArStatisticsResultList getRPCStatisticsResults(List<StatisticsResultInfo> results)
      throws ARException {
        ArStatisticsResultList retVal = new ArStatisticsResultList();
        if (results != null) {
            retVal.value = new ArStatisticsResultStruct[results.size()];
            for (int i = 0; i < results.size(); i++) {
                StatisticsResultInfo tmpResults = results.get(i);
                retVal.value[i] = new ArStatisticsResultStruct();
                List<Value> tmpGroupByValues = tmpResults.getGroupByValues();
                Value tmpResultValue = tmpResults.getResult();
                retVal.value[i].setGroupByValues(getArValueListFromValueList(tmpGroupByValues));
                retVal.value[i].setResult(getArValueFromValue(tmpResultValue));
            }
        }

        return retVal;
    }

    /**
     * The attachment itself must be non-null. Its content may be null, which toRPC for GetBlob
     * turns into an empty payload. Content that is not a byte array makes the cast fail.
     */
    byte[] getBytesFromAttachmentValue(AttachmentValue attach) {
        return (byte[])attach.getContent();
    }

    /**
     * Wraps the bytes as attachment content without inspecting them.
     */
    AttachmentValue getAttachmentInfoFromBytes(byte[] bytes) {
        return new AttachmentValue(bytes);
    }

    /**
     * Rebuilds the qualifier tree recursively. Operations 1 and 2 take left and right subtrees, 3
     * takes a single negated subtree with a null right side, and 4 is a relational leaf. Operation
     * 0 yields an empty qualifier that records the operation. A null input or an unknown operation
     * gives null, which then appears as a null child in its parent.
     */
    QualifierInfo getQualInfoFromRpcQual(ArQualifierStruct8 qual, boolean fieldIdOnly)
      throws ARException {
        QualifierInfo retVal = null;
        if (qual != null) {
            switch(qual.operation) {
                case 1:
                    retVal = new QualifierInfo(qual.operation, 
                      getQualInfoFromRpcQual(qual.andQual.operandLeft, 
                      fieldIdOnly), getQualInfoFromRpcQual(qual.andQual.operandRight,
                       fieldIdOnly));
                    break;
                case 2:
                    retVal = new QualifierInfo(qual.operation, 
                      getQualInfoFromRpcQual(qual.orQual.operandLeft, fieldIdOnly), 
                      getQualInfoFromRpcQual(qual.orQual.operandRight, fieldIdOnly));
                    break;
                case 3:
                    retVal = new QualifierInfo(qual.operation,
                      getQualInfoFromRpcQual(qual.notQual, fieldIdOnly), null);
                    break;
                case 4:
                    retVal = new QualifierInfo(getRelationOperationInfo(qual.relOp, fieldIdOnly));
                    break;
                case 0:
                    retVal = new QualifierInfo();
                    retVal.setOperation(qual.operation);
                    break;
                default:
                    break;
            }
        }
        return retVal;
    }

    /**
     * Both operands are decoded with the same fieldIdOnly flag as the enclosing qualifier.
     */
    RelationalOperationInfo getRelationOperationInfo(ArRelOpStruct8 relOp, boolean fieldIdOnly) 
      throws ARException {
        return new RelationalOperationInfo(relOp.getOperation(), 
          getFieldValueOrArithFromRPC(relOp.getOperandLeft(), fieldIdOnly),
          getFieldValueOrArithFromRPC(relOp.getOperandRight(), fieldIdOnly));
    }


    /**
     * Reverse of getRelationOperationInfo. opInfo must be non-null, and each operand is encoded by
     * getRPCFieldValueOrArith.
     */
    ArRelOpStruct8 getArRelOpStruct(RelationalOperationInfo opInfo)
      throws ARException {
        return new ArRelOpStruct8(opInfo.getOperation(),
          getRPCFieldValueOrArith(opInfo.getLeftOperand()),
          getRPCFieldValueOrArith(opInfo.getRightOperand()));
    }

    /**
     * Reverse of getFieldValueOrArithFromRPC: it encodes an API operand as a tagged RPC struct
     * whose tag is the operand type's int value. operand must be non-null, and its value must have
     * the class each case casts to. Type 3 recurses through getArArithOpStruct. A type not listed
     * returns null.
     */
    ArFieldValueOrArithStruct8 getRPCFieldValueOrArith(ArithmeticOrRelationalOperand operand)
      throws ARException {
        ArFieldValueOrArithStruct8 retVal = null;

        ArInternalId tmpFieldId = null;
        switch (operand.getType().toInt()) {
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
                // Plain field-id kinds keep their own type number as the tag, so tags 12 through
                // 26 survive the round trip.
                tmpFieldId = new ArInternalId(((Integer)operand.getValue()).intValue());
                retVal = new ArFieldValueOrArithStruct8(
                  operand.getType().toInt(), tmpFieldId);
                break;
            case 2:
                ArValueStruct tmpAVS = getArValueFromValue((Value)operand.getValue());
                retVal = new ArFieldValueOrArithStruct8(
                  2, tmpAVS);
                break;
            case 3:
                ArArithOpStruct8 tmpArithOpStruct = getArArithOpStruct((ArithmeticOperationInfo)operand.getValue());
                retVal = new ArFieldValueOrArithStruct8(
                  3, tmpArithOpStruct);
                break; 
            case 4:
                ArStatHistoryValue arStatHistoryValue = getArStatHistory(
                        (StatusHistoryValueIndicator)operand.getValue());
                retVal = new ArFieldValueOrArithStruct8(
                  4, arStatHistoryValue);
                break;
            case 5:
                // The value is cast to a List of Value without a runtime element check, so a list
                // of another element type fails only when an element is encoded.
                ArValueList arList = getArValueListFromValueList((List<Value>)operand.getValue());
                retVal = new ArFieldValueOrArithStruct8(
                  5, arList);
                break;
            case 6:
                ArCurrencyPartStruct currencyField = getArCurrencyStruct(
                  (CurrencyPartInfo)operand.getValue());
                retVal = new ArFieldValueOrArithStruct8(
                  6, currencyField);
                break;
            case 50:
                // Types 50, 51, 52 and 99 all expect the operand value to be an Integer field id.
                tmpFieldId = new ArInternalId(((Integer)operand.getValue()).intValue());
                retVal = new ArFieldValueOrArithStruct8(
                  50, tmpFieldId);
                break;
            case 51:
                tmpFieldId = new ArInternalId(((Integer)operand.getValue()).intValue());
                retVal = new ArFieldValueOrArithStruct8(
                  51, tmpFieldId);
                break;
            case 52:
                tmpFieldId = new ArInternalId(((Integer)operand.getValue()).intValue());
                retVal = new ArFieldValueOrArithStruct8(
                  52, tmpFieldId);
                break;
            case 53:
                ArQueryValueStruct8 arQueryStruct = 
                  getArQueryValueStruct((QueryInfo)operand.getValue());
                retVal = new ArFieldValueOrArithStruct8(
                  53, arQueryStruct);
                break;
            case 54:
            case 55:
                ArCurrencyPartStruct currencyFieldDB = getArCurrencyStruct(
                    (CurrencyPartInfo)operand.getValue());
                retVal = new ArFieldValueOrArithStruct8(
                    operand.getType().toInt(), currencyFieldDB);
                break;
            case 56:
                ArCurrencyPartStruct currencyFieldCurrent = getArCurrencyStruct(
                    (CurrencyPartInfo)operand.getValue());
                retVal = new ArFieldValueOrArithStruct8(
                    56, currencyFieldCurrent);
                break;
            case 99:
                tmpFieldId = new ArInternalId(((Integer)operand.getValue()).intValue());
                retVal = new ArFieldValueOrArithStruct8(
                  99, tmpFieldId);
                break;
            default:
                break;
        }

        return retVal;
    }

    /**
     * Encodes the user flag as 1 and anything else as 2, matching getStatHistoryValue, which
     * treats only 1 as user. A null input gives null.
     */
    ArStatHistoryValue getArStatHistory(StatusHistoryValueIndicator statHistory) {
        ArStatHistoryValue retVal = null;
        
        if (statHistory != null) {
            retVal = new ArStatHistoryValue(statHistory.getEnumValue(), 
              ((statHistory.isUser())?1:2));
        }

        return retVal;
    }

    /**
     * Encodes the currency code with the thread charset, capped at 4 bytes; a null code becomes an
     * empty code struct. Any exception becomes ARException with status 8789 and the code string. A
     * null input gives null.
     */
    ArCurrencyPartStruct getArCurrencyStruct(CurrencyPartInfo currencyPartInfo)
      throws ARException {
        ArCurrencyPartStruct retVal = null;
        if (currencyPartInfo != null) {
            byte[] currencyCodeByteArray = null;
            ArCurrencyCodeType currencyCode = null;
            try {
                if (currencyPartInfo.getCurrencyCode() != null) {
                    currencyCodeByteArray = StringByteUtil.stringToMaxByteArray(
                        currencyPartInfo.getCurrencyCode(),
                        ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 4);
                    currencyCode = new ArCurrencyCodeType(currencyCodeByteArray);
                } else {
                    currencyCode = new ArCurrencyCodeType();
                }
            } catch (Exception e) {
                StatusInfo status = new StatusInfo(2, 8789L,
                        CatalogReader.getInstance().getMessage(8797),
                        currencyPartInfo.getCurrencyCode());
                List<StatusInfo> st = new ArrayList<StatusInfo>();
                st.add(status);
                throw new ARException(st);
            }
            retVal = new ArCurrencyPartStruct(new ArInternalId(currencyPartInfo.getFieldId()),
              currencyPartInfo.getPartTag(), currencyCode);
        }

        return retVal;
    }

    /**
     * A null list gives an empty coordinate list, and each element is converted in order by
     * toRpcArCoordStruct.
     */
    public ArCoordList toRpcArCoordList(List<CoordinateInfo> value) throws ARException {
        int len = value == null ? 0 : value.size();
        ArCoordStruct[] ptTypes= new ArCoordStruct[len];
        for(int i = 0; i < len; i++)
            ptTypes[i] = this.toRpcArCoordStruct(value.get(i));

        return new ArCoordList(ptTypes);
    }

    /**
     * A null point becomes a default ArCoordStruct, so the list keeps its length.
     */
    public ArCoordStruct toRpcArCoordStruct(CoordinateInfo value) throws ARException {
        if(value == null)
            return new ArCoordStruct();

        int xCoordinate = value.getXCoordinate();
        int yCoordinate = value.getYCoordinate();
        return new ArCoordStruct(xCoordinate, yCoordinate);
    }

    /**
     * A null list gives an empty result. Its inner array must be non-null, because the for-each
     * loop reads it directly.
     */
    public List<CoordinateInfo> fromRpcArCoordList(ArCoordList value) {
        List<CoordinateInfo> retval = new ArrayList<CoordinateInfo>();
        if (value != null) {
            for(ArCoordStruct ptType : value.value) {
                retval.add(new CoordinateInfo(ptType.x, ptType.y));
            }
        }
        return retval;
    }

    /**
     * Decodes only the bytes before the first zero, or the whole array if it has none, then trims.
     * For example, bytes 'U','S','D',0,0 give "USD". An unsupported charset becomes ARException(2,
     * 9062).
     */
    public String byteArrayToString(byte[] bytes) throws ARException {
        try {
            int len = 0;
            for (; len < bytes.length; len++)
                if (bytes[len] == 0) break;
            return new String(bytes, 0, len, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet()).trim();
        } catch (UnsupportedEncodingException ex) {
            throw new ARException(2, 9062, ex.getLocalizedMessage());
        }
    }

    /**
     * The limit is the string's encoded length plus one, so the whole string fits with room for a
     * terminator. For example, "abc" in a single-byte charset gets a limit of 4. value must be
     * non-null.
     */
    public byte[] stringToByteArray(String value) throws ARException {
        try {
            return StringByteUtil.stringToMaxByteArray(value, 
                ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                value.getBytes(ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet()).length + 1); // allow a null term
        } catch (UnsupportedEncodingException ex) {
            throw new ARException(2, 9062, ex.getMessage());
        }
    }

    /**
     * Currency codes are capped at 4 bytes. An unsupported charset becomes ARException(2, 9062).
     */
    public ArCurrencyCodeType toRpcArCurrencyCodeType(String value) throws ARException {
        try {
            return new ArCurrencyCodeType(
              StringByteUtil.stringToMaxByteArray(value,
                  ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                  4));
        } catch (UnsupportedEncodingException ex) {
            throw new ARException(2, 9062,  ex.getMessage());
        }
    }

    /**
     * A null value gives a default struct. Otherwise the value string, the 4-byte code, the
     * int-truncated conversion date and the functional currencies are encoded. The conversion date
     * must be non-null.
     */
    public ArCurrencyStruct toRpcArCurrencyStruct(CurrencyValue value) throws ARException {
        if(value == null)
            return new ArCurrencyStruct();

        String valueString = value.getValueString();
        ArCurrencyCodeType currencyCode = toRpcArCurrencyCodeType(value.getCurrencyCode());
        ArTimestamp conversionDate = this.getArTimestampFromTimestamp(value.getConversionDate());
        ArFuncCurrencyList funcCurrencyList = toRpcArFuncCurrencyList(value.getFuncCurrencyList());

        return new ArCurrencyStruct(valueString, currencyCode, conversionDate, funcCurrencyList);
    }

    public ArFuncCurrencyList toRpcArFuncCurrencyList(List<FuncCurrencyInfo> value) throws ARException {
        int len = value == null ? 0 : value.size();
        ArFuncCurrencyStruct[] ptTypes= new ArFuncCurrencyStruct[len];
        for(int i = 0; i < len; i++)
            ptTypes[i] = this.toRpcArFuncCurrencyStruct(value.get(i));

        return new ArFuncCurrencyList(ptTypes);
    }

    public ArFuncCurrencyStruct toRpcArFuncCurrencyStruct(FuncCurrencyInfo value) throws ARException {
        if(value == null) {
            return new ArFuncCurrencyStruct();
        }

        String tempValue = value.getValueString();
        ArCurrencyCodeType currencyCode = toRpcArCurrencyCodeType(value.getCurrencyCode());

        return new ArFuncCurrencyStruct(tempValue, currencyCode);
    }

    /**
     * The value string is parsed with new BigDecimal, so it must be numeric. The code bytes are
     * cut at the first zero and trimmed, and the functional currency list is converted with empty
     * entries dropped.
     */
    public CurrencyValue fromRpcArCurrencyStructToCurrencyInfo(ArCurrencyStruct value) throws ARException {
        return new CurrencyValue(new BigDecimal( value.getValue()),
        byteArrayToString(value.getCurrencyCode().getValue()), 
        getTimestampFromArTimestamp(value.getConversionDate()),
        fromRpcArFuncCurrencyListToList(value.getFuncCurrencyList()));
    }

    /**
     * Walks the RPC array in order and skips every entry for which
     * fromRpcArFuncCurrencyStructToFuncCurrencyInfo returns null. The array must be non-null.
     */
    public List<FuncCurrencyInfo> fromRpcArFuncCurrencyListToList(ArFuncCurrencyList value) throws ARException {

        FuncCurrencyInfo tempFuncCurrency = null;
        List<FuncCurrencyInfo> funcCurrencyList = new ArrayList<FuncCurrencyInfo>();

        for (int i = 0; i < value.getValue().length; i++ ) {
            tempFuncCurrency = fromRpcArFuncCurrencyStructToFuncCurrencyInfo(value.getValue()[i]);
            if (tempFuncCurrency != null) {
                funcCurrencyList.add(tempFuncCurrency);
            }
        }

        return funcCurrencyList;        
    }

    /**
     * Only an exactly empty value string is treated as no currency and returns null. Any other
     * string is parsed as a BigDecimal.
     */
    public FuncCurrencyInfo fromRpcArFuncCurrencyStructToFuncCurrencyInfo(ArFuncCurrencyStruct value) throws ARException {
        if(value.getValue() != null && value.getValue().equals("")) {
            return null;
        }
        return new FuncCurrencyInfo( new BigDecimal(value.getValue()), byteArrayToString(value.getCurrencyCode().getValue()));
    }

    /**
     * A null query gives a default struct. Otherwise the form name is encoded up to 255 bytes and
     * the server up to 65, with a null server sent as 65 zero bytes. The qualifier is converted
     * recursively. An encoding failure of either name reports the form id in its status.
     */
    ArQueryValueStruct8 getArQueryValueStruct(QueryInfo queryInfo) throws ARException {
        ArQueryValueStruct8 retVal = null;
        if (queryInfo != null) {
            byte[] formNameByteArray = null;
            byte[] server = null;
            try {
                if (queryInfo.getFormID() != null)
                    formNameByteArray = StringByteUtil.stringToMaxByteArray(queryInfo.getFormID(),
                            ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                            255);
                if (queryInfo.getServerName() != null)
                    server = StringByteUtil.stringToMaxByteArray(queryInfo.getServerName(),
                            ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                            65);
                else
                    server = new byte[65];
            } catch (Exception e) {
                StatusInfo status = new StatusInfo(2, 8789L,
                        CatalogReader.getInstance().getMessage(8789),
                        queryInfo.getFormID());
                List<StatusInfo> st = new ArrayList<StatusInfo>();
                st.add(status);
                throw new ARException(st);
            }
            retVal = new ArQueryValueStruct8(new ArNameType8(formNameByteArray), server,
              getRPCQualFromQualInfo(queryInfo.getQualifierInfo()), 
              new ArInternalId(queryInfo.getFieldID()), queryInfo.getMatchMode());
        } else {
            retVal = new ArQueryValueStruct8();
        }

        return retVal;
    }

    /**
     * Reverse of getArithmeticOpInfo; both operands recurse through getRPCFieldValueOrArith.
     * arithOp must be non-null.
     */
    ArArithOpStruct8 getArArithOpStruct(ArithmeticOperationInfo arithOp) throws ARException {
        return new ArArithOpStruct8(arithOp.getOperation(), 
          getRPCFieldValueOrArith(arithOp.getLeftOperand()),
          getRPCFieldValueOrArith(arithOp.getRightOperand()));
    }

    /**
     * This is the reverse of getQualInfoFromRpcQual. A null qualInfo gives null. Operations 1 and
     * 2 share the ArAndOrStruct8 form, and an unknown operation yields null.
     */
    ArQualifierStruct8 getRPCQualFromQualInfo(QualifierInfo qualInfo) throws ARException {
        ArQualifierStruct8 retVal = null;
        if (qualInfo == null) {
            return null;
        }

        ArAndOrStruct8 andOrStruct = null;
        switch (qualInfo.getOperation()) {
            // The same and/or struct carries both operations; the operation number alone tells
            // them apart.
            case 1:
            case 2:
                andOrStruct = new ArAndOrStruct8(
                  getRPCQualFromQualInfo(qualInfo.getLeftOperand()),
                  getRPCQualFromQualInfo(qualInfo.getRightOperand()));
                retVal = new ArQualifierStruct8(qualInfo.getOperation(), andOrStruct);
                break;
            case 3:
                ArQualifierStruct8 not = getRPCQualFromQualInfo(qualInfo.getNotOperand());
                retVal = new ArQualifierStruct8(qualInfo.getOperation(), not);
                break;
            case 4:
                ArRelOpStruct8 relOp = getArRelOpStruct(qualInfo.getRelationalOperationInfo());
                retVal = new ArQualifierStruct8(qualInfo.getOperation(), relOp);
                break;
            case 0:
                // The Object cast selects which constructor overload receives the null, since a
                // bare null could match several.
                retVal = new ArQualifierStruct8(qualInfo.getOperation(), (Object) null);
                break;
            default:
        }

        return retVal;
    }

    /**
     * Reads the reserved properties and keeps only character values, data type 4. Property 1 is
     * the user name, 2 the application password and 3 the password, and a repeated property keeps
     * its last value. A context is created only when the control and its reserved property list
     * are both non-null; otherwise the result is null. Before it is returned,
     * ARPluginLoaderRouter.prePluginCall receives it with the thread charset.
     */
    public ARPluginContext getContextFromControl(ArEsControlStruct4 control, ARPluginInfo info) {
        ARPluginContext context = null;
        String userName = null;
        String password = null;
        String appPwd = null;

        if (control != null) {
            if (control.reservedPropList != null)
            {
                ArPropStruct[] tmpProps = control.reservedPropList.getValue();
                if (tmpProps != null) {
                    for (int i = 0; i < tmpProps.length; i++) {
                        ArValueStruct tmpVal = tmpProps[i].getValue();
                        if (tmpVal.getDataType() == 4) {
                            switch (tmpProps[i].getProp()) {
                                case 1:
                                    userName = tmpVal.charVal;
                                    break;
                                case 2:
                                    appPwd = tmpVal.charVal;
                                    break;
                                case 3:
                                    password = tmpVal.charVal;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                context = new ARPluginContext(userName, password, appPwd, ARPluginServerConfiguration.getInstance().getCmdLineArgs(), info);
                ARPluginLoaderRouter.prePluginCall(context, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
            }
        }

        return context;
    }

    ArEnumQueryStruct getArEnumStruct(List<EnumItem> items) {
        // query-style enum lists are not mapped; an empty struct is returned
        return new ArEnumQueryStruct();
    }
    
    /**
     * Copies the type and bytes of the RPC byte list into a ByteListValue.
     */
    public ByteListValue fromRpcArByteListToByteListInfo(ArByteList byteList) throws ARException {
        return new ByteListValue(byteList.getType(), byteList.getBytes());
    }

    /**
     * A null input gives a default ArByteList; otherwise the type and bytes are copied.
     */
    public ArByteList toRpcArByteList(ByteListValue byteListInfo) throws ARException {
        if (byteListInfo == null)
            return (new ArByteList());
        int retValType = byteListInfo.getType();
        byte[] retValValue = byteListInfo.getValue();
        return (new ArByteList(retValType, retValValue));
    }

    /**
     * The context is set before the entry is built, because getEntryFromInput reads the
     * entryIdPipeMode config item through it.
     */
    public ArdbcCreateIn fromRPC(ArEsArdbcCreate4In rpcStruct, ARPluginInfo info) throws ARException {
        ArdbcCreateIn inputParam = new ArdbcCreateIn();

        //set context in input param.
        inputParam.context =  getContextFromControl(rpcStruct.control, info);
        inputParam.tableName = rpcStruct.tableName;
        inputParam.transId = rpcStruct.transId.value;
        inputParam.fieldsList = getVendorFields(rpcStruct.vendorFieldList);
        if (LOGGER.isTraceEnabled())
            LOGGER.trace("ENTRYID: ArEsArdbcCreate4In fromRPC entryId: " + rpcStruct.entryId 
                    + ", for plug-in: " + info.getName());
        //check if entry contains entry id, get it from entryIdList
        inputParam.entry = getEntryFromInput(rpcStruct.entryId, 
          rpcStruct.fieldValueList, rpcStruct.tableName, inputParam.context, info);

        return inputParam;
    }

    /**
     * Splits the plug-in's returned key back into RPC entry ids. The control is cast to
     * ArEsRpcControlStruct, so the plug-in must return the control object it was given in that
     * form.
     */
    public ArEsArdbcCreate4Out toRPC(ArdbcCreateOut apiOutputParam) throws ARException {
        ArEsArdbcCreate4Out rpcOutputParam = null;
        rpcOutputParam = new ArEsArdbcCreate4Out((ArEsRpcControlStruct)apiOutputParam.control,
        getEntryIdListFromKey(apiOutputParam.key),
        getRpcStatusFromStatusInfo(apiOutputParam.status));
        
        return rpcOutputParam;
    }

    /**
     * The context is used immediately without a null check. This needs a control with a reserved
     * property list, which is what makes getContextFromControl return a context.
     */
    public ArdbcGetIn fromRPC(ArEsArdbcGet4In rpcStruct, ARPluginInfo info) {
        ArdbcGetIn inputParam = new ArdbcGetIn();
        //set context in input param.
        inputParam.context =  getContextFromControl(rpcStruct.control, info);
        String entryIdPipeMode = inputParam.context.getConfigItem(info, "entryIdPipeMode");
        inputParam.entryId = (entryIdPipeMode != null && entryIdPipeMode.length() > 0 && 
                entryIdPipeMode.equalsIgnoreCase("true")) ? 
            getEntryIdListString(rpcStruct.entryId, true) : 
            getEntryIdListString(rpcStruct.entryId);
        if (LOGGER.isTraceEnabled())
            LOGGER.trace("ENTRYID: ArEsArdbcGet4In fromRPC entryId: " + inputParam.entryId  
                    + ", for plug-in: " + info.getName() + ", entryIdPipeMode: " 
                    + entryIdPipeMode);

        inputParam.fieldsList = getVendorFields(rpcStruct.vendorFieldList);
        inputParam.idList = getIntListFromInternalIds(rpcStruct.idList);
        inputParam.tableName = rpcStruct.tableName;        
        inputParam.transId = rpcStruct.transId.value;
        
        return inputParam;
    }

    /**
     * The entry's items are encoded in iteration order. A null entry sends a field value list
     * whose array is null.
     */
    public ArEsArdbcGet4Out toRPC(ArdbcGetOut apiOutputParam) throws ARException {
        ArEsArdbcGet4Out rpcOutputParam = new ArEsArdbcGet4Out(
                (ArEsRpcControlStruct)apiOutputParam.control,
                getFieldValueListFromEntry(apiOutputParam.entry),
                getRpcStatusFromStatusInfo(apiOutputParam.status) );
        return rpcOutputParam;
    }

    /**
     * The id string follows pipe mode, and the entry's EntryId field is also filled from the id
     * list when the field values do not carry it.
     */
    public ArdbcSetIn fromRPC(ArEsArdbcSet4In rpcStruct, ARPluginInfo info) throws ARException {
        ArdbcSetIn inputParam = new ArdbcSetIn();
        //set context in input param.
        inputParam.context =  getContextFromControl(rpcStruct.control, info);
        inputParam.tableName = rpcStruct.tableName;
        inputParam.transId = rpcStruct.transId.value;
        inputParam.fieldsList = getVendorFields(rpcStruct.vendorFieldList);
        // This string follows the plugin's entryIdPipeMode setting, as in get and delete.
        String entryIdPipeMode = (inputParam.context == null) ? null : inputParam.context.getConfigItem(info, "entryIdPipeMode");
        inputParam.entryId = (entryIdPipeMode != null && entryIdPipeMode.length() > 0 && 
                entryIdPipeMode.equalsIgnoreCase("true")) ? 
            getEntryIdListString(rpcStruct.entryId, true) : 
            getEntryIdListString(rpcStruct.entryId);
        if (LOGGER.isTraceEnabled())
            LOGGER.trace("ENTRYID: ArEsArdbcSet4In: " + rpcStruct.entryId 
                    + ", for plug-in: " + info.getName());

        //check if entry contains entry id, get it from entryIdList
        inputParam.entry = getEntryFromInput(rpcStruct.entryId, 
          rpcStruct.fieldValueList, rpcStruct.tableName, inputParam.context, info);

        // The timestamp comes from the struct's getTimestamp field, which is copied as an int.
        inputParam.timestamp = getTimestampFromArTimestamp(rpcStruct.getTimestamp);

        return inputParam;
    }

    public ArEsArdbcSet4Out toRPC(ArdbcSetOut apiOutputParam) {
        ArEsArdbcSet4Out outputParam = new ArEsArdbcSet4Out(
                (ArEsRpcControlStruct)apiOutputParam.control,
                getRpcStatusFromStatusInfo(apiOutputParam.status) );
        return outputParam;
    }
    
    /**
     * Uses the same pipe-mode rule for the id string as Get, and also needs a non-null context.
     */
    public ArdbcDeleteIn fromRPC(ArEsArdbcDelete4In rpcStruct, ARPluginInfo info) {
        ArdbcDeleteIn inputParam = new ArdbcDeleteIn();
        //set context in input param.
        inputParam.context =  getContextFromControl(rpcStruct.control, info);
        String entryIdPipeMode = inputParam.context.getConfigItem(info, "entryIdPipeMode");
        inputParam.entryId = (entryIdPipeMode != null && entryIdPipeMode.length() > 0 && 
                entryIdPipeMode.equalsIgnoreCase("true")) ? 
            getEntryIdListString(rpcStruct.entryId, true) : 
            getEntryIdListString(rpcStruct.entryId);
        if (LOGGER.isTraceEnabled())
            LOGGER.trace("ENTRYID: ArEsArdbcDelete4In fromRPC entryId: " + inputParam.entryId
                    + ", for plug-in: " + info.getName() + ", entryIdPipeMode: " 
                    + entryIdPipeMode);
        inputParam.fieldsList = getVendorFields(rpcStruct.vendorFieldList);
        inputParam.tableName = rpcStruct.tableName;
        inputParam.transId = rpcStruct.transId.value;
        // Any nonzero deleteBLOB flag asks the plug-in to delete the blob as well.
        inputParam.deleteBlob = getBooleanFromArBoolean(rpcStruct.deleteBLOB);

        return inputParam;
    }   

    public ArEsArdbcDelete4Out toRPC(ArdbcDeleteOut apiOutputParam) {
        ArEsArdbcDelete4Out outputParam = new ArEsArdbcDelete4Out(
                (ArEsRpcControlStruct)apiOutputParam.control,
                getRpcStatusFromStatusInfo(apiOutputParam.status) );
        return outputParam;
    }

    /**
     * The field id names the attachment field to read. The id string follows pipe mode, as in Get.
     */
    public ArdbcGetBlobIn fromRPC(ArEsArdbcGetBlob4In rpcStruct, ARPluginInfo info) {
        ArdbcGetBlobIn input = new ArdbcGetBlobIn();
        input.context =  getContextFromControl(rpcStruct.control, info);
        String entryIdPipeMode = input.context.getConfigItem(info, "entryIdPipeMode");
        input.entryId = (entryIdPipeMode != null && entryIdPipeMode.length() > 0 && 
                entryIdPipeMode.equalsIgnoreCase("true")) ? 
            getEntryIdListString(rpcStruct.entryId, true) : 
            getEntryIdListString(rpcStruct.entryId);
        if (LOGGER.isTraceEnabled())
            LOGGER.trace("ENTRYID: ArEsArdbcGetBlob4In fromRPC entryId: " + input.entryId
                    + ", for plug-in: " + info.getName() + ", entryIdPipeMode: " 
                    + entryIdPipeMode);
        input.fieldsList = getVendorFields(rpcStruct.vendorFieldList);
        input.tableName = rpcStruct.tableName;
        input.transId = rpcStruct.transId.value;
        input.fieldId = rpcStruct.fieldId.value;

        return input;
    }
    /**
     * Attachment bytes are deflated with ARCompressor into a byte buffer before they are sent.
     * Null content sends an empty array instead. apiOutputParam.attachment itself must be
     * non-null.
     */
    public ArEsArdbcGetBlob4Out toRPC(ArdbcGetBlobOut apiOutputParam) {
        byte[] attachment = getBytesFromAttachmentValue(apiOutputParam.attachment);
        byte[] output = new byte[0];
        if (attachment != null) {
            ARCompressor compressor = new ARCompressor();
            ARByteArrayBuffer arbaBuffer = new ARByteArrayBuffer();
            try {
                compressor.setInput(attachment);
                compressor.deflate(arbaBuffer);
                // The output is read from the buffer before the finally block calls
                // setBuffer(null). Reversing that order would lose the compressed bytes.
                output = arbaBuffer.getBuffer();
            } finally {
                arbaBuffer.setBuffer(null);
                compressor = null;
                arbaBuffer = null;
            }
        }
        ArEsArdbcGetBlob4Out outputParam = new ArEsArdbcGetBlob4Out(
            (ArEsRpcControlStruct)apiOutputParam.control,
            output,
            getRpcStatusFromStatusInfo(apiOutputParam.status) );
        return outputParam;
    }

    /**
     * firstRetrieve becomes startAt. The qualifier is decoded with the caller's fieldIdOnly flag,
     * so field-id-like operand tags may collapse to plain field ids.
     */
    public ArdbcGlwefIn fromRPC(ArEsArdbcGlewf4In rpcStruct, ARPluginInfo info, 
      boolean fieldIdOnly) throws ARException {
        ArdbcGlwefIn inputParam = new ArdbcGlwefIn();
        inputParam.context =  getContextFromControl(rpcStruct.control, info);
        inputParam.fieldsList = getVendorFields(rpcStruct.vendorFieldList);
        inputParam.tableName = rpcStruct.tableName;
        inputParam.transId = rpcStruct.transId.value;
        inputParam.maxRetrieve = rpcStruct.maxRetrieve;
        inputParam.startAt = rpcStruct.firstRetrieve;
        inputParam.qualifier = getQualInfoFromRpcQual(rpcStruct.qualifier, fieldIdOnly);
        inputParam.sortList = getSortInfoFromRpcSortList(rpcStruct.sortList);
        inputParam.getListFields = getGetListFieldsFromRPC(rpcStruct.getListFields);
        
        return inputParam;
    }

    /**
     * numMatches is unboxed with intValue, so the plug-in must set it. The entries are packed with
     * their ids split back from each key.
     */
    public ArEsArdbcGlewf4Out toRPC(ArdbcGlewfOut apiOutputParam) throws ARException {
        ArEsArdbcGlewf4Out outputParam = new ArEsArdbcGlewf4Out(
                (ArEsRpcControlStruct)apiOutputParam.control,
                getEntryListValueListFromEntries(apiOutputParam.entries), 
                apiOutputParam.numMatches.intValue(),
                getRpcStatusFromStatusInfo(apiOutputParam.status));
        return outputParam;
    }

    /**
     * Commit, rollback and cancel carry only the context and the transaction id.
     */
    public ArdbcCommitIn fromRPC(ArEsArdbcCommit4In rpcStruct, ARPluginInfo info) {
        ArdbcCommitIn inputParam = new ArdbcCommitIn();
        inputParam.context =  getContextFromControl(rpcStruct.control, info);
        inputParam.transId = rpcStruct.transId.value;

        return inputParam;
    }

    public ArEsArdbcCommit4Out toRPC(ArdbcCommitOut apiOutputParam) {
        ArEsArdbcCommit4Out outputParam = new ArEsArdbcCommit4Out(
                (ArEsRpcControlStruct)apiOutputParam.control,
                getRpcStatusFromStatusInfo(apiOutputParam.status));
        return outputParam;
    }

    public ArdbcRollbackIn fromRPC(ArEsArdbcRollback4In rpcStruct, ARPluginInfo info) {
        ArdbcRollbackIn inputParam = new ArdbcRollbackIn();
        inputParam.context =  getContextFromControl(rpcStruct.control, info);
        inputParam.transId = rpcStruct.transId.value;

        return inputParam;
    }

    public ArEsArdbcRollback4Out toRPC(ArdbcRollbackOut apiOutputParam) {
        ArEsArdbcRollback4Out outputParam = new ArEsArdbcRollback4Out(
            (ArEsRpcControlStruct)apiOutputParam.control,
            getRpcStatusFromStatusInfo(apiOutputParam.status));
        return outputParam;
    }

    public ArdbcCancelIn fromRPC(ArEsArdbcCancelQuery4In rpcStruct, ARPluginInfo info) {
        ArdbcCancelIn inputParam = new ArdbcCancelIn();
        inputParam.context =  getContextFromControl(rpcStruct.control, info);
        inputParam.transId = rpcStruct.transId.value;

        return inputParam;
    }

    public ArEsArdbcCancelQuery4Out toRPC(ArdbcCancelOut apiOutputParam) {
        ArEsArdbcCancelQuery4Out outputParam = new ArEsArdbcCancelQuery4Out(
            (ArEsRpcControlStruct)apiOutputParam.control,
            getRpcStatusFromStatusInfo(apiOutputParam.status));
        return outputParam;
    }

    /**
     * The request carries nothing beyond the control, so only the context is set.
     */
    public ArdbcGetListFormsIn fromRPC(ArEsArdbcGetListForms4In rpcStruct, ARPluginInfo info) {
        ArdbcGetListFormsIn inputParam = new ArdbcGetListFormsIn();
        inputParam.context =  getContextFromControl(rpcStruct.control, info);

        return inputParam;
    }

    public ArEsArdbcGetListForms4Out toRPC(ArdbcGetListFormsOut apiOutputParam) throws ARException {
        ArEsArdbcGetListForms4Out outputParam = new ArEsArdbcGetListForms4Out(
                (ArEsRpcControlStruct)apiOutputParam.control,
                getRpcVendorForm(apiOutputParam.forms),
                getRpcStatusFromStatusInfo(apiOutputParam.status));
        return outputParam;
    }

    /**
     * The schema is null unless the RPC schema is a vendor form, type 5.
     */
    public ArdbcGetMultipleFieldsIn fromRPC(ArEsArdbcGetMultipleFields4In rpcStruct, ARPluginInfo info) {
        ArdbcGetMultipleFieldsIn inputParam = new ArdbcGetMultipleFieldsIn();
        inputParam.context =  getContextFromControl(rpcStruct.control, info);
        inputParam.schema = getVendorForm(rpcStruct.schema);

        return inputParam;
    }

    /**
     * Control, status and the field arrays are set field by field rather than through a
     * constructor.
     */
    public ArEsArdbcGetMultipleFields4Out toRPC(ArdbcGetMultipleFieldsOut apiOutputParam) throws ARException {
        ArEsArdbcGetMultipleFields4Out outputParam = new ArEsArdbcGetMultipleFields4Out();
        outputParam.control = (ArEsRpcControlStruct)apiOutputParam.control;
        // Fills the parallel type, mapping and limit arrays. An encoding failure there aborts the
        // call before the status is set.
        getGMFOutFromVendorFields(outputParam, apiOutputParam.fields);
        outputParam.status = getRpcStatusFromStatusInfo(apiOutputParam.status);
        return outputParam;
    }

    /**
     * The statistic target operand and the qualifier are both decoded with the same fieldIdOnly
     * flag. The group-by list may come back null when the RPC list has no inner array.
     */
    public ArdbcGetEntryStatisticsIn fromRPC(ArEsArdbcGetEntryStatistics4In rpcStruct, ARPluginInfo info,
      boolean fieldIdOnly) throws ARException {
        ArdbcGetEntryStatisticsIn inputParam = new ArdbcGetEntryStatisticsIn();

        inputParam.context =  getContextFromControl(rpcStruct.control, info);
        inputParam.fieldsList = getVendorFields(rpcStruct.vendorFieldList);
        inputParam.tableName = rpcStruct.tableName;
        inputParam.transId = rpcStruct.transId.value;
        inputParam.qualifier = getQualInfoFromRpcQual(rpcStruct.qualifier, fieldIdOnly);
        inputParam.groupByList = getIntListFromInternalIds(rpcStruct.groupByList);
        inputParam.statistic = rpcStruct.statistic;
        inputParam.target = getFieldValueOrArithFromRPC(rpcStruct.target, fieldIdOnly);
        
        return inputParam;
    }

    /**
     * The status is packed before the results; each result carries its group-by values and one
     * result value, encoded with the thread charset.
     */
    public ArEsArdbcGetEntryStatistics4Out toRPC(ArdbcGetEntryStatisticsOut apiOutputParam) throws ARException {
        ArEsArdbcGetEntryStatistics4Out outputParam = new ArEsArdbcGetEntryStatistics4Out();
        outputParam.control = (ArEsRpcControlStruct)apiOutputParam.control;
        outputParam.status = getRpcStatusFromStatusInfo(apiOutputParam.status);
        outputParam.results = getRPCStatisticsResults(apiOutputParam.stats);

        
        return outputParam;
    }

}
