package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.qual.impl.CurrencyFieldOperand;
import com.zaldetra.arsys.domain.value.CurrencyPartInfo;
import com.zaldetra.arsys.domain.value.CurrencyPartType;
import com.zaldetra.arsys.domain.value.impl.CurrencyPartInfoImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Class <code>CurrencyPartHandler</code>    
 *  
 * The <code>CurrencyPartHandler</code> class
 * is to get the currency information.
 *
 */
public class CurrencyPartHandler extends AbstractContentHandler 
{
  /** The currency field operand */
  private CurrencyFieldOperand currencyFieldOperand;
  /** the CurrencyPartInfo */
  private CurrencyPartInfo currencyPartInfo = new CurrencyPartInfoImpl();
  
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
  public void endElement(final String uri, final String localName, final String name) throws SAXException 
  {
    if (XMLTags.FIELD_ID.getName().equals(name))
    {
      // Parsed with Integer.parseInt, so non-numeric text throws NumberFormatException rather than
      // SAXException.
      currencyPartInfo.setFieldId(Integer.parseInt(getBuffer().toString()));
    }
    else if (XMLTags.PART_TYPE.getName().equals(name))
    {
      // Part type names map to the currency part tags. Any other text leaves the tag as it was.
      if (getBuffer().toString().equals("field"))
      {
        currencyPartInfo.setPartTag(CurrencyPartType.AR_CURRENCY_PART_FIELD);
      }
      else  if(getBuffer().toString().equals("value"))
      {
        currencyPartInfo.setPartTag(CurrencyPartType.AR_CURRENCY_PART_VALUE);
      }
      else  if(getBuffer().toString().equals("type"))
      {
        currencyPartInfo.setPartTag(CurrencyPartType.AR_CURRENCY_PART_TYPE);
      }
      else  if(getBuffer().toString().equals("date"))
      {
        currencyPartInfo.setPartTag(CurrencyPartType.AR_CURRENCY_PART_DATE);
      }
      else  if(getBuffer().toString().equals("functional"))
      {
        currencyPartInfo.setPartTag(CurrencyPartType.AR_CURRENCY_PART_FUNCTIONAL);
      }
    }
  
    // Not chained to the branches above, so the primary element is checked on every end tag.
    if (getPrimaryElement().getName().equals(name))
    {
      AbstractContentHandler parent = getParent();
      // Hands the collected info to the parent before stopping, so the parent already holds it
      // when control returns to it.
      parent.setReturnValue(currencyPartInfo);
      
      stopHandling();      
    }        
    super.endElement(uri, localName, name);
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
  public void startElement(final String uri, final String localName, final String name, final Attributes attributes) throws SAXException 
  {
    super.startElement(uri, localName, name, attributes);
  }
  
  /** The method is called when handling starts for all elements beneath this one. */
  @Override
  public void startHandling() throws SAXException
  {
    super.startHandling();
  }

  /** The method is called when handling ends for the particular action. */
  @Override
  public void stopHandling() throws SAXException
  {
    super.stopHandling();
  }
  
  /**
   * Field initializers run before the rest of this body, so the operand wraps the same
   * currencyPartInfo instance that endElement fills.
   */
  public CurrencyPartHandler(XMLTags xmlElement, AbstractContentHandler parent, Attributes attributes)
  {
    super(xmlElement, parent, attributes);  
    currencyFieldOperand = new CurrencyFieldOperand(currencyPartInfo);
  }
  
  @Override
  public void setReturnValue(Object object) throws SAXException 
  {
    object = currencyPartInfo;
  }
  
}
