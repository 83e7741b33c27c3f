/*
 * Carries the state a rule runs with: the map of named input variables required by
 * ExecutionContext, plus the name and instance id of the context definition and three untyped
 * context objects for a transaction entry, a database entry and a form. It is a plain mutable
 * holder: callers fill it through setters, and readers get values back by name or through
 * accessors.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import com.zaldetra.arsys.rx.services.common.domain.ExecutionContext;

import java.util.Map;

public class RuleExecutionContext implements ExecutionContext
{
  /**
   * Never initialised here, so getInputValue throws NullPointerException until setInputVariables
   * supplies a map.
   */
  private Map<String, Object> inputVariables; 
  
  private String contextDefinitionName;
  
  private String contextInstanceId;
  
  /**
   * Typed as Object, like the database entry and form objects, so readers must cast to the type
   * they expect.
   */
  private Object contextTxnEntryObject;

  private Object contextDbEntryObject;
  
  private Object contextFormObject;
  
  
  public Object getContextTxnEntryObject()
  {
    return contextTxnEntryObject;
  }

  public void setContextTxnEntryObject(Object contextTxnEntryObject)
  {
    this.contextTxnEntryObject = contextTxnEntryObject;
  }

  public String getContextDefinitionName()
  {
    return contextDefinitionName;
  }

  public void setContextDefinitionName(String contextDefinitionName)
  {
    this.contextDefinitionName = contextDefinitionName;
  }

  public String getContextInstanceId()
  {
    return contextInstanceId;
  }

  public void setContextInstanceId(String contextInstanceId)
  {
    this.contextInstanceId = contextInstanceId;
  }

  @Override
  public Map<String, Object> getInputVariables()
  {
    return this.inputVariables;
  }

  @Override
  public void setInputVariables(Map<String, Object> variables)
  {
    // Keeps the caller's map reference, so later changes the caller makes to that map show up
    // through getInputValue.
    this.inputVariables = variables;    
  }

  @Override
  public Object getInputValue(String name)
  {
    // A name that is not in the map returns null, which for a HashMap cannot be told apart from a
    // variable stored as null.
    return this.inputVariables.get(name);
  }
  
  public Object getContextDbEntryObject()
  {
    return contextDbEntryObject;
  }

  public void setContextDbEntryObject(Object contextDbEntryObject)
  {
    this.contextDbEntryObject = contextDbEntryObject;
  }
  
  public Object getContextFormObject()
  {
    return contextFormObject;
  }

  public void setContextFormObject(Object contextFormObject)
  {
    this.contextFormObject = contextFormObject;
  }
}
