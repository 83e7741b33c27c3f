/*
 * Manages escalation definitions: each create, update and delete passes through authorization
 * preprocessing, validation and before/after listener hooks around the repository call, and reads
 * apply get criteria and authorization postprocessing to repository results. It also drives the
 * escalation scheduler. initScheduler must supply the scheduler before init, which schedules every
 * stored escalation. restartEscalationExecution and pauseEscalationExecution reschedule or
 * unschedule everything and toggle the executor's ownership flag. As a configuration listener,
 * update reacts to changes in overlay mode, operating mode, the global disable flag and the
 * auto-unlock time, using cached values to act only on real transitions. setEscalation reshapes
 * criteria for overlaid objects through modifyCriteria and copyAttributesFromParent.
 * getEscalationsFromDef parses an import buffer and pairs each parsed escalation with its stored
 * base and overlay versions.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.LogType;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.locators.impl.ScopeLocatorImpl;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.impl.EscalationImpl;
import com.zaldetra.arsys.domain.workflow.impl.EscalationIntervalImpl;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.accesscontrol.EscalationAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.ConfigurationChangeListener;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.AuthConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.WorkflowConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurableRegistrationInfo;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.runtime.jms.EscalationMessageData;
import com.zaldetra.arsys.server.domain.scheduler.EscalationScheduler;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.logger.ARLogger;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class EscalationServiceImpl implements EscalationService, ConfigurationChangeListener {
   
    /**
     * Server logger tagged with the escalation log type; used for scheduling errors and the
     * overlay-mode info message.
     */
    private static final ARLogger LOGGER = new ARLogger(EscalationServiceImpl.class, LogType.ESCL);

    /**
     * SLF4J logger used only by deleteAll, to warn about objects it could not delete.
     */
    private static final Logger DEBUG_LOGGER = PlatformLogFactory.getLogger(EscalationServiceImpl.class);
    
    /**
     * Name of the stored escalation whose interval update rewrites when the auto-unlock time in
     * AuthConfiguration changes.
     */
    private static final String USER_AUTO_UNLOCK_ESC = "User:AutoUnlockUserAccount";

    private final EscalationRepository escalationRepository;
    
    private final EscalationCriteriaHandler criteriaHandler;
    
    private final EscalationAuthorizationProcessorHelper authorizationHelper;
    
    private final MetadataValidationHandler validationHandler;
    
    private final MetadataServiceListenerRegistrar metadataServiceListener;
    
    /**
     * Fetched once in the constructor; init reads the overlay mode from this instance rather than
     * asking the configurator again.
     */
    private final CommonConfiguration configuration;

    /**
     * Not final because it arrives through initScheduler after construction. init checks it for
     * null, but the other methods that use it dereference it directly, so initScheduler has to run
     * first.
     */
    private EscalationScheduler escalationScheduler;
    
    private final MessagePublisher messagePublisher;
    
    /**
     * Cached overlay mode, set in init. update compares a new value against it so that escalations
     * are rescheduled only when the mode actually changes.
     */
    private int systemOverlayMode;
    
    private final Configurator configurator;
    
    /**
     * Cached global disable flag, loaded by storeDisableEscalationSetting and refreshed in update;
     * areEscalationsDisabled combines it with operatingMode.
     */
    private boolean disableEscalations;
    
    /**
     * Cached operating mode; areEscalationsDisabled treats any nonzero value as disabling
     * escalations.
     */
    private int operatingMode;
    
    private final FormRepository formRepository;
    
    /**
     * Injected by setter rather than the constructor; deleteEscalation passes it on when cleaning
     * up references while deleting across overlay groups.
     */
    private ContainerService containerService;

    /**
     * @param containerService the containerService to set
     */
    public void setContainerService(ContainerService containerService) {
        this.containerService = containerService;
    }

    
    
    /**
     * Only stores collaborators. The single call that does work is fetching CommonConfiguration
     * from the configurator, which is where the declared ARException can come from.
     */
    public EscalationServiceImpl(
            final EscalationRepository escalationRepository, 
            final EscalationAuthorizationProcessorHelper authorizationHelper, 
            final EscalationCriteriaHandler criteriaHandler, 
            final MetadataValidationHandler validationHandler,
            final MetadataServiceListenerRegistrar metadataServiceListener,
            final Configurator configurator,
            final MessagePublisher messagePublisher,
            final FormRepository formRepository)
            throws ARException {
        this.escalationRepository = escalationRepository;
        this.authorizationHelper = authorizationHelper;
        this.criteriaHandler = criteriaHandler;
        this.validationHandler = validationHandler;
        this.metadataServiceListener = metadataServiceListener;
        this.configuration = configurator.getConfiguration(CommonConfiguration.class);
        this.messagePublisher = messagePublisher;
        this.configurator = configurator;
        this.formRepository = formRepository;        
    }

    @Override
    public void initScheduler(final EscalationScheduler escalationScheduler) {
        // Keeping the reference here lets init, restart, pause and the scheduling helpers reach
        // the same scheduler that is registered below for escalation metadata events.
        this.escalationScheduler = escalationScheduler;
        // register escalation scheduler to receive metadata events
        metadataServiceListener.registerListener(MetadataType.ESCALATION, escalationScheduler);
    }

    
    @Override    
    public void init(final ServerGroupContext context) throws ARException {
        // The overlay mode is cached before any early return, so update has a baseline to compare
        // against even on servers that do not schedule.
        systemOverlayMode = configuration.getOverlayMode();
        if (escalationScheduler == null) {
        	// Without a scheduler nothing can be scheduled, so init stops after logging and
        	// registers no configuration listeners.
        	LOGGER.error(null, "escalation scheduler is not set!");
        	
        	return;
        }
        
        // Returning here also skips every listener registration. On group members and read-only
        // databases update is therefore not wired up by init, and escalations stay unscheduled
        // until restartEscalationExecution runs.
        if (context.isGroupMember() || (configurator.isReadOnlyDB())) {
        	/*
        	 * Group members and read-only databases do not schedule here
        	 */
        	return;
        }
        
        else {
        	/*
        	 * Register as Configuration Listener.
        	 */
        	configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, true, false);
        	
        	// Schedule all escalations
        	final List<MetadataDefLocator> escalationLocators = escalationRepository.getObjectLocators(0, null, -2);
            for (final MetadataDefLocator locator : escalationLocators) {
                // The try is per escalation, so one that fails to load or schedule is logged and
                // the rest are still scheduled.
                try {
                    final Escalation escalation = escalationRepository.get(locator);
                    escalationScheduler.onEscalationCreated(escalation);
                } catch (ARException e) {
                    LOGGER.error(e);
                }
            }
            //register escalation change listener to update cached 
            //disable global escalations setting.
            storeDisableEscalationSetting();
            // Both caches are filled before the WorkflowConfiguration listener is registered, so
            // the first update compares against loaded values rather than field defaults.
            storeOperatingMode();
            registerConfigChangeListenerForDisableSetting();            
            // Subscribes to AuthConfiguration so that changes to the auto-unlock time reach
            // update.
            configurator.registerConfigurationChangeListener(AuthConfiguration.class, this, true, false);
        }
    }

    /**
     * Reads the global disable flag from WorkflowConfiguration. If the configuration cannot be
     * read, the configuration key's boolean default is used, so the cache is set either way.
     */
    private void storeDisableEscalationSetting() 
    {
        try 
        { 
			WorkflowConfiguration config = configurator.getConfiguration(WorkflowConfiguration.class);
			disableEscalations = config.isDisableEscalationsGlobal();
        } 
        catch (ARException e) 
        {
        	disableEscalations = SharedServerConfigKey.DisableEscalationsGlobal.getBoolDefaultValue();
        }
    }
    
    /*
     * Fetch the local copy of operating mode
     */
	private void storeOperatingMode() 
	{
		try 
		{
			// Same pattern as the disable flag: on ARException operatingMode falls back to the
			// integer default of the OPERATING_MODE configuration key.
			CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
			operatingMode = commonConfig.getOperatingMode();
		} catch (ARException e) 
		{
			operatingMode = ServerInfo.OPERATING_MODE.getConfigKeyWithDefaults().getIntDefaultValue();
		}
	}

    /**
     * Registers for WorkflowConfiguration changes; this is the subscription through which update
     * sees DISABLE_ESCALATIONS_GLOBAL.
     */
    private void registerConfigChangeListenerForDisableSetting() 
    {
    	/*
    	 * Register as Configuration Listener.
    	 */
    	configurator.registerConfigurationChangeListener(WorkflowConfiguration.class, this, true, false);
    }

    /**
     * Removes only the WorkflowConfiguration subscription. The CommonConfiguration and
     * AuthConfiguration registrations made by init or restart are not touched here.
     */
    private void deregisterConfigChangeListenerForDisableSetting() 
    {
    	/*
    	 * Deregister as Configuration Listener.
    	 */
    	ConfigurableRegistrationInfo configurableInfo = new ConfigurableRegistrationInfo(this, true);
    	configurator.removeConfigurationChangeListener(WorkflowConfiguration.class, configurableInfo);
    }

	/**
	 * Counterpart of pauseEscalationExecution, and also what update calls after an overlay-mode
	 * change. It claims escalation ownership for this server, rebuilds the whole schedule,
	 * refreshes both caches and re-registers the three configuration subscriptions.
	 */
	@Override
    @Transactional(readOnly = true, rollbackFor = ARException.class, propagation = Propagation.REQUIRED)
	public void restartEscalationExecution()
	{
    	/*
    	 * Register as Configuration Listener.
    	 */
    	configurator.registerConfigurationChangeListener(CommonConfiguration.class, this, true, false);
    	// Set the EscalationOwnershipStatus to true.
    	if(escalationScheduler.getEscalationExecutor() != null) 
    	{
    		// The executor may be absent, hence the null check; when present it is told that this
    		// server now owns escalation operations.
    		escalationScheduler.getEscalationExecutor().setCurrentServerOwnsEscalationOps(true);
    	}
		/*
		 * Add all scheduled escalations
		 */
		scheduleAllEscalations();
		//start escalation change listener to update cached 
        //disable global escalations setting.
        storeDisableEscalationSetting();
		// Read after scheduling, so these values only affect later transitions handled in update.
		storeOperatingMode();
        registerConfigChangeListenerForDisableSetting();
		/*
		 * Register as Configuration Listener for authentication settings
		 */
		configurator.registerConfigurationChangeListener(AuthConfiguration.class, this, true, false);
	}
	   
    /**
     * Unschedules everything and schedules all escalations again.
     */
    private void scheduleAllEscalations() 
    {
        // The outer try catches only failures from unscheduling or from the locator query, and
        // those abort the whole rebuild. Failures for individual escalations are caught inside the
        // loop.
        try {
			/*
			 * First unschedule any old scheduled escalations
			 */
        	unscheduleAllEscalations();
        	// Schedule all escalations
        	List<MetadataDefLocator> escalationLocators = escalationRepository.getObjectLocators(0, (String) null, -2);
            for (MetadataDefLocator locator : escalationLocators) {
        		Escalation escalation = null;
                try {
                    // If get itself throws something other than ARException, escalation is still
                    // null, which is why the log message below guards the name lookup.
                    escalation = escalationRepository.get(locator);
                    escalationScheduler.onEscalationCreated(escalation);
                } catch (ARException e) {
                    LOGGER.error(e);
                } catch (Throwable e) {
                    LOGGER.error(null, "Exception in scheduling escalation: " + (escalation != null ? escalation.getName() : null) + " Message: " + e.getMessage(), e);
                }
            }
        } catch (ARException e) {
            LOGGER.error(null, "failed to restart scheduler!", e);
        }
    }


	/**
	 * Only the first matching branch of the else-if chain runs for a given change. Example:
	 * operating mode changes from 0 to 1 while disableEscalations is false. prevDisable is false
	 * and newDisable is true, so every escalation is unscheduled. A later change back to 0 flips
	 * the result again and reschedules everything.
	 */
	@Override
    public void update(ConfigurationInfo configurationInfo) throws ARException 
    {
		ARConfiguration newConfig = configurationInfo.getConfiguration();
		ServerInfoMap newServerInfoMap = configurationInfo.getChangedConfiguration();
		// A CommonConfiguration change carrying both DEFAULT_OVERLAY_MODE and OPERATING_MODE takes
		// this branch only. restartEscalationExecution then re-reads the operating mode from the
		// configurator.
		if(newConfig instanceof CommonConfiguration && newServerInfoMap.containsKey(ServerInfo.DEFAULT_OVERLAY_MODE))
		{
			int newOverlayMode = ((CommonConfiguration)newConfig).getOverlayMode();
			// An event whose overlay mode equals the cached value does nothing.
			if(newOverlayMode != systemOverlayMode)
			{
				systemOverlayMode = newOverlayMode;
                LOGGER.info(null, "System Default Overlay Mode Changed. Reschedule All Escalations... "); 
				restartEscalationExecution();
			}
		}
		else if (newConfig instanceof CommonConfiguration && 
				 newServerInfoMap.containsKey(ServerInfo.OPERATING_MODE)) 
		{

			// The previous state must be computed before the cache is overwritten, otherwise the
			// transition could not be detected.
			boolean prevDisable = areEscalationsDisabled();
			operatingMode = ((CommonConfiguration)newConfig).getOperatingMode();

			boolean newDisable = areEscalationsDisabled();

			// Only a change in the combined result acts. For example, with disableEscalations
			// true, an operating-mode change from 0 to 2 gives true before and true after, and
			// nothing is rescheduled.
			if (prevDisable != newDisable) 
			{
				if (newDisable) 
				{
					/*
					 * As escalations are on a timer ... we need to
					 * unschedule them
					 */
					unscheduleAllEscalations();
				}
				else
				{
					// Rebuilding uses the unschedule-then-schedule path, so any leftover jobs are
					// cleared first.
					scheduleAllEscalations();
				}
			}
			
		}
		else if (newConfig instanceof WorkflowConfiguration && 
				 newServerInfoMap.containsKey(ServerInfo.DISABLE_ESCALATIONS_GLOBAL)) 
		{

			// Same transition logic as the operating-mode branch, but driven by the
			// WorkflowConfiguration flag.
			boolean prevDisable = areEscalationsDisabled();
			WorkflowConfiguration config = (WorkflowConfiguration)configurationInfo.getConfiguration();
			// Read from this event's configuration object rather than re-fetched from the
			// configurator.
			disableEscalations = config.isDisableEscalationsGlobal();

			boolean newDisable = areEscalationsDisabled();

			if (prevDisable != newDisable) 
			{
				if (newDisable) 
				{
					/*
					 * As escalations are on a timer ... we need to
					 * unschedule them
					 */
					unscheduleAllEscalations();
				}
				else
				{
					// Escalations are being re-enabled, so the full set is scheduled again from
					// the repository.
					scheduleAllEscalations();
				}
			}
			
		}
		else if (newConfig instanceof AuthConfiguration && 
				 newServerInfoMap.containsKey(ServerInfo.AUTO_TIME_TO_UNLOCK)) 
		{
			// The new auto-unlock time becomes the interval of the named escalation. It is written
			// to a modifiable copy, stored, and then rescheduled.
			AuthConfiguration config = (AuthConfiguration)configurationInfo.getConfiguration();
			int newAutoTimeToUnlock = config.getAutoTimeToUnlock();
			Escalation escalationFromRepository = escalationRepository.getModifiableCopy(USER_AUTO_UNLOCK_ESC);
			escalationFromRepository.setEscalationTm(new EscalationIntervalImpl(newAutoTimeToUnlock));
			escalationRepository.update(escalationFromRepository);
			// Overlay group 0 is passed. scheduleEscalation invalidates the cached entry first, so
			// the scheduler sees the interval that was just stored.
			scheduleEscalation(USER_AUTO_UNLOCK_ESC, 0);
		}
    }



	/*
	 * Returns true if Escalations have 
	 * to be disabled globally
	 */
	private boolean areEscalationsDisabled() 
	{
		// Escalations count as disabled when either cache says so. For example, false with mode 0
		// gives false, false with mode 1 gives true, and true with mode 0 gives true.
		if((disableEscalations == true) || (operatingMode != 0))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

    /**
     * Reverse of restartEscalationExecution: it drops ownership, stops listening for the workflow
     * disable flag and clears every scheduled job. Nothing is rescheduled until restart runs
     * again.
     */
    @Override
	public void pauseEscalationExecution() 
    {
    	// Set the EscalationOwnershipStatus to false.
    	if(escalationScheduler.getEscalationExecutor() != null) 
    	{
    		escalationScheduler.getEscalationExecutor().setCurrentServerOwnsEscalationOps(false);
    	}
		/*
		 * Deregister self as a Configuration Listener.
		 */
		deregisterConfigChangeListenerForDisableSetting();
    	/*
    	 * Unschedule all the scheduled jobs to 
    	 * STOP Escalation Execution
    	 */
		unscheduleAllEscalations();
	}
	
    private void unscheduleAllEscalations() 
    {
    	// Shared by pause and by update's disable transitions, and run first inside
    	// scheduleAllEscalations.
    	escalationScheduler.unscheduleAll();
    }   	

	
	/**
	 * The order matters. Defaults such as GUID, owner, timestamps and diary expansion are filled
	 * in before validation, so the validator and the repository both see the completed object. The
	 * listener hooks wrap only the repository create.
	 */
	@Override
    public void createEscalation(final CallContext context, final Escalation escalation) throws ARException {
        // Authorization preprocessing runs first, so a refused caller fails before any listener is
        // notified or the object is touched.
        authorizationHelper.createEscalationPreprocess(context, escalation);
        
        if (metadataServiceListener != null) {
        	metadataServiceListener.beforeCreate(context, escalation);
        }
        
        if (escalation.getGuid() == null) {
        	// When no GUID is supplied, it is a hash of the escalation name, so the same name
        	// gives the same GUID.
        	escalation.setGuid(EncodeDecodeUtil.computeHash(escalation.getName()));
        }
        
        final String changedBy = context.getUser();
        // A null or empty owner is replaced by the calling user; a supplied owner is kept.
        if (escalation.getOwner() == null || escalation.getOwner().length() == 0) {
            escalation.setOwner(changedBy);
        }
        final Date currentTime = new Date();
        escalation.setLastUpdateTime(currentTime);
        escalation.setLastChangedBy(changedBy);
        // expand the diary fields
        if (escalation.getDiary() != null) {
            ((DiaryListValueImpl) escalation.getDiary()).expandDiaryListValue(changedBy, currentTime);
        }
        
        // Runs after all defaults are set; if it throws, nothing has been stored and afterCreate
        // is not called.
        validationHandler.validateCreateEscalation(context, escalation);
        
        escalationRepository.create(escalation);
        
        if (metadataServiceListener != null) {
        	metadataServiceListener.afterCreate(context, escalation);
        }
    }

    /**
     * Convenience overload that passes true for overwriteIfModified into the full setEscalation.
     */
    @Override
    public void setEscalation(final CallContext context, final Escalation newEscalation, EscalationSetCriteria criteria) throws ARException {
        setEscalation(context, newEscalation, criteria, true);
    }

    /**
     * Loads the stored escalation by name and checks the modified date. For stored objects with
     * overlay property 2 set, the criteria are adjusted first. Changes are written to a modifiable
     * copy only when the comparison finds a difference or something must be copied from the
     * parent.
     */
    @Override
    public void setEscalation(final CallContext context, final Escalation newEscalation, EscalationSetCriteria criteria, boolean overwriteIfModified) throws ARException {
        
        // Starts empty; only modifyCriteria fills it, and a non-empty value forces a write even
        // when the comparison finds no difference.
        EscalationSetCriteria copyFromParentCriteria = new EscalationSetCriteria();
        authorizationHelper.setEscalationPreprocess(context, newEscalation);
        
        // Retrieve the stored escalation
        Escalation escalationFromRepository = escalationRepository.get(newEscalation.getName());
        
        // The date check compares the stored and the incoming escalation before any criteria are
        // altered, using overwriteIfModified.
        validationHandler.validateModifiedDate(context, escalationFromRepository, newEscalation, overwriteIfModified);
        
        if (escalationFromRepository.isOverlayPropertySet(2)) {
            modifyCriteria(context, newEscalation, escalationFromRepository, criteria, copyFromParentCriteria);
        }
        
        // Validation sees the criteria after modifyCriteria has adjusted them, not the caller's
        // original flags.
        validationHandler.validateSetEscalation(context, newEscalation, criteria);
        
        // The comparison is made under the adjusted criteria. When it reports equal and nothing is
        // to be copied from the parent, the method returns without a write or any listener call.
        boolean updateEscalation = !escalationFromRepository.equals(newEscalation, criteria);
		if(updateEscalation || !copyFromParentCriteria.isEmpty()) {
            if (metadataServiceListener != null) {
            	metadataServiceListener.beforeSet(context, escalationFromRepository, criteria);
            }
            
		    // Changes go onto a separate modifiable copy, so escalationFromRepository keeps its
		    // stored state, including the pool number handed to the listeners afterwards.
		    Escalation modifiableEscalation = escalationRepository.getModifiableCopyFromObject(escalationFromRepository);
            final Date currentTime = new Date();
            final String changedBy = context.getUser();
            
            // expand the diary fields
            if (newEscalation.getDiary() != null) {
                ((DiaryListValueImpl) newEscalation.getDiary()).expandDiaryListValue(changedBy, currentTime);
            }
            
			// Set criteria are applied only when the comparison found a difference; a write caused
			// solely by parent copying skips this step.
			if (updateEscalation) {
			    criteriaHandler.applySetCriteria(context, newEscalation, modifiableEscalation, criteria);
			}
            
            // Runs after the caller's changes, so for the attributes named in
            // copyFromParentCriteria the parent's values are what gets stored.
            if (!copyFromParentCriteria.isEmpty()) {
                copyAttributesFromParent(context, modifiableEscalation, copyFromParentCriteria);
            }
            
            // Outside an import, the update time and user are stamped here; an import keeps what
            // it carries except for the attributes set just below.
            if(!context.isImport()){
            	modifiableEscalation.setLastUpdateTime(currentTime);
        	}
            
            if(!context.isImport()){
            	modifiableEscalation.setLastChangedBy(changedBy);
            }
            
			// on import, set the changeable attributes explicitly
			if(context.isImport()){
				// Sets the changeable attributes from the current time, the calling user and the
				// escalation's own owner.
				MetadataServiceHelper.createAndSetChangeableAttributeHolder(modifiableEscalation, currentTime, changedBy, modifiableEscalation.getOwner());
			}
			
			escalationRepository.update(modifiableEscalation);
			
			if (metadataServiceListener != null) {
			    // store the existing pool number for the listeners
			    ThreadLocalStorage.setExistingEscalationPoolNumber(escalationFromRepository.getPoolNumber());
				metadataServiceListener.afterSet(context, modifiableEscalation, criteria);
			}
		}
	}

    /**
     * prepares the set criteria for the custom overlay
     * The set operation will be modified in following cases:
     * a) If the property list is not being set, INHERITED attributes are unset from the criteria
     * b) In cases where attributes become INHERITED, an additional copy from parent set criteria will be built.
     * 
     * @param context
     * @param newEscalation
     * @param existingEscalation
     * @param criteria
     * @param copyFromParentCriteria
     * @throws ARException
     */
    private void modifyCriteria(final CallContext context, final Escalation newEscalation, final Escalation existingEscalation, EscalationSetCriteria criteria,
                                 EscalationSetCriteria copyFromParentCriteria) throws ARException {
    	
    	// When the caller is not setting the property list, the stored properties are reused and
    	// any group marked INHERITED is removed from the criteria, so the set does not write
    	// values that come from the parent.
    	if(!(criteria).shouldSetPropertyList()) {
    		// keep the existing properties and ignore INHERITED attributes
    		// in the setEscalation operation
    			newEscalation.setProperties(existingEscalation.getProperties());
    		// An inherited form list keeps its workflow-connect attribute out of this operation.
    		if(existingEscalation.getFormListGranularOverlayType() == GranularOverlayType.INHERITED) {
    			criteria.setParameter(EscalationSetCriteria.ParameterIndex.WORKFLOW_CONNECT, false);
    		}
    		
    		if(existingEscalation.getOtherGranularOverlayType() == GranularOverlayType.INHERITED) {
    			// An inherited group of other attributes has all of those attributes cleared from
    			// the criteria.
    			EscalationSetCriteria.unsetOtherAttributes(criteria);
    		}
    	}
    	else {
    		// keep the overlay masks when the new property list does not carry them
    		if (null == newEscalation.getProperties().get(ObjectPropertyName.OVERLAY_INHERIT_MASK)) {
                // An incoming property list without an inherit mask keeps the stored one, so
                // replacing the list does not lose the overlay mask. The extend mask below is
                // handled the same way.
                newEscalation.getProperties().put(
                        ObjectPropertyName.OVERLAY_INHERIT_MASK,
                        existingEscalation.getProperties().get(ObjectPropertyName.OVERLAY_INHERIT_MASK));
            }
            if (null == newEscalation.getProperties().get(ObjectPropertyName.OVERLAY_EXTEND_MASK)) {
                newEscalation.getProperties().put(
                        ObjectPropertyName.OVERLAY_EXTEND_MASK,
                        existingEscalation.getProperties().get(ObjectPropertyName.OVERLAY_EXTEND_MASK));
            }
            
            // Keeps overlay property 2 set on the incoming object, as it is on the stored one that
            // led here.
            if (!newEscalation.isOverlayPropertySet(2)) {
            	newEscalation.setOverlayProperty(2);
            }
    		// If the form list is flagged OVERWRITTEN 
    		// we need to overwrite it with the parent's
    		GranularOverlayType existFormOverlayType = existingEscalation.getFormListGranularOverlayType();
    		GranularOverlayType newFormOverlayType = newEscalation.getFormListGranularOverlayType();

    		// Form list transitions. Becoming INHERITED empties the list and sets workflow
    		// connect, which writes an empty list. OVERWRITTEN queues a parent copy only if the
    		// caller did not set workflow connect. EXTENDED with no caller change also writes an
    		// empty list.
    		if(existFormOverlayType != newFormOverlayType) 
    		{     			
    			if(newFormOverlayType == GranularOverlayType.INHERITED) {
    				newEscalation.setFormList(new ArrayList<String>()); 
    				criteria.setParameter(EscalationSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
    			}
    			else if(newFormOverlayType == GranularOverlayType.OVERWRITTEN) 
    			{   
    				if(!criteria.shouldSetWorkflowConnect()) {
    					copyFromParentCriteria.setParameter(EscalationSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
    				}
    			}
    			else if(newFormOverlayType == GranularOverlayType.EXTENDED) {
    				// for Extend, the workflow connect flags are left unchanged if they are set.
    				boolean shouldSetAppWF = criteria.shouldSetWorkflowConnect();
    				if(!shouldSetAppWF) {
    					newEscalation.setFormList(new ArrayList<String>());
    					criteria.setParameter(EscalationSetCriteria.ParameterIndex.WORKFLOW_CONNECT, true);
    				}
    			}
    		}
    		// if they are same, then check if it is set to INHERITED, if that is the case, 
    		// we want to avoid modifying them. 
    		else if(newFormOverlayType == GranularOverlayType.INHERITED) 
    		{ 
				// remove the attribute because we want to avoid modifying it.
				criteria.setParameter(EscalationSetCriteria.ParameterIndex.WORKFLOW_CONNECT, false);
    		}
    			
    		// Other-attribute transitions. Becoming INHERITED strips non-overlay properties and
    		// queues the property list plus all other attributes for a parent copy. Staying
    		// INHERITED queues only the property list and removes the other attributes from the
    		// caller's criteria.
    		GranularOverlayType existOtherOverlayType = existingEscalation.getOtherGranularOverlayType();
    		GranularOverlayType newOtherOverlayType = newEscalation.getOtherGranularOverlayType();
			if(existOtherOverlayType != newOtherOverlayType) {
				// if the other attributes become INHERITED, the new property list
				// is reset from the parent property list. 
				if(newOtherOverlayType == GranularOverlayType.INHERITED) {
					newEscalation.getProperties().removeNonOverlayProperties();
					copyFromParentCriteria.setParameter(EscalationSetCriteria.ParameterIndex.PROPERTY_LIST, true);
					EscalationSetCriteria.setOtherAttributes(copyFromParentCriteria);
					// Removed from the caller's criteria so the copy from the parent is the only
					// source of these values in this set.
					EscalationSetCriteria.unsetOtherAttributes(criteria);				
				}   				
			}
			// if they are same, then check if it is set to INHERITED, if that is the case, 
			// we want to avoid modifying them. 
			else { // the old and new group is the same. 
				if(newOtherOverlayType == GranularOverlayType.INHERITED) {
					newEscalation.getProperties().removeNonOverlayProperties();
	    			copyFromParentCriteria.setParameter(EscalationSetCriteria.ParameterIndex.PROPERTY_LIST, true);
	    			EscalationSetCriteria.unsetOtherAttributes(criteria);	    			
	    		}
			}
    	}
    }
    
    /**
     * Copies the attributes named in copyFromParentCriteria from the parent definition onto the
     * modifiable escalation. When there is no parent definition, nothing is copied and no error is
     * raised.
     */
    private void copyAttributesFromParent(final CallContext context, final Escalation modifiableEscalation,
            EscalationSetCriteria copyFromParentCriteria) throws ARException {
        Escalation parentEscalation = (Escalation) ((EscalationImpl) modifiableEscalation).getParentDef();
		if (parentEscalation != null) {
		    // The parent is re-fetched as a modifiable copy by id and overlay group, and the
		    // criteria are applied from that copy.
		    parentEscalation = escalationRepository.getModifiableCopy(parentEscalation.getId(),
		            parentEscalation.getOverlayGroupId());
		    if(copyFromParentCriteria.shouldSetChangeDiary()){
            	
            	// Clearing the diary first means that, when the change diary is copied, the
            	// child's own diary entries are dropped rather than merged.
            	modifiableEscalation.setDiary(null); //remove the changediary updates, which will be inherited from parent
            	
            }
		    criteriaHandler.applySetCriteria(context, parentEscalation, modifiableEscalation, copyFromParentCriteria);
		}
	}
	/**
	 * Runs authorization and validation, then deletes by name in the context's current overlay
	 * group. Objects with overlay property 1 set are first deleted in each other overlay group
	 * through a recursive call. Each recursive call runs its own checks and listener hooks in that
	 * group.
	 */
	@Override
   public void deleteEscalation(final CallContext context, final String name, DeleteOptions deleteOptions) throws ARException {
        authorizationHelper.deleteEscalationPreprocess(context, name);
        validationHandler.validateDeleteEscalation(context, name, deleteOptions);
				
        Escalation escalation = escalationRepository.getModifiableCopy(name);
        
        if (metadataServiceListener != null) {
        	metadataServiceListener.beforeDelete(context, escalation);
        }
        //if this is an overlaid base object,
        //also delete it from the other overlay groups
		if ((escalation.isOverlayPropertySet(1))) {
			int origUserOverlayGroup = context.getOverlayGroup();
			// The loop starts at index 1, so the first group returned is left to the final delete
			// below.
			int[] overlayGroups = escalationRepository.getObjectOverlayGroups(escalation.getId());
			try {
				for (int i = 1; i < overlayGroups.length; i++) {
					// Switching the context's group is what makes the recursive call load,
					// validate and delete the copy in that group.
					context.setOverlayGroup(overlayGroups[i]);
					deleteEscalation(context, name, deleteOptions);
					// Runs once per extra group, after that group's delete, with the escalation
					// loaded before the loop.
					WorkFlowServiceHelper.cleanupRxReferenceFromContainer(context,escalation, containerService);
				}
			} finally {
				//restore the previous overlay group
				context.setOverlayGroup(origUserOverlayGroup);
			}
		}
        // Runs after the other groups are handled and the original group is restored, so it
        // removes the object in the caller's group.
        escalationRepository.delete(name);        
        if (metadataServiceListener != null) {
        	metadataServiceListener.afterDelete(context, escalation);
        }
    }



	@Override
	public void deleteAll(CallContext context, int overlayGroup) throws ARException {
		// Each locator returned for the requested group is deleted with default options. An
		// ARException on one object is logged as a warning and the loop continues, so the method
		// does not report partial failure.
		Collection<MetadataDefLocator> locators = escalationRepository.getAll(overlayGroup);
		for (MetadataDefLocator locator : locators) {
			try {
				int option = 0;
				deleteEscalation(context, locator.getMetadataDefName(), new DeleteOptions(option));
				} catch (ARException ex) {
				   String message = String.format("Cannot delete object %s for overlay group %s",
						   locator.getMetadataDefName(),
						   locator.getOverlayGroup());
					DEBUG_LOGGER.warn(message, ex);
			} 
		}
		
	}

	@Override
    public Escalation getEscalation(final CallContext context, final String name, final EscalationGetCriteria criteria) throws ARException
    {
        // Authorization and validation run before the repository is read, so an unauthorized name
        // fails without loading anything.
        authorizationHelper.getEscalationPreprocess(context, name);
        validationHandler.validateGetEscalation(context, name, criteria);

        // The criteria are applied to a modifiable copy. The return value of applyGetCriteria is
        // what the caller receives, so it may be a different object from the one fetched.
        Escalation escalationFromRepository = escalationRepository.getModifiableCopy(name);
        escalationFromRepository = criteriaHandler.applyGetCriteria(context, escalationFromRepository, criteria);
        return escalationFromRepository;
    }

    @Override
    public Escalation getEscalation(final CallContext context, MetadataDefLocator locator, EscalationGetCriteria criteria) throws ARException {
    	// Validation uses the locator and runs before the group switch; the lookup by name then
    	// runs inside the locator's overlay group.
    	validationHandler.validateGetEscalation(context, locator, criteria);
    	int originalOverlayGroupId = context.getOverlayGroup();
    	Escalation esc = null;
    	try {
    		context.setOverlayGroup(locator.getOverlayGroup());
    		esc = getEscalation(context, locator.getMetadataDefName(), criteria);
    	} finally {
    		// Restored in finally, so the caller's context is back to its original group even when
    		// the lookup throws.
    		context.setOverlayGroup(originalOverlayGroupId);
    	}
    	return esc;    	
    }
    
    @Override
    public List<String> getEscalationNames(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch)
            throws ARException {
        // Delegates with a null qualification.
        return getEscalationNames(context, formName, changedSince, propsToSearch, null);
    }

    @Override
    public List<String> getEscalationNames(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch, Qualification queryQual)
            throws ARException {
        // Validates, queries by change time, properties, form and qualification, then hands the
        // same list to authorization postprocessing before returning it.
        validationHandler.validateGetEscalationNames(context, formName, changedSince, propsToSearch);
        final List<String> escalationNames = escalationRepository.getObjectNames(changedSince, propsToSearch, formName, queryQual);
        authorizationHelper.getEscalationNamesPostprocess(context, escalationNames);
        return escalationNames;
    }

    /**
     * ORIGINAL holds the names for the form itself. INHERITED is the union of names from every
     * source form whose workflow is inherited. Example: form A with source forms B and C gives A's
     * names under ORIGINAL, and B's and C's names without duplicates under INHERITED, in no
     * defined order because a HashSet collects them.
     */
    @Override
	public Map<ListType, List<String>> getAllEscalationNames(CallContext context, String formName,
			long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
		Map<ListType, List<String>> allEscalationNames = new HashMap<ListType, List<String>>();
		allEscalationNames.put(ListType.ORIGINAL, this.getEscalationNames(context, formName, changedSince, propsToSearch));
		Set<String> sourceForms = new HashSet<String>();
		Set<String> inheritedEscalationNames = new HashSet<String>();
		// The repository fills sourceForms in place; an empty set leaves the INHERITED list empty.
		formRepository.getFieldInheritanceAllSourceFormsInheritingWorkflow(formName, sourceForms);
		for (String sourceForm : sourceForms) {
			inheritedEscalationNames.addAll(this.getEscalationNames(context,
					sourceForm, changedSince, propsToSearch));
		}
		allEscalationNames.put(ListType.INHERITED, new ArrayList<String>(inheritedEscalationNames));
		return allEscalationNames;
	}

	@Override
    public List<MetadataDefLocator> getEscalationLocators(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
        validationHandler.validateGetEscalationLocators(context, formName, changedSince, propsToSearch);
        // Locators come from the context's current overlay group, and authorization postprocessing
        // then runs on that list.
        List<MetadataDefLocator> locators = escalationRepository.getObjectLocators(changedSince, formName, context.getOverlayGroup(), propsToSearch);
        authorizationHelper.getEscalationLocatorsPostprocess(context, locators);
        return locators;
    }
    
    @Override
    public List<Escalation> getEscalations(final CallContext context, final long changedSince, final List<String> objectNames,
            final EscalationGetMultiCriteria criteria) throws ARException {
        validationHandler.validateGetEscalations(context, changedSince, objectNames, criteria);
        
        // Fetched by names and change time after validation; per-object criteria and authorization
        // are applied in getEscalationsPostprocess.
        List<Escalation> escalationList = escalationRepository.getObjects(changedSince, objectNames);
        getEscalationsPostprocess(context, criteria, escalationList);
        return escalationList;
    }

    @Override
    public List<Escalation> getEscalationsByLocators(final CallContext context, final long changedSince, final List<? extends MetadataDefLocator> locators,
            final EscalationGetMultiCriteria criteria) throws ARException {
        validationHandler.validateGetEscalationsByLocators(context, changedSince, locators, criteria);

        // Same flow as the name-based variant, but objects are selected by locators.
        List<Escalation> escalationList = escalationRepository.getObjectsByLocators(changedSince, locators);
        getEscalationsPostprocess(context, criteria, escalationList);
        return escalationList;
    }

    /**
     * Get criteria are applied to each escalation in place before the whole list goes to
     * authorization postprocessing, so the authorization step sees objects that are already
     * reduced.
     */
    private void getEscalationsPostprocess(final CallContext context, final EscalationGetMultiCriteria criteria, List<Escalation> escalationList)
            throws ARException {
        for (Escalation escalationFromRepository : escalationList) {
            criteriaHandler.applyGetMultiCriteria(context, escalationFromRepository, criteria);
        }
        authorizationHelper.getEscalationsPostprocess(context, escalationList);
    }

	@Override
	public void scheduleEscalation(String name, int overlayGroupId) throws ARException{
		Set<String> escalationsToBeInvalidated = new HashSet<String>();
		escalationsToBeInvalidated.add(name);
		escalationRepository.invalidateInCache(escalationsToBeInvalidated);
		 Escalation escalation = null;
		 try{
			 // The cache is already invalidated, so this read goes past the stale copy.
			 escalation = escalationRepository.get(name, overlayGroupId);
		 }catch(ARException e){
			// fall back to looking up the escalation id by name and retrieving the escalation by id
			int escalationId = 0;
			try{
				// A failed id lookup leaves escalationId at 0, which skips the id-based fetch.
				escalationId = escalationRepository.getIdByNameFromDb(name);
			}catch(ARException e2){
			}
			if(escalationId > 0){
				escalation = escalationRepository.get(escalationId, overlayGroupId);
			}
		 }
		 // Existence in the given group, not the success of the loads above, decides whether the
		 // scheduler gets a modify or a delete event.
		 if(escalationRepository.isExist(name, overlayGroupId)){
			 escalationScheduler.onEscalationModified(escalation);
		 }else{
			 escalationScheduler.onEscalationDeleted(name, overlayGroupId, true);
		 }
	}


	@Override
	public void runEscalationOnDemand(CallContext context, String escalationName) throws ARException{
		// Validation and loading happen first; the escalation is then run by the scheduler's
		// executor with the caller's context.
		Escalation escalation = validateAndGetEscalation(context, escalationName);
		escalationScheduler.getEscalationExecutor().executeEscalationOnDemand(escalation, context);
	}

	
	@Transactional(readOnly = true, rollbackFor = ARException.class)
	private Escalation validateAndGetEscalation(CallContext context,
			String escalationName) throws ARException {
		 // The validation check for running now precedes the load, so a rejected request does not
		 // read the escalation.
		 validationHandler.validateRunEscalationNow(context, escalationName);
		 Escalation escalation = escalationRepository.getModifiableCopy(escalationName);
		 return escalation;
	}
	
	
	   @Override
	   @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Administrator)
	   public void invalidateInCache(CallContext context, List<String> names) throws ARException {
		   if (names != null) {			  		   
	         escalationRepository.invalidateInCache(names);
	         EscalationMessageData message = new EscalationMessageData();
	         message.setEscalationNames(names);
	         try {
	            messagePublisher.sendMessage(message);
	         } catch (MessagingException e) {
	            // The messaging error's text is kept in the new exception's message, prefixed with
	            // the word Escalation.
	            throw new ARException(2, 8505, "Escalation " + e.getMessage());
	         }			
		   }
	   }

	   @Override
	   public List<String> renameFormInEscalationActions(final String origFormName, final String newFormName) throws ARException {
	      // Delegated directly to the repository, with no authorization or validation step.
	      return escalationRepository.renameFormInEscalationActions(origFormName, newFormName);
	   }


		@Override
		public Collection<String> getScheduledEscalations() {
			// Comes straight from the scheduler, so it throws if initScheduler has not run.
			return escalationScheduler.getScheduledEscalations();
		}
		
		
@Override
public List<Escalation> getEscalations(final CallContext context, final Boolean isEnabled,
        final long changedSince,
        final List<String> objectNames,
        final EscalationGetMultiCriteria criteria,
        final ObjectPropertyMap propsToSearch)
        throws ARException {
    
	// Unlike the other getEscalations overload, there is no validation call here. Results are
	// still filtered by the enabled flag and properties and go through the same criteria and
	// authorization postprocessing.
	List<Escalation> escalations = escalationRepository.getObjects(changedSince, objectNames, isEnabled, propsToSearch);
	getEscalationsPostprocess(context, criteria, escalations);
        return escalations;
}


@Override
public String getNameByGuid(String guid) throws ARException {
	// Delegated directly to the repository.
	return escalationRepository.getNameByGuid(guid);
}


@Override
public String getGuidByName(String name) throws ARException {
	// Any ARException from the lookup is wrapped as an ARException with message number 366, the
	// same number that getEscalationsFromDef checks for.
	try {
		Escalation escal  = escalationRepository.get(name);
		return escal.getGuid();
	}  catch(ARException e) {
		throw new ARException(2, 366, e);
	}

}


@Override
public ScopeLocator getScopeLocatorByName(String name) throws ARException {
	try {
		// The scope locator pairs the escalation's scope with its metadata locator; lookup
		// failures are wrapped the same way as in getGuidByName.
		Escalation escal  = escalationRepository.get(name);
		return new ScopeLocatorImpl(escal.getScope(), escal.getMetadataDefLocator());
	} catch (ARException e) {
		throw new ARException(2, 366, e);
	}
}
   

@Override
public boolean isEscalationsRunningNow() {	
	// Dereferences the scheduler's executor without a null check.
	return escalationScheduler.getEscalationExecutor().isEscalationRunningNow();
}

@Override
public Map<String, List<Escalation>> getEscalationsFromDef(CallContext callContext,
        byte[] defBuffer,
        List<String> filteringEscalationNames,
        int returnOption,
        boolean ignoreOverlayAndCustomInDef) throws ARException {
    // The result is a TreeMap keyed by parsed escalation name, sorted. Each value list starts with
    // the parsed object. With a base found it is followed by the base, plus the group 1 copy when
    // the base has overlay property 1. When the base lookup fails with 366 it is followed by null
    // and the group 1 copy, or the list holds only the parsed object when that lookup fails too.
    // Every name that is not skipped gets one of these lists.
    int orgOverlayGrp;
    Map<String, List<Escalation>> returnEscalationsByName = new TreeMap<String, List<Escalation>>();
    Parser parser;
    Map<String, Escalation> parsedEscalations;
    // Save the original overlay group
    orgOverlayGrp = callContext.getOverlayGroup();
    try {
        // The import context wraps the caller's context and the raw buffer; the parser chosen for
        // it parses once and exposes the escalations by name.
        ImportContext impContext = new ImportContext(callContext, defBuffer, 0, null);
        parser = ParserFactory.getInstance().getParser(impContext, true);
        parser.parse(impContext);
        parsedEscalations = parser.getEscalations();
        //Nothing to return if the definition contains no escalations
        if (parsedEscalations == null) {
            return returnEscalationsByName;
        }
        // A null or empty filter keeps every parsed escalation. Otherwise, names not in the filter
        // are removed from the parsed map through the iterator, before the main loop runs.
        if ((filteringEscalationNames != null) && (!filteringEscalationNames.isEmpty())) {
            //Remove Escalation definitions from parsed Escalation objects which
            //are not part of the 'filteringEscalationNames' object list 
            Iterator<String> escalationIterator = parsedEscalations.keySet().iterator();
            while (escalationIterator.hasNext()) {
                if (!filteringEscalationNames.contains(escalationIterator.next())) {
                    escalationIterator.remove();
                }
            }
        }

        for (String escalationName : parsedEscalations.keySet()) {
            Escalation parsedEscalation = parsedEscalations.get(escalationName);
            // With the ignore flag set, parsed escalations whose overlay property is 4 or 2 are
            // skipped and get no entry in the result.
            if (ignoreOverlayAndCustomInDef && (parsedEscalation.getOverlayProperty() == 4
                    || parsedEscalation.getOverlayProperty() == 2)) {
                continue;
            }
            List<Escalation> escalations = new ArrayList<Escalation>();
            escalations.add(parsedEscalation);

            // The stored copy is looked up by the effective name, while the result stays keyed by
            // the parsed name.
            String escalationNameToFetch = parsedEscalation.getEffectiveName();

            // we will always get the base as the name given to the API is guaranteed to be base
            // if there is an overlay available we will return that as a part of the same object array
            // If the base cannot be fetched, null takes its place in the array
            // Clients need to check the position in the array to determine the content
            callContext.setOverlayGroup(0);
            // Each base lookup resets the context to group 0, because an earlier iteration may
            // have left it at group 1.
            Escalation escalation = null;
            try {
                escalation = getEscalation(callContext, escalationNameToFetch, EscalationGetCriteria.CRITERIA_GET_ALL);
                escalations.add(escalation);
            } catch (ARException arException) {
                // Only message number 366 is handled here; any other failure is logged and
                // rethrown, and the finally block still restores the caller's group.
                if (366 == arException.getLastStatus().first().getMessageNum()) {
                    // With returnOption 1 a missing base means the name is skipped. Otherwise the
                    // group 1 copy is tried, and null is inserted only if that copy is found,
                    // keeping the base slot empty.
                    if (returnOption != 1) {
                        //try to retrieve the custom version
	                        try {
	                            callContext.setOverlayGroup(1);
	                            escalation = getEscalation(callContext, escalationNameToFetch, EscalationGetCriteria.CRITERIA_GET_ALL);
	                            escalations.add(null);
	                            escalations.add(escalation);
	                        } catch (ARException e) {
	                            //none found
	                        }
	                        // Stored even when the group 1 lookup also failed, in which case the
	                        // list holds just the parsed escalation.
	                        returnEscalationsByName.put(escalationName, escalations);
                    } else {
                        // if returnOption says return XML definition in both base and Custom overlays, and base is not found, then nothing will be returned 
                    	continue;
                    }
                    continue;
                } else {
                    LOGGER.error(null, String.format("Could not retrieve Escalation %s from server's base", escalationName));
                    throw arException;
                }
            }
            // A base with overlay property 1 gets its group 1 copy appended, giving parsed, base
            // and overlay. A base with property 0 is skipped when returnOption is 1. Otherwise the
            // pair of parsed and base is stored.
            if (escalation != null && escalation.getOverlayProperty() == 1) {
                //get overlay
                callContext.setOverlayGroup(1);
                escalation = getEscalation(callContext, escalationNameToFetch, EscalationGetCriteria.CRITERIA_GET_ALL);
                escalations.add(escalation);
            } else if (escalation.getOverlayProperty() == 0  //base escalation has no overlay
                    && returnOption == 1) { //but we were asked to return only in defs that have custom as well
                continue; //go to the next one
            }
            returnEscalationsByName.put(escalationName, escalations);
        }
    } finally {
        // The finally block restores the caller's overlay group on every exit path, including the
        // early return for an empty parse and rethrown lookup errors.
        callContext.setOverlayGroup(orgOverlayGrp);
    }
    return returnEscalationsByName;
}


}
