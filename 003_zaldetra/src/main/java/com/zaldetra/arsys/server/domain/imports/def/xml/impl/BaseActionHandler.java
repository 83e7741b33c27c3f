/*
 * Shared base for action handlers, which remembers whether the action is an if-action or an
 * else-action.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base class for action handlers.
 */
public class BaseActionHandler extends AbstractContentHandler {

  private boolean ifAction = true;

  public BaseActionHandler(XMLTags aPrimaryElement,
      AbstractContentHandler aParent, Attributes aAttributes, boolean ifAction) {
    super(aPrimaryElement, aParent, aAttributes);
    this.ifAction = ifAction;
  }

  public void setReturnValue(Object aValueAsObj) throws SAXException {
  }

  protected boolean isIfAction() {
    return this.ifAction;
  }

  /**
   * Emits ACTION for an if-action and ELSE otherwise. The END_ACTION emitted in stopHandling
   * closes either form, but only under an ActionListHandler parent.
   */
  protected void fireStartAction() throws SAXException {
    if(isIfAction()) {
      fireEventHandler(DefClauseLabel.ACTION, null);
    } else {
      fireEventHandler(DefClauseLabel.ELSE, null);
    }
  }

  /**
   * Signals the end of the action when it belongs to an action list.
   */
  public void stopHandling() throws SAXException {
    if (getParent() instanceof ActionListHandler) {
      fireEventHandler(DefClauseLabel.END_ACTION, null);
    }
    super.stopHandling();
  }


}
