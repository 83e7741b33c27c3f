/*
 * Declares the server contract for moving data and definitions in and out: exporting entry data,
 * exporting definitions or a file as bytes, and importing definitions from bytes. Every method
 * takes a CallContext first and declares ARException.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.List;
import java.util.Map;

public interface ImportExportFacade {

    /**
     * Declared void, unlike exportDef and exportFile, so no exported content comes back as a
     * return value.
     */
    void exportData(CallContext context, String schemaId, Qualification group, List<Integer> guidFieldId, String fileSize, DataExportType viewFieldType, String operator,
            List<SortInfo> listSize) throws ARException;

    byte[] exportDef(CallContext context, List<StructItemInfo> structItemInfos, String entryTitleMap, int vuiType, List<ExportOption> saveInfo) throws ARException;

    byte[] exportFile(CallContext context, String path) throws ARException;

    /**
     * The two importDef overloads differ in arity (six versus seven parameters) and in the Map
     * argument, so calls never resolve ambiguously.
     */
    void importDef(CallContext context, List<StructItemInfo> structItemInfos, byte[] conversionSize, int barCoordinatesSize, String entry, String sizeString) throws ARException;

    void importDef(CallContext context, List<StructItemInfo> structItemInfos, byte[] ftsState, int toSkip, Map<String, String> replaceWith, String brief, String detail)
            throws ARException;
}
