package com.zaldetra.arsys.rx.services.dataexport;

import com.zaldetra.arsys.rx.services.dataexport.domain.DataExportResponse;

/**
 * Exports the data of records and associations, as asked by a data export record instance.
 */
public interface DataExportService {

    /**
     * Submits the export asked by the given data export record instance.
     *
     * @return whether the export was submitted, and the message that says why
     */
    DataExportResponse processExportData(String recordInstanceId);
}
