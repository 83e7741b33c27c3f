package com.zaldetra.arsys.rx.services.datasource;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;
import com.zaldetra.arsys.rx.services.datasource.domain.DataSourceConfiguration;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;

import java.util.List;

/**
 * This Service is used as DataSource service.
 */
public interface DataSourceService extends Service {

    /**
     * This constant is used as data source name as a query parameter.
     */
    String QUERY_PARAMETER_DATA_SOURCE_NAME = "dataSourceName";

    /**
     * This constant is used as data source alias name as a query parameter.
     */
    String QUERY_PARAMETER_DATA_SOURCE_ALIAS_NAME = "dataSourceAliasName";

    /**
     * This constant is used as table name as a query parameter.
     */
    String QUERY_PARAMETER_TABLE_NAME = "tableName";

    /**
     * This method is used for getting list of type of data source.
     *
     * @return return list of type
     */
    List<String> getTypes();

    /**
     * This method is used for getting list of alias name of data source.
     *
     * @return return list of alias
     */
    List<String> getAliases();

    /**
     * This method is used for getting a list of data source on base of type of data source.
     *
     * @param type type of data source
     * @return return list of data source
     */
    List<String> getByType(String type);

    /**
     * This method is used for getting data source configuration on base of unique guid of data
     * source.
     *
     * @param guid unique guid of data source
     * @return return data source configuration
     */
    DataSourceConfiguration getByGuid(String guid);

    /**
     * This method is used for getting data source configuration on base of name of data source.
     *
     * @param name name of data source
     * @return return data source configuration
     */
    DataSourceConfiguration getByName(String name);

    /**
     * This method is used for getting data source configuration on base of name and alias name of
     * data source.
     *
     * @param name name of data source
     * @param alias alias name of data source
     * @return return data source configuration
     */
    DataSourceConfiguration getByAlias(String name, String alias);

    /**
     * This method is used for getting record definition on base of name of data source and name of
     * table.
     *
     * @param name name of data source
     * @param table name of table
     * @return RecordDefinition
     */
    RecordDefinition getRecordDefinition(String name, String table);

    /**
     * This method is used for creating a data source configuration
     *
     * @param dataSourceConfiguration input configuration
     */
    void create(DataSourceConfiguration dataSourceConfiguration);

    /**
     * This method is used for updating data source configuration.
     *
     * @param dataSourceConfiguration input configuration
     */
    void update(DataSourceConfiguration dataSourceConfiguration);

    /**
     * This method is used for deleting data source configuration.
     *
     * @param guid unique guid of data source
     */
    void delete(String guid);

    /**
     * This method is used for getting data page for data source on base of query parameter.
     *
     * @param queryParameters query parameters for data page
     * @return return data page
     */
    @SuppressWarnings("rawtypes")
    DataPage getDataSourceDataPage(DataPageQueryParameters queryParameters);

    /**
     * This method is used for getting data page for table on base of data source name, table name,
     * start index and max record.
     *
     * @param name name of data source
     * @param table name of table
     * @param startIndex starting index of record
     * @param maxRecord maximum limit to record
     * @return return data page
     */
    @SuppressWarnings("rawtypes")
    DataPage getTableDataPage(String name, String table, int startIndex, int maxRecord);

    /**
     * Checks that a connection can be opened with the data source configuration; throws when it cannot.
     */
    void validateConnection(DataSourceConfiguration dataSourceConfiguration);

    /**
     * As getTableDataPage above, sorted ascending or descending.
     */
    DataPage getTableDataPage(String dataSourceName, String tableName, int startIndex, int pageSize, boolean isAscending);
}
