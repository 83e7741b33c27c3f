package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.io.IOException;
import java.io.Reader;

import org.xml.sax.SAXException;

/**
 * FormDataHelper class handles parsing (not interleaved) of form data from XML
 * document into the elements.
 * 
 */
public class FormDataHelper {

	private StringBuilder buffer;

	/** handler to fire parsed elements to eventHandler **/
	protected ApplicationHandler handler;

	/**
	 * position where form data parsing ends.
	 **/
	private int endofFormData;

	/**
	 * FormDataHelper constructor that takes an ApplicationHandler and XML
	 * stream and buffers form data to parse it.
	 * 
	 * @param reader
	 *            XML stream to buffer
	 * @param handler
	 *            ApplicationHandler to fire the element and its data to handler
	 */
	public FormDataHelper(Reader reader, ApplicationHandler handler) {
		this.handler = handler;

		this.buffer = new StringBuilder();
		// reset() rewinds the reader to its mark, so the reader must support mark and reset; the
		// whole stream from that point is then copied into the buffer.
		char[] cbuf = new char[4096];
		try {
			reader.reset();
			int read;
			while ((read = reader.read(cbuf)) != -1) {
				this.buffer.append(cbuf, 0, read);
			}
		} catch (IOException e) {
			e.toString();
		}

		this.createApplicationDataFormat();
	}

	/**
	 * Call to this method performs actual handoff of form data related elements
	 * to eventHandler
	 */
	private void createApplicationDataFormat() {
		final String s = this.buffer.toString();
		final int start = s.indexOf(XMLTags.FORM_DATA.toString());
		// Form data is taken from the first to the last occurrence of the tag text; if it is
		// absent, both indexes are -1 and substring throws.
		this.endofFormData = s.lastIndexOf(XMLTags.FORM_DATA.toString());

		final String toParse = this.buffer.substring(start, this.endofFormData);
		// split() treats the tag text as a regular expression; every segment between two
		// occurrences is one candidate form.
		final String[] numFormData = toParse.split(XMLTags.FORM_DATA
				.toString());
		for (int i = 0; i < numFormData.length; i++) {
			this.parseData(numFormData[i]);
		}
	}

	/**
	 * parseData method takes formData obtained from XML file as string and
	 * parses it to extract FormData elements : Name, DataMapping, DataBlock.
	 * 
	 * @param formDataString
	 *            single form's data string as buffered from XML
	 */
	private void parseData(String formDataString) {
		String formName = null;
		String dataMapping = null;
		String dataBlock = null;
		// Segments without a form name, such as text between a closing and the next opening tag,
		// are skipped.
		if (!formDataString.contains(XMLTags.FORM_NAME.toString())) {
			return;
		}
		try {
			formName = this.skimString(formDataString,
					XMLTags.FORM_NAME.toString());
			this.handler.fireEventHandler(DefItemLabel.NAME, formName);

			dataMapping = this.skimString(formDataString,
					XMLTags.DATA_MAPPING.toString());
			this.handler.fireEventHandler(DefItemLabel.DATA_MAPPING,
					dataMapping);

			dataBlock = this.skimString(formDataString,
					XMLTags.DATA_BLOCK.toString());
			this.handler.fireEventHandler(DefItemLabel.DATA, dataBlock);
		} catch (SAXException e) {
			return;
		}
	}

	/**
	 * This method accepts the sourceString and a stringToFind and returns the
	 * substring present in between the stringToFind
	 * 
	 * @param sourceString
	 *            string to be parsed
	 * @param stringToFind
	 *            pattern to match the sourceString against
	 * @return substring between the first two occurrences of stringToFind
	 */
	private String skimString(String sourceString, String stringToFind) {
		// The tag text is assumed to be bare, with one character ('>') after the opening name and
		// two ("</") before the closing one; for "<ab>xy</ab>" and "ab": start 1, content from 4
		// to 8-2=6, giving "xy".
		final int start = sourceString.indexOf(stringToFind);
		final int startAgain = sourceString.indexOf(stringToFind, start
				+ stringToFind.length() + 1);
		return sourceString.substring(start + stringToFind.length() + 1,
				startAgain - 2);
	}

}
