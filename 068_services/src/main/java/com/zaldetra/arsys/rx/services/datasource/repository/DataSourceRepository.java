/*
 * Storage contract for data source configurations, keyed by String through CrudRepository,
 * mirroring the service's lookups by type, name and alias, its paging and its connection check.
 */
package com.zaldetra.arsys.rx.services.datasource.repository;

import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.datasource.domain.DataSourceConfiguration;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;

import java.util.List;

public interface DataSourceRepository extends CrudRepository<DataSourceConfiguration, String> {

    List<String> getTypes();

    List<String> getAliases();

    List<String> getByType(String type);

    DataSourceConfiguration getByName(String name);

    DataSourceConfiguration getByAlias(String name, String alias);

    RecordDefinition getRecordDefinition(String name, String table);

    @SuppressWarnings("rawtypes")
    DataPage getDataSourceDataPage(DataPageQueryParameters queryParams);

    /**
     * startIndex and maxRecords page through the rows of the named table; the overload below adds
     * a sort direction.
     */
    @SuppressWarnings("rawtypes")
    DataPage getTableDataPage(String name, String table, int startIndex, int maxRecords);

    @SuppressWarnings("rawtypes")
    DataPage getTableDataPage(String name, String table, int startIndex, int maxRecords, boolean isAscending);

    /**
     * Returns nothing, so a connection that cannot be opened can only be reported by throwing.
     */
    void validateConnection(DataSourceConfiguration dataSourceConfiguration);
}
