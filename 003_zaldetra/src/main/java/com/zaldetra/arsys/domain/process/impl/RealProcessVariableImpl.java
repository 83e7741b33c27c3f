/*
 * Adapts a real-number field to serve as a process variable, adding the id of its owning process
 * and a parameter type whose bits the process type filter tests.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.RealFieldImpl;
import com.zaldetra.arsys.domain.process.RealProcessVariable;

/**
 * The Real Process Variable POJO.
 *
 */

public class RealProcessVariableImpl extends RealFieldImpl implements RealProcessVariable {
	private static final long serialVersionUID = 7045406988154719008L;
    
	protected int processId;
    protected int parameterType;

    public RealProcessVariableImpl() {
        super();
        // Every new variable starts with the OPTIONAL field option.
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
    public RealProcessVariable clone() throws CloneNotSupportedException {
        return clone(null, null);
    }   
    
    @Override
    public RealProcessVariable clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
    	RealProcessVariableImpl clonedObject = (RealProcessVariableImpl) super.clone(extendMask, inheritMask);
    	// The field clone is followed by an explicit copy of the two process-specific values; the
    	// no-argument clone reaches here with both masks null.
    	clonedObject.processId = processId;
    	clonedObject.parameterType = parameterType;
    	return clonedObject;
    }
}
