/*
 * Keeps entries of the "BundleDeploy:BundleRegistry" form and the running state of service bundles
 * in step. init and destroy attach this object as an entry listener on that form, and bind and
 * unbind attach it, with the other lifecycle listeners, to the BundleLifecycleService. When a
 * non-internal call sets field 3285 of a registry entry to a state that differs from the stored
 * one, the bundle is started or stopped through the lifecycle service. The registry entries of the
 * dependent bundles it returns are then given the new state. As a lifecycle listener, the same
 * object enables or disables metadata repositories around start and stop, and publishes start and
 * stop messages, but only for non-internal call contexts.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.companion.remote.BundleLifecycleMessage;
import com.zaldetra.arsys.domain.bundle.BundleLifecycleListener;
import com.zaldetra.arsys.domain.bundle.BundleState;
import com.zaldetra.arsys.domain.bundle.ServiceBundle;
import com.zaldetra.arsys.domain.bundle.impl.ServiceBundleImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.messaging.MessagePublisher;
import com.zaldetra.arsys.messaging.MessagingException;
import com.zaldetra.arsys.server.domain.repository.MetadataRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.runtime.init.InitializerUtils;
import com.zaldetra.arsys.server.domain.runtime.jms.BundleLifecycleMessageData;
import com.zaldetra.arsys.server.domain.service.BundleRegistryService;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.service.listener.AbstractEntryServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.EntryServiceListenerRegistrar;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;
import com.zaldetra.arsys.services.v1.internal.BundleLifecycleService;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import org.apache.commons.lang3.ObjectUtils;
import org.slf4j.Logger;

public class BundleRegistryServiceImpl extends AbstractEntryServiceListenerImpl implements
        BundleRegistryService, BundleLifecycleListener {

    private static final Logger BUNDLE_LIFECYCLE_LOGGER = PlatformLogFactory
            .getCommonLogger(BundleRegistryServiceImpl.class);
    private EntryServiceListenerRegistrar entryServiceListenerRegistrar;
    private BundleLifecycleService lifecycleService;

    private List<MetadataRepository<MetadataDef, MetadataInfo>> metadataRepositories;
    private List<BundleLifecycleListener> bundleLifecycleListeners;
    private MessagePublisher  bundleLifecyclePublisher;

    /**
     * Constructor for bundle registry service.
     */
    public BundleRegistryServiceImpl(
	    EntryServiceListenerRegistrar registrar,
	    EntryService entryService,
	    List<BundleLifecycleListener> bundleLifecycleListeners, MessagePublisher  bundleLifecyclePublisher,
	    List<MetadataRepository<MetadataDef, MetadataInfo>> repositories) {
	this.bundleLifecyclePublisher =  bundleLifecyclePublisher;        
	// A new LinkedList is built so the caller's list is left unchanged and this registry sits
	// ahead of the injected listeners, which bind registers in list order.
	this.bundleLifecycleListeners = new LinkedList<BundleLifecycleListener>();
	// The registry itself is the first listener in the list.
	this.bundleLifecycleListeners.add(this);
	this.bundleLifecycleListeners.addAll(bundleLifecycleListeners);

	this.metadataRepositories = repositories;

	setEntryService(entryService);
	this.entryServiceListenerRegistrar = registrar;
    }

    /**
     * Every listener, this one included, is registered with the given service. The stored
     * reference is what beforeSetEntry checks and setEnableBundleAndDependency calls.
     */
    public void bind(BundleLifecycleService lifecycleService, Map<?, ?> properties) {
	this.lifecycleService = lifecycleService;

	for (BundleLifecycleListener listener : this.bundleLifecycleListeners) {
	    lifecycleService.registerLifecycleListener(listener);
	}
    }

    /**
     * After unregistering, the null reference makes beforeSetEntry log an error and skip
     * processing.
     */
    public void unbind(BundleLifecycleService lifecycleService, Map<?, ?> properties) {
	for (BundleLifecycleListener listener : this.bundleLifecycleListeners) {
	    lifecycleService.unRegisterLifecycleListener(listener);
	}
	this.lifecycleService = null;
    }

    public void init() {
	this.entryServiceListenerRegistrar.registerListener("BundleDeploy:BundleRegistry",
		this);
    }

    public void destroy() {
	this.entryServiceListenerRegistrar.unregisterListener(this);
    }

    @Override
    public void beforeSetEntry(WorkflowExecutorContext context, Entry entry, Date timestamp,
                               Filter.ExecutionEvent origEvent) throws ARException {
        // Internal calls skip all registry processing, including the lifecycle check below.
        if (ThreadLocalStorage.getCallContext().isInternal()) {
            return;
        }

    	if (this.lifecycleService == null) {
    	    BUNDLE_LIFECYCLE_LOGGER.error("BundleLifecycle service is unavailable");
    	    return;
    	}

    	// When processing throws, each status message is added to the context. The first message
    	// of type 2 rethrows the exception and stops the set. Otherwise the exception is swallowed
    	// and the base-class hook still runs.
    	try {
    	    processSetEntry(context, entry);
    	} catch (ARException ex) {
    	    SortedSet<StatusInfo> messages = ex.getLastStatus();
    	    if (messages != null) {
    		for (StatusInfo message : messages) {
    		    context.addMessage(message);
    		    if (message.getMessageType() == 1 /* Note */) {
    			context.addMessage(message);
    		    } else if (message.getMessageType() == 2 /* Error */) {
    			throw ex;
    		    }
    		}
    	    }
    	}

    	super.beforeSetEntry(context, entry, timestamp, origEvent);
    }

    /**
     * Nothing happens when field 3285 is absent from the incoming entry, when field 7 is supplied
     * but differs from the stored value, or when the incoming and stored states match. Example:
     * incoming ENABLED with stored DISABLED starts the stored bundle and then sets 3285 to 1 on
     * its dependents.
     */
    protected void processSetEntry(WorkflowExecutorContext context, Entry entry) throws ARException {
	Value value = entry.get(3285);
	if (value == null) {
	    return;
	}

	// get the modified bundles
	ServiceBundle txBundle = new ServiceBundleImpl(entry);

	// Get the current entry from the database
	Entry dbEntry = this.entryService.getEntryFromDB(context.getCallContext(),
		new EntryLocatorImpl("BundleDeploy:BundleRegistry", entry.getEntryId()),
		Arrays.asList(3294, 3295, 3285, 3285, 7));
	// The bundle handed to the lifecycle service is built from the stored entry, not from the
	// incoming values.
	ServiceBundle dbBundle = new ServiceBundleImpl(dbEntry);

	Value deploymentStatus = entry.get(7);
	if (deploymentStatus != null) {
	    // ObjectUtils.equals treats two nulls as equal, so a stored null status matches only a
	    // null incoming status.
	    if (!ObjectUtils.equals(dbEntry.get(7), deploymentStatus)) {
		return;
	    }
	}

	// If qualified bundles are already in the same state then return
	if (txBundle.getState() == dbBundle.getState()) {
	    return;
	}

	// The bundle is started when the incoming state is ENABLED; any other state stops it.
	List<ServiceBundle> dependencyBundles = setEnableBundleAndDependency(Arrays.asList(dbBundle), txBundle.getState() == BundleState.ENABLED);

	if (dependencyBundles != null && dependencyBundles.size() > 0) {
	    // update the registry entries of the dependent bundles
	    updateDependentBundles(context, dependencyBundles, txBundle.getState());
	}

    }

    @Override
    public void setEnabled(List<ServiceBundle> serviceBundles, boolean enabled) throws ARException {
	setEnableBundleAndDependency(serviceBundles, enabled);
    }

    /**
     * Relies on lifecycleService having been set by bind. The returned list comes straight from
     * the start or stop call.
     */
    public List<ServiceBundle> setEnableBundleAndDependency(List<ServiceBundle> serviceBundles, boolean enabled) throws ARException{
	List<ServiceBundle> dependentBundles = null;

	if (enabled) {
	    dependentBundles = lifecycleService.start(serviceBundles);
	} else {
	    dependentBundles = lifecycleService.stop(serviceBundles);
	}
	return dependentBundles;
    }

    protected void setMetadataEnabled(List<ServiceBundle> serviceBundles, boolean enabled) throws ARException
    {
        // Only done for non-internal calls.
    	if(!isPublishLifecycleMessage())
    	   return ;
        
        // Only when no caller has already enabled the shared runner does this call initialise it
        // with 8 and finish it in the finally block. A runner enabled by an outer caller is reused
        // and left running.
        boolean enabledInitializer = false;
    	InitializerUtils concurrentRunner = InitializerUtils.getInstance();
    	try {
    	    if(!concurrentRunner.isEnabled()) {
    	        enabledInitializer = true;
    	        concurrentRunner.init(8);
    	        concurrentRunner.setEnabled(enabledInitializer);
            }
            // Each metadata repository is passed as an Initializer, so all of them process the
            // bundles through the shared concurrent runner.
            concurrentRunner.runConcurrent(enabled,
                    serviceBundles,
                    metadataRepositories.toArray(new Initializer[0]));
    	} finally {
            if(enabledInitializer) {
                concurrentRunner.finish();
            }
    	}
    }

    /**
     * Metadata is enabled before the bundles start, and disabled again only after they stop.
     */
    @Override
    public void beforeStart(List<ServiceBundle> serviceBundles) throws ARException {
    	setMetadataEnabled(serviceBundles, true);
	BUNDLE_LIFECYCLE_LOGGER.info("Objects added to cache and bundle scope enabled for bundles " + serviceBundles);
    }

    @Override
    public void afterStop(List<ServiceBundle> serviceBundles) throws ARException {
    	setMetadataEnabled(serviceBundles, false);
	BUNDLE_LIFECYCLE_LOGGER.info("Objects removed from cache and bundle scope disabled for bundles " + serviceBundles);
    }

    /**
     * Publishing happens only after a successful start, and before a stop, so listeners on the bus
     * see bundles that are still running.
     */
    @Override
    public void afterStart(List<ServiceBundle> bundles) throws ARException {
        if(isPublishLifecycleMessage())
	    publishMessage(bundles, BundleLifecycleMessage.LifecycleEvent.START);
    }

    @Override
    public void beforeStop(List<ServiceBundle> bundles) throws ARException {
    	if(isPublishLifecycleMessage())
            publishMessage(bundles, BundleLifecycleMessage.LifecycleEvent.STOP);
    }

    // Publishes lifecycle message of bundle on the JMS bus.
	protected void publishMessage(List<ServiceBundle> bundles, BundleLifecycleMessage.LifecycleEvent event) throws ARException {
	// The message data carries only a boolean, true for START and false for STOP.
	BundleLifecycleMessageData message = new BundleLifecycleMessageData(bundles, event == BundleLifecycleMessage.LifecycleEvent.START); 
	    try {
	        bundleLifecyclePublisher.sendMessage(message);
	        BUNDLE_LIFECYCLE_LOGGER.info("Sent bundlelifecycle event over JMS on local topic."+ message);
            } catch (MessagingException ex){
        	BUNDLE_LIFECYCLE_LOGGER.error("Error Sending bundlelifecycle event over JMS.", ex);
        	// A messaging failure becomes an ARException of type 2, with code 8670 for START and
        	// 8671 for STOP. That type is the one beforeSetEntry rethrows.
        	throw new ARException(2,
        		(event == BundleLifecycleMessage.LifecycleEvent.START? 8670 : 8671),
        		"Error occured while notifying Bundle :" + ex.getLocalizedMessage());
            }
    }

    /**
     * Returns true only for a non-null call context that is not internal; a thread with no call
     * context counts as internal.
     */
    protected boolean isPublishLifecycleMessage() {
	CallContext callContext = ThreadLocalStorage.getCallContext();
	if(callContext != null && !callContext.isInternal()) {
	    return true;
	} 
	return false;
    }
    
    /**
     * The OR chain nests to the left. Dependents A, B and C give ((3294 = 'A' OR 3294 = 'B') OR
     * 3294 = 'C'), and a single dependent X gives 3297 = 1 AND 3294 = 'X'. An empty list leaves
     * the name qualification null, so no entries are updated.
     */
    protected void updateDependentBundles(WorkflowExecutorContext context,
	    List<ServiceBundle> dependencyBundles, BundleState state) throws ARException {

	// Build qualification to identify bundle dependencies e.g.
	// 3297 = 1 AND (3294 = 'MRS' OR 3294 = 'ALERT')
	ArithmeticOrRelationalOperand left = new FieldOperand(3297);
	ArithmeticOrRelationalOperand right = new ValueOperand(new ValueImpl(1));
	Qualification currentBundleQualification = new RelationalQualificationImpl(left,
		RelationalQualification.OPERATOR.Equal, right);

	// Build or'ed qualification for the dependant bundle symbolic names
	Qualification bundleNamesQualification = null;
	for (ServiceBundle bundle : dependencyBundles) {
	    // 3294 = bundle symbolic name
	    left = new FieldOperand(3294);
	    right = new ValueOperand(new ValueImpl(bundle.getSymbolicName()));
	    Qualification bundleNameQualification = new RelationalQualificationImpl(left,
		    RelationalQualification.OPERATOR.Equal, right);

	    if (bundleNamesQualification != null) {
		// or in other bundle symbolic names
		bundleNamesQualification = new BinaryLogicalQualificationImpl(bundleNamesQualification,
			BinaryLogicalQualification.OPERATOR.Or, bundleNameQualification);
	    } else {
		// first time around so just set name
		bundleNamesQualification = bundleNameQualification;
	    }
	}

	// Build and'ed qualification for the current bundle and dependant
	// bundle qualification above.
	if (bundleNamesQualification != null) {
	    Qualification finalQualification = new BinaryLogicalQualificationImpl(
		    currentBundleQualification, BinaryLogicalQualification.OPERATOR.And, bundleNamesQualification);

	    Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
	    // Request fields
	    fieldValues.put(new FieldLocatorImpl("BundleDeploy:BundleRegistry", 3285),
		    new ValueImpl(state == BundleState.ENABLED ? 1 : 0));
	    // Every matching registry entry gets field 3285 set to 1 for ENABLED and 0 for any other
	    // state, through the inherited entryRepository.
	    this.entryRepository.setEntries(context.getCallContext(), "BundleDeploy:BundleRegistry", finalQualification, fieldValues);
	}

    }

}
