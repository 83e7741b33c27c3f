/*
 * Field type whose definition and instance classes are the base FieldDefinition and FieldInstance
 * classes themselves.
 */
package com.zaldetra.arsys.rx.services.record.domain;

public class DefaultFieldType extends FieldType {

    @Override
    public Class<? extends FieldDefinition> getFieldDefinitionType() {
        return FieldDefinition.class;
    }

    @Override
    public Class<? extends FieldInstance> getFieldInstanceType() {
        return FieldInstance.class;
    }

}
