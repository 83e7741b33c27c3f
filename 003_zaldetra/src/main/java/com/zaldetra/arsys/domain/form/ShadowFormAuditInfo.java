package com.zaldetra.arsys.domain.form;

import com.zaldetra.arsys.domain.audit.AuditInfo;

/**
 * Interface to represent the audit information of a shadow form.
 *
 */
public interface ShadowFormAuditInfo extends AuditInfo {
  
  /**
   * Enum to represent type of the Shadow form
   *
   */
  enum ShadowFormType {
    /**
     * Only the codes 0 and 3 are defined. getEnum(1) and getEnum(2) return null.
     */
    REGULAR(0),               // Represents no shadow form i.e. regular form
    LOG_SHADOW(3);            // Represents that shadow form is log table
    
    ShadowFormType(int val)   {
      this.val = val;
    }
    
    /**
     * Field initializers run before the constructor body, so the constructor always replaces this
     * 1. Every constant ends with the value it was declared with.
     */
    private int val = 1;
    
    /** 
     * Get the int value of the enum element.
     * 
     * @return the int value of the enum element.
     */
    public int value(){
      return this.val;
    }
    
    /**
     * Get the enum element for the given int value.
     * 
     * @param value the value of the enum element to be returned.
     * @return the enum element for the given int value, or null if there is none.
     */
    public static ShadowFormType getEnum(int value) {
      for (ShadowFormType styleEnum : ShadowFormType.values()){
        if (styleEnum.val == value){
          return styleEnum;
        }
      }
      // Callers must handle null for any unlisted code. SortOrder.getEnum falls back to ASCENDING
      // instead.
      return null;
    }
  }
  
  
  /**
   * Get shadow form type.
   * 
   * @return shadow form type 
   */
  public ShadowFormType getShadowFormType();
  
  
  /**
   * Get audit mask.
   * 
   * @return audit mask 
   */
  int getAuditMask();
  
  
  /**
   * Set audit mask on shadow form.
   *
   * @param auditMask an integer value to be set as an audit mask.
   */
  void setAuditMask(int auditMask);
    
  /**
   * Compare this {@code ShadowFormAuditInfo} object with the passed {@code AuditInfo} object.
   * 
   * @param objToCompare the object to compare against
   * 
   * @return true if the objects are the same.
   */
  boolean isSame(AuditInfo objToCompare);
}
