/*
 * Runs a read-only data page query of the record instances associated with one record instance.
 * execute looks up the association service, checks confidential data access against the query
 * parameters, and then asks the same service for the page built from those same parameters.
 */
package com.zaldetra.arsys.rx.application.association.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.association.AssociationService;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

/**
 * DataPageQuery of the records associated with one record instance through an association
 * definition, read from the query predicates associationDefinition, nodeToQuery and
 * associatedRecordInstanceId. It serves every cardinality, many-to-many included.
 */
public class AssociationInstanceDataPageQuery extends DataPageQuery {

	/**
	 * Passes the parameters to DataPageQuery, which keeps them for getDataPageQueryParameters.
	 */
	public AssociationInstanceDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	@Override
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage execute() {
		// The service is looked up on each call, not held in a field.
		final AssociationService associationService = ServiceLocator.getAssociationService();
		// This check runs before the fetch, so if it throws, no page is read.
		associationService.validateConfidentialDataAccess(getDataPageQueryParameters());
		return associationService.getAssociationInstancesByIdDataPage(getDataPageQueryParameters());
	}
}
