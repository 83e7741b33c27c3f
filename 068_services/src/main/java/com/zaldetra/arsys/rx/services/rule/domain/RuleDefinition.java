/*
 * Holds a complete rule definition: its trigger event, enabled state, the record definitions it
 * covers, an optional qualification, the list of actions, overlay settings, localizable strings
 * and a SaaS-admin-only flag. Name and other shared definition fields come from the Definition
 * base class, and the Identifiable id is that name rather than the guid. Validation requires a
 * trigger event and a non-empty action list, and it cascades into the qualification and into each
 * action.
 */
package com.zaldetra.arsys.rx.services.rule.domain;

import com.zaldetra.arsys.rx.services.common.Identifiable;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

public class RuleDefinition extends Definition implements Identifiable<String>
{
  private String guid;

  @NotNull
  private TriggerEvent triggerEvent;

  /**
   * A primitive boolean, so a new definition is disabled (false) until setIsEnabled(true) is
   * called.
   */
  private boolean isEnabled;

  /**
   * No constraint and no default list, so this may be null.
   */
  private List<String> recordDefinitionNames;

  @Valid
  private QualificationExpression qualification;

  @NotEmpty
  @Valid
  private List<RuleAction> actions = new ArrayList<RuleAction>();

  private RuleDefinitionOverlayDescriptor overlayDescriptor;

  /**
   * Defaults to true, so overlays are allowed unless turned off; the SaaS-admin-only flag below
   * defaults to false.
   */
  private boolean allowOverlay = true;
  
  private Map<String, String> localizableStrings;

  private boolean isSaaSAdminOnly = false;

  /**
   * Named getIsEnabled rather than isEnabled, so bean tools such as Jackson see a property called
   * isEnabled, which matches setIsEnabled.
   */
  public boolean getIsEnabled()
  {
    return isEnabled;
  }

  public void setIsEnabled(boolean enable)
  {
    this.isEnabled = enable;
  }

  public QualificationExpression getQualification()
  {
    return qualification;
  }

  public void setQualification(QualificationExpression qualification)
  {
    this.qualification = qualification;
  }

  public List<RuleAction> getActions()
  {
    return actions;
  }

  public void setActions(List<RuleAction> actions)
  {
    this.actions = actions;
  }

  public List<String> getRecordDefinitionNames()
  {
    return recordDefinitionNames;
  }

  public void setRecordDefinitionNames(List<String> recordDefinitionNames)
  {
    this.recordDefinitionNames = recordDefinitionNames;
  }

  public TriggerEvent getTriggerEvent()
  {
    return triggerEvent;
  }

  public void setTriggerEvent(TriggerEvent triggerEvent)
  {
    this.triggerEvent = triggerEvent;
  }

  @Override
  @JsonIgnore
  public String getId()
  {
    return this.getName();
  }

  public RuleDefinitionOverlayDescriptor getOverlayDescriptor()
  {
    return overlayDescriptor;
  }

  public void setOverlayDescriptor(RuleDefinitionOverlayDescriptor overlayDescriptor)
  {
    this.overlayDescriptor = overlayDescriptor;
  }

  public boolean getAllowOverlay()
  {
    return allowOverlay;
  }

  public void setAllowOverlay(boolean allowOverlay)
  {
    this.allowOverlay = allowOverlay;
  }

  public Map<String, String> getLocalizableStrings()
  {
    return localizableStrings;
  }
  
  public void setLocalizableStrings(Map<String, String> localizableStrings)
  {
    this.localizableStrings = localizableStrings;
  }

  public String getGuid()
  {
    return guid;
  }

  public void setGuid(String guid)
  {
    this.guid = guid;
  }

  public boolean isSaaSAdminOnly()
  {
    return isSaaSAdminOnly;
  }

  public void setSaaSAdminOnly(boolean newIsSaaSAdminOnly)
  {
    this.isSaaSAdminOnly = newIsSaaSAdminOnly;
  }
}
