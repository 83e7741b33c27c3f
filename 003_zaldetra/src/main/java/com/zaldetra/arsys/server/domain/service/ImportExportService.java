/*
 * Declares moving data and object definitions in and out of the server. Data export writes form
 * entries selected by a Qualification to a named file, while definition export returns bytes,
 * either as one block or split per StructItemInfo. Definition import comes in three overloads that
 * read from a byte array, a file name or a URL. It also answers which data forms belong to an
 * application and which overlay group a definition file carries.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.export.DataExportType;
import com.zaldetra.arsys.domain.export.ExportOption;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ImportExportService {

    /**
     * Returns void: the exported rows go to fileName. The fields are chosen by id list, rows by
     * the Qualification, and their order by sortList, in the format set by exportType and
     * delimiter.
     */
    void exportData(
            CallContext context,
            String formName,
            Qualification qualification,
            List<Integer> fieldIdList,
            String fileName,
            DataExportType exportType,
            String delimiter,
            List<SortInfo> sortList) throws ARException;

    byte[] exportDef(
            CallContext context,
            List<StructItemInfo> defInfoList,
            String locale,
            int dumpOption,
            List<ExportOption> options) throws ARException;

    /**
     * The final modifier on sqlCommands has no effect in an interface: it is not part of the
     * method signature, and implementations may declare the parameter without it.
     */
    byte[] exportObjectDef(
            CallContext context,
            final Map<StructItemInfo, List<MetadataDef>> sqlCommands,
            List<StructItemInfo> defInfoList,
            String locale,
            int dumpOption,
            List<ExportOption> options) throws ARException;

    /**
     * The byte-array form of importDef is the only one that takes a MetadataType, and it also
     * accepts import options.
     */
    void importDef(
            CallContext context,
            List<StructItemInfo> defInfoList,
            byte[] definitions,
            int dumpOption,
            Map<String, String> importOptions,
            MetadataType objectType) throws ARException;

    void importDef(
            CallContext context,
            List<StructItemInfo> defInfoList,
            String fileName,
            int dumpOption,
            Map<String, String> importOptions) throws ARException;

    /**
     * The URL form takes neither import options nor an object type, only the dump option.
     */
    void importDef(
            CallContext context,
            List<StructItemInfo> defInfoList,
            URL url,
            int dumpOption) throws ARException;

    byte[] exportFile(
            CallContext context,
            String importFileName) throws ARException;

    /**
     * Returns a Set, so each form name appears at most once.
     */
    Set<String> getApplicationDataForms(
            CallContext context,
            String applicationName) throws ARException;

    /**
     * Parses a definition file and returns the overlay group id of its objects: that of the
     * first parsed object that has one, or "" when none has.
     */
    String parseAppObjectDefinitionForOverlayDetail(
            CallContext context,
            String defFilePath) throws ARException;

    /**
     * Unlike exportDef, which returns one byte array, this returns a separate byte array for each
     * StructItemInfo key and also takes an application name.
     */
    Map<StructItemInfo, byte[]> exportDefByType(
            CallContext context,
            List<StructItemInfo> defInfoList,
            String locale,
            int dumpOption,
            List<ExportOption> options,
            String applicationName) throws ARException;
}
