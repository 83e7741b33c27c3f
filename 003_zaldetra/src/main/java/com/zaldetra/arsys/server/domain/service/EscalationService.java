package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.constants.ListType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.ScopeLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.server.domain.scheduler.EscalationScheduler;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

import java.util.Collection;
import java.util.List;
import java.util.Map;

@ServerGroupComponent(type = OperationType.ESCALATION)
public interface EscalationService extends MetadataService {

	/**
	 * Initialize the escalation scheduler.
	 * @param scheduler the escalation scheduler.
	 */
	void initScheduler(EscalationScheduler scheduler);

	/**
	 * Initialize the escalation service.
	 * @param serverGroupContext the server group context.
	 * @throws ARException
	 */
	@ServerGroupInit
	void init(ServerGroupContext serverGroupContext) throws ARException;
	
	/**
	 * Marked as the takeover callback. It is the counterpart of pauseEscalationExecution, so any
	 * state the pause leaves behind must be something this method can resume from. It declares no
	 * ARException, so an implementation must deal with its own failures.
	 */
	@OnTakeover
	void restartEscalationExecution();

	/**
	 * Marked as the failover callback. Like the takeover hook it declares no checked exception, so
	 * failures cannot reach the caller as ARException.
	 */
	@OnFailover
	void pauseEscalationExecution();

	/**
	 * Schedule an escalation.
	 * @param name the escalation definition name.
	 * @param enableDelay the enable delay.
	 * @throws ARException
	 */
	void scheduleEscalation(String name, int enableDelay) throws ARException;
	
	/**
	 * Default Escalation create method
	 *@param  - callContext  - the call context object
	 * @param escalationDefinition the escalation definition to create.
	 * @throws ARException the exception if any error occurred.
	 */
	void createEscalation(CallContext callContext, Escalation escalationDefinition) throws ARException;
	
	/**
	 * Default Escalation get method
	 *@param  - callContext  - the call context object
	 *@param - the name - name of the escalation to retrieve
	 *@param - the criteria object - used to determine what to retrieve on the escalation
	 * @return the retrieved escalation definition.
	 * @throws ARException the exception if any error occurred.
	 */
	Escalation getEscalation(CallContext callContext, String name, EscalationGetCriteria criteria) throws ARException;

	/**
	 * Default Escalation get method
	 *@param  - callContext  - the call context object
	 *@param - the name - locator of the escalation to retrieve
	 *@param - the criteria object - used to determine what to retrieve on the escalation
	 * @return the retrieved escalation definition.
	 * @throws ARException the exception if any error occurred.
	 */
	Escalation getEscalation( CallContext callContext, final MetadataDefLocator locator, final EscalationGetCriteria criteria ) throws ARException;
	
	/**
	 * Default Escalation delete method
	 *@param  - callContext  - the call context object
	 *@param - the name - name of the escalation to delete
	 *@param - the options object - used to determine how to delete the escalation
	 * @throws ARException the exception if any error occurred.
	 */
	void deleteEscalation(CallContext callContext, String name, DeleteOptions options) throws ARException;
	
	/**
	 * Default Escalation set method
	 *@param  - callContext  - the call context object
	 *@param - the escalation object to update
	 *@param - the criteria object defining what properties to change
	 * @throws ARException the exception if any error occurred.
	 */
	void setEscalation(CallContext callContext, Escalation escalation, EscalationSetCriteria escalationSetCriteria) throws ARException;

	/**
	 * Default Escalation set method
	 *@param  - callContext  - the call context object
	 *@param - the escalation object to update
	 *@param - the criteria object defining what properties to change
	 *@param - the useLocale boolean - whehter or not to use the context locale when comparing strings
	 * @throws ARException the exception if any error occurred.
	 */
	void setEscalation(CallContext callContext, Escalation escalation, EscalationSetCriteria escalationSetCriteria, boolean useLocale) throws ARException;

	/**
	 * 
	 *@param  - callContext  - the call context object
	 *@param - the formName - name of the form to retrieve escalations for - can be null
	 *@param - the changedSince - the date that we would like to retrieve any changes since.
	 *@param - the scope - scope to include in retrieval
	 * @throws ARException the exception if any error occurred.
	 */
	List<String> getEscalationNames(CallContext callContext, String formName, long changedSince, ObjectPropertyMap scope) throws ARException;
	
	/*
	 * 
	 *@param  - callContext  - the call context object
	 *@param - the formName - name of the form to retrieve escalations for - can be null
	 *@param - the changedSince - the date that we would like to retrieve any changes since.
	 *@param - the scope - scope to include in retrieval
	 *@param - the qualification - the qualification to include in the search
	 * @throws ARException the exception if any error occurred.
	 */
	List<String> getEscalationNames(CallContext callContext, String formName, long changedSince, ObjectPropertyMap scope, Qualification qualification) throws ARException;

	/**
	 * 
	 *@param  - callContext  - the call context object
	 *@param - the formName - name of the form to retrieve escalations for - can be null
	 *@param - the changedSince - the date that we would like to retrieve any changes since.
	 *@param - the scope - scope to include in retrieval
	 * @throws ARException the exception if any error occurred.
	 */
	List<MetadataDefLocator> getEscalationLocators(CallContext callContext, String formName, long changedSince, ObjectPropertyMap scope) throws ARException;
	
	/**
	 * 
	 *@param  - callContext  - the call context object
	 *@param - the changedSince - the date that we would like to retrieve any changes since.
	 *@param - the escalationNames - names of the escalations to retrieve
	 *@param - criteria - the escalation criteria object
	 * @throws ARException the exception if any error occurred.
	 */
	List<Escalation> getEscalations( CallContext callContext, long changedSince, List<String> escalationNames, EscalationGetMultiCriteria criteria ) throws ARException;

	/**
	 * 
	 *@param  - callContext  - the call context object
	 *@param - the changedSince - the date that we would like to retrieve any changes since.
	 *@param - the escalationNames - names of the escalations to retrieve
	 *@param - the criteria - the criteria of what to get from each escalation
	 *@param - the scope - scope to include in retrieval
	 * @throws ARException the exception if any error occurred.
	 */

	List<Escalation> getEscalations( CallContext callContext, Boolean includeDefinitions, long changedSince, List<String> escalationNames, EscalationGetMultiCriteria criteria, ObjectPropertyMap scope ) throws ARException;
	
	/**
	 * 
	 *@param  - callContext  - the call context object
	 *@param - the changedSince - the date that we would like to retrieve any changes since.
	 *@param - the locators - escalation locators of the escalations to retrieve
	 *@param - the criteria - the criteria of what to get from each escalation
	 * @throws ARException the exception if any error occurred.
	 */
	List<Escalation> getEscalationsByLocators(CallContext callContext,  long changedSince, List<? extends MetadataDefLocator> locators, EscalationGetMultiCriteria criteria ) throws ARException;
	
	/**
	 * 
	 *@param  - callContext  - the call context object
	 *@param - names - the names of the escalations to invalidate
	 * @throws ARException the exception if any error occurred.
	 */
	void invalidateInCache(CallContext callContext, List<String> names) throws ARException;

	/**
	 * 
	 *@param  - callContext  - the call context object
	 *@param - escalationName - name of the escalation to run on demand
	 * @throws ARException the exception if any error occurred.
	 */
	void runEscalationOnDemand(CallContext callContext, String escalationName) throws ARException;

	/**
	 * 
	 *@param  - oldFormName the name of the old form
	 *@param - newFormName the name of the new form.
	 * @throws ARException the exception if any error occurred.
	 */
	List<String> renameFormInEscalationActions(String oldFormName, String newFormName) throws ARException;


	/**
	 * Executing escalations names collection.
	 * @return the executing escalations names collection.
	 */
	Collection<String> getScheduledEscalations();

	/**
	 * Obtains if there are escalations running or not.
	 * @return true if there are escalations running, false otherwise.
	 */
	boolean isEscalationsRunningNow();

	/**
	 * Obtains escalations from a definition.
	 *@param  - callContext  - the call context object
	 *@param - definition - the escalation definitions
	 *@param - escalationNames - the names of the escalations to import
	 *@param - firstRetrieve - the first record to retrieve of all escalations that matched the escalation names and query parameter
	 * @throws ARException the exception if any error occurred.
	 */
	Map<String, List<Escalation>> getEscalationsFromDef(CallContext callContext,	byte[] definition, List<String> escalationNames, int firstRetrieve, boolean useLocale) throws ARException;

	/**
	 * Takes the same kinds of arguments as getEscalationNames: a name, a long change marker and a
	 * scope map. The result is grouped by ListType rather than returned as one flat list, so
	 * callers read each group through its ListType key.
	 */
	Map<ListType, List<String>> getAllEscalationNames(CallContext context, String name, long since, ObjectPropertyMap props ) throws ARException;

	/**
	 * Options are passed as a raw int here, unlike deleteEscalation, which takes a DeleteOptions
	 * object. Callers must supply the int form directly.
	 */
	void deleteAll( CallContext callContext, int options ) throws ARException;

    /**
     * Gets the guid (GUID) of the specified escalation.
     * @param a String value for the escalation name
     * @return the ID of the specified escalation.
     */
    String getGuidByName( String name ) throws ARException;
    
	/** 
	 * Gets an escalation's name using only an escalation guid (GUID). 
	 * @param  a String value for the escalation guid 
	 * @return the name of the specified escalation. 
	 */ 
	String getNameByGuid( String guid ) throws ARException; 
    
    /**
     * Resolves an escalation name to its ScopeLocator. It sits alongside getGuidByName and
     * getNameByGuid, which map between the name and the GUID, and like them it takes no call
     * context.
     */
    ScopeLocator getScopeLocatorByName( String name ) throws ARException;

}
