/*
 * Turns the child elements of a message action into events: the message type becomes a numeric
 * code, text and number pass through as strings, and the prompt-pane flag becomes "1" or "0".
 * Handling stops when the primary element closes, and the buffer is cleared after every end tag so
 * that each element's text is read alone.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MessageActionHandler extends BaseActionHandler
{

	public MessageActionHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes, boolean ifAction)
	{
		super(primaryElement, handler, attributes, ifAction);
	}

	/**
	 * Values passed back to this handler are ignored.
	 */
	@Override
	public void setReturnValue(Object value) throws SAXException
	{

	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException
	{
		if (XMLTags.MESSAGE_TYPE.getName().equals(name))
		{
			handleMessageType(getBuffer().toString());
		}
		else if (XMLTags.MESSAGE_TEXT.getName().equals(name))
		{
			fireEventHandler(DefItemLabel.MSG_TEXT, getBuffer().toString());
		}
		else if (XMLTags.MESSAGE_NUMBER.getName().equals(name))
		{
			fireEventHandler(DefItemLabel.MSG_NUM, getBuffer().toString());
		}
		else if (XMLTags.USE_PROMPT_PANE.getName().equals(name))
		{
			// Only the exact lowercase "true" yields "1"; "TRUE", empty text or anything else
			// yields "0".
			fireEventHandler(DefItemLabel.MSG_PANE, (getBuffer().toString().equals("true") ? "1" : "0"));
		}
		else if (getPrimaryElement().getName().equals(name))
		{
			stopHandling();
		}

		super.endElement(uri, localName, name);
		// clear the buffer for the next element
		setBuffer(null);
	}

	/**
	 * Codes are sent as decimal strings. A type matching no branch sends no MSG_TYPE event at all,
	 * while the literal "<unknown type>" is treated like NOTE, with code 0.
	 */
	private void handleMessageType(String type) throws SAXException
	{
		if (XMLTags.NOTE.getName().equals(type))
		{
			fireEventHandler(DefItemLabel.MSG_TYPE, Integer.toString(0));
		}
		else if (XMLTags.ERROR.getName().equals(type))
		{
			fireEventHandler(DefItemLabel.MSG_TYPE, Integer.toString(2));
		}
		else if (XMLTags.WARNING.getName().equals(type))
		{
			fireEventHandler(DefItemLabel.MSG_TYPE, Integer.toString(1));
		}
		else if (XMLTags.PROMPT.getName().equals(type))
		{
			fireEventHandler(DefItemLabel.MSG_TYPE, Integer.toString(5));
		}
		else if (XMLTags.ACCESSIBILITY.getName().equals(type))
		{
			fireEventHandler(DefItemLabel.MSG_TYPE, Integer.toString(6));
		}
		else if (XMLTags.TOOLTIP.getName().equals(type))
		{
			fireEventHandler(DefItemLabel.MSG_TYPE, Integer.toString(7));
		}
		else if (XMLTags.SUCCESS.getName().equals(type))
		{
			fireEventHandler(DefItemLabel.MSG_TYPE, Integer.toString(52001));
		}
		else if ("<unknown type>".equals(type))
		{
			fireEventHandler(DefItemLabel.MSG_TYPE, Integer.toString(0));
		}
	}
}
