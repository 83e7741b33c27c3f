/*
 * Parses an inclusion and exclusion list, read from a file path or a stream, into two maps from
 * form name to an optional extension string. Each non-blank, non-# line has the form
 * flag,formName[,extension], where the flag i or e picks the target map in either case. Parsing
 * happens fully in the constructor, and any bad line aborts it with an ARToolsException. The
 * getters then expose the filled maps.
 */
package com.zaldetra.arsys.artools.dbscan;

import com.zaldetra.arsys.artools.ARToolsException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class FormFilter {

	private Map<String, String> includeFormList = new HashMap<String, String>();
	private Map<String, String> excludeFormList = new HashMap<String, String>();

	/**
	 * The file must exist, or construction fails before any parsing.
	 */
	public FormFilter(String formsFile) throws ARToolsException {
		File fFile = new File(formsFile);
		if (fFile.exists()) {
			parseInclusionExclusionList(fFile);
		} else {
			throw new ARToolsException("File doesn't exist - " + formsFile);
		}
	}

	public FormFilter(InputStream formListInStream) throws ARToolsException {
		if (formListInStream != null) {
			parseInclusionExclusionList(formListInStream);
		} else {
			throw new ARToolsException(
					"NULL inputStream passed to parse inclusion-exclusion list");
		}
	}

	/**
	 * @return the includeFormList
	 */
	public Map<String, String> getIncludeFormList() {
		// Returns the map held by this object itself, so changes a caller makes to it change this
		// filter.
		return includeFormList;
	}

	/**
	 * @return the excludeFormList
	 */
	public Map<String, String> getExcludeFromList() {
		return excludeFormList;
	}

	private void parseInclusionExclusionList(File inputFile)
			throws ARToolsException {
		try {
			InputStream fis = new FileInputStream(inputFile);
			parseInclusionExclusionList(fis);
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
	}

	/**
	 * Any exception during reading, including the ARToolsException thrown for a bad line, is
	 * rewrapped in a new ARToolsException. The stream is closed only after a successful read.
	 */
	private void parseInclusionExclusionList(InputStream inputStream)
			throws ARToolsException {
		StringTokenizer st = null;
		String strInput = "";
		String formName = "";
		String extension = "";
		String whichList = "";
		int lineNo = 1;

		try {
			DataInputStream in = new DataInputStream(inputStream);
			InputStreamReader isr = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(isr);

			// Read line by line
			strInput = br.readLine();
			lineNo = lineNo + 1;
			while (strInput != null) {
				if (strInput.trim().length() > 0
						&& !strInput.trim().startsWith("#")) {
					// StringTokenizer skips empty tokens, so "i,,Form" counts as two tokens.
					st = new StringTokenizer(strInput, ",");
					formName = null;
					whichList = null;
					extension = null;

					// With two tokens the extension is stored as an empty string. With more than
					// two, only the third token is used and any further tokens are ignored.
					if (st.countTokens() == 2) {
						whichList = st.nextToken().trim();
						formName = st.nextToken().trim();

					} else if (st.countTokens() > 2) {
						whichList = st.nextToken().trim();
						formName = st.nextToken().trim();
						extension = st.nextToken().trim();
					} else {
						throw new ARToolsException(
								"Invalid entry on line no: " + lineNo);
					}

					// A form listed again under the same flag keeps the later extension. A form
					// may also be placed in both maps.
					if (whichList.equalsIgnoreCase("i")) {
						if (extension == null) {
							includeFormList.put(formName, "");
						} else {
							includeFormList.put(formName, extension);
						}
					} else if (whichList.equalsIgnoreCase("e")) {
						if (extension == null) {
							excludeFormList.put(formName, "");
						} else {
							excludeFormList.put(formName, extension);
						}
					} else {
						throw new ARToolsException(
								"Invalid entry on line no: "
										+ lineNo
										+ " inclusion/exclusion flag not specified correctly. Provide just - i/I/e/E at the begining");
					}
				}
				strInput = br.readLine();
				lineNo = lineNo + 1;
			}
			br.close();
			isr.close();
			in.close();
			inputStream.close();
		} catch (Exception ex) {
			throw new ARToolsException(ex);
		}
	}

}
