/*
 * Implements an attachment pool field on FieldImpl and adds no state of its own. It reports a
 * fixed field type and the ATTACHMENT_POOL data type. Its clone narrows the result of FieldImpl's
 * clone to AttachmentPoolField, passing both masks through.
 */
package com.zaldetra.arsys.domain.field.impl;

import com.zaldetra.arsys.domain.field.AttachmentPoolField;
import com.zaldetra.arsys.domain.value.DataType;

import java.io.Serializable;

public class AttachmentPoolFieldImpl extends FieldImpl implements AttachmentPoolField, Cloneable, Serializable {
    private static final long serialVersionUID = 4827198566731878309L;

    @Override
    public int getFieldType() {
        return 256;
    }

    @Override
    public DataType getDataType() {
        return DataType.ATTACHMENT_POOL;
    }

    @Override
    public AttachmentPoolField clone(Long extendMask, Long inheritMask)
    throws CloneNotSupportedException {
        return (AttachmentPoolField) super.clone(extendMask, inheritMask);
    }
}
