/*
 * Composite field type for Boolean fields: it pairs BooleanFieldDefinition as the definition class
 * with the generic FieldInstance, so no Boolean-specific instance class is involved.
 */
package com.zaldetra.arsys.rx.standardlib.record;

import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;
import com.zaldetra.arsys.rx.services.record.domain.FieldType;

public class BooleanFieldType extends FieldType {
    @Override
    public Class<? extends FieldDefinition> getFieldDefinitionType() {
        return BooleanFieldDefinition.class;
    }

    @Override
    public Class<? extends FieldInstance> getFieldInstanceType() {
        return FieldInstance.class;
    }
}
