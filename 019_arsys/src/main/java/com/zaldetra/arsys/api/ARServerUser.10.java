package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.session.ApiPropertyManagerImpl;
import com.zaldetra.arsys.apitransport.ApiConfigI;
import com.zaldetra.arsys.apitransport.ApiPropertyManagerI;
import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextBase;
import java.util.List;

/**
 * User context for server calls. Every call follows one shape: record the call, borrow a proxy
 * from the shared ProxyManager, and dispatch on whether it is the JRpc or the plain proxy. The
 * proxy is handed back in finally so it is returned on every path.
 */
public class ARServerUser extends ApiUserContextBase {

    /**
     * Loaded by name on first use and cached per instance. It stays null until then, and stays
     * null again if loading failed.
     */
    private Class<ApiProxyI> proxyClass = null; // soft bound stub proxy
    private Class<ApiProxyI> proxyJRpcClass = null; // soft bound stub proxy

    /**
     * One property manager, shared by every instance of this class.
     */
    private static ApiPropertyManagerI apiPropMgr = new ApiPropertyManagerImpl(
            "APIPROPERTYMANAGER");

    public List<Entry> wfdGetFieldValues(int mergedFieldMode) throws ARException {
        List<Entry> ret = null;
        getApiRecorder().logCall("ARWFDGetFieldValues", "dbgf", mergedFieldMode);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            // With this if/else-if shape, a proxy that is neither kind makes no server call, and
            // the method returns its initial value without error. Only a plain proxy raises the
            // exception.
            if (isProxyJRpc(proxyInvoker)) {
                ret = ((ProxyJRpc) proxyInvoker).ARWfdGetFieldValues(this, mergedFieldMode);
            } else if (isProxy(proxyInvoker)) {
                // The plain proxy has no such call, so the operation is refused with the same
                // error every other plain-proxy branch raises.
                throw new ARException(2, 98);
            }
        } finally {
            // This runs in finally, so status is logged and the proxy handed back even when
            // getProxy or the call throws. If getProxy itself failed, releaseProxy receives null.
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        return ret;
    }

    public void wfdSetFieldValues(List<Entry> fieldList) throws ARException {
        getApiRecorder().logCall("ARWFDSetFieldValues", "dbsf",
                null != fieldList ? fieldList.toArray() : new Object[]{0, 0});

        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARWfdSetFieldValues(this, fieldList);
            } else if (isProxy(proxyInvoker)) {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
    }

    public QualifierInfo wfdGetFilterQual() throws ARException {
        getApiRecorder().logCall("ARWFDGetFilterQual", "dbgq");

        QualifierInfo ret = null;
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ret = ((ProxyJRpc) proxyInvoker).ARWfdGetFilterQual(this);
            } else if (isProxy(proxyInvoker)) {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        return ret;
    }

    public void wfdSetQualifierResult(boolean rc) throws ARException {
        getApiRecorder().logCall("ARWFDSetQualifierResult", "dbsq", rc);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager()
                    .getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARWfdSetQualifierResult(this, rc);
            } else if (isProxy(proxyInvoker)) {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager()
                    .releaseProxy(proxyInvoker, this);
        }
    }

    public void wfdTerminateAPI(int saveData) throws ARException {
        getApiRecorder().logCall("ARWFDTerminateAPI", "dbta", saveData);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARWfdTerminateAPI(this, saveData);
            } else if (isProxy(proxyInvoker)) {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
    }

    public Value wfdGetKeywordValue(int keywordId) throws ARException {
        getApiRecorder().logCall("ARWFDGetKeywordValue", "dbkw", keywordId);
        // Starts as an empty Value, so a proxy of neither kind yields this empty Value rather than
        // null.
        Value ret = new Value();
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ret = ((ProxyJRpc) proxyInvoker).ARWfdGetKeywordValue(this, keywordId);
            } else if (isProxy(proxyInvoker)) {
                throw new ARException(2, 98);
            }
        } finally {
            // Unlike the wfd methods above, status is logged after the finally here, so nothing is
            // logged when the call throws.
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        getApiRecorder().logStatus(getLastStatus());
        return ret;
    }

    public WfdUserContext wfdGetUserContext(int security) throws ARException {
        getApiRecorder().logCall("ARWFDGetUserContext", "dbuc", security);
        // Starts as an empty context, so a proxy of neither kind yields it rather than null.
        WfdUserContext ret = new WfdUserContext();
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ret = ((ProxyJRpc) proxyInvoker).ARWfdGetUserContext(this, security);
            } else if (isProxy(proxyInvoker)) {
                throw new ARException(2, 98);
            }
        } finally {
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        getApiRecorder().logStatus(getLastStatus());
        return ret;
    }

    public void wfdSetBreakpoint(int cookie, WfdBreakpoint bp) throws ARException {
        getApiRecorder().logCall("ARWFDSetBreakpoint", "dbsb", bp);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARWfdSetBreakpoint(this, bp);
            } else if (isProxy(proxyInvoker)) {
                throw new ARException(2, 98);
            }
        } finally {
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        getApiRecorder().logStatus(getLastStatus());
    }

    public void wfdClearBreakpoint(int bpId) throws ARException {
        getApiRecorder().logCall("ARWFDClearBreakpoint", "dbcb", bpId);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARWfdClearBreakpoint(this, bpId);
            } else if (isProxy(proxyInvoker)) {
                throw new ARException(2, 98);
            }
        } finally {
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        getApiRecorder().logStatus(getLastStatus());
    }

    public List<WfdBreakpoint> wfdListBreakpoints() throws ARException {
        getApiRecorder().logCall("ARWFDListBreakpoints", "dblb");
        List<WfdBreakpoint> ret = null;
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ret = ((ProxyJRpc) proxyInvoker).ARWfdListBreakpoints(this);
            } else if (isProxy(proxyInvoker)) {
                throw new ARException(2, 98);
            }
        } finally {
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        getApiRecorder().logStatus(getLastStatus());
        return ret;
    }

    public void wfdClearAllBreakpoints() throws ARException {
        getApiRecorder().logCall("ARWFDClearAllBreakpoints", "dbca");
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARWfdClearAllBreakpoints(this);
            } else if (isProxy(proxyInvoker)) {
                throw new ARException(2, 98);
            }
        } finally {
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        getApiRecorder().logStatus(getLastStatus());
    }


    public List<Integer> getCacheEvent(int[] eventId, int cacheTime, OutputInteger moreEvents) throws ARException {
        getApiRecorder().logCall("ARGetCacheEvent", "gce", eventId, cacheTime);
        List<Integer> events = null;
        ApiProxyI proxyInvoker = null;

        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                events = ((ProxyJRpc) proxyInvoker).ARGetCacheEvent(this, eventId, cacheTime, moreEvents);
            } else if (isProxy(proxyInvoker)) {
                throw new ARException(2, 98);
            }
        } finally {
            // This runs on every exit, success or failure, before the proxy goes back. The event
            // list is logged only when the call returned normally.
            clearTransactionOnError();
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        getApiRecorder().logStatus(getLastStatus(), events);
        return events;
    }

    public void runEscalation(String escName) throws ARException {
        getApiRecorder().logCall("ARRunEscalation", "resc", escName);
        ApiProxyI proxyInvoker = null;

        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARRunEscalation(this, escName);
            } else if (isProxy(proxyInvoker)) {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        return;
    }

    public ValidateFormCacheInfo getValidateFormCache(String schema, Timestamp t, Timestamp t1, Timestamp t2) throws ARException {
        // Only the three timestamps are recorded. The schema name is sent to the server but does
        // not appear in the log.
        getApiRecorder().logCall("ArValidateFormCache", "vfc", t, t1, t2);
        ValidateFormCacheInfo validateFormCacheInfo = null;

        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);

            if (isProxyJRpc(proxyInvoker)) {
                validateFormCacheInfo = ((ProxyJRpc) proxyInvoker).ARValidateFormCache(this, schema, t, t1, t2);
            } else {
                // only the JRpc proxy supports this call
                throw new ARException(2, 98);
            }
        } finally {
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        getApiRecorder().logStatus(getLastStatus(), validateFormCacheInfo);
        return validateFormCacheInfo;
    }

    /**
     * The numbers are not contiguous, and each constant keeps its own fixed value.
     */
    private class SpecialCommandIds {
        public static final int ARAPP_APPLIC_2_QUAL = 2;
        public static final int ARAPP_APPLIC_2_QUAL_FILTER = 3;
        public static final int ARAPP_APPLIC_2_QUAL_SFIELDS = 4;
        public static final int ARAPP_APPLIC_2_NAME_TO_ID = 6;
        public static final int ARAPP_APPLIC_2_ID_TO_NAME = 7;
        public static final int ARAPP_APPLIC_2_VAL_SFIELDS = 8;
        public static final int ARAPP_APPLIC_2_FMT_QUAL = 9;
        public static final int ARAPP_APPLIC_2_FMT_QUAL_FLTR = 10;
        public static final int ARAPP_APPLIC_2_FMT_QUAL_SFLD = 11;
        public static final int ARAPP_APPLIC_2_FMT_VAL_SFLD = 12;
        public static final int ARAPP_APPLIC_2_QUAL_L = 20;
        public static final int ARAPP_APPLIC_2_FMT_QUAL_L = 21;
        public static final int ARAPP_APPLIC_2_NAME_TO_ID_L = 22;
        public static final int ARAPP_APPLIC_2_ID_TO_NAME_L = 23;
        public static final int ARAPP_APPLIC_2_FMT_QUAL_ID = 24;
        public static final int ARAPP_APPLIC_2_GET_FORM_ALIAS = 28;
        public static final int ARAPP_APPLIC_2_GET_FORM_NAME = 29;
        public static final int ARAPP_APPLIC_2_GET_LOCALE_VUIID = 36;
        public static final int ARAPP_APPLIC_2_QUAL_SFIELDS_L = 37;
    }

    /**
     * intValue() is the number each type carries. It differs from ordinal() because 1 is skipped,
     * so ordinal cannot be used in its place.
     */
    public enum ExecuteProcessActionType {
        Unknown(0), SetFields(2), RunProcess(3);

        private int value;

        ExecuteProcessActionType(int i) {
            this.value = i;
        }

        public int intValue() {
            return value;
        }
    }

    public ApiConfigI getApiConfig() {
        // Reads the "ARApiConfig" entry from the shared manager. The cast assumes that entry holds
        // an ApiConfigI.
        return ((ApiConfigI) getApiPropertyManager().get("ARApiConfig"));
    }

    public ApiPropertyManagerI getApiPropertyManager() {
        return apiPropMgr;
    }

    // Lazily loads the plain proxy class and checks whether obj is one of it.
    private boolean isProxy(Object obj) {
        // Double-checked lazy load of the plain proxy class, cached per instance. If Class.forName
        // fails, the method answers false and leaves the field null, so every later call tries the
        // load again. The return inside the synchronized block still releases the lock.
        if (null == proxyClass)
            synchronized (this) {
                if (null == proxyClass)
                    try {
                        proxyClass = (Class<ApiProxyI>) Class.forName(getProxyClazzName());
                    } catch (Exception e) {
                        return false;
                    }
            }

        return proxyClass.isInstance(obj);
    }

    // Lazily loads the JRpc proxy class and checks whether obj is one of it.
    private boolean isProxyJRpc(Object obj) {
        // Same lazy load for the JRpc proxy class. While it cannot be loaded, every dispatch in
        // this class skips its JRpc branch.
        if (null == proxyJRpcClass)
            synchronized (this) {
                if (null == proxyJRpcClass)
                    try {
                        proxyJRpcClass = (Class<ApiProxyI>) Class.forName(getProxyJrpcClazzName());
                    } catch (Exception e) {
                        return false;
                    }
            }

        return proxyJRpcClass.isInstance(obj);
    }


    public Entry setGetEntry(String schema,
                             String fieldNames,
                             Entry entry,
                             Timestamp qualCacheTime,
                             int enumCacheTime,
                             int[] internalIds)
            throws ARException {
        // fieldNames is one string with '|' between names. It is split here only for the log, and
        // the proxy receives the unsplit string. A null is logged as an empty array.
        getApiRecorder().logCall("ARSetGetEntry", "sge", schema, fieldNames != null ? fieldNames.split("\\|") : new String[]{}, entry, qualCacheTime,
                enumCacheTime, internalIds);
        ApiProxyI proxyInvoker = null;
        Entry resultEntry = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);

            // Both proxy kinds support this call. A proxy of neither kind leaves resultEntry null.
            if (isProxyJRpc(proxyInvoker)) {
                resultEntry = ((ProxyJRpc) proxyInvoker).ARSetGetEntry(this, schema, fieldNames, entry,
                        qualCacheTime, enumCacheTime, internalIds);
            } else if (isProxy(proxyInvoker)) {
                resultEntry = ((Proxy) proxyInvoker).ARSetGetEntry(this, schema, fieldNames, entry,
                        qualCacheTime, enumCacheTime, internalIds);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            // This runs after the status is logged and before the proxy is released, on every
            // exit.
            clearTransactionOnError();

            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        getApiRecorder().logStatus(getLastStatus(), resultEntry);
        return resultEntry;
    }

    void createTask(String taskName, String scmURL) throws ARException {
        getApiRecorder().logCall("ARCreateTask", "tkcr", taskName);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            // This overload sends null for both the property map and the object list.
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARCreateTask(this, taskName, scmURL, null, null);
            } else {
                // Unlike the wfd calls, any proxy that is not JRpc is refused here, including one
                // whose class could not be loaded.
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
    }

    void createTask(String taskId, String scmURL, ObjectPropertyMap objPropMap, List<ARVercntlObject> objectList) throws ARException {
        getApiRecorder().logCall("ARCreateTask", "tkcr", taskId);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARCreateTask(this, taskId, scmURL, objPropMap, objectList);
            } else {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
    }

    void setTask(Task task) throws ARException {
        // task.getName() makes a null task fail here, before any proxy is borrowed or any status
        // is logged.
        getApiRecorder().logCall("ARSetTask", "tkset", task, task.getName());
        // Change flags are computed before a proxy is taken, so the call sees which parts of the
        // task changed.
        task.calculateChangeFlagsOnSet();
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARSetTask(this, task);
            } else {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        // Reached only when the server call returned normally. After an exception the change flags
        // stay set, so a retry sends the same changes again.
        task.resetChangeFlags();
    }

    void deleteTask(String taskName) throws ARException {
        getApiRecorder().logCall("ARDeleteTask", "tkdel", taskName);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARDeleteTask(this, taskName);
            } else {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
    }

    void commitTask(String taskId, String comment) throws ARException {
        getApiRecorder().logCall("ARCommitTask", "tkcmt", taskId);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARCommitTask(this, taskId, comment);
            } else {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
    }

    void rollbackTask(String taskId, String comment) throws ARException {
        getApiRecorder().logCall("ARRollbackTask", "tkrb", taskId);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARRollbackTask(this, taskId, comment);
            } else {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
    }

    void createCheckpoint(String taskId, String ckptId, String scmURL, ObjectPropertyMap objPropMap) throws ARException {
        getApiRecorder().logCall("ARCreateCheckpoint", "tkccp", taskId, ckptId);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARCreateCheckpoint(this, taskId, ckptId, scmURL, objPropMap);
            } else {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
    }

    void deleteCheckpoint(String taskId, String ckptId) throws ARException {
        getApiRecorder().logCall("ARDeleteCheckpoint", "tkdcp", taskId, ckptId);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARDeleteCheckpoint(this, taskId, ckptId);
            } else {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
    }

    void rollbackToCheckpoint(String taskId, String ckptId, String scmURL) throws ARException {
        getApiRecorder().logCall("ARRollbackCheckpoint", "tkrbc", taskId, ckptId);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARRollbackToCheckpoint(this, taskId, ckptId, scmURL);
            } else {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
    }

    void addObjects(String taskId, List<ARVercntlObject> objectList) throws ARException {
        getApiRecorder().logCall("ARAddObjects", "tkado", taskId, objectList);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARAddObjects(this, taskId, objectList);
            } else {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
    }

    void removeObjects(String taskId, List<ARVercntlObject> objectList) throws ARException {
        getApiRecorder().logCall("ARRemoveObjects", "tkrmo", taskId, objectList);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARRemoveObjects(this, taskId, objectList);
            } else {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
    }

    void getTask(String taskId, Task task, TaskFilter taskFilter) throws ARException {
        getApiRecorder().logCall("ARGetTask", "tkget", taskId);
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                ((ProxyJRpc) proxyInvoker).ARGetTask(this, taskId, task, taskFilter);
            } else {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
    }

    List getListTask(String taskId, int numMatches, int maxRetrieve, TaskFilter taskFilter) throws ARException {
        getApiRecorder().logCall("ARGetListTask", "tkgl", taskId, numMatches, maxRetrieve);
        // Checked before a proxy is taken, so a failure here neither borrows nor releases one, and
        // no status is logged.
        checkServerVersion();
        List retList = null;
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                // retList is still null when passed. The list comes back as the return value.
                retList = ((ProxyJRpc) proxyInvoker).ARGetListTask(this, taskId, numMatches, maxRetrieve, retList, taskFilter);
            } else if (isProxy(proxyInvoker)) {
                throw new ARException(2, 98);
            }
        } finally {
            // retList is logged even when the call threw, in which case it is null.
            getApiRecorder().logStatus(getLastStatus(), retList);
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        return retList;
    }

    List getListCheckpoint(String taskId, int maxRetrieve, CheckpointFilter checkpointFilter) throws ARException {
        getApiRecorder().logCall("ARGetListCheckpoint", "tkglc", taskId, maxRetrieve);
        checkServerVersion();
        List retList = null;
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (isProxyJRpc(proxyInvoker)) {
                // retList is still null when passed. The list comes back as the return value.
                retList = ((ProxyJRpc) proxyInvoker).ARGetListCheckpoint(this, taskId, maxRetrieve, retList, checkpointFilter);
            } else if (isProxy(proxyInvoker)) {
                throw new ARException(2, 98);
            }
        } finally {
            getApiRecorder().logStatus(getLastStatus(), retList);
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        return retList;
    }


    public OverlayPropInfo createOverlay(OverlaidInfo overlaidInfo) throws ARException {
        getApiRecorder().logCall("ARCreateOverlay", "co", overlaidInfo);
        OverlayPropInfo overlayInfo = null;
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            // The check throws before the cast, so the cast below cannot fail and no other proxy
            // kind reaches the call.
            if (!isProxyJRpc(proxyInvoker))
                throw new ARException(2, 98);
            overlayInfo = ((ProxyJRpc) proxyInvoker).ARCreateOverlay(this, overlaidInfo);
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        return overlayInfo;
    }

    public OverlayPropInfo CreateOverlayFromObject(OverlaidInfo overlayInfo, OverlaidInfo baseOverlaidInfo) throws ARException {
        // Logged under the same call name and tag as createOverlay. Only the overlay argument is
        // recorded, not baseOverlaidInfo.
        getApiRecorder().logCall("ARCreateOverlay", "co", overlayInfo);
        OverlayPropInfo overlayObjInfo = null;
        ApiProxyI proxyInvoker = null;
        try {
            proxyInvoker = ProxyManager.getProxyManager().getProxy(this);
            if (!isProxyJRpc(proxyInvoker))
                throw new ARException(2, 98);
            overlayObjInfo = ((ProxyJRpc) proxyInvoker).ARCreateOverlayFromObject(this, overlayInfo, baseOverlaidInfo);
        } finally {
            getApiRecorder().logStatus(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyInvoker, this);
        }
        return overlayObjInfo;
    }
}
