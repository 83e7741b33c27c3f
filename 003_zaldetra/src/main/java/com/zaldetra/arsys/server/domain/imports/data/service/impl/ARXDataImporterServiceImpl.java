/*
 * Imports an ARX data file in two steps: it adds every form that the ARXParser finds in the file
 * to the shared options, then has the parser read the whole file. The file name comes from the
 * data file in the service's own options, not from the context passed to importObjects.
 */
package com.zaldetra.arsys.server.domain.imports.data.service.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.imports.data.FormInformation;
import com.zaldetra.arsys.server.domain.imports.data.Parser;
import com.zaldetra.arsys.server.domain.imports.data.arx.ARXParser;
import com.zaldetra.arsys.server.domain.imports.data.service.ImportContext;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ARXDataImporterServiceImpl extends GenericDataImporterService {

    private static Logger logger = LoggerFactory.getLogger(ARXDataImporterServiceImpl.class);

    public ARXDataImporterServiceImpl(ImportContext context) throws ARImportException {
        super(context, null);
    }

    private void processFile(String fileName) throws ARImportException, IOException, ARException {
        // Form information from the file is put into the options before parseFile begins.
        List<FormInformation> fileForms = ((ARXParser) getParser()).extractFormInformation(fileName, true);
        for (FormInformation formInformation : fileForms) {
            options.addFileForm(formInformation);
        }
        ((ARXParser) getParser()).parseFile(fileName);
    }

    @Override
    public void importObjects(ImportContext importContext) throws ARImportException, IOException, ARException {
        if(logger.isInfoEnabled())
        {
            logger.info(MessageFormat.format("Starting import of {0}", options.getFileOptions().getDataFile())); 
        }
        processFile(options.getFileOptions().getDataFile());
    }

    @Override
    protected Parser createParser() {
        return new ARXParser();
    }
}
