/*
 * Writes a CSV report of form fields that have full text search or MFS indexing settings.
 * reportFTSProperty makes sure the output folder exists, opens a CSV file whose name carries a
 * timestamp, and writes the header row. It then chooses the forms to report: every form the server
 * lists, the single named form, or one form for each trimmed line of the list file. For each form,
 * generateReport reads the weighted relevancy property, parses it with parseWeightedRelevancy into
 * title, environment and keyword field ids, and writes one row per qualifying field. All rows go
 * through one BufferedWriter, which reportFTSProperty closes in its finally block.
 */
package com.zaldetra.arsys.artools.ftshandler;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentFieldLimit;
import com.zaldetra.arsys.api.CharacterFieldLimit;
import com.zaldetra.arsys.api.DiaryFieldLimit;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldLimit;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The Class FTSReportGenerator which generates report for Full Text Search
 * field-level properties.
 */
public class FTSReportGenerator {

	/** The logger. */
	private static ARLogger logger = ARLogger.getLogger("artools");

	/**
	 * This method actually generates report for fields with FTS field-level
	 * properties.
	 * 
	 * @param arSession
	 *            the ar session
	 * @param formName
	 *            the form name
	 * @param fileLocation
	 *            the file location
	 * @param outputPath
	 *            the output path
	 * @return true, if successful
	 * @throws ARToolsException
	 *             the AR tools exception
	 */
	boolean reportFTSProperty(ARServerUser arSession, String formName,
			String fileLocation, String outputPath) throws ARToolsException {
		// Stays false on every early return; it is set to true only after all rows are written and
		// the writer is closed.
		boolean status = false;
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		String strLine = "";
		FileWriter fWriter = null;
		BufferedWriter bWriter = null;
		GregorianCalendar cal = null;
		int year = 0;
		int month = 0;
		int day = 0;
		String timeStamp = null;
		File f1 = null;
		File f2 = null;

		f1 = new File(outputPath);
		// mkdir creates only the last folder in the path, so a missing parent folder makes it
		// fail, and the method then returns false without writing a report.
		if (!f1.exists()) {
			// create a folder
			if (!f1.mkdir()) {
				logger.error("Unable to create directory - " + outputPath);
				return status;
			}
		}

		cal = new GregorianCalendar();
		cal.setTime(new Date());
		year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so 1 is added to get the usual month number.
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		// The date parts are joined without zero padding, so month 1 day 12 and month 11 day 2
		// both give "112"; the Timestamp value appended after the underscore keeps such names
		// apart.
		timeStamp = String.valueOf(new Timestamp(new Date()).getValue());

		// Creating CSV file for the report.
		f2 = new File(outputPath + File.separator + "FTS_Property_" + year
				+ month + day + "_" + timeStamp + ".csv");
		String ftpFileName = f2.getAbsolutePath();
		logger.info(ftpFileName + " file is getting generated...");
		try {
			// FileWriter replaces any existing file at this path rather than appending to it.
			fWriter = new FileWriter(f2);

			bWriter = new BufferedWriter(fWriter);
			// These ten columns match, in order, the values that generateReport joins for each
			// row.
			bWriter.write("FORM NAME,FIELD ID,RELEVANCY FIELDS,"
					+ "RELEVENCY FIELD NAMES,IS TABLE,FULL TEXT MFS CATEGORY NAME,"
					+ "INDEX FOR FTS,INDEX FOR MFS,"
					+ "STRIP TAGS FOR FTS,LITERAL FTS INDEX");
			bWriter.newLine();

			// Enumerate form list when form is not mentioned in the props file
			// and also not having forms list file.
			if ((formName == null || formName.equals(""))
					&& (fileLocation == null || fileLocation.equals(""))) {
				// Get complete list of forms.
				List<Form> list = arSession.getListFormObjects(0,
						1024, "",
						new int[0], null);
				// A failure on one form is logged and the loop moves on, so one bad form does not
				// stop the report for the others.
				Iterator<Form> itFrm = list.iterator();

				while (itFrm.hasNext()) {
					Form frm = itFrm.next();
					String strFormName = frm.getName();
					try {
						// Generate Report by looping through the forms.
						generateReport(arSession, strFormName, bWriter);
					} catch (Exception ex) {
						logger.error(ex.getMessage(), ex);

					}
				}
				// if form name is specified.
			} else if ((formName != null && !formName.equals(""))
					|| (fileLocation == null || fileLocation.equals(""))) {
				// Reached whenever a form name is given; any list file is then ignored, and an
				// error here is wrapped into ARToolsException rather than skipped.
				generateReport(arSession, formName, bWriter);

			} else if (fileLocation != null && !fileLocation.equals("")) {
				f1 = new File(fileLocation);
				if (!f1.exists()) {
					// create a folder
					if (!f1.mkdir()) {
						logger.error("Unable to create directory - "
								+ fileLocation);
						return status;
					}
				}

				// Each line of the file is taken as one form name after trimming; a blank line is
				// passed on as an empty name, and errors are logged per line.
				fstream = new FileInputStream(fileLocation);
				// Get the object of DataInputStream
				in = new DataInputStream(fstream);
				br = new BufferedReader(new InputStreamReader(in));
				while ((strLine = br.readLine()) != null) {
					try {
						formName = strLine.trim();
						// Generate Report by looping through the form list.
						generateReport(arSession, formName, bWriter);
					} catch (Exception ex) {
						logger.error(ex.getMessage(), ex);

					}
				}

			}

		} catch (Exception ex) {
			// Any exception that is not caught per form ends up here; the finally block still
			// closes the writer, so rows written so far are flushed to the file.
			throw new ARToolsException(ex);
		} finally {
			try {
				if (bWriter != null) {
					bWriter.close();
				}
			} catch (IOException ex) {
				throw new ARToolsException(ex);
			}
		}
		status = true;
		logger.info("File created.");
		return status;
	}	
	
	/**
	 * It parses the inputted weighted relevancy fields.
	 * 
	 * @param strRelevencyFld
	 *            the str relevency fld
	 * @param titleFieldId
	 *            receives the title field id
	 * @param environmentFieldId
	 *            receives the environment field id
	 * @param keywordFieldId
	 *            receives the keyword field id
	 */
	public void parseWeightedRelevancy(String strRelevencyFld, OutputInteger titleFieldId,
			OutputInteger environmentFieldId, OutputInteger keywordFieldId) {
		// Expected input is a count followed by pairs of type and field id, all separated by ";".
		// For example, "2;1;100;3;200" sets the title id to 100 and the keyword id to 200 and
		// leaves the environment id unset. Null input leaves all three outputs unset, and a
		// non-numeric token makes parseInt throw NumberFormatException to the caller.
		int numofRelevencyFld = 0;
		int relevanceType = 0;
		int fieldId = 0;
		logger.info("WEIGHTED RELEVANCY FIELDS = " + strRelevencyFld);
		if (strRelevencyFld != null) {
			StringTokenizer tokenizer = new StringTokenizer(
					strRelevencyFld, ";");
			if (tokenizer.hasMoreTokens()) {
				String strRelevanceField = tokenizer.nextToken();
				// The loop runs once per counted entry, but it only reads a type while tokens
				// remain, so a count larger than the entries that follow simply ends early.
				numofRelevencyFld = Integer.parseInt(strRelevanceField);
				for (int i = 0; i < numofRelevencyFld; i++) {
					if (tokenizer.hasMoreTokens()) {
						strRelevanceField = tokenizer.nextToken();
						relevanceType = Integer.parseInt(strRelevanceField);
						// If the same type appears twice, the later field id overwrites the
						// earlier one.
						if (relevanceType == 1) {
							strRelevanceField = tokenizer.nextToken();
							fieldId = Integer.parseInt(strRelevanceField);
							// Title
							titleFieldId.setValue(fieldId);
						} else if (relevanceType == 2) {
							strRelevanceField = tokenizer.nextToken();
							fieldId = Integer.parseInt(strRelevanceField);
							// Environment;
							environmentFieldId.setValue(fieldId);
						} else if (relevanceType == 3) {
							strRelevanceField = tokenizer.nextToken();
							fieldId = Integer.parseInt(strRelevanceField);
							// Keyword
							keywordFieldId.setValue(fieldId);
						}

					}
				}
			}
		}
	}

	/**
	 * Writes one CSV row for each field of the form that has a nonzero full text option or any MFS
	 * property set. Callers must pass a writer that already holds the header row.
	 */
	private void generateReport(ARServerUser arSession, String formName,
			BufferedWriter bWriter) throws Exception {
		List<Field> ftsFields;
		Field field;
		// Get Weighted Relevancy fields from form properties.
		Value objVal = (arSession.getForm(formName).getProperties()
				.get(60048));
		String strRelevencyFld = "";
		OutputInteger titleFieldId = new OutputInteger();
		OutputInteger environmentFieldId = new OutputInteger();
		OutputInteger keywordFieldId = new OutputInteger();
		// When the form lacks this property, the relevancy column stays empty and the three id
		// holders keep a null value, so no field gets a flag.
		if (objVal != null) {
			strRelevencyFld = objVal.toString();
			this.parseWeightedRelevancy(strRelevencyFld, titleFieldId, environmentFieldId,
					keywordFieldId);
		}

		ftsFields = arSession.getListFieldObjects(formName);
		logger.info("Processing form: " + formName);
		Iterator<Field> itFields = ftsFields.iterator();
		while (itFields.hasNext()) {
			field = itFields.next();
			logger.debug("Processing field: " + field);

			// Full text MFS properties of the field
			ObjectPropertyMap fieldPropertyMap = field.getObjectProperty();
			// These three field properties drive both the filter below and the MFS columns of the
			// row.
			Value fullTextMfsIndex = fieldPropertyMap
					.get(60056);
			Value fullTextStripTag = fieldPropertyMap
					.get(60063);
			Value fullTextMfsCategoryName = fieldPropertyMap
					.get(60055);
			// get field limit on field
			int currentFTSType = 0;

			field.getDisplayInstance();
			FieldLimit fieldLimit = field.getFieldLimit();
			if (fieldLimit != null) {
				// For any data type other than 11, 4 or 5, currentFTSType stays 0, so only the MFS
				// properties can qualify the field.
				int dataType = fieldLimit.getDataType();
				// attachment, character and diary fields carry a full text option
				if (dataType == 11) {
					AttachmentFieldLimit attachmentFieldLimit = (AttachmentFieldLimit) fieldLimit;
					currentFTSType = attachmentFieldLimit.getFullTextOption();
				} else if (dataType == 4) {

					CharacterFieldLimit charLimit = (CharacterFieldLimit) fieldLimit;
					currentFTSType = charLimit.getFullTextOption();
				} else if (dataType == 5) {
					DiaryFieldLimit diaryLimit = (DiaryFieldLimit) fieldLimit;
					currentFTSType = diaryLimit.getFullTextOption();
				}
			}
			// A row is written if the field has a nonzero full text option, an MFS index value
			// other than "0", a non-empty category name, or a strip-tag value other than "0". For
			// example, a field with option 0 and MFS index 1 still gets a row, with an empty INDEX
			// FOR FTS column.
			if (currentFTSType != 0
					|| ((fullTextMfsIndex != null
							&& fullTextMfsIndex.toString() != null && !fullTextMfsIndex
							.toString().equals("0"))
							|| (fullTextMfsCategoryName != null
									&& fullTextMfsCategoryName.toString() != null && !fullTextMfsCategoryName
									.toString().equals("")) || (fullTextStripTag != null
							&& fullTextStripTag.toString() != null && !fullTextStripTag
							.toString().equals("0")))) {

				String strFtsIndexForField = "";
				String strLiteralFTSIndexing = "False";
				if (currentFTSType != 0) {
					// Only 1, 3, 5 and 7 are mapped; 1 and 3 give "FTS and MFS", 5 and 7 give "MFS
					// Only", and 3 and 7 also mark literal indexing. Any other nonzero value
					// leaves the index column empty and the literal column "False".
					switch (currentFTSType) {
					case 1:
						strFtsIndexForField = "FTS and MFS";
						strLiteralFTSIndexing = "False";
						break;
					case 3:
						strFtsIndexForField = "FTS and MFS";
						strLiteralFTSIndexing = "True";
						break;
					case 5:
						strFtsIndexForField = "MFS Only";
						strLiteralFTSIndexing = "False";
						break;
					case 7:
						strFtsIndexForField = "MFS Only";
						strLiteralFTSIndexing = "True";
						break;
					}
				}

				// MFS has ON or OFF value
				String strMfsCategoryName = "";
				int currentMfsType = 0;
				String strMfsStripTag = "False";
				if (fullTextMfsCategoryName != null) {
					strMfsCategoryName = fullTextMfsCategoryName.toString();
				}
				if (fullTextStripTag != null) {
					// Values other than 0 or 1 leave the column at its default of "False".
					currentMfsType = fullTextStripTag.getIntValue();
					if (currentMfsType == 0) {
						strMfsStripTag = "False";
					} else if (currentMfsType == 1) {
						strMfsStripTag = "True";
					}
				}
				String strFullTextMfsIndex = "False";
				int currentStripTagType = 0;
				if (fullTextMfsIndex != null) {
					// As above, only a value of 1 turns this column to "True".
					currentStripTagType = fullTextMfsIndex.getIntValue();
					if (currentStripTagType == 0) {
						strFullTextMfsIndex = "False";
					} else if (currentStripTagType == 1) {
						strFullTextMfsIndex = "True";
					}
				}
				logger.debug("Form name: " + formName + ", Field Id: "
						+ field.getFieldID());
				logger.debug("FULL TEXT MFS CATEGORY NAME: "
						+ strMfsCategoryName + ", INDEX FOR FTS: "
						+ strFtsIndexForField + ", INDEX FOR MFS: "
						+ strFullTextMfsIndex + "STRIP TAGS FOR FTS: "
						+ strMfsStripTag + ", LITERAL FTS INDEX: "
						+ strLiteralFTSIndexing);

				String strIsTable = "";
				// table field
				if (field.getFieldType() == 32) {

					// Any other field type leaves the IS TABLE column empty rather than writing
					// "FALSE".
					strIsTable = "TRUE";
				}
				int fieldId = field.getFieldID();
				String strFlags = new String();
				// Each matching id puts its label in front of what earlier matches built and then
				// appends the field name; a field that matches none leaves the column empty.
				if (titleFieldId.getValue() != null
						&& fieldId == titleFieldId.intValue()) {
					strFlags = "Title:" + strFlags + field.getName();
				}
				if (environmentFieldId.getValue() != null
						&& fieldId == environmentFieldId.intValue()) {
					strFlags = "Enviornment:" + strFlags + field.getName();
				}
				if (keywordFieldId.getValue() != null
						&& fieldId == keywordFieldId.intValue()) {
					strFlags = "Keywords:" + strFlags + field.getName();
				}

				// Values are joined with plain commas in the same order as the header row.
				bWriter.write(formName + "," + field.getFieldID() + ","
						+ strRelevencyFld + "," + strFlags + "," + strIsTable
						+ "," + strMfsCategoryName + "," + strFtsIndexForField
						+ "," + strFullTextMfsIndex + "," + strMfsStripTag
						+ "," + strLiteralFTSIndexing);

				bWriter.newLine();
			}
		}
	}
}
