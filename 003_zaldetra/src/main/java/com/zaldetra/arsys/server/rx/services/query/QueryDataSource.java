package com.zaldetra.arsys.server.rx.services.query;

import java.io.Serializable;
import java.util.List;

/**
 * A data source query definition as stored: its name and the forms it joins, in the order read.
 */
public class QueryDataSource implements Serializable {
	private String name;
	private List<QueryDataSourceForm> queryDataSourceForms;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<QueryDataSourceForm> getQueryDataSourceForms() {
		return queryDataSourceForms;
	}
	public void setQueryDataSourceForms(List<QueryDataSourceForm> queryDataSourceForms) {
		this.queryDataSourceForms = queryDataSourceForms;
	}
}
