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

/**
 * This class serves as the dispatcher from the java code to C++ Plug-in code. It makes the marshalling and
 * calls the methods in C++.
 */
public class PluginProxy {

    /** The Constant LOGGER. */
    private static Logger LOGGER = Logger.getLogger(PluginProxy.class);

    /** The native library exists. */
    private static volatile boolean nativeLibraryExists = false;

    /** The the plugin proxy. */
    private static PluginProxy thePluginProxy = null;

    /**
     * This method returns whether the native library exists to call native methods.
     *
     * @return whether the native library exists.
     */
    public static boolean IsNativeMethodAccessible() {
        // The flag is written only by the static initializer. It is volatile so that every thread
        // sees the final load result.
        if (nativeLibraryExists) {
            return true;
        }

        return false;
    }

    /**
     * Static block of code that loads the native library when configured to do so, and loads the configured
     * plug-in types. Failures are logged and handled gracefully.
     */
    static {

        // Nothing is loaded unless the configuration asks for the native host. In that case the
        // library stays unloaded and the type manager stays uninitialized, so every native call is
        // refused.
        if (ARPluginServerConfiguration.getLoadNativePluginhost()) {
            try {
                // The platform suffix is appended before System.loadLibrary maps the base name to
                // the platform's file naming.
                System.loadLibrary("arpluginjni75" + shl_plat());
                nativeLibraryExists = true;
            } catch (Error e) {
                LOGGER.error(CatalogReader.getInstance().getMessage(8764), e);
                nativeLibraryExists = false;
            }

            // load the configured types
            try {
                // The type manager is initialized even when the library failed to load. Its
                // failures are logged separately so that they cannot abort class loading.
                PluginTypeMgr.init();
                PluginTypeMgr.getInstance().loadAll();
            } catch (Throwable e) {
                LOGGER.error(CatalogReader.getInstance().getMessage(8765), e);
            }
        }
    }

    /**
     * This method does the initializing of the plug-in proxy passing in the plug-in definition information to map
     * the plug-ins
     * 
     * @param pluginDefinitions
     *            the passed in list of plug-in definitions
     * @param args
     *            the passed in arguments from the command line
     * @throws ARException
     *             if there are errors encountered
     */
    public static void initializePluginProxy(List<ARPluginDefinition> pluginDefinitions, String args[]) throws ARException {
        // Each call replaces the shared instance and runs native plug-in initialization again.
        thePluginProxy = new PluginProxy(pluginDefinitions, args);
    }

    /**
     * This method gets an instance of the plug-in proxy.
     * 
     * @return the singleton instance of the plug-in proxy.
     */
    public static PluginProxy getInstance() {
        // This returns null until initializePluginProxy has run.
        return thePluginProxy;
    }

    /**
     * This is the constructor that initializes the native plug-ins.
     * 
     * @param pluginDefinitions
     *            The plugin list to be initialized.
     * @param args
     *            The arguments for plugin initialization.
     */

    private PluginProxy(List<ARPluginDefinition> pluginDefinitions, String[] args) {
        try {
            String[] argv = null;
            if (args != null) {
                // This builds a C-style argument vector whose element 0 is a fixed program name
                // and whose user arguments are shifted up by one. For example, {"-a", "x"} becomes
                // {"JavaPluginServer", "-a", "x"}, with a count of 3. A null args stays null.
                argv = new String[args.length + 1];
                argv[0] = "JavaPluginServer";
                for (int i = 0; i < args.length; i++) {
                    argv[i + 1] = args[i];
                }
            }
            // An ARException from native initialization is logged and printed, not rethrown. The
            // instance is still created and published by initializePluginProxy.
            initializeNativePlugins(pluginDefinitions, argv);
        } catch (ARException e) {
            LOGGER.error(CatalogReader.getInstance().getMessage(8766), e);
            System.out.println(CatalogReader.getInstance().getMessage(8766) + e.getLocalizedMessage());
        }
    }

    /**
     * This method does native initializing of plug-ins, and updates the plug-in definitions.
     * 
     * @param pluginDefinitions
     *            the plug-in definitions to be initialized.
     * @param args
     *            the arguments for plug-in initialization.
     * @throws ARException
     *             if there are errors encountered.
     */
    @SuppressWarnings("unchecked")
    protected void initializeNativePlugins(List<ARPluginDefinition> pluginDefinitions, String[] args) throws ARException {
        if (IsNativeMethodAccessible()) {
            ArrayList<String> filenames = new ArrayList<String>();
            ArrayList<String> pluginNames = new ArrayList<String>();
            for (int i = 0; i < pluginDefinitions.size(); i++) {
                filenames.add(pluginDefinitions.get(i).getFileName());
                pluginNames.add(pluginDefinitions.get(i).getPluginName());
            }
            // The argument count is passed separately from the array, in argc/argv style. It
            // counts the leading program name added by the constructor.
            Object[] evalResult = invokeNativeCall(new Object[] { "PluginInitialization",
                    PluginTypeMgr.getInstance().ObjectListToVariant(filenames, null),
                    PluginTypeMgr.getInstance().ObjectToVariant(pluginNames, null), args == null ? 0 : args.length, args });
            // The native side returns the resolved plug-in names at index 2 and their type codes
            // at index 3. Both are positional, so element i belongs to pluginDefinitions.get(i),
            // in the same order the file name and name lists were built above.
            List<String> outputPluginNames = (List<String>) PluginTypeMgr.getInstance().ObjectListFromVariant(
                    String.class, evalResult[2], null);
            for (int i = 0; i < outputPluginNames.size(); i++) {
                // Only a blank name, meaning null or "", is replaced. A name given in the
                // definition always wins over the one the native plug-in reports.
                if (pluginDefinitions.get(i).getPluginName() == null
                        || pluginDefinitions.get(i).getPluginName().equals("")) {
                    pluginDefinitions.get(i).setPluginName(outputPluginNames.get(i));
                }
            }
            // Fill in missing plug-in types from the type codes reported by the native side.
            List<Integer> outputPluginTypes = (List<Integer>) PluginTypeMgr.getInstance().ObjectListFromVariant(
                    Integer.class, evalResult[3], null);
            for (int i = 0; i < outputPluginTypes.size(); i++) {
                if (pluginDefinitions.get(i).getPluginType() == null
                        || pluginDefinitions.get(i).getPluginType().equals("")) {
                    // Codes 1, 2 and 3 map to ARDBC, FilterAPI and AREA. Any other code leaves the
                    // type blank. As with names, a type already present in the definition is never
                    // overwritten.
                    switch (outputPluginTypes.get(i)) {
                        case 1:
                            pluginDefinitions.get(i).setPluginType("ARDBC");
                            break;
                        case 2:
                            pluginDefinitions.get(i).setPluginType("FilterAPI");
                            break;
                        case 3:
                            pluginDefinitions.get(i).setPluginType("AREA");
                            break;
                    }
                }
            }
        }
    }

    /**
     * This method does the creating the plug-in instances through the corresponding C++ plug-in method. This
     * method should be coupled with delete InstanceForThread method to handle the instance of thread local var
     * properly.
     * 
     * @throws ARException
     *             if there are errors encountered.
     */
    public void createInstancesForThread() throws ARException {
        if (IsNativeMethodAccessible()) {
            // This must be paired with deleteInstancesForThread on the same thread. Both pass a
            // freshly built, empty context rather than a caller's context.
            invokeNativeCall(new Object[] { "PluginCreateInstances",
                    PluginTypeMgr.getInstance().ObjectToVariant(new ARPluginContext(), null) });
        }
    }

    /**
     * This method deletes instance for thread through pre-determined C++ plug-in methods.
     * 
     * @throws ARException
     *             if there are errors encountered.
     */
    public void deleteInstancesForThread() throws ARException {
        if (IsNativeMethodAccessible()) {
            invokeNativeCall(new Object[] { "PluginDeleteInstances",
                    PluginTypeMgr.getInstance().ObjectToVariant(new ARPluginContext(), null) });
        }
    }

    /**
     * This method terminates the plug-ins through predetermined native methods.
     * 
     * @throws ARException
     *             if there are errors encountered.
     */
    public void terminateNativePlugins() throws ARException {
        if (IsNativeMethodAccessible()) {
            // When the library is absent, these lifecycle calls return quietly instead of throwing
            // as the per-request calls do.
            invokeNativeCall(new Object[] { "PluginTermination" });
        }
    }

    /**
     * This method notifies the C++ plug-ins of an event.
     * 
     * @param message
     *            the event code to send to the plug-ins.
     * @throws ARException
     *             if there are errors encountered.
     */
    public void onEvent(int message) throws ARException {
        if (IsNativeMethodAccessible()) {
            invokeNativeCall(new Object[] { "PluginOnEvent", message });
        }
    }

    /**
     * This method is for Filter API plug-in calls.
     * 
     * @param pluginName
     *            the plugin to be called.
     * @param context
     *            the context information of the plugin.
     * @param values
     *            the values to be called.
     * @return the list of values called by the plugin.
     * @throws ARException
     *             if there are errors encountered.
     */
    @SuppressWarnings("unchecked")
    public List<Value> filterAPICall(String pluginName, ARPluginContext context, List<Value> values)
            throws ARException {

        Object[] evalResult = invokeNativeCall(new Object[] { "ARFilterApiCall",
                PluginTypeMgr.getInstance().ObjectToVariant(context, null), pluginName,
                PluginTypeMgr.getInstance().ObjectListToVariant(values, null) });

        // The plug-in's output values are returned from index 2 as a new list. The input list is
        // only marshalled out.
        return (List<Value>) PluginTypeMgr.getInstance().ObjectListFromVariant(Value.class, evalResult[2], null);
    }

    /**
     * This method is for AREA plug-in calls.
     * 
     * @param context
     *            the context information of the plugin.
     * @param userName
     *            the user name.
     * @param password
     *            the password.
     * @param authentication
     *            the authentication string
     * @param locale
     *            the locale
     * @return the response of the AREA plug-in
     * @throws ARException
     *             if there are errors encountered.
     */
    public AREAResponse areaVerifyLogin(ARPluginContext context, String userName, String password,
            String authentication, String locale) throws ARException {
        Object[] evalResult = invokeNativeCall(new Object[] { "AREAVerifyLogin",
                PluginTypeMgr.getInstance().ObjectToVariant(context, null), userName, password, authentication,
                locale });

        // The AREA response object is decoded from index 2.
        return (AREAResponse) PluginTypeMgr.getInstance().ObjectFromVariant(AREAResponse.class, evalResult[2], null);
    }

    /**
     * This method asks the AREA plug-in whether it needs to be synchronized.
     * 
     * @param context
     *            the plugin context.
     * @return true if the plug-in reports a positive value, otherwise false
     * @throws ARException
     */
    public boolean areaNeedSync(ARPluginContext context) throws ARException {

        Object[] evalResult = invokeNativeCall(new Object[] { "AREANeedSync",
                PluginTypeMgr.getInstance().ObjectToVariant(context, null) });

        if (evalResult == null) {
            LOGGER.error(CatalogReader.getInstance().getMessage(8766) + " AREANeedSync");
        }
        // Only a strictly positive value means a sync is needed. Zero and negative values both
        // give false.
        if ((((Integer) evalResult[2]).intValue()) <= 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * This method creates the ARDBC entry for the target DB.
     * 
     * @param pluginName
     *            the plugin name to be created.
     * @param context
     *            context for the plugin
     * @param vendorForm
     *            form for the plugin
     * @param vendorFields
     *            field for the plugin
     * @param connectionHandle
     *            the connection handle of type long.
     * @param entry
     *            the entry to be created.
     * @return The new insert ID created by Plug-In
     * @throws ARException
     *             if there are errors encountered.
     */
    protected String ardbcCreateEntry(String pluginName, ARPluginContext context, String vendorForm,
            List<ARVendorField> vendorFields, long connectionHandle, Entry entry) throws ARException {
        Object[] evalResult = invokeNativeCall(new Object[] { "ARDBCCreate",
                PluginTypeMgr.getInstance().ObjectToVariant(context, null), pluginName, vendorForm,
                PluginTypeMgr.getInstance().ObjectListToVariant(vendorFields, null), connectionHandle,
                PluginTypeMgr.getInstance().ObjectToVariant(entry, null) });

        // The ID produced by the plug-in is also written into the caller's Entry, so the argument
        // is changed as a side effect.
        String ret = ConversionUtil.getStringValue(evalResult[2]);
        entry.setEntryId(ret);
        return ret;

    }

    /**
     * This method gets the entry for the target DB through the corresponding C++ plug-in.
     * 
     * @param pluginName
     *            the plugin to be called.
     * @param context
     *            context for the entry
     * @param vendorForm
     *            form for the entry
     * @param vendorFields
     *            field for the entry
     * @param connectionHandle
     *            the connection handle of type long.
     * @param entryId
     *            the entry ID (unique ID)
     * @param fields
     *            fields on the entry
     * @return the entry found in the DB.
     * @throws ARException
     *             if there are errors encountered.
     */
    public Entry getEntry(String pluginName, ARPluginContext context, String vendorForm,
            List<ARVendorField> vendorFields, long connectionHandle, String entryId, int[] fields)
            throws ARException {
        Object[] evalResult = invokeNativeCall(new Object[] { "ARDBCGet",
                PluginTypeMgr.getInstance().ObjectToVariant(context, null), pluginName, vendorForm,
                PluginTypeMgr.getInstance().ObjectListToVariant(vendorFields, null), connectionHandle,
                Entry.splitEntryId(entryId), fields });

        // Unlike the other calls, the fetched entry comes back at index 4. The caller's original
        // entry ID string is put back on it, because only the split form was passed to the native
        // side.
        Entry ret = (Entry) PluginTypeMgr.getInstance().ObjectFromVariant(Entry.class, evalResult[4], null);
        ret.setEntryId(entryId);
        return ret;
    }

    /**
     * This method sets the entry for the target DB through the corresponding C++ plug-in.
     * 
     * @param pluginName
     *            the plugin to be called.
     * @param context
     *            context for the entry
     * @param vendorForm
     *            form for the entry
     * @param vendorFields
     *            fields for the entry
     * @param connectionHandle
     *            the connection handle of type long.
     * @param entryId
     *            the entry ID (unique ID)
     * @param entry
     *            the entry to be set.
     * @param timestamp
     *            the time stamp.
     * @throws ARException
     *             if there are errors encountered.
     */
    public void setEntry(String pluginName, ARPluginContext context, String vendorForm,
            List<ARVendorField> vendorFields, long connectionHandle, String entryId, Entry entry, Timestamp timestamp)
            throws ARException {
        invokeNativeCall(new Object[] { "ARDBCSet", PluginTypeMgr.getInstance().ObjectToVariant(context, null),
                pluginName, vendorForm, PluginTypeMgr.getInstance().ObjectListToVariant(vendorFields, null),
                connectionHandle, Entry.splitEntryId(entryId),
                PluginTypeMgr.getInstance().ObjectToVariant(entry, null),
                PluginTypeMgr.getInstance().ObjectToVariant(timestamp, null) });
    }

    /**
     * This method deletes the entry for the target DB through the corresponding C++ plug-in.
     * 
     * @param pluginName
     *            the plugin to be called.
     * @param context
     *            context for the entry
     * @param vendorForm
     *            form for the entry
     * @param vendorFields
     *            field for the entry
     * @param connectionHandle
     *            the connection handle of type long.
     * @param entryId
     *            the entry ID (unique ID)
     * @throws ARException
     *             if there are errors encountered.
     */
    public void deleteEntry(String pluginName, ARPluginContext context, String vendorForm,
            List<ARVendorField> vendorFields, long connectionHandle, String entryId) throws ARException {
        invokeNativeCall(new Object[] { "ARDBCDelete", PluginTypeMgr.getInstance().ObjectToVariant(context, null),
                pluginName, vendorForm, PluginTypeMgr.getInstance().ObjectListToVariant(vendorFields, null),
                connectionHandle, Entry.splitEntryId(entryId) });
    }

    /**
     * Gets the BLOB.
     * 
     * @param pluginName
     *            the plugin to be called.
     * @param context
     *            context for the blob
     * @param vendorForm
     *            form for the blob
     * @param vendorFields
     *            field for the blob
     * @param connectionHandle
     *            the connection handle of type long.
     * @param entryId
     *            the entry ID (unique ID)
     * @param fieldId
     *            field id for blob
     * @return the attachment value holding the BLOB content
     * @throws ARException
     *             if there are errors encountered.
     */
    public AttachmentValue getBLOB(String pluginName, ARPluginContext context, String vendorForm,
            List<ARVendorField> vendorFields, long connectionHandle, String entryId, long fieldId) throws ARException {
        Object[] evalResult = invokeNativeCall(new Object[] { "ARDBCGetBlob",
                PluginTypeMgr.getInstance().ObjectToVariant(context, null), pluginName, vendorForm,
                PluginTypeMgr.getInstance().ObjectListToVariant(vendorFields, null), connectionHandle,
                Entry.splitEntryId(entryId), fieldId });

        // The attachment bytes sit nested inside output 2, at the path 2, 1, 1 in the result
        // array.
        return new AttachmentValue((byte[]) PluginTypeMgr.GetAt(evalResult, new int[] { 2, 1, 1 }));
    }

    /**
     * Sets the BLOB. This call is not passed on to the native plug-in and does nothing.
     * 
     * @param pluginName
     *            the plugin to be called.
     * @param context
     *            context for the blob
     * @param vendorForm
     *            form for the blob
     * @param vendorFields
     *            field for the blob
     * @param connectionHandle
     *            the connection handle of type long.
     * @param entryId
     *            the entry ID (unique ID)
     * @param fieldId
     *            field id for blob
     * @param blobValue
     *            the blob value to be set
     * @throws ARException
     *             if there are errors encountered.
     */
    public void setBLOB(String pluginName, ARPluginContext context, String vendorForm, List<ARVendorField> vendorFields,
            long connectionHandle, String entryId, long fieldId, AttachmentValue blobValue) throws ARException {
    }

    /**
     * Gets the ListEntry with the corresponding context information and plug-in method.
     * 
     * @param pluginName
     *            the plugin to be called.
     * @param context
     *            context for the entry
     * @param vendorForm
     *            form for the entry
     * @param vendorFields
     *            field for the entry
     * @param connectionHandle
     *            the connection handle of type long.
     * @param qualifier
     *            the qualifier of the entry to be found in DB
     * @param sortList
     *            the sorted list for the entry
     * @param getListFields
     *            the getListFields for the entry
     * @param firstRetrieve
     *            the first retrieved entry.
     * @param maxRetrieve
     *            the maximum entry to be retrieved.
     * @param numMatches
     *            the integer output for the number of entries found in DB.
     * @return the list of entries found
     * @throws ARException
     *             if there are errors encountered.
     */
    @SuppressWarnings("unchecked")
    public List<Entry> getListEntryWithFields(String pluginName, ARPluginContext context, String vendorForm,
            List<ARVendorField> vendorFields, long connectionHandle, QualifierInfo qualifier, List<SortInfo> sortList,
            List<EntryListFieldInfo> getListFields, int firstRetrieve, int maxRetrieve, OutputInteger numMatches)
            throws ARException {
        Object[] evalResult = invokeNativeCall(new Object[] { "ARDBCGLEWF",
                PluginTypeMgr.getInstance().ObjectToVariant(context, null), pluginName, vendorForm,
                PluginTypeMgr.getInstance().ObjectListToVariant(vendorFields, null), connectionHandle,
                PluginTypeMgr.getInstance().ObjectToVariant(qualifier, null),
                PluginTypeMgr.getInstance().ObjectListToVariant(sortList, null),
                PluginTypeMgr.getInstance().ObjectListToVariant(getListFields, null), firstRetrieve, maxRetrieve });

        // The match count comes back at index 3 and the entries at index 2. The count is only
        // stored when the caller supplied a holder, so passing null skips it.
        if (numMatches != null) {
            numMatches.setValue(ConversionUtil.getIntValue(evalResult[3]));
        }

        return (List<Entry>) PluginTypeMgr.buildGLEWFResponse((Object[]) evalResult[2], null);
    }

    /**
     * Commiting the transactions through the corresponding C++ plug-in method.
     * 
     * @param pluginName
     *            the plugin to be called.
     * @param context
     *            context for the entry
     * @param connectionHandle
     *            the connection handle of type long.
     * @throws ARException
     *             if there are errors encountered.
     */
    public void commit(String pluginName, ARPluginContext context, long connectionHandle) throws ARException {
        invokeNativeCall(new Object[] { "ARDBCCommit", PluginTypeMgr.getInstance().ObjectToVariant(context, null),
                pluginName, connectionHandle });
    }

    /**
     * Rolls back the transaction through the corresponding C++ plug-in method.
     * 
     * @param pluginName
     *            the plugin to be called.
     * @param context
     *            context for the entry
     * @param connectionHandle
     *            the connection handle of type long.
     * @throws ARException
     *             if there are errors encountered.
     */
    public void rollback(String pluginName, ARPluginContext context, long connectionHandle) throws ARException {
        invokeNativeCall(new Object[] { "ARDBCRollback", PluginTypeMgr.getInstance().ObjectToVariant(context, null),
                pluginName, connectionHandle });
    }

    /**
     * Cancels the transaction through the corresponding C++ plug-in method.
     * 
     * @param pluginName
     *            the plugin to be called.
     * @param context
     *            context for the entry
     * @param connectionHandle
     *            the connection handle of type long.
     * @throws ARException
     *             if there are errors encountered.
     */
    public void cancel(String pluginName, ARPluginContext context, long connectionHandle) throws ARException {
        invokeNativeCall(new Object[] { "ARDBCCancel", PluginTypeMgr.getInstance().ObjectToVariant(context, null),
                pluginName, connectionHandle });
    }

    /**
     * Gets all the forms available through the corresponding C++ plug-in method.
     * 
     * @param context
     *            context for the entry
     * @return list of Vendor forms found in the DB
     * @throws ARException
     *             if there are errors encountered.
     */
    public List<VendorForm> getListForms(ARPluginContext context) throws ARException {
        Object[] evalResult = invokeNativeCall(new Object[] { "ARDBCGetListForms",
                PluginTypeMgr.getInstance().ObjectToVariant(context, null) });

        // The vendor form list comes from index 2 through a dedicated decoder rather than the
        // generic list conversion.
        return PluginTypeMgr.getInstance().getVendorFormListFromVariant(evalResult[2]);
    }

    /**
     * Gets the multiple fields through the corresponding C++ plug-in method.
     * 
     * @param pluginName
     *            the plugin to be called.
     * @param context
     *            context for the entry
     * @param vendorForm
     *            the vendor form for the plugin-in
     * @return the list of AR Vendor fields found in DB
     * @throws ARException
     *             if there are errors encountered.
     */
    @SuppressWarnings("unchecked")
    public List<ARVendorField> getMultipleFields(String pluginName, ARPluginContext context, VendorForm vendorForm)
            throws ARException {
        Object[] evalResult = invokeNativeCall(new Object[] { "ARDBCGetMultipleFields",
                PluginTypeMgr.getInstance().ObjectToVariant(context, null), pluginName,
                PluginTypeMgr.getInstance().getVariantFromVendorForm(vendorForm) });

        // The three outputs are parallel lists: mappings at index 2, limits at index 3 and type
        // codes at index 4. Element i of each describes the same field.
        List<FieldMapping> fieldMapping = PluginTypeMgr.getInstance().getVendorMappingListFromVariant(evalResult[2]);
        List<FieldLimit> fieldLimit = (List<FieldLimit>) PluginTypeMgr.getInstance().ObjectListFromVariant(
                FieldLimit.class, evalResult[3], null);
        return getVendorFields(fieldMapping, fieldLimit, (Object[]) evalResult[4]);

    }

    /**
     * This method builds the field information based on the field mapping, field limit, and the fieldTypes
     * information.
     * 
     * @param fieldMappings
     *            the field mapping
     * @param fieldLimits
     *            the field limit
     * @param fieldTypes
     *            field type
     * @return the list of vendor fields, empty if any input is null
     */
    private List<ARVendorField> getVendorFields(List<FieldMapping> fieldMappings, List<FieldLimit> fieldLimits,
            Object[] fieldTypes) {
        ArrayList<ARVendorField> fields = new ArrayList<ARVendorField>();

        if (fieldMappings != null && fieldTypes != null && fieldLimits != null) {
            // The three inputs are parallel and indexed by position, and the loop length is taken
            // from fieldMappings alone. fieldLimits and fieldTypes must therefore hold at least as
            // many elements. Every mapping must also be a VendorFieldMapping for the cast to
            // succeed.
            for (int i = 0; i < fieldMappings.size(); i++) {
                String fieldName = ((VendorFieldMapping) fieldMappings.get(i)).getFieldName();
                int fieldType = (Integer) fieldTypes[i];
                FieldLimit fieldLimit = fieldLimits.get(i);

                // The second constructor argument is always 0 here. Only the name, type and limit
                // come from the native result.
                ARVendorField vF = new ARVendorField(fieldName, 0, fieldType, fieldLimit);
                fields.add(vF);
            }
        }

        return fields;
    }

    /**
     * Gets the entry statistics calculated by a corresponding plugin for the specific entry.
     * 
     * @param pluginName
     *            the plugin to be called.
     * @param context
     *            context for the plug-in
     * @param vendorForm
     *            the vendor form for the plugin
     * @param vendoeFields
     *            the vendor fields retrieved.
     * @param connectionHandle
     *            the connection handle of type long.
     * @param qualInfo
     *            the qualifier information to find the entry
     * @param operation
     *            the arithmetic operation
     * @param maxRetrieve
     *            the maximum retrieved entries
     * @param fieldIds
     *            the field ids
     * @return the list of statistics results
     * @throws ARException
     *             if there are errors encountered.
     */
    @SuppressWarnings("unchecked")
    public List<StatisticsResultInfo> getEntryStatistics(String pluginName, ARPluginContext context, String vendorForm,
            List<ARVendorField> vendoeFields, long connectionHandle, QualifierInfo qualInfo,
            ArithmeticOrRelationalOperand operation, int maxRetrieve, int[] fieldIds) throws ARException {
        Object[] evalResult = invokeNativeCall(new Object[] { "ARDBCGetEntryStatistics",
                PluginTypeMgr.getInstance().ObjectToVariant(context, null), pluginName, vendorForm,
                PluginTypeMgr.getInstance().ObjectListToVariant(vendoeFields, null), connectionHandle,
                PluginTypeMgr.getInstance().ObjectToVariant(qualInfo, null),
                PluginTypeMgr.getInstance().ObjectToVariant(operation, null), maxRetrieve, fieldIds });
        // The statistics results are decoded from index 2.
        return (List<StatisticsResultInfo>) PluginTypeMgr.getInstance().ObjectListFromVariant(
                StatisticsResultInfo.class, evalResult[2], null);
    }

    /**
     * This method invokes a native call to make a C++ plug-in call.
     * 
     * @param eval
     *            the object array to indicate all the arguments for the eval method.
     * @return the object array
     * @throws ARException
     */
    @SuppressWarnings("unchecked")
    private Object[] invokeNativeCall(Object[] eval) throws ARException {
        // Every native call goes through here. The returned array is laid out as element 0 holding
        // the status count, element 1 holding the status list, and each call's own outputs from
        // element 2 onward. This is why every caller reads its results starting at index 2.
        if (IsNativeMethodAccessible()) {
            // The first element of the argument array is always the native entry point name. The
            // remaining elements are the positional arguments in the order that entry point
            // expects, so reordering them changes their meaning on the native side.
            Object[] retVals = (Object[]) eval(eval);
            if (retVals != null && retVals.length > 1) {
                List<StatusInfo> statusList = PluginTypeMgr.getInstance().ObjectListFromVariant(StatusInfo.class,
                        (Object[]) retVals[1], null);
                int numStatus = ConversionUtil.getIntValue(retVals[0]);
                // A status count of 0 or 1 lets the call return normally. Anything greater raises
                // an ARException. It carries the decoded status list, or uses the count itself as
                // the message number when the list is empty.
                if (numStatus > 1) {
                    if (statusList.size() == 0) {
                        throw new ARException(2, numStatus, "");
                    } else {
                        throw new ARException(statusList);
                    }
                }
            }
            // The null check runs after the status block because that block is skipped for a null
            // result. A null result is reported as message 8766 with the call name from eval[0].
            if (retVals == null) {
                throw new ARException(2, 8766, (String) eval[0]);
            }
            return retVals;
        } else {
            // When the library never loaded, every proxied call fails here with message 8764 and
            // the call name. Callers get no silent no-op.
            throw new ARException(2, 8764, (String) eval[0]);
        }
    }

    /**
     * This method does the marshalling for the C++ plug-in evaluation.
     * 
     * @param eval
     *            the plugin evaluation
     * @return the marshalled object
     * @throws ARException
     *             if there are errors encountered.
     */
    native Object eval(Object eval) throws ARException;

    /**
     * This method does the logging function for the plugin server.
     * 
     * @param severity
     *            the severity of the logging
     * @param msg
     *            the message to be logged
     */
    public static void logMessage(int severity, String msg) {
        // Severity 900 logs as a warning and 1000 as an error. Every other value, including
        // unknown ones, falls back to info.
        switch (severity) {
            case 900:
                LOGGER.warn(msg);
                break;
            case 1000:
                LOGGER.error(msg);
                break;
            default:
                LOGGER.info(msg);
        }
    }

    /**
     * This method returns the server character set, which is always UTF-8.
     * 
     * @return the server character set
     */
    public static String getServerCharSet() {
        // This is a fixed value, independent of platform or configuration.
        return "utf-8";
    }

    /**
     * Returns the platform suffix of the native library name, based on the os.arch property. It is the empty
     * string unless the architecture is IA64N or IA64W.
     * 
     * @return the platform suffix
     */
    private static String shl_plat() {
        String osArch = System.getProperty("os.arch");

        // On an os.arch of "IA64N" the library name becomes "arpluginjni75_hpia32", and on "IA64W"
        // it becomes "arpluginjni75_hpia64". Every other architecture uses the plain
        // "arpluginjni75".
        if ("IA64N".equals(osArch))
            return "_hpia32";
        else if ("IA64W".equals(osArch))
            return "_hpia64";
        else
            return "";
    }
}
