/*
 * Data source configuration whose type is fixed to the DATA_SOURCE_NAME constant, with one extra
 * guid string.
 */
package com.zaldetra.arsys.rx.services.datasource.domain;

/**
 * This is Data source class for WebAPI data source
 * 
 */
public class WebApiDataSource extends DataSourceConfiguration {
    public static final String DATA_SOURCE_NAME = "Web Api";
    private String webApiDataSourceGuid;

    /**
     * Returns the constant whatever the object's state, so every instance reports the same type.
     */
    @Override
    public String getType() {
        return DATA_SOURCE_NAME;
    }

    public String getWebApiDataSourceGuid() {
        return webApiDataSourceGuid;
    }

    public void setWebApiDataSourceGuid(String webApiDataSourceGuid) {
        this.webApiDataSourceGuid = webApiDataSourceGuid;
    }

}
