/*
 * Declares how association instances are created, removed and listed under a named association, on
 * top of the generic CRUD repository keyed by String. Creation has four overloads. Removal works
 * on one pair of references, or on every record that matches a form and field, with or without a
 * reference value. Paging takes the shared query parameters.
 */
package com.zaldetra.arsys.rx.services.association.repository;

import com.zaldetra.arsys.rx.services.association.domain.AssociationInstance;
import com.zaldetra.arsys.rx.services.common.CrudRepository;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

public interface AssociationInstanceRepository extends CrudRepository<AssociationInstance, String> {
	
	public void associate(String associationName, String usedRefFrom, String usedRefTo); 

	public void associate(String associationName, RecordInstance instance, String usedRef);

	public void disassociate(String associationName, String usedRefFrom, String usedRefTo);

	public void disassociateAllRecords(String associationName, String formName, String fieldName, String usedRefValue);
	
	public void disassociateAllRecords(String associationName, String formName, String fieldName);

	public DataPage getAssociationInstancesByIdDataPage(DataPageQueryParameters query);

	public void associate(AssociationInstance instance);

	public void associate(AssociationInstance instance, RecordInstance recordInstance);

	public void validateConfidentialDataAccess(DataPageQueryParameters query);
}
