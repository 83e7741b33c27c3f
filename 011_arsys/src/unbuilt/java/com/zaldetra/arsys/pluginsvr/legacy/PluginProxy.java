/*
 * Bridges Java plugin calls to legacy native plugins through a single native entry point, eval.
 * Each call builds an Object array: the first element names the native operation, and the rest are
 * arguments that PluginTypeMgr converts to variant form. invokeNativeCall runs eval and turns a
 * failing return code and status list into ARException; the caller then reads its results from
 * slot 2 onward. The static block loads the library once if the server configuration asks for it.
 * initializePluginProxy must run before getInstance returns anything but null; it sends the plugin
 * list to the native side, and lifecycle and data calls follow.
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
import com.zaldetra.arsys.pluginsvr.ARPluginServerConfiguration;
import com.zaldetra.arsys.pluginsvr.plugins.AREAResponse;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PluginProxy
{
    private static Logger LOGGER = Logger.getLogger(PluginProxy.class);
    /**
     * Set only by the static block, and volatile so every thread sees the outcome of the load.
     * When it is false, lifecycle calls do nothing and data calls throw.
     */
    private static volatile boolean nativeLibraryExists = false;
    /**
     * Set by initializePluginProxy; null until then, and replaced if that method is called again.
     */
    private static PluginProxy thePluginProxy = null;

    static
    {
        // Nothing is loaded unless configured, which leaves nativeLibraryExists false for the life
        // of the class.
        if (ARPluginServerConfiguration.getInstance().getLoadNativePluginhost())
        {
            try
            {
	            // The base name gets a suffix from shl_plat; for any os.arch other than the two
	            // values it checks, the suffix is empty and the base name is used as is.
	            String libraryName = "arpluginjni71" + shl_plat();

                // loadLibrary maps the name to the platform's file naming and searches
                // java.library.path; a missing or unloadable library raises an Error, caught
                // below.
                System.loadLibrary(libraryName);
                nativeLibraryExists = true;
            }
            catch (Error err)
            {
                // Catching Error keeps class initialization from failing, so the class still loads
                // and reports the library as absent.
                LOGGER.error(CatalogReader.getInstance().getMessage(8764), err);
                nativeLibraryExists = false;
            }

            // Type manager setup runs even if the library failed to load. It sits in its own try
            // so that a failure here is only logged and leaves the load result untouched.
            try
            {
                PluginTypeMgr.init();
                PluginTypeMgr.getInstance().loadAll();
            }
            catch (Throwable e)
            {
                LOGGER.error(CatalogReader.getInstance().getMessage(8765), e);
            }
        }
    }

    /** Returns whether native library for legacy plugins exists or not. */
    public static boolean IsNativeMethodAccessible()
    {
        if (nativeLibraryExists)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Must be called before any plugin adapter is constructed, because adapters take the instance
     * from getInstance at construction. A native initialization failure is logged inside the
     * constructor rather than thrown, so this still installs an instance.
     */
    public static void initializePluginProxy(List<ARPluginDefinition> plugins, String argv[]) throws ARException
    {
        thePluginProxy = new PluginProxy(plugins, argv);
    }

    public static PluginProxy getInstance()
    {
        return thePluginProxy;
    }

    private PluginProxy(List<ARPluginDefinition> plugins, String[] args)
    {
        try
        {
            // The native side gets a program name at index 0 followed by the caller's arguments,
            // e.g. {"-d"} becomes {"JavaPluginServer", "-d"}; null args stay null and are sent
            // with a count of 0.
            String[] cargs = null;
            if (args != null)
            {
                cargs = new String[args.length + 1];
                cargs[0] = "JavaPluginServer";
                for (int i = 0; i < args.length; i++)
                {
                    cargs[i + 1] = args[i];
                }
            }
            initializeNativePlugins(plugins, cargs);
        }
        catch (ARException e)
        {
            // The failure goes to both the log and standard output, and construction completes
            // anyway.
            LOGGER.error(CatalogReader.getInstance().getMessage(8766), e);
            System.out.println(CatalogReader.getInstance().getMessage(8766) + e.getLocalizedMessage());
        }
    }

    protected void initializeNativePlugins(List<ARPluginDefinition> plugins, String[] args) throws ARException
    {
        // Without the native library this does nothing, so plugin names stay as configured.
        if (IsNativeMethodAccessible())
        {
            // Parallel lists holding one file name and one plugin name per definition, in the same
            // order as plugins.
            ArrayList<String> filenames = new ArrayList<String>();
            ArrayList<String> names = new ArrayList<String>();

            for (int i = 0; i < plugins.size(); i++)
            {
                filenames.add(plugins.get(i).getFileName());
                names.add(plugins.get(i).getPluginName());
            }

            // The element order is the native call's contract: operation name, file names, names,
            // argument count, arguments.
            Object[] in =
            {
                "PluginInitialization",
                PluginTypeMgr.getInstance().ObjectListToVariant(filenames, null),
                    PluginTypeMgr.getInstance().ObjectToVariant(names, null), (args == null ? 0 : args.length), args
            };
            Object out = invokeNativeCall(in);

            // Ids come back in slot 2 and are matched to plugins by index. A definition with a
            // null or empty name takes the id at its position, and named definitions keep their
            // names; ids must not be longer than plugins.
            List<String> ids = PluginTypeMgr.getInstance().ObjectListFromVariant(String.class, ((Object[]) out)[2], null);
            for (int i = 0; i < ids.size(); i++)
            {
                if (plugins.get(i).getPluginName() == null || plugins.get(i).getPluginName().equals(""))
                {
                    plugins.get(i).setPluginName(ids.get(i));
                }
            }
        }
    }

    public void createInstancesForThread() throws ARException
    {
        if (IsNativeMethodAccessible())
        {
            // A new empty context is sent rather than one supplied by a caller.
            Object[] in =
            {
                "PluginCreateInstances", PluginTypeMgr.getInstance().ObjectToVariant(new ARPluginContext(), null)
            };
            // The result is discarded; only a failure status matters, and invokeNativeCall raises
            // it.
            invokeNativeCall(in);
        }
    }

    public void deleteInstancesForThread() throws ARException
    {
        if (IsNativeMethodAccessible())
        {
            Object[] in =
            {
                "PluginDeleteInstances", PluginTypeMgr.getInstance().ObjectToVariant(new ARPluginContext(), null)
            };
            invokeNativeCall(in);
        }
    }

    public void terminateNativePlugins() throws ARException
    {
        if (IsNativeMethodAccessible())
        {
            // Only the operation name is sent, with no context or plugin name.
            Object[] in =
            {
                "PluginTermination"
            };
            invokeNativeCall(in);
        }
    }

    public void onEvent(int event) throws ARException
    {
        if (IsNativeMethodAccessible())
        {
            // The int event is boxed into the array as an Integer and passed through unchanged.
            Object[] in =
            {
                "PluginOnEvent", event
            };
            invokeNativeCall(in);
        }

    }

    /**
     * Unlike the lifecycle methods, this and the other data calls do not check
     * IsNativeMethodAccessible themselves; invokeNativeCall throws when the library is absent.
     */
    public List<Value> filterAPICall(String serviceName, ARPluginContext context, List<Value> pInValues) throws ARException
    {
        Object[] in =
        {
            "ARFilterApiCall", PluginTypeMgr.getInstance().ObjectToVariant(context, null), serviceName,
                PluginTypeMgr.getInstance().ObjectListToVariant(pInValues, null)
        };
        Object[] out = invokeNativeCall(in);
        // The result values are read from slot 2 and converted back to Value objects.
        return PluginTypeMgr.getInstance().ObjectListFromVariant(Value.class, out[2], null);
    }

    public AREAResponse areaVerifyLogin(ARPluginContext context, String user, String password, String networkAddress, String authString) throws ARException
    {
        Object[] in =
        {
            "AREAVerifyLogin", PluginTypeMgr.getInstance().ObjectToVariant(context, null), user, password, networkAddress, authString
        };

        Object[] out = invokeNativeCall(in);
        // The response object is read from slot 2.
        return (AREAResponse) PluginTypeMgr.getInstance().ObjectFromVariant(AREAResponse.class, out[2], null);
    }

    public boolean areaNeedSync(ARPluginContext context) throws ARException
    {
        Object[] in =
        {
            "AREANeedSync", PluginTypeMgr.getInstance().ObjectToVariant(context, null)
        };
        Object[] out = invokeNativeCall(in);
        if (out == null)
        {
            LOGGER.error(CatalogReader.getInstance().getMessage(8766)
                    + " AREANeedSync");
        }
        // Slot 2 holds an integer: any positive value means a sync is needed, and 0 or a negative
        // value returns false.
        int ret = (Integer) out[2];
        if (ret <= 0)
        {
            return false;
        }
        return true;
    }
    
    protected String ardbcCreateEntry(String vendorName, ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, Entry entry) throws ARException
    {
        Object[] in =
        {
            "ARDBCCreate", PluginTypeMgr.getInstance().ObjectToVariant(context, null), vendorName, tableName,
                PluginTypeMgr.getInstance().ObjectListToVariant(fieldsList, null), transId,
                PluginTypeMgr.getInstance().ObjectToVariant(entry, null)
        };
        Object[] out = invokeNativeCall(in);
        // The new id from slot 2 is also stored into the caller's entry, so the argument is
        // changed as a side effect.
        String entryId = ConversionUtil.getStringValue(out[2]);
        entry.setEntryId(entryId);
        return entryId;
    }

    public Entry getEntry(String vendorName, ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, String entryId, int[] idList) throws ARException
    {
        // The id goes through Entry.splitEntryId before sending, so the native side receives the
        // split form rather than the joined string.
        Object[] in =
        {
            "ARDBCGet", PluginTypeMgr.getInstance().ObjectToVariant(context, null), vendorName, tableName,
                PluginTypeMgr.getInstance().ObjectListToVariant(fieldsList, null), transId, Entry.splitEntryId(entryId), idList
        };
        Object[] out = invokeNativeCall(in);
        // This call's entry comes back in slot 4, not slot 2, and the caller's unsplit id is then
        // set on it.
        Entry object = (Entry) PluginTypeMgr.getInstance().ObjectFromVariant(Entry.class, out[4], null);
        object.setEntryId(entryId);
        return object;
    }

    public void setEntry(String vendorName, ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, String entryId, Entry entry, Timestamp getTimestamp) throws ARException
    {
        Object[] in =
        {
            "ARDBCSet", PluginTypeMgr.getInstance().ObjectToVariant(context, null), vendorName, tableName,
                PluginTypeMgr.getInstance().ObjectListToVariant(fieldsList, null), transId, Entry.splitEntryId(entryId),
                PluginTypeMgr.getInstance().ObjectToVariant(entry, null),
                PluginTypeMgr.getInstance().ObjectToVariant(getTimestamp, null)
        };
        // Nothing is returned; errors surface only through invokeNativeCall's status check.
        invokeNativeCall(in);
    }

    public void deleteEntry(String vendorName, ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, String entryId) throws ARException
    {
        Object[] in =
        {
            "ARDBCDelete", PluginTypeMgr.getInstance().ObjectToVariant(context, null), vendorName, tableName,
                PluginTypeMgr.getInstance().ObjectListToVariant(fieldsList, null), transId, Entry.splitEntryId(entryId)
        };
        invokeNativeCall(in);
    }

    public AttachmentValue getBLOB(String vendorName, ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, String entryId, long fieldId) throws ARException
    {
        Object[] in =
        {
            "ARDBCGetBlob", PluginTypeMgr.getInstance().ObjectToVariant(context, null), vendorName,
            tableName, PluginTypeMgr.getInstance().ObjectListToVariant(fieldsList, null), transId, Entry.splitEntryId(entryId), fieldId
        };
        Object[] out = invokeNativeCall(in);
        // The attachment bytes are reached by the index path 2, 1, 1 through the nested result
        // arrays and wrapped in a new AttachmentValue.
        AttachmentValue info = new AttachmentValue(
                (byte[]) PluginTypeMgr.GetAt(out, new int[]
                {
                    2, 1, 1
                }));
        return info;
    }

    public void setBLOB(String vendorName, ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, String entryId, long fieldId, AttachmentValue info) throws ARException
    {
    }

    public List<Entry> getListEntryWithFields(String vendorName, ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, QualifierInfo qualifier, List<SortInfo> sortList, List<EntryListFieldInfo> getListFields,
            int startAt, int maxRetrieve, OutputInteger numMatches) throws ARException
    {
        Object[] in =
        {
            "ARDBCGLEWF", PluginTypeMgr.getInstance().ObjectToVariant(context, null), vendorName, tableName,
                PluginTypeMgr.getInstance().ObjectListToVariant(fieldsList, null), transId,
                PluginTypeMgr.getInstance().ObjectToVariant(qualifier, null),
                PluginTypeMgr.getInstance().ObjectListToVariant(sortList, null),
                PluginTypeMgr.getInstance().ObjectListToVariant(getListFields, null), startAt, maxRetrieve
        };

        Object[] out = invokeNativeCall(in);
        // The total match count is in slot 3 and is copied only when the caller supplied a holder.
        if (numMatches != null)
        {
            numMatches.setValue(ConversionUtil.getIntValue(((Object[]) out)[3]));
        }
        // Entries are assembled by buildGLEWFResponse from the array in slot 2.
        List<Entry> entryList = PluginTypeMgr.buildGLEWFResponse((Object[]) out[2], null);
        return entryList;
    }

    /**
     * Commit, rollback and cancel differ only in the operation name sent; each carries the
     * context, vendor name and transaction id.
     */
    public void commit(String vendorName, ARPluginContext context, long transId) throws ARException
    {
        Object[] in =
        {
            "ARDBCCommit", PluginTypeMgr.getInstance().ObjectToVariant(context, null), vendorName, transId
        };
        invokeNativeCall(in);
    }

    public void rollback(String vendorName, ARPluginContext context, long transId) throws ARException
    {
        Object[] in =
        {
            "ARDBCRollback", PluginTypeMgr.getInstance().ObjectToVariant(context, null), vendorName, transId
        };
        invokeNativeCall(in);
    }

    public void cancel(String vendorName, ARPluginContext context, long transId) throws ARException
    {
        Object[] in =
        {
            "ARDBCCancel", PluginTypeMgr.getInstance().ObjectToVariant(context, null), vendorName, transId
        };
        invokeNativeCall(in);
    }

    /**
     * Not scoped to a vendor: only the operation name and context are sent, and the form list
     * comes back in slot 2.
     */
    public List<VendorForm> getListForms(ARPluginContext context) throws ARException
    {
        Object[] in =
        {
            "ARDBCGetListForms", PluginTypeMgr.getInstance().ObjectToVariant(context, null)
        };
        Object[] out = invokeNativeCall(in);
        List<VendorForm> arrayList = PluginTypeMgr.getInstance().getVendorFormListFromVariant(out[2]);
        return arrayList;
    }

    public List<ARVendorField> getMultipleFields(String vendorName, ARPluginContext context, VendorForm schema) throws ARException
    {
        Object[] in =
        {
            "ARDBCGetMultipleFields", PluginTypeMgr.getInstance().ObjectToVariant(context, null), vendorName,
            PluginTypeMgr.getInstance().getVariantFromVendorForm(schema)
        };
        // Results span three slots: field mappings in 2, field limits in 3, and a parallel array
        // of datatype integers in 4.
        Object[] out = invokeNativeCall(in);
        List<FieldMapping> mappings = PluginTypeMgr.getInstance().getVendorMappingListFromVariant(out[2]);
        List<FieldLimit> limits = PluginTypeMgr.getInstance().ObjectListFromVariant(FieldLimit.class, out[3], null);
        Object[] datatypes = (Object[]) out[4];
        return getVendorFields(mappings, limits, (Object[]) datatypes);
    }

    /**
     * Combines the three native results by position into vendor fields, each built with 0 as its
     * second constructor argument. If any input is null the result is empty; otherwise limits and
     * datatypes must be at least as long as mappings, and each mapping must be a
     * VendorFieldMapping. For example, mapping 0 named Status with datatype 4 and limit L yields
     * new ARVendorField("Status", 0, 4, L).
     */
    private List<ARVendorField> getVendorFields(List<FieldMapping> mappings, List<FieldLimit> limits, Object datatypes[])
    {
        ArrayList<ARVendorField> fields = new ArrayList<ARVendorField>();
        if (mappings != null && datatypes != null && limits != null)
        {
            for (int i = 0; i < mappings.size(); ++i)
            {
                String name = ((VendorFieldMapping) mappings.get(i)).getFieldName();
                int datatype = (Integer) datatypes[i];
                FieldLimit limit = limits.get(i);
                fields.add(new ARVendorField(name, 0, datatype, (FieldLimit) limit));
            }
        }
        return fields;
    }

    public List<StatisticsResultInfo> getEntryStatistics(String vendorName, ARPluginContext context, String tableName,
            List<ARVendorField> fieldsList, long transId, QualifierInfo qualifier, ArithmeticOrRelationalOperand target, int statistic,
            int[] groupByList) throws ARException
    {
        // The statistic code and group-by ids go through unconverted, while qualifier and target
        // are converted to variants.
        Object[] in =
        {
            "ARDBCGetEntryStatistics", PluginTypeMgr.getInstance().ObjectToVariant(context, null), vendorName, tableName,
                PluginTypeMgr.getInstance().ObjectListToVariant(fieldsList, null), transId,
                PluginTypeMgr.getInstance().ObjectToVariant(qualifier, null),
                PluginTypeMgr.getInstance().ObjectToVariant(target, null), statistic, groupByList
        };
        Object[] out = invokeNativeCall(in);
        return PluginTypeMgr.getInstance().ObjectListFromVariant(StatisticsResultInfo.class, out[2], null);
    }

    /**
     * Every native call passes through here. Slot 0 of the result holds the return code and slot 1
     * the status list. A code of 0 or 1 passes, and anything above 1 throws: the status list is
     * used when it has entries, otherwise a bare ARException carries the code, e.g. code 2 with no
     * statuses gives ARException(2, 2, ""). Results shorter than two slots skip this check.
     */
    private Object[] invokeNativeCall(Object[] arguments) throws ARException
    {
        if (IsNativeMethodAccessible())
        {
            Object[] out = (Object[]) eval(arguments);
            if (out != null)
            {
                if (out.length > 1)
                {
                    List<StatusInfo> lastStatus = PluginTypeMgr.getInstance().ObjectListFromVariant(StatusInfo.class, (Object[]) out[1], null);
                    int returnVal = ConversionUtil.getIntValue(out[0]);
                    if (returnVal > 1)
                    {
                        if (lastStatus.size() == 0)
                        {
                            throw new ARException(2, returnVal, "");
                        }
                        throw new ARException(lastStatus);
                    }
                }
            }
            // A null result raises the catalog number that the constructor logs on initialization
            // failure, with the operation name from arguments[0] as text.
            if (out == null)
            {
                throw new ARException(2, 8766, (String) arguments[0]);
            }
            return out;
        }
        else
        {
            // With no library loaded every data call fails here, using the catalog number logged
            // when the load fails, plus the operation name.
            throw new ARException(2, 8764, (String) arguments[0]);
        }
    }

    // This is the native call for the legacy plugin API
    native Object eval(Object arguments) throws ARException;

    /**
     * Maps a numeric level to a log4j method: 900 logs a warning, 1000 an error, and every other
     * value, listed or not, info. For example, 500 and 42 both go to info.
     */
    public static void logMessage(int level, String message)
    {
        switch (level)
        {
        case 900:
            LOGGER.warn(message);
            break;

        case 1000:
            LOGGER.error(message);
            break;

        case 300:
        case 400:
        case 500:
        case 600:
        case 700:
        case 800:
        default:
            LOGGER.info(message);
            break;
        }
    }

    /**
     * Reads the charset from the server configuration on each call, with no caching here.
     */
    public static String getServerCharSet()
    {
        return ARPluginServerConfiguration.getInstance().getServerARCharset();
    }

    /**
     * Returns a library-name suffix chosen by the os.arch property: one suffix for each of the two
     * exact values checked, and an empty string for anything else, including a missing property.
     */
    private static String shl_plat()
    {
        String osarch = System.getProperty("os.arch");

        if ("IA64N".equals(osarch))
        {
            return "_hpia32";
        }
        if ("IA64W".equals(osarch))
        {
            return "_hpia64";
        }
        return "";
    }

}
