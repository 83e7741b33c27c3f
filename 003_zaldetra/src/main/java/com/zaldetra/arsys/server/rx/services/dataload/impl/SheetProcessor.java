package com.zaldetra.arsys.server.rx.services.dataload.impl;

import com.zaldetra.arsys.server.rx.services.dataload.domain.DocumentSheetData;

/**
 * Callback interface for the sheet processing
 */
public interface SheetProcessor {
    /**
     * Receives one document sheet's data; each implementation decides how to handle it.
     */
    void processDocumentSheetCallBack(DocumentSheetData documentSheetData);
}
