package com.zaldetra.arsys.rx.services.view.domain;

/**
 * The kind of a view: a regular view, or a shell that other views are shown in. The type value
 * is what a view definition stores.
 */
public enum ViewType {
    REGULAR("REGULAR"),
    SHELL("SHELL");

    private final String typeValue;

    private ViewType(String typeValue) {
        this.typeValue = typeValue;
    }

    public String getTypeValue() {
        return typeValue;
    }
}
