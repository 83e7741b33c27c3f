/*
 * Handles every data source query and change by passing the call unchanged to a
 * DataSourceRepository and returning its result, with no checks, caching or conversion of its own.
 * The repository field is the only state and all methods share it, so setDataSourceRepository must
 * run before any other call or each delegate throws a NullPointerException.
 */
package com.zaldetra.arsys.server.rx.services.datasource;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.datasource.DataSourceService;
import com.zaldetra.arsys.rx.services.datasource.domain.DataSourceConfiguration;
import com.zaldetra.arsys.rx.services.datasource.repository.DataSourceRepository;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;

import java.util.List;

/**
 * DataSourceService interface implementation.
 */
public class DataSourceServiceImpl implements DataSourceService {
	
	// DataSourceRepository instance
	private DataSourceRepository dataSourceRepository;
	
	/**
	 * Injection point for the repository that every other method reads; calling it again swaps the
	 * backend for all later calls.
	 */
	public void setDataSourceRepository(
			DataSourceRepository dataSourceRepository) {
		this.dataSourceRepository = dataSourceRepository;
	}
	
	public List<String> getTypes() {
		return dataSourceRepository.getTypes();
	}
	
	public List<String> getAliases() {
		return dataSourceRepository.getAliases();
	}
	
	public List<String> getByType(String dataSourceType) {
		return dataSourceRepository.getByType(dataSourceType);
	}
	
	/**
	 * Looks up by GUID through the repository's plain get method, so the GUID is the repository's
	 * primary key for a configuration.
	 */
	public DataSourceConfiguration getByGuid(String guid) {
		return dataSourceRepository.get(guid);
	}
	
	@Override
	public DataSourceConfiguration getByName(String name) {
		return dataSourceRepository.getByName(name);
	}
	
	/**
	 * The bundle scope is passed along with the alias, so the same alias can resolve to different
	 * configurations in different scopes.
	 */
	public DataSourceConfiguration getByAlias(String dataSourceAlias,
			String bundleScope) {
		return dataSourceRepository.getByAlias(dataSourceAlias, bundleScope);
	}
	
	public RecordDefinition getRecordDefinition(String dataSourceName, String tableName) {
		return dataSourceRepository.getRecordDefinition(dataSourceName, tableName);
	}
	
	public void create(DataSourceConfiguration dataSourceConfiguration) {
		dataSourceRepository.create(dataSourceConfiguration);
	}
	
	public void update(DataSourceConfiguration dataSourceConfiguration) {
		dataSourceRepository.update(dataSourceConfiguration);
	}
	
	public void delete(String dataSourceId) {
		dataSourceRepository.delete(dataSourceId);
	}
	
	public DataPage getDataSourceDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return dataSourceRepository.getDataSourceDataPage(dataPageQueryParameters);
	}
	
	/**
	 * This overload passes no sort direction, so the row order is whatever the repository's
	 * five-argument variant chooses.
	 */
	public DataPage getTableDataPage(String dataSourceName,
			String tableName, int startIndex, int pageSize) {
		return dataSourceRepository.getTableDataPage(dataSourceName, tableName, startIndex, pageSize);
	}
	
	/**
	 * Same paging as the overload above, but the caller sets ascending or descending order.
	 */
	public DataPage getTableDataPage(String dataSourceName,
			String tableName, int startIndex, int pageSize, boolean isAscending) {
		return dataSourceRepository.getTableDataPage(dataSourceName, tableName, startIndex, pageSize, isAscending);
	}
	
	/**
	 * Returns nothing, so this method reports no outcome itself; whatever the repository does for
	 * a bad connection reaches the caller unchanged.
	 */
	public void validateConnection(
			DataSourceConfiguration dataSourceConfiguration) {
		dataSourceRepository.validateConnection(dataSourceConfiguration);
	}
}
