/*
 * Turns a document action's input parameters into runtime values and converts them between their
 * stored and editable forms. At runtime, evaluateInputParameters handles each declared parameter:
 * the definition-name parameter goes through a name/id converter, the instance parameter is
 * evaluated and unboxed, and every other parameter gets a map built by prepareActionInputs from
 * bracketed target keys. The two persistence methods turn assignment expressions into workflow
 * variable assignment pairs with a default-context target and back again, leaving out the
 * definition-name key. Parsing, evaluating and formatting all go through one expression service,
 * which is looked up lazily from the OSGi registry unless it has already been set.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanExpressionImpl;
import com.zaldetra.arsys.domain.assignment.impl.JavaBeanStringPropertyImpl;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.DocumentDefinitionNameIdConverter;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.ExpressionService;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeAssignmentExpression;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class DocumentActionManager extends CustomActionManager {
    /**
     * Parameter name that is converted by the name/id converter rather than evaluated; the
     * persistence methods drop any key that contains it.
     */
    protected static final String DOCUMENT_DEFINITION_ACTION_PARAM_NAME = "documentDefinitionName";
    /**
     * Parameter name whose value is evaluated and unboxed on its own instead of being gathered
     * into an input map.
     */
    protected static final String DOCUMENT_INSTANCE_ACTION_PARAM_NAME = "documentInstance";
    private DocumentDefinitionNameIdConverter documentDefinitionNameIdConverter = new DocumentDefinitionNameIdConverter();
    /**
     * Null until setExpressionService is called or getExpressionService first looks it up.
     */
    private ExpressionService expressionService;

    @Override
    public Map<String, Object> evaluateInputParameters(ExpressionContext expressionContext, Map<ServiceParameter, Object> parameters,
                                                      Map<String, List<? extends AssignmentExpression>> actionDefAsgExpInputMap) {
        // A LinkedHashMap keeps the result in the same order the parameters map is iterated.
        Map<String, Object> returnParam = new LinkedHashMap<>();
        for (Map.Entry<ServiceParameter, Object> entry : parameters.entrySet()) {
            ServiceParameter serviceParameter = entry.getKey();
            String sparam = serviceParameter.getParamName();
            Object evaluateExpression = entry.getValue();
            if (sparam.equals(DOCUMENT_DEFINITION_ACTION_PARAM_NAME)) {
                // The stored value is passed to the converter as it stands; the expression service
                // is not used for this parameter.
                evaluateExpression = getDocumentDefinitionNameIdConverter().convertFromPersistence(evaluateExpression);
            } else if (sparam.equals(DOCUMENT_INSTANCE_ACTION_PARAM_NAME)) {
                if (evaluateExpression instanceof AssignmentExpression) {
                    // Only AssignmentExpression values are evaluated; any other object is passed
                    // on as it is, apart from the unboxing below.
                    evaluateExpression = getExpressionService().evaluateAssignment(expressionContext, evaluateExpression);
                }
                // do not pass a boxed value to the action
                if (evaluateExpression instanceof Value) {
                    evaluateExpression = ((Value) evaluateExpression).getValue();
                }
            } else {
                // Every other parameter receives a map of its own inputs, with each key
                // taken from its target name relative to this parameter's name.
                evaluateExpression = prepareActionInputs(sparam, expressionContext, actionDefAsgExpInputMap);
            }
            // A null evaluateExpression is stored as it is.
            returnParam.put(sparam, evaluateExpression);
        }
        return returnParam;
    }

    /**
     * Builds the input map for one parameter: it evaluates every assignment whose map key starts
     * with sparam followed by "[" and keys each result by the text inside the brackets and quotes
     * of its target name. An empty map comes back when no key matches.
     */
    Map<String, Object> prepareActionInputs(String sparam, ExpressionContext expressionContext, Map<String, List<? extends AssignmentExpression>> actionDefAsgExpInputMap) {
        Map<String, Object> actionInputs = new LinkedHashMap<>();
        for (Map.Entry<String, List<? extends AssignmentExpression>> runtimeAssignmentExpressionsByTargetKey : actionDefAsgExpInputMap.entrySet()) {
            // The prefix test includes the bracket, so a parameter named "inputs" does not pick up
            // keys such as "inputsX[...]".
            if (!DOCUMENT_DEFINITION_ACTION_PARAM_NAME.equals(runtimeAssignmentExpressionsByTargetKey.getKey()) && !DOCUMENT_INSTANCE_ACTION_PARAM_NAME.equals(runtimeAssignmentExpressionsByTargetKey.getKey())
                    && runtimeAssignmentExpressionsByTargetKey.getKey().startsWith(sparam + "[")) {
                List<? extends AssignmentExpression> runtimeAssignmentExpressions = runtimeAssignmentExpressionsByTargetKey.getValue();
                for (AssignmentExpression assignmentExpression: runtimeAssignmentExpressions) {
                    // The cast requires every assignment under a matching key to be a
                    // RuntimeAssignmentExpression.
                    RuntimeAssignmentExpression runtimeAssignmentExpression = (RuntimeAssignmentExpression) assignmentExpression;
                    Value value = (Value) getExpressionService().evaluateAssignment(expressionContext, runtimeAssignmentExpression);
                    // An expression with no target is still evaluated, but it adds nothing to the
                    // map.
                    if(runtimeAssignmentExpression.getAssignTargetExpression()!=null){
                        Expression targetExpression = runtimeAssignmentExpression.getAssignTargetExpression();
                        List<JavaBeanProperty> beanProperties = ((JavaBeanExpression)targetExpression).getBeanProperties();
                        // Only the first bean property is read, so the full bracketed name has to
                        // be held in that single property.
                        JavaBeanStringProperty javaBeanStringProperty = (JavaBeanStringProperty)beanProperties.get(0);
                        String name = javaBeanStringProperty.getName();
                        // Skips the parameter name plus two characters, a bracket and a quote. For
                        // sparam "inputs" and name "inputs['title']", 0 + 6 + 2 = 8.
                        int indexOfValueParam = name.indexOf(sparam)+sparam.length()+2;
                        // Cuts the closing quote and bracket from the end: with length 15,
                        // substring(8, 13) gives "title".
                        String updatedName = name.substring(indexOfValueParam, name.length()-2);
                        // If two targets give the same key, the later value replaces the earlier
                        // one.
                        actionInputs.put(updatedName, value.getValue());
                    }
                }
            }
        }
        return actionInputs;
    }

    @Override
    public Map<String, Object> convertInputParametersToPersistence(ExpressionContext expressionContext, Map<String, Object> parameters) {
        // Each remaining value has to be an AssignmentExpression; its expression text is parsed
        // into an Assignment.
        return parameters.entrySet().stream()
                .filter(e -> !e.getKey().contains(DOCUMENT_DEFINITION_ACTION_PARAM_NAME))
                .map(e -> {
                    String key = e.getKey();
                    AssignmentExpression assignmentExpression = (AssignmentExpression) e.getValue();
                    Assignment assignment = (Assignment) getExpressionService().parseAssignmentExpression(expressionContext, assignmentExpression.getExpression());
                    //Add Default Context
                    JavaBeanExpression jbExpression = new JavaBeanExpressionImpl(JavaBeanExpression.ContextType.DEFAULT, Arrays.asList((JavaBeanProperty) new JavaBeanStringPropertyImpl(key)));
                    // The pair's target is a default-context bean expression whose single property
                    // is the parameter key.
                    WorkflowVariableAssignmentPair workflowVariableAssignmentPair = new WorkflowVariableAssignmentPair(jbExpression, assignment);
                    return new AbstractMap.SimpleEntry<>(key, workflowVariableAssignmentPair);
                }).collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    @Override
    public Map<String, Object> convertInputParametersFromPersistence(ExpressionContext expressionContext, Map<String, Object> parameters) {
        // Reverses the conversion to persistence: each stored pair becomes an
        // AssignmentExpression, with its target taken from the first bean property name and its
        // text from the formatted assignment.
        return parameters.entrySet().stream()
                .filter(e -> !e.getKey().contains(DOCUMENT_DEFINITION_ACTION_PARAM_NAME))
                .collect(Collectors.toMap(e -> e.getKey(),
                        e -> {
                            WorkflowVariableAssignmentPair pair = (WorkflowVariableAssignmentPair) e.getValue();
                            JavaBeanExpression javaBeanExpression= (JavaBeanExpression) pair.getAssignTarget();
                            JavaBeanStringProperty javaBeanStringProperty = (JavaBeanStringProperty)javaBeanExpression.getBeanProperties().get(0);
                            String key = javaBeanStringProperty.getName();
                            // Null is passed as the last argument to formatAssignment.
                            String formattedString = getExpressionService().formatAssignment(expressionContext, pair.getAssignment(), null);
                            AssignmentExpression assignmentExpression = new AssignmentExpression(key, formattedString);
                            return assignmentExpression;
                        }));
    }

    /**
     * The first call fetches the service through the bundle that loaded ExpressionService, and
     * later calls reuse the cached instance.
     */
    protected ExpressionService getExpressionService() {
        if (expressionService == null) {
            BundleContext bundleContext = FrameworkUtil.getBundle(ExpressionService.class).getBundleContext();
            ServiceReference<?> serviceReference = bundleContext.getServiceReference(ExpressionService.class.getName());
            expressionService = (ExpressionService) bundleContext.getService(serviceReference);
        }
        return expressionService;
    }

    /**
     * Puts the default context name and a dot in front of a non-null target, changing the given
     * expression in place. Targets that already start with that name, and null targets, are left
     * alone.
     */
    protected void addDefaultContextToAssignTarget(AssignmentExpression assignmentExpression) {
        String assignTarget = assignmentExpression.getAssignTarget();

        if (assignTarget != null && !assignTarget.startsWith(JavaBeanExpression.ContextType.DEFAULT.getName())) {
            assignTarget = new StringBuilder(JavaBeanExpression.ContextType.DEFAULT.getName()).append(".").append(assignTarget).toString();
            assignmentExpression.setAssignTarget(assignTarget);
        }
    }

    /**
     * When this is called before any lookup, the OSGi registry is never queried.
     */
    public void setExpressionService(ExpressionService expressionService) {
        this.expressionService = expressionService;
    }

	/**
	 * Package-private accessor that evaluateInputParameters uses to reach the converter held by
	 * this instance.
	 */
	DocumentDefinitionNameIdConverter getDocumentDefinitionNameIdConverter() {
		return documentDefinitionNameIdConverter;
	}
}
