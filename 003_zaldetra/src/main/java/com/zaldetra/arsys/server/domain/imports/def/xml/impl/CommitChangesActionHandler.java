/*
 * Handles a commit-changes action, which carries no data of its own: nothing is read from child
 * elements, and only the action's closing tag matters.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CommitChangesActionHandler extends BaseActionHandler
{

  public CommitChangesActionHandler(XMLTags primaryElement, AbstractContentHandler parent, Attributes attributes, boolean ifElse)
  {
    super(primaryElement, parent, attributes, ifElse);
  }
  
  @Override
  public void setReturnValue(Object object) throws SAXException 
  {
    
  }
  
  @Override
  public void endElement(String uri, String localName, String name) throws SAXException
  {
    // encountered end of primary element
    if( getPrimaryElement().getName().equals(name) )
    {
      // The event is fired with a null value before handling stops, so the label alone marks the
      // action.
      fireEventHandler(DefItemLabel.COMMIT_CHANGES, null);
      stopHandling();
    }
    
    super.endElement(uri, localName, name);
  }
    
}
