package com.zaldetra.arsys.domain.form;

import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.qual.ArithmeticOrRelationalOperand;

/**
 * Interface to represent the sort information of a field.
 *
 */
public interface SortInfo extends Cloneable {

  
  /**
   * To get Field id.
   * 
   * @return field id.
   */
  public int getFieldId();
  
  /**
   * To set Field id.
   * @param fieldId field id.
   */
  void setFieldId(int fieldId);
  
  /**
   * To get Field locator.
   * @return field locator.
   */
  public QueryFieldLocator getFieldLocator();
  
  /**
   * To set Field locator.
   * @param fieldLocator Field locator
   */
  void setFieldLocator(QueryFieldLocator fieldLocator);
  
  /**
   * Represents the sort order of the field. valid values : 1 - ascending order
   *                                                        2 - descending order
   * 
   * @return sort order 
   */
  public SortOrder getSortOrder();
  
  /**
   * To set sort order.
   * @param sortOrder sort order 
   */
  void setSortOrder(SortOrder sortOrder);
  
  /**
   * Clone.
   * @return SortInfo object.
   * @throws CloneNotSupportedException exception.
   */
  SortInfo clone() throws CloneNotSupportedException;
  
  /**
   * To set add to select list
   * @param addToSelectList true
   */
  void setAddToSelectList(boolean addToSelectList);
  
  /**
   * To check if add to select list enabled
   * @return true/false
   */
  boolean isAddToSelectList();
  
  /**
   * To set sort operand
   * @param sortOperand sort operand
   */
  void setSortOperand(ArithmeticOrRelationalOperand sortOperand);
  
  /**
   * To get sort operand
   * @return sort operand
   */
  ArithmeticOrRelationalOperand getSortOperand();
  
  /**
   * Codes 1 and 2 match the ascending and descending values given in the getSortOrder doc.
   */
  enum SortOrder {
    ASCENDING(1),
    DESCENDING(2);
    
    SortOrder(int val)   {
        this.val = val;
    }
    
    /**
     * The constructor always overwrites this initial 1, because field initializers run before the
     * constructor body.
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
     * @param value value of the enum element to be returned.
     * @return the enum element for the given int value, or ASCENDING if there is none.
     */
    public static SortOrder getEnum(int value) {
        for (SortOrder orderEnum : SortOrder.values()){
            if ((orderEnum.val == value)){
                return orderEnum;
            }
        }
        // Any unknown code, such as 0 or 3, falls back to ASCENDING rather than null. Callers
        // therefore cannot tell a bad code from an explicit ascending one.
        return SortOrder.ASCENDING;
    }
  }

}
