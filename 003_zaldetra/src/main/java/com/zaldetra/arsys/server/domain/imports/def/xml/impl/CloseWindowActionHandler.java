/*
 * Reads a close-window action and reports whether all windows should close as a CLOSE_WND_ALL
 * event, stopping when the action's closing tag arrives.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CloseWindowActionHandler extends BaseActionHandler
{

  public CloseWindowActionHandler(XMLTags parentNode, AbstractContentHandler parent, Attributes attributes, boolean contentEventHandler)
  {
    super(parentNode, parent, attributes, contentEventHandler);
  }
  
  @Override
  public void setReturnValue(Object object) throws SAXException 
  {
    
  }

  @SuppressWarnings("nls")
  @Override
  public void endElement(String uri, String localName, String name) throws SAXException
  {
    if( XMLTags.CLOSE_ALL.getName().equals(name)) 
    {
      // The match is case-sensitive: only the exact text true gives "1", and anything else, such
      // as True or an empty element, gives "0".
      fireEventHandler(DefItemLabel.CLOSE_WND_ALL, getBuffer().toString().equals("true") ? "1" : "0");
    }
    else if( getPrimaryElement().getName().equals(name))
    {
      stopHandling();
    }
    
    super.endElement(uri, localName, name);
  }

}
