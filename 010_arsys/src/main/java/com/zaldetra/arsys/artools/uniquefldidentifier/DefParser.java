/*
 * Reads an exported definition file as text and collects, for each schema or vui block, the form
 * name and the ids and names of its fields and VUIs. parseDef opens the stream, then parseObjects
 * scans for block starts and hands the shared reader to parseForm or parseView, which hand it on
 * to parseField and parseVUI. Each of these consumes lines up to its own terminator, so its caller
 * resumes after the block. The reader and lineNo are instance state shared by all of them, so the
 * parse methods depend on initStream having run first.
 */
package com.zaldetra.arsys.artools.uniquefldidentifier;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;

public class DefParser {
	private static ARLogger logger = ARLogger.getLogger("artools");

	private String defFeilPath = null;
	/**
	 * Count of lines read so far; the parse methods share it and put it into error messages to
	 * locate a failure.
	 */
	private Integer lineNo = 0;

	private FileInputStream inStream = null;
	private InputStreamReader streamReader = null;
	private BufferedReader reader = null;

	/**
	 * Only checks that the path exists; the file is opened later by parseDef.
	 */
	public DefParser(final String filePath) throws ARToolsException {
		File file = new File(filePath);
		if (!file.exists()) {
			throw new ARToolsException(MessageFormat.format(
					FLDComaparatorMsgs.FLDCOM_ERROR_DEF_FILE_NOT_EXIST.toString(), filePath));
		}
		file = null;
		this.defFeilPath = filePath;
	}

	public List<FldVuiInfo> parseDef() throws ARToolsException {
		logger.info(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_INFO_PARSING_DEF_START.toString(), defFeilPath));

		List<FldVuiInfo> returnList = null;
		try {
			// Passing null makes initStream look for a char-set line before any parsing.
			initStream(null);
			returnList = parseObjects();
		} catch (Exception ex) {
			// On any failure no partial result is returned, and the cause is wrapped with the file
			// path.
			if (returnList != null) {
				returnList.clear();
			}
			returnList = null;
			throw new ARToolsException(
					MessageFormat.format(FLDComaparatorMsgs.FLDCOM_ERROR_FAIL_TO_READ_DEF.toString(), defFeilPath), ex);
		} finally {
			// Streams are closed and cleared here on both success and failure; close errors are
			// ignored so they cannot replace the result or the original exception.
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (streamReader != null) {
					streamReader.close();
				}
				if (reader != null) {
					reader.close();
				}

				inStream = null;
				streamReader = null;
				reader = null;
			} catch (Exception ex) {
				// Ignore this exception.
			}
		}

		logger.info(FLDComaparatorMsgs.FLDCOM_INFO_PARSING_DEF_END.toString());
		return returnList;
	}

	/**
	 * This function should be called only by <code>parseDef</code>. If there is any property change or require do the
	 * necessary changes in <code>parseDef</code> function.
	 * 
	 * @param charSet character set to read the file with, or <code>null</code> to detect it from the first line
	 * @throws ARToolsException
	 */
	private void initStream(final String charSet) throws ARToolsException {
		logger.debug(FLDComaparatorMsgs.FLDCOM_DEBUG_INIT_STREAM.toString());

		File f = new File(defFeilPath);
		try {
			inStream = new FileInputStream(f);

			if ((charSet != null) && (charSet.length() > 0)) {
				streamReader = new InputStreamReader(inStream, charSet);
			} else {
				streamReader = new InputStreamReader(inStream);
			}

			reader = new BufferedReader(streamReader);

			// Detection runs only on the first call; the recursive call passes the detected name,
			// which skips this block.
			if (charSet == null) {
				String line = reader.readLine();
				lineNo++;// since one line has been read.

				// Example: a first line "char-set: UTF-8" gives charEncode "UTF-8", and the file
				// is reopened and read from its start with that encoding. Any other first line
				// stays consumed, so parsing begins at the second line.
				if ((line != null) && (line.trim().length() > 0) && line.startsWith("char-set:")) {
					String charEncode = null;

					charEncode = line.replaceFirst("char-set:", "").trim();
					logger.info(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_INFO_INIT_STREAM_WITH_CHARSET.toString(),
							charEncode));

					// Close all streams to avoid IO leaks.
					reader.close();
					streamReader.close();
					inStream.close();

					// The reopened stream starts again at the first line, so the count taken for
					// it is undone.
					lineNo--;// Since the readLine needs to be reverted.

					initStream(charEncode);
				}
			}
		} catch (Exception ex) {
			// An unknown charset name from the file also ends up here, because InputStreamReader
			// throws for it.
			throw new ARToolsException(FLDComaparatorMsgs.FLDCOM_ERROR_FAIL_TO_INIT_STREAM.toString(), ex);
		} finally {
			f = null;
		}
	}

	private List<FldVuiInfo> parseObjects() throws ARToolsException {
		logger.debug(FLDComaparatorMsgs.FLDCOM_DEBUG_PARSING_OBJ.toString());
		List<FldVuiInfo> returnList = new LinkedList<FldVuiInfo>();
		try {
			// This loop and the block parsers run while ready() returns true, so reaching the end
			// of the file ends them even without a terminator line.
			while (reader.ready()) {
				String line = reader.readLine();
				lineNo++;
				if ((line == null) || (line.length() <= 0)) {
					continue;
				}

				// Lines outside a schema or vui block are skipped; each block yields one
				// FldVuiInfo, in file order.
				if (line.startsWith("begin schema")) {
					FldVuiInfo obj = parseForm();
					returnList.add(obj);
				} else if (line.startsWith("begin vui")) {
					FldVuiInfo obj = parseView();
					returnList.add(obj);
				}
			}
		} catch (Exception ex) {
			returnList.clear();
			returnList = null;
			throw new ARToolsException(
					MessageFormat.format(FLDComaparatorMsgs.FLDCOM_ERROR_PARSING_FAIL.toString(), lineNo), ex);
		}

		return returnList;
	}

	private FldVuiInfo parseForm() throws ARToolsException {
		logger.debug(FLDComaparatorMsgs.FLDCOM_DEBUG_PARSING_FORM.toString());

		FldVuiInfo returnDetails = new FldVuiInfo();

		try {
			while (reader.ready()) {
				String line = reader.readLine();
				lineNo++;

				// Prefixes are matched with their exact indentation and spacing, so a line spaced
				// differently is silently ignored.
				if (line == null) {
					continue;
				} else if (line.startsWith("   name           : ")) {
					returnDetails.setFormName(line.replaceFirst("   name           : ", "").trim());
					logger.info(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_INFO_PARSING_SCHEMA.toString(),
							returnDetails.getFormName()));
				} else if (line.startsWith("field {")) {
					parseField(returnDetails);
				} else if (line.startsWith("vui  {")) {
					parseVUI(returnDetails);
				} else if (line.startsWith("end")) {
					// A line starting with end closes the schema block and returns control to
					// parseObjects.
					break;
				} else if (line.startsWith("   index          :")) {
					returnDetails.addIndexInfo(line.replaceFirst("   index          :", "").trim());
					logger.info(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_INFO_PARSING_SCHEMA.toString(),
							returnDetails.getIndexInfoList()));
				} else if (line.startsWith("      primary     :") || line.startsWith("      secondary   :")) {
					// Any primary or secondary line marks the form as a join form.
					returnDetails.setJoinForm(true);
				}
			}
		} catch (Exception ex) {
			returnDetails.cleanUp();
			returnDetails = null;
			throw new ARToolsException(FLDComaparatorMsgs.FLDCOM_ERROR_PARSING_SCHEMA.toString(), ex);
		}
		return returnDetails;
	}

	private FldVuiInfo parseView() throws ARToolsException {
		logger.debug(FLDComaparatorMsgs.FLDCOM_DEBUG_PARSING_VUI.toString());

		FldVuiInfo returnDetails = new FldVuiInfo();

		try {
			while (reader.ready()) {
				String line = reader.readLine();

				if (line == null) {
					continue;
				} else if (line.startsWith("   name           : ")) {
					returnDetails.setFormName(line.replaceFirst("   name           : ", "").trim());
				} else if (line.startsWith("vui  {")) {
					parseVUI(returnDetails);
				} else if (line.startsWith("}")) {
					break;
				}
			}
		} catch (Exception ex) {
			returnDetails.cleanUp();
			returnDetails = null;
			throw new ARToolsException(FLDComaparatorMsgs.FLDCOM_ERROR_PARSING_SCHEMA.toString(), ex);
		}
		return returnDetails;
	}

	/**
	 * Parses one field definition and stores its id and name in <code>objHolder</code>.
	 * 
	 * @param objHolder holder that receives the field id and name
	 * @throws ARToolsException
	 */
	private void parseField(final FldVuiInfo objHolder) throws ARToolsException {
		String fldid = null;
		String fldname = null;
		try {
			while (reader.ready()) {
				String line = reader.readLine();
				lineNo++;
				if (line == null) {
					continue;
				} else if (line.startsWith("   name           : ")) {
					// A second name or id line before the closing brace means two definitions ran
					// together, so parsing stops and reports the current line number.
					if (fldname != null) {
						throw new ARToolsException(
								MessageFormat.format(FLDComaparatorMsgs.FLDCOM_ERROR_CORRUPT_FLD_DEF.toString(),
										lineNo));
					}
					fldname = line.replaceFirst("   name           : ", "").trim();
				} else if (line.startsWith("   id             : ")) {
					if (fldid != null) {
						throw new ARToolsException(MessageFormat.format(
								FLDComaparatorMsgs.FLDCOM_ERROR_CORRUPT_FLD_DEF.toString(), lineNo));
					}
					fldid = line.replaceFirst("   id             : ", "").trim();
				} else if (line.startsWith("}")) {
					logger.debug(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_DEBUG_FOUND_FLD.toString(), fldname,
							fldid));
					// If no id line was seen, fldid is null and parseInt throws, which is reported
					// as a field parse error at this line.
					objHolder.insertFieldInfo(Integer.parseInt(fldid), fldname);
					break;
				}
			}
		} catch (Exception ex) {
			throw new ARToolsException(
					MessageFormat.format(FLDComaparatorMsgs.FLDCOM_ERROR_PARSING_FLD_DEF.toString(), lineNo), ex);
		} finally {
			fldid = null;
			fldname = null;
		}
	}

	/**
	 * Parses one VUI definition and stores its id and name in <code>objHolder</code>.
	 * 
	 * @param objHolder holder that receives the VUI id and name
	 * @throws ARToolsException
	 */
	private void parseVUI(final FldVuiInfo objHolder) throws ARToolsException {
		String vuiid = null;
		String vuiname = null;
		try {
			while (reader.ready()) {
				String line = reader.readLine();
				lineNo++;
				if (line == null) {
					continue;
				} else if (line.startsWith("   name           : ")) {
					if (vuiname != null) {
						throw new ARToolsException(MessageFormat.format(
								FLDComaparatorMsgs.FLDCOM_ERROR_CORRUPT_VUI_DEF.toString(), lineNo));
					}
					vuiname = line.replaceFirst("   name           : ", "").trim();
				} else if (line.startsWith("   id             : ")) {
					if (vuiid != null) {
						throw new ARToolsException();
					}
					vuiid = line.replaceFirst("   id             : ", "").trim();
				} else if (line.startsWith("}")) {
					logger.debug(MessageFormat.format(FLDComaparatorMsgs.FLDCOM_DEBUG_FOUND_VUI.toString(), vuiname,
							vuiid));
					// As for fields, a missing or non-numeric id makes parseInt fail, and the
					// whole parse stops.
					objHolder.insertVuiInfo(Integer.parseInt(vuiid), vuiname);
					break;
				}
			}
		} catch (Exception ex) {
			throw new ARToolsException(
					MessageFormat.format(FLDComaparatorMsgs.FLDCOM_ERROR_PARSING_VUI_DEF.toString(), lineNo), ex);
		} finally {
			vuiid = null;
			vuiname = null;
		}
	}
}
