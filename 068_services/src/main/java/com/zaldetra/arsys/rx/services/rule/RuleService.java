/*
 * Defines the operations on rule definitions, which are addressed by name: read, create, update,
 * rename, delete one or many, paged listing, id lookup, import, copy and immediate execution.
 * Implementations receive RuleDefinition objects whose validation annotations describe the
 * required shape.
 */
package com.zaldetra.arsys.rx.services.rule;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;

import java.util.List;

public interface RuleService
{
  RuleDefinition getRuleDefinition(String ruleDefinitionName);

  void createRuleDefinition(RuleDefinition ruleDefinition);

  void updateRuleDefinition(RuleDefinition ruleDefinition);

  /**
   * Takes a flag that decides whether a matching company overlay is replaced; the one-argument
   * overload above has no such choice.
   */
  void updateRuleDefinition(RuleDefinition ruleDefinition, boolean replaceMatchingCompanyOverlay);

  void renameRuleDefinition(String oldRuleDefinitionName, String newRuleDefinitionName);
  
  void deleteRuleDefinition(String ruleDefinitionName);
  
  void deleteRuleDefinitions(List<String> ruleDefinitionNames); 
  
  DataPage getRuleDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters);
  
  String getRuleDefinitionId(String name);
  
  void importRuleDefinition(RuleDefinition ruleDefinition); 

    /**
     * Runs the named rule now.
     */
    void executeRule(String ruleName);

    /**
     * Copies a rule definition under a new name.
     */
    void copyRuleDefinition(String srcRuleDefinitionName, String destRuleDefinitionName);
}
