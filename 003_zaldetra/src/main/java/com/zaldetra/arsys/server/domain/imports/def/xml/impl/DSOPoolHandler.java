/*
 * Turns a distributed-pool XML block into parse events. A DIST_POOL structure marker fires at
 * start, one item event fires for each recognised child element, and an END marker fires when the
 * block's own element closes. Each item carries its buffered text unchanged, so thread count and
 * polling interval are passed on as strings, not parsed numbers. A change-history child goes to
 * its own handler with this one as parent, and because setReturnValue has an empty body, anything
 * returned here is dropped.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DSOPoolHandler extends AbstractContentHandler {

	public DSOPoolHandler(XMLTags primaryElement, 
			AbstractContentHandler parent, Attributes attributes) 
	{
		super(primaryElement, parent, attributes);
	}

	public void setReturnValue(Object value) throws SAXException {
	}

	@Override
	public void startHandling() throws SAXException {
		fireEventHandler(DefStructLabel.DIST_POOL, null);
		super.startHandling();
	}

	@Override
	public void stopHandling() throws SAXException {
		// END is fired before the base stop logic and closes the DIST_POOL structure opened in
		// startHandling.
		fireEventHandler(DefStructLabel.END, null);
		super.stopHandling();
	}

	@Override
	public void endElement(String uri, String localName,
			String name) throws SAXException {

		if (getPrimaryElement().getName().equals(name)) 
		{
			stopHandling();
		}
		else if (XMLTags.DISTRIBUTED_POOL_NAME.getName().equals(name)) {
			fireEventHandler(DefItemLabel.NAME,getBuffer().toString());
		}
		
		else if (XMLTags.ENABLED.getName().equals(name)) {
			fireEventHandler(DefItemLabel.ENABLE,getBuffer().toString());
		}
		
		else if (XMLTags.DEFAULT_POOL.getName().equals(name)) {
			fireEventHandler(DefItemLabel.DEFAULT,getBuffer().toString());
		}
		
		else if (XMLTags.THREAD_COUNT.getName().equals(name)) {
			fireEventHandler(DefItemLabel.DISTRIB_TCOUNT,getBuffer().toString());
		}
		
		else if (XMLTags.POLLING.getName().equals(name)) {
			fireEventHandler(DefItemLabel.POLLING,getBuffer().toString());
		}
		
		else if (XMLTags.POLLING_INTERVAL.getName().equals(name)) {
			fireEventHandler(DefItemLabel.POLLING_INTERVAL,getBuffer().toString());
		}
		
		super.endElement(uri, localName, name);
		// Clearing the buffer after the base call keeps one element's text out of the next.
		setBuffer(null);

	}

	@Override
	public void startElement(String uri, String localName,
			String name, Attributes attributes) throws SAXException {
		
		if (XMLTags.CHANGE_HISTORY.getName().equals(name)) 
		{
			AbstractContentHandler changehistoryHandler = new ChangeHistoryHandler(XMLTags.CHANGE_HISTORY, this, attributes);
			changehistoryHandler.startHandling();
		}
		
		super.startElement(uri, localName, name, attributes);

	}

}
