/*
 * Checks that a data source configuration can be connected to. The configuration is set through
 * setDataSource before execute runs, and execute hands it to the data source service and returns
 * no URI.
 */
package com.zaldetra.arsys.rx.application.datasource.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.datasource.DataSourceService;
import com.zaldetra.arsys.rx.services.datasource.domain.DataSourceConfiguration;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

public class ValidateDataSourceCommand extends Command {
    private DataSourceConfiguration dataSourceConfiguration;
    /**
     * Resolved once when the command is constructed, so each instance keeps the service it was
     * created with.
     */
    private final DataSourceService dataSourceService = ServiceLocator.getDataSourceService();

    public ValidateDataSourceCommand() {
        super();
    }

    @Override
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Administrator)
    @RxRestError(applicationErrorCode = 5150)
    public URI execute(UriInfo uriInfo) {
        // Passes whatever was set, including null if the setter was never called; any exception
        // from validation leaves execute before the return.
        this.dataSourceService.validateConnection(this.dataSourceConfiguration);
        return null;
    }

    public DataSourceConfiguration getDataSource() {
        return this.dataSourceConfiguration;
    }

    public void setDataSource(DataSourceConfiguration dataSourceConfiguration) {
        this.dataSourceConfiguration = dataSourceConfiguration;
    }
}
