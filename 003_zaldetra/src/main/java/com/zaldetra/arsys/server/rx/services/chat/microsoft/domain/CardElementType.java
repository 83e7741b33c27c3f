/*
 * Adaptive card element kinds. The @JsonValue on toString makes each one serialise as its card
 * type string, such as "Input.ChoiceSet" for CHOICE_SET.
 */
package com.zaldetra.arsys.server.rx.services.chat.microsoft.domain;

import com.fasterxml.jackson.annotation.JsonValue;

public enum CardElementType {
    CHOICE_SET("Input.ChoiceSet"), TEXT_BLOCK("TextBlock"), IMAGE("Image"), FACT_SET("FactSet");

    private String value;

    CardElementType(String value) {
        this.value = value;
    }

    @JsonValue
    @Override
    public String toString() {
        return value;
    }
}
