/*
 * Keeps a timer-triggered training rule in step with a training data set descriptor.
 * createOrUpdateRule reads the descriptor's data source JSON through the repository. Only when
 * that JSON yields an InnovationSuiteDataSource with time criteria does it build a rule whose
 * single custom action trains the named data set. It then creates the rule when none can be
 * fetched, or updates it when the enabled flag, name or schedule differ. deleteRule removes a rule
 * only if it can be fetched first. Both methods need setRepository and setRuleService to have been
 * called beforehand.
 */
package com.zaldetra.arsys.server.rx.services.cognitive;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.cognitive.domain.CognitiveServiceDataSource;
import com.zaldetra.arsys.rx.services.cognitive.domain.InnovationSuiteDataSource;
import com.zaldetra.arsys.rx.services.cognitive.repository.MachineLearningRepository;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.domain.AssignmentExpression;
import com.zaldetra.arsys.rx.services.common.domain.Scope;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.rule.RuleService;
import com.zaldetra.arsys.rx.services.rule.domain.CustomRuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.RuleAction;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.TimeCriteria;
import com.zaldetra.arsys.rx.services.rule.domain.TimerTriggerEvent;
import com.zaldetra.arsys.rx.services.rule.domain.TriggerEvent;
import com.zaldetra.arsys.server.rx.services.cognitive.repository.AbstractMachineLearningRepository;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.transaction.annotation.Transactional;

public class AutomaticTrainingRuleManager {
  private static final String COGNITIVE_SERVICE_RULE_NAME = "cognitive-service-training";
  private static final String COGNITIVE_SERVICE_ACTION_TYPE_NAME = "trainCognitiveService";
  private static final String COGNITIVE_SERVICE_ACTION_NAME = "Train Cognitive Service";

  /**
   * Name of the record definition that every built rule is attached to.
   */
  protected static final String COGNITIVE_SERVICE_DATA_DESCRIPTOR_RECORD_DEFINITION_NAME = "Cognitive Service Data Set Descriptor";


  private RuleService ruleService;

  private MachineLearningRepository repository;

  public void setRepository(MachineLearningRepository repository) {
    this.repository = repository;
  }

  public void setRuleService(RuleService ruleService) {
    this.ruleService = ruleService;
  }

  @Transactional(readOnly=false, rollbackFor = ARException.class)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
  public void createOrUpdateRule(CallContext callcontext, String ruleName, RecordInstance trainingDataSetDescriptor, String trainingDataSetName, String bundleID) {

    RuleDefinition ruleDefintionOriginal = null;

    // Any exception from the lookup, including a rule that does not exist, leaves the original
    // null, so the method goes on to create a new rule rather than update one.
    try {
      ruleDefintionOriginal = ruleService.getRuleDefinition(ruleName);
    } catch (Exception e) {
      // treated as no existing rule
    }

    String dataSourceJson =  trainingDataSetDescriptor.getFieldValue(ReservedFieldId.COGNITIVE_SERVICE_DATA_SOURCE.id());

    // A null or empty data source leaves everything unchanged; an existing rule is neither updated
    // nor deleted here.
    if (!StringUtils.isEmpty(dataSourceJson)) {
      // The cast needs the injected repository to be an AbstractMachineLearningRepository; any
      // other implementation throws ClassCastException here.
      CognitiveServiceDataSource trainingDataSource = ((AbstractMachineLearningRepository) repository).readTrainingDataSourceFromJSON(dataSourceJson);

      if (trainingDataSource instanceof InnovationSuiteDataSource) {
        InnovationSuiteDataSource innovationSuiteDataSource = (InnovationSuiteDataSource) trainingDataSource;

        // Without time criteria nothing is created or updated, even when a rule for this name
        // already exists.
        if (innovationSuiteDataSource.getTimeCriteria() != null ) {

          //if a schedule is defined, build rule definition and create / update it
          RuleDefinition ruleDefintionNew = buildRuleDefinition(trainingDataSetName, bundleID, ruleName, innovationSuiteDataSource);

          if (ruleDefintionOriginal == null) {
            ruleService.createRuleDefinition(ruleDefintionNew);
          } else if (isRuleDefinitionUpdateRequired(ruleDefintionOriginal, ruleDefintionNew)) {
            // Copying the existing GUID makes the update address the stored rule instead of
            // describing a new one.
            ruleDefintionNew.setGuid(ruleDefintionOriginal.getGuid());
            ruleService.updateRuleDefinition(ruleDefintionNew);
          }
        }
      }
    }
  }

  /**
   * Prefixes the descriptor ID with the rule name constant and a dash, so ID "ABC" gives
   * "cognitive-service-training-ABC"; a null ID is appended as the text "null".
   */
  public String buildRuleName(String trainingDataSetDescriptorID) {

    StringBuilder ruleName = new StringBuilder();
    ruleName.append(COGNITIVE_SERVICE_RULE_NAME);
    ruleName.append("-");
    ruleName.append(trainingDataSetDescriptorID);

    return ruleName.toString();
  }

  @Transactional(readOnly=false, rollbackFor = ARException.class)
  @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.ValidUser, promoteStructAdmin = true, checkOverlayAccess = true, designCall = true)
  public void deleteRule(CallContext callcontext, String ruleName) {
    RuleDefinition ruleDef = null;

    try {
      ruleDef = ruleService.getRuleDefinition(ruleName);
    } catch (Exception e) {
      // treated as no existing rule
    }

    // Fetching first turns deleting a missing rule into a no-op, while an RxException from the
    // delete itself is rethrown unchanged.
    if (ruleDef != null) {
      try {
        ruleService.deleteRuleDefinition(ruleName);
      } catch (RxException e) {
        throw (e);
      }
    }
  }

  private RuleDefinition buildRuleDefinition(String trainingDataSetName, String bundleID, String ruleName, InnovationSuiteDataSource innovationSuiteDataSource) {
    RuleDefinition ruleDefintion = new RuleDefinition();

    // Arrays.asList gives a fixed-size list holding just the descriptor record definition name.
    List<String> recordDefNameList = Arrays.asList(COGNITIVE_SERVICE_DATA_DESCRIPTOR_RECORD_DEFINITION_NAME);

    ruleDefintion.setRecordDefinitionNames(recordDefNameList);

    TimerTriggerEvent timerTriggerEvent = new TimerTriggerEvent();

    TimeCriteria timeCriteria = innovationSuiteDataSource.getTimeCriteria();
    // The data source's own TimeCriteria object is placed on the trigger, and
    // isRuleDefinitionUpdateRequired later compares it with equals.
    timerTriggerEvent.setTimeCriteria(timeCriteria);

    ruleDefintion.setTriggerEvent(timerTriggerEvent);

    List<RuleAction> actions = new ArrayList<>();

    actions.add(buildTrainCognitiveServiceAction(bundleID, trainingDataSetName));
    ruleDefintion.setActions(actions);

    ruleDefintion.setName(ruleName);

    // The owner comes from ContextUtils.getContext(), not from the CallContext argument passed to
    // createOrUpdateRule.
    CallContext callContext = ContextUtils.getContext();
    ruleDefintion.setOwner(callContext.getUser());

    // The rule's enabled flag follows the data source's schedule flag, and a change to that flag
    // alone is enough to trigger an update.
    ruleDefintion.setIsEnabled(innovationSuiteDataSource.getIsScheduleEnabled());

    // The scope is always PUBLIC for these rules.
    ruleDefintion.setScope(Scope.PUBLIC);


    return ruleDefintion;
  }

  private CustomRuleAction  buildTrainCognitiveServiceAction(String bundleID, String trainingDataSetName) {
    CustomRuleAction trainCognitiveServiceAction = new CustomRuleAction();

    trainCognitiveServiceAction.setName(COGNITIVE_SERVICE_ACTION_NAME);
    trainCognitiveServiceAction.setActionTypeName(COGNITIVE_SERVICE_ACTION_TYPE_NAME);

    List<AssignmentExpression> inputMap = buildTrainActionInputMap(bundleID, trainingDataSetName);
    trainCognitiveServiceAction.setInputMap(inputMap);

    return trainCognitiveServiceAction;
  }

  private List<AssignmentExpression> buildTrainActionInputMap(String bundleID, String trainingDataSetName) {
    List<AssignmentExpression> inputMap = new ArrayList<>();

    // The value is the bundle ID and data set name joined by a colon and wrapped in double quotes;
    // bundle com.x and data set Sales give "com.x:Sales" with the quote characters included.
    AssignmentExpression trainingDataSetNameExpression = new AssignmentExpression("absoluteTrainingDataSetName",
        new StringBuilder()
            .append("\"")
            .append(bundleID)
            .append(":")
            .append(trainingDataSetName)
            .append("\"").toString());
    inputMap.add(trainingDataSetNameExpression);

    return inputMap;
  }

  /**
   * Only the enabled flag, the name and the timer criteria are compared; the action and the record
   * definition names are rebuilt each time but never checked, so a difference there alone does not
   * cause an update.
   */
  private boolean isRuleDefinitionUpdateRequired(RuleDefinition ruleDefintionOriginal, RuleDefinition ruleDefintionNew) {

    //if enabled/disabled differs or name of the rule or trigger event is different, update rule definition
    if ((ruleDefintionOriginal.getIsEnabled() != ruleDefintionNew.getIsEnabled()) ||
        (!ruleDefintionOriginal.getName().equals(ruleDefintionNew.getName()))) {
      return true;
    }

    TriggerEvent triggerEventOriginal = ruleDefintionOriginal.getTriggerEvent();
    TriggerEvent triggerEventNew = ruleDefintionNew.getTriggerEvent();

    // When either trigger is not a timer event, the method falls through and returns true, so the
    // stored rule is replaced by the timer-based one.
    if (triggerEventOriginal instanceof TimerTriggerEvent && triggerEventNew instanceof TimerTriggerEvent) {
      TimerTriggerEvent timerTriggerEventOriginal = (TimerTriggerEvent) triggerEventOriginal;
      TimerTriggerEvent timerTriggerEventNew = (TimerTriggerEvent) triggerEventNew;

      // Equal time criteria on two timer triggers is the only path that returns false and skips
      // the update.
      if (timerTriggerEventOriginal.getTimeCriteria().equals(timerTriggerEventNew.getTimeCriteria())) {
        return false;
      }
    }

    return true;
  }
}
