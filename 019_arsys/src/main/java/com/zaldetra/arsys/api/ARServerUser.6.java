package com.zaldetra.arsys.api;

import com.zaldetra.arsys.apitransport.ApiProxyI;
import com.zaldetra.arsys.apitransport.ApiUserContextBase;

import java.io.IOException;
import java.util.List;

/**
 * Every server call in this class has the same shape. It records the call, borrows a proxy for
 * this user context, and sends the request over either the JRpc or the Proxy transport. Then, in a
 * finally block, it logs the status and hands the proxy back. If the proxy is neither type,
 * nothing is sent and the method returns its starting null or 0 with no error.
 */
public class ARServerUser extends ApiUserContextBase
{
  /**
   * The ARCreateSupportFile function creates a new file object in the support file form,
   * associating it with a support file. The function returns the ID key of the new object.
   *
   * @throws IOException if the file created cannot be found or read
   */
  public int createSupportFile(SupportFile fl)
          throws ARException, IOException
  {
    getApiRecorder().logCall("ARCreateSupportFile", "cfl", fl);
    // Stays 0 when the proxy matches neither transport, and is logged as 0 when the call throws.
    int fileId = 0;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        fileId = ((ProxyJRpc)proxy).ARCreateSupportFile(this, fl);
      }
      else if (this.isProxy(proxy))
      {
        fileId = ((Proxy)proxy).ARCreateSupportFile(this, fl);
      }
    }
    finally
    {
      // This runs even when the call throws, so a failed create logs File ID 0 alongside whatever
      // getLastStatus reports.
      getApiRecorder().logResultMessage(getLastStatus(), "File ID : ", fileId);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return fileId;
  }

  /**
   * The ARDeleteSupportFile function deletes a support file entry from the server.
   */
  public void deleteSupportFile(SupportFileKey supportFileKey)
          throws ARException
  {
    getApiRecorder().logCall("ARDeleteSupportFile", "dfl", supportFileKey);
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        ((ProxyJRpc)proxy).ARDeleteSupportFile(this, supportFileKey);
      }
      else if (this.isProxy(proxy))
      {
        ((Proxy)proxy).ARDeleteSupportFile(this, supportFileKey);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus());
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
  }

  /**
   * The ARGetSupportFile function returns a support file.
   * The name and ID key of the object must match a support file on the server.
   */
  public SupportFile getSupportFile(String name, int supportFileId)
          throws ARException
  {
    // Forwards with a null bundlePath, so the lookup gets no bundle path at all.
    return this.getSupportFile(name, supportFileId, null);
  }

  /**
   * The ARGetSupportFile function returns a support file.
   * The name and ID key of the object must match a support file on the server.
   */
  public SupportFile getSupportFile(String name, int supportFileId, String bundlePath)
          throws ARException
  {
    // Default values: modeOfOperation 1 and nameType 0; bundlePath is passed through unchanged.
    return this.getSupportFile(name, supportFileId, 1, 0, bundlePath);
  }

  /**
   * The ARGetSupportFile function returns a support file.
   * The name and ID key of the object must match a support file on the server.
   */
  public SupportFile getSupportFile(String name, int supportFileId, int modeOfOperation
  , int nameType, String bundlePath)
          throws ARException
  {
    // The logged order puts modeOfOperation first. This order is only for the recorder and does
    // not match the order of arguments sent to the proxy.
    getApiRecorder().logCall("ARGetSupportFile", "gfl", modeOfOperation, name, nameType, supportFileId ,bundlePath);
    SupportFile supportFile = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        supportFile = ((ProxyJRpc)proxy).ARGetSupportFile(this, name, supportFileId, modeOfOperation,
                nameType, bundlePath);
      }
      else if (this.isProxy(proxy))
      {
        supportFile = ((Proxy)proxy).ARGetSupportFile(this, name, supportFileId, modeOfOperation,
                nameType, bundlePath);
      }
    }
    finally
    {
      // A failed lookup is logged with a null support file.
      getApiRecorder().logResult(getLastStatus(), supportFile);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return supportFile;
  }

  /**
   * The ARSetSupportFile function modifies one or more of the properties of an existing
   * support file.
   */
  public void setSupportFile(SupportFile fl)
          throws ARException
  {
    getApiRecorder().logCall("ARSetSupportFile", "sfl", fl);
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        ((ProxyJRpc)proxy).ARSetSupportFile(this, fl);
      }
      else if (this.isProxy(proxy))
      {
        ((Proxy)proxy).ARSetSupportFile(this, fl);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus());
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
  }

  /**
   * Returns the IDs of the support files that match the given criteria.
   */
  public List<Integer> getListSupportFile(int fileType, String bundleType, int nameType, long queryFlag)
          throws ARException
  {
    getApiRecorder().logCall("ARGetListSupportFile", "glfl", fileType, bundleType, nameType, queryFlag);
    // Stays null when the proxy matches neither transport or when the call throws; both cases are
    // logged as a null result.
    List<Integer> supportFileIDList = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        supportFileIDList = ((ProxyJRpc)proxy).ARGetListSupportFile(this, fileType, bundleType, nameType,
                queryFlag);
      }
      else if (this.isProxy(proxy))
      {
        supportFileIDList = ((Proxy)proxy).ARGetListSupportFile(this, fileType, bundleType, nameType,
                queryFlag);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus(), supportFileIDList);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return supportFileIDList;
  }

  /**
   * Returns the support files that match the given criteria. This call is not logged.
   */
  public List<SupportFile> getListSupportFileObjects(int fileType, String bundleType, int nameType,
                                                     long queryFlag)
          throws ARException
  {
   // Neither the call nor its result is recorded. Despite the variable's name, the list holds
   // SupportFile objects, not IDs.
   List<SupportFile> supportFileIDList = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        supportFileIDList = ((ProxyJRpc)proxy).ARGetListSupportFileObjects(this, fileType, bundleType, nameType,
                queryFlag);
      }
      else if (this.isProxy(proxy))
      {
        supportFileIDList = ((Proxy)proxy).ARGetListSupportFileObjects(this, fileType, bundleType, nameType,
                queryFlag);
      }
    }
    finally
    {
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return supportFileIDList;
  }

  /**
   * Returns the currency ratio sets for the given timestamps.
   */
  public List<String> getMultipleCurrencyRatioSets(List<Timestamp> ratioTimestamps)
          throws ARException
  {
    getApiRecorder().logCall("ARGetMultipleCurrencyRatioSets", "gmcrs", ratioTimestamps);
    // A null result is logged and returned if the proxy matches neither transport.
    List<String> currencyRatioSets = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        currencyRatioSets = ((ProxyJRpc)proxy).ARGetMultipleCurrencyRatioSets(this, ratioTimestamps);
      }
      else if (this.isProxy(proxy))
      {
        currencyRatioSets = ((Proxy)proxy).ARGetMultipleCurrencyRatioSets(this, ratioTimestamps);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus(), currencyRatioSets);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return currencyRatioSets;
  }

  /**
   * The ARGetMultipleEntryPoints function returns a list of entry points into either
   * one form or multiple forms.
   */
  public List<EntryPointInfo> getListEntryPoint(long listType, List<String> schemas, int[] eventList, int eventTypeMask, String language,
          boolean firstCallDefaultForm)
          throws ARException
  {
    // The log records language before eventTypeMask, while the proxy receives eventTypeMask before
    // language. The two orders are independent, so reordering one does not require reordering the
    // other.
    getApiRecorder().logCall("ARGetMultipleEntryPoints", "gmep", listType, schemas, eventList,
                          language, eventTypeMask, firstCallDefaultForm);
    List<EntryPointInfo> entryPointList = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        entryPointList = ((ProxyJRpc)proxy).ARGetMultipleEntryPoints(this, listType, schemas, eventList,
                eventTypeMask, language, firstCallDefaultForm);
      }
      else if (this.isProxy(proxy))
      {
        entryPointList = ((Proxy)proxy).ARGetMultipleEntryPoints(this, listType, schemas, eventList,
                eventTypeMask, language, firstCallDefaultForm);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus(), entryPointList);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return entryPointList;
  }

  /**
   * The ARGetServerInfo function returns information about the characteristics of the
   * server configuration.
   */
  public ServerInfoMap getServerInfo(int[] serverInfoRequestList)
          throws ARException
  {
    // Wrapping the int[] in an Object[] makes the recorder see the whole array as one logged
    // argument.
    getApiRecorder().logCall("ARGetServerInfo", "gsi", new Object[]{serverInfoRequestList});
    // Here, unlike the other calls, the proxy is taken before the try block. If getProxy throws,
    // neither the result log nor releaseProxy runs. In the other methods, a throwing getProxy
    // leaves proxy null, and that null is what gets passed to releaseProxy.
    ApiProxyI proxy = ProxyManager.getProxyManager().getProxy(this);
    ServerInfoMap serverInfo = null;
    try
    {
      if (this.isProxyJRpc(proxy))
      {
        serverInfo = ((ProxyJRpc)proxy).ARGetServerInfo(this, serverInfoRequestList);
      }
      else if (this.isProxy(proxy))
      {
        serverInfo = ((Proxy)proxy).ARGetServerInfo(this, serverInfoRequestList);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus(), serverInfo);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return serverInfo;
  }

  /**
   * The ARSetServerInfo function sets certain server properties.
   */
  public void setServerInfo(ServerInfoMap serverInfoList)
          throws ARException
  {
    getApiRecorder().logCall("ARSetServerInfo", "ssi", serverInfoList);
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        ((ProxyJRpc)proxy).ARSetServerInfo(this, serverInfoList);
      }
      else if (this.isProxy(proxy))
      {
        ((Proxy)proxy).ARSetServerInfo(this, serverInfoList);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus());
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
  }

  /**
   * Returns server statistics of the configured server.
   */
  public ServerInfoMap getServerStatistics(int[] statistics)
          throws ARException
  {
    // The request array is wrapped the same way as in getServerInfo, so it is logged as a single
    // argument.
    getApiRecorder().logCall("getServerStatistics", "gss", new Object[]{statistics});

    ApiProxyI proxy = null;
    ServerInfoMap statisticsInfo = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        statisticsInfo = ((ProxyJRpc)proxy).ARGetServerStatistics(this, statistics);
      }
      else if (this.isProxy(proxy))
      {
        statisticsInfo = ((Proxy)proxy).ARGetServerStatistics(this, statistics);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus(), statisticsInfo);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return statisticsInfo;
  }

  /**
   * Returns the list of groups. The password is never written to the call log.
   * You can specify null for either of these parameters if you do not want to pass a value.
   */
  public List<GroupInfo> getListGroup(String groupName, String password)
          throws ARException
  {
    if (groupName == null)
    {
      this.getApiRecorder().logCall("ARGetListGroup", "glg", "F");
    }
    else
    {
      // Whenever a group name is given, the password is logged only as a fixed placeholder. When
      // groupName is null, only the "F" flag is recorded and the password is left out, even if one
      // was passed.
      this.getApiRecorder().logCall("ARGetListGroup", "glg", "T", groupName, "<password here>");
    }

    List<GroupInfo> computedGroupList  = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        computedGroupList = ((ProxyJRpc)proxy).ARGetListGroup(this, groupName, password);
      }
      else if (this.isProxy(proxy))
      {
        computedGroupList = ((Proxy)proxy).ARGetListGroup(this, groupName, password);
      }
    }
    finally
    {
      this.getApiRecorder().logResult(getLastStatus(), computedGroupList);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return computedGroupList;
  }

  /**
   * Returns the list of roles. The second string is masked in the call log.
   */
  public List<RoleInfo> getListRole(String overlaid, String overlayGroup, String system)
          throws ARException
  {
    if (overlayGroup == null)
    {
      this.getApiRecorder().logCall("ARGetListRole", "glr", overlaid, "F");
    }
    else
    {
      // The system argument is never written to the call log. When overlayGroup is non-null, the
      // fixed placeholder takes its slot after the "T" flag. When overlayGroup is null, only
      // overlaid and "F" are recorded.
      this.getApiRecorder().logCall("ARGetListRole", "glr", overlaid, "T", overlayGroup, "<password here>");
    }
    List<RoleInfo> roleList = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        roleList = ((ProxyJRpc)proxy).ARGetListRole(this, overlaid, overlayGroup, system);
      }
      else if (this.isProxy(proxy))
      {
        roleList = ((Proxy)proxy).ARGetListRole(this, overlaid, overlayGroup, system);
      }
    }
    finally
    {
      this.getApiRecorder().logResult(getLastStatus(), roleList);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return roleList;
  }

  /**
   * Returns the IDs of all users with the specified license type.
   *
   */
  public List<UserInfo> getListUser()
          throws ARException
  {
    // Defaults licenseType to 2. Through the next overload, userType then defaults to 0.
    return this.getListUser(2);
  }

  /**
   * Returns the IDs of all users with the specified license type.
   *
   */
  public List<UserInfo> getListUser(int licenseType)
          throws ARException
  {
    // A userType of 0 is passed when only the license type is given.
    return this.getListUser(licenseType, 0L);
  }

  /**
   * Returns the IDs of all users with the specified license type.
   *
   */
  public List<UserInfo> getListUser(int licenseType, long userType)
          throws ARException
  {
    this.getApiRecorder().logCall("ARGetListUser", "glu", licenseType, userType);
    List<UserInfo> userInfoList = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        userInfoList = ((ProxyJRpc)proxy).ARGetListUser(this, licenseType, userType);
      }
      else if (this.isProxy(proxy))
      {
        userInfoList = ((Proxy)proxy).ARGetListUser(this, licenseType, userType);
      }
    }
    finally
    {
      this.getApiRecorder().logResult(getLastStatus(), userInfoList);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return userInfoList;
  }

  /**
   * Returns the list of IDs for the current machine.
   *
   */
  public List<String> getAllLocalHostIDs()
          throws ARException
  {
    List<String> endPointIDs = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      // The JRpc transport makes no request here, so this method returns null on that path. Only
      // the Proxy path fills the list. The call is not logged.
      if (this.isProxyJRpc(proxy))
      {
        // Do nothing for Jrpc, non implemented
      }
      else if (this.isProxy(proxy))
      {
        endPointIDs = ((Proxy)proxy).ARGetAllLocalHostIDs(this);
      }
    }
    finally
    {
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return endPointIDs;
  }

  public List<String> getListApplicationState()
          throws ARException
  {
    // This call takes no arguments, so only its name and tag are recorded.
    getApiRecorder().logCall("ARGetListApplicationState", "glas");
    ApiProxyI proxy = null;
    List<String> asList = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        asList = ((ProxyJRpc)proxy).ARGetListApplicationState(this);
      }
      else if (this.isProxy(proxy))
      {
        asList = ((Proxy)proxy).ARGetListApplicationState(this);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus(), asList);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return asList;
  }

  /**
   * Gets the state data for a specified application.
   */
  public String getApplicationState(String applicationKey)
          throws ARException
  {
    getApiRecorder().logCall("ARGetApplicationState", "gas", applicationKey);
    ApiProxyI proxy = null;
    String applicationState = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        applicationState = ((ProxyJRpc)proxy).ARGetApplicationState(this, applicationKey);
      }
      else if (this.isProxy(proxy))
      {
        applicationState = ((Proxy)proxy).ARGetApplicationState(this, applicationKey);
      }
    }
    finally
    {
      // This is logged even on failure; applicationState is then null.
      getApiRecorder().logResultMessage(getLastStatus(), "Application State Data: ", applicationState);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return applicationState;
  }

  /**
   * The ARSetApplicationState function sets the state data for an application.
   *
   * @param applicationKey as String
   * @param applicationData as String
   */
  public void setApplicationState(String applicationKey, String applicationData)
          throws ARException
  {
    // Both the key and the application data are written to the call log exactly as given.
    getApiRecorder().logCall("ARSetApplicationState", "sas", applicationKey, applicationData);
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        ((ProxyJRpc)proxy).ARSetApplicationState(this, applicationKey, applicationData);
      }
      else if (this.isProxy(proxy))
      {
        ((Proxy)proxy).ARSetApplicationState(this, applicationKey, applicationData);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus());
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
  }

  /**
   * The ARGetListLicense function returns the licenses of a specific type.
   *
   * @param licenseType as String
   *
   * @return List<LicenseInfo> the list of licenses of the specified type
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  public List<LicenseInfo> getListLicense(String licenseType)
          throws ARException
  {
    // The license type is logged as given, including null.
    getApiRecorder().logCall("ARGetListLicense", "gll", licenseType);
    ApiProxyI proxy = null;
    List<LicenseInfo> licenseInfoList = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        licenseInfoList = ((ProxyJRpc)proxy).ARGetListLicense(this, licenseType);
      }
      else if (this.isProxy(proxy))
      {
        licenseInfoList = ((Proxy)proxy).ARGetListLicense(this, licenseType);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus(), licenseInfoList);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return licenseInfoList;
  }

  public List<String> getListAlertUser()
          throws ARException
  {
    getApiRecorder().logCall("ARGetListAlertUser", "glau");
    List<String> asList = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        asList = ((ProxyJRpc)proxy).ARGetListAlertUser(this);
      }
      else if (this.isProxy(proxy))
      {
        asList = ((Proxy)proxy).ARGetListAlertUser(this);
      }
    }
    finally
    {
      // The label ends in a newline, so the list starts on its own line in the log.
      getApiRecorder().logResultMessage(getLastStatus(), "users List: \n", asList);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return asList;
  }

  /**
   * The ARGetTextForErrorMessage function returns the text for a specified error number.
   *
   * @param messageId as int
   *
   * @return String String containing the text of the error message associated with the supplied message number
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  public String getTextForErrorMessage(int messageId)
          throws ARException
  {
    getApiRecorder().logCall("ARGetTextForErrorMessage", "gem", messageId);
    String errorText = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        errorText = ((ProxyJRpc)proxy).ARGetTextForErrorMessage(this, messageId);
      }
      else if (this.isProxy(proxy))
      {
        errorText = ((Proxy)proxy).ARGetTextForErrorMessage(this, messageId);
      }
    }
    finally
    {
      // On failure the label is logged with null text.
      getApiRecorder().logResultMessage(getLastStatus(), "Error Text : ", errorText);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return errorText;
  }

  /**
   * The ARGetServerCharSet function returns the server's character set.
   *
   * @return String String containing the character set of the server you are connected to
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  public String getServerCharSet()
          throws ARException
  {
    getApiRecorder().logCall("ARGetServerCharSet", "gscs");
    String charset    = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        charset = ((ProxyJRpc)proxy).ARGetServerCharSet(this);
      }
      else if (this.isProxy(proxy))
      {
        charset = ((Proxy)proxy).ARGetServerCharSet(this);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus(), charset);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return charset;
  }

  /**
   * Sets the impersonated user on the server context. This call is not logged.
   */
  public void impersonateUser(String newUserName)
          throws ARException
  {
    // Nothing about impersonation is recorded, neither the call nor the result. The proxy is still
    // always released.
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        ((ProxyJRpc)proxy).ARSetImpersonatedUser(this, newUserName);
      }
      else if (this.isProxy(proxy))
      {
        ((Proxy)proxy).ARSetImpersonatedUser(this, newUserName);
      }
    }
    finally
    {
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
  }

  /**
   * Performs a query of the database, but instead of returning entries in the manner of the ARGetListEntry
   * function, it returns a list of arithmetical statistics.
   *
   * @param schema as String from which record number is required
   * @param qualifier Qualifier describing records of interest
   * @param aroList as ArithmeticOrRelationalOperand operation to perform on entire field
   * @param maxRetrieval as int max number of records
   * @param groupByFields as int[]
   *
   * @return List<StatisticsResultInfo> List of statistics for requested records
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  public List<StatisticsResultInfo> getEntryStatistics(String schema, QualifierInfo qualifier
  , ArithmeticOrRelationalOperand aroList, int maxRetrieval, int[] groupByFields)
          throws ARException
  {
    getApiRecorder().logCall("ARGetEntryStatistics", "stat", schema, qualifier, aroList, maxRetrieval, groupByFields);
    List<StatisticsResultInfo> statResults = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        statResults = ((ProxyJRpc)proxy).ARGetEntryStatistics(this, schema, qualifier, aroList,
                      maxRetrieval, groupByFields);
      }
      else if (this.isProxy(proxy))
      {
        statResults = ((Proxy)proxy).ARGetEntryStatistics(this, schema, qualifier, aroList,
                      maxRetrieval, groupByFields);
      }
    }
    finally
    {
      // This runs on success and on failure, before the proxy is released.
      clearTransactionOnError();
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    // The result is logged after the finally block, so it is written only when the call returns
    // normally; an ARException skips it. clearTransactionOnError has already run on every path by
    // this point.
    getApiRecorder().logResult(getLastStatus(), statResults);
    return statResults;
  }

  /**
   * The ARGetListSQL function runs a SQL select statement against a SQL database.
   *
   * @param sqlCommand as String SQL query
   * @param maxRetrieval as int maximum number of rows to be returned
   * @param get_data_from_SQLServer as boolean passed through to the server
   *
   * @return SQLResult results of a SQL database statement
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  public SQLResult getListSQL(String sqlCommand, int maxRetrieval, boolean get_data_from_SQLServer)
          throws ARException
  {
    getApiRecorder().logCall("ARGetListSQL", "glsql", sqlCommand, maxRetrieval, get_data_from_SQLServer);
    SQLResult sqlResult = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        sqlResult = ((ProxyJRpc)proxy).ARGetListSQL(this, sqlCommand, maxRetrieval, get_data_from_SQLServer);
      }
      else if (this.isProxy(proxy))
      {
        sqlResult = ((Proxy)proxy).ARGetListSQL(this, sqlCommand, maxRetrieval, get_data_from_SQLServer);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus(), sqlResult);
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    return sqlResult;
  }

  //Escalation related methods

  /**
   * The ARGetMultipleEscalations function returns the escalations on the server
   * according to input.
   *
   * @param literalList as List of escalation names
   * @param escalationTime as long To find
   * @param criteria as EscalationCriteria parts of the escalations to retrieve
   *
   * @return List<Escalation> the complete Escalation
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  public List<Escalation> getListEscalationObjects(List<String> literalList
  , long escalationTime, EscalationCriteria criteria)
          throws ARException
  {
    // The current object is set before the call is logged. The create and set paths set the same
    // value.
    setCurrentObj(9);

    // escalationTime is logged before literalList, which matches the order passed to the proxy
    // rather than the parameter order.
    getApiRecorder().logCall("ARGetMultipleEscalations", "gmes", escalationTime
    , literalList, criteria);

    List<Escalation> list = null;
    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      if (this.isProxyJRpc(proxy))
      {
        list = ((ProxyJRpc)proxy).ARGetMultipleEscalations(this
        , escalationTime, literalList, criteria);
      }
      else if (this.isProxy(proxy))
      {
        list = ((Proxy)proxy).ARGetMultipleEscalations(this
        , escalationTime, literalList, criteria);
      }
    }
    finally
    {
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
    // This is logged only on a normal return. If the call throws, the finally block still releases
    // the proxy but no result is recorded.
    getApiRecorder().logResult(getLastStatus(), list);
    if (list != null && !list.isEmpty())
    {
      for (Escalation esc : list)
      {
        // Each non-null escalation computes its hash code from the same criteria that were sent to
        // the server, after the result has been logged. Null entries are skipped, and a null or
        // empty list is returned unchanged.
        if (esc != null) esc.calculateHashCodeOnGet(criteria);
      }
    }
    return list;
  }

  /**
   * The ARCreateEscalation function creates a new escalation on the server.
   *
   * @param escalation Escalation
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  public void createEscalation(Escalation escalation
  )
          throws ARException
  {
    createEscalation(escalation, null, null);
  }

  /**
   * The ARCreateEscalation function creates a new escalation on the server.
   *
   * @param escalation Escalation
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  public void createEscalation(Escalation escalation
  , String newLanguage
  )
          throws ARException
  {
    createEscalation(escalation, newLanguage, null);
  }

  /**
   * [Internal Method] The ARCreateEscalation function creates a new escalation on the server.
   *
   * @param escalation Escalation
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  void createEscalation(Escalation escalation
  , String newLanguage, String locale
  )
          throws ARException
  {
    // The same current-object value as the list and set methods is set before logging and before
    // the lists are adjusted.
    setCurrentObj(9);

    getApiRecorder().logCall("ARCreateEscalation", "ces"
    , escalation, newLanguage, locale);

    // Both the action list and the else list are adjusted against this context before the change
    // flags are computed. The set path does the same in the same order.
    Action.fixFieldAssignments(escalation.getActionList(), this);
    Action.fixFieldAssignments(escalation.getElseList(), this);

    // This runs after the field assignments are fixed, so the flags reflect the adjusted lists. It
    // runs before any proxy is fetched, so the flags are set before the escalation goes to either
    // transport.
    escalation.calculateChangeFlagsOnSet();

    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);

      // Only the JRpc transport receives newLanguage and locale. The Proxy path sends the
      // escalation alone, so those two arguments have no effect there.
      if (this.isProxyJRpc(proxy))
      {
        ((ProxyJRpc)proxy).ARCreateEscalation(this, escalation, newLanguage, locale);
      }
      else if (this.isProxy(proxy))
      {
        ((Proxy)proxy).ARCreateEscalation(this, escalation);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus());
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }

    // Change flags are cleared only after the server call returns normally. If the call throws,
    // this line is skipped and the computed flags stay on the escalation, so a retry carries the
    // same changes.
    escalation.resetChangeFlags();
  }

  /**
   * The ARDeleteEscalation function removes an escalation from the server.
   *
   * @param name as String name of an escalation to be deleted
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  public void deleteEscalation(String name, int objectType)
          throws ARException
  {
    deleteEscalation(name, objectType, null, null);
  }

  /**
   * The ARDeleteEscalation function removes an escalation from the server.
   *
   * @param name as String name of an escalation to be deleted
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  public void deleteEscalation(String name, int objectType
  , String newLanguage
  )
          throws ARException
  {
    deleteEscalation(name, objectType, newLanguage, null);
  }

  /**
   * [Internal Method] The ARDeleteEscalation function removes an escalation from the server.
   * @param objectType
   * @param locale
   *
   * @param name as String name of an escalation to be deleted
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  void deleteEscalation(String name, int objectType
  , String newLanguage, String locale
  )
          throws ARException
  {
    getApiRecorder().logCall("ARDeleteEscalation", "des"
    , name, objectType, newLanguage, locale);

    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      // As in create and set, newLanguage and locale reach the server only through the JRpc
      // transport. The Proxy path sends just the name and objectType.
      if (this.isProxyJRpc(proxy))
      {
        ((ProxyJRpc)proxy).ARDeleteEscalation(this, name, objectType, newLanguage, locale);
      }
      else if (this.isProxy(proxy))
      {
        ((Proxy)proxy).ARDeleteEscalation(this, name, objectType);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus());
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }
  }

  /**
   * The ARSetEscalation function changes the properties of an escalation.
   *
   * @param escalation Escalation
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  public void setEscalation(Escalation escalation)
          throws ARException
  {
    setEscalation(escalation, null, null);
  }

  /**
   * The ARSetEscalation function changes the properties of an escalation.
   *
   * @param escalation Escalation
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  public void setEscalation(Escalation escalation
  , String newLanguage
  )
          throws ARException
  {
    setEscalation(escalation, newLanguage, null);
  }

  /**
   * [Internal Method] The ARSetEscalation function changes the properties of an escalation.
   *
   * @param escalation Escalation
   *
   * @throws ARException an exception or error number (ARERR* error number)
   */
  void setEscalation(Escalation escalation
  , String newLanguage, String locale
  )
          throws ARException
  {
    // The same current-object value as create is set before the call is logged.
    setCurrentObj(9);

    getApiRecorder().logCall("ARSetEscalation", "ses", escalation, newLanguage, locale);

    Action.fixFieldAssignments(escalation.getActionList(), this);
    Action.fixFieldAssignments(escalation.getElseList(), this);

    escalation.calculateChangeFlagsOnSet();

    ApiProxyI proxy = null;
    try
    {
      proxy = ProxyManager.getProxyManager().getProxy(this);
      // newLanguage and locale are passed only on the JRpc path. The Proxy path sends the
      // escalation alone.
      if (this.isProxyJRpc(proxy))
      {
        ((ProxyJRpc)proxy).ARSetEscalation(this, escalation, newLanguage, locale);
      }
      else if (this.isProxy(proxy))
      {
        ((Proxy)proxy).ARSetEscalation(this, escalation);
      }
    }
    finally
    {
      getApiRecorder().logResult(getLastStatus());
      ProxyManager.getProxyManager().releaseProxy(proxy, this);
    }

    escalation.resetChangeFlags();
  }
}
