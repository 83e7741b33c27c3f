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

/**
 * Bridge from the Java plugin interfaces to the native plugin host. Every call passes through
 * invokeNative as an Object[] whose first element is the call name. Replies carry a status code at
 * index 0, status details at index 1, and results from index 2 on.
 */
public class PluginProxy
{
  private static Logger log = Logger.getLogger(PluginProxy.class);

  /**
   * Written only by the static initializer. It stays false if the configuration disables the
   * native host or the library fails to load.
   */
  private static volatile boolean nativeLoaded = false;

  private static PluginProxy instance = null;

  static
  {
    // The library and the shared VariantTypeManager are set up only when the configuration asks
    // for the native host.
    if (PluginServerConfig.getInstance().getLoadNativePluginhost())
    {
      try
      {
        // The library name gets the suffix from getArchSuffix, which is empty except on the two
        // listed architectures.
        System.loadLibrary("arpluginjni71" + getArchSuffix());
        nativeLoaded = true;
      } catch (Error error) {
        // Catching Error keeps class initialization from failing. Every native call then reports
        // the library as unavailable.
        log.error(CatalogReader.getInstance().getMessage(8764), error);
        nativeLoaded = false;
      }

      try
      {
        // This runs even if the library failed to load, and a failure here is only logged.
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

  /**
   * Replaces the shared instance. Adapters copy getInstance() in their constructors, so this must
   * run before any adapter is built. Adapters built earlier keep the old value, which is null at
   * first.
   */
  public static void initializePluginProxy(List<ARPluginDefinition> paramCollection, String[] paramArrayOfString)
    throws ARException
  {
    instance = new PluginProxy(paramCollection, paramArrayOfString);
  }

  public static PluginProxy getInstance()
  {
    return instance;
  }

  private PluginProxy(List<ARPluginDefinition> paramCollection, String[] paramArrayOfString)
  {
    try
    {
      // Puts "JavaPluginServer" in front of the given arguments, e.g. {"-a", "b"} becomes
      // {"JavaPluginServer", "-a", "b"}. A null array stays null.
      String[] arrayOfString = null;

      if (paramArrayOfString != null) {
        arrayOfString = new String[paramArrayOfString.length + 1];
        arrayOfString[0] = "JavaPluginServer";

        for (int i = 0; i < paramArrayOfString.length; i++) {
          arrayOfString[(i + 1)] = paramArrayOfString[i];
        }
      }
      initializeNativePlugins(paramCollection, arrayOfString);
    } catch (ARException localARException) {
      // An ARException from native start-up is logged and printed but not rethrown, so the proxy
      // is still installed.
      log.error(CatalogReader.getInstance().getMessage(8766), localARException);

      System.out.println(CatalogReader.getInstance().getMessage(8766) + localARException.getLocalizedMessage());
    }
  }

  /**
   * Each definition must be a PluginDescriptor. File names and plugin names go to the native host
   * as two lists in the same order.
   */
  protected void initializeNativePlugins(List<ARPluginDefinition> paramCollection, String[] paramArrayOfString)
    throws ARException
  {
    if (IsNativeMethodAccessible())
    {
      ArrayList localArrayList1 = new ArrayList();
      ArrayList localArrayList2 = new ArrayList();

      for (int i = 0; i < paramCollection.size(); i++) {
        localArrayList1.add(((PluginDescriptor)paramCollection.get(i)).getFileName());
        localArrayList2.add(((PluginDescriptor)paramCollection.get(i)).getPluginName());
      }

      Object[] arrayOfObject = invokeNative(new Object[] { "PluginInitialization", VariantTypeManager.getSharedInstance().ObjectListToVariant(localArrayList1, null), VariantTypeManager.getSharedInstance().ObjectToVariant(localArrayList2, null), Integer.valueOf(paramArrayOfString == null ? 0 : paramArrayOfString.length), paramArrayOfString });

      // Index 2 of the reply holds the names the native side reports, in the order of
      // paramCollection.
      List localList = VariantTypeManager.getSharedInstance().ObjectListFromVariant(String.class, arrayOfObject[2], null);

      // Only plugins with a null or empty name take the reported name; configured names are kept.
      for (int j = 0; j < localList.size(); j++)
        if ((((PluginDescriptor)paramCollection.get(j)).getPluginName() == null) || (((PluginDescriptor)paramCollection.get(j)).getPluginName().equals("")))
        {
          ((PluginDescriptor)paramCollection.get(j)).setPluginName((String)localList.get(j));
        }
    }
  }

  /**
   * Sends a new ARPluginContext rather than a caller's context. Without the native library, this
   * and the lifecycle calls below it do nothing.
   */
  public void createInstancesForThread()
    throws ARException
  {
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

  public void onEvent(int paramInt)
    throws ARException
  {
    if (IsNativeMethodAccessible())
      invokeNative(new Object[] { "PluginOnEvent", Integer.valueOf(paramInt) });
  }

  public List<Value> filterAPICall(String paramString, ARPluginContext paramARPluginContext, List<Value> paramList)
    throws ARException
  {
    // Unlike the lifecycle calls, the plugin calls from here on do not check the library
    // themselves; invokeNative throws if it is not loaded.
    Object[] arrayOfObject = invokeNative(new Object[] { "ARFilterApiCall", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null), paramString, VariantTypeManager.getSharedInstance().ObjectListToVariant(paramList, null) });

    return VariantTypeManager.getSharedInstance().ObjectListFromVariant(Value.class, arrayOfObject[2], null);
  }

  public AREAResponse areaVerifyLogin(ARPluginContext paramARPluginContext, String paramString1, String paramString2, String paramString3, String paramString4)
    throws ARException
  {
    Object[] arrayOfObject = invokeNative(new Object[] { "AREAVerifyLogin", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null), paramString1, paramString2, paramString3, paramString4 });

    return (AREAResponse)VariantTypeManager.getSharedInstance().ObjectFromVariant(AREAResponse.class, arrayOfObject[2], null);
  }

  public boolean areaNeedSync(ARPluginContext paramARPluginContext)
    throws ARException
  {
    Object[] arrayOfObject = invokeNative(new Object[] { "AREANeedSync", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null) });

    if (arrayOfObject == null) {
      log.error(CatalogReader.getInstance().getMessage(8766) + " AREANeedSync");
    }
    // A positive value at index 2 means a sync is needed; zero or negative means it is not.
    if (((Integer)arrayOfObject[2]).intValue() <= 0) {
      return false;
    }
    return true;
  }

  protected String ardbcCreateEntry(String paramString1, ARPluginContext paramARPluginContext, String paramString2, List<ARVendorField> paramList, long paramLong, Entry paramEntry)
    throws ARException
  {
    Object[] arrayOfObject = invokeNative(new Object[] { "ARDBCCreate", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null), paramString1, paramString2, VariantTypeManager.getSharedInstance().ObjectListToVariant(paramList, null), Long.valueOf(paramLong), VariantTypeManager.getSharedInstance().ObjectToVariant(paramEntry, null) });

    // The new entry id is written into the caller's Entry as well as returned.
    String str = ConversionUtil.getStringValue(arrayOfObject[2]);
    paramEntry.setEntryId(str);
    return str;
  }

  public Entry getEntry(String paramString1, ARPluginContext paramARPluginContext, String paramString2, List<ARVendorField> paramList, long paramLong, String paramString3, int[] paramArrayOfInt)
    throws ARException
  {
    // The id is sent split by Entry.splitEntryId. The entry comes back at index 4 and is given the
    // caller's unsplit id.
    Object[] arrayOfObject = invokeNative(new Object[] { "ARDBCGet", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null), paramString1, paramString2, VariantTypeManager.getSharedInstance().ObjectListToVariant(paramList, null), Long.valueOf(paramLong), Entry.splitEntryId(paramString3), paramArrayOfInt });

    Entry localEntry = (Entry)VariantTypeManager.getSharedInstance().ObjectFromVariant(Entry.class, arrayOfObject[4], null);

    localEntry.setEntryId(paramString3);
    return localEntry;
  }

  public void setEntry(String paramString1, ARPluginContext paramARPluginContext, String paramString2, List<ARVendorField> paramList, long paramLong, String paramString3, Entry paramEntry, Timestamp paramTimestamp)
    throws ARException
  {
    invokeNative(new Object[] { "ARDBCSet", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null), paramString1, paramString2, VariantTypeManager.getSharedInstance().ObjectListToVariant(paramList, null), Long.valueOf(paramLong), Entry.splitEntryId(paramString3), VariantTypeManager.getSharedInstance().ObjectToVariant(paramEntry, null), VariantTypeManager.getSharedInstance().ObjectToVariant(paramTimestamp, null) });
  }

  public void deleteEntry(String paramString1, ARPluginContext paramARPluginContext, String paramString2, List<ARVendorField> paramList, long paramLong, String paramString3)
    throws ARException
  {
    invokeNative(new Object[] { "ARDBCDelete", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null), paramString1, paramString2, VariantTypeManager.getSharedInstance().ObjectListToVariant(paramList, null), Long.valueOf(paramLong), Entry.splitEntryId(paramString3) });
  }

  public AttachmentValue getBLOB(String paramString1, ARPluginContext paramARPluginContext, String paramString2, List<ARVendorField> paramList, long paramLong1, String paramString3, long paramLong2)
    throws ARException
  {
    Object[] arrayOfObject = invokeNative(new Object[] { "ARDBCGetBlob", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null), paramString1, paramString2, VariantTypeManager.getSharedInstance().ObjectListToVariant(paramList, null), Long.valueOf(paramLong1), Entry.splitEntryId(paramString3), Long.valueOf(paramLong2) });

    // The attachment bytes sit nested in the reply at index 2, then 1, then 1.
    return new AttachmentValue((byte[])VariantTypeManager.GetAt(arrayOfObject, new int[] { 2, 1, 1 }));
  }

  public void setBLOB(String paramString1, ARPluginContext paramARPluginContext, String paramString2, List<ARVendorField> paramList, long paramLong1, String paramString3, long paramLong2, AttachmentValue paramAttachmentValue)
    throws ARException
  {
  }

  public List<Entry> getListEntryWithFields(String paramString1, ARPluginContext paramARPluginContext, String paramString2, List<ARVendorField> paramList1, long paramLong, QualifierInfo paramQualifierInfo, List<SortInfo> paramList2, List<EntryListFieldInfo> paramList, int paramInt1, int paramInt2, OutputInteger paramOutputInteger)
    throws ARException
  {
    Object[] arrayOfObject = invokeNative(new Object[] { "ARDBCGLEWF", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null), paramString1, paramString2, VariantTypeManager.getSharedInstance().ObjectListToVariant(paramList1, null), Long.valueOf(paramLong), VariantTypeManager.getSharedInstance().ObjectToVariant(paramQualifierInfo, null), VariantTypeManager.getSharedInstance().ObjectListToVariant(paramList2, null), VariantTypeManager.getSharedInstance().ObjectListToVariant(paramList, null), Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });

    // The integer at index 3 is copied out only when the caller supplies a holder. The entries
    // come from index 2.
    if (paramOutputInteger != null)
    {
      paramOutputInteger.setValue(ConversionUtil.getIntValue(arrayOfObject[3]));
    }

    return VariantTypeManager.buildGLEWFResponse((Object[])arrayOfObject[2], null);
  }

  public void commit(String paramString, ARPluginContext paramARPluginContext, long paramLong)
    throws ARException
  {
    invokeNative(new Object[] { "ARDBCCommit", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null), paramString, Long.valueOf(paramLong) });
  }

  public void rollback(String paramString, ARPluginContext paramARPluginContext, long paramLong)
    throws ARException
  {
    invokeNative(new Object[] { "ARDBCRollback", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null), paramString, Long.valueOf(paramLong) });
  }

  public void cancel(String paramString, ARPluginContext paramARPluginContext, long paramLong)
    throws ARException
  {
    invokeNative(new Object[] { "ARDBCCancel", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null), paramString, Long.valueOf(paramLong) });
  }

  public List<VendorForm> getListForms(ARPluginContext paramARPluginContext)
    throws ARException
  {
    // No plugin name is sent with this call.
    Object[] arrayOfObject = invokeNative(new Object[] { "ARDBCGetListForms", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null) });
    return VariantTypeManager.getSharedInstance().toVendorForms(arrayOfObject[2]);
  }

  public List<ARVendorField> getMultipleFields(String paramString, ARPluginContext paramARPluginContext, VendorForm paramVendorForm)
    throws ARException
  {
    Object[] arrayOfObject = invokeNative(new Object[] { "ARDBCGetMultipleFields", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null), paramString, VariantTypeManager.getSharedInstance().fromVendorForm(paramVendorForm) });

    // Index 2 holds field mappings, index 3 field limits, and index 4 one integer per field.
    // buildVendorFields pairs them by position.
    return buildVendorFields(VariantTypeManager.getSharedInstance().toFieldMappings(arrayOfObject[2]), VariantTypeManager.getSharedInstance().ObjectListFromVariant(FieldLimit.class, arrayOfObject[3], null), (Object[])arrayOfObject[4]);
  }

  /**
   * The three lists are parallel: element i of each describes the same field, so the limits and
   * integers must be at least as long as the mappings. If any of the three is null, the result is
   * empty. Each mapping must be a VendorFieldMapping.
   */
  private List<ARVendorField> buildVendorFields(List<FieldMapping> paramList, List<FieldLimit> paramList1, Object[] paramArrayOfObject)
  {
    ArrayList localArrayList = new ArrayList();
    if ((paramList != null) && (paramArrayOfObject != null) && (paramList1 != null)) {
      for (int i = 0; i < paramList.size(); i++) {
        String str = ((VendorFieldMapping)paramList.get(i)).getFieldName();
        int j = ((Integer)paramArrayOfObject[i]).intValue();
        FieldLimit localFieldLimit = (FieldLimit)paramList1.get(i);
        localArrayList.add(new ARVendorField(str, 0, j, localFieldLimit));
      }

    }

    return localArrayList;
  }

  public List<StatisticsResultInfo> getEntryStatistics(String paramString1, ARPluginContext paramARPluginContext, String paramString2, List<ARVendorField> paramList, long paramLong, QualifierInfo paramQualifierInfo, ArithmeticOrRelationalOperand paramArithmeticOrRelationalOperand, int paramInt, int[] paramArrayOfInt)
    throws ARException
  {
    Object[] arrayOfObject = invokeNative(new Object[] { "ARDBCGetEntryStatistics", VariantTypeManager.getSharedInstance().ObjectToVariant(paramARPluginContext, null), paramString1, paramString2, VariantTypeManager.getSharedInstance().ObjectListToVariant(paramList, null), Long.valueOf(paramLong), VariantTypeManager.getSharedInstance().ObjectToVariant(paramQualifierInfo, null), VariantTypeManager.getSharedInstance().ObjectToVariant(paramArithmeticOrRelationalOperand, null), Integer.valueOf(paramInt), paramArrayOfInt });

    return VariantTypeManager.getSharedInstance().ObjectListFromVariant(StatisticsResultInfo.class, arrayOfObject[2], null);
  }

  /**
   * Status 0 or 1 lets the reply through. Above 1, it throws with the returned status list, or
   * with the status value as the message number if that list is empty. A null reply throws with
   * the call name, and so does any call made without the native library.
   */
  private Object[] invokeNative(Object[] paramArrayOfObject)
    throws ARException
  {
    if (IsNativeMethodAccessible())
    {
      Object[] arrayOfObject1 = (Object[])eval((Object)paramArrayOfObject);

      // Replies with one element or fewer skip the status check and are returned as they are.
      if ((arrayOfObject1 != null) && (arrayOfObject1.length > 1))
      {
        Object[] arrayOfObject2 = (Object[])arrayOfObject1[1];

        List localList = VariantTypeManager.getSharedInstance().ObjectListFromVariant(StatusInfo.class, arrayOfObject2, null);

        int i = ConversionUtil.getIntValue(arrayOfObject1[0]);

        if (i > 1) {
          if (localList.size() == 0) {
            throw new ARException(2, i, "");
          }
          throw new ARException(localList);
        }
      }

      if (arrayOfObject1 == null)
      {
        throw new ARException(2, 8766, (String)paramArrayOfObject[0]);
      }
      return arrayOfObject1;
    }
    throw new ARException(2, 8764, (String)paramArrayOfObject[0]);
  }

  /**
   * Implemented by the native library. paramObject is the Object[] built by the callers above.
   */
  native Object eval(Object paramObject)
    throws ARException;

  /**
   * Maps level 1000 to error, 900 to warning, and every other level to info.
   */
  public static void logMessage(int paramInt, String paramString)
  {
    switch (paramInt) {
    case 1000:
      log.error(paramString);
      break;
    case 900:
      log.warn(paramString);
      break;
    default:
      log.info(paramString);
    }
  }

  public static String getServerCharSet()
  {
    return PluginServerConfig.getInstance().getServerARCharset();
  }

  /**
   * Maps the os.arch values IA64N and IA64W to library suffixes; every other value gets none.
   */
  private static String getArchSuffix() {
    String str = System.getProperty("os.arch");
    if ("IA64N".equals(str)) {
      return "_hpia32";
    }
    if ("IA64W".equals(str)) {
      return "_hpia64";
    }
    return "";
  }
}
