package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.properties.DisplayProperty;

/**
 * An interface for the change field action.
 */
public interface ChangeFieldAction extends ActiveLinkAction {
   /**
    * Get the option used for the using command.
    * Option values are UPDATE_OVERWRITE, UPDATE_NO_OVERWRITE.
    * @return the option.
    */
   public int getOption();

   /**
    * Set the option used for the set fields command.
    * Option values are UPDATE_OVERWRITE, UPDATE_NO_OVERWRITE.
    * @param option The option to set.
    */
   public void setOption(int option);

   /**
    * Get the field id of the field in the set fields list
    * used for the using command.
    * @return The field id of the field to add the value to.
    */
   public int getFieldId();

   /**
    * Set the field id of the field in the set fields list
    * used for the using command.
    * @param fieldId The field id of the field to add the value to.
    */
   public void setFieldId(int fieldId);

   /**
    * Get the character menu name.  This menu displays
    * when the fieldId is the id of a character field.
    * @return menu name or empty string.
    */
   public String getCharMenu();

   /**
    * Set the character menu name.  This menu displays
    * when the fieldId is the id of a character field.
    * @param charMenu menu name or empty string
    */
   public void setCharMenu(String charMenu);

   /**
    * Get the properties associated with this change field action.
    * @return The properties.
    */
   public DisplayProperty[] getProps();

   /**
    * Set the properties associated with this change field action.
    * @param props The properties to set.
    */
   public void setProps(DisplayProperty[] props);

   /**
    * Gets the current focus field id; focus field can be current or field id.
    * @return The current focus field id.
    */
   public int getFocus();

   /**
    * Sets the current focus field id; focus field can be current or field id.
    * USe the arcmd.actionobj.ar_constants.FOCUS_FIELD__<option> in the action object to 
    * set the focus field.
    * @param focus The current focus field id.
    */
   public void setFocus(int focus);
   
   /**
    * Gets the current access option.
    * @return The current access option.
    */
   public int getAccessOption();

   /**
    * Sets the access option.
    * Use the arcmd.actionobj.ar_constants.ACCESS__<option> in the action object to 
    * set the access.
    * @param accessOption The access option.
    */
   public void setAccessOption(int accessOption);
}
