/*
 * Holds the name, class name and description of one component of the configuration management
 * server, as three plain String fields with getters and setters. Each field stays null until set,
 * and nothing checks its value.
 */
package com.zaldetra.arsys.rx.services.atrium.domain;

/**
 * A component of the configuration management server.
 */
public class ComponentModel {
    private String name;
    private String className;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
