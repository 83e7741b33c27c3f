/*
 * A base SAX handler that lets a tree of nested handlers share one XMLReader. A child copies the
 * reader and event handler from its parent, startHandling makes it receive all further SAX events,
 * and stopHandling gives them back to the parent. Text gathers in a lazily created buffer that the
 * base startElement and endElement clear, so subclasses read it in endElement before calling
 * super. Parsed values go out through fireEventHandler, which wraps ARException in SAXException,
 * and helpers parse numbers, dates and characters shifted into the private use range.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.def.ParseEventHandler;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class AbstractContentHandler extends DefaultHandler {
	private XMLReader reader;
	private AbstractContentHandler parent;
	private XMLTags primaryElement;
	private Attributes attributes;
	private StringBuilder builder;
	private ParseEventHandler eventHandler;
	private InputSource inputSourceBuffer;
	/**
	 * Subtracting this from a character in U+F8E0..U+F8F1 yields 1..18; for example U+F8E0 (63712)
	 * becomes character 1.
	 */
	protected static final int ARXML_UNICODE_PRIVATE_USE_OFFSET = 63711;
	
	/**
	 * With a null handler the reader, event handler and parent stay null, so setReader and
	 * setEventHandler must be called before startHandling, which otherwise registers nothing.
	 */
	public AbstractContentHandler(XMLTags primaryElement,AbstractContentHandler handler, Attributes attributes)
	{
		this.primaryElement = primaryElement;
		if(handler!=null)
		{
			setEventHandler(handler.getEventHandler());
			reader = handler.getReader();
		}
		this.attributes = attributes;
		parent = handler;
	}
	
	public XMLReader getReader() {
		return reader;
	}

	public void setReader(XMLReader reader) {
		this.reader = reader;
	}

	public AbstractContentHandler getParent() {
		return parent;
	}

	public void setParent(AbstractContentHandler parent) {
		this.parent = parent;
	}

	public void startHandling() throws SAXException 
	{
		if(reader!=null)
		{
			reader.setContentHandler(this);
			reader.setErrorHandler(this);
		}
	}
	
	/**
	 * Restores the parent as content and error handler, so events after this element's end tag
	 * reach the parent.
	 */
	public void stopHandling() throws SAXException 
	{
		if(reader!=null)
		{
			reader.setContentHandler(parent);
			reader.setErrorHandler(parent);
		}
	}

	public void setPrimaryElement(XMLTags primaryElement) {
		this.primaryElement = primaryElement;
	}

	public XMLTags getPrimaryElement() {
		return primaryElement;
	}

	public void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * Stores the text after the String form of replaceSpecialChar, which drops characters in the
	 * shifted range except U+F8E0; null clears the buffer so the next getBuffer starts empty.
	 */
	protected void setBuffer(StringBuilder builder) {
		StringBuilder data=null;
		if(builder!=null)
		{
			data=replaceSpecialChar(builder.toString());
		}
		this.builder = data;
	}

	protected StringBuilder getBuffer() {
		if(builder==null){
			builder = new StringBuilder();
		}
		return builder;
	}

	public ParseEventHandler getEventHandler() {
		return eventHandler;
	}
	
	/**
	 * Clearing here keeps one element's text out of the next; subclasses must read getBuffer
	 * before calling this.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		builder = null;
	}
	
	/**
	 * The parser may deliver one text node in several calls, so each chunk is decoded on its own
	 * and appended.
	 */
	public void characters(char ch[], int start, int length) throws SAXException 
	{
		String value = replaceSpecialChar(ch, start, length);
		getBuffer().append(value);
	}
	
	public void fireEventHandler(ParseEvent event,Object parsedObject) throws SAXException
	{
		try{
			if(getEventHandler()!=null)
				getEventHandler().handleEvent(event, parsedObject);
			
		}catch(ARException e){
			throw new SAXException(e);
		}
	}
	  
	public abstract void setReturnValue(Object value) throws SAXException;
	
	/**
	 * Null or empty input gives 0; otherwise the default-locale NumberFormat parses from the start
	 * and stops at the first character it cannot use, so "12abc" gives 12, and text with no
	 * leading number raises ARException 506 wrapped in SAXException.
	 */
	protected long parseLong(String valueString) throws SAXException 
	{
		if (valueString != null && valueString.length() > 0)
		{
			try 
			{
				return NumberFormat.getNumberInstance().parse(valueString.trim()).longValue();
			} 
			catch (ParseException e) 
			{
				throw  new SAXException(	new ARException(2, 506, e));
			}
		} 
		else
		{
			return 0L;
		}
	}
	
	/**
	 * Same rules as parseLong, but the parsed number is narrowed with intValue, so "3.7" gives 3.
	 */
	protected int parseInteger(String valueString) throws SAXException 
	{
		if (valueString != null && valueString.length() > 0)
		{
			try 
			{
				return NumberFormat.getNumberInstance().parse(valueString.trim()).intValue();
			} 
			catch (ParseException e) 
			{
				throw  new SAXException(	new ARException(2, 506, e));
			}
		} 
		else
		{
			return 0;
		}
	}

	protected Date stringToDate(String token) throws SAXException 
	{
		Date date = null;
		SimpleDateFormat parser=new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
		// Example: with a T between date and time and an offset of +05:30, the T becomes a space
		// and the offset becomes +0530; a token with only the two time colons is parsed with just
		// the T replaced.
		StringBuilder dateString=new StringBuilder(token.replace("T", " "));
		// get the index of first colon
		int firstColon = dateString.indexOf(":");
		// get the index of the 2nd colon
		int secondColon = dateString.indexOf(":",firstColon + 1);
		//get the index of the last colon
		int lastColon = dateString.lastIndexOf(":");
		// a colon after the time part belongs to the zone offset
		if (lastColon > secondColon)
		{
			// remove it so the offset matches the Z pattern
			dateString.replace(lastColon, lastColon+1, "") ;
		}
		try 
		{
			date = parser.parse(dateString.toString());
		} 
		catch (ParseException e) 
		{
			throw new SAXException(e);
		}
		return date;
	}
	
	public void setEventHandler(ParseEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}
	
	/**
	 * Copies the chunk, moving characters in U+F8E0..U+F8F1 back down by the offset, then replaces
	 * &amp;, &lt;, &gt; and &quot; with their characters.
	 */
	protected String replaceSpecialChar(char[] ch, int start,int    length) 
	{
		char[] retVal = new char[length];
		int index = start;
		int i=0;
		char character=0;
		while(index < start+length)
		{
			character = ch[index];
			// characters shifted into the private use area are mapped back
			if(character<='\uf8f1' && character>='\uf8e0')
			{
				retVal[i] =  (char) (character-ARXML_UNICODE_PRIVATE_USE_OFFSET);
			}
			else
			{
				retVal[i] = character;
			}
			index++;
			i++;
		}
		String value = new String(retVal);
		String tempString = value.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"");
		return tempString;
	}
	
	
	protected StringBuilder replaceSpecialChar(String xmlTag)
	{
		StringBuilder localBuilder=new StringBuilder();
		char ch;
        for (int iLoop = 0; iLoop < xmlTag.length(); ++iLoop)
        {
            ch = xmlTag.charAt(iLoop);
            // private use characters are dropped, except the shifted escape character
            if(ch<='\uf8f1' && ch>='\uf8e0')
            {
            	// The test holds only for U+F8E0, since 63712 minus 63711 is 1, and that character
            	// is appended as character 1.
            	if((ch-(int)(char)ARXML_UNICODE_PRIVATE_USE_OFFSET)==1)
            	{
            		localBuilder.append((char)(ch-(char)ARXML_UNICODE_PRIVATE_USE_OFFSET));
            	}
            }
            else
            {
            	localBuilder.append(ch);
            }
        }      
        return localBuilder;
	}

	/**
	 * Clearing on every start tag means that for mixed content only the text after the last start
	 * or end tag remains.
	 */
	public void startElement(String uri, String localName, 
            String name, Attributes attributes)
	throws SAXException {
		builder = null;
	}

	public void setInputSource(InputSource inputSourceBuffer) {
		this.inputSourceBuffer = inputSourceBuffer;
	}

	public InputSource getInputSource() {
		return inputSourceBuffer;
	}
}
