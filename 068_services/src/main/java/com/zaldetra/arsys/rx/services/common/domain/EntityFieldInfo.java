package com.zaldetra.arsys.rx.services.common.domain;

/**
 * A field of a definition class that a query on definitions may name: the field's name and its Java type.
 */
public class EntityFieldInfo {
    private String name;
    private Class<?> type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class<?> getType() {
        return type;
    }

    public void setType(Class<?> type) {
        this.type = type;
    }
}
