/*
 * Writes export data to one file in UTF-8, appending to whatever the file already holds.
 * writeHeader records the form name and emits the CHAR-SET, SCHEMA, FIELDS, FLD-ID and DTYPES
 * lines built from the form's field map. writeDataToDataFile then turns each Entry into one DATA
 * line by walking the field map it is given, and saves attachment contents through DataCollector
 * under attachDir. Both formName and attachDir are read while entries are written, so writeHeader
 * and setAttachDir come first. flush closes the streams, after which writes fail.
 */
package com.zaldetra.arsys.artools.arexport;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.AttachmentValue;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.DiaryListValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.Time;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.artools.ARCommandReference;
import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ARXConstructor implements IConstructor {

	private static ARLogger logger = ARLogger.getLogger("artools");

	private FileOutputStream fileOutStream = null;
	private OutputStreamWriter fileStreamWriter = null;
	private BufferedWriter fileBufferWriter = null;
	private String fileName = null;
	private String fields = null;
	private String fieldIds = null;
	private String dTypes = null;
	private String attachDir = null;
	/**
	 * Counts entries that failed to convert while the timeout flag was not set; each one is logged
	 * and left out of the file.
	 */
	private Integer corruptRecords = Integer.valueOf(0);
	private String formName = null;

	public ARXConstructor(String fileName) throws ARToolsException {
		this.fileName = fileName;
		if (this.fileName == null || this.fileName.length() == 0) {
			throw new ARToolsException(ExportMessages.EXPORT_OUTPUT_FILE_NOT_SPECIFIED.toDefMsg());
		}
		try {
			// Append mode keeps earlier content, so several CHAR-SET/SCHEMA sections can follow
			// one another in a single file; ARExportHelper.rollbackExportedFormData later strips
			// such a section for one form.
			this.fileOutStream = new FileOutputStream(new File(this.fileName), true);
			this.fileStreamWriter = new OutputStreamWriter(this.fileOutStream, "UTF-8");
			this.fileBufferWriter = new BufferedWriter(this.fileStreamWriter);
		} catch (Exception e) {
			throw new ARToolsException(MessageFormat.format(ExportMessages.EXPORT_FAIL_TO_CREATE_STREAM.toDefMsg(), this.fileName), e);
		}
	}

	@Override
	public void writeHeader(FormInformation fInfo) throws ARToolsException {

		this.formName = fInfo.getFormName();
		// Fills fields, fieldIds and dTypes, which the writes below use and the finally block
		// clears.
		collectRequiredInfo(fInfo);
		try {
			writeToFile("CHAR-SET UTF-8");
			writeToFile("SCHEMA \"" + fInfo.getFormName() + "\"");
			writeToFile(this.fields);
			writeToFile(this.fieldIds);
			writeToFile(this.dTypes);
			
		} catch (Exception e) {
			throw new ARToolsException(MessageFormat.format(ExportMessages.EXPORT_HEADER_FAILURE_ERROR.toDefMsg(), this.fileName), e);
		} finally {
			// Cleared even when a write fails, so these header strings never carry over to another
			// form.
			this.fieldIds = null;
			this.fields = null;
			this.dTypes = null;
		}
	}

	@Override
	public void writeToFile(String text) throws ARToolsException {
		try {
			this.fileBufferWriter.write(text);
			this.fileBufferWriter.newLine();
			// Flushing after every line puts each line on disk at once, so lines already written
			// survive a failure on a later entry.
			this.fileBufferWriter.flush();
		} catch (Exception e) {
			// Closes and nulls every stream, so after any write error this object cannot write
			// again; a later writeToFile hits the null writer and throws again.
			flush();
			throw new ARToolsException(ExportMessages.EXPORT_FILE_WRITE_ERROR.toDefMsg(), e);
		}
	}

	@Override
	public void writeNewLine() {
		// Failures are ignored here, including calls made after flush.
		try {
			this.fileBufferWriter.newLine();
			this.fileBufferWriter.flush();
		} catch (Exception e) {
		}
	}

	private void collectRequiredInfo(FormInformation formInfo) {

		Map<Integer, FieldInformation> fieldinformation = formInfo.getFieldInfo();
		StringBuilder fieldStrBuf = new StringBuilder();
		StringBuilder fieldsIdSB = new StringBuilder();
		StringBuilder dTypesSB = new StringBuilder();
		fieldStrBuf.append("FIELDS").append(" ");
		fieldsIdSB.append("FLD-ID").append(" ");
		dTypesSB.append("DTYPES").append(" ");
		// The FIELDS, FLD-ID and DTYPES tokens all follow this map's key order, so the three lines
		// stay column-aligned. For ids 1 and 7 the id line is "FLD-ID 1 7" once trim removes the
		// trailing space. DATA lines follow the map passed to writeDataToDataFile, so columns only
		// match if that map iterates in the same order.
		Set<Integer> fieldIds = fieldinformation.keySet();
		for (Integer id : fieldIds) {
			fieldStrBuf.append("\"").append(fieldinformation.get(id).getFieldName()).append("\"").append(" ");
			fieldsIdSB.append(id.intValue()).append(" ");
			dTypesSB.append(fieldinformation.get(id).getFieldDataType()).append(" ");
		}
		this.fieldIds = fieldsIdSB.toString().trim();
		this.fields = fieldStrBuf.toString().trim();
		this.dTypes = dTypesSB.toString().trim();
		fieldStrBuf = null;
		fieldsIdSB = null;
		dTypesSB = null;
	}

	@Override
	public Set<String> writeDataToDataFile(List<Entry> entries, Map<Integer, FieldInformation> retrunListOfFields) throws ARToolsException {

		List<String> lstStrData = null;
		// Insertion-ordered set shared by every entry in this batch: fixAttachValue checks it to
		// avoid reusing a name, and it is returned to the caller.
		Set<String> attachments = new LinkedHashSet<String>();
		try {
			lstStrData = getDataLines(entries, retrunListOfFields, attachments);
			if ( (lstStrData != null) && (lstStrData.size() > 0))
				for (String dataLine : lstStrData) {
					writeToFile(dataLine);
				}
		} catch (Exception e) {
			throw new ARToolsException(ExportMessages.EXPORT_FILE_WRITE_ERROR.toDefMsg(), e);
		} finally {
			lstStrData = null;
		}
		return attachments;
	}

	private List<String> getDataLines(List<Entry> list, Map<Integer, FieldInformation> fInfo, Set<String> attachmentNames) throws ARToolsException {
		List<String> dataLines = new LinkedList<String>();
		String dataLine = null;
		for (Entry entry : list) {
			dataLine = getStringRepresentaion(entry, fInfo, attachmentNames);
			// A failed entry comes back as an empty string and is dropped here, so no blank DATA
			// line is written.
			if ( (dataLine != null) && (dataLine.length() > 0))
				dataLines.add(dataLine);
		}
		return dataLines;
	}

	private String getStringRepresentaion(Entry entry, Map<Integer, FieldInformation> fInfo, Set<String> attachmentNames) throws ARToolsException {

		FieldInformation fieldInfo = null;
		StringBuilder dataText = new StringBuilder();
		dataText.append("DATA");
		ARCommandReference reference = ARCommandReference.getInstance();
		// Advanced once for every type-11 field, even when it holds no value, and used as the _N
		// suffix that fixAttachValue adds to the file name.
		int attachCounter = 0;
		String separator = (String)reference.getCommandReference("file.separator");
		Map<Integer, String> attachFiles = new HashMap<Integer, String>();
		try {
			for (Integer fieldId : fInfo.keySet()) {
				fieldInfo = fInfo.get(fieldId);
				dataText.append(" ");
				// A missing value or missing field info still writes an empty "" token, so the
				// number of columns stays fixed.
				if ( (entry.get(fieldId) == null) || (entry.get(fieldId) == new Value()) || (fieldInfo == null)) {
					dataText.append("\"");
					dataText.append("\"");
					continue;
				}
				// Codes 2, 3, 6, 7, 13 and 14 write a bare value, or "" when the value is null;
				// the other handled codes always wrap their output in quotes.
				switch (fieldInfo.getDataType()) {
					case 3:
						if (entry.get(fieldId).getValue() != null) {
							dataText.append(entry.get(fieldId).getValue().toString());
						} else {
							dataText.append("\"");
							dataText.append("\"");
						}
						break;
					case 5:
						dataText.append("\"");
						if (entry.get(fieldId).getValue() != null) {
							Object diaryData = entry.get(fieldId).getValue();
							if (!(diaryData instanceof DiaryListValue)) {
								throw new ARToolsException(MessageFormat.format(ExportMessages.EXPORT_DIARY_FIELD_CORRUPT.toDefMsg(), new Object[] { fieldInfo.getFieldDataType(), fieldId }));
							}
							dataText.append(ARExportHelper.fixDiaryValue((DiaryListValue)diaryData));
						}
						dataText.append("\"");
						break;
					case 2:
						if (entry.get(fieldId).getValue() != null) {
							dataText.append(entry.get(fieldId).getIntValue());
						} else {
							dataText.append("\"");
							dataText.append("\"");
						}
						break;
					case 4:
						dataText.append("\"");
						if (entry.get(fieldId).getValue() != null) {
							// A value of exactly 120 characters in field 123 goes through
							// fixEncryptionValue instead of text escaping.
							if ((fieldInfo.getFieldId().intValue() == 123) && (entry.get(fieldId).toString().length() == 120)) {
								dataText.append(ARExportHelper.fixEncryptionValue(entry.get(fieldId).toString()));
							} else {
								// Escaping keeps the value on one quoted line: a"b becomes a\"b,
								// and a newline becomes \r\n.
								dataText.append(ARExportHelper.fixTextValue(entry.get(fieldId).toString()));
							}
						}
						dataText.append("\"");
						break;
					case 6:
						if (entry.get(fieldId).getValue() != null) {
							dataText.append(entry.get(fieldId).getIntValue());
						} else {
							dataText.append("\"");
							dataText.append("\"");
						}
						break;
					case 7:
						if (entry.get(fieldId).getValue() != null) {
							dataText.append(((Timestamp)entry.get(fieldId).getValue()).getValue());
						} else {
							dataText.append("\"");
							dataText.append("\"");
						}
						break;
					case 8:
					case 9:
					// Codes 8, 9 and any code without a case write "" even when a value is
					// present.
					default:
						dataText.append("\"");
						dataText.append("\"");
						break;
					case 12:
						dataText.append("\"");
						if (entry.get(fieldId).getValue() != null) {
							dataText.append(ARExportHelper.fixCurrencyValue((CurrencyValue)entry.get(fieldId).getValue()));
						}
						dataText.append("\"");
						break;
					case 10:
						dataText.append("\"");
						if (entry.get(fieldId).getValue() != null) {
							dataText.append(entry.get(fieldId).getValue().toString());
						}
						dataText.append("\"");
						break;
					case 11:
						dataText.append("\"");
						if (entry.get(fieldId).getValue() != null) {
							// With attachDir "/out/att", separator "/" and attachment name
							// C:\docs\report.pdf at counter 0, this returns "att//report_0.pdf"
							// when no file of that name exists and the name is unused.
							String tempFile = ARExportHelper.fixAttachValue((AttachmentValue)entry.get(fieldId).getValue(), this.attachDir, attachCounter, attachmentNames);
							if ( (tempFile != null) && (tempFile.length() > 0)) {
								// Following that example, only "report_0.pdf" is kept as the name
								// under which DataCollector saves this field's attachment.
								if (tempFile.indexOf(separator) > -1)
									attachFiles.put(fieldId, tempFile.substring(tempFile.lastIndexOf(separator) + 1));
								else {
									attachFiles.put(fieldId, tempFile);
								}

								// The "1 " prefix is added only when a name was produced; an empty
								// name leaves just the quotes.
								tempFile = "1 " + tempFile;
							}
							dataText.append(tempFile);
						}
						dataText.append("\"");
						attachCounter++;
						break;
					case 13:
						if (entry.get(fieldId).getValue() != null) {
							dataText.append(((DateInfo)entry.get(fieldId).getValue()).getValue());
						} else {
							dataText.append("\"");
							dataText.append("\"");
						}
						break;
					case 14:
						if (entry.get(fieldId).getValue() != null) {
							dataText.append(((Time)entry.get(fieldId).getValue()).getValue());
						} else {
							dataText.append("\"");
							dataText.append("\"");
						}
				}

			}

			// Attachment contents are saved only after every field of the entry has converted. The
			// results go into attachmentNames, which later entries check for name clashes.
			if (attachFiles.size() > 0) {
				attachmentNames.addAll(DataCollector.saveAttachments((ARServerUser)ARCommandReference.getInstance().getCommandReference("serverUser"), this.formName, String.valueOf(entry.getEntryId()), this.attachDir, attachFiles));
			}
		} catch (Exception e) {
			// While the shared flag from ARExportHelper.setTimedout is set, any failure ends the
			// export here. Otherwise the entry is logged, counted and replaced by an empty string
			// that getDataLines drops.
			if (ARExportHelper.isTimedout()) {
				throw new ARToolsException(MessageFormat.format(ExportMessages.EXPORT_ENTRY_FAILURE.toDefMsg(), new Object[] { entry.getEntryId(), e.getMessage() }), e);
			}
			logger.error(MessageFormat.format(ExportMessages.EXPORT_ENTRY_FAILURE.toDefMsg(), new Object[] { entry.getEntryId(), e.getMessage() }));
			this.corruptRecords = Integer.valueOf(this.corruptRecords.intValue() + 1);
			dataText = new StringBuilder("");
		}
		return dataText.toString();
	}

	@Override
	public void setAttachDir(String attachmentDir) {
		this.attachDir = attachmentDir;
	}

	@Override
	public String getAttachDir() {
		return this.attachDir;
	}

	@Override
	public void flush() throws ARToolsException {
		try {
			if (this.fileOutStream != null)
				this.fileOutStream.close();
			if (this.fileStreamWriter != null)
				this.fileStreamWriter.close();
			if (this.fileBufferWriter != null)
				this.fileBufferWriter.close();
			// Nulling the fields makes a second flush do nothing.
			this.fileOutStream = null;
			this.fileStreamWriter = null;
			this.fileBufferWriter = null;
		} catch (IOException e) {
			throw new ARToolsException(e);
		}
	}

	@Override
	public Integer getCorruptedRecords() {
		return this.corruptRecords;
	}
}
