package com.zaldetra.arsys.apiext.data.arx;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.apiext.data.ARDataImporter;
import com.zaldetra.arsys.apiext.data.ARImportException;
import com.zaldetra.arsys.apiext.data.ImportErrors;
import com.zaldetra.arsys.apiext.data.ImportOptions;
import com.zaldetra.arsys.apiext.data.Parser;
import com.zaldetra.arsys.apiext.data.ThreadLocalStorage;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;

/**
 * ARX data importer class
 * 
 */
public class ARXImporter extends ARDataImporter {

	/**
	 * @param options
	 * @throws ARImportException
	 */
	public ARXImporter(ImportOptions options) throws ARImportException {
		super(options);
	}
	
	/**
	 * Parses the input file with the ARX parser
	 * 
	 * @param fname
	 * @param charSet
	 * @throws ARImportException
	 * @throws IOException
	 * @throws ARException
	 */
	private void parseDataFile(String fname, String charSet) throws ARImportException, IOException, ARException {

		// The cast holds because createParser below always returns an ARXParser.
		ARXParser parser = (ARXParser) getParser();
		
		//parse file
		parser.parseFile(fname, charSet,options);

	}
	
	@Override
	public void startImport() throws ARImportException, IOException, ARException {
		// The start time is recorded before parsing, so it covers the whole run.
		this.importStartTime = new Date();
		//start processing file
		ThreadLocalStorage.getLogger().info(MessageFormat.format(ImportErrors.STARTING_IMPORT.toDefMsg(), options.getFileOptions().getDataFile()));
		parseDataFile(options.getFileOptions().getDataFile(), options.getFileOptions().getCharSet());
	}
	
	@Override
	protected Parser createParser() {
		return new ARXParser();
	}

}
