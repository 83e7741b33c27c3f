/*
 * Converts between the plug-in server's RPC request and reply structs and the API objects that
 * plug-ins see, and carries the calling server's trace id into the thread's logging state. Each
 * fromRPC overload first builds an ARPluginContext from the request's control block, then decodes
 * entry ids, field values, vendor fields and qualifiers into an ...In object; each toRPC overload
 * encodes a plug-in's ...Out object into the matching reply and converts its status list, which
 * also refreshes the plug-in thread info. Strings cross as byte arrays in the remote host charset
 * taken from the thread's ARPluginSvrThreadLocalStorageBlock, so conversions must run on the
 * thread serving the call. Qualifiers and operands are converted by mutually recursive methods in
 * both directions. populateTraceIdInTLS and clearTraceIdInTLS are called in pairs around a call.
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

import com.zaldetra.arsys.logger.ARLoggingThreadLocalStorage;
import com.zaldetra.thirdparty.org.slf4j.MDC;

/**
 * Holds no per-call state in fields: everything a call needs arrives as arguments or comes from
 * thread-local storage and the MDC, so the one shared instance can serve every plug-in thread at
 * once.
 */
public class ApiToRpcMapping {

    /**
     * Built during class initialization, so getInstance needs no locking and always returns this
     * same object.
     */
    private static ApiToRpcMapping theInstance = new ApiToRpcMapping();

    private static Logger LOGGER = Logger.getLogger(ApiToRpcMapping.class);

    public static ApiToRpcMapping getInstance()
    {
        return theInstance;
    }

    /**
     * Private so that the instance held by theInstance is the only one.
     */
    private ApiToRpcMapping()
    {
    }

    /**
     * The reserved property of a plug-in call's control block that carries the calling server's
     * trace id, a character value "coreId:counter" (the form formatTraceId gives, padding
     * allowed). Properties 1 to 4 carry the user, authentication string, user GUID and the
     * escalation flag (see getContextFromControl).
     */
    public static final int CONTROL_PROP_TRACE_ID = 5;

    /** The MDC key under which the current call's formatted trace id is kept for the log layout. */
    public static final String MDC_TRACE_ID_KEY = "traceId";

    /**
     * Widths of the formatted trace id; when both parts fit they add up to 22 + 1 + 7 = 30
     * characters, the same width as the all-space form used for an empty core id.
     */
    private static final String TRACE_ID_SEPARATOR = ":";
    private static final int TRACE_CORE_ID_WIDTH = 22;
    private static final int TRACE_COUNTER_WIDTH = 7;

    /**
     * Formats a trace id the way ARLogger prints it: the core id left-padded with spaces to 22
     * characters, ":" and the counter left-padded with zeros to 7 digits ("abc", 42 gives 19
     * spaces then "abc:0000042"). A null or empty core id gives 30 spaces. Nothing is truncated.
     */
    public static String formatTraceId(String coreId, int counter)
    {
        StringBuilder sb = new StringBuilder();
        // The blank form keeps log columns aligned for lines that belong to no traced call.
        if (coreId == null || coreId.length() == 0) {
            for (int i = 0; i < TRACE_CORE_ID_WIDTH + TRACE_ID_SEPARATOR.length() + TRACE_COUNTER_WIDTH; i++)
                sb.append(' ');
            return sb.toString();
        }
        // A core id of 22 characters or more gets no padding and is kept whole, so a 25-character
        // id gives 25 + 1 + 7 = 33 characters.
        for (int i = coreId.length(); i < TRACE_CORE_ID_WIDTH; i++)
            sb.append(' ');
        sb.append(coreId).append(TRACE_ID_SEPARATOR);
        // A counter of 7 or more digits is appended with no zeros in front, again without
        // truncation.
        String count = String.valueOf(counter);
        for (int i = count.length(); i < TRACE_COUNTER_WIDTH; i++)
            sb.append('0');
        sb.append(count);
        return sb.toString();
    }

    /**
     * Reads the trace id the server sent in the control block (reserved property
     * CONTROL_PROP_TRACE_ID) and makes it the current thread's: ARLogger's thread storage gets
     * its core id and counter, the counter locked so every line of this call shows the server's
     * number, and the MDC gets the formatted id. The thread's previous trace state is pushed on the
     * storage's originalTraceId stack and comes back with clearTraceIdInTLS, so the two are called
     * in pairs (populate before the call, clear in its finally). A control block without a trace
     * id leaves the current trace state as it is.
     */
    public void populateTraceIdInTLS(ArEsRpcControlStruct control)
    {
        // The logging storage is created on first use so that the push below always has a stack to
        // push onto.
        ARLoggingThreadLocalStorage tls = ARLoggingThreadLocalStorage.getLoggingTLS();
        if (tls == null) {
            tls = new ARLoggingThreadLocalStorage();
            ARLoggingThreadLocalStorage.setLoggingTLS(tls);
        }
        // The previous state is pushed before the trace id is looked up, so a call whose control
        // block has no trace id still leaves exactly one entry for its clearTraceIdInTLS to pop
        // and the stack stays balanced. Each entry holds core id, counter and lock flag as
        // strings, plus the MDC value, which may be null.
        tls.getOriginalTraceId().push(new String[] { tls.getTRCoreId(), String.valueOf(tls.getTRCounter()),
                String.valueOf(tls.isTRCounterLocked()), MDC.get(MDC_TRACE_ID_KEY) });

        String traceId = getTraceIdFromControl(control);
        if (traceId == null)
            return;

        // With no separator the whole trimmed text becomes the core id and the counter stays 0.
        String coreId = traceId;
        int counter = 0;
        // The last separator splits the id, so a core id that itself holds ':' stays whole:
        // "a:b:0000042" gives core id "a:b" and counter 42. Spaces on either side of the separator
        // are trimmed away.
        int sep = traceId.lastIndexOf(TRACE_ID_SEPARATOR);
        if (sep >= 0) {
            coreId = traceId.substring(0, sep).trim();
            // A tail that is not a number, as in "abc:x1", leaves "abc:x1" as the core id with
            // counter 0.
            try {
                counter = Integer.parseInt(traceId.substring(sep + 1).trim());
            } catch (NumberFormatException e) {
                // not a counter: the whole text is the core id
                coreId = traceId;
                counter = 0;
            }
        }
        tls.setTRCoreId(coreId);
        tls.setTRCounter(counter);
        tls.setTRCounterLocked(true);
        // The MDC value is reformatted, not copied, so the server's padding is normalized: "
        // abc:42" is stored as 19 spaces then "abc:0000042".
        MDC.put(MDC_TRACE_ID_KEY, formatTraceId(coreId, counter));
        if (LOGGER.isTraceEnabled())
            LOGGER.trace("trace id of the call: " + coreId + TRACE_ID_SEPARATOR + counter);
    }

    /**
     * Gives the current thread back the trace state it had before the matching
     * populateTraceIdInTLS; with no saved state, clears the trace id of the thread and of the MDC.
     */
    public void clearTraceIdInTLS()
    {
        // No logging storage means populateTraceIdInTLS never ran on this thread, so only the MDC
        // key needs clearing.
        ARLoggingThreadLocalStorage tls = ARLoggingThreadLocalStorage.getLoggingTLS();
        if (tls == null) {
            MDC.remove(MDC_TRACE_ID_KEY);
            return;
        }
        // An empty stack means more clears than populates; the thread falls back to no trace id,
        // counter 0 and an unlocked counter.
        if (tls.getOriginalTraceId().isEmpty()) {
            tls.setTRCoreId(null);
            tls.setTRCounter(0);
            tls.setTRCounterLocked(false);
            MDC.remove(MDC_TRACE_ID_KEY);
            return;
        }
        // The four saved values are restored in the order populateTraceIdInTLS pushed them: core
        // id, counter, lock flag, MDC value.
        String[] saved = tls.getOriginalTraceId().pop();
        tls.setTRCoreId(saved[0]);
        int counter = 0;
        try {
            // The counter was saved as text; a value that does not parse restores as 0.
            counter = Integer.parseInt(saved[1]);
        } catch (NumberFormatException e) {
            counter = 0;
        }
        tls.setTRCounter(counter);
        // Boolean.parseBoolean gives false for anything but "true" in any case, null included.
        tls.setTRCounterLocked(Boolean.parseBoolean(saved[2]));
        // A null saved MDC value means the key was absent before the call, so it is removed rather
        // than set.
        if (saved[3] == null)
            MDC.remove(MDC_TRACE_ID_KEY);
        else
            MDC.put(MDC_TRACE_ID_KEY, saved[3]);
    }

    /**
     * @return the character value of the control block's trace id property, trimmed, or null when
     *         the block, its property list or the property is missing or empty
     */
    String getTraceIdFromControl(ArEsControlStruct4 control)
    {
        if (control == null || control.reservedPropList == null)
            return null;
        ArPropStruct[] props = control.reservedPropList.getValue();
        if (props == null)
            return null;
        String traceId = null;
        for (int i = 0; i < props.length; i++) {
            // Null entries and other properties are skipped; only character values are taken, so
            // an integer-valued property 5 is ignored.
            if (props[i] == null || props[i].getProp() != CONTROL_PROP_TRACE_ID)
                continue;
            ArValueStruct value = props[i].getValue();
            // a repeated property keeps the last value, as in getContextFromControl
            if (value != null && value.getDataType() == 4 && value.charVal != null)
                traceId = value.charVal.trim();
        }
        // Each value was trimmed first, so a value of only spaces counts as absent and gives null.
        return (traceId == null || traceId.length() == 0) ? null : traceId;
    }

    /**
     * Convert a null-terminated byte array to a string using the charset of the client.
     * @return the string in the platform default charset, trimmed, if the client charset is unsupported
     */
    public String getEncodedString(byte[] string)
    {
        String s = null;
        try
        {
            // The charset is the remote host's, read from this thread's storage block for every
            // call.
            s = StringByteUtil.createNullTerminatedString(string,
                    ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
        }
        catch (UnsupportedEncodingException e)
        {
            LOGGER.warn(CatalogReader.getInstance().getMessage(8797), e);
            // String.trim strips every leading and trailing character at or below U+0020, NUL
            // included, so a zero-padded buffer still yields just its text in this
            // platform-charset fallback.
            s = new String(string).trim();
        }
        return s;
    }

    /**
     * Turns each vendor field struct into an ARVendorField with its id, decoded name and data
     * type, in list order. A name that cannot be decoded is logged and left null while the field
     * is still added; an absent array gives an empty list.
     */
    List<ARVendorField> getVendorFields(ArEsVendorFieldList fieldsList) {
        List<ARVendorField> list = new ArrayList<ARVendorField>();

        ArEsVendorFieldStruct[]  fields = fieldsList.value;
        if(fields != null)
        {
            for(int i=0; i<fields.length; ++i) {
                int fieldId = fields[i].getFieldId().value;
                String fieldName = null;
                try {
                    fieldName = StringByteUtil.createNullTerminatedString(fields[i].getFieldName().value, 
                        ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
                } catch (UnsupportedEncodingException e) {
                    LOGGER.warn(CatalogReader.getInstance().getMessage(8797), e);
                }
                int datatype = fields[i].getDataType();
                ARVendorField field = new ARVendorField(fieldName, fieldId, datatype);
                list.add(field);
            }
        }


        return list;
    }

    /**
     * The plain form, with ids simply concatenated; getEntryKeyFromEntryId always uses it.
     */
    String getEntryIdListString(ArEntryIdList idList) {
        return getEntryIdListString(idList, false);
    }

    /**
     * Decodes each id with the remote host charset and appends them in order; in pipe mode a "|"
     * goes between ids, so ids "A" and "B" give "A|B", otherwise "AB". A decoding failure is
     * logged and adds no id text. An absent array gives "", never null.
     */
    String getEntryIdListString(ArEntryIdList idList, boolean entryIdPipeMode) {
        StringBuffer entryId = new StringBuffer("");
        if(idList.value != null) {
            for(int i=0; i<idList.value.length; ++i) {
                try {
                    if(entryIdPipeMode && i > 0) {
                        entryId.append("|");
                    }
                    entryId.append(StringByteUtil.createNullTerminatedString(idList.value[i].value, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet()));
                } catch (UnsupportedEncodingException e) {
                    LOGGER.warn(CatalogReader.getInstance().getMessage(8797), e);
                }

            }
        }

        if (LOGGER.isTraceEnabled())
        {
          LOGGER.trace("ENTRYID: getEntryIdListString :" + entryId.toString());
        }
        return entryId.toString();
    }

    /**
     * Builds the plug-in's entry from the request's field values and, when those hold no entry id
     * field, adds one holding the request's id list as a single string. The plug-in's
     * entryIdPipeMode config item, compared with "true" ignoring case, picks the "|"-joined form;
     * any other value, or none, concatenates. context must be non-null whenever the entry id has
     * to be added, because its config is read then.
     */
    Entry getEntryFromInput(ArEntryIdList idList,
            ArFieldValueList fieldValList, String tableName,
            ARPluginContext context, ARPluginInfo info) throws ARException {
        Entry entryItems = getEntryItemsFromFieldValList(fieldValList);

        // An entry id already among the field values wins over the id list and is kept as sent.
        if(!entryItems.containsKey(CoreFieldId.EntryId.getFieldId())) {        
          String entryIdPipeMode = context.getConfigItem(info, "entryIdPipeMode");
          String key = null;
          if (entryIdPipeMode != null && entryIdPipeMode.length() > 0 && entryIdPipeMode.equalsIgnoreCase("true"))
          {
              key = getEntryIdListString(idList, true);
          } else
          {
              key = getEntryIdListString(idList);
          }

          if (LOGGER.isTraceEnabled())
          {
            LOGGER.trace("ENTRYID: getEntryFromInput in-param: idlist: " + idList + "; out-param key: " + key
                  + ", for plug-in: " + info.getName() + ", entryIdPipeMode: " + entryIdPipeMode);
          }
          if(key != null) {
              // The joined id is stored as a character Value under the core entry id field.
              entryItems.put(Integer.valueOf(CoreFieldId.EntryId.getFieldId()), new Value(key));
          }
        }

        return entryItems;
    }
    
    /**
     * Each field value struct becomes an entry item under its field id, converted by
     * ValueObjectFactory; an absent array gives an empty entry.
     */
    Entry getEntryItemsFromFieldValList(ArFieldValueList fieldValList) throws ARException {
        Entry entryItems = new Entry();

        if(fieldValList.value != null) {
            for(int i=0; i<fieldValList.value.length; ++i) {
              entryItems.put(Integer.valueOf(fieldValList.value[i].fieldId.value), ValueObjectFactory.getValueObject(fieldValList.value[i].value));
            }
        }

        return entryItems;
    }
    
    /**
     * Converts each entry item into a field value struct in the entry's iteration order, encoding
     * values with the remote host charset. A null entry leaves the list's array unset rather than
     * empty.
     */
    ArFieldValueList getFieldValListFromEntryItems(Entry itmes) throws ARException {
        ArFieldValueList list = new ArFieldValueList();

        if(itmes != null) {
            ArFieldValueStruct[] values = new ArFieldValueStruct[itmes.size()];

            int i=0;
            for(Map.Entry<Integer, Value> valItem : itmes.entrySet()) {
                values[i] = new ArFieldValueStruct();
                values[i].fieldId = new ArInternalId(valItem.getKey().intValue());
                values[i].value = getArValueFromValue(valItem.getValue());
                i++;
            }
            list.value = values;
        }

        return list;
    }



    /**
     * Converts values position for position; a null array leaves the list's array unset.
     */
    ArValueList getArValueListFromValueList(Value[] values) throws ARException {
        ArValueList list = new ArValueList();

        if(values != null) {
            list.value = new ArValueStruct[values.length];
            for(int i=0; i<values.length; ++i) {
                list.value[i] = getArValueFromValue(values[i]);
            }
        }
        
        return list;
    }

    /**
     * Same conversion as the array overload, for a List.
     */
    ArValueList getArValueListFromValueList(List<Value> values) throws ARException {
        ArValueList list = new ArValueList();

        if(values != null) {
            list.value = new ArValueStruct[values.size()];
            for(int i=0; i< values.size(); ++i) {
                list.value[i] = getArValueFromValue(values.get(i));
            }
        }
        
        return list;
    }
    
    /**
     * Encodes one value with the remote host charset from this thread's storage block.
     */
    ArValueStruct getArValueFromValue(Value value) throws ARException {
      ArValueStruct val = ValueObjectFactory.setValueObject(value, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
      return val;
    }

    /**
     * Splits a plug-in's entry id string back into the parts of an RPC id list. The charset for
     * splitting comes from ARPluginSvrRemoteHostInfo, while each part is then encoded with the
     * storage block's charset by toRpcArEntryIdType.
     */
    ArEntryIdList getEntryIdListFromKey(String key) throws ARException {
        String serverCharSet = ARPluginSvrRemoteHostInfo.getRemoteHostCharSet();
        String[] entryIds = Entry.splitEntryId(key, serverCharSet);
        if (LOGGER.isTraceEnabled())
        {
          if (entryIds != null && entryIds.length > 0)
          {
            LOGGER.trace("ENTRYID: getEntryIdListFromKey after Entry.splitEntryId(" + key + ", " + serverCharSet + ")");
            for (int j = 0; j < entryIds.length; j++)
            {
              LOGGER.trace("ENTRYID: splited: " + entryIds[j]);
            }
          }
        }
        return toRpcArEntryIdList(entryIds);
    }    
    
    /**
     * Always joins ids in plain concatenated form, whatever the plug-in's pipe-mode setting.
     */
    EntryKey getEntryKeyFromEntryId(String tablename, ArEntryIdList entryId) {
        EntryKey key = null;
        String id = getEntryIdListString(entryId);
        key = new EntryKey(tablename, id);
        return key;
    }

    /**
     * Copies the ids in order; an absent array gives null, not an empty array, so callers must
     * allow for null.
     */
    int[] getIntListFromInternalIds(ArInternalIdList idList) {
        int[] list = null;
        
        if(idList.value != null) {
            list = new int[idList.value.length];
            for(int i=0; i<idList.value.length; ++i) {
                list[i] = idList.value[i].value;
            }
        }

        return list;
    }

    /**
     * Converts status entries in order, narrowing each message number from long to int and
     * replacing null message or appended text with "" so no struct carries null text. Every toRPC
     * overload calls this, so the thread-info update at the end runs once per reply, even when
     * status is null and the list's array stays unset.
     */
    public ArStatusList6 getRpcStatusFromStatusInfo(List<StatusInfo> status)
    {
        ArStatusList6 statusList = new ArStatusList6();
        if (status != null)
        {
            statusList.value = new ArStatusStruct6[status.size()];
            for (int i = 0; i < status.size(); i++)
            {
                StatusInfo stat = status.get(i);
                statusList.value[i] = new ArStatusStruct6();
                statusList.value[i].messageNum = (int) stat.getMessageNum();
                statusList.value[i].messageText = stat.getMessageText();
                statusList.value[i].messageType = stat.getMessageType();
                statusList.value[i].appendedText = stat.getAppendedText();
                if (statusList.value[i].messageText == null)
                {
                    statusList.value[i].messageText = "";
                }
                if (statusList.value[i].appendedText == null)
                {
                    statusList.value[i].appendedText = "";
                }
            }
        }
        
        ARPluginLoaderRouter.updatePluginThreadInfoFromPluginContext();
        
        return statusList;
    }

    /**
     * Alias of getFieldValListFromEntryItems used for get replies.
     */
    ArFieldValueList getFieldValueListFromEntry(Entry items) throws ARException {
        ArFieldValueList list = getFieldValListFromEntryItems(items);

        return list;
    }

    /**
     * Wraps the raw RPC value; the argument must be non-null.
     */
    Timestamp getTimestampFromArTimestamp(ArTimestamp getTimestamp) {
        Timestamp time = new Timestamp(getTimestamp.value);

        return time;
    }

    /**
     * Narrows the timestamp's value to int for the RPC struct; a null timestamp gives a struct
     * with its default value.
     */
    ArTimestamp getArTimestampFromTimestamp(Timestamp getTimestamp) {
        ArTimestamp time = new ArTimestamp();

        if( getTimestamp != null ) {
            time.value = (int)getTimestamp.getValue();
        }

        return time;
    }

    /**
     * Any nonzero value is true, so 1 and 2 both give true.
     */
    boolean getBooleanFromArBoolean(ArBoolean deleteBLOB) {
        boolean ret = false;
        ret = deleteBLOB.value != 0;

        return ret;
    }

  // convert an entry id string into the rpc entry id type
    protected ArEntryIdType toRpcArEntryIdType(String arg0) throws ARException
    {
      try
      {
        // Encodes the id with the thread's remote host charset through stringToMaxByteArray with a
        // size of 16; an unsupported charset becomes an ARException of type 2, number 9062,
        // carrying the encoding error's message.
        return new ArEntryIdType(StringByteUtil.stringToMaxByteArray(arg0, ARPluginSvrThreadLocalStorageBlock.getTLB()
            .getRemoteHostCharSet(), 16));
      } catch (UnsupportedEncodingException ex)
      {
        throw new ARException(2, 9062,
            ex.getMessage());
      }
    }

    private ArEntryIdList toRpcArEntryIdList(String[] arg0) throws ARException
    {
      // A null array gives an empty id list rather than null.
      int len = (arg0 == null ? 0 : arg0.length);
      ArEntryIdType[] arList = new ArEntryIdType[len];
      for (int i = 0; i < len; i++)
      {
        arList[i] = (toRpcArEntryIdType(arg0[i]));
      }

      return new ArEntryIdList(arList);
    }
    
    
    /**
     * Each entry becomes a struct holding its entry id split into parts by getEntryIdListFromKey
     * and its items as field values; a null list leaves the array unset. The first failing
     * conversion aborts the whole list with its ARException.
     */
    ArEntryListFieldValueList6 getEntryListValueListFromEntries(List<Entry> entries) throws ARException {
        ArEntryListFieldValueList6 out = new ArEntryListFieldValueList6();

        if(entries != null) {
            out.value = new ArEntryListFieldValueStruct6[entries.size()];
            for(int i=0; i<entries.size(); ++i) {
                out.value[i] = new ArEntryListFieldValueStruct6();
                out.value[i].entryId = getEntryIdListFromKey(entries.get(i).getEntryId());
                out.value[i].entryValues = getFieldValListFromEntryItems(entries.get(i));
            }
        }
        
        return out;
    }

    /**
     * Keeps the sort order of the request; a null list or array gives an empty list.
     */
    List<SortInfo> getSortInfoFromRpcSortList(ArSortList sortList) {
        List<SortInfo> list = new ArrayList<SortInfo>();
                
        if(sortList != null && sortList.value != null) {
            for(int i=0; i<sortList.value.length; ++i) {
                SortInfo info = new SortInfo(sortList.value[i].getFieldId().value, sortList.value[i].getSortOrder());
                list.add(info);
            }
            
        }
        
        return list;
    }
    
    /**
     * Each get-list field keeps its id and column width, and its separator bytes are decoded and
     * trimmed by getEncodedString.
     */
    List<EntryListFieldInfo> getGetListFieldsFromRPC(ArEntryListFieldList getListFields) {
        List<EntryListFieldInfo> list = new ArrayList<EntryListFieldInfo>();

        if(getListFields != null && getListFields.value != null) {
            for(int i=0; i<getListFields.value.length; ++i) {
                EntryListFieldInfo info = new EntryListFieldInfo(getListFields.value[i].getFieldId().value
                                                               , getListFields.value[i].getColumnWidth()
                                                               , getEncodedString(getListFields.value[i].getSeparator()
                                                               ));
                list.add(info);
            }
        }

        return list;
    }

    /**
     * One compound schema per vendor form, in order; the first form whose names cannot be encoded
     * stops the conversion with an ARException.
     */
    ArCompoundSchemaList12 getRpcVendorForm(List<VendorForm> forms) throws ARException {
        ArCompoundSchemaList12 out = new ArCompoundSchemaList12();

        if(forms != null) {
            out.value = new ArCompoundSchema12[forms.size()];
            for(int i=0; i<forms.size(); ++i) {
                VendorForm form = forms.get(i);
                out.value[i] = getCompoundSchema(form);
            }
        }
        
        return out;
    }

    /**
     * Copies the form type and encodes the vendor name into 255 bytes and the table name into 2048
     * with the remote host charset. A null vendor name gives an empty name type and a null table
     * name a fresh 2048-byte array. An encoding failure becomes an ARException with one status of
     * type 2, number 8789, the catalog text of 8789 and the name that failed.
     */
    ArCompoundSchema12 getCompoundSchema(VendorForm form) throws ARException {
        ArCompoundSchema12 out = new ArCompoundSchema12();

        out.schemaType = form.getFormType();
        out.vendor = new ArVendorSchema12();
        byte[] bytes = null;
        try
        {
            if (form.getVendorName() != null)
            {
              bytes = StringByteUtil.stringToMaxByteArray(form.getVendorName(), ARPluginSvrThreadLocalStorageBlock
                  .getTLB().getRemoteHostCharSet(), 255);
              out.vendor.setVendorName(new ArNameType8(bytes));
            } else
            {
                out.vendor.setVendorName(new ArNameType8());
            }
        } catch (Exception e1)
        {
            StatusInfo info = new StatusInfo(2, 8789L,
                    CatalogReader.getInstance()
                            .getMessage(8789), form.getVendorName());
            ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
            status.add(info);
     
            throw new ARException(status);
        }
        
        try
        {
            if (form.getTableName() != null)
            {
              bytes = StringByteUtil.stringToMaxByteArray(form.getTableName(), ARPluginSvrThreadLocalStorageBlock
                  .getTLB().getRemoteHostCharSet(), 2048);
            } else
            {
                bytes = new byte[2048];
            }
        } catch (Exception e1)
        {
            StatusInfo info = new StatusInfo(2, 8789L,
                    CatalogReader.getInstance()
                            .getMessage(8789), form.getTableName());
            ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
            status.add(info);
     
            throw new ARException(status);
        }
        
        // The table name is set as a raw byte array, not wrapped in a name type.
        out.vendor.setTableName(bytes);

        return out;
    }

    
    /**
     * Fills the reply's data type, field mapping and limit lists in place as three parallel arrays
     * of one length, index i describing the i-th vendor field. Each mapping gets the field name
     * encoded into 255 bytes and the limit converted by getRPCFieldLimit. A null field list leaves
     * the reply's lists as they were.
     */
    void getGMFOutFromVendorFields(ArEsArdbcGetMultipleFields4Out out, List<ARVendorField> fields) throws ARException {
        if(fields != null) {
            int size = fields.size(); 
            out.dataType.value = new int[size];
            out.fieldMapping.value = new ArFieldMappingStruct10[size];
            out.limitList.value = new ArFieldLimitStruct12[size];
            
            for(int i=0; i< size; ++i) {
                ARVendorField field = fields.get(i);
                out.dataType.value[i] = field.getDataType();
                out.fieldMapping.value[i] = new ArFieldMappingStruct10();
                out.fieldMapping.value[i].fieldType = 4; //DB Vendor
                out.fieldMapping.value[i].vendor = new ArVendorMappingStruct8();
                byte[] bytes = null;
                try
                {
                    if (field.getName() != null)
                    {
                      bytes = StringByteUtil.stringToMaxByteArray(field.getName(), ARPluginSvrThreadLocalStorageBlock
                          .getTLB().getRemoteHostCharSet(), 255);
                      out.fieldMapping.value[i].vendor.setFieldName(new ArNameType8(bytes));
                    } else
                    {
                        out.fieldMapping.value[i].vendor.setFieldName(new ArNameType8());
                    }
                } catch (Exception e1)
                {
                    // A name that cannot be encoded aborts the whole reply with status 8789 naming
                    // the field.
                    StatusInfo info = new StatusInfo(2, 8789L,
                            CatalogReader.getInstance()
                                    .getMessage(8789), field.getName());
                    ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
                    status.add(info);
                    throw new ARException(status);
                }
                
                out.limitList.value[i] = getRPCFieldLimit(field.getFieldLimit());
            }            
        }
    }
    
    /**
     * Builds the RPC limit of a field: for a non-null limit dataType is copied and the switch
     * fills only the sub-struct for that type, so every other sub-struct stays null. Each case
     * casts to the matching limit class, so the limit's class must agree with its data type; a
     * type with no case gets only dataType, and a null limit gives a struct with nothing set.
     */
    ArFieldLimitStruct12 getRPCFieldLimit(FieldLimit limit) throws ARException {
      byte[] bytes = null;
      ArFieldLimitStruct12 out = new ArFieldLimitStruct12();
        if(limit != null) {
            out.dataType = limit.getDataType();

            switch(limit.getDataType()) {
            case 2:
                // Integer limits copy the high and low range as given.
                IntegerFieldLimit intLimit = (IntegerFieldLimit) limit;
                out.intLimits = new ArIntegerLimitsStruct();
                out.intLimits.setRangeHigh(intLimit.getHighRange());
                out.intLimits.setRangeLow(intLimit.getLowRange());
                break;
            case 3:
                // Real limits carry their precision along with the ranges.
                RealFieldLimit realLimit = (RealFieldLimit) limit;
                out.realLimits = new ArRealLimitsStruct2();
                out.realLimits.setPrecision(realLimit.getPrecision());
                out.realLimits.setRangeHigh(realLimit.getHighRange());
                out.realLimits.setRangeLow(realLimit.getLowRange());
                break;
            case 4:
                CharacterFieldLimit charLimit = (CharacterFieldLimit) limit;
                // Character limits encode the menu name into 255 bytes, a null menu becoming an
                // empty name; a null pattern goes out as "", and full-text options, maximum
                // length, menu style and QBE match are copied.
                out.charLimits = new ArCharLimitsStruct8();
                try
                {
                    if (charLimit.getCharMenu() != null)
                    {
                      bytes = StringByteUtil.stringToMaxByteArray(charLimit.getCharMenu(),
                          ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                          255);
                      out.charLimits.setCharMenu(new ArNameType8(bytes));
                    } else
                    {
                        out
                                .charLimits
                                .setCharMenu(new ArNameType8());
                    }
                } catch (Exception e1)
                {
                    StatusInfo info = new StatusInfo(2, 8789L,
                            CatalogReader.getInstance()
                                    .getMessage(8789), charLimit.getCharMenu());
                    ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
                    status.add(info);
                    throw new ARException(status);
                }
                out.charLimits.setFullTextOptions(charLimit.getFullTextOption());
                out.charLimits.setMaxLength(charLimit.getMaxLength());
                out.charLimits.setMenuStyle(charLimit.getMenuStyle());
                out.charLimits.setPattern(charLimit.getPattern() == null ? "" : charLimit.getPattern());
                out.charLimits.setQbeMatchOperation(charLimit.getQBEMatch());
                break;
            case 6:
                SelectionFieldLimit enumLimit = (SelectionFieldLimit) limit;
                out.enumLimits = new ArEnumLimitsStruct();
                out.enumLimits.listStyle = enumLimit.getListStyle();
                // The list style picks which one of the three enum list fields is set; any other
                // style leaves all three null.
                switch(out.enumLimits.listStyle) {
                case 1:
                    out.enumLimits.regularList = getArNameList(enumLimit.getValues());
                    break;
                case 2:
                    out.enumLimits.customList = getArEnumItemList(enumLimit.getValues());
                    break;
                case 3:
                    out.enumLimits.queryList = getArEnumStruct(enumLimit.getValues());
                    break;
                }
                
                break;
            case 10:
                DecimalFieldLimit decLimit = (DecimalFieldLimit) limit;
                // Decimal ranges travel as plain strings: toPlainString writes a low range of 1E+3
                // as "1000" with no exponent.
                out.decimalLimits = new ArDecimalLimitsStruct6(
                        decLimit.getLowRange().toPlainString(), decLimit
                                .getHighRange().toPlainString(), decLimit
                                .getPrecision());
                break;

            case 11:
                // Attachment limits copy the attachment type, full-text options and maximum size.
                AttachmentFieldLimit attLimit = (AttachmentFieldLimit) limit;
                out.attachLimits = new ArAttachLimitsStruct12();
                out.attachLimits.setAttachType(attLimit.getAttachType());
                out.attachLimits.setFullTextOptions(attLimit.getFullTextOption());
                out.attachLimits.setMaxSize(attLimit.getMaxSize());
                break;
            case 12:
                CurrencyFieldLimit curLimit = (CurrencyFieldLimit) limit;
                out.currencyLimits = new ArCurrencyLimitsStruct();
                // Both currency lists go through getCurrencyList, whose codes are encoded with a
                // size of 4, and the ranges use the same plain-string form as decimals.
                out.currencyLimits.allowableCurrencies = getCurrencyList(curLimit.getAllowable());
                out.currencyLimits.functionalCurrencies = getCurrencyList(curLimit.getFunctional());
                out.currencyLimits.precision = curLimit.getPrecision();
                out.currencyLimits.rangeHigh = curLimit.getHighRange().toPlainString();
                out.currencyLimits.rangeLow = curLimit.getLowRange().toPlainString();
                break;
            case 13:
                // Date-only limits copy the maximum and the minimum date.
                DateOnlyFieldLimit dateLimit = (DateOnlyFieldLimit) limit;
                out.dateLimits = new ArDateLimitsStruct();
                out.dateLimits.setMaxDate(dateLimit.getMaxDate());
                out.dateLimits.setMinDate(dateLimit.getMinDate());
                break;
            case 5:
                // Diary limits carry only the full-text options.
                DiaryFieldLimit diaryLimit = (DiaryFieldLimit) limit;
                out.diaryLimits = new ArDiaryLimitsStruct();
                out.diaryLimits.setFullTextOptions(diaryLimit.getFullTextOption());
                break;
            case 33:
                TableFieldLimit tabLimit = (TableFieldLimit) limit;
                out.tableLimits = new ArTableLimitsStruct10();
                out.tableLimits.setMaxRetrieve(tabLimit.getMaxRetrieve());
                out.tableLimits.setNumColumns(tabLimit.getColumnCount());
                // The table's qualifier is converted recursively; a null qualifier becomes an
                // empty qualifier struct.
                out.tableLimits.setQualifier(getRPCQualFromQualInfo(tabLimit.getQualifier()));
                try
                {
                    if (tabLimit.getSampleForm() != null)
                    {
                      // Form names are encoded into 255 bytes and server names into 65; each null
                      // name gives an empty name struct.
                      bytes = StringByteUtil.stringToMaxByteArray(tabLimit.getSampleForm(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 255);
                      out.tableLimits.setSampleSchema(new ArNameType8(bytes));
                    } else
                    {
                      out.tableLimits.setSampleSchema(new ArNameType8());
                    }
                } catch (Exception e1)
                {
                  // This case puts its message text in directly instead of reading catalog entry
                  // 8789 as the other cases do.
                  StatusInfo info = new StatusInfo(2, 8789L, "Error while encoding string to bytes",
                      tabLimit.getSampleForm());
                  ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
                  status.add(info);
                  throw new ARException(status);
                }
                try
                {
                    if (tabLimit.getSampleServer() != null)
                    {
                      bytes = StringByteUtil.stringToMaxByteArray(tabLimit.getSampleServer(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 65);
                      out.tableLimits.setSampleServer(new ArServerNameType(bytes));
                    } else
                    {
                      out.tableLimits.setSampleServer(new ArServerNameType());
                    }
                } catch (Exception e1)
                {
                    StatusInfo info = new StatusInfo(2, 8789L,
                            CatalogReader.getInstance()
                                    .getMessage(8789), tabLimit.getSampleServer());
                    ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
                    status.add(info);
                    throw new ARException(status);
                }
                try
                {
                    if (tabLimit.getForm() != null)
                    {
                      bytes = StringByteUtil.stringToMaxByteArray(tabLimit.getForm(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 255);
                      out.tableLimits.setSchema(new ArNameType8(bytes));
                    } else
                    {
                      out.tableLimits.setSchema(new ArNameType8());
                    }
                } catch (Exception e1)
                {
                    StatusInfo info = new StatusInfo(2, 8789L,
                            CatalogReader.getInstance()
                                    .getMessage(8789), tabLimit.getForm());
                    ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
                    status.add(info);
                    throw new ARException(status);
                }
                try
                {
                    if (tabLimit.getServer() != null)
                    {
                      bytes = StringByteUtil.stringToMaxByteArray(tabLimit.getServer(), ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 65);
                      out.tableLimits.setServer(new ArServerNameType(bytes));
                    } else
                    {
                      out.tableLimits.setServer(new ArServerNameType());
                    }
                } catch (Exception e1)
                {
                    StatusInfo info = new StatusInfo(2, 8789L,
                            CatalogReader.getInstance()
                                    .getMessage(8789), tabLimit.getServer());
                    ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
                    status.add(info);
                    throw new ARException(status);
                }
                break;
            case 34:
                // Column limits wrap the data field and parent ids as internal ids and copy length
                // and data source.
                ColumnFieldLimit colLimit = (ColumnFieldLimit) limit;
                out.columnLimits = new ArColumnLimitsStruct8();
                out.columnLimits.setColLength(colLimit.getColumnLength());
                out.columnLimits.setDataField(new ArInternalId(colLimit.getDataField()));
                out.columnLimits.setDataSource(colLimit.getDataSource());
                out.columnLimits.setParent(new ArInternalId(colLimit.getParent()));
                break;
            case 42:
                // View and display limits carry only a maximum length.
                ViewFieldLimit viewLimit = (ViewFieldLimit) limit;
                out.viewLimits = new ArViewLimits();
                out.viewLimits.setMaxLength(viewLimit.getMaxLength());
                break;
            case 43:
                DisplayFieldLimit dispLimit = (DisplayFieldLimit) limit;
                out.displayLimits = new ArDisplayLimits();
                out.displayLimits.setMaxLength(dispLimit.getMaxLength());
                break;
            default:
                
            }
            
        }
        return out;
    }

    /**
     * Custom enum lists keep the name and number of each item; names are encoded into 255 bytes
     * and null names become empty names.
     */
    ArEnumItemList getArEnumItemList(List<EnumItem> items) throws ARException {
        ArEnumItemList list = new ArEnumItemList();

        if(items != null) {
            list.value = new ArEnumItemStruct[items.size()];            
            for(int i=0; i<items.size(); ++i) {
                EnumItem item = items.get(i);
                list.value[i] = new ArEnumItemStruct();
                byte[] bytes = null;
                try
                {
                    if (item.getEnumItemName() != null)
                    {
                      bytes = StringByteUtil.stringToMaxByteArray(item.getEnumItemName(),
                          ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                          255);
                      list.value[i].setItemName(new ArNameType8(bytes));
                    } else
                    {
                      list.value[i].setItemName(new ArNameType8());
                    }
                } catch (Exception e1)
                {
                    StatusInfo info = new StatusInfo(2, 8789L,
                            CatalogReader.getInstance()
                                    .getMessage(8789), item.getEnumItemName());
                    ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
                    status.add(info);
                    throw new ARException(status);
                }
                list.value[i].setItemNumber(item.getEnumItemNumber());
            }            
        }

        return list;
    }

    /**
     * Regular enum lists carry only item names, encoded into 255 bytes; the item numbers are not
     * copied.
     */
    ArNameList8 getArNameList(List<EnumItem> items) throws ARException{
        ArNameList8 list = new ArNameList8();

        if(items != null) {
            list.value = new ArNameType8[items.size()];            
            for(int i=0; i<items.size(); ++i) {
                EnumItem item = items.get(i);
                byte[] bytes = null;
                try
                {
                    if (item.getEnumItemName() != null)
                    {
                      bytes = StringByteUtil.stringToMaxByteArray(item.getEnumItemName(),
                          ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                          255);
                      list.value[i] = new ArNameType8(bytes);
                    } else
                    {
                      list.value[i] = new ArNameType8();
                    }
                } catch (Exception e1)
                {
                    StatusInfo info = new StatusInfo(2, 8789L,
                            CatalogReader.getInstance()
                                    .getMessage(8789), item.getEnumItemName());
                    ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
                    status.add(info);
                    throw new ARException(status);
                }
           }            
        }

        return list;

    }

    /**
     * Each currency detail keeps its precision and its code encoded with a size of 4; a null code
     * gives an empty code struct.
     */
    ArCurrencyDetailList getCurrencyList(List<CurrencyDetail> details) throws ARException{
        ArCurrencyDetailList list = new ArCurrencyDetailList();

        if(details != null) {
            list.value = new ArCurrencyDetailStruct[details.size()];            
            for(int i=0; i<details.size(); ++i) {
                list.value[i] = new ArCurrencyDetailStruct();
                CurrencyDetail detail = details.get(i);
                byte[] bytes = null;
                try
                {
                    if (detail.getCurrencyCode() != null)
                    {
                      bytes = StringByteUtil.stringToMaxByteArray(detail.getCurrencyCode(),
                          ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(),
                          4);
                      list.value[i].setCurrencyCode(new ArCurrencyCodeType(bytes));
                    } else
                    {
                      list.value[i].setCurrencyCode(new ArCurrencyCodeType());
                    }
                } catch (Exception e1)
                {
                    StatusInfo info = new StatusInfo(2, 8789L,
                            CatalogReader.getInstance()
                                    .getMessage(8789), detail.getCurrencyCode());
                    ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
                    status.add(info);
                    throw new ARException(status);
                }
                list.value[i].setPrecision(detail.getPrecision());
           }            
        }

        return list;    
    }

    /**
     * Only a compound schema of type 5 with vendor data becomes a VendorForm; anything else gives
     * null. A decoding failure is logged and leaves null every name not yet decoded, and the form
     * is built anyway.
     */
    VendorForm getVendorForm(ArCompoundSchema12 schema) {
        VendorForm form = null;

        if(schema != null && schema.schemaType == 5 && schema.vendor != null) {
            String vendorName = null;
            String tableName = null;
            try {
                vendorName = StringByteUtil.createNullTerminatedString(schema.vendor.vendorName.value, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
                tableName = StringByteUtil.createNullTerminatedString(schema.vendor.tableName,  ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
            } catch (UnsupportedEncodingException e) {
                LOGGER.warn(CatalogReader.getInstance().getMessage(8797), e);
            }
            form = new VendorForm(vendorName, tableName);
        }
        
        return form;
    }

    /**
     * Decodes an operand by its tag into the matching API operand, recursing through
     * getArithmeticOpInfo and getQueryInfo for nested expressions. isJavaPlugin is handed down
     * every recursive call. A tag with no case gives null.
     */
    ArithmeticOrRelationalOperand getFieldValueOrArithFromRPC(ArFieldValueOrArithStruct8 target, boolean isJavaPlugin) throws ARException {
        ArithmeticOrRelationalOperand op = null;
        
        switch(target.tag) {
            case 1:
                op = new ArithmeticOrRelationalOperand(OperandType.FIELDID, target.fieldId.value);
                break;
            case 2:
                op = new ArithmeticOrRelationalOperand(getValue(target.value));
                break;
            case 3:
                // Tag 3 holds a nested arithmetic operation whose two operands come back through
                // this method.
                op = new ArithmeticOrRelationalOperand(getArithmeticOpInfo(target.arithOp, isJavaPlugin));
                break;
            case 4:
                op = new ArithmeticOrRelationalOperand(getStatHistoryValue(target.statHistory));
                break;
            case 5:
                // Tag 5 holds a list of values, each converted by ValueObjectFactory.
                op = new ArithmeticOrRelationalOperand(getValueList(target.valueSet));
                break;
            case 6:
                op = new ArithmeticOrRelationalOperand(getCurrencyPartInfo(target.currencyField));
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
                // Java plug-ins only see plain field ids
                if(isJavaPlugin) {
                    op = new ArithmeticOrRelationalOperand(OperandType.FIELDID, target.fieldId.value);
                } else {
                    op = new ArithmeticOrRelationalOperand(OperandType.getOperandType(target.tag), target.fieldId.value);
                }
                break;
            case 50:
                // Tags 50 and 51 read their own id members, fieldIdTran and fieldIdDB, rather than
                // fieldId.
                op = new ArithmeticOrRelationalOperand(OperandType.FIELDID_TRANSACTION, target.fieldIdTran.value);
                break;
            case 51:
                op = new ArithmeticOrRelationalOperand(OperandType.FIELDID_DB, target.fieldIdDB.value);
                break;
            case 52:
                op = new ArithmeticOrRelationalOperand(OperandType.LOCAL_VARIABLE, target.variable);
                break;
            case 53:
                op = new ArithmeticOrRelationalOperand(getQueryInfo(target.queryValue, isJavaPlugin));
                break;
            case 54:
                // Tags 54 to 56 hand their raw tag to the operand together with the currency part
                // read from the member of that tag.
                op = new ArithmeticOrRelationalOperand(54, getCurrencyPartInfo(target.currencyFieldTran));
                break;
            case 55:
                op = new ArithmeticOrRelationalOperand(55, getCurrencyPartInfo(target.currencyFieldDB));
                break;
            case 56:
                op = new ArithmeticOrRelationalOperand(56, getCurrencyPartInfo(target.currencyFieldCurrent));
                break;
            case 99:
              // Tag 99 reads the placeholder member as a current field id.
              op = new ArithmeticOrRelationalOperand(OperandType.FIELDID_CURRENT, target.placeholder.value);
              break;
        }

        return op;
    }

    Value getValue(ArValueStruct struct) throws ARException{
        Value val = ValueObjectFactory.getValueObject(struct);

        return val;
    }

    /**
     * A null list or array gives an empty list; each element is converted by ValueObjectFactory in
     * order.
     */
    List<Value> getValueList(ArValueList list) throws ARException {
        ArrayList<Value> values = new ArrayList<Value>();

        if(list != null && list.value != null) {
            for(int i=0; i<list.value.length; ++i) {
                Value value = getValue(list.value[i]);
                values.add(value);
            }
        }

        return values;
    }

    /**
     * A user-or-time selector of exactly 1 gives true as the indicator's first argument.
     */
    StatusHistoryValueIndicator getStatHistoryValue(ArStatHistoryValue statHistory) {
        StatusHistoryValueIndicator stat = new StatusHistoryValueIndicator(statHistory.getUserOrTime() == 1, statHistory.getEnumVal());
        
        return stat;
    }

    /**
     * The server name is decoded with the remote host charset but the form name always as UTF-8. A
     * decoding failure is logged and leaves the names null; the qualifier, value field and
     * multi-match code are copied regardless.
     */
    QueryInfo getQueryInfo(ArQueryValueStruct8 struct, boolean isJavaPlugin) throws ARException {
        String serverName = null;
        String schema = null;
        try
        {
          serverName = StringByteUtil.createNullTerminatedString(struct.server, ARPluginSvrThreadLocalStorageBlock
              .getTLB().getRemoteHostCharSet());
          schema = StringByteUtil.createNullTerminatedString(struct.schema.value, "utf-8");
        } catch (UnsupportedEncodingException e)
        {
            LOGGER.warn(CatalogReader.getInstance().getMessage(8797), e);
        }
        QualifierInfo qual = getQualInfoFromRpcQual(struct.qualifier, isJavaPlugin);
        int fldID = struct.valueField.value;
        int nMatchMode = struct.multiMatchCode;
        QueryInfo query = new QueryInfo(schema, serverName, qual, fldID, nMatchMode);
        return query;
    }

    /**
     * A currency code that cannot be decoded is logged and left null; field id and part tag are
     * kept.
     */
    CurrencyPartInfo getCurrencyPartInfo(ArCurrencyPartStruct struct) {
        String code = null;
        try
        {
          code = StringByteUtil.createNullTerminatedString(struct.currencyCode.value, ARPluginSvrThreadLocalStorageBlock
              .getTLB().getRemoteHostCharSet());
        } catch (UnsupportedEncodingException e)
        {
            LOGGER.warn(CatalogReader.getInstance().getMessage(8797), e);
        }
        CurrencyPartInfo info = new CurrencyPartInfo(struct.fieldId.value, struct.getPartTag(), code);
        
        return info;
    }
    
    /**
     * A null operation gives null; otherwise both operands are decoded, left then right, recursing
     * for nested arithmetic.
     */
    ArithmeticOperationInfo getArithmeticOpInfo(ArArithOpStruct8 op, boolean isJavaPlugin) throws ARException {
        if(op == null) {
            return null;
        }
        ArithmeticOperationInfo info = new ArithmeticOperationInfo(op.getOperation()
                                                          , getFieldValueOrArithFromRPC(op.operandLeft, isJavaPlugin)
                                                          , getFieldValueOrArithFromRPC(op.operandRight, isJavaPlugin));

        return info;
    }

    /**
     * Each result becomes a struct with its group-by values and result value encoded with the
     * remote host charset; a null list leaves the array unset.
     */
    ArStatisticsResultList getRPCStatisticsResults(List<StatisticsResultInfo> results) throws ARException {
        ArStatisticsResultList out = new ArStatisticsResultList();

        if(results != null) {
            out.value = new ArStatisticsResultStruct[results.size()];            
            for(int i=0; i<results.size(); ++i) {
                StatisticsResultInfo info = results.get(i);
                out.value[i] = new ArStatisticsResultStruct();
                List<Value> values = info.getGroupByValues();
                Value value = info.getResult();
                out.value[i].setGroupByValues(getArValueListFromValueList(values));
                out.value[i].setResult(getArValueFromValue(value));
            }
        }

        return out;
    }
    
    byte[] getBytesFromAttachmentValue(AttachmentValue attachment) {
        byte[] bytes = attachment.getContent();
        
        return bytes;
    }
    
    AttachmentValue getAttachmentInfoFromBytes(byte[] bytes) {
        AttachmentValue info = new AttachmentValue(bytes);

        return info;
    }
    
    
    
    /**
     * Rebuilds the qualifier tree top down: operation 1 reads andQual and 2 orQual, each with left
     * and right subtrees, 3 reads the single notQual subtree, 4 a relational operation, and 0
     * makes a node with only its operation set. A null qualifier or an operation with no case
     * gives null, which then sits as a null subtree in its parent.
     */
    QualifierInfo getQualInfoFromRpcQual(ArQualifierStruct8 qualifier, boolean isJavaPlugin) throws ARException {
        QualifierInfo out = null;
                
        if(qualifier != null) {
            switch(qualifier.operation) {
                case 0:
                    out = new QualifierInfo();
                    out.setOperation(qualifier.operation);
                    break;
                case 1:
                    out = new QualifierInfo(qualifier.operation, getQualInfoFromRpcQual(qualifier.andQual.operandLeft, isJavaPlugin), getQualInfoFromRpcQual(qualifier.andQual.operandRight, isJavaPlugin));
                    break;
                case 2:
                    out = new QualifierInfo(qualifier.operation, getQualInfoFromRpcQual(qualifier.orQual.operandLeft, isJavaPlugin), getQualInfoFromRpcQual(qualifier.orQual.operandRight, isJavaPlugin));
                    break;
                case 3:
                    out = new QualifierInfo(qualifier.operation, getQualInfoFromRpcQual(qualifier.notQual, isJavaPlugin), null);
                    break;
                case 4:
                    out = new QualifierInfo(getRelationOperationInfo(qualifier.relOp, isJavaPlugin));
                    break;
            }
        }

        return out;
    }
    
    /**
     * Both sides go through getFieldValueOrArithFromRPC with the same isJavaPlugin flag, so nested
     * operands are typed alike.
     */
    RelationalOperationInfo getRelationOperationInfo(ArRelOpStruct8 op, boolean isJavaPlugin) throws ARException {
        RelationalOperationInfo info = new RelationalOperationInfo(op.getOperation()
                                                    , getFieldValueOrArithFromRPC(op.getOperandLeft(), isJavaPlugin)
                                                    , getFieldValueOrArithFromRPC(op.getOperandRight(), isJavaPlugin));

        return info;
    }
    
    /**
     * The encoding counterpart of getRelationOperationInfo, converting both operands with
     * getRPCFieldValueOrArith.
     */
    ArRelOpStruct8 getArRelOpStruct(RelationalOperationInfo op) throws ARException {
        ArRelOpStruct8 info = new ArRelOpStruct8(op.getOperation()
                                                , getRPCFieldValueOrArith(op.getLeftOperand())
                                                , getRPCFieldValueOrArith(op.getRightOperand()));

        return info;
    }

    /**
     * Encodes an operand by the int of its type, the counterpart of getFieldValueOrArithFromRPC.
     * The cases that build an ArInternalId expect an Integer value, the others cast the value to
     * the API type their tag carries, so a value of another class fails with ClassCastException. A
     * type with no case gives null.
     */
    ArFieldValueOrArithStruct8 getRPCFieldValueOrArith(ArithmeticOrRelationalOperand target) throws ARException {
        ArFieldValueOrArithStruct8 op = null;
        Object obj = null;
        switch(target.getType().toInt()) {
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
                obj = new ArInternalId(((Integer)target.getValue()).intValue());
                // Types 1 and 12 to 26 keep their own type number as the tag.
                op = new ArFieldValueOrArithStruct8(target.getType().toInt(), obj);
                break;
            case 2:
                obj = getArValueFromValue((Value)target.getValue());
                op = new ArFieldValueOrArithStruct8(2, obj);
                break;
            case 3:
                obj = getArArithOpStruct((ArithmeticOperationInfo)target.getValue());
                op = new ArFieldValueOrArithStruct8(3, obj);
                break;
            case 4:
                obj = getArStatHistory((StatusHistoryValueIndicator) target.getValue());
                op = new ArFieldValueOrArithStruct8(4, obj);
                break;
            case 5:
                obj = getArValueListFromValueList((List<Value>)target.getValue());
                op = new ArFieldValueOrArithStruct8(5, obj);
                break;
            case 6:
                obj = getArCurrencyStruct((CurrencyPartInfo)target.getValue());
                op = new ArFieldValueOrArithStruct8(6, obj);
                break;
            case 99:
                obj = new ArInternalId(((Integer)target.getValue()).intValue());
                op = new ArFieldValueOrArithStruct8(99, obj);
                break;
            case 50:
                obj = new ArInternalId(((Integer)target.getValue()).intValue());
                op = new ArFieldValueOrArithStruct8(50, obj);
                break;
            case 51:
                obj = new ArInternalId(((Integer)target.getValue()).intValue());
                op = new ArFieldValueOrArithStruct8(51, obj);
                break;
            case 52:
                obj = new ArInternalId(((Integer)target.getValue()).intValue());
                op = new ArFieldValueOrArithStruct8(52, obj);
                break;
            case 53:
                obj = getArQueryValueStruct((QueryInfo)target.getValue());
                op = new ArFieldValueOrArithStruct8(53, obj);
                break;
            case 54:
                obj = getArCurrencyStruct((CurrencyPartInfo)target.getValue());
                op = new ArFieldValueOrArithStruct8(54, obj);
                break;
            case 55:
                obj = getArCurrencyStruct((CurrencyPartInfo)target.getValue());
                op = new ArFieldValueOrArithStruct8(55, obj);
                break;
            case 56:
                obj = getArCurrencyStruct((CurrencyPartInfo)target.getValue());
                op = new ArFieldValueOrArithStruct8(56, obj);
                break;
        }

        return op;
    }

    
    /**
     * Counterpart of getStatHistoryValue: a user indicator maps to selector 1 and anything else to
     * 2, so a selector of 3 read in comes back out as 2. A null indicator gives null.
     */
    ArStatHistoryValue getArStatHistory(StatusHistoryValueIndicator stat) {
        ArStatHistoryValue value = null;
        if(stat != null) {
            value = new ArStatHistoryValue(stat.getEnumValue(), stat.isUser()?1:2);
        }
        
        return value;
    }
    
    /**
     * Encodes the currency code with a size of 4 bytes, a null code as an empty code struct; a
     * null part gives null. A failure raises an ARException with number 8789 and the catalog text
     * of 8797.
     */
    ArCurrencyPartStruct getArCurrencyStruct(CurrencyPartInfo info) throws ARException {
        ArCurrencyPartStruct struct = null;
        if(info != null) {
            byte[] bytes = null;
            ArCurrencyCodeType code = null;
            try {
                if(info.getCurrencyCode() != null) {
                  bytes = StringByteUtil.stringToMaxByteArray(info.getCurrencyCode(), ARPluginSvrThreadLocalStorageBlock
                      .getTLB().getRemoteHostCharSet(), 4);
                  code = new ArCurrencyCodeType(bytes);
                }
                else {
                    code = new ArCurrencyCodeType();
                }
            } catch (Exception e) {
                StatusInfo stat = new StatusInfo(2, 8789L,
                        CatalogReader.getInstance()
                                .getMessage(8797), info.getCurrencyCode());
                ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
                status.add(stat);
                throw new ARException(status);
            } 
          struct = new ArCurrencyPartStruct(new ArInternalId(info.getFieldId()), info.getPartTag(), code); 
        }
        return struct;
    }

      /**
       * A null list gives an empty coordinate list; null elements become default coordinate
       * structs.
       */
      public ArCoordList toRpcArCoordList(List<CoordinateInfo> arg0) throws ARException {
            int len = (arg0 == null ? 0 : arg0.size());
            ArCoordStruct[] arList = new ArCoordStruct[len];
            for(int i=0;i<len;i++)  {
                arList[i]= toRpcArCoordStruct(arg0.get(i));
            }
                
            return new ArCoordList(arList);
        }

        public ArCoordStruct toRpcArCoordStruct(CoordinateInfo arg0) throws ARException {
            if( arg0 == null) {
                return new ArCoordStruct();
            }

            int x = arg0.getXCoordinate();
            int y = arg0.getYCoordinate();
            return new ArCoordStruct( x, y);
        }


        /**
         * Points keep their order; a null list gives an empty list.
         */
        public List<CoordinateInfo> fromRpcArCoordList(ArCoordList arg0){
           List<CoordinateInfo> list = new  ArrayList<CoordinateInfo>(); 

           if( arg0 != null){
            for( ArCoordStruct cord : arg0.value){
                list.add(new CoordinateInfo(cord.x,cord.y));
            }
           }

            return list;
     }
        /**
         * Decodes only the bytes before the first NUL, then trims: bytes 'U','S','D',0,0 give
         * "USD". An unsupported charset becomes ARException 9062.
         */
        public String byteArrayToString(byte[] byteArray) throws ARException {
          try
          {
            int i = 0;
            for (; i < byteArray.length && byteArray[i] != '\0'; i++);
            return new String(byteArray, 0, i, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet())
                .trim();
          } catch (UnsupportedEncodingException e)
          {
            throw new ARException(2, 9062, e.getLocalizedMessage());
          }
        }

        /**
         * The size passed is the string's encoded length plus one, leaving one byte beyond the
         * text: "abc" in a single-byte charset gives a size of 4.
         */
        public byte[] stringToByteArray(String arg0) throws ARException {
            try {
                return StringByteUtil.stringToMaxByteArray(arg0, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), arg0.getBytes(ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet()).length+1);
            } catch (UnsupportedEncodingException ex) {
                throw new ARException(2, 9062, ex.getMessage());
            }
        }

        /**
         * Currency codes are encoded with a size of 4.
         */
        public ArCurrencyCodeType toRpcArCurrencyCodeType(String arg0) throws ARException {
            try {
                return new ArCurrencyCodeType(StringByteUtil.stringToMaxByteArray(arg0, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet(), 4));
            } catch (UnsupportedEncodingException ex) {
                throw new ARException(2, 9062, ex.getMessage());
            }
        }

         /**
          * A null value gives a default struct; otherwise the value string, currency code,
          * conversion date and functional currencies are encoded part by part.
          */
         public ArCurrencyStruct toRpcArCurrencyStruct(CurrencyValue arg0) throws ARException {
            if(arg0 == null) {
                return new ArCurrencyStruct();
            }
            String value = arg0.getValueString();
            ArCurrencyCodeType currencyCode = toRpcArCurrencyCodeType(arg0.getCurrencyCode());
        ArTimestamp conversionDate = getArTimestampFromTimestamp(arg0.getConversionDate());
            ArFuncCurrencyList funcCurrencyList = toRpcArFuncCurrencyList(arg0.getFuncCurrencyList());

            return new ArCurrencyStruct(value, currencyCode, conversionDate, funcCurrencyList);
        }

         public ArFuncCurrencyList toRpcArFuncCurrencyList(List<FuncCurrencyInfo> arg0) throws ARException{
            int len = (arg0 == null ? 0 : arg0.size());
            ArFuncCurrencyStruct[] arList = new ArFuncCurrencyStruct[len];
            for(int i=0;i<len;i++)  {
                arList[i]= toRpcArFuncCurrencyStruct(arg0.get(i));
            }
                
            return new ArFuncCurrencyList(arList);
         }

         public ArFuncCurrencyStruct toRpcArFuncCurrencyStruct(FuncCurrencyInfo arg0) throws ARException {
            if(arg0 == null) {
                return new ArFuncCurrencyStruct();
            }
            String value = arg0.getValueString();
            ArCurrencyCodeType currencyCode = toRpcArCurrencyCodeType(arg0.getCurrencyCode());

            return new ArFuncCurrencyStruct(value, currencyCode);
        }


          /**
           * The value string is parsed as a BigDecimal, so text that is not a number fails with
           * NumberFormatException; the code is read up to its first NUL and trimmed.
           */
          public CurrencyValue fromRpcArCurrencyStructToCurrencyInfo(ArCurrencyStruct arg0)
              throws ARException
            {
              
              
       return new CurrencyValue( new BigDecimal(arg0.getValue()),
           byteArrayToString( arg0.getCurrencyCode().getValue() ), 
           getTimestampFromArTimestamp( arg0.getConversionDate()),
           fromRpcArFuncCurrencyListToList( arg0.getFuncCurrencyList()));
            }



    /**
     * Structs for which the item conversion gives null, those with an empty value string, are
     * dropped from the list.
     */
    public List<FuncCurrencyInfo> fromRpcArFuncCurrencyListToList( ArFuncCurrencyList arg0) throws ARException{
        List<FuncCurrencyInfo> listObj =  new ArrayList<FuncCurrencyInfo>();
        for(int i=0; i<arg0.getValue().length ; i++ ){
        FuncCurrencyInfo item = fromRpcArFuncCurrencyStructToFuncCurrencyInfo(arg0.getValue()[i]);
        if( item  != null )
            listObj.add(item);
        }
        return listObj;
    }

      /**
       * An empty value string gives null; any other value is parsed as a BigDecimal and paired
       * with its decoded code.
       */
      public FuncCurrencyInfo fromRpcArFuncCurrencyStructToFuncCurrencyInfo(ArFuncCurrencyStruct arg0) throws ARException{
    if( arg0.getValue() == null || !arg0.getValue().equals("")){
        return new FuncCurrencyInfo(new BigDecimal(arg0.getValue()), byteArrayToString(arg0.getCurrencyCode().getValue()));
    }else{
    return null;
    }
    }

    
    /**
     * Encodes the form name into 255 bytes and the server into 65, a null server as a fresh
     * 65-byte array, and converts the qualifier recursively. A null query gives a default struct.
     * Any encoding failure raises an ARException naming the form.
     */
    ArQueryValueStruct8 getArQueryValueStruct(QueryInfo query) throws ARException {
        ArQueryValueStruct8 struct = null;

        if(query != null) {
            byte[] schema = null;
            byte[] server = null;
            try {
                if(query.getFormID() != null) {
                  schema = StringByteUtil.stringToMaxByteArray(query.getFormID(), ARPluginSvrThreadLocalStorageBlock
                      .getTLB().getRemoteHostCharSet(), 255);
                }
                if(query.getServerName() != null)
                {
                  server = StringByteUtil.stringToMaxByteArray(query.getServerName(), ARPluginSvrThreadLocalStorageBlock
                      .getTLB().getRemoteHostCharSet(), 65);
                }else
                {
                  server = new byte[65];
                }
            } catch (Exception e) {
                StatusInfo info = new StatusInfo(2, 8789L,
                        CatalogReader.getInstance()
                                .getMessage(8789), query.getFormID());
                ArrayList<StatusInfo> status = new ArrayList<StatusInfo>();
                status.add(info);
                throw new ARException(status);
            }
            
            struct = new ArQueryValueStruct8(new ArNameType8(schema), server, getRPCQualFromQualInfo(query.getQualifierInfo()), new ArInternalId(query.getFieldID()), query.getMatchMode());
        }
        else {
            struct = new ArQueryValueStruct8();
        }
        return struct;
    }


    /**
     * Encodes both operands recursively, left then right, through getRPCFieldValueOrArith.
     */
    ArArithOpStruct8 getArArithOpStruct(ArithmeticOperationInfo info) throws ARException {
        ArArithOpStruct8 out = new ArArithOpStruct8(info.getOperation(), getRPCFieldValueOrArith(info.getLeftOperand()), getRPCFieldValueOrArith(info.getRightOperand()));

        return out;
    }


    /**
     * Mirrors getQualInfoFromRpcQual: a null qualifier gives an empty struct rather than null,
     * operation 0 carries no operand, 1 and 2 an ArAndOrStruct8 pair, 3 the negated subtree and 4
     * a relational operation; an operation with no case gives null.
     */
    ArQualifierStruct8 getRPCQualFromQualInfo(QualifierInfo qual) throws ARException {
        if(qual == null) {
            return new ArQualifierStruct8();
        }
        
        ArQualifierStruct8 qStruct = null;
        Object obj = null;
        
        switch(qual.getOperation()) {
            case 0:
                qStruct = new ArQualifierStruct8(qual.getOperation(), obj);
                    break;
            case 1:
                obj = new ArAndOrStruct8(getRPCQualFromQualInfo(qual.getLeftOperand()), getRPCQualFromQualInfo(qual.getRightOperand()));
                qStruct = new ArQualifierStruct8(qual.getOperation(), obj);
                    break;
            case 2:
                obj = new ArAndOrStruct8(getRPCQualFromQualInfo(qual.getLeftOperand()), getRPCQualFromQualInfo(qual.getRightOperand()));
                qStruct = new ArQualifierStruct8(qual.getOperation(), obj);
                    break;
            case 3:
                obj = getRPCQualFromQualInfo(qual.getNotOperand());
                qStruct = new ArQualifierStruct8(qual.getOperation(), obj);
                    break;
            case 4:
                obj = getArRelOpStruct(qual.getRelationalOperationInfo());
                qStruct = new ArQualifierStruct8(qual.getOperation(), obj);
                    break;
        }

        return qStruct;
    }
    
    /**
     * Reads the user, authentication string, user GUID and escalation flag from the control
     * block's reserved properties and builds the plug-in context from them and the server's
     * command-line arguments. Properties 1 to 3 are read only as character values (data type 4)
     * and property 4 only as an integer (data type 2); a repeated property keeps its last value.
     * Without a control block or property list no context is built and null comes back.
     */
    public ARPluginContext getContextFromControl(ArEsControlStruct4 control, ARPluginInfo pluginInfo) {
        
        ARPluginContext context = null;
        String user = null;
    String userGuid = null;
        String authString = null;
        int runByEsclation = 0;

        if(control != null && control.reservedPropList != null) {
            ArPropStruct[] props = control.reservedPropList.getValue(); 
            if(props != null) {
                for(int i=0; i<props.length; ++i) {
                    ArValueStruct value = props[i].getValue();
                    if(value.getDataType() == 4 ) {
                        switch(props[i].getProp()) {
                        case 1:
                            user = value.charVal;
                            break;
                        case 2:
                            authString = value.charVal;
                            break;
                        case 3:
                          userGuid = value.charVal;
                          break;
                        default:
                            break;
                        }
                    }
                    if(value.getDataType() == 2 ) {
                        switch(props[i].getProp()) {
                        case 4:
                            runByEsclation = value.intVal;
                            break;
                        default:
                            break;
                        }
                    }
                }
            }
            // Only an escalation value of exactly 1 counts as true.
            context = new ARPluginContext(user, userGuid, authString, ARPluginServerConfiguration.getInstance().getCmdLineArgs(), pluginInfo, (runByEsclation == 1) ? true: false);
            if(control.language != null) {
                // The language bytes are decoded with the platform charset. Only a value holding
                // ';' sets the locale, to the text before the first one: "en_US;x" gives "en_US";
                // a value without ';' leaves the locale as the context was built.
                String locale = new String(control.language).trim();
                if(locale.length() > 0 && locale.indexOf(";") >= 0) {
                    context.setLocale(locale.substring(0, locale.indexOf(";")));
                }
            }
            // prePluginCall receives the finished context and the thread's remote host charset
            // before the plug-in method runs.
            ARPluginLoaderRouter.prePluginCall(context, ARPluginSvrThreadLocalStorageBlock.getTLB().getRemoteHostCharSet());
            
        }
        
        return context;
    }
    
    ArEnumQueryStruct getArEnumStruct(List<EnumItem> items) {
        ArEnumQueryStruct query = new ArEnumQueryStruct();
        return query;
    }
    
    public ByteListValue fromRpcArByteListToByteListInfo(ArByteList arg0)
            throws ARException {
        return new ByteListValue(arg0.getType(), arg0.getBytes());
    }
    
    /**
     * A null value gives a default byte list.
     */
    public ArByteList toRpcArByteList(ByteListValue arg0) throws ARException {
        if(arg0 == null) {
            return new ArByteList();
        }
        
        int type = arg0.getType();
        byte[] bytes = arg0.getValue();
        
        return new ArByteList(type, bytes);
    }

    /**
     * The context is built first because getEntryFromInput reads the plug-in's entryIdPipeMode
     * through it.
     */
    public ArdbcCreateIn fromRPC(ArEsArdbcCreate4In in, ARPluginInfo info) throws ARException {
        ArdbcCreateIn out = new ArdbcCreateIn();
        out.context = getContextFromControl(in.control, info);
        out.tableName = in.tableName;
        out.transId = in.transId.value;
        out.fieldsList = getVendorFields(in.vendorFieldList);
        if (LOGGER.isTraceEnabled())
        {
          LOGGER.trace("ENTRYID: ArEsArdbcCreate4In fromRPC entryId: " + in.entryId + ", for plug-in: " + info.getName());
        }
        out.entry = getEntryFromInput(in.entryId, in.fieldValueList, in.tableName, out.context, info);
        return out;
    }
        
    /**
     * The plug-in's key is split back into an entry id list; the control struct is passed through
     * by cast.
     */
    public ArEsArdbcCreate4Out toRPC(ArdbcCreateOut out) throws ARException {
        ArEsArdbcCreate4Out ret = new ArEsArdbcCreate4Out((ArEsRpcControlStruct)out.control, getEntryIdListFromKey(out.key), getRpcStatusFromStatusInfo(out.status));
        return ret;
    }

    /**
     * The id string is joined with "|" only when the plug-in's entryIdPipeMode is "true" ignoring
     * case; the context must be non-null, since its config is read at once.
     */
    public ArdbcGetIn fromRPC(ArEsArdbcGet4In in, ARPluginInfo info) {
        ArdbcGetIn out = new ArdbcGetIn();
        out.context = getContextFromControl(in.control, info);
        String entryIdPipeMode = out.context.getConfigItem(info, "entryIdPipeMode");
        if (entryIdPipeMode != null && entryIdPipeMode.length() > 0 && entryIdPipeMode.equalsIgnoreCase("true"))
        {
            out.entryId = getEntryIdListString(in.entryId, true);
        } else
        {
            out.entryId = getEntryIdListString(in.entryId);
        }
        if (LOGGER.isTraceEnabled())
        {
          LOGGER.trace("ENTRYID: ArEsArdbcGet4In fromRPC entryId: " + out.entryId + ", for plug-in: " + info.getName()
              + ", entryIdPipeMode: " + entryIdPipeMode);
        }
        out.fieldsList = getVendorFields(in.vendorFieldList);
        // A null id array gives a null idList.
        out.idList = getIntListFromInternalIds(in.idList);
        out.tableName = in.tableName;
        out.transId = in.transId.value;
        return out;
    }

    public ArEsArdbcGet4Out toRPC(ArdbcGetOut out) throws ARException {
        ArEsArdbcGet4Out ret = new ArEsArdbcGet4Out((ArEsRpcControlStruct)out.control, getFieldValueListFromEntry(out.entry), getRpcStatusFromStatusInfo(out.status));
        return ret;
    }
    
    /**
     * Both the joined entry id string and the entry's own entry id field are filled; if the field
     * values hold no entry id, getEntryFromInput joins the list again by the same pipe-mode rule.
     */
    public ArdbcSetIn fromRPC(ArEsArdbcSet4In in, ARPluginInfo info) throws ARException {
        ArdbcSetIn out = new ArdbcSetIn();
        out.context = getContextFromControl(in.control, info);
        out.tableName = in.tableName;
        out.transId = in.transId.value;
        out.fieldsList = getVendorFields(in.vendorFieldList);
        // out.entryId follows the plugin's entryIdPipeMode setting, as in get and delete.
        String entryIdPipeMode = (out.context == null) ? null : out.context.getConfigItem(info, "entryIdPipeMode");
        out.entryId = getEntryIdListString(in.entryId, entryIdPipeMode != null && entryIdPipeMode.equalsIgnoreCase("true"));
        if (LOGGER.isTraceEnabled())
        {
          LOGGER.trace("ENTRYID: ArEsArdbcSet4In: " + in.entryId + ", for plug-in: " + info.getName());        
        }
        out.entry = getEntryFromInput(in.entryId, in.fieldValueList, in.tableName, out.context, info);
        // The request's timestamp becomes the API timestamp.
        out.timestamp = getTimestampFromArTimestamp(in.getTimestamp);
        return out;
    }

    public ArEsArdbcSet4Out toRPC(ArdbcSetOut out) {
        ArEsArdbcSet4Out ret = new ArEsArdbcSet4Out((ArEsRpcControlStruct)out.control, getRpcStatusFromStatusInfo(out.status));
        return ret;
    }
    
    /**
     * Same entry id rule as get; the context must be non-null here too.
     */
    public ArdbcDeleteIn fromRPC(ArEsArdbcDelete4In in, ARPluginInfo info) {
        ArdbcDeleteIn out = new ArdbcDeleteIn();
      out.context = getContextFromControl(in.control, info);
      String entryIdPipeMode = out.context.getConfigItem(info, "entryIdPipeMode");
      if (entryIdPipeMode != null && entryIdPipeMode.length() > 0 && entryIdPipeMode.equalsIgnoreCase("true"))
      {
          out.entryId = getEntryIdListString(in.entryId, true);
      } else
      {
          out.entryId = getEntryIdListString(in.entryId);
      }
      if (LOGGER.isTraceEnabled())
      {
        LOGGER.trace("ENTRYID: ArEsArdbcDelete4In fromRPC entryId: " + out.entryId + ", for plug-in: " + info.getName()
            + ", entryIdPipeMode: " + entryIdPipeMode);
      }
        out.fieldsList = getVendorFields(in.vendorFieldList);
        out.tableName = in.tableName;
        out.transId = in.transId.value;
        // Any nonzero flag gives deleteBlob true.
        out.deleteBlob = getBooleanFromArBoolean(in.deleteBLOB);
        return out;
    }

    public ArEsArdbcDelete4Out toRPC(ArdbcDeleteOut out) {
        ArEsArdbcDelete4Out ret = new ArEsArdbcDelete4Out((ArEsRpcControlStruct)out.control, getRpcStatusFromStatusInfo(out.status));
        return ret;
    }

    /**
     * Same entry id rule as get, plus the id of the attachment field to read.
     */
    public ArdbcGetBlobIn fromRPC(ArEsArdbcGetBlob4In in, ARPluginInfo info) {
        ArdbcGetBlobIn out = new ArdbcGetBlobIn();
      out.context = getContextFromControl(in.control, info);
      String entryIdPipeMode = out.context.getConfigItem(info, "entryIdPipeMode");
      if (entryIdPipeMode != null && entryIdPipeMode.length() > 0 && entryIdPipeMode.equalsIgnoreCase("true"))
      {
          out.entryId = getEntryIdListString(in.entryId, true);
      } else
      {
          out.entryId = getEntryIdListString(in.entryId);
      }
      if (LOGGER.isTraceEnabled())
      {
        LOGGER.trace("ENTRYID: ArEsArdbcGetBlob4In fromRPC entryId: " + out.entryId + ", for plug-in: "
            + info.getName() + ", entryIdPipeMode: " + entryIdPipeMode);
      }
        out.fieldsList = getVendorFields(in.vendorFieldList);
        out.tableName = in.tableName;
        out.transId = in.transId.value;
        out.fieldId = in.fieldId.value;
        return out;
    }

    /**
     * Compresses the attachment content with ARCompressor into the buffer and sends the compressed
     * bytes; null content sends a zero-length array.
     */
    public ArEsArdbcGetBlob4Out toRPC(ArdbcGetBlobOut out) {
        byte[] bytes = getBytesFromAttachmentValue(out.attachment);
        byte[] returnBytes = new byte[0];
        if(bytes != null) {
          ARCompressor compresser = new ARCompressor();
          ARByteArrayBuffer buf = new ARByteArrayBuffer();
          try
          {
            compresser.setInput(bytes);
            compresser.deflate(buf);

            returnBytes = buf.getBuffer();
          } finally
          {            
              // returnBytes holds its own reference, so detaching the buffer afterwards only drops
              // the buffer's hold on the array.
              buf.setBuffer(null);
              buf = null;
              compresser = null;
          }
       }
        ArEsArdbcGetBlob4Out ret = new ArEsArdbcGetBlob4Out((ArEsRpcControlStruct)out.control, returnBytes, getRpcStatusFromStatusInfo(out.status));
        return ret;
    }
    
    /**
     * Copies the paging values, firstRetrieve becoming startAt, and converts qualifier, sort list
     * and get-list fields; isJavaPlugin decides how qualifier operands are typed.
     */
    public ArdbcGlwefIn fromRPC(ArEsArdbcGlewf4In in, ARPluginInfo info, boolean isJavaPlugin) throws ARException {
        ArdbcGlwefIn out = new ArdbcGlwefIn();
        out.context = getContextFromControl(in.control, info);
        out.fieldsList = getVendorFields(in.vendorFieldList);
        out.tableName = in.tableName;
        out.transId = in.transId.value;
        out.maxRetrieve = in.maxRetrieve;
        out.startAt = in.firstRetrieve;
        out.qualifier = getQualInfoFromRpcQual(in.qualifier, isJavaPlugin);
        out.sortList = getSortInfoFromRpcSortList(in.sortList);
        out.getListFields = getGetListFieldsFromRPC(in.getListFields);

        return out;
    }

    public ArEsArdbcGlewf4Out toRPC(ArdbcGlewfOut out) throws ARException {
        // numMatches is unboxed, so the plug-in must have set it.
        ArEsArdbcGlewf4Out ret = new ArEsArdbcGlewf4Out((ArEsRpcControlStruct)out.control, getEntryListValueListFromEntries(out.entries), out.numMatches.intValue(), getRpcStatusFromStatusInfo(out.status));
        return ret;
    }

    /**
     * Commit, rollback and cancel requests carry only the context and the transaction id.
     */
    public ArdbcCommitIn fromRPC(ArEsArdbcCommit4In in, ARPluginInfo info) {
        ArdbcCommitIn out = new ArdbcCommitIn();
        out.context = getContextFromControl(in.control, info);
        out.transId = in.transId.value;
        return out;
    }

    public ArEsArdbcCommit4Out toRPC(ArdbcCommitOut out) {
        ArEsArdbcCommit4Out ret = new ArEsArdbcCommit4Out((ArEsRpcControlStruct)out.control, getRpcStatusFromStatusInfo(out.status));
        return ret;
    }

    public ArdbcRollbackIn fromRPC(ArEsArdbcRollback4In in, ARPluginInfo info) {
        ArdbcRollbackIn out = new ArdbcRollbackIn();
        out.context = getContextFromControl(in.control, info);
        out.transId = in.transId.value;
        return out;
    }

    public ArEsArdbcRollback4Out toRPC(ArdbcRollbackOut out) {
        ArEsArdbcRollback4Out ret = new ArEsArdbcRollback4Out((ArEsRpcControlStruct)out.control, getRpcStatusFromStatusInfo(out.status));
        return ret;
    }

    
    public ArdbcCancelIn fromRPC(ArEsArdbcCancelQuery4In in, ARPluginInfo info) {
        ArdbcCancelIn out = new ArdbcCancelIn();
        out.context = getContextFromControl(in.control, info);
        out.transId = in.transId.value;
        return out;
    }

    public ArEsArdbcCancelQuery4Out toRPC(ArdbcCancelOut out) {
        ArEsArdbcCancelQuery4Out ret = new ArEsArdbcCancelQuery4Out((ArEsRpcControlStruct)out.control, getRpcStatusFromStatusInfo(out.status));
        return ret;
    }

    /**
     * Only the context is read for a form listing.
     */
    public ArdbcGetListFormsIn fromRPC(ArEsArdbcGetListForms4In in, ARPluginInfo info) {
        ArdbcGetListFormsIn out = new ArdbcGetListFormsIn();
        out.context = getContextFromControl(in.control, info);

        return out;
    }

    public ArEsArdbcGetListForms4Out toRPC(ArdbcGetListFormsOut out) throws ARException {
        ArEsArdbcGetListForms4Out ret = new ArEsArdbcGetListForms4Out((ArEsRpcControlStruct)out.control, getRpcVendorForm(out.forms), getRpcStatusFromStatusInfo(out.status));
        return ret;
    }

    
    /**
     * The schema becomes a VendorForm only for a vendor compound schema, otherwise null.
     */
    public ArdbcGetMultipleFieldsIn fromRPC(ArEsArdbcGetMultipleFields4In in, ARPluginInfo info) {
        ArdbcGetMultipleFieldsIn out = new ArdbcGetMultipleFieldsIn();
        out.context = getContextFromControl(in.control, info);
        out.schema = getVendorForm(in.schema);
        return out;
    }

    /**
     * The reply is built empty and filled in place; its control is the plug-in's control cast
     * back.
     */
    public ArEsArdbcGetMultipleFields4Out toRPC(ArdbcGetMultipleFieldsOut out) throws ARException {
        ArEsArdbcGetMultipleFields4Out ret = new ArEsArdbcGetMultipleFields4Out();
        ret.control = (ArEsRpcControlStruct)out.control;
        getGMFOutFromVendorFields(ret, out.fields);
        ret.status = getRpcStatusFromStatusInfo(out.status);
        return ret;
    }

    /**
     * Converts qualifier, group-by ids and the statistic target with the same isJavaPlugin flag; a
     * null group-by array gives null.
     */
    public ArdbcGetEntryStatisticsIn fromRPC(ArEsArdbcGetEntryStatistics4In in, ARPluginInfo info, boolean isJavaPlugin) throws ARException {
        ArdbcGetEntryStatisticsIn out = new ArdbcGetEntryStatisticsIn();
        out.context = getContextFromControl(in.control, info);
        out.fieldsList = getVendorFields(in.vendorFieldList);
        out.tableName = in.tableName;
        out.transId = in.transId.value;
        out.qualifier = getQualInfoFromRpcQual(in.qualifier, isJavaPlugin);
        out.groupByList = getIntListFromInternalIds(in.groupByList);
        out.statistic = in.statistic;
        out.target = getFieldValueOrArithFromRPC(in.target, isJavaPlugin);

        return out;
    }
    
    /**
     * The status is converted before the results here, so the thread-info update runs ahead of
     * encoding the results.
     */
    public ArEsArdbcGetEntryStatistics4Out toRPC(ArdbcGetEntryStatisticsOut out) throws ARException {
        ArEsArdbcGetEntryStatistics4Out ret = new ArEsArdbcGetEntryStatistics4Out();
        ret.control = (ArEsRpcControlStruct)out.control;
        ret.status = getRpcStatusFromStatusInfo(out.status);
        ret.results = getRPCStatisticsResults(out.stats);

        return ret;
    }

}
