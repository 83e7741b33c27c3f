package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.imports.def.impl.RecordingStringReader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * class that parses &lt;FormData&gt; element specific to def files Note that it
 * requires the XML data to include for the elements named elements &lt;Name&gt;
 * &lt;DataMapping&gt; and &lt;DataBlock&gt; with no attributes
 * 
 */
public class FormDataHandler extends BaseHandler {
	private RecordingStringReader stringReader;

	/**
	 * Constructor
	 * 
	 * @param primaryElement
	 *            the parsed tag as an XMLTags object for equality comparisons
	 * @param handler
	 *            EventHandler used for event propagation
	 * @param atts
	 *            the XML attributes passed in from SAX
	 * @param stringReader
	 *            reader/buffer used to hold the XML's substring in order to
	 *            later parse into a set of data for the new object
	 */
	public FormDataHandler(XMLTags primaryElement,
			AbstractContentHandler handler, Attributes atts,
			RecordingStringReader stringReader) {
		super(primaryElement, handler, atts);

		this.stringReader = stringReader;
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Recording starts at the opening DataMapping or DataBlock tag, so the raw XML nested
		// inside it is captured as text instead of being parsed into events here.
		if (XMLTags.DATA_MAPPING.getName().equals(qName)
				|| XMLTags.DATA_BLOCK.getName().equals(qName)) {
			this.stringReader.startRecording();
		}

		super.startElement(namespaceURI, localName, qName, atts);
	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (this.getPrimaryElement().getName().equals(qName)) {
			this.stopHandling();
		} else if (XMLTags.FORM_NAME.getName().equals(qName)) {
			this.fireEventHandler(DefItemLabel.NAME, this.getBuffer()
					.toString());
		} else if (XMLTags.DATA_MAPPING.getName().equals(qName)
				|| XMLTags.DATA_BLOCK.getName().equals(qName)) {
			// The recorded text is read before recording is stopped.
			String beRemoved = this.stringReader.getRecordedBuffer();
			this.stringReader.stopRecording();

			// A DataMapping element is expected to wrap an AR_DOC_MAPPING element, and a DataBlock
			// element an ENTRYLIST element.
			String start = XMLTags.DATA_MAPPING.getName().equals(qName) ? XMLTags.AR_DOC_MAPPING
					.getName() : XMLTags.ENTRYLIST.getName();
			String startPrefix = new StringBuilder("<").append(start)
					.toString();
			int pos0 = beRemoved.indexOf(startPrefix);

			String endPrefix = new StringBuilder("/").append(start).append(">").toString();
			// The end marker is searched from pos0 onward, so the first occurrence of '/', the name
			// and '>' at or after the opening tag ends the slice.
			int pos1 = beRemoved.indexOf(endPrefix, pos0);

			// A missing marker gives -1, and a match at index 0 is also rejected; in either case
			// no event is fired for this element.
			if (pos0 > 0 && pos1 > 0) {
				// The slice runs from the '<' of the opening tag to the end marker's position plus
				// the name length plus 2.
				beRemoved = beRemoved.substring(pos0, pos1 + start.length()
						+ 2);

				DefItemLabel data = XMLTags.DATA_MAPPING.getName().equals(
						qName) ? DefItemLabel.DATA_MAPPING : DefItemLabel.DATA;
				this.fireEventHandler(data, beRemoved);
			}
		}

		super.endElement(namespaceURI, localName, qName);
	}

	/**
	 * @see BaseHandler#setReturnValue(Object)
	 */
	@Override
	public void setReturnValue(Object ret) throws SAXException {
		super.setReturnValue(ret);
	}

	/**
	 * @see BaseHandler#startHandling()
	 */
	@Override
	public void startHandling() throws SAXException {
		// The start event is fired before the base class starts handling, and END before it stops.
		this.fireEventHandler(DefStructLabel.SCHEMA_DATA, null);
		super.startHandling();
	}

	/**
	 * @see BaseHandler#stopHandling()
	 */
	@Override
	public void stopHandling() throws SAXException {
		this.fireEventHandler(DefStructLabel.END, null);
		super.stopHandling();
	}
}
