/*
 * Declares one operation that runs a data export and reports its outcome as a status value.
 */
package com.zaldetra.arsys.server.rx.services.dataexport.impl;

import com.zaldetra.arsys.server.rx.services.dataexport.domain.DataExportStatusEnum;

public interface DataExportProcessor {
    DataExportStatusEnum export();
}
