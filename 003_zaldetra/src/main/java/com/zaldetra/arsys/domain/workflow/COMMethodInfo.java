package com.zaldetra.arsys.domain.workflow;

import java.util.List;

/**
 * Info for call COM method action.
 */
public interface COMMethodInfo 
{
    
   /**
    * Get the COM Method name
    * @return 
    */
    String getMethodName();

    /**
    * Set the COM Method name
    * @param name
    */
    void setMethodName(String name);
    
   /**
    * Get the method IId
    * @return 
    */
    String getMethodIId();

    /**
    * Set the method IId
    * @param iid
    */
    void setMethodIId(String iid);
    
    /**
    * @return Returns the type of value to return
     * 0=do not return value, 1=save value in field
    */
    int getMethodType();

    /**
    * method Type - 0=do not return value, 1=save value in field
    * @param type
    */
    void setMethodType(int type);
    
   /**
    * Get the com value associated with this method.    
    * @return com value
    */
    COMValue getMethodValue();

    /**
    * Set the com value associated with this method
    */
    void setMethodValue(COMValue methodValue);
    
   /**
    * Get the parameter list
    */
    List <COMMethodParmInfo> getParameterList();

    /**
    * Set the parameter list
    */
    void setParameterList(List <COMMethodParmInfo> parameterList);
    
}
