/*
 * Rebuilds a DataSourceConfiguration by parsing, with Jackson, the JSON string stored on a
 * framework DataSource, the reverse of the other converter. The id is then overwritten with the
 * DataSource's GUID, so the stored record's identifier wins over any id found in the JSON.
 */
package com.zaldetra.arsys.server.rx.services.datasource.converter;

import com.zaldetra.arsys.domain.datasource.DataSource;
import com.zaldetra.arsys.rx.services.common.Converter;
import com.zaldetra.arsys.rx.services.datasource.domain.DataSourceConfiguration;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Converts framework DataSource instance to DataSourceConfiguration instance.
 * DataSourceConfiguration is a configuration represents external data source for service description (See DataSourceService).
 */
public class DataSourceToDataSourceConfigurationConverter implements Converter<DataSourceConfiguration>{
	
	// DataSource instance
	private DataSource dataSource;
	
	// ObjectMapper instance
	private ObjectMapper objectMapper = new ObjectMapper();
	
	public DataSourceToDataSourceConfigurationConverter(DataSource dataSource) {
		super();
		this.dataSource = dataSource;
	}
	
	@Override
	public DataSourceConfiguration convert() {
		// A missing DataSource or a missing stored JSON string yields null rather than an
		// exception.
		if (dataSource == null || dataSource.getDataSourceConfiguration() == null) {
			return null;
		}
		
		try {
            DataSourceConfiguration dataSourceConfiguration = objectMapper.readValue(dataSource.getDataSourceConfiguration(), DataSourceConfiguration.class);
            // Replaces whatever id the JSON held, so a configuration always carries the GUID of
            // the record it was read from.
            dataSourceConfiguration.setId(dataSource.getGUID());
            return dataSourceConfiguration;
        } catch (IOException e) {
        	// The message includes the full stored JSON, which helps locate a malformed
        	// configuration.
        	String errorMessage = String.format("Failed to convert '%s' string to DataSourceConfiguration object: %s",
        			dataSource.getDataSourceConfiguration(), e.getMessage());
            throw new RxFrameworkException(874, errorMessage);
        }
	}

}
