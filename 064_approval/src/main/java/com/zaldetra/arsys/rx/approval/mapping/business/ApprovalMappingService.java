package com.zaldetra.arsys.rx.approval.mapping.business;

import com.zaldetra.arsys.rx.approval.mapping.business.domain.ApprovalMapping;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import org.hibernate.validator.constraints.NotBlank;

public interface ApprovalMappingService {

	/**
	 * Gets the approval mapping.
	 *
	 * @param recordDefinition
	 *            the record definition
	 * @param id
	 *            the id
	 * @return the approval mapping
	 */
	ApprovalMapping getApprovalMapping(@NotBlank String recordDefinition, @NotBlank String id);

	/**
	 * Creates the approval mapping.
	 *
	 * @param approvalMapping
	 *            the approval mapping
	 */
	void createApprovalMapping(ApprovalMapping approvalMapping);

	/**
	 * Update approval mapping.
	 *
	 * @param approvalMapping
	 *            the approval mapping
	 */
	void updateApprovalMapping(ApprovalMapping approvalMapping);

	/**
	 * Delete approval mapping.
	 *
	 * @param recordDefinition
	 *            the record definition
	 * @param id
	 *            the id
	 */
	void deleteApprovalMapping(@NotBlank String recordDefinition, @NotBlank String id);

	

	/**
	 * Gets the approval mapping data page.
	 *
	 * @param queryParameters
	 *            the query parameters
	 * @return the approval mapping data page
	 */
	DataPage getApprovalMappingDataPage(DataPageQueryParameters queryParameters);

}
