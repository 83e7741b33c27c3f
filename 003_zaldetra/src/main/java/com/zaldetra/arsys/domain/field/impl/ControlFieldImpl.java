/*
 * Represents a control field, with a fixed field type of 4 and the CONTROL data type. Cloning is
 * inherited from FieldImpl and the result is narrowed to ControlField.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.field.ControlField;
import com.zaldetra.arsys.domain.value.DataType;

public class ControlFieldImpl extends FieldImpl implements ControlField {

    private static final long serialVersionUID = -882024987409183673L;

    public int getFieldType() {
        return 4;
    }

    public DataType getDataType() {
        return DataType.CONTROL;
    }

    @Override
    public ControlField clone(Long extendMask, Long inheritMask) throws CloneNotSupportedException {
        return (ControlField) super.clone(extendMask, inheritMask);
    }
}
