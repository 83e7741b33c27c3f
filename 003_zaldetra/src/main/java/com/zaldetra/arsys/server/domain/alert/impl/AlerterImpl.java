/*
 * Keeps alert registrations and delivers alerts to them. init builds a socket dispatcher from the
 * alert configuration and loads every alert registration form entry into the repository cache.
 * Registering, unregistering and migrating older user records all work by creating or deleting
 * entries in that form. Alerts are sent in two ways: non-blocking sends publish an
 * AlertMessageData to the message publisher, and blocking sends go either to the socket dispatcher
 * (plugin name "Alert API") or to a FilterExtension plugin. init must run before any call that
 * uses alertDispatcher, because that field is only set there; the two internal call contexts are
 * created on first use and then reused.
 */
package com.zaldetra.arsys.server.domain.alert.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.domain.alert.AlertRegistration;
import com.zaldetra.arsys.domain.alert.impl.AlertRegistrationHelper;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ConnectionInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.AlertRegistrationLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.alert.AlertDispatcherSession;
import com.zaldetra.arsys.server.domain.alert.AlertRegistrationRepository;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AlertConfiguration;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.plugin.ExtensionFactory;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.jms.AlertMessageData;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.internal.ConnectionStatus;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.persistence.AlertUserEntity;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.extension.FilterExtension;

import java.io.IOException;
import java.io.SyncFailedException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class AlerterImpl {

    private static final ARLogger LOGGER = new ARLogger(AlerterImpl.class, LogType.ALRT);
    /**
     * Only the starting capacity of the plugin parameter list; twelve values are added to it, so
     * the list grows past this size.
     */
    private static final int ALERT_MAX_PARMS = 5;
    
    private final AlertRegistrationRepository alertRegRepository;
	private final EntryService entryService;
	private final SystemFormService systemFormService;
	private final MessagePublisher messagePublisher;
	private final Configurator configurator;
	private final ExtensionFactory extensionFactory;

	/**
	 * Filter executor context for the notifier user, created on first use by
	 * getWorkflowExecutorContextForNotifyUser and reused afterwards.
	 */
	private WorkflowExecutorContext wfContext;
	/**
	 * Internal admin context for the server user, created on first use by getContext.
	 */
	private CallContext context;
	
	/**
	 * Set by init and used by sendAckNonBlocking and sendSocketBasedAlert.
	 */
	private SocketAlertDispatcher alertDispatcher;


	/**
	 * Only stores the collaborators; the dispatcher and the cache are set up later by init.
	 */
	public AlerterImpl(EntryService entryService,
			SystemFormService systemFormService,
			AlertRegistrationRepository alertRegRepository,
			MessagePublisher messagePublisher,
			Configurator configurator,
			ExtensionFactory extensionFactory) throws ARException {
		super();
		
		this.entryService = entryService;
		this.alertRegRepository = alertRegRepository;
		this.extensionFactory = extensionFactory;
		this.systemFormService = systemFormService;
		this.messagePublisher = messagePublisher;
		this.configurator = configurator;
	}
	
    /**
     * Builds the dispatcher and then fills the repository cache from the registration form, so
     * registrations stored earlier can receive alerts again.
     */
    public void init() throws ARException {
        alertDispatcher = createAlertDispatcher();
        
        // Reads the registration form with the server admin context, asking only for the field ids
        // the helper needs to rebuild an AlertRegistration.
        List<Entry> entries = entryService.getEntries(
        		getContext(), getAlertRegFormName(), null, 
        		AlertRegistrationHelper.getFieldIds(), null, 
        		0, 999999999, null
        );

        // The charset comes from the admin context's localization info and is used to convert
        // every loaded entry.
        String charSet = getCharsetFromContext(getContext());
        for(Entry entry : entries) {
            AlertRegistration alertRegInfo = AlertRegistrationHelper.convertToEBO(entry, getAlertRegFormName(), charSet);
            // The server IP is remapped before caching, so the cached registration already holds
            // the mapped address.
            mapServerIP(alertRegInfo);
            // Each loaded registration is cached with status CONNECTED, whatever state its client
            // was in before.
            alertRegRepository.addToCache(alertRegInfo, ConnectionStatus.CONNECTED);
        }        
    }

	private String getCharsetFromContext(CallContext context) {
		return context.getLocalizationInfo().getCharset().name();
	}
    
    /**
     * Moves user records from the older alert table into the registration form. It does nothing
     * when the repository returns null or an empty list.
     */
    public void migrateUserRegistrations() throws ARException {
        List<AlertUserEntity> userEntities = getAlertEntitiesToMigrate();
        if(userEntities == null || userEntities.isEmpty()) {
            return;
        }
        
        // Every form entry is built first; creation and clean-up then follow in the map's
        // iteration order, not in list order.
        Map<AlertUserEntity, Entry> alertRegEntries = buildRegEntries(userEntities);

        for (Map.Entry<AlertUserEntity, Entry> entry : alertRegEntries.entrySet()) {
            // The entry is created under the notifier user's workflow context, so filters run as
            // that user.
            entryService.createEntry(
            		getWorkflowExecutorContextForNotifyUser(),
                    entry.getValue()
            );
            AlertUserEntity entity = entry.getKey();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(
                        getWorkflowExecutorContextForNotifyUser().getCallContext(),
                        new StringBuilder("Clean up Alert Reg Entry:")
                                .append("User=").append(entity.getUserName())
                                .append(",clientIP=").append(entity.getClientIpAddr())
                                .append(",clientPort=").append(entity.getClientPort())
                                .toString());
            }
            // The old table row is removed only after its form entry has been created. If
            // createEntry throws, this entity's row is kept, while rows for entities already
            // handled are gone.
            removeOldAlertTableEntities(entity.getUserName(),
                    entity.getClientIpAddr(),
                    entity.getClientPort());
        }
    }
    
    private List<AlertUserEntity> getAlertEntitiesToMigrate() throws ARException {
    	return alertRegRepository.getAlertEntitiesToMigrate();
    }
    
    private void removeOldAlertTableEntities(String userName, String clientIP, int clientPort) throws ARException {
        alertRegRepository.removeOldAlertTableEntities(userName, clientIP, clientPort);
    }
    
    /**
     * Maps each old user record to a new, unsaved registration form entry and keeps the record as
     * the key so the caller can clean it up afterwards.
     */
    private Map<AlertUserEntity, Entry> buildRegEntries(
            List<AlertUserEntity> userEntities) throws ARException {
        Map<AlertUserEntity, Entry> alertRegEntries = new HashMap<AlertUserEntity, Entry>();
        for (AlertUserEntity entity : userEntities) {
            // A null entry id in the locator makes this a new entry for createEntry.
            Entry alertEntry = new EntryImpl(new EntryLocatorImpl(
                    getAlertRegFormName(), null
                    ));

            alertEntry.put(
                    ReservedFieldId.CORE_SUBMITTER.id(),
                    new ValueImpl(entity.getUserName(), DataType.CHAR)
            );
            alertEntry.put(
            		ReservedFieldId.CORE_STATUS.id(), 
            		new ValueImpl(Integer.valueOf(0), DataType.INTEGER)
            );
            alertEntry.put(
                    ReservedFieldId.CORE_SHORT_DESCRIPTION.id(),
                    new ValueImpl("N/A", DataType.CHAR)
            );
            alertEntry.put(
                    ReservedFieldId.ALERT_USER_REG_CLIENT_CODESET.id(),
                    new ValueImpl(Integer.valueOf(entity.getClientCodeSet()), DataType.INTEGER)
            );
            alertEntry.put(
                    ReservedFieldId.ALERT_USER_REG_CLIENT_VERSION.id(),
                    new ValueImpl(Integer.valueOf(entity.getClientVersion()), DataType.INTEGER)
            );
            // The plugin name "Alert API" is the value sendAlertBlocking checks for, so migrated
            // registrations are served by the socket path.
            alertEntry.put(
                    ReservedFieldId.ALERT_USER_REG_PLUGIN_NAME.id(),
                    new ValueImpl("Alert API", DataType.CHAR)
            );
            alertEntry.put(
                    ReservedFieldId.CORE_LAST_MODIFIED_BY.id(), 
                    new ValueImpl(InternalUsers.NOTIFIER_USER.getName(), DataType.CHAR)
            );
            // The client IP, client port, server IP and actual IP of the old record are combined
            // into the single plugin values field by the helper.
            alertEntry.put(
                    ReservedFieldId.ALERT_USER_REG_PLUGIN_VALUES.id(), 
                    new ValueImpl(generatePluginValues(entity), DataType.CHAR)
            );
            alertRegEntries.put(entity, alertEntry);
        }
        return alertRegEntries;
    }    
    
	public String getAlertRegFormName() throws ARException {
		return systemFormService.getFormName(SystemFormType.ALERT_USER_REG, true);		
	}
	
	/**
	 * Not synchronized; concurrent first calls may each build a context, and the last one stored
	 * is kept.
	 */
	private CallContext getContext() {
		if(context == null) {
			context = AccessControlServiceImpl.createInternalAdminUser(
	                InternalUsers.ARSERVER,
	                390601
	        );    		
		}
		return context;
	}
	
	/**
	 * Builds the notifier admin user and wraps it in a filter executor context once; later calls
	 * get the same instance.
	 */
	private WorkflowExecutorContext getWorkflowExecutorContextForNotifyUser() {
		if(wfContext == null) {
	        CallContext notifierUser = AccessControlServiceImpl.createInternalAdminUser(
	                InternalUsers.NOTIFIER_USER,
	                390601
	        );
	        wfContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(notifierUser);    		
		}
		return wfContext;
	}
	
    /**
     * Stores a registration as a new form entry under the caller's context. The connection details
     * are logged only when the registration is a ConnectionInfo.
     */
    public void registerForAlerts(CallContext context, AlertRegistration alertRegInfo)
            throws ARException {
    	Entry entry = AlertRegistrationHelper.convertToEntry(alertRegInfo, getAlertRegFormName());
        
        // This executor context is used only to get a call context for logging; createEntry gets a
        // separate one built from the same caller context.
        CallContext logContext = WorkflowExecutorFactory.getInstance().createFilterExecutorContext(
        		context).getCallContext();
        ConnectionInfo connInfo = null;
        String clientIp = null;
        if(alertRegInfo instanceof ConnectionInfo) {
        	  connInfo = (ConnectionInfo)alertRegInfo;
        	  clientIp = connInfo.getActualClientIP();
        }

        
        // All three of these debug messages are written before createEntry runs.
        if(connInfo != null) {
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug(logContext,
                            new StringBuilder("Received registration request for user ")
                            .append(connInfo.getRegisteredUser())
                            .append(" at address ").append(clientIp)
                            .append(" on port ").append(connInfo.getClientPort())
                            .toString());
                LOGGER.debug(logContext,
                        new StringBuilder("Queued acknowledgement request for user ")
                        .append(connInfo.getRegisteredUser())
                        .append(" at address ").append(clientIp)
                        .append(" on port ").append(connInfo.getClientPort())
                        .toString());
                LOGGER.debug(logContext,
                		new StringBuilder("Preliminary registration for user ")
                		.append(connInfo.getRegisteredUser())
                		.append(" at address ").append(clientIp)
                		.append(" on port ").append(connInfo.getClientPort())
                		.append(" updated to UP")
                		.toString());
            }
        }

        // Any ARException from creating the entry goes to the caller, and the final log line is
        // then skipped.
        entryService.createEntry(
        		WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context),
                entry
        );
        
        if(connInfo != null) {
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug(logContext, 
                    new StringBuilder("Registration state for user ")
                    .append(connInfo.getRegisteredUser())
                    .append(" at address ").append(clientIp)
                    .append(" on port ").append(connInfo.getClientPort())
                    .append(" updated to UP")
                    .toString());
            }
        }

    }
    
    /**
     * When the registration is a ConnectionInfo whose server IP is a key in the configured IP map,
     * that registration object is changed in place to hold the mapped value. For example, with a
     * map entry A to B, server IP A becomes B, and an IP missing from the map is left as it is.
     * Each call makes one lookup, so a value that was already mapped is looked up again on the
     * next call.
     */
    public void mapServerIP(AlertRegistration alertRegInfo) throws ARException {
        if(alertRegInfo instanceof ConnectionInfo) {
            ConnectionInfo connectionInfo = (ConnectionInfo)alertRegInfo;
            AlertConfiguration alertConfig = getAlertConfiguration();
            Map<String, String> ipMap = alertConfig.getAlertIPAddrMap();
            
            String serverIp = connectionInfo.getServerIP();
            String mappedTo = ipMap.get(serverIp);
            
            CallContext logContext = getContext();
            if(mappedTo != null) {
            	connectionInfo.setServerIP(mappedTo);
            	LOGGER.debug(logContext,
            			new StringBuilder("server IP was mapped from ")
            			.append(serverIp)
            			.append(" to ")
            			.append(mappedTo)
            			.toString());
            }
        }
    }
    
	private AlertConfiguration getAlertConfiguration() throws ARException {
		return configurator.getConfiguration(AlertConfiguration.class);
	}
	
	/**
	 * Reads the current configuration on each call, not the value handed to the dispatcher in
	 * init.
	 */
	public boolean isAlertDisabled() throws ARException {
		return getAlertConfiguration().isDisableAlerts();
	}    
    
    /**
     * Asks the dispatcher for an acknowledgement payload and queues it together with the thread's
     * current call context. Unlike sendAlertNonBlocking, it does not check the disable flag or the
     * connection status.
     */
    public void sendAckNonBlocking(ConnectionInfo alertRegInfo) throws ARException {
    	AlertDataInfo ack = alertDispatcher
    			.generateAck();
    	try {
			messagePublisher.sendMessage(new AlertMessageData(
					alertRegInfo,
					ack,
					ThreadLocalStorage.getCallContext())
			);
		} catch (MessagingException e) {		
			// A publishing failure is reported as ARException(2, 372); the MessagingException is
			// not attached.
			throw new ARException(2, 372);
		}
    }    
    
    /**
     * Queues an alert only when alerts are enabled and the cached status for the registration is
     * CONNECTED. In every other case it returns without error, so the alert is silently not sent.
     */
    public void sendAlertNonBlocking(
    		AlertRegistration alertRegInfo, AlertDataInfo alertDataInfo) throws ARException {
        if(getAlertConfiguration().isDisableAlerts()) {
        	return;
        }
        
        ConnectionStatus connectionStatus = alertRegRepository.getConnectionStatus(alertRegInfo.getLocator());
        if(connectionStatus == ConnectionStatus.CONNECTED) {
        	try {
				messagePublisher.sendMessage(new AlertMessageData(
						alertRegInfo,
						alertDataInfo,
						ThreadLocalStorage.getCallContext())
				);
			} catch (MessagingException e) {
				throw new ARException(2, 372);
			}
        }
    }
    
    /**
     * Chooses the delivery path from the plugin name, ignoring case. Any other name, including
     * null, goes to the plugin path, while "Alert API" registrations are cast to ConnectionInfo.
     */
    public void sendAlertBlocking(AlertRegistration alertRegInfo, 
    		AlertDataInfo alertDataInfo) throws ARException {
        if ("Alert API".equalsIgnoreCase(alertRegInfo.getPluginName())) {
            sendSocketBasedAlert((ConnectionInfo) alertRegInfo, alertDataInfo);
        } else {
            sendPluginMessage(alertRegInfo, alertDataInfo);
        }
    }

    /**
     * Calls the FilterExtension registered under the registration's plugin name with twelve
     * positional values, running as the notifier user. The extension's messages are then copied
     * back onto that context, and the event sent flag is updated.
     */
    private void sendPluginMessage(AlertRegistration alertReg, AlertDataInfo alertDataInfo) throws ARException {
        List<Value> filterAPIValues = generatePluginFilterAPIParms(alertReg, alertDataInfo);
        
        FilterExtension extension = (FilterExtension)extensionFactory.getExtension(
        		alertReg.getPluginName(), FilterExtension.class
        );
        if (extension != null) {
        	CallContext callContext = getWorkflowExecutorContextForNotifyUser().getCallContext();
        	// The extension gets an internal context derived from the notifier context. Its
        	// messages are read back after invoke because the extension works on this object, not
        	// on callContext.
        	InternalCallContext internalContext = extensionFactory.getInternalCallContext(callContext);
        	
            extension.invoke(
                    internalContext,
                    null,
                    alertReg.getPluginName(),
                    filterAPIValues
            );
            
            callContext.setMessages(internalContext.getMessages());
            updateAlertEventSentFlag(alertReg, alertDataInfo.getEventID());
        } else {
            // No extension for the name gives ARException(2, 8758) whose text holds the plugin
            // name, or an empty name when it is null.
            throw new ARException(
                    2,
                    8758,
                    "Plugin Name: " + (alertReg.getPluginName() == null ? "" : alertReg.getPluginName())
            );
        }
    }

    /**
     * Each add(i, value) happens when the list size equals i, so every call appends, and the
     * plugin reads the values by these fixed positions. Positions 0 to 4 come from the
     * registration and the request (user, request id, message, plugin values, encrypted plugin
     * values); positions 5 to 11 describe the alert source, timestamp, form, priority and event
     * id.
     */
    private List<Value> generatePluginFilterAPIParms(AlertRegistration alertReg, AlertDataInfo alertDataInfo) {
        List<Value> filterAPIValues = new ArrayList<Value>(ALERT_MAX_PARMS);

        filterAPIValues.add(0, new ValueImpl(alertReg.getRegisteredUser()));
        filterAPIValues.add(1, new ValueImpl(alertDataInfo.getAlertRequestID()));
        filterAPIValues.add(2, new ValueImpl(alertDataInfo.getMessage()));
        filterAPIValues.add(3, new ValueImpl(alertReg.getPluginValues()));
        filterAPIValues.add(4, new ValueImpl(alertReg.getEncryptPluginValues()));        
        filterAPIValues.add(5, new ValueImpl(alertDataInfo.getSourceType().getValue()));
        // The source server string is turned into bytes and back using the platform default
        // charset.
        filterAPIValues.add(6, new ValueImpl(new String(alertDataInfo.getSourceServer().getBytes())));
        filterAPIValues.add(7, new ValueImpl(alertDataInfo.getSourceText()));
        filterAPIValues.add(8, new ValueImpl(alertDataInfo.getTimestamp()));
        filterAPIValues.add(9, new ValueImpl(alertDataInfo.getSourceForm()));
        filterAPIValues.add(10, new ValueImpl(alertDataInfo.getPriority()));
        filterAPIValues.add(11, new ValueImpl(alertDataInfo.getEventID()));
        return filterAPIValues;
    }

    /**
     * Sends an alert over the socket dispatcher unless the registration is NEVER_CONNECTED; in
     * that case nothing is sent and the method returns normally. Timeout, handshake and I/O
     * failures unregister the client before throwing, but an interrupt or any other exception does
     * not.
     */
    private void sendSocketBasedAlert(ConnectionInfo connectionInfo,
            AlertDataInfo alertDataInfo) throws ARException {
        AlertDispatcherSession dispatcherSession = null;
        try {
            ConnectionStatus connectionStatus = alertRegRepository.getConnectionStatus(connectionInfo.getLocator());
            if(connectionStatus != ConnectionStatus.NEVER_CONNECTED) {
                dispatcherSession = alertDispatcher.getAlertDispatcherSession();
                // Remaps the server IP right before dispatching, so configuration changes made
                // after the registration was cached still apply.
                mapServerIP(connectionInfo);
                dispatcherSession.dispatch(connectionInfo, alertDataInfo);
                // A successful dispatch to a client still waiting for acknowledgement moves it to
                // CONNECTED.
                if(connectionStatus == ConnectionStatus.PENDING_ACK) {
                	alertRegRepository.setConnectionStatus(
                			connectionInfo.getLocator(), ConnectionStatus.CONNECTED);
                }
                // Unlike the plugin path, the sent flag is updated here only when the event id is
                // non-null and non-empty.
                if(alertDataInfo.getEventID() != null && !alertDataInfo.getEventID().isEmpty()) {
                	updateAlertEventSentFlag(connectionInfo, alertDataInfo.getEventID());
                }
            }
        } catch(InterruptedException interruptedException) {
            LOGGER.warn(
                    getContext(), 
                    new StringBuilder("alert thread intterrupted: ").append(interruptedException.getMessage()).toString());
            throw new ARException(
                    2, 
                    3315
            );
        } catch (TimeoutException timeoutException) {
            LOGGER.warn(
                    getContext(),
                    new StringBuilder("alert timed out: ").append(timeoutException.getMessage()).toString());
            // Each failure branch builds a fresh notifier admin context for unregistering instead
            // of using the cached one.
            CallContext notifierUser = AccessControlServiceImpl.createInternalAdminUser(
                    InternalUsers.NOTIFIER_USER,
                    390601
            );
            unregisterForAlerts(notifierUser, connectionInfo);
            throw new ARException(2, 3315);
        } catch (SyncFailedException syncException) {
            LOGGER.warn(
                    getContext(), 
                    new StringBuilder("alert handshake failed: ").append(syncException.getMessage()).toString());
            CallContext notifierUser = AccessControlServiceImpl.createInternalAdminUser(
                    InternalUsers.NOTIFIER_USER,
                    390601
            );
            unregisterForAlerts(notifierUser, connectionInfo);
            throw new ARException(2, 3314);
        } catch (IOException ioException) {
        	if(LOGGER.isDebugEnabled()) {
        		LOGGER.debug(getContext(), "failed to dispatch alert message:", ioException);
        	}
            CallContext notifierUser = AccessControlServiceImpl.createInternalAdminUser(
                    InternalUsers.NOTIFIER_USER,
                    390601
            );
            unregisterForAlerts(notifierUser, connectionInfo);
            throw new ARException(2, 3314);
        } catch(Exception exception) {
        	if(LOGGER.isDebugEnabled()) {
        		LOGGER.debug(getContext(), "failed to dispatch alert message:", exception);
        	}
            throw new ARException(2, 3314);
        } finally {
            // The session is null when the status was NEVER_CONNECTED or when getting the session
            // failed; otherwise it is closed whether dispatch succeeded or not.
            if(dispatcherSession != null) {
                dispatcherSession.close();
            }
        }
    }

    /**
     * Acts only when the registration's update-sent flag is exactly 1. It then writes 0 into the
     * sent flag field of the alert event entry whose id is eventID, as the notifier user and with
     * the current time.
     */
    private void updateAlertEventSentFlag(AlertRegistration alertRegInfo, String eventID) throws ARException {
    	Integer flag = alertRegInfo.getUpdateSentflag();
        if(flag != null && flag == 1) {
            Entry alertEvent = new EntryImpl(new EntryLocatorImpl(
            		getAlertEventFormName(), eventID
            ));
            alertEvent.put(
            		ReservedFieldId.ALERT_EVENT_SENT_FLAG.id(),
                    new ValueImpl(Integer.valueOf(0), DataType.INTEGER)
            );
            entryService.setEntry(
            		getWorkflowExecutorContextForNotifyUser(), 
            		alertEvent, 
            		new Date()
            );
        }
        	
    }
    
    /**
     * Used only by buildRegEntries to pack an old user record's addresses and port into one plugin
     * values string.
     */
    private static String generatePluginValues(AlertUserEntity entity) {
        return AlertRegistrationHelper.tokenizePluginValues(
                entity.getClientIpAddr(),
                entity.getClientPort(),
                entity.getServerIpAddr(),
                entity.getActualIpAddr()
        );
    }
    
    /**
     * Copies the alert configuration settings into a new dispatcher and registers
     * AlertMessageSerializerV6 under key 6. Later configuration changes do not reach this
     * dispatcher.
     */
    private SocketAlertDispatcher createAlertDispatcher() throws ARException {
        SocketAlertDispatcher ret = new SocketAlertDispatcher();
        
        AlertConfiguration alertConfiguration = getAlertConfiguration();
        
        ret.setDisableAlerts(alertConfiguration.isDisableAlerts());
        ret.setIgnoreActualClientIP(alertConfiguration.isIgnoreActualClientIP());
        ret.setMaxConnectionRetries(alertConfiguration.getMaxAlertConnectRetries());
        ret.setDataTransferTimeoutMS(alertConfiguration.getTransferTimeoutMs());
        ret.setAlertIPAddressMap(alertConfiguration.getAlertIPAddrMap());
        ret.setServerBindPort(alertConfiguration.getAlertOutboundPort());
        ret.addSerializer(6, new AlertMessageSerializerV6());
   
        return ret;
    }
       
    /**
     * Scans the user's cached registrations and returns the first ConnectionInfo whose client IP
     * and port both match, or null when none does. clientIP must not be null, because equals is
     * called on it.
     */
    private AlertRegistration findByRegistrationParms(
            String user, String clientIP, int clientPort) {
        List<AlertRegistration> alertRegInfos = alertRegRepository.getUserAlertRegistrations(user);
        for(AlertRegistration reg : alertRegInfos) {
            if(reg instanceof ConnectionInfo) {
            	ConnectionInfo connInfo = (ConnectionInfo) reg;
            	if(clientIP.equals(connInfo.getClientIP()) && clientPort == connInfo.getClientPort()) {
            		return reg;            		
            	}	
            }
        } 
        return null;
    }    
    
    /**
     * Deletes the stored form entry that matches the request's user, client IP and port.
     * Registrations that are not a ConnectionInfo are ignored.
     */
    public void unregisterForAlerts(CallContext context, AlertRegistration alertRegInfo) throws ARException {
        if(alertRegInfo instanceof ConnectionInfo) {
        	ConnectionInfo connInfo = (ConnectionInfo)alertRegInfo;
        	// The actual client IP is used only in the log text; matching below uses getClientIP.
        	String clientIp = connInfo.getActualClientIP();
        	if(LOGGER.isDebugEnabled()) {
                LOGGER.debug(context,
                            new StringBuilder("Received deregistration request for user ")
                            .append(connInfo.getRegisteredUser())
                            .append(" at address ").append(clientIp)
                            .append(" on port ").append(connInfo.getClientPort())
                            .toString());
                
            }        	
        
            // This changes the caller's object in place before the lookup.
            mapServerIP(connInfo);
            
            AlertRegistration regToDelete = findByRegistrationParms(
            		alertRegInfo.getRegisteredUser(), 
            		connInfo.getClientIP(), 
            		connInfo.getClientPort()
            );

            // With no matching cached registration, nothing is deleted and no error is raised, yet
            // the completion message below is still logged.
            if(regToDelete != null) {
            	entryService.deleteEntry(
            			WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context),
            			regToDelete.getLocator()
            	);        	
            }
            
            if(LOGGER.isDebugEnabled()) {
            	LOGGER.debug(context,
            			new StringBuilder("Deregistration for user  ")
            			.append(connInfo.getRegisteredUser())
            			.append(" at address ").append(clientIp)
            			.append(" on port ").append(connInfo.getClientPort())
            			.append(" completed")
            			.toString());            	
            }
        }
    }
    
    /**
     * Passes through to the repository cache.
     */
    public void deleteFromCache(AlertRegistrationLocator locator) {
    	alertRegRepository.deleteFromCache(locator);
    }
    
    /**
     * Passes through to the repository cache with the given status.
     */
    public void addToCache(AlertRegistration alertRegInfo, ConnectionStatus connectionStatus) {
    	alertRegRepository.addToCache(alertRegInfo, connectionStatus);
    }
    
    public void updateToCache(AlertRegistration alertRegInfo) {
    	alertRegRepository.updateToCache(alertRegInfo);
    }
    
    /**
     * Passes through to the repository cache.
     */
    public AlertRegistration getFromCache(AlertRegistrationLocator entryLocator) {
    	return alertRegRepository.getFromCache(entryLocator);
    }
    
    public AlertRegistration findByEntryID(String entryID) {
    	return alertRegRepository.findByEntryID(entryID);
    }
    
    /**
     * With a null status, returns the repository's list for the user as it is. Otherwise it builds
     * a new list of the user's registrations whose cached status equals status; for example,
     * CONNECTED keeps only the connected ones.
     */
    public List<AlertRegistration> getAlertRegistrations(
    		String user, ConnectionStatus status) {
    	List<AlertRegistration> ret = new LinkedList<AlertRegistration>();
    	List<AlertRegistration> alertRegInfos = alertRegRepository.getUserAlertRegistrations(user);
    	
    	if(status != null) {
        	for(AlertRegistration connectionInfo : alertRegInfos) {
        		ConnectionStatus connectionStatus = 
        				alertRegRepository.getConnectionStatus(
        						connectionInfo.getLocator());
        		if(connectionStatus == status) {
        			ret.add(connectionInfo);
        		}
 
        	}    		
    	} else {
    		ret = alertRegInfos;
    	}
    	
    	return ret;
    }
    
    /**
     * Lists each registered user that has at least one registration in CONNECTED or
     * NEVER_CONNECTED. PENDING_ACK or any other status does not count.
     */
    public List<String> findNonDisconnectedRegisteredUsers() {
    	List<String> ret = new LinkedList<String>();
    	
    	List<String> registeredUsers = alertRegRepository.getRegisteredUsers();
    	for(String registeredUser : registeredUsers) {
    		List<AlertRegistration> userConnectionInfos = alertRegRepository.getUserAlertRegistrations(
    					registeredUser);
    		for(AlertRegistration connectionInfo : userConnectionInfos) {
    			ConnectionStatus connectionStatus = alertRegRepository.getConnectionStatus(
    					connectionInfo.getLocator());
    			if(connectionStatus == ConnectionStatus.CONNECTED ||
    					connectionStatus == ConnectionStatus.NEVER_CONNECTED) {
    				ret.add(registeredUser);
    				// Stops at the first qualifying registration, so a user appears only once; for
    				// example, a user with PENDING_ACK and CONNECTED registrations is listed a
    				// single time.
    				break;
    			}
    		}
    	}
    	
    	return ret;
    }
    
    public List<String> getRegisteredUsersForAlert() {
    	return alertRegRepository.getRegisteredUsers();
    }

	/**
	 * Name of the form whose entries updateAlertEventSentFlag updates.
	 */
	public String getAlertEventFormName() throws ARException {
		return systemFormService.getFormName(
						SystemFormType.ALERT_EVENT, true);
	}	

    /**
     * Cached status looked up by the registration's locator.
     */
    public ConnectionStatus getConnectionStatus(AlertRegistration alertRegInfo) {
    	return alertRegRepository.getConnectionStatus(alertRegInfo.getLocator());
    }         

}
