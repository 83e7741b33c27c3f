/*
 * Checks escalation create, set, delete, get and run-now requests, throwing ARException on a hard
 * failure and adding messages to the call context for softer problems. Create and set both begin
 * by removing a pool number the escalation may not use, then chain the shared WorkflowValidator
 * checks and this class's private checks. Set reads the stored escalation from
 * EscalationRepository and may switch off flags in the caller's EscalationSetCriteria, so later
 * steps and the caller skip those updates. The static pool map is shared by all instances, and the
 * bulk get, names and locators hooks accept every request.
 */
package com.zaldetra.arsys.server.domain.validation.workflow;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.domain.workflow.WorkflowInfo;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class EscalationValidatorImpl extends WorkflowValidator implements EscalationValidator {

    /**
     * Answers the existence and duplicate name or GUID checks, and supplies the stored escalation
     * that set compares against.
     */
    private final EscalationRepository escalationRepository;

    private static final int RESERVED_POOL_NUMBER_FOUNDATION_SYNC = 2;

    private static final int RESERVED_POOL_NUMBER_CHATBOT_POLL = 10;

    // exclusive pool number -> GUIDs of the escalations allowed to run in that pool
    private static Map<Integer, List<String>> EXCLUSIVE_THREAD_POOL_NUMBERS = new HashMap<>();
    static {
        // Only pool 10 has an entry, so any other pool number gets null from this map and passes
        // unchecked.
        EXCLUSIVE_THREAD_POOL_NUMBERS.put(RESERVED_POOL_NUMBER_CHATBOT_POLL, Arrays.asList("IDGAAEHXCX2XVAPEC1SPPDFSFE68SO"));
    }

    public EscalationValidatorImpl(FormRepository formRepository,
                                   ContainerRepository containerRepository,
                                   EscalationRepository escalationRepository,
                                   KeywordEvaluator keywordEvaluator,
                                   OverlayGroupService overlayGroupService,
                                   SQLHelper sqlHelper,
                                   Configurator configurator) {
        super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
        this.escalationRepository = escalationRepository;
        // The overlay group service goes through a setter rather than the super constructor, and
        // later overlay checks rely on it.
        setOverlayGroupService(overlayGroupService);
    }

    /**
     * Validates the escalation given for creation: name, server managed and object properties,
     * form list, duplicates, time criteria, qualification and action lists. Sets the owner
     * to the calling user when it is empty.
     *
     * @param callContext {@link CallContext}
     * @param escalation  {@link Escalation}
     * @throws ARException {@link ARException}
     */
    @Override
    public void validateCreateEscalation(CallContext callContext, final Escalation escalation) throws ARException {

        // drops an exclusive pool number the escalation is not allowed to use
        validateEscalationForExclusiveThreadPoolNumber(callContext, escalation);

		verifyReservedStringInName(escalation.getName());

		// making sure ServerManagedProperties are set
		if (escalation.getServerManagedProperties() == null)
			escalation.setServerManagedProperties(new SMObjectPropertyMap());

		verifySMOPropertiesOnCreate(callContext, escalation.getServerManagedProperties(), escalation.getName());

		verifyObjectProperties(callContext, escalation, null);

		verifyFormList(callContext, escalation);

		verifyDisplayOnlyForm(callContext, escalation, false);

		// Passing the GUID makes this also reject a GUID already held by another object; set
		// passes null and checks only the name.
		verifyDuplicateEscalation(callContext, escalation.getName(), escalation.getGuid());

        verifyEscalationTimeCriteria(callContext, escalation);

		// The qualification check reads the escalation and the first form of its form list from
		// the context, so this runs after the form list checks; the reset clears that state from
		// the shared context before the action lists are checked.
		callContext.set(escalation, formRepository.get(escalation.getFormList().get(0)));
		verifyQualification(callContext, escalation.getQualification());
		callContext.resetQualValidationContext();
		// Both the action list and the else list are checked against the same primary form.
		verifyActionList(callContext, escalation.getActionList(), escalation.getPrimaryForm());
		verifyActionList(callContext, escalation.getElseList(), escalation.getPrimaryForm());

		if (isEmptyString(escalation.getOwner())) {
			escalation.setOwner(callContext.getUser());
		}

		// Only the first message in the sorted set is examined; if its type is 2, a type 2 message
		// 168 naming the primary form is added.
		SortedSet<StatusInfo> messages = callContext.getMessages();
		if (messages != null && messages.size() > 0) {
			StatusInfo statusInfo = messages.first();
			if (statusInfo.getMessageType() == 2) {
				callContext.addMessage(2, 168, escalation.getPrimaryForm());
			}
		}
	}

	@Override
	public void validateSetEscalation(CallContext callContext, Escalation newEscalation, EscalationSetCriteria setCriteria) throws ARException {
        // Runs before anything else and may remove the POOL_NUMBER property from newEscalation in
        // place.
        validateEscalationForExclusiveThreadPoolNumber(callContext, newEscalation);
		// The stored definition with the same name is the baseline for overlay, lock and primary
		// form decisions below.
		Escalation cachedEscalation = escalationRepository.get(newEscalation.getName());

		verifyExistingObjectOverlayGroup(callContext, cachedEscalation, 366);

		// The granular overlay mask is checked only when the stored escalation has overlay
		// property 2 and the property list is being updated.
		if (cachedEscalation.isOverlayPropertySet(2) && setCriteria.shouldSetPropertyList()) {
			validateGranularOverlayMask(newEscalation.getProperties(), MetadataType.ESCALATION);
		}

		// making sure ServerManagedProperties are set
		if (newEscalation.getServerManagedProperties() == null)
			newEscalation.setServerManagedProperties(new SMObjectPropertyMap());

		verifySMOPropertiesOnSet(callContext, newEscalation, cachedEscalation);

		if(setCriteria.shouldSetPropertyList()) {
			verifyObjectProperties(callContext, newEscalation, cachedEscalation);
		}

		// This may clear flags in setCriteria, and every later shouldSet test reads the updated
		// flags, so keep it ahead of the name, time, query and action list checks.
		verifyLockedObject(callContext, newEscalation, cachedEscalation, setCriteria);

		if(setCriteria.shouldSetWorkflowConnect()){
			verifyFormList(callContext, newEscalation);

			// With isSet true, placeholder forms are rejected as well as display-only ones.
			verifyDisplayOnlyForm(callContext, newEscalation, true);
		}

		if(setCriteria.shouldSetNewName()){
			String newEscalationName = newEscalation.getNewName();
			// An empty new name turns off the NEW_NAME flag instead of failing; a non-empty one
			// must pass the reserved string, overlay rename and duplicate name checks.
			if (isEmptyString(newEscalationName)){
				setCriteria.setParameter(EscalationSetCriteria.ParameterIndex.NEW_NAME, false);
			}else {
				verifyReservedStringInName(newEscalationName);
				verifyNotRenamingOverlay(callContext, cachedEscalation, newEscalationName);
				verifyDuplicateEscalation(callContext, newEscalationName, null);
			}
		}
		if (setCriteria.shouldSetEscalationTM()) {
			verifyEscalationTimeCriteria(callContext, newEscalation);
		}

		// the primary form comes from the new form list only when it is being set and,
		// for an overlay, only when the form list is overwritten
		String primaryFormName = null;
		// Example: workflow connect set, overlay property 2 present, form list not OVERWRITTEN, so
		// the stored primary form is used; without workflow connect the stored one is always used.
		if(setCriteria.shouldSetWorkflowConnect()){
			if (newEscalation.isOverlayPropertySet(2)) {
				boolean formListOverwritten = newEscalation.getFormListGranularOverlayType() == GranularOverlayType.OVERWRITTEN;
				if(!formListOverwritten){
					primaryFormName = cachedEscalation.getPrimaryForm();
				}else{
					primaryFormName = newEscalation.getPrimaryForm();
				}
			}else{
				primaryFormName = newEscalation.getPrimaryForm();
			}
		}else {
			primaryFormName = cachedEscalation.getPrimaryForm();
		}

		if(setCriteria.shouldSetQuery()) {
			// The form loaded by primaryFormName is placed on the context for the qualification
			// check and the state is reset right after.
			callContext.set(newEscalation, formRepository.get(primaryFormName));
			verifyQualification(callContext, newEscalation.getQualification());
			callContext.resetQualValidationContext();
		}
		if(setCriteria.shouldSetActionList()) {
			verifyActionList(callContext, newEscalation.getActionList(), primaryFormName);
		}
		if(setCriteria.shouldSetElseActionList()) {
			verifyActionList(callContext, newEscalation.getElseList(), primaryFormName);
		}

		// An empty owner clears the OWNER flag rather than passing an empty value on.
		if(setCriteria.shouldSetOwner() && isEmptyString(newEscalation.getOwner()))
			setCriteria.setParameter(EscalationSetCriteria.ParameterIndex.OWNER, false);

		SortedSet<StatusInfo> messages = callContext.getMessages();
		if (messages != null && messages.size() > 0) {
			StatusInfo statusInfo = messages.first();
			// Unlike create, message 168 is added only when the first message is type 2 with
			// number 306, e.g. a first message (2, 306) adds (2, 168, primaryFormName).
			if (statusInfo.getMessageType() == 2 && statusInfo.getMessageNum() == 306) {
				callContext.addMessage(2, 168, primaryFormName);
			}
		}
	}

    @Override
    public void validateDeleteEscalation(CallContext context, String name, final DeleteOptions deleteOptions) throws ARException {
        // Delete checks only that the name exists in the caller's overlay group, failing with 366.
        verifyObjectExists(escalationRepository, name, context.getOverlayGroup(), 366);
    }

    @Override
    public void validateGetEscalation(CallContext context, String name, final EscalationGetCriteria criteria) throws ARException {

        // Get by name reads the info within the caller's overlay group, and the overlay property
        // check then decides whether it may be returned.
        WorkflowInfo esc = escalationRepository.getInfo(name, context.getOverlayGroup());
        verifyOverlayPropertyOnGet(esc);
    }


    @Override
    public void validateGetEscalation(CallContext context, MetadataDefLocator locator, final EscalationGetCriteria criteria) throws ARException {
        // Only an overlay group of -2 triggers the existence check; any other value lets the
        // locator through.
        if (context.getOverlayGroup() == -2) {
            verifyObjectExists(escalationRepository, locator, 366);
        }
    }

	/**
	 * Names, locators and bulk gets accept every request.
	 */
	@Override
	public void validateGetEscalationNames(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
		// Do nothing
	}

	@Override
	public void validateGetEscalationLocators(CallContext context, String formName, long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
		// Do nothing
	}

    @Override
    public void validateGetEscalations(CallContext context, long changedSince, List<String> objectNames, EscalationGetMultiCriteria criteria) throws ARException {
        // Do nothing
    }

    @Override
    public void validateGetEscalationsByLocators(CallContext context, long changedSince, List<? extends MetadataDefLocator> locators,
                                                EscalationGetMultiCriteria criteria) throws ARException {
        // Do nothing
    }

	private void verifyEscalationTimeCriteria(ValidationContext validationContext, Escalation escalation) throws ARException {
		super.verifyTimeCriteria(validationContext, escalation.getEscalationTm());
	}

	/**
	 * The name is checked first; the GUID check runs only for a non-null GUID, and both failures
	 * use error 367, the second with a text message.
	 */
	private void verifyDuplicateEscalation(ValidationContext validationContext, String name, String guid) throws ARException {
		if (escalationRepository.isExist(name)) {
			throw new ARException(2, 367, name);
		}
		// next verification is only relevant for create
		if (guid != null && escalationRepository.isExistGUID(guid)) {
			throw new ARException(2, 367,
					"Unique identifier being generated for name (" + name + ") already exists for some other object. " +
							"Save with a different name.");
		}
	}

	/**
	 * Every form in the list is loaded; display-only forms fail on create and set, placeholder
	 * forms fail only on set.
	 */
	private void verifyDisplayOnlyForm(ValidationContext validationContext, WorkflowDef workflowDef, boolean isSet) throws ARException {
		List<String> formList = workflowDef.getFormList();
		for (String formName : formList) {
			final Form form = formRepository.get(formName);
			final Form.FormType type = form.getFormType();
			if (type == Form.FormType.DISPLAY_ONLY) {
				throw new ARException(2, 8905, formName);
			} else if (type == Form.FormType.PLACEHOLDER && isSet) {
				throw new ARException(2, 8905, formName);
			}
		}
	}

	/**
	 * A null SMO map or a lock type of 0 on the stored escalation means no change.
	 */
	public void verifyLockedObject(ValidationContext validationContext, Escalation newEscalation, Escalation cachedEscalation, EscalationSetCriteria criteria) throws ARException {
		SMObjectPropertyMap smoProps = cachedEscalation.getServerManagedProperties();
		if (smoProps != null) {
			int currentLockType = smoProps.getLockType();

			// a locked escalation skips these updates with a warning instead of failing
			if (currentLockType != 0) {
				// If any of these eight flags is on, one warning 8840 is added and all eight are
				// cleared, even those not requested; flags such as workflow connect, property list
				// and owner keep their values.
				if (criteria.shouldSetNewName() || criteria.shouldSetEscalationTM() ||
						criteria.shouldSetEnable() || criteria.shouldSetActionList() ||
						criteria.shouldSetElseActionList() || criteria.shouldSetChangeDiary() ||
						criteria.shouldSetHelpText() || criteria.shouldSetQuery()) {

					validationContext.addMessage(
							1, 8840, newEscalation.getName());

					setCriteriaForLockedObject(criteria);
				}
			}
		}
	}

	private void setCriteriaForLockedObject(EscalationSetCriteria criteria) {
		criteria.setParameter(EscalationSetCriteria.ParameterIndex.NEW_NAME, false);
		criteria.setParameter(EscalationSetCriteria.ParameterIndex.ESCALATION_TM, false);
		criteria.setParameter(EscalationSetCriteria.ParameterIndex.ENABLE, false);
		criteria.setParameter(EscalationSetCriteria.ParameterIndex.QUERY, false);
		criteria.setParameter(EscalationSetCriteria.ParameterIndex.ACTION_LIST, false);
		criteria.setParameter(EscalationSetCriteria.ParameterIndex.ELSE_LIST, false);
		criteria.setParameter(EscalationSetCriteria.ParameterIndex.HELP_TEXT, false);
		criteria.setParameter(EscalationSetCriteria.ParameterIndex.CHANGE_DIARY, false);
	}

	@Override
	public void validateRunEscalationNow(CallContext context, String name) throws ARException {
		// Run-now checks only that the name exists, failing with 366 and no name argument.
		if (!escalationRepository.isExist(name)) {
			throw new ARException(2, 366);
		}
	}

	// If the escalation's pool number is an exclusive one and the escalation's GUID is not
	// among those allowed for it, the pool number property is removed with a warning.
	private void validateEscalationForExclusiveThreadPoolNumber(ValidationContext validationContext, Escalation escalation) throws ARException {
		// The pool number counts only when present and not of the NULL data type. Example: pool 10
		// with a GUID not in its list is removed with warning 5208; pool 10 with a listed GUID is
		// kept; pool 3 has no entry and is kept.
		if (escalation.getProperties() != null && escalation.getProperties().get(ObjectPropertyName.POOL_NUMBER) != null
				&& escalation.getProperties().get(ObjectPropertyName.POOL_NUMBER).getDataType() != DataType.NULL) {
			int poolNumber = escalation.getProperties().get(ObjectPropertyName.POOL_NUMBER).getIntValue();

			List<String> definitionGuidForPoolNumber = EXCLUSIVE_THREAD_POOL_NUMBERS.get(poolNumber);
			if (definitionGuidForPoolNumber != null && !definitionGuidForPoolNumber.contains(escalation.getGuid())) {
				escalation.getProperties().remove(ObjectPropertyName.POOL_NUMBER);
				validationContext.addMessage(1, 5208);
			}
		}
	}
}
