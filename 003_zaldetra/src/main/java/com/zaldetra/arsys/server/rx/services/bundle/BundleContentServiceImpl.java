/*
 * Chooses a bundle content provider on each call and forwards requests to it. The choice is made
 * from the thread-local "default-bundle-scope" bundle ID, which is looked up in the registrar. The
 * injected default provider is used when there is no registrar, the ID is blank, or the lookup
 * finds nothing. Every data-page getter passes its query parameters through unchanged to the
 * chosen provider. Package content updates use the same choice of provider, then also reach the
 * approval and assignment providers when a registrar is set. A provider should be set through
 * setBundleContentProviderService, because the lookup falls back to that field.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.common.threadlocal.ThreadLocalContext;
import com.zaldetra.arsys.rx.services.bundle.BundleContentProviderService;
import com.zaldetra.arsys.rx.services.bundle.BundleContentService;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.Service;

import org.apache.commons.lang3.StringUtils;

public class BundleContentServiceImpl implements BundleContentService, Service
{

	/**
	 * Fallback provider, used whenever the scoped lookup yields nothing; if it was never set, that
	 * fallback is null.
	 */
	private BundleContentProviderService defaultBundleContentProviderService;
	/**
	 * Optional. While it is null, the thread scope is ignored and the approval and assignment
	 * updates are skipped.
	 */
	private BundleContentProviderServiceRegistrar bundleContentProviderServiceRegistrar;

	/**
	 * Fixed bundle IDs that updatePackageContent looks up directly, whatever the current thread
	 * scope is.
	 */
	private static final String APPROVAL_BUNDLE_ID = "com.zaldetra.arsys.rx.approval";
	private static final String ASSIGNMENT_BUNDLE_ID = "com.zaldetra.arsys.rx.assignment";

	public void setBundleContentProviderService(BundleContentProviderService bundleContentProviderService) {
		this.defaultBundleContentProviderService = bundleContentProviderService;
	}

	/**
	 * The provider is resolved again on each call and never cached, so the bundle scope of the
	 * calling thread at that moment decides which provider answers.
	 */
	public DataPage getAssociationDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProviderService().getAssociationDefinitionDataPage(dataPageQueryParameters);
	}

	public DataPage getDocumentDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProviderService().getDocumentDefinitionDataPage(dataPageQueryParameters);
	}

	public DataPage getEventDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProviderService().getEventDefinitionDataPage(dataPageQueryParameters);
	}

	public DataPage getEventStatisticsDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProviderService().getEventStatisticsDefinitionDataPage(dataPageQueryParameters);
	}

	public DataPage getNamedListDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProviderService().getNamedListDefinitionDataPage(dataPageQueryParameters);
	}

	public DataPage getProcessDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProviderService().getProcessDefinitionDataPage(dataPageQueryParameters);
	}

	public DataPage getRecordDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProviderService().getRecordDefinitionDataPage(dataPageQueryParameters);
	}

	public DataPage getRuleDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProviderService().getRuleDefinitionDataPage(dataPageQueryParameters);
	}

	public DataPage getViewDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProviderService().getViewDefinitionDataPage(dataPageQueryParameters);
	}

	public DataPage getWebApiDefinitionDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProviderService().getWebApiDefinitionDataPage(dataPageQueryParameters);
	}

	public DataPage getRecordInstanceProviderDataPage(DataPageQueryParameters dataPageQueryParameters) {
		return getBundleContentProviderService().getRecordInstanceProviderDataPage(dataPageQueryParameters);
	}

	@Override
	public void updatePackageContent(DeploymentPackageDescriptor deploymentPackageDescriptor) {
		// The provider for the current bundle scope, or the default, runs first, then approval and
		// then assignment when a registrar is set. The same descriptor object is passed to each in turn.
		getBundleContentProviderService().updatePackageContent(deploymentPackageDescriptor);
		// This guard is needed because both helpers dereference the registrar without checking it
		// for null.
		if (bundleContentProviderServiceRegistrar != null) {
			updateApprovalContentDetails(deploymentPackageDescriptor);
			updateAssignmentContentDetails(deploymentPackageDescriptor);
		}
	}

	public void setServiceRegistrar(BundleContentProviderServiceRegistrar bundleContentProviderServiceRegistrar) {
		this.bundleContentProviderServiceRegistrar = bundleContentProviderServiceRegistrar;
	}

	// Uses the provider registered for the bundle in the current thread's scope, else the default one.
	private BundleContentProviderService getBundleContentProviderService() {
		// The cast expects a String or null; a value of another type in the context throws
		// ClassCastException here.
		String bundleId = (String) ThreadLocalContext.getValue("default-bundle-scope");
		BundleContentProviderService bundleContentProviderService = null;
		// With a single argument, isNoneBlank is true only for a non-null, non-whitespace ID, so
		// null, "" or "  " all fall through to the default.
		if (bundleContentProviderServiceRegistrar != null && StringUtils.isNoneBlank(bundleId)) {
			bundleContentProviderService = bundleContentProviderServiceRegistrar
					.getBundleContentProviderService(bundleId);
		}
		// Covers two cases: the lookup was skipped, or the registrar returned null because no
		// provider is registered for that bundle ID.
		if (bundleContentProviderService == null) {
			bundleContentProviderService = defaultBundleContentProviderService;
		}
		return bundleContentProviderService;
	}
	
	private void updateApprovalContentDetails(DeploymentPackageDescriptor deploymentPackageDescriptor)
	{
		BundleContentProviderService bundleContentProviderService = bundleContentProviderServiceRegistrar.
    getBundleContentProviderService(APPROVAL_BUNDLE_ID);
		// A missing approval provider is skipped without error, so the assignment update still
		// runs afterwards.
		if (bundleContentProviderService != null) {
		    bundleContentProviderService.updatePackageContent(deploymentPackageDescriptor);
		} 
	}
	
	private void updateAssignmentContentDetails(DeploymentPackageDescriptor deploymentPackageDescriptor)
  {
    BundleContentProviderService bundleContentProviderService = bundleContentProviderServiceRegistrar.
    getBundleContentProviderService(ASSIGNMENT_BUNDLE_ID);
    // Same rule as for approval: an unregistered assignment bundle simply leaves this update step
    // out.
    if (bundleContentProviderService != null) {
        bundleContentProviderService.updatePackageContent(deploymentPackageDescriptor);
    } 
  }

}
