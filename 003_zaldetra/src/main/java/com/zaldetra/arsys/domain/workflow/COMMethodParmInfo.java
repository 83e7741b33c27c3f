package com.zaldetra.arsys.domain.workflow;

/**
 * Info for com method parameter.
 */
public interface COMMethodParmInfo {
   /**
    * Used posted by com wrapper.
    * @return
    */
    String getParmName();

   /**
    * Used posted by com wrapper.
    * @param parmName
    */
    void setParmName(String parmName);

    /**
    * Used posted by com wrapper.
    * @return
    */
    int getParmType();

   /**
    * Used posted by com wrapper.
    * @param parmType
    */
    void setParmType(int parmType);
    
   /**
    * Get the com value associated with this action.    
    * @return whether command value
    */
    COMValue getParmValue();

    /**
    * Set the value associated with this action
    * @param parmValue command value for this action
    */
    void setParmValue(COMValue parmValue);
    
}
