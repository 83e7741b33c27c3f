package com.zaldetra.arsys.server.rx.services.record;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.common.threadlocal.ThreadLocalSavePoint;
import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.SharedServerConfigKey;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.rx.services.RequestMessage;
import com.zaldetra.arsys.rx.services.RequestMessageType;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.domain.Action;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.action.domain.RecordDefinitionNameIdConverter;
import com.zaldetra.arsys.rx.services.action.domain.SecurityLabelNameIdConverter;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.association.domain.AssociateOperation;
import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.association.domain.AssociationOperation;
import com.zaldetra.arsys.rx.services.association.domain.Cardinality;
import com.zaldetra.arsys.rx.services.association.domain.CreateAndAssociateOperation;
import com.zaldetra.arsys.rx.services.association.domain.DisassociateOperation;
import com.zaldetra.arsys.rx.services.association.domain.Modality;
import com.zaldetra.arsys.rx.services.association.domain.NodeSide;
import com.zaldetra.arsys.rx.services.association.domain.UpdateOperation;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.PermissionObjectType;
import com.zaldetra.arsys.rx.services.functionalrole.FunctionalRoleService;
import com.zaldetra.arsys.rx.services.group.GroupService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.AssociatedAuditField;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.InheritanceDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionAuditDescriptor;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.domain.RegularRecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.SecurityLabel;
import com.zaldetra.arsys.rx.services.record.repository.AttachmentRepository;
import com.zaldetra.arsys.rx.services.record.repository.RecordDefinitionRepository;
import com.zaldetra.arsys.rx.services.record.repository.RecordInstanceBuilder;
import com.zaldetra.arsys.rx.services.record.repository.RecordInstanceRepository;
import com.zaldetra.arsys.rx.services.telemetry.TelemetryService;
import com.zaldetra.arsys.server.accesscontrol.AccessControlUtil;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.internal.annotation.ConfigChangeMethod;
import com.zaldetra.arsys.server.internal.annotation.EntryApiTransactional;
import com.zaldetra.arsys.server.internal.annotation.servergroup.DelegateWhenPassiveTwo;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.GetRecordByQueryActionManager;
import com.zaldetra.arsys.server.rx.services.action.GetSecurityLabelActionManager;
import com.zaldetra.arsys.server.rx.services.action.RecordActionManager;
import com.zaldetra.arsys.server.rx.services.action.RecordActionSecurityLabelActionManager;
import com.zaldetra.arsys.server.rx.services.action.SecurityLabelActionManager;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.FrameworkExceptionUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.constraints.NotBlank;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import com.zaldetra.arsys.server.internal.aspects.ARTransactionalManager;
import com.zaldetra.arsys.server.internal.aspects.RemoteServiceProxy;

/**
 * Implementation of RecordService API contract.
 */
public class RecordServiceImpl implements RecordService, Service {

	public static final String CHANGED_SEC_LABEL_INSTANCES = "ChangedSecLabelInstances";
	/**
	 * Joins the definition name and the instance id in the key that
	 * updateThreadContextWithSecurityLabelRecordId stores, e.g. "Orders" and "42" give
	 * "Orders#42".
	 */
	public static final String CHANGED_SEC_LABEL_SEPERATOR = "#";

	/**
	 * Event types passed to telemetryService.sendEvent: the first after a definition is created,
	 * the second after either updateRecordDefinition body finishes.
	 */
	private static final String EVENT_TYPE_NEW = "New Record";
    private static final String EVENT_TYPE_UPDATE = "Update Record";
	/**
	 * Mask that securePasswordFields writes over secret configuration values, OAuth client secrets
	 * and the password inside a JSON setting, so they are not returned in clear.
	 */
	private static final String SECURE_DATA_FIELD_VALUE = "*****";
	/**
	 * Shared parameter name for the query expression of getRecordsByQuery and both record count
	 * actions, so the action managers and the methods agree on one key.
	 */
	public static final String QUERY_EXPRESSION = "queryExpression";
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(RecordServiceImpl.class);

	/**
	 * Record instance builders keyed by record definition name, filled by
	 * registerRecordInstanceBuilder and read by buildRecordInstance. A ConcurrentHashMap lets
	 * registration and lookup happen from different threads without extra locking; a name with no
	 * builder yields null, which buildRecordInstance passes on to the repository.
	 */
	private Map<String,RecordInstanceBuilder> buildersByRecordDefinitionName = new ConcurrentHashMap<>();
    /**
     * Apart from functionalRoleService, which getMappedGroupsForFunctionalRoles accepts as null,
     * the collaborators below are used without null checks, so each must be set through its setter
     * before the methods that use it run.
     */
    private RecordDefinitionRepository recordDefinitionRepository;
    private RecordInstanceRepository recordInstanceRepository;
    private BundleService bundleService;
    private AttachmentRepository attachmentRepository;
    private AssociationService associationService;
    private TelemetryService telemetryService;
    private GroupService groupService;
    /**
     * May stay unset: getMappedGroupsForFunctionalRoles returns null when it is null, so
     * functional roles then add no groups to a security label.
     */
    private FunctionalRoleService functionalRoleService;

	/**
	 * The two reserved field ids that the createRecord action keeps in the instance it returns;
	 * every other field entry is removed from that instance after it is saved.
	 */
	private static final List<Integer> IDENTITY_FIELD_IDS = new ArrayList(Arrays.asList(ReservedFieldId.CORE_ENTRY_ID.id(),
			ReservedFieldId.RECORD_ID.id()));

    public void setTelemetryService(TelemetryService telemetryService) {
        this.telemetryService = telemetryService;
    }

    public void setBundleService(BundleService bundleService) {
        this.bundleService = bundleService;
    }

    public void setAssociationService(AssociationService associationService)
    {
    	this.associationService = associationService; 
    }

    public void setRecordDefinitionRepository(RecordDefinitionRepository recordDefinitionRepository) {
        this.recordDefinitionRepository = recordDefinitionRepository;
    }

    public void setRecordInstanceRepository(RecordInstanceRepository recordInstanceRepository) {
        this.recordInstanceRepository = recordInstanceRepository;
    }

    public void setAttachmentRepository(AttachmentRepository attachmentRepository) {
        this.attachmentRepository = attachmentRepository;
    }



    public void setGroupService(GroupService groupService) {
        this.groupService = groupService;
    }

    public void setFunctionalRoleService (FunctionalRoleService functionalRoleService) {
        this.functionalRoleService = functionalRoleService;
    }
    /** {@inheritDoc} */
    @Override
    public void registerRecordInstanceBuilder(RecordInstanceBuilder recordInstanceBuilder) {
        // A later registration for the same definition name replaces the earlier builder.
        // ConcurrentHashMap rejects null keys, so a builder whose getRecordDefinitionName returns
        // null makes put throw NullPointerException.
        buildersByRecordDefinitionName.put(recordInstanceBuilder.getRecordDefinitionName(), recordInstanceBuilder);
    }

    /** {@inheritDoc} */
    @Override
    @DelegateWhenPassiveTwo
    public RecordDefinition getRecordDefinition(String name) {
    	// Runs the lookup under the definition service advice: a join point is built from the
    	// static part ajc$tjp_0 with this call's name, and a closure carrying this, the name and
    	// the join point is passed to monitorDefinitionServiceMethod. The closure's result comes
    	// back as Object and is cast to RecordDefinition.
    	try {
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, name);
    		return (RecordDefinition) RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(new RecordServiceImpl$AjcClosure1(new Object[] { this, name, joinPoint }).linkClosureAndJoinPoint(69648));
    	} catch (Throwable thrown) {
    		// Any Throwable from the advice, checked ones included, leaves this method unchanged
    		// and unwrapped; rethrow$ throws before it can return, so the throw statement only
    		// gives the method an end on this path.
    		throw rethrow$(thrown);
    	}
    }

    /** Body of getRecordDefinition, run by the advice through RecordServiceImpl$AjcClosure1. */
    static final RecordDefinition getRecordDefinition_aroundBody0(RecordServiceImpl ajc$this, String name, JoinPoint joinPoint) {
    	// Static, so the instance comes in as ajc$this from the closure's argument array; it runs
    	// the plain lookup without the advice around it.
    	return ajc$this.getRecordDefinitionBody(name);
    }

    /**
     * Reads the definition by name. A repository RxFrameworkException is handed to
     * throwNotFoundException with codes 353 and 303, which maps it to this service's not-found
     * error.
     */
    private RecordDefinition getRecordDefinitionBody(String name) {
        try {
            return recordDefinitionRepository.get(name);
        } catch (RxFrameworkException ex) {
            FrameworkExceptionUtil.throwNotFoundException(name, ex, 353, 303);
            // Reached only when throwNotFoundException returns without throwing; the caller then
            // gets null instead of a definition.
            return null;
        }
    }


    /** {@inheritDoc} */
    @Override
    @DelegateWhenPassiveTwo
    public void createRecordDefinition(RecordDefinition recordDefinition) {
    	try {
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, recordDefinition);
    		// Same advice path as getRecordDefinition, with ajc$tjp_1 and the definition as the
    		// only argument; no value is returned.
    		RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(new RecordServiceImpl$AjcClosure3(new Object[] { this, recordDefinition, joinPoint }).linkClosureAndJoinPoint(69648));
    	} catch (Throwable thrown) {
    		throw rethrow$(thrown);
    	}
    }

    /** Body of createRecordDefinition, run by the advice through RecordServiceImpl$AjcClosure3. */
    static final void createRecordDefinition_aroundBody2(RecordServiceImpl ajc$this, RecordDefinition recordDefinition, JoinPoint joinPoint) {
    	ajc$this.createRecordDefinitionBody(recordDefinition);
    }

    /**
     * Telemetry is sent only after the repository create has returned, so a create that throws
     * sends no "New Record" event.
     */
    private void createRecordDefinitionBody(RecordDefinition recordDefinition) {
        recordDefinitionRepository.create(recordDefinition);
        telemetryService.sendEvent(recordDefinition, EVENT_TYPE_NEW);
    }


    /** {@inheritDoc} */
    @Override
    @DelegateWhenPassiveTwo
    public void updateRecordDefinition(RecordDefinition recordDefinition) {
    	try {
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, recordDefinition);
    		// Advised like the other definition methods, with ajc$tjp_2; this single-argument form
    		// reaches updateRecordDefinitionBody(RecordDefinition).
    		RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(new RecordServiceImpl$AjcClosure5(new Object[] { this, recordDefinition, joinPoint }).linkClosureAndJoinPoint(69648));
    	} catch (Throwable thrown) {
    		throw rethrow$(thrown);
    	}
    }

    /** Body of updateRecordDefinition, run by the advice through RecordServiceImpl$AjcClosure5. */
    static final void updateRecordDefinition_aroundBody4(RecordServiceImpl ajc$this, RecordDefinition recordDefinition, JoinPoint joinPoint) {
    	ajc$this.updateRecordDefinitionBody(recordDefinition);
    }

    /**
     * Always passes true for the optimistic-lock override, so this form writes the definition
     * whatever version the caller last read. Repository errors are mapped through
     * throwNotFoundException with the definition's name.
     */
    private void updateRecordDefinitionBody(RecordDefinition recordDefinition) {
        try {
            recordDefinitionRepository.update(recordDefinition, true);
        } catch (RxFrameworkException ex) {
            FrameworkExceptionUtil.throwNotFoundException(recordDefinition.getName(), ex, 353, 303);
        }
        // Outside the try, so the update event is sent only when the update, or the error mapping,
        // returns without throwing.
        telemetryService.sendEvent(recordDefinition, EVENT_TYPE_UPDATE);
    }


    /** {@inheritDoc} */
    @Override
    @DelegateWhenPassiveTwo
    public void updateRecordDefinition(RecordDefinition recordDefinition, boolean shouldOverrideOptimisticLock) {
    	try {
    		// The boolean is boxed with Conversions.booleanObject because both the join point
    		// arguments and the closure's argument array hold objects.
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, recordDefinition, Conversions.booleanObject(shouldOverrideOptimisticLock));
    		RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(new RecordServiceImpl$AjcClosure7(new Object[] { this, recordDefinition, Conversions.booleanObject(shouldOverrideOptimisticLock), joinPoint }).linkClosureAndJoinPoint(69648));
    	} catch (Throwable thrown) {
    		throw rethrow$(thrown);
    	}
    }

    /** Body of updateRecordDefinition, run by the advice through RecordServiceImpl$AjcClosure7. */
    static final void updateRecordDefinition_aroundBody6(RecordServiceImpl ajc$this, RecordDefinition recordDefinition, boolean shouldOverrideOptimisticLock, JoinPoint joinPoint) {
    	ajc$this.updateRecordDefinitionBody(recordDefinition, shouldOverrideOptimisticLock);
    }

    /**
     * Same as the single-argument body except that the caller chooses whether the optimistic lock
     * is overridden; importRecordDefinition passes false.
     */
    private void updateRecordDefinitionBody(RecordDefinition recordDefinition, boolean shouldOverrideOptimisticLock) {
        try {
            recordDefinitionRepository.update(recordDefinition, shouldOverrideOptimisticLock);
        } catch (RxFrameworkException ex) {
			FrameworkExceptionUtil.throwNotFoundException(recordDefinition.getName(), ex, 353, 303);
        }
        telemetryService.sendEvent(recordDefinition, EVENT_TYPE_UPDATE);
    }


    /** {@inheritDoc} */
    @Override
    @ConfigChangeMethod
    public void createRecordInstance(RecordInstance recordInstance) {
        // Saves the caller's design-call and design-time flags, turns both off while the
        // definition is resolved and the instance is stored, and restores both in finally. The
        // restore runs even when getRecordDefinition or the repository throws, so the shared call
        // context never stays switched off after a failure.
        boolean isDesignCall = false;
        boolean isRungeMode = false;
        CallContext callContext = ContextUtils.getContext();
        try {
             isDesignCall = callContext.isDesignCall();
             isRungeMode = callContext.isDesignTime();
            
            // design flags are switched off while persisting and restored afterwards
            callContext.setDesignCall(false);
            callContext.setDesignTime(false);
            // Called after the flags are cleared, so the advised definition lookup also runs with
            // design flags off.
            RecordDefinition recordDefinition = getRecordDefinition(recordInstance.getRecordDefinitionName());
            // Stores the instance with no attachments and no association operations; the overload
            // below handles those.
            recordInstanceRepository.createRecordInstance(recordInstance, recordDefinition, null, null);
            
        } finally {
            callContext.setDesignCall(isDesignCall);
            callContext.setDesignTime(isRungeMode);
        }
    }

    /**
     * Creates a new record instance with a collection of attached records and associations.
     *
     * @param recordInstance the new record instance
     * @param attachments the collection of attached records
     * @param associationOperations the collection of associations to be created between records
     */
    @Override
    public void createRecordInstance(RecordInstance recordInstance, Set<Attachment> attachments, Set<AssociationOperation> associationOperations) {
		// Steps run in a fixed order: resolve the definition, keep only unbound attachments, run
		// the pre-persist association work, store the instance, then run the remaining association
		// work. attachments must not be null, since getApplicableAttachments iterates it directly.
		RecordDefinition recordDefinition = getRecordDefinition(recordInstance.getRecordDefinitionName());

		// only attachments not bound to another record instance are saved with this instance
		Set<Attachment> applicableAttachments = getApplicableAttachments(attachments);

        // Runs before the create so that key values copied from a required node-A record are
        // already in the new instance when it is stored. The operations handled here are also
        // removed from associationOperations, so the repository call and the post-persist step
        // below do not repeat them.
        if (associationOperations != null && !associationOperations.isEmpty()) {
            executePrePersistAssociationOperations(recordInstance, attachments, associationOperations);
        }

        // Receives the set after pre-persist removals, together with only the attachments that
        // carry no record instance id.
        recordInstanceRepository.createRecordInstance(recordInstance, recordDefinition, applicableAttachments, associationOperations);

        if (associationOperations != null && !associationOperations.isEmpty()) {
            // The id is read after the create, so it is whatever id the repository assigned to the
            // instance. The lock-override flag is true here, so updates made by UpdateOperation
            // entries ignore optimistic locking.
            executePostPersistAssociationOperations(recordInstance.getId(), attachments, associationOperations, true);
        }
    }

	/**
	 * Keeps attachments whose record instance id is null, e.g. {a1(null), a2("R2")} gives {a1}.
	 * Attachments that do carry an id are matched elsewhere against the RECORD_ID field value of
	 * records made by association operations. A null set throws NullPointerException in the loop.
	 */
	private Set<Attachment> getApplicableAttachments(Set<Attachment> attachments) {
		Set<Attachment> applicableAttachments = new HashSet<>();
		for(Attachment attachment : attachments) {
			if(attachment.getRecordInstanceId() == null) {
				applicableAttachments.add(attachment);
			}

		}
		return applicableAttachments;
	}

    /** {@inheritDoc} */
    @Action(name = "createRecord", manager = RecordActionSecurityLabelActionManager.class)
    public RecordInstance createRecordInstance(@ActionParameter(name = "recordDefinitionName", persistenceConverter = RecordDefinitionNameIdConverter.class) @NotBlank String recordDefinitionName,
                                               @ActionParameter(name = "values") Map<String, Object> values,
                                               @ActionParameter(name = "addGroupNames") Map<String, String> addGroupNames,
                                               @ActionParameter(name = "addUserNames") Map<String, String> addUserNames,
                                               @ActionParameter(name = "addRoleNames") Map<String, String> addRoleNames,
                                               @ActionParameter(name = "addFunctionalRoles") Map<String, String> addFunctionalRoles){
    	
    	// Strips one pair of surrounding brackets from every label value first, so "[g1,g2]"
    	// arrives at convertToList as "g1,g2".
    	adaptSecurityLabelValues(addGroupNames,addUserNames,addRoleNames,addFunctionalRoles);
    	
        Set<Attachment> attachments = new HashSet<>();
        // buildRecordInstance fills the attachments set passed in as a side effect; the set starts
        // empty and is checked below to pick the create overload.
        RecordInstance recordInstance = recordInstanceRepository.buildRecordInstance(recordDefinitionName, null, values, attachments);
        
        // The record id is null because nothing is stored yet, and the new empty map makes
        // convertToBoolean see no append flag, so each label given is set rather than appended.
        // The false isUpdateCall stops setSecurityLabel from loading or saving a stored record.
        boolean isSecurityLabelUpdated = addSecurityLabelsToRecordInstance(recordDefinitionName,null,recordInstance,addGroupNames,addUserNames,addRoleNames,addFunctionalRoles,new HashMap<String,String>(),false);
        
        // attachments is never null here; the check on emptiness picks between the
        // attachment-aware overload, with no association operations, and the plain create that
        // switches off design flags.
        if (attachments != null && !attachments.isEmpty()) {
            createRecordInstance(recordInstance, attachments, null);
        } else {
            createRecordInstance(recordInstance);
        }
        
        // retainAll on the key set of the field map removes each entry whose key is not one of the
        // identity ids. When that map is the instance's own, the returned record holds only its
        // CORE_ENTRY_ID and RECORD_ID values, e.g. five fields in, two out.
        Set<Integer> fieldIds = recordInstance.getFieldInstances().keySet();
        fieldIds.retainAll(IDENTITY_FIELD_IDS);


        if(isSecurityLabelUpdated) {
            // Runs after the create, so getId gives the stored id. It runs whenever any label
            // value was supplied, even when setSecurityLabel found nothing changed.
            updateThreadContextWithSecurityLabelRecordId(recordDefinitionName,recordInstance.getId());
        }

        return recordInstance;
    }
    
    @SafeVarargs
    private final void adaptSecurityLabelValues(Map<String, String> ...securitylabelsMappings) {
    	// Each map is rewritten in place; null or empty maps are skipped inside
    	// formatSecurityLabelValues.
    	for(Map<String, String> securitylabelsMapping : securitylabelsMappings) {
    		formatSecurityLabelValues(securitylabelsMapping);
    	}
    }

    /**
     * Removes one leading "[" and one trailing "]" from each non-blank value and writes it back
     * under the same key. For example "[g1,g2]" becomes "g1,g2", "g1" stays as is, "[[a]]" becomes
     * "[a]" and "[]" becomes "", which convertToList later treats as blank. put on an existing key
     * is not a structural change, so the key set loop keeps running.
     */
    private void formatSecurityLabelValues(Map<String, String> securitylabelsMapping) {

    	if(securitylabelsMapping == null || securitylabelsMapping.isEmpty()) {
    		return;
    	}

		for(String securityLabel : securitylabelsMapping.keySet()) {
			String securityLabelValue = securitylabelsMapping.get(securityLabel);
			if(StringUtils.isNotBlank(securityLabelValue) && (securityLabelValue.startsWith("[")) && (securityLabelValue.endsWith("]"))) {
				securityLabelValue = securityLabelValue.substring(1,securityLabelValue.length()-1);
				securitylabelsMapping.put(securityLabel,securityLabelValue);
			}
		}
	}

    /** {@inheritDoc} */
    @Override
    public void updateRecordInstance(RecordInstance recordInstance) {
    	// The single-argument update never overrides the optimistic lock.
    	updateRecordInstance(recordInstance, false);
    }

    /** {@inheritDoc} */
    @ConfigChangeMethod
    public void updateRecordInstance(RecordInstance recordInstance, boolean shouldOverrideOptimisticLock) {
        // Switches the design flags off and restores them in finally, in the same way as
        // createRecordInstance(RecordInstance).
        boolean isDesignCall = false;
        boolean isRungeMode = false;
        CallContext callContext = ContextUtils.getContext();
        try {
            isDesignCall = callContext.isDesignCall();
            isRungeMode = callContext.isDesignTime();
            
            callContext.setDesignCall(false);
            callContext.setDesignTime(false);
            RecordDefinition recordDefinition = getRecordDefinition(recordInstance.getRecordDefinitionName());
			// Changed labels are detected only when the instance carries label values and row
			// security propagation applies to the definition, directly or through inheritance. The
			// comparison runs before the repository update, so getRecordInstance still returns the
			// stored, pre-update labels.
			if (checkSecuritylabelInfo(recordInstance) && isRowSecurityPropagationsExists(recordDefinition)) {
				updateIfSecurityLabelsChanged(recordInstance);
			}
			recordInstanceRepository.updateRecordInstance(recordInstance, recordDefinition, null, null, shouldOverrideOptimisticLock);
        } finally {
            callContext.setDesignCall(isDesignCall);
            callContext.setDesignTime(isRungeMode);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void updateRecordInstance(RecordInstance recordInstance, Set<Attachment> attachments,
                                     Set<AssociationOperation> associationOperations, boolean shouldOverrideOptimisticLock) {
        // Unlike the single-argument form, this one leaves the design flags as the caller set them
        // and runs no pre-persist association step; all operations go to the repository and then
        // to executePostPersistAssociationOperations.
        RecordDefinition recordDefinition = getRecordDefinition(recordInstance.getRecordDefinitionName());
		if (checkSecuritylabelInfo(recordInstance) && isRowSecurityPropagationsExists(recordDefinition)) {
			updateIfSecurityLabelsChanged(recordInstance);
		}
		recordInstanceRepository.updateRecordInstance(recordInstance, recordDefinition, attachments, associationOperations, shouldOverrideOptimisticLock);

        if (associationOperations != null && !associationOperations.isEmpty()) {
            // The caller's lock flag is passed on, so UpdateOperation entries follow the same
            // optimistic-lock rule as the main record.
            executePostPersistAssociationOperations(recordInstance.getId(), attachments, associationOperations, shouldOverrideOptimisticLock);
        }
    }

	/**
	 * Tests the group, user and role maps in that order and returns true at the first one that has
	 * at least one entry; null or empty maps count as no label data.
	 */
	private boolean checkSecuritylabelInfo(RecordInstance recordInstance) {
		Map<String,List<String>> permittedSecurityLabels = recordInstance.getPermittedGroupsBySecurityLabels();
		if(permittedSecurityLabels != null && permittedSecurityLabels.size() > 0) {
			return true;
		}
		permittedSecurityLabels = recordInstance.getPermittedUsersBySecurityLabels();
		if(permittedSecurityLabels != null && permittedSecurityLabels.size() > 0) {
			return true;
		}
		permittedSecurityLabels = recordInstance.getPermittedRolesBySecurityLabels();
		if(permittedSecurityLabels != null && permittedSecurityLabels.size() > 0) {
			return true;
		}

		return false;
	}

	private void updateIfSecurityLabelsChanged(RecordInstance fromClienRecInstance) {
		// Reads the stored copy by the client instance's definition name and id. The
		// non-short-circuit | runs all three comparisons, and the result is true when users,
		// groups or roles differ in any label.
		RecordInstance fromDB = getRecordInstance(fromClienRecInstance.getRecordDefinitionName(),fromClienRecInstance.getId());
		boolean isSecurityLabelUpdated = isSecurityLabelsUpdated(fromClienRecInstance.getPermittedUsersBySecurityLabels(),fromDB.getPermittedUsersBySecurityLabels())  |
				isSecurityLabelsUpdated(fromClienRecInstance.getPermittedGroupsBySecurityLabels(),fromDB.getPermittedGroupsBySecurityLabels()) |
				isSecurityLabelsUpdated(fromClienRecInstance.getPermittedRolesBySecurityLabels(),fromDB.getPermittedRolesBySecurityLabels());

		if(isSecurityLabelUpdated) {
			updateThreadContextWithSecurityLabelRecordId(fromClienRecInstance.getRecordDefinitionName(),fromClienRecInstance.getId());
		}
	}

	/**
	 * Returns true when this definition lists row security propagations. Otherwise, for a
	 * RegularRecordDefinition whose inheritance descriptor inherits associations, it checks the
	 * parent definition fetched by name, recursing up the chain. Example: C inherits from B and B
	 * from A, both inheriting associations, and only A has propagations; C's check calls B's,
	 * which calls A's, which returns true.
	 */
	private boolean isRowSecurityPropagationsExists(RecordDefinition recordDefinition) {
		if(recordDefinition.getRowSecurityPropagations() != null && !recordDefinition.getRowSecurityPropagations().isEmpty()) {
			return true;
		}
		InheritanceDescriptor inheritenceDescriptor = null;
		if(recordDefinition instanceof RegularRecordDefinition) {
			inheritenceDescriptor = ((RegularRecordDefinition)recordDefinition).getInheritanceDescriptor();
		}
		if(inheritenceDescriptor != null && inheritenceDescriptor.getIsInheritingAssociations()) {
			return isRowSecurityPropagationsExists(getRecordDefinition(inheritenceDescriptor.getInheritingFrom()));
		}
		return false;
	}

    /**
     * Updates existing record from the API consumer with record data containing only modified fields.
     *
     * @param recordDefinitionName the name of the record instance's record definition
     * @param recordInstanceId unique identifier of the existing record being updated
     * @param recordInstance record instance object
     * @param values map of field IDs (as keys) and their new values (as values) to set or update for existing record
     * @param addGroupNames map of security label IDs(as keys) and their additional group IDs (as values - comma delimited) to set for existing record
     * @param addUserNames map of security label IDs(as keys) and their additional user names (as values - comma delimited) to set for existing record
     * @param addRoleNames map of security label IDs(as keys) and their additional role names (as values - comma delimited) to set for existing record
     * @param removeAll map of security label names (as keys) and "true" (as values) to remove all users, groups and roles of that security label
     */
	@Action(name = "updateRecord", manager = RecordActionSecurityLabelActionManager.class)
    public void updateRecordInstance(@ActionParameter(name = "recordDefinitionName", persistenceConverter = RecordDefinitionNameIdConverter.class) String recordDefinitionName,
                                     @ActionParameter(name = "recordID") String recordInstanceId,
                                     @ActionParameter(name = "record") RecordInstance recordInstance,
                                     @ActionParameter(name = "values") Map<String, Object> values,
                                     @ActionParameter(name = "addGroupNames") Map<String, String> addGroupNames,
                                     @ActionParameter(name = "addUserNames") Map<String, String> addUserNames,
                                     @ActionParameter(name = "addRoleNames") Map<String, String> addRoleNames,
                                     @ActionParameter(name = "addFunctionalRoles") Map<String, String> addFunctionalRoles,
                                     @ActionParameter(name = "appendExistingValues") Map<String, String> appendExistingValues,
                                     @ActionParameter(name = "removeGroupNames") Map<String, String> removeGroupNames,
                                     @ActionParameter(name = "removeUserNames") Map<String, String> removeUserNames,
                                     @ActionParameter(name = "removeRoleNames") Map<String, String> removeRoleNames,
                                     @ActionParameter(name = "removeFunctionalRoles") Map<String, String> removeFunctionalRoles,
                                     @ActionParameter(name = "removeAll") Map<String, String> removeAll) {

    	 // Two paths follow. With a record object, values and label changes are merged into that
    	 // object and nothing is saved here. Without one, the stored record is built from its name
    	 // and id, changed, and saved.
    	 RecordInstance updatedRecordInstance = null;

		 // All eight label maps get their brackets stripped before their values are split.
		 adaptSecurityLabelValues(addGroupNames,addUserNames,addRoleNames,addFunctionalRoles,removeGroupNames,removeUserNames,removeRoleNames,removeFunctionalRoles);
		 
		// Fails only when all three ways of naming the record are absent; partial input is checked
		// further down.
		if((StringUtils.isEmpty(recordDefinitionName)) && (StringUtils.isEmpty(recordInstanceId)) && (recordInstance == null))
    	{
    		throw new RxFrameworkException(920, "Action: updateRecord - Parameters recordDefinitionName and recordID or parameter record must be specified");
    	}

		// Null maps are replaced with empty ones because addSecurityLabelsToRecordInstance and
		// removeSecurityLabelsFromRecordInstance call get on them without a null check.
		if(appendExistingValues == null) {
			appendExistingValues = new HashMap<>();
		}
		if(removeAll == null) {
			removeAll = new HashMap<>();
		}

		String currentRecordDefinitionName = null;

		// An explicit definition name wins over the one carried by the record object.
		if(!StringUtils.isEmpty(recordDefinitionName)) {
			currentRecordDefinitionName = recordDefinitionName;
		} else if(recordInstance != null) {
			currentRecordDefinitionName = recordInstance.getRecordDefinitionName();
		}

		// Reached when no name parameter is given and the record object has no definition name of
		// its own.
		if(currentRecordDefinitionName == null) {
			throw new RxFrameworkException(920, "Action: updateRecord - Parameters recordDefinitionName and recordID or parameter record must be specified");
		}

		Set<Attachment> attachments = new HashSet<>();

    	if(recordInstance != null) {
            // Builds an instance from the values map, and putAll lets those fields replace same-id
            // fields already on the given record.
            updatedRecordInstance = recordInstanceRepository.buildRecordInstance(currentRecordDefinitionName, recordInstanceId, values, attachments);
            Map<Integer, FieldInstance> updatedFieldInstancesById = updatedRecordInstance.getFieldInstances();
            recordInstance.getFieldInstances().putAll(updatedFieldInstancesById);

            // The label adds run before the removes, so a value named in both an add map and a
            // remove map for the same label is removed in the end.
            addSecurityLabelsToRecordInstance(currentRecordDefinitionName,recordInstanceId,recordInstance,addGroupNames,addUserNames,addRoleNames,addFunctionalRoles,appendExistingValues,true);
            removeSecurityLabelsFromRecordInstance(currentRecordDefinitionName, recordInstance, removeGroupNames, removeUserNames,removeRoleNames,removeFunctionalRoles,removeAll);
    		
    	}
    	else if(StringUtils.isEmpty(currentRecordDefinitionName) || StringUtils.isEmpty(recordInstanceId))
    	{
    		throw new RxFrameworkException(920, "Action: updateRecord - Parameters recordDefinitionName and recordID must be specified");
		} else { 
			// The label changes are applied to the built instance before it is saved, so one save
			// writes field values and labels together.
			updatedRecordInstance = recordInstanceRepository.buildRecordInstance(currentRecordDefinitionName, recordInstanceId, values, attachments, true);
	        
        	addSecurityLabelsToRecordInstance(currentRecordDefinitionName,recordInstanceId,updatedRecordInstance,addGroupNames,addUserNames,addRoleNames,addFunctionalRoles,appendExistingValues,true);
        	removeSecurityLabelsFromRecordInstance(currentRecordDefinitionName, updatedRecordInstance, removeGroupNames, removeUserNames,removeRoleNames,removeFunctionalRoles,removeAll);

    		// attachments was filled by buildRecordInstance; when it holds anything, the
    		// attachment-aware update runs without overriding the optimistic lock.
    		if (!attachments.isEmpty()) {
                updateRecordInstance(updatedRecordInstance, attachments, null, false);
            } else {
                updateRecordInstance(updatedRecordInstance);
            }
		}
    }

	/**
	 * Calls removeSecurityLabel once for each label on the definition that has a non-blank remove
	 * value or a true removeAll flag. Since a non-null instance is passed, removeSecurityLabel
	 * changes it in memory and does not save. removeAll must not be null here;
	 * updateRecordInstance replaces a null map before calling.
	 */
	private void removeSecurityLabelsFromRecordInstance(String recordDefinitionName,
			RecordInstance recordInstance, Map<String, String> groupNames, Map<String, String> userNames,
			Map<String, String> roleNames, Map<String, String> functionalRoles, Map<String, String> removeAll) {
		
		// Captured here and written back at the end because removeSecurityLabel replaces the
		// instance's field instances with an empty map.
		Map<Integer,FieldInstance> fieldInstances = recordInstance.getFieldInstances();
		if(StringUtils.isEmpty(recordDefinitionName)) {
        	throw new RxFrameworkException(920, "Action Parameter recordDefinitionName must be specified");
        }

		// Reads the definition straight from the repository, without the definition service
		// advice; a missing label list on the definition throws in the loop.
		RecordDefinition recordDefinition = recordDefinitionRepository.get(recordDefinitionName);
		List<SecurityLabel> securityLabels = recordDefinition.getSecurityLabels();

		for(SecurityLabel securityLabel : securityLabels) {
			String securityLabelName = securityLabel.getName();
       		// Case-insensitive "true" switches on remove-all for this label; a missing, blank or
       		// other value means false.
       		boolean isRemoveAll = convertToBoolean(removeAll.get(securityLabelName));

       		if((groupNames!= null && StringUtils.isNotBlank(groupNames.get(securityLabelName))) || 
       				(userNames != null && StringUtils.isNotBlank(userNames.get(securityLabelName))) ||
       				(roleNames != null && StringUtils.isNotBlank(roleNames.get(securityLabelName))) ||
       				(functionalRoles != null && StringUtils.isNotBlank(functionalRoles.get(securityLabelName))) ||
       				isRemoveAll) {
       			
       			// No record id or organization ids are passed. A label whose remove values are all
       			// blank gets null lists from convertToList, and removeSecurityLabel then treats
       			// that as remove-all.
       			removeSecurityLabel(recordDefinitionName, null, recordInstance, securityLabelName, 
       					groupNames != null? convertToList(groupNames.get(securityLabelName)):null, 
       					userNames != null ? convertToList(userNames.get(securityLabelName)):null, 
       					roleNames != null ? convertToList(roleNames.get(securityLabelName)):null, null, 
       					functionalRoles != null ? convertToList(functionalRoles.get(securityLabelName)):null, 
       					isRemoveAll);

       		} 			
		}
        
        recordInstance.setFieldInstances(fieldInstances);
	}

	/**
	 * Applies the given users, groups, roles and functional roles to the security labels of the record instance.
	 *
	 * @return Returns if SecurityLabel is saved or not
	 */
	private boolean addSecurityLabelsToRecordInstance(String recordDefinitionName,
			String recordInstanceId, RecordInstance updatedRecordInstance,
			Map<String, String> groupNames, Map<String, String> userNames,
			Map<String, String> roleNames,Map<String,String>functionalRoles, Map<String, String> appendExistingValues, boolean isUpdateCall) {
		
		// Returns true when any label received at least one value, not only when the stored labels
		// actually changed; setSecurityLabel tracks real changes on its own.
		boolean isSecurityLabelUpdated = false;
		// Kept so the field values survive: setSecurityLabel replaces the instance's field map
		// with an empty one, and this map is set back after the loop.
		Map<Integer,FieldInstance> fieldInstances = updatedRecordInstance.getFieldInstances();
		
		if(StringUtils.isEmpty(recordDefinitionName)) {
        	throw new RxFrameworkException(920, "Action Parameter recordDefinitionName must be specified");
        }
		
        // Only labels defined on the record definition are used, so keys in the input maps that
        // match no label name are ignored.
        RecordDefinition recordDefinition = recordDefinitionRepository.get(recordDefinitionName);
        List<SecurityLabel> securityLabels = recordDefinition.getSecurityLabels();

		for(SecurityLabel securityLabel : securityLabels) {
			String securityLabelName = securityLabel.getName();
       		// Example: addUserNames {"Owners":"u1, u2"} with labels [Owners, Readers] calls
       		// setSecurityLabel only for Owners, with users [u1, u2] and null groups, roles and
       		// functional roles.
       		if((groupNames!= null && StringUtils.isNotBlank(groupNames.get(securityLabelName))) || 
       				(userNames != null && StringUtils.isNotBlank(userNames.get(securityLabelName))) ||
       				(roleNames != null && StringUtils.isNotBlank(roleNames.get(securityLabelName))) ||
       				(functionalRoles != null && StringUtils.isNotBlank(functionalRoles.get(securityLabelName)))) {
       			
       			// Organization ids are never passed from these maps, and the append flag is read
       			// per label from appendExistingValues, which must not be null.
       			setSecurityLabel(recordDefinitionName, recordInstanceId, updatedRecordInstance, securityLabelName, 
       					groupNames != null? convertToList(groupNames.get(securityLabelName)):null, 
       					userNames != null ? convertToList(userNames.get(securityLabelName)):null, 
       					roleNames != null ? convertToList(roleNames.get(securityLabelName)):null, null, 
       					functionalRoles != null ? convertToList(functionalRoles.get(securityLabelName)):null,
       					convertToBoolean(appendExistingValues.get(securityLabelName)),isUpdateCall);
       			
       			isSecurityLabelUpdated = true;
       		}
		}
        
        updatedRecordInstance.setFieldInstances(fieldInstances);
        return isSecurityLabelUpdated;
	}

	/**
	 * Splits on commas and strips surrounding whitespace from each part, e.g. " a, b ,c" gives [a,
	 * b, c]; a blank or null value gives null instead of an empty list. Empty parts remain, so
	 * "a,,b" gives [a, "", b].
	 */
	private List<String> convertToList(String value) {
		if(StringUtils.isBlank(value)) {
			return null;
		}
		String[] valueList = value.split(",");
		List<String> result = new ArrayList<>();
		for(String element : valueList) {
			result.add(element.strip());
		}
		return result;
	}

	/**
	 * Boolean.parseBoolean accepts only "true" in any case, so "TRUE " gives true after trim,
	 * while "yes" or a blank value gives false.
	 */
	private boolean convertToBoolean(String value) {
		if(StringUtils.isBlank(value)) {
			return false;
		}
		return Boolean.parseBoolean(value.trim());
	}

	/** {@inheritDoc} */
    @Override
    @Action(name = "getRecord", manager = RecordActionManager.class)
    public RecordInstance getRecordInstance(@ActionParameter(name = "recordDefinitionName", persistenceConverter = RecordDefinitionNameIdConverter.class) @NotBlank String recordDefinitionName,
            								@ActionParameter(name = "recordID") @NotBlank String recordInstanceId) {
        RecordInstance recordInstance;

        // The unpersisted id string returns a fresh, unsaved instance from the registered builder
        // instead of a repository read. A null record id throws NullPointerException on equals.
        if (recordInstanceId.equals(String.valueOf(Identifiable.UNPERSISTED_ID))){
            recordInstance = buildRecordInstance(recordDefinitionName);
        } else {
            recordInstance = recordInstanceRepository.getByIdandRecordDefinitionName(recordInstanceId, recordDefinitionName);
        }

        return recordInstance;

    }

    @Override
    public DataPage getRecordInstancesByIdDataPage(DataPageQueryParameters dataPageQueryParameters) {
        return recordInstanceRepository.getRecordInstancesByIdDataPage(dataPageQueryParameters);
    }

	public DataPage getRecordInstancesByIdDataPage(DataPageQueryParameters dataPageQueryParameters, boolean isExport)
	{
		// The export flag stays set on the shared call context after this call returns; nothing
		// here resets it.
		ContextUtils.getContext().setExport(isExport);
		return recordInstanceRepository.getRecordInstancesByIdDataPage(dataPageQueryParameters);
	}

    public DataPage getRecordInstancesDataPage(DataPageQueryParameters dataPageQueryParameters, List<QueryPredicate> joinPredicates) {
		// The return value of updateToUseAbsoluteName is not used, so its effect is on the
		// parameters object itself: names are resolved against the default bundle scope before the
		// query runs.
		String defaultBundleId = Definition.getBundleIdFromDefaultBundleScope();
        dataPageQueryParameters.updateToUseAbsoluteName(defaultBundleId);
        return recordInstanceRepository.getRecordInstancesDataPage(dataPageQueryParameters, joinPredicates);
    }

    public List<RecordInstance> getRecordInstances(String recordDefinitionName,List<String> recordInstanceIds,List<Integer> fieldIds)
	{
		return recordInstanceRepository.getRecordInstances(recordDefinitionName,recordInstanceIds,fieldIds);
	}
	
    /** {@inheritDoc} */
	@Action(name = "getRecordsByQuery", manager = GetRecordByQueryActionManager.class)
    public List<RecordInstance> getRecordInstances(@ActionParameter(name = "recordDefinitionName", persistenceConverter = RecordDefinitionNameIdConverter.class) @NotBlank String recordDefinitionName,
                                                   @ActionParameter(name = QUERY_EXPRESSION) @NotBlank String queryExpression,
                                                   @ActionParameter(name = "fieldIDs") List<Integer> fieldIds,
                                                   @ActionParameter(name = "retrieve") Boolean retrieveAll,
												   @ActionParameter(name = "sortByFieldIDs") List<Integer> sortByFieldIDs,
                                                   @ActionParameter(name = "startIndex") Integer startIndex) {

		// A decoding ARException is wrapped in RxFrameworkException, so action callers only see
		// the framework exception type.
		Qualification queryExpressionQual = null;
		try{
			queryExpressionQual = EncodeDecodeUtil.decodeQualification(queryExpression, null);
		}catch (ARException e){
			throw new RxFrameworkException(e);
		}

        // Without retrieve=true only one record is fetched; a null or non-positive startIndex
        // means offset 0. Example: startIndex 5 and retrieve null return at most the record at
        // offset 5; retrieve true returns every match from that offset on.
        int pageSize = 1;
        int localStartIndex = 0;

        if(startIndex != null && startIndex > 0){
            localStartIndex = startIndex;
        }
        if(retrieveAll != null && retrieveAll) {
            pageSize = DataPage.INFINITE_PAGE_SIZE;
        }

        List<Integer> fieldIdList;
        // A null or empty field list means all field ids of the definition.
        if(fieldIds == null || fieldIds.isEmpty()) {
            fieldIdList = recordDefinitionRepository.getRecordDefinitionFieldIds(recordDefinitionName);
        } else {
            fieldIdList = fieldIds;
        }

        List<RecordInstance> returnList = recordInstanceRepository.getRecordInstances(recordDefinitionName, queryExpressionQual, fieldIdList, pageSize, localStartIndex, sortByFieldIDs);

		// for single-record lookups the warning messages 66 and 72 are dropped from the call context
		if (pageSize == 1) {
			// Only single-record lookups drop messages 66 and 72 from the shared call context; an
			// unlimited query leaves them for the caller.
			CallContext callContext = ContextUtils.getContext();
			callContext.removeErrorMessage(1, 66);
			callContext.removeErrorMessage(1, 72);
		}
    	return returnList;
    }

	/** {@inheritDoc} */
	@Action(name = "getRecordInstanceCount_", displayName = "Get Record Instance Count", manager = GetRecordByQueryActionManager.class)
	public Integer getRecordInstanceCount_(@ActionParameter(name = "recordDefinitionName", persistenceConverter = RecordDefinitionNameIdConverter.class) @NotBlank String recordDefinitionName,
										   @ActionParameter(name = QUERY_EXPRESSION) @NotBlank String queryExpression) {
		// The new action marks the expression as encoded, while the deprecated
		// GetRecordInstanceCount passes false, so the repository reads the two forms differently.
		return getInstanceCount(recordDefinitionName, queryExpression, true);
	}

	/** {@inheritDoc} */
	@Action(name = "GetRecordInstanceCount", displayName = "Get Record Instance Count Old", isDeprecated = true, deprecatedText = "\"Get Record Instance Count Old action is deprecated and will be removed in a future release. Please use Get Record Instance Count action instead.\"" )
	public Integer GetRecordInstanceCount(@ActionParameter(name = "recordName") @NotBlank String recordName,
										  @ActionParameter(name = QUERY_EXPRESSION) String queryExpression) {
		return getInstanceCount(recordName, queryExpression, false);
	}

	private Integer getInstanceCount(String recordDefinitionName, String queryExpression, boolean isEncodedExpression) {
		// The repository both parses the expression and counts, so this method adds no checks of
		// its own.
		Integer totalRecordInstanceCount = recordInstanceRepository.getCountOfRecordInstances(recordDefinitionName, queryExpression, isEncodedExpression);
		return totalRecordInstanceCount;
	}


	@DelegateWhenPassiveTwo
    public void renameRecordDefinition(String name, String newName) {
    	try {
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this, name, newName);
    		// Advised like the other definition methods, with ajc$tjp_4 and both names as
    		// arguments.
    		RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(new RecordServiceImpl$AjcClosure9(new Object[] { this, name, newName, joinPoint }).linkClosureAndJoinPoint(69648));
    	} catch (Throwable thrown) {
    		throw rethrow$(thrown);
    	}
    }

    /** Body of renameRecordDefinition, run by the advice through RecordServiceImpl$AjcClosure9. */
    static final void renameRecordDefinition_aroundBody8(RecordServiceImpl ajc$this, String name, String newName, JoinPoint joinPoint) {
    	ajc$this.renameRecordDefinitionBody(name, newName);
    }

    private void renameRecordDefinitionBody(String name, String newName) {
    	
    	// A new name may be at most 254 characters; 255 throws error 12060. A null new name is not
    	// checked here and goes to the repository unchanged.
    	if(newName != null && newName.length() > 254)
		{
			throw new RxFrameworkException(12060);
		}
    	
        try {
            // Any repository failure, whatever its cause, is passed through throwNotFoundException
            // under the old name.
            recordDefinitionRepository.rename(name, newName);
        } catch (RxFrameworkException ex) {
            FrameworkExceptionUtil.throwNotFoundException(name, ex, 353, 303);
        }
    }


    /** {@inheritDoc} */
	@DelegateWhenPassiveTwo
    @Override
    public void deleteRecordDefinition(String recordDefinitionName) {
    	try {
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, recordDefinitionName);
    		// Advised like the other definition methods, with ajc$tjp_5; the name may hold several
    		// definition names separated by commas.
    		RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(new RecordServiceImpl$AjcClosure11(new Object[] { this, recordDefinitionName, joinPoint }).linkClosureAndJoinPoint(69648));
    	} catch (Throwable thrown) {
    		throw rethrow$(thrown);
    	}
    }

    /** Body of deleteRecordDefinition, run by the advice through RecordServiceImpl$AjcClosure11. */
    static final void deleteRecordDefinition_aroundBody10(RecordServiceImpl ajc$this, String recordDefinitionName, JoinPoint joinPoint) {
    	ajc$this.deleteRecordDefinitionBody(recordDefinitionName);
    }

    /**
     * Splits the argument on commas: "A,B" is a batch that deletes A and then B one by one, while
     * "A" deletes the whole argument once. In a batch, failures ignorable as 302 are skipped and
     * the rest continue; a single delete logs every failure and maps it through
     * throwNotFoundException.
     */
    private void deleteRecordDefinitionBody(String recordDefinitionName) {
		String[] nameList = recordDefinitionName.split(",");
		boolean isBatchDeleteCall = nameList.length > 1;

		for (String definitionName : Arrays.asList(nameList)) {
			if (isBatchDeleteCall) {
				try {
					recordDefinitionRepository.delete(definitionName);
				} catch (RxFrameworkException ex) {
					if (!ex.isExceptionIgnorable(302)) {
						// The error is reported under the full comma-separated argument, not the
						// single name that failed, and any error that is not ignorable ends the
						// batch.
						FrameworkExceptionUtil
								.throwNotFoundException(recordDefinitionName, ex, 353, 303);
					}
				}
			}
			else {
				try {
					recordDefinitionRepository.delete(recordDefinitionName);
				} catch (RxFrameworkException e) {
					LOGGER.error("Error deleting record definition " + recordDefinitionName, e);
					FrameworkExceptionUtil
							.throwNotFoundException(recordDefinitionName, e, 353, 303);
				}
			}
		}
    }


    @RxDefinitionTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    private void deleteRecordDefinitionInNewTransaction(String recordDefinitionName) {
		// Calls the public, advised deleteRecordDefinition, so the definition service advice
		// applies to each delete started from deleteRecordDefinitions.
		deleteRecordDefinition(recordDefinitionName);
	}

	public void deleteRecordDefinitions(List<String> recordDefinitionNames)
	{
		// One name is deleted directly, with failures ignorable as 302 swallowed. An empty list
		// skips this branch and both loops below, so nothing happens.
		if(recordDefinitionNames.size()==1)
		{
			try
			{
				deleteRecordDefinitionInNewTransaction(recordDefinitionNames.get(0));
			}
			catch (RxFrameworkException ex) {
				if (!ex.isExceptionIgnorable(302)) {
					throw ex;
				}
			}
			return;
	   }
		
		List<RecordDefinition> recordDefinitionList=new ArrayList<>();

		// number of listed definitions inheriting from each listed regular definition
		Map<String, Integer> recordDefinitionMap = new HashMap<>();

		for(String recordDefinition:recordDefinitionNames)
		{
			// Each name is read first; a failing read ends the whole call before later names are
			// handled. Definitions that are not RegularRecordDefinition are deleted at once, in
			// list order, since no inheritance is tracked for them.
			RecordDefinition recordDef= recordDefinitionRepository.get(recordDefinition);
			if(recordDef instanceof RegularRecordDefinition){
				recordDefinitionList.add(recordDef);
				recordDefinitionMap.put(recordDef.getName(), 0);
			} else {
				deleteRecordDefinitionInNewTransaction(recordDefinition);
			}
		}
		
		// Counts, for each regular definition in the list, how many other listed definitions
		// inherit from it. Parents outside the list have no map entry and are not counted.
		for(RecordDefinition recordDefinition:recordDefinitionList){
			InheritanceDescriptor inheritenceDescriptor = ((RegularRecordDefinition)recordDefinition).getInheritanceDescriptor();
			if(inheritenceDescriptor != null) {
				String inheritingFormName = inheritenceDescriptor.getInheritingFrom();
				if (recordDefinitionMap.get(inheritingFormName) != null)
					recordDefinitionMap.put(inheritingFormName, recordDefinitionMap.get(inheritingFormName)+1);
			}
		}
		
		// definitions without remaining inheritors are deleted first
		while(recordDefinitionList.size() > 0)
		{
			// Each pass deletes every definition whose count is 0 and lowers its parent's count.
			// Example: A, B, C with B and C inheriting from A gives A=2, B=0, C=0. The first pass
			// skips A, deletes B (A=1) and C (A=0); the second pass deletes A.
			List<RecordDefinition> recordstoDelete = new ArrayList<>();
			for(RecordDefinition recordDefinition : recordDefinitionList)
			{
				try {
					// The stored Integer is unboxed for the comparison; every definition still in
					// recordDefinitionList has an entry, because an entry is removed only after
					// its delete.
					if(recordDefinitionMap.get(recordDefinition.getName()) == 0){
						try {
							deleteRecordDefinitionInNewTransaction(recordDefinition.getName());
						} catch (RxFrameworkException deleteEx) {
							if (!deleteEx.isExceptionIgnorable(302)) {
								throw deleteEx;
							}
						}
						// The parent's count is lowered only while it is above 0, so it never goes
						// negative.
						recordDefinitionMap.remove(recordDefinition.getName());
						InheritanceDescriptor inheritenceDescriptor = ((RegularRecordDefinition)recordDefinition).getInheritanceDescriptor();
						if(inheritenceDescriptor != null) {
							String inheritingFormName = inheritenceDescriptor.getInheritingFrom();
							if (recordDefinitionMap.get(inheritingFormName) != null && recordDefinitionMap.get(inheritingFormName) != 0)
								recordDefinitionMap.put(inheritingFormName, recordDefinitionMap.get(inheritingFormName)-1);
						}
						recordstoDelete.add(recordDefinition);
					}
				}
				catch (RxFrameworkException ex) {
					if (!ex.isExceptionIgnorable(302)) {
						throw ex;
					}
				}

			}
			// Removal waits until after the pass because removing from recordDefinitionList inside
			// the for-each loop would throw ConcurrentModificationException.
			for(RecordDefinition recordDeftoDelete : recordstoDelete)
				recordDefinitionList.remove(recordDeftoDelete);
		}
	}

	/**
     *  @return  list of recordDefinition names
     */
    public List<String> getRecordDefinitionNames(){
        return recordDefinitionRepository.getRecordDefinitionNames();
    }
    /** {@inheritDoc} */
    @ConfigChangeMethod
    @Override
    @Action(name = "deleteRecord", manager = RecordActionManager.class)
    public void deleteRecordInstance(@ActionParameter(name = "recordDefinitionName", persistenceConverter = RecordDefinitionNameIdConverter.class) @NotBlank String recordDefinitionName,
                                     @ActionParameter(name = "recordID") @NotBlank String recordInstanceId) {
        try {
        	// Bundle access is checked before anything is deleted. A failure ignorable as 302,
        	// from either call, is swallowed, so deleting an absent record ends quietly.
        	validateBundleAccess(recordDefinitionName);
        	recordInstanceRepository.deleteByIdandRecordDefinitionName(recordInstanceId, recordDefinitionName);
        } catch (RxFrameworkException ex) {
            if (!ex.isExceptionIgnorable(302)) {
                throw ex;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public DataPage getRecordDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
        // Boolean.valueOf turns a null or any value other than "true" in any case into false for
        // requireDependent and recursive. The bundle list and the bundles lacking a required
        // license grant both go to the repository, which builds the page.
        String defaultBundleScope = (String) ThreadLocalContext.getValue("default-bundle-scope");
        String isRequireDependent = dataPageQueryParameters.getQueryPredicateValue("requireDependent");
        String recursive =  dataPageQueryParameters.getQueryPredicateValue("recursive");
        List<String> bundleIds = bundleService.getBundles(defaultBundleScope, Boolean.valueOf(isRequireDependent), Boolean.valueOf(recursive));
        Set<String> bundleIdsWithoutRequiredLicenseGrant = bundleService.getBundleIdsWithoutRequiredLicenseGrant();
        return recordDefinitionRepository.getRecordDefinitionDataPage(dataPageQueryParameters, bundleIds, bundleIdsWithoutRequiredLicenseGrant);
    }

    public DataPage getRecordDefinitionInheritanceDataPage(DataPageQueryParameters dataPageQueryParameters) {
        return recordDefinitionRepository.getRecordDefinitionInheritanceDataPage(dataPageQueryParameters);
    }

	public RecordInstance buildRecordInstance(String recordDefinitionName) {
		// A definition with no registered builder passes null as the builder.
		return recordInstanceRepository.buildRecordInstance(recordDefinitionName, buildersByRecordDefinitionName.get(recordDefinitionName));
	}

	/** {@inheritDoc} */
	@Override
	public DataPage getSearchDataPage(DataPageQueryParameters searchDataPageQueryParameters) {
		return recordInstanceRepository.getSearchDataPage(searchDataPageQueryParameters);
	}

	public void persistAttachment(Attachment attachment)
	{
		attachmentRepository.create(attachment);
	}

	/** {@inheritDoc} */
	@Override
	public Attachment getAttachment(String recordDefinitionName, String recordInstanceId, String attachmentFieldId) {
		return attachmentRepository.getAttachment(recordDefinitionName, recordInstanceId, attachmentFieldId);
	}

	/** {@inheritDoc} */
	@Action(name = "getAttachment")
	public Attachment getAttachmentAction(@ActionParameter(name = "recordDefinitionName", persistenceConverter = RecordDefinitionNameIdConverter.class) @NotBlank String recordDefinitionName,
										  @ActionParameter(name = "recordID") @NotBlank String recordInstanceId,
										  @ActionParameter(name = "attachmentFieldID") @NotBlank String attachmentFieldId) {
    
 		 // commons-lang3 isNumeric accepts only Unicode digits, so "12" passes while "", "-1" and
 		 // "1.5" throw error 311 before any lookup.
 		 if (!StringUtils.isNumeric(attachmentFieldId)) {
			 throw new RxFrameworkException(311, "Action: getAttachment - attachmentField:" + attachmentFieldId);
	     }
 		 
		Attachment attachment = null;
		
		try 
		{
			attachment = getAttachment(recordDefinitionName, recordInstanceId, attachmentFieldId);
		} 
		catch(RxFrameworkException ex) 
		{
			// Failures ignorable as 12036 return null with a debug log instead of failing the
			// action; every other error is rethrown.
			if(ex.isExceptionIgnorable(12036)) 
			{
				LOGGER.debug("getAttachment action:" + ex.getMessage() + " <" + recordDefinitionName + ":" + recordInstanceId + ":" +attachmentFieldId + ">");
				return null;
			} else {
				throw ex;
			}
		}
		return attachment;
	}

    public void deleteAttachment(String recordDefinitionName, String recordInstanceId, String attachmentFieldId) {
		attachmentRepository.deleteAttachment(recordDefinitionName, recordInstanceId, attachmentFieldId);
    }
    
    
    /**
	 * Retrieves the groups, roles and users granted by a security label of a record.
	 * @param recordDefinitionName the name of the record instance's record definition
	 * @param recordInstanceId the unique identifier of the record instance to interrogate
	 * @param recordInstance the record instance object
	 * @param securityLabel the security label to interrogate
	 * @return Map of permitted group, role and user names by permission object type
	 */
	@Action(manager = GetSecurityLabelActionManager.class)
	public Map<PermissionObjectType, List<String>> getSecurityLabel(
			@ActionParameter(name = "recordDefinitionName", persistenceConverter = RecordDefinitionNameIdConverter.class) String recordDefinitionName,
			@ActionParameter(name = "recordID") String recordInstanceId,
			@ActionParameter(name = "record") RecordInstance recordInstance,
			@ActionParameter(name = "securityLabel") @NotBlank String securityLabel) {
		
		// Accepts either both a definition name and a record id, or a record object; throws 920
		// only when one of name and id is empty and no record is given.
		if((StringUtils.isEmpty(recordDefinitionName)) || (StringUtils.isEmpty(recordInstanceId))) 
		{
			if(recordInstance == null) 
			{
				throw new RxFrameworkException(920, "Action: getSecurityLabel - Parameters recordDefinitionName and recordID or parameter record must be specified");
			}
		}
    	
		RecordInstance updatedRecordInstance = null;
		if(recordInstance != null)
		{
			// A supplied record is used as it is when any of its three label maps already has an
			// entry for the label; otherwise the stored record is read by the record's own name
			// and id.
			if(shouldLoadSecurityLabelFromDB(recordInstance,securityLabel)) {
				updatedRecordInstance = getRecordInstance(recordInstance.getRecordDefinitionName(), recordInstance.getId());
			}
			else
			{
				updatedRecordInstance = recordInstance;
			}
		}
		else
		{
			updatedRecordInstance = getRecordInstance(recordDefinitionName, recordInstanceId);
		}
		 
        // Only permission types with a non-empty list for the label appear in the result, e.g. a
        // label with groups [g1] and no users or roles gives {GROUP=[g1]}.
        Map<PermissionObjectType, List<String> > resultPermissionMap = new HashMap<>();
        
        addSecurityLabelsByPermissionObjectType(updatedRecordInstance.getPermittedGroupsBySecurityLabels(),securityLabel,PermissionObjectType.GROUP,resultPermissionMap);  
        
        addSecurityLabelsByPermissionObjectType(updatedRecordInstance.getPermittedRolesBySecurityLabels(),securityLabel,PermissionObjectType.ROLE,resultPermissionMap);  

        addSecurityLabelsByPermissionObjectType(updatedRecordInstance.getPermittedUsersBySecurityLabels(),securityLabel,PermissionObjectType.USER,resultPermissionMap);  
        
        return resultPermissionMap;
	}

	/**
	 * Copies the label's list into a new ArrayList before putting it in the result, so a caller
	 * changing the result does not change the record's label maps.
	 */
	private void addSecurityLabelsByPermissionObjectType(
			Map<String, List<String>> permissionsBySecurityLabels,
			String securityLabel, 
			PermissionObjectType permissionObjectType,
			Map<PermissionObjectType, List<String>> resultPermissionMap) {
		if (permissionsBySecurityLabels != null) {
            List<String> permissionList = permissionsBySecurityLabels.get(securityLabel);
            if (permissionList != null && !permissionList.isEmpty()) {
                List<String> resultList = new ArrayList<>();
                resultList.addAll(permissionList);
                resultPermissionMap.put(permissionObjectType, resultList);
            }
        }
	}

	/**
	 * An entry counts as loaded when its list is not null, even when that list is empty; only a
	 * label with no entry in any of the three maps is read from the stored record.
	 */
	private boolean shouldLoadSecurityLabelFromDB(RecordInstance recordInstance, String securityLabel) {
		Map<String, List<String>> existingLabels = recordInstance.getPermittedGroupsBySecurityLabels();
		if (existingLabels != null && existingLabels.get(securityLabel) != null) {
			return false;
		}
		existingLabels = recordInstance.getPermittedRolesBySecurityLabels();
		if (existingLabels != null && existingLabels.get(securityLabel) != null) {
			return false;
		}
		existingLabels = recordInstance.getPermittedUsersBySecurityLabels();
		if (existingLabels != null && existingLabels.get(securityLabel) != null) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the security label providing access to a record.
	 * @param recordDefinitionName the name of the record instance's record definition
	 * @param recordInstanceId the unique identifier of the record instance to modify
	 * @param recordInstance the record instance object
	 * @param securityLabel the security label to modify
	 * @param groupNames the display name or ID of the groups to associate
	 * @param userNames the login names of the users to associate
	 * @param roleNames the names of the roles to associate
	 * @param organizationIDs the organizations whose groups are associated
	 * @param appendExistingValues The default (false) sets the security label to the specified values (overwriting any existing for this security label). If true, the specified values are appended to any existing security label values.
	 */
	@Action(name = "setSecurityLabel", isDeprecated = true, manager = SecurityLabelActionManager.class)
    public void updateRecordInstanceWithSecurityLabel(@ActionParameter(name = "recordDefinitionName", persistenceConverter = RecordDefinitionNameIdConverter.class) String recordDefinitionName,
                                     @ActionParameter(name = "recordID") String recordInstanceId,
                                     @ActionParameter(name = "record") RecordInstance recordInstance,
                                     @ActionParameter(name = "securityLabel", persistenceConverter = SecurityLabelNameIdConverter.class) @NotBlank String securityLabel,
                                     @ActionParameter(name = "groupNames") List<String> groupNames,
                                     @ActionParameter(name = "userNames") List<String> userNames,
                                     @ActionParameter(name = "roleNames") List<String> roleNames,
                                     @ActionParameter(name = "organizationIDs") List<String> organizationIDs,
                                     @ActionParameter(name = "appendExistingValues") Boolean appendExistingValues) {
		  // Deprecated action entry: passes no functional roles and always treats the call as an
		  // update, so without a record object the stored record is read and saved when it
		  // changes.
		  setSecurityLabel(recordDefinitionName,recordInstanceId,recordInstance,securityLabel,groupNames, userNames,roleNames, organizationIDs, null, appendExistingValues,true);
    }

	/**
	 * Order: check the parameters, pick or load the instance, gather group ids, turn stored group
	 * names into ids, clear the field values, then rebuild the user, group and role maps for the
	 * label and note whether any changed. Only an instance loaded here is saved; a supplied one is
	 * changed in memory for the caller to save.
	 */
	private void setSecurityLabel(String recordDefinitionName,
			String recordInstanceId, RecordInstance recordInstance,
			String securityLabel, List<String> groupNames,
			List<String> userNames, List<String> roleNames, List<String> organizationIDs,
			List<String> functionalRoles, Boolean appendExistingValues, boolean isUpdateCall) {

		// Fails only for update calls where name, record id and record object are all absent;
		// narrower cases are caught below.
		if(StringUtils.isEmpty(recordDefinitionName) && isUpdateCall) 
		{
			if((StringUtils.isEmpty(recordInstanceId))) 
			{
				if(recordInstance == null) 
				{
					throw new RxFrameworkException(920, "Action: setSecurityLabel - Parameters recordDefinitionName and recordID or parameter record must be specified");
				}
			}
		}
    	
		RecordInstance updatedRecordInstance = null;
		boolean updateRecordInDB = false;
		boolean isSecurityLabelUpdated = false;
		List<String> combinedGroupIds = new ArrayList<>();

		if(recordInstance != null) 
		{
			updatedRecordInstance = recordInstance;
		}
		else 
		{
			// Without a record object, a definition name is always needed and a record id only for
			// update calls.
			if(StringUtils.isEmpty(recordDefinitionName) || (isUpdateCall && StringUtils.isEmpty(recordInstanceId)))
			{
				throw new RxFrameworkException(920, "Action: setSecurityLabel - Parameters recordDefinitionName and recordID must be specified");
			}
			if(isUpdateCall) {
				updatedRecordInstance = this.getRecordInstance(recordDefinitionName, recordInstanceId);
				updateRecordInDB = true;
			}
		}
			
		// Group ids are gathered from organizations, then functional roles, then group names or
		// ids, in that order; duplicates are not removed here.
		if(organizationIDs != null && !organizationIDs.isEmpty()) 
		{
			List<String> mappedGroupIds = recordInstanceRepository.getGroupIdsByOrganizationIds(organizationIDs);
			if (mappedGroupIds != null) 
			{
				combinedGroupIds.addAll(mappedGroupIds);
			}
		}

		if(functionalRoles != null && !functionalRoles.isEmpty()) 
		{
			List<String> mappedGroupIds = getMappedGroupsForFunctionalRoles(functionalRoles);
			if (mappedGroupIds != null) 
			{
				combinedGroupIds.addAll(mappedGroupIds);
			}
		}

		if(groupNames!=null)
		{
			combinedGroupIds.addAll(convertGroupNamesToIds(groupNames));
		}

		// Stored group names become ids before the comparison below, so a stored name and its id
		// count as equal; names that cannot be resolved are dropped from the stored map.
		convertGroupNameToIdInSecurityLabel(updatedRecordInstance);

		// field values are cleared so that only the security labels remain on the instance
		updatedRecordInstance.setFieldInstances( new HashMap<>());

		// A copy of the current user map is taken first, with List.copyOf per label, because
		// buildSecurityLabelMap may add to the existing lists in place when appending. Comparing
		// that copy with the result then reveals the change. List.copyOf rejects null lists and
		// null elements, so a label holding a null list throws here.
		if (userNames != null && !userNames.isEmpty())
		{
			Map<String, List<String> > existingSecurityLabelMap = new HashMap<>();
			if(updatedRecordInstance.getPermittedUsersBySecurityLabels() != null)
			{
				existingSecurityLabelMap = updatedRecordInstance.getPermittedUsersBySecurityLabels().entrySet()
						.stream()
						.collect(Collectors.toMap(e -> e.getKey(), e -> List.copyOf(e.getValue())));
			}
			// Example: current {"Owners":[u1]} with users [u2] gives {"Owners":[u1,u2]} when
			// appending and {"Owners":[u2]} when not.
			updatedRecordInstance.setPermittedUsersBySecurityLabels(buildSecurityLabelMap(securityLabel, userNames, updatedRecordInstance.getPermittedUsersBySecurityLabels(), appendExistingValues));
			Map<String, List<String> > newSecurityLabelMap = updatedRecordInstance.getPermittedUsersBySecurityLabels();
			isSecurityLabelUpdated = isSecurityLabelsUpdated(existingSecurityLabelMap, newSecurityLabelMap);
		}

		if (!combinedGroupIds.isEmpty())
		{

			Map<String, List<String> > existingSecurityLabelMap = new HashMap<>();
			if(updatedRecordInstance.getPermittedGroupsBySecurityLabels() != null)
			{
				existingSecurityLabelMap = updatedRecordInstance.getPermittedGroupsBySecurityLabels().entrySet()
						.stream()
						.collect(Collectors.toMap(e -> e.getKey(), e -> List.copyOf(e.getValue())));
			}
			updatedRecordInstance.setPermittedGroupsBySecurityLabels(buildSecurityLabelMap(securityLabel, combinedGroupIds, updatedRecordInstance.getPermittedGroupsBySecurityLabels(), appendExistingValues));
			Map<String, List<String> > newSecurityLabelMap = updatedRecordInstance.getPermittedGroupsBySecurityLabels();
			// Once a change has been found, later comparisons are skipped, but the group and role
			// maps are still rebuilt.
			if(!isSecurityLabelUpdated) {
				isSecurityLabelUpdated = isSecurityLabelsUpdated(existingSecurityLabelMap, newSecurityLabelMap);
			}
		}
		if (roleNames != null && !roleNames.isEmpty())
		{
			Map<String, List<String> > existingSecurityLabelMap = new HashMap<>();
			if(updatedRecordInstance.getPermittedRolesBySecurityLabels() != null)
			{
				existingSecurityLabelMap = updatedRecordInstance.getPermittedRolesBySecurityLabels().entrySet()
						.stream()
						.collect(Collectors.toMap(e -> e.getKey(), e -> List.copyOf(e.getValue())));
			}
			updatedRecordInstance.setPermittedRolesBySecurityLabels(buildSecurityLabelMap(securityLabel, roleNames, updatedRecordInstance.getPermittedRolesBySecurityLabels(), appendExistingValues));
			Map<String, List<String> > newSecurityLabelMap = updatedRecordInstance.getPermittedRolesBySecurityLabels();
			if(!isSecurityLabelUpdated) {
				isSecurityLabelUpdated = isSecurityLabelsUpdated(existingSecurityLabelMap, newSecurityLabelMap);
			}
		}

		// The thread context is told about the change even when nothing is saved here, so a caller
		// that saves a supplied instance is covered too.
		if(isSecurityLabelUpdated) {
			updateThreadContextWithSecurityLabelRecordId(updatedRecordInstance.getRecordDefinitionName(),updatedRecordInstance.getId());
		}

		// A loaded record is saved only when its labels actually changed.
		if(updateRecordInDB && isSecurityLabelUpdated) {
			updateRecordInstance(updatedRecordInstance);
		}

	}


	/**
	 * Collects every label that has a non-empty list in either map, then returns true at the first
	 * label that is absent from one map or whose lists differ, ignoring order and duplicates.
	 * Examples: {A:[g1,g2]} against {A:[g2,g1,g1]} gives false; {A:[g1]} against {A:[]} gives
	 * true; {A:[]} against {} gives false, since empty lists are not collected.
	 */
	private boolean isSecurityLabelsUpdated(Map<String, List<String>> existingSecurityLabelMap, Map<String, List<String>> newSecurityLabelMap) {
		if(existingSecurityLabelMap == null) {
			existingSecurityLabelMap = new HashMap<>();
		}
		if(newSecurityLabelMap == null) {
			newSecurityLabelMap = new HashMap<>();
		}
		if(existingSecurityLabelMap.isEmpty() && newSecurityLabelMap.isEmpty())
			return false;

		Set<String> seurityLabels = new HashSet<>();

		for(Map.Entry<String, List<String>> entry : existingSecurityLabelMap.entrySet()) {
			if(entry.getValue() == null || entry.getValue().isEmpty())
				continue;
			else
				seurityLabels.add(entry.getKey());
		}

		for(Map.Entry<String, List<String>> entry : newSecurityLabelMap.entrySet()) {
			if(entry.getValue() == null || entry.getValue().isEmpty())
				continue;
			else
				seurityLabels.add(entry.getKey());
		}

		for(String seurityLabel : seurityLabels) {

			if(!existingSecurityLabelMap.containsKey(seurityLabel) || !newSecurityLabelMap.containsKey(seurityLabel)) {
				return true;
			}

			if(isEqualLists(existingSecurityLabelMap.get(seurityLabel),newSecurityLabelMap.get(seurityLabel))) {
				continue;
			} else {
				return true;
			}

		}
		return false;
	}

	/**
	 * Both null or empty lists are equal. Otherwise each non-empty list is replaced by a sorted
	 * copy without duplicates before the comparison, so [b,a,a] equals [a,b]; the copies leave the
	 * callers' lists untouched.
	 */
	private boolean isEqualLists(List<String> list1, List<String> list2) {

		if((list1 == null || list1.isEmpty()) && (list2 == null || list2.isEmpty())) {
			return true;
		}

		if(list1 != null && !list1.isEmpty()) {
			list1 = list1.stream().distinct().collect(Collectors.toList());
			list1 = new ArrayList<>(list1);
			Collections.sort(list1);
		}
		if(list2 != null && !list2.isEmpty()) {
			list2 = list2.stream().distinct().collect(Collectors.toList());
			list2 = new ArrayList<>(list2);
			Collections.sort(list2);
		}

		// One side is null while the other has values; this return also keeps the size check below
		// from dereferencing null.
		if((list1 == null && list2 != null && !list2.isEmpty()) || (list2 == null && list1 != null && !list1.isEmpty())) {
			return false;
		}

		if(list1.size() != list2.size()) {
			return false;
		}

		return list1.equals(list2);
	}

	/**
	 * Returns the union of groups mapped to the given functional roles, as a list in HashSet
	 * order, which is unspecified. A role whose lookup throws any Exception adds nothing. Null is
	 * returned when the service is unset, the input is null, or no role maps to any group.
	 */
	private List<String> getMappedGroupsForFunctionalRoles(List<String> functionalRoles)
	{
		if(functionalRoleService == null || functionalRoles == null) { 
			return null; 
		}
		Set<String> resultSet = new HashSet<>();
		
		for(String functionalRoleId : functionalRoles)
		{
			try 
			{
				Set<String> currentSet = functionalRoleService.getMappedGroupsToFunctionalRole(functionalRoleId);
				if(currentSet != null) {
					resultSet.addAll(currentSet);
				}
			} 
			catch(Exception e) 
			{
				// functional roles whose groups cannot be resolved are skipped
			}
		}
		
		if(!resultSet.isEmpty()) 
		{
			List<String> resultList = new ArrayList<>();
			resultList.addAll(resultSet);
			return resultList;
		} 
		else 
		{
			return null;
		}

	}

	/**
	 * Rebuilds the group map: numeric entries are kept, names are resolved to ids through
	 * groupService, and names it cannot resolve are dropped. Null or empty lists are copied as
	 * they are. Example: {"Owners":["12","Sales"]} with Sales resolving to 34 gives
	 * {"Owners":["12","34"]}.
	 */
	private void convertGroupNameToIdInSecurityLabel(RecordInstance updatedRecordInstance) {
		Map<String,List<String>> permittedGroupsBySecurityLabels = updatedRecordInstance.getPermittedGroupsBySecurityLabels();
		if(permittedGroupsBySecurityLabels == null || permittedGroupsBySecurityLabels.isEmpty()) {
			return;
		}
		Map<String,List<String>> resultPermittedGroupsBySecurityLabels = new HashMap<>();

		for(String securityLabel : permittedGroupsBySecurityLabels.keySet()) {
			List<String> groups = permittedGroupsBySecurityLabels.get(securityLabel);
			if(groups != null && !groups.isEmpty()) {
				List<String> groupIds = new ArrayList<>();
				for(String name : groups) {
					if(StringUtils.isNumeric(name)) {
						groupIds.add(name);
					} else {
						try {
							int id = groupService.getGroupId(name);
							groupIds.add(new Integer(id).toString());
						} catch(RxFrameworkException e) {
							//ignore group not found exceptions and skip adding to securitylabel map
						}
					}
				}
				resultPermittedGroupsBySecurityLabels.put(securityLabel, groupIds);
			} else {
				resultPermittedGroupsBySecurityLabels.put(securityLabel, groups);
			}
		}

		updatedRecordInstance.setPermittedGroupsBySecurityLabels(resultPermittedGroupsBySecurityLabels);
	}

	/**
	 * Unlike convertGroupNameToIdInSecurityLabel, a name the group service cannot resolve is kept
	 * unchanged rather than dropped, e.g. ["12","Unknown"] stays ["12","Unknown"] when the lookup
	 * fails.
	 */
	private List<String> convertGroupNamesToIds(List<String> groupNames)
	{
		List<String> updatedList = new ArrayList<>();
		for(String name : groupNames)
		{
			if(StringUtils.isNumeric(name))
			{
				updatedList.add(name);
			}
			else
			{
				try
				{
					Integer id = groupService.getGroupId(name);
					updatedList.add(id.toString());
				}
				catch(RxFrameworkException e)
				{
					updatedList.add(name);
				}
			}
		}
		return updatedList;
	}


	/**
	 * Public and static so other classes can record a changed label too. String.valueOf turns a
	 * null definition name into "null", and the id is appended as it is.
	 */
	public static void updateThreadContextWithSecurityLabelRecordId(String recordDefinitionName, String recordInstanceId) {

		String concatenatedString = new StringBuilder(String.valueOf(recordDefinitionName)).append(CHANGED_SEC_LABEL_SEPERATOR).append(recordInstanceId).toString();

		ThreadLocalSavePoint.putSecurityLabelRecordId(concatenatedString);
	}


	/**
	 * Removes the security label providing access to a record.
	 * @param recordDefinitionName the name of the record instance's record definition
	 * @param recordInstanceId the unique identifier of the record instance to modify
	 * @param recordInstance the record instance object
	 * @param securityLabel the security label to modify
	 * @param groupNames the display name or ID of the groups to disassociate
	 * @param userNames the login names of the users to disassociate
	 * @param roleNames the names of the roles to disassociate
	 * @param organizationIDs the organizations whose groups are disassociated
	 * @param removeAll when set to 'true', removes all users, groups and roles of the specified security label from the record.
	 */
	@Action(manager = SecurityLabelActionManager.class, isDeprecated = true)
    public void removeSecurityLabel(@ActionParameter(name = "recordDefinitionName", persistenceConverter = RecordDefinitionNameIdConverter.class) String recordDefinitionName,
                                     @ActionParameter(name = "recordID") String recordInstanceId,
                                     @ActionParameter(name = "record") RecordInstance recordInstance,
                                     @ActionParameter(name = "securityLabel", persistenceConverter = SecurityLabelNameIdConverter.class) @NotBlank String securityLabel,
                                     @ActionParameter(name = "groupNames") List<String> groupNames,
                                     @ActionParameter(name = "userNames") List<String> userNames,
                                     @ActionParameter(name = "roleNames") List<String> roleNames,
									 @ActionParameter(name = "organizationIDs") List<String> organizationIDs,
									 @ActionParameter(name = "removeAll") Boolean removeAll) {
		// Deprecated action entry: passes no functional roles to the private removeSecurityLabel,
		// which always saves the record when it had to load it.
		removeSecurityLabel(recordDefinitionName, recordInstanceId, recordInstance, securityLabel, groupNames, userNames, roleNames, organizationIDs, null, removeAll);

    }

	/**
	 * Works like setSecurityLabel but removes values. With no record object the stored record is
	 * loaded and always saved at the end, even when nothing changed; a supplied record is only
	 * changed in memory.
	 */
	private void removeSecurityLabel(String recordDefinitionName,
			String recordInstanceId, RecordInstance recordInstance,
			String securityLabel, List<String> groupNames,
			List<String> userNames, List<String> roleNames,
			List<String> organizationIDs,List<String> functionalRoles, Boolean removeAll) {

		// The first check fails only when name, id and record are all absent; the one further down
		// requires both name and id when no record is given.
		if (StringUtils.isEmpty(recordDefinitionName) && StringUtils.isEmpty(recordInstanceId)) {
			if (recordInstance == null) {
				throw new RxFrameworkException(920, "Action: removeSecurityLabel - Parameters recordDefinitionName and recordID or parameter record must be specified");
			}
		}

		RecordInstance updatedRecordInstance = null;
		boolean updateRecordInDB = false;
		boolean isSecurityLabelUpdated = false;
		List<String> combinedGroupIds = new ArrayList<>();

		if (organizationIDs != null && !organizationIDs.isEmpty()) {
			List<String> mappedGroupIds = recordInstanceRepository.getGroupIdsByOrganizationIds(organizationIDs);
			if (mappedGroupIds != null && !mappedGroupIds.isEmpty()) {
				combinedGroupIds.addAll(mappedGroupIds);
			}
		}

		if(functionalRoles != null && !functionalRoles.isEmpty()) 
		{
			List<String> mappedGroupIds = getMappedGroupsForFunctionalRoles(functionalRoles);
			if (mappedGroupIds != null && !mappedGroupIds.isEmpty()) {
				combinedGroupIds.addAll(mappedGroupIds);
			}
		}

		if (groupNames != null) {
			combinedGroupIds.addAll(convertGroupNamesToIds(groupNames));
		}

		if (recordInstance != null) {
			updatedRecordInstance = recordInstance;
		} else {
			if (StringUtils.isEmpty(recordDefinitionName) || StringUtils.isEmpty(recordInstanceId)) {
				throw new RxFrameworkException(920, "Action: removeSecurityLabel - Parameters recordDefinitionName and recordID must be specified");

			}
			updatedRecordInstance = this.getRecordInstance(recordDefinitionName, recordInstanceId);
			updateRecordInDB = true;
		}

		convertGroupNameToIdInSecurityLabel(updatedRecordInstance);

		// field values are cleared so that only the security labels remain on the instance
		updatedRecordInstance.setFieldInstances( new HashMap<>());

		// Remove-all applies when removeAll is true, or when no users, group sources, roles or
		// functional roles were given. For example, a call naming only the label clears it
		// completely.
		if ((removeAll != null && removeAll) || (CollectionUtils.isEmpty(userNames) && combinedGroupIds.isEmpty() && CollectionUtils.isEmpty(roleNames) && CollectionUtils.isEmpty(functionalRoles))) {

			if (updatedRecordInstance.getPermittedUsersBySecurityLabels() != null) {
				Map<String, List<String>> existingMap = updatedRecordInstance.getPermittedUsersBySecurityLabels();
				// The flag is set only when the label held a non-empty list. The entry is set to
				// null rather than removed, so the key stays in the map with a null value.
				if(existingMap.get(securityLabel) != null && !existingMap.get(securityLabel).isEmpty()) {
					isSecurityLabelUpdated = true;
				}
				existingMap.put(securityLabel, null);
				updatedRecordInstance.setPermittedUsersBySecurityLabels(existingMap);
			}

			if (updatedRecordInstance.getPermittedGroupsBySecurityLabels() != null) {
				Map<String, List<String>> existingMap = updatedRecordInstance.getPermittedGroupsBySecurityLabels();
				if(existingMap.get(securityLabel) != null && !existingMap.get(securityLabel).isEmpty()) {
					isSecurityLabelUpdated = true;
				}
				existingMap.put(securityLabel, null);
				updatedRecordInstance.setPermittedGroupsBySecurityLabels(existingMap);
			}

			if (updatedRecordInstance.getPermittedRolesBySecurityLabels() != null) {
				Map<String, List<String>> existingMap = updatedRecordInstance.getPermittedRolesBySecurityLabels();
				if(existingMap.get(securityLabel) != null && !existingMap.get(securityLabel).isEmpty()) {
					isSecurityLabelUpdated = true;
				}
				existingMap.put(securityLabel, null);
				updatedRecordInstance.setPermittedRolesBySecurityLabels(existingMap);
			}

		} else {

			// Each listed value is removed from the label's current list; the flag is set only
			// when a list actually lost an element.
			if (userNames != null && !userNames.isEmpty())
			{
				if(processSecurityLabelMapForRemove(securityLabel, userNames, updatedRecordInstance.getPermittedUsersBySecurityLabels())) {
					isSecurityLabelUpdated = true;
				}
			}

			if (!combinedGroupIds.isEmpty()) {
				if(processSecurityLabelMapForRemove(securityLabel, combinedGroupIds, updatedRecordInstance.getPermittedGroupsBySecurityLabels())) {
					isSecurityLabelUpdated = true;
				}
			}

			if (roleNames != null && !roleNames.isEmpty())
			{
				// Role names without ":" are replaced by bundle-qualified names when the
				// definition name contains ":", e.g. role Manager becomes "<bundle id>:Manager".
				// The caller's roleNames list is edited in place, so it must support remove and
				// addAll; convertToList returns an ArrayList, which does.
				ArrayList<String> extendedRoleNames= new ArrayList<>();
				//Replace simple role names with names qualified by the bundle id of the record definition
				for (Iterator<String> iterator = roleNames.iterator(); iterator.hasNext(); ){
				    String roleName = iterator.next();
					if(!roleName.contains(":") && updatedRecordInstance.getRecordDefinitionName().contains(":")){
						String applicationName = Definition.getBundleIdFromDefinitionName(updatedRecordInstance.getRecordDefinitionName());
						String extendedRoleName = applicationName + ":" + roleName;
						iterator.remove();
						extendedRoleNames.add(extendedRoleName);
					}
				}
				roleNames.addAll(extendedRoleNames);

				if(processSecurityLabelMapForRemove(securityLabel, roleNames, updatedRecordInstance.getPermittedRolesBySecurityLabels())) {
					isSecurityLabelUpdated = true;
				}
			}
		}

		if(isSecurityLabelUpdated) {
			// The stored record is saved whenever it was loaded here, changed or not, but the
			// thread context is updated only on a real change.
			updateThreadContextWithSecurityLabelRecordId(updatedRecordInstance.getRecordDefinitionName(), updatedRecordInstance.getId());
		}

		if(updateRecordInDB) {
			updateRecordInstance(updatedRecordInstance);
		}
	}

	/**
	 * Returns the existing map itself, changed in place, or a new map when there was none. When
	 * appending to a label that already has a list, the permissions are added to that list,
	 * duplicates included. Otherwise the permissions list itself is put under the label, replacing
	 * the old one.
	 */
	private Map<String, List<String>> buildSecurityLabelMap(String securityLabel, List<String> permissions, Map<String, List<String>> existingSecurityLabelMap, Boolean appendExistingValues) {

		Map<String, List<String>> newSecurityLabelMap = existingSecurityLabelMap;
		if(newSecurityLabelMap == null) {
			newSecurityLabelMap = new HashMap<>();
		}
		boolean overwriteSecurityLabel = true;

		if(appendExistingValues != null && appendExistingValues) {
			List<String> existingPermissions = newSecurityLabelMap.get(securityLabel);
			if(existingPermissions != null) {
				existingPermissions.addAll(permissions);
				overwriteSecurityLabel = false;
			}
		}

		if(overwriteSecurityLabel) {
			newSecurityLabelMap.put(securityLabel, permissions);
		}

		return newSecurityLabelMap;
	}

	/**
	 * removeAll drops every occurrence of each given value, e.g. [g1,g2,g1] without [g1] becomes
	 * [g2] and returns true. A label with no list, or an empty map, returns false.
	 */
	private boolean processSecurityLabelMapForRemove(String securityLabel, List<String> permissions, Map<String, List<String>> existingSecurityLabelMap) {

		if(existingSecurityLabelMap == null || existingSecurityLabelMap.isEmpty()) {
			return false;
		}

		List<String> existingPermissions = existingSecurityLabelMap.get(securityLabel);
		if(existingPermissions != null) {
			return existingPermissions.removeAll(permissions);
		}
		return false;
	}

    public void importRecordInstance(RecordInstance recordInstance, String importOption)
    {
        RecordDefinition recordDefinition = getRecordDefinition(recordInstance.getRecordDefinitionName());
        // Imports without attachments; importOption is passed to the repository without being
        // checked here.
        recordInstanceRepository.importRecordInstance(recordInstance, recordDefinition, null, importOption);
    }

	@Override
	public void importRecordInstanceWithImportOptions(RecordInstance recordInstance, String importOption,
													  List<Integer> matchingIds)
	{
		RecordDefinition recordDefinition = getRecordDefinition(recordInstance.getRecordDefinitionName());
		recordInstanceRepository.importRecordInstanceWithImportOptions(recordInstance, recordDefinition, null, importOption, matchingIds);
	}

    /**
     * Runs all disassociations first, then associations, create-and-associate and update
     * operations.
     */
    private void executePostPersistAssociationOperations(String recordInstanceId, Set<Attachment> attachments,
                                                         Set<AssociationOperation> associationOperations, boolean shouldOverrideOptimisticLock) {
        if (associationOperations != null && !associationOperations.isEmpty()) {
            executePostPersistDisassociateOperations(recordInstanceId, associationOperations);
            executePostPersistAssociateCreateAssociateUpdateOperations(recordInstanceId, attachments, associationOperations, shouldOverrideOptimisticLock);
        }
    }

    /**
     * The operation's node side says which side the listed records sit on; the saved record takes
     * the other side. For nodeA the listed ids go first as node A, with the saved record as node
     * B.
     */
    private void executePostPersistDisassociateOperations(String recordInstance, Set<AssociationOperation> associationOperations){
        for (AssociationOperation associationOperation : associationOperations) {
            if (associationOperation instanceof DisassociateOperation) {
                if (associationOperation.getNodeSide() == NodeSide.nodeA) {
                    associationService.disassociate(associationOperation.getAssociationDefinitionName(), ((DisassociateOperation)associationOperation).getRecordInstanceIds(), Arrays.asList(recordInstance));
                } else {
                    associationService.disassociate(associationOperation.getAssociationDefinitionName(), Arrays.asList(recordInstance), ((DisassociateOperation)associationOperation).getRecordInstanceIds());
                }
            }
        }
    }

    private void executePostPersistAssociateCreateAssociateUpdateOperations(String recordInstanceId, Set<Attachment> attachments,
                                                                            Set<AssociationOperation> associationOperations, boolean shouldOverrideOptimisticLock) {
        for (AssociationOperation associationOperation : associationOperations) {
			// A null default-roles flag counts as false, so the explicit node roles of the
			// operation are used.
			boolean useDefaultRoles = associationOperation.getUseDefaultRoles() != null ? associationOperation.getUseDefaultRoles() : false;
            if (associationOperation instanceof AssociateOperation) {
				if(associationOperation.getNodeSide() == NodeSide.nodeA) {
					associationService.associate(associationOperation.getAssociationDefinitionName(), ((AssociateOperation)associationOperation).getRecordInstanceIds(),
							Arrays.asList(recordInstanceId), useDefaultRoles ,associationOperation.getNodeARole(),  associationOperation.getNodeBRole() );
				} else {
					associationService.associate(associationOperation.getAssociationDefinitionName(), Arrays.asList(recordInstanceId),
							((AssociateOperation)associationOperation).getRecordInstanceIds(),  useDefaultRoles ,associationOperation.getNodeARole(),  associationOperation.getNodeBRole());
				}

            }
            if (associationOperation instanceof CreateAndAssociateOperation) {
                // The related records are created first so their new ids can be associated in the
                // same call.
                List<String> recordInstanceIds = createRecordInstances(recordInstanceId, associationOperation, attachments);

                if(associationOperation.getNodeSide() == NodeSide.nodeA) {
                    associationService.associate(associationOperation.getAssociationDefinitionName(), recordInstanceIds,
                            Arrays.asList(recordInstanceId), useDefaultRoles ,associationOperation.getNodeARole(),  associationOperation.getNodeBRole());
                } else {
                    associationService.associate(associationOperation.getAssociationDefinitionName(), Arrays.asList(recordInstanceId),
                            recordInstanceIds,  useDefaultRoles,associationOperation.getNodeARole(),  associationOperation.getNodeBRole());
                }
            }
            if (associationOperation instanceof UpdateOperation) {
                // Updates the listed records with their matching attachments and the caller's lock
                // flag; no association is added or removed.
                updateRecordInstances(recordInstanceId, associationOperation, attachments, shouldOverrideOptimisticLock);
            }

        }
    }

	/**
	 * Handles node-A operations whose association definition requires node A. Key values from the
	 * node-A record (existing or newly created) are copied into the new node-B record before it is
	 * saved. Every such operation is then removed from the set, whatever its type, so the set must
	 * support Iterator.remove; other operations stay for later.
	 */
	private void executePrePersistAssociationOperations(RecordInstance nodeBRecordInstance, Set<Attachment> attachments,
														Set<AssociationOperation> associationOperations) {

		Iterator<AssociationOperation> associationOperationIterator = associationOperations.iterator();

		while (associationOperationIterator.hasNext()) {
			AssociationOperation associationOperation = associationOperationIterator.next();

			if(associationOperation.getNodeSide() == NodeSide.nodeA) {
				String associationDefinitionName = associationOperation.getAssociationDefinitionName();
				AssociationDefinition associationDefinition = associationService.getAssociationDefinition(associationDefinitionName);
				if (associationDefinition.getNodeAModality() == Modality.REQUIRED) {
					if (associationOperation instanceof AssociateOperation) {
						executePrePersistAssociateOperations(associationDefinition, associationOperation, nodeBRecordInstance);

					}
					if (associationOperation instanceof CreateAndAssociateOperation) {
						executePrePersistCreateAndAssociateOperations(associationDefinition, associationOperation, nodeBRecordInstance, attachments);
					}
					associationOperationIterator.remove();
				}
			}
		}
	}

	private void executePrePersistAssociateOperations(AssociationDefinition associationDefinition, AssociationOperation associationOperation, RecordInstance nodeBRecordInstance) {
		List<String> recordInstanceIds = ((AssociateOperation)associationOperation).getRecordInstanceIds();
		// Exactly one node-A record must be named, since its key values fill the single new
		// record; any other count throws 12073.
		if (recordInstanceIds.size() != 1) {
			throw new RxFrameworkException(12073);
		}

		// Copies key values pairwise: node-B key i gets the value of node-A key i. Example: A keys
		// [10, 11] and B keys [20, 21] set field 20 from A's field 10 and 21 from A's field 11.
		// nodeBKeys must be at least as long as nodeAKeys.
		RecordInstance nodeARecordInstance = getRecordInstance(associationDefinition.getNodeAId(), recordInstanceIds.get(0));
		List<Integer> nodeAKeys = associationDefinition.getNodeAKeys();
		List<Integer> nodeBKeys = associationDefinition.getNodeBKeys();
		for(int i = 0; i < nodeAKeys.size(); i++) {
			nodeBRecordInstance.getFieldInstances().put(nodeBKeys.get(i), new FieldInstance(nodeBKeys.get(i), nodeARecordInstance.getFieldInstance(nodeAKeys.get(i)).getValue()));
		}
	}

	private void executePrePersistCreateAndAssociateOperations(AssociationDefinition associationDefinition,
															   AssociationOperation associationOperation,
															   RecordInstance nodeBRecordInstance, Set<Attachment> attachments) {
		// Exactly one node-A record may be created; any other count throws 12073. Attachments are
		// matched to it by comparing their record instance id with its RECORD_ID field value.
		List<RecordInstance> recordInstances = ((CreateAndAssociateOperation)associationOperation).getRecordInstances();
		if (recordInstances.size() != 1) {
			throw new RxFrameworkException(12073);
		}


		RecordInstance nodeARecordInstanceToBeCreated = recordInstances.get(0);
		Set<Attachment> applicableAttachments = new HashSet<>();
		if (attachments != null && !attachments.isEmpty()) {
			for (Attachment attachment : attachments) {
				if (attachment.getRecordInstanceId() != null
						&& attachment.getRecordInstanceId().equals(nodeARecordInstanceToBeCreated.getFieldValue(ReservedFieldId.RECORD_ID.id()))) {
					applicableAttachments.add(attachment);
				}
			}
		}

		RecordDefinition recordDefinition = getRecordDefinition(nodeARecordInstanceToBeCreated.getRecordDefinitionName());
		// Created before the node-B record so its key values, including any assigned on save, can
		// be copied into the node-B record.
		recordInstanceRepository.createRecordInstance(nodeARecordInstanceToBeCreated, recordDefinition, applicableAttachments, null);

		List<Integer> nodeAKeys = associationDefinition.getNodeAKeys();
		List<Integer> nodeBKeys = associationDefinition.getNodeBKeys();
		for(int i = 0; i < nodeAKeys.size(); i++) {
			nodeBRecordInstance.getFieldInstances().put(nodeBKeys.get(i), new FieldInstance(nodeBKeys.get(i), nodeARecordInstanceToBeCreated.getFieldInstance(nodeAKeys.get(i)).getValue()));
		}
	}

	/**
	 * Creates each non-null record of a create-and-associate operation with its matching
	 * attachments and returns the new ids in list order. Definitions are read from the repository
	 * directly, without the definition service advice.
	 */
	private List<String> createRecordInstances(String recordInstanceId, AssociationOperation associationOperation,
                                               Set<Attachment> attachments) {

        List<String> recordInstanceIds = new ArrayList<>();
        List<RecordInstance> recordInstances = ((CreateAndAssociateOperation)associationOperation).getRecordInstances();

		String associationDefinitionName = associationOperation.getAssociationDefinitionName();
		AssociationDefinition associationDefinition = associationService.getAssociationDefinition(associationDefinitionName);

        for (RecordInstance recordInstance : recordInstances) {
            if (recordInstance != null) {
                Set<Attachment> applicableAttachments = new HashSet<>();
                if (attachments != null && !attachments.isEmpty()) {
                    for (Attachment attachment : attachments) {
                        if (attachment.getRecordInstanceId() != null
                                && attachment.getRecordInstanceId().equals(recordInstance.getFieldValue(ReservedFieldId.RECORD_ID.id()))) {
                            applicableAttachments.add(attachment);
                        }
                    }
                }

				// When node A is required and the new records sit on node B, the already-saved
				// record is the node-A parent; its key values are copied into each new record
				// before that record is saved.
				if (associationDefinition.getNodeAModality() == Modality.REQUIRED &&
						associationOperation.getNodeSide() == NodeSide.nodeB) {
					RecordInstance primaryRecordInstance = getRecordInstance(associationDefinition.getNodeAId(), recordInstanceId);
					List<Integer> nodeAKeys = associationDefinition.getNodeAKeys();
					List<Integer> nodeBKeys = associationDefinition.getNodeBKeys();
					for(int i = 0; i < nodeAKeys.size(); i++) {
						recordInstance.getFieldInstances().put(nodeBKeys.get(i), new FieldInstance(nodeBKeys.get(i), primaryRecordInstance.getFieldInstance(nodeAKeys.get(i)).getValue()));
					}
				}

                RecordDefinition recordDefinition = recordDefinitionRepository.get(recordInstance.getRecordDefinitionName());
                recordInstanceRepository.createRecordInstance(recordInstance, recordDefinition, applicableAttachments, null);
                recordInstanceIds.add(recordInstance.getId());
            }
        }
        return recordInstanceIds;
    }

    /**
     * Updates each non-null record of an UpdateOperation with the attachments whose record
     * instance id equals its RECORD_ID value.
     */
    private void updateRecordInstances(String recordInstanceId, AssociationOperation associationOperation,
                                       Set<Attachment> attachments, boolean shouldOverrideOptimisticLock) {
        List<RecordInstance> recordInstances = ((UpdateOperation)associationOperation).getRecordInstances();

        for (RecordInstance recordInstance : recordInstances) {
            if (recordInstance != null) {
                Set<Attachment> applicableAttachments = new HashSet<>();
                if (attachments != null && !attachments.isEmpty()) {
                    for (Attachment attachment : attachments) {
                        if (attachment.getRecordInstanceId() != null
                                && attachment.getRecordInstanceId().equals(recordInstance.getFieldValue(ReservedFieldId.RECORD_ID.id()))) {
                            applicableAttachments.add(attachment);
                        }
                    }
                }

                RecordDefinition recordDefinition = recordDefinitionRepository.get(recordInstance.getRecordDefinitionName());
                recordInstanceRepository.updateRecordInstance(recordInstance, recordDefinition, applicableAttachments, null, shouldOverrideOptimisticLock);
            }
        }
    }

	/** {@inheritDoc} */
	@Override
	public String getRecordDefinitionId(String guid) {
		return recordDefinitionRepository.getId(guid);
	}

	public String getRecordDefinitionGuid(String recordDefinitionName) {
		return recordDefinitionRepository.getGuidByName(recordDefinitionName);
	}

	/** {@inheritDoc} */
	@Override
	public void importRecordDefinition(RecordDefinition recordDefinitionToImport) {

		// A guid is required, since the existing definition is found by guid; an empty one throws
		// 12093 with the definition name.
		String recordGuidToImport = recordDefinitionToImport.getGuid();

		if (StringUtils.isEmpty(recordGuidToImport)) {
			throw new RxFrameworkException(12093, recordDefinitionToImport.getName());
		}

		String existingRecordDefinitionId = null;

		try {
			// Error 303 from the lookup is treated as "no definition with this guid yet"; any
			// other error is rethrown.
			existingRecordDefinitionId = recordDefinitionRepository.getId(recordGuidToImport);
		} catch (RxFrameworkException rxException) {
			if (!rxException.isExceptionIgnorable(303)) {
				throw rxException;
			}
		}

		boolean renameOnImport = false;

		if (StringUtils.isEmpty(existingRecordDefinitionId)) {
			try {
				existingRecordDefinitionId = recordDefinitionRepository.getId(recordGuidToImport);
			} catch (RxFrameworkException rxException) {
				if (!rxException.isExceptionIgnorable(303)) {
					throw rxException;
				}
			}

			// The import's id serves as its name: a stored id equal to it clears the match, and a
			// different one marks the definition for rename on import.
			if (StringUtils.isNotEmpty(existingRecordDefinitionId)) {
				if (existingRecordDefinitionId.equals(recordDefinitionToImport.getId())) {
					existingRecordDefinitionId = null;
				} else {
					renameOnImport = true;
				}
			}
		}

		// With no match, or when renaming on import, the definition is created; a rename-on-import
		// first creates it under the stored id and then renames it to the imported id.
		if (StringUtils.isEmpty(existingRecordDefinitionId) || renameOnImport) {
			String newVersionName = recordDefinitionToImport.getId();

			if (renameOnImport) {
				recordDefinitionToImport.setName(existingRecordDefinitionId);
			} 
			
			createRecordDefinition(recordDefinitionToImport);

			if (renameOnImport) {
				recordDefinitionToImport.setName(newVersionName);
				renameRecordDefinition(existingRecordDefinitionId, newVersionName);
			}
		} else {

			// An existing definition under another name is renamed to the imported id before being
			// updated with the imported content, without overriding the optimistic lock.
			if (!existingRecordDefinitionId.equals(recordDefinitionToImport.getId())) {
				renameRecordDefinition(existingRecordDefinitionId, recordDefinitionToImport.getId());
			}

			updateRecordDefinition(recordDefinitionToImport, false);
		}
	}

	public RecordDefinition buildRecordDefinition(String name) {
		// Defaults: no new name, audit not preserved, roles preserved; the guid mapping of
		// localized strings goes into a map that is then dropped.
		return buildRecordDefinition(name, null, false, true, new LinkedHashMap<>());
	}

	/**
	 * Loads the source, checks that it may be copied, passes the loaded object to the transformer
	 * with the new name and preserve flags, and returns that same object. The transformer's map
	 * from old to new localized-string guids is added to the caller's map, which
	 * copyRecordDefinitionBody later uses to copy those strings.
	 */
	private RecordDefinition buildRecordDefinition(String name, String newName, boolean preserveAudit, boolean preserveRoles, Map<String, String> newGuidsByOldGuids) {

		RecordDefinition recordDefinition = recordDefinitionRepository.get(name);
		validateCopyFrom(recordDefinition);
		ClonedRecordDefinitionTransformer recordDefinitionCopyTransformer = new ClonedRecordDefinitionTransformer(newName, preserveAudit, preserveRoles);
		recordDefinitionCopyTransformer.transform(recordDefinition);
		newGuidsByOldGuids.putAll(recordDefinitionCopyTransformer.getNewGuidsByOldGuidsForLocalizedStrings());
		return recordDefinition;
	}

	/**
	 * A null definition throws 303. A regular definition that inherits and shares instance storage
	 * with its parent throws 288.
	 */
	private void validateCopyFrom(RecordDefinition recordDefinition) {

		if (recordDefinition == null) {
			throw new RxFrameworkException(303);
		}

		if (RegularRecordDefinition.class.isAssignableFrom(recordDefinition.getClass())) {
			RegularRecordDefinition regularRecordDefinition = (RegularRecordDefinition) recordDefinition;
			if (regularRecordDefinition.getInheritanceDescriptor() != null
					&& regularRecordDefinition.getIsSharedInstanceStorage()) {
				throw new RxFrameworkException(288, "Copy of shared inheritor record definition is not supported.");
			}
		}
	}

	public void convertFieldDataType(String recordDefinitionName, int fieldId, String newStorageType) {
		recordDefinitionRepository.convertFieldDataType(recordDefinitionName,fieldId,newStorageType);
	}

	/**
	 * For each id, a new instance takes the template's definition name and field map and is
	 * updated in its own entry transaction. Warnings are collected per id and removed from the
	 * call context, so the next id does not report them again. An RxException records that id's
	 * messages and the loop goes on; ids without messages do not appear in the result.
	 */
	public Map<String, Set<RequestMessage>> updateRecordInstances(RecordInstance recordInstance,
			Set<String> recordInstanceIdsToBeUpdated, Set<Attachment> attachments,
			Set<AssociationOperation> associationOperations, boolean shouldOverrideOptimisticLock) {
		RecordInstance recordInstanceToUpdate = null;
		Map<String, Set<RequestMessage>> bulkUpdateResult = new HashMap<String, Set<RequestMessage>>();
		for (String recordInstanceId : recordInstanceIdsToBeUpdated) {
			recordInstanceToUpdate = buildRecordInstanceToUpdate(recordInstance);
			// Only the definition name, field map and this id are set; the template's own id and
			// label maps are not carried over.
			recordInstanceToUpdate.setId(recordInstanceId);
			try {
				updateRecordInstanceInTransaction(ContextUtils.getContext(), recordInstanceToUpdate, attachments, associationOperations, shouldOverrideOptimisticLock);
				// warnings raised by the update are reported per record instance
				if (!ContextUtils.getContext().getMessages().isEmpty()) {
					SortedSet<StatusInfo> warningList = ContextUtils.getContext().getMessages();
					Set<RequestMessage> requestMessages = convertWarningsToRequetMessages(warningList);
					if (!requestMessages.isEmpty()) {
						bulkUpdateResult.put(recordInstanceId, requestMessages);
					}
				}
			} catch (RxException ex) {
				// Only RxException is caught; any other runtime exception leaves the loop and
				// skips the remaining ids.
				LOGGER.error("Update record instance failed for: <" + recordInstanceToUpdate.getRecordDefinitionName() + ":" + recordInstanceId + ">" + ex.getMessage());
				bulkUpdateResult.put(recordInstanceId, ex.getRequestMessages());
			}
		}
		return bulkUpdateResult;
	}

	/**
	 * Updates one record instance of a bulk edit as updateRecordInstances does for each id: the
	 * instance gets the id and is updated in its own entry transaction. Returns the warnings the
	 * update raised, or the messages of its failure; empty when it went through cleanly.
	 */
	@Override
	public Set<RequestMessage> updateRecordInstanceForBulkEdit(RecordInstance recordInstance, String recordInstanceId,
			Set<Attachment> attachments, Set<AssociationOperation> associationOperations, boolean shouldOverrideOptimisticLock) {
		Set<RequestMessage> requestMessages = new HashSet<RequestMessage>();
		// The given instance's id is overwritten, so the caller's object is changed as well.
		recordInstance.setId(recordInstanceId);
		try {
			updateRecordInstanceInTransaction(ContextUtils.getContext(), recordInstance, attachments, associationOperations, shouldOverrideOptimisticLock);
			if (!ContextUtils.getContext().getMessages().isEmpty()) {
				requestMessages = convertWarningsToRequetMessages(ContextUtils.getContext().getMessages());
			}
		} catch (RxException ex) {
			LOGGER.error("Update record instance failed for: <" + recordInstance.getRecordDefinitionName() + ":" + recordInstanceId + ">" + ex.getMessage());
			requestMessages = ex.getRequestMessages();
		}
		return requestMessages;
	}

	/**
	 * Converts each status whose type maps to a request message type and then removes those
	 * statuses from the given sorted set, which must therefore be modifiable. Statuses of other
	 * types stay in the set and are not reported. Results go into a HashSet, so messages that are
	 * equal by RequestMessage.equals merge.
	 */
	public Set<RequestMessage> convertWarningsToRequetMessages(SortedSet<StatusInfo> warningList) {
		Predicate<StatusInfo> isQualified = warning -> toRequestMessageType(warning.getMessageType(), warning.getMessageNum()) != null;
		Set<RequestMessage> rm = warningList.stream()
				.filter(isQualified)
				.map(warning -> new RequestMessage(
						toRequestMessageType(warning.getMessageType(), warning.getMessageNum()),
						warning.getMessageNum(),
						warning.getMessageText(),
						warning.getMessageCatalog(),
						warning.getAppendedText()
				))
				.collect(Collectors.toSet());
		warningList.removeIf(isQualified);
		return rm;
	}

	/**
	 * Type 0 with code 0 maps to SUCCESS, type 0 with any other code to INFO, type 1 to WARNING;
	 * any other type gives null, which the filter above uses to drop the status.
	 */
	private static RequestMessageType toRequestMessageType(int arMessageType, int errorCode) {
		switch (arMessageType) {
			case 0:
				if (errorCode == 0) {
					return RequestMessageType.SUCCESS;
				} else {
					return RequestMessageType.INFO;
				}
			case 1:
				return RequestMessageType.WARNING;
			default:
				return null;
		}
	}

	@Override
	public void validateConfidentialDataAccess(String recordDefinitionName) {
		// only calls by admin users or impersonating calls are validated
		if(ContextUtils.getContext().isAdminUser() || ContextUtils.getContext().isImpersonating()) {
			// The name is made absolute before the repository checks access to confidential data.
			recordInstanceRepository.validateConfidentialDataAccess(Definition.buildAbsoluteName(recordDefinitionName));
		}
	}

	/**
	 * Definitions outside the known bundles pass without checks. A business analyst must have the
	 * definition's bundle id inside the accessible-bundles string, checked with String.contains;
	 * other users and calls without a user object pass.
	 */
	public void validateBundleAccess(@NotBlank String recordDefinitionName) {
		String definitionBundleId = Definition.getBundleIdFromDefinitionName(recordDefinitionName);
		Set<String> bundleIds = RxBundle.getAllBundleIds();
		if (!bundleIds.contains(definitionBundleId)) {
			return;
		}
		User user = ContextUtils.getContext().getUserObject();
		if (user != null && user.isBusinessAnalyst()) {
			String accessibleBundles = user.getAccessibleBundles();
			// The condition comes down to: an empty accessible-bundles string, or one that does
			// not contain the bundle id, throws error 1699 wrapped in RxFrameworkException.
			if (StringUtils.isEmpty(accessibleBundles) || (StringUtils.isNotEmpty(accessibleBundles) && !accessibleBundles.contains(definitionBundleId))) {
				throw new RxFrameworkException(new ARException(2, 1699,
						"No modify access to bundle " + definitionBundleId));
			}
		}
	}

	@EntryApiTransactional(rollbackFor = {ARException.class})
	private void updateRecordInstanceInTransaction(CallContext context, RecordInstance recordInstanceToUpdate,
                                                   Set<Attachment> attachments, Set<AssociationOperation> associationOperations,
                                                   boolean shouldOverrideOptimisticLock) {
    	try {
    		// With five arguments the join point is given them as one array; the flag is boxed for
    		// that array and for the closure's.
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] { context, recordInstanceToUpdate, attachments, associationOperations, Conversions.booleanObject(shouldOverrideOptimisticLock) });
    		// The entry API transaction advice runs the update through the closure; the annotation
    		// asks for a rollback on ARException.
    		ARTransactionalManager.aspectOf().manageEntryApiTransaction(new RecordServiceImpl$AjcClosure13(new Object[] { this, context, recordInstanceToUpdate, attachments, associationOperations, Conversions.booleanObject(shouldOverrideOptimisticLock), joinPoint }).linkClosureAndJoinPoint(69648));
    	} catch (Throwable thrown) {
    		throw rethrow$(thrown);
    	}
    }

    /** Body of updateRecordInstanceInTransaction, run by the advice through RecordServiceImpl$AjcClosure13. */
    static final void updateRecordInstanceInTransaction_aroundBody12(RecordServiceImpl ajc$this, CallContext context, RecordInstance recordInstanceToUpdate, Set<Attachment> attachments, Set<AssociationOperation> associationOperations, boolean shouldOverrideOptimisticLock, JoinPoint joinPoint) {
    	ajc$this.updateRecordInstanceInTransactionBody(context, recordInstanceToUpdate, attachments, associationOperations, shouldOverrideOptimisticLock);
    }

    /**
     * The context parameter is not read; the update runs with the thread's own call context
     * through the attachment-aware updateRecordInstance.
     */
    private void updateRecordInstanceInTransactionBody(CallContext context, RecordInstance recordInstanceToUpdate, Set<Attachment> attachments, Set<AssociationOperation> associationOperations, boolean shouldOverrideOptimisticLock) {
		this.updateRecordInstance(recordInstanceToUpdate,
				attachments, associationOperations, shouldOverrideOptimisticLock);
	}


	/**
	 * The new instance gets only the definition name and the given field map; the id is set by the
	 * caller, and no label maps are copied.
	 */
	private RecordInstance buildRecordInstanceToUpdate(RecordInstance recordInstanceToApply) {
		RecordInstance recordInstanceOrig = new RecordInstance();

		recordInstanceOrig.setRecordDefinitionName(recordInstanceToApply.getRecordDefinitionName());
		recordInstanceOrig.setFieldInstances(recordInstanceToApply.getFieldInstances());

		return recordInstanceOrig;
	}

	public Map<PermissionObjectType, List<String>> getSecurityLabel(@NotBlank String recordDefinitionName,
			@NotBlank String recordInstanceId, @NotBlank String securityLabel) {
		// Passes no record object, so the stored record is read by name and id.
		return getSecurityLabel(recordDefinitionName, recordInstanceId, null, securityLabel);
	}

	public void setSecurityLabel(@NotBlank RecordInstance recordInstance,
			@NotBlank String securityLabel, List<String> groupNames, List<String> userNames, List<String> roleNames,
			List<String> organizationIDs, Boolean appendExistingValues, Boolean shouldUpdateRecordInDB) {
		
		// shouldUpdateRecordInDB is unboxed, so null throws NullPointerException. True passes name
		// and id, so the stored record is loaded and saved if its labels change; false passes the
		// instance, which is changed in memory only.
		if(shouldUpdateRecordInDB) {
			updateRecordInstanceWithSecurityLabel(recordInstance.getRecordDefinitionName(), recordInstance.getId(), null, securityLabel, groupNames, userNames, roleNames, organizationIDs, appendExistingValues);
		} else {
			updateRecordInstanceWithSecurityLabel(null, null, recordInstance, securityLabel, groupNames, userNames, roleNames, organizationIDs, appendExistingValues);
		}
	}

	public void removeSecurityLabel(@NotBlank RecordInstance recordInstance,
			@NotBlank String securityLabel, List<String> groupNames, List<String> userNames, List<String> roleNames,
			List<String> organizationIDs, Boolean removeAll, Boolean shouldUpdateRecordInDB) {
		// True passes name and id, so the stored record is loaded and always saved; false changes
		// the given instance only. A null flag throws on unboxing.
		if(shouldUpdateRecordInDB) {
			removeSecurityLabel(recordInstance.getRecordDefinitionName(), recordInstance.getId(), null, securityLabel, groupNames, userNames, roleNames, organizationIDs, removeAll);
		} else {
			removeSecurityLabel(null, null, recordInstance, securityLabel, groupNames, userNames, roleNames, organizationIDs, removeAll);
		}
	}


	/**
	 * Masks secrets in place; a null instance or any other definition is left as it is. In the
	 * configuration join, the smart reporting password value is replaced whole, and in the
	 * summarization endpoint setting only "password" inside the "NATIVE" JSON object is masked.
	 * For OAuth configuration, a non-blank client secret is masked.
	 */
	public void securePasswordFields(RecordInstance recordInstance) {
		if (recordInstance != null) {
			String recordDefinitionName = recordInstance.getRecordDefinitionName();
			if (SystemFormType.CONFIGURATION_COMPONENT_JOIN.getDefaultName().equals(recordDefinitionName)) {
				String settingName = recordInstance.getFieldValue(ReservedFieldId.CONFIGURATION_SETTING_NAME.id());
				if (SharedServerConfigKey.SmartReportingUserPassword.getKey().equals(settingName)) {
					recordInstance.setFieldValue(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id(), SECURE_DATA_FIELD_VALUE);
				} else if (SharedServerConfigKey.SummarizationServiceEndpointConfiguration.getKey().equals(settingName)) {
					String settingValue = recordInstance.getFieldValue(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id());
					try {
						JSONObject json = new JSONObject(settingValue);
						json.getJSONObject("NATIVE").put("password", SECURE_DATA_FIELD_VALUE);
						recordInstance.setFieldValue(ReservedFieldId.CONFIGURATION_SETTING_VALUE.id(), json.toString());
					} catch (JSONException e) {
						LOGGER.error(e.getMessage(), e);
					}
				}
			} else if (SystemFormType.OAUTH_CONFIGURATION.getDefaultName().equals(recordDefinitionName)) {
				String clientSecret = recordInstance.getFieldValue(ReservedFieldId.OAUTH_SERVICE_CLIENT_SECRET.id());
				if (StringUtils.isNotBlank(clientSecret)) {
					recordInstance.setFieldValue(ReservedFieldId.OAUTH_SERVICE_CLIENT_SECRET.id(), SECURE_DATA_FIELD_VALUE);
				}
			}
		}
	}

	@DelegateWhenPassiveTwo
	public void copyRecordDefinition(String srcRecordDefinitionName, String destRecordDefinitionName) {
    	try {
    		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, srcRecordDefinitionName, destRecordDefinitionName);
    		// Advised like the other definition methods, with ajc$tjp_7 and both names as
    		// arguments.
    		RemoteServiceProxy.aspectOf().monitorDefinitionServiceMethod(new RecordServiceImpl$AjcClosure15(new Object[] { this, srcRecordDefinitionName, destRecordDefinitionName, joinPoint }).linkClosureAndJoinPoint(69648));
    	} catch (Throwable thrown) {
    		throw rethrow$(thrown);
    	}
    }

    /** Body of copyRecordDefinition, run by the advice through RecordServiceImpl$AjcClosure15. */
    static final void copyRecordDefinition_aroundBody14(RecordServiceImpl ajc$this, String srcRecordDefinitionName, String destRecordDefinitionName, JoinPoint joinPoint) {
    	ajc$this.copyRecordDefinitionBody(srcRecordDefinitionName, destRecordDefinitionName);
    }

    /**
     * A copy within one bundle keeps application roles but not audit or associations; a copy into
     * another bundle keeps audit and associations but not application roles. Order: build the
     * copy, detach associated audit fields, check bundle access, create, copy associations, set
     * the audit fields again, report association errors, and copy localized strings last.
     */
    private void copyRecordDefinitionBody(String srcRecordDefinitionName, String destRecordDefinitionName) {
		boolean preserveAuditAndAssociation = true;
		boolean preserveRoles = true;
		if(Definition.isScopedToSameBundle(srcRecordDefinitionName, destRecordDefinitionName)) {
			preserveAuditAndAssociation = false;
			LOGGER.debug("Record definition copied in same bundle from {} to {}. Audit will not be preserved ", srcRecordDefinitionName, destRecordDefinitionName);
		} else {
			preserveRoles = false;
			LOGGER.debug("Record definition copied in same bundle from {} to {}. Application Roles will not be preserved ", srcRecordDefinitionName, destRecordDefinitionName);
		}
		LOGGER.info("Copying record definition from {} to {}", srcRecordDefinitionName, destRecordDefinitionName);
		Map<String, String> newGuidsByOldGuids = new LinkedHashMap<>();
		RecordDefinition recordDef = buildRecordDefinition(srcRecordDefinitionName,destRecordDefinitionName, preserveAuditAndAssociation, preserveRoles, newGuidsByOldGuids);

		RecordDefinitionAuditDescriptor auditDescriptor = recordDef.getAuditDescriptor();
		//Associated audit fields are set again only after the associations have been copied
		Map<String, Set<AssociatedAuditField>> associatedAuditFieldsByAssociationName = null;
		if (auditDescriptor != null) {
			associatedAuditFieldsByAssociationName = auditDescriptor.getAssociatedAuditFieldsByAssociationName();
			auditDescriptor.setAssociatedAuditFieldsByAssociationName(null);
		}

		// Runs before createRecordDefinition, so when access to the destination bundle is denied
		// nothing is created; the source has already been read and transformed in memory by then.
		AccessControlUtil.validateBundleAccess(destRecordDefinitionName);

		createRecordDefinition(recordDef);

		if (preserveAuditAndAssociation) {
			// Association copy failures do not stop the definition copy; they come back as
			// messages and are added to the call context below.
			SortedSet<RequestMessage> errorStatusCollection = copyAssociations(srcRecordDefinitionName,destRecordDefinitionName, associatedAuditFieldsByAssociationName);

			if (associatedAuditFieldsByAssociationName != null && associatedAuditFieldsByAssociationName.size() > 0) {
				LOGGER.info("Getting copied record definition {} again to set the associated audit fields", destRecordDefinitionName);
				// Reloaded after the associations exist, so the stored copy is updated with its
				// current state and the associated audit fields, now trimmed to copied
				// associations, can point at them.
				RecordDefinition destRecordDefinition = recordDefinitionRepository.get(destRecordDefinitionName);
				auditDescriptor = destRecordDefinition.getAuditDescriptor();
				if (auditDescriptor != null) {
					auditDescriptor.setAssociatedAuditFieldsByAssociationName(associatedAuditFieldsByAssociationName);
					LOGGER.info("Updating copied record definition {} to set the associated audit fields", destRecordDefinitionName);
					updateRecordDefinition(destRecordDefinition);
				} else {
					LOGGER.info("Audit does not exists for record definition {}. Skipping updates to associated audit fields", destRecordDefinitionName);
				}
			}

			if (errorStatusCollection.size() > 0) {
				for (RequestMessage message : errorStatusCollection) {
					// Each message becomes a StatusInfo of type 1, so a later
					// convertWarningsToRequetMessages call reports it as a WARNING.
					StatusInfo statusInfo = new StatusInfo(1, message.getMessageNumber(), message.getMessageText(), message.getAppendedText());
					ContextUtils.getContext().addMessage(statusInfo);
				}
			}
		}

		// Runs for both same-bundle and cross-bundle copies, using the guid mapping that
		// buildRecordDefinition collected.
		recordDefinitionRepository.copyDefinitionLocalizedStrings(srcRecordDefinitionName,destRecordDefinitionName,LocalizedStringId.OwnerType.ServerCode,newGuidsByOldGuids);
	}



	/**
	 * Copies each association of the source definition into the destination bundle and collects
	 * the messages of any copy that fails. Then removes from the audit map every association name
	 * that was not copied, adding warning 14078 for each; the map passed in is changed in place.
	 */
	private SortedSet<RequestMessage> copyAssociations(String srcRecordDefinitionName, String destRecordDefinitionName, Map<String, Set<AssociatedAuditField>> associatedAuditFieldsByAssociationName) {
	
		SortedSet<RequestMessage> errorsMessages = new TreeSet<>();
		
		List<AssociationDefinition> associationDefinitions = getAssociationsUsingRecordDefinition(srcRecordDefinitionName);
				
		List<String> copiedAssociationDefinitionNames = new ArrayList<>();
		
		for (AssociationDefinition associationDefinition : associationDefinitions) {
		
			LOGGER.info("Creating association {} as part of copying record def from {} to {}", associationDefinition.getName(),srcRecordDefinitionName,destRecordDefinitionName);

			try {

				AssociationDefinition associationDefinitionToCopy = buildAssociationDefinitionToCopy(associationDefinition,srcRecordDefinitionName,destRecordDefinitionName);
				associationService.createAssociationDefinition(associationDefinitionToCopy);
				copiedAssociationDefinitionNames.add(associationDefinitionToCopy.getName());

			} catch (RxFrameworkException e) {
				// a failed association does not stop the copy; its messages are reported to the caller
				LOGGER.warn(MessageFormat.format("Error creating association definition:{0} while creating record defintion : {1}",associationDefinition.getName(), destRecordDefinitionName), e);
				errorsMessages.addAll(e.getRequestMessages());
			}

		}
	
		if (associatedAuditFieldsByAssociationName != null) {
			Iterator<String> associationNameIterator = associatedAuditFieldsByAssociationName.keySet().iterator();
			while (associationNameIterator.hasNext()) {
				String associationName = associationNameIterator.next();
				if (!copiedAssociationDefinitionNames.contains(associationName)) {
					associationNameIterator.remove();
					RequestMessage message = new RequestMessage(RequestMessageType.WARNING, 14078, "rx-framework", associationName);
					errorsMessages.add(message);
				}
			}
		}
		return errorsMessages;
	}
	
	private List<AssociationDefinition> getAssociationsUsingRecordDefinition(String srcRecordDefinitionName) {

		Map<String, QueryPredicate> queryPredicatesByName = new LinkedHashMap<>();

		// Asks the association data page for definitions whose second record definition is the
		// source, with no page size limit, starting at index 1.
		queryPredicatesByName.put(
				"dataPageType",
				new QueryPredicate("dataPageType", "com.zaldetra.arsys.rx.application.association.datapage.AssociationDefinitionDataPageQuery"));

		queryPredicatesByName.put(
				"secondRecordDefinitionName",
				new QueryPredicate("secondRecordDefinitionName", srcRecordDefinitionName));
		
		DataPageQueryParameters queryParams = new DataPageQueryParameters(
				DataPage.INFINITE_PAGE_SIZE, 
				1, 
				null, 
				null, 
				queryPredicatesByName
				);

		
		DataPage dataPage = associationService.getAssociationDefinitionDataPage(queryParams);
		// A null data list becomes an empty list, so the filter and the copy loop simply do
		// nothing.
		List<AssociationDefinition> associationDefinitions = (List<AssociationDefinition>)dataPage.getData();
		if(associationDefinitions == null) {
			associationDefinitions = Collections.emptyList();
		}


		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("All Associations using Record Definition {} : {}", srcRecordDefinitionName,associationDefinitions.stream().map(Definition::getName).collect(Collectors.joining(",")));
		}

		//filter associations that does not contain record definition node
		associationDefinitions = (associationDefinitions
				.stream()
				.filter(e -> {
					if(e.getCardinality() == Cardinality.MANY_TO_MANY) return true;
					else if(StringUtils.equals(e.getNodeBId(), srcRecordDefinitionName)) return true;
					else //This case means : MANY to X or ONE to X where srcRecordDefinitionName is on the A node. -- Now we filter them out
						return false;
				})
				.collect(Collectors.toList()));

		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("Associations to copy related to Record Definition {} : {}", srcRecordDefinitionName,associationDefinitions.stream().map(Definition::getName).collect(Collectors.joining(",")));
		}

		
		return associationDefinitions;
	}
	
	/**
	 * Changes the given definition in place and returns it: the name becomes the relative name
	 * placed in the destination bundle, and the guid, overlay descriptor and version are cleared.
	 * Node ids equal to the source name are replaced with the destination name, both sides for an
	 * association that links the source to itself.
	 */
	private AssociationDefinition buildAssociationDefinitionToCopy(AssociationDefinition associationDefinition, String srcRecordDefitionName, String destRecordDefinitionName) {
	
		String destBundleId = Definition.getBundleIdFromDefinitionName(destRecordDefinitionName);
		String relativeName = Definition.getRelativeName(associationDefinition.getName());
	
		String destAssociationName = Definition.buildAbsoluteName(new StringBuilder(":").append(relativeName).toString(), destBundleId);
		associationDefinition.setName(destAssociationName);
		associationDefinition.setGuid(null);
	
		associationDefinition.setOverlayDescriptor(null);
		associationDefinition.setVersion(null);
	
		if ( StringUtils.equals(associationDefinition.getNodeAId(), srcRecordDefitionName) ) {
			 associationDefinition.setNodeAId(destRecordDefinitionName);
		}
	
		if ( StringUtils.equals(associationDefinition.getNodeBId(), srcRecordDefitionName) ) {
			 associationDefinition.setNodeBId(destRecordDefinitionName);
		}
	
		return associationDefinition;
	}

    // Join points of the methods that the definition service proxy and the entry API transaction advise.
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Each static part describes one advised method and is set once in ajc$preClinit before any
     * instance method can build a join point from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;

    static {
        // Runs when the class initializes, so the static parts exist before any advised method is
        // called.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each static part records a method-execution join point with the method name, declaring
        // class, parameter types and names, and return type.
        Factory factory = new Factory("RecordServiceImpl.java", RecordServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRecordDefinition", "com.zaldetra.arsys.server.rx.services.record.RecordServiceImpl", "java.lang.String", "name", "", "com.zaldetra.arsys.rx.services.record.domain.RecordDefinition"), 179);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createRecordDefinition", "com.zaldetra.arsys.server.rx.services.record.RecordServiceImpl", "com.zaldetra.arsys.rx.services.record.domain.RecordDefinition", "recordDefinition", "", "void"), 191);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateRecordDefinition", "com.zaldetra.arsys.server.rx.services.record.RecordServiceImpl", "com.zaldetra.arsys.rx.services.record.domain.RecordDefinition", "recordDefinition", "", "void"), 201);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "updateRecordDefinition", "com.zaldetra.arsys.server.rx.services.record.RecordServiceImpl", "com.zaldetra.arsys.rx.services.record.domain.RecordDefinition:boolean", "recordDefinition:shouldOverrideOptimisticLock", "", "void"), 213);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "renameRecordDefinition", "com.zaldetra.arsys.server.rx.services.record.RecordServiceImpl", "java.lang.String:java.lang.String", "name:newName", "", "void"), 772);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteRecordDefinition", "com.zaldetra.arsys.server.rx.services.record.RecordServiceImpl", "java.lang.String", "recordDefinitionName", "", "void"), 790);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateRecordInstanceInTransaction", "com.zaldetra.arsys.server.rx.services.record.RecordServiceImpl", "com.zaldetra.arsys.domain.context.CallContext:com.zaldetra.arsys.rx.services.record.domain.RecordInstance:java.util.Set:java.util.Set:boolean", "context:recordInstanceToUpdate:attachments:associationOperations:shouldOverrideOptimisticLock", "", "void"), 2092);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "copyRecordDefinition", "com.zaldetra.arsys.server.rx.services.record.RecordServiceImpl", "java.lang.String:java.lang.String", "srcRecordDefinitionName:destRecordDefinitionName", "", "void"), 2167);
    }

    /** Throws any throwable unchanged, checked ones included. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked, so any Throwable, checked ones included, is
        // thrown unchanged without a throws clause; the RuntimeException return type lets callers
        // write "throw rethrow$(thrown)".
        throw (T) thrown;
    }
}
