/*
 * Turns the XML of a change-field action into labeled events sent through fireEventHandler as each
 * child element closes, using the text gathered in the shared buffer. Focus and access-option
 * keywords are converted to numeric strings first. A nested property list is handed to a
 * PropertiesListHandler with a fresh DisplayPropertyMap. Handling stops when the action's own
 * closing tag arrives.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ChangeFieldActionHandler extends BaseActionHandler
{
 
  public ChangeFieldActionHandler(XMLTags primaryElement, AbstractContentHandler parent, Attributes attributes, boolean contentEventHandler)
  {
    super(primaryElement, parent, attributes, contentEventHandler);
  }
  
  @Override
  public void setReturnValue(Object object) throws SAXException 
  {
  }
  
  @Override
  public void endElement(String uri, String localName, String name) throws SAXException
  {
    // Encountered end of root element
    if (getPrimaryElement().getName().equals(name))
    {
      stopHandling();
    }
    else if (XMLTags.FIELD_ID.getName().equals(name))
    {
      fireEventHandler(DefItemLabel.ID_2, getBuffer().toString());
    }
    else if (XMLTags.MENU_NAME_REFERENCE.getName().equals(name))
    {
      fireEventHandler(DefItemLabel.CHAR_MENU_2, getBuffer().toString());
    }
    else if (XMLTags.FOCUS.getName().equals(name))
    {
      handleFocus(getBuffer().toString());
    }
    else if (XMLTags.ACCESS_OPTION.getName().equals(name))
    {
      handleAccessOption(getBuffer().toString());
    }
    else if (XMLTags.OPTION.getName().equals(name))
    {
      fireEventHandler(DefItemLabel.FIELD_CHAR_OPTION, getBuffer().toString());
    }
    // Clears the buffer after every closing tag so text from one element is not carried into the
    // next element's value.
    setBuffer(null);
  }

  private void handleAccessOption(String option) throws SAXException
  {

    // Keyword matching is exact: read-only gives 1, read-write 2, disabled 3, and any other text,
    // including an empty one, falls through to 0.
    if (XMLTags.READ_ONLY.getName().equals(option))
    {
      fireEventHandler(DefItemLabel.ACCESS_OPTION, Integer.toString(1));
    }
    else if (XMLTags.DISABLED.getName().equals(option))
    {
      fireEventHandler(DefItemLabel.ACCESS_OPTION, Integer.toString(3));
    }
    else if (XMLTags.READ_WRITE.getName().equals(option))
    {
      fireEventHandler(DefItemLabel.ACCESS_OPTION, Integer.toString(2));
    }
    else
    {
      fireEventHandler(DefItemLabel.ACCESS_OPTION, Integer.toString(0));
    }

  }
  private void handleFocus(String value) throws SAXException
  {
    // Only the unchanged keyword yields 0; every other value, even an empty string, yields 1.
    if (XMLTags.UNCHANGED.getName().equals(value))
    {
      fireEventHandler(DefItemLabel.FOCUS, Integer.toString(0));
    }
    else 
    {
      fireEventHandler(DefItemLabel.FOCUS, Integer.toString(1));
    }        
  }


  @Override
  public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
  {
    // encountered start of PROPERTY_LIST element
    if (XMLTags.PROPERTY_LIST.getName().equals(name))
    {
      PropertiesListHandler handler = new PropertiesListHandler(XMLTags.PROPERTY_LIST, this, attributes, new DisplayPropertyMap(), DefItemLabel.DISPLAY_PROPLIST, false, true);
      handler.startHandling();
    }
    // The child property-list handler is started before super.startElement runs for the same
    // element.
    super.startElement(uri, localName, name, attributes);
  }
  
}
