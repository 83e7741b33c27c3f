/*
 * Converts the server's domain objects into the RPC input structures sent to a plugin server, and
 * converts the plugin's replies back into domain objects. Every toRpc overload first builds the
 * shared control struct through toRpcArEsControlStruct, which carries user identity, auth data,
 * locale and server connection details. Each then fills the fields of its own call, such as vendor
 * name, trimmed table name, transaction id, entry id parts and the form's data-field list.
 * Building the control struct can store a newly generated auth guid on both the call context and
 * the user's session, so callers see their context changed. The fromRpc methods read plugin output
 * and hand most of the work to helpers of the inherited converter, and server-name handling maps
 * names of the current server to "@".
 */
package com.zaldetra.arsys.server.binding.rpc.plugin.mapping;

import com.zaldetra.arsys.arrpc.ArCompoundSchema12;
import com.zaldetra.arsys.arrpc.ArEsArdbcCommit4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcCreate4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcDelete4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGet4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGet4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetBlob4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetEntryStatistics4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetEntryStatistics4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFields4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGetMultipleFields4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewf4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcGlewf4Out;
import com.zaldetra.arsys.arrpc.ArEsArdbcRollback4In;
import com.zaldetra.arsys.arrpc.ArEsArdbcSet4In;
import com.zaldetra.arsys.arrpc.ArEsControlStruct4;
import com.zaldetra.arsys.arrpc.xdr.ArEsRpcControlStruct;
import com.zaldetra.arsys.arrpc.ArEsFilterApi4In;
import com.zaldetra.arsys.arrpc.ArEsRequest4In;
import com.zaldetra.arsys.arrpc.ArEsSignal4In;
import com.zaldetra.arsys.arrpc.ArEsVendorFieldList;
import com.zaldetra.arsys.arrpc.ArEsVendorFieldStruct;
import com.zaldetra.arsys.arrpc.ArFieldLimitList12;
import com.zaldetra.arsys.arrpc.ArFieldMappingList10;
import com.zaldetra.arsys.arrpc.ArInternalId;
import com.zaldetra.arsys.arrpc.ArSignalList9;
import com.zaldetra.arsys.arrpc.ArSignalStruct9;
import com.zaldetra.arsys.arrpc.ArStatisticsResultList;
import com.zaldetra.arsys.arrpc.ArStatisticsResultStruct;
import com.zaldetra.arsys.arrpc.ArTimestamp;
import com.zaldetra.arsys.arrpc.ArUnsignedIntList;
import com.zaldetra.arsys.domain.constants.ServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.EntryStatisticsResult;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.entry.impl.EntryStatisticsResultImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.DataField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.field.VendorFieldMapping;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.VendorForm;
import com.zaldetra.arsys.domain.locale.LocalizationInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.statistics.StatisticEnum;
import com.zaldetra.arsys.domain.user.SessionInstance;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.mapping.domain.binding.rpc.AbstractRpcDomainConverter;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.util.Uuid32Generator;
import com.zaldetra.arsys.server.domain.util.encrypt.EncryptionUtil;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginRpcDomainConverter extends AbstractRpcDomainConverter {

	private static Logger LOGGER = LoggerFactory.getLogger(PluginRpcDomainConverter.class);
	
	/**
	 * Read only by isCurrentServerName, to get the configured server name it compares against.
	 */
	private final Configuration configuration;
	/**
	 * Used to find the caller's current session, both to attach a new auth guid and to get the
	 * session id for the info log.
	 */
	private final AccessControlService accessControlService;
	/**
	 * Supplies the common and immutable configuration sections, the configuration name, and the
	 * input for the guid generator.
	 */
	private final Configurator configurator;
	
	public PluginRpcDomainConverter(
			 Configuration configuration
			,AccessControlService accessControlService
			,Configurator configurator
			) {
		this.configuration = configuration;
		this.accessControlService = accessControlService;
		this.configurator = configurator;
	}	
	
	
	/**
	 * Builds the control block that every plugin call carries. The operation time and password are
	 * always set; with a null context nothing else is filled and the reserved property list is
	 * built from an empty map. Otherwise user, auth string, auth guid, core id, counter, server
	 * name, tcp port and configuration name go into reserved properties keyed by small integers,
	 * and property 4 is set to 1 only for escalation runs.
	 */
	public ArEsRpcControlStruct toRpcArEsControlStruct(CallContext context, String password) throws ARException {
		ArEsRpcControlStruct control = new ArEsRpcControlStruct();

		// operation time in seconds since the epoch
		control.setOperationTime(new ArTimestamp((int) (System.currentTimeMillis() / 1000)));

		control.password = password;

		ObjectPropertyMap map = new ObjectPropertyMap();
		if (context != null) {
			String userName = context.getUser(); 
			String authGuid = context.getAuthGuid();
			String coreId   = context.getCoreId();
			int counter = context.getCounter();
			int sessionId = 0;
			
			// A guid is generated only when the context has none and the user has a current
			// session. The same guid is stored on the context and on the session, so later calls
			// with this context reuse it instead of generating another. With no session, authGuid
			// stays null and property 3 is built from null.
			if(authGuid == null) {
				SessionInstance userSession = accessControlService.getCurrentUserSessionInstance(context, userName);
				if(userSession != null) {
					authGuid =  new Uuid32Generator(configurator).generate32ByteGuiD("PA");
					
					context.setAuthGuid(authGuid);
					userSession.setUserAuthGuid(authGuid);
					
					// This session id is used only by the info log further down.
					sessionId = userSession.getSessionId();
				}
			}
			
			control.setCacheId(context.getCacheId());

			try {
				LocalizationInfo localizationInfo = context.getLocalizationInfo();
				Locale locale = (localizationInfo == null) ? null : localizationInfo
						.getLocale(); 

				// The language is written byte by byte as the locale text, a ';', then the charset
				// name: locale en_US with charset UTF-8 gives "en_US;UTF-8", and with no charset
				// only "en_US;" is written. Without a locale nothing is written.
				if (locale != null) {
					byte[] bytes = locale.toString().getBytes();
					int i = 0;
					for (i = 0; i < bytes.length; i++) {
						byte b = bytes[i];
						control.setLanguage(i, b);
					}
					// Here i equals the length of the locale text, so the ';' lands right after
					// it; the post-increment moves i past the ';' so the charset bytes written at
					// i + j follow it directly.
					control.setLanguage(i++, (byte) ';');
					Charset charset = localizationInfo.getCharset();
					bytes = charset == null ? new byte[0] : charset.toString()
							.getBytes();
					for (int j = 0; j < bytes.length; j++) {
						byte b = bytes[j];
						control.setLanguage(i + j, b);
					}
				}
			} catch (Exception ex) {
				LOGGER.warn("Exception while setting language settings in control struct: "
						+ ex, ex);
			}
			
			map.put(new MiscPropertyName(1, DataType.CHAR),new ValueImpl(userName));
			map.put(new MiscPropertyName(2, DataType.CHAR), new ValueImpl(context.getAuthString()));
			map.put(new MiscPropertyName(3, DataType.CHAR), new ValueImpl(authGuid));
			map.put(new MiscPropertyName(5, DataType.CHAR), new ValueImpl(coreId));
			map.put(new MiscPropertyName(6, DataType.INTEGER), new ValueImpl(counter));
		
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			int tcpPort = commonConfig.getTcpPort();
			String configurationName = configurator.getConfigName();
			
			ImmutableConfiguration immutableConfig = configurator.getConfiguration(ImmutableConfiguration.class);
			String serverName = immutableConfig.getServerConnectName();
			// The server name falls back in order: connect name from the immutable configuration,
			// then the common configuration's server name, then "localhost"; isEmpty treats null
			// and "" alike.
			if(StringUtils.isEmpty(serverName)){
				serverName = commonConfig.getServerName();
				if(StringUtils.isEmpty(serverName)){
					serverName = "localhost";
				}
			}
			
			map.put(new MiscPropertyName(7, DataType.CHAR), new ValueImpl(serverName));
			map.put(new MiscPropertyName(8, DataType.INTEGER), new ValueImpl(tcpPort));
			map.put(new MiscPropertyName(9, DataType.CHAR), new ValueImpl(configurationName));
		
			// Escalation runs get property 4 and skip the log line; all other runs may log at info
			// level.
			if (context.isRunByEscalation()) { 
				map.put(new MiscPropertyName(4, DataType.INTEGER), new ValueImpl(1));
			} else {
				if (LOGGER.isInfoEnabled()) {
					// When no session id came from guid creation, the session is looked up again
					// just for this log line; the id stays 0 when the user has no session.
					if (sessionId == 0) { 
						SessionInstance userSession = accessControlService.getCurrentUserSessionInstance(context, userName);
						if(userSession != null) {
							sessionId = userSession.getSessionId();
						}
					}
					String formattedString = "Preparing context to be sent to pluginserver - ";
					// The auth guid itself is never printed, only "****" or "NULL", while the user
					// name, session id, cache id and thread id appear as they are.
					formattedString= String.format("%s User : %s, sessionId : %d, authGuid : %s, cacheId : %d, threadId : %s", 
                                  formattedString, 
                                  userName == null ? "NULL" : userName, 
                                  sessionId, 
                                  authGuid == null ? "NULL" : "****", 
                                  context.getCacheId(), 
                                  Long.toString(Thread.currentThread().getId()));
					LOGGER.info(formattedString);
				}
			}
		}
 
		// Also reached with a null context, in which case the map is still empty.
		control.reservedPropList = toRpcArPropList(map);
		return control;
	}
	
	/**
	 * Filter API call: the plugin name goes in as the service name and the input values are
	 * converted as one value list.
	 */
	public void toRpc(CallContext callContext, String password, String pluginName, List<Value> input, ArEsFilterApi4In in) throws ARException {
	    in.setControl(toRpcArEsControlStruct(callContext,password));
	    in.setServiceName(toRpcArNameType8(pluginName));
	    in.setInValues(toRpcArValueList(input));     
	}	
		
	/**
	 * Asks the plugin for the fields of a vendor form, with the compound schema built from the
	 * form.
	 */
	public void toRpc(CallContext callContext, String password, String pluginName, VendorForm form, ArEsArdbcGetMultipleFields4In in) throws ARException {
		in.setControl(toRpcArEsControlStruct(callContext,password)); 
		in.setVendorName(toRpcArNameType8(pluginName));
		in.setSchema(toRpcArCompoundSchema12(form));
	}

	/**
	 * Same request as the form variant, but with a schema the caller already built, set unchanged.
	 */
	public void toRpc(CallContext callContext, String password, String pluginName, ArCompoundSchema12 schema, ArEsArdbcGetMultipleFields4In in) throws ARException {
		in.setControl(toRpcArEsControlStruct(callContext,password));
		in.setSchema(schema);
		in.setVendorName(toRpcArNameType8(pluginName));
	}
	
	/**
	 * Sets the request type and the property list converted from map.
	 */
	public void toRpc(CallContext context, String password, String pluginName, int type, ObjectPropertyMap map, ArEsRequest4In in) throws ARException{
		in.setControl(toRpcArEsControlStruct(context,password)); 
		in.setType(type); 
		in.setProps(toRpcArPropList(map));
	}
	
	/**
	 * Each map entry becomes one signal struct, key as signal type and value as argument, in the
	 * order the key set iterates. A null map sets no signal list at all, while an empty map gives
	 * an empty list.
	 */
	public void toRpc(CallContext context, String password, Map<Integer, String> events, ArEsSignal4In in) throws ARException{
		in.setControl(toRpcArEsControlStruct(context,password));		
		if (events != null) {
			Set<Integer> keys = events.keySet();
			ArSignalStruct9[] values = new ArSignalStruct9[keys.size()];
			int i = 0;
			for (Integer key : keys) {
				String value = events.get(key);
				values[i] = new ArSignalStruct9();
				values[i].setSignalType(key);
				values[i].setSigArgument(value);
				i++;				
			}
			ArSignalList9 list = new ArSignalList9(values);
			in.setSignalList(list);
		}
	}
	
	/**
	 * Get one entry: the entry id is split into its parts by EntryImpl.splitEntryId, the requested
	 * field ids become an internal id list, and the form's vendor field list is added.
	 */
	public void toRpc(CallContext callContext, String password, String pluginName, VendorForm form, String entryId, Collection<Integer> fieldIds, int tranId, ArEsArdbcGet4In in) throws ARException {
		in.setControl(toRpcArEsControlStruct(callContext,password));
		in.setVendorName(toRpcArNameType8(pluginName));
		in.setTableName(form.getTableName().trim());
		in.setTransId(new ArInternalId(tranId));	
		in.setEntryId(toRpcArEntryIdList(EntryImpl.splitEntryId(entryId)));
		in.setIdList(toRpcArInternalIdList(fieldIds));
	    in.setVendorFieldList(getVendorFieldList(form));
	}
	
	/**
	 * Builds one vendor field struct per data field, holding the data type code, field id and
	 * external field name. A field whose mapping is not a VendorFieldMapping gets an empty name.
	 * The array is sized to the data field count, so count ends exactly at its length.
	 */
	private ArEsVendorFieldList getVendorFieldList(VendorForm form) throws ARException {
		ArEsVendorFieldList fieldList = new ArEsVendorFieldList();
	    //only the data fields of the form
		List<Field> dataFields = getDataOnlyVendorField(form.getUnmodifiableFields());
	    fieldList.value = new ArEsVendorFieldStruct[dataFields.size()];
	    int count =0; 
	    for(Field field:dataFields){
	        ArEsVendorFieldStruct struct = new ArEsVendorFieldStruct();
	         struct.setDataType(field.getDataType().toInt());
	         struct.setFieldId(new ArInternalId(field.getId())); 
	         String vName ="";
	         if(field.getFieldMap() instanceof VendorFieldMapping)
	        	 vName = ((VendorFieldMapping)field.getFieldMap()).getExternalFieldName();
	         struct.setFieldName(toRpcArNameType8(vName));   
	         fieldList.value[count++] = struct; 
	    }
	    return fieldList;
	}
	
	/**
	 * Returns the fields that are data fields.
	 */
	private List<Field> getDataOnlyVendorField(Map<Integer,Field> unmodifiableFields){
		// Non-data fields are dropped; the result keeps the order in which the map's key set
		// iterates.
		List<Field> fields = new ArrayList<Field>();
		Set<Integer> keys = unmodifiableFields.keySet();
		for(int key : keys){
			Field field = unmodifiableFields.get(key);
			if(field instanceof DataField)
				fields.add(field);
		}
		return fields;
	}
	
	/**
	 * Get list with fields: startAt becomes the first-retrieve index and maxRetrieve is passed as
	 * is. The qualifier is converted with flag true and the sort list and list fields are
	 * converted through inherited helpers.
	 */
	public void toRpc(CallContext callContext, String password, String pluginName, VendorForm form, Qualification qualifier, Collection<SortInfo> sortList, Collection<Integer> getListFields, int startAt,
			int maxRetrieve, Value numMatches, int tranId, ArEsArdbcGlewf4In in) throws ARException {
		in.setControl(toRpcArEsControlStruct(callContext,password));
		in.setVendorName(toRpcArNameType8(pluginName));
		in.setTableName(form.getTableName().trim());
		in.setTransId(new ArInternalId(tranId));
		in.setGetListFields(toRpcArEntryListFieldList(form, getListFields));
        in.setVendorFieldList(getVendorFieldList(form));

		in.setMaxRetrieve(maxRetrieve);
		in.setFirstRetrieve(startAt);

		in.setQualifier(toRpcArQualifierStruct8(qualifier, true));
		in.setSortList(toRpcArSortList(sortList));
	}
	
	/**
	 * Set entry: the timestamp comes from date, or is a default-constructed ArTimestamp when date
	 * is null. The entry id comes from entry.getEntryId, and the values are converted by the
	 * variant that leaves out core fields.
	 */
	public void toRpc(CallContext callContext, String password, String pluginName, VendorForm form, Entry entry, Date date, int tranId, ArEsArdbcSet4In in) throws ARException {
		in.setControl(toRpcArEsControlStruct(callContext,password));
		in.setVendorName(toRpcArNameType8(pluginName));
	    in.setTableName(form.getTableName().trim());
	    in.setTransId(new ArInternalId(tranId));      
	    in.setVendorFieldList(getVendorFieldList(form));
	    if(date != null){ 
			in.setGetTimestamp(toRpcArTimestamp(date));
		} else{
			in.setGetTimestamp(new ArTimestamp());
		}
		in.setEntryId(toRpcArEntryIdList(EntryImpl.splitEntryId(entry.getEntryId())));
		// Has to run before the value list is built, because that list is read from the entry
		// afterwards and must hold the prepared encrypted value.
		handleEncryptedField(callContext, form.getName(), entry);
        in.setFieldValueList(toRpcArFieldValueListNoCoreFields(entry));
	}

	/**
	 * Commit carries only the control struct, plugin name and transaction id.
	 */
	public void toRpc(CallContext callContext, String password, String pluginName, int tranId, ArEsArdbcCommit4In in) throws ARException {
		in.setControl(toRpcArEsControlStruct(callContext, password));
		in.setVendorName(toRpcArNameType8(pluginName));
		in.setTransId(new ArInternalId(tranId));
	}

	/**
	 * Rollback takes the same three values as commit.
	 */
	public void toRpc(CallContext callContext, String password, String pluginName, int tranId, ArEsArdbcRollback4In in) throws ARException {
		in.setControl(toRpcArEsControlStruct(callContext, password));
		in.setVendorName(toRpcArNameType8(pluginName));
		in.setTransId(new ArInternalId(tranId));
	}
	
	/**
	 *  Prepares the value of the encrypted string field of the entry before it is sent to the plugin.
	 */
	private void handleEncryptedField(CallContext context, String formName, Entry entry) {
		// A null entry, or one with no value for the encrypted string field, is left unchanged.
		if(entry != null) {
			 Value value = entry.get(ReservedFieldId.ENCRYPTED_STRING.id());
			if (value != null) { 
				EncryptionUtil.handleEncryptedFieldValue(context, formName, ReservedFieldId.ENCRYPTED_STRING.id(), value, 
						4);
			}
		}
	}

	/**
	 * Create entry: the entry id comes from the entry's locator, and the full value list is sent,
	 * unlike the set call. The encrypted field is prepared before the value list is built.
	 */
	public void toRpc(CallContext callContext, String password, String pluginName, VendorForm form, Entry entry, int tranId, ArEsArdbcCreate4In in) throws ARException {
		in.setControl(toRpcArEsControlStruct(callContext,password));
		in.setVendorName(toRpcArNameType8(pluginName));
		in.setTableName(form.getTableName().trim());
		in.setTransId(new ArInternalId(tranId));

		String[] splitEntryId = EntryImpl.splitEntryId(entry.getLocator().getEntryId());
		// When splitting gives no parts, a single empty part is sent so the entry id list is
		// always set.
		if (splitEntryId == null) {
			splitEntryId = new String[] { "" };
		}
		in.setEntryId(toRpcArEntryIdList(splitEntryId));
        in.setVendorFieldList(getVendorFieldList(form));

		handleEncryptedField(callContext, form.getName(), entry);

		in.setFieldValueList(toRpcArFieldValueList(entry));
	}
	
	/**
	 * Delete entry: table, transaction, entry id parts and the vendor field list, with no field
	 * values.
	 */
	public void toRpc(CallContext callContext, String password, String pluginName, VendorForm form, String entryId, int tranId, ArEsArdbcDelete4In in) throws ARException {
		in.setControl(toRpcArEsControlStruct(callContext,password));
		in.setVendorName(toRpcArNameType8(pluginName));
		in.setTableName(form.getTableName().trim());
		in.setTransId(new ArInternalId(tranId));
		in.setEntryId(toRpcArEntryIdList(EntryImpl.splitEntryId(entryId)));
        in.setVendorFieldList(getVendorFieldList(form));

    }

	/**
	 * Get blob: like delete, plus the one field id whose blob is asked for.
	 */
	public void toRpc(CallContext callContext, String password, String pluginName, VendorForm form, String entryId, int fieldId, int tranId, ArEsArdbcGetBlob4In in) throws ARException {
		in.setControl(toRpcArEsControlStruct(callContext,password));
		in.setVendorName(toRpcArNameType8(pluginName));
		in.setTableName(form.getTableName().trim());
		in.setTransId(new ArInternalId(tranId));
		in.setEntryId(toRpcArEntryIdList(EntryImpl.splitEntryId(entryId)));
		in.setFieldId(new ArInternalId(fieldId));
        in.setVendorFieldList(getVendorFieldList(form));
    }
	
	/**
	 * Statistics: the qualifier, converted with flag false unlike the get-list call, and the
	 * target operand are set only when given. Statistic code, group-by field ids and the vendor
	 * field list are always set.
	 */
	public void toRpc(CallContext context, String password, String pluginName, VendorForm form, Qualification qual, List<Integer> groupByList, StatisticEnum statistic, ArithmeticOrRelationalOperand operand,
			int tranId, ArEsArdbcGetEntryStatistics4In in) throws ARException {
		in.setControl(toRpcArEsControlStruct(context, password));
		in.setVendorName(toRpcArNameType8(pluginName));
		in.setTableName(form.getTableName().trim());
		in.setTransId(new ArInternalId(tranId));
		
		if(qual != null)
			in.setQualifier(toRpcArQualifierStruct8(qual, false));
		in.setStatistic(statistic.getValue());
		in.setGroupByList(toRpcArInternalIdList(groupByList));
		in.setVendorFieldList(getVendorFieldList(form));
		
		if(operand != null)
			in.setTarget(toRpcArFieldValueOrArithStruct8(operand, false));
	}
	
	/**
	 * Returns the server name, or "@" if it names the current server.
	 */
	@Override
	public String getServerName(byte[] serverName) throws ARException { 
		String strServer = byteArrayToString(serverName);
		// For example "@", or a name equal to the configured host ignoring case, gives "@"; "*"
		// and names starting with "$" are returned as they are.
		if (isCurrentServerName(strServer)){
			strServer = "@";
		}
		
		return strServer;
	}
	
	@Override
	public String getServerCharSetName() { 
		return null;
	}
	
	/**
	 * Checks whether the name is Current Server name or not
	 */
	private boolean isCurrentServerName(String name) throws ARException {
		// Null or empty names never count as the current server.
		if (name == null || name.length() == 0) {
			return false;
		}
		// Trimmed first, so " @ " also counts as the current server.
		name = name.trim();
		if ("@".equals(name)) { // current server marker
			return true;
		}
		// "*" and names starting with "$" never count as the current server.
		if ("*".equals(name)) { 
			return false;
		}
		if (name.startsWith("$")) {
			return false;
		}
		// a configured server name of localhost stands for the current host name
		String hostName = configuration.getString(ServerConfigKey.ServerName);
		if (hostName != null && hostName.equalsIgnoreCase("localhost")) {
			try {
				InetAddress inetAddress = InetAddress.getLocalHost();
				hostName = inetAddress.getHostName();
			} catch (UnknownHostException e) {
				// If the local host name can't be resolved, an ARException is thrown rather than
				// comparing against "localhost".
				throw new ARException(2, 8783);
			}
		}
		// The comparison ignores case: with "localhost" configured on a host named app01, the name
		// "APP01" counts as current.
		if (hostName != null && hostName.length() != 0) {
			boolean result = hostName.equalsIgnoreCase(name);
			return result;
		} else {
			// With no configured server name, every name that got this far counts as the current
			// server.
			return true;
		}
	}
	
	/**
	 * Reads data types, field mappings and limits from the reply and builds the fields from them
	 * through the inherited converter.
	 */
	public List<Field> fromRpc(ArEsArdbcGetMultipleFields4Out out) {
		List<Field> fields =null;
	    ArUnsignedIntList datatypes = out.getDataType();
	    ArFieldMappingList10 mapping = out.getFieldMapping();
	    ArFieldLimitList12 limits = out.getLimitList();
	    fields = fromRpc(datatypes,mapping,limits);
		return fields;
	}
	
	/**
	 * The entry a get call returned, under the id that was asked for.
	 */
	public Entry fromRpc(String formName, ArEsArdbcGet4Out out, String entryId) throws ARException {
		return fromRpcArFieldValueListToEntry(formName, entryId, out.getEntry());
	}

	/**
	 * The entries a get-list-with-fields call returned. numMatches, when given, receives the
	 * number of matches the plugin counted; with removeSeparator the parts of each entry id are
	 * put together without separator.
	 */
	public List<Entry> fromRpc(String formName, Value numMatches, ArEsArdbcGlewf4Out out, boolean removeSeparator) throws ARException {
		// numMatches is changed in place to an INTEGER holding the plugin's count, so the caller
		// reads the result through its own reference.
		if (numMatches != null) {
			numMatches.setDataType(DataType.INTEGER);
			numMatches.setValue(Integer.valueOf(out.getNumMatches()));
		}
		return fromRpcArEntryListFieldValueList6ToList(formName, out.getEntryList(), removeSeparator);
	}

	/**
	 * Each statistics struct becomes one result pairing its group-by values with its result value.
	 * When the reply holds no result array the list is empty, so null is never returned.
	 */
	public List<EntryStatisticsResult> fromRPC(ArEsArdbcGetEntryStatistics4Out out) throws ARException {
		List<EntryStatisticsResult> entryStatisticsResultList = new ArrayList<EntryStatisticsResult>();
		ArStatisticsResultList result = out.getResults();
		ArStatisticsResultStruct[] values = result.getValue();
		if (values != null) {
			for (ArStatisticsResultStruct val : values) {				
				EntryStatisticsResult entryStatisticResult = new EntryStatisticsResultImpl(fromRpcArValueListToList(val.getGroupByValues()), fromRpcArValueStructToValue(val.getResult()));
				entryStatisticsResultList.add(entryStatisticResult);
			}
			return entryStatisticsResultList;
		} 
		return entryStatisticsResultList;
	}

	
}
