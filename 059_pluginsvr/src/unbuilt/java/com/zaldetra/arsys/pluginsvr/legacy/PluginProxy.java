/*
 * Bridges Java plugin adapters to a native plugin host through one native eval entry point. Each
 * operation builds an Object array whose slot 0 names the native function and whose later slots
 * carry the plugin name and the arguments, converted to variants by the shared VariantTypeManager.
 * invokeNative sends it and checks the reply, whose slot 0 is a message type, slot 1 a status list
 * and later slots the results. The static block loads the library and type manager when
 * configured, initializePluginProxy builds the instance and registers the plugins, and adapters
 * fetch it through getInstance.
 */
package com.zaldetra.arsys.pluginsvr.legacy;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListFieldInfo;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.FieldMapping;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.StatisticsResultInfo;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.VendorFieldMapping;
import com.zaldetra.arsys.api.VendorForm;
import com.zaldetra.arsys.api.internal.ConversionUtil;
import com.zaldetra.arsys.pluginsvr.ARPluginDefinition;
import com.zaldetra.arsys.pluginsvr.PluginDescriptor;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;
import com.zaldetra.arsys.pluginsvr.plugins.AREAResponse;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PluginProxy
{
  private static Logger log = Logger.getLogger(PluginProxy.class);

  /**
   * Set only by the static block; while false, data calls throw and lifecycle calls do nothing.
   */
  private static volatile boolean nativeLoaded = false;

  /**
   * Null until initializePluginProxy runs; a later call replaces it, but adapters keep the
   * instance they captured.
   */
  private static PluginProxy instance = null;

  static
  {
    // Both the library load and the type manager setup happen only when the configuration asks for
    // the native plugin host; otherwise nativeLoaded stays false.
    if (PluginServerConfig.getInstance().getLoadNativePluginhost())
    {
      try
      {
        // The library name gets a suffix from getArchSuffix, which is empty unless os.arch is
        // IA64N or IA64W.
        System.loadLibrary("arpluginjni71" + getArchSuffix());
        nativeLoaded = true;
      } catch (Error error) {
        // loadLibrary reports a library it cannot load as an Error such as UnsatisfiedLinkError;
        // it is logged here so class initialization still completes, and invokeNative then refuses
        // every call.
        log.error(CatalogReader.getInstance().getMessage(8764), error);
        nativeLoaded = false;
      }

      try
      {
        // Runs even if the library load failed; any Throwable from type setup is logged and
        // swallowed.
        VariantTypeManager.initSharedInstance();
        VariantTypeManager.getSharedInstance().loadAll();
      } catch (Throwable t) {
        log.error(CatalogReader.getInstance().getMessage(8765), t); }
    }
  }

  public static boolean IsNativeMethodAccessible()
  {
    if (nativeLoaded)
      return true;
    return false;
  }

  public static void initializePluginProxy(List<ARPluginDefinition> plugins, String[] args)
    throws ARException
  {
    // Must run before any adapter is constructed; native initialization errors are logged inside
    // the constructor rather than thrown, so this returns normally even then.
    instance = new PluginProxy(plugins, args);
  }

  public static PluginProxy getInstance()
  {
    return instance;
  }

  private PluginProxy(List<ARPluginDefinition> plugins, String[] cmdLineArgs)
  {
    try
    {
      String[] cmdLineArgsParam = null;

      // The native side receives an argv-style array with JavaPluginServer in slot 0, so args
      // {"-x", "y"} become {"JavaPluginServer", "-x", "y"} with count 3; null args stay null and
      // are sent with count 0.
      if (cmdLineArgs != null) {
        cmdLineArgsParam = new String[cmdLineArgs.length + 1];
        cmdLineArgsParam[0] = "JavaPluginServer";

        for (int i = 0; i < cmdLineArgs.length; i++) {
          cmdLineArgsParam[(i + 1)] = cmdLineArgs[i];
        }
      }
      initializeNativePlugins(plugins, cmdLineArgsParam);
    } catch (ARException exception) {
      // The error is both logged and printed to standard output, and the instance is still
      // created.
      log.error(CatalogReader.getInstance().getMessage(8766), exception);

      System.out.println(CatalogReader.getInstance().getMessage(8766) + exception.getLocalizedMessage());
    }
  }

  protected void initializeNativePlugins(List<ARPluginDefinition> plugins, String[] cmdLineArgs)
    throws ARException
  {
    // Without the native library nothing is sent, and plugin names are left as configured.
    if (IsNativeMethodAccessible())
    {
      ArrayList fileNames = new ArrayList();
      ArrayList pluginNames = new ArrayList();

      // Each definition is cast to PluginDescriptor; file names and plugin names go out as two
      // parallel lists in plugin order.
      for (int i = 0; i < plugins.size(); i++) {
        fileNames.add(((PluginDescriptor)plugins.get(i)).getFileName());
        pluginNames.add(((PluginDescriptor)plugins.get(i)).getPluginName());
      }

      Object[] pResp = invokeNative(new Object[] { "PluginInitialization", VariantTypeManager.getSharedInstance().ObjectListToVariant(fileNames, null), VariantTypeManager.getSharedInstance().ObjectToVariant(pluginNames, null), Integer.valueOf(cmdLineArgs == null ? 0 : cmdLineArgs.length), cmdLineArgs });

      // Index 2 of the reply holds the names the native side reports, in the order of
      // plugins.
      List values = VariantTypeManager.getSharedInstance().ObjectListFromVariant(String.class, pResp[2], null);

      // Only null or empty names are filled in from the reply, at the same index; plugins past the
      // end of the reply list keep their names.
      for (int j = 0; j < values.size(); j++)
        if ((((PluginDescriptor)plugins.get(j)).getPluginName() == null) || (((PluginDescriptor)plugins.get(j)).getPluginName().equals("")))
        {
          ((PluginDescriptor)plugins.get(j)).setPluginName((String)values.get(j));
        }
    }
  }

  public void createInstancesForThread()
    throws ARException
  {
    // Like the other lifecycle calls, this does nothing when the native library is not loaded
    // instead of throwing, and it sends a fresh empty ARPluginContext.
    if (IsNativeMethodAccessible())
    {
      invokeNative(new Object[] { "PluginCreateInstances", VariantTypeManager.getSharedInstance().ObjectToVariant(new ARPluginContext(), null) });
    }
  }

  public void deleteInstancesForThread()
    throws ARException
  {
    if (IsNativeMethodAccessible())
    {
      invokeNative(new Object[] { "PluginDeleteInstances", VariantTypeManager.getSharedInstance().ObjectToVariant(new ARPluginContext(), null) });
    }
  }

  public void terminateNativePlugins()
    throws ARException
  {
    if (IsNativeMethodAccessible())
      invokeNative(new Object[] { "PluginTermination" });
  }

  public void onEvent(int onEventType)
    throws ARException
  {
    if (IsNativeMethodAccessible())
      invokeNative(new Object[] { "PluginOnEvent", Integer.valueOf(onEventType) });
  }

  public List<Value> filterAPICall(String functionName, ARPluginContext context, List<Value> inputArguments)
    throws ARException
  {
    // functionName is the plugin name from FilterApiPluginAdapter; the result list is decoded from
    // reply slot 2.
    Object[] resp = invokeNative(new Object[] { "ARFilterApiCall", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null), functionName, VariantTypeManager.getSharedInstance().ObjectListToVariant(inputArguments, null) });

    return VariantTypeManager.getSharedInstance().ObjectListFromVariant(Value.class, resp[2], null);
  }

  public AREAResponse areaVerifyLogin(ARPluginContext context, String userName, String password, String networkAddress, String authString)
    throws ARException
  {
    // AREA calls carry no plugin name; credentials go as plain strings, and slot 2 of the reply is
    // decoded into an AREAResponse.
    Object[] resp = invokeNative(new Object[] { "AREAVerifyLogin", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null), userName, password, networkAddress, authString });

    return (AREAResponse)VariantTypeManager.getSharedInstance().ObjectFromVariant(AREAResponse.class, resp[2], null);
  }

  public boolean areaNeedSync(ARPluginContext context)
    throws ARException
  {
    Object[] resp = invokeNative(new Object[] { "AREANeedSync", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null) });

    if (resp == null) {
      log.error(CatalogReader.getInstance().getMessage(8766) + " AREANeedSync");
    }
    // Slot 2 holds an Integer: any value above zero, such as 1, means a sync is needed, while 0 or
    // a negative value means it is not.
    if (((Integer)resp[2]).intValue() <= 0) {
      return false;
    }
    return true;
  }

  protected String ardbcCreateEntry(String pluginName, ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, Entry entry)
    throws ARException
  {
    Object[] retvals = invokeNative(new Object[] { "ARDBCCreate", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null), pluginName, tableName, VariantTypeManager.getSharedInstance().ObjectListToVariant(fieldList, null), Long.valueOf(transactionId), VariantTypeManager.getSharedInstance().ObjectToVariant(entry, null) });

    // The new id is read from slot 2 as a string through ConversionUtil.
    String entryId = ConversionUtil.getStringValue(retvals[2]);
    entry.setEntryId(entryId);
    return entryId;
  }

  public Entry getEntry(String pluginName, ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, String entryId, int[] fieldIdList)
    throws ARException
  {
    // The entry id goes out split by Entry.splitEntryId, and the entry comes back in reply slot 4
    // rather than slot 2.
    Object[] retvals = invokeNative(new Object[] { "ARDBCGet", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null), pluginName, tableName, VariantTypeManager.getSharedInstance().ObjectListToVariant(fieldList, null), Long.valueOf(transactionId), Entry.splitEntryId(entryId), fieldIdList });

    Entry entry = (Entry)VariantTypeManager.getSharedInstance().ObjectFromVariant(Entry.class, retvals[4], null);

    entry.setEntryId(entryId);
    return entry;
  }

  public void setEntry(String pluginName, ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, String entryId, Entry entry, Timestamp lastChanged)
    throws ARException
  {
    // lastChanged is encoded as a variant alongside the entry; nothing in the reply is read beyond
    // the status check in invokeNative.
    invokeNative(new Object[] { "ARDBCSet", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null), pluginName, tableName, VariantTypeManager.getSharedInstance().ObjectListToVariant(fieldList, null), Long.valueOf(transactionId), Entry.splitEntryId(entryId), VariantTypeManager.getSharedInstance().ObjectToVariant(entry, null), VariantTypeManager.getSharedInstance().ObjectToVariant(lastChanged, null) });
  }

  public void deleteEntry(String pluginName, ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, String entryId)
    throws ARException
  {
    invokeNative(new Object[] { "ARDBCDelete", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null), pluginName, tableName, VariantTypeManager.getSharedInstance().ObjectListToVariant(fieldList, null), Long.valueOf(transactionId), Entry.splitEntryId(entryId) });
  }

  public AttachmentValue getBLOB(String pluginName, ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, String entryId, long fieldId)
    throws ARException
  {
    Object[] retvals = invokeNative(new Object[] { "ARDBCGetBlob", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null), pluginName, tableName, VariantTypeManager.getSharedInstance().ObjectListToVariant(fieldList, null), Long.valueOf(transactionId), Entry.splitEntryId(entryId), Long.valueOf(fieldId) });

    // The blob bytes are fetched from the reply by the nested index path 2, 1, 1 through
    // VariantTypeManager.GetAt and wrapped in a new AttachmentValue.
    return new AttachmentValue((byte[])VariantTypeManager.GetAt(retvals, new int[] { 2, 1, 1 }));
  }

  public void setBLOB(String pluginName, ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, String entryId, long fieldId, AttachmentValue value)
    throws ARException
  {
  }

  public List<Entry> getListEntryWithFields(String pluginName, ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, QualifierInfo qualifier, List<SortInfo> sortList, List<EntryListFieldInfo> getList, int firstRetrieve, int maxRetrieve, OutputInteger numMatches)
    throws ARException
  {
    // firstRetrieve and maxRetrieve are passed as given; the qualifier and both list arguments are
    // converted to variants first.
    Object[] retvals = invokeNative(new Object[] { "ARDBCGLEWF", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null), pluginName, tableName, VariantTypeManager.getSharedInstance().ObjectListToVariant(fieldList, null), Long.valueOf(transactionId), VariantTypeManager.getSharedInstance().ObjectToVariant(qualifier, null), VariantTypeManager.getSharedInstance().ObjectListToVariant(sortList, null), VariantTypeManager.getSharedInstance().ObjectListToVariant(getList, null), Integer.valueOf(firstRetrieve), Integer.valueOf(maxRetrieve) });

    if (numMatches != null)
    {
      // The match count comes from slot 3, separate from the entries in slot 2.
      numMatches.setValue(ConversionUtil.getIntValue(retvals[3]));
    }

    // Slot 2 is decoded by the static buildGLEWFResponse rather than by the generic list
    // conversion.
    return VariantTypeManager.buildGLEWFResponse((Object[])retvals[2], null);
  }

  public void commit(String pluginName, ARPluginContext context, long transactionId)
    throws ARException
  {
    // Commit, rollback and cancel differ only in the function name; no result slot is read.
    invokeNative(new Object[] { "ARDBCCommit", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null), pluginName, Long.valueOf(transactionId) });
  }

  public void rollback(String pluginName, ARPluginContext context, long transactionId)
    throws ARException
  {
    invokeNative(new Object[] { "ARDBCRollback", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null), pluginName, Long.valueOf(transactionId) });
  }

  public void cancel(String pluginName, ARPluginContext context, long transactionId)
    throws ARException
  {
    invokeNative(new Object[] { "ARDBCCancel", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null), pluginName, Long.valueOf(transactionId) });
  }

  public List<VendorForm> getListForms(ARPluginContext context)
    throws ARException
  {
    Object[] retvals = invokeNative(new Object[] { "ARDBCGetListForms", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null) });
    // Reply slot 2 is a plain array of form records decoded by toVendorForms.
    return VariantTypeManager.getSharedInstance().toVendorForms(retvals[2]);
  }

  public List<ARVendorField> getMultipleFields(String pluginName, ARPluginContext context, VendorForm vendorForm)
    throws ARException
  {
    Object[] retvals = invokeNative(new Object[] { "ARDBCGetMultipleFields", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null), pluginName, VariantTypeManager.getSharedInstance().fromVendorForm(vendorForm) });

    // Reply slots 2, 3 and 4 hold field mappings, field limits and data types as parallel lists,
    // matched by index in buildVendorFields.
    return buildVendorFields(VariantTypeManager.getSharedInstance().toFieldMappings(retvals[2]), VariantTypeManager.getSharedInstance().ObjectListFromVariant(FieldLimit.class, retvals[3], null), (Object[])retvals[4]);
  }

  private List<ARVendorField> buildVendorFields(List<FieldMapping> fieldMappings, List<FieldLimit> fieldLimits, Object[] dataTypes)
  {
    ArrayList vendorFields = new ArrayList();
    // If any of the three inputs is null the result is an empty list; otherwise fieldLimits and
    // dataTypes must have at least as many elements as fieldMappings, and each mapping must be a
    // VendorFieldMapping.
    if ((fieldMappings != null) && (dataTypes != null) && (fieldLimits != null)) {
      for (int i = 0; i < fieldMappings.size(); i++) {
        String fieldName = ((VendorFieldMapping)fieldMappings.get(i)).getFieldName();
        int dataType = ((Integer)dataTypes[i]).intValue();
        FieldLimit fieldLimit = (FieldLimit)fieldLimits.get(i);
        // Each field gets its mapping's name, 0 as the second constructor argument, the Integer
        // data type and the limit at the same index.
        vendorFields.add(new ARVendorField(fieldName, 0, dataType, fieldLimit));
      }

    }

    return vendorFields;
  }

  public List<StatisticsResultInfo> getEntryStatistics(String pluginName, ARPluginContext context, String tableName, List<ARVendorField> fieldList, long transactionId, QualifierInfo qualifier, ArithmeticOrRelationalOperand target, int statistic, int[] groupByList)
    throws ARException
  {
    Object[] retvals = invokeNative(new Object[] { "ARDBCGetEntryStatistics", VariantTypeManager.getSharedInstance().ObjectToVariant(context, null), pluginName, tableName, VariantTypeManager.getSharedInstance().ObjectListToVariant(fieldList, null), Long.valueOf(transactionId), VariantTypeManager.getSharedInstance().ObjectToVariant(qualifier, null), VariantTypeManager.getSharedInstance().ObjectToVariant(target, null), Integer.valueOf(statistic), groupByList });

    return VariantTypeManager.getSharedInstance().ObjectListFromVariant(StatisticsResultInfo.class, retvals[2], null);
  }

  private Object[] invokeNative(Object[] params)
    throws ARException
  {
    // Without the native library the call fails with catalog number 8764 and the function name
    // from params slot 0.
    if (IsNativeMethodAccessible())
    {
      Object[] ret = (Object[])eval((Object)params);

      // The status check runs only when the reply has at least two slots. A message type above 1
      // throws with the decoded status list, or, when that list is empty, with empty text and the
      // message type as the number; for example, type 2 with no statuses throws ARException(2, 2,
      // "").
      if ((ret != null) && (ret.length > 1))
      {
        Object[] statusVariants = (Object[])ret[1];

        List statusList = VariantTypeManager.getSharedInstance().ObjectListFromVariant(StatusInfo.class, statusVariants, null);

        int messageType = ConversionUtil.getIntValue(ret[0]);

        if (messageType > 1) {
          if (statusList.size() == 0) {
            throw new ARException(2, messageType, "");
          }
          throw new ARException(statusList);
        }
      }

      // A null reply becomes an exception numbered 8766 that names the function from params slot
      // 0.
      if (ret == null)
      {
        throw new ARException(2, 8766, (String)params[0]);
      }
      return ret;
    }
    throw new ARException(2, 8764, (String)params[0]);
  }

  /**
   * Implemented by the native library. params is the Object[] built by the callers above.
   */
  native Object eval(Object params)
    throws ARException;

  public static void logMessage(int messageType, String message)
  {
    // Type 1000 logs as an error and 900 as a warning; every other type, including unknown ones,
    // logs as info.
    switch (messageType) {
    case 1000:
      log.error(message);
      break;
    case 900:
      log.warn(message);
      break;
    default:
      log.info(message);
    }
  }

  public static String getServerCharSet()
  {
    return PluginServerConfig.getInstance().getServerARCharset();
  }

  private static String getArchSuffix() {
    String osArch = System.getProperty("os.arch");
    // Only the exact os.arch values IA64N and IA64W get a suffix; the comparison is case-sensitive
    // and null-safe because the literal is the receiver.
    if ("IA64N".equals(osArch)) {
      return "_hpia32";
    }
    if ("IA64W".equals(osArch)) {
      return "_hpia64";
    }
    return "";
  }
}
