package com.zaldetra.arsys.api;

import java.io.IOException;
import java.util.List;

/**
 * Manages a session with an AR System server and performs API operations through a set of methods that correspond to
 * server API functions.
 * 
 * <p>Each operation obtains a proxy from the {@code ProxyManager}, calls the server through it and releases the proxy
 * again in a {@code finally} block.</p>
**/
public class ARServerUser
{
	/**
	 * Null when no user is impersonated. setImpersonatedUser never stores an empty string here.
	 */
	private String m_impersonatedUser;
	/**
	 * Declared long, but setImpersonatedCacheId writes it from an int.
	 */
	private long m_impersonatedCacheId;
 
	/**
	 * Returns the list of local host IDs known to the server.
	 * 
	 * @return The list of local host IDs.
	 * @throws ARException
	 */
	public List<String> getAllLocalHostIDs() throws ARException
	{
		List<String> errorList = null;
		Proxy proxy = null;
		
		// The proxy is obtained outside the try block. If getProxy throws, there is no proxy to
		// release and the finally block is never entered. Every operation in this class keeps this
		// order.
		proxy = ProxyManager.getProxyManager().getProxy(this);
		
		try
		{
			errorList = proxy.ARGetAllLocalHostIDs(this);
		}
		finally
		{
			// This method records nothing. It only obtains the proxy, calls it and releases it.
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return errorList;
	}
	
	/**
	 * Gets an escalation from the server without criteria.
	 * 
	 * @param name - The name of the escalation
	 * @return The escalation from the server
	 * @throws ARException
	 */
	public Escalation getEscalation(String name) throws ARException
	{
		return getEscalation(name, null);
	}

	/**
	 * Gets an escalation from the server.
	 * 
	 * @param name The name of the escalation.
	 * @param criteria - The escalation criteria that selects which parts of the escalation are retrieved.
	 * @return The escalation from the server
	 * @throws ARException
	 */
	public Escalation getEscalation(String name, EscalationCriteria criteria) throws ARException
	{
		// Set before recording and before the proxy is obtained. deleteEscalation and the
		// name-list overloads do not call it.
		setCurrentObj(9);
		getApiRecorder().record("ARGetEscalation", "ges", name);
		Escalation escalation = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			escalation = proxy.ARGetEscalation(this, name, criteria, null);
		}
		finally
		{
			// Runs on success and on failure. When the call throws, escalation is still null, so
			// the recorder receives the status together with a null result.
			getApiRecorder().record(getLastStatus(), escalation);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		
		// Reached only when the proxy call returned normally, because an exception leaves the
		// method through the finally block. The hash is computed with the same criteria that were
		// sent to the server, so the overload without criteria passes null here as well.
		escalation.calculateHashCodeOnGet(criteria);
		// The action and else lists are prepared after retrieval. createEscalation and
		// setEscalation apply fixFieldAssignments to the same two lists before sending, so a
		// change to one direction needs the matching change in the other.
		Action.prepareFieldAssignments(escalation.getActionList(), this);
		Action.prepareFieldAssignments(escalation.getElseList(), this);
		return escalation;
	}

	/**
	 * Gets the names of the escalations on the server.
	 * 
	 * @return The escalation names
	 * @throws ARException
	 * @see com.zaldetra.arsys.api.ARServerUser#getListEscalation(String, long, ObjectPropertyMap)
	 */
	public List<String> getListEscalation() throws ARException
	{
		// All escalation list overloads end in the three-argument form. This one passes no pattern
		// and index 0, and one step further, null properties.
		return getListEscalation(null, 0L);
	}
	
	
	/**
	 * Gets the names of the escalations on the server.
	 * 
	 * @param pattern - An optional string to filter the search results, may be null
	 * @return The escalation names
	 * @throws ARException
	 * @see com.zaldetra.arsys.api.ARServerUser#getListEscalation(String, long, ObjectPropertyMap)
	 */
	public List<String> getListEscalation(String pattern) throws ARException
	{
		return getListEscalation(pattern, 0L);
	}

	/**
	 * Gets the names of the escalations on the server.
     * 
	 * @param index The value passed on to the server with the request.
	 * @return The escalation names
	 * @throws ARException
	 * @see com.zaldetra.arsys.api.ARServerUser#getListEscalation(String, long, ObjectPropertyMap)
	 */
	public List<String> getListEscalation(long index) throws ARException
	{
		return getListEscalation(null, index);
	}

	/**
	 * Gets the names of the escalations on the server.
	 * 
	 * @param pattern - An optional string to filter the search results, may be null
	 * @param index The value passed on to the server with the request.
	 * @return The escalation names
	 * @throws ARException
	 * @see com.zaldetra.arsys.api.ARServerUser#getListEscalation(String, long, ObjectPropertyMap)
	 */
	public List<String> getListEscalation(String pattern, long index) throws ARException
	{
		// A null properties map is passed on to the proxy as it is.
		return getListEscalation(pattern, index, null);
	}

	/**
	 * Gets the names of the escalations on the server.
	 * 
	 * @param pattern - An optional string to filter the search results, may be null
	 * @param index The value passed on to the server with the request.
	 * @param  properties The set of object properties to match.
	 * @return The escalation names
	 * @see com.zaldetra.arsys.api.ObjectPropertyMap
	 * @throws ARException
	 */
	public List<String> getListEscalation(String pattern, long index, ObjectPropertyMap properties) throws ARException
	{
        // With "T" the pattern is recorded before the index and properties. With "F" no pattern is
        // recorded, so a null pattern never appears in the record.
        if (pattern != null) {
            getApiRecorder().record("ARGetListEscalation", "gles", "T", pattern, Long.valueOf(index), properties);
        } else {
            getApiRecorder().record("ARGetListEscalation", "gles", "F", Long.valueOf(index), properties);
        }
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		List<String> list = null;
		try
		{
			list = proxy.ARGetListEscalation(this, pattern, index, properties);
		}
		finally
		{
			// When the call throws, list is still null and is recorded as such.
			getApiRecorder().record(getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return list;
	}

	/**
	 * Returns the list of escalation definitions from the server.
	 * 
	 * @param pattern - An optional string to filter the search results, may be null
	 * @param index The value passed on to the server with the request.
	 * @param criteria The escalation criteria that selects which parts of the escalations are retrieved.
     * @see com.zaldetra.arsys.api.EscalationCriteria
     * @return List of escalation definitions
	 * @throws ARException
	 */
	public List<Escalation> getListEscalationObjects(String pattern, long index, EscalationCriteria criteria)
			throws ARException
	{
		setCurrentObj(9);
		// Same "T"/"F" scheme as getListEscalation, without the properties.
		if (pattern != null) {
            getApiRecorder().record("ARGetMultipleEscalations", "gmes", "T", pattern, Long.valueOf(index));
        } else {
            getApiRecorder().record("ARGetMultipleEscalations", "gmes", "F", Long.valueOf(index));
        }
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		List<Escalation> list = null;
		try
		{
			list = proxy.ARGetListEscalationObjects(this, pattern, index, criteria);
		}
		finally
		{
			getApiRecorder().record(getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		
		// A null or empty list is returned as it is, and null elements are skipped. Unlike
		// getEscalation, the field assignments of the returned escalations are not prepared here.
		if (list != null && !list.isEmpty()) {
			for (Escalation escalation: list) {
				if (escalation != null) {
					escalation.calculateHashCodeOnGet(criteria);
				}
			}
		}

		return list;
	}

	/**
	 * Creates an escalation on the server. 
	 * 
	 * @param escalation - escalation definition which is to be created on the server
	 * @throws ARException
	 */
	public void createEscalation(Escalation escalation) throws ARException
	{
        setCurrentObj(9);
        getApiRecorder().record("ARCreateEscalation", "ces", escalation);
        // Both the action list and the else list are fixed on the caller's escalation object
        // before anything is sent to the server.
        Action.fixFieldAssignments(escalation.getActionList(), this);
        Action.fixFieldAssignments(escalation.getElseList(), this);
        // Change flags are calculated after the field assignments are fixed and before the proxy
        // is obtained, so they reflect the object in the form it is sent.
        escalation.calculateChangeFlagsOnSet();
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARCreateEscalation(this, escalation);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// Skipped when the server call throws, so the change flags calculated above stay set on
		// the object after a failed create.
		escalation.resetChangeFlags();
	}

	/**
	 * Deletes an escalation from the server. 
	 * 
	 * @param name - The name of the escalation
     * @param componentDeleteOption A value that indicates the flag options for the delete function
	 * @throws ARException
	 */
	public void deleteEscalation(String name, int componentDeleteOption) throws ARException
	{
        getApiRecorder().record("ARDeleteEscalation", "des", name, Integer.valueOf(componentDeleteOption));
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARDeleteEscalation(this, name, componentDeleteOption);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/**
	 * Modifies an escalation on the server. 
	 * 
	 * @param escalation - escalation definition which is to be modified on the server
	 * @throws ARException
	 */
	public void setEscalation(Escalation escalation) throws ARException
	{
        setCurrentObj(9);
        getApiRecorder().record("ARSetEscalation", "ses", escalation);
        Action.fixFieldAssignments(escalation.getActionList(), this);
        Action.fixFieldAssignments(escalation.getElseList(), this);
        // Same order as in createEscalation: fix both lists, then calculate the change flags, then
        // call the server.
        escalation.calculateChangeFlagsOnSet();
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARSetEscalation(this, escalation);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		// Same rule as in createEscalation: the flags are reset only after a successful call, and
		// a failure leaves them as calculated.
		escalation.resetChangeFlags();
	}

	/**
	 * Gets multiple entry points. 
	 *  
	 * @param index - The value passed on to the server with the request
	 * @param point - The names passed on to the server with the request
	 * @param key - The keys passed on to the server with the request
	 * @param type - The type of entry points
	 * @param pattern - The pattern passed on to the server with the request
	 * @param isWeb - The flag passed on to the server with the request
	 * @see com.zaldetra.arsys.api.EntryPointInfo
	 * @throws ARException
	 */
	public List<EntryPointInfo> getListEntryPoint(long index, List<String> point, int[] key, int type, String pattern, boolean isWeb) throws ARException
	{
        getApiRecorder().record("ARGetMultipleEntryPoints", "gmep", Long.valueOf(index), point, key, pattern, Integer.valueOf(type), Boolean.valueOf(isWeb));
		Proxy proxy = null;
		List<EntryPointInfo> list = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			list = proxy.ARGetMultipleEntryPoints(this, index, point, key, type, pattern, isWeb);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return list;
	}

	/**
	 * Gets server information. 
	 * 
	 * @param keyList - The requested values of the server
	 * @throws ARException
	 */
	public ServerInfoMap getServerInfo(int[] keyList) throws ARException
	{
        getApiRecorder().record("ARGetServerInfo", "gsi", new Object[] { keyList });
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		ServerInfoMap serverInfoMap = null;
		try
		{
			serverInfoMap = proxy.ARGetServerInfo(this, keyList);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), serverInfoMap);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return serverInfoMap;
	}

	/**
	 * Modifies server information. 
	 * 
	 * @param serverInfoMap The server information to set.
     * @see com.zaldetra.arsys.api.ServerInfoMap
	 * @throws ARException
	 */
	public void setServerInfo(ServerInfoMap serverInfoMap) throws ARException
	{
        getApiRecorder().record("ARSetServerInfo", "ssi", serverInfoMap);
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARSetServerInfo(this, serverInfoMap);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/**
	 * Gets server statistics. 
	 * 
	 * @param operationType The requested statistics of the server.
	 * @throws ARException
	 */	
	public ServerInfoMap getServerStatistics(int[] operationType) throws ARException
	{
        getApiRecorder().record("getServerStatistics", "gss", new Object[] { operationType });
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		ServerInfoMap serverInfoMap = null;
		try
		{
			serverInfoMap = proxy.ARGetServerStatistics(this, operationType);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), serverInfoMap);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return serverInfoMap;
	}

	/**
	 * Creates a support file on the server. 
	 * 
	 * @param supportFile The support file which is to be created on the server.
	 * @return The ID of the created file.
     * @see com.zaldetra.arsys.api.SupportFile
	 * @throws ARException
	 * @throws IOException
	 */
	public int createSupportFile(SupportFile supportFile) throws ARException, IOException
	{
        getApiRecorder().record("ARCreateSupportFile", "cfl", supportFile);
		Proxy proxy = null;
		int id = 0;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			id = proxy.ARCreateSupportFile(this, supportFile);
		}
		finally
		{
            // If the call throws, id is still 0, so the recorder logs a file ID of 0 for the
            // failed call.
            getApiRecorder().record(getLastStatus(), "File ID : ", new Object[] { Integer.valueOf(id) });
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return id;
	}

	/**
	 * Deletes a support file from the server. 
	 * @param key The key identifying the support file.
	 * @throws ARException
	 */
	public void deleteSupportFile(SupportFileKey key) throws ARException
	{
        getApiRecorder().record("ARDeleteSupportFile", "dfl", key);
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARDeleteSupportFile(this, key);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/**
	 * Gets a support file from the server. 
	 * 
	 * @param name The name of an object related to the file.
	 * @param id The ID identifying the file on the server
	 * 
     * @see com.zaldetra.arsys.api.SupportFile
	 * @throws ARException
	 */	
	public SupportFile getSupportFile(String name, int id) throws ARException
	{
		return getSupportFile(name, id, null);
	}
	
	/**
	 * Gets a support file from the server. 
	 * 
	 * @param name The name of an object related to the file.
	 * @param id The ID identifying the file on the server
	 * @param path The location where the file is to be stored.
	 * 
     * @see com.zaldetra.arsys.api.SupportFile
	 * @throws ARException
	 */
	public SupportFile getSupportFile(String name, int id, String path) throws ARException
	{
		// The two-argument form reaches here with a null path. Both shorter forms end in the
		// five-argument method with fixed object and file types.
		return getSupportFile(name, id, 1, 0, path);
	}

    /**
     * Gets a support file from the server.
     *
     * @param name       The name of an object related to the file.
     * @param id         The ID identifying the file on the server.
     * @param objectType Type of the object related to the file.
     * @param fileType   Type of the file.
     * @param path       The location where the file is to be stored.
     * @throws ARException
     * @see com.zaldetra.arsys.api.SupportFile
     */
    public SupportFile getSupportFile(String name, int id, int objectType,
                                      int fileType, String path)
            throws ARException {
        getApiRecorder().record("ARGetSupportFile", "gfl", objectType, name, fileType, id, path);
        SupportFile supportFile = null;
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try {
            supportFile = proxy.ARGetSupportFile(this, name, id, objectType, fileType, path);
        } finally {

            getApiRecorder().record(getLastStatus(), supportFile);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return supportFile;
    }
	
	/**
	 * Sets a support file on the server.
	 * 
	 * @param supportFile
	 *            The support file which is to be set on the server.
     * @see com.zaldetra.arsys.api.SupportFile
	 * @throws ARException
	 */	
	public void setSupportFile(SupportFile supportFile) throws ARException
	{
        getApiRecorder().record("ARSetSupportFile", "sfl", supportFile);
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARSetSupportFile(this, supportFile);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}

	/**
	 * Gets the IDs of support files.
	 * 
	 * @param objectType Type of the object related to the files.
	 * @param name The name of an object related to the files.
	 * @param fileType Type of the files.
	 * @param index The value passed on to the server with the request.
     * @return The support file IDs.
	 * @throws ARException
	 */	
	public List<Integer> getListSupportFile(int objectType, String name, int fileType, long index) throws ARException
	{
        getApiRecorder().record("ARGetListSupportFile", "glfl", Integer.valueOf(objectType), name, Integer.valueOf(fileType), Long.valueOf(index));
		Proxy proxy = null;
		List<Integer> list = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			list = proxy.ARGetListSupportFile(this, objectType, name, fileType, index);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return list;
	}

	/**
	 * Gets a list of support files.
	 * 
	 * @param objectType Type of the object related to the files.
	 * @param name The name of an object related to the files.
	 * @param fileType Type of the files.
	 * @param index The value passed on to the server with the request.
	 * @return The support file list.
     * @see com.zaldetra.arsys.api.SupportFile
	 * @throws ARException
	 */	
	public List<SupportFile> getListSupportFileObjects(int objectType, String name, int fileType, long index) throws ARException
	{
		// There are no recorder calls here, unlike getListSupportFile. The proxy is only obtained,
		// called and released.
		List<SupportFile> list = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			list = proxy.ARGetListSupportFileObjects(this, objectType, name, fileType, index);
		}
		finally
		{
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return list;
	}
	
	/**
	 * Gets multiple currency ratio sets. 
	 * 
	 * @param listOfTimestamps The list of timestamps to get the ratio sets for.
	 * @return The list of currency ratio sets.
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")	
	public List<String> getMultipleCurrencyRatioSets(List<Timestamp> listOfTimestamps) throws ARException
	{
        getApiRecorder().record("ARGetMultipleCurrencyRatioSets", "gmcrs", listOfTimestamps);
		List<String> multipleCurrencyRatioList = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			multipleCurrencyRatioList = proxy.ARGetMultipleCurrencyRatioSets(this, listOfTimestamps);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), multipleCurrencyRatioList);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return multipleCurrencyRatioList;
	}

	/**
	 * Gets a list of groups.
	 * 
	 * @param user The login ID of the user for whom to list groups, or null.
	 * @param password The password of the user for whom to list the groups.
	 * @return The group list.
     *  @see com.zaldetra.arsys.api.GroupInfo
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")	
	public List<GroupInfo> getListGroup(String user, String password) throws ARException
	{
        if (user == null) {
            getApiRecorder().record("ARGetListGroup", "glg", "F");
        } else {
            // The real password goes only to the proxy, and the recording holds a fixed
            // placeholder instead. "T" is followed by the user and the placeholder, while "F"
            // stands alone, so the flag marks which form the record takes.
            getApiRecorder().record("ARGetListGroup", "glg", "T", user, "<password here>");
        }
		List<GroupInfo> list = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			list = proxy.ARGetListGroup(this, user, password);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return list;
	}
	
	/**
	 * Gets a list of roles.
     * 
	 * @param name The name passed on to the server with the request.
	 * @param user The login ID of the user for whom to list roles, or null.
     * @param password The password of the user for whom to list the roles.
	 * @return The role list.
	 *  @see com.zaldetra.arsys.api.RoleInfo
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")	
	public List<RoleInfo> getListRole(String name, String user, String password) throws ARException
	{	
	    if (user == null) {
            getApiRecorder().record("ARGetListRole" , "glr", name, "F");
        } else {
            // Same scheme as getListGroup. The name is always recorded, followed either by "T"
            // with the user and a placeholder in place of the password, or by "F" alone.
            getApiRecorder().record("ARGetListRole" , "glr", name, "T", user, "<password here>");
        }
		List<RoleInfo> list = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			list = proxy.ARGetListRole(this, name, user, password);			
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return list;
	}

	/**
	 * Gets a user list.
	 *  
	 * @return The user list.
	 * @see com.zaldetra.arsys.api.UserInfo
	 * @throws ARException
	 */	
	public List<UserInfo> getListUser() throws ARException
	{
		return getListUser(2);
	}

	/**
	 * Gets a user list.
	 *  
	 * @param type The type of user to be listed.
     * @return The user list.
	 * @throws ARException
	 */
	public List<UserInfo> getListUser(int type) throws ARException
	{
		return getListUser(type, 0L);
	}

	/**
	 * Gets a user list.
	 *  
	 * @param type The type of user to be listed.
	 * @param index The value passed on to the server with the request.
     * @see com.zaldetra.arsys.api.UserInfo
     * @return The user list.
	 * @throws ARException
	 */	
    @SuppressWarnings("unchecked")
    public List<UserInfo> getListUser(int type, long index) throws ARException
    {
        getApiRecorder().record("ARGetListUser", "glu", Integer.valueOf(type), Long.valueOf(index));
        List<UserInfo> list = null;
        Proxy proxy = null;
        proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            list = proxy.ARGetListUser(this, type, index);
        }
        finally
        {
            getApiRecorder().record(getLastStatus(), list);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }

        return list;
    }

	/**
	 * Returns the list of application states on the server.
	 * 
	 * @return The application state list
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")	
	public List<String> getListApplicationState() throws ARException
	{
        getApiRecorder().record("ARGetListApplicationState", "glas", new Object[0]);
		List<String> list = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			list = proxy.ARGetListApplicationState(this);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), list);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return list;
	}

	/**
	 * Returns the state of the specified application.
	 * 
	 * @param name The name of the application
	 * @return The application state
	 * @throws ARException
	 */	
	public String getApplicationState(String name) throws ARException
	{
        getApiRecorder().record("ARGetApplicationState", "gas", name);
		String state = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			state = proxy.ARGetApplicationState(this, name);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), "Application State Data: ", new Object[] { state });
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
			
		return state;
	}

	/**
	 * Sets the state of the specified application.
	 * 
	 * @param name The name of the application
	 * @param value The new state
	 * @throws ARException
	 */	
	public void setApplicationState(String name, String value) throws ARException
	{
        getApiRecorder().record("ARSetApplicationState", "sas", name, value);
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARSetApplicationState(this, name, value);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}		
	}
	
	/**
	 * Returns information about the server licenses.
	 * 
	 * @param type The license type to list.
	 * @see com.zaldetra.arsys.api.LicenseInfo
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")	
	public List<LicenseInfo> getListLicense(String type) throws ARException
	{
        getApiRecorder().record("ARGetListLicense", "gll", type);
		Proxy proxy = null;
		List<LicenseInfo> listLicenseInfo = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			listLicenseInfo = proxy.ARGetListLicense(this, type);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), listLicenseInfo);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}

		return listLicenseInfo;
	}

	
	/**
	 * Returns the users on the server that are registered to receive alerts. 
	 * 
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")
	public List<String> getListAlertUser() throws ARException
	{
        getApiRecorder().record("ARGetListAlertUser", "glau");
		Proxy proxy = null;
		List<String> alertUsers = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			alertUsers = proxy.ARGetListAlertUser(this);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), "users List: \n", new Object[] { alertUsers });
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return alertUsers;
	}	
	
	/**
	 * Gets the text for an error message.
	 * 
	 * @param msgId The number of the message.
     * @return The text for the error message
     * @throws ARException
	 */
	public String getTextForErrorMessage(int msgId) throws ARException
	{
		String message = null;
        getApiRecorder().record("ARGetTextForErrorMessage", "gem", Integer.valueOf(msgId));
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{			
			message = proxy.ARGetTextForErrorMessage(this, msgId);			
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), "Error Text : ", new Object[] { message });
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return message;
	}

	/**
	 * Returns the character set used by the server.
	 * 
	 * @return Character set used by the server
	 * @throws ARException
	 */	
	public String getServerCharSet() throws ARException
	{
		String charSet = null;
		Proxy proxy = null;
        getApiRecorder().record("ARGetServerCharSet", "gscs");
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try{
			charSet = proxy.ARGetServerCharSet(this);
		}finally{
            getApiRecorder().record(getLastStatus(), new Object[] {charSet});
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}	
		return charSet;
	}
	
	/**
	 * Makes this session impersonate another user.
	 * 
	 * @param impersonatedUser The name of the user to impersonate.
	 * @throws ARException
	 */
	public void impersonateUser(String impersonatedUser)
	    throws ARException
	{
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			// This method neither records to the API recorder nor sets the impersonation fields
			// itself. It only passes the name to the proxy.
			proxy.ARSetImpersonatedUser(this, impersonatedUser);
		}
		finally
		{
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}
	
	protected void setImpersonatedUser(String impersonatedUser) {
		// Null and empty are treated alike: an empty name clears the field. getImpersonatedUser
		// therefore returns either null or a non-empty name, never "".
		if ((impersonatedUser == null) || (impersonatedUser.length() == 0)) {
			m_impersonatedUser = null;
		} else {
			m_impersonatedUser = impersonatedUser;
		}
	}
	
	/**
	 * Retrieves the user name of the user that this object is impersonating.
	 * 
	 * @return User name.
	 */
	public String getImpersonatedUser()
	{
		return m_impersonatedUser;
	}
	
	protected void setImpersonatedCacheId(int cacheId) {	
		// The int widens to the long field, so a value set here stays within int range. For
		// example, 42 is stored as 42L.
		m_impersonatedCacheId = cacheId;
	}
	
	/**
	 * Retrieves the cache ID of the impersonated user.
	 * 
	 * @return The cache ID
	 */
	
	public long getImpersonatedCacheId()
	{		
		return m_impersonatedCacheId;
	}
	
	/**
	 * Retrieves statistics about the entries of a form.
     * @param form The name of the form for which to gather statistics.
     * @param qualifier The qualification that selects the entries used in the calculations.
     * @param operandTree The operand that specifies which values to gather statistics on.
     * @param actionType The statistic operation passed on to the server.
     * @param statOperation The values passed on to the server with the request.
     * @return Returns a list of entry statistics.
	 * @throws ARException
	 */
	@SuppressWarnings("unchecked")
	public List<StatisticsResultInfo> getEntryStatistics(String form, 
                                                         QualifierInfo qualifier,
                                                         ArithmeticOrRelationalOperand operandTree,
                                                         int actionType,
                                                         int[] statOperation) throws ARException
	{
		List<StatisticsResultInfo> entryStatisticsResults = null;
		Proxy proxy = null;
        getApiRecorder().record("ARGetEntryStatistics", "stat", form, qualifier, operandTree, Integer.valueOf(actionType), statOperation);
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			entryStatisticsResults = proxy.ARGetEntryStatistics(this, form, qualifier, operandTree, 
			                                                    actionType, statOperation);
		}
		finally
		{
			// Runs whether or not the call threw, and always before the proxy is released.
			resetTransactionOnWarning();
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
        // This is outside the finally block, so the status and the results are recorded only when
        // the call returned normally. An exception skips the recording for this operation.
        getApiRecorder().record(getLastStatus(), entryStatisticsResults);
		return entryStatisticsResults;
	}

	/**
	 * Performs an SQL command on the server.
     * 
     * @param command The SQL command to be performed.
     * @param maxRows The maximum number of rows to be returned
     * @param getColumns Whether column names are retrieved.
     * @return The result of the SQL command.
     * @throws ARException
	 */	
	public SQLResult getListSQL(String command, int maxRows, boolean getColumns) throws ARException
	{		
		Proxy proxy = null;
		SQLResult sqlResult = null;
		getApiRecorder().record("ARGetListSQL", "glsql", command, Integer.valueOf(maxRows), Boolean.valueOf(getColumns));
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{			
			sqlResult = proxy.ARGetListSQL(this, command, maxRows, getColumns);			
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), sqlResult);
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return sqlResult;
	}
	
	/**
	 * Registers to receive alerts from the server.
	 * 
	 * @param queue The value passed on to the server with the request.
     * @param registerForEvent The events to register for.
	 * @throws ARException
	 */	
    public void registerForAlerts(int queue, int registerForEvent)
            throws ARException {
        getApiRecorder().record("ARRegisterForAlerts", "rfa", Integer.valueOf(queue), Integer.valueOf(registerForEvent));
        Proxy proxy = null;
        proxy = ProxyManager.getProxyManager().getProxy(this);
        try {
            proxy.ARRegisterForAlerts(this, queue, registerForEvent);
        } finally {
            getApiRecorder().record(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }
	
	/**
	 * Deregisters from receiving alerts from the server.
	 * @param queue The value passed on to the server with the request.
	 * @throws ARException
	 */
	public void deregisterForAlerts(int queue) throws ARException
	{
        getApiRecorder().record("ARDeregisterForAlerts", "dfa", Integer.valueOf(queue));
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			proxy.ARDeregisterForAlerts(this, queue);
		}
		finally
		{
            getApiRecorder().record(getLastStatus());
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
	}
	
	/**
	 *  Creates an alert event.
	 * @return The entry ID of the created event.
	 * @throws ARException
	 */
	public String createAlertEvent(String server, String schema, int eventType, String userToAlert, String message, 
									String longMessage, String appSource) throws ARException
	{
        getApiRecorder().record("ARCreateAlertEvent", "cae", server, schema, Integer.valueOf(eventType), userToAlert, message, longMessage, appSource);
		String entryId = null;
		Proxy proxy = null;
		proxy = ProxyManager.getProxyManager().getProxy(this);
		try
		{
			entryId = proxy.ARCreateAlertEvent(this, server, schema, eventType, userToAlert, message, longMessage, appSource);
		}
		finally
		{
            getApiRecorder().record(getLastStatus(), "Entry id: ", new Object[] { entryId });
			ProxyManager.getProxyManager().releaseProxy(proxy, this);
		}
		return entryId;
	}
	
	/**
	 * Counts the alerts matching a qualification.
	 * 
	 * @param qualifierInfo The qualification for the alerts.
     * @throws ARException
     */
	public int getAlertCount(QualifierInfo qualifierInfo) throws ARException
    {
        getApiRecorder().record("ARGetAlertCount", "gac", qualifierInfo);
        int alertCount = 0;
        Proxy proxy = null;
        proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            alertCount = proxy.ARGetAlertCount(this, qualifierInfo);
        }
        finally
        {
            // Likewise, alertCount stays 0 when the call throws, and 0 is what gets recorded.
            getApiRecorder().record(getLastStatus(), "ALert Count = ", new Object[] { Integer.valueOf(alertCount) });
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return alertCount;
    }
    
    /**
     * Encodes a qualification into a string.
     * 
     * @param qualifier The qualification.
     * @return The encoded qualification.
     * @throws ARException
     * @deprecated Use {@link com.zaldetra.arsys.api.ARServerUser#encodeQualification} instead.
     */
    @Deprecated
    public String encodeARQualifierStruct(QualifierInfo qualifier) throws ARException
    {
        // Only delegates, so the behaviour and exceptions are those of encodeQualification.
        return encodeQualification(qualifier);
    }

    /**
     * Decodes a string into a qualification.
     * 
     * @param encodedQual The encoded qualification.
     * @return The QualifierInfo that represents the qualification.
     * @throws ARException
     * @deprecated Use {@link com.zaldetra.arsys.api.ARServerUser#decodeQualification} instead.
     */
    @Deprecated
    public QualifierInfo decodeARQualifierStruct(String encodedQual) throws ARException
    {
        // Only delegates, so the behaviour and exceptions are those of decodeQualification.
        return decodeQualification(encodedQual);
    }
    
    /**
     * Encodes an assignment into a string.
     * 
     * @param assignment The assignment.
     * @return           The encoded assignment.
     * @throws ARException
     * @deprecated Use {@link com.zaldetra.arsys.api.ARServerUser#encodeAssignment} instead.
     */
    @Deprecated
    public String encodeARAssignStruct(AssignInfo assignment) throws ARException
    {
        return encodeAssignment(assignment);
    }
    
    /**
     * Decodes a string into an assignment.
     * 
     * @param encodedAssign The encoded assignment.
     * @return              The AssignInfo representing the assignment.
     * @throws ARException
     * @deprecated Use {@link com.zaldetra.arsys.api.ARServerUser#decodeAssignment} instead.
     */
    @Deprecated
    public AssignInfo decodeARAssignStruct(String encodedAssign) throws ARException
    {
        return decodeAssignment(encodedAssign);
    }
    
    /**
     * Decodes an alert message.
     * 
     * @param alertInfo            The criteria selecting what to decode.
     * @param alertObject          The alert message, a String or a byte array.
     * @param alertPropertiesToMap The value passed on to the server with the request.
     * @return                     The decoded alert message.
     * @throws ARException
     */
    public AlertMessageInfo decodeAlertMessage(AlertMessageCriteria alertInfo, Object alertObject, int alertPropertiesToMap) throws ARException
    {
        
        //alertObject could be either a String or a byte array
        if ((alertObject instanceof String) || (alertObject instanceof byte[]))
        {
            getApiRecorder().record("ARDecodeAlertMessage", "dcam", alertObject);
            AlertMessageInfo info = null;
             Proxy proxy = null;
             proxy = ProxyManager.getProxyManager().getProxy(this);
            try{
                info = proxy.ARDecodeAlertMessage(this, alertInfo, alertObject, alertPropertiesToMap);
            }finally{
                // Here the proxy is released before the status is recorded, the reverse of the
                // order used by the other operations.
                ProxyManager.getProxyManager().releaseProxy(proxy, this);
                getApiRecorder().record(getLastStatus(), "DecodeAlertMessage Results: ", new Object[] { info });
            }
            return info;
        }
        else
        {
            // Reached for any other type, including null, because instanceof is false for null. No
            // proxy is obtained and nothing is recorded before the exception.
            throw new IllegalArgumentException("Invalid message object type");
        }
    }


}
