/*
 * Time-of-day field that also acts as a process variable, adding a process id and a parameter type
 * to the inherited time-only field state. It starts as an optional field, and cloning copies both
 * extra values onto the object produced by the field superclass clone.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.TimeOnlyFieldImpl;
import com.zaldetra.arsys.domain.process.TimeofdayProcessVariable;

public class TimeofdayProcessVariableImpl extends TimeOnlyFieldImpl implements TimeofdayProcessVariable {

    private static final long serialVersionUID = -2760765549094201212L;
    protected int processId;
    protected int parameterType;
    
    public TimeofdayProcessVariableImpl() {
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
    public TimeofdayProcessVariable clone() throws CloneNotSupportedException {
        // Delegates with null masks, so both clone forms share one copy path.
        return clone(null,null);
    }

    @Override
    public TimeofdayProcessVariable clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        TimeofdayProcessVariableImpl clonedObject = (TimeofdayProcessVariableImpl)super.clone(extendMask,inheritMask);
        // The two process-variable ints are set explicitly on the clone after the superclass clone
        // returns.
        clonedObject.processId = this.processId;
        clonedObject.parameterType = this.parameterType;
        return clonedObject;
    }

}
