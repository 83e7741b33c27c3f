package com.zaldetra.arsys.rx.services.record.domain;

import java.util.List;

/**
 * This class contains the information of the underlying schema of corresponding to a given RecordDefinition/Compound Record.
 *
 */
public class VendorSchemaDescriptor 
{
	private DataSourceEntity      dataSourceEntity; 
	private List<DataSourceOperation> dataSourceOperations;

	public DataSourceEntity getDataSourceEntity() 
	{
		return dataSourceEntity;
	}

	public void setDataSourceEntity(DataSourceEntity dataSourceEntity) 
	{
		this.dataSourceEntity = dataSourceEntity;
	}

	public List<DataSourceOperation> getDataSourceOperations() 
	{
		return dataSourceOperations;
	}

	public void setDataSourceOperations(List<DataSourceOperation> dataSourceOperations) 
	{
		this.dataSourceOperations = dataSourceOperations;
	}
}
