/*
 * Generic contract for running an import from a context of type T.
 */
package com.zaldetra.arsys.server.domain.imports.data.service;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

import java.io.IOException;

public interface Importer<T> {

    void importObjects(T importContext) throws ARImportException, IOException, ARException;

}
