/*
 * Declares checks that run before definitions or data are exported or imported. Each method
 * rejects a request by throwing ARException.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;

public interface ImportExportValidator {
    void validateExportDef(CallContext context, List<StructItemInfo> itemInfoList) throws ARException;

    void validateExportFile(CallContext context, String filename) throws ARException;

    /**
     * Data export is checked with its form, qualification, field ids, sort list, export type and
     * output paths together.
     */
    void validateExportData(CallContext context, Form form, Qualification qualification, List<Integer> fields, String filename, DataExportType exportType, String userSessionPath, List<SortInfo> sortList) throws ARException;

    /**
     * Unlike the other methods, this one takes no call context or arguments at all.
     */
    void validateImportData() throws ARException;

    /**
     * Definition import receives the raw definition bytes and an int of import options along with
     * the item list.
     */
    void validateImportDef(CallContext context, List<StructItemInfo> itemInfoList, byte[] definitionContents, int importOptions) throws ARException;
}
