/*
 * Adapts the generic custom action handling to the publish-event action, whose "values" parameters
 * assign event attributes. Going to persistence, attribute names in assign targets become
 * attribute GUIDs, the default context prefix is added and the assignment is parsed. Coming back,
 * the GUIDs become names again, unless the context is an export. At runtime,
 * evaluateInputParameters reads the event definition name as it walks the parameters and passes it
 * to evaluateMapParameter. That method evaluates each assignment into a typed map entry, and
 * EventService lookups supply each attribute's name and Java type.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.domain.assignment.ArithmeticExpression;
import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanMappedProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.ValueExpression;
import com.zaldetra.arsys.domain.constants.Keyword;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.event.Event;
import com.zaldetra.arsys.domain.event.EventAttribute;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.FunctionResult;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.EventDefinitionNameIdConverter;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.platform.spring.ContextFactory;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.common.ObjectUtils;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeAssignmentExpression;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * Each event lookup goes through eventService, so it must be set before any conversion or
 * evaluation runs.
 */
public class EventActionManager extends CustomActionManager {

    /**
     * Matched exactly, so only this parameter is ever run through the event definition name
     * converter.
     */
    public static final String EVENT_DEFINITION_NAME_PROP_NAME = "eventDefinitionName";

    public static final String PUBLISH_EVENT_ACTION_NAME = "publishEvent";

    /**
     * Matched as a prefix, and the rest of the name is the attribute key; for example "valuesG1"
     * gives the key "G1".
     */
    public static final String PUBLISH_EVENT_ACTION_PARAM_VALUES = "values";

    /**
     * Used only to log swallowed exceptions, and only when debug logging is enabled for the
     * current context.
     */
    private static final ProcessLogger PROCESS_LOGGER = new ProcessLogger(EventActionManager.class);

    /**
     * Injected through the setter and used without a null check by every lookup helper.
     */
    protected EventService eventService;

    protected EventDefinitionNameIdConverter eventDefinitionNameIdConverter = new EventDefinitionNameIdConverter();

    /**
     * Static, so one resolved service is shared by all instances and stays cached once found.
     */
    private static ExpressionService expressionService;

    /**
     * Fetched from the Spring context when the instance is created; it supplies map creation, key
     * and value conversion and the JSON-object check.
     */
    protected DefaultCustomActionExecutor defaultCustomActionExecutor = (DefaultCustomActionExecutor) ContextFactory
        .getBean(DefaultCustomActionExecutor.class);

    public void setEventService(EventService eventService) {
        this.eventService = eventService;
    }

    /**
     * Resolves the service from the OSGi registry through the bundle that loaded ExpressionService
     * and caches it, so only calls made while the cache is empty touch the registry.
     */
    protected ExpressionService getExpressionService() {
        if (expressionService == null) {
            Bundle b = FrameworkUtil.getBundle(ExpressionService.class);
            BundleContext bCtx = b.getBundleContext();
            ServiceReference<?> sRef = bCtx.getServiceReference(ExpressionService.class.getName());
            expressionService = (ExpressionService) bCtx.getService(sRef);
        }
        return expressionService;
    }

    /**
     * {@inheritDoc} <br>
     * Overridden by the custom action manager for events. Custom action manager for events have some custom field
     * values that should be treated as assignment expression objects during the evaluation phase.
     */
    @Override
    public Map<String, Object> evaluateInputParameters(
        ExpressionContext evaluationContext,
        Map<ServiceParameter, Object> evaluationParameters,
        Map<String, List<? extends AssignmentExpression>> actionDefAsgExpInputMap) {
        // Keeps the parameters in the order they were iterated, so callers see them in the same
        // order.
        Map<String, Object> returnParam = new LinkedHashMap<>();
        // Stays null until the event definition name entry is reached, so a map parameter iterated
        // before it is evaluated with no event: its keys are not translated and its values are
        // converted as strings.
        String eventDefinitionName = null;
        // Also handle assignments specified for map parameters.
        for (Map.Entry<ServiceParameter, Object> entry : evaluationParameters.entrySet()) {
            ServiceParameter serviceParameter = entry.getKey();
            String paramName = serviceParameter.getParamName();
            // Stays null when there is no assignment map or no assignments for this parameter, and
            // then the entry value is returned unchanged.
            List<RuntimeAssignmentExpression> assignmentPair = null;
            if (actionDefAsgExpInputMap != null) {
                assignmentPair = (List<RuntimeAssignmentExpression>) actionDefAsgExpInputMap.get(serviceParameter
                    .getParamName());
            }
            Object expressionResult = entry.getValue();
            // Resolve the event definition name of the Publish Event action
            expressionResult = convert(serviceParameter.getParamName(), expressionResult);
            if (serviceParameter.getParamName().equals(EVENT_DEFINITION_NAME_PROP_NAME) && expressionResult != null) {
                eventDefinitionName = (String) expressionResult;
            }
            if (CollectionUtils.isNotEmpty(assignmentPair)) {
                Type paramGenericType = serviceParameter.getGenericType();
                if (paramGenericType instanceof ParameterizedType) {
                    // If the action has an input parameter of type java.util.Map, and has assignments specified
                    // for it, and the value is not a JSON object.
                    ParameterizedType parameterizedType = (ParameterizedType) paramGenericType;
                    Class<?> clazz = (Class<?>) parameterizedType.getRawType();
                    // Only raw Map parameters whose assignments do not form a JSON object are
                    // rebuilt entry by entry; other generic types keep the incoming value.
                    if (clazz.equals(Map.class) && !defaultCustomActionExecutor.isJsonObject(assignmentPair)) {
                        try {
                            expressionResult =
                                evaluateMapParameter(evaluationContext, parameterizedType, assignmentPair,
                                    eventDefinitionName);
                        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                            // A failed reflective put is swallowed, so the parameter keeps its
                            // incoming value instead of a partly built map.
                            if (PROCESS_LOGGER.isDebugEnabled(ContextUtils.getContext())) {
                                PROCESS_LOGGER.error(ContextUtils.getContext(), e);
                            }
                        }
                    }
                }
            }
            returnParam.put(paramName, expressionResult);
        }
        return returnParam;
    }

    /**
     * Builds a new map of the declared key and value types with one entry per assignment. An
     * assignment whose converted key is null adds no entry, and later assignments to the same key
     * overwrite earlier ones.
     */
    private Object evaluateMapParameter(
        ExpressionContext evaluationContext,
        ParameterizedType parameterizedType,
        List<RuntimeAssignmentExpression> assignmentExpressionList,
        String eventName)
        throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Assumes a two-argument type such as Map<String, Object>, with the key type first and the
        // value type second.
        Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
        Type keyType = actualTypeArguments[0];
        Type valueType = actualTypeArguments[1];
        Map<?, ?> paramInstance = defaultCustomActionExecutor.createMapInstance(keyType, valueType);
        Class[] parameterTypes = new Class[] {keyType.getClass(), valueType.getClass()};
        Event event = null;
        try {
            // A blank name means no event lookup; a failed lookup is logged in debug only and
            // leaves event null, so later keys stay untranslated.
            if (StringUtils.isNotBlank(eventName)) {
                eventName = getEventDefinitionNameIdConverter().convertFromPersistence(eventName);
                event = eventService.getEvent(ContextUtils.getContext(), eventName, null);
            }
        } catch (ARException e) {
            if (PROCESS_LOGGER.isDebugEnabled(ContextUtils.getContext())) {
                PROCESS_LOGGER.error(ContextUtils.getContext(), e);
            }
        }
        for (RuntimeAssignmentExpression assignmentExpression : assignmentExpressionList) {
            // The key comes from the first mapped bean property of the target, so a target such as
            // values["G1"] gives "G1"; a target with no mapped property gives null.
            String mapKey = null;
            Expression assignTargetExpression = assignmentExpression.getAssignTargetExpression();
            if (assignTargetExpression instanceof JavaBeanExpression) {
                List<JavaBeanProperty> javaBeanProperties =
                    ((JavaBeanExpression) assignTargetExpression).getBeanProperties();
                for (JavaBeanProperty javaBeanProperty : javaBeanProperties) {
                    if (javaBeanProperty instanceof JavaBeanMappedProperty) {
                        mapKey = ((JavaBeanMappedProperty) javaBeanProperty).getMapKey();
                        break;
                    }
                }
            }
            Object mapKeyObj = defaultCustomActionExecutor.convertMapKey(mapKey, keyType);
            Object[] putMethodInputs = new Object[2];
            mapKey = (String) mapKeyObj;
            // The value type defaults to String when there is no event or the key is not a String.
            Type javaValueType = String.class;
            // The key may be a GUID or a name and is replaced by the attribute's name, which is
            // null if no attribute matches either way; the value type then follows that
            // attribute's data type.
            if (event != null && mapKeyObj instanceof String) {
                mapKey = getTargetEventAttributeName(event.getName(), (String) mapKeyObj);
                javaValueType = getAttributeJavaDataType(event.getName(), mapKey);
            }
            // Evaluates the right-hand side of the assignment in the caller's context; the result
            // is expected to be a Value.
            Value value =
                (Value) getExpressionService().evaluateAssignment(evaluationContext, assignmentExpression);
            Object mapValueObj = defaultCustomActionExecutor.convertMapValue(value, javaValueType);
            // The check is on the converted key, not on the resolved attribute name, so an
            // unmatched attribute is still put under the key that getTargetEventAttributeName
            // returned.
            if (mapKeyObj != null) {
                putMethodInputs[0] = mapKey;
                putMethodInputs[1] = mapValueObj;
                MethodUtils.invokeMethod(paramInstance, "put", putMethodInputs, parameterTypes);
            }
        }
        return paramInstance;
    }

    /**
     * Fetches the event again by name and maps the attribute's data type to a Java type: TIME
     * gives Date, BOOLEAN gives Boolean, INTEGER gives Integer and DECIMAL gives Float. Any other
     * type, or a missing attribute, gives String. A lookup ARException is rethrown as
     * RxFrameworkException.
     */
    private Type getAttributeJavaDataType(String eventName, String eventAttributeName) {
        Type javaType = String.class;
        try {
            Event event = eventService.getEvent(ContextUtils.getContext(), eventName, null);
            EventAttribute eventAttribute = event.getEventAttributeByName(eventAttributeName);
            if (eventAttribute != null) {
                if (eventAttribute.getDataType() == DataType.TIME) {
                    javaType = Date.class;
                } else if (eventAttribute.getDataType() == DataType.BOOLEAN) {
                    javaType = Boolean.class;
                } else if (eventAttribute.getDataType() == DataType.INTEGER) {
                    javaType = Integer.class;
                } else if (eventAttribute.getDataType() == DataType.DECIMAL) {
                    javaType = Float.class;
                }
            }
            return javaType;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Turns the event definition name from its persisted form into the form used by event lookups
     * and returns every other parameter unchanged; a null value stays null.
     */
    protected Object convert(String paramName, Object paramValue) {
        Object convertedValue = paramValue;
        if (paramName.equals(EVENT_DEFINITION_NAME_PROP_NAME)) {
            // The value arrives either wrapped in a Value or as a plain object
            if (paramValue != null) {
                if (paramValue instanceof Value) {
                    convertedValue =
                        getEventDefinitionNameIdConverter().convertFromPersistence(
                            ((Value) paramValue).getValue());
                } else {
                    convertedValue = getEventDefinitionNameIdConverter().convertFromPersistence(paramValue);
                }
            }
        }
        return convertedValue;
    }

    /**
     * The name may be held as an AssignmentExpression, the editable form, or as a plain string,
     * the persisted form. Both paths end in convert, so callers always get the lookup form or
     * null.
     */
    private String extractEventName(Map<String, Object> parameters) {
        Object paramValue = parameters.get(EventActionManager.EVENT_DEFINITION_NAME_PROP_NAME);
        String eventName = null;
        if (paramValue != null) {
            if (paramValue instanceof AssignmentExpression) {
                AssignmentExpression assignmentExpression = (AssignmentExpression) paramValue;
                eventName = getEventDefinitionNameFromAssignmentExpressions(assignmentExpression);
            } else {
                eventName = (String) paramValue;
            }
        }
        return (String) convert(EVENT_DEFINITION_NAME_PROP_NAME, eventName);
    }

    /**
     * Strips every double quote before building the absolute name, so the expression "\"Order
     * Created\"" is passed on as Order Created.
     */
    protected String getEventDefinitionNameFromAssignmentExpressions(AssignmentExpression assignmentExpression) {
        String eventDefinitionName = null;
        if (assignmentExpression != null) {
            eventDefinitionName = assignmentExpression.getExpression();
            if (eventDefinitionName != null) {
                eventDefinitionName = eventDefinitionName.replace("\"", "");
                eventDefinitionName = Definition.buildAbsoluteName(eventDefinitionName);
            }
        }
        return eventDefinitionName;
    }

    /**
     * Returns only the "values" parameters; all others, including the event definition name, are
     * dropped. Plain values become their Value string form. Assignment pairs become
     * AssignmentExpressions whose target is values["key"], with the key turned back into the
     * attribute name. For example, "valuesG1" whose attribute G1 is named status gives the target
     * values["status"].
     */
    @Override
    public Map<String, Object> convertInputParametersFromPersistence(
        ExpressionContext expressionContext,
        Map<String, Object> parameters) {
        final Map<String, Object> returnParameters = new HashMap<>();
        if (parameters != null) {
            // Resolved once before the loop, because every entry translates its key against the
            // same event.
            String eventName = extractEventName(parameters);
            parameters
                .forEach((propName, value) -> {
                    if (propName.startsWith(EventActionManager.PUBLISH_EVENT_ACTION_PARAM_VALUES)) {
                        String fieldValueFromKey = propName
                            .substring(EventActionManager.PUBLISH_EVENT_ACTION_PARAM_VALUES.length());

                        // Computed for every "values" entry; an ARException from the event lookup
                        // is rethrown as RxFrameworkException and stops the whole conversion.
                        String targetAttributeName = getTargetEventAttributeName(eventName,
                            fieldValueFromKey);

                        if (!(value instanceof WorkflowVariableAssignmentPair)) {
                            Value assignment = ObjectUtils.convertJavaObjectToValue(value);
                            String formattedString = assignment.toString();
                            returnParameters.put(propName, formattedString);
                        } else if (value instanceof WorkflowVariableAssignmentPair) {
                            Assignment assignment = ((WorkflowVariableAssignmentPair) value).getAssignment();

                            // Only these five assignment types are converted; pairs of any other
                            // type add no entry.
                            if ((Assignment.AssignType.Value.equals(assignment.getAssignType()))
                                || (Assignment.AssignType.Arith.equals(assignment.getAssignType()))
                                || (Assignment.AssignType.JavaBean.equals(assignment.getAssignType()))
                                || (Assignment.AssignType.Function.equals(assignment.getAssignType()))
                                || (Assignment.AssignType.ValueExpression.equals(assignment.getAssignType()))) {

                                // A Value qualifies unless its type is KEYWORD or NULL, with one
                                // exception: a value that holds a Keyword object qualifies
                                // whatever its type. The other assignment kinds qualify by their
                                // class alone.
                                Value assignmentValue =
                                    (assignment instanceof Value) ? (Value) assignment : null;
                                if (((assignmentValue != null)
                                    && (((assignmentValue.getDataType() != DataType.KEYWORD) && (assignmentValue
                                        .getDataType() != DataType.NULL)) || ((assignmentValue.getValue() instanceof Keyword))))
                                    || (((assignment instanceof ArithmeticExpression))
                                        || ((assignment instanceof JavaBeanExpression)) || ((assignment instanceof FunctionResult)) || ((assignment instanceof ValueExpression)))) {

                                    String formattedString =
                                        getExpressionService().formatAssignment(expressionContext,
                                            assignment,
                                            null);

                                    Expression assignTarget =
                                        ((WorkflowVariableAssignmentPair) value).getAssignTarget();
                                    // An entry is produced only when the pair's target is itself
                                    // an Assignment.
                                    if (assignTarget instanceof Assignment) {

                                        String assignTargetName =
                                            String.format("values[\"%s\"]",
                                                fieldValueFromKey);
                                        // An export keeps the key as stored, and the name replaces
                                        // it only when the attribute was found.
                                        if (targetAttributeName != null && !isContextExport()) {
                                            assignTargetName =
                                                assignTargetName.replace(fieldValueFromKey,
                                                    targetAttributeName);
                                        }
                                        AssignmentExpression assignmentExpression =
                                            new AssignmentExpression(assignTargetName,
                                                formattedString);
                                        returnParameters.put(propName, assignmentExpression);
                                    }
                                }
                            }
                        }

                    }
                });
        }
        return returnParameters;
    }

    /**
     * Reads the export flag of the current thread's context, which decides whether attribute keys
     * are translated back to names.
     */
    protected boolean isContextExport() {
        return ContextUtils.getContext().isExport();
    }

    /**
     * Looks the attribute up by name first and then by GUID, so a key already holding a GUID still
     * resolves; returns null when neither matches.
     */
    private String getTargetEventAttributeGuid(String eventName, String targetAttributeName) {
        String targetAtributeGuid = null;
        try {
            Event event = eventService.getEvent(ContextUtils.getContext(), eventName, null);
            EventAttribute targetEventAttribute = event.getEventAttributeByName(targetAttributeName);
            if (targetEventAttribute == null) {
                targetEventAttribute = event.getEventAttributeByGuid(targetAttributeName);
            }
            if (targetEventAttribute != null) {
                targetAtributeGuid = targetEventAttribute.getGuid();
            }
            return targetAtributeGuid;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Tries GUID first and then name, the reverse of getTargetEventAttributeGuid, so both the
     * persisted and the editable keys resolve to a name.
     */
    private String getTargetEventAttributeName(String eventName, String targetAttributeGuid) {
        String targetAtributeName = null;
        try {
            Event event = eventService.getEvent(ContextUtils.getContext(), eventName, null);
            EventAttribute targetEventAttribute = event.getEventAttributeByGuid(targetAttributeGuid);
            if (targetEventAttribute == null) {
                targetEventAttribute = event.getEventAttributeByName(targetAttributeGuid);
            }
            if (targetEventAttribute != null) {
                targetAtributeName = targetEventAttribute.getName();
            }
            return targetAtributeName;
        } catch (ARException e) {
            throw new RxFrameworkException(e);
        }
    }

    /**
     * Keeps only "values" parameters that hold an AssignmentExpression, and drops all others. The
     * target's attribute name is replaced by its GUID, the default context prefix is added and the
     * result is parsed. For example, values["status"] becomes values["G1"] with the prefix in
     * front.
     */
    @Override
    public Map<String, Object> convertInputParametersToPersistence(
        ExpressionContext expressionContext,
        Map<String, Object> parameters) {
        final Map<String, Object> returnParameters = new HashMap<>();
        if (parameters != null) {
            String extractEventDefinitionName = extractEventName(parameters);
            parameters
                .forEach((propName, value) -> {
                    if (propName.startsWith(EventActionManager.PUBLISH_EVENT_ACTION_PARAM_VALUES)) {
                        if (!(value instanceof WorkflowVariableAssignmentPair)) {
                            if (value instanceof AssignmentExpression) {
                                AssignmentExpression assignExpressionOld = (AssignmentExpression) value;
                                // Works on a copy, so the caller's AssignmentExpression keeps its
                                // original target.
                                AssignmentExpression assignExpression =
                                    new AssignmentExpression(assignExpressionOld.getAssignTarget(),
                                        assignExpressionOld.getExpression());

                                String assignTarget = assignExpression.getAssignTarget();
                                // Null when the target has no [" ... "] part, and the GUID lookup
                                // then runs with a null name.
                                String attributeName =
                                    StringUtils.substringBetween(assignTarget, "[\"", "\"]");
                                String targetAttributeGuid =
                                    getTargetEventAttributeGuid(extractEventDefinitionName, attributeName);
                                // Only the first bracketed occurrence is replaced, and an
                                // attribute that is not found leaves the target as written.
                                if (targetAttributeGuid != null) {
                                    assignTarget = StringUtils.replaceOnce(assignTarget,
                                        "[\"" + attributeName + "\"]", "[\"" + targetAttributeGuid + "\"]");
                                }
                                assignExpression.setAssignTarget(assignTarget);
                                // The prefix is added after the GUID swap so that the bracket
                                // search above runs on the unprefixed target.
                                addDefaultContextToAssignTarget(assignExpression);
                                Object parseAssignmentExpression =
                                    getExpressionService().parseAssignmentExpression(expressionContext,
                                        assignExpression);
                                returnParameters.put(propName, parseAssignmentExpression);
                            }
                        }
                    }
                });
        }
        return returnParameters;
    }

    /**
     * Add default context prefix to the assign target in publish event parameters.
     *
     * @param assignmentExpression
     */
    protected void addDefaultContextToAssignTarget(AssignmentExpression assignmentExpression) {
        String assignTarget = assignmentExpression.getAssignTarget();
        final String defaultContext = JavaBeanExpression.ContextType.DEFAULT.getName();
        if (assignTarget != null && !assignTarget.startsWith(defaultContext)) {
            assignTarget = new StringBuilder(defaultContext).append(".").append(assignTarget).toString();

            assignmentExpression.setAssignTarget(assignTarget);
        }
    }

    /**
     * All event definition name conversions in this class go through this accessor rather than
     * reading the field directly.
     */
    EventDefinitionNameIdConverter getEventDefinitionNameIdConverter() {
        return this.eventDefinitionNameIdConverter;
    }
}
