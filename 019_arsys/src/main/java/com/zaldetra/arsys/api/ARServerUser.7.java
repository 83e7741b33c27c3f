package com.zaldetra.arsys.api;
import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextBase;
import com.zaldetra.arsys.utils.ARFileHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ARServerUser extends ApiUserContextBase {
	
	private ArrayList<Object> m_bulkEntryTxnArgs;

    public void registerForAlerts(int socket, int timeout) throws ARException
    {
        getApiRecorder().recordCall("ARRegisterForAlerts", "rfa", Integer.valueOf(socket), Integer.valueOf(timeout));
        // Starts as null so that releaseProxy in finally gets null if getProxy throws. If the
        // proxy is neither kind, nothing is sent to the server. The result is recorded in finally,
        // so a failed call is still recorded.
        ApiProxyI proxy = null;
        try {
        	proxy = ProxyManager.getProxyManager().getProxy(this);
        	if (isProxyJRpc(proxy)) {
        		((ProxyJRpc)proxy).ARRegisterForAlerts(this, socket, timeout);
        	}
        	else if (isProxy(proxy)) {
        		((Proxy)proxy).ARRegisterForAlerts(this, socket, timeout);
        	}
        }
        finally {
        	getApiRecorder().recordResult(getLastStatus());
        	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    public void deregisterForAlerts(int socket) throws ARException
    {
        getApiRecorder().recordCall("ARDeregisterForAlerts", "dfa", Integer.valueOf(socket));
        ApiProxyI proxy = null;
        try {
        	proxy = ProxyManager.getProxyManager().getProxy(this);
        	if (isProxyJRpc(proxy)) {
        		((ProxyJRpc)proxy).ARDeregisterForAlerts(this, socket);
        	}
        	else if (isProxy(proxy)) {
        		((Proxy)proxy).ARDeregisterForAlerts(this, socket);
        	}
        }
        finally {
        	getApiRecorder().recordResult(getLastStatus());
        	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

	public String createAlertEvent(String serverName, String eventID, int severity, String source,
			String docURL, String timestamp, String data)throws ARException
	{
		getApiRecorder().recordCall("ARCreateAlertEvent", "cae", serverName, eventID, Integer.valueOf(severity), source, docURL, timestamp, data);
		// Stays null when the proxy is neither JRpc nor plain.
		String entryID = null;
		ApiProxyI proxy = null;
        try {
        	proxy = ProxyManager.getProxyManager().getProxy(this);
        	if (isProxyJRpc(proxy)) {
    			entryID = ((ProxyJRpc)proxy).ARCreateAlertEvent(this, serverName, eventID, severity, source, docURL, timestamp, data);
        	}
        	else if (isProxy(proxy)) {
    			entryID = ((Proxy)proxy).ARCreateAlertEvent(this, serverName, eventID, severity, source, docURL, timestamp, data);
        	}
        }
        finally {
        	getApiRecorder().recordResult(getLastStatus(), "Entry id: ", new Object[]{entryID});
        	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    	return entryID;
	}

	public int getAlertCount(QualifierInfo query)throws ARException
	{
		getApiRecorder().recordCall("ARGetAlertCount", "gac", query);
		// Stays 0 when the proxy is neither JRpc nor plain.
		int alertCount = 0;
		ApiProxyI proxy = null;
        try {
        	proxy = ProxyManager.getProxyManager().getProxy(this);
        	if (isProxyJRpc(proxy)) {
        		alertCount = ((ProxyJRpc)proxy).ARGetAlertCount(this, query);		
        	}
        	else if (isProxy(proxy)) {
        		alertCount = ((Proxy)proxy).ARGetAlertCount(this, query);
        	}
        }
        finally {
        	getApiRecorder().recordResult(getLastStatus(), "ALert Count = ", new Object[]{Integer.valueOf(alertCount)});
        	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
		return alertCount;
	}

	@Deprecated
	public String encodeARQualifierStruct(QualifierInfo qualifier) throws ARException
	{
		return encodeQualification(qualifier);
	}

	@Deprecated
	public QualifierInfo decodeARQualifierStruct(String qualifier) throws ARException
	{
		return decodeQualification(qualifier);
	}

	@Deprecated
	public String encodeARAssignStruct(AssignInfo assignValue) throws ARException
	{
		return encodeAssignment(assignValue);
	}

	@Deprecated
	public AssignInfo decodeARAssignStruct(String assignValue) throws ARException
	{
		return decodeAssignment(assignValue);
	}

	public AlertMessageInfo decodeAlertMessage(AlertMessageCriteria amCriteria, Object message, int messageType)throws ARException
	{
		// Checked before recording, so a message of the wrong type never appears in the recorded
		// calls.
		if (!((message instanceof String))&& !(message instanceof byte[])) {
			throw new IllegalArgumentException("Invalid message object type");
		}
		getApiRecorder().recordCall("ARDecodeAlertMessage", "dcam", message);
		AlertMessageInfo results = null;
		ApiProxyI proxy = null;
        try {
	    	proxy = ProxyManager.getProxyManager().getProxy(this);
	    	if (isProxyJRpc(proxy)) {
	    		results = ((ProxyJRpc)proxy).ARDecodeAlertMessage(this, amCriteria, message, messageType);
	    	}
	    	else if (isProxy(proxy)) {
	    		results = ((Proxy)proxy).ARDecodeAlertMessage(this, amCriteria, message, messageType);
	    	}
	    }
        finally {
        	// Here the proxy is released before the result is recorded, which is the reverse of
        	// the other calls.
        	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        	getApiRecorder().recordResult(getLastStatus(), "DecodeAlertMessage Results: ", new Object[]{results});
        }
		return results;
	}

    public String getLocalHostID() throws ARException
    {
    	// Returned as null for a JRpc proxy. This call is not recorded.
    	String hostID = null;
    	ApiProxyI proxy = null;
    	try {
    		proxy = ProxyManager.getProxyManager().getProxy(this);
        	// only the non-JRpc proxy provides the local host id
        	if (!isProxyJRpc(proxy) && isProxy(proxy)) {
        		hostID = ((Proxy)proxy).ARGetLocalHostID(this);
        	}
        }
        finally {
	    	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return hostID;
    }

    public List<MenuItem> convertStringToListMenu(String menuDefinition) throws ARException {
    	return MenuItem.decode(menuDefinition);
    }

	public String xmlCreateEntry(String schema, String server, String form, String entry) throws ARException
	{
		// No arguments are recorded for XML calls; only the result is.
		getApiRecorder().recordCall("ARXMLCreateEntry", "xmlce", new Object[0]);
		String results = null;
		ApiProxyI proxy = null;
        try {
	    	proxy = ProxyManager.getProxyManager().getProxy(this);
	    	if (isProxyJRpc(proxy)) {
	    		results = ((ProxyJRpc)proxy).ARXMLCreateEntry(this, schema, server, form, entry);
	    	}
	    	else if (isProxy(proxy)) {
	    		results = ((Proxy)proxy).ARXMLCreateEntry(this, schema, server, form, entry);
	    	}
	    }
        finally {
        	getApiRecorder().recordResult(getLastStatus(), new Object[]{results});
			// Runs after the result is recorded, whether or not the call succeeded.
			clearTransactionOnError();
        	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
		return results;
	}

	public String xmlSetEntry(String schema, String server, String form, String entry, String menuDefn, String structValues) throws ARException
	{
		getApiRecorder().recordCall("ARXMLSetEntry", "xmlse", new Object[0]);
		String results = null;
		ApiProxyI proxy = null;
        try {
	    	proxy = ProxyManager.getProxyManager().getProxy(this);
	    	if (isProxyJRpc(proxy)) {
	    		results = ((ProxyJRpc)proxy).ARXMLSetEntry(this, schema, server, form, entry, menuDefn, structValues);
	    	}
	    	else if (isProxy(proxy)) {
	    		results = ((Proxy)proxy).ARXMLSetEntry(this, schema, server, form, entry, menuDefn, structValues);
	    	}
	    }
        finally {
        	getApiRecorder().recordResult(getLastStatus(), new Object[]{results});
			// Runs after the result is recorded, whether or not the call succeeded.
			clearTransactionOnError();
        	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
		return results;
	}

	public String xmlGetEntry(String schema, String server, String form, String qualification) throws ARException
	{
		getApiRecorder().recordCall("ARXMLGetEntry", "xmlge", new Object[0]);
		String results = null;
		ApiProxyI proxy = null;
        try {
	    	proxy = ProxyManager.getProxyManager().getProxy(this);
	    	if (isProxyJRpc(proxy)) {
	    		results = ((ProxyJRpc)proxy).ARXMLGetEntry(this, schema, server, form, qualification);
	    	}
	    	else if (isProxy(proxy)) {
	    		results = ((Proxy)proxy).ARXMLGetEntry(this, schema, server, form, qualification);
	    	}
	    }
        finally {
        	getApiRecorder().recordResult(getLastStatus(), new Object[]{results});
			// Runs after the result is recorded, whether or not the call succeeded.
			clearTransactionOnError();
        	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
		return results;
	}
	
	protected boolean isBulkEntryTxnActive()
	{
		return (m_bulkEntryTxnArgs != null);
	}
	
	protected void activateBulkEntryTxn(boolean activate)
	{
		if (activate) {
			// Activating replaces any existing list, discarding arguments collected so far. A null
			// list means no bulk transaction is active.
			m_bulkEntryTxnArgs = new ArrayList<Object>();
		}
		else {
			m_bulkEntryTxnArgs = null;
		}
	}
	
    protected void addBulkEntryTxnArgs(Object argsList)
    {
    	// Arguments added while no bulk transaction is active are dropped silently.
    	if (m_bulkEntryTxnArgs != null) {
        	m_bulkEntryTxnArgs.add(argsList);
    	}
    }

    protected List<Object> getBulkEntryTxnArgs()
    {
    	// Returns the live list, not a copy, or null when inactive.
    	return m_bulkEntryTxnArgs;
    }
	
    public void beginBulkEntryTransaction() throws ARException
    {
        getApiRecorder().recordCall("ARBeginBulkEntryTransaction", "bbet", new Object[0]);
        ApiProxyI proxy = null;
        try {
        	proxy = ProxyManager.getProxyManager().getProxy(this);
        	if (isProxyJRpc(proxy)) {
        		((ProxyJRpc)proxy).ARBeginBulkEntryTransaction(this);
        	}
        	else if (isProxy(proxy)) {
        		((Proxy)proxy).ARBeginBulkEntryTransaction(this);
        	}
        	// Reached only if the begin call returned normally. The proxy is stored on this
        	// context so it stays associated with the open bulk transaction.
        	setProxyI(proxy);
        }
        finally {
        	getApiRecorder().recordResult(getLastStatus());
			// Runs after the result is recorded, whether or not the begin call succeeded.
			clearTransactionOnError();
        	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    public List<BulkEntryReturn> endBulkEntryTransaction(int option) throws ARException
    {
        getApiRecorder().recordCall("AREndBulkEntryTransaction", "ebet", Integer.valueOf(option));
        List<BulkEntryReturn> result = null;
        ApiProxyI proxy = null;
        try {
	    	proxy = ProxyManager.getProxyManager().getProxy(this);
	    	if (isProxyJRpc(proxy)) {
	    		result = ((ProxyJRpc)proxy).AREndBulkEntryTransaction(this, option);
	    	}
	    	else if (isProxy(proxy)) {
	    		result = ((Proxy)proxy).AREndBulkEntryTransaction(this, option);
	    	}
        }
        finally {
        	getApiRecorder().recordResult(getLastStatus(), result);
        	// Only an exact PoolingProxyManager, not a subclass, detaches the proxy stored by
        	// beginBulkEntryTransaction and clears the transaction here. Other managers keep it on
        	// this context.
        	if (ProxyManager.getProxyManager().getClass() == PoolingProxyManager.class) {
        		setProxyI(null);
        		clearTransactionOnError();
        	}
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return result;
    }
    
    public BigDecimal getCurrencyRatio(String cdesc, String code1, String code2) throws ARException
    {
        getApiRecorder().recordCall("ARGetCurrencyRatio", "gcr",  cdesc, code1, code2);
        // Each "/"-separated token is read as a 3-letter source code, a 3-letter target code, then
        // the ratio, so "USDEUR0.92/EURUSD1.087" with code1 "USD" and code2 "EUR" yields 0.92. No
        // server call is made, and null is returned when no token matches.
        StringTokenizer tokens = new StringTokenizer(cdesc, "/");
        while(tokens.hasMoreTokens()) {
            String rdesc = (String)tokens.nextToken();
            // A token shorter than six characters throws StringIndexOutOfBoundsException, and
            // non-numeric text after the codes throws NumberFormatException from BigDecimal.
            // Either way no result is recorded.
            if(code1.compareTo(rdesc.substring(0, 3)) == 0 && code2.compareTo(rdesc.substring(3, 6)) == 0)
            {
                getApiRecorder().recordResult(getLastStatus(), new BigDecimal(rdesc.substring(6)));
                return new BigDecimal(rdesc.substring(6));
            }
        }
        getApiRecorder().recordResult(getLastStatus());
        return null;
    }
    
    public LocalizedValueInfo getLocalizedValue(LocalizedValueCriteria criteria, LocalizedRequestInfo requestInfo) throws ARException
    {
        getApiRecorder().recordCall("ARGetLocalizedValue", "glv",  requestInfo, criteria);
        LocalizedValueInfo results = null;
        ApiProxyI proxy = null;
        try {
        	proxy = ProxyManager.getProxyManager().getProxy(this);
	    	if (isProxyJRpc(proxy)) {
	    		results = ((ProxyJRpc)proxy).ARGetLocalizedValue(this, criteria, requestInfo);
	    	}
	    	else if (isProxy(proxy)) {
	    		results = ((Proxy)proxy).ARGetLocalizedValue(this, criteria, requestInfo);
	    	}
        }
        finally {
        	getApiRecorder().recordResult(getLastStatus(), results);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return results;
    }
    
    public List<LocalizedValueInfo> getMultipleLocalizedValues(LocalizedValueCriteria criteria, List<LocalizedRequestInfo> requestInfoList) throws ARException
    {
        getApiRecorder().recordCall("ARGetMultipleLocalizedValues", "gmlv",  requestInfoList, criteria);
        List<LocalizedValueInfo> results = null;
        ApiProxyI proxy = null;
        try {
        	proxy = ProxyManager.getProxyManager().getProxy(this);
	    	if (isProxyJRpc(proxy)) {
	    		results = ((ProxyJRpc)proxy).ARGetMultipleLocalizedValues(this, criteria, requestInfoList);
	    	}
	    	else if (isProxy(proxy)) {
	    		results = ((Proxy)proxy).ARGetMultipleLocalizedValues(this, criteria, requestInfoList);
	    	}
        }
        finally {
        	getApiRecorder().recordResult(getLastStatus(), results);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return results;
    }

    @SuppressWarnings("unchecked")
	@Deprecated
	public String exportDef(List<StructItemInfo> infoList) throws ARException
    {
    	boolean compress = false;
    	// checking type is IARPersistentObject
    	Class cls = ARTypeMgr.getElementClassFromList(infoList);
		// Persistent objects are exported uncompressed, because the overload below wraps each one
		// in a new StructItemInfo with this flag.
		if (IARPersistentObject.class.isAssignableFrom(cls)) {
      	compress = false;
    	}
		else if (infoList.size() > 0 && infoList.get(0) instanceof StructItemInfo) {
	        int type = infoList.get(0).getType();
	        compress = (type & 0x40000000) > 0;
	    }
    	return exportDef(infoList, compress);
    }

    @Deprecated
    public String exportDef(List<StructItemInfo> infoList, boolean compress) throws ARException
	{
		return exportDef(infoList, compress, null);
	}

    @SuppressWarnings("unchecked")
	@Deprecated
	public String exportDef(List infoList, boolean compress, WorkflowLockInfo lock) throws ARException
    {
    	// A null or empty list is rejected before any recording or server call.
    	if (infoList == null || infoList.size() <= 0) {
	    	throw new IllegalArgumentException("Invalid items for export operation");
    	}    	
    	// checking type is IARPersistentObject
    	List<StructItemInfo> listInfo = null;
    	Class cls = ARTypeMgr.getElementClassFromList(infoList);
    	// Persistent objects are wrapped into new StructItemInfo items. Any other element type is
    	// passed through as StructItemInfo without conversion.
    	if (IARPersistentObject.class.isAssignableFrom(cls)) {
      	// change to StructInfo
      	listInfo = new ArrayList<StructItemInfo>();
        	for(Object f: infoList) {
        		StructItemInfo data = new StructItemInfo((IARPersistentObject)f, compress);
        		listInfo.add(data);
        	}
    	}
    	else {
    		listInfo = (List<StructItemInfo>) infoList;
    		if (listInfo == null) {
    	    	throw new IllegalArgumentException("Invalid items for export operation");
    		}
    	}
    	return exportDef(listInfo, compress, null, 0, lock);
    }

	@Deprecated
	public String exportDef(List<StructItemInfo> infoList, WorkflowLockInfo lock) throws ARException
	{
		return exportDef(infoList, null, 0, lock);
	}

	@Deprecated
    public String exportDef(List<StructItemInfo> infoList, String defn, int defnChangeTime, WorkflowLockInfo lock) throws ARException
    {
        boolean compress = false;
        // The compress flag follows the first item's 0x40000000 bit; an empty list exports
        // uncompressed.
        if (infoList.size() > 0){
            StructItemInfo entry = infoList.get(0);
            int type = entry.getType();
            compress  = (type & 0x40000000) > 0;
        }
        return exportDef(infoList, compress, defn, defnChangeTime, lock);
    }

	@Deprecated
    public String exportDef(List<StructItemInfo> infoList, boolean compress, String defn, int defnChangeTime, WorkflowLockInfo lock) throws ARException
    {
    	// set or clear the compress flag on every item
        if (compress) {
			for (StructItemInfo entry : infoList) {
				entry.setType(entry.getType() | 0x40000000);
	        }            
        }
        else {
			for (StructItemInfo entry : infoList) {
				entry.setType(entry.getType() & 0xbfffffff);
	        }            
        }

        getApiRecorder().recordCall("ARExport", "exp",  infoList, Boolean.valueOf(compress), defn, Integer.valueOf(defnChangeTime), lock);
        String results = null;
        ApiProxyI proxy = null;
        try {
        	proxy = ProxyManager.getProxyManager().getProxy(this);
        	if (isProxyJRpc(proxy)) {
        		results = ((ProxyJRpc)proxy).ARExport(this, infoList, defn, defnChangeTime, lock);
        	}
        	else if (isProxy(proxy)) {
        		results = ((Proxy)proxy).ARExport(this, infoList, defn, defnChangeTime, lock);
        	}
        }
        finally {
        	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        // This is recorded outside the finally block, so an exception from the export call leaves
        // the recorded call without a result. Every other call here records it in finally.
        getApiRecorder().recordResult(getLastStatus(), new Object[]{results});
        return results;
    }
	
	public void exportDefToFile(List<StructItemInfo> infoList, boolean compress, String fileName, boolean extraMap) throws ARException, IOException {
		exportDefToFile(infoList, compress, fileName, extraMap, 0);
	}
	
	public void exportDefToFile(List<StructItemInfo> infoList, boolean compress, String fileName, boolean extraMap, int mappingsType) throws ARException, IOException {
		exportDefToFile(infoList, compress, null, 0, null, fileName, extraMap, mappingsType);
	}

	public void exportDefToFile(List<StructItemInfo> infoList, boolean compress, WorkflowLockInfo lockInfo, String fileName, boolean extraMap) throws ARException, IOException {
		exportDefToFile(infoList, compress, null, 0, lockInfo, fileName, extraMap, 0);
	}

	public void exportDefToFile(List<StructItemInfo> infoList, boolean compress, WorkflowLockInfo lockInfo, String fileName, boolean extraMap, int mappingsType) throws ARException, IOException {
		exportDefToFile(infoList, compress, null, 0, lockInfo, fileName, extraMap, mappingsType);
	}

	public void exportDefToFile(List<StructItemInfo> infoList, boolean compress, String defn, int defnChangeTime, WorkflowLockInfo lockInfo, String fileName, boolean extraMap) throws ARException, IOException {
		exportDefToFile(infoList, compress, defn, defnChangeTime, lockInfo, fileName, extraMap, 0);
	}
	
	@SuppressWarnings("unchecked")
	public void exportDefToFile(List infoList, boolean compress, String defn, int defnChangeTime, WorkflowLockInfo lockInfo, String fileName, boolean extraMap, int mappingsType) throws ARException, IOException {
		Class cls = ARTypeMgr.getElementClassFromList(infoList);
		// An element class that cannot be determined is rejected before any server call.
		if (cls == null) {
	    	throw new IllegalArgumentException("Invalid items for export operation");
		}    	
    	List<StructItemInfo> listInfo = null;
		if (IARPersistentObject.class.isAssignableFrom(cls)) {
      	// change to StructInfo
      	listInfo = new ArrayList<StructItemInfo>();
        	for(Object f: infoList) {
        		StructItemInfo data = new StructItemInfo((IARPersistentObject)f, compress);
        		listInfo.add(data);
        	}
    	}
    	else {
    		listInfo = (List<StructItemInfo>) infoList;
    		if (listInfo == null) {
    	    	throw new IllegalArgumentException("Invalid items for export operation");
    		}
    	}
	    	
    	// set or clear the compress flag on every item
        if (compress) {
			for (StructItemInfo entry : listInfo) {
				entry.setType(entry.getType() | 0x40000000);
	        }            
        }
        else {
			for (StructItemInfo entry : listInfo) {
				entry.setType(entry.getType() & 0xbfffffff);
	        }            
        }
        // The definition and change time are recorded only when at least one was given. The file
        // name is always recorded as a placeholder, not the real path.
        if(defn == null && defnChangeTime <= 0) {
        	getApiRecorder().recordCall("ARExport", "exp",  infoList, lockInfo, "** FILE NAME **");
        }
        else {
            getApiRecorder().recordCall("ARExport", "exp",  infoList, lockInfo, defn, Integer.valueOf(defnChangeTime), "** FILE NAME **");
        }
        ApiProxyI proxy = null;
        try {
        	proxy = ProxyManager.getProxyManager().getProxy(this);
        	// Only the JRpc proxy receives mappingsType; the plain proxy ignores it.
        	if (isProxyJRpc(proxy)) {
        		((ProxyJRpc)proxy).ARExport(this, listInfo, defn, defnChangeTime, lockInfo, fileName, extraMap, mappingsType);
        	}
        	else if (isProxy(proxy)) {
        		((Proxy)proxy).ARExport(this, listInfo, defn, defnChangeTime, lockInfo, fileName, extraMap);
        	}
        }
        finally {
        	getApiRecorder().recordResult(getLastStatus());
        	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }
	
   	protected String exportFile(String fileName) throws ARException
   	{
   		// This call is not recorded. It returns null when the proxy is neither kind.
   		String file = null;
   		ApiProxyI proxy = null;
   		try {
   			proxy = ProxyManager.getProxyManager().getProxy(this);
   	      	if (isProxyJRpc(proxy)) {
   	      		file = ((ProxyJRpc)proxy).ARExportFile(this, fileName);
   	      	}
   	      	else if (isProxy(proxy)){
   	      		file = ((Proxy)proxy).ARExportFile(this, fileName);
   	      	}
   		}
   		finally {
   			ProxyManager.getProxyManager().releaseProxy(proxy, this);
   		}
   		return file;
   	}
	
	public void importDefFromFile(String fileName) throws ARException, IOException {
		// Uses overlay option 1 when none is given.
		importDefFromFile(fileName, 1);
	}

	public void importDefFromFile(String fileName, int overlayOption) throws ARException, IOException {
		importDefFromFile(fileName, overlayOption, null);
	}

	public void importDefFromFile(String fileName, List<StructItemInfo> infoList) throws ARException, IOException {
		importDefFromFile(fileName, 1, infoList);
	}

	public void importDefFromFile(String fileName, int overlayOption, List<StructItemInfo> infoList) throws ARException, IOException {
		// This path goes through importDefFromBuffer, so no defn or schema name reaches the
		// server.
		importDefFromBuffer(ARFileHandler.readTextFile(fileName), overlayOption, infoList);
	}

	public void importDefFromFile(String fileName, int overlayOption, List<StructItemInfo> infoList, String defn) throws ARException, IOException {
		importDefFromFile(fileName, overlayOption, infoList, defn, null);
	}

	void importDefFromFile(String fileName, int overlayOption, List<StructItemInfo> infoList, String defn, String schemaName) throws ARException, IOException {
        getApiRecorder().recordCall("ARImport", "imp", infoList, "** FILE NAME **", Integer.valueOf(overlayOption), defn, schemaName);
        ApiProxyI proxy = null;
        try {
	      	proxy = ProxyManager.getProxyManager().getProxy(this);
	      	// Only the JRpc proxy receives defn and schemaName. The file is read inside try, so an
	      	// IOException still releases the proxy.
	      	if (isProxyJRpc(proxy)) {
	      		((ProxyJRpc)proxy).ARImport(this, infoList, ARFileHandler.readTextFile(fileName), overlayOption, defn, schemaName);
	      	}
	      	else if (isProxy(proxy)) {
	      		((Proxy)proxy).ARImport(this, infoList, ARFileHandler.readTextFile(fileName), overlayOption);
	      	}
        }
        finally {
        	getApiRecorder().recordResult(getLastStatus());
        	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
	}

	@Deprecated
	public void importDefFromBuffer(String buffer) throws ARException {
		// Uses overlay option 1 when none is given.
		importDefFromBuffer(buffer, 1);
	}

	@Deprecated
	public void importDefFromBuffer(String buffer, int overlayOption) throws ARException {
		importDefFromBuffer(buffer, overlayOption, null);
	}

	@Deprecated
	public void importDefFromBuffer(String buffer, List<StructItemInfo> infoList) throws ARException {
		importDefFromBuffer(buffer, 1, infoList);
	}

	@Deprecated
	public void importDefFromBuffer(String buffer, int overlayOption, List<StructItemInfo> infoList) throws ARException {
        // The buffer is recorded as a placeholder rather than its contents.
        getApiRecorder().recordCall("ARImport", "imp", infoList, "** FILE NAME **", Integer.valueOf(overlayOption));
        ApiProxyI proxy = null;
        try {
	      	proxy = ProxyManager.getProxyManager().getProxy(this);
	      	if (isProxyJRpc(proxy)) {
	      		((ProxyJRpc)proxy).ARImport(this, infoList, buffer, overlayOption);
	      	}
	      	else if (isProxy(proxy)) {
	      		((Proxy)proxy).ARImport(this, infoList, buffer, overlayOption);
	      	}
        }
        finally {
        	getApiRecorder().recordResult(getLastStatus());
        	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
	}

    public LicenseValidInfo validateLicense(String licenseType) throws ARException
    {
        getApiRecorder().recordCall("ARValidateLicense", "vl", licenseType);
        LicenseValidInfo results = null;
        ApiProxyI proxy = null;
        try {
        	proxy = ProxyManager.getProxyManager().getProxy(this);
        	if (isProxyJRpc(proxy)) {
        		results = ((ProxyJRpc)proxy).ARValidateLicense(this, licenseType);
        	}
        	else if (isProxy(proxy)) {
        		results = ((Proxy)proxy).ARValidateLicense(this, licenseType);
        	}
        }
        finally {
        	getApiRecorder().recordResult(getLastStatus(), results);
        	ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return results;
    }
}
