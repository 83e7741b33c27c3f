/*
 * Bridges Java plugin-server calls to a native plugin host through the single JNI entry point
 * eval, which takes an Object array whose first element names the operation. A static initializer
 * loads the native library and the variant converter only when the server config asks for it, and
 * nativeAvailable records whether the library loaded. initializePluginProxy must run before
 * getInstance returns a non-null proxy; its constructor sends plugin file names and names to the
 * host and fills in blank names and types from the reply. Each operation converts its Java
 * arguments to variants, calls invokeNative, and reads results from fixed slots of the returned
 * array starting at index 2. invokeNative turns an error message type in slot 0, with the status
 * list in slot 1, into an ARException.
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
import com.zaldetra.arsys.pluginsvr.PluginDefinitionNode;
import com.zaldetra.arsys.pluginsvr.PluginServerConfig;
import com.zaldetra.arsys.pluginsvr.plugins.AREAResponse;
import com.zaldetra.arsys.pluginsvr.plugins.ARPluginContext;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;
import com.zaldetra.arsys.utils.CatalogReader;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class PluginProxy {
	private static Logger logger = Logger.getLogger(PluginProxy.class);
	/**
	 * Written only by the static initializer and read through IsNativeMethodAccessible; it stays
	 * false when config disables native loading or the library fails to load.
	 */
	private static volatile boolean nativeAvailable = false;
	/**
	 * Null until initializePluginProxy runs; a later call replaces it with a new proxy, which runs
	 * native plugin initialization again.
	 */
	private static PluginProxy instance = null;

	static {
		// When this is false nothing is loaded, so invokeNative throws for every per-operation
		// call, while the lifecycle methods return without doing anything.
		if (PluginServerConfig.getLoadNativePluginhost()) {
			try{
				// The library name is a fixed base plus the suffix from getArchSuffix, e.g.
				// os.arch "IA64W" gives "arpluginjni75_hpia64"; other architectures get no suffix.
				System.loadLibrary("arpluginjni75" + getArchSuffix());
				nativeAvailable = true;
			} catch(java.lang.Error exc) {
				logger.error(CatalogReader.getInstance().getMessage(8764),exc);
				nativeAvailable = false;
			}
			
			// The converter is set up even when the library load failed, and its failures are only
			// logged, so nativeAvailable depends on the library load alone.
			try {
				NativeVariantConverter.initialize();
				NativeVariantConverter.getInstance().loadAll();
			} catch(java.lang.Throwable exc) {
				logger.error(CatalogReader.getInstance().getMessage(8765),exc);
			}
		}
	}

	public static boolean IsNativeMethodAccessible() {
		if ( nativeAvailable )
			return true;
		return false;
	}

	/**
	 * Must be called before getInstance is used, because the constructor is private and
	 * getInstance does not create an instance.
	 */
	public static void initializePluginProxy(List<ARPluginDefinition> plugins, String[] args) throws ARException
	{
		instance = new PluginProxy(plugins, args);
	}

	public static PluginProxy getInstance()
	{
		return instance;
	}
    /**
     * Proxy constructor
     * @param plugins list of plugins
     * @param cmdLineArgs list of command line arguments passed to plugin server at startup
     */
	private PluginProxy(List<ARPluginDefinition> plugins, String[] cmdLineArgs)
	{
		try {
			// Null arguments stay null, and initializeNativePlugins then sends a count of 0.
			String[] cmdLineArgsParam = null;
			if (cmdLineArgs != null)
			{
				// The program name is prepended as element 0, so {"-x"} becomes
				// {"JavaPluginServer", "-x"} and the count sent is 2.
				cmdLineArgsParam = new String[cmdLineArgs.length + 1];
				cmdLineArgsParam[0] = "JavaPluginServer";
				for (int i=0;i<cmdLineArgs.length;i++)
				{
					cmdLineArgsParam[i+1] = cmdLineArgs[i];
				}
			}
			// An ARException here is logged and printed instead of thrown, so the proxy is still
			// created and installed even if native initialization failed.
			initializeNativePlugins(plugins, cmdLineArgsParam);
		} catch (ARException exception) {
			logger.error(CatalogReader.getInstance().getMessage(8766),exception);
			System.out.println(CatalogReader.getInstance().getMessage(8766) + exception.getLocalizedMessage());
		}
		
	}
	/**
	 * Initialize all native plugins at startup
	 * @param plugins list of plugins
	 * @param cmdLineArgs list of command line arguments passed to plugin server at startup
	 * @throws ARException in case of any Remedy API call failure
	 */
	protected void initializeNativePlugins(List<ARPluginDefinition> plugins, String[] cmdLineArgs) throws ARException {
		// Every list element is cast to PluginDefinitionNode, so the list must hold only that
		// implementation of ARPluginDefinition.
		if (PluginProxy.IsNativeMethodAccessible() ) {
			List<String> fileNames = new ArrayList<String>();
			List<String> pluginNames = new ArrayList<String>();
			// fileNames and pluginNames are built in the same order as plugins, so the reply lists
			// can be matched back by index.
			for (int i = 0; i < plugins.size(); i++ )
			{
				fileNames.add(((PluginDefinitionNode) plugins.get(i)).getFileName());
				pluginNames.add(((PluginDefinitionNode) plugins.get(i)).getPluginName());
			}
			Object[] pResp = invokeNative(new Object[]{
					"PluginInitialization",
					NativeVariantConverter.getInstance().ObjectListToVariant(fileNames, null),
					NativeVariantConverter.getInstance().ObjectToVariant(pluginNames, null),
					new Integer(cmdLineArgs == null ? 0 : cmdLineArgs.length), cmdLineArgs });
			// Slot 2 holds the names reported by the host, in plugin order; only a null or empty
			// configured name is replaced, so names from the config take precedence.
			List<String> values = (List<String>) (List<?>) NativeVariantConverter.getInstance().ObjectListFromVariant(String.class, pResp[2], null);
			for (int i = 0; i < values.size(); i++) {
				if (((PluginDefinitionNode) plugins.get(i)).getPluginName() == null || ((PluginDefinitionNode) plugins.get(i)).getPluginName().equals("")) {
					((PluginDefinitionNode) plugins.get(i)).setPluginName(values.get(i));
				}
			}
			// Slot 3 holds numeric type codes in plugin order; codes 1, 2 and 3 map to ARDBC,
			// FilterAPI and AREA, and any other code leaves the type unset.
			List<Integer> pluginTypeList = (List<Integer>) (List<?>) NativeVariantConverter.getInstance().ObjectListFromVariant(Integer.class, pResp[3], null);
			for (int i = 0; i < pluginTypeList.size(); i++) {
				if (((PluginDefinitionNode) plugins.get(i)).getPluginType() == null || ((PluginDefinitionNode) plugins.get(i)).getPluginType().equals("")) {
					switch (pluginTypeList.get(i)) {
					case 1:
						((PluginDefinitionNode) plugins.get(i)).setPluginType("ARDBC");
						break;
					case 2:
						((PluginDefinitionNode) plugins.get(i)).setPluginType("FilterAPI");
						break;
					case 3:
						((PluginDefinitionNode) plugins.get(i)).setPluginType("AREA");
						break;
					}
				}
			}
		}
	}
	/**
	 * Create all plugin instances for specified thread
	 * @throws ARException in case of any Remedy API call failure
	 */
	public void createInstancesForThread() throws ARException {
		
		if ( PluginProxy.IsNativeMethodAccessible() ) {
			// Unlike the per-operation methods, the lifecycle calls skip the native call entirely
			// when native access is off, so callers get no exception; a fresh default
			// ARPluginContext is sent.
			invokeNative(new Object[] {"PluginCreateInstances", NativeVariantConverter.getInstance().ObjectToVariant(new ARPluginContext(), null) });
		}
	}
	/**
	 * Delete all plugin instances for specified thread
	 * @throws ARException in case of any Remedy API call failure
	 */
	public void deleteInstancesForThread() throws ARException {
		if ( PluginProxy.IsNativeMethodAccessible() ) {
			invokeNative(new Object[] {"PluginDeleteInstances", NativeVariantConverter.getInstance().ObjectToVariant(new ARPluginContext(), null) });
		}
	}
	/**
	 * Terminate all plugins
	 * @throws ARException in case of any Remedy API call failure
	 */
	public void terminateNativePlugins() throws ARException {
		if ( PluginProxy.IsNativeMethodAccessible() ) {
			// Termination sends only the operation name, with no context.
			invokeNative(new Object[] {"PluginTermination" });
		}
	}
	/**
	 * Notify all native plugins about specified on-event happened
	 * @param onEventType Type of event happened
	 * @throws ARException in case of any Remedy API call failure
	 */

	public void onEvent(int onEventType) throws ARException {
		if ( PluginProxy.IsNativeMethodAccessible() ) {
			// The event type is passed through as a boxed Integer without any translation.
			invokeNative(new Object[] {"PluginOnEvent", new Integer(onEventType) });
		}
	}
	
	public List<Value> filterAPICall(String functionName, ARPluginContext context, List<Value> inputArguments) throws ARException {
		// No availability check is made here; invokeNative throws ARException when native access
		// is off, and the returned values are read from slot 2.
		Object[] resp = invokeNative(new Object[] {"ARFilterApiCall", 
									NativeVariantConverter.getInstance().ObjectToVariant(context, null),
									functionName,
									NativeVariantConverter.getInstance().ObjectListToVariant(inputArguments, null)});
		return (List<Value>) (List<?>) NativeVariantConverter.getInstance().ObjectListFromVariant(Value.class, resp[2], null);		
	}
	
	public AREAResponse areaVerifyLogin(ARPluginContext context, 
										String userName, 
										String password, 
										String formName,
										String timestamp) throws ARException {
		
			// Arguments go to the host in this fixed order after the context; the login result is
			// decoded from slot 2 into an AREAResponse.
			Object[] resp = invokeNative(new Object[]{
						"AREAVerifyLogin", 
						NativeVariantConverter.getInstance().ObjectToVariant(context, null), 
						userName, 
						password,
						formName,
						timestamp });
			return NativeVariantConverter.getInstance().ObjectFromVariant(AREAResponse.class, resp[2], null);
	}
	
	public boolean areaNeedSync(ARPluginContext context) throws ARException {
		Object[] resp = invokeNative(new Object[] {"AREANeedSync", NativeVariantConverter.getInstance().ObjectToVariant(context, null) });
		if(resp==null) {
			logger.error(CatalogReader.getInstance().getMessage(8766)+" AREANeedSync");
		}
		// Slot 2 holds an integer flag: any positive value means a sync is needed, while zero or a
		// negative value means it is not.
		if (((Integer)resp[2]).intValue() <= 0){
			return false;
		}
		else{
			return true;
		}
	}

	protected String ardbcCreateEntry(String tagString, ARPluginContext context, String schemaCriteria,
			List<ARVendorField> vendorFields, long opsetHandle, Entry entryData) throws ARException {
		// The new entry ID comes back in slot 2; it is also written into the caller's entryData,
		// so the passed Entry is modified as well as returned.
		Object[] retvals = invokeNative(new Object[] { "ARDBCCreate", NativeVariantConverter.getInstance().ObjectToVariant(context, null),
			tagString, schemaCriteria, 
			NativeVariantConverter.getInstance().ObjectListToVariant(vendorFields, null), 
			new Long(opsetHandle), NativeVariantConverter.getInstance().ObjectToVariant(entryData, null)});
		String entryID = ConversionUtil.getStringValue(retvals[2]);
		entryData.setEntryId(entryID);
		return entryID;
	}
	
	public Entry getEntry(String tagString, ARPluginContext context, String schemaCriteria,
				List<ARVendorField> vendorFields, long opsetHandle, String entryID, int[] fieldIds) throws ARException {
		// The entry ID string is split with Entry.splitEntryId before sending, and fieldIds goes
		// as a raw int array; the fetched entry is read from slot 4.
		Object[] retvals = invokeNative(new Object[] { "ARDBCGet", NativeVariantConverter.getInstance().ObjectToVariant(context, null),
			tagString, schemaCriteria, 
			NativeVariantConverter.getInstance().ObjectListToVariant(vendorFields, null), 
			new Long(opsetHandle), Entry.splitEntryId(entryID), fieldIds });
		Entry ent = NativeVariantConverter.getInstance().ObjectFromVariant(Entry.class, retvals[4], null);
		// The caller's original entryID string is set on the decoded entry.
		ent.setEntryId(entryID);
		return ent;
	}

	public void setEntry(String tagString, ARPluginContext context, String schemaCriteria,
				 List<ARVendorField> vendorFields, long opsetHandle, String entryID,
				 Entry fieldsValues, Timestamp timestamp) throws ARException {
		// No result is read; a failure reported by the host surfaces only as an ARException from
		// invokeNative.
		invokeNative(new Object[] { "ARDBCSet", NativeVariantConverter.getInstance().ObjectToVariant(context, null),
			tagString, schemaCriteria, 
			NativeVariantConverter.getInstance().ObjectListToVariant(vendorFields, null), 
			new Long(opsetHandle), Entry.splitEntryId(entryID), 
			NativeVariantConverter.getInstance().ObjectToVariant(fieldsValues, null), 
			NativeVariantConverter.getInstance().ObjectToVariant(timestamp, null)});
	}

	public void deleteEntry(String tagString, ARPluginContext context, String schemaCriteria,
				List<ARVendorField> vendorFields, long opsetHandle, String entryID) throws ARException {

		// Deletion sends the split entry ID and reads nothing back, so success is simply the
		// absence of an exception.
		invokeNative(new Object[] { "ARDBCDelete", NativeVariantConverter.getInstance().ObjectToVariant(context, null),
			tagString, schemaCriteria, 
			NativeVariantConverter.getInstance().ObjectListToVariant(vendorFields, null), 
			new Long(opsetHandle), Entry.splitEntryId(entryID) });

	}

	public AttachmentValue getBLOB(String tagString, ARPluginContext context, String schemaCriteria,
			    List<ARVendorField> vendorFields, long opsetHandle, String entryID, long fieldID) throws ARException {
		
		Object[] retvals = invokeNative(new Object[] { "ARDBCGetBlob", NativeVariantConverter.getInstance().ObjectToVariant(context, null),
			tagString, schemaCriteria, 
			NativeVariantConverter.getInstance().ObjectListToVariant(vendorFields, null), 
			new Long(opsetHandle), Entry.splitEntryId(entryID), new Long(fieldID) });
		// The attachment bytes are taken from inside slot 2 by the index path {2,1,1} and wrapped
		// in a new AttachmentValue.
		return new AttachmentValue((byte[]) NativeVariantConverter.GetAt(retvals, new int [] {2,1,1}));

	}

	public void setBLOB(String tagString, ARPluginContext context, String schemaCriteria,
			    List<ARVendorField> vendorFields, long opsetHandle, String entryID, 
				long fieldID, AttachmentValue values) throws ARException {
	}

	public List<Entry> getListEntryWithFields(String tagString, ARPluginContext context, String schemaCriteria,
				List<ARVendorField> vendorFields, long opsetHandle, QualifierInfo pQualifInfo,
				List<SortInfo> pSortList, List<EntryListFieldInfo> pFieldList, int GLEOptions,
			    int startAt, OutputInteger numEntries) throws ARException	{
		// The qualifier, sort list and field list are converted to variants, while the options and
		// start offset are sent as boxed integers.
		Object[] retvals = invokeNative(new Object[] { "ARDBCGLEWF", NativeVariantConverter.getInstance().ObjectToVariant(context, null),
			tagString, schemaCriteria, 
			NativeVariantConverter.getInstance().ObjectListToVariant(vendorFields, null), 
			new Long(opsetHandle), 
			NativeVariantConverter.getInstance().ObjectToVariant(pQualifInfo, null),
			NativeVariantConverter.getInstance().ObjectListToVariant(pSortList, null),
			NativeVariantConverter.getInstance().ObjectListToVariant(pFieldList, null),
			new Integer(GLEOptions), 
			new Integer(startAt)});
		// numEntries is optional; when it is given it receives the count from slot 3, and the
		// entries themselves are built from the array in slot 2.
		if(numEntries != null) {
			numEntries.setValue(ConversionUtil.getIntValue(retvals[3]));
		}
		return NativeVariantConverter.buildGLEWFResponse((Object[])retvals[2], null);
	}

	public void commit(String tagString, ARPluginContext context, long opsetHandle) throws ARException	{
		// commit, rollback and cancel share one argument shape (context, tag, operation-set
		// handle) and differ only in the operation name.
		invokeNative(new Object[] { "ARDBCCommit", NativeVariantConverter.getInstance().ObjectToVariant(context, null),
			tagString, new Long(opsetHandle) });
	}

	public void rollback(String tagString, ARPluginContext context, long opsetHandle) throws ARException {

		invokeNative(new Object[] { "ARDBCRollback", NativeVariantConverter.getInstance().ObjectToVariant(context, null),
			tagString, new Long(opsetHandle) });

	}

	public void cancel(String tagString, ARPluginContext context, long opsetHandle) throws ARException {
		invokeNative(new Object[] { "ARDBCCancel", NativeVariantConverter.getInstance().ObjectToVariant(context, null),
			tagString, new Long(opsetHandle) });
	}


	/**
     *  Return all forms 
     */
  	public List<VendorForm> getListForms(ARPluginContext context) throws ARException {
  		Object[] retvals = invokeNative(new Object[] { "ARDBCGetListForms", NativeVariantConverter.getInstance().ObjectToVariant(context, null) });
  		// The host's form list in slot 2 is decoded by the converter's dedicated VendorForm reader
  		// rather than the generic list decoder.
  		return NativeVariantConverter.getInstance().vendorFormListFromVariant(retvals[2]);
  	}
    
  	/**
     *  Return the list of fields in VendorForm schema 
     */
  	public List<ARVendorField> getMultipleFields(String tagString, ARPluginContext context, VendorForm schema) throws ARException {
  		// The reply carries three parallel lists: field mappings in slot 2, field limits in slot 3
  		// and data types in slot 4, which buildVendorFields joins by index.
  		Object[] retvals = invokeNative(new Object[] { "ARDBCGetMultipleFields", NativeVariantConverter.getInstance().ObjectToVariant(context, null),
  			tagString, NativeVariantConverter.getInstance().vendorFormToVariant(schema) });
  		return buildVendorFields(NativeVariantConverter.getInstance().fieldMappingListFromVariant(retvals[2]), NativeVariantConverter.getInstance().ObjectListFromVariant(FieldLimit.class, retvals[3], null), (Object[])retvals[4] );
  	}
  	
  	private List<ARVendorField> buildVendorFields(List<FieldMapping> fieldMappings, List<FieldLimit> fieldLimits,
						Object[] dataTypes) {
		List<ARVendorField> list = new ArrayList<ARVendorField>();		
		
		// If any of the three inputs is null the result is an empty list rather than an exception.
		if(fieldMappings != null && dataTypes != null && fieldLimits != null)
		{
			// Entries are matched by position, so dataTypes and fieldLimits must be at least as
			// long as fieldMappings; each mapping is cast to VendorFieldMapping and the field ID
			// is set to 0.
			for(int i = 0; i < fieldMappings.size(); i++) {
				String fieldName = ((VendorFieldMapping)fieldMappings.get(i)). getFieldName();
				int dataType = ((Integer)dataTypes[i]).intValue();
				FieldLimit fieldLimit = fieldLimits.get(i);
				ARVendorField vendorField = new ARVendorField(fieldName, 0, dataType, fieldLimit);
				list.add(vendorField);
			}
		}
		
		return list;
	}


  	public List<StatisticsResultInfo> getEntryStatistics(String tagString, ARPluginContext context, String schemaCriteria,
				List<ARVendorField> vendorFields, long opsetHandle, QualifierInfo pQualifInfo,
				ArithmeticOrRelationalOperand operation, int uniqueIdField, int[] groupByFields)
			throws ARException {

		// groupByFields is sent as a raw int array, and the statistics results are decoded from
		// slot 2.
		Object[] retvals = invokeNative(new Object[] { "ARDBCGetEntryStatistics", NativeVariantConverter.getInstance().ObjectToVariant(context, null),
			tagString, schemaCriteria, 
			NativeVariantConverter.getInstance().ObjectListToVariant(vendorFields, null), 
			new Long(opsetHandle), NativeVariantConverter.getInstance().ObjectToVariant(pQualifInfo, null),
			NativeVariantConverter.getInstance().ObjectToVariant(operation, null), new Integer(uniqueIdField),
			groupByFields});
		return NativeVariantConverter.getInstance().ObjectListFromVariant(StatisticsResultInfo.class, retvals[2], null);
  	}

	/**
	 * Calls the native plugin host; a returned message type above 1 is turned into an ARException.
	 */
	private Object[] invokeNative(Object[] params) throws ARException {
		if ( PluginProxy.IsNativeMethodAccessible() ) {
			// The reply is cast to Object[]; slot 0 holds the message type and slot 1 the status
			// list.
			Object[] ret = (Object[]) eval (params);
			if(ret != null)
			{
				// A one-element reply skips the status check and is returned unchanged.
				if (ret.length > 1)
				{
					List stats = (List)NativeVariantConverter.getInstance().ObjectListFromVariant(StatusInfo.class, (Object[]) ret[1], null);
					int mtype = ConversionUtil.getIntValue(ret[0]);
					// Message types 0 and 1 pass; for example type 2 with an empty status list
					// throws ARException(2, 2, ""), while a non-empty list is thrown as the status
					// list itself.
					if (mtype >1) {
						if (stats.size() == 0) {
							throw new ARException(2,mtype,"");
						}
						else {
							throw new ARException(stats);
						}
					}
				}
				return ret;
			}
			// A null reply becomes an ARException that carries the operation name from params[0].
			throw new ARException(2, 8766, (String)params[0]);
		}
		throw new ARException(2, 8764, (String)params[0]);
	}

	/**
	 * Implemented by the loaded native library; calling it before the library loaded would fail,
	 * which is why invokeNative checks nativeAvailable first.
	 */
	native Object eval (Object params) throws ARException;
	/**
	 * Static, so it needs no proxy instance: type 1000 logs as error, 900 as warning, and every
	 * other value, e.g. 500, as info.
	 */
	public static void logMessage(int messageType, String message) {
		switch (messageType) {
		case 1000:
			logger.error(message);
			break;
		case 900:
			logger.warn(message);
			break;
		case 0:
		default:
			logger.info(message);
			break;
		}
	}
	
	public static String getServerCharSet()
	{
		// Always returns utf-8, whatever the platform or configuration.
		return "utf-8";
	}
	private static String getArchSuffix()
	{
		String suffix = "";
		String osArch = System.getProperty("os.arch");
		// Only the two os.arch values IA64N and IA64W get a suffix; everything else gets the empty
		// string, so the plain library name is loaded.
		if ("IA64N".equals(osArch) )
		{
			suffix = "_hpia32";
		} 
		else if ("IA64W".equals(osArch) )
		{
			suffix = "_hpia64";
		}
		return suffix;
	}
}
