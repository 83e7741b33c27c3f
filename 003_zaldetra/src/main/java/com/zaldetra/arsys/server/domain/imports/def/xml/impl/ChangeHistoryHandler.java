package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.value.DiaryItem;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.impl.DiaryItemImpl;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Collects change-entry elements into one diary list. The list is fired as CHANGE_DIARY only when
 * the primary element closes.
 */
public class ChangeHistoryHandler extends AbstractContentHandler{
  
  private DiaryListValue diaryList = new DiaryListValueImpl();
  
  private DiaryItem diaryItem;
  private String userName;
  private String text;
  private Date timeVal;

  public ChangeHistoryHandler(XMLTags primaryElement,
      AbstractContentHandler parent, Attributes attributes)
  {
    super(primaryElement, parent, attributes);
  }
  
  
  @Override
  public void setReturnValue(Object object) throws SAXException 
  {
    
  }

  /**
   * receive notification of the end of an element.
   *
   * @param uri The Namespace URI, or the empty string if the element has no Namespace
   *            URI or if Namespace processing is not being performed.
   * @param localName The local name (without prefix), or the empty string if Namespace
   *            processing is not being performed.
   * @param name The qualified name (with prefix), or the empty string if qualified names
   *            are not available.
   * @exception SAXException Any SAX exception, possibly wrapping another exception.
   */
  @Override
  public void endElement(String uri, String localName, String name) throws SAXException
  {
    // Fired even when no change entry was seen, so an empty history still produces a CHANGE_DIARY
    // event with an empty list.
    if (getPrimaryElement().getName().equals(name))
    {
      fireEventHandler(DefItemLabel.CHANGE_DIARY, diaryList);
      stopHandling();
    }
    else if (XMLTags.CHANGE_ENTRY.getName().equals(name))
    {
      // One diary item per change entry. User and date come from its start tag and the text from
      // its entry child. The fields are reset so an entry without an entry child gets null text
      // rather than the previous entry's text.
      diaryItem = new DiaryItemImpl(userName, text, timeVal);
      diaryList.add(diaryItem);
      diaryItem = null;
      userName = null;
      text = null;
      timeVal = null;
    }
    else if (XMLTags.ENTRY.getName().equals(name))
    {
      text = getBuffer().toString();
    }
          
    super.endElement(uri, localName, name);
    // Cleared after the base class has seen the end tag, so text from one element never reaches
    // the next.
    setBuffer(null);
  }
  
  @Override
  public void stopHandling() throws SAXException
  {
    super.stopHandling();
  }

  /**
   * receive notification of the start of an element.
   *
   * @param uri The Namespace URI, or the empty string if the element has no Namespace
   *            URI or if Namespace processing is not being performed.
   * @param localName The local name (without prefix), or the empty string if Namespace
   *            processing is not being performed.
   * @param name The qualified name (with prefix), or the empty string if qualified names
   *            are not available.
   * @param attributes The attributes attached to the element. If there are no attributes,
   *            it shall be an empty Attributes object.
   * @exception SAXException Any SAX exception, possibly wrapping another exception.
   */
  @Override
  public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
  {
    if (XMLTags.CHANGE_ENTRY.getName().equals(name))
    {
      // The modifiedDate attribute is required: Attributes.getValue returns null when it is
      // absent, and the toString call then throws.
      userName = attributes.getValue("userName");
      timeVal = stringToDate(attributes.getValue("modifiedDate").toString());
    }
    super.startElement(uri, localName, name, attributes);
  }
}
