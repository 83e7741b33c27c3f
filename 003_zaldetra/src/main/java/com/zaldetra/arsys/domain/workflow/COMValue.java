package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.value.Value;

/**
 * Info for COM values
 */
public interface COMValue {
   /**
    * Field Id associated with this com action
    */
    int getFieldId();

   /**
    * Set the field Id associated with this com action
    */
    void setFieldId(int fieldId);

   /**
    * Get the value associated with this com action
    * @return value associated with this com action
    */
    Value getValue();

    /**
    * Set the value associated with this action
    * @param value value to be associated with this action
    */
    void setValue(Value value);

    /**
    * Get the value id associated with this com action
    */
    String getValueId();

    /**
    * Set the value id associated with this com action
    * @param valueId
    */
    void setValueId(String valueId);

    /**
    * Get the transition id
    */
    int getTransId();

    /**
    * Set the transition id
    * @param transId
    */
    void setTransId(int transId);

    /**
    * Get the value type
    */
    int getValueType();

    /**
    * Set the value type
    * @param valueType
    */
    void setValueType(int valueType);

    /**
     * @return clone of this object.
     * @exception CloneNotSupportedException if the clone fails.
     */
    public Object clone() throws CloneNotSupportedException;

   
    
}
