/*
 * Date-time field that also acts as a process variable, adding a process id and a parameter type
 * to the inherited field state. It starts as an optional field, and cloning copies both extra
 * values onto the object produced by the field superclass clone.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.DateTimeFieldImpl;
import com.zaldetra.arsys.domain.process.TimeProcessVariable;

public class TimeProcessVariableImpl extends DateTimeFieldImpl implements TimeProcessVariable {

    private static final long serialVersionUID = -143492061579274387L;
    protected int processId;
    protected int parameterType;
    
    public TimeProcessVariableImpl() {
        setFieldOption(Field.FieldOption.OPTIONAL);
    }

    @Override
    public int getProcessId() {
        return processId;
    }

    @Override
    public void setProcessId(int processId) {
        this.processId = processId;
    }

    @Override
    public int getParameterType() {
        return parameterType;
    }

    @Override
    public void setParameterType(int parameterType) {
        this.parameterType = parameterType;
    }
    
    @Override
    public TimeProcessVariable clone() throws CloneNotSupportedException {
        // Delegates with null masks, so both clone forms share one copy path.
        return clone(null,null);
    }

    @Override
    public TimeProcessVariable clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        TimeProcessVariableImpl clonedObject = (TimeProcessVariableImpl)super.clone(extendMask,inheritMask);
        // The two process-variable ints are set explicitly on the clone after the superclass clone
        // returns.
        clonedObject.processId = this.processId;
        clonedObject.parameterType = this.parameterType;
        return clonedObject;
    }

}
