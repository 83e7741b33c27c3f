/*
 * Builds the input map for association actions, keyed by parameter name. Only the association
 * definition parameter is converted through AssociationDefinitionNameIdConverter; every other
 * value passes through as given.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.rx.services.action.CustomActionManager;
import com.zaldetra.arsys.rx.services.action.domain.AssociationDefinitionNameIdConverter;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AssociationActionManager extends CustomActionManager {
    private static final String ASSOCIATION_DEFINITION_ACTION_PARAM_NAME = "associationDefinitionName";
    private AssociationDefinitionNameIdConverter associationDefinitionNameIdConverter;
    public AssociationActionManager(){
        associationDefinitionNameIdConverter = new AssociationDefinitionNameIdConverter();
    }
    @Override
    public Map<String, Object> evaluateInputParameters(ExpressionContext expressionContext, Map<ServiceParameter, Object> parameters, Map<String, List<? extends AssignmentExpression>> actionDefAsgExpInputMap){
        // LinkedHashMap keeps the order in which parameters iterates; if two parameters share a
        // name, the later value replaces the earlier one.
        Map<String, Object> returnParam = new LinkedHashMap<String, Object>();
        for (Map.Entry<ServiceParameter, Object> entry : parameters.entrySet()) {
            ServiceParameter serviceParameter = entry.getKey();
            String sparam = serviceParameter.getParamName();
            // The map value is taken as the already evaluated result; this method reads neither
            // expressionContext nor actionDefAsgExpInputMap.
            Object expressionResult = entry.getValue();
            Object evaluateExpression = convert(serviceParameter.getParamName(), expressionResult);
            returnParam.put(sparam, evaluateExpression);
        }
        return returnParam;
    }

    protected Object convert(String paramName, Object expressionResult){
        // The match is exact and case-sensitive on "associationDefinitionName". Subclasses can
        // override convert to handle more parameters.
        if(paramName.equals(ASSOCIATION_DEFINITION_ACTION_PARAM_NAME)){
            return associationDefinitionNameIdConverter.convertFromPersistence(expressionResult);
        }else {
            return expressionResult;
        }
    }
}
