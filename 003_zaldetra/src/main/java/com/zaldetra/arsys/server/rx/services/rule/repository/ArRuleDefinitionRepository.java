/*
 * Stores rule definitions as server workflow objects, either filters or escalations. Update and
 * rename send a rule whose trigger is a record event, a system event or absent to the filter side,
 * and every other rule to the escalation side; create uses whichever kind the converter returns.
 * Each public method picks the kind, converts with RuleDefinitionToWorkflowDefConverter or
 * WorkflowDefToRuleDefinitionConverter, and calls the filter or escalation service with the
 * current call context from ContextUtils. Filters and escalations share one name space here, so a
 * name held by one kind is refused for the other. Create and update also keep the localizable
 * strings, the application container entry and the alias mapping in step, all keyed by the rule's
 * GUID.
 */
package com.zaldetra.arsys.server.rx.services.rule.repository;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ReferenceType;
import com.zaldetra.arsys.domain.container.impl.ReferenceImpl;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EscalationGetCriteria;
import com.zaldetra.arsys.domain.criteria.EscalationSetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterGetCriteria;
import com.zaldetra.arsys.domain.criteria.FilterSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.EscalationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FilterLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataSortInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.rx.services.action.ActionService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.EntityFieldInfo;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedString;
import com.zaldetra.arsys.rx.services.localization.domain.LocalizedStringId;
import com.zaldetra.arsys.rx.services.process.ProcessService;
import com.zaldetra.arsys.rx.services.rule.domain.RecordEventType;
import com.zaldetra.arsys.rx.services.rule.domain.RecordTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.SystemTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.TimerTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.TriggerEvent;
import com.zaldetra.arsys.rx.services.rule.repository.RuleDefinitionRepository;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.ApiDescriptorMap;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.EscalationService;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.FilterService;
import com.zaldetra.arsys.server.domain.service.SystemEventService;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.action.CustomActionTypeFactory;
import com.zaldetra.arsys.server.rx.services.alias.AliasMappingHandler;
import com.zaldetra.arsys.server.rx.services.common.ArDefinitionRepository;
import com.zaldetra.arsys.server.rx.services.common.ArRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.rule.converter.RuleDefinitionToWorkflowDefConverter;
import com.zaldetra.arsys.server.rx.services.rule.converter.WorkflowDefToRuleDefinitionConverter;
import com.zaldetra.arsys.services.v1.platform.ParseFormatter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

/**
 * Collaborators arrive through the setters below, not a constructor, and each must be set before a
 * method that uses it runs; only configurator is checked for null anywhere in this class.
 */
public class ArRuleDefinitionRepository extends ArDefinitionRepository implements RuleDefinitionRepository {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(ArRuleDefinitionRepository.class);

    /**
     * Key of the query predicate whose right operand picks which trigger kind the data page search
     * covers; it is compared with the simple class names RecordTriggerEvent and TimerTriggerEvent.
     */
    private static final String TRIGGER_EVENT = "triggerEvent";

    /**
     * Key of the predicate that limits record rules to one event type; when it is present and no
     * trigger predicate is given, escalations are not searched at all.
     */
    private static final String RECORD_EVENT_TYPE = "recordEventType";

    /**
     * Property names taken from RuleDefinition once, when the class loads; both property
     * selections and query expressions in the data page search are validated against this list.
     */
    private static List<String> ruleDefinitionQueryProperties = ArRepository.getClassProperties(RuleDefinition.class);

    private ExpressionService expressionService;
    private ActionService actionService;
    private ParseFormatter parseFormatter;
    private ProcessService processService;

    private EscalationService arEscalationService;
    private FilterService arFilterService;
    private com.zaldetra.arsys.server.domain.service.ProcessService arProcessService;
    private AccessControlService arAccessControlService;
    private CustomActionTypeFactory customActionTypeFactory;
    private SystemEventService systemEventService;
    private AliasMappingHandler aliasMappingHandler;
    private AliasMappingService aliasMappingService;
    private EventService arEventService;
    private Configurator configurator;

    /**
     * @param expressionService
     *            the expressionService to set
     */
    public void setExpressionService(final ExpressionService expressionService) {
        this.expressionService = expressionService;
    }

    /**
     * @param actionService
     *            the actionService to set
     */
    public void setActionService(final ActionService actionService) {
        this.actionService = actionService;
    }

    /**
     * @param parseFormatter
     *            the parseFormatter to set
     */
    public void setParseFormatter(final ParseFormatter parseFormatter) {
        this.parseFormatter = parseFormatter;
    }

    /**
     * @param processService
     *            the processService to set
     */
    public void setProcessService(final ProcessService processService) {
        this.processService = processService;
    }

    /**
     * @param arEscalationService
     *            the arEscalationService to set
     */
    public void setArEscalationService(final EscalationService arEscalationService) {
        this.arEscalationService = arEscalationService;
    }

    /**
     * @param arFilterService
     *            the arFilterService to set
     */
    public void setArFilterService(final FilterService arFilterService) {
        this.arFilterService = arFilterService;
    }

    /**
     * @param arProcessService
     *            the arProcessService to set
     */
    public void setArProcessService(final com.zaldetra.arsys.server.domain.service.ProcessService arProcessService) {
        this.arProcessService = arProcessService;
    }

    /**
     * @param arAccessControlService
     *            the arAccessControlService to set
     */
    public void setArAccessControlService(final AccessControlService arAccessControlService) {
        this.arAccessControlService = arAccessControlService;
    }

    /**
     * @param customActionTypeFactory
     *            the customActionTypeFactory to set
     */
    public void setCustomActionTypeFactory(final CustomActionTypeFactory customActionTypeFactory) {
        this.customActionTypeFactory = customActionTypeFactory;
    }

    /**
     * @param systemEventService
     *            the systemEventService to set
     */
    public void setSystemEventService(final SystemEventService systemEventService) {
        this.systemEventService = systemEventService;
    }

    /**
     * @param aliasMappingHandler
     *            the aliasMappingHandler to set
     */
    public void setAliasMappingHandler(final AliasMappingHandler aliasMappingHandler) {
        this.aliasMappingHandler = aliasMappingHandler;
    }

    /**
     * @param aliasMappingService the aliasMappingService to set
     */
    public void setAliasMappingService(final AliasMappingService aliasMappingService) {
        this.aliasMappingService = aliasMappingService;
    }

    /**
     * @param arEventService the arEventService to set
     */
    public void setEventService(final EventService arEventService) {
        // Fills arEventService, which every converter built in this class receives, in both
        // directions of conversion.
        this.arEventService = arEventService;
    }

    /**
     * @param configurator the configurator to set
     */
    public void setConfigurator(Configurator configurator) {
        // When left unset, validateReferenceToGlobalForms skips its whole check.
        this.configurator = configurator;
    }

    /**
     * Creates the rule as a filter or an escalation. The GUID is settled before conversion and is
     * then reused for the workflow object, the localizable strings and the alias mapping, so all
     * of them point at the same owner.
     */
    @Override
    public void create(final RuleDefinition ruleDefinition) {

        try {
            // The import flag changes both name validation and GUID handling below, and later
            // turns a missing-form error into a warning.
            final boolean isImport = ContextUtils.getContext().isImport();
            Definition.validateAndTrimDefinitionName(ruleDefinition, isImport);
            // An imported rule must carry its own GUID; a rule created here gets a generated one
            // only when its GUID is null or empty, so a GUID supplied by the caller is kept.
            if (isImport) {
                validateGuidsDefined(ruleDefinition.getGuid(), ruleDefinition);
            } else {
                if (StringUtils.isEmpty(ruleDefinition.getGuid())) {
                    ruleDefinition.setGuid(generateGuid());
                }
            }
            validateScope(ruleDefinition);
            // Fails, or on import only warns, when a record definition the rule names is not a
            // suitable form.
            validateReferenceToGlobalForms(ruleDefinition.getRecordDefinitionNames());

            // Passing null as the existing workflow object makes the converter build a fresh
            // definition from the rule alone.
            final RuleDefinitionToWorkflowDefConverter converter = new RuleDefinitionToWorkflowDefConverter(
                    ruleDefinition, this.expressionService, this.parseFormatter, this.actionService,
                    this.processService, this.arFormService, this.arProcessService, this.arAssociationService,
                    this.arConfigurator, null, this.customActionTypeFactory, this.aliasMappingService,
                    this.arEventService, this.arContainerService);

            final WorkflowDef workflowDef = converter.convert();
            final String workFlowDefName = workflowDef.getName();
            // The new name must not already belong to the other kind: a new filter is refused when
            // an escalation has its name, and a new escalation when a filter has it.
            if (workflowDef instanceof Filter) {
                if (this.doesEscalationExist(workFlowDefName)) {
                    throw new ARException(2, 367, workFlowDefName);
                }

                ((Filter) workflowDef).setGuid(ruleDefinition.getGuid());
                this.createFilter((Filter) workflowDef);
            } else {
                if (this.doesFilterExist(workFlowDefName)) {
                    throw new ARException(2, 325, workFlowDefName);
                }

                ((Escalation) workflowDef).setGuid(ruleDefinition.getGuid());
                this.createEscalation((Escalation) workflowDef);
            }

            // Add Definition to Application
            this.addDefinitionToDeployableApplication(ruleDefinition, workFlowDefName);

            // The bundle is derived from the workflow object's name and the strings are owned by
            // the rule's GUID; delete and update find them again by the same pair.
            final String bundleId = Definition.getBundleIdFromDefinitionName(workFlowDefName);
            this.createLocalizableStrings(ruleDefinition.getLocalizableStrings(), bundleId,
                    LocalizedStringId.OwnerType.RuleDefinition, ruleDefinition.getGuid());

            // Copied back from the created workflow object, so the caller's RuleDefinition shows
            // the developer id once create returns.
            ruleDefinition.setDeveloperId(workflowDef.getDeveloperIdProp());

            //Create mapping entry in definition_mapping table
            aliasMappingHandler.createAliasMapping(ContextUtils.getContext(), ruleDefinition);

        } catch (final ARException e) {
            // A pool-number error is rethrown first with the rule's own pool number; any other
            // failure is wrapped unchanged.
            checkReservedEscalationPoolNumberException(ruleDefinition, e);
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Checks each record definition the rule names, except those on the configured exception list.
     * A missing form counts the same as a form whose isRxDefinition is false. Outside import, the
     * first such name stops the call with message 8614; during import a type 1 message is added to
     * the context instead and the loop goes on. A null name list or a null configurator skips the
     * check.
     */
    private void validateReferenceToGlobalForms(final List<String> definitionNames) throws ARException {

        if ((definitionNames != null) && (configurator != null)) {

            // Copied so that removing exception names leaves the rule's own list untouched.
            List<String> names = new ArrayList<>(definitionNames);

            CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);
            names.removeAll(commonConfiguration.getRuleExceptionList());

            for (final String definitionName : names) {
                Form form;
                try {
                    FormGetCriteria getCriteria = new FormGetCriteria();
                    getCriteria.setParameter(FormGetCriteria.ParameterIndex.PROPERTY_LIST, true);
                    form = getForm(definitionName, getCriteria);
                } catch (final ARException ex) {
                    throw new RxFrameworkException(ex);
                }

                if ((form == null) || (!form.isRxDefinition())) {

                    boolean warning = ContextUtils.getContext().isImport();
                    if (!warning) {
                        throw new ARException(2, 8614, "");
                    }
                    ContextUtils.getContext().addMessage(1, 8614, "");
                }
            }
        }
    }

    /**
     * Looks up in ignore mode, so any lookup error, not only a missing object, reads as absent.
     */
    private boolean doesEscalationExist(final String name) throws ARException {
        boolean present = false;
        final Escalation escalation = this.getEscalation(name, true);
        if (escalation != null) {
            present = true;
        }

        return present;
    }

    /**
     * Ignore mode here too: any service failure, whatever its message, gives false.
     */
    private boolean doesFilterExist(final String name) throws ARException {
        boolean present = false;
        final Filter filter = this.getFilter(name, true);
        if (filter != null) {
            present = true;
        }

        return present;
    }

    /**
     * Fetches the escalation with all parts under the absolute form of name. In ignore mode any
     * failure is logged at debug level and null is returned. In strict mode message 366 is turned
     * into message 323 carrying the caller's name, so both lookup methods report that case with
     * the same number; other failures are rethrown unchanged.
     */
    private Escalation getEscalation(final String name, final boolean isIgnoreException) throws ARException {
        Escalation escalation = null;
        try {
            escalation = this.arEscalationService.getEscalation(ContextUtils.getContext(),
                    RuleDefinition.buildAbsoluteName(name), EscalationGetCriteria.CRITERIA_GET_ALL);
        } catch (final ARException e) {
            // Ignore only if, who has called this method need to ignore ERROR- "Escalation does not exist"
            if (!isIgnoreException) {
                if (e.getLastStatus().first().getMessageNum() == 366) {
                    throw new ARException(2, 323, name);
                } else {
                    throw e;
                }
            } else {
                LOGGER.debug(e.getMessage(), e);
            }
        }

        return escalation;
    }

    /**
     * Filter counterpart of getEscalation, except that in strict mode the service's error is
     * rethrown with its own message number, with no renumbering.
     */
    private Filter getFilter(final String name, final boolean isIgnoreException) throws ARException {
        Filter filter = null;
        try {
            filter = this.arFilterService.getFilter(ContextUtils.getContext(),
                    RuleDefinition.buildAbsoluteName(name), FilterGetCriteria.CRITERIA_GET_ALL);
        } catch (final ARException e) {
            // Ignore only if, who has called this method need to ignore ERROR- "Filter does not exist"
            if (!isIgnoreException) {
                throw e;
            }

            LOGGER.debug(e.getMessage(), e);
        }

        return filter;
    }

    /**
     * Removes the rule from its application first, then deletes whichever object holds the name,
     * trying filters before escalations. The GUID is read before the delete because the
     * localizable strings are keyed by it. A name with neither object raises RxFrameworkException
     * with message 323.
     */
    @Override
    public void delete(final String ruleName) {

        try {
            // Stays empty only when no branch below runs, and that case throws before the value is
            // used.
            String ruleGuid = StringUtils.EMPTY;
            // Remove RuleDefinition from Application
            removeDefinitionFromDeployableApplication(ruleName);

            if (this.doesFilterExist(ruleName)) {
                Filter filter = this.getFilter(ruleName, true);
                ruleGuid = filter.getGuid();
                this.deleteFilter(ruleName);
            } else if (this.doesEscalationExist(ruleName)) {
                Escalation escalation = this.getEscalation(ruleName, true);
                ruleGuid = escalation.getGuid();
                this.deleteEscalation(ruleName);
            } else {
                throw new RxFrameworkException(323, ruleName);
            }

            // Bundle undeployment skips the string cleanup; every other call drops the strings
            // this GUID owns in the rule's bundle.
            if (!ContextUtils.getContext().isBundleUndeploymentCall()) {
                final String bundleId = Definition.getBundleIdFromDefinitionName(ruleName);
                this.deleteLocalizableStrings(bundleId, LocalizedStringId.OwnerType.RuleDefinition, ruleGuid);
            }
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Deletes under the absolute name without tagging the call context, unlike deleteFilter.
     */
    private void deleteEscalation(final String ruleName) throws ARException {
        this.arEscalationService.deleteEscalation(ContextUtils.getContext(),
                RuleDefinition.buildAbsoluteName(ruleName), new DeleteOptions(0));
    }

    /**
     * Tags the shared call context with the API short name mapped from deleteFilter before calling
     * the service; the tag is not reset afterwards.
     */
    private void deleteFilter(final String ruleName) throws ARException {
        final CallContext context = ContextUtils.getContext();
        final String shortName = ApiDescriptorMap.getInstance().getApiShortNameFromMethodName(
                "deleteFilter");
        context.setApiShortName(shortName);
        this.arFilterService.deleteFilter(context,
                RuleDefinition.buildAbsoluteName(ruleName), new DeleteOptions(0));
    }

    /**
     * Tries the filter first in strict mode. A failure whose first message is 323 is taken as no
     * filter and leads on to the escalation lookup; any other message is wrapped and thrown. The
     * escalation lookup is strict as well, so a name with neither object throws instead of
     * returning null. The true flag makes the converter load the rule's actions.
     */
    @Override
    public RuleDefinition get(final String name) {
        try {

            WorkflowDef workflowDef = null;
            try {
                workflowDef = this.getFilter(name, false);
            } catch (final ARException e) {
                if (e.getLastStatus().first().getMessageNum() != 323) {
                    throw new RxFrameworkException(e);
                }
            }

            // Also reached when getFilter returns null without throwing.
            if (workflowDef == null) {
                workflowDef = this.getEscalation(name, false);
            }

            final WorkflowDefToRuleDefinitionConverter converter = new WorkflowDefToRuleDefinitionConverter(workflowDef,
                    this.expressionService, this.arAccessControlService, this.parseFormatter,
                    this.arProcessService, this.arFormService, this.processService,
                    this.actionService, this.arConfigurator, true, this.customActionTypeFactory,
                    this.systemEventService, this.aliasMappingService, this.arEventService);
            final RuleDefinition ruleDefinition = converter.convert();

            // Exports leave localizable strings as the converter produced them; other reads fill
            // them from the rule's bundle and GUID.
            if (!ContextUtils.getContext().isExport()) {
                setLocalizedStrings(ruleDefinition);
            }

            return ruleDefinition;

        } catch (final ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }

    /**
     * Replaces the rule's localizable strings with the stored map keyed by string key, found by
     * the bundle taken from the rule name and the rule GUID as owner.
     */
    private void setLocalizedStrings(RuleDefinition ruleDefinition) {
        final String bundleId = Definition.getBundleIdFromDefinitionName(ruleDefinition.getName());
        final String ownerGuid = ruleDefinition.getGuid();

        final Map<String, String> localizedStrings = getLocalizedStringsByKey(bundleId,
                LocalizedStringId.OwnerType.RuleDefinition, ownerGuid);
        ruleDefinition.setLocalizableStrings(localizedStrings);
    }

    /**
     * Updates the rule in place when it keeps its kind, or moves it between filter and escalation
     * when its trigger kind changes, keeping the old GUID either way. A changed trigger is refused
     * when the new trigger is a system event, when the caller's overlay group differs from the
     * rule's, or when the stored object is an overlay or overlaid. The alias mapping is written
     * again at the end on every successful path.
     */
    @Override
    public void update(final RuleDefinition ruleDefinition, final boolean shouldOverrideOptimisticLock) {
        try {
            validateContainerExist(ruleDefinition);

            Definition.validateAndTrimDefinitionName(ruleDefinition, ContextUtils.getContext().isImport());
            final String ruleName = ruleDefinition.getName();
            // Read through get, so a name with neither filter nor escalation fails here before
            // anything changes.
            final RuleDefinition existingRuleDefinition = this.get(ruleName);
            String bundleId;

            bundleId = Definition.getBundleIdFromDefinitionName(ruleName);
            // Stored strings are read before any change, under the existing GUID, and later passed
            // to updateLocalizableStrings along with the incoming map.
            final Map<LocalizedStringId, LocalizedString> existingLocalizableStrings = this
                    .getLocalizedStringsByLocalizedStringId(bundleId, LocalizedStringId.OwnerType.RuleDefinition,
                            existingRuleDefinition.getGuid());

            // Example: a stored record rule updated with a system trigger fails with 1757. A
            // stored record rule updated with a timer trigger in the caller's own overlay group,
            // on an object with neither overlay flag, passes both checks and reaches the
            // escalation branch.
            if ((isTriggerTypeChanged(ruleDefinition, existingRuleDefinition))
                    && (isSystemTriggerEvent(ruleDefinition))) {
                throw new ARException(2, 1757, ruleDefinition.getName());
            } else if ((isTriggerTypeChanged(ruleDefinition, existingRuleDefinition))
                    && ((!isEqualOverlayGroup(Integer.toString(ContextUtils.getContext().getOverlayGroup()),
                            existingRuleDefinition.getOverlayGroupId()))
                    || (isOverlayOrOverlaidObject(existingRuleDefinition)))) {
                throw new ARException(2, 8859,
                        "Trigger Type cannot be changed " + ruleDefinition.getName());
            } else if (isRecordTriggerEvent(ruleDefinition) || isSystemTriggerEvent(ruleDefinition)) {
                // A record or system rule still stored as an escalation is moved: the escalation
                // is deleted, then a new filter is built from the rule alone and created with the
                // old GUID, so the rule keeps its identity.
                if (this.doesEscalationExist(ruleName)) {
                    this.deleteEscalation(ruleName);
                    validateScope(ruleDefinition);
                    final RuleDefinitionToWorkflowDefConverter converter =
                            new RuleDefinitionToWorkflowDefConverter(ruleDefinition, this.expressionService,
                                    this.parseFormatter, this.actionService, this.processService, this.arFormService,
                                    this.arProcessService, this.arAssociationService, this.arConfigurator, null,
                                    this.customActionTypeFactory, this.aliasMappingService, this.arEventService,
                                    this.arContainerService);
                    final WorkflowDef workflowDef = converter.convert();
                    ((Filter) workflowDef).setGuid(existingRuleDefinition.getGuid());
                    this.createFilter((Filter) workflowDef);
                } else {
                    // Same kind as before, so the filter is updated in place and the localizable
                    // strings are reconciled against the ones read above.
                    updateFilter(ruleDefinition, shouldOverrideOptimisticLock);
                    updateLocalizableStrings(bundleId, existingLocalizableStrings,
                            LocalizedStringId.OwnerType.RuleDefinition, ruleDefinition.getLocalizableStrings(),
                            existingRuleDefinition.getGuid()); // existing localized strings should be passed here
                }
            } else {
                // Timer rules, the reverse case: a filter with this name is replaced by a new
                // escalation with the old GUID; otherwise the escalation is updated in place.
                if (this.doesFilterExist(ruleName)) {
                    this.deleteFilter(ruleName);
                    validateScope(ruleDefinition);
                    final RuleDefinitionToWorkflowDefConverter converter =
                            new RuleDefinitionToWorkflowDefConverter(ruleDefinition, this.expressionService,
                                    this.parseFormatter, this.actionService, this.processService, this.arFormService,
                                    this.arProcessService, this.arAssociationService, this.arConfigurator, null,
                                    this.customActionTypeFactory, this.aliasMappingService, this.arEventService,
                                    this.arContainerService);
                    final WorkflowDef workflowDef = converter.convert();
                    ((Escalation) workflowDef).setGuid(existingRuleDefinition.getGuid());
                    this.createEscalation((Escalation) workflowDef);
                } else {
                    updateEscalation(ruleDefinition, shouldOverrideOptimisticLock);
                    updateLocalizableStrings(bundleId, existingLocalizableStrings,
                            LocalizedStringId.OwnerType.RuleDefinition, ruleDefinition.getLocalizableStrings(),
                            existingRuleDefinition.getGuid()); // existing localized strings should be passed here
                }
            }

            //Update mapping entry
            aliasMappingHandler.createAliasMapping(ContextUtils.getContext(), ruleDefinition);

        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Reports a change whenever either trigger event is null, or when the stored event's class is
     * not the same as, or a supertype of, the new one. Example: stored RecordTriggerEvent with
     * incoming TimerTriggerEvent gives true; two RecordTriggerEvent instances give false whatever
     * their event types.
     */
    private boolean isTriggerTypeChanged(RuleDefinition ruleDefinition, RuleDefinition existingRuleDefinition)
            throws ARException {
        if ((existingRuleDefinition.getTriggerEvent() != null) && (ruleDefinition.getTriggerEvent() != null)
                && (existingRuleDefinition.getTriggerEvent().getClass()
                .isAssignableFrom(ruleDefinition.getTriggerEvent().getClass()))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Loads the stored object of the kind implied by the stored trigger, in ignore mode, and
     * reports whether it carries either overlay flag. A null stored trigger looks up an
     * escalation, since instanceof is false for null; a missing object gives false.
     */
    private boolean isOverlayOrOverlaidObject(RuleDefinition existingRuleDefinition) {
        try {
            WorkflowDef workFlow = null;
            String ruleName = existingRuleDefinition.getName();
            if ((existingRuleDefinition.getTriggerEvent() instanceof RecordTriggerEvent)
                    || (existingRuleDefinition.getTriggerEvent() instanceof SystemTriggerEvent)) {
                workFlow = getFilter(ruleName, true);
            } else {
                workFlow = getEscalation(ruleName, true);
            }

            // 1 = overlay, 2 = overlaid
            if ((workFlow != null) && (workFlow.isOverlayPropertySet(1)
                    || workFlow.isOverlayPropertySet(2))) {
                return true;
            }
            return false;
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Renames whichever object holds the rule after checking that the new name is free in both
     * kinds and that the caller's overlay group matches the rule's. Only the name is marked for
     * change in the set call.
     */
    @Override
    public void rename(final String name, final String newName) {
        validateDefinitionRename(name, newName);
        try {
            final String validNewName = Definition.getValidatedAndTrimmedDefinitionName(newName);
            final CallContext callContext = ContextUtils.getContext();
            // Both names are made absolute before any lookup, and the existence checks, get and
            // the rename helpers all receive these absolute forms.
            final String absoluteName = Definition.buildAbsoluteName(name);
            final String absoluteNewName = Definition.buildAbsoluteName(validNewName);
            // The new name must be free among both filters and escalations, since they share one
            // name space here.
            if (this.doesEscalationExist(absoluteNewName)) {
                throw new ARException(2, 367, absoluteNewName);
            } else if (this.doesFilterExist(absoluteNewName)) {
                throw new ARException(2, 325, absoluteNewName);
            }

            final RuleDefinition ruleDefinition = this.get(absoluteName);
            validateIsEqualOverlayGroup(Integer.toString(callContext.getOverlayGroup()),
                    ruleDefinition.getOverlayGroupId());
            // A null trigger also counts as record here, so such a rule is renamed as a filter.
            if ((isRecordTriggerEvent(ruleDefinition)) || (isSystemTriggerEvent(ruleDefinition))) {
                renameFilter(absoluteName, absoluteNewName);
            } else {
                renameEscalation(absoluteName, absoluteNewName);
            }
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Clears every set-criteria flag and turns on only NEW_NAME, so only the new-name parameter is
     * marked for the set call on the fetched filter.
     */
    private void renameFilter(String absoluteName, String absoluteNewName) throws ARException {
        final Filter existingfilter = this.getFilter(absoluteName, false);
        final FilterSetCriteria filterCriteria = new FilterSetCriteria();
        filterCriteria.setAllParameters(false);
        filterCriteria.setParameter(FilterSetCriteria.ParameterIndex.NEW_NAME, true);
        existingfilter.setNewName(absoluteNewName);
        this.arFilterService.setFilter(ContextUtils.getContext(), existingfilter, filterCriteria);
    }

    /**
     * Escalation counterpart of renameFilter: the fetched escalation gets the new name and only
     * NEW_NAME is marked in the criteria.
     */
    private void renameEscalation(String absoluteName, String absoluteNewName) throws ARException {
        final Escalation existingEscalation = this.getEscalation(absoluteName, false);
        final EscalationSetCriteria escalationCriteria = new EscalationSetCriteria();
        escalationCriteria.setAllParameters(false);
        escalationCriteria.setParameter(EscalationSetCriteria.ParameterIndex.NEW_NAME, true);
        existingEscalation.setNewName(absoluteNewName);
        this.arEscalationService.setEscalation(ContextUtils.getContext(), existingEscalation,
                escalationCriteria);
    }

    private void createFilter(final Filter filter) throws ARException {
            this.arFilterService.createFilter(ContextUtils.getContext(), filter);
    }

    private void createEscalation(final Escalation escalation) throws ARException {
        this.arEscalationService.createEscalation(ContextUtils.getContext(), escalation );
    }

    /**
     * A rule with no trigger event counts as record-triggered, and also as system-triggered in the
     * next method; callers that test both send untriggered rules down the filter path.
     */
    private boolean isRecordTriggerEvent(final RuleDefinition ruleDefinition) {
        final TriggerEvent triggerEvent = ruleDefinition.getTriggerEvent();

        if ((triggerEvent == null) || (triggerEvent instanceof RecordTriggerEvent)) {
            return true;
        }

        return false;
    }

    /**
     * Null counts as system as well; in update this makes a change from a stored trigger to no
     * trigger fail with message 1757, because the trigger-changed test is also true for null.
     */
    private boolean isSystemTriggerEvent(final RuleDefinition ruleDefinition) {
        final TriggerEvent triggerEvent = ruleDefinition.getTriggerEvent();

        if ((triggerEvent == null) || (triggerEvent instanceof SystemTriggerEvent)) {
            return true;
        }

        return false;
    }

    /**
     * Updates an existing filter from the rule. The GUID must be present on import and must match
     * the stored filter's GUID on every call. When the filter lies outside the caller's overlay
     * group, an overlay is created and re-read first, so that the edit is applied to the overlay
     * and not to the original object.
     */
    private void updateFilter(final RuleDefinition ruleDefinition, final boolean shouldOverrideOptimisticLock) {
        try {
            Filter existingfilter = this.getFilter(ruleDefinition.getName(), false);
            final boolean isImport = ContextUtils.getContext().isImport();
            if (isImport) {
                validateGuidsDefined(ruleDefinition.getGuid(), ruleDefinition);
            }
            validateGuidsNotChanged(ruleDefinition, ruleDefinition.getGuid(), existingfilter.getGuid());

            // create overlay and get existingFilter from that. So that it will be filled will all extended properties
            boolean isOverlayCreated = false;
            final int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
            final int objectOverlayGroup = existingfilter.getOverlayGroupId();
            if (userOverlayGroup != objectOverlayGroup) {
                createFilterOverlay(existingfilter);
                existingfilter = getFilter(ruleDefinition.getName(), false);
                isOverlayCreated = true;
            }
            // The two-argument form checks the rule's scope against the object actually being
            // changed, which after overlay creation is the overlay.
            validateScope(ruleDefinition, existingfilter);

            // The re-read filter is handed to the converter as the existing object the converted
            // filter is built from.
            final RuleDefinitionToWorkflowDefConverter ruleDefinitionToFilterConverter =
                    new RuleDefinitionToWorkflowDefConverter(ruleDefinition, this.expressionService, this.parseFormatter,
                            this.actionService, this.processService, this.arFormService, this.arProcessService,
                            this.arAssociationService, this.arConfigurator, existingfilter,
                            this.customActionTypeFactory, this.aliasMappingService, this.arEventService,
                            this.arContainerService);
            final Filter ruleFilter = (Filter) ruleDefinitionToFilterConverter.convert();
            final CallContext context = ContextUtils.getContext();
            // The call context is tagged with the short name mapped from setFilter before the set
            // call; it is not reset afterwards.
            final String shortName = ApiDescriptorMap.getInstance().getApiShortNameFromMethodName(
                    "setFilter");
            context.setApiShortName(shortName);

            final FilterSetCriteria filterCriteria = new FilterSetCriteria();
            filterCriteria.setAllParameters(true);

            // System-triggered rules drop OP_SET and turn on EVENT_NAME, while every other
            // parameter stays on from setAllParameters.
            if (ruleDefinition.getTriggerEvent() instanceof SystemTriggerEvent) {
                filterCriteria.setParameter(FilterSetCriteria.ParameterIndex.OP_SET, false);
                filterCriteria.setParameter(FilterSetCriteria.ParameterIndex.EVENT_NAME, true);
            }
            // With override on, the service is told to ignore the last-update time. Otherwise a
            // just-created overlay sends its own re-read timestamp, since the caller's copy refers
            // to the object the overlay was made from, and an in-place edit sends the timestamp
            // the caller read with the rule.
            if (shouldOverrideOptimisticLock) {
                this.arFilterService.setFilter(context, ruleFilter, filterCriteria,
                        true);
            } else {
                if (isOverlayCreated) {
                    ruleFilter.setLastUpdateTime(existingfilter.getLastUpdateTime());
                } else {
                    ruleFilter.setLastUpdateTime(ruleDefinition.getLastUpdateTime());
                }
                this.arFilterService.setFilter(context, ruleFilter, filterCriteria,
                        false);
            }
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Follows updateFilter step for step for escalations, but without tagging the call context and
     * without any criteria change for system events. Errors pass through the pool-number check
     * before being wrapped.
     */
    private void updateEscalation(final RuleDefinition ruleDefinition, final boolean shouldOverrideOptimisticLoc) {

        try {
            Escalation existingEscalation = this.getEscalation(ruleDefinition.getName(), false);

            final boolean isImport = ContextUtils.getContext().isImport();
            if (isImport) {
                validateGuidsDefined(ruleDefinition.getGuid(), ruleDefinition);
            }
            validateGuidsNotChanged(ruleDefinition, ruleDefinition.getGuid(), existingEscalation.getGuid());

            // create overlay and get existingEscalation from that. So that it will be filled will all extended properties
            boolean isOverlayCreated = false;
            final int userOverlayGroup = ContextUtils.getContext().getOverlayGroup();
            final int objectOverlayGroup = existingEscalation.getOverlayGroupId();
            if (userOverlayGroup != objectOverlayGroup) {
                createEscalationOverlay(existingEscalation);
                existingEscalation = getEscalation(ruleDefinition.getName(), false);
                isOverlayCreated = true;
            }
            validateScope(ruleDefinition, existingEscalation);

            final RuleDefinitionToWorkflowDefConverter ruleDefinitionToEscalationConverter =
                    new RuleDefinitionToWorkflowDefConverter(ruleDefinition, this.expressionService,
                            this.parseFormatter, this.actionService, this.processService, this.arFormService,
                            this.arProcessService, this.arAssociationService, this.arConfigurator,
                            existingEscalation, this.customActionTypeFactory, this.aliasMappingService,
                            this.arEventService, this.arContainerService);
            final Escalation ruleEscalation = (Escalation) ruleDefinitionToEscalationConverter.convert();

            final EscalationSetCriteria escalationCriteria = new EscalationSetCriteria();
            escalationCriteria.setAllParameters(true);

            if (shouldOverrideOptimisticLoc) {
                this.arEscalationService.setEscalation(ContextUtils.getContext(), ruleEscalation,
                        escalationCriteria, true);
            } else {
                if (isOverlayCreated) {
                    ruleEscalation.setLastUpdateTime(existingEscalation.getLastUpdateTime());
                } else {
                    ruleEscalation.setLastUpdateTime(ruleDefinition.getLastUpdateTime());
                }
                this.arEscalationService.setEscalation(ContextUtils.getContext(), ruleEscalation,
                        escalationCriteria, false);
            }
        } catch (final ARException e) {
            checkReservedEscalationPoolNumberException(ruleDefinition, e);
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Looks only at the first status entry. When its message number is 5206, the rule's trigger is
     * read as a TimerTriggerEvent and a new error carrying its pool number is thrown; otherwise
     * the method returns and the caller wraps the original error.
     */
    private void checkReservedEscalationPoolNumberException(final RuleDefinition ruleDefinition, final ARException e) {
        final SortedSet<StatusInfo> lastStatus = e.getLastStatus();
        if (!lastStatus.isEmpty()) {
            if (lastStatus.iterator().next().getMessageNum() == 5206) {
                final Integer poolNumber = ((TimerTriggerEvent) ruleDefinition.getTriggerEvent()).getPoolNumber();
                throw new RxFrameworkException(5206, poolNumber);
            }
        }
    }

    /**
     * Creates Filter overlay.
     *
     * @param existingFilter
     *            the existing filter object.
     */
    private void createFilterOverlay(Filter existingFilter){

        long extendMask = 0L;
        long inheritMask = 0L;
        // The locator takes the filter's name and its current overlay group id, identifying the
        // object the overlay is built from.
        MetadataDefLocator locator = new FilterLocatorImpl(existingFilter.getName(), existingFilter.getOverlayGroupId());

        try {
            super.createOverlay(locator, extendMask, inheritMask);
        } catch (ARException e) {
            // Converted to RxFrameworkException, which passes through updateFilter's ARException
            // handler unchanged.
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Creates Escalation overlay.
     *
     * @param existingEscalation
     *            the existing escalation object.
     */
    private void createEscalationOverlay(Escalation existingEscalation){

        long extendMask = 0L;
        long inheritMask = 0L;
        // Built from the escalation's name and current overlay group id, as for filters.
        MetadataDefLocator locator = new EscalationLocatorImpl(existingEscalation.getName(),
                existingEscalation.getOverlayGroupId());

        try {
            super.createOverlay(locator, extendMask, inheritMask);
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Reads each known predicate from the query parameters, null when absent, and hands the whole
     * search to getRuleDefinitionDataPageInternal along with the selections, sort order, tags and
     * bundle sets.
     */
    @Override
    public DataPage getRuleDefinitionDataPage(final DataPageQueryParameters dataPageQueryParameters,
            final List<String> dependentBundleIds, final Set<String> bundleIdsWithoutRequiredLicenseGrant) {
        final Map<String, QueryPredicate> queryPredicatesByName = dataPageQueryParameters.getQueryPredicatesByName();

        final List<String> fullyQualifiedRuleDefinitionNames = getNameParamValue(queryPredicatesByName);
        final Boolean isEnabled = getIsEnabledParamValue(queryPredicatesByName);
        final Date lastUpdateTime = getLastUpdatTimeParamValue(queryPredicatesByName);
        final String triggerEventType = getTriggerEventType(queryPredicatesByName);
        final String recordDefinitionName = getRecordDefinitionName(queryPredicatesByName);
        final String recordEventType = getRecordEventType(queryPredicatesByName);
        String queryExpression = getQueryExpression(dataPageQueryParameters);

        final DataPage dataPage = getRuleDefinitionDataPageInternal(isEnabled, fullyQualifiedRuleDefinitionNames,
                lastUpdateTime, dataPageQueryParameters.getPropertySelections(), dataPageQueryParameters.getSortByValues(),
                dataPageQueryParameters.getIncludeTags(), dataPageQueryParameters.getExcludeTags(), dependentBundleIds,
                triggerEventType, bundleIdsWithoutRequiredLicenseGrant, recordDefinitionName, recordEventType,
                queryExpression);

        return dataPage;
    }

    /**
     * Returns the right operand of the recordEventType predicate, or null when the map is null,
     * empty or lacks that key; the predicate's operator is not read.
     */
    private String getRecordEventType(Map<String, QueryPredicate> queryPredicatesByName) {
        String recordEventType = null;
        if ((MapUtils.isNotEmpty(queryPredicatesByName)) && (queryPredicatesByName.containsKey(RECORD_EVENT_TYPE))) {
            final QueryPredicate recordEventTypePredicate = queryPredicatesByName.get(RECORD_EVENT_TYPE);
            recordEventType = recordEventTypePredicate.getRightOperand();

        }

        return recordEventType;
    }

    /**
     * Same pattern for the recordDefinitionName predicate: only its right operand is used, and a
     * missing key gives null.
     */
    private String getRecordDefinitionName(final Map<String, QueryPredicate> queryPredicatesByName) {
        String recordDefinitionName = null;
        if ((MapUtils.isNotEmpty(queryPredicatesByName))
                && (queryPredicatesByName.containsKey("recordDefinitionName"))) {
            final QueryPredicate recordDefinitionNamePredicate = queryPredicatesByName.get(
                    "recordDefinitionName");
            recordDefinitionName = recordDefinitionNamePredicate.getRightOperand();
        }

        return recordDefinitionName;
    }

    /**
     * Searches filters and escalations as the trigger type asks, merges both lists, sorts them
     * together and returns either full rules or one property map per rule. The same property map,
     * qualification and timestamp are passed to both searches, and workflowDefsByGuid collects
     * objects from both.
     */
    private DataPage getRuleDefinitionDataPageInternal(Boolean isEnabled, List<String> ruleDefinitionNames,
            Date lastUpdateTime, List<String> propertySelections, List<SortByValue> sortBy,
            Collection<String> includeTags, Collection<String> excludeTags, List<String> dependentBundleIds,
            String triggerEventType, Set<String> bundleIdsWithoutRequiredLicenseGrant, String recordDefinitionName,
            final String recordEventType, String queryExpression) {

        List<RuleDefinition> result = new LinkedList<RuleDefinition>();

        // Converts milliseconds to whole seconds with truncation, so 5999 ms becomes 5; no date
        // becomes 0, which is passed to every search.
        long lastUpdateTimeStamp = lastUpdateTime != null ? (lastUpdateTime.getTime() / 1000) : 0L;
        List<Map<String, Object>> ruleDefListForPropSelection =  null;

        try {

            //validate selection properties
            validatePropertySelection(propertySelections, ruleDefinitionQueryProperties);

            String absoluteRecordDefinitionName = null;

            // A blank or missing name leaves this null, and null is passed on to the name lookups.
            if (StringUtils.isNotBlank(recordDefinitionName)){
                absoluteRecordDefinitionName = Definition.buildAbsoluteName(recordDefinitionName);
            }

            //convert sortBy to MetadataSortInfo
            List<MetadataSortInfo> metadataSortBy = convertSortByPropertySelections(sortBy);

            // Filled by buildRuleDefFromWorkFlowDef only when properties are selected, then read
            // to produce customizationPerspective values.
            final Map<String, WorkflowDef> workflowDefsByGuid = new HashMap<String, WorkflowDef>();

            //Update query qualification
            Qualification queryQual = null;
            // The qualification reaches only the name lookups; when explicit rule names are given,
            // the searches use those names and this qualification has no effect.
            if (StringUtils.isNotBlank(queryExpression)) {
                queryQual = buildQueryExpressionQualification(queryExpression);

                Map<String, List<EntityFieldInfo>> entityFieldInfoMap = getEntityFieldMap(RuleDefinition.class);

                //validate the query qualification
                validateQualification(queryQual, ruleDefinitionQueryProperties, entityFieldInfoMap);

                //For defs like Filter and Escalation actual mapping fields have been chosen
                //Map the queried field on to the actual mapping field
                queryQual = updateQualification(queryQual, entityFieldInfoMap);
            }

            //Fetch record based events
            if ((triggerEventType == null) || (triggerEventType.equals(RecordTriggerEvent.class.getSimpleName()))) {
                // No trigger filter, or RecordTriggerEvent's simple name, searches filters.
                result.addAll(searchRecordEventBasedRules(dependentBundleIds, isEnabled, ruleDefinitionNames,
                        lastUpdateTimeStamp, propertySelections, workflowDefsByGuid, bundleIdsWithoutRequiredLicenseGrant,
                        absoluteRecordDefinitionName, recordEventType, queryQual));
            }

            //Fetch time based events
            if ((((triggerEventType == null) && (StringUtils.isBlank(recordEventType)))
                    || ((triggerEventType != null) && (triggerEventType.equals(TimerTriggerEvent.class.getSimpleName()))))) {
                // Escalations are searched for TimerTriggerEvent's name, or when neither a trigger
                // nor a record event type is given, since a record event type can only match
                // record rules. Any other trigger value, such as SystemTriggerEvent's name,
                // matches neither branch and gives an empty page.
                result.addAll(searchTimeBasedRules(dependentBundleIds, isEnabled, ruleDefinitionNames, lastUpdateTimeStamp,
                        propertySelections, workflowDefsByGuid, bundleIdsWithoutRequiredLicenseGrant,
                        absoluteRecordDefinitionName, queryQual));
            }

            ruleDefListForPropSelection = new ArrayList<Map<String, Object>>();
            //apply sorting on rule list
            RuleSortHelper ruleSortHelper = new RuleSortHelper(result, metadataSortBy);
            List<RuleDefinition> sortedRuleList = ruleSortHelper.sortRuleList();

            // With property selections, each rule becomes a map of just those properties, and the
            // page count is the number of maps.
            if (propertySelections != null && !propertySelections.isEmpty()) {

                if (sortedRuleList != null && !sortedRuleList.isEmpty()) {
                    buildSelectionPropertyValueMapFromRuleDefinition(propertySelections, workflowDefsByGuid,
                            ruleDefListForPropSelection, sortedRuleList);
                }

                final DataPage dataPage = new DataPage(ruleDefListForPropSelection.size(), ruleDefListForPropSelection);
                return dataPage;
            }

            // Without selections the full sorted rule objects are returned, and the count is the
            // full result size because no offset or limit is applied here.
            final DataPage dataPage = new DataPage(sortedRuleList.size(), sortedRuleList);
            return dataPage;

        } catch (final ARException ex) {
            throw new RxFrameworkException(ex);
        }
    }

    /**
     * Builds one map per rule, in sorted order, holding a value for each selected property name. A
     * name the bean getters cannot read is logged and ends the whole call with message 935, so no
     * partial page is returned.
     */
    private void buildSelectionPropertyValueMapFromRuleDefinition(final List<String> propertySelections,
            final Map<String, WorkflowDef> workFlowDefByGuid, final List<Map<String, Object>> ruleDefListForPropSelection,
            final List<RuleDefinition> sortedRuleList) {

        // Map for property name and its corresponding value
        for (RuleDefinition sortedRuleDef : sortedRuleList) {

            Map<String, Object> rulePropertyValuesByPropertyName = new HashMap<String, Object>();

            for (String propertyName : propertySelections) {
                // process customizationPerspective property
                if (propertyName.equals("customizationPerspective")) {
                    WorkflowDef workFlowDef = workFlowDefByGuid.get(sortedRuleDef.getGuid());
                    processCustomizationPerspectiveProperty(rulePropertyValuesByPropertyName, workFlowDef);
                    continue;
                }

                try {
                    Object value = PropertyUtils.getProperty(sortedRuleDef, propertyName);
                    rulePropertyValuesByPropertyName.put(propertyName, value);
                } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException ex) {

                    LOGGER.warn(propertyName, ex);
                    throw new RxFrameworkException(935, propertyName);
                }
            }
            ruleDefListForPropSelection.add(rulePropertyValuesByPropertyName);
        }
    }

    /**
     * Unlike the two helpers above, this checks only for a null map; an empty map gives the same
     * null through containsKey.
     */
    private String getTriggerEventType(Map<String, QueryPredicate> queryPredicatesByName) {

        String triggerEvent = null;

        if ((queryPredicatesByName != null) && (queryPredicatesByName.containsKey(TRIGGER_EVENT))) {
            triggerEvent = queryPredicatesByName.get(TRIGGER_EVENT).getRightOperand();
        }

        return triggerEvent;
    }

    /**
     * Finds filters as rules. With a usable bundle list each bundle is searched in turn; otherwise
     * one unscoped search runs and its names are filtered by licensing. Explicit rule names
     * replace the name lookup on both paths.
     */
    private List<RuleDefinition> searchRecordEventBasedRules(List<String> dependentBundleIds, Boolean isEnabled,
            List<String> ruleDefinitionNames, long lastUpdateTime, List<String> propertySelections,
            Map<String, WorkflowDef> workFlowDefByGuid, Set<String> bundleIdsWithoutRequiredLicenseGrant,
            String recordDefinitionName, final String recordEventType, Qualification queryQual) throws ARException {

        List<RuleDefinition> result = new LinkedList<RuleDefinition>();

        ObjectPropertyMap propsToSearch = new ObjectPropertyMap();
        // Limits every lookup to objects tagged with the filter definition type.
        Value value = new ValueImpl(MetadataType.FILTER.getValue());
        propsToSearch.put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE, value);

        // A non-empty list with no empty string entry selects the per-bundle path; the shared
        // property map's bundle scope is overwritten on each pass, and licensing is not consulted
        // here.
        if (!dependentBundleIds.isEmpty() && !dependentBundleIds.contains("")) {

            for (String dependentbundleId : dependentBundleIds) {
                propsToSearch.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(dependentbundleId));
                List<String> filterNames = null;
                // Without explicit names, names come from the service filtered by record
                // definition, timestamp, properties and qualification; explicit names are fetched
                // as given for every bundle.
                if ((ruleDefinitionNames == null) || (ruleDefinitionNames.isEmpty())) {
                    filterNames = this.arFilterService.getFilterNames(ContextUtils.getContext(),
                            recordDefinitionName, lastUpdateTime, propsToSearch, queryQual);

                } else {
                    filterNames = ruleDefinitionNames;
                }

                final List<Filter> filters = this.arFilterService.getFilters(ContextUtils.getContext(),
                        isEnabled, lastUpdateTime, filterNames, null, propsToSearch);
                result.addAll(this.buildRuleDefFromWorkFlowDef(filters, propertySelections, workFlowDefByGuid, recordEventType));
            }
        } else {
            // No bundle scope: looked-up names are kept only when licensing allows their bundle,
            // while explicit names skip the licensing step.
            List<String> allowedFilterNames = null;
            if ((ruleDefinitionNames == null) || (ruleDefinitionNames.isEmpty())) {
                final List<String> allFilterNames = this.arFilterService.getFilterNames(ContextUtils.getContext(),
                        recordDefinitionName, lastUpdateTime, propsToSearch, queryQual);
                allowedFilterNames = this.findDefinitionNamesAllowedByLicensing(allFilterNames,
                        bundleIdsWithoutRequiredLicenseGrant);
            } else {
                allowedFilterNames = ruleDefinitionNames;
            }

            // An empty or null allowed list skips the fetch and adds no rules.
            if ((allowedFilterNames != null) && (!allowedFilterNames.isEmpty())) {
                final List<Filter> filters = this.arFilterService.getFilters(ContextUtils.getContext(), isEnabled,
                        lastUpdateTime, allowedFilterNames, null, propsToSearch);
                result.addAll(this.buildRuleDefFromWorkFlowDef(filters, propertySelections, workFlowDefByGuid, recordEventType));
            }
        }

        return result;
    }

    /**
     * Escalation counterpart of searchRecordEventBasedRules, tagged with the escalation definition
     * type; null is passed as the record event type, so every fetched escalation is kept.
     */
    private List<RuleDefinition> searchTimeBasedRules(List<String> dependentBundleIds, Boolean isEnabled,
            List<String> ruleDefinitionNames, long lastUpdateTime, List<String> propertySelections,
            Map<String, WorkflowDef> workFlowDefByGuid, Set<String> bundleIdsWithoutRequiredLicenseGrant,
            String recordDefinitionName, Qualification queryQual) throws ARException {

        List<RuleDefinition> result = new LinkedList<RuleDefinition>();

        ObjectPropertyMap propsToSearch = new ObjectPropertyMap();
        Value value = new ValueImpl(MetadataType.ESCALATION.getValue());
        propsToSearch.put(ObjectPropertyName.SMOPROP_RX_DEFINITION_TYPE, value);

        if (!dependentBundleIds.isEmpty() && !dependentBundleIds.contains("")) {

            for (String dependentbundleId : dependentBundleIds) {
                propsToSearch.put(ObjectPropertyName.SMOPROP_BUNDLE_SCOPE, new ValueImpl(dependentbundleId));
                List<String> escalationNames;
                if ((ruleDefinitionNames == null) || (ruleDefinitionNames.isEmpty())) {
                    escalationNames = this.arEscalationService.getEscalationNames(ContextUtils.getContext(),
                            recordDefinitionName, lastUpdateTime, propsToSearch, queryQual);
                } else {
                    escalationNames = ruleDefinitionNames;
                }

                final List<Escalation> escalations = this.arEscalationService.getEscalations(ContextUtils.getContext(),
                        isEnabled, lastUpdateTime, escalationNames, null, propsToSearch);
                result.addAll(this.buildRuleDefFromWorkFlowDef(escalations, propertySelections, workFlowDefByGuid, null));
            }
        } else {
            List<String> allowedEscalationNames = null;
            if ((ruleDefinitionNames == null) || (ruleDefinitionNames.isEmpty())) {
                final List<String> allEscalationNames = this.arEscalationService.getEscalationNames(
                        ContextUtils.getContext(), recordDefinitionName, lastUpdateTime, propsToSearch, queryQual);
                allowedEscalationNames = this.findDefinitionNamesAllowedByLicensing(allEscalationNames,
                        bundleIdsWithoutRequiredLicenseGrant);
            } else {
                allowedEscalationNames = ruleDefinitionNames;
            }

            if ((allowedEscalationNames != null) && (!allowedEscalationNames.isEmpty())) {
                final List<Escalation> escalations = this.arEscalationService.getEscalations(ContextUtils.getContext(),
                        isEnabled, lastUpdateTime, allowedEscalationNames, null, propsToSearch);
                result.addAll(this.buildRuleDefFromWorkFlowDef(escalations, propertySelections, workFlowDefByGuid, null));
            }
        }

        return result;
    }

    /**
     * Converts each fetched workflow object to a rule, optionally dropping record rules without
     * the wanted event type, and records objects by GUID for later property output.
     */
    private List<RuleDefinition> buildRuleDefFromWorkFlowDef(final List<? extends WorkflowDef> workflowDefs,
            final List<String> propertySelections, final Map<String, WorkflowDef> workFlowDefByGuid,
            final String recordEventType) throws ARException {

        List<RuleDefinition> ruleDefinitions = new ArrayList<RuleDefinition>();
        boolean hasSelectedProperties = false;
        List<RuleDefinition> result = ruleDefinitions;
        // Don't pull the actions from the server unless explicitly requested.
        boolean needActions = true;

        // Example: selections [name, guid] give needActions false, [name, actions] give true, and
        // null or empty selections leave it true.
        if (propertySelections != null && !propertySelections.isEmpty()) {
            hasSelectedProperties = true;
            needActions = propertySelections.contains("actions");
        }

        for (WorkflowDef workflowDef : workflowDefs) {
            final WorkflowDefToRuleDefinitionConverter filterToRuleDefinitionConverter =
                    new WorkflowDefToRuleDefinitionConverter(workflowDef, this.expressionService,
                            this.arAccessControlService, this.parseFormatter, this.arProcessService, this.arFormService,
                            this.processService, this.actionService, this.arConfigurator, needActions,
                            this.customActionTypeFactory, this.systemEventService, this.aliasMappingService,
                            this.arEventService);

            final RuleDefinition ruleDefinition = filterToRuleDefinitionConverter.convert();
            // With a record event type, record rules lacking that event are skipped; rules with
            // other trigger kinds are kept as they are.
            if (recordEventType != null) {

                TriggerEvent triggerEvent = ruleDefinition.getTriggerEvent();
                if (triggerEvent instanceof RecordTriggerEvent) {
                    Set<RecordEventType> eventTypes = ((RecordTriggerEvent) triggerEvent).getEventTypes();
                    if (!eventTypes.contains(RecordEventType.getEnum(recordEventType))) {
                        continue;
                    }
                }
            }

            // The workflow object is saved only when selections are in use; a later rule with the
            // same GUID replaces an earlier entry.
            if (hasSelectedProperties) {
                workFlowDefByGuid.put(ruleDefinition.getGuid(), workflowDef);
            }
            ruleDefinitions.add(ruleDefinition);
        }

        return result;
    }

    /**
     * Adds an APP_OBJECT_VERSION reference with value 2 before recording the rule name; the name
     * is added as passed, while removal below uses its absolute form.
     */
    @Override
    protected void setDefinitionToContainer(final String ruleDefinitionName, final Container container) {
        final ApplicationContainer applicationContainer = (ApplicationContainer) container;
        applicationContainer
                .addReference(new ReferenceImpl(ReferenceType.APP_OBJECT_VERSION, new ValueImpl(2), true));
        applicationContainer.addRuleDefinition(ruleDefinitionName);
    }

    @Override
    protected void removeDefinitionFromContainer(final String ruleDefinitionName, final Container container) {
        final ApplicationContainer applicationContainer = (ApplicationContainer) container;
        // The name is made absolute before removal, so either a plain or an absolute name reaches
        // the same container entry.
        applicationContainer.removeRuleDefinition(Definition.buildAbsoluteName(ruleDefinitionName));
    }

    /**
     * Resolves a GUID to a name by asking the filter service first. A filter error that
     * ExceptionUtil rates ignorable for message 323 is swallowed and the escalation service is
     * asked; any other filter error is wrapped and thrown.
     */
    @Override
    public String getId(final String guid) {
        String id = null;
        try {
            id = this.arFilterService.getNameByGuid(guid);
        } catch (ARException filterException) {
            if(!ExceptionUtil.isExceptionIgnorable(filterException, 323)) {
                throw new RxFrameworkException(filterException);
            }
        }

        // Also reached when the filter service returns null or an empty name without throwing;
        // every escalation error is wrapped, and its result is returned as it comes.
        if (StringUtils.isEmpty(id)) {
            try {
            id = this.arEscalationService.getNameByGuid(guid);
            } catch (ARException escException) {
                throw new RxFrameworkException(escException);
            }
        }

        return id;
    }

    /**
     * Always overrides the optimistic lock, so no last-update time is checked.
     */
    @Override
    public void update(RuleDefinition ruleDefinition) {
        update(ruleDefinition, true);
    }

    @Override
    protected void restrictAllOverlays(Definition defintion) {
        // Adds a type 1 message naming the rule only when overlays were allowed, the same level
        // validateReferenceToGlobalForms uses during import, and then turns overlays off in every
        // case.
        RuleDefinition ruleDef = (RuleDefinition) defintion;

        if (ruleDef.getAllowOverlay()) {
            ContextUtils.getContext().addMessage(1, 6131,
                    defintion.getName());
        }

        ruleDef.setAllowOverlay(false);
    }

    @Override
    public void reCacheDefinition(Definition definition) throws ARException {
    }

    /**
     * Checks filters first, then escalations, both in ignore mode; any lookup error counts as not
     * existing.
     */
    public boolean isExist(String name) {
        try {
            if (doesFilterExist(name) || doesEscalationExist(name)) {
                return true;
            }
        } catch (ARException ex) {
            return false;
        }

        return false;
    }
}
