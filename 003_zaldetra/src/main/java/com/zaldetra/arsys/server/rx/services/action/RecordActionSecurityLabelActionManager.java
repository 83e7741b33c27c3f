/*
 * Extends the record action manager with handling for security label inputs, the parameters whose
 * names start with an add, remove or appendExistingValues prefix. At evaluation, after the
 * inherited evaluation runs, numeric keys in map-valued label inputs are converted through a
 * SecurityLabelNameIdConverter. On persisting, label inputs not bound to workflow variables are
 * converted one by one on top of the inherited result. On reading, label entries and values
 * entries are converted one by one. Each direction first works out the record definition name and
 * hands it to the converter or to the expression context.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.rx.services.action.domain.SecurityLabelNameIdConverter;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RecordActionSecurityLabelActionManager extends RecordActionManager {

   protected static final String FUNCTIONAL_ROLES            = "functionalRoles";

   protected static final String ADD_GROUP_NAMES             = "addGroupNames";
   protected static final String ADD_USER_NAMES              = "addUserNames";
   protected static final String ADD_ROLE_NAMES              = "addRoleNames";
   protected static final String ADD_FUNCTIONAL_ROLES        = "addFunctionalRoles";

   protected static final String REMOVE_GROUP_NAMES          = "removeGroupNames";
   protected static final String REMOVE_USER_NAMES           = "removeUserNames";
   protected static final String REMOVE_ROLE_NAMES           = "removeRoleNames";
   protected static final String REMOVE_FUNCTIONAL_ROLES     = "removeFunctionalRoles";

   protected static final String APPEND_EXISTING_VALUES      = "appendExistingValues";

   /**
    * One converter per manager instance, whose record definition name is overwritten by each
    * evaluation and to-persistence call, so it carries the name from the latest call.
    */
   protected SecurityLabelNameIdConverter securityLabelNameIdConverter = new SecurityLabelNameIdConverter();

   @Override
   public Map<String, Object> evaluateInputParameters(ExpressionContext expressionContext, Map<ServiceParameter, Object> parameters,
         Map<String, List<? extends AssignmentExpression>> actionDefAsgExpInputMap)
   {
      // The inherited evaluation fills returnParam first; the loop below overwrites only entries
      // for label inputs whose value is a non-empty map.
      Map<String, Object> returnParam = super.evaluateInputParameters(expressionContext, parameters, actionDefAsgExpInputMap);

      String recordDefinitionName = extractRecordDefinitionName(expressionContext, returnParam);
      securityLabelNameIdConverter.setRecordDefinitionName(recordDefinitionName);

      // Populate Values map
      for (Map.Entry<ServiceParameter, Object> entry : parameters.entrySet()) {
         ServiceParameter serviceParameter = entry.getKey();
         String sparam = serviceParameter.getParamName();

         // Convert and Store final value
         // ? Add to Map<paramName,value>
         if (startsWithSecurityLabelInput(sparam) && entry.getValue() instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, String> securitylabelsMap = (Map<String, String>) entry.getValue();
            if (securitylabelsMap != null && !securitylabelsMap.isEmpty()) {
               // The keys are copied out and the original map is cleared and refilled in place, so
               // the map held in parameters also ends up with the converted keys.
               Map<String, String> securitylabelsMapTemp = new HashMap<String, String>();
               securitylabelsMapTemp.putAll(securitylabelsMap);
               securitylabelsMap.clear();

               for (String key : securitylabelsMapTemp.keySet()) {
                  // Digits-only keys are replaced by whatever convertFromPersistence returns for
                  // them (for example a key 1001), while a key such as Label A is copied
                  // unchanged. If two keys end up equal, only one value survives.
                  if (StringUtils.isNumeric(key)) {
                     String securitylabel = securityLabelNameIdConverter.convertFromPersistence(key);
                     securitylabelsMap.put(securitylabel, securitylabelsMapTemp.get(key));
                  }
                  else {
                     securitylabelsMap.put(key, securitylabelsMapTemp.get(key));
                  }
               }

               returnParam.put(sparam, securitylabelsMap);
            }

         }

      }
      return returnParam;
   }

   @Override
   public Map<String, Object> convertInputParametersFromPersistence(ExpressionContext expressionContext, Map<String, Object> parameters) {
      // Entries other than values and label inputs are not copied into the result, and the
      // inherited from-persistence conversion is not called here.
      Map<String, Object> returnParameters = new HashMap<String, Object>();

      if (parameters != null) {

         String assignmentRecordDefinitionName = extractRecordDefinitionName(expressionContext, parameters);
         // The context's target definition name is set for the rest of the call and is not
         // restored.
         expressionContext.setTargetDefinitionName(assignmentRecordDefinitionName);

         for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            String propName = entry.getKey();
            Object value = entry.getValue();

            if (propName.startsWith("values") || startsWithSecurityLabelInput(propName)) {
               String propKey = getSecurityLabelProperyName(propName);
               // The remainder after the matched prefix: addGroupNames5 gives 5, and a name equal
               // to its prefix gives an empty string.
               String fieldValueFromKey = propName.substring(propKey.length());

               convertSingleParameterFromPersistence(expressionContext, returnParameters, assignmentRecordDefinitionName, propName, value, fieldValueFromKey);
            }
         }
         return returnParameters;
      }
      else {
         return returnParameters;
      }
   }

   @Override
   public Map<String, Object> convertInputParametersToPersistence(ExpressionContext expressionContext, Map<String, Object> parameters) {

      // The inherited result is copied first, so the label conversions below can overwrite or add
      // entries to it.
      Map<String, Object> baseResult = super.convertInputParametersToPersistence(expressionContext, parameters);

      Map<String, Object> returnParameters = new HashMap<String, Object>();
      if (baseResult != null) {
         returnParameters.putAll(baseResult);
      }

      if (parameters != null) {
         String extractRecordDefinitionName = extractRecordDefinitionName(expressionContext, parameters);
         securityLabelNameIdConverter.setRecordDefinitionName(extractRecordDefinitionName);

         for (Map.Entry<String, Object> entry : parameters.entrySet()) {

            String propName = entry.getKey();
            Object value = entry.getValue();

            // Inputs bound to a workflow variable are left as the inherited conversion returned
            // them.
            if (startsWithSecurityLabelInput(propName) && !(value instanceof WorkflowVariableAssignmentPair)) {
               convertSingleInputParameterToPersistence(expressionContext, returnParameters, extractRecordDefinitionName, propName, value);

            }
         }
         return returnParameters;
      }
      else {
         return returnParameters;
      }
   }

   /**
    * True when the name starts with any add, remove or appendExistingValues prefix. The values and
    * functionalRoles names are not matched, and a null name throws NullPointerException.
    */
   public static boolean startsWithSecurityLabelInput(String propName) {
      if (!propName.startsWith(ADD_GROUP_NAMES) &&
            !propName.startsWith(ADD_USER_NAMES) &&
            !propName.startsWith(ADD_ROLE_NAMES) &&
            !propName.startsWith(ADD_FUNCTIONAL_ROLES) &&
            !propName.startsWith(REMOVE_GROUP_NAMES) &&
            !propName.startsWith(REMOVE_USER_NAMES) &&
            !propName.startsWith(REMOVE_ROLE_NAMES) &&
            !propName.startsWith(REMOVE_FUNCTIONAL_ROLES) &&
            !propName.startsWith(APPEND_EXISTING_VALUES)) {
         return false;
      }
      return true;
   }

   /**
    * Maps a name to the prefix it starts with, checking values first. An unmatched name is
    * returned whole, which would make the caller's remainder empty.
    */
   private String getSecurityLabelProperyName(String propName) {
      if (propName.startsWith("values")) {
         return "values";
      }
      else if (propName.startsWith(ADD_GROUP_NAMES)) {
         return ADD_GROUP_NAMES;
      }
      else if (propName.startsWith(ADD_USER_NAMES)) {
         return ADD_USER_NAMES;
      }
      else if (propName.startsWith(ADD_ROLE_NAMES)) {
         return ADD_ROLE_NAMES;
      }
      else if (propName.startsWith(ADD_FUNCTIONAL_ROLES)) {
         return ADD_FUNCTIONAL_ROLES;
      }
      else if (propName.startsWith(REMOVE_GROUP_NAMES)) {
         return REMOVE_GROUP_NAMES;
      }
      else if (propName.startsWith(REMOVE_USER_NAMES)) {
         return REMOVE_USER_NAMES;
      }
      else if (propName.startsWith(REMOVE_ROLE_NAMES)) {
         return REMOVE_ROLE_NAMES;
      }
      else if (propName.startsWith(REMOVE_FUNCTIONAL_ROLES)) {
         return REMOVE_FUNCTIONAL_ROLES;
      }
      else if (propName.startsWith(APPEND_EXISTING_VALUES)) {
         return APPEND_EXISTING_VALUES;
      }
      else {
         return propName;
      }
   }
}
