/*
 * Registers Web API connection targets used by process definitions as entries in the "Alias
 * Mapping" form. Starting from the process's flow elements, it gathers every service task whose
 * action type name is "WebRequest", descending into sub-processes at any depth, then reads from
 * each task's input map the value assigned to the DEFAULT context's connectionTarget. When such a
 * value exists and the alias mapping service returns no mapping for the "WebRequest" type, the
 * bundle id taken from the definition name and that target, a new entry is built and created
 * through the entry service under a filter executor context.
 */
package com.zaldetra.arsys.server.rx.services.alias;

import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessFlowElementDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.process.domain.SubProcessDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMapping;
import com.zaldetra.arsys.server.domain.ebo.aliasmapping.AliasMappingService;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web API Alias Handler.
 */
public class WebApiAliasMappingHandler implements AliasMappingHandler {

    /**
     * Used both as the entry's form name and in every field locator, so the entry and its fields
     * always name the same form.
     */
    private static final String ALIAS_MAPPING_FORM_NAME = "Alias Mapping";

    /**
     * Creates the alias mapping entries. It is set once in the constructor and never reassigned
     * here.
     */
    private EntryService entryService;

    /**
     * Queried before each creation to detect an existing mapping.
     */
    private AliasMappingService aliasMappingService;

    /**
     * Supplies the bundle descriptor whose name fills the application short name field.
     */
    private BundleService bundleService;

    /**
     * Creates WebApiAliasMappingHandler instance.
     *
     * @param entryService
     * @param aliasMappingService
     * @param bundleService
     * @param tenantService
     */
    public WebApiAliasMappingHandler(final EntryService entryService,
                                     final AliasMappingService aliasMappingService,
                                     final BundleService bundleService,
                                     final TenantService tenantService) {
        this.entryService = entryService;
        this.aliasMappingService = aliasMappingService;
        this.bundleService = bundleService;
    }

    @Override
    public void createAliasMapping(final CallContext context,
                                   final Definition definition) throws ARException {
        // Dispatches on the runtime type of the definition. A ProcessDefinition goes to the
        // process path, which does its own cast.
        if (definition instanceof ProcessDefinition) {
            createAliasMappingForProcess(context, definition);
        } else if (definition instanceof RuleDefinition) {

        }

    }

    /**
     * Create Alias Mapping for Process
     *
     * @param context
     * @param definition
     * @throws ARException
     */
    private void createAliasMappingForProcess(final CallContext context,
                                              final Definition definition) throws ARException {
        // Only the top-level list is read here, and getWebApiServiceTaskDefs handles nested
        // sub-processes.
        final List<ProcessFlowElementDefinition> flowElements = ((ProcessDefinition) definition).getFlowElements();
        final List<ProcessFlowElementDefinition> webApiFlowElements = getWebApiServiceTaskDefs(flowElements);
        // Each task is handled on its own, so a process with two WebRequest tasks can create at
        // most two entries.
        for (final ProcessFlowElementDefinition flowElement : webApiFlowElements) {
            final List<AssignmentExpression> assignmentExpressions = ((ServiceTaskDefinition) flowElement).getInputMap();
            // The definition is passed along because its name later yields both the bundle id and
            // the bundle descriptor.
            createAliasMappingFromAssignmentExpression(context, definition, assignmentExpressions);
        }
    }

    /**
     * Fetch service task definitions with WebRequest action type
     *
     * @param flowElements list of process flow elements
     * @return single list of sub process and process flow elements
     */
    private List<ProcessFlowElementDefinition> getWebApiServiceTaskDefs(final List<ProcessFlowElementDefinition> flowElements) {
        // Results are collected depth first, and a sub-process's matches are inserted where the
        // sub-process stands. For the list of task A (WebRequest), sub-process S holding task B
        // (WebRequest), and task C (another type), the result is A then B.
        final List<ProcessFlowElementDefinition> result = new ArrayList<>();
        for (final ProcessFlowElementDefinition flowDef : flowElements) {
            // The action type name is compared with equals on the returned value, so it must not
            // be null. An element that passes this test is not also searched as a sub-process.
            if (flowDef instanceof ServiceTaskDefinition && ((ServiceTaskDefinition) flowDef).getActionTypeName()
                        .equals("WebRequest")) {
                result.add(flowDef);
            } else if (flowDef instanceof SubProcessDefinition) {
                // Recurses once per nesting level.
                result.addAll(
                        getWebApiServiceTaskDefs(((SubProcessDefinition) flowDef).getFlowElements()));
            }
        }
        return result;
    }

    /**
     * Creates alias mapping on basis of assignment expression.
     *
     * @param context
     * @param definition
     * @param assignmentExpressions
     * @throws ARException
     */
    private void createAliasMappingFromAssignmentExpression(final CallContext context,
                                                            final Definition definition,
                                                            final List<AssignmentExpression> assignmentExpressions) throws ARException {
        //Create alias mapping for workflow that starts with default.
        final String connectionTargetKeyName = JavaBeanExpression.ContextType.DEFAULT.getName() + "." + "connectionTarget";
        // get alias name  values
        final String webApiConnectionTarget = getValuesFromAssignmentExpressions(connectionTargetKeyName, assignmentExpressions);
        // The target is null when no assignment targets the DEFAULT context name followed by
        // ".connectionTarget". No entry is created in that case.
        if (webApiConnectionTarget != null) {
            // The definition's full name is passed, and the bundle id is derived from it when the
            // existence check and the entry are built.
            createAliasMappingEntry(context, definition.getName(), webApiConnectionTarget);
        }
    }

    /**
     * Create alias mapping entry.
     *
     * @param callContext
     * @param definitionName
     * @param webApiConnectionTargetName
     * @throws ARException
     */
    protected void createAliasMappingEntry(final CallContext callContext,
                                           final String definitionName,
                                           final String webApiConnectionTargetName) throws ARException {
        // The lookup uses the same alias type, bundle id and target that a new entry stores in its
        // alias type, application id and alias name fields.
        if (!aliasMappingAlreadyPresent(callContext, webApiConnectionTargetName, definitionName, ("WebRequest"))) {
            final Entry entry = prepareAliasMappingEntry(webApiConnectionTargetName, definitionName, "WebRequest");
            // Creation runs under a filter executor context built from the call context, not under
            // the call context directly.
            entryService.createEntry(createFilterExecutorContext(callContext), entry);
        }
    }

    /**
     * This method is used to create WorkflowExecutorContext.
     *
     * @param context
     * @return WorkflowExecutorContext
     */
    WorkflowExecutorContext createFilterExecutorContext(final CallContext context) {
        // Obtains the context from the WorkflowExecutorFactory singleton at each call, and nothing
        // is cached in this handler.
        return WorkflowExecutorFactory.getInstance().createFilterExecutorContext(context);
    }

    /**
     * check if alias mapping present
     *
     * @param context
     * @param connectionTargetName
     * @param definitionName
     * @param aliasType
     * @return true if an alias mapping already exists
     * @throws ARException
     */
    private boolean aliasMappingAlreadyPresent(final CallContext context,
                                               final String connectionTargetName,
                                               final String definitionName,
                                               final String aliasType) throws ARException {
        // Looks up by alias type, then the bundle id derived from the definition name, then the
        // target name.
        final AliasMapping aliasMapping = aliasMappingService.getAliasMapping(context,
                aliasType,
                Definition.getBundleIdFromDefinitionName(definitionName),
                connectionTargetName);
        // Any non-null result counts as present, and its contents are not inspected.
        if (aliasMapping != null) {
            return true;
        }
        return false;
    }

    /**
     * @param lookupString
     * @param assignmentExpressions
     * @return the unquoted expression of the last matching assignment, or null
     */
    private String getValuesFromAssignmentExpressions(final String lookupString,
                                                      final List<AssignmentExpression> assignmentExpressions) {
        // Stays null when the list is empty or no assignment target equals the lookup string,
        // which the caller reads as no target.
        String value = null;
        for (final AssignmentExpression ae : assignmentExpressions) {
            // The loop does not stop at the first match, so the last matching assignment wins.
            // getAssignTarget must not return null, because equals is called on it.
            if (ae.getAssignTarget()
                    .equals(lookupString)) {
                // Every double quote character is removed, not only the surrounding ones, so an
                // expression written as OrdersApi wrapped in quote characters becomes OrdersApi.
                value = ae.getExpression()
                        .replace("\"", "");
            }
        }
        return value;
    }

    /**
     * Creates alias mapping entry for Web API Actiontype
     *
     * @param webApiConnectionTargetName
     * @param definitionName
     * @param aliasType
     * @return
     */
    private Entry prepareAliasMappingEntry(final String webApiConnectionTargetName,
                                           final String definitionName,
                                           final String aliasType) {
        final Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
        // The target name fills both the short description and the alias name fields.
        addToFieldValuesForAliasMappingForm(fieldValues, webApiConnectionTargetName, CoreField.SHORT_DESCRIPTION.id());
        addToFieldValuesForAliasMappingForm(fieldValues, webApiConnectionTargetName, ReservedFieldId.ALIAS_NAME.id());
        // The application id comes from the bundle id encoded in the definition name, which is the
        // same value used for the existence check.
        addToFieldValuesForAliasMappingForm(fieldValues, Definition.getBundleIdFromDefinitionName(definitionName),
                ReservedFieldId.ALIAS_APPLICATION_ID.id());
        addToFieldValuesForAliasMappingForm(fieldValues, aliasType,
                ReservedFieldId.ALIAS_TYPE.id());
        // The descriptor for the same bundle id supplies the application short name.
        final BundleDescriptor bundleDescriptor = bundleService.getBundleDescriptor(Definition.getBundleIdFromDefinitionName(definitionName), true, false, true);
        addToFieldValuesForAliasMappingForm(fieldValues, bundleDescriptor.getName(), ReservedFieldId.APP_SHORT_NAME.id());
        // Fields whose value was null are absent from the map, because the helper skips them.
        return new EntryImpl(ALIAS_MAPPING_FORM_NAME, fieldValues);
    }

    private void addToFieldValuesForAliasMappingForm(final Map<FieldLocator, Value> fieldValues,
                                                     final String val,
                                                     final int fieldId) {
        // Null values are left out of the map entirely.
        if (val != null) {
            // Each locator pairs the form name with the field id, and each value wraps the string
            // as given.
            final FieldLocator fieldLocator = new FieldLocatorImpl(ALIAS_MAPPING_FORM_NAME, fieldId);
            final Value value = new ValueImpl(val);
            fieldValues.put(fieldLocator, value);
        }
    }

    @Override
    public AliasMapping getAliasMapping(final CallContext context,
                                        final String aliasType,
                                        final String bundleId,
                                        final String aliasName) throws ARException {
        return null;
    }

    @Override
    public AliasMapping getAliasMappingByGUID(final CallContext context,
                                              final String guid) throws ARException {
        return null;
    }

}
