/*
 * Chooses the parser by path ending: anything ending in ".xml" (case-sensitive) gets the XML
 * handler, every other path the text one.
 */
package com.zaldetra.arsys.artools.ccu;

public class ObjectFilterHandlerFactory {

	private static final String XML_EXT = ".xml";
	public static ObjectFilterHandler getObjectFilterHandler(String filterFileLocation)
	{
		if(filterFileLocation.endsWith(XML_EXT))
			return new XmlObjectFilterHandler();
		else
			return new TxtObjectFilterHandler();
	}

}
