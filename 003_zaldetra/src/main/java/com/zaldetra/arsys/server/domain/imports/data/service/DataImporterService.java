/*
 * A data importer whose ImportOptions and EntryFactory can be read and replaced through accessors,
 * alongside the ImportContext that importObjects receives.
 */
package com.zaldetra.arsys.server.domain.imports.data.service;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.imports.data.EntryFactory;
import com.zaldetra.arsys.server.domain.imports.data.ImportOptions;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

import java.io.IOException;

public interface DataImporterService extends DataImporter {
    ImportOptions getOptions();

    void setOptions(ImportOptions options);

    EntryFactory getEntryFactory();

    void setEntryFactory(EntryFactory entryFactory);

    @Override
    void importObjects(ImportContext importContext) throws ARImportException, IOException, ARException;
}
