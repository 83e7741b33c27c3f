package com.zaldetra.arsys.api;

import com.zaldetra.arsys.utils.ARFileHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class ARServerUser {

    private long m_cacheId;
    private int m_port;  // port number
	private int m_chunkResponseSize = 500000; // default response size
	// default normal timeout (in seconds).
	private int m_timeoutNormal = 2 * 60; 	
	// default long timeout (in seconds).
	private int m_timeoutLong = 5 * 60; 	
	// default extra long timeout (in seconds).
	private int m_timeoutXLong = 30 * 60; 
	/**
	 * 0 selects the default queue. usePrivateRpcQueue changes this value only after the server
	 * accepts the new queue.
	 */
	private int m_lockToSocketNumber = 0; // default RPC queue
	private int m_clientType = 0; // default client type
	private int m_vuiType = 0; // default VUI type
	private boolean m_overridePrevIP = false; // default, do not override previous IP Address.

	private int m_lastCount = 0;	//	last count of session
	private String m_lastId = "";	//	last Id of session

	private String m_reservedParam1 = null;

	/**
	 * Retrieves the local host ID.
     *
     * Uses: RPC call
	 * @return String value of localHostID
	 * @throws ARException
	 */
	public String getLocalHostID() throws ARException
	{
		// Unlike most calls here, this one is not recorded. The proxy is still released in the
		// finally block when the call throws.
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			return proxy.ARGetLocalHostID(this);
		}
		finally
		{
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/**
	 * Converts a string to a list of menu items.
	 * @param menu_string the encoded menu
	 * @return a list that contains the menu items decoded from the given string
	 * @throws ARException
	 */
	public List<MenuItem> convertStringToListMenu(String menu_string) throws ARException
	{
		// Decodes locally; no proxy is taken and nothing is recorded.
		return MenuItem.decode(menu_string);
	}
	
	/**
	 * Creates an entry in a server form from its XML representation.
	 * @param schemaName The name of the server form for which to create an entry
	 * @param key        The key string
	 * @param entry      The entry to create in XML
	 * @param options    The data options in XML format
	 * @return           The resulting xml in String format
	 * @throws ARException
	 */
	public String xmlCreateEntry(String schemaName, 
								 String key,
								 String entry,
								 String options) 
								 throws ARException {
		
		getApiRecorder().recordCall("ARXMLCreateEntry", "xmlce");
        
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		
		String returnStr = null;
		try {
          returnStr = proxy.ARXMLCreateEntry(this, schemaName, key, entry, options);
        } finally {
	        // This runs in the finally block, so it runs even when the call throws. In that case
	        // returnStr is still null and is recorded as the result. The warning reset is done
	        // before the proxy goes back to the manager.
	        getApiRecorder().recordResult(this.getLastStatus(), returnStr);
            resetTransactionOnWarning();
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
		return returnStr;
	}
	
	/**
	 * Modifies the field values of an existing entry identified by a qualification, using XML.
	 * @param schemaName
	 * @param key
	 * @param entry
	 * @param qualifier
	 * @param options
	 * @param getTime
	 * @return the string version of the xml
	 * @throws ARException
	 */
	public String xmlSetEntry(String schemaName,
						      String key,
						      String entry,
						      String qualifier,
						      String options,
						      String getTime)
							  throws ARException{

		getApiRecorder().recordCall("ARXMLSetEntry", "xmlse");

        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);

        String returnString = null;
		try {
          returnString =  proxy.ARXMLSetEntry(this, schemaName, key, entry, qualifier, options, getTime);
        } finally {
          // Same order as in xmlCreateEntry: the result is recorded and warnings are reset even
          // when the call throws, and only then is the proxy released.
          getApiRecorder().recordResult(this.getLastStatus(), returnString);

          resetTransactionOnWarning();
          ProxyManager.getProxyManager().releaseProxy(proxy, this);
         }
		return returnString;
	}
	
	/**
	 * Returns XML for fields of one or more entries in a server form. 
	 * @param schemaName
	 * @param fields
	 * @param key
	 * @param options
	 * @return the xml of the entries
	 * @throws ARException
	 */
	public String xmlGetEntry(String schemaName,
							  String fields,
							  String key,
							  String options) 
							  throws ARException {
		
		getApiRecorder().recordCall("ARXMLGetEntry", "xmlge");

         Proxy proxy = ProxyManager.getProxyManager().getProxy(this);

        String returnString = null;
		try{
			 returnString = proxy.ARXMLGetEntry(this, schemaName, fields, key, options);
        } finally {
          // Same order as in xmlCreateEntry. A failed call records a null result.
          getApiRecorder().recordResult(this.getLastStatus(), returnString);
          resetTransactionOnWarning();
          ProxyManager.getProxyManager().releaseProxy(proxy, this);
         }
		return returnString;
	}

	/**
	 * Arguments of the operations requested during a bulk entry transaction.
	 * Null when no bulk entry transaction is active.
	 */
	private ArrayList<Object> m_bulkEntryTxnArgs;

	/**
	 * Checks if bulk transaction is currently active
	 * @return true if a bulk transaction is active
	 */
	protected boolean isBulkEntryTxnActive()
	{
		if (m_bulkEntryTxnArgs != null)
			return true;
		else
			return false;
	}

	/**
	 * Starts or stops collecting the arguments of a bulk entry transaction.
	 * @param state
	 */
	protected void activateBulkEntryTxn(boolean state)
	{
		if (state)
			m_bulkEntryTxnArgs = new ArrayList<Object>();
		else
			m_bulkEntryTxnArgs = null;
	}

	/**
	 * Notifies that an operation has been requested during a bulk transaction.
	 * Adds the operation arguments to the arguments list.
	 * @param opeArgs Arguments of the operation.
	 */
	protected void addBulkEntryTxnArgs(Object opeArgs)
	{
		// Arguments given while no bulk transaction is active are silently dropped.
		if(m_bulkEntryTxnArgs != null)
		{
			m_bulkEntryTxnArgs.add(opeArgs);
		}
	}

	/**
	 * Returns the list of arguments collected during the bulk transaction.
	 * @return Operations arguments list.
	 */
	protected List<Object> getBulkEntryTxnArgs()
	{
		// Returns the collecting list itself, or null when no bulk transaction is active.
		return m_bulkEntryTxnArgs;
	}

	/**
	 * Begins a transaction.
	 * @throws ARException
	 */
	public void beginBulkEntryTransaction() throws ARException
	{
		getApiRecorder().recordCall("ARBeginBulkEntryTransaction", "bbet");
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARBeginBulkEntryTransaction(this);
			// This ARServerUser object has to be associated with the same proxy
			//	during bulk transaction.
			setProxy(proxy);
		}
		finally
		{
			getApiRecorder().recordResult(this.getLastStatus());
			resetTransactionOnWarning();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

	}

	/**
	 * This method ends a bulk transaction.
	 * @param isAtomAllOrNothing
	 * @return List of entry IDs and errors.
	 * @throws ARException
	 */
	public List<BulkEntryReturn> endBulkEntryTransaction(int isAtomAllOrNothing) throws ARException
	{
		getApiRecorder().recordCall("AREndBulkEntryTransaction", "ebet", isAtomAllOrNothing);
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		List<BulkEntryReturn> bulkEntriesRes = null;
		try
		{
			bulkEntriesRes = proxy.AREndBulkEntryTransaction(this, isAtomAllOrNothing);
		}
		finally
		{
			// This runs in the finally block, so a failed end of transaction is still recorded,
			// with a null result list.
			getApiRecorder().recordResult(this.getLastStatus(), bulkEntriesRes);
			// With the pooling proxy manager, this user is no longer tied to the transaction's proxy.
			if (ProxyManager.getProxyManager().getClass() == PoolingProxyManager.class)
			{
				setProxy(null);
				resetTransactionOnWarning();
			}
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return bulkEntriesRes;
	}

	/**
	 * Returns the ratio for fromCurrency to toCurrency found in the given list of ratios.
	 * @param rates              String containing currency ratios separated by '/'. Each ratio starts
	 *                           with the three-letter code of the source currency, followed by the
	 *                           three-letter code of the target currency and the ratio value.
	 * @param fromCurrency       value specifies the currency code before the translation is made.
	 * @param toCurrency         value specifies the currency code to which the translation is made.
	 * @return The BigDecimal value of the ratio or null if not found.
	 * @throws ARException
	 */
	public BigDecimal getCurrencyRatio(String rates, String fromCurrency,
									   String toCurrency) throws ARException {
		getApiRecorder().recordCall("ARGetCurrencyRatio", "gcr", rates, fromCurrency, toCurrency);
		StringTokenizer tok = new StringTokenizer(rates, "/");
		String cur = null;
		while (tok.hasMoreTokens()) {
			cur = tok.nextToken();
			// Each '/'-separated token needs at least six characters, or substring throws
			// StringIndexOutOfBoundsException. The first matching token wins. For example, with
			// "USDEUR0.92/EURUSD1.08", USD to EUR returns 0.92, and a pair that appears in no
			// token returns null. fromCurrency and toCurrency must not be null. The text after the
			// sixth character must parse as a BigDecimal, or NumberFormatException is thrown.
			if (fromCurrency.compareTo(cur.substring(0, 3)) == 0
				&& toCurrency.compareTo(cur.substring(3, 6)) == 0) {
				getApiRecorder().recordResult(this.getLastStatus(), new BigDecimal(cur.substring(6)));
				return new BigDecimal(cur.substring(6));
			}
		}
		getApiRecorder().recordResult(this.getLastStatus());
		return null;
	}

	/**
	 * Obtains the locale, timestamp, and value of the localized field.
	 * @param criteria the criteria to search
	 * @param localizedrequestinfo the request to perform
	 * @return the localized value found
	 * @throws ARException
	 */
	public LocalizedValueInfo getLocalizedValue(LocalizedValueCriteria criteria, LocalizedRequestInfo localizedrequestinfo) throws ARException {
		getApiRecorder().recordCall("ARGetLocalizedValue", "glv", localizedrequestinfo, criteria);
		LocalizedValueInfo rc = null;
		Proxy proxy = null;
		try {
			proxy = ProxyManager.getProxyManager().getProxy(this);
			rc = proxy.ARGetLocalizedValue(this, criteria, localizedrequestinfo);
		} finally {
			getApiRecorder().recordResult(this.getLastStatus(), rc);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return rc;
	}

	/**
	 * Obtains the locale, timestamp, and value of multiple localized fields.
	 * @param criteria the criteria to search
	 * @param localizedrequestinfo request to perform 
	 * @return list of localized values found
	 * @throws ARException if a problem occurred searching for localized values
	 */
	public List<LocalizedValueInfo> getMultipleLocalizedValues(LocalizedValueCriteria criteria,
			List<LocalizedRequestInfo> localizedrequestinfo) throws ARException {
		getApiRecorder().recordCall("ARGetMultipleLocalizedValues", "gmlv", localizedrequestinfo, criteria);
		List<LocalizedValueInfo> rc = null;
		Proxy proxy = null;
		try {
			proxy = ProxyManager.getProxyManager().getProxy(this);
			rc = proxy.ARGetMultipleLocalizedValues(this, criteria, localizedrequestinfo);
		} finally {
			getApiRecorder().recordResult(this.getLastStatus(), rc);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);			
		}
		return rc;
	}

	/**
	 * Exports the specified definitions in a definition format and returns the string.
	 * @param structitemlist A List of type StructItemInfo, which identifies the definitions 
	 * 							and their attributes to export.
	 * @return A String containing the exported definitions.
	 * @throws ARException
	 */
	@Deprecated	
	public String exportDef(List<StructItemInfo> structitemlist) throws ARException {

		boolean isSystem = false;
		// For persistent objects the system flag is always false. Otherwise it is read from the
		// first item. An empty list leaves it false, and the overload that is called next rejects
		// an empty list with IllegalArgumentException.
		Class clazz = ARTypeMgr.getElementClassFromList(structitemlist);
		if (IARPersistentObject.class.isAssignableFrom(clazz)) {
			isSystem = false;
		} else if (structitemlist.size() > 0 && structitemlist.get(0) instanceof StructItemInfo)
		{
			StructItemInfo item = structitemlist.get(0);
			isSystem = (item.getType() & 0x40000000)>0;
		}
		return exportDef(structitemlist, isSystem);
	}

	/**
	 * Exports the specified definitions in a definition format and returns the string.
	 * 
	 * @param structItemList A List of type StructItemInfo, which identifies the definitions and their attributes to export.
	 * @param asSystemDefinition true to export the definitions in system format.
	 * @return  A String containing the exported definitions.
	 * @throws ARException
	 */
	@Deprecated
	public String exportDef(List<StructItemInfo> structItemList, boolean asSystemDefinition) throws ARException
	{
		return exportDef(structItemList, asSystemDefinition, (WorkflowLockInfo)null);
	}

	/**
	 * Exports the specified definitions in a definition format and returns the string.
	 * 
	 * @param structItemList  A List of StructItemInfo or persistent objects, which identifies the definitions to export.
	 * @param _asSystemDefinition true to export the definitions in system format.
	 * @param workflowLockInfo Lock information for the exported definitions.
	 * @return  A String containing the exported definitions.
	 * @throws ARException
	 */
	@Deprecated
	public String exportDef(List structItemList,
			boolean _asSystemDefinition, WorkflowLockInfo workflowLockInfo) throws ARException {
		// Null and empty lists are rejected before the element class is looked up. Persistent
		// objects are wrapped in new StructItemInfo objects that carry the system flag. A list
		// that already holds StructItemInfo objects is passed on as the same list.
		if (structItemList == null || structItemList.size() <= 0) {
			throw new IllegalArgumentException("Invalid items for export operation");
		}
		Class clazz = ARTypeMgr.getElementClassFromList(structItemList);
		List<StructItemInfo> structItemInfo;
		if (IARPersistentObject.class.isAssignableFrom(clazz)) {
			structItemInfo = new ArrayList<StructItemInfo>();
			Iterator it = structItemList.iterator();
			StructItemInfo item;
			while(it.hasNext())
			{
				item = new StructItemInfo((IARPersistentObject)it.next(), _asSystemDefinition);
				structItemInfo.add(item);
			}
		} else {
			structItemInfo = structItemList;
			if (structItemInfo == null) {
				throw new IllegalArgumentException("Invalid items for export operation");
			}

		}
		return exportDef(structItemInfo, _asSystemDefinition, null, 0, workflowLockInfo);
	}
	
	/**
	 * Exports the specified definitions in a definition format and returns the string.
	 * 
	 * @param structItemList  A List of type StructItemInfo, which identifies the definitions and their attributes to export.
	 * @param workflowLockInfo  Lock information for the exported definitions.
	 * @return  A String containing the exported definitions.
	 * @throws ARException
	 */
	@Deprecated
	public String exportDef(List<StructItemInfo> structItemList, WorkflowLockInfo workflowLockInfo) throws ARException
	{
		return exportDef(structItemList, null, 0, workflowLockInfo);
	}

	/**
	 * Exports the specified definitions in a definition format and returns the string.
	 * The system format is used if the first item is marked as a system definition.
	 *
	 * @param structItemList   A List of type StructItemInfo, which identifies the definitions and their attributes to export.
	 * @param objectScope      The scope of the exported data.
	 * @param requestedLocale  Specifies the locale for which to export data.
	 * @param workflowLockInfo Lock information for the exported definitions.
	 * @return  A String containing the exported definitions.
	 * @throws ARException
	 */
	@Deprecated
	public String exportDef(List<StructItemInfo> structItemList, String objectScope, int requestedLocale,
							WorkflowLockInfo workflowLockInfo) throws ARException
	{
		boolean asSystemDefinition = false;
		if (structItemList.size() > 0) {
			// The first item alone decides the format for the whole list. The next overload then
			// sets or clears the flag on every item to match.
			asSystemDefinition = (structItemList.get(0).getType() & 0x40000000) > 0;
		}
		return exportDef(structItemList, asSystemDefinition, objectScope, requestedLocale, workflowLockInfo);
	}

	/**
	 * Exports the specified definitions in a definition format and returns the string.
	 *
	 * @param structItemList  A List of type StructItemInfo, which identifies the definitions and their attributes to export.
     * @param asSystemDefinition true to export the definitions in system format.
     * @param objectScope  The scope of the exported data.
	 * @param requestedLocale   Specifies the locale for which to export data.
	 * @param workflowLockInfo  Lock information for the exported definitions.
	 * @return  A String containing the exported definitions.
	 * @throws ARException
	 */
	@Deprecated
	public String exportDef(List<StructItemInfo> structItemList, 
							boolean asSystemDefinition,
							String objectScope, 
							int requestedLocale,
							WorkflowLockInfo workflowLockInfo) throws ARException {
		StructItemInfo siInfo;
		if(asSystemDefinition)
		{
			for(Iterator it = structItemList.iterator(); it.hasNext();)
			{
				siInfo = (StructItemInfo) it.next();
				// This edits the caller's StructItemInfo objects in place, so the flag stays set
				// on them after the export. The bit is set here and cleared by the other branch.
				// For example, a type of 5 becomes 0x40000005 and is turned back into 5 by
				// 0xbfffffff, which keeps every other bit.
				siInfo.setType(siInfo.getType()|0x40000000);
			}
		}
		else
		{
			for(Iterator it = structItemList.iterator(); it.hasNext();)
			{
				siInfo = (StructItemInfo) it.next();
				siInfo.setType(siInfo.getType()&0xbfffffff);
			}

		}
		getApiRecorder().recordCall("ARExport", "exp", structItemList, asSystemDefinition, objectScope, requestedLocale, workflowLockInfo);
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		String retBuf = null;
		try {
			retBuf = proxy.ARExport(this, structItemList, objectScope, requestedLocale, workflowLockInfo);
		} finally {
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// Unlike the other calls, the result is recorded only when the export returns normally.
		// When ARExport throws, the call stays recorded without a result.
		getApiRecorder().recordResult(this.getLastStatus(), retBuf);
		return retBuf;
	}	

	/**
	 * Exports the specified definitions to a file.
	 * @param structItemList  A java.util.List object that identifies the definitions and their attributes to export.
	 * @param asSystemDefinition true to export the definitions in system format.
	 * @param fileName         A String value that specifies the name of the desired file.
	 * @param overwriteFile    Passed to the export together with the file name.
	 * @throws ARException
	 * @throws IOException
	 */
	public void exportDefToFile(List<StructItemInfo> structItemList, boolean asSystemDefinition, String fileName,
			boolean overwriteFile)
			throws ARException, IOException {
		exportDefToFile(structItemList, asSystemDefinition, null, fileName, overwriteFile);
	}

    /**
	 * Exports the specified definitions to a file.
	 * @param structItemList The definitions and their attributes to export.
	 * @param asSystemDefinition true to export the definitions in system format.
	 * @param workflowLockInfo  Lock information for the exported definitions.
	 * @param fileName        the desired file name.
	 * @param overwriteFile   Passed to the export together with the file name.
	 * @throws ARException
	 * @throws IOException
	 */
	public void exportDefToFile(List<StructItemInfo> structItemList, boolean asSystemDefinition,
			WorkflowLockInfo workflowLockInfo, String fileName, boolean overwriteFile)
		throws ARException, IOException
	{
		exportDefToFile(structItemList, asSystemDefinition, null, 0, workflowLockInfo, fileName, overwriteFile);
	}
	
	/**
	 * Exports the specified definitions to a file.
	 * @param structItemList The definitions to export, as StructItemInfo or persistent objects.
     * @param asSystemDefinition true to export the definitions in system format.
	 * @param objectScope     The scope of the exported data.
	 * @param requestedLocale Specifies the locale for which to export data.
     * @param workflowLockInfo Lock information for the exported definitions.
	 * @param fileName        the desired file name.
	 * @param overwriteFile   Passed to the export together with the file name.
	 * @throws ARException
	 * @throws IOException
	 */
	public void exportDefToFile(List structItemList, boolean asSystemDefinition, String objectScope,
								int requestedLocale, WorkflowLockInfo workflowLockInfo, String fileName,
								boolean overwriteFile)
		throws ARException, IOException {
		Class clazz = ARTypeMgr.getElementClassFromList(structItemList);
		// A null element class means the items cannot be exported, so this throws before any proxy
		// is taken or any call is recorded.
		if (clazz == null) {
			throw new IllegalArgumentException("Invalid items for export operation");
		}
		List<StructItemInfo> structItemInfo;
		if (IARPersistentObject.class.isAssignableFrom(clazz)) {
			structItemInfo = new ArrayList<StructItemInfo>();
			Iterator it = structItemList.iterator();
			StructItemInfo item;
			while(it.hasNext())
			{
				// Wrapped items take the system flag from asSystemDefinition. The loop below then
				// sets or clears the flag on every item again.
				item = new StructItemInfo((IARPersistentObject)it.next(), asSystemDefinition);
				structItemInfo.add(item);
			}
		} else {
			structItemInfo = structItemList;
			if (structItemInfo == null) {
				throw new IllegalArgumentException("Invalid items for export operation");
			}
		}
		StructItemInfo siInfo;
		if(asSystemDefinition)
			{
				for(Iterator it = structItemInfo.iterator(); it.hasNext();)
				{
					siInfo = (StructItemInfo) it.next();
					siInfo.setType(siInfo.getType()|0x40000000);
				}
			}
			else
			{
				for(Iterator it = structItemInfo.iterator(); it.hasNext();)
				{
					siInfo = (StructItemInfo) it.next();
					siInfo.setType(siInfo.getType()&0xbfffffff);
				}

			}
		// The recording shows a placeholder instead of the real file name. Scope and locale are
		// left out of the record when no scope is given and the locale is not positive.
		if(objectScope == null && requestedLocale <= 0 )
			getApiRecorder().recordCall("ARExport", "exp", structItemList, workflowLockInfo, "** FILE NAME **");
		else
			getApiRecorder().recordCall("ARExport", "exp", structItemList, workflowLockInfo, objectScope, requestedLocale, "** FILE NAME **");
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARExport(this, structItemInfo, objectScope, requestedLocale,
					workflowLockInfo, fileName, overwriteFile);
		} finally {
			// The result is recorded even when the export throws.
			getApiRecorder().recordResult(this.getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}	
		
	protected String exportFile(String fileName) throws ARException {
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		String ret = null;
		try {
			ret = proxy.ARExportFile(this, fileName);
		} finally {
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return ret;
	}
	
	public void importDefFromFile(String inputFilePath)
			throws ARException, IOException {
		// Uses objectAction 1 and a null item list, the same defaults as importDefFromBuffer.
		importDefFromFile(inputFilePath, 1);
	}
	
	public void importDefFromFile(String inputFilePath, int objectAction)
		 throws ARException, IOException {
		importDefFromFile(inputFilePath, objectAction, null);
	}

	public void importDefFromFile(String inputFilePath, 
			                      List<StructItemInfo> structItemList)
		 throws ARException, IOException {
		importDefFromFile(inputFilePath, 1, structItemList);
	}
	
	public void importDefFromFile(String inputFilePath, 
			int objectAction, 
			List<StructItemInfo> structItemList)
			throws ARException, IOException  {
		// The whole file is read into one string before the import, so memory use grows with the
		// file size.
		importDefFromBuffer(ARFileHandler.readTextFile(inputFilePath), 
							                                objectAction,
							                                structItemList);	
	}


	/**
	 * This method imports a string that contains definitions.
	 * @param importDefBuf    String containing the definition file contents.
	 * @throws ARException
	 */
	@Deprecated
	public void importDefFromBuffer(String importDefBuf) throws ARException
	{
		importDefFromBuffer(importDefBuf, 1); 
	}

	/**
	 * This method imports a string that contains definitions.
	 * @param importDefBuf    String containing the definition file contents.
	 * @param objectAction    The action that the import uses for processing the definitions.
	 * @throws ARException
	 */
	@Deprecated
	public void importDefFromBuffer(String importDefBuf, int objectAction) throws ARException { 
		importDefFromBuffer(importDefBuf, objectAction, null);
	}
	
	/**
	 * This method imports a string that contains definitions.
	 * @param importDefBuf    String containing the definition file contents.
	 * @param listStruItem    The definitions to import from the buffer.
	 * @throws ARException
	 */
	@Deprecated
	public void importDefFromBuffer(String importDefBuf, 
			                        List<StructItemInfo> listStruItem) throws ARException
	{
		importDefFromBuffer(importDefBuf, 1, listStruItem);
	}

	/**
	 * This method imports a string that contains definitions.
	 * @param importDefBuf    String containing the definition file contents.
	 * @param objectAction	  The action that the import uses for processing the definitions.
	 * @param listStruItem    The definitions to import from the buffer.
	 * @throws ARException
	 */
	@Deprecated
	public void importDefFromBuffer(String importDefBuf, 
			                        int objectAction,
			                        List<StructItemInfo> listStruItem) throws ARException {
		// The buffer is not recorded; a placeholder stands in for its contents. A null
		// listStruItem is passed to ARImport as it is.
		getApiRecorder().recordCall("ARImport", "imp", listStruItem, "** FILE NAME **", objectAction);
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARImport(this, listStruItem, importDefBuf, objectAction);
		} finally {
			getApiRecorder().recordResult(this.getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/**
	 * Verifies whether a requested license is valid on the server.
	 * @param licenseType     String containing the type of license to validate.
	 * @return                A LicenseValidInfo object describing the license.
	 * @throws ARException
	 */
	public LicenseValidInfo validateLicense(String licenseType) throws ARException {
		getApiRecorder().recordCall("ARValidateLicense", "vl", licenseType);
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		LicenseValidInfo retval = null;
		try {
			retval = proxy.ARValidateLicense(this, licenseType);
		} finally {
			getApiRecorder().recordResult(this.getLastStatus(), retval);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return retval;
	}

	public List<LicenseValidInfo> validateMultipleLicense(java.util.List<String> licenseTypes) throws ARException {
		getApiRecorder().recordCall("ARValidateMultipleLicenses", "vml", licenseTypes);
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		List<LicenseValidInfo> retLicenses = null;
		try {
			retLicenses = proxy.ARValidateMultipleLicenses(this, licenseTypes);
		} finally {
			getApiRecorder().recordResult(this.getLastStatus(), retLicenses);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return retLicenses;
	}

	/**
	 * Signals to the server that it should take some action.
	 * @param signalParamMap    Specifies the signal type and any additional arguments.
	 * @throws ARException
	 */
	public void signalServer(Map<SignalType, String> signalParamMap) throws ARException {
		// Not recorded. The proxy is released even when the signal fails.
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARSignal(this, signalParamMap);
		} finally {
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// clear() runs only when a cache ID has been set, which means a nonzero m_cacheId.
			// super.finalize() runs even if clear() throws.
			if (m_cacheId != 0) {
				clear();
			}
		} finally {
			super.finalize();
		}
	}


	public void setChunkResponseSize(int responseSize) {
		// Only the local field changes here, and no server call is made. The value is recorded as
		// configuration 1.
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 1, new Value(responseSize));
		getApiRecorder().recordResult(this.getLastStatus());		
		m_chunkResponseSize = responseSize;
	}

	public int getChunkResponseSize() {
		// Reads are recorded only while the recorder is not suppressed. Writes are always
		// recorded. Each getter uses the same configuration number as its setter.
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 1);
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_chunkResponseSize);
		}
		return m_chunkResponseSize;
	}

	public void setTimeoutNormal(int timeout) {
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 2, new Value(timeout));
		getApiRecorder().recordResult(this.getLastStatus());		
		m_timeoutNormal = timeout;
	}

	public int getTimeoutNormal() {
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 2);
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_timeoutNormal);
		}
		return m_timeoutNormal;
	}

	public void setTimeoutLong(int timeout) {
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 3, new Value(timeout));
		getApiRecorder().recordResult(this.getLastStatus());		
		m_timeoutLong = timeout;
	}

	public int getTimeoutLong() {
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 3);
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_timeoutLong);
		}
		return m_timeoutLong;
	}

	public void setTimeoutXLong(int timeout) {
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 4, new Value(timeout));
		getApiRecorder().recordResult(this.getLastStatus());		
		m_timeoutXLong = timeout;
	}

	public int getTimeoutXLong() {
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 4);
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_timeoutXLong);
		}
		return m_timeoutXLong;
	}

	public void useAdminRpcQueue() throws ARException
	{
		// Goes through the same range check as usePrivateRpcQueue. 390600 is one of the accepted
		// numbers.
		usePrivateRpcQueue(390600);
	}	

	public void useDefaultRpcQueue() throws ARException
	{
		// 0 passes the range check and returns the session to the default queue.
		usePrivateRpcQueue(0);
	}

	// Searches a zero-terminated array for the value.
	private boolean containsValue(int value, int[] nums)
	{
		int i = 0;
		while (nums[i] != 0) {
			if (value == nums[i++]) {
				return true;
			}
		}
		return false;
	}

	public void usePrivateRpcQueue(int rpcNumber) throws ARException 
	{
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 5, new Value(rpcNumber));
		// Accepted queue numbers are 0, 390600, 390619 through 390669, and 390680 through 390694;
		// for example, 390670 and 390679 are rejected. A rejected number throws before any proxy
		// is taken, so the stored queue number and the timeouts keep their old values.
		if (rpcNumber != 0 && rpcNumber != 390600 && (rpcNumber < 390619 || rpcNumber > 390669) && (rpcNumber < 390680 || rpcNumber > 390694)) 
		{
			String ss = "" + rpcNumber;
			throw new ARException(2, 8201, ss);
		}
		Proxy proxy = null;
		try
		{
			proxy = ProxyManager.getProxyManager().getProxy(this);
			proxy.ARSetServerPort(this, m_port, rpcNumber);

			// From server version 7.5 on, the RPC queues listed by the server context get 24-hour timeouts.
			if ((this.getServerVersionMajor() > 7) ||
					((this.getServerVersionMajor() == 7) && (this.getServerVersionMinor() >= 5)))
			{
				if (this.containsValue(rpcNumber,
						ProxyManager.getARServerContext(getServer(), getPort()).getExtendedTimeoutRpcQueues()))
				{
					setTimeoutNormal(24*60*60);
					setTimeoutLong(24*60*60);
					setTimeoutXLong(24*60*60);
				}
			}
		}
		finally
		{
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// The stored queue number changes only after ARSetServerPort and the timeout update return
		// normally. If either throws, getServerRpcQueueNumber still reports the previous queue and
		// no result is recorded.
		m_lockToSocketNumber = rpcNumber;
		getApiRecorder().recordResult(this.getLastStatus());

	}

	public int getServerRpcQueueNumber()
	{
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 5);	
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_lockToSocketNumber);
		}
		return m_lockToSocketNumber;
	}

    public void setClientType(int clientType)
	{
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 7, new Value(clientType));
		m_clientType = clientType;
		getApiRecorder().recordResult(this.getLastStatus());		
	}
	
    public int getClientType()
	{
		
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 7);	
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_clientType);
		}
		return m_clientType;
	}

    public void setVUIType(int vuiType)
	{
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 8, new Value(vuiType));
		getApiRecorder().recordResult(this.getLastStatus());
		m_vuiType = vuiType;
	}

    public int getVUIType()
	{
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 8);	
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_vuiType);
		}
		return m_vuiType;
	}

	public void setOverridePrevIP(boolean overridePrevIP)
	{
		// The recording uses 1 for true and 2 for false, not 1 and 0.
		Value val = new Value(2);
		if (overridePrevIP) 
			val = new Value(1);
		getApiRecorder().recordCall("ARSetSessionConfiguration", "ssc", 9, val);
		getApiRecorder().recordResult(this.getLastStatus());
		m_overridePrevIP = overridePrevIP;
	}

	public boolean getOverridePrevIP()
	{
		if (!getApiRecorder().isSuppressed())
		{
			getApiRecorder().recordCall("ARGetSessionConfiguration", "gsc", 9);	
			getApiRecorder().recordLabeledResult(this.getLastStatus(), "Session Variable: ", m_overridePrevIP);
		}
		return m_overridePrevIP;
	}
	
	/**
	 * Returns the last ID of the current session
	 * @return the last ID
	 */
	public String getLastID()
	{
		return m_lastId;
	}
	
	/**
	 * Returns the last count of the current session
	 * @return the last count
	 */
	public int getLastCount()
	{
		return m_lastCount;
	}


	/*
	 * Accessor to m_reservedParam1
	 */
	public void setReservedParam1(String reservedParam1) {
		m_reservedParam1 = reservedParam1;
	}
	

	/*
	 * Accessor to m_reservedParam1
	 * @see setReservedParam1
	 */
	public String getReservedParam1() {
		return m_reservedParam1;
	}

	private long logFilePtr;

	protected long getLogFilePtr() {
		return logFilePtr;
	}

	protected void setLogFilePtr(long logFilePtr) {
		this.logFilePtr = logFilePtr;
	}
	
}
