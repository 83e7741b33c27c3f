/*
 * Reads a comma-separated instruction file line by line and turns each non-blank line into a
 * CSVInstruction of up to three columns: ARX file, alternate field IDs and data tag. When
 * parentDir is not blank, it is prefixed to the first column. Each call to parse appends to the
 * same list that getInstructions returns. Any failure is rethrown as an ARToolsException that
 * names the file, and rows added before the failure stay in the list.
 */
package com.zaldetra.arsys.artools.ardatadeletion;

import com.zaldetra.arsys.artools.ARToolsException;
import com.zaldetra.arsys.logger.ARLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class InstructionParser {
	private static ARLogger logger = ARLogger.getLogger("artools");

	private String fileName = null;
	private String parentDir = null;
	/**
	 * Stays true with the two-argument constructor, so the first line is skipped as a header.
	 */
	private boolean haveHeader = true;
	private List<CSVInstruction> instructions = new LinkedList<CSVInstruction>();

	public InstructionParser(String fileName, String parentDir) {
		this.fileName = fileName;
		this.parentDir = parentDir;
	}

	public InstructionParser(String fileName, String parentDir, boolean haveHeader) {
		this.fileName = fileName;
		this.haveHeader = haveHeader;
		this.parentDir = parentDir;
	}

	public void parse() throws ARToolsException {
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;

		try {

			fis = new FileInputStream(fileName);
			isr = new InputStreamReader(fis);
			reader = new BufferedReader(isr);
			String line = null;

			// ignore first line
			if (haveHeader)
				reader.readLine();

			String[] data;
			CSVInstruction instruction = null;
			StringTokenizer tok;

			while (reader.ready()) {
				line = reader.readLine();
				data = null;

				if (line == null || line.trim().length() <= 0)
					continue;

				// Separators are returned as tokens so that an empty field such as in "a.arx,,tag"
				// is kept as an empty column. A fourth token overflows data and fails the whole
				// parse.
				tok = new StringTokenizer(line, ",", true);
				data = new String[3];
				int i = 0;
				// True while a comma would close an empty column. For "a.arx,,tag" the first comma
				// just ends "a.arx" and the second adds "", giving "a.arx", "" and "tag".
				boolean fieldPending = true;
				while (tok.hasMoreTokens()) {
					String token = tok.nextToken();

					if (",".equals(token)) {
						if (!fieldPending) {
							fieldPending = true;
							continue;
						}
						token = "";
					} else {
						fieldPending = false;
					}

					if (token == null)
						token = "";
					
					token = token.trim();

					if ((i == 0) && parentDir != null && parentDir.trim().length() > 0)
						data[i++] = parentDir + File.separator + token;
					else
						data[i++] = token;
				}

				// Pads missing columns with "", so a line holding only "a.arx" gets an empty ID
				// string and an empty tag.
				if (i < 3) {
					while (i < 3) {
						data[i++] = "";
					}
				}

				logger.debug(MessageFormat
						.format(ARDataDeletionMessages.DELETION_DEBUG_ADDING_INSTR_ARX
								.toDefMsg(), data[0]));
				instruction = new CSVInstruction(data[0], data[1], data[2]);
				instructions.add(instruction);
			}
		} catch (Exception e) {
			// The original exception is not attached as the cause.
			throw new ARToolsException(MessageFormat.format(
					ARDataDeletionMessages.DELETION_ERROR_FAILED_INSTR_PARSING.toDefMsg(),
					fileName));
		} finally {
			// Any exception from closing is ignored, so it cannot replace an exception thrown by
			// the try block.
			try {
				if (fis != null) {
					fis.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (reader != null) {
					reader.close();
				}

			} catch (Exception e) {
			}
			fis = null;
			isr = null;
			reader = null;
		}
	}

	public List<CSVInstruction> getInstructions() {
		return instructions;
	}

}
