package com.zaldetra.arsys.rx.services.datasource.domain;

/**
 * A data source that is another server of this platform, reached through its remote server password.
 */
public class ARSystemDataSource extends DataSourceConfiguration {
    private String rasPassword;

    public String getRasPassword() {
        return rasPassword;
    }

    public void setRasPassword(String rasPassword) {
        this.rasPassword = rasPassword;
    }
}
