/*
 * Declares the same eleven paging methods and the same package-content update as the provider
 * interface in this package, but without its constants. Neither interface extends the other, so a
 * signature change in one is not reflected in the other and has to be repeated by hand.
 */
package com.zaldetra.arsys.rx.services.bundle;

import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

public interface BundleContentService {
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
