/*
 * Runs an import of one XML data file. startImport records the start time and logs the file name,
 * then importFile registers each form found in the file with the options before it parses the
 * file. SAX failures from parser creation and from the import are logged and rethrown as
 * ARImportException carrying the XML parse error message. importFile casts getParser() to
 * ARXMLParser, so any other parser type fails with ClassCastException.
 */
package com.zaldetra.arsys.apiext.data.xml;

import com.zaldetra.arsys.apiext.data.ARDataImporter;
import com.zaldetra.arsys.apiext.data.ARImportException;
import com.zaldetra.arsys.apiext.data.FormInformation;
import com.zaldetra.arsys.apiext.data.ImportErrors;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.apiext.data.Parser;
import com.zaldetra.arsys.apiext.data.ThreadLocalStorage;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Importer for XML data files. Registers the forms found in the data file with
 * the import options and then parses the file.
 * 
 * 
 */
public class ARXMLImporter extends ARDataImporter {

	public ARXMLImporter(ImportOptions options) throws ARImportException {
		super(options);
	}

	private void importFile(String filename) throws ARImportException, IOException, SAXException {
		// The forms are added to options before parseFile is called on the same file.
		for (FormInformation fi : ((ARXMLParser) getParser()).extractFormInformation(filename, false)) {
			options.addFileForm(fi);
		}
		((ARXMLParser) getParser()).parseFile(filename);
	}

	@Override
	protected Parser createParser() throws ARImportException {
		Logger logger = ThreadLocalStorage.getLogger();
		try {
			return new com.zaldetra.arsys.apiext.data.xml.ARXMLParser();
		} catch (SAXException e) {
			// The log line uses the parser-creation message, but the thrown exception uses the
			// generic XML parse message and keeps the SAXException as its cause.
			logger.error(MessageFormat.format(ImportErrors.ERROR_CREATING_PARSER.toDefMsg(), e), e);
			throw new ARImportException(ImportErrors.XML_PARSE_ERROR.toDefMsg(), e);
		}
	}

	/**
	 * Controls the flow
	 */
	@Override
	public void startImport() throws ARImportException, IOException {
		Logger logger = ThreadLocalStorage.getLogger();
		// The start time is set before form extraction, so it covers both passes over the file.
		this.importStartTime = new Date();

		logger.info(MessageFormat.format(ImportErrors.STARTING_IMPORT.toDefMsg(), options.getFileOptions()
				.getDataFile()));
		try {
			// An IOException passes through unwrapped; only a SAXException is converted here.
			importFile(options.getFileOptions().getDataFile());
		} catch (SAXException e) {
			logger.error(MessageFormat.format(ImportErrors.ERROR_PROCESSING_FILE.toDefMsg(), e), e);
			throw new ARImportException(ImportErrors.XML_PARSE_ERROR.toDefMsg(), e);
		}

	}

}
