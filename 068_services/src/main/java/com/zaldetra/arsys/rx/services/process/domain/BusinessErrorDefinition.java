package com.zaldetra.arsys.rx.services.process.domain;

/**
 * A business error that a process ends with: the id of its localized string and its message.
 */
public class BusinessErrorDefinition extends ErrorDefinition
{
    private String stringGuid;
    private String message;

    public String getStringGuid() {
        return stringGuid;
    }

    public void setStringGuid(String stringGuid) {
        this.stringGuid = stringGuid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
