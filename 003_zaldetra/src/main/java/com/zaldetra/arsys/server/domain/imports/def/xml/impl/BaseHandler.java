/*
 * Handles the properties common to definition elements and is reused by subclasses that pass their
 * elements on to it. Owner, last-modified-by, help text, sample server and sample form text are
 * fired under the label carried by their own XMLTags constant. The modified date is converted with
 * stringToDate first. An object-properties element starts a child ObjectPropertiesHandler.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BaseHandler extends AbstractContentHandler {
  public BaseHandler(XMLTags aPrimaryElement, AbstractContentHandler aParent,
      Attributes aAttributes) {
    super(aPrimaryElement, aParent, aAttributes);
  }

  public void startElement(String aUri, String aLocalName, String aName,
      Attributes aAttributes) throws SAXException {

    // Clears text gathered before this element starts, so an end tag reads only what follows its
    // own start.
    setBuffer(null);

    if (XMLTags.OBJECT_PROPERTIES.getName().equals(aName)) {
      AbstractContentHandler objectPropertiesHandler = new ObjectPropertiesHandler(
          XMLTags.OBJECT_PROPERTIES, this, aAttributes);
      objectPropertiesHandler.startHandling();
    }
    super.startElement(aUri, aLocalName, aName, aAttributes);
  }

  public void endElement(String aUri, String aLocalName, String aName)
      throws SAXException {
    if (XMLTags.OWNER.getName().equals(aName)) {
      // Using each tag's own label keeps the element-to-label pairing in the XMLTags definitions
      // instead of here.
      fireEventHandler(XMLTags.OWNER.getLabel(), getBuffer().toString());
    } else if (XMLTags.LAST_MODIFIED_BY.getName().equals(aName)) {
      fireEventHandler(XMLTags.LAST_MODIFIED_BY.getLabel(), getBuffer()
          .toString());
    } else if (XMLTags.MODIFIED_DATE.getName().equals(aName)) {
      fireEventHandler(XMLTags.MODIFIED_DATE.getLabel(), stringToDate(getBuffer()
          .toString()));
    } else if (XMLTags.HELP_TEXT.getName().equals(aName)) {
      fireEventHandler(XMLTags.HELP_TEXT.getLabel(), getBuffer()
          .toString());
    } else if(XMLTags.SAMPLE_SERVER.getName().equals(aName)) {
      fireEventHandler(XMLTags.SAMPLE_SERVER.getLabel(), getBuffer().toString());
    } else if (XMLTags.SAMPLE_FORM.getName().equals(aName)) {
      fireEventHandler(XMLTags.SAMPLE_FORM.getLabel(), getBuffer()
          .toString());
    }
    // Unlike subclasses such as AssociationHandler, this method leaves the buffer in place;
    // clearing it after the element is up to the caller.
    super.endElement(aUri, aLocalName, aName);
  }

  public void setReturnValue(Object aValueAsObj) throws SAXException {
  }
}
