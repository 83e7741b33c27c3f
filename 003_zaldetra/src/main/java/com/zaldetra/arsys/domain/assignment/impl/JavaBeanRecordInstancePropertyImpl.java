/*
 * Describes a bean property tied to one field of one record instance. It extends a string property
 * with a record definition id, an instance id and a field id, and reports itself as
 * RECORD_INSTANCE. Equality and hashing first defer to the superclass, then add the name, instance
 * id and field id.
 */
package com.zaldetra.arsys.domain.assignment.impl;

import com.zaldetra.arsys.domain.assignment.JavaBeanProperty;
import com.zaldetra.arsys.domain.assignment.JavaBeanRecordInstanceProperty;

public class JavaBeanRecordInstancePropertyImpl extends JavaBeanStringPropertyImpl
        implements JavaBeanRecordInstanceProperty
{
    private final String recordDefinitionId;
    private final String recordInstanceId;
    private final Integer fieldId;

    public JavaBeanRecordInstancePropertyImpl(String recordDefinitionId, String recordInstanceId, Integer fieldId)
    {
        // The record definition id is also the argument given to the superclass constructor.
        super(recordDefinitionId);
        this.recordDefinitionId = recordDefinitionId;
        this.recordInstanceId = recordInstanceId;
        this.fieldId = fieldId;
    }

    @Override
    public String getRecordDefinitionId()
    {
        return recordDefinitionId;
    }

    @Override
    public String getRecordInstanceId()
    {
        return recordInstanceId;
    }

    @Override
    public Integer getFieldId()
    {
        return fieldId;
    }

    @Override
    public JavaBeanProperty.PropertyType getPropertyType()
    {
        return JavaBeanProperty.PropertyType.RECORD_INSTANCE;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // The three hashes are summed, and a null part counts as 0; with a super hash of 1 and all
        // three null, the result is 31 * 1 + 0 = 31.
        result = prime * result + (getName() == null ? 0 : getName().hashCode())
                + (recordInstanceId == null ? 0 : recordInstanceId.hashCode())
                + (fieldId == null ? 0 : fieldId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        JavaBeanRecordInstancePropertyImpl other = (JavaBeanRecordInstancePropertyImpl) obj;
        // The three parts are compared as one joined string: a null fieldId adds nothing, but a
        // null name or instance id adds the text null. For example, name A, instance 12 and field
        // 3 give A123.
        String str1 = getName() + recordInstanceId + (fieldId == null ? "" : fieldId);
        String str2 = other.getName() + other.getRecordInstanceId() + (other.getFieldId() == null ? "" : other.getFieldId());

        if (str1.compareTo(str2) != 0)
        {
            return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        return "JavaBeanRecordInstancePropertyImpl [name=" + super.getName() + " recordInstanceId=" + recordInstanceId
                + " fieldId=" + fieldId + "]";
    }
	
	@Override
	public JavaBeanRecordInstancePropertyImpl clone() throws CloneNotSupportedException
	{
        // The cast narrows the return type so callers get this class without a cast; the fields
        // are final and hold immutable String and Integer values, so neither copy can change them
        // for the other.
        return (JavaBeanRecordInstancePropertyImpl) super.clone();
    }
	
}
