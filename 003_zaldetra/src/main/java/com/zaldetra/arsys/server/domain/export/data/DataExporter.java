package com.zaldetra.arsys.server.domain.export.data;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.export.Exporter;

/**
 * Interface which exposes data exporter functionality. It is an Exporter of
 * EntryExportContext objects that returns the exported data as byte[].
 */
public interface DataExporter extends Exporter<EntryExportContext> {

    /**
     * This method takes as an argument an EntryExportContext object and returns a byte[] that is
     * the result or the data that was exported.
     *
     * @param exportContext EntryExportContext item
     * @return byte[] content where the exporter wrote the processed entries
     */
    @Override
    byte[] export(EntryExportContext exportContext) throws ARException;

}
