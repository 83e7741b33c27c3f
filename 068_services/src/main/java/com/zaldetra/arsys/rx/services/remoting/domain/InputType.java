/*
 * Lists input value types, each paired with the string Jackson writes for it.
 */
package com.zaldetra.arsys.rx.services.remoting.domain;

import com.fasterxml.jackson.annotation.JsonValue;

public enum InputType {
    STRING                                                                  ("String"),
    INTEGER                                                                 ("Integer"),
    DATE                                                                	("Date"),
    TIME                                                                	("Time"),
    DATETIME                                                               	("DateTime"),
    DOUBLE                                                                	("Double"),
    BOOLEAN                                                                	("Boolean"),
	OBJECT																	("Object");

    /**
     * Set once per constant in the constructor and never changed afterwards.
     */
    private String name;

    InputType(final String name) {
        this.name = name;
    }

    @JsonValue
    public String toJson() {
        return name;
    }
}
