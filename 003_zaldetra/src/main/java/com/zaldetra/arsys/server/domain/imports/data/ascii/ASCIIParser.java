/*
 * Splits each line of a delimited text file into fields on a literal separator string and reports
 * the lines to listeners as parse events. parseFile reads lines in order and passes each to
 * parseLine, which uses handlePlainField to find where each field ends. It fires a titles event
 * for the first line when hasTitles is set, a data event for every other line, and an end event
 * after the last line. extractFirstLine uses the same splitting to read only the first line.
 */
package com.zaldetra.arsys.server.domain.imports.data.ascii;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.imports.data.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.data.Parser;
import com.zaldetra.arsys.server.domain.imports.data.service.impl.ARImportException;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ASCIIParser extends Parser {

	protected String separator = ",";
	protected boolean hasTitles;

	public ASCIIParser(String separator, boolean hasTitles) {
		super();
		this.hasTitles = hasTitles;
		this.separator = separator;
	}
	
	public List<String> parseLine(String line, int lineNumber) {
		List<String> result = new ArrayList<String>();
		StringBuilder buffer = new StringBuilder();
		if (line == null) {
			line = "";
		}
		
		int counter = 0;
		// A trailing separator adds no empty last field, but leading or doubled separators do:
		// "a,,b," gives ["a", "", "b"], and an empty line gives an empty list.
		while (counter < line.length()) {
			buffer.setLength(0);
			counter = handlePlainField(line, buffer, counter);
			result.add(buffer.toString());
			// step over the separator
			counter++;
		}
		
		return result; 
	}
	
	private int handlePlainField(String token, StringBuilder buffer, int index){
		// Returns the index of the next separator, or the line length when none remains, which
		// ends the caller's loop.
		int position = token.indexOf(separator, index);
		if (position == -1){
			buffer.append(token.substring(index));
			return token.length();
		}
		else {
			buffer.append(token.substring(index,position));
			return position;			
		}
		
	}

	public void parseFile(String fileName) throws IOException,
			ARImportException, ARException {
		BufferedReader fileReader = null;
		try {
			fileReader = openFileReader(fileName, null);
			int lineNumber = 0;
			String line = fileReader.readLine();
			while (line != null && (!isAbort() || (isAbort() && isCopyToLog()))) {
				++lineNumber;
				if (isAbort() && isCopyToLog()) {
					// once aborted, the remaining lines are only passed on
					// so that they can be copied to the log
					fireEvent(new ParseEvent(1, null, line));
				} else {
	                List<String> dataTokens = parseLine(line, lineNumber);
	                // Only the first line read is treated as titles, because lineNumber counts
	                // from 1.
	                if (lineNumber == 1 && isHasTitles()) {
						fireEvent(new ParseEvent(3, dataTokens, line));
					} else {
						fireEvent(new ParseEvent(1, dataTokens, line));
					}
				}
	
				line = fileReader.readLine();
			}
	
			fireEvent(new ParseEvent(2));
		} finally{
			closeFileReader(fileReader);
		}

	}

	public String getSeparator() {
		return separator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public boolean isHasTitles() {
		return hasTitles;
	}

	public void setHasTitles(boolean hasTitles) {
		this.hasTitles = hasTitles;
	}

	public List<String> extractFirstLine(String fileName, String separator, String charSet) throws IOException,
			ARImportException {
		// Overwrites the separator field, so later parseLine and parseFile calls also use this
		// separator.
		this.separator = separator;
		BufferedReader reader = null;
		List<String> result;
		try {
			reader = openFileReader(fileName, charSet);
			String line = reader.readLine();
			// An empty file yields a null line, which parseLine turns into an empty list.
			result = parseLine(line, 0);
		} finally {
			closeFileReader(reader);
		}
		return result;
	}

}
