/*
 * Translates between the AR System API objects of this package and the generated Ar* RPC
 * structures, in both directions: toRpc methods build wire structures from API objects, and
 * fromRpc methods build API objects from structures received from a server. Composite conversions
 * call smaller ones, so converting an outer action, form or limit struct fans out into name,
 * qualifier, assignment, list and value conversions, many of them abstract and supplied by a
 * subclass. Each fromRpc method takes the ARServerUser whose extended class registry, when it has
 * an extending class for the target type, builds the result through a constructor picked by
 * parameter types instead of the plain constructor. Collection converters turn a null input into
 * an empty array or list, and many single-object toRpc converters turn a null object into a
 * default-constructed struct. The class has no fields, so results depend only on the arguments and
 * on the subclass hooks.
 */
package com.zaldetra.arsys.api;

import com.zaldetra.arsys.arrpc.ArAccessNameList;
import com.zaldetra.arsys.arrpc.ArActiveLinkActionList13;
import com.zaldetra.arsys.arrpc.ArActiveLinkActionList14;
import com.zaldetra.arsys.arrpc.ArActiveLinkActionStruct13;
import com.zaldetra.arsys.arrpc.ArActiveLinkActionStruct14;
import com.zaldetra.arsys.arrpc.ArActiveLinkMacroStruct8;
import com.zaldetra.arsys.arrpc.ArActiveLinkSvcActionStruct13;
import com.zaldetra.arsys.arrpc.ArArchiveInfoStruct;
import com.zaldetra.arsys.arrpc.ArArchiveTarget;
import com.zaldetra.arsys.arrpc.ArArithOpAssignStruct8;
import com.zaldetra.arsys.arrpc.ArAssignFieldDetail;
import com.zaldetra.arsys.arrpc.ArAssignFieldStruct8;
import com.zaldetra.arsys.arrpc.ArAssignFilterApiStruct;
import com.zaldetra.arsys.arrpc.ArAssignList8;
import com.zaldetra.arsys.arrpc.ArAssignSQLStruct;
import com.zaldetra.arsys.arrpc.ArAssignStruct8;
import com.zaldetra.arsys.arrpc.ArAuditInfoStruct;
import com.zaldetra.arsys.arrpc.ArAuditInfoStruct14;
import com.zaldetra.arsys.arrpc.ArAutomationStruct6;
import com.zaldetra.arsys.arrpc.ArBoolean;
import com.zaldetra.arsys.arrpc.ArBulkEntryReturn12;
import com.zaldetra.arsys.arrpc.ArBulkEntryReturnList12;
import com.zaldetra.arsys.arrpc.ArByteList;
import com.zaldetra.arsys.arrpc.ArCOMMethodList6;
import com.zaldetra.arsys.arrpc.ArCOMMethodParmList6;
import com.zaldetra.arsys.arrpc.ArCOMMethodParmStruct6;
import com.zaldetra.arsys.arrpc.ArCOMMethodStruct6;
import com.zaldetra.arsys.arrpc.ArCOMValueDetail6;
import com.zaldetra.arsys.arrpc.ArCOMValueStruct6;
import com.zaldetra.arsys.arrpc.ArCallGuideStruct10;
import com.zaldetra.arsys.arrpc.ArCharMenuFileStruct;
import com.zaldetra.arsys.arrpc.ArCharMenuQueryStruct10;
import com.zaldetra.arsys.arrpc.ArCharMenuSQLStruct8;
import com.zaldetra.arsys.arrpc.ArCloseWndStruct8;
import com.zaldetra.arsys.arrpc.ArCompoundSchema12;
import com.zaldetra.arsys.arrpc.ArCompoundSchemaList12;
import com.zaldetra.arsys.arrpc.ArContainerInfoList8;
import com.zaldetra.arsys.arrpc.ArContainerInfoStruct8;
import com.zaldetra.arsys.arrpc.ArContainerOwnerObj8;
import com.zaldetra.arsys.arrpc.ArContainerOwnerObjList8;
import com.zaldetra.arsys.arrpc.ArContainerTypeList;
import com.zaldetra.arsys.arrpc.ArCurrencyCodeType;
import com.zaldetra.arsys.arrpc.ArCurrencyDetailList;
import com.zaldetra.arsys.arrpc.ArCurrencyDetailStruct;
import com.zaldetra.arsys.arrpc.ArCurrencyLimitsStruct;
import com.zaldetra.arsys.arrpc.ArCurrencyStruct;
import com.zaldetra.arsys.arrpc.ArDDEStruct;
import com.zaldetra.arsys.arrpc.ArDayStruct;
import com.zaldetra.arsys.arrpc.ArDisplayLimits;
import com.zaldetra.arsys.arrpc.ArDisplayLimits14;
import com.zaldetra.arsys.arrpc.ArEntryIdList;
import com.zaldetra.arsys.arrpc.ArEntryIdListList;
import com.zaldetra.arsys.arrpc.ArEntryIdType;
import com.zaldetra.arsys.arrpc.ArEntryListFieldList;
import com.zaldetra.arsys.arrpc.ArEntryListFieldStruct;
import com.zaldetra.arsys.arrpc.ArEntryListList8;
import com.zaldetra.arsys.arrpc.ArEntryListStruct8;
import com.zaldetra.arsys.arrpc.ArEscalationTmStruct;
import com.zaldetra.arsys.arrpc.ArExitGuideStruct6;
import com.zaldetra.arsys.arrpc.ArFieldAssignList8;
import com.zaldetra.arsys.arrpc.ArFieldAssignStruct8;
import com.zaldetra.arsys.arrpc.ArFieldCharacteristics10;
import com.zaldetra.arsys.arrpc.ArFieldValueList;
import com.zaldetra.arsys.arrpc.ArFieldValueListList;
import com.zaldetra.arsys.arrpc.ArFieldValueStruct;
import com.zaldetra.arsys.arrpc.ArFilterActionList10;
import com.zaldetra.arsys.arrpc.ArFilterActionList14;
import com.zaldetra.arsys.arrpc.ArFilterActionNotify9;
import com.zaldetra.arsys.arrpc.ArFilterActionNotifyAdvanced;
import com.zaldetra.arsys.arrpc.ArFilterActionStruct10;
import com.zaldetra.arsys.arrpc.ArFilterActionStruct14;
import com.zaldetra.arsys.arrpc.ArFuncCurrencyList;
import com.zaldetra.arsys.arrpc.ArFuncCurrencyStruct;
import com.zaldetra.arsys.arrpc.ArFunctionAssignStruct8;
import com.zaldetra.arsys.arrpc.ArGotoActionStruct6;
import com.zaldetra.arsys.arrpc.ArGotoGuideLabelStruct6;
import com.zaldetra.arsys.arrpc.ArGroupInfoList12;
import com.zaldetra.arsys.arrpc.ArGroupInfoStruct12;
import com.zaldetra.arsys.arrpc.ArIndexList10;
import com.zaldetra.arsys.arrpc.ArIndexStruct10;
import com.zaldetra.arsys.arrpc.ArIntegerLimitsStruct;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArInternalIdList;
import com.zaldetra.arsys.arrpc.ArJoinSchema8;
import com.zaldetra.arsys.arrpc.ArLicenseDateStruct;
import com.zaldetra.arsys.arrpc.ArLicenseInfoList;
import com.zaldetra.arsys.arrpc.ArLicenseInfoStruct;
import com.zaldetra.arsys.arrpc.ArLicenseNameList;
import com.zaldetra.arsys.arrpc.ArLicenseNameType;
import com.zaldetra.arsys.arrpc.ArLicenseValidStruct;
import com.zaldetra.arsys.arrpc.ArMacroParmList8;
import com.zaldetra.arsys.arrpc.ArMacroParmStruct8;
import com.zaldetra.arsys.arrpc.ArMessageStruct;
import com.zaldetra.arsys.arrpc.ArNameList8;
import com.zaldetra.arsys.arrpc.ArNameType8;
import com.zaldetra.arsys.arrpc.ArOpenDlgStruct8;
import com.zaldetra.arsys.arrpc.ArPasswordType;
import com.zaldetra.arsys.arrpc.ArPermissionList;
import com.zaldetra.arsys.arrpc.ArPermissionStruct;
import com.zaldetra.arsys.arrpc.ArPropList;
import com.zaldetra.arsys.arrpc.ArPropStruct;
import com.zaldetra.arsys.arrpc.ArPushFieldsActionStruct;
import com.zaldetra.arsys.arrpc.ArPushFieldsList8;
import com.zaldetra.arsys.arrpc.ArPushFieldsStruct8;
import com.zaldetra.arsys.arrpc.ArQualifierStruct8;
import com.zaldetra.arsys.arrpc.ArRealLimitsStruct2;
import com.zaldetra.arsys.arrpc.ArReferenceList8;
import com.zaldetra.arsys.arrpc.ArReferenceStruct8;
import com.zaldetra.arsys.arrpc.ArReferenceTypeList;
import com.zaldetra.arsys.arrpc.ArReferenceUnion8;
import com.zaldetra.arsys.arrpc.ArRoleInfoList;
import com.zaldetra.arsys.arrpc.ArRoleInfoStruct;
import com.zaldetra.arsys.arrpc.ArSQLStruct6;
import com.zaldetra.arsys.arrpc.ArServerInfoList;
import com.zaldetra.arsys.arrpc.ArServerInfoRequestList;
import com.zaldetra.arsys.arrpc.ArServerInfoStruct;
import com.zaldetra.arsys.arrpc.ArServerNameType;
import com.zaldetra.arsys.arrpc.ArSignalList9;
import com.zaldetra.arsys.arrpc.ArSignalStruct9;
import com.zaldetra.arsys.arrpc.ArSortList;
import com.zaldetra.arsys.arrpc.ArSortStruct;
import com.zaldetra.arsys.arrpc.ArStatisticsResultList;
import com.zaldetra.arsys.arrpc.ArStatisticsResultStruct;
import com.zaldetra.arsys.arrpc.ArStatusStruct;
import com.zaldetra.arsys.arrpc.ArStructItemList8;
import com.zaldetra.arsys.arrpc.ArStructItemStruct8;
import com.zaldetra.arsys.arrpc.ArSvcActionStruct14;
import com.zaldetra.arsys.arrpc.ArTableLimitsStruct10;
import com.zaldetra.arsys.arrpc.ArTextString;
import com.zaldetra.arsys.arrpc.ArTextStringList;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.ArTimestampList;
import com.zaldetra.arsys.arrpc.ArUnsignedIntList;
import com.zaldetra.arsys.arrpc.ArUserInfoList12;
import com.zaldetra.arsys.arrpc.ArUserInfoStruct12;
import com.zaldetra.arsys.arrpc.ArUserLicenseList10;
import com.zaldetra.arsys.arrpc.ArUserLicenseStruct10;
import com.zaldetra.arsys.arrpc.ArValueList;
import com.zaldetra.arsys.arrpc.ArValueListList;
import com.zaldetra.arsys.arrpc.ArValueStruct;
import com.zaldetra.arsys.arrpc.ArVendorSchema12;
import com.zaldetra.arsys.arrpc.ArViewLimits;
import com.zaldetra.arsys.arrpc.ArViewSchema12;
import com.zaldetra.arsys.arrpc.ArWaitStruct6;
import com.zaldetra.arsys.arrpc.ArWorkflowLockStruct12;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Converts between the RPC structures and the AR System Java API objects in both directions.
 * Subclasses implement the abstract conversions.
 */
abstract class RpcConverter {

    /**
     * Return true if an extending class for the specified class is registered in the extended class registry
     * of the given ARServerUser, in which case new objects of that type are created through the registry.
     */
    protected boolean isExtendingClassRegistered(ARServerUser user, Class c) {
        // The three tests short-circuit left to right, so a null user or a user without a registry
        // yields false and the caller uses its plain constructor. This is what lets the fromRpc
        // methods below accept a null user without failing at this step.
        return (user != null && user.getExtendedClassRegistry() != null && user.getExtendedClassRegistry().isExtendingClassRegistered(c));
    }

    /**
     * Convert an int to an ArUnsignedIntList holding that single value
     *
     * @param i       the integer
     * @return the ArUnsignedIntList
     * @throws ARException if the conversion fails
     */
    protected ArUnsignedIntList toRpcArUnsignedIntList(int i) throws ARException {
        // The array always has exactly one slot, so the loop body runs once and simply stores the
        // argument; for i = 7 the resulting list carries the single value 7.
        int[] ids = new int[1];
        for (int j = 0; j < ids.length; j++) {
            ids[j] = i;
        }
        return new ArUnsignedIntList(ids);
    }

    /**
     * Convert an array of ints to an ArInternalIdList
     *
     * @param ids ints
     * @return the ArInternalIdList
     * @throws ARException if the conversion fails
     */
    protected ArInternalIdList toRpcArInternalIdList(int[] ids) throws ARException {
        // A null array counts as empty, giving an ArInternalIdList over a zero-length array rather
        // than a null list. Order is kept: for {5, 8} the list holds ArInternalId(5) then
        // ArInternalId(8).
        int size = (ids == null) ? 0 : ids.length;
        ArInternalId[] rpcIds = new ArInternalId[size];
        for (int i = 0; i < rpcIds.length; i++) {
            rpcIds[i] = new ArInternalId(ids[i]);
        }
        return new ArInternalIdList(rpcIds);
    }

    /**
     * Convert a list of String to an ArNameList8
     *
     * @param names the list of String
     * @return the ArNameList8
     * @throws ARException if the conversion fails
     */
    protected ArNameList8 toRpcArNameList8(List<String> names) throws ARException {
        // Names keep their list order, and each passes through the abstract toRpcArNameType8, so
        // encoding and any length handling belong to the subclass. A null list gives an empty
        // ArNameList8 instead of a null one.
        int size = (names == null) ? 0 : names.size();
        ArNameType8[] rpcNames = new ArNameType8[size];
        for (int i = 0; i < rpcNames.length; i++) {
            rpcNames[i] = toRpcArNameType8(names.get(i));
        }
        return new ArNameList8(rpcNames);
    }

    protected ArContainerTypeList toRpcArContainerTypeList(int[] types) throws ARException {
        // Copies the container type codes one by one into a freshly allocated int array, so the
        // list is built from a new array rather than the caller's; a null argument yields a
        // zero-length list.
        int size = (types == null) ? 0 : types.length;
        int[] ints = new int[size];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = types[i];
        }
        return new ArContainerTypeList(ints);
    }

    protected ArContainerOwnerObjList8 toRpcArContainerOwnerObjList8(List<ContainerOwner> objs) throws ARException {
        // Converts owners in list order through toRpcArContainerOwnerObj8; a null list yields an
        // empty ArContainerOwnerObjList8.
        int size = (objs == null) ? 0 : objs.size();
        ArContainerOwnerObj8[] rpcObjs = new ArContainerOwnerObj8[size];
        for (int i = 0; i < rpcObjs.length; i++) {
            rpcObjs[i] = toRpcArContainerOwnerObj8(objs.get(i));
        }
        return new ArContainerOwnerObjList8(rpcObjs);
    }

    protected ArContainerOwnerObj8 toRpcArContainerOwnerObj8(ContainerOwner object) throws ARException {
        // A null owner becomes a default-constructed struct, so the array filled by
        // toRpcArContainerOwnerObjList8 ends up with no null slots even when the source list
        // contains nulls.
        if (object == null) {
            return new ArContainerOwnerObj8();
        }
        // The owner type code passes through unchanged, while the owner name goes through the
        // subclass's toRpcArNameType8 encoding.
        return new ArContainerOwnerObj8(object.getType(), toRpcArNameType8(object.getName()));
    }

    protected ArReferenceTypeList toRpcArReferenceTypeList(int[] types) throws ARException {
        // Same copy pattern as the container type list: the reference type codes are copied into a
        // new int array, and a null argument becomes a zero-length list.
        int size = (types == null) ? 0 : types.length;
        int ints[] = new int[size];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = types[i];
        }
        return new ArReferenceTypeList(ints);
    }

    protected List<BulkEntryReturn> fromRpcArBulkEntryReturnList12ToList(ARServerUser user, ArBulkEntryReturnList12 returnList) throws ARException {
        List<BulkEntryReturn> result = new ArrayList<BulkEntryReturn>();
        // Returns a new, empty ArrayList for a null RPC list, so callers can iterate or append
        // without a null check.
        if (returnList == null) {
            return result;
        }
        // getValue() is read on every pass and must return a non-null array; each element goes
        // through the overridable per-item hook, and the result keeps the server's order.
        for (int i = 0; i < returnList.getValue().length; i++) {
            result.add(fromRpcArBulkEntryReturn12ToBulkEntryReturn(user, returnList.getValue()[i]));
        }

        return result;
    }

    protected BulkEntryReturn fromRpcArBulkEntryReturn12ToBulkEntryReturn(ARServerUser user, ArBulkEntryReturn12 rpcBulkEntryReturn) throws ARException {
        // Per-item hook forwarding to the abstract fromRpcArBulkEntryReturn12, so a subclass can
        // change how one item converts without rewriting the list loop.
        return fromRpcArBulkEntryReturn12(user, rpcBulkEntryReturn);
    }

    protected ArServerInfoRequestList toRpcArServerInfoRequestList(int[] serverInfoList) throws ARException {
        // Copies the requested server info codes into a new array; a null request array becomes an
        // empty request list.
        int size = (serverInfoList == null) ? 0 : serverInfoList.length;
        int[] requests = new int[size];
        for (int i = 0; i < requests.length; i++) {
            requests[i] = serverInfoList[i];
        }
        return new ArServerInfoRequestList(requests);
    }

    protected ServerInfoMap fromRpcArServerInfoListToServerInfoMap(ARServerUser user, ArServerInfoList rpcInfo) throws ARException {
        ServerInfoMap info;
        // The result map is chosen first: a registry-supplied subclass of ServerInfoMap if one is
        // registered for this user, otherwise a plain ServerInfoMap.
        if (isExtendingClassRegistered(user, ServerInfoMap.class)) {
            info = user.getExtendedClassRegistry().newInstance(ServerInfoMap.class);
        } else {
            info = new ServerInfoMap();
        }

        // The map is created before the null check, so a null RPC list still returns an empty map
        // of the registered type rather than null.
        if (rpcInfo == null) {
            return info;
        }
        for (int i = 0; i < rpcInfo.getValue().length; i++) {
            ArServerInfoStruct rpcServerInfo = rpcInfo.getValue()[i];
            // Each entry is keyed by its operation code, and its value is converted through
            // fromRpcArValueStructToValue, which in turn uses the subclass's fromRpcArValueStruct.
            info.put(rpcServerInfo.getOperation(), fromRpcArValueStructToValue(user, rpcServerInfo.getValue()));
        }
        return info;
    }

    protected Value fromRpcArValueStructToValue(ARServerUser user, ArValueStruct rpcValue) throws ARException {
        // Forwarding hook onto the abstract fromRpcArValueStruct; the list and map converters call
        // this name, so a subclass can intercept value conversion in one place.
        return fromRpcArValueStruct(user, rpcValue);
    }

    protected ArTimestamp toRpcArTimestamp(Timestamp time) throws ARException {
        // A null Timestamp maps to a default-constructed ArTimestamp, which toRpcArTimestampList
        // relies on to keep null elements from leaving null slots.
        if (time == null) {
            return new ArTimestamp();
        }
        // The explicit cast narrows whatever getValue returns to the int the struct stores; if
        // that is a long, Java keeps only its low 32 bits, so values inside int range pass through
        // unchanged.
        return new ArTimestamp((int)time.getValue());
    }

    protected Timestamp fromRpcArTimestampToTimestamp(ARServerUser user, ArTimestamp time) throws ARException {
        // The struct must be non-null, since both branches read time.getValue(). The registry path
        // looks up a constructor taking a single int.
        if (isExtendingClassRegistered(user, Timestamp.class)) {
            // The Integer wrapper is needed because newInstance takes its arguments as objects;
            // the Class array declares int.class so the int constructor is matched.
            return user.getExtendedClassRegistry().newInstance(Timestamp.class, new Class[]{int.class}, new Integer(time.getValue()));
        }
        return new Timestamp(time.getValue());
    }

    protected ArByteList toRpcArByteList(ByteListValue byteListValue) throws ARException {
        // A null byte list maps to an empty ArByteList struct instead of failing on getType.
        if (byteListValue == null) {
            return new ArByteList();
        }
        // The type code and the raw bytes are handed to the struct as they are, with no
        // re-encoding.
        return new ArByteList(byteListValue.getType(), byteListValue.getValue());
    }

    protected ByteListValue fromRpcArByteListToByteListValue(ARServerUser user, ArByteList byteList) throws ARException {
        // Expects a non-null ArByteList; the registry constructor is matched on (int, byte[]), the
        // same shape as the plain constructor used below.
        if (isExtendingClassRegistered(user, ByteListValue.class)) {
            return user.getExtendedClassRegistry().newInstance(ByteListValue.class, new Class[]{int.class, byte[].class}, new Integer(byteList.getType()), byteList.getBytes());
        }
        return new ByteListValue(byteList.getType(), byteList.getBytes());
    }

    protected ArCurrencyStruct toRpcArCurrencyStruct(CurrencyValue currencyValue) throws ARException {
        // A null currency value becomes a default-constructed struct.
        if (currencyValue == null) {
            return new ArCurrencyStruct();
        }
        // The amount travels as its value string; the code goes through the abstract currency code
        // encoder, the conversion date through toRpcArTimestamp (a null date becomes a default
        // timestamp) and the functional amounts through toRpcArFuncCurrencyList.
        return new ArCurrencyStruct(currencyValue.getValueString(), toRpcArCurrencyCodeType(currencyValue.getCurrencyCode()), toRpcArTimestamp(currencyValue.getConversionDate()), toRpcArFuncCurrencyList(currencyValue.getFuncCurrencyList()));
    }

    protected ArFuncCurrencyList toRpcArFuncCurrencyList(List<FuncCurrencyInfo> funcCurrencyList) throws ARException {
        // Functional currency amounts keep their order; a null list yields an empty
        // ArFuncCurrencyList.
        int size = (funcCurrencyList == null) ? 0 : funcCurrencyList.size();
        ArFuncCurrencyStruct[] rpcStructs = new ArFuncCurrencyStruct[size];
        for (int i = 0; i < rpcStructs.length; i++) {
            rpcStructs[i] = toRpcArFuncCurrencyStruct(funcCurrencyList.get(i));
        }
        return new ArFuncCurrencyList(rpcStructs);
    }

    protected ArFuncCurrencyStruct toRpcArFuncCurrencyStruct(FuncCurrencyInfo funcCurrencyInfo) throws ARException {
        // A null functional amount becomes a default struct; otherwise its value string and
        // encoded currency code are copied over.
        if (funcCurrencyInfo == null) {
            return new ArFuncCurrencyStruct();
        }
        return new ArFuncCurrencyStruct(funcCurrencyInfo.getValueString(), toRpcArCurrencyCodeType(funcCurrencyInfo.getCurrencyCode()));
    }

    protected CurrencyValue fromRpcArCurrencyStructToCurrencyValue(ARServerUser user, ArCurrencyStruct rpcCurrencyStruct) throws ARException {
        // The value string is first passed through CurrencyValue.checkDecimalFormat and then
        // parsed by BigDecimal, whose constructor throws NumberFormatException for text that is
        // not a decimal number. Parsing happens before the registry check so both branches share
        // the one value.
        BigDecimal value = new BigDecimal(CurrencyValue.checkDecimalFormat(rpcCurrencyStruct.getValue()));
        if (isExtendingClassRegistered(user, CurrencyValue.class)) {
            // Registry constructor shape is (BigDecimal, String, Timestamp, List); the code bytes
            // are decoded by byteArrayToString and the conversion date needs a non-null timestamp
            // struct because fromRpcArTimestampToTimestamp reads it directly.
            return user.getExtendedClassRegistry().newInstance(CurrencyValue.class, new Class[]{BigDecimal.class, String.class, Timestamp.class, List.class}, value, byteArrayToString(rpcCurrencyStruct.getCurrencyCode().getValue()), fromRpcArTimestampToTimestamp(user, rpcCurrencyStruct.getConversionDate()), fromRpcArFuncCurrencyListToList(user, rpcCurrencyStruct.getFuncCurrencyList()));
        }
        return new CurrencyValue(value, byteArrayToString(rpcCurrencyStruct.getCurrencyCode().getValue()), fromRpcArTimestampToTimestamp(user, rpcCurrencyStruct.getConversionDate()), fromRpcArFuncCurrencyListToList(user, rpcCurrencyStruct.getFuncCurrencyList()));
    }

    protected List<FuncCurrencyInfo> fromRpcArFuncCurrencyListToList(ARServerUser user, ArFuncCurrencyList files) throws ARException {
        // Returns an empty list for a null RPC list; otherwise each functional amount is converted
        // in server order through the per-item hook.
        List<FuncCurrencyInfo> result = new ArrayList<FuncCurrencyInfo>();
        if (files == null) {
            return result;
        }

        for (int i = 0; i < files.getValue().length; i++) {
            result.add(fromRpcArFuncCurrencyStructToFuncCurrencyInfo(user, files.getValue()[i]));
        }

        return result;
    }

    protected FuncCurrencyInfo fromRpcArFuncCurrencyStructToFuncCurrencyInfo(ARServerUser user, ArFuncCurrencyStruct currency) throws ARException {
        // Forwarding hook onto the abstract fromRpcArFuncCurrencyStruct, called once per element
        // by fromRpcArFuncCurrencyListToList.
        return fromRpcArFuncCurrencyStruct(user, currency);
    }

    protected ArServerInfoList toRpcArServerInfoList(ServerInfoMap info) throws ARException {
        // The array is sized from info.size() before iteration begins, and a null map gives a
        // zero-length list.
        int size = (info == null) ? 0 : info.size();
        ArServerInfoStruct[] rpcInfo = new ArServerInfoStruct[size];
        if (info != null) {
            // The loop calls next() exactly size() times without hasNext(), relying on the key set
            // yielding that many keys; entries appear in the map's own iteration order.
            Iterator<Integer> keys = info.keySet().iterator();
            Integer key = null;
            for (int i = 0; i < rpcInfo.length; i++) {
                key = keys.next();
                rpcInfo[i] = toRpcArServerInfoStruct(key, info.get(key));
            }
        }
        return new ArServerInfoList(rpcInfo);
    }

    protected ArServerInfoStruct toRpcArServerInfoStruct(Integer key, Value value) throws ARException {
        // A null key or null value produces a default struct for that slot rather than being
        // skipped, so the array length still matches the map size.
        if (key == null || value == null) {
            return new ArServerInfoStruct();
        }
        int operation = key == null ? 0 : key.intValue();
        ArValueStruct rpcValue = toRpcArValueStruct(value);
        return new ArServerInfoStruct(operation, rpcValue);
    }

    protected ArValueStruct toRpcArValueStruct(Value value) throws ARException {
        // A null Value maps to a default-constructed ArValueStruct, which is what the property and
        // server-info converters receive when they pass through a null.
        if (value == null) {
            return new ArValueStruct();
        }
        return toRpcArValueStruct(value);
    }

    protected ArStructItemList8 toRpcArStructItemList8(List<StructItemInfo> structItemList) throws ARException {
        // Struct items keep list order; a null list yields an empty ArStructItemList8.
        int size = (structItemList == null) ? 0 : structItemList.size();
        ArStructItemStruct8[] elements = new ArStructItemStruct8[size];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = toRpcArStructItemStruct8(structItemList.get(i));
        }
        return new ArStructItemList8(elements);
    }

    protected ArStructItemStruct8 toRpcArStructItemStruct8(StructItemInfo structItemInfo) throws ARException {
        // A null item becomes a default struct so the enclosing array has no null slots.
        if (structItemInfo == null) {
            return new ArStructItemStruct8();
        }
        // The item type passes through unchanged; the name is encoded by toRpcArNameType8 and the
        // selected element names become an ArTextStringList.
        return new ArStructItemStruct8(structItemInfo.getType(), toRpcArNameType8(structItemInfo.getName()), toRpcArTextStringList(structItemInfo.getSelectedElements()));
    }

    protected ArTextStringList toRpcArTextStringList(String[] selectedElements) throws ARException {
        // Each element becomes an ArTextString; a null array gives an empty list, and a null
        // element gives a default ArTextString rather than a null slot.
        int size = (selectedElements == null) ? 0 : selectedElements.length;
        ArTextString[] elements = new ArTextString[size];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = toRpcArTextString(selectedElements[i]);
        }
        return new ArTextStringList(elements);
    }

    protected ArTextString toRpcArTextString(String text) throws ARException {
        // A null string maps to a default ArTextString instead of being handed to the encoder.
        if (text == null) {
            return new ArTextString();
        }
        // The bytes come from the abstract stringToByteArray, so the character encoding used here
        // is the subclass's choice.
        return new ArTextString(stringToByteArray(text));
    }

    protected ArWorkflowLockStruct12 toRpcArWorkflowLockStruct12(WorkflowLockInfo workflowLockInfo) throws ARException {
        // A null lock info becomes a default ArWorkflowLockStruct12.
        if (workflowLockInfo == null) {
            return new ArWorkflowLockStruct12();
        }
        // The lock type passes through as is, and the lock key is wrapped by the abstract
        // toRpcArPasswordType.
        return new ArWorkflowLockStruct12(workflowLockInfo.getLockType(), toRpcArPasswordType(workflowLockInfo.getLockKey()));
    }

    protected ArEntryIdList toRpcArEntryIdList(String[] singleIds) throws ARException {
        // Each id string is converted by the abstract toRpcArEntryIdType in array order; a null
        // array yields an empty ArEntryIdList.
        int size = (singleIds == null) ? 0 : singleIds.length;
        ArEntryIdType[] entryIds = new ArEntryIdType[size];
        for (int i = 0; i < entryIds.length; i++) {
            entryIds[i] = toRpcArEntryIdType(singleIds[i]);
        }
        return new ArEntryIdList(entryIds);
    }

    protected ArSignalStruct9 toRpcArSignalStruct9(SignalType key, String value) {
        // Has no null guard: key must be non-null because key.value() supplies the signal code,
        // while the value string is passed through unchanged.
        return new ArSignalStruct9(key.value(), value);
    }

    protected ArSignalList9 toRpcArSignalList9(Map<SignalType, String> signals) throws ARException {
        // Array length comes from the map size, and a null map yields an empty ArSignalList9.
        int size = (signals == null) ? 0 : signals.size();
        ArSignalStruct9[] rpcStructs = new ArSignalStruct9[size];
        if (signals != null) {
            // As in the other map converters, next() is called exactly size() times; signals are
            // emitted in the map's iteration order.
            Iterator<SignalType> keys = signals.keySet().iterator();
            SignalType key = null;
            for (int i = 0; i < rpcStructs.length; i++) {
                key = keys.next();
                rpcStructs[i] = toRpcArSignalStruct9(key, signals.get(key));
            }
        }
        return new ArSignalList9(rpcStructs);
    }

    protected Entry fromRpcArFieldValueListToEntry(ARServerUser user, ArFieldValueList entry) throws ARException {
        Entry data;
        // The Entry is created before the null check, so even a null RPC list returns an empty
        // Entry of the registered type.
        if (isExtendingClassRegistered(user, Entry.class)) {
            data = user.getExtendedClassRegistry().newInstance(Entry.class);
        } else {
            data = new Entry();
        }
        if (entry == null) {
            return data;
        }

        for (int i = 0; i < entry.getValue().length; i++) {
            ArFieldValueStruct rpcStruct = entry.getValue()[i];
            // Each field value is stored under the numeric id read from its ArInternalId, with the
            // value converted through fromRpcArValueStructToValue.
            data.put(rpcStruct.getFieldId().getValue(), fromRpcArValueStructToValue(user, rpcStruct.getValue()));
        }
        return data;
    }

    protected ArFieldValueList toRpcArFieldValueList(Entry entry) throws ARException {
        // The array is sized from the entry's size(), so a null entry yields an empty
        // ArFieldValueList.
        int size = (entry == null) ? 0 : entry.size();
        ArFieldValueStruct[] rpcEntry = new ArFieldValueStruct[size];
        if (entry != null) {
            // Iterates the entry's key set exactly size() times; each id and value pair is handed
            // to the abstract toRpcArFieldValueStruct, which decides how the pair is encoded.
            Iterator<Integer> keys = entry.keySet().iterator();
            Integer key = null;
            for (int i = 0; i < rpcEntry.length; i++) {
                key = keys.next();
                rpcEntry[i] = toRpcArFieldValueStruct(key, entry.get(key));
            }
        }
        return new ArFieldValueList(rpcEntry);
    }

    protected ArEntryListFieldList toRpcArEntryListFieldList(List<EntryListFieldInfo> displayFields) throws ARException {
        // Display field descriptions keep their order; a null list yields an empty
        // ArEntryListFieldList.
        int size = (displayFields == null) ? 0 : displayFields.size();
        ArEntryListFieldStruct[] rpcFields = new ArEntryListFieldStruct[size];
        for (int i = 0; i < rpcFields.length; i++) {
            rpcFields[i] = toRpcArEntryListFieldStruct(displayFields.get(i));
        }
        return new ArEntryListFieldList(rpcFields);
    }

    protected ArEntryListFieldStruct toRpcArEntryListFieldStruct(EntryListFieldInfo displayFieldInfo) throws ARException {
        // A null description becomes a default struct so the enclosing array has no null slots.
        if (displayFieldInfo == null) {
            return new ArEntryListFieldStruct();
        }
        // The field id is wrapped in ArInternalId, the column width passes through unchanged and
        // the separator string is encoded by the abstract toRpcArSeparator.
        return new ArEntryListFieldStruct(new ArInternalId(displayFieldInfo.getFieldId()), displayFieldInfo.getColumnWidth(), toRpcArSeparator(displayFieldInfo.getSeparator()));
    }

    protected ArSortList toRpcArSortList(List<SortInfo> sortInfoList) throws ARException {
        // Sort criteria keep their order, which is significant since earlier entries are the
        // primary sort keys in the caller's list; a null list gives an empty ArSortList.
        int size = (sortInfoList == null) ? 0 : sortInfoList.size();
        ArSortStruct[] rpcSorts = new ArSortStruct[size];
        for (int i = 0; i < rpcSorts.length; i++) {
            rpcSorts[i] = toRpcArSortStruct(sortInfoList.get(i));
        }
        return new ArSortList(rpcSorts);
    }

    protected ArSortStruct toRpcArSortStruct(SortInfo sortInfo) throws ARException {
        // A null sort criterion becomes a default struct rather than a null element.
        if (sortInfo == null) {
            return new ArSortStruct();
        }
        // The field id is wrapped as ArInternalId and the sort order code is copied unchanged.
        return new ArSortStruct(new ArInternalId(sortInfo.getFieldID()), sortInfo.getSortOrder());
    }

    protected List<EntryListInfo> fromRpcArEntryListList8ToList(ARServerUser user, ArEntryListList8 list) throws ARException {
        // Builds one EntryListInfo per returned row in server order; a null list gives an empty
        // result.
        List<EntryListInfo> result = new ArrayList<EntryListInfo>();
        if (list == null) {
            return result;
        }

        for (int i = 0; i < list.getValue().length; i++) {
            result.add(fromRpcArEntryListStruct8ToEntryListInfo(user, list.getValue()[i]));
        }

        return result;
    }

    protected EntryListInfo fromRpcArEntryListStruct8ToEntryListInfo(ARServerUser user, ArEntryListStruct8 entry) throws ARException {
        // The RPC entry id list is collapsed to a single String by the abstract
        // fromRpcArEntryIdList before either constructor runs; the short description is passed
        // unchanged.
        if (isExtendingClassRegistered(user, EntryListInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(EntryListInfo.class, new Class[]{String.class, String.class}, fromRpcArEntryIdList(user, entry.getEntryId()), entry.getShortDesc());
        }
        return new EntryListInfo(fromRpcArEntryIdList(user, entry.getEntryId()), entry.getShortDesc());
    }

    // Uses the 'special' Entry Id parsing strategy.  See Entry.splitEntryId
    protected ArEntryIdListList toRpcArEntryIdListList(List<String> entryIds) throws ARException {
        // A null list of ids yields an empty ArEntryIdListList; otherwise the outer list has one
        // ArEntryIdList per input string.
        int size = (entryIds == null) ? 0 : entryIds.size();
        ArEntryIdList[] rpcEntryIds = new ArEntryIdList[size];
        for (int i = 0; i < rpcEntryIds.length; i++) {
            rpcEntryIds[i] = toRpcArEntryIdList(Entry.splitEntryId(entryIds.get(i)));
        }
        return new ArEntryIdListList(rpcEntryIds);
    }

    protected List<Entry> fromRpcArFieldValueListListToList(ARServerUser user, ArFieldValueListList list) throws ARException {
        // Each RPC field value list becomes one Entry through fromRpcArFieldValueListToEntry; a
        // null list gives an empty result.
        List<Entry> result = new ArrayList<Entry>();
        if (list == null) {
            return result;
        }

        for (int i = 0; i < list.getValue().length; i++) {
            result.add(fromRpcArFieldValueListToEntry(user, list.getValue()[i]));
        }

        return result;
    }

    protected List<StatisticsResultInfo> fromRpcArStatisticsResultListToList(ARServerUser user, ArStatisticsResultList results) throws ARException {
        // Statistics rows are converted one by one in server order; a null list returns an empty
        // list.
        List<StatisticsResultInfo> result = new ArrayList<StatisticsResultInfo>();
        if (results == null) {
            return result;
        }

        for (int i = 0; i < results.getValue().length; i++) {
            result.add(fromRpcArStatisticsResultStructToStatisticsResultInfo(user, results.getValue()[i]));
        }

        return result;
    }

    protected StatisticsResultInfo fromRpcArStatisticsResultStructToStatisticsResultInfo(ARServerUser user, ArStatisticsResultStruct result) throws ARException {
        // The group-by values become a List of Value and the aggregate result one Value; the
        // registry path matches a (List, Value) constructor.
        if (isExtendingClassRegistered(user, StatisticsResultInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(StatisticsResultInfo.class, new Class[]{List.class, Value.class}, fromRpcArValueListToList(user, result.getGroupByValues()), fromRpcArValueStructToValue(user, result.getResult()));
        }
        return new StatisticsResultInfo(fromRpcArValueListToList(user, result.getGroupByValues()), fromRpcArValueStructToValue(user, result.getResult()));
    }

    protected List<Value> fromRpcArValueListToList(ARServerUser user, ArValueList list) throws ARException {
        // Converts a flat value list in order, each item through fromRpcArValueStructToValue; a
        // null list yields an empty list.
        List<Value> result = new ArrayList<Value>();
        if (list == null) {
            return result;
        }

        for (int i = 0; i < list.getValue().length; i++) {
            result.add(fromRpcArValueStructToValue(user, list.getValue()[i]));
        }

        return result;
    }

    protected List<FilterAction> fromRpcArFilterActionList10ToList(ARServerUser user, ArFilterActionList10 filterActionList) throws ARException {
        // Filter action lists of struct version 10 are converted element by element through the
        // per-item hook; a null list gives an empty list.
        List<FilterAction> result = new ArrayList<FilterAction>();
        if (filterActionList == null) {
            return result;
        }

        for (int i = 0; i < filterActionList.getValue().length; i++) {
            result.add(fromRpcArFilterActionStruct10ToFilterAction(user, filterActionList.getValue()[i]));
        }

        return result;
    }

    protected List<FilterAction> fromRpcArFilterActionList14ToList(ARServerUser user, ArFilterActionList14 filterActionList) throws ARException {
        // Same as the version 10 loop but for ArFilterActionList14, with each element going
        // through the version 14 hook.
        List<FilterAction> result = new ArrayList<FilterAction>();
        if (filterActionList == null) {
            return result;
        }

        for (int i = 0; i < filterActionList.getValue().length; i++) {
            result.add(fromRpcArFilterActionStruct14ToFilterAction(user, filterActionList.getValue()[i]));
        }

        return result;
    }

    protected FilterAction fromRpcArFilterActionStruct10ToFilterAction(ARServerUser user, ArFilterActionStruct10 rpcAction) throws ARException {
        // Forwarding hook to the abstract version 10 filter action converter.
        return fromRpcArFilterActionStruct10(user, rpcAction);
    }

    protected FilterAction fromRpcArFilterActionStruct14ToFilterAction(ARServerUser user, ArFilterActionStruct14 rpcAction) throws ARException {
        // Forwarding hook to the abstract version 14 filter action converter.
        return fromRpcArFilterActionStruct14(user, rpcAction);
    }

    protected ArFilterActionNotify9 toRpcArFilterActionNotify9(NotifyAction notifyAction) throws ARException {
        // A null notify action becomes a default ArFilterActionNotify9.
        if (notifyAction == null) {
            return new ArFilterActionNotify9();
        }
        // The advanced notify part is built first by the abstract
        // toRpcArFilterActionNotifyAdvanced and then passed as the last constructor argument.
        ArFilterActionNotifyAdvanced advanced = toRpcArFilterActionNotifyAdvanced(notifyAction);
        // The mechanism cross-reference is wrapped as ArInternalId and the field id list goes
        // through the toRpcArInternalIdList overload matching the type getFieldIdList returns; the
        // other notify settings are copied unchanged.
        return new ArFilterActionNotify9(notifyAction.getUser(), notifyAction.getNotifyText(), notifyAction.getNotifyPriority(), notifyAction.getNotifyMechanism(), new ArInternalId(notifyAction.getNotifyMechanismXRef()), notifyAction.getSubjectText(), notifyAction.getFieldIdListType(), toRpcArInternalIdList(notifyAction.getFieldIdList()), notifyAction.getNotifyBehavior(), notifyAction.getNotifyPermission(), advanced);
    }

    protected ArInternalIdList toRpcArInternalIdList(List<Integer> pushFieldsFieldIds) throws ARException {
        // List overload of the int-array conversion above; for [1, 2] it yields two ids in that
        // order, and a null list gives an empty ArInternalIdList.
        int size = (pushFieldsFieldIds == null) ? 0 : pushFieldsFieldIds.size();
        ArInternalId[] entryIds = new ArInternalId[size];
        for (int i = 0; i < entryIds.length; i++) {
            entryIds[i] = new ArInternalId(pushFieldsFieldIds.get(i));
        }
        return new ArInternalIdList(entryIds);
    }

    protected NotifyAction fromRpcArFilterActionNotify9ToNotifyAction(ARServerUser user, ArFilterActionNotify9 rpcAction) throws ARException {
        // Forwarding hook to the abstract fromRpcArFilterActionNotify9.
        return fromRpcArFilterActionNotify9(user, rpcAction);
    }

    protected ArStatusStruct toRpcArStatusStruct(FilterMessageAction message) throws ARException {
        // A null message action becomes a default ArStatusStruct.
        if (message == null) {
            return new ArStatusStruct();
        }
        // Message type, number and text are copied one to one into the status struct.
        return new ArStatusStruct(message.getMessageType(), message.getMessageNum(), message.getMessageText());
    }

    protected FilterMessageAction fromRpcArStatusStructToFilterMessageAction(ARServerUser user, ArStatusStruct rpcStruct) throws ARException {
        // Registry constructor is matched on (int, int, String), mirroring the three fields read
        // from the status struct.
        if (isExtendingClassRegistered(user, FilterMessageAction.class)) {
            return user.getExtendedClassRegistry().newInstance(FilterMessageAction.class, new Class[]{int.class, int.class, String.class}, rpcStruct.getMessageType(), rpcStruct.getMessageNum(), rpcStruct.getMessageText());
        }
        return new FilterMessageAction(rpcStruct.getMessageType(), rpcStruct.getMessageNum(), rpcStruct.getMessageText());
    }

    protected ArPushFieldsActionStruct toRpcArPushFieldsActionStruct(PushFieldsAction pushFieldsAction) throws ARException {
        // A null push-fields action becomes a default struct.
        if (pushFieldsAction == null) {
            return new ArPushFieldsActionStruct();
        }
        // The field list, the sample server (through toRpcArServerNameType) and the sample form
        // name are the three parts sent.
        return new ArPushFieldsActionStruct(toRpcArPushFieldsList8(pushFieldsAction.getPushFieldsList()), toRpcArServerNameType(pushFieldsAction.getSampleServer()), toRpcArNameType8(pushFieldsAction.getSampleForm()));
    }

    protected ArPushFieldsList8 toRpcArPushFieldsList8(List<PushFieldsInfo> pushFieldsInfo) throws ARException {
        // Push-field pairs keep their order; a null list gives an empty ArPushFieldsList8.
        int size = (pushFieldsInfo == null) ? 0 : pushFieldsInfo.size();
        ArPushFieldsStruct8[] rpcFieldsList = new ArPushFieldsStruct8[size];
        for (int i = 0; i < rpcFieldsList.length; i++) {
            rpcFieldsList[i] = toRpcArPushFieldsStruct8(pushFieldsInfo.get(i));
        }
        return new ArPushFieldsList8(rpcFieldsList);
    }

    protected ArPushFieldsStruct8 toRpcArPushFieldsStruct8(PushFieldsInfo pushFieldsInfo) throws ARException {
        // A null pair becomes a default struct so the enclosing array never holds a null slot.
        if (pushFieldsInfo == null) {
            return new ArPushFieldsStruct8();
        }
        // Target field and assignment are converted separately, through toRpcArAssignFieldStruct8
        // and toRpcArAssignStruct8.
        return new ArPushFieldsStruct8(toRpcArAssignFieldStruct8(pushFieldsInfo.getField()), toRpcArAssignStruct8(pushFieldsInfo.getAssignment()));
    }

    protected ArAssignFieldStruct8 toRpcArAssignFieldStruct8(AssignFieldInfo assignFieldInfo) throws ARException {
        // A null field assignment becomes a default ArAssignFieldStruct8.
        if (assignFieldInfo == null) {
            return new ArAssignFieldStruct8();
        }
        // The server name is encoded by the byte-array variant toRpcArServerNameType2, the
        // qualifier and field detail by abstract hooks (the detail from the whole info object),
        // and the no-match and multi-match options are copied unchanged.
        return new ArAssignFieldStruct8(toRpcArServerNameType2(assignFieldInfo.getServer()), toRpcArNameType8(assignFieldInfo.getForm()), toRpcArQualifierStruct8(assignFieldInfo.getQualifier()), toRpcArAssignFieldDetail(assignFieldInfo), assignFieldInfo.getNoMatchOption(), assignFieldInfo.getMultiMatchOption());
    }

    protected ArAssignStruct8 toRpcArAssignStruct8(AssignInfo assignInfo) throws ARException {
        // A null assignment maps to a default-constructed ArAssignStruct8, which the field-assign,
        // push-field and arithmetic converters rely on for null operands.
        if (assignInfo == null) {
            return new ArAssignStruct8();
        }
        return toRpcArAssignStruct8(assignInfo);
    }

    protected AssignFieldInfo fromRpcArAssignFieldStruct8ToAssignFieldInfo(ARServerUser user, ArAssignFieldStruct8 rpcAssignField) throws ARException {
        // Forwarding hook to the abstract fromRpcArAssignFieldStruct8, used by the push-field
        // conversion.
        return fromRpcArAssignFieldStruct8(user, rpcAssignField);
    }

    protected ArArithOpAssignStruct8 toRpcArArithOpAssignStruct8(ArithOpAssignInfo arithOpAssignInfo) throws ARException {
        // A null arithmetic assignment becomes a default struct.
        if (arithOpAssignInfo == null) {
            return new ArArithOpAssignStruct8();
        }
        // The operation code passes through and each operand is converted by toRpcArAssignStruct8,
        // so a null operand becomes a default assignment struct.
        return new ArArithOpAssignStruct8(arithOpAssignInfo.getOperation(), toRpcArAssignStruct8(arithOpAssignInfo.getOperandLeft()), toRpcArAssignStruct8(arithOpAssignInfo.getOperandRight()));
    }

    protected ArithOpAssignInfo fromRpcArArithOpAssignStruct8ToArithOpAssignInfo(ARServerUser user, ArArithOpAssignStruct8 rpcArithOpAssign) throws ARException {
        // Both operands are converted by the abstract fromRpcArAssignStruct8; the registry
        // constructor shape is (int, AssignInfo, AssignInfo).
        if (isExtendingClassRegistered(user, ArithOpAssignInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(ArithOpAssignInfo.class, new Class[]{int.class, AssignInfo.class, AssignInfo.class}, rpcArithOpAssign.getOperation(), fromRpcArAssignStruct8(user, rpcArithOpAssign.getOperandLeft()), fromRpcArAssignStruct8(user, rpcArithOpAssign.getOperandRight()));
        }
        return new ArithOpAssignInfo(rpcArithOpAssign.getOperation(), fromRpcArAssignStruct8(user, rpcArithOpAssign.getOperandLeft()), fromRpcArAssignStruct8(user, rpcArithOpAssign.getOperandRight()));
    }

    protected ArFunctionAssignStruct8 toRpcArFunctionAssignStruct8(FunctionAssignInfo functionAssignInfo) throws ARException {
        // A null function assignment becomes a default ArFunctionAssignStruct8.
        if (functionAssignInfo == null) {
            return new ArFunctionAssignStruct8();
        }
        // The function code passes through unchanged and the parameters become an ArAssignList8 in
        // their original order.
        return new ArFunctionAssignStruct8(functionAssignInfo.getFunctionCode(), toRpcArAssignList8(functionAssignInfo.getParameterList()));
    }

    protected ArAssignList8 toRpcArAssignList8(List<AssignInfo> parameterList) throws ARException {
        // Each parameter goes through toRpcArAssignStruct8; a null list gives an empty
        // ArAssignList8.
        int size = (parameterList == null) ? 0 : parameterList.size();
        ArAssignStruct8[] list = new ArAssignStruct8[size];
        for (int i = 0; i < list.length; i++) {
            list[i] = toRpcArAssignStruct8(parameterList.get(i));
        }
        return new ArAssignList8(list);
    }

    protected FunctionAssignInfo fromRpcArFunctionAssignStruct8ToFunctionAssignInfo(ARServerUser user, ArFunctionAssignStruct8 rpcFunctionAssign) throws ARException {
        // The registry constructor is matched on (int, List), with parameters converted by
        // fromRpcArAssignList8ToList.
        if (isExtendingClassRegistered(user, FunctionAssignInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(FunctionAssignInfo.class, new Class[]{int.class, List.class}, rpcFunctionAssign.getFunctionCode(), fromRpcArAssignList8ToList(user, rpcFunctionAssign.getParameterList()));
        }
        return new FunctionAssignInfo(rpcFunctionAssign.getFunctionCode(), fromRpcArAssignList8ToList(user, rpcFunctionAssign.getParameterList()));
    }

    protected List<AssignInfo> fromRpcArAssignList8ToList(ARServerUser user, ArAssignList8 list) throws ARException {
        // Each element goes straight to the abstract fromRpcArAssignStruct8 in order; a null list
        // returns an empty list.
        List<AssignInfo> result = new ArrayList<AssignInfo>();
        if (list == null) {
            return result;
        }

        for (int i = 0; i < list.getValue().length; i++) {
            result.add(fromRpcArAssignStruct8(user, list.getValue()[i]));
        }

        return result;
    }

    protected ArDDEStruct toRpcArDDEStruct(DDEAction ddeAction) throws ARException {
        // A null DDE action becomes a default ArDDEStruct.
        if (ddeAction == null) {
            return new ArDDEStruct();
        }
        // All six DDE settings are copied one to one, in the same order the reverse conversion
        // reads them.
        return new ArDDEStruct(ddeAction.getServiceName(), ddeAction.getTopic(), ddeAction.getItem(), ddeAction.getAction(), ddeAction.getPathToProgram(), ddeAction.getCommand());
    }

    protected DDEAction fromRpcArDDEStructToDDEAction(ARServerUser user, ArDDEStruct rpcAction) throws ARException {
        // The registry constructor is matched on five Strings and one int, with the action code in
        // fourth position.
        if (isExtendingClassRegistered(user, DDEAction.class)) {
            return user.getExtendedClassRegistry().newInstance(DDEAction.class, new Class[]{String.class, String.class, String.class, int.class, String.class, String.class}, rpcAction.getServiceName(), rpcAction.getTopic(), rpcAction.getItem(), rpcAction.getAction(), rpcAction.getPathToProgram(), rpcAction.getCommand());
        }
        return new DDEAction(rpcAction.getServiceName(), rpcAction.getTopic(), rpcAction.getItem(), rpcAction.getAction(), rpcAction.getPathToProgram(), rpcAction.getCommand());
    }

    protected ArAssignSQLStruct toRpcArAssignSQLStruct(AssignSQLInfo assignSQLInfo) throws ARException {
        // A null SQL assignment becomes a default ArAssignSQLStruct.
        if (assignSQLInfo == null) {
            return new ArAssignSQLStruct();
        }
        // The server name becomes bytes via toRpcArServerNameType2; the command, result column
        // index and both match options are copied unchanged.
        return new ArAssignSQLStruct(toRpcArServerNameType2(assignSQLInfo.getServer()), assignSQLInfo.getSqlCommand(), assignSQLInfo.getValueIndex(), assignSQLInfo.getNoMatchOption(), assignSQLInfo.getMultiMatchOption());
    }

    protected AssignSQLInfo fromRpcArAssignSQLStructToAssignSQLInfo(ARServerUser user, ArAssignSQLStruct assignSQL) throws ARException {
        // The server bytes are decoded by byteArrayToString; the remaining four values are copied,
        // matching a (String, String, int, int, int) constructor.
        if (isExtendingClassRegistered(user, AssignSQLInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(AssignSQLInfo.class, new Class[]{String.class, String.class, int.class, int.class, int.class}, byteArrayToString(assignSQL.getServer()), assignSQL.getSqlCommand(), assignSQL.getValueIndex(), assignSQL.getNoMatchOption(), assignSQL.getMultiMatchOption());
        }
        return new AssignSQLInfo(byteArrayToString(assignSQL.getServer()), assignSQL.getSqlCommand(), assignSQL.getValueIndex(), assignSQL.getNoMatchOption(), assignSQL.getMultiMatchOption());
    }

    protected ArAssignFilterApiStruct toRpcArAssignFilterApiStruct(AssignFilterApiInfo assignFilterApi) throws ARException {
        // A null filter API assignment becomes a default struct.
        if (assignFilterApi == null) {
            return new ArAssignFilterApiStruct();
        }
        // The service name is encoded as a name type, inputs become an ArAssignList8, and the
        // value index is cast to int for the struct; Java keeps only the low 32 bits when
        // narrowing a long.
        return new ArAssignFilterApiStruct(toRpcArNameType8(assignFilterApi.getService()), toRpcArAssignList8(assignFilterApi.getInputValues()), (int) assignFilterApi.getValueIndex());
    }

    protected AssignFilterApiInfo fromRpcArAssignFilterApiStructToAssignFilterApiInfo(ARServerUser user, ArAssignFilterApiStruct rpcAssignFilterAPI) throws ARException {
        if (isExtendingClassRegistered(user, AssignFilterApiInfo.class)) {
            // The registry path casts the index to long because the constructor is looked up with
            // long.class; the plain constructor below receives the int, which Java widens.
            return user.getExtendedClassRegistry().newInstance(AssignFilterApiInfo.class, new Class[]{String.class, List.class, long.class}, byteArrayToString(rpcAssignFilterAPI.getServiceName().getValue()), fromRpcArAssignList8ToList(user, rpcAssignFilterAPI.getInputValues()), (long) rpcAssignFilterAPI.getValueIndex());
        }
        return new AssignFilterApiInfo(byteArrayToString(rpcAssignFilterAPI.getServiceName().getValue()), fromRpcArAssignList8ToList(user, rpcAssignFilterAPI.getInputValues()), rpcAssignFilterAPI.getValueIndex());
    }

    protected PushFieldsAction fromRpcArPushFieldsActionStructToPushFieldsAction(ARServerUser user, ArPushFieldsActionStruct rpcAction) throws ARException {
        // The constructor takes schema name, then server name, then the field list, which is not
        // the order the struct was built in by toRpcArPushFieldsActionStruct.
        if (isExtendingClassRegistered(user, PushFieldsAction.class)) {
            return user.getExtendedClassRegistry().newInstance(PushFieldsAction.class, new Class[]{String.class, String.class, List.class}, byteArrayToString(rpcAction.getSchemaName().getValue()), byteArrayToString(rpcAction.getServerName().getValue()), fromRpcArPushFieldsList8ToList(user, rpcAction.getPushFieldsList()));
        }
        return new PushFieldsAction(byteArrayToString(rpcAction.getSchemaName().getValue()), byteArrayToString(rpcAction.getServerName().getValue()), fromRpcArPushFieldsList8ToList(user, rpcAction.getPushFieldsList()));
    }

    protected List<PushFieldsInfo> fromRpcArPushFieldsList8ToList(ARServerUser user, ArPushFieldsList8 list) throws ARException {
        // Push-field pairs are converted in order through the per-item hook; a null list returns
        // an empty list.
        List<PushFieldsInfo> result = new ArrayList<PushFieldsInfo>();
        if (list == null) {
            return result;
        }

        for (int i = 0; i < list.getValue().length; i++) {
            result.add(fromRpcArPushFieldsStruct8ToPushFieldsInfo(user, list.getValue()[i]));
        }

        return result;
    }

    protected PushFieldsInfo fromRpcArPushFieldsStruct8ToPushFieldsInfo(ARServerUser user, ArPushFieldsStruct8 rpcFields) throws ARException {
        // Each pair needs its target field and assignment: the field goes through the assign-field
        // hook and the assignment through the abstract fromRpcArAssignStruct8.
        if (isExtendingClassRegistered(user, PushFieldsInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(PushFieldsInfo.class, new Class[]{AssignFieldInfo.class, AssignInfo.class}, fromRpcArAssignFieldStruct8ToAssignFieldInfo(user, rpcFields.getField()), fromRpcArAssignStruct8(user, rpcFields.getAssign()));
        }
        return new PushFieldsInfo(fromRpcArAssignFieldStruct8ToAssignFieldInfo(user, rpcFields.getField()), fromRpcArAssignStruct8(user, rpcFields.getAssign()));
    }

    protected ArSQLStruct6 toRpcArSQLStruct6(DirectSqlAction sqlInfo) throws ARException {
        // A null direct SQL action becomes a default ArSQLStruct6.
        if (sqlInfo == null) {
            return new ArSQLStruct6();
        }
        // Only the server, encoded by toRpcArServerNameType2, and the command text are sent.
        return new ArSQLStruct6(toRpcArServerNameType2(sqlInfo.getServer()), sqlInfo.getCommand());
    }

    protected DirectSqlAction fromRpcArSQLStruct6ToDirectSqlAction(ARServerUser user, ArSQLStruct6 rpcSQLStruct) throws ARException {
        // Server bytes are decoded by byteArrayToString and the command copied; the registry
        // constructor shape is (String, String).
        if (isExtendingClassRegistered(user, DirectSqlAction.class)) {
            return user.getExtendedClassRegistry().newInstance(DirectSqlAction.class, new Class[]{String.class, String.class}, byteArrayToString(rpcSQLStruct.getServer()), rpcSQLStruct.getSqlCommand());
        }
        return new DirectSqlAction(byteArrayToString(rpcSQLStruct.getServer()), rpcSQLStruct.getSqlCommand());
    }

    protected ArGotoActionStruct6 toRpcArGotoActionStruct6(GotoAction gotoAction) throws ARException {
        // A null goto action becomes a default ArGotoActionStruct6.
        if (gotoAction == null) {
            return new ArGotoActionStruct6();
        }
        // The tag and the field-id-or-value number are copied unchanged; the tag tells the
        // receiver which of the two the number is.
        return new ArGotoActionStruct6(gotoAction.getTag(), gotoAction.getFieldIdOrValue());
    }

    protected GotoAction fromRpcArGotoActionStruct6ToGotoAction(ARServerUser user, ArGotoActionStruct6 rpcAction) throws ARException {
        // Registry constructor is matched on (int, int), taking tag then number.
        if (isExtendingClassRegistered(user, GotoAction.class)) {
            return user.getExtendedClassRegistry().newInstance(GotoAction.class, new Class[]{int.class, int.class}, rpcAction.getTag(), rpcAction.getFieldIdOrValue());
        }
        return new GotoAction(rpcAction.getTag(), rpcAction.getFieldIdOrValue());
    }

    protected ArCallGuideStruct10 toRpcArCallGuideStruct10(CallGuideAction callGuideAction) throws ARException {
        // A null call-guide action becomes a default struct.
        if (callGuideAction == null) {
            return new ArCallGuideStruct10();
        }
        // Server and sample server use the ArServerNameType encoding, guide names the name-type
        // encoding, the table id is wrapped as ArInternalId and the input and output pairs become
        // ArFieldAssignList8 values.
        return new ArCallGuideStruct10(toRpcArServerNameType(callGuideAction.getServerName()), toRpcArNameType8(callGuideAction.getGuideName()), callGuideAction.getGuideMode(), new ArInternalId(callGuideAction.getGuideTableId()), toRpcArFieldAssignList8(callGuideAction.getInputValueFieldPairs()), toRpcArFieldAssignList8(callGuideAction.getOutputValueFieldPairs()), toRpcArServerNameType(callGuideAction.getSampleServer()), toRpcArNameType8(callGuideAction.getSampleGuide()));
    }

    protected ArFieldAssignList8 toRpcArFieldAssignList8(List<FieldAssignInfo> inputPairs) throws ARException {
        // Field and value pairs keep their order; a null list yields an empty ArFieldAssignList8.
        int size = (inputPairs == null) ? 0 : inputPairs.size();
        ArFieldAssignStruct8[] pairs = new ArFieldAssignStruct8[size];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = toRpcArFieldAssignStruct8(inputPairs.get(i));
        }
        return new ArFieldAssignList8(pairs);
    }

    protected ArFieldAssignStruct8 toRpcArFieldAssignStruct8(FieldAssignInfo inputPairs) throws ARException {
        // A null pair becomes a default struct instead of a null slot.
        if (inputPairs == null) {
            return new ArFieldAssignStruct8();
        }
        // The field id is wrapped as ArInternalId and the assignment goes through
        // toRpcArAssignStruct8.
        return new ArFieldAssignStruct8(new ArInternalId(inputPairs.getFieldId()), toRpcArAssignStruct8(inputPairs.getAssignment()));
    }

    protected CallGuideAction fromRpcArCallGuideStruct10ToCallGuideAction(ARServerUser user, ArCallGuideStruct10 rpcAction) throws ARException {
        // A missing guide table id reads as 0 in both branches; names are decoded from their byte
        // values, and both pair lists go through fromRpcArFieldAssignList8ToList.
        if (isExtendingClassRegistered(user, CallGuideAction.class)) {
            return user.getExtendedClassRegistry().newInstance(CallGuideAction.class, new Class[]{String.class, String.class, int.class, int.class, List.class, List.class, String.class, String.class}, byteArrayToString(rpcAction.getServerName().getValue()), byteArrayToString(rpcAction.getGuideName().getValue()), rpcAction.getGuideMode(), (rpcAction.getGuideTableId() == null) ? 0 : rpcAction.getGuideTableId().value, fromRpcArFieldAssignList8ToList(user, rpcAction.getInputValueFieldPairs()), fromRpcArFieldAssignList8ToList(user, rpcAction.getOutputValueFieldPairs()), byteArrayToString(rpcAction.getSampleServer().getValue()),
                    byteArrayToString(rpcAction.getSampleGuide().getValue()));
        }
        return new CallGuideAction(byteArrayToString(rpcAction.getServerName().getValue()), byteArrayToString(rpcAction.getGuideName().getValue()), rpcAction.getGuideMode(), (rpcAction.getGuideTableId() == null) ? 0 : rpcAction.getGuideTableId().value, fromRpcArFieldAssignList8ToList(user, rpcAction.getInputValueFieldPairs()), fromRpcArFieldAssignList8ToList(user, rpcAction.getOutputValueFieldPairs()), byteArrayToString(rpcAction.getSampleServer().getValue()), byteArrayToString(rpcAction.getSampleGuide().getValue()));
    }

    protected List<FieldAssignInfo> fromRpcArFieldAssignList8ToList(ARServerUser user, ArFieldAssignList8 list) throws ARException {
        // Converts each pair in order through the per-item method; a null list yields an empty
        // list.
        List<FieldAssignInfo> result = new ArrayList<FieldAssignInfo>();
        if (list == null) {
            return result;
        }

        for (int i = 0; i < list.getValue().length; i++) {
            result.add(fromRpcArFieldAssignStruct8ToFieldAssignInfo(user, list.getValue()[i]));
        }

        return result;
    }

    protected FieldAssignInfo fromRpcArFieldAssignStruct8ToFieldAssignInfo(ARServerUser user, ArFieldAssignStruct8 rpcFieldAssign) throws ARException {
        // A null field id struct becomes field id 0; the assignment goes through the abstract
        // fromRpcArAssignStruct8.
        if (isExtendingClassRegistered(user, FieldAssignInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(FieldAssignInfo.class, new Class[]{int.class, AssignInfo.class}, (rpcFieldAssign.getFieldId() == null) ? 0 : rpcFieldAssign.getFieldId().value, fromRpcArAssignStruct8(user, rpcFieldAssign.getAssignment()));
        }
        return new FieldAssignInfo((rpcFieldAssign.getFieldId() == null) ? 0 : rpcFieldAssign.getFieldId().value, fromRpcArAssignStruct8(user, rpcFieldAssign.getAssignment()));
    }

    protected ArExitGuideStruct6 toRpcArExitGuideStruct6(ExitGuideAction exitGuideAction) throws ARException {
        // A null exit-guide action becomes a default struct.
        if (exitGuideAction == null) {
            return new ArExitGuideStruct6();
        }
        // The close-all flag is encoded as byte 1 for true and 0 for false.
        return new ArExitGuideStruct6(new ArBoolean(exitGuideAction.isCloseAll() ? (byte) 1 : (byte) 0));
    }

    protected ExitGuideAction fromRpcArExitGuideStruct6ToExitGuideAction(ARServerUser user, ArExitGuideStruct6 rpcAction) throws ARException {
        // Only the byte value 1 counts as true here; a byte of 2, for example, would read as
        // false.
        if (isExtendingClassRegistered(user, ExitGuideAction.class)) {
            return user.getExtendedClassRegistry().newInstance(ExitGuideAction.class, new Class[]{boolean.class}, rpcAction.getCloseAll().getValue() == 1);
        }
        return new ExitGuideAction(rpcAction.getCloseAll().getValue() == 1);
    }

    protected ArGotoGuideLabelStruct6 toRpcArGotoGuideLabelStruct6(GotoGuideLabelAction gotoGuideLabelAction) throws ARException {
        // A null goto-label action becomes a default struct; otherwise only the label string is
        // carried.
        if (gotoGuideLabelAction == null) {
            return new ArGotoGuideLabelStruct6();
        }
        return new ArGotoGuideLabelStruct6(gotoGuideLabelAction.getLabel());
    }

    protected ArSvcActionStruct14 toRpcArSvcActionStruct14(ServiceAction svcActionInfo) throws ARException {
        // A null service action becomes a default ArSvcActionStruct14.
        if (svcActionInfo == null) {
            return new ArSvcActionStruct14();
        }
        // Server names use ArServerNameType, form names the name-type encoding, the request id
        // mapping is wrapped as ArInternalId and the input and output mappings become field-assign
        // lists.
        return new ArSvcActionStruct14(toRpcArServerNameType(svcActionInfo.getServerName()), toRpcArNameType8(svcActionInfo.getServiceForm()), new ArInternalId(svcActionInfo.getRequestIdMap()), toRpcArFieldAssignList8(svcActionInfo.getInputFieldMapping()), toRpcArFieldAssignList8(svcActionInfo.getOutputFieldMapping()), toRpcArServerNameType(svcActionInfo.getSampleServer()), toRpcArNameType8(svcActionInfo.getSampleForm()));
    }

    protected GotoGuideLabelAction fromRpcArGotoGuideLabelStruct6ToGotoGuideLabelAction(ARServerUser user, ArGotoGuideLabelStruct6 rpcAction) throws ARException {
        // Registry constructor is matched on a single String, the label.
        if (isExtendingClassRegistered(user, GotoGuideLabelAction.class)) {
            return user.getExtendedClassRegistry().newInstance(GotoGuideLabelAction.class, new Class[]{String.class}, rpcAction.getLabel());
        }
        return new GotoGuideLabelAction(rpcAction.getLabel());
    }

    protected ServiceAction fromRpcArSvcActionStruct14ToSvcAction(ARServerUser user, ArSvcActionStruct14 rpcAction) throws ARException {
        // A null request id mapping reads as 0; server and form names are decoded from their byte
        // values and both mappings go through the field-assign list converter.
        if (isExtendingClassRegistered(user, ServiceAction.class)) {
            return user.getExtendedClassRegistry().newInstance(ServiceAction.class, new Class[]{String.class, String.class, int.class, List.class, List.class, String.class, String.class}, byteArrayToString(rpcAction.getServerName().getValue()), byteArrayToString(rpcAction.getServiceSchema().getValue()), (rpcAction.getRequestIdMap() == null) ? 0 : rpcAction.getRequestIdMap().value, fromRpcArFieldAssignList8ToList(user, rpcAction.getInputFieldMapping()), fromRpcArFieldAssignList8ToList(user, rpcAction.getOutputFieldMapping()), byteArrayToString(rpcAction.getSampleServer().getValue()), byteArrayToString(rpcAction.getSampleSchema().getValue()));
        }
        return new ServiceAction(byteArrayToString(rpcAction.getServerName().getValue()), byteArrayToString(rpcAction.getServiceSchema().getValue()), (rpcAction.getRequestIdMap() == null) ? 0 : rpcAction.getRequestIdMap().value, fromRpcArFieldAssignList8ToList(user, rpcAction.getInputFieldMapping()), fromRpcArFieldAssignList8ToList(user, rpcAction.getOutputFieldMapping()), byteArrayToString(rpcAction.getSampleServer().getValue()), byteArrayToString(rpcAction.getSampleSchema().getValue()));
    }

    protected ObjectPropertyMap fromRpcArPropListToObjectPropertyMap(ARServerUser user, ArPropList properties) throws ARException {
        // The property map is created before the null check, so a null RPC list gives an empty map
        // of the registered type.
        ObjectPropertyMap props;
        if (isExtendingClassRegistered(user, ObjectPropertyMap.class)) {
            props = user.getExtendedClassRegistry().newInstance(ObjectPropertyMap.class);
        } else {
            props = new ObjectPropertyMap();
        }
        if (properties == null) {
            return props;
        }
        for (int i = 0; i < properties.getValue().length; i++) {
            ArPropStruct rpcProp = properties.getValue()[i];
            // Each property is stored under its numeric property code, with the value converted
            // through fromRpcArValueStructToValue.
            props.put(rpcProp.getProp(), fromRpcArValueStructToValue(user, rpcProp.getValue()));
        }
        return props;
    }

    protected ArFilterActionList10 toRpcArFilterActionList10(List<FilterAction> filterActions) throws ARException {
        // Version 10 filter actions keep their order; a null list yields an empty
        // ArFilterActionList10.
        int size = (filterActions == null) ? 0 : filterActions.size();
        ArFilterActionStruct10[] rpcActions = new ArFilterActionStruct10[size];
        for (int i = 0; i < rpcActions.length; i++) {
            rpcActions[i] = toRpcArFilterActionStruct10(filterActions.get(i));
        }
        return new ArFilterActionList10(rpcActions);
    }

    protected ArFilterActionStruct10 toRpcArFilterActionStruct10(FilterAction filterAction) throws ARException {
        // A null action maps to a default ArFilterActionStruct10, so the list never carries a null
        // element.
        if (filterAction == null) {
            return new ArFilterActionStruct10();
        }
        return toRpcArFilterActionStruct10(filterAction);
    }

    protected ArFilterActionList14 toRpcArFilterActionList14(List<FilterAction> filterActions) throws ARException {
        // Version 14 counterpart of the list conversion above; a null list yields an empty
        // ArFilterActionList14.
        int size = (filterActions == null) ? 0 : filterActions.size();
        ArFilterActionStruct14[] rpcActions = new ArFilterActionStruct14[size];
        for (int i = 0; i < rpcActions.length; i++) {
            rpcActions[i] = toRpcArFilterActionStruct14(filterActions.get(i));
        }
        return new ArFilterActionList14(rpcActions);
    }

    protected ArFilterActionStruct14 toRpcArFilterActionStruct14(FilterAction filterAction) throws ARException {
        // A null action maps to a default ArFilterActionStruct14.
        if (filterAction == null) {
            return new ArFilterActionStruct14();
        }
        return toRpcArFilterActionStruct14(filterAction);
    }

    protected ArPropList toRpcArPropList(ObjectPropertyMap properties) throws ARException {
        // The array is sized from the map size, and a null map yields an empty ArPropList.
        int size = (properties == null) ? 0 : properties.size();
        ArPropStruct[] rpcProps = new ArPropStruct[size];
        if (properties != null) {
            // Keys are read exactly size() times in the map's iteration order and each key and
            // value pair becomes one ArPropStruct.
            Iterator<Integer> keys = properties.keySet().iterator();
            Integer key = null;
            for (int i = 0; i < rpcProps.length; i++) {
                key = keys.next();
                rpcProps[i] = toRpcArPropStruct(key, properties.get(key));
            }
        }
        return new ArPropList(rpcProps);
    }

    protected ArPropStruct toRpcArPropStruct(Integer key, Value value) throws ARException {
        // A null property code or value yields a default struct so the array length still equals
        // the map size.
        if (key == null || value == null) {
            return new ArPropStruct();
        }
        int prop = (key == null) ? 0 : key.intValue();
        ArValueStruct rpcValue = toRpcArValueStruct(value);
        return new ArPropStruct(prop, rpcValue);
    }

    protected List<String> fromRpcArTextStringListToList(ARServerUser user, ArTextStringList names) throws ARException {
        // Each text string's bytes are decoded by byteArrayToString in order; a null list gives an
        // empty list, but each element must be non-null.
        List<String> result = new ArrayList<String>();
        if (names == null) {
            return result;
        }

        for (int i = 0; i < names.getValue().length; i++) {
            result.add(byteArrayToString(names.getValue()[i].getValue()));
        }

        return result;
    }

    protected EscalationTimeCriteria fromRpcArEscalationTmStructToEscalationTimeCriteria(ARServerUser user, ArEscalationTmStruct tmStruct) throws ARException {
        // Forwarding hook to the abstract escalation-time converter.
        return fromRpcArEscalationTmStruct(user, tmStruct);
    }

    protected ArDayStruct toRpcArDayStruct(EscalationTime dayStruct) throws ARException {
        // A null escalation time becomes a default ArDayStruct.
        if (dayStruct == null) {
            return new ArDayStruct();
        }
        // The month-day, week-day and hour masks and the minute are copied unchanged.
        return new ArDayStruct(dayStruct.getMonthDayMask(), dayStruct.getWeekDayMask(), dayStruct.getHourMask(), dayStruct.getMinute());
    }

    protected EscalationTime fromRpcArDayStructToEscalationTime(ARServerUser user, ArDayStruct rpcDayStruct) throws ARException {
        // Forwarding hook to the abstract fromRpcArDayStruct, also used when reading archive
        // times.
        return fromRpcArDayStruct(user, rpcDayStruct);
    }

    protected ArEscalationTmStruct toRpcArEscalationTmStruct(EscalationTimeCriteria escalationTime) throws ARException {
        // A null escalation criterion becomes a default ArEscalationTmStruct.
        if (escalationTime == null) {
            return new ArEscalationTmStruct();
        }
        return toRpcArEscalationTmStruct(escalationTime);
    }

    protected List<PermissionInfo> fromRpcArPermissionListToList(ARServerUser user, ArPermissionList permissions) throws ARException {
        // Permissions are converted in order through the per-item method; a null list gives an
        // empty list.
        List<PermissionInfo> result = new ArrayList<PermissionInfo>();
        if (permissions == null) {
            return result;
        }

        for (int i = 0; i < permissions.getValue().length; i++) {
            result.add(fromRpcArPermissionStructToPermissionInfo(user, permissions.getValue()[i]));
        }

        return result;
    }

    protected PermissionInfo fromRpcArPermissionStructToPermissionInfo(ARServerUser user, ArPermissionStruct rpcPermissionInfo) throws ARException {
        // A null group id struct reads as group 0; the permission value is copied unchanged.
        if (isExtendingClassRegistered(user, PermissionInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(PermissionInfo.class, new Class[]{int.class, int.class}, (rpcPermissionInfo.getGroupId() == null) ? 0 : rpcPermissionInfo.getGroupId().value, rpcPermissionInfo.getPermissions());
        }
        return new PermissionInfo((rpcPermissionInfo.getGroupId() == null) ? 0 : rpcPermissionInfo.getGroupId().value, rpcPermissionInfo.getPermissions());
    }

    protected List<Integer> fromRpcArInternalIdListToList(ARServerUser user, ArInternalIdList fieldList) throws ARException {
        // Each ArInternalId is unboxed to its number and boxed into an Integer, keeping order; a
        // null list gives an empty list.
        List<Integer> result = new ArrayList<Integer>();
        if (fieldList == null) {
            return result;
        }

        for (int i = 0; i < fieldList.getValue().length; i++) {
            result.add(new Integer(fieldList.getValue()[i].getValue()));
        }

        return result;
    }

    protected List<EntryListFieldInfo> fromRpcArEntryListFieldListToList(ARServerUser user, ArEntryListFieldList rpcFields) throws ARException {
        // Display field structs are converted in order; a null list gives an empty list.
        List<EntryListFieldInfo> result = new ArrayList<EntryListFieldInfo>();
        if (rpcFields == null) {
            return result;
        }

        for (int i = 0; i < rpcFields.getValue().length; i++) {
            result.add(fromRpcArEntryListFieldStructToEntryListFieldInfo(user, rpcFields.getValue()[i]));
        }

        return result;
    }

    protected EntryListFieldInfo fromRpcArEntryListFieldStructToEntryListFieldInfo(ARServerUser user, ArEntryListFieldStruct rpcEntryListFieldStruct) throws ARException {
        // A null field id reads as 0, the column width is copied and the separator bytes are
        // decoded by byteArrayToString.
        if (isExtendingClassRegistered(user, EntryListFieldInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(EntryListFieldInfo.class, new Class[]{int.class, int.class, String.class}, (rpcEntryListFieldStruct.getFieldId() == null) ? 0 : rpcEntryListFieldStruct.getFieldId().value, rpcEntryListFieldStruct.getColumnWidth(), byteArrayToString(rpcEntryListFieldStruct.getSeparator()));
        }
        return new EntryListFieldInfo((rpcEntryListFieldStruct.getFieldId() == null) ? 0 : rpcEntryListFieldStruct.getFieldId().value, rpcEntryListFieldStruct.getColumnWidth(), byteArrayToString(rpcEntryListFieldStruct.getSeparator()));
    }

    protected List<SortInfo> fromRpcArSortListToList(ARServerUser user, ArSortList sortInfo) throws ARException {
        // Sort structs are converted in order so the primary sort key stays first; a null list
        // gives an empty list.
        List<SortInfo> result = new ArrayList<SortInfo>();
        if (sortInfo == null) {
            return result;
        }

        for (int i = 0; i < sortInfo.getValue().length; i++) {
            result.add(fromRpcArSortStructToSortInfo(user, sortInfo.getValue()[i]));
        }

        return result;
    }

    protected SortInfo fromRpcArSortStructToSortInfo(ARServerUser user, ArSortStruct rpcSortInfo) throws ARException {
        // A null field id reads as 0; the sort order code is copied unchanged.
        if (isExtendingClassRegistered(user, SortInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(SortInfo.class, new Class[]{int.class, int.class}, (rpcSortInfo.getFieldId() == null) ? 0 : rpcSortInfo.getFieldId().value, rpcSortInfo.getSortOrder());
        }
        return new SortInfo((rpcSortInfo.getFieldId() == null) ? 0 : rpcSortInfo.getFieldId().value, rpcSortInfo.getSortOrder());
    }

    protected List<IndexInfo> fromRpcArIndexList10ToList(ARServerUser user, ArIndexList10 indexList) throws ARException {
        // Index structs are converted in order; a null list gives an empty list.
        List<IndexInfo> result = new ArrayList<IndexInfo>();
        if (indexList == null) {
            return result;
        }

        for (int i = 0; i < indexList.getValue().length; i++) {
            result.add(fromRpcArIndexStruct10ToIndexInfo(user, indexList.getValue()[i]));
        }

        return result;
    }

    protected IndexInfo fromRpcArIndexStruct10ToIndexInfo(ARServerUser user, ArIndexStruct10 rpcIndexStruct) throws ARException {
        // The field id list comes from the abstract fromRpcGetIndexFieldIds, the unique flag is
        // true only for byte value 1, and the index name is decoded from bytes.
        if (isExtendingClassRegistered(user, IndexInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(IndexInfo.class, new Class[]{List.class, boolean.class, String.class}, fromRpcGetIndexFieldIds(user, rpcIndexStruct), (rpcIndexStruct.getUnique().getValue() == 1), byteArrayToString(rpcIndexStruct.getIndexName().getValue()));
        }
        return new IndexInfo(fromRpcGetIndexFieldIds(user, rpcIndexStruct), (rpcIndexStruct.getUnique().getValue() == 1), byteArrayToString(rpcIndexStruct.getIndexName().getValue()));
    }

    protected ArchiveInfo fromRpcArArchiveInfoStructToArchiveInfo(ARServerUser user, ArArchiveInfoStruct rpcInfo) throws ARException {
        // Enable is read as any non-zero int, so 2 counts as true here, unlike the ArBoolean flags
        // elsewhere that need exactly 1. Archive type and target come from abstract hooks, and the
        // archive time from the day-struct hook.
        if (isExtendingClassRegistered(user, ArchiveInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(ArchiveInfo.class, new Class[]{boolean.class, int.class, String.class, EscalationTime.class, QualifierInfo.class, String.class}, (rpcInfo.getEnable() != 0), fromRpcArchiveType(user, rpcInfo), fromRpcArArchiveTarget(user, rpcInfo.getArchiveTarget()), fromRpcArDayStructToEscalationTime(user, rpcInfo.getArchiveTime()), fromRpcArQualifierStruct8(user, rpcInfo.getQuery()), byteArrayToString(rpcInfo.getArchiveFrom().getValue()));
        }
        return new ArchiveInfo((rpcInfo.getEnable() != 0), fromRpcArchiveType(user, rpcInfo), fromRpcArArchiveTarget(user, rpcInfo.getArchiveTarget()), fromRpcArDayStructToEscalationTime(user, rpcInfo.getArchiveTime()), fromRpcArQualifierStruct8(user, rpcInfo.getQuery()), byteArrayToString(rpcInfo.getArchiveFrom().getValue()));
    }

    protected AuditInfo fromRpcArAuditInfoStructToAuditInfo(ARServerUser user, ArAuditInfoStruct rpcInfo) throws ARException {
        // Enable is any non-zero int; the registry path matches a four-argument constructor, while
        // the plain constructor below takes a fifth int that this struct version fills with 0.
        if (isExtendingClassRegistered(user, AuditInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(AuditInfo.class, new Class[]{boolean.class, int.class, String.class, QualifierInfo.class}, (rpcInfo.getEnable() != 0), rpcInfo.getStyle(), byteArrayToString(rpcInfo.getFormName().getValue()), fromRpcArQualifierStruct8(user, rpcInfo.getQuery()));
        }
        return new AuditInfo((rpcInfo.getEnable() != 0), rpcInfo.getStyle(), byteArrayToString(rpcInfo.getFormName().getValue()), fromRpcArQualifierStruct8(user, rpcInfo.getQuery()), 0);
    }

    protected AuditInfo fromRpcArAuditInfoStruct14ToAuditInfo(ARServerUser user, ArAuditInfoStruct14 rpcInfo) throws ARException {
        // The version 14 struct also carries the audit mask, which both branches pass as the fifth
        // argument.
        if (isExtendingClassRegistered(user, AuditInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(AuditInfo.class, new Class[]{boolean.class, int.class, String.class, QualifierInfo.class, int.class}, (rpcInfo.getEnable() != 0), rpcInfo.getStyle(), byteArrayToString(rpcInfo.getFormName().getValue()), fromRpcArQualifierStruct8(user, rpcInfo.getQuery()), rpcInfo.getAuditMask());
        }
        return new AuditInfo((rpcInfo.getEnable() != 0), rpcInfo.getStyle(), byteArrayToString(rpcInfo.getFormName().getValue()), fromRpcArQualifierStruct8(user, rpcInfo.getQuery()), rpcInfo.getAuditMask());
    }

    protected ArJoinSchema8 toRpcArJoinSchema8(JoinForm newSchema) throws ARException {
        // A null join form becomes a default ArJoinSchema8.
        if (newSchema == null) {
            return new ArJoinSchema8();
        }
        // Both member form names are encoded as name types, the join qualification goes through
        // the abstract qualifier hook and the join option is copied unchanged.
        return new ArJoinSchema8(toRpcArNameType8(newSchema.getMemberA()), toRpcArNameType8(newSchema.getMemberB()), toRpcArQualifierStruct8(newSchema.getJoinQualification()), newSchema.getJoinOption());
    }

    protected JoinForm fromRpcArJoinSchema8ToJoinForm(ARServerUser user, ArJoinSchema8 rpcJoin) throws ARException {
        // Member names are decoded from their byte values and the qualifier from the abstract
        // fromRpcArQualifierStruct8, matching a (String, String, QualifierInfo, int) constructor.
        if (isExtendingClassRegistered(user, JoinForm.class)) {
            return user.getExtendedClassRegistry().newInstance(JoinForm.class, new Class[]{String.class, String.class, QualifierInfo.class, int.class}, byteArrayToString(rpcJoin.getMemberA().getValue()), byteArrayToString(rpcJoin.getMemberB().getValue()), fromRpcArQualifierStruct8(user, rpcJoin.getJoinQual()), rpcJoin.getOption());
        }
        return new JoinForm(byteArrayToString(rpcJoin.getMemberA().getValue()), byteArrayToString(rpcJoin.getMemberB().getValue()), fromRpcArQualifierStruct8(user, rpcJoin.getJoinQual()), rpcJoin.getOption());
    }

    protected ArViewSchema12 toRpcArViewSchema12(ViewForm newSchema) throws ARException {
        // A null view form becomes a default ArViewSchema12.
        if (newSchema == null) {
            return new ArViewSchema12();
        }
        // The table name is encoded by the abstract toRpcArTableName and the key field as a name
        // type.
        return new ArViewSchema12(toRpcArTableName(newSchema.getTableName()), toRpcArNameType8(newSchema.getKeyField()));
    }

    protected ViewForm fromRpcArViewSchema12ToViewForm(ARServerUser user, ArViewSchema12 rpcView) throws ARException {
        // The table name is a raw byte array and the key field a name type, so both are decoded,
        // the latter through getValue().
        if (isExtendingClassRegistered(user, ViewForm.class)) {
            return user.getExtendedClassRegistry().newInstance(ViewForm.class, new Class[]{String.class, String.class}, byteArrayToString(rpcView.getTableName()), byteArrayToString(rpcView.getKeyField().getValue()));
        }
        return new ViewForm(byteArrayToString(rpcView.getTableName()), byteArrayToString(rpcView.getKeyField().getValue()));
    }

    protected ArVendorSchema12 toRpcArVendorSchema12(VendorForm newSchema) throws ARException {
        // A null vendor form becomes a default ArVendorSchema12.
        if (newSchema == null) {
            return new ArVendorSchema12();
        }
        // The vendor name is a name type and the table name uses the same table-name encoding as
        // view forms.
        return new ArVendorSchema12(toRpcArNameType8(newSchema.getVendorName()), toRpcArTableName(newSchema.getTableName()));
    }

    protected VendorForm fromRpcArVendorSchema12ToVendorForm(ARServerUser user, ArVendorSchema12 rpcVendor) throws ARException {
        // Vendor name and table name are decoded from bytes; the registry constructor shape is
        // (String, String).
        if (isExtendingClassRegistered(user, VendorForm.class)) {
            return user.getExtendedClassRegistry().newInstance(VendorForm.class, new Class[]{String.class, String.class}, byteArrayToString(rpcVendor.getVendorName().getValue()), byteArrayToString(rpcVendor.getTableName()));
        }
        return new VendorForm(byteArrayToString(rpcVendor.getVendorName().getValue()), byteArrayToString(rpcVendor.getTableName()));
    }

    protected ArPermissionList toRpcArPermissionList(List<PermissionInfo> updatePermission) throws ARException {
        // Permissions keep their order; a null list yields an empty ArPermissionList.
        int size = (updatePermission == null) ? 0 : updatePermission.size();
        ArPermissionStruct[] rpcPermissions = new ArPermissionStruct[size];
        for (int i = 0; i < rpcPermissions.length; i++) {
            rpcPermissions[i] = toRpcArPermissionStruct(updatePermission.get(i));
        }
        return new ArPermissionList(rpcPermissions);
    }

    protected ArPermissionStruct toRpcArPermissionStruct(PermissionInfo permissionInfo) throws ARException {
        // A null permission becomes a default struct; otherwise the group id is wrapped and the
        // permission value copied.
        if (permissionInfo == null) {
            return new ArPermissionStruct();
        }
        return new ArPermissionStruct(new ArInternalId(permissionInfo.getGroupID()), permissionInfo.getPermissionValue());
    }

    protected ArIndexList10 toRpcArIndexList10(List<IndexInfo> indexInfo) throws ARException {
        // Indexes keep their order; a null list yields an empty ArIndexList10.
        int size = (indexInfo == null) ? 0 : indexInfo.size();
        ArIndexStruct10[] rpcInfo = new ArIndexStruct10[size];
        for (int i = 0; i < rpcInfo.length; i++) {
            rpcInfo[i] = toRpcArIndexStruct10(indexInfo.get(i));
        }
        return new ArIndexList10(rpcInfo);
    }

    protected ArIndexStruct10 toRpcArIndexStruct10(IndexInfo indexInfo) throws ARException {
        // A null index becomes a default ArIndexStruct10.
        if (indexInfo == null) {
            return new ArIndexStruct10();
        }
        // The field count is taken from getIndexFields().size(), so the field list must be
        // non-null; for fields [1, 8] the count is 2 and the same list is encoded by
        // toRpcArIndexFields. The unique flag becomes byte 1 or 0.
        return new ArIndexStruct10(indexInfo.getIndexFields().size(), toRpcArIndexFields(indexInfo.getIndexFields()), new ArBoolean(indexInfo.isUnique() ? (byte) 1 : (byte) 0), toRpcArNameType8(indexInfo.getIndexName()), 0);
    }

    protected ArArchiveInfoStruct toRpcArArchiveInfoStruct(ArchiveInfo archiveInfo) throws ARException {
        // A null archive info becomes a default ArArchiveInfoStruct.
        if (archiveInfo == null) {
            return new ArArchiveInfoStruct();
        }
        // Enable is sent as 1 or 0, option and target come from abstract hooks, the archive time
        // goes through toRpcArDayStruct (null becomes a default day struct) and the qualifier
        // through the qualifier hook.
        return new ArArchiveInfoStruct(archiveInfo.isEnable() ? 1 : 0, toRpcArchiveOption(archiveInfo), toRpcArArchiveTarget(archiveInfo), toRpcArDayStruct(archiveInfo.getArchiveTmInfo()), toRpcArQualifierStruct8(archiveInfo.getQualifier()), toRpcArNameType8(archiveInfo.getArchiveFrom()));
    }

    protected ArAuditInfoStruct toRpcArAuditInfoStruct(AuditInfo audit) throws ARException {
        // A null audit info becomes a default struct; otherwise enable becomes 1 or 0 and style,
        // form and qualifier are carried over.
        if (audit == null) {
            return new ArAuditInfoStruct();
        }
        return new ArAuditInfoStruct(audit.isEnable() ? 1 : 0, audit.getAuditStyle(), toRpcArNameType8(audit.getAuditForm()), toRpcArQualifierStruct8(audit.getQualifier()));
    }

    protected ArAuditInfoStruct14 toRpcArAuditInfoStruct14(AuditInfo audit) throws ARException {
        // Version 14 form of the audit conversion, which additionally carries the audit mask
        // unchanged.
        if (audit == null) {
            return new ArAuditInfoStruct14();
        }
        return new ArAuditInfoStruct14(audit.isEnable() ? 1 : 0, audit.getAuditStyle(), toRpcArNameType8(audit.getAuditForm()), toRpcArQualifierStruct8(audit.getQualifier()), audit.getAuditMask());
    }

    protected ArIntegerLimitsStruct toRpcArIntegerLimitsStruct(IntegerFieldLimit integerLimits) throws ARException {
        // A null integer limit becomes a default struct; otherwise the low and high bounds are
        // copied.
        if (integerLimits == null) {
            return new ArIntegerLimitsStruct();
        }
        return new ArIntegerLimitsStruct(integerLimits.getLowRange(), integerLimits.getHighRange());
    }

    protected IntegerFieldLimit fromRpcArIntegerLimitsStructToIntegerFieldLimit(ARServerUser user, ArIntegerLimitsStruct rpcLimits) throws ARException {
        // The bounds are copied into an (int, int) constructor in low, high order.
        if (isExtendingClassRegistered(user, IntegerFieldLimit.class)) {
            return user.getExtendedClassRegistry().newInstance(IntegerFieldLimit.class, new Class[]{int.class, int.class}, rpcLimits.getRangeLow(), rpcLimits.getRangeHigh());
        }
        return new IntegerFieldLimit(rpcLimits.getRangeLow(), rpcLimits.getRangeHigh());
    }

    protected ArRealLimitsStruct2 toRpcArRealLimitsStruct2(RealFieldLimit realLimit) throws ARException {
        // A null real limit becomes a default struct; otherwise low, high and precision are
        // copied.
        if (realLimit == null) {
            return new ArRealLimitsStruct2();
        }
        return new ArRealLimitsStruct2(realLimit.getLowRange(), realLimit.getHighRange(), realLimit.getPrecision());
    }

    protected RealFieldLimit fromRpcArRealLimitsStruct2ToRealFieldLimit(ARServerUser user, ArRealLimitsStruct2 rpcLimit) throws ARException {
        // The registry constructor is matched on (double, double, int) for low, high and
        // precision.
        if (isExtendingClassRegistered(user, RealFieldLimit.class)) {
            return user.getExtendedClassRegistry().newInstance(RealFieldLimit.class, new Class[]{double.class, double.class, int.class}, rpcLimit.getRangeLow(), rpcLimit.getRangeHigh(), rpcLimit.getPrecision());
        }
        return new RealFieldLimit(rpcLimit.getRangeLow(), rpcLimit.getRangeHigh(), rpcLimit.getPrecision());
    }

    protected ArCurrencyLimitsStruct toRpcArCurrencyLimitsStruct(CurrencyFieldLimit currencyLimits) throws ARException {
        // A null currency limit becomes a default struct.
        if (currencyLimits == null) {
            return new ArCurrencyLimitsStruct();
        }
        // toPlainString writes the bounds without exponent notation, so a BigDecimal of 1E+3 is
        // sent as "1000"; both bounds must be non-null, and the functional and allowable currency
        // lists are converted separately.
        return new ArCurrencyLimitsStruct(currencyLimits.getLowRange().toPlainString(), currencyLimits.getHighRange().toPlainString(), currencyLimits.getPrecision(), toRpcArCurrencyDetailList(currencyLimits.getFunctional()), toRpcArCurrencyDetailList(currencyLimits.getAllowable()));
    }

    protected ArCurrencyDetailList toRpcArCurrencyDetailList(List<CurrencyDetail> detailList) throws ARException {
        // Currency details keep their order; a null list yields an empty ArCurrencyDetailList.
        int size = (detailList == null) ? 0 : detailList.size();
        ArCurrencyDetailStruct[] rpcCurrency = new ArCurrencyDetailStruct[size];
        for (int i = 0; i < rpcCurrency.length; i++) {
            rpcCurrency[i] = toRpcArCurrencyDetailStruct(detailList.get(i));
        }
        return new ArCurrencyDetailList(rpcCurrency);
    }

    protected ArCurrencyDetailStruct toRpcArCurrencyDetailStruct(CurrencyDetail detail) throws ARException {
        // A null detail becomes a default struct; otherwise the code is encoded and the precision
        // copied.
        if (detail == null) {
            return new ArCurrencyDetailStruct();
        }
        return new ArCurrencyDetailStruct(toRpcArCurrencyCodeType(detail.getCurrencyCode()), detail.getPrecision());
    }

    protected CurrencyFieldLimit fromRpcArCurrencyLimitsStructToCurrencyFieldLimit(ARServerUser user, ArCurrencyLimitsStruct rpcLimits) throws ARException {
        // Both bounds pass through CurrencyValue.checkDecimalFormat before the BigDecimal
        // constructor parses them, and a string that still is not a decimal raises
        // NumberFormatException.
        String lowRange = CurrencyValue.checkDecimalFormat(rpcLimits.getRangeLow());
        String highRange = CurrencyValue.checkDecimalFormat(rpcLimits.getRangeHigh());
        if (isExtendingClassRegistered(user, CurrencyFieldLimit.class)) {
            // Functional and allowable currencies are converted by the same list method, each from
            // its own struct field.
            return user.getExtendedClassRegistry().newInstance(CurrencyFieldLimit.class, new Class[]{BigDecimal.class, BigDecimal.class, int.class, List.class, List.class}, new BigDecimal(lowRange), new BigDecimal(highRange), rpcLimits.getPrecision(), fromRpcArCurrencyDetailListToList(user, rpcLimits.getFunctionalCurrencies()), fromRpcArCurrencyDetailListToList(user, rpcLimits.getAllowableCurrencies()));
        }
        return new CurrencyFieldLimit(new BigDecimal(lowRange), new BigDecimal(highRange), rpcLimits.getPrecision(), fromRpcArCurrencyDetailListToList(user, rpcLimits.getFunctionalCurrencies()), fromRpcArCurrencyDetailListToList(user, rpcLimits.getAllowableCurrencies()));
    }

    protected List<CurrencyDetail> fromRpcArCurrencyDetailListToList(ARServerUser user, ArCurrencyDetailList list) throws ARException {
        // Currency details are converted in order; a null list gives an empty list.
        List<CurrencyDetail> result = new ArrayList<CurrencyDetail>();
        if (list == null) {
            return result;
        }

        for (int i = 0; i < list.getValue().length; i++) {
            result.add(fromRpcArCurrencyDetailStructToCurrencyDetail(user, list.getValue()[i]));
        }

        return result;
    }

    protected CurrencyDetail fromRpcArCurrencyDetailStructToCurrencyDetail(ARServerUser user, ArCurrencyDetailStruct detail) throws ARException {
        // The currency code bytes are decoded and the precision copied into a (String, int)
        // constructor.
        if (isExtendingClassRegistered(user, CurrencyDetail.class)) {
            return user.getExtendedClassRegistry().newInstance(CurrencyDetail.class, new Class[]{String.class, int.class}, byteArrayToString(detail.getCurrencyCode().getValue()), detail.getPrecision());
        }
        return new CurrencyDetail(byteArrayToString(detail.getCurrencyCode().getValue()), detail.getPrecision());
    }

    protected ArTableLimitsStruct10 toRpcArTableLimitsStruct10(TableFieldLimit newTableLimits) throws ARException {
        // A null table limit becomes a default ArTableLimitsStruct10.
        if (newTableLimits == null) {
            return new ArTableLimitsStruct10();
        }
        // Forms use the name-type encoding and servers the ArServerNameType encoding; column count
        // and maximum retrieve count are copied unchanged.
        return new ArTableLimitsStruct10(newTableLimits.getColumnCount(), toRpcArQualifierStruct8(newTableLimits.getQualifier()), newTableLimits.getMaxRetrieve(), toRpcArNameType8(newTableLimits.getForm()), toRpcArServerNameType(newTableLimits.getServer()), toRpcArNameType8(newTableLimits.getSampleForm()), toRpcArServerNameType(newTableLimits.getSampleServer()));
    }

    protected TableFieldLimit fromRpcArTableLimitsStruct10ToTableFieldLimit(ARServerUser user, ArTableLimitsStruct10 rpcLimits) throws ARException {
        // The form and server name types are decoded from bytes and the qualifier converted by the
        // abstract hook, matching the seven-argument constructor shape.
        if (isExtendingClassRegistered(user, TableFieldLimit.class)) {
            return user.getExtendedClassRegistry().newInstance(TableFieldLimit.class, new Class[]{int.class, QualifierInfo.class, int.class, String.class, String.class, String.class, String.class}, rpcLimits.getNumColumns(), fromRpcArQualifierStruct8(user, rpcLimits.getQualifier()), rpcLimits.getMaxRetrieve(), byteArrayToString(rpcLimits.getSchema().getValue()), byteArrayToString(rpcLimits.getServer().getValue()), byteArrayToString(rpcLimits.getSampleSchema().getValue()), byteArrayToString(rpcLimits.getSampleServer().getValue()));
        }
        return new TableFieldLimit(rpcLimits.getNumColumns(), fromRpcArQualifierStruct8(user, rpcLimits.getQualifier()), rpcLimits.getMaxRetrieve(), byteArrayToString(rpcLimits.getSchema().getValue()), byteArrayToString(rpcLimits.getServer().getValue()), byteArrayToString(rpcLimits.getSampleSchema().getValue()), byteArrayToString(rpcLimits.getSampleServer().getValue()));
    }

    protected ArViewLimits toRpcArViewLimits(ViewFieldLimit viewLimits) throws ARException {
        // A null view limit becomes a default struct; otherwise only the maximum length is
        // carried.
        if (viewLimits == null) {
            return new ArViewLimits();
        }
        return new ArViewLimits(viewLimits.getMaxLength());
    }

    protected ViewFieldLimit fromRpcArViewLimitsToViewFieldLimit(ARServerUser user, ArViewLimits viewLimits) throws ARException {
        // The registry constructor is matched on a single int, the maximum length.
        if (isExtendingClassRegistered(user, ViewFieldLimit.class)) {
            return user.getExtendedClassRegistry().newInstance(ViewFieldLimit.class, new Class[]{int.class}, viewLimits.getMaxLength());
        }
        return new ViewFieldLimit(viewLimits.getMaxLength());
    }

    protected ArDisplayLimits toRpcArDisplayLimits(DisplayFieldLimit displayLimits) throws ARException {
        // A null display limit becomes a default ArDisplayLimits carrying no length.
        if (displayLimits == null) {
            return new ArDisplayLimits();
        }
        return new ArDisplayLimits(displayLimits.getMaxLength());
    }

    protected ArDisplayLimits14 toRpcArDisplayLimits14(DisplayFieldLimit displayLimits) throws ARException {
        // The version 14 struct adds the length units alongside the maximum length.
        if (displayLimits == null) {
            return new ArDisplayLimits14();
        }
        return new ArDisplayLimits14(displayLimits.getMaxLength(), displayLimits.getLengthUnits());
    }

    protected DisplayFieldLimit fromRpcArDisplayLimitsToDisplayFieldLimit(ARServerUser user, ArDisplayLimits displayLimits) throws ARException {
        // Only the maximum length is read back, matching an (int) constructor.
        if (isExtendingClassRegistered(user, DisplayFieldLimit.class)) {
            return user.getExtendedClassRegistry().newInstance(DisplayFieldLimit.class, new Class[]{int.class}, displayLimits.getMaxLength());
        }
        return new DisplayFieldLimit(displayLimits.getMaxLength());
    }

    protected ViewDisplayPropertyMap fromRpcArPropListToViewDisplayPropertyMap(ARServerUser user, ArPropList properties) throws ARException {
        // The map is created before the null check, so a null list returns an empty map of the
        // registered type.
        ViewDisplayPropertyMap props;
        if (isExtendingClassRegistered(user, ViewDisplayPropertyMap.class)) {
            props = user.getExtendedClassRegistry().newInstance(ViewDisplayPropertyMap.class);
        } else {
            props = new ViewDisplayPropertyMap();
        }
        if (properties == null) {
            return props;
        }
        for (int i = 0; i < properties.getValue().length; i++) {
            ArPropStruct rpcProp = properties.getValue()[i];
            // Each property is stored under its numeric property code with a converted Value.
            props.put(rpcProp.getProp(), fromRpcArValueStructToValue(user, rpcProp.getValue()));
        }
        return props;
    }

    protected ArPropList toRpcArPropList(ViewDisplayPropertyMap viewProperties) throws ARException {
        // A null map yields an empty ArPropList.
        int size = (viewProperties == null) ? 0 : viewProperties.size();
        ArPropStruct[] rpcProps = new ArPropStruct[size];
        if (viewProperties != null) {
            // Uses a raw iterator and casts each key to Integer, so a key of another type would
            // raise ClassCastException; keys are read exactly size() times.
            Iterator keys = viewProperties.keySet().iterator();
            Integer key = null;
            for (int i = 0; i < rpcProps.length; i++) {
                key = (Integer) keys.next();
                rpcProps[i] = toRpcArPropStruct(key, viewProperties.get(key));
            }
        }
        return new ArPropList(rpcProps);
    }

    protected ArCharMenuQueryStruct10 toRpcArCharMenuQueryStruct10(QueryMenu menu) throws ARException {
        // A null query menu becomes a default struct.
        if (menu == null) {
            return new ArCharMenuQueryStruct10();
        }
        // Label fields become a bare ArInternalId array, the value field is wrapped, the sort flag
        // becomes byte 1 or 0, and form and server names use their respective encodings.
        return new ArCharMenuQueryStruct10(toRpcArNameType8(menu.getForm()), toRpcArServerNameType2(menu.getServer()), toRpcArQualifierStruct8(menu.getQualification()), toRpcArInternalIds(menu.getLabelField()), new ArInternalId(menu.getValueField()), new ArBoolean(menu.isSortOnLabel() ? (byte) 1 : (byte) 0), toRpcArNameType8(menu.getSampleForm()), toRpcArServerNameType(menu.getSampleServer()));
    }

    protected ArInternalId[] toRpcArInternalIds(List<Integer> fields) throws ARException {
        // Returns a bare array rather than a list wrapper; a null list gives a zero-length array.
        int size = (fields == null) ? 0 : fields.size();
        ArInternalId[] rpcIds = new ArInternalId[size];
        for (int i = 0; i < rpcIds.length; i++) {
            rpcIds[i] = new ArInternalId(fields.get(i));
        }
        return rpcIds;
    }

    protected QueryMenu fromRpcArCharMenuQueryStruct10ToQueryMenu(ARServerUser user, ArCharMenuQueryStruct10 queryStruct) throws ARException {
        // Label fields are read back from the bare array, a null value field reads as 0, and the
        // sort flag is true only for byte value 1.
        if (isExtendingClassRegistered(user, QueryMenu.class)) {
            return user.getExtendedClassRegistry().newInstance(QueryMenu.class, new Class[]{String.class, String.class, QualifierInfo.class, List.class, int.class, boolean.class, String.class, String.class}, byteArrayToString(queryStruct.getSchema().getValue()), byteArrayToString(queryStruct.getServer()), fromRpcArQualifierStruct8(user, queryStruct.getQualifier()), fromRpcArInternalIdsToList(user, queryStruct.getLabelField()), (queryStruct.getValueField() == null) ? 0 : queryStruct.getValueField().value, (queryStruct.getSortOnLabel().getValue() == 1), byteArrayToString(queryStruct.getSampleSchema().getValue()), byteArrayToString(queryStruct.getSampleServer().getValue()));
        }
        return new QueryMenu(byteArrayToString(queryStruct.getSchema().getValue()), byteArrayToString(queryStruct.getServer()), fromRpcArQualifierStruct8(user, queryStruct.getQualifier()), fromRpcArInternalIdsToList(user, queryStruct.getLabelField()), (queryStruct.getValueField() == null) ? 0 : queryStruct.getValueField().value, (queryStruct.getSortOnLabel().getValue() == 1), byteArrayToString(queryStruct.getSampleSchema().getValue()), byteArrayToString(queryStruct.getSampleServer().getValue()));
    }

    protected List<Integer> fromRpcArInternalIdsToList(ARServerUser user, ArInternalId[] ids) throws ARException {
        // A null array gives an empty list; each id is unboxed and boxed into an Integer in order.
        List<Integer> result = new ArrayList<Integer>();
        if (ids == null) {
            return result;
        }

        for (int i = 0; i < ids.length; i++) {
            result.add(new Integer(ids[i].getValue()));
        }

        return result;
    }

    protected ArCharMenuFileStruct toRpcArCharMenuFileStruct(FileMenu menu) throws ARException {
        // A null file menu becomes a default struct; otherwise location code and file name are
        // copied.
        if (menu == null) {
            return new ArCharMenuFileStruct();
        }
        return new ArCharMenuFileStruct(menu.getLocation(), menu.getFileName());
    }

    protected FileMenu fromRpcArCharMenuFileStructToFileMenu(ARServerUser user, ArCharMenuFileStruct fileStruct) throws ARException {
        // Registry constructor is matched on (int, String), location then file name.
        if (isExtendingClassRegistered(user, FileMenu.class)) {
            return user.getExtendedClassRegistry().newInstance(FileMenu.class, new Class[]{int.class, String.class}, fileStruct.getFileLocation(), fileStruct.getFilename());
        }
        return new FileMenu(fileStruct.getFileLocation(), fileStruct.getFilename());
    }

    protected ArCharMenuSQLStruct8 toRpcArCharMenuSQLStruct8(SqlMenu menu) throws ARException {
        // A null SQL menu becomes a default struct.
        if (menu == null) {
            return new ArCharMenuSQLStruct8();
        }
        // The server is encoded as bytes, the label column indexes go through the abstract
        // toRpcLabelIndex and the value index is copied.
        return new ArCharMenuSQLStruct8(toRpcArServerNameType2(menu.getServer()), menu.getSQLCommand(), toRpcLabelIndex(menu.getLabelIndex()), menu.getValueIndex());
    }

    protected SqlMenu fromRpcArCharMenuSQLStruct8ToSqlMenu(ARServerUser user, ArCharMenuSQLStruct8 sqlStruct) throws ARException {
        // Server bytes are decoded and the label indexes are read back through fromRpcintsToList.
        if (isExtendingClassRegistered(user, SqlMenu.class)) {
            return user.getExtendedClassRegistry().newInstance(SqlMenu.class, new Class[]{String.class, String.class, List.class, int.class}, byteArrayToString(sqlStruct.getServer()), sqlStruct.getSqlCommand(), fromRpcintsToList(user, sqlStruct.getLabelIndex()), sqlStruct.getValueIndex());
        }
        return new SqlMenu(byteArrayToString(sqlStruct.getServer()), sqlStruct.getSqlCommand(), fromRpcintsToList(user, sqlStruct.getLabelIndex()), sqlStruct.getValueIndex());
    }

    protected List<Integer> fromRpcintsToList(ARServerUser user, int[] index) throws ARException {
        // A null array gives an empty list; for {1, 3} the result is [1, 3].
        List<Integer> result = new ArrayList<Integer>();
        if (index == null) {
            return result;
        }

        for (int i = 0; i < index.length; i++) {
            result.add(new Integer(index[i]));
        }

        return result;
    }

    protected List<ActiveLinkAction> fromRpcArActiveLinkActionList13ToList(ARServerUser user, ArActiveLinkActionList13 activeLinkActionList) throws ARException {
        // Version 13 active link actions are converted in order through the per-item hook; a null
        // list gives an empty list.
        List<ActiveLinkAction> result = new ArrayList<ActiveLinkAction>();
        if (activeLinkActionList == null) {
            return result;
        }

        for (int i = 0; i < activeLinkActionList.getValue().length; i++) {
            result.add(fromRpcArActiveLinkActionStruct13ToActiveLinkAction(user, activeLinkActionList.getValue()[i]));
        }

        return result;
    }

    protected List<ActiveLinkAction> fromRpcArActiveLinkActionList14ToList(ARServerUser user, ArActiveLinkActionList14 activeLinkActionList) throws ARException {
        // Version 14 counterpart of the loop above, using the version 14 per-item hook.
        List<ActiveLinkAction> result = new ArrayList<ActiveLinkAction>();
        if (activeLinkActionList == null) {
            return result;
        }

        for (int i = 0; i < activeLinkActionList.getValue().length; i++) {
            result.add(fromRpcArActiveLinkActionStruct14ToActiveLinkAction(user, activeLinkActionList.getValue()[i]));
        }

        return result;
    }

    protected ActiveLinkAction fromRpcArActiveLinkActionStruct13ToActiveLinkAction(ARServerUser user, ArActiveLinkActionStruct13 rpcAction) throws ARException {
        // Forwarding hook to the abstract version 13 active link action converter.
        return fromRpcArActiveLinkActionStruct13(user, rpcAction);
    }

    protected ActiveLinkAction fromRpcArActiveLinkActionStruct14ToActiveLinkAction(ARServerUser user, ArActiveLinkActionStruct14 rpcAction) throws ARException {
        // Forwarding hook to the abstract version 14 active link action converter.
        return fromRpcArActiveLinkActionStruct14(user, rpcAction);
    }

    protected ArActiveLinkMacroStruct8 toRpcArActiveLinkMacroStruct8(RunMacroAction action) throws ARException {
        // A null macro action becomes a default struct.
        if (action == null) {
            return new ArActiveLinkMacroStruct8();
        }
        // The macro name is a name type, the macro text is copied and the parameters become an
        // ArMacroParmList8.
        return new ArActiveLinkMacroStruct8(toRpcArNameType8(action.getMacroName()), action.getMacroText(), toRpcArMacroParmList8(action.getMacroParms()));
    }

    protected ArMacroParmList8 toRpcArMacroParmList8(Map<String, String> macroParms) throws ARException {
        // A null parameter map yields an empty ArMacroParmList8.
        int size = (macroParms == null) ? 0 : macroParms.size();
        ArMacroParmStruct8[] rpcMacroParms = new ArMacroParmStruct8[size];
        if (macroParms != null) {
            // Raw iterator with a String cast; keys are read exactly size() times in the map's
            // iteration order.
            Iterator keys = macroParms.keySet().iterator();
            String key = null;
            for (int i = 0; i < rpcMacroParms.length; i++) {
                key = (String) keys.next();
                rpcMacroParms[i] = toRpcArMacroParmStruct8(key, macroParms.get(key));
            }
        }
        return new ArMacroParmList8(rpcMacroParms);
    }

    protected ArMacroParmStruct8 toRpcArMacroParmStruct8(String key, String value) throws ARException {
        // A null name or value yields a default struct rather than a partial one.
        if (key == null || value == null) {
            return new ArMacroParmStruct8();
        }
        ArNameType8 name = toRpcArNameType8(key);
        return new ArMacroParmStruct8(name, value);
    }

    protected RunMacroAction fromRpcArActiveLinkMacroStruct8ToRunMacroAction(ARServerUser user, ArActiveLinkMacroStruct8 rpcAction) throws ARException {
        // The name is decoded from bytes, the text copied and the parameters collected by
        // fromRpcArMacroParmList8ToMap.
        if (isExtendingClassRegistered(user, RunMacroAction.class)) {
            return user.getExtendedClassRegistry().newInstance(RunMacroAction.class, new Class[]{String.class, String.class, Map.class}, byteArrayToString(rpcAction.getMacroName().getValue()), rpcAction.getMacroText(), fromRpcArMacroParmList8ToMap(user, rpcAction.getMacroParms()));
        }
        return new RunMacroAction(byteArrayToString(rpcAction.getMacroName().getValue()), rpcAction.getMacroText(), fromRpcArMacroParmList8ToMap(user, rpcAction.getMacroParms()));
    }

    protected Map<String, String> fromRpcArMacroParmList8ToMap(ARServerUser user, ArMacroParmList8 macroParms) throws ARException {
        // A TreeMap orders the parameters by name, so names arriving as "b" then "a" iterate as
        // "a", "b"; a repeated name keeps the value of its last occurrence.
        Map<String, String> result = new TreeMap<String, String>();
        if (macroParms == null) {
            return result;
        }

        ArMacroParmStruct8 parm = null;
        for (int i = 0; i < macroParms.getValue().length; i++) {
            parm = macroParms.getValue()[i];
            result.put(byteArrayToString(parm.getName().getValue()), parm.getValue());
        }

        return result;
    }

    protected ArMessageStruct toRpcArMessageStruct(MessageAction message) throws ARException {
        // A null message action becomes a default ArMessageStruct.
        if (message == null) {
            return new ArMessageStruct();
        }
        // Type, number and text are copied and the prompting-pane flag becomes byte 1 or 0.
        return new ArMessageStruct(message.getMessageType(), message.getMessageNum(), message.getMessageText(), new ArBoolean(message.isUsePromptingPane() ? (byte) 1 : (byte) 0));
    }

    protected MessageAction fromRpcArMessageStructToMessageAction(ARServerUser user, ArMessageStruct rpcAction) throws ARException {
        // The prompting-pane flag is true only when its byte equals 1.
        if (isExtendingClassRegistered(user, MessageAction.class)) {
            return user.getExtendedClassRegistry().newInstance(MessageAction.class, new Class[]{int.class, int.class, String.class, boolean.class}, rpcAction.getMessageType(), rpcAction.getMessageNum(), rpcAction.getMessageText(), rpcAction.getUsePromptingPane().getValue() == 1);
        }
        return new MessageAction(rpcAction.getMessageType(), rpcAction.getMessageNum(), rpcAction.getMessageText(), rpcAction.getUsePromptingPane().getValue() == 1);
    }

    protected ArFieldCharacteristics10 toRpcArFieldCharacteristics10(ChangeFieldAction changeFieldAction) throws ARException {
        // A null change-field action becomes a default struct.
        if (changeFieldAction == null) {
            return new ArFieldCharacteristics10();
        }
        // The field id is wrapped, the properties go through the toRpcArPropList overload that
        // matches the type getProps returns, and option, menu, focus and access option are copied.
        return new ArFieldCharacteristics10(changeFieldAction.getOption(), new ArInternalId(changeFieldAction.getFieldId()), changeFieldAction.getCharMenu(), toRpcArPropList(changeFieldAction.getProps()), changeFieldAction.getFocus(), changeFieldAction.getAccessOption());
    }

    protected ArPropList toRpcArPropList(DisplayPropertyMap props) throws ARException {
        // A null display property map yields an empty ArPropList.
        int size = (props == null) ? 0 : props.size();
        ArPropStruct[] rpcProps = new ArPropStruct[size];
        if (props != null) {
            // Keys are read exactly size() times, each pair becoming an ArPropStruct through
            // toRpcArPropStruct.
            Iterator<Integer> keys = props.keySet().iterator();
            Integer key = null;
            for (int i = 0; i < rpcProps.length; i++) {
                key = keys.next();
                rpcProps[i] = toRpcArPropStruct(key, props.get(key));
            }
        }
        return new ArPropList(rpcProps);
    }

    protected ChangeFieldAction fromRpcArFieldCharacteristics10ToChangeFieldAction(ARServerUser user, ArFieldCharacteristics10 rpcAction) throws ARException {
        // A null field id reads as 0, and the properties are rebuilt as a DisplayPropertyMap.
        if (isExtendingClassRegistered(user, ChangeFieldAction.class)) {
            return user.getExtendedClassRegistry().newInstance(ChangeFieldAction.class, new Class[]{int.class, int.class, String.class, DisplayPropertyMap.class, int.class, int.class}, rpcAction.getOption(), (rpcAction.getFieldId() == null) ? 0 : rpcAction.getFieldId().value, rpcAction.getCharMenu(), fromRpcArPropListToDisplayPropertyMap(user, rpcAction.getProps()), rpcAction.getFocus(), rpcAction.getAccessOption());
        }
        return new ChangeFieldAction(rpcAction.getOption(), (rpcAction.getFieldId() == null) ? 0 : rpcAction.getFieldId().value, rpcAction.getCharMenu(), fromRpcArPropListToDisplayPropertyMap(user, rpcAction.getProps()), rpcAction.getFocus(), rpcAction.getAccessOption());
    }

    protected DisplayPropertyMap fromRpcArPropListToDisplayPropertyMap(ARServerUser user, ArPropList properties) throws ARException {
        // The map is created before the null check, so a null RPC list gives an empty
        // DisplayPropertyMap of the registered type.
        DisplayPropertyMap props;
        if (isExtendingClassRegistered(user, DisplayPropertyMap.class)) {
            props = user.getExtendedClassRegistry().newInstance(DisplayPropertyMap.class);
        } else {
            props = new DisplayPropertyMap();
        }
        if (properties == null) {
            return props;
        }
        for (int i = 0; i < properties.getValue().length; i++) {
            ArPropStruct rpcProp = properties.getValue()[i];
            props.put(rpcProp.getProp(), fromRpcArValueStructToValue(user, rpcProp.getValue()));
        }
        return props;
    }

    protected ArAutomationStruct6 toRpcArAutomationStruct6(OleAutomationAction oleAutomationAction) throws ARException {
        // A null automation action becomes a default ArAutomationStruct6.
        if (oleAutomationAction == null) {
            return new ArAutomationStruct6();
        }
        // Server name, class id and action are copied, the visibility flag becomes byte 1 or 0 and
        // the methods become an ArCOMMethodList6.
        return new ArAutomationStruct6(oleAutomationAction.getAutoServerName(), oleAutomationAction.getClsId(), oleAutomationAction.getAction(), new ArBoolean(oleAutomationAction.isVisible() ? (byte) 1 : (byte) 0), toRpcArCOMMethodList6(oleAutomationAction.getMethodList()));
    }

    protected ArCOMMethodList6 toRpcArCOMMethodList6(List<COMMethodInfo> methodList) throws ARException {
        // Methods keep their order; a null list yields an empty ArCOMMethodList6.
        int size = (methodList == null) ? 0 : methodList.size();
        ArCOMMethodStruct6[] rpcMethods = new ArCOMMethodStruct6[size];
        for (int i = 0; i < rpcMethods.length; i++) {
            rpcMethods[i] = toRpcArCOMMethodStruct6(methodList.get(i));
        }
        return new ArCOMMethodList6(rpcMethods);
    }

    protected ArCOMMethodStruct6 toRpcArCOMMethodStruct6(COMMethodInfo methodInfo) throws ARException {
        // A null method becomes a default struct; otherwise its name, interface id and type are
        // copied and its value and parameters converted.
        if (methodInfo == null) {
            return new ArCOMMethodStruct6();
        }
        return new ArCOMMethodStruct6(methodInfo.getMethodName(), methodInfo.getMethodIId(), methodInfo.getMethodType(), toRpcArCOMValueStruct6(methodInfo.getMethodValue()), toRpcArCOMMethodParmList6(methodInfo.getParameterList()));
    }

    protected ArCOMValueStruct6 toRpcArCOMValueStruct6(COMValueInfo methodValue) throws ARException {
        // A null COM value becomes a default struct; the trans id is wrapped and the detail part
        // comes from the abstract toRpcArCOMValueDetail6.
        if (methodValue == null) {
            return new ArCOMValueStruct6();
        }
        return new ArCOMValueStruct6(methodValue.getValueIId(), new ArInternalId(methodValue.getTransId()), toRpcArCOMValueDetail6(methodValue));
    }

    protected ArCOMMethodParmList6 toRpcArCOMMethodParmList6(List<COMMethodParmInfo> parmList) throws ARException {
        // Parameters keep their order; a null list yields an empty ArCOMMethodParmList6.
        int size = (parmList == null) ? 0 : parmList.size();
        ArCOMMethodParmStruct6[] rpcParms = new ArCOMMethodParmStruct6[size];
        for (int i = 0; i < rpcParms.length; i++) {
            rpcParms[i] = toRpcArCOMMethodParmStruct6(parmList.get(i));
        }
        return new ArCOMMethodParmList6(rpcParms);
    }

    protected ArCOMMethodParmStruct6 toRpcArCOMMethodParmStruct6(COMMethodParmInfo parmInfo) throws ARException {
        // A null parameter becomes a default struct; otherwise name and type are copied and the
        // value converted.
        if (parmInfo == null) {
            return new ArCOMMethodParmStruct6();
        }
        return new ArCOMMethodParmStruct6(parmInfo.getParmName(), parmInfo.getParmType(), toRpcArCOMValueStruct6(parmInfo.getParmValue()));
    }

    protected OleAutomationAction fromRpcArAutomationStruct6ToOleAutomationAction(ARServerUser user, ArAutomationStruct6 rpcAction) throws ARException {
        // The visibility flag is true only for byte value 1; the methods are converted through
        // fromRpcArCOMMethodList6ToList.
        if (isExtendingClassRegistered(user, OleAutomationAction.class)) {
            return user.getExtendedClassRegistry().newInstance(OleAutomationAction.class, new Class[]{String.class, String.class, String.class, boolean.class, List.class}, rpcAction.getAutoServerName(), rpcAction.getClsId(), rpcAction.getAction(), rpcAction.getIsVisible().getValue() == 1, fromRpcArCOMMethodList6ToList(user, rpcAction.getMethodList()));
        }
        return new OleAutomationAction(rpcAction.getAutoServerName(), rpcAction.getClsId(), rpcAction.getAction(), rpcAction.getIsVisible().getValue() == 1, fromRpcArCOMMethodList6ToList(user, rpcAction.getMethodList()));
    }

    protected List<COMMethodInfo> fromRpcArCOMMethodList6ToList(ARServerUser user, ArCOMMethodList6 list) throws ARException {
        // Methods are converted in order; a null list gives an empty list.
        List<COMMethodInfo> result = new ArrayList<COMMethodInfo>();
        if (list == null) {
            return result;
        }

        for (int i = 0; i < list.getValue().length; i++) {
            result.add(fromRpcArCOMMethodStruct6ToCOMMethodInfo(user, list.getValue()[i]));
        }

        return result;
    }

    protected COMMethodInfo fromRpcArCOMMethodStruct6ToCOMMethodInfo(ARServerUser user, ArCOMMethodStruct6 method) throws ARException {
        // The method value and its parameters are converted separately and passed with name,
        // interface id and type.
        if (isExtendingClassRegistered(user, COMMethodInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(COMMethodInfo.class, new Class[]{String.class, String.class, int.class, COMValueInfo.class, List.class}, method.getMethodName(), method.getMethodIId(), method.getMethodType(), fromRpcArCOMValueStruct6ToCOMValueInfo(user, method.getMethodValue()), fromRpcArCOMMethodParmList6ToList(user, method.getParameterList()));
        }

        return new COMMethodInfo(method.getMethodName(), method.getMethodIId(), method.getMethodType(), fromRpcArCOMValueStruct6ToCOMValueInfo(user, method.getMethodValue()), fromRpcArCOMMethodParmList6ToList(user, method.getParameterList()));
    }

    protected COMValueInfo fromRpcArCOMValueStruct6ToCOMValueInfo(ARServerUser user, ArCOMValueStruct6 value) throws ARException {
        // Reads the tag, field id and nested value straight from the detail held in getValue(),
        // which must be non-null; a null trans id or field id reads as 0.
        if (isExtendingClassRegistered(user, COMValueInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(COMValueInfo.class, new Class[]{String.class, int.class, int.class, int.class, Value.class}, value.getValueIId(), (value.getTransId() == null) ? 0 : value.getTransId().value, value.getValue().getTag(), (value.getValue().fieldId == null) ? 0 : value.getValue().fieldId.value, fromRpcArValueStructToValue(user, value.getValue().value));
        }
        return new COMValueInfo(value.getValueIId(), (value.getTransId() == null) ? 0 : value.getTransId().value, value.getValue().getTag(), (value.getValue().fieldId == null) ? 0 : value.getValue().fieldId.value, fromRpcArValueStructToValue(user, value.getValue().value));
    }

    protected List<COMMethodParmInfo> fromRpcArCOMMethodParmList6ToList(ARServerUser user, ArCOMMethodParmList6 list) throws ARException {
        // Parameters are converted in order; a null list gives an empty list.
        List<COMMethodParmInfo> result = new ArrayList<COMMethodParmInfo>();
        if (list == null) {
            return result;
        }

        for (int i = 0; i < list.getValue().length; i++) {
            result.add(fromRpcArCOMMethodParmStruct6ToCOMMethodParmInfo(user, list.getValue()[i]));
        }

        return result;
    }

    protected COMMethodParmInfo fromRpcArCOMMethodParmStruct6ToCOMMethodParmInfo(ARServerUser user, ArCOMMethodParmStruct6 parm) throws ARException {
        // Name and type are copied and the value converted through the COM value method.
        if (isExtendingClassRegistered(user, COMMethodParmInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(COMMethodParmInfo.class, new Class[]{String.class, int.class, COMValueInfo.class}, parm.getParmName(), parm.getParmType(), fromRpcArCOMValueStruct6ToCOMValueInfo(user, parm.getParmValue()));
        }
        return new COMMethodParmInfo(parm.getParmName(), parm.getParmType(), fromRpcArCOMValueStruct6ToCOMValueInfo(user, parm.getParmValue()));
    }

    protected ArOpenDlgStruct8 toRpcArOpenDlgStruct8(OpenWindowAction openWindowAction) throws ARException {
        // A null open-window action becomes a default struct.
        if (openWindowAction == null) {
            return new ArOpenDlgStruct8();
        }
        // Three booleans are encoded as bytes 1 or 0; the message goes through
        // toRpcArMessageStruct and the sort order through toRpcArSortList, so null message or sort
        // data become default or empty structs.
        return new ArOpenDlgStruct8(toRpcArServerNameType(openWindowAction.getServerName()), toRpcArNameType8(openWindowAction.getFormName()), toRpcArNameType8(openWindowAction.getVuiLabel()), new ArBoolean(openWindowAction.isCloseBox() ? (byte) 1 : (byte) 0), toRpcArFieldAssignList8(openWindowAction.getInputValueFieldPairs()), toRpcArFieldAssignList8(openWindowAction.getOutputValueFieldPairs()), openWindowAction.getWindowMode(), openWindowAction.getTargetLocation(), toRpcArQualifierStruct8(openWindowAction.getQuery()), new ArBoolean(openWindowAction.isNoMatchContinue() ? (byte) 1 : (byte) 0), new ArBoolean(openWindowAction.isSuppressEmptyLst() ? (byte) 1 : (byte) 0), toRpcArMessageStruct(openWindowAction.getMsg()), openWindowAction.getPollinginterval(), openWindowAction.getReportString(), toRpcArSortList(openWindowAction.getSortOrderList()));
    }

    protected OpenWindowAction fromRpcArOpenDlgStruct8ToOpenWindowAction(ARServerUser user, ArOpenDlgStruct8 rpcAction) throws ARException {
        // The constructor order differs from the struct's: target location and the suppress flag
        // come last. Each flag is true only for byte 1, and the report string is parsed by the
        // abstract fromRpcArReportString.
        if (isExtendingClassRegistered(user, OpenWindowAction.class)) {
            return user.getExtendedClassRegistry().newInstance(OpenWindowAction.class, new Class[]{String.class, String.class, String.class, boolean.class, List.class, List.class, int.class, QualifierInfo.class, boolean.class, MessageAction.class, int.class, OpenWindowAction.ReportInfo.class, List.class, String.class, boolean.class}, byteArrayToString(rpcAction.getServerName().getValue()), byteArrayToString(rpcAction.getSchemaName().getValue()), byteArrayToString(rpcAction.getVuiLabel().getValue()), (rpcAction.getCloseBox().getValue() == 1), fromRpcArFieldAssignList8ToList(user, rpcAction.getInputValueFieldPairs()), fromRpcArFieldAssignList8ToList(user, rpcAction.getOutputValueFieldPairs()), rpcAction.getWindowMode(), fromRpcArQualifierStruct8(user, rpcAction.getQuery()), (rpcAction.getNoMatchContinue().getValue() == 1), fromRpcArMessageStructToMessageAction(user, rpcAction.getMsg()), rpcAction.getPollinginterval(), fromRpcArReportString(user, rpcAction.getReportString()), fromRpcArSortListToList(user, rpcAction.getSortOrderList()), rpcAction.getTargetLocation(), (rpcAction.getSuppressEmptyLst().getValue() == 1));
        }
        return new OpenWindowAction(byteArrayToString(rpcAction.getServerName().getValue()), byteArrayToString(rpcAction.getSchemaName().getValue()), byteArrayToString(rpcAction.getVuiLabel().getValue()), (rpcAction.getCloseBox().getValue() == 1), fromRpcArFieldAssignList8ToList(user, rpcAction.getInputValueFieldPairs()), fromRpcArFieldAssignList8ToList(user, rpcAction.getOutputValueFieldPairs()), rpcAction.getWindowMode(), fromRpcArQualifierStruct8(user, rpcAction.getQuery()), (rpcAction.getNoMatchContinue().getValue() == 1), fromRpcArMessageStructToMessageAction(user, rpcAction.getMsg()), rpcAction.getPollinginterval(), fromRpcArReportString(user, rpcAction.getReportString()), fromRpcArSortListToList(user, rpcAction.getSortOrderList()), rpcAction.getTargetLocation(), (rpcAction.getSuppressEmptyLst().getValue() == 1));
    }

    protected ArCloseWndStruct8 toRpcArCloseWndStruct8(CloseWindowAction closeWindowAction) throws ARException {
        // A null close-window action becomes a default struct; otherwise only the close-all flag
        // is carried as byte 1 or 0.
        if (closeWindowAction == null) {
            return new ArCloseWndStruct8();
        }
        return new ArCloseWndStruct8(new ArBoolean(closeWindowAction.isCloseAll() ? (byte) 1 : (byte) 0));
    }

    protected CloseWindowAction fromRpcArCloseWndStruct8ToCloseWindowAction(ARServerUser user, ArCloseWndStruct8 rpcAction) throws ARException {
        // The close-all flag is true only when its byte equals 1.
        if (isExtendingClassRegistered(user, CloseWindowAction.class)) {
            return user.getExtendedClassRegistry().newInstance(CloseWindowAction.class, new Class[]{boolean.class}, rpcAction.getCloseAll().getValue() == 1);
        }
        return new CloseWindowAction(rpcAction.getCloseAll().getValue() == 1);
    }

    protected ArWaitStruct6 toRpcArWaitStruct6(WaitAction waitAction) throws ARException {
        // A null wait action becomes a default struct; otherwise only the button title is carried.
        if (waitAction == null) {
            return new ArWaitStruct6();
        }
        return new ArWaitStruct6(waitAction.getContinueButtonTitle());
    }

    protected WaitAction fromRpcArWaitStruct6ToWaitAction(ARServerUser user, ArWaitStruct6 rpcAction) throws ARException {
        // Registry constructor is matched on a single String, the button title.
        if (isExtendingClassRegistered(user, WaitAction.class)) {
            return user.getExtendedClassRegistry().newInstance(WaitAction.class, new Class[]{String.class}, rpcAction.getContinueButtonTitle());
        }
        return new WaitAction(rpcAction.getContinueButtonTitle());
    }

    protected ArActiveLinkSvcActionStruct13 toRpcArActiveLinkSvcActionStruct13(ServiceAction svcActionInfo) throws ARException {
        // Version 13 active link form of the service action; a null action becomes a default
        // struct.
        if (svcActionInfo == null) {
            return new ArActiveLinkSvcActionStruct13();
        }
        // Same field mapping as the version 14 filter form: servers as ArServerNameType, forms as
        // name types, the request id mapping wrapped as ArInternalId.
        return new ArActiveLinkSvcActionStruct13(toRpcArServerNameType(svcActionInfo.getServerName()), toRpcArNameType8(svcActionInfo.getServiceForm()), new ArInternalId(svcActionInfo.getRequestIdMap()), toRpcArFieldAssignList8(svcActionInfo.getInputFieldMapping()), toRpcArFieldAssignList8(svcActionInfo.getOutputFieldMapping()), toRpcArServerNameType(svcActionInfo.getSampleServer()), toRpcArNameType8(svcActionInfo.getSampleForm()));
    }

    protected ServiceAction fromRpcArActiveLinkSvcActionStruct13ToServiceAction(ARServerUser user, ArActiveLinkSvcActionStruct13 rpcAction) throws ARException {
        // A null request id mapping reads as 0; names are decoded from their byte values.
        if (isExtendingClassRegistered(user, ServiceAction.class)) {
            return user.getExtendedClassRegistry().newInstance(ServiceAction.class, new Class[]{String.class, String.class, int.class, List.class, List.class, String.class, String.class}, byteArrayToString(rpcAction.getServerName().getValue()), byteArrayToString(rpcAction.getServiceSchema().getValue()), (rpcAction.getRequestIdMap() == null) ? 0 : rpcAction.getRequestIdMap().value, fromRpcArFieldAssignList8ToList(user, rpcAction.getInputFieldMapping()), fromRpcArFieldAssignList8ToList(user, rpcAction.getOutputFieldMapping()), byteArrayToString(rpcAction.getSampleServer().getValue()), byteArrayToString(rpcAction.getSampleSchema().getValue()));
        }
        return new ServiceAction(byteArrayToString(rpcAction.getServerName().getValue()), byteArrayToString(rpcAction.getServiceSchema().getValue()), (rpcAction.getRequestIdMap() == null) ? 0 : rpcAction.getRequestIdMap().value, fromRpcArFieldAssignList8ToList(user, rpcAction.getInputFieldMapping()), fromRpcArFieldAssignList8ToList(user, rpcAction.getOutputFieldMapping()), byteArrayToString(rpcAction.getSampleServer().getValue()), byteArrayToString(rpcAction.getSampleSchema().getValue()));
    }

    protected ArActiveLinkActionList13 toRpcArActiveLinkActionList13(List<ActiveLinkAction> activeLinkAction) throws ARException {
        // Version 13 actions keep their order; a null list yields an empty
        // ArActiveLinkActionList13.
        int size = (activeLinkAction == null) ? 0 : activeLinkAction.size();
        ArActiveLinkActionStruct13[] rpcActions = new ArActiveLinkActionStruct13[size];
        for (int i = 0; i < rpcActions.length; i++) {
            rpcActions[i] = toRpcArActiveLinkActionStruct13(activeLinkAction.get(i));
        }
        return new ArActiveLinkActionList13(rpcActions);
    }

    protected ArActiveLinkActionList14 toRpcArActiveLinkActionList14(List<ActiveLinkAction> activeLinkAction) throws ARException {
        // Version 14 actions keep their order; a null list yields an empty
        // ArActiveLinkActionList14.
        int size = (activeLinkAction == null) ? 0 : activeLinkAction.size();
        ArActiveLinkActionStruct14[] rpcActions = new ArActiveLinkActionStruct14[size];
        for (int i = 0; i < rpcActions.length; i++) {
            rpcActions[i] = toRpcArActiveLinkActionStruct14(activeLinkAction.get(i));
        }
        return new ArActiveLinkActionList14(rpcActions);
    }

    protected ArActiveLinkActionStruct13 toRpcArActiveLinkActionStruct13(ActiveLinkAction action) throws ARException {
        // A null action maps to a default ArActiveLinkActionStruct13.
        if (action == null) {
            return new ArActiveLinkActionStruct13();
        }
        return toRpcArActiveLinkActionStruct13(action);
    }

    protected ArActiveLinkActionStruct14 toRpcArActiveLinkActionStruct14(ActiveLinkAction action) throws ARException {
        // A null action maps to a default ArActiveLinkActionStruct14.
        if (action == null) {
            return new ArActiveLinkActionStruct14();
        }
        return toRpcArActiveLinkActionStruct14(action);
    }

    protected List<Reference> fromRpcArReferenceList8ToList(ARServerUser user, ArReferenceList8 referenceList) throws ARException {
        // References are converted in order through the per-item hook; a null list gives an empty
        // list.
        List<Reference> result = new ArrayList<Reference>();
        if (referenceList == null) {
            return result;
        }
        for (int i = 0; i < referenceList.getValue().length; i++) {
            result.add(fromRpcArReferenceStruct8ToReference(user, referenceList.getValue()[i]));
        }

        return result;
    }

    protected Reference fromRpcArReferenceStruct8ToReference(ARServerUser user, ArReferenceStruct8 rpcRef) throws ARException {
        // Forwarding hook to the abstract fromRpcArReferenceStruct8.
        return fromRpcArReferenceStruct8(user, rpcRef);
    }

    protected List<ContainerOwner> fromRpcArContainerOwnerObjList8ToList(ARServerUser user, ArContainerOwnerObjList8 owners) throws ARException {
        // Owners are converted in order; a null list gives an empty list.
        List<ContainerOwner> result = new ArrayList<ContainerOwner>();
        if (owners == null) {
            return result;
        }

        for (int i = 0; i < owners.getValue().length; i++) {
            result.add(fromRpcArContainerOwnerObj8ToContainerOwner(user, owners.getValue()[i]));
        }

        return result;
    }

    protected ContainerOwner fromRpcArContainerOwnerObj8ToContainerOwner(ARServerUser user, ArContainerOwnerObj8 rpcContainerOwner) throws ARException {
        // The owner type is copied and the owner name decoded from its byte value.
        if (isExtendingClassRegistered(user, ContainerOwner.class)) {
            return user.getExtendedClassRegistry().newInstance(ContainerOwner.class, new Class[]{int.class, String.class}, rpcContainerOwner.getType(), byteArrayToString(rpcContainerOwner.getOwnerName().getValue()));
        }
        return new ContainerOwner(rpcContainerOwner.getType(), byteArrayToString(rpcContainerOwner.getOwnerName().getValue()));
    }

    protected ArReferenceList8 toRpcArReferenceList8(List<Reference> references) throws ARException {
        // References keep their order; a null list yields an empty ArReferenceList8.
        int size = (references == null) ? 0 : references.size();
        ArReferenceStruct8[] rpcRefs = new ArReferenceStruct8[size];
        for (int i = 0; i < rpcRefs.length; i++) {
            rpcRefs[i] = toRpcArReferenceStruct8(references.get(i));
        }
        return new ArReferenceList8(rpcRefs);
    }

    protected ArReferenceStruct8 toRpcArReferenceStruct8(Reference reference) throws ARException {
        // A null reference becomes a default struct.
        if (reference == null) {
            return new ArReferenceStruct8();
        }
        // The reference type must be non-null since toInt() supplies its numeric code; the
        // type-specific payload is built by the abstract toRpcArReferenceUnion8.
        return new ArReferenceStruct8(reference.getLabel(), reference.getDescription(), reference.getReferenceType().toInt(), toRpcArReferenceUnion8(reference));
    }

    protected List<ContainerListInfo> fromRpcArContainerInfoList8ToList(ARServerUser user, ArContainerInfoList8 rpcList) throws ARException {
        // Container infos are converted in order through the per-item hook; a null list gives an
        // empty list.
        List<ContainerListInfo> result = new ArrayList<ContainerListInfo>();
        if (rpcList == null) {
            return result;
        }

        for (int i = 0; i < rpcList.getValue().length; i++) {
            result.add(fromRpcArContainerInfoStruct8ToContainerListInfo(user, rpcList.getValue()[i]));
        }

        return result;
    }

    protected ContainerListInfo fromRpcArContainerInfoStruct8ToContainerListInfo(ARServerUser user, ArContainerInfoStruct8 rpcStruct) throws ARException {
        // Forwarding hook to the abstract fromRpcArContainerInfoStruct8.
        return fromRpcArContainerInfoStruct8(user, rpcStruct);
    }

    protected ArTimestampList toRpcArTimestampList(List<Timestamp> ids) throws ARException {
        // Timestamps keep their order, and a null element becomes a default ArTimestamp through
        // toRpcArTimestamp.
        int size = (ids == null) ? 0 : ids.size();
        ArTimestamp[] rpcTimestamps = new ArTimestamp[size];
        for (int i = 0; i < rpcTimestamps.length; i++) {
            rpcTimestamps[i] = toRpcArTimestamp(ids.get(i));
        }
        return new ArTimestampList(rpcTimestamps);
    }

    protected List<List<Value>> fromRpcArValueListListToList(ARServerUser user, ArValueListList list) throws ARException {
        // Each inner value list becomes its own List of Value, keeping both outer and inner order;
        // a null outer list gives an empty list.
        List<List<Value>> result = new ArrayList<List<Value>>();
        if (list == null) {
            return result;
        }

        for (int i = 0; i < list.getValue().length; i++) {
            result.add(fromRpcArValueListToList(user, list.getValue()[i]));
        }

        return result;
    }

    protected List<GroupInfo> fromRpcArGroupInfoList12ToList(ARServerUser user, ArGroupInfoList12 rpcGroups) throws ARException {
        // Groups are converted in order; a null list gives an empty list.
        List<GroupInfo> result = new ArrayList<GroupInfo>();
        if (rpcGroups == null) {
            return result;
        }

        for (int i = 0; i < rpcGroups.getValue().length; i++) {
            result.add(fromRpcArGroupInfoStruct12ToGroupInfo(user, rpcGroups.getValue()[i]));
        }

        return result;
    }

    protected GroupInfo fromRpcArGroupInfoStruct12ToGroupInfo(ARServerUser user, ArGroupInfoStruct12 rpcStruct) throws ARException {
        // A null group id reads as 0, and the group name list is turned into strings by the
        // abstract fromRpcGroupName.
        if (isExtendingClassRegistered(user, GroupInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(GroupInfo.class, new Class[]{int.class, int.class, List.class, int.class}, (rpcStruct.getGroupId() == null) ? 0 : rpcStruct.getGroupId().value, rpcStruct.getGroupType(), fromRpcGroupName(user, rpcStruct.getGroupName()), rpcStruct.getGroupCategory());
        }
        return new GroupInfo((rpcStruct.getGroupId() == null) ? 0 : rpcStruct.getGroupId().value, rpcStruct.getGroupType(), fromRpcGroupName(user, rpcStruct.getGroupName()), rpcStruct.getGroupCategory());
    }

    protected List<RoleInfo> fromRpcArRoleInfoListToList(ARServerUser user, ArRoleInfoList rpcRoleInfoList) throws ARException {
        // Roles are converted in order; a null list gives an empty list.
        List<RoleInfo> result = new ArrayList<RoleInfo>();
        if (rpcRoleInfoList == null) {
            return result;
        }

        for (int i = 0; i < rpcRoleInfoList.getValue().length; i++) {
            result.add(fromRpcArRoleInfoStructToRoleInfo(user, rpcRoleInfoList.getValue()[i]));
        }

        return result;
    }

    protected RoleInfo fromRpcArRoleInfoStructToRoleInfo(ARServerUser user, ArRoleInfoStruct rpcRoleInfo) throws ARException {
        // A null role id reads as 0; the role name is decoded from bytes and the role type copied.
        if (isExtendingClassRegistered(user, RoleInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(RoleInfo.class, new Class[]{int.class, String.class, int.class}, (rpcRoleInfo.getRoleId() == null) ? 0 : rpcRoleInfo.getRoleId().value, byteArrayToString(rpcRoleInfo.getRoleName().getValue()), rpcRoleInfo.getRoleType());
        }
        return new RoleInfo((rpcRoleInfo.getRoleId() == null) ? 0 : rpcRoleInfo.getRoleId().value, byteArrayToString(rpcRoleInfo.getRoleName().getValue()), rpcRoleInfo.getRoleType());
    }

    protected List<UserInfo> fromRpcArUserInfoList12ToList(ARServerUser user, ArUserInfoList12 rpcUserInfos) throws ARException {
        // Users are converted in order; a null list gives an empty list.
        List<UserInfo> result = new ArrayList<UserInfo>();
        if (rpcUserInfos == null) {
            return result;
        }

        for (int i = 0; i < rpcUserInfos.getValue().length; i++) {
            result.add(fromRpcArUserInfoStruct12ToUserInfo(user, rpcUserInfos.getValue()[i]));
        }

        return result;
    }

    protected UserInfo fromRpcArUserInfoStruct12ToUserInfo(ARServerUser user, ArUserInfoStruct12 rpcUserInfo) throws ARException {
        // Licenses come from fromRpcArUserLicenseList10ToList and the connect and last-access
        // times each through fromRpcArTimestampToTimestamp, so both timestamp structs must be
        // non-null.
        if (isExtendingClassRegistered(user, UserInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(UserInfo.class, new Class[]{String.class, List.class, Timestamp.class, Timestamp.class, int.class, String.class}, byteArrayToString(rpcUserInfo.getUserName().getValue()), fromRpcArUserLicenseList10ToList(user, rpcUserInfo.getLicenseInfo()), fromRpcArTimestampToTimestamp(user, rpcUserInfo.getConnectTime()), fromRpcArTimestampToTimestamp(user, rpcUserInfo.getLastAccess()), rpcUserInfo.getDefaultNotifyMech(), rpcUserInfo.getEmailAddr());
        }
        return new UserInfo(byteArrayToString(rpcUserInfo.getUserName().getValue()), fromRpcArUserLicenseList10ToList(user, rpcUserInfo.getLicenseInfo()), fromRpcArTimestampToTimestamp(user, rpcUserInfo.getConnectTime()), fromRpcArTimestampToTimestamp(user, rpcUserInfo.getLastAccess()), rpcUserInfo.getDefaultNotifyMech(), rpcUserInfo.getEmailAddr());
    }

    protected List<UserLicenseInfo> fromRpcArUserLicenseList10ToList(ARServerUser user, ArUserLicenseList10 rpcUserLicenses) throws ARException {
        // User licenses are converted in order; a null list gives an empty list.
        List<UserLicenseInfo> result = new ArrayList<UserLicenseInfo>();
        if (rpcUserLicenses == null) {
            return result;
        }

        for (int i = 0; i < rpcUserLicenses.getValue().length; i++) {
            result.add(fromRpcArUserLicenseStruct10ToUserLicenseInfo(user, rpcUserLicenses.getValue()[i]));
        }

        return result;
    }

    protected UserLicenseInfo fromRpcArUserLicenseStruct10ToUserLicenseInfo(ARServerUser user, ArUserLicenseStruct10 rpcUserLicense) throws ARException {
        // A null license pool reads as 0; the application license descriptor is decoded from bytes
        // and the last access time converted.
        if (isExtendingClassRegistered(user, UserLicenseInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(UserLicenseInfo.class, new Class[]{int.class, int.class, int.class, int.class, String.class, Timestamp.class}, rpcUserLicense.getLicenseTag(), rpcUserLicense.getLicenseType(), rpcUserLicense.getCurrentLicenseType(), (rpcUserLicense.getLicensePool() == null) ? 0 : rpcUserLicense.getLicensePool().value, byteArrayToString(rpcUserLicense.getAppLicenseDescriptor().getValue()), fromRpcArTimestampToTimestamp(user, rpcUserLicense.getLastAccess()));
        }
        return new UserLicenseInfo(rpcUserLicense.getLicenseTag(), rpcUserLicense.getLicenseType(), rpcUserLicense.getCurrentLicenseType(), (rpcUserLicense.getLicensePool() == null) ? 0 : rpcUserLicense.getLicensePool().value, byteArrayToString(rpcUserLicense.getAppLicenseDescriptor().getValue()), fromRpcArTimestampToTimestamp(user, rpcUserLicense.getLastAccess()));
    }

    protected LicenseValidInfo fromRpcArLicenseValidStructToLicenseValidInfo(ARServerUser user, ArLicenseValidStruct rpcValid) throws ARException {
        // The demo flag is true only for byte value 1; the expiry date comes through the license
        // date hook.
        if (isExtendingClassRegistered(user, LicenseValidInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(LicenseValidInfo.class, new Class[]{int.class, boolean.class, Date.class, String.class}, rpcValid.getNumLicenses(), (rpcValid.getIsDemo().getValue() == 1), fromRpcArLicenseDateStructToDate(user, rpcValid.getExpireDate()), rpcValid.getTokenList());
        }
        return new LicenseValidInfo(rpcValid.getNumLicenses(), (rpcValid.getIsDemo().getValue() == 1), fromRpcArLicenseDateStructToDate(user, rpcValid.getExpireDate()), rpcValid.getTokenList());
    }

    protected Date fromRpcArLicenseDateStructToDate(ARServerUser user, ArLicenseDateStruct rpcDate) throws ARException {
        // Forwarding hook to the abstract fromRpcArLicenseDateStruct, shared by license validity
        // and license info conversions.
        return fromRpcArLicenseDateStruct(user, rpcDate);
    }

    protected ArLicenseNameList toRpcArLicenseNameList(List<String> licTypes) throws ARException {
        // License type names keep their order, each encoded by the abstract
        // toRpcArLicenseNameType; a null list yields an empty list.
        int size = (licTypes == null) ? 0 : licTypes.size();
        ArLicenseNameType[] lic = new ArLicenseNameType[size];
        for (int i = 0; i < lic.length; i++) {
            lic[i] = toRpcArLicenseNameType(licTypes.get(i));
        }
        return new ArLicenseNameList(lic);
    }

    protected List<LicenseInfo> fromRpcArLicenseInfoListToList(ARServerUser user, ArLicenseInfoList rpcLicenseInfoList) throws ARException {
        // License infos are converted in order; a null list gives an empty list.
        List<LicenseInfo> result = new ArrayList<LicenseInfo>();
        if (rpcLicenseInfoList == null) {
            return result;
        }

        for (int i = 0; i < rpcLicenseInfoList.getValue().length; i++) {
            result.add(fromRpcArLicenseInfoStructToLicenseInfo(user, rpcLicenseInfoList.getValue()[i]));
        }

        return result;
    }

    protected LicenseInfo fromRpcArLicenseInfoStructToLicenseInfo(ARServerUser user, ArLicenseInfoStruct rpcLicenseInfoStruct) throws ARException {
        // Key, type and subtype are decoded from bytes, issue and expiry dates go through the
        // license date hook, and the remaining five values are copied unchanged.
        if (isExtendingClassRegistered(user, LicenseInfo.class)) {
            return user.getExtendedClassRegistry().newInstance(LicenseInfo.class, new Class[]{String.class, String.class, String.class, Date.class, Date.class, String.class, String.class, int.class, String.class, String.class}, byteArrayToString(rpcLicenseInfoStruct.getLicKey().getValue()), byteArrayToString(rpcLicenseInfoStruct.getLicType().getValue()), byteArrayToString(rpcLicenseInfoStruct.getLicSubtype().getValue()), fromRpcArLicenseDateStructToDate(user, rpcLicenseInfoStruct.getIssuedDate()), fromRpcArLicenseDateStructToDate(user, rpcLicenseInfoStruct.getExpireDate()), rpcLicenseInfoStruct.getSiteName(), rpcLicenseInfoStruct.getHostId(), rpcLicenseInfoStruct.getNumLicenses(), rpcLicenseInfoStruct.getTokenList(), rpcLicenseInfoStruct.getComment());
        }
        return new LicenseInfo(byteArrayToString(rpcLicenseInfoStruct.getLicKey().getValue()), byteArrayToString(rpcLicenseInfoStruct.getLicType().getValue()), byteArrayToString(rpcLicenseInfoStruct.getLicSubtype().getValue()), fromRpcArLicenseDateStructToDate(user, rpcLicenseInfoStruct.getIssuedDate()), fromRpcArLicenseDateStructToDate(user, rpcLicenseInfoStruct.getExpireDate()), rpcLicenseInfoStruct.getSiteName(), rpcLicenseInfoStruct.getHostId(), rpcLicenseInfoStruct.getNumLicenses(), rpcLicenseInfoStruct.getTokenList(), rpcLicenseInfoStruct.getComment());
    }

    protected List<ExtFormCandidatesInfo> fromRpcArCompoundSchemaList12ToList(ARServerUser user, ArCompoundSchemaList12 list) throws ARException {
        // Compound schemas are converted in order through the per-item hook; a null list gives an
        // empty list.
        List<ExtFormCandidatesInfo> result = new ArrayList<ExtFormCandidatesInfo>();
        if (list == null) {
            return result;
        }

        for (int i = 0; i < list.getValue().length; i++) {
            result.add(fromRpcArCompoundSchema12ToExtFormCandidatesInfo(user, list.getValue()[i]));
        }

        return result;
    }

    protected ExtFormCandidatesInfo fromRpcArCompoundSchema12ToExtFormCandidatesInfo(ARServerUser user, ArCompoundSchema12 rpcSchema) throws ARException {
        // Forwarding hook to the abstract fromRpcToExtFormCandidatesInfo.
        return fromRpcToExtFormCandidatesInfo(user, rpcSchema);
    }

    protected List<String> fromRpcArNameList8ToList(ARServerUser user, ArNameList8 names) throws ARException {
        // Each name's bytes are decoded by byteArrayToString in order; a null list gives an empty
        // list.
        List<String> result = new ArrayList<String>();
        if (names == null) {
            return result;
        }

        for (int i = 0; i < names.getValue().length; i++) {
            result.add(byteArrayToString(names.getValue()[i].getValue()));
        }

        return result;
    }

    /**
     * Subclass hook that builds an AssignFieldInfo; reached through
     * fromRpcArAssignFieldStruct8ToAssignFieldInfo.
     */
    protected abstract AssignFieldInfo fromRpcArAssignFieldStruct8(ARServerUser user, ArAssignFieldStruct8 rpcAssignField) throws ARException;

    /**
     * Subclass hook for assignment structs, called directly by the arithmetic, function,
     * push-field and field-assign conversions.
     */
    protected abstract AssignInfo fromRpcArAssignStruct8(ARServerUser user, ArAssignStruct8 rpcArithOperand) throws ARException;

    protected abstract ActiveLinkAction fromRpcArActiveLinkActionStruct13(ARServerUser user, ArActiveLinkActionStruct13 rpcAction) throws ARException;

    protected abstract ActiveLinkAction fromRpcArActiveLinkActionStruct14(ARServerUser user, ArActiveLinkActionStruct14 rpcAction) throws ARException;

    protected abstract EscalationTimeCriteria fromRpcArEscalationTmStruct(ARServerUser user, ArEscalationTmStruct tmStruct) throws ARException;

    /**
     * Used when encoding the workflow lock key.
     */
    protected abstract ArPasswordType toRpcArPasswordType(String password) throws ARException;

    protected abstract EscalationTime fromRpcArDayStruct(ARServerUser user, ArDayStruct dayStruct) throws ARException;

    protected abstract ArEntryIdType toRpcArEntryIdType(String entry) throws ARException;

    /**
     * Qualifier encoder shared by join forms, table limits, archive, audit, query menus,
     * open-window and assign-field conversions.
     */
    protected abstract ArQualifierStruct8 toRpcArQualifierStruct8(QualifierInfo qualifier) throws ARException;

    /**
     * Value decoder reached through fromRpcArValueStructToValue from the server info, entry,
     * property and statistics conversions.
     */
    protected abstract Value fromRpcArValueStruct(ARServerUser user, ArValueStruct rpcValue) throws ARException;

    protected abstract ArFilterActionNotifyAdvanced toRpcArFilterActionNotifyAdvanced(NotifyAction notifyAction) throws ARException;

    protected abstract Date fromRpcArLicenseDateStruct(ARServerUser user, ArLicenseDateStruct rpcDate) throws ARException;

    protected abstract FuncCurrencyInfo fromRpcArFuncCurrencyStruct(ARServerUser user, ArFuncCurrencyStruct currency) throws ARException;

    protected abstract ArArchiveTarget toRpcArArchiveTarget(ArchiveInfo archiveInfo) throws ARException;

    /**
     * Supplies the archive type int passed to ArchiveInfo from the whole archive struct.
     */
    protected abstract int fromRpcArchiveType(ARServerUser user, ArArchiveInfoStruct rpcInfo) throws ARException;

    protected abstract String fromRpcArArchiveTarget(ARServerUser user, ArArchiveTarget archiveTarget) throws ARException;

    protected abstract int toRpcArchiveOption(ArchiveInfo archiveInfo) throws ARException;

    protected abstract ArCOMValueDetail6 toRpcArCOMValueDetail6(COMValueInfo methodValue) throws ARException;

    protected abstract OpenWindowAction.ReportInfo fromRpcArReportString(ARServerUser user, String reportString) throws ARException;

    protected abstract ArAssignFieldDetail toRpcArAssignFieldDetail(AssignFieldInfo assignFieldInfo) throws ARException;

    /**
     * Server name encoder returning raw bytes, used where the struct stores the server as a byte
     * array rather than an ArServerNameType.
     */
    protected abstract byte[] toRpcArServerNameType2(String server) throws ARException;

    protected abstract ArInternalId[] toRpcArIndexFields(List<Integer> fields) throws ARException;

    protected abstract ArLicenseNameType toRpcArLicenseNameType(String licType) throws ARException;

    /**
     * Encoder used by toRpcArTextString, so it decides how each text element becomes bytes.
     */
    protected abstract byte[] stringToByteArray(String text) throws ARException;

    protected abstract BulkEntryReturn fromRpcArBulkEntryReturn12(ARServerUser user, ArBulkEntryReturn12 rpcBulkEntryReturn) throws ARException;

    protected abstract ArCurrencyCodeType toRpcArCurrencyCodeType(String currencyCode) throws ARException;

    protected abstract ExtFormCandidatesInfo fromRpcToExtFormCandidatesInfo(ARServerUser user, ArCompoundSchema12 rpcSchema) throws ARException;

    /**
     * Produces the index field id list from the whole index struct, since the shown code reads no
     * field ids from it directly.
     */
    protected abstract List<Integer> fromRpcGetIndexFieldIds(ARServerUser user, ArIndexStruct10 rpcIndexStruct) throws ARException;

    protected abstract byte[] toRpcArTableName(String tableName) throws ARException;

    protected abstract Reference fromRpcArReferenceStruct8(ARServerUser user, ArReferenceStruct8 ref) throws ARException;

    protected abstract ContainerListInfo fromRpcArContainerInfoStruct8(ARServerUser user, ArContainerInfoStruct8 infoStruct) throws ARException;

    /**
     * Collapses an RPC entry id list into the single entry id string stored in EntryListInfo.
     */
    protected abstract String fromRpcArEntryIdList(ARServerUser user, ArEntryIdList entryIds) throws ARException;

    protected abstract List<String> fromRpcGroupName(ARServerUser user, ArAccessNameList groupName) throws ARException;

    /**
     * Decoder used at every call site above that reads a name, table name, server or text value
     * from bytes.
     */
    protected abstract String byteArrayToString(byte[] bytes) throws ARException;

    protected abstract int[] toRpcLabelIndex(List<Integer> labelIndex) throws ARException;

    protected abstract byte[] toRpcArSeparator(String separator) throws ARException;

    protected abstract NotifyAction fromRpcArFilterActionNotify9(ARServerUser user, ArFilterActionNotify9 rpcAction) throws ARException;

    protected abstract QualifierInfo fromRpcArQualifierStruct8(ARServerUser user, ArQualifierStruct8 rpcQualifier) throws ARException;

    /**
     * Name encoder used for forms, guides, macros, indexes, members and owners throughout the
     * toRpc methods.
     */
    protected abstract ArNameType8 toRpcArNameType8(String name) throws ARException;

    /**
     * Builds one field value struct from an id and a Value; toRpcArFieldValueList calls it once
     * per key.
     */
    protected abstract ArFieldValueStruct toRpcArFieldValueStruct(Integer key, Value value) throws ARException;

    protected abstract ArReferenceUnion8 toRpcArReferenceUnion8(Reference reference) throws ARException;

    /**
     * Server name encoder for structs whose server field is an ArServerNameType, such as guides,
     * service actions, push-field samples and table limits.
     */
    protected abstract ArServerNameType toRpcArServerNameType(String server) throws ARException;

    protected abstract FilterAction fromRpcArFilterActionStruct10(ARServerUser user, ArFilterActionStruct10 rpcAction) throws ARException;

    protected abstract FilterAction fromRpcArFilterActionStruct14(ARServerUser user, ArFilterActionStruct14 rpcAction) throws ARException;
}
