/*
 * Handles the start of a field-inheritance XML element: when the element is the source form, it
 * fires the matching clause event with a null value, then runs the base start handling.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FieldInheritanceInfoHandler
  extends BaseHandler
{
  public FieldInheritanceInfoHandler(XMLTags primaryElement, AbstractContentHandler contentHandler, Attributes attributes)
  {
    super(primaryElement, contentHandler, attributes);
  }
  
  @Override
  public void startHandling()
    throws SAXException
  {
    switch (getPrimaryElement())
    {
    case FIELD_INHERITANCE_SOURCE_FORM: 
      fireEventHandler(DefClauseLabel.FIELD_INHERITANCE_SOURCE_FORM, null);
      break;
    default:
      break;
    }
    // Runs for every element, after any event fired above.
    super.startHandling();
  }
}
