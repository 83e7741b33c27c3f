/*
 * Reads a DDE action definition and reports its service, topic, item, program path, command and
 * action kind as labeled events. Each value is taken from the buffered text when the matching
 * closing tag arrives. The action kind is translated to a numeric string before it is fired, and
 * handling stops at the action's own closing tag.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DDEActionHandler extends BaseActionHandler
{

  public DDEActionHandler(XMLTags primaryElement, AbstractContentHandler parent, Attributes attributes, boolean ifElse)
  {
    super(primaryElement, parent, attributes, ifElse);
  }
  
  @Override
  public void setReturnValue(Object object) throws SAXException 
  {
    
  }
  
  @SuppressWarnings("nls")
  @Override
  public void endElement(String uri, String localName, String name) throws SAXException
  {
    if (getPrimaryElement().getName().equals(name))
    {
      stopHandling();
    }
    else if (XMLTags.SERVICE_NAME.getName().equals(name))
    {
      fireEventHandler(DefItemLabel.DDE_SERVICE, getBuffer().toString());
    }
    else if (XMLTags.TOPIC.getName().equals(name))
    {
      fireEventHandler(DefItemLabel.DDE_TOPIC, getBuffer().toString());
    }
    else if (XMLTags.ITEM.getName().equals(name))
    {
      fireEventHandler(DefItemLabel.DDE_ITEM, getBuffer().toString());
    }
    else if (XMLTags.ACTION.getName().equals(name))
    {
      // handleDDEAction reads the buffer itself, so it must run before the buffer is cleared at
      // the end of this method.
      handleDDEAction();
    }
    else if (XMLTags.PATH_TO_PROGRAM.getName().equals(name))
    {
      fireEventHandler(DefItemLabel.DDE_FILE, getBuffer().toString());
    }
    else if (XMLTags.COMMAND.getName().equals(name))
    {
      fireEventHandler(DefItemLabel.DDE_COMMAND, getBuffer().toString());
    }
    
    super.endElement(uri, localName, name);
    // The buffer is cleared after the base class sees the tag, so one element's text is not
    // carried into the next element.
    setBuffer(null);
  }

  private void handleDDEAction() throws SAXException
  {
    // maps the DDE action name to its numeric code: execute 1, poke 2, request 3
    String ddeAction = getBuffer().toString();
    // The match is exact, and a value that is none of the three keywords fires no DDE_ACTION event
    // at all.
    if (XMLTags.EXECUTE.getName().equals(ddeAction))
    {
      fireEventHandler(DefItemLabel.DDE_ACTION, Integer.toString(1));
    }
    else if (XMLTags.POKE.getName().equals(ddeAction))
    {
      fireEventHandler(DefItemLabel.DDE_ACTION, Integer.toString(2));
    }
    else if (XMLTags.REQUEST.getName().equals(ddeAction))
    {
      fireEventHandler(DefItemLabel.DDE_ACTION, Integer.toString(3));
    }
  }
    
}
