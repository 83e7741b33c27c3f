/*
 * Runs a locally hosted action method by reflection for three callers: rule actions, plain
 * execution contexts and process service tasks. For rules and processes, the action definition's
 * assignment expressions are grouped by target parameter, evaluated against an expression context
 * and turned into Java objects (record instances, lists, maps, attachments), then finalized by the
 * action manager; the plain path takes already named input variables. Every path validates the
 * arguments with Bean Validation, invokes the method and wraps its return value in an
 * ActionResult. Afterwards, record instance inputs the method may have changed are converted back
 * to entries and copied into the rule's transaction entry or the process's evaluated entry. The
 * result is shaped into a map keyed by the output parameter name, and processes also write it into
 * their context variables. The expression and definition contexts are put on the current thread
 * before invocation so code reached from the action can read them.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanIntegerProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanMappedProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.context.LogContext;
import com.zaldetra.arsys.domain.criteria.FormGetCriteria;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.AttachmentValue;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.AttachmentValueImpl;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.action.ActionResult;
import com.zaldetra.arsys.rx.services.action.CustomActionExecutor;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameter;
import com.zaldetra.arsys.rx.services.action.domain.ActionParameterDataConverter;
import com.zaldetra.arsys.rx.services.action.domain.ActionType;
import com.zaldetra.arsys.rx.services.action.domain.LocalActionType;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.ExecutionContext;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.process.domain.ProcessExecutionContext;
import com.zaldetra.arsys.rx.services.process.domain.ServiceTaskDefinition;
import com.zaldetra.arsys.rx.services.record.domain.Attachment;
import com.zaldetra.arsys.rx.services.record.domain.DefaultRecordType;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.record.repository.RecordDefinitionRepository;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinitionDescriptor;
import com.zaldetra.arsys.rx.services.rule.domain.RuleExecutionContext;
import com.zaldetra.arsys.server.domain.ebo.group.GroupService;
import com.zaldetra.arsys.server.domain.ebo.role.RoleService;
import com.zaldetra.arsys.server.domain.runtime.impl.actions.SetFieldsFromCustomActionExecutor;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.util.DatatypeConversionUtil;
import com.zaldetra.arsys.server.logger.FilterLogger;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.rx.services.process.runtime.ExpressionContextBuilder;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeAssignmentExpression;
import com.zaldetra.arsys.server.rx.services.record.converter.ArSupportedFields;
import com.zaldetra.arsys.server.rx.services.record.converter.EntryToRecordInstanceConverter;
import com.zaldetra.arsys.server.rx.services.record.converter.RecordInstanceToEntryConverter;
import com.zaldetra.arsys.services.v1.platform.ProcessContextManager;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.ValidatorFactory;
import javax.validation.executable.ExecutableValidator;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.HibernateValidator;
import org.hibernate.validator.messageinterpolation.ParameterMessageInterpolator;

/**
 * {@code DefaultCustomActionExecutor} is the component that implements the actual execution of a method, what ever the
 * method is. It executes generic post processing logic on the result of the method, which is instance of
 * {@link ActionResult}.
 */
public class DefaultCustomActionExecutor extends CustomActionExecutor {
    /**
     * Process service-task logging uses this logger; its info level decides whether the task line
     * and the masked inputs line are produced at all.
     */
    private static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(DefaultCustomActionExecutor.class);
    /**
     * Rule-path input logging goes to a logger whose category is SetFieldsFromCustomActionExecutor
     * rather than this class, so that category's level controls whether rule inputs are logged.
     */
    private static final FilterLogger FILTER_LOGGER = new FilterLogger(SetFieldsFromCustomActionExecutor.class);

    // Actions, besides "executeWebhook", whose record inputs get their date/time fields converted
    private static final List<String> ADDITIONAL_ACTIONS_FOR_DATE_TIME_FORMATTING = Arrays.asList(
            "com.zaldetra.dsm.ticket-brokering-lib:addWorklog",
            "com.zaldetra.dsm.ticket-brokering-lib:updateChange",
            "com.zaldetra.dsm.ticket-brokering-lib:updateIncident",
            "com.zaldetra.dsm.ticket-brokering-lib:updateKnownError",
            "com.zaldetra.dsm.ticket-brokering-lib:updateProblem",
            "com.zaldetra.dsm.ticket-brokering-lib:updateWorkOrder");

    /**
     * The collaborator fields below are assigned only through the setters; each one a path reaches
     * must be injected before the matching execute call is made.
     */
    private ProcessContextManager processContextManager;
    private RecordDefinitionRepository recordDefinitionRepository;
    private FormService formService;
    private EventService eventService;
    private GroupService groupService;
    private RoleService roleService;
    /**
     * Evaluates every assignment expression, both when building method inputs and when mapping
     * process outputs.
     */
    private ExpressionService expressionService;
    private BundleService bundleService;
    /**
     * Built lazily by getExecutableValidator on first use and reused for every later call.
     */
    private ExecutableValidator executableValidator;

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Object> execute(final RuleExecutionContext ruleExecutionContext,
            final RuleDefinitionDescriptor ruleDefinitionDescriptor,
            final ActionType actionType,
            final List<AssignmentExpression> inputAssignment,
            final CustomActionManager customActionManager) {
        // The context definition and instance identify the record the rule fires on.
        final String contextDefinitionName = ruleExecutionContext.getContextDefinitionName();
        final String contextInstanceId = ruleExecutionContext.getContextInstanceId();

        final ExpressionContext expressionContext = new ExpressionContext(contextDefinitionName, contextInstanceId,
                null);
        // The expression context carries both the in-transaction entry and the database entry, so
        // expressions can read either version of the record.
        expressionContext.setContextEntryObject(ruleExecutionContext.getContextTxnEntryObject());
        expressionContext.setContextDbEntryObject(ruleExecutionContext.getContextDbEntryObject());
        expressionContext.setCurrentContextDefinition(ruleExecutionContext.getContextFormObject());

        // Groups assignments by target parameter name; a null input list gives a null map, which
        // prepareMethodInputs handles by giving every parameter no assignments.
        final Map<String, List<? extends AssignmentExpression>> actionDefAsgExpInputMap = convertActionDefinitionInputListToMap(inputAssignment);
        final List<ServiceParameter> actionTypeParamIn = actionType.getParamIn();

        Map<String, Object> methodInputs = new HashMap<String, Object>();
        try {
            // Evaluates each declared parameter in declaration order; the returned map keeps that
            // order, which the reflective call later depends on.
            final Map<ServiceParameter, Object> preparedMethodInputs = prepareMethodInputs(expressionContext,
                    actionType.getActionTypeName(), actionTypeParamIn, actionDefAsgExpInputMap);
            // set the formService or eventService in action manager, so custom actions can use them
            if (customActionManager instanceof RecordActionManager) {
                ((RecordActionManager) customActionManager).setFormService(formService);
            } else if (customActionManager instanceof EventActionManager) {
                ((EventActionManager) customActionManager).setEventService(eventService);
            }
            // The action manager finalizes the values and returns them keyed by parameter name;
            // this map's iteration order becomes the argument order of the reflective call.
            methodInputs = customActionManager.evaluateInputParameters(expressionContext, preparedMethodInputs,
                    actionDefAsgExpInputMap);
        } catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | InstantiationException
                | ARException | IOException e1) {
            // Any reflective, expression or JSON failure while preparing inputs surfaces as
            // framework error 38 carrying the original exception as its cause.
            throw new RxFrameworkException(38, e1);
        }

        final LogContext logContext = ContextUtils.getContext();
        // The masked string is built only when info logging is on, so no formatting of secret
        // fields happens otherwise.
        if (FILTER_LOGGER.isInfoEnabled(logContext)) {
            final String inputs = maskPasswordFields(methodInputs);
            FILTER_LOGGER.info(logContext, String.format("--> Inputs: %s", inputs));
        }

        // Both are stored on the current thread before invocation so code reached from the action
        // method can read the rule descriptor and expression context without receiving them as
        // arguments.
        ContextUtils.setDefinitionDescriptor(ruleDefinitionDescriptor);
        ContextUtils.setExpressionContext(expressionContext);

        // Validation, invocation and wrapping of the raw return value happen in the private
        // execute.
        ActionResult actionResult = execute(actionType, methodInputs);
        // The manager may replace or adjust the raw result before it is shaped into outputs.
        actionResult = customActionManager.evaluateActionResult(actionResult);

        final String actionTypeName = actionType.getActionTypeName();
        // Runs after invocation so that changes the action made to its RecordInstance inputs are
        // written back into the rule's transaction entry.
        postProcessMethodInputs(ruleExecutionContext, actionTypeName, actionTypeParamIn, methodInputs);

        final ServiceParameter actionTypeParamOut = actionType.getParamOut();

        Map<String, Object> outputValuesByKey = new HashMap<>();
        try {
            // A null method result gives an empty map; otherwise the map has a single entry keyed
            // by the output parameter's name.
            outputValuesByKey = getResultMap(actionTypeParamOut, actionResult);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new RxFrameworkException(38, e);
        }
        return outputValuesByKey;
    }

    /**
     * Masks the password field's value if any
     * 
     * @param methodInputs
     * @return masks the password field's value if any
     */
    private String maskPasswordFields(final Map<String, Object> methodInputs) {
        // The copy is shallow: its values are the same objects as in methodInputs, so the
        // RecordInstance masked below is the one the action will receive and must be restored.
        final Map<String, Object> inputs = new HashMap<>(methodInputs);

        // This unmasked string is returned as is when there is no "record" input or it is not a
        // RecordInstance.
        String maskedMethodInputsString = inputs.toString();

        // Only an input named exactly "record" is inspected; RecordInstance inputs under other
        // names are logged unmasked.
        final String recordInstancePropKey = "record";
        final String maskString = "****";

        if (inputs.containsKey(recordInstancePropKey)) {
            final Object recordInstanceObject = inputs.get(recordInstancePropKey);
            if (recordInstanceObject instanceof RecordInstance) {
                final RecordInstance recordInstance = (RecordInstance) recordInstanceObject;
                final Map<Integer, FieldInstance> fieldInstanceMap = recordInstance.getFieldInstances();

                String encryptedFieldValue = null;
                String passwordFieldValue = null;

                // Only non-blank values are masked and remembered; a blank or absent value is
                // printed as it stands and needs no restoring.
                if (fieldInstanceMap.containsKey(ReservedFieldId.ENCRYPTED_STRING.id())) {
                    final FieldInstance fieldInstance = fieldInstanceMap.get(ReservedFieldId.ENCRYPTED_STRING.id());
                    encryptedFieldValue = fieldInstance.getValue();
                    if (StringUtils.isNotBlank(encryptedFieldValue)) {
                        fieldInstance.setValue(maskString);
                    }
                }

                if (fieldInstanceMap.containsKey(ReservedFieldId.PASSWORD.id())) {
                    final FieldInstance fieldInstance = fieldInstanceMap.get(ReservedFieldId.PASSWORD.id());
                    passwordFieldValue = fieldInstance.getValue();
                    if (StringUtils.isNotBlank(passwordFieldValue)) {
                        fieldInstance.setValue(maskString);
                    }
                }

                // Taken while both fields hold the mask, so a password value "abc" appears as
                // "****" in the log line.
                maskedMethodInputsString = inputs.toString();

                // Restoring is required because the field instances are shared with methodInputs,
                // which is passed to the action right after logging; skipping it would hand the
                // action "****" instead of the real value.
                if (StringUtils.isNotBlank(encryptedFieldValue)) {
                    final FieldInstance fieldInstance = fieldInstanceMap.get(ReservedFieldId.ENCRYPTED_STRING.id());
                    fieldInstance.setValue(encryptedFieldValue);
                }
                if (StringUtils.isNotBlank(passwordFieldValue)) {
                    final FieldInstance fieldInstance = fieldInstanceMap.get(ReservedFieldId.PASSWORD.id());
                    fieldInstance.setValue(passwordFieldValue);
                }
            }
        }
        return maskedMethodInputsString;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, Object> execute(final ExecutionContext executionContext,
            final ActionType actionType) {
        // Inputs arrive already evaluated as named variables; they are only reordered into
        // declared parameter order, with variables that match no parameter dropped and parameters
        // without a variable left out.
        final Map<String, Object> orderedInputValues = prepareMethodInputs(actionType.getParamIn(),
                executionContext.getInputVariables());

        // No action manager is involved on this path, so the raw result goes straight to
        // getResultMap and record inputs are not written back anywhere.
        final ActionResult actionResult = execute(actionType, orderedInputValues);

        final ServiceParameter actionTypeParamOut = actionType.getParamOut();
        Map<String, Object> outputValuesByKey = new HashMap<>();
        try {
            outputValuesByKey = getResultMap(actionTypeParamOut, actionResult);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new RxFrameworkException(38, e);
        }
        return outputValuesByKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ActionResult execute(
            final ProcessExecutionContext processExecutionContext,
            final ProcessDefinitionDescriptor processDefinitionDescriptor,
            final ServiceTaskDefinition serviceTaskDefinition,
            final ActionType actionType,
            final CustomActionManager customActionManager) {
        final LogContext logContext = ContextUtils.getContext();

        // Inputs come from the service task's input map instead of a rule's assignment list,
        // grouped the same way by target parameter.
        final Map<String, List<? extends AssignmentExpression>> actionDefAsgExpInputMap = convertActionDefinitionInputListToMap(serviceTaskDefinition
                .getInputMap());
        final List<ServiceParameter> actionTypeParamIn = actionType.getParamIn();

        final ExpressionContextBuilder expressionCtxBuilder = new ExpressionContextBuilder();
        // Built from the running process context with a null definition name, unlike
        // evaluateActivityOutputs, which passes the qualified process context definition name.
        final ExpressionContext expressionContext = expressionCtxBuilder.buildExpressionContextForEvaluation(
                processContextManager, processExecutionContext, null);

        Map<String, Object> methodInputs = new HashMap<String, Object>();

        try {
            // Same evaluation as on the rule path; the result keeps declared parameter order.
            final Map<ServiceParameter, Object> prepareMethodInputs = prepareMethodInputs(expressionContext,
                    actionType.getActionTypeName(), actionTypeParamIn, actionDefAsgExpInputMap);

            // set the formService or eventService in action manager, so custom actions can use them
            if (customActionManager instanceof RecordActionManager) {
                ((RecordActionManager) customActionManager).setFormService(formService);
            } else if (customActionManager instanceof EventActionManager) {
                ((EventActionManager) customActionManager).setEventService(eventService);
            }
            // The manager returns the final values keyed by parameter name, in the order used for
            // invocation.
            methodInputs = customActionManager.evaluateInputParameters(expressionContext, prepareMethodInputs,
                    actionDefAsgExpInputMap);

        } catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | InstantiationException
                | ARException | IOException e1) {
            // Preparation failures become framework error 38 with the original cause.
            throw new RxFrameworkException(38, e1);
        }

        // The task name and action name are logged first, then the inputs with secret record
        // fields masked.
        if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
            PROCESS_LOGGER.info(logContext,
                    String.format("Service Task %s - %s", serviceTaskDefinition.getName(),
                            actionType.getActionTypeName()));

            final String inputs = maskPasswordFields(methodInputs);
            PROCESS_LOGGER.info(logContext, String.format("--> Inputs: %s", inputs));
        }

        // set context in current thread for ThreadLocal usage down in layers
        ContextUtils.setExpressionContext(expressionContext);

        // set process info in current thread's ThreadLocal
        ContextUtils.setDefinitionDescriptor(processDefinitionDescriptor);

        // Invocation happens only after both thread-bound values are set, so the action sees this
        // process's context.
        ActionResult actionResult = execute(actionType, methodInputs);
        actionResult = customActionManager
                .evaluateActionResult(actionResult);

        final String processName = processDefinitionDescriptor.getName();
        final String actionTypeName = actionType.getActionTypeName();
        try {
            // Unlike the rule path, write-back re-evaluates the input assignment to obtain the
            // original entry, so it needs the expression context and the assignment map as well.
            postProcessMethodInputs(expressionContext, processName, actionTypeName, actionTypeParamIn,
                    actionDefAsgExpInputMap, methodInputs);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | InstantiationException
                | ARException | IOException e) {
            // Failures during write-back are reported as framework error 38 even though the action
            // itself already ran.
            throw new RxFrameworkException(38, e);
        }

        final List<AssignmentExpression> actionDefOutputList = serviceTaskDefinition.getOutputMap();
        final ServiceParameter actionTypeParamOut = actionType.getParamOut();

        // The instanceof test is false only for a null context, so output handling is skipped just
        // when there is no process context to write into.
        if (processExecutionContext instanceof ProcessExecutionContext) {
            try {
                // The service task's guid is the key under which this activity's result is
                // appended to the process context.
                processActionOutput(serviceTaskDefinition.getGuid(), actionResult, actionTypeParamOut,
                        actionDefOutputList, processExecutionContext, processName);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                throw new RxFrameworkException(38, e);
            }
        }

        // The caller gets the ActionResult; the outputs have already been written into the process
        // context.
        return actionResult;
    }

    /**
     * Executes the method
     * 
     * @param actionType
     * @param methodInputs
     * @return The action result
     */
    private ActionResult execute(final ActionType actionType, final Map<String, Object> methodInputs) {
        Object methodResult = null;
        // Only local action types can run here; any other ActionType fails this cast with a
        // ClassCastException.
        final LocalActionType localActionType = (LocalActionType) actionType;
        final Method method = localActionType.getMethod();
        final Object service = localActionType.getService();
        // The argument array is positional and comes from the map's iteration order, so the map
        // must hold exactly one value per method parameter in the method's declared order.
        final Object[] methodInputValues = methodInputs.values().toArray();
        // Constraint annotations on the service method's parameters, such as @NotNull, are checked
        // against the actual arguments before any call is made.
        final Set<ConstraintViolation<Object>> voilations = getExecutableValidator().validateParameters(service,
                method, methodInputValues);
        if (voilations.size() > 0) {
            // The message lists each violation between brackets, for example "[ v1 v2 ]", and is
            // raised as framework error 920, so the method is never invoked with arguments that
            // break its constraints.
            final StringBuilder msg = new StringBuilder("[ ");
            for (final ConstraintViolation<Object> voilation : voilations) {
                msg.append(voilation + " ");
            }
            msg.append("]");

            final String actionName = actionType.getActionTypeName();
            final String exceptionMessage = String.format("Error while validating parameters of Action: %s - %s",
                    actionName, msg);
            throw new RxFrameworkException(920, exceptionMessage);
        }

        // Any exception from the call is translated by invokeMethod; a void method yields a null
        // result here.
        methodResult = invokeMethod(method, service, methodInputValues);
        // The raw return value is wrapped unchanged; shaping into output maps happens later in
        // getResultMap.
        final ActionResult actionResult = new ActionResult();
        actionResult.setResult(methodResult);

        return actionResult;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isExecutionAuthority(final ActionType actionType) {
        // Calling the action from this class implies that it is local action
        return true;
    }

    /**
     * Sets the Bundle Service.
     * 
     * @param bundleService
     */
    public void setBundleService(final BundleService bundleService) {
        this.bundleService = bundleService;
    }

    /**
     * Sets the expression service.
     * 
     * @param expressionService
     */
    public void setExpressionService(final ExpressionService expressionService) {
        this.expressionService = expressionService;
    }

    /**
     * @param formService The formService to set.
     */
    public void setFormService(final FormService formService) {
        this.formService = formService;
    }

    /**
     * @param eventService the eventService to set
     */
    public void setEventService(final EventService eventService) {
        this.eventService = eventService;
    }

    /**
     * @param groupService The groupService to set.
     */
    public void setGroupService(final GroupService groupService) {
        this.groupService = groupService;
    }

    /**
     * @param roleService The roleService to set.
     */
    public void setRoleService(final RoleService roleService) {
        this.roleService = roleService;
    }

    /**
     * @param recordDefinitionRepository The recordDefinitionRepository to set.
     */
    public void setRecordDefinitionRepository(final RecordDefinitionRepository recordDefinitionRepository) {
        this.recordDefinitionRepository = recordDefinitionRepository;
    }

    /**
     * @param processContextManager The processContextManager to set.
     */
    public void setProcessContextManager(final ProcessContextManager processContextManager) {
        this.processContextManager = processContextManager;
    }

    /**
     * Gets the instance of {@code ExecutableValidator}, creating it on first use.
     * <p>
     * The validator checks the input parameters of a method against the used annotations like @NotNull, @Min etc.
     * For Example:
     * 
     * <pre>
     *  <b>void</b> updateUser(@NotNull <b>String</b> userName)
     *  </pre>
     * 
     * In above example a null {@code userName} is reported as a violation of the {@code @NotNull} constraint.
     * 
     * @return instance of ExecutableValidator
     */
    private ExecutableValidator getExecutableValidator() {
        // Built on first use and cached in the field for all later calls.
        if (this.executableValidator == null) {
            // Build the validator factory with this class's class loader as the thread context class loader
            final ClassLoader threadContextLoader = Thread.currentThread().getContextClassLoader();
            try {
                // The validation provider is resolved through the thread context class loader, so
                // it is pointed at this class's loader for the build so the Hibernate Validator
                // classes visible to this class are the ones found.
                Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
                // Messages are interpolated without an expression language, which the server does
                // not ship.
                final ValidatorFactory factory = Validation.byProvider(HibernateValidator.class)
                        .configure()
                        .messageInterpolator(new ParameterMessageInterpolator())
                        .buildValidatorFactory();

                // Only the executable validator is kept; the factory itself is not retained.
                this.executableValidator = factory.getValidator().forExecutables();
            } finally {
                // Restored in finally so the calling thread gets its own class loader back even
                // when building the factory throws.
                Thread.currentThread().setContextClassLoader(threadContextLoader);
            }
        }
        return this.executableValidator;
    }

    /**
     * Invokes method with {@link Method#invoke(Object, Object...)} with the passed-in parameters.
     * 
     * @param method
     * @param service
     * @param methodInputs
     * @return result of method invocation
     * @throws RxException
     */
    private Object invokeMethod(final Method method, final Object service, final Object[] methodInputs)
            throws RxException {
        Object methodResult;
        try {
            // Method.invoke wraps anything the service method throws in InvocationTargetException,
            // whose cause is the exception the method actually threw.
            methodResult = method.invoke(service, methodInputs);

        } catch (final Exception e) {
            final Throwable exceptionCause = e.getCause();

            // The cause is checked first, so an RxException thrown by the action is rethrown as
            // itself and callers see the action's own error rather than a reflection wrapper.
            if (exceptionCause instanceof RxException) {
                throw (RxException) exceptionCause;
            } else if (e instanceof RxException) {
                throw (RxException) e;
            } else if (e instanceof ARException) {
                // An ARException raised directly is wrapped keeping its details; an ARException
                // thrown inside the action arrives as a cause of InvocationTargetException and
                // reaches the last branch instead.
                throw new RxFrameworkException((ARException) e);
            } else {
                // Everything else, including access errors and argument mismatches, becomes
                // framework error 38 with the exception's localized message and the exception as
                // cause.
                throw new RxFrameworkException(38, e.getLocalizedMessage(), e);
            }
        }
        return methodResult;
    }

    /**
     * Converts the list of assignment expressions to a map keyed by the input property name that each assignment
     * targets. Assignments targeting the same property are collected into one list.
     * 
     * @param actionDefInputList
     * @return Map which is keyed by the property name
     */
    private Map<String, List<? extends AssignmentExpression>> convertActionDefinitionInputListToMap(
            final List<AssignmentExpression> actionDefInputList) {
        // A null list gives a null map; an empty list gives an empty map.
        if (actionDefInputList == null) {
            return null;
        }

        // In case of composite object type of method input, multiple assignment expressions correspond to one
        // method parameter.
        final Map<String, List<? extends AssignmentExpression>> actionDefInputMap = new HashMap<String, List<? extends AssignmentExpression>>();
        // Each assignment must be a RuntimeAssignmentExpression; targets that are not
        // JavaBeanExpressions are skipped and never reach any parameter.
        for (final AssignmentExpression assignmentExpression : actionDefInputList) {
            final Expression expression = ((RuntimeAssignmentExpression) assignmentExpression)
                    .getAssignTargetExpression();
            if (expression instanceof JavaBeanExpression) {
                final List<JavaBeanProperty> beanProperties = ((JavaBeanExpression) expression)
                        .getBeanProperties();

                // A mapped property files the assignment under its name and scanning continues;
                // the first string property files it under its name and stops the scan; integer
                // properties are passed over.
                for (final JavaBeanProperty javaBeanProperty : beanProperties) {
                    if (javaBeanProperty instanceof JavaBeanMappedProperty) {
                        /*
                         * for complex types with map input, name would be "inputParamName(mapKey)", we need to use this
                         * expression
                         * to get value of inputParamName
                         * e.g. incident[some key], the incident would be a instance of Map we need.
                         */
                        final String mappedProperty = ((JavaBeanMappedProperty) javaBeanProperty).getName();

                        List<AssignmentExpression> mappedPropertyAssignmentExpressionList = null;
                        // Appending keeps all assignments for one parameter in definition order,
                        // so targets "incident(a)" and "incident(b)" both end up in the list under
                        // "incident".
                        if (actionDefInputMap.containsKey(mappedProperty)) {
                            mappedPropertyAssignmentExpressionList = (List<AssignmentExpression>) actionDefInputMap
                                    .get(mappedProperty);
                        } else {
                            mappedPropertyAssignmentExpressionList = new ArrayList<AssignmentExpression>();
                        }

                        mappedPropertyAssignmentExpressionList.add(assignmentExpression);
                        actionDefInputMap.put(mappedProperty, mappedPropertyAssignmentExpressionList);
                    } else if (javaBeanProperty instanceof JavaBeanStringProperty) {
                        final String propName = ((JavaBeanStringProperty) javaBeanProperty).getName();

                        List<AssignmentExpression> assignmentExpressionList = null;
                        if (actionDefInputMap.containsKey(propName)) {
                            assignmentExpressionList = (List<AssignmentExpression>) actionDefInputMap.get(propName);
                        } else {
                            assignmentExpressionList = new ArrayList<AssignmentExpression>();
                        }

                        /*
                         * In case of complex object the name should be the name of first property in expression.
                         * e.g. if expression is "inputParamName.field1.field2" it should be "inputParamName"
                         */
                        assignmentExpressionList.add(assignmentExpression);
                        actionDefInputMap.put(propName, assignmentExpressionList);
                        // The break files "abc.testList.x" only under "abc", the first string
                        // property, and not under "testList" as well.
                        break;
                    }
                }
            }
        }
        return actionDefInputMap;
    }

    /**
     * Prepare ordered Map of method input name and value from unordered List of {@link ServiceParameter} and Map of
     * String, Object.
     * 
     * @param actionTypeParamIn
     * @param inputValues
     * @return ordered Map of type String, Object.
     */
    private Map<String, Object> prepareMethodInputs(final List<ServiceParameter> actionTypeParamIn,
            final Map<String, Object> inputValues) {
        // Iterating the declared parameters rather than the inputs is what gives the order:
        // parameters (a, b) with inputs {b=2, a=1, c=3} give {a=1, b=2}, and c is dropped.
        final Map<String, Object> orderedInputValues = new LinkedHashMap<String, Object>(inputValues.size());
        for (final ServiceParameter serviceParameter : actionTypeParamIn) {
            final String parameterName = serviceParameter.getParamName();
            if (inputValues.containsKey(parameterName)) {
                final Object value = inputValues.get(parameterName);
                orderedInputValues.put(parameterName, value);
            }
        }
        return orderedInputValues;
    }

    /**
     * Prepare ordered Map of {@link ServiceParameter} and evaluated value from List of {@link ServiceParameter},
     * {@link ExpressionContext} and Map of input name and {@link AssignmentExpression}.<br>
     * <br>
     * Depends upon the {@link ServiceParameter} type {@link #evaluateExpression} invoked and stored in the methodInput
     * map which would be used to invoke the actual service.
     * 
     * @param expressionContext
     * @param actionTypeName
     * @param actionTypeParamIn
     * @param actionDefAsgExpInputMap
     * @return ordered Map of type {@link ServiceParameter} and value
     * @throws ARException
     * @throws JsonParseException
     * @throws JsonMappingException
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     * @throws InstantiationException
     * @throws IOException
     */
    private Map<ServiceParameter, Object> prepareMethodInputs(
            final ExpressionContext expressionContext,
            final String actionTypeName,
            final List<ServiceParameter> actionTypeParamIn,
            final Map<String, List<? extends AssignmentExpression>> actionDefAsgExpInputMap)
            throws ARException, JsonParseException, JsonMappingException, NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException, IOException {
        final Map<ServiceParameter, Object> methodInputs = new LinkedHashMap<ServiceParameter, Object>();

        List<Attachment> attachments = null;
        // The shared attachment list exists only when some parameter is List<Attachment>;
        // otherwise null is passed to every conversion.
        if (findAttachmentTypeInParams(actionTypeParamIn) != null) {
            attachments = new ArrayList<>();
        }

        for (final ServiceParameter sparam : actionTypeParamIn) {
            List<RuntimeAssignmentExpression> assignmentPair = null;
            // Parameters without assignments get null from evaluateExpression but still get an
            // entry, so positions keep matching the method signature.
            if (actionDefAsgExpInputMap != null) {
                assignmentPair = (List<RuntimeAssignmentExpression>) actionDefAsgExpInputMap.get(sparam.getParamName());
            }
            final Object o = evaluateExpression(expressionContext, actionTypeName, assignmentPair, sparam, true,
                    attachments);
            methodInputs.put(sparam, o);
            // An attachment-list parameter with no value of its own receives the shared list; it
            // is the same object, so attachments added while converting later parameters in this
            // loop are included too.
            if (isAttachmentArrayType(sparam) && o == null) {
                methodInputs.put(sparam, attachments);
            }
        }
        return methodInputs;
    }

    /**
     * Returns the first List<Attachment> parameter in declaration order, or null when none exists;
     * callers use only this first match.
     */
    private ServiceParameter findAttachmentTypeInParams(final List<ServiceParameter> actionTypeParamIn) {
        for (final ServiceParameter serviceParameter : actionTypeParamIn) {
            if (isAttachmentArrayType(serviceParameter)) {
                return serviceParameter;
            }
        }
        return null;
    }

    /**
     * Matches only a declared generic type whose raw type is exactly List with an Attachment
     * argument: List<Attachment> matches, while ArrayList<Attachment>, Collection<Attachment> or a
     * raw List do not.
     */
    private boolean isAttachmentArrayType(final ServiceParameter serviceParameter) {
        final Type paramGenericType = serviceParameter.getGenericType();
        if (paramGenericType instanceof ParameterizedType) {
            final ParameterizedType parameterizedType = (ParameterizedType) paramGenericType;
            final Class<?> clazz = (Class<?>) parameterizedType.getRawType();
            if (clazz.equals(List.class)) {
                final Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
                final Type valueType = actualTypeArguments[0];
                // Compared by type name because the type argument is a Type, which is not always a
                // Class and cannot be compared to Attachment.class directly.
                if (valueType.getTypeName().equals(Attachment.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private Map<String, Object> getResultMap(final ServiceParameter actionTypeParamOut, final ActionResult actionResult)
            throws IllegalAccessException, InvocationTargetException,
            NoSuchMethodException {
        final Map<String, Object> resultMap = new HashMap<String, Object>();

        // The type details describe the output type's properties; when they are null or empty the
        // raw result is stored unchanged.
        final ServiceParameter[] typeDetail = actionTypeParamOut.getTypeDetail();

        Object actionResultObj = actionResult.getResult();
        // A null result gives an empty map, so callers see no output key at all rather than a key
        // mapped to null.
        if (actionResultObj == null) {
            return resultMap;
        }

        Object resultObj = actionResultObj;
        if (null != typeDetail && typeDetail.length > 0) {
            // An Attachment result becomes an attachment Value built from its file name, data and
            // size.
            if (actionTypeParamOut.getType() == Attachment.class) {
                resultObj = buildAttachmentValue((Attachment) actionResultObj);
            } else if (!actionTypeParamOut.getType().isAssignableFrom(RecordInstance.class)) {
                resultObj = buildCompositeObjectMap(actionResultObj, typeDetail);
            }

        }

        // For example an output parameter "result" whose type details list id and name gives
        // {result={id=..., name=...}}.
        resultMap.put(actionTypeParamOut.getParamName(), resultObj);
        return resultMap;
    }

    private Value buildAttachmentValue(final Attachment attachment) {
        final AttachmentValue attachmentValue = new AttachmentValueImpl(attachment.getFileName(),
                attachment.getBinaryData(), true);
        // The declared attachment size is carried over as the value's original size.
        attachmentValue.setOriginalSize(attachment.getSize());
        return new ValueImpl(attachmentValue);
    }

    private Map<String, Object> buildCompositeObjectMap(
            final Object pojo,
            final ServiceParameter[] serviceParameters) throws IllegalAccessException, InvocationTargetException,
            NoSuchMethodException {
        final Map<String, Object> objectMap = new HashMap<>();

        // Each listed property is read through its getter with PropertyUtils; a property without a
        // readable getter raises NoSuchMethodException, which callers turn into error 38. Only one
        // level is flattened, so nested beans stay as objects.
        for (final ServiceParameter serviceParameter : serviceParameters) {
            final String propName = serviceParameter.getParamName();
            final Object propValue = PropertyUtils.getProperty(pojo, propName);
            objectMap.put(propName, propValue);
        }

        return objectMap;
    }

    private void postProcessMethodInputs(
            final RuleExecutionContext ruleContext,
            final String actionName,
            final List<ServiceParameter> actionTypeParamIn,
            final Map<String, Object> methodInputs) {
        if (methodInputs == null) {
            return;
        }

        List<Attachment> modifiedAttachmnets = null;
        ServiceParameter attachmentsServiceParam = null;
        // Attachments in the action's List<Attachment> parameter, possibly changed by the action,
        // are handed to the entry conversion so they are reflected in the rebuilt entry.
        if ((attachmentsServiceParam = findAttachmentTypeInParams(actionTypeParamIn)) != null) {
            final Object o = methodInputs.get(attachmentsServiceParam.getParamName());
            if (o instanceof List) {
                modifiedAttachmnets = (List<Attachment>) o;
            }
        }

        for (final ServiceParameter sparam : actionTypeParamIn) {
            final Class<?> sparamType = sparam.getType();
            // Only parameters declared exactly as RecordInstance are written back; subclasses and
            // other types are left alone.
            if (sparamType != null && sparamType == RecordInstance.class) {
                final Object obj = methodInputs.get(sparam.getParamName());
                if (obj != null) {
                    final RecordInstance recordInstance = (RecordInstance) obj;
                    final Entry updatedEntry = convertRecordInstanceToEntry(recordInstance, modifiedAttachmnets);

                    // The transaction entry is the in-memory record the rule works on, so writing
                    // into it changes what the rest of the rule processing sees.
                    final Entry entry = (Entry) ruleContext.getContextTxnEntryObject();
                    // Values are copied only when the record refers to the same entry as the rule,
                    // or both have no id yet; a record for any other entry is converted and then
                    // discarded.
                    if (isEqualEntryId(entry, updatedEntry)) {
                        final Map<FieldLocator, Value> fieldValuesByLocator = updatedEntry.getFieldValues();
                        for (final Map.Entry<FieldLocator, Value> fieldValueByLocator : fieldValuesByLocator
                                .entrySet()) {
                            // The core entry id field is skipped so the transaction entry keeps
                            // its own identity while every other returned field overwrites its
                            // current value.
                            if (fieldValueByLocator.getKey().getFieldId() != ReservedFieldId.CORE_ENTRY_ID.id()) {
                                entry.put(fieldValueByLocator.getKey(), fieldValueByLocator.getValue());
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isEqualEntryId(
            final Entry entry,
            final Entry updatedEntry) {
        // A missing entry on either side never matches.
        if (entry == null || updatedEntry == null) {
            return false;
        } else if (entry.getEntryId() == null && updatedEntry.getEntryId() == null) {
            return true;
        } else if (entry.getEntryId() != null && entry.getEntryId().equals(updatedEntry.getEntryId())) {
            return true;
        } else {
            return false;
        }
    }

    private Entry convertRecordInstanceToEntry(final RecordInstance recordInstance,
            final List<Attachment> attachments) {
        // The form's fields, looked up by the record definition name, drive how record values and
        // attachments become entry field values.
        final Entry entry = ObjectUtils.buildEntry(recordInstance, getFieldsForForm(recordInstance
                .getRecordDefinitionName()),
                attachments);

        // Security label values are only converted when the record instance carries any
        final boolean containsSecurityLabelInfo = checkSecuritylabelInfo(recordInstance);
        if (containsSecurityLabelInfo) {
            // The copy has its field instances replaced by an empty map, so the second conversion
            // runs without ordinary field values; its output is merged over the first entry with
            // putAll, winning on equal locators.
            final RecordInstance recordInstanceForSecurityLabel = new RecordInstance(recordInstance);
            recordInstanceForSecurityLabel.setFieldInstances(new HashMap<Integer, FieldInstance>());
            final String recordDefinitionName = recordInstance.getRecordDefinitionName();
            // The record definition is fetched by name for the converter.
            final RecordDefinition recordDefinition = recordDefinitionRepository.get(recordDefinitionName);

            final RecordInstanceToEntryConverter recordInstanceToEntryConverter = new RecordInstanceToEntryConverter(
                    recordInstanceForSecurityLabel, recordDefinition, null, formService, groupService, roleService);
            final Entry entryForSecurityLabels = recordInstanceToEntryConverter.convert();
            entry.getFieldValues().putAll(entryForSecurityLabels.getFieldValues());
        }

        return entry;

    }

    /**
     * Checks whether the record instance has permitted groups, users or roles by security labels.
     * 
     * @param recordInstance
     * @return true if any security label information is present
     */
    private boolean checkSecuritylabelInfo(final RecordInstance recordInstance) {
        // True as soon as any of the three maps, for groups, users or roles, is non-null and
        // non-empty; when all are null or empty no repository lookup or second conversion happens.
        Map<String, List<String>> permittedSecurityLabels = recordInstance.getPermittedGroupsBySecurityLabels();
        if (permittedSecurityLabels != null && permittedSecurityLabels.size() > 0) {
            return true;
        }

        permittedSecurityLabels = recordInstance.getPermittedUsersBySecurityLabels();
        if (permittedSecurityLabels != null && permittedSecurityLabels.size() > 0) {
            return true;
        }

        permittedSecurityLabels = recordInstance.getPermittedRolesBySecurityLabels();
        if (permittedSecurityLabels != null && permittedSecurityLabels.size() > 0) {
            return true;
        }

        return false;

    }

    private Map<Integer, Field> getFieldsForForm(final String formName) {
        Form form;
        try {
            // The form is read without display properties; an ARException is rethrown wrapped in
            // the unchecked framework exception.
            form = formService.getFormWithoutArDisplayProperties(ContextUtils.getContext(), formName);
        } catch (final ARException e) {
            throw new RxFrameworkException(e);
        }
        // Fields come back keyed by field id, as buildEntry expects.
        final Map<Integer, Field> fields = form.getUnmodifiableFields();

        return fields;
    }

    private Object evaluateExpression(final ExpressionContext expressionContext, final String actionTypeName,
            final List<RuntimeAssignmentExpression> assignmentExpressionList, final ServiceParameter serviceParameter,
            final boolean convertValue, final List<Attachment> attachments) throws ARException,
            NoSuchMethodException,
            IllegalAccessException, InvocationTargetException, InstantiationException, JsonParseException,
            JsonMappingException, IOException {
        // No assignments means a null value; for an attachment-list parameter the caller then
        // substitutes the shared list.
        if (assignmentExpressionList == null || assignmentExpressionList.isEmpty()) {
            return null;
        }

        // A custom data converter, when set, later takes precedence over the built-in conversions
        // for non-generic parameters.
        final ActionParameterDataConverter<?> customDataConverter = serviceParameter.getDataConverter();
        Object expressionResult = null;
        final Type paramGenericType = serviceParameter.getGenericType();
        final Class<?> paramClass = serviceParameter.getType();
        // Generic parameters draw on all of their assignments; a generic type other than Map, List
        // or Set falls through and yields null.
        if (paramGenericType instanceof ParameterizedType) {
            final ParameterizedType parameterizedType = (ParameterizedType) paramGenericType;
            final Class<?> clazz = (Class<?>) parameterizedType.getRawType();

            if (clazz.equals(Map.class)) {
                // A single assignment to the bare parameter means the whole map arrives as JSON;
                // otherwise each assignment supplies one map entry.
                if (isJsonObject(assignmentExpressionList)) {
                    expressionResult = evaluateMapParameterFromJson(expressionContext, parameterizedType,
                            assignmentExpressionList);
                } else {
                    expressionResult = evaluateMapParameter(expressionContext, parameterizedType,
                            assignmentExpressionList);
                }
            } else if (clazz.equals(List.class) || clazz.equals(Set.class)) {
                assert !clazz.equals(Set.class);
                /*
                 * If the parameterizedtype is list, then Scenario 1: there would be only one assignment expression. We
                 * need to put
                 * all evaluation into one list and assign it to the list. Scenario 2: list is not directly used, but
                 * some of
                 * its sub fields are used.
                 * Say the input bean would be
                 * public class ABC
                 * {
                 * public List<String> testList;
                 * }
                 * So, if we assign anything to abc.testList, we would need all attributes which can be assigned to
                 * testList.
                 */
                expressionResult = evaluateListParameter(expressionContext, parameterizedType, assignmentExpressionList);
            }
        } else {
            // Only the first assignment is evaluated for a non-generic parameter; further
            // assignments grouped under the same name do not affect the value here.
            final RuntimeAssignmentExpression assignmentExpression = assignmentExpressionList.get(0);
            final Value value = (Value) expressionService.evaluateAssignment(expressionContext,
                    assignmentExpression);

            // A null Value leaves the result null.
            if (value != null) {
                // With convertValue false the Value itself is returned; process write-back uses
                // this to reach the original entry.
                if (convertValue) {
                    // For an action named "executeWebhook" or one listed in
                    // ADDITIONAL_ACTIONS_FOR_DATE_TIME_FORMATTING the flag is true; for any other
                    // name record date/time fields are not converted.
                    final boolean convertDateTimeFields = "executeWebhook".equals(actionTypeName)
                            || ADDITIONAL_ACTIONS_FOR_DATE_TIME_FORMATTING.contains(actionTypeName);

                    expressionResult = convertValueToJavaObject(value, paramClass, attachments, convertDateTimeFields,
                            customDataConverter);
                } else {
                    expressionResult = value;
                }
            }
        }
        return expressionResult;
    }

    /**
     * Evaluate input expression which is a Map. The Map is set as JSON string.
     * 
     * @param evaluationContext
     * @param parameterizedType
     * @param assignmentExpressionList
     * @return The result of evaluation which will be deserialised form JSON to Map
     */
    private Object evaluateMapParameterFromJson(final ExpressionContext evaluationContext,
            final ParameterizedType parameterizedType, final List<RuntimeAssignmentExpression> assignmentExpressionList) {
        final RuntimeAssignmentExpression assignmentExpression = assignmentExpressionList.get(0);
        final Expression assignTargetExpression = assignmentExpression.getAssignTargetExpression();
        // Without a target expression nothing is evaluated and the parameter gets null.
        if (assignTargetExpression == null) {
            return null;
        }

        final Value value = (Value) expressionService.evaluateAssignment(evaluationContext, assignmentExpression);
        if (value == null) {
            return null;
        }

        try {
            // A new ObjectMapper parses the value's string form into a Map of Jackson's default
            // types, objects as maps and arrays as lists; the declared key and value types are not
            // applied.
            final Map<?, ?> paramInstance = new ObjectMapper().readValue(value.getStringValue(), Map.class);
            return paramInstance;
        } catch (final IOException e) {
            final LogContext logContext = ContextUtils.getContext();
            PROCESS_LOGGER.error(
                    logContext,
                    MessageFormat.format(
                            "Evaluating map parameter. Error deserializing JSON, Exception = {0}",
                            e.toString()));
            return null;
        }
    }

    /**
     * Checks the assignment expression artifact if the assign target part of it is JavaBeanExpression whose first
     * property is a string property and not a mapped property. This indicates then, that the value should be a json
     * string.
     * 
     * @param assignmentExpressionList
     * @return if the single assignment is a json string artifact
     */
    protected boolean isJsonObject(
            final List<RuntimeAssignmentExpression> assignmentExpressionList) {
        // Exactly one assignment is needed: a target "params" starting with a string property
        // means JSON, whereas "params(key)" starts with a mapped property and means a single map
        // entry.
        if (assignmentExpressionList.size() == 1) {
            final RuntimeAssignmentExpression assignmentExpression = assignmentExpressionList.get(0);
            final Expression assignTargetExpression = assignmentExpression.getAssignTargetExpression();
            if (assignTargetExpression == null) {
                return false;
            }
            if (assignTargetExpression instanceof JavaBeanExpression) {
                final List<JavaBeanProperty> javaBeanProperties = ((JavaBeanExpression) assignTargetExpression)
                        .getBeanProperties();
                // The target's property list is assumed to have at least one element.
                final JavaBeanProperty javaBeanProperty = javaBeanProperties.get(0);
                if (!(javaBeanProperty instanceof JavaBeanMappedProperty)) {
                    if (javaBeanProperty instanceof JavaBeanStringProperty) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private Object evaluateListParameter(
            final ExpressionContext evaluationContext,
            final ParameterizedType parameterizedType,
            final List<RuntimeAssignmentExpression> assignmentExpressionList) throws JsonParseException,
            JsonMappingException,
            IOException {
        final Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
        // The element type must be a plain class because later steps cast it to Class.
        final Type valueType = actualTypeArguments[0];

        // The typed list rejects any element that is not an instance of the element type, with the
        // IllegalArgumentException commons-collections throws.
        final List<Object> listParamObject = createListObject(valueType);

        // Every assignment contributes, appended in assignment order; assignments evaluating to
        // null are skipped.
        for (final RuntimeAssignmentExpression assignmentExpression : assignmentExpressionList) {
            final Value value = (Value) expressionService.evaluateAssignment(evaluationContext, assignmentExpression);

            if (value == null) {
                continue;
            }
            // VALUELIST values are converted element by element; CHAR values are parsed as a JSON
            // array or comma-separated text; values of any other data type add nothing.
            if (value.getDataType().equals(DataType.VALUELIST)) {
                convertValueListToListOfObjects(value.getValueListValue(), valueType, listParamObject);
            } else if (value.getDataType().equals(DataType.CHAR)) {
                convertValueToListofObjects(value, valueType, listParamObject);
            }
        }

        return listParamObject;
    }

    private Object evaluateMapParameter(
            final ExpressionContext evaluationContext,
            final ParameterizedType parameterizedType,
            final List<RuntimeAssignmentExpression> assignmentExpressionList) throws NoSuchMethodException,
            IllegalAccessException,
            InvocationTargetException {

        final Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
        final Type keyType = actualTypeArguments[0];
        final Type valueType = actualTypeArguments[1];

        // Key and value types must be plain classes for the conversions below.
        final Map<?, ?> paramInstance = createMapInstance(keyType, valueType);
        final Class<?>[] parameterTypes = { keyType.getClass(), valueType.getClass() };

        for (final RuntimeAssignmentExpression assignmentExpression : assignmentExpressionList) {
            final Expression assignTargetExpression = assignmentExpression.getAssignTargetExpression();

            String mapKey = null;
            if (assignTargetExpression instanceof JavaBeanExpression) {
                final List<JavaBeanProperty> javaBeanProperties = ((JavaBeanExpression) assignTargetExpression)
                        .getBeanProperties();
                // The key comes from the first mapped property of the target: "incident(status)"
                // gives key "status".
                for (final JavaBeanProperty javaBeanProperty : javaBeanProperties) {
                    if (javaBeanProperty instanceof JavaBeanMappedProperty) {
                        mapKey = ((JavaBeanMappedProperty) javaBeanProperty).getMapKey();
                        break;
                    }
                }
            }

            // Key conversion happens before evaluation, so a non-numeric key for an Integer-keyed
            // map throws NumberFormatException before the value is looked at.
            final Object mapKeyObj = convertMapKey(mapKey, keyType);
            final Value value = (Value) expressionService.evaluateAssignment(evaluationContext, assignmentExpression);

            final Object mapValueObj = convertMapValue(value, valueType);

            // Only keys that convert to non-null are stored; key types other than String or
            // Integer convert to null and their assignments are dropped, while null values are
            // stored.
            if (mapKeyObj != null) {
                final Object[] putMethodInputs = { mapKeyObj, mapValueObj };
                // put is called reflectively through MethodUtils with the prepared parameter
                // types.
                MethodUtils.invokeMethod(paramInstance, "put", putMethodInputs, parameterTypes);
            }
        }
        return paramInstance;
    }

    private List<Object> convertValueListToListOfObjects(
            final List<Value> valueList,
            final Type type,
            final List<Object> listObject) {

        for (final Value valueObj : valueList) {
            // Each element is converted to the element class; elements that convert to null are
            // left out, so the list can be shorter than the source.
            final Object listValue = ObjectUtils.convertValueToJavaObject(valueObj, (Class<?>) type);
            if (listValue != null) {
                listObject.add(listValue);
            }
        }

        return listObject;
    }

    private Object getActualValue(
            final String value,
            final Type type) {
        Object listValue = null;
        // Uses the converters registered with BeanUtils for the target class, for example "42" to
        // Integer 42.
        listValue = ConvertUtils.convert(value, (Class<?>) type);

        return listValue;
    }

    private List<Object> deserializeToList(
            final String jsonValue) {
        try {
            final ObjectMapper mapper = new ObjectMapper();
            // Any input that is not a JSON array, such as plain text "a, b" or a JSON object,
            // raises an IOException and gives null, which tells the caller to fall back to comma
            // splitting.
            return mapper.readValue(jsonValue, List.class);
        } catch (final IOException e) {
            return null;
        }
    }

    private List<Object> convertValueToListofObjects(
            final Value value,
            final Type valueType,
            final List<Object> listParamObject) {

        // The Value's string form is what gets parsed.
        final String valueString = value.toString();
        List<Object> tempList = null;

        // '["x","y"]' adds x and y as parsed; "1, 2,3" for Integer elements splits on commas,
        // trims each part and adds 1, 2 and 3.
        if ((tempList = deserializeToList(valueString)) == null) {
            final List<String> listOfStrings = Arrays.asList(valueString.split(","));
            for (final String string : listOfStrings) {
                final Object listValue = getActualValue(string.trim(), valueType);
                if (listValue != null) {
                    listParamObject.add(listValue);
                }
            }
        } else {
            // JSON elements are added as Jackson parsed them, without conversion, so the typed
            // list accepts them only if they already have the element type.
            listParamObject.addAll(tempList);
        }
        return listParamObject;

    }

    /**
     * Create list object
     * 
     * @param listType - {@link Type}
     * @return the created object
     */
    private List<Object> createListObject(final Type listType) {
        List<Object> listObject = new ArrayList<Object>();
        // The typed wrapper enforces the element type on every later add; the cast requires a
        // plain class.
        listObject = ListUtils.typedList(listObject, (Class<?>) listType);

        return listObject;
    }

    /**
     * Create map object with key {@link Type} and value {@link Type}.
     * 
     * @param keyType
     * @param valueType
     */
    protected Map<?, ?> createMapInstance(final Type keyType, final Type valueType) {
        Map<?, ?> mapInstance = null;

        // Every branch yields an empty HashMap; the type checks only choose the generic form,
        // which is erased at run time.
        if ((keyType == Integer.class) && (valueType == String.class)) {
            mapInstance = new HashMap<Integer, String>();
        } else if ((keyType == String.class) && (valueType == String.class)) {
            mapInstance = new HashMap<String, String>();
        } else {
            mapInstance = new HashMap<Object, Object>();
        }

        return mapInstance;
    }

    protected Object convertMapValue(final Value value, final Type valueType) {
        Object mapValueObj = null;

        if (value == null) {
            return mapValueObj;
        }

        // String-valued maps get the Value's string form; other value types get the raw underlying
        // object.
        if (valueType == String.class) {
            mapValueObj = value.toString();
        } else {
            mapValueObj = value.getValue();
        }
        return mapValueObj;
    }

    protected Object convertMapKey(final String mapKey, final Type keyType) {
        Object mapKeyObj = null;

        // String keys pass through unchanged.
        if (keyType == String.class) {
            mapKeyObj = mapKey;
        } else if (keyType == Integer.class) {
            /*
             * Key of map can be only string or Integer so, we only need to check
             * for integer
             */
            mapKeyObj = Integer.parseInt(mapKey);
        }
        return mapKeyObj;
    }

    /**
     * Converts Value object to respective Java object
     * 
     * @param value - {@link Value}
     * @param paramClass - {@link Class}
     * @param attachments - {@link List<Attachment>}
     * @return the java object
     * @throws ARException
     */
    protected Object convertValueToJavaObject(final Value value, final Class<?> paramClass,
            final List<Attachment> attachments)
            throws ARException {
        // This public form applies no date/time conversion and no custom converter.
        return convertValueToJavaObject(value, paramClass, attachments, false, null);
    }

    private Object convertValueToJavaObject(
            final Value value,
            final Class<?> paramClass,
            final List<Attachment> attachments,
            final boolean convertDateTimeFields,
            final ActionParameterDataConverter<?> dataConverter)
            throws ARException {

        Object paramValue;
        // A custom converter other than the NoDataConverter marker wins and receives the raw
        // value; the raw cast lets its typed convert method accept that Object.
        if (dataConverter != null && !(dataConverter instanceof ActionParameter.NoDataConverter)) {
            paramValue = ((ActionParameterDataConverter) dataConverter).convert(value.getValue());
        } else {
            // Entry values for RecordInstance parameters get the record conversion with
            // attachments; everything else goes through ObjectUtils.
            if (paramClass == RecordInstance.class && value.getDataType() == DataType.ENTRY) {
                paramValue = convertEntryToRecordInstance(value.getEntryValue(), attachments, convertDateTimeFields);
            } else {
                paramValue = ObjectUtils.convertValueToJavaObject(value, paramClass);
            }
        }
        return paramValue;
    }

    private Object convertEntryToRecordInstance(final Entry entry, final List<Attachment> attachments,
            final boolean convertDateTimeFields) throws ARException {
        // Builds the record from the entry's fields and attachments, converting date/time fields
        // only when the flag is set.
        final RecordInstance recordInstance = ObjectUtils.buildRecordInstance(entry, attachments,
                convertDateTimeFields);

        // Without dynamic group fields the plain record is returned and no form lookup happens.
        final Map<FieldLocator, Value> dynamicGroupFieldValues = findDynamicGroupFieldValues(entry);
        if (dynamicGroupFieldValues == null || dynamicGroupFieldValues.isEmpty()) {
            return recordInstance;
        }

        final Entry entryForSecurityLabel = new EntryImpl(entry.getLocator());
        entryForSecurityLabel.setFieldValues(dynamicGroupFieldValues);

        final String formName = entry.getLocator().getFormLocator().getFormName();
        // The form is loaded with its fields so the converter can interpret the entry's fields.
        final Form form = formService.getForm(ContextUtils.getContext(), formName,
                FormGetCriteria.CRITERIA_GET_FIELDS,
                null);

        final List<Field> fields = new ArrayList<>(form.getUnmodifiableFields().values());

        final EntryToRecordInstanceConverter entryToRecordInstanceConverter = new EntryToRecordInstanceConverter(
                entry, fields, formService, groupService, roleService, bundleService, DefaultRecordType.class.getName(),
                null);

        // Only the three security-label permission maps are taken from this second conversion; the
        // field values stay as built by ObjectUtils.
        final RecordInstance recordInstanceForSecurityLabel = entryToRecordInstanceConverter.convert();
        recordInstance.setPermittedGroupsBySecurityLabels(recordInstanceForSecurityLabel
                .getPermittedGroupsBySecurityLabels());
        recordInstance.setPermittedUsersBySecurityLabels(recordInstanceForSecurityLabel
                .getPermittedUsersBySecurityLabels());
        recordInstance.setPermittedRolesBySecurityLabels(recordInstanceForSecurityLabel
                .getPermittedRolesBySecurityLabels());

        return recordInstance;

    }

    private void postProcessMethodInputs(final ExpressionContext expressionContext, final String processName,
            final String actionName,
            final List<ServiceParameter> actionTypeParamIn,
            final Map<String, List<? extends AssignmentExpression>> actionDefAsgExpInputMap,
            final Map<String, Object> methodInputs) throws ARException, NoSuchMethodException, IllegalAccessException,
            InvocationTargetException, InstantiationException, JsonParseException, JsonMappingException, IOException {
        if (methodInputs == null) {
            return;
        }

        List<Attachment> modifiedAttachmnets = null;
        ServiceParameter attachmentsServiceParam = null;
        if ((attachmentsServiceParam = findAttachmentTypeInParams(actionTypeParamIn)) != null) {
            final Object o = methodInputs.get(attachmentsServiceParam.getParamName());
            if (o instanceof List) {
                modifiedAttachmnets = (List<Attachment>) o;
            }
        }

        for (final ServiceParameter sparam : actionTypeParamIn) {
            final Class<?> sparamType = sparam.getType();
            if (sparamType != null && sparamType == RecordInstance.class) {
                final Object obj = methodInputs.get(sparam.getParamName());
                if (obj != null) {
                    // Zero stands for no field id found.
                    int fieldId = 0;
                    List<RuntimeAssignmentExpression> assignmentPair = null;
                    if (actionDefAsgExpInputMap != null) {
                        assignmentPair = (List<RuntimeAssignmentExpression>) actionDefAsgExpInputMap.get(sparam
                                .getParamName());
                    }

                    // get field id from assignment expression to set values of different field in entry
                    final Assignment valueExpression = (assignmentPair != null) ? assignmentPair
                            .get(0)
                            .getValueExpression() : null;
                    // The field id comes from the value side of the first assignment; an
                    // expression ending in an integer property with id 7 gives 7, and one ending
                    // in any other property leaves 0.
                    if (valueExpression != null && valueExpression instanceof JavaBeanExpression) {
                        fieldId = getFieldIdFromJavabeanExpression((JavaBeanExpression) valueExpression);
                    }

                    // no field id found, we can't update to input
                    if (fieldId == 0) {
                        // Without a field id this record input is not written back.
                        continue;
                    }

                    final RecordInstance recordInstance = (RecordInstance) obj;
                    // The same attachment list as in the rule path feeds the conversion back to an
                    // entry.
                    final Entry updatedEntry = convertRecordInstanceToEntry(recordInstance, modifiedAttachmnets);

                    // evaluate the assignment again without conversion to get the original entry, then copy the
                    // updated field values into it

                    final Value entryValue = (Value) evaluateExpression(expressionContext, actionName,
                            assignmentPair, sparam, false, null);

                    // Re-evaluating without conversion returns the Value the assignment yields;
                    // write-back happens only when it is an entry, and values are copied into the
                    // entry object that Value holds.
                    if (entryValue != null && entryValue.getDataType() == DataType.ENTRY) {
                        final Entry entry = entryValue.getEntryValue();

                        final Map<FieldLocator, Value> fieldValuesByLocator = updatedEntry.getFieldValues();
                        for (final Map.Entry<FieldLocator, Value> fieldValueByLocator : fieldValuesByLocator
                                .entrySet()) {
                            // The core entry id is skipped so the target entry keeps its own
                            // identity.
                            if (fieldValueByLocator.getKey().getFieldId() != ReservedFieldId.CORE_ENTRY_ID.id()) {
                                entry.put(fieldValueByLocator.getKey(), fieldValueByLocator.getValue());
                            }
                        }
                    }
                }
            }
        }
    }

    private Map<FieldLocator, Value> findDynamicGroupFieldValues(final Entry entry) {
        // Null when the entry reports no field ids; otherwise a map, possibly empty, of only those
        // fields that ArSupportedFields classifies as dynamic group fields.
        if (entry.getFieldIds() == null) {
            return null;
        }

        final Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
        for (final FieldLocator fieldLocator : entry.getFieldValues().keySet()) {
            if (ArSupportedFields.isDynamicGroupField(fieldLocator.getFieldId())) {
                fieldValues.put(fieldLocator, entry.get(fieldLocator));
            }
        }

        return fieldValues;
    }

    private int getFieldIdFromJavabeanExpression(final JavaBeanExpression javabeanexp) {
        final List<JavaBeanProperty> beanProps = javabeanexp.getBeanProperties();
        // Only the last property is considered, and the expression must have at least one
        // property.
        final JavaBeanProperty lastBeanProp = beanProps.get(beanProps.size() - 1);

        if (lastBeanProp.getPropertyType() == JavaBeanProperty.PropertyType.INTEGER) {
            return ((JavaBeanIntegerProperty) lastBeanProp).getId();
        }

        return 0;
    }

    private void processActionOutput(
            final String actionDefinitionId,
            final ActionResult actionResult,
            final ServiceParameter actionTypeParamOut,
            final List<AssignmentExpression> actionDefOuputList,
            final ProcessExecutionContext processContext,
            final String processName) throws IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {

        // The context id is where output variables are written.
        final String contextId = processContext.getProcessContextId();

        // Append result to context's activityResults
        if (actionTypeParamOut != null && actionTypeParamOut.getType() != void.class && actionResult != null &&
                actionResult.getResult() != null) {
            // Results are appended only when an output parameter is declared, is not void and the
            // result is non-null; output mapping below runs in every case.
            appendToActivityResultMapInContext(processContext, processName, actionDefinitionId,
                    actionTypeParamOut, actionResult);
        }

        // Assign activity Output map values to corresponding process context variable
        evaluateActivityOutputs(actionDefOuputList, processContext, processName, contextId);
    }

    private void evaluateActivityOutputs(final List<AssignmentExpression> actionDefOuputList,
            final ProcessExecutionContext context, final String processName,
            final String contextId) throws RxException {
        // With no output assignments the process context is not updated at all.
        if (actionDefOuputList == null || actionDefOuputList.size() == 0) {
            return;
        }

        // Values are collected by process variable field id and sent in one update at the end; a
        // later output for the same field id overwrites an earlier one.
        final Map<Integer, Object> processVariables = new HashMap<Integer, Object>();
        for (final AssignmentExpression actionDefOutputEntry : actionDefOuputList) {
            if (actionDefOutputEntry == null) {
                continue;
            }

            final Expression targetExpression = ((RuntimeAssignmentExpression) actionDefOutputEntry)
                    .getAssignTargetExpression();
            String processContextQualifiedDefName = RecordDefinition.buildAbsoluteName(context
                    .getProcessContextDefinitionName());
            final ExpressionContextBuilder expressionCtxBuilder = new ExpressionContextBuilder();
            // The evaluation context is rebuilt for each output against the process context
            // definition's absolute name, so output expressions resolve in terms of the process
            // variables.
            final ExpressionContext evaluationContext = expressionCtxBuilder.buildExpressionContextForEvaluation(
                    processContextManager, context, processContextQualifiedDefName);

            Integer fieldId = 0;
            // The field id comes from the first integer property of the target; a target without
            // one leaves 0, and its value is computed but never stored.
            if (targetExpression instanceof JavaBeanExpression) {
                final List<JavaBeanProperty> javaBeanProperties = ((JavaBeanExpression) targetExpression)
                        .getBeanProperties();
                for (final JavaBeanProperty javaBeanProperty : javaBeanProperties) {
                    if (javaBeanProperty instanceof JavaBeanIntegerProperty) {
                        fieldId = ((JavaBeanIntegerProperty) javaBeanProperty).getId();
                        break;
                    }
                }
            } else {
                // An output target that is not a JavaBeanExpression stops the whole mapping with
                // error 8790 before anything is written.
                throw new RxFrameworkException(8790, "Wrong context in Assign Target");
            }

            final Object value = expressionService.evaluateAssignment(evaluationContext,
                    actionDefOutputEntry);

            Object fieldValue = null;

            // Checks run in order: an attachment stays as is, and a Value holding a list of
            // attachments or an entry is unwrapped to its raw object.
            if (processContextManager.isAttachmentType(value)) {
                fieldValue = value;
            } else if (value instanceof Value
                    && (processContextManager.isListOfAttachment(((Value) value).getValue()) || DataType.ENTRY
                            .equals(((Value) value).getDataType()))) {
                fieldValue = ((Value) value).getValue();
            }
            // The value is List, set then the JSON object in the process context.
            else if (processContextManager.isListAssignment(processName, value, fieldId)) {
                final Value val = (Value) value;
                final Object javaValue = DatatypeConversionUtil.convertValueToJavaType(val,
                        val.getDataType());
                fieldValue = ObjectUtils.serializeJsonString(javaValue);
            }
            // The value is list of record,and is as Value, Iterate and set then the JSON object in the process context.
            else if (value instanceof Value && ((Value) value).getDataType() == DataType.OBJECT &&
                    processContextManager.isList(((Value) value).getValue())) {
                // An OBJECT Value holding a list is also stored as JSON; any value matching none
                // of these checks is stored as its string form.
                final Value val = (Value) value;
                // setDataType changes the evaluated Value itself so its content is converted as a
                // value list.
                val.setDataType(DataType.VALUELIST);
                final Object javaValue = DatatypeConversionUtil.convertValueToJavaType(val, DataType.VALUELIST);
                fieldValue = ObjectUtils.serializeJsonString(javaValue);
            } else {
                fieldValue = value.toString();
            }

            if (fieldId != 0) {
                processVariables.put(fieldId, fieldValue);
            }
        }

        final LogContext logContext = ContextUtils.getContext();
        if (PROCESS_LOGGER.isInfoEnabled(logContext)) {
            // Logs the field id to value map just before it is sent.
            PROCESS_LOGGER.info(logContext, String.format("--> Outputs: %s", processVariables));
        }

        // All outputs go to the process context in a single update call.
        processContextManager.updateProcessContext(contextId, processVariables);
    }

    private void appendToActivityResultMapInContext(final ProcessExecutionContext context,
            final String processName,
            final String activityDefinitionId, final ServiceParameter actionTypeParamOut,
            final ActionResult actionResult) throws IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {
        // Shaped as on the rule path, then stored under this activity's definition id and the
        // current scope together with the process input variables.
        final Map<String, Object> activityResultsMap = getResultMap(actionTypeParamOut, actionResult);
        processContextManager.appendToActivityResultsInContext(context.getProcessContextId(),
                context.getCurrentScopeId(), context.getInputVariables(), activityDefinitionId, activityResultsMap);
    }

}
