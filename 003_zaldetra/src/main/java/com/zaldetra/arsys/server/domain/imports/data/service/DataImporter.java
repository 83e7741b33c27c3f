/*
 * Binds the generic Importer to ImportContext, so an import takes its services and options from
 * that context.
 */
package com.zaldetra.arsys.server.domain.imports.data.service;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

import java.io.IOException;

public interface DataImporter extends Importer<ImportContext> {

    @Override
    void importObjects(ImportContext importContext) throws ARImportException, IOException, ARException;

}
