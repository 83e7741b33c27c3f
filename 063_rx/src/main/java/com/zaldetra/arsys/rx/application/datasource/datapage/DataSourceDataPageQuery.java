/*
 * Serves a page of data-source rows in one of two modes, chosen from the query's filter
 * predicates. When a data source name is given directly or can be resolved from an alias, it
 * fetches a page of one table in that source using the start index and page size. Otherwise it
 * asks the service for the page of data sources itself, passing the full query parameters. Helper
 * methods read the right operand of the named predicates, and the service is looked up from the
 * locator on each call.
 */
package com.zaldetra.arsys.rx.application.datasource.datapage;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.application.record.datapage.RecordInstanceDataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.common.SortByValue;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.datasource.DataSourceService;
import com.zaldetra.arsys.rx.services.datasource.domain.DataSourceConfiguration;

import java.util.Map;

public class DataSourceDataPageQuery extends RecordInstanceDataPageQuery {
    /*
    Supported URI query parameters
    FILTERS:
        dataSourceName (in ('dataSoruceName'))
        tableName (in ('tableName'))
        dataSourceAliasName (in ('dataSourceAliasName'))
    */
    public DataSourceDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
        super(dataPageQueryParameters);
    }

    @Override
    @RxInstanceTransactional(readOnly = true)
    @AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
    @RxRestError(notFoundErrorCode = 303)
    public DataPage execute() {
        return getDataPage();
    }
    
     DataPage getDataPage() {
        DataSourceService dataSourceService = ServiceLocator.getDataSourceService();
        String dataSourceName = this.getDataSoureName();

        DataPage dataPage = null;
        // A blank name counts as absent, so a filter of only spaces falls through to listing data
        // sources.
        if (dataSourceName != null && !dataSourceName.isBlank()) {
            int startIndex = this.getDataPageQueryParameters().getStartIndex();
            int limit = this.getDataPageQueryParameters().getPageSize();
            // Null when no tableName filter is present; it is passed to the service unchanged.
            String tableName = this.getTableName();

            // Only the direction of the first sort entry is passed on, and nothing else from any
            // entry is used. With entries [descending, ascending], the table page is fetched
            // descending.
            if ((this.getDataPageQueryParameters().getSortByValues() != null) && (!this.getDataPageQueryParameters().getSortByValues().isEmpty())) {
                // one order by at a time
                SortByValue sortByValue = this.getDataPageQueryParameters().getSortByValues().get(0);
                dataPage = dataSourceService.getTableDataPage(dataSourceName, tableName, startIndex, limit, sortByValue.getIsAscending());
            } else {
                dataPage = dataSourceService.getTableDataPage(dataSourceName, tableName, startIndex, limit);
            }
        } else {
            dataPage = dataSourceService.getDataSourceDataPage(this.getDataPageQueryParameters());
        }

        return dataPage;
    }

     String getDataSoureName() {
        DataSourceService dataSourceService = ServiceLocator.getDataSourceService();
        Map<String, QueryPredicate> queryPredicatesMap = this.getDataPageQueryParameters().getQueryPredicatesByName();
        QueryPredicate queryPredicate = queryPredicatesMap.get("dataSourceName");
        String dataSourceName = (queryPredicate != null) ? queryPredicate.getRightOperand() : null;
        // The alias is consulted only when the direct name is null or blank, so a direct name wins
        // even if an alias filter is also given.
        if (dataSourceName == null || dataSourceName.isBlank()) {
            // fall back to the data source alias
            queryPredicate = queryPredicatesMap.get("dataSourceAliasName");
            String dataSourceAliasName = (queryPredicate != null) ? queryPredicate.getRightOperand() : null;
            if ((dataSourceAliasName != null) && (!dataSourceAliasName.isBlank())) {
                DataSourceConfiguration dataSourceConfiguration = dataSourceService.getByAlias(dataSourceAliasName, null);
                // An unknown alias leaves the name null or at its original blank value, which
                // sends getDataPage to the data source listing.
                if (dataSourceConfiguration != null) {
                    dataSourceName = dataSourceConfiguration.getDataSourceName();
                }
            }
        }

        return dataSourceName;
    }

     String getTableName() {
        Map<String, QueryPredicate> queryPredicatesMap = this.getDataPageQueryParameters().getQueryPredicatesByName();
        QueryPredicate queryPredicate = queryPredicatesMap.get("tableName");
        String tableName = (queryPredicate != null) ? queryPredicate.getRightOperand() : null;
        return tableName;
    }

}
