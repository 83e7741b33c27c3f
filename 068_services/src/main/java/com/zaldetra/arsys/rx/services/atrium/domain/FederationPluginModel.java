/*
 * Holds the name, plugin name and description of one federation plugin, as three plain String
 * fields with getters and setters. Each field stays null until set, and the setters accept any
 * value, including null.
 */
package com.zaldetra.arsys.rx.services.atrium.domain;

/**
 * A federation plugin of the configuration management server.
 */
public class FederationPluginModel {
    private String name;
    private String pluginName;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
