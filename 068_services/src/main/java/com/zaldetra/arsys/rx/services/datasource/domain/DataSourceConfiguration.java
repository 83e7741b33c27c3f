/*
 * Holds the fields that every data source shares. Jackson writes the concrete class name into a
 * resourceType property and reads it back to choose the subclass, such as ARSystemDataSource, when
 * reading JSON.
 */
package com.zaldetra.arsys.rx.services.datasource.domain;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The configuration of a data source.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "resourceType")
public abstract class DataSourceConfiguration {
    private String id;
    private String dataSourceName;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    /**
     * This type string plays no part in choosing the subclass; only resourceType does.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
