package com.zaldetra.arsys.rx.application.record.datapage;

import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQuery;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;
import com.zaldetra.arsys.rx.services.record.RecordService;

/**
 * DataPageQuery implementation for RecordInstance resources. The record definition and the fields
 * to read come from the query predicates.
 */
public class RecordInstanceDataPageQuery extends DataPageQuery {

	public RecordInstanceDataPageQuery(DataPageQueryParameters dataPageQueryParameters) {
		super(dataPageQueryParameters);
	}

	/**
	 * {@inheritDoc}
	 *
	 * Reads the page for display.
	 */
	@Override
	@RxInstanceTransactional(readOnly = true)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.Guest, licensing = AccessControlledMethod.LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public DataPage execute() {
		return execute(false);
	}

	/**
	 * Returns the DataPage fetched from the repository.
	 *
	 * @param isExport
	 *            true, if the DataPage execution is for exporting the DataPage contents, false, if the DataPage execution is for displaying the DataPage
	 *            contents
	 * @return The DataPage fetched from the repository.
	 */
	public DataPage execute(boolean isExport) {
		final RecordService recordService = ServiceLocator.getRecordService();
		return recordService.getRecordInstancesByIdDataPage(getDataPageQueryParameters(), isExport);
	}
}
