/*
 * Carries the inputs for a PIN check: a record definition name, a record id, a field id and the
 * PIN itself, each with a plain getter and setter. Under bean validation, the three String fields
 * carry @NotBlank, so null, empty or whitespace-only values are rejected.
 */
package com.zaldetra.arsys.rx.services.pin.domain;

import org.hibernate.validator.constraints.NotBlank;

public class PinRequest
{
    @NotBlank
    private String recordDefinitionName;
    /**
     * A primitive int has no blank check, and it stays 0 when the setter is never called.
     */
    private int    fieldId;
    @NotBlank
    private String recordId;
    @NotBlank
    private String pin;

    public String getRecordDefinitionName()
    {
        return recordDefinitionName;
    }

    public void setRecordDefinitionName(String recordDefinitionName)
    {
        this.recordDefinitionName = recordDefinitionName;
    }

    public int getFieldId()
    {
        return fieldId;
    }

    public void setFieldId(int fieldId)
    {
        this.fieldId = fieldId;
    }

    public String getPin()
    {
        return pin;
    }

    public void setPin(String pin)
    {
        this.pin = pin;
    }

    public String getRecordId()
    {
        return recordId;
    }

    public void setRecordId(String recordId)
    {
        this.recordId = recordId;
    }
}
