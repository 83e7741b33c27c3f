/*
 * Builds or refreshes a framework DataSource from a DataSourceConfiguration: the name is copied
 * across and the whole configuration is stored as a Jackson JSON string. When an existing
 * DataSource is supplied, that object is changed in place and returned, so a stored record can be
 * updated. Otherwise a new DataSourceImpl of the configuration's type is created.
 */
package com.zaldetra.arsys.server.rx.services.datasource.converter;

import com.zaldetra.arsys.domain.datasource.DataSource;
import com.zaldetra.arsys.domain.datasource.impl.DataSourceImpl;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.datasource.domain.DataSourceConfiguration;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Converts DataSourceConfiguration instance to framework DataSource instance.
 * DataSourceConfiguration is a configuration represents external data source for service description (See DataSourceService).
 */
public class DataSourceConfigurationToDataSourceConverter implements Converter<DataSource>{
	
    // DataSourceConfiguration instance
    private DataSourceConfiguration dataSourceConfiguration;
    
    // Existing DataSource instance
	private DataSource existingDataSource;
    
    // ObjectMapper instance
	private ObjectMapper objectMapper = new ObjectMapper();
	
	
	public DataSourceConfigurationToDataSourceConverter(
			DataSourceConfiguration dataSourceConfiguration, DataSource existingDataSource) {
		super();
		this.dataSourceConfiguration = dataSourceConfiguration;
		this.existingDataSource = existingDataSource;
	}
	
	@Override
	public DataSource convert() {
		// A null configuration yields null even when an existing DataSource was given, and that
		// object is left untouched.
		if (dataSourceConfiguration == null) {
			return null;
		}
		
		// When the object is reused, the configuration's type is ignored, because the type is read
		// only when a new DataSourceImpl is built.
		DataSource dataSource = existingDataSource;
		if (dataSource == null) {
			dataSource = new DataSourceImpl(dataSourceConfiguration.getType());
		}
		
		// The name is set before serialization, so if serialization then fails, an existing
		// DataSource keeps the new name without the new JSON.
		dataSource.setName(dataSourceConfiguration.getDataSourceName());
		
		try {
			String dataSourceDefAsJsonStr = objectMapper.writeValueAsString(dataSourceConfiguration);
			dataSource.setDataSourceConfiguration(dataSourceDefAsJsonStr);
		} catch (IOException e) {
			String errorMessage = new StringBuilder()
					.append("Failed to convert DataSourceConfiguration object to JSON string: ")
					.append(e.getMessage())
					.toString();
			// The checked IOException is wrapped in the framework's own exception with error code
			// 874, the same code the reverse converter uses.
			throw new RxFrameworkException(874, errorMessage);
		}
		
		return dataSource;
	}

}
