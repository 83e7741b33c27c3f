package com.zaldetra.arsys.arreporting.birt;

import com.zaldetra.arsys.arreporting.ReportParameters;

import java.io.File;

/**
 * Intended for conversion of the standard Business Intelligence 
 * and Reporting Tools (BIRT) design file format document into the 
 * report parameters object. The conversions currently return null.
 *
 */
public class BIRTReportConverter {

	/**
	 * Default constructor
	 */
	public BIRTReportConverter() {
	}
	
	/**
	 * Converts a BIRT report design provided as an external file.
	 *
	 * @param path path to the file
	 * @return always null
	 */
	public ReportParameters convertARRFromFile(String path) {
		// Every conversion here returns null, so callers must handle a null result whatever input
		// they pass.
		return null;
	}
	

	/**
	 * Converts a report design provided as a definition string.
	 *  
	 * @param definition report definition
	 * @return always null
	 */
	public ReportParameters convertARRFromDefinition(String definition) {
		return null;
	}

	/**
	 * Converts a BIRT report design provided as an external file.
	 *
	 * @param file file containing report definition
	 * @return always null
	 */
	public ReportParameters convertARRFromFile(File file) {
		return null;
	}

	/**
	 * Converts the content of a business intelligence and 
	 * reporting design document.
	 *  
	 * @param content content to parse
	 * @return always null
	 */
	private ReportParameters convertContent(String content) {
		// Like the public methods, this performs no parsing.
		return null;
	}
}
