/*
 * Builds one AND or OR qualification from an element with a left and a right operand.
 * startHandling creates the qualification and picks the operator from the handler's own element
 * name. Each LEFT or RIGHT element sets a side flag and starts a child QualifierHandler, whose
 * result arrives in setReturnValue and is stored on the flagged side. When the element closes, the
 * finished qualification is passed to the parent before handling stops. For example, an OR element
 * whose left yields A and whose right yields B produces operator Or with left operand A and right
 * operand B.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BinaryLogicalQualificationHandler extends
      AbstractContentHandler {


  /**
   * Created only in startHandling, so no operand may be delivered before the handler has started.
   */
  private BinaryLogicalQualification qual;
    private boolean parsingLeft;
    private boolean parsingRight;

  public BinaryLogicalQualificationHandler(XMLTags aPrimaryElement,
      AbstractContentHandler aParent, Attributes aAttributes) {
    super(aPrimaryElement, aParent, aAttributes);
  }

  /**
   * Only Qualification values are stored. A value arriving with neither flag set is dropped, and
   * clearing the flag keeps a second value from overwriting the same side.
   */
  public void setReturnValue(Object aValueAsObj) throws SAXException {
      if(aValueAsObj instanceof Qualification) {
        Qualification q = (Qualification) aValueAsObj;
        if(parsingRight) {
          parsingRight = false;
          this.qual.setRightOperand(q);
        } else if(parsingLeft) {
          parsingLeft = false;
          this.qual.setLeftOperand(q);
        }
      }
  }

  public void endElement(String aUri, String aLocalName, String aName)
      throws SAXException {
      if (getPrimaryElement().getName().equals(aName)) {
        // push this qualification up
         getParent().setReturnValue(this.qual);
        // stop handling this qualification
         stopHandling();
      }
    super.endElement(aUri, aLocalName, aName);
  }

  public void startElement(String aUri, String aLocalName, String aName,
      Attributes aAttributes) throws SAXException {

    setBuffer(null);

    // Both flags are set explicitly, so only one side is ever pending when the child returns its
    // result.
    if (XMLTags.LEFT.getName().equals(aName)) {
      parsingLeft = true;
      parsingRight = false;
      delegateToQualificationHandler(XMLTags.LEFT, aAttributes);
    } else if (XMLTags.RIGHT.getName().equals(aName)) {
      parsingRight = true;
      parsingLeft = false;
      delegateToQualificationHandler(XMLTags.RIGHT, aAttributes);
    }
    super.startElement(aUri, aLocalName, aName, aAttributes);
  }

  private void delegateToQualificationHandler(XMLTags aTag,
      Attributes aAttributes) throws SAXException {
    AbstractContentHandler qualHandler = new QualifierHandler(aTag,
        this, aAttributes);
    qualHandler.startHandling();
  }

  public void startHandling() throws SAXException {
    super.startHandling();
     // The qualification is created after the base class starts. If the element name is neither OR
     // nor AND, no operator is set.
     this.qual = new BinaryLogicalQualificationImpl();

    // This is either the AND or the OR handler
    // Check which one to know which operator to use
    if (getPrimaryElement().getName().equals(XMLTags.OR.getName())) {
       this.qual
          .setOperator(BinaryLogicalQualification.OPERATOR.Or);
    }  else if (getPrimaryElement().getName().equals(XMLTags.AND.getName())) {
       this.qual
          .setOperator(BinaryLogicalQualification.OPERATOR.And);
    }

  }
}
