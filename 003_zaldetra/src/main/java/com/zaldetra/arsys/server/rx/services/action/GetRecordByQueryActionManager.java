/*
 * Prepares the input parameters of a get-record-by-query action in three directions: evaluating
 * them, converting them before persistence, and converting them after they are read back. The
 * query expression gets special handling in each direction. Before persisting, its text is parsed
 * into a qualification and stored encoded. After reading, the encoded form is decoded and
 * formatted back to text. During evaluation, the encoded qualification is decoded, expanded
 * against the record definition name and re-encoded before the assignment is evaluated. Each
 * direction points the shared ExpressionContext at a record definition name, and only the
 * expansion step restores the previous target afterwards.
 */
package com.zaldetra.arsys.server.rx.services.action;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.assignment.Expression;
import com.zaldetra.arsys.domain.assignment.JavaBeanExpression;
import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanStringProperty;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.WorkflowVariable;
import com.zaldetra.arsys.rx.services.action.domain.ServiceParameter;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.expression.domain.ExpressionContext;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.server.domain.util.EncodeDecodeUtil;
import com.zaldetra.arsys.server.logger.ProcessLogger;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;
import com.zaldetra.arsys.server.rx.services.process.runtime.domain.RuntimeAssignmentExpression;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Relies on the inherited convert, getExpressionService and defaultCustomActionExecutor from
 * RecordActionManager.
 */
public class GetRecordByQueryActionManager extends RecordActionManager {
   private static final ProcessLogger     PROCESS_LOGGER   = new ProcessLogger(GetRecordByQueryActionManager.class);

   /**
    * Used only as a substring test on assignment target names in isAssignTargetQueryExpression;
    * the persistence methods use the same text as a literal map key.
    */
   private static final String            QUERY_EXPRESSION = "queryExpression";

   @Override
   public Map<String, Object> evaluateInputParameters(ExpressionContext expressionContext, Map<ServiceParameter, Object> parameters,
      Map<String, List<? extends AssignmentExpression>> actionDefAsgExpInputMap)
   {

      // A linked map keeps the iteration order of parameters in the result.
      Map<String, Object> returnParam = new LinkedHashMap<String, Object>();
      // This is set by the recordDefinitionName parameter or a record parameter only when the loop
      // reaches them, so only parameters iterated later see it. A query expression iterated first
      // is expanded with a null target definition name.
      String recordDefinitionName = null;

      // Populate return map
      for (Map.Entry<ServiceParameter, Object> entry : parameters.entrySet()) {
         ServiceParameter serviceParameter = entry.getKey();
         String sparam = serviceParameter.getParamName();
         List<RuntimeAssignmentExpression> assignmentPair = null;
         if (actionDefAsgExpInputMap != null) {
            // A null map or a missing entry leaves assignmentPair null, and the parameter then
            // keeps the converted value from parameters.
            assignmentPair = (List<RuntimeAssignmentExpression>) actionDefAsgExpInputMap.get(serviceParameter.getParamName());
         }

         // Convert and Store final value
         // ? Add to Map<paramName,value>
         Object expressionResult = entry.getValue();

         // CONVERT expressionResult to a valid Java Object if that is the type declared in serviceParameter
         expressionResult = super.convert(serviceParameter.getParamName(), expressionResult);

         // SPECIAL TREATMENT FOR THIS GetRecordByQuery API.
         // Remember the record definition name, it is needed to expand the query expression qualification
         if (serviceParameter.getParamName().equals("recordDefinitionName") && expressionResult != null) {
            recordDefinitionName = (String) expressionResult;
         }
         else if ("record".equals(serviceParameter.getParamName()) && expressionResult instanceof RecordInstance) {
            // Use the record, find the recordDefinitionName.
            RecordInstance recordInstance = (RecordInstance) expressionResult;
            recordDefinitionName = recordInstance.getRecordDefinitionName();
         }

         if (assignmentPair != null && !assignmentPair.isEmpty()) {
            Type paramGenericType = serviceParameter.getGenericType();
            Class<?> paramClass = serviceParameter.getType();
            // Only non-generic parameter types are re-evaluated, and only from the first
            // assignment in the list; a List-typed parameter, for example, keeps its value from
            // parameters.
            if (!(paramGenericType instanceof ParameterizedType)) {
               RuntimeAssignmentExpression assignmentExpression = assignmentPair.get(0);

               // Targets that are not a query expression keep expressionResult exactly as
               // converted above.
               if (isAssignTargetQueryExpression(assignmentExpression.getAssignTargetExpression())) {
                  assignmentExpression = expandQueryExpressionQualification(expressionContext, assignmentExpression, recordDefinitionName);
                  // Evaluates the expanded assignment, whose value is the re-encoded qualification
                  // whenever the expansion produced a non-blank one.
                  Value value = (Value) getExpressionService().evaluateAssignment(expressionContext, assignmentExpression);
                  // A null evaluation result keeps the earlier converted value.
                  if (value != null) {
                     boolean convertValue = true;
                     if (convertValue) {
                        try {
                           // Converts the evaluated Value to the declared parameter class. On
                           // ARException, expressionResult stays at the earlier converted value,
                           // and the error is logged only when debug logging is enabled.
                           expressionResult = defaultCustomActionExecutor.convertValueToJavaObject(value, paramClass, null);
                        }
                        catch (ARException e) {
                           if (PROCESS_LOGGER.isDebugEnabled(ContextUtils.getContext())) {
                              PROCESS_LOGGER.error(ContextUtils.getContext(), e);
                           }
                        }
                     }
                     else {
                        expressionResult = value;
                     }
                  }
               }
            }
         }

         // Every parameter gets an entry, possibly with a null value.
         returnParam.put(sparam, expressionResult);

      }
      return returnParam;
   }

   /**
    * Returns the given assignment unchanged unless its value expression is a Value whose expansion
    * yields a non-blank encoded qualification. In that case it returns a new assignment with the
    * same target and that encoded string as its value.
    */
   private RuntimeAssignmentExpression expandQueryExpressionQualification(ExpressionContext expressionContext,
      RuntimeAssignmentExpression runtimeAssignmentExpression, String recordDefinitionName)
   {

      RuntimeAssignmentExpression expandedRuntimeAssignmentExpression = runtimeAssignmentExpression;
      Assignment valueExpression = runtimeAssignmentExpression.getValueExpression();
      if (valueExpression instanceof Value) {
         String encodedQualification = expandAndEncodeQueryExpressionQualification(expressionContext, (Value) valueExpression, recordDefinitionName);
         if (StringUtils.isNotBlank(encodedQualification)) {
            expandedRuntimeAssignmentExpression = new RuntimeAssignmentExpression(runtimeAssignmentExpression.getAssignTargetExpression(), new ValueImpl(
               encodedQualification));
         }
      }
      return expandedRuntimeAssignmentExpression;
   }

   /**
    * Decodes the stored qualification, expands it with the record definition name as target, and
    * returns the re-encoded result. A blank input returns null, which makes the caller keep the
    * original assignment.
    */
   private String expandAndEncodeQueryExpressionQualification(ExpressionContext expressionContext, Value valueExpression, String recordDefinitionName) {
      String encodedQualification = null;
      if (StringUtils.isNotBlank(valueExpression.getStringValue())) {
         // SetTarget
         String prevTargetDefinitionName = expressionContext.getTargetDefinitionName();
         try {
            Qualification qualification = EncodeDecodeUtil.decodeQualification(valueExpression.getStringValue(), null);
            // The target is switched only for the expansion; the finally block restores the
            // previous name even when decoding or expansion throws.
            expressionContext.setTargetDefinitionName(recordDefinitionName);
            Qualification expandedQualification = (Qualification) getExpressionService().expandConditionExpression(expressionContext, qualification);
            encodedQualification = EncodeDecodeUtil.encodeQualification(expandedQualification, null);
         }
         catch (ARException e) {
            // An ARException here aborts the whole evaluation as an RxFrameworkException rather
            // than being logged and skipped.
            throw new RxFrameworkException(e);
         }
         finally {
            expressionContext.setTargetDefinitionName(prevTargetDefinitionName);
         }
      }
      return encodedQualification;
   }

   /*
    * This method is called just before persisting the input parameters
    * parameters - It is input parameters of type Map<String, Object> where the key is the parameter name and the value is the AssignmentExpression Object
    * Returns Object of type Map<String, Object>
    *
    * The queryExpression is parsed into a qualification and stored encoded.
    *
    */

   @Override
   public Map<String, Object> convertInputParametersToPersistence(ExpressionContext expressionContext, Map<String, Object> parameters) {
      // Only queryExpression is put in the result, so every other parameter is absent from the
      // returned map. A missing or null queryExpression gives an empty map.
      Map<String, Object> returnParameters = new HashMap<String, Object>();

      // convert expressions
      // Special case for GetRecordByQuery
      // parse queryExpression of form $ENTRYID$ = "000000000000000110"
      if (parameters != null && parameters.containsKey("queryExpression")) {
         AssignmentExpression queryAssignmentExpression = (AssignmentExpression) parameters.get("queryExpression");
         if (queryAssignmentExpression != null) {
            AssignmentExpression recordDefinitionNameAssignmentExpression = null;
            // A non-null sampleRecordDefinitionName takes precedence; recordDefinitionName is the
            // fallback and may itself be null.
            if ((AssignmentExpression) parameters.get("sampleRecordDefinitionName") != null) {
               recordDefinitionNameAssignmentExpression = (AssignmentExpression) parameters.get("sampleRecordDefinitionName");
            }
            else {
               recordDefinitionNameAssignmentExpression = (AssignmentExpression) parameters.get("recordDefinitionName");
            }
            String recordDefinitionNameFromAssignmentExpressions = getRecordDefinitionNameFromAssignmentExpressions(recordDefinitionNameAssignmentExpression);
            // The name becomes the context's current definition name before parsing and stays set
            // after this method returns.
            expressionContext.setCurrentContextDefinitionName(recordDefinitionNameFromAssignmentExpressions);

            String assignment = parseQueryExpressionIntoAssignment(expressionContext, queryAssignmentExpression.getExpression());
            returnParameters.put("queryExpression", assignment);
         }
      }

      return returnParameters;
   }

   /**
    * Parses the query text into a Qualification and returns its encoded string, the form later
    * decoded by convertInputParametersFromPersistence and by the evaluation path. A parse failure
    * is logged only with debug enabled and is always rethrown as RxFrameworkException.
    */
   private String parseQueryExpressionIntoAssignment(final ExpressionContext expressionContext, final String assignmentExpr){

      Qualification qual = null;
      String encodedQual = null;
      try {
         qual = (Qualification) getExpressionService().parseConditionExpression(expressionContext, assignmentExpr);

         encodedQual = EncodeDecodeUtil.encodeQualification(qual,null);
         return encodedQual;

      } catch (ARException e) {

         if (PROCESS_LOGGER.isDebugEnabled(ContextUtils.getContext())) {
            PROCESS_LOGGER.error(ContextUtils.getContext(), "Error parsing qualification = " + assignmentExpr, e);
         }

         throw new RxFrameworkException(e);
      }

   }
   /**
    * This method is called just after reading the input parameters from persistence
    * parameters - It is input parameters of type Map<String, Object> where the key is the parameter name and the value is of type Object
    * Returns Object of type Map<String, Object>
    *
    * If queryExpression is present, decode the qualification and call formatConditionExpression to convert the ids into names.
    */


   @Override
   public Map<String, Object> convertInputParametersFromPersistence(ExpressionContext expressionContext, Map<String, Object> parameters) {
      // As in the to-persistence direction, only queryExpression is returned; without that key the
      // map is empty.
      Map<String, Object> returnParameters = new HashMap<String, Object>();

      // convert internal map so that value is correct for evaluation in expression API
      // Special case for GetRecordByQuery
      // parse queryExpression of form $ENTRYID$ = "000000000000000110"
      if (parameters != null && parameters.containsKey("queryExpression")) {
         // Expected to hold the encoded string produced by parseQueryExpressionIntoAssignment.
         String queryAssignmentExpression = (String) parameters.get("queryExpression");
         String recordDefname = null;
         // The record definition name may be stored as a workflow variable binding or as a string;
         // any other type leaves recordDefname null.
         Object recordDefGUIDObject = parameters.get("recordDefinitionName");
         if (recordDefGUIDObject instanceof WorkflowVariableAssignmentPair) {
            // A binding is resolved against the context's current definition name.
            recordDefname = getRecordDefinitionNameFromProcessVariable(expressionContext.getCurrentContextDefinitionName(), (WorkflowVariableAssignmentPair) recordDefGUIDObject);
         }
         else if (recordDefGUIDObject instanceof String ) {
            String recordDefGUID = (String) parameters.get("recordDefinitionName");
            recordDefname = (String) convert("recordDefinitionName", recordDefGUID);
         }
         try {
            Qualification qual = EncodeDecodeUtil.decodeQualification(queryAssignmentExpression, null);
            // Both the target and the current definition names are set here and not restored, so
            // the formatter resolves the qualification against this record definition.
            expressionContext.setTargetDefinitionName(recordDefname);
            expressionContext.setCurrentContextDefinitionName(recordDefname);
            String expression = getExpressionService().formatConditionExpression(expressionContext, qual);
            returnParameters.put("queryExpression", expression);
         }
         catch (ARException ex) {
            // Unlike the parse path, this error is logged regardless of debug level before being
            // rethrown.
            PROCESS_LOGGER.error(ContextUtils.getContext(), "Error formatting qualification = " + queryAssignmentExpression, ex);
            throw new RxFrameworkException(ex);
         }
      }

      return returnParameters;
   }

   /**
    * Returns true when the assignment target's name contains queryExpression. The target must be
    * either a workflow variable or a default-context bean expression with exactly one string
    * property. For example, a target named queryExpression or queryExpressionCopy matches, while
    * any other expression shape leaves the name empty and returns false.
    */
   private boolean isAssignTargetQueryExpression(Expression expression) {
      boolean isAssignTargetQueryExpression = false;

      String assignTargetName = "";
      // Dig out name of field specified in expression
      if (expression instanceof JavaBeanExpression) {
         JavaBeanExpression assignTargetJavaBeanExpression = (JavaBeanExpression) expression;
         if (assignTargetJavaBeanExpression.getContextType() == JavaBeanExpression.ContextType.DEFAULT && assignTargetJavaBeanExpression.getBeanProperties().size() == 1) {

            JavaBeanProperty javaBeanProp = assignTargetJavaBeanExpression.getBeanProperties().get(0);
            if (javaBeanProp instanceof JavaBeanStringProperty) {
               assignTargetName = ((JavaBeanStringProperty) javaBeanProp).getName();
            }
         }
      }
      else if (expression instanceof WorkflowVariable) {
         assignTargetName = ((WorkflowVariable) expression).getName();
      }

      if (assignTargetName.contains(QUERY_EXPRESSION)) {
         isAssignTargetQueryExpression = true;
      }

      return isAssignTargetQueryExpression;
   }

}
