/*
 * Declares one paging method for each definition kind a bundle can hold, plus a page of record
 * instance providers; each takes the same query parameters and returns a DataPage. It also
 * declares one write, which updates a deployment package's content from its descriptor. The
 * constants give shared property keys and the text values of the change-order flag.
 */
package com.zaldetra.arsys.rx.services.bundle;

import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

public interface BundleContentProviderService {
	
	public final static String NAME_PROPERTY = "name";
	public final static String ALIAS_NAME_PROPERTY = "aliasName";
	public final static String DATA_FILTER_PROPERTY = "dataFilter";
	public final static String DISALLOW_CHANGE_ORDER_PROPERTY = "disallowChangeOrder";
	/**
	 * The change-order flag travels as the strings "true" and "false", so any comparison against
	 * it is a string comparison.
	 */
	public final static String DISALLOW_CHANGE_ORDER_PROPERTY_VALUE_TRUE = "true";
	public final static String DISALLOW_CHANGE_ORDER_PROPERTY_VALUE_FALSE = 
																			"false";
	public DataPage getAssociationDefinitionDataPage(DataPageQueryParameters qp);
	public DataPage getDocumentDefinitionDataPage(DataPageQueryParameters qp);
	public DataPage getEventDefinitionDataPage(DataPageQueryParameters qp);
	public DataPage getEventStatisticsDefinitionDataPage(DataPageQueryParameters qp);
	public DataPage getNamedListDefinitionDataPage(DataPageQueryParameters qp);
	public DataPage getProcessDefinitionDataPage(DataPageQueryParameters qp);
	public DataPage getRecordDefinitionDataPage(DataPageQueryParameters qp);
	public DataPage getRuleDefinitionDataPage(DataPageQueryParameters qp);
	public DataPage getViewDefinitionDataPage(DataPageQueryParameters qp);
	public DataPage getWebApiDefinitionDataPage(DataPageQueryParameters qp);
	public DataPage getRecordInstanceProviderDataPage(DataPageQueryParameters qp);
	public void updatePackageContent(DeploymentPackageDescriptor pd);
}
