/*
 * Turns a call-guide action element into item events. Its end tags map to the guide name, mode,
 * loop table field id, server, sample guide and sample server labels. Each value is passed on as
 * raw text, and the handler stops at its own end tag.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CallGuideActionHandler extends BaseActionHandler {

  public CallGuideActionHandler(XMLTags aPrimaryElement,
      AbstractContentHandler aParent, Attributes aAttributes, boolean ifAction) {
    super(aPrimaryElement, aParent, aAttributes, ifAction);
  }

  @Override
  public void setReturnValue(Object aValueAsObj) throws SAXException {
  }

  @Override
  public void endElement(String aUri, String aLocalName, String aName)
      throws SAXException {
    // The own-element check comes first. Through the inherited stopHandling, END_ACTION is emitted
    // only when the parent is an ActionListHandler.
    if (getPrimaryElement().getName().equals(aName)) {
      stopHandling();
    } else if(XMLTags.GUIDE_NAME.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.CALLGUIDE_GUIDE, getBuffer().toString());
    } else if(XMLTags.GUIDE_MODE.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.CALLGUIDE_MODE, getBuffer().toString());
    } else if(XMLTags.LOOP_TABLE_FIELD_ID.getName().equals(aName)) {
      // The field id is sent as text without integer parsing, unlike handlers that call
      // parseInteger.
      fireEventHandler(DefItemLabel.CALLGUIDE_TABLEID, getBuffer().toString());
    } else if(XMLTags.SAMPLE_GUIDE.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.SAMPLE_GUIDE, getBuffer().toString());
    } else if(XMLTags.SERVER_NAME.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.CALLGUIDE_SERVER, getBuffer().toString());
    } else if(XMLTags.SAMPLE_SERVER.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.SAMPLE_SERVER, getBuffer().toString());
    }
    super.endElement(aUri, aLocalName, aName);
    // Cleared after the base class runs, so text from one leaf element never carries into the
    // next.
    setBuffer(null);
  }

}
