package com.zaldetra.arsys.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class performs BMC Remedy AR System administrator operations on BMC Remedy AR System Server.
 */
public class ARServerUser {

	//// Operations

	/** Retrieves list of entries for a given schemaName.
	 * 
	 * @param schemaName Name of base schemaName.
	 * @param fieldIdList List of fields for which values are to be retrieved.
	 * @param assocField The entryid field containing list of entry id's to be retrived.
	 * @returns List of entries.
	 * @throws ARException
	 */
	public List<Entry> getListEntryObjects ( String schemaName, List<String> fieldIdList, int[] assocField  ) throws ARException
	{
		getApiRecorder().record("ARGetMultipleEntries", "gme", schemaName, fieldIdList, assocField);
		List<Entry> list = null;        
		Proxy proxy;
		proxy = ProxyManager.getProxyManager().getProxy(this);

		try {
			list = proxy.ARGetMultipleEntries (this, schemaName, fieldIdList, assocField);
		} finally {
			resetTransactionOnWarning(); 
			// This call records its result but leaves m_lastCount unchanged.
			getApiRecorder().record(this.getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return list;
	}


	/** Retrieves list of base form entries based on specified queries (blocking interface).
	 * 
	 * Standard call wrapper will be used.
	 * @param schemaName Form name.
	 * @param qualification Qualification.
	 * @param firstRetrieve First entry to retrieve (0 based index).
	 * @param maxRetrieve Total number of entries to retrieve.
	 * If list is not complete all remaining entries will be stored on the server and underlying API will return blockID to get any remaining entries in chunks.
	 * @param sortInfoList List of sort information objects.
	 * @param fieldIdList List of integers identifying fields for which values are to be in each returned entry.
	 * @param getListFields Flag indicating wether to fill reserved list fields blocks.
	 * @throws ARException
	 */
	public void getListEntryObjects(String schemaName, QualifierInfo qualification, int firstRetrieve, int maxRetrieve, List<SortInfo> sortInfoList, int[] fieldIdList, boolean getListFields, OutputInteger numMatches, IARRowIterator iterator) throws ARException
	{
		final String funcName = "ARGetListEntryBlocks";
		final String tag = "gleb";
		getApiRecorder().record(funcName, tag, schemaName, qualification, firstRetrieve, maxRetrieve, sortInfoList, fieldIdList, getListFields, numMatches);

		Proxy proxy;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		// Zero means no server block is held, and the finally clause relies on that to decide
		// whether ARFreeEntryBlock is needed.
		int blockId = 0;

		try
		{
			// Both outputs start at 0, so if the server fills neither one the loop does not run,
			// and m_lastCount ends at 0 when numMatches is null.
			OutputInteger totalEntries = new OutputInteger(0);
			OutputInteger returnedNumMatches = new OutputInteger(0);

			//entries are fetched in blocks of 1000
			blockId = proxy.ARGetListEntryBlocks(this, schemaName, qualification, 1000, firstRetrieve, maxRetrieve, sortInfoList, fieldIdList, getListFields, totalEntries, returnedNumMatches, numMatches);

			//number of blocks to fetch
			int size = totalEntries.intValue();

			//sending the entry info record by record

			for (int i = 0 ; i < size ; i++)
			{
				// Blocks are requested by index 0 to size-1 under the block id issued above. A
				// null block is skipped rather than treated as the end, so later blocks are still
				// fetched. Each entry goes to the callback as soon as its block arrives, and
				// nothing is collected here.
				List<Entry> entries = proxy.ARGetEntryBlock(this, blockId, i);
				if (entries != null) {
					for (Entry entry : entries) {

						iterator.iteratorCallback(entry);
					}
				}
			}

			// m_lastCount takes the server's total match count when the caller supplied
			// numMatches, and otherwise the count that came back with the block request.
			if (numMatches != null)
				m_lastCount = numMatches.intValue();
			else
				m_lastCount = returnedNumMatches.intValue();
		}
		finally
		{
			// The block is freed only when the server issued a nonzero block id, so a failure
			// inside ARGetListEntryBlocks frees nothing. A failure while fetching blocks, or one
			// thrown by the callback, still reaches this free. The transaction reset happens only
			// in this case here, while the other entry calls always reset it.
			if (blockId != 0)
			{
				//release the entry block held on the server
				proxy.ARFreeEntryBlock(this, blockId);
				//reseting the transaction
				resetTransactionOnWarning();
			}
			getApiRecorder().record(this.getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}


	/** Retrieves list of entries based on specified queries
	 * 
	 * Standard call wrapper will be used.
	 * @param qualifier Query.
	 * @param firstRetrieve First entry to retrieve (0 based index).
	 * @param maxRetrieve Total number of entries to retrieve.
	 * @param getListFields Flag indicating where to fill reserved list fields blocks.
	 * @returns List of QuerySourceValues
	 * @throws ARException
	 */
	public List<QuerySourceValues> getListEntryObjects(RegularQuery qualifier, int firstRetrieve, int maxRetrieve, boolean getListFields, OutputInteger numMatches) throws ARException
	{
		final String funcName = "ARGetListEntryWithMultiSchemaFields";
		final String tag = "glmsf";
		getApiRecorder().record(funcName, tag, qualifier, firstRetrieve, maxRetrieve, numMatches, getListFields);
		List<QuerySourceValues> entries = null;


		Proxy proxy;
		proxy = ProxyManager.getProxyManager().getProxy(this);

		try
		{
			entries = proxy.ARGetListEntryWithMultiSchemaFields(this, qualifier, firstRetrieve, maxRetrieve, getListFields, numMatches);

			// A caller-supplied numMatches wins; otherwise m_lastCount is the number of entries
			// returned.
			if (numMatches != null)
				m_lastCount = numMatches.intValue();
			else
				m_lastCount = entries.size();
		}
		finally
		{
			// Here the proxy is released before the status is recorded, the reverse of most other
			// calls in this class.
			resetTransactionOnWarning();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
			getApiRecorder().record(this.getLastStatus(), entries);
		}
		return entries;
	}


	/** Retrieves BLOB data for specific entry and field and stores data into given file.
	 * 
	 * @param schemaName
	 * @param entryID
	 * @param field
	 * @param location
	 * @throws ARException
	 */
	public void getEntryBlob(java.lang.String schemaName, java.lang.String entryID, int field, java.lang.String location) throws ARException {

		final String tag = "geb";
		final String funcName = "ARGetEntryBlob";
		getApiRecorder().record(funcName, tag, schemaName, entryID, field, location);
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARGetEntryBlob(this, schemaName, entryID, field, location);
		} finally {
			resetTransactionOnWarning();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// This record sits outside the finally, so it runs only after a normal return.
		getApiRecorder().record(this.getLastStatus());
	}

	/** Retrieves BLOB data for specific field for entry
	 * 
	 * @param schemaName
	 * @param entryID
	 * @param field
	 * @returns BLOB value
	 * @throws ARException
	 */
	public byte[] getEntryBlob(java.lang.String schemaName, java.lang.String entryID, int field) throws ARException {
		final String tag = "geb";
		final String funcName = "ARGetEntryBlob";
		getApiRecorder().record(funcName, tag, schemaName, entryID, field);

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		byte[] blob = null;
		try {
			blob = proxy.ARGetEntryBlob(this, schemaName, entryID, field);
		} finally {
			resetTransactionOnWarning();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// As above, the result is recorded only after a normal return, once the proxy has been
		// released.
		getApiRecorder().record(this.getLastStatus(), new Object[]{blob});
		return blob;
	}

	/** Function used to execute an external process
	 * 
	 * Standard call wrapper will be used, giving informations about:
	 *  - name of function;
	 *  - parameters;
	 *  - result.
	 * @param command      - process command including parameters
	 * @returns ProcessResult object
	 * @throws ARException
	 */
	public ProcessResult executeProcess(String command) throws ARException
	{
		// Output capture defaults to on.
		return executeProcess(command, true);
	}

	/** Function used to execute an external process
	 * 
	 * Standard call wrapper will be used, giving informations about:
	 *  - name of function;
	 *  - parameters;
	 *  - result.
	 * @param command      - process command including parameters
	 * @param captureOutput - whether to capture the process output
	 * @returns ProcessResult object
	 * @throws ARException
	 */
	public ProcessResult executeProcess(String command, boolean captureOutput) throws ARException
	{
		final String tag = "proc";
		final String functionName = "ARExecuteProcess";

		getApiRecorder().record(functionName, tag, command, captureOutput);

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		ProcessResult res = null;
		try {
			res = proxy.ARExecuteProcess(this, command, captureOutput);
		} finally {
			// No transaction reset is done here, unlike the entry calls. The status is recorded
			// before the proxy is released.
			getApiRecorder().record(this.getLastStatus(), res);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return res;
	}

	/**
	 * Converts map of field values to list of Value instances.
	 * @param fieldValues map of field values
	 * @return list of values, or null if the map is null or empty
	 */
	private List<Value> toValueList(Map<Integer, Object> fieldValues){
		//Convert data from fieldValue structure to list of values
		List<Value> fieldValueList = null;
		// A null or empty map yields null rather than an empty list, so the server receives null
		// for "no values".
		if ( fieldValues != null && fieldValues.size() > 0 ) {
			fieldValueList = new ArrayList<Value>();
			// Only the map's values are kept and the integer keys are dropped. Their order follows
			// the map's own iteration order, so a HashMap gives no fixed field order.
			for ( Object value : fieldValues.values() ) {
				// Each raw value is first converted to its AR form and then wrapped with no server
				// user attached.
				fieldValueList.add(Value.createInstance ((Object[]) Value.ConvertToARValue(value), (ARServerUser) null));
			}
		}
		return fieldValueList;
	}

	/** Used to execute a process for an action of an active link on BMC Remedy AR System Server.
	 * 
	 * @param activeLinkName ActiveLink Name
	 * @param actionOrderId Action Order Id
	 * @param commandType Action type
	 * @param actionOrderId1 Integer value passed with the command
	 * @param timestampValue Timestamp value
	 * @param fieldValues Map of values for the action, converted to a list of Value
	 * @param elseValues Map of values for the else action, converted to a list of Value
	 * @return Returns back processResult of the executed process.
	 * @throws ARException if the AR System call fails.
	 */
	protected ProcessResult executeProcessForActiveLink(String activeLinkName, int actionOrderId, ExecuteProcessActionType commandType, int actionOrderId1, Timestamp timestampValue, Map<Integer,Object> fieldValues, Map<Integer,Object> elseValues) throws ARException
	{
		// The synchronous flag defaults to true.
		return executeProcessForActiveLink(activeLinkName, actionOrderId, commandType, actionOrderId1, timestampValue, fieldValues, elseValues, true);
	}

	/** Used to execute a process for an action of an active link on BMC Remedy AR System Server. 
	 * 
	 * @param activeLinkName ActiveLink Name 
	 * @param actionOrderId Action Order Id
	 * @param commandType Action type
	 * @param actionOrderId1 Integer value passed with the command
	 * @param timestampValue Timestamp value
	 * @param fieldValues Map of values for the action, converted to a list of Value
	 * @param elseValues Map of values for the else action, converted to a list of Value
	 * @param synchronous flag passed to the server with the call
	 * @return Returns back processResult of the executed process.
	 * @throws ARException if the AR System call fails.
	 */
	protected ProcessResult executeProcessForActiveLink(String activeLinkName, int actionOrderId, ExecuteProcessActionType commandType, int actionOrderId1, Timestamp timestampValue, Map<Integer,Object> fieldValues, Map<Integer,Object> elseValues, boolean synchronous )throws ARException
	{
		List<Value> fieldValueList = toValueList(fieldValues);
		List<Value> elseValueList = toValueList(elseValues);
		// The enum is passed on as its int value, and both maps go through toValueList, so empty
		// maps reach the server as null lists.
		return executeProcessForActiveLink(activeLinkName, actionOrderId, commandType.intValue(), actionOrderId1, timestampValue, fieldValueList, elseValueList, synchronous);	
	}

	/** Used to execute a process for an action of an active link on BMC Remedy AR System Server. 
	 * 
	 * @param activeLinkName ActiveLink Name 
	 * @param actionOrderId Action Order Id
	 * @param commandType Action type
	 * @param actionOrderId1 Integer value passed with the command
	 * @param timestampValue Timestamp value
	 * @param fieldValues List of Value for the action
	 * @param elseValues List of Value for the else action
	 * @return Returns back processResult of the executed process.
	 * @throws ARException if the AR System call fails.
	 */
	public ProcessResult executeProcessForActiveLink(String activeLinkName, int actionOrderId, int commandType, int actionOrderId1, Timestamp timestampValue, List<Value> fieldValues, List<Value> elseValues) throws ARException
	{
		// The synchronous flag defaults to true.
		return executeProcessForActiveLink(activeLinkName, actionOrderId, commandType, actionOrderId1, timestampValue, fieldValues, elseValues, true);
	}


	/** Used to execute a process for an action of an active link on BMC Remedy AR System Server. 
	 * 
	 * @param activeLinkName ActiveLink Name 
	 * @param actionOrderId Action Order Id
	 * @param commandType Action type
	 * @param actionOrderId1 Integer value passed with the command
	 * @param timestampValue Timestamp value
	 * @param fieldValues List of Value for the action
	 * @param elseValues List of Value for the else action
	 * @param synchronous flag passed to the server with the call
	 * @return Returns back processResult of the executed process.
	 * @throws ARException if the AR System call fails.
	 */
	public ProcessResult executeProcessForActiveLink(String activeLinkName, int actionOrderId, int commandType, int actionOrderId1, Timestamp timestampValue, List<Value> fieldValues, List<Value> elseValues, boolean synchronous)throws ARException
	{
		final String funcName = "ARExecuteProcessForActiveLink";
		final String tag = "epal";
		getApiRecorder().record(funcName, tag, activeLinkName, actionOrderId, commandType, actionOrderId1, timestampValue, fieldValues, elseValues, synchronous, "F");

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		ProcessResult processResult = null;
		try
		{
			processResult = proxy.ARExecuteProcessForActiveLink(this, activeLinkName, actionOrderId, commandType, actionOrderId1, timestampValue, fieldValues, elseValues, synchronous);	
		}
		finally
		{
			// The result is recorded even when the call threw, in which case processResult is
			// still null.
			getApiRecorder().record(this.getLastStatus(), "ProcessResult: ", new Object[]{processResult});
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return processResult;

	}

	/** Used to retrieve SQL result for an action of an active link.
	 * 
	 * @param activeLinkName ActiveLink Name 
	 * @param actionOrderId Action Order Id
	 * @param commandType Action type
	 * @param timeStampValue Timestamp value
	 * @param fietlValues List of Value for the action
	 * @param elseValues List of Value for the else action
	 * @param commandType1 Integer value passed with the command
	 * @param synchronous flag passed to the server with the call
	 * @return Returns the SQL result.
	 * @throws ARException if the AR System call fails.
	 */
	public SQLResult getListSQLForActiveLink(String activeLinkName, int actionOrderId, int commandType,
			Timestamp timeStampValue, List<Value> fietlValues, List<Value> elseValues, int commandType1, boolean synchronous)
			throws ARException {
		final String funcName = "ARGetListSQLForActiveLink";
		final String tag = "sqlal";
		getApiRecorder().record(funcName, tag, activeLinkName
			, actionOrderId, commandType, timeStampValue, fietlValues, elseValues, commandType1, synchronous);

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		SQLResult sqlResult = null;

		try {
			sqlResult = proxy.ARGetListSQLForActiveLink(this, activeLinkName
					, actionOrderId, commandType,timeStampValue, fietlValues
					, elseValues, commandType1, synchronous);
		} finally {
			// The result is recorded even when the call threw, in which case sqlResult is still
			// null.
			getApiRecorder().record(this.getLastStatus(), sqlResult);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return sqlResult;
	}
	/** Retrieves ActiveLink object from the server
	 * 
	 *  @param activeLinkName Active Link name to retrieve
	 *	@return ActiveLink object
	 * @throws ARException
	 */

	public ActiveLink getActiveLink(String activeLinkName) throws ARException {

		return getActiveLink(activeLinkName, null);

	}

	/**
	 * Fetches one active link and post-processes it on the client. Unlike the list methods, it
	 * also prepares field assignments. All post-processing runs only when the server call returned
	 * normally.
	 */
	public ActiveLink getActiveLink(String activeLinkName, ActiveLinkCriteria activeLinkCriteria) throws ARException {


		// active link object type
		setCurrentObj(6);

		final String tag = "gal";
		final String funcName = "ARGetActiveLink";

		// Only the name is recorded; the criteria go to the server but not to the recorder.
		getApiRecorder().record(funcName, tag, activeLinkName);



		Proxy proxy;
		ActiveLink activeLink = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			activeLink = proxy.ARGetActiveLink(this, activeLinkName, activeLinkCriteria, null);	
		}finally {
			getApiRecorder().record(this.getLastStatus(), activeLink);    
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}


		// Open-window sample info is parsed separately for the action list and the else list, each
		// only when that list is present.
		if (activeLink.getActionList() != null)
			activeLink.parseOpenWindowSampleInfo(60016);
		if (activeLink.getElseList()!=null)
			activeLink.parseOpenWindowSampleInfo(60017);

		// The hash code is computed against the same criteria used for the fetch. Those criteria
		// are null when the method is reached through the single-argument overload.
		activeLink.calculateHashCodeOnGet(activeLinkCriteria);

		// Field assignments are prepared after the proxy has been released; these calls receive
		// this user rather than the proxy.
		Action.prepareFieldAssignments(activeLink.getActionList(), this);
		Action.prepareFieldAssignments(activeLink.getElseList(), this);

		return  activeLink;
	}
	
	/**
	 * Retrieves list of ActiveLink names
	 * 
	 * @return List of ActiveLink names
	 * @throws ARException
	 */

	public List<String> getListActiveLink() throws ARException {
		return getListActiveLink(null, 0);
	}
	
	/**
	 * get Active Link Name 
	 * @param filterQualif - qualifier for filter active link name
	 * @return list of string
	 * @throws ARException
	 */
	public List<String> getListActiveLink(String filterQualif) throws ARException {
		
		return getListActiveLink(filterQualif, 0);
	}
	
	/**
	 * This method is used to obtain list of ActiveLink names that are changed after a particular timeStamp.
	 * @param timeStamp - date value for which the need of active links is required
	 * @return List of ActiveLink names 
	 * @throws ARException
	 */
	public List<String> getListActiveLink(long timeStamp) throws ARException {
		return getListActiveLink(null, timeStamp);
	}

	
	/**
	 * get active link based on condition and time stamp
	 * @param filterQualif - qualifier for filter active link name
	 * @param timeStamp - date value for which the need of active links is required
	 * @return list of strings
	 * @throws ARException
	 */
	public List<String> getListActiveLink(String filterQualif, long timeStamp) throws ARException {
		return getListActiveLink(filterQualif, timeStamp, null);
	}
	/**
	 * This is the base name-list call. The shorter overloads pass a null qualifier, a timestamp of
	 * 0 and null properties.
	 */
	public List<String> getListActiveLink(String filterQualif, long timeStamp, ObjectPropertyMap props) throws ARException {
		
		final String tag = "glal";
		final String funcName = "ARGetListActiveLink";
		// The "T" or "F" marker in the record tells whether a qualifier was given, and the
		// qualifier itself is recorded only when present.
		if(filterQualif!=null)
			getApiRecorder().record(funcName, tag, "T", filterQualif, timeStamp, props);
		else
			getApiRecorder().record(funcName, tag, "F", timeStamp, props);

		Proxy proxy;

		proxy = ProxyManager.getProxyManager().getProxy(this);
		List<String> list = null;
		try
		{		
			list = proxy.ARGetListActiveLink(this, filterQualif, timeStamp, props);
		} finally {
			getApiRecorder().record(this.getLastStatus(), list);  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return list;
	}
	
	public List<ActiveLink> getListActiveLinkObjects(String filterQualif) throws ARException {
		return getListActiveLinkObjects(filterQualif, 0);
	}

	/**
	 * Defaults to criteria with retrieve-all set, whereas getActiveLink(name) passes null
	 * criteria.
	 */
	public List<ActiveLink> getListActiveLinkObjects(String filterQualif, long timeStamp) throws ARException {

		ActiveLinkCriteria activeLinkCriteria= new ActiveLinkCriteria();
		activeLinkCriteria.setRetrieveAll(true);
		return getListActiveLinkObjects(filterQualif, timeStamp, activeLinkCriteria);

	}


	/**
	 * Retrieves list of ActiveLink objects
	 * 
	 * @param filterQualif - qualifier for filter active link name
	 * @param timeStamp - date value for which the need of active links is required
	 * @param activeLinkCriteria - active link criteria
	 * @return List of ActiveLink objects
	 * @throws ARException
	 */
	public List<ActiveLink> getListActiveLinkObjects(String filterQualif, long timeStamp, ActiveLinkCriteria activeLinkCriteria) throws ARException {

		// active link object type
		setCurrentObj(6);

		final String tag = "glal";
		final String funcName = "ARGetListActiveLink";
		if(filterQualif!=null)
			getApiRecorder().record(funcName, tag, "T", filterQualif, timeStamp, null);
		else
			getApiRecorder().record(funcName, tag, "F", timeStamp, null);
		
		List<ActiveLink> list = null;
		Proxy proxy;

		proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			list = proxy.ARGetListActiveLinkObjects(this, filterQualif, timeStamp, activeLinkCriteria);	
		} finally {
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// This is recorded after the proxy is released and only when the server call returned
		// normally, so a thrown exception leaves no result record.
		getApiRecorder().record(this.getLastStatus(), list);
		if (list != null)
		{
			if (!list.isEmpty())
			{

				// Each non-null element gets the same open-window parsing and hash-code step as
				// getActiveLink, but not the field-assignment preparation.
				for (int i = 0; i < list.size(); i++)
				{
					ActiveLink activeLink = (ActiveLink)list.get(i);
					if (activeLink != null)
					{
						if (activeLink.getActionList() != null)
							activeLink.parseOpenWindowSampleInfo(60016);
						if (activeLink.getElseList()!=null)
							activeLink.parseOpenWindowSampleInfo(60017);

						activeLink.calculateHashCodeOnGet(activeLinkCriteria);
					}
				}
			}
		}  
		return list;
	}

	/**
	 * Retrieves all ActiveLink objects.
	 * @return List of ActiveLink objects
	 * @throws ARException
	 */
	public List<ActiveLink> getListActiveLinkObjects() throws ARException  {
		// This takes two server round trips: first all names with no qualifier and timestamp 0,
		// then the objects for those names.
		List<String> names = getListActiveLink();
		return getListActiveLinkObjects(names);
	}

	/**
	 * Retrieves ActiveLink objects with the given names.
	 * @param names ActiveLink names
	 * @return List of ActiveLink objects
	 * @throws ARException
	 */
	public List<ActiveLink> getListActiveLinkObjects(List<String> names) throws ARException {
		ActiveLinkCriteria activeLinkCriteria= new ActiveLinkCriteria();
		activeLinkCriteria.setRetrieveAll(true);

		return getListActiveLinkObjects(names, activeLinkCriteria);
	}

	public List<ActiveLink> getListActiveLinkObjects(List<String> names, ActiveLinkCriteria activeLinkCriteria) throws ARException {
		return getListActiveLinkObjects(names, 0, activeLinkCriteria);
	}

	/**
	 * Fetches active links by an explicit name list. The shorter overloads pass timestamp 0. A
	 * null result is returned as is, and null elements are skipped during post-processing.
	 */
	public List<ActiveLink> getListActiveLinkObjects(List<String> names, long timeStamp, ActiveLinkCriteria activeLinkCriteria) throws ARException {

		// active link object type
		setCurrentObj(6);

		final String funcName = "ARGetMultipleActiveLinks";
		final String tag = "gmal";

		getApiRecorder().record(funcName, tag, timeStamp, names);
		List<ActiveLink> activelinks = null;     
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			activelinks = proxy.ARGetMultipleActiveLinks(this, timeStamp, names, activeLinkCriteria);	
		} finally {
			getApiRecorder().record(this.getLastStatus(), activelinks);      
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		if (activelinks != null)
			if (!activelinks.isEmpty())
				for (int i = 0; i < activelinks.size(); i++)
				{
					ActiveLink activeLink = (ActiveLink)activelinks.get(i);
					if (activeLink != null)
					{
						if (activeLink.getActionList() != null)
							activeLink.parseOpenWindowSampleInfo(60016);
						if (activeLink.getElseList()!=null)
							activeLink.parseOpenWindowSampleInfo(60017);

						activeLink.calculateHashCodeOnGet(activeLinkCriteria);
					}
				}
		return activelinks;
	}

	
	/** Creates given ActiveLink on server
	 * 
	 * Standard call wrapper will be used, ActiveLink objects will be preprocessed, to introduce changes to server side.
	 *  @param activeLink Active Link object to create on server 
	 * @throws ARException
	 */

	public void createActiveLink(ActiveLink activeLink) throws ARException  
	{

		// active link object type
		setCurrentObj(6);

		final String tag = "cal";
		final String funcName = "ARCreateActiveLink";

		getApiRecorder().record(funcName, tag, activeLink);        

		// Order matters here: the link is preprocessed and its field assignments are fixed before
		// the change flags are computed, so the flags match what is actually sent.
		activeLink.preprocessInActiveLink();

		Action.fixFieldAssignments(activeLink.getActionList(), this);
		Action.fixFieldAssignments(activeLink.getElseList(), this);

		activeLink.calculateChangeFlagsOnSet();


		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARCreateActiveLink(this, activeLink);
			setProxy(proxy); // keep the proxy in use for the post-processing calls
			// Post-processing runs only after the server accepted the create, and it stays inside
			// the try so the proxy is still held.
			activeLink.postprocessInActiveLink(this);
			activeLink.postprocessGroupListInActiveLink(this);
			// With a pooling manager, the proxy pinned above is cleared here so this user does not
			// keep a reference to a pooled proxy after the finally releases it. With other
			// managers it stays set. This line is skipped if either post-processing step throws.
			if (ProxyManager.getProxyManager() instanceof PoolingProxyManager)
				setProxy(null);
		} finally {
			getApiRecorder().record(this.getLastStatus());  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		// The flags are reset only after a successful create. If the call throws they stay set, so
		// a retry sends the same changes.
		activeLink.resetChangeFlags();
	}

	/** Deletes ActiveLink on server
	 * 
	 * Standard call wrapper will be used.
	 * @param activeLinkName Active Link name to delete
	 * @param actionOrder Appropriate action's order
	 * @throws ARException
	 */

	public void deleteActiveLink(String activeLinkName, int actionOrder) throws ARException {

		final String tag = "dal";
		final String funcName = "ARDeleteActiveLink";

		getApiRecorder().record(funcName, tag, activeLinkName, actionOrder);        

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARDeleteActiveLink(this, activeLinkName, actionOrder);
		} finally {
			getApiRecorder().record(this.getLastStatus());  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/** Sets parameters for an active link on the AR System server
	 * 
	 * Standard call wrapper will be used, ActiveLink objects will be preprocessed, to introduce changes to server side.
	 *  @param  activeLink The new active link
	 * @throws ARException
	 */

	public void setActiveLink(ActiveLink activeLink) throws ARException  {

		// active link object type
		setCurrentObj(6);

		final String tag = "sal";
		final String funcName = "ARSetActiveLink";

		getApiRecorder().record(funcName, tag, activeLink);        

		activeLink.preprocessInActiveLink();
		// The session's current local form is switched to this link's primary form before its
		// field assignments are fixed, and it is not restored afterwards.
		this.getSession().setCurrentLocalForm(activeLink.getPrimaryForm());
		Action.fixFieldAssignments(activeLink.getActionList(), this);
		Action.fixFieldAssignments(activeLink.getElseList(), this);

		activeLink.calculateChangeFlagsOnSet();
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARSetActiveLink(this, activeLink);	
			setProxy(proxy); // keep the proxy in use for the post-processing calls
			// Only postprocessInActiveLink runs on update; the group-list post-processing done by
			// createActiveLink is not repeated here.
			activeLink.postprocessInActiveLink(this);
			if (ProxyManager.getProxyManager() instanceof PoolingProxyManager)
				setProxy(null);
		} finally {
			getApiRecorder().record(this.getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// As with create, the flags are cleared only after the server call succeeded.
		activeLink.resetChangeFlags();
	}


	/** Gets Filter object from the server
	 * 
	 *  @param filterName Filter name to retrieve
	 *	@return Filter object
	 * @throws ARException
	 */

	public Filter getFilter(String filterName) throws ARException {

		return getFilter(filterName, null);
	}


	/** Gets Filter object from the server
	 * 
	 *  @param filterName Filter name to retrieve
	 *	@param filterCriteria - instance of {@link FilterCriteria}	
	 *	@return Filter object
	 * @throws ARException
	 */

	public Filter getFilter(String filterName, FilterCriteria filterCriteria) throws ARException {

		// filter object type
		setCurrentObj(5);

		final String tag = "gf";
		final String funcName = "ARGetFilter";

		getApiRecorder().record(funcName, tag, filterName);        

		Proxy proxy;
		Filter object = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			object = proxy.ARGetFilter(this, filterName, filterCriteria, null);
		} finally {
			getApiRecorder().record(this.getLastStatus(), object);  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		// Filters get no open-window parsing; only the hash code and the field-assignment
		// preparation run, and only after a normal return.
		object.calculateHashCodeOnGet(filterCriteria);
		Action.prepareFieldAssignments(object.getActionList(), this);
		Action.prepareFieldAssignments(object.getElseList(), this);

		return  object;
	}

	/** Gets list of Filter names from the server
	 * 
	 * @return List of Filter names
	 * @throws ARException
	 */

	public List<String> getListFilter() throws ARException {
		return getListFilter(null, 0);
	}

	/**
	 * Retrieves list of Filter object names from the server. Returned list can be filtered to contain only required Filter object names.
	 * Standard call wrapper will be used.
	 * @param filterName Qualification for Filter names in returned list.
	 * @return List of Filter object names.
	 * @throws ARException.
	 */
	public List<String> getListFilter(String filterName) throws ARException {
		return getListFilter(filterName, 0);
	}

	/**
	 * This method is used to obtain list of Filter names that are changed after a particular timeStamp.
	 * @param timeStamp - date value for which the need of filters is required 
	 * @return List of Filter names
	 * @throws ARException
	 */
	public List<String> getListFilter(long timeStamp) throws ARException {
		return getListFilter(null, timeStamp);
	}

	/**
	 * Retrieves list of Filter object names from the server. Returned list can be filtered to contain only required Filter object names. 
	 * Standard call wrapper will be used.
	 * @param filterName Qualification for Filter names in returned list.
	 * @param timeStamp Time that should be used to determine if the object was changed AFTER (not inclusive) given timestamp. If no changes are required timestamp should be 0.
	 * @return List of Filter object names.
	 * @throws ARException.
	 */
	public List<String> getListFilter(String filterName, long timeStamp) throws ARException {
		return getListFilter(filterName, timeStamp, null);
	}

	
	public List<String> getListFilter(String filterName, long timeStamp, ObjectPropertyMap props) throws ARException {

		final String tag = "glf";
		final String funcName = "ARGetListFilter";
		if(filterName!=null)
			getApiRecorder().record(funcName, tag, "T", filterName, timeStamp, props);
		else
			getApiRecorder().record(funcName, tag, "F", timeStamp, props);


		Proxy proxy;
		List<String> list = null;

		proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			list = proxy.ARGetListFilter(this, filterName, timeStamp, props);
		} finally {
			getApiRecorder().record(this.getLastStatus(), list);  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return list;
	}



	/** Gets Filter objects from the server
	 * 
	 *  @param filterName Qualification for Filter names
	 *	@return List of Filter objects
	 * @throws ARException
	 */

	public List<Filter> getListFilterObjects(String filterName) throws ARException {

		return getListFilterObjects(filterName, 0);
	}

	/**
	 * Retrieves list of Filter objects from the server. Returned list can be filtered to contain only required Filter object names. 
	 * Standard call wrapper will be used.
	 * @param filterName Qualification for Filter names in returned list.
	 * @param timeStamp Time that should be used to determine if the object was changed AFTER (not inclusive) given timestamp. If no changes are required timestamp should be 0.
	 * @return List of Filter objects.
	 * @throws ARException.
	 */
	public List<Filter> getListFilterObjects(String filterName, long timeStamp) throws ARException {

		FilterCriteria filterCriteria= new FilterCriteria();
		filterCriteria.setRetrieveAll(true);
		return getListFilterObjects(filterName, timeStamp, filterCriteria);
	}


	/** Gets Filter objects from the server
	 * 
	 *  @param filterName Qualification for Filter names
	 *	@param timeStamp Time that should be used to determine if the object was changed AFTER (not inclusive) given timestamp. If no changes are required timestamp should be 0.
	 *	@param filterCriteria instance of {@link FilterCriteria}
	 *	@return List of Filter objects
	 * @throws ARException
	 */

	public List<Filter> getListFilterObjects(String filterName, long timeStamp, FilterCriteria filterCriteria) throws ARException {

		// filter object type
		setCurrentObj(5);

		final String tag = "gmf";
		final String funcName = "ARGetMultipleFilters";

		if(filterName!=null)
			getApiRecorder().record(funcName, tag, "T", filterName, timeStamp);
		else
			getApiRecorder().record(funcName, tag, "F", timeStamp);


		Proxy proxy;
		List<Filter> list = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			// The proxy method called here differs from the recorded function name,
			// ARGetMultipleFilters.
			list = proxy.ARGetListFilterObjects(this, filterName, timeStamp, filterCriteria);

		} finally {
			getApiRecorder().record(this.getLastStatus(), list);  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		if (list !=null && !list.isEmpty())
			for (Filter filter : list) {
				if (filter != null) {
					filter.calculateHashCodeOnGet(filterCriteria);
				}
			}
		return list;
	}

	/**
	 * Retrieves all Filter objects.
	 * @return List of Filter objects
	 * @throws ARException
	 */
	public List<Filter> getListFilterObjects() throws ARException  {
		List<String> names = getListFilter();
		return getListFilterObjects(names);
	}

	/**
	 * Retrieves Filter objects with the given names.
	 * @param names Filter names
	 * @return List of Filter objects
	 * @throws ARException
	 */
	public List<Filter> getListFilterObjects(List<String> names) throws ARException {
		FilterCriteria filterCriteria= new FilterCriteria();
		filterCriteria.setRetrieveAll(true);
		return getListFilterObjects(names, filterCriteria);
	}

	public List<Filter> getListFilterObjects(List<String> names, FilterCriteria filterCriteria) throws ARException {
		return getListFilterObjects(names, 0, filterCriteria);
	}

	public List<Filter> getListFilterObjects(List<String> names, long timeStamp, FilterCriteria filterCriteria) throws ARException {

		// filter object type
		setCurrentObj(5);

		final String funcName = "ARGetMultipleFilters";
		final String tag = "gmf";

		getApiRecorder().record(funcName, tag, timeStamp, names, filterCriteria);
		List<Filter> list = null;     
		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			list = proxy.ARGetMultipleFilters(this, timeStamp, names, filterCriteria);
		} finally {
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// As with the active-link list, the result is recorded only after a normal return, once
		// the proxy has been released.
		getApiRecorder().record(this.getLastStatus(), list);      

		if (list !=null && !list.isEmpty())
			for (Filter filter : list) {
				if (filter != null) {
					filter.calculateHashCodeOnGet(filterCriteria);
				}
			}
		return list;
	}

	/** Creates given Filter on server
	 * 
	 * Standard call wrapper will be used, Filter object will be preprocessed, to introduce changes to server side.
	 *  @param filter <code>Filter</code> object 
	 * @throws ARException
	 */

	public void createFilter(Filter filter) throws ARException  {

		// filter object type
		setCurrentObj(5);

		final String tag = "cf";
		final String funcName = "ARCreateFilter";

		getApiRecorder().record(funcName, tag, filter);        

		// Filters have no preprocessing step; only their field assignments are fixed, before the
		// change flags are computed.
		Action.fixFieldAssignments(filter.getActionList(), this);
		Action.fixFieldAssignments(filter.getElseList(), this);

		filter.calculateChangeFlagsOnSet();

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARCreateFilter(this, filter);
		} finally {
			getApiRecorder().record(this.getLastStatus());  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// The flags are reset only after a successful create, so a failed call leaves them set for
		// a retry.
		filter.resetChangeFlags();
	}

	/** Deletes Filter on server
	 * 
	 * Standard call wrapper will be used.
	 @param filterName Filter name to delete
	 * @param actionOrder Appropriate action's order
	 * @throws ARException
	 */

	public void deleteFilter(String filterName, int actionOrder) throws ARException {
		final String tag = "df";
		final String funcName = "ARDeleteFilter";

		getApiRecorder().record(funcName, tag, filterName, actionOrder);   

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARDeleteFilter(this, filterName, actionOrder);
		} finally {
			getApiRecorder().record(this.getLastStatus());  
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/** Sets parameters for an filter on the AR System server
	 * 
	 * Standard call wrapper will be used, Filter object will be preprocessed, to introduce changes to server side.
	 *  @param filter The new filter
	 * @throws ARException
	 */

	public void setFilter(Filter filter) throws ARException  {

		// filter object type
		setCurrentObj(5);

		final String tag = "sf";
		final String funcName = "ARSetFilter";

		getApiRecorder().record(funcName, tag, filter);        

		// Field assignments are fixed before the flags are computed, so the flags reflect the
		// assignments actually sent.
		Action.fixFieldAssignments(filter.getActionList(), this);
		Action.fixFieldAssignments(filter.getElseList(), this);
		filter.calculateChangeFlagsOnSet();

		Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
		try {
			proxy.ARSetFilter(this, filter);
		} finally {
			getApiRecorder().record(this.getLastStatus());            
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// The flags are reset only after the server accepted the update.
		filter.resetChangeFlags();
	}   


	/** ExecuteProcessAction
	 * 
	 */
	public static enum ExecuteProcessActionType{
		/**
		 * These ints are what intValue passes to the server as the command type. They are not
		 * contiguous, since no literal maps to 1, so ordinal() cannot stand in for intValue().
		 */
		Unknown(0),SetFields(2), //0x2
		RunProcess(3);
		//0x3
		private int value;

		private ExecuteProcessActionType(int value){
			this.value = value;
		}

		/**
		 * Returns int value of enum literal.
		 * @return int value
		 */
		public int intValue(){
			return value;
		}
	}

	/**
	 * Match count from the most recent block or multi-schema list-entry query. It starts at 0 and
	 * the other calls leave it unchanged.
	 */
	private int m_lastCount =0;
	
	
}
