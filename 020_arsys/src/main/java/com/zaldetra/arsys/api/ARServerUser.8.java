package com.zaldetra.arsys.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ARServerUser
{

    /**
     * Null means no client-managed transaction is set. It is cleared by
     * removeClientManagedTransaction and by a successful endClientManagedTransaction.
     */
    private String m_transactionHandle = null;

    /**
     * Keyed by special command name. Element 0, when it is a String, is the argument pattern used
     * by executeSpecialCommand.
     */
    private static Map<String, Object[]> applicationCommands = new HashMap<String, Object[]>();

    // commands whose last argument is passed on as is, even when it contains a space
    private static List<String> appCmdsWithLastArgAsIs = new ArrayList<String>();

    /**
     * Converts an assignment value to display text through a server-side special command. A String
     * is taken to be already encoded.
     */
    public String formatAssignment(String formName, int fieldId, String serverName, Object fieldValue) throws ARException
    {
        String encodedVal = null;
        if (fieldValue instanceof String)
        {
            encodedVal = (String)fieldValue;
        }
        else
        {
            // DDE assignments are formatted locally, with no server round trip.
            if (fieldValue instanceof AssignInfo && ((AssignInfo)fieldValue).getAssignType() == Constants.AR_ASSIGN_TYPE_DDE)
            {
                return ((AssignInfo)fieldValue).getDde().format();
            }
            // Any other value is cast to AssignInfo. A value of a different type throws
            // ClassCastException here, outside the try, so it does not reach the encoded fallback
            // below.
            encodedVal = encodeAssignment((AssignInfo)fieldValue);
        }
        String decodedVal = null;
        try
        {
            // Administrators run the special command directly. Everyone else sends the same
            // request through an active-link process call.
            if (isAdministrator())
            {
                decodedVal = executeSpecialCommand("Application-Format-Val-SField", formName, fieldId, serverName, encodedVal).getOutput();
            }
            else
            {
                // A LinkedHashMap keeps the insertion order 4, 3, 2, 1, 0, so the values are sent
                // in that sequence. Key 4 holds the command id. Key 0 holds the encoded value,
                // which unlike the other entries is not quoted.
                Map<Integer, Object> workflowMap = new LinkedHashMap<Integer, Object>();
                workflowMap.put(4, (Object)SpecialCommandIds.ARAPP_APPLIC_2_FMT_VAL_SFLD);
                workflowMap.put(3, (Object)quoteQualificationString(formName));
                workflowMap.put(2, (Object)quoteQualificationString(Integer.toString(fieldId)));
                workflowMap.put(1, (Object)quoteQualificationString(serverName));
                workflowMap.put(0, (Object)encodedVal);
                decodedVal = executeProcessForActiveLink("*RemedyApplicationCommand", 9999,
                        ExecuteProcessActionType.Unknown, 0, new Timestamp(0L), null, workflowMap).getOutput();
            }
            // Output that still holds field ids gets a second pass that maps them to names. If
            // that pass fails, the id form from the first call is kept.
            if (Util.isFieldIdPresent(decodedVal))
            {
                try
                {
                    decodedVal = executeSpecialCommand("Application-Map-Ids-To-Names", formName, decodedVal).getOutput();
                }
                catch (ARException ae)
                {
                    // not much can be done about this.
                }
            }
        }
        catch (Exception e)
        {
            // Any failure of the format call falls back to the raw encoding. For example,
            // encodedVal "abc" gives "encoded:(abc)", so callers get text instead of an exception.
            decodedVal = String.format("encoded:(%s)", encodedVal);
        }
        return decodedVal;

    }

    /**
     * Arguments are turned into a command line with a two-step format. The entry for cmdName in
     * applicationCommands may hold a String pattern at index 0, and that pattern is appended after
     * the name. For example, name "X" with pattern "%s %s" and arguments "a", "b c" gives "X a \"b
     * c\"" (quoting rules below). With no entry the pattern is empty, so the line is "X " and
     * String.format drops every argument.
     */
    public ProcessResult executeSpecialCommand(String cmdName, Object... inputArguments) throws ARException
    {
        Object[] extraInfo = applicationCommands.get(cmdName);
        String caseTypes = "";
        if (extraInfo != null)
        {
            if (extraInfo[0] != null && extraInfo[0] instanceof String)
            {
                caseTypes = (String) extraInfo[0];
            }
        }

        // Every argument but the last is normalised in the loop. The last is handled below under
        // its own rules. An empty array gives -1 here, so the loop does not run.
        int numberOfArguments = inputArguments == null ? 0 : inputArguments.length - 1;

        for (int i = 0; i < numberOfArguments; ++i)
        {
            // The varargs array is changed in place. A caller that passes its own Object[] sees
            // its elements replaced.
            if (null == inputArguments[i])
            {
                inputArguments[i] = "";
                continue;
            }
            if (!(inputArguments[i] instanceof String))
            {
                inputArguments[i] = inputArguments[i].toString();
                continue;
            }
            // Only String arguments are quoted. Other types go in through toString() unquoted, and
            // null becomes an empty string.
            inputArguments[i] = quoteQualificationString((String) inputArguments[i]);
        }
        // The last argument is not quoted the same way as the others. Null becomes "". A String is
        // wrapped with quote() only if all of these hold: it is not already quoted, it has a space
        // once trimmed, and the command is not in appCmdsWithLastArgAsIs. A non-String last
        // argument is passed to String.format unchanged.
        if (inputArguments != null && inputArguments.length > 0)
        {
            if (null == inputArguments[inputArguments.length - 1])
            {
                inputArguments[inputArguments.length - 1] = "";
            }
            else if (inputArguments[inputArguments.length - 1] instanceof String
                    && !isQuoted((String) (inputArguments[inputArguments.length - 1]))
                    && ((String) inputArguments[inputArguments.length - 1]).trim().indexOf(' ') >= 0
                    && !appCmdsWithLastArgAsIs.contains(cmdName))
            {
                inputArguments[inputArguments.length - 1] = quote((String) inputArguments[inputArguments.length - 1]);
            }
        }
        // The inner format builds the pattern and the outer one fills it. Any format specifier in
        // caseTypes consumes the prepared arguments in order.
        return executeProcess(String.format(String.format("%s %s", cmdName, caseTypes), inputArguments));
    }

    /**
     * Returns the change times of the server's objects, keyed by index.
     *
     * @return map of index to ObjectOperationTimes
     * @throws com.zaldetra.arsys.api.ARException
     */
    public HashMap<Integer,ObjectOperationTimes> getObjectChangeTimes() throws ARException
    {
        getApiRecorder().recordCall("ARGetObjectChangeTimes", "goct");
        HashMap<Integer, ObjectOperationTimes> nativeRet = null;
        // The proxy is always returned in finally, including when the call throws.
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            nativeRet = proxy.ARGetObjectChangeTimes(this);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus(), nativeRet);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return nativeRet;
    }

    /**
     * Retrieves an image.
     * @param imageName the name of the desired image
     * @return the desired image
     * @throws com.zaldetra.arsys.api.ARException
     */
    public Image getImage(String imageName) throws ARException
    {
        return getImage(imageName,null);
    }

    /**
     * The server result gets the requested name and cleared change flags before it is recorded, so
     * the recorder sees the final state. The hash is computed last, using the same criteria that
     * was passed to the server.
     */
    public Image getImage(String imageName ,ImageCriteria imageCriteria) throws ARException
    {
        getApiRecorder().recordCall("ARGetImage", "gi", imageName);
        requireMinimumServerVersion();

        Image nativeRet = null;

        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            nativeRet = proxy.ARGetImage(this, imageName ,imageCriteria);
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        nativeRet.setName(imageName);
        nativeRet.resetChangeFlags();
        getApiRecorder().recordResult(getLastStatus(), nativeRet);
        nativeRet.calculateHashCodeOnGet(imageCriteria);
        return nativeRet;
    }

    /**
     * Image and client-managed transaction calls need server version 7.5 or later. For example,
     * 7.1 and 6.3 are rejected, while 7.5 and 8.0 pass. The check runs before a proxy is taken, so
     * a rejected call holds no proxy.
     */
    private void requireMinimumServerVersion() throws ARException
    {
        if(getServerVersionMajor()<7 || (getServerVersionMajor()==7 && getServerVersionMinor()<5))
        {
            throw new ARException(2, 288, "");
        }
    }

    public List<Image> getListImageObjects(String type) throws ARException
    {
        return getListImageObjects(type, 0L);
    }

    /**
     * With no criteria given, the default retrieves all image parts.
     */
    public List<Image> getListImageObjects(String type, long changedSince) throws ARException
    {
    	ImageCriteria imageCriteria=new ImageCriteria();
        imageCriteria.setRetrieveAll(true);
  		return getListImageObjects(type, changedSince, imageCriteria);
    }

    public List<Image> getListImageObjects(String type, long changedSince,ImageCriteria imageCriteria) throws ARException
    {
        // The recorder result is written in finally, so a failed call is still recorded with its
        // status.
        setCurrentObj(17);
        getApiRecorder().recordCall("ARGetListImage", "gli", type, changedSince);
        requireMinimumServerVersion();
        List<Image> list = null;

        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            list = proxy.ARGetListImageObjects(this, type, changedSince ,imageCriteria);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus(), list);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        if (list != null && !list.isEmpty()) {
            // Null list elements are skipped when the hash is computed. They stay in the returned
            // list.
            for (Image element : list) {
            	if(element!=null){
        		element.calculateHashCodeOnGet(imageCriteria);
            	}
        		
			}
        }

        return list;
    }

    /**
     * This makes two server calls: one for all image names, then one to fetch those images.
     */
    public List<Image> getListImageObjects() throws ARException
    {
        List<String> names = null;
        names =  getListImage();
        return getListImageObjects(names);
    }

    public List<Image> getListImageObjects(List<String> names) throws ARException
    {
    	ImageCriteria imageCriteria=new ImageCriteria();
        imageCriteria.setRetrieveAll(true);
        return getListImageObjects(names,imageCriteria);
    }
    public List<Image> getListImageObjects(List<String> names ,ImageCriteria imageCriteria) throws ARException
    {
        return getListImageObjects(names, 0L,imageCriteria);
    }

    /**
     * The proxy is released before the result is recorded here, which is the reverse of the
     * single-image list call. Both steps run even on failure.
     */
    public List<Image> getListImageObjects(List<String> names, long changedSince,ImageCriteria imageCriteria) throws ARException
    {
    	
        setCurrentObj(17);
        getApiRecorder().recordCall("ARGetMultipleImages", "gmi", changedSince, names);
        requireMinimumServerVersion();
        List<Image> fieldData = null;

        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            fieldData = proxy.ARGetMultipleImages(this, changedSince, names,imageCriteria);
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
            getApiRecorder().recordResult(getLastStatus(), fieldData);
        }
        if (fieldData != null && !fieldData.isEmpty()) {
            for (Image element : fieldData) {
            	if(element!=null){
        			element.calculateHashCodeOnGet(imageCriteria);
            	}
        		
			}
        }
        return fieldData;
    }

    /**
     * Stores the given image on the server.
     *
     * @param newImage the image to set
     *
     * @throws com.zaldetra.arsys.api.ARException
     */
    public void setImage(Image newImage) throws ARException
    {

        getApiRecorder().recordCall("ARSetImage", "si", newImage);
        requireMinimumServerVersion();
        // Change flags are computed before sending. They are reset only after the call succeeds,
        // so after a failure the image still carries its pending changes.
        newImage.calculateChangeFlagsOnSet();

        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARSetImage(this, newImage);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        newImage.resetChangeFlags();
    }

    /**
     * Creates the given image on the server.
     *
     * @param image the image to create
     *
     * @throws com.zaldetra.arsys.api.ARException
     */
     public void createImage(Image image) throws ARException
    {

        getApiRecorder().recordCall("ARCreateImage", "ci", image);
        requireMinimumServerVersion();
        //set new name is not  support in create image.
        image.setNewName(null);
        // The flag is cleared before the change flags are computed, so that calculation runs with
        // it already false.
        image.getChangeFlags().setParameter(0L,false);
        image.calculateChangeFlagsOnSet();
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARCreateImage(this, image);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        image.resetChangeFlags();
    }


    /**
     * Deletes an image from the server.
     *
     * @param imageName name of the image
     * @param deletefile passed on to the server with the delete request
     *
     * @throws com.zaldetra.arsys.api.ARException
     */

    public void deleteImage(String imageName,boolean deletefile) throws ARException
    {
        getApiRecorder().recordCall("ARDeleteImage", "di", imageName,deletefile);
        requireMinimumServerVersion();
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARDeleteImage(this, imageName,deletefile);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    public List<String> getListImage() throws ARException
    {

        // Null criteria, a zero change time and a null query are the defaults that every overload
        // passes for the parts it omits.
        return getListImage(null, 0L, null);
    }

    public List<String> getListImage(List<String> _criteria) throws ARException
    {
        return getListImage(_criteria, 0L, null);
    }

    public List<String> getListImage(long _change_time) throws ARException
    {
        return getListImage(null, _change_time, null);
    }

    public List<String> getListImage(String _name) throws ARException
    {
        return getListImage(null, 0L, _name);
    }

    public List<String> getListImage(List<String> _criteria,long _change_time , String _query) throws ARException
    {

        getApiRecorder().recordCall("ARGetListImage", "gli", _criteria, _change_time,_query);
        requireMinimumServerVersion();
        List<String> nativeRet = null;

        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            nativeRet = proxy.ARGetListImage(this,_criteria,_change_time,_query);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus(), nativeRet);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }

        return nativeRet;
    }    

    /**
     * Deletes an Alert Notification. 
     * @param username identifies the alert to delete.
     * @throws ARException if unable to delete alert.
     */
    public void deleteAlert(String username) throws ARException {
        getApiRecorder().recordCall("deleteAlert", "dae", username);
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try {
            proxy.ARDeleteAlert(this, username);
        } finally {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

      /**
       * This only records the handle locally after the version check. No server call is made.
       */
      public void setClientManagedTransaction(String transactionId) throws ARException
    {
        requireMinimumServerVersion();
        setTransactionHandle(transactionId);
    }

    public void removeClientManagedTransaction() throws ARException
    {
        requireMinimumServerVersion();

        setTransactionHandle((String) null);
    }

    /**
     * Sets the value of the transaction handle.
     *
     * @param handle
     *            Handle to be used for this transaction
     */
    private void setTransactionHandle(String handle)
    {

        this.m_transactionHandle = handle;
    }

    /**
     * Gets the value of the transaction handle.
     *
     * @return Transaction handle for current transaction
     */
    public String getTransactionHandle()
    {
        return this.m_transactionHandle;
    }

    /**
     * Called to start a client managed transaction.
     */
    public String beginClientManagedTransaction() throws ARException
    {

        // If the server call throws, m_transactionHandle keeps its previous value. That previous
        // value is also what gets recorded as the result.
        getApiRecorder().recordCall("ARBeginClientManagedTransaction", "bcmt");

        requireMinimumServerVersion();

        Proxy proxyObj = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            m_transactionHandle = proxyObj.ARBeginClientManagedTransaction(this);
            setTransactionHandle(m_transactionHandle);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus(), m_transactionHandle);
            ProxyManager.getProxyManager().releaseProxy(proxyObj, this);
        }
        return m_transactionHandle;
    }

    public void endClientManagedTransaction(int commitMode) throws ARException
    {

        getApiRecorder().recordCall("AREndClientManagedTransaction", "ecmt", commitMode);

        requireMinimumServerVersion();

        Proxy proxyObj = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            // The handle is cleared only when the server call returns normally. After a failure
            // the client still holds the old handle.
            proxyObj.AREndClientManagedTransaction(this, commitMode);
            setTransactionHandle((String)null);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxyObj, this);
        }
    }

    public int[] wfdExecute(int actlinkId) throws ARException
    {
        int[] retVal = null;
        getApiRecorder().recordCall("ARWFDExecute", "dbex", actlinkId );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            retVal = proxy.ARWfdExecute( this, actlinkId);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }

        return retVal;
    }

    public WfdDebugLocation wfdGetDebugLocation(int debugSessionID) throws ARException
    {
        WfdDebugLocation retVal = null;
        getApiRecorder().recordCall("ARWFDGetDebugLocation", "dbdl", debugSessionID );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            retVal = proxy.ARWfdGetDebugLocation( this, debugSessionID);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus(), retVal);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return retVal;
    }

    public int wfdGetDebugMode() throws ARException
    {
        int debugMode = 0;
        getApiRecorder().recordCall("ARWFDGetDebugMode", "dbgm" );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            debugMode = proxy.ARWfdGetDebugMode( this );
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus(), debugMode);
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return debugMode;
    }

    public void wfdSetDebugMode(int debugMode) throws ARException
    {
        getApiRecorder().recordCall("ARWFDSetDebugMode", "dbsm", debugMode );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARWfdSetDebugMode( this, debugMode );
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    public List<Entry> wfdGetFieldValues(int debugSessionID) throws ARException
    {
        List<Entry> retVal = null;
        getApiRecorder().recordCall("ARWFDGetFieldValues", "dbgf", debugSessionID);
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            retVal = proxy.ARWfdGetFieldValues( this, debugSessionID);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return retVal;
    }

    public void wfdSetFieldValues( List<Entry> entryList) throws ARException
    {
        // A null list is recorded as two zero Integers, so the recorded call still has arguments.
        getApiRecorder().recordCall("ARWFDSetFieldValues", "dbsf", entryList != null ? entryList.toArray() : new Object[]{Integer.valueOf(0), Integer.valueOf(0)});
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARWfdSetFieldValues( this, entryList);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    public QualifierInfo wfdGetFilterQual() throws ARException
    {
        QualifierInfo retVal = null;
        getApiRecorder().recordCall("ARWFDGetFilterQual", "dbgq" );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            retVal = proxy.ARWfdGetFilterQual( this );
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        return retVal;
    }

    public void wfdSetQualifierResult(boolean result) throws ARException
    {
        getApiRecorder().recordCall("ARWFDSetQualifierResult", "dbsq", result );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARWfdSetQualifierResult( this, result );
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    public void wfdTerminateAPI(int debugSessionID) throws ARException
    {
        getApiRecorder().recordCall("ARWFDTerminateAPI", "dbta", debugSessionID );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARWfdTerminateAPI( this, debugSessionID );
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    /**
     * The new Value is replaced by the proxy result. It is returned only if the proxy returns
     * nothing else.
     */
    public Value wfdGetKeywordValue( int debugSessionID )throws ARException
    {
        Value retVal = new Value();
        getApiRecorder().recordCall("ARWFDGetKeywordValue", "dbkw", debugSessionID );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            retVal = proxy.ARWfdGetKeywordValue( this, debugSessionID );
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        // The result is recorded after the finally block, so a failed call leaves no recorded
        // result. Several debugger methods below follow the same order.
        getApiRecorder().recordResult(getLastStatus());
        return retVal;
    }

    public WfdUserContext wfdGetUserContext( int debugSessionID )throws ARException
    {
        WfdUserContext retVal = new WfdUserContext();
        getApiRecorder().recordCall("ARWFDGetUserContext", "dbuc", debugSessionID );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            retVal = proxy.ARWfdGetUserContext( this, debugSessionID );
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy( proxy, this);
        }
        getApiRecorder().recordResult(getLastStatus());
        return retVal;
    }

    public void wfdSetBreakpoint( int debugSessionID, WfdBreakpoint breakpointDefinition )throws ARException
    {
        getApiRecorder().recordCall("ARWFDSetBreakpoint", "dbsb",  breakpointDefinition );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARWfdSetBreakpoint( this, breakpointDefinition );
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        getApiRecorder().recordResult(getLastStatus());
    }

    public void wfdClearBreakpoint( int breakpointID )throws ARException
    {
        getApiRecorder().recordCall("ARWFDClearBreakpoint", "dbcb",  breakpointID );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARWfdClearBreakpoint( this, breakpointID );
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        getApiRecorder().recordResult(getLastStatus());

    }

    public List<WfdBreakpoint> wfdListBreakpoints() throws ARException
    {
        List<WfdBreakpoint> returnSettings = null;
        getApiRecorder().recordCall("ARWFDListBreakpoints", "dblb" );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            returnSettings = proxy.ARWfdListBreakpoints( this );
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        getApiRecorder().recordResult(getLastStatus());
        return returnSettings;
    }

    public void wfdClearAllBreakpoints()throws ARException
    {
        getApiRecorder().recordCall("ARWFDClearAllBreakpoints", "dbca" );
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARWfdClearAllBreakpoints( this );
        }
        finally
        {
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        getApiRecorder().recordResult(getLastStatus());
    }


    /**
     *
     * @param _locktypes Types of objects to be checked for update
     * @param timeout Time out value passed on to the server
     * @param _timeout Output value filled in by the server
     *
     * @return List of Name IDs for the locked objects
     * @throws ARException
     */
    public List<Integer> getCacheEvent(int[] _locktypes, int timeout, OutputInteger _timeout) throws ARException {
        // On any outcome, resetTransactionOnWarning runs before the proxy is released. The result
        // is recorded only after a successful call.
        getApiRecorder().recordCall("ARGetCacheEvent", "gce", _locktypes, timeout);
        List<Integer> evnts = null;
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            evnts = proxy.ARGetCacheEvent(this, _locktypes, timeout, _timeout);
        }
        finally
        {
            resetTransactionOnWarning();
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
        getApiRecorder().recordResult(getLastStatus(), evnts);
        return evnts;
    }

    /**
     * Runs the named escalation on its server.
     *
     * @param escalationNameName Name of the escalation to run
     *
     * @throws ARException
     */
    public void runEscalation(String escalationNameName) throws ARException
    {
        getApiRecorder().recordCall("ARRunEscalation", "resc", escalationNameName);
        Proxy proxy = ProxyManager.getProxyManager().getProxy(this);
        try
        {
            proxy.ARRunEscalation(this, escalationNameName);
        }
        finally
        {
            getApiRecorder().recordResult(getLastStatus());
            ProxyManager.getProxyManager().releaseProxy(proxy, this);
        }
    }

    /**
     * Integer representation of the IDs corresponding to arrays of type <code>ExecuteProcessActionType</code>
     */
    public enum ExecuteProcessActionType
    {
        Unknown(0),SetFields(2),RunProcess(3);
        private int value;

        ExecuteProcessActionType(int actionValue)
        {
            value = actionValue;
        }
        public int intValue(){return value;}
    }

    /**
     * These numbers are sent as workflow values. formatAssignment puts ARAPP_APPLIC_2_FMT_VAL_SFLD
     * at key 4.
     */
    private class SpecialCommandIds
    {
        /* Special commands with input as 'string'. */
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

        /* Special commands with input as 'List'. */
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
}
