/*
 * Adapts a selection field to serve as a process variable, adding the id of its owning process and
 * a parameter type whose bits the process type filter checks.
 */
package com.zaldetra.arsys.domain.process.impl;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.SelectionFieldImpl;
import com.zaldetra.arsys.domain.process.SelectionProcessVariable;

/**
 * The Selection Process Variable POJO. 
 *
 */

public class SelectionProcessVariableImpl extends SelectionFieldImpl implements SelectionProcessVariable {
	private static final long serialVersionUID = 704761802273755621L;
    
	protected int processId;
    protected int parameterType;

    public SelectionProcessVariableImpl() {
        super();
        // Each new variable begins with the OPTIONAL field option.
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
    public SelectionProcessVariable clone() throws CloneNotSupportedException {
        return clone(null, null);
    }   
    
    @Override
    public SelectionProcessVariable clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
    	SelectionProcessVariableImpl clonedObject = (SelectionProcessVariableImpl) super.clone(extendMask, inheritMask);
    	// After the selection field clone, the process id and parameter type are copied
    	// explicitly; the no-argument clone arrives here with both masks null.
    	clonedObject.processId = processId;
    	clonedObject.parameterType = parameterType;
    	return clonedObject;
    }
}
