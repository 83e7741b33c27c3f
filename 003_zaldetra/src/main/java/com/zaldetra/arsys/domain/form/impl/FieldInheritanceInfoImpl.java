package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;

import java.util.UUID;

/**
 * Field inheritance info class, used to specify whether a field is inheriting
 * field permissions, workflow, associations and field audit options or not.
 */
public class FieldInheritanceInfoImpl implements FieldInheritanceInfo {
  /**
   * A random identifier per constructed instance. It is left out of equals and hashCode, so two
   * infos with different guids can still be equal.
   */
  private String guid;
  private boolean isInheritPermissions;
  private Integer inheritanceOverlayGroup;
  private boolean isInheritingWorkflow;
  private boolean isInheritingAssociations;
  private boolean isInheritingFieldAuditOptions;
  private String formName;

  /**
   * Constructor.
   * 
   * @param isInheritPermissions - Specifies whether the field is inheriting field permissions.
   * @param isInheritingWorkflow - Specifies whether the field is inheriting workflow.
   * @param isInheritingAssociations - Specifies whether the field is inheriting associations.
   * @param isInheritingFieldAuditOptions - Specifies whether the field is inheriting
   * field audit options.
   * @param inheritOverlayGroup - The overlay group the field is inheriting from.
   */
  public FieldInheritanceInfoImpl(boolean isInheritPermissions, boolean isInheritingWorkflow, 
      boolean isInheritingAssociations, boolean isInheritingFieldAuditOptions, Integer inheritOverlayGroup)
  {
    this.isInheritPermissions = isInheritPermissions;
    this.inheritanceOverlayGroup = inheritOverlayGroup;
    this.isInheritingWorkflow = isInheritingWorkflow;
    this.isInheritingAssociations = isInheritingAssociations;
    this.isInheritingFieldAuditOptions = isInheritingFieldAuditOptions;
    // Every new instance gets a fresh UUID. Only clone and setGuid carry an existing guid over.
    this.guid = UUID.randomUUID().toString();

  }
  
  /*
   * Specifies whether the field is inheriting field permissions.
   * @return true (i.e. inheriting) or false (i.e. not inheriting) field permissions.
   */
  @Override
  public boolean isInheritingPermissions()
  {
    return isInheritPermissions;
  }
  
  /*
   * Get the overlay group that the field is inheriting from. 
   * @return overlay group. 
   */
  @Override
  public Integer getInheritanceOverlayGroup()
  {
    return inheritanceOverlayGroup;
  }
  
  /*
   * Specifies whether the field is inheriting associations.
   * @return true (i.e. inheriting) or false (i.e. not inheriting) associations.
   */
  @Override
  public boolean isInheritingAssociations()
  {
    return isInheritingAssociations;
  }
  
  /*
   * Specifies whether the field is inheriting workflow.
   * @return true (i.e. inheriting) or false (i.e. not inheriting) workflow.
   */
  @Override
  public boolean isInheritingWorkflow()
  {
    return isInheritingWorkflow;
  }
  
  /*
   * Specifies whether the field is inheriting field audit options.
   * @return true (i.e. inheriting) or false (i.e. not inheriting) field audit options.
   */
  @Override
  public boolean isInheritingFieldAuditOptions()
  {
    return isInheritingFieldAuditOptions;
  }


  /**
   * @return the formName
   */
  protected String getFormName() {
    return formName;
  }


  /**
   * @param formName the formName to set
   */
  protected void setFormName(String formName) {
    this.formName = formName;
  }

  /**
   * Covers the flags, the overlay group and formName, matching equals. The guid is deliberately
   * excluded. A null overlay group adds 0, and otherwise its int value is added through unboxing.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + (isInheritPermissions ? 1 : 0);
    result = prime * result + (isInheritingWorkflow ? 1 : 0);
    result = prime * result + (isInheritingAssociations ? 1 : 0);
    result = prime * result + (isInheritingFieldAuditOptions ? 1 : 0);
    result = prime * result
        + (inheritanceOverlayGroup == null ? 0 : inheritanceOverlayGroup);
    result = prime * result + ((formName == null) ? 0 : formName.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    FieldInheritanceInfoImpl other = (FieldInheritanceInfoImpl) obj;
    // formName takes part in equality even though toString does not show it.
    if (formName == null) 
    {
      if (other.formName != null)
        return false;
    } 
    else if (!formName.equals(other.formName))
      return false;
    if (inheritanceOverlayGroup == null)
    {
      if (other.inheritanceOverlayGroup != null)
        return false;
    }
    else if (!inheritanceOverlayGroup.equals(other.inheritanceOverlayGroup))
      return false;
    if (isInheritingAssociations != other.isInheritingAssociations)
      return false;
    if (isInheritPermissions != other.isInheritPermissions)
      return false;
    if (isInheritingWorkflow != other.isInheritingWorkflow)
      return false;
    if (isInheritingFieldAuditOptions != other.isInheritingFieldAuditOptions)
      return false;
    return true;
  }

  @Override
  public FieldInheritanceInfo clone() throws CloneNotSupportedException
  {
    // super.clone already copies every field, and the assignments below copy them again. Copying
    // guid keeps the clone under the same identifier as the original.
    FieldInheritanceInfoImpl fiInfo = (FieldInheritanceInfoImpl)super.clone();
    fiInfo.isInheritingWorkflow = this.isInheritingWorkflow;
    fiInfo.isInheritPermissions = this.isInheritPermissions;
    fiInfo.isInheritingAssociations = this.isInheritingAssociations;
    fiInfo.isInheritingFieldAuditOptions = this.isInheritingFieldAuditOptions;
    fiInfo.inheritanceOverlayGroup = this.inheritanceOverlayGroup;
    fiInfo.formName = this.formName;
    fiInfo.guid = this.guid;
    return fiInfo;
  }
  
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("guid: ").append(this.guid).append(", ");
    sb.append("InheritingWorkflow: ").append(this.isInheritingWorkflow).append(", ");
    sb.append("InheritPermissions: ").append(this.isInheritPermissions).append(", ");
    sb.append("InheritAssociations: ").append(this.isInheritingAssociations).append(", ");
    sb.append("InheritFieldAuditOptions: ").append(this.isInheritingFieldAuditOptions).append(", ");
    // formName is not printed, so two infos that differ only in formName give the same text.
    sb.append("Source Overlay Group: ").append(this.inheritanceOverlayGroup);
    
    return sb.toString();
  }

  public String getGuid()
  {
    return guid;
  }

  public void setGuid(String guid)
  {
    this.guid = guid;
  }
}
