/*
 * Names the value types a connection instance property can have.
 */
package com.zaldetra.arsys.rx.services.remoting.domain;

import com.fasterxml.jackson.annotation.JsonValue;

public enum ConnectionInstancePropertyType {
    STRING                  ("String"),
    INTEGER                 ("Integer"),
    ENCRYPTED_STRING        ("EncryptedString");

    private String name;

    ConnectionInstancePropertyType(final String name) {
        this.name = name;
    }

    /**
     * Jackson writes each constant as its name string, so ENCRYPTED_STRING is written as
     * EncryptedString.
     */
    @JsonValue
    public String toJson() {
        return name;
    }
}
