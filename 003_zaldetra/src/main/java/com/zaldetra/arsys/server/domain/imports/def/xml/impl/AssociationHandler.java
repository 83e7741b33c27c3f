/*
 * Turns the XML definition of an association into a stream of labelled events for whatever
 * consumes fireEventHandler. Opening and closing the handler frames everything with an ASSOCIATION
 * struct label and an END label. Start tags open the key-mapping and tag clauses, and the matching
 * end tags close them with END. Leaf end tags emit their buffered text under item labels. The
 * three qualifier elements are handed to child QualifierHandlers built with this handler as
 * parent. A boolean flag is set per qualifier kind, so the Qualification that comes back through
 * setReturnValue is emitted under the right label.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AssociationHandler extends BaseHandler {
  /**
   * Each of the three flags is set when its qualifier element starts and cleared once a
   * Qualification arrives. This ties a returned value to the element that produced it.
   */
  private boolean parsingPrimayFormQual;
  private boolean parsingSecondaryFormQual;
  private boolean parsingAssociationFormQual;

  public AssociationHandler(XMLTags aPrimaryElement,
      AbstractContentHandler aParent, Attributes aAttributes) {
    super(aPrimaryElement, aParent, aAttributes);
  }

  @Override
  public void startHandling() throws SAXException {
    // The struct label is fired before the base class starts, so it comes ahead of every event
    // from the association's child elements.
    fireEventHandler(DefStructLabel.ASSOCIATION, null);
    super.startHandling();
  }

  @Override
  public void stopHandling() throws SAXException {
    fireEventHandler(DefStructLabel.END, null);
    super.stopHandling();
  }

  @Override
  public void startElement(String aUri, String aLocalName, String aName,
      Attributes aAttributes) throws SAXException {

    // The first two checks stand outside the else-if chain, but all tag names tested here differ.
    // At most one branch fires per element, and super.startElement always runs afterwards.
    if (XMLTags.ASSN_PKFKMAPPING.getName().equals(aName)) {
      fireEventHandler(DefClauseLabel.PKFKMAPPING, null);
    }

    if (XMLTags.ASSN_PKFKMAPPING_PRIMARY_TO_ASSOCIATION_FORM.getName().equals(aName)) {
      fireEventHandler(DefClauseLabel.PKFKMAPPING_PRIMARY_TO_ASSOCIATION_FORM, null);
    }

    if (XMLTags.ASSN_PKFKMAPPING_SECONDARY_TO_ASSOCIATION_FORM.getName().equals(aName)) {
      fireEventHandler(DefClauseLabel.PKFKMAPPING_SECONDARY_TO_ASSOCIATION_FORM, null);
    } else if (XMLTags.ASSN_TAG.getName().equals(aName)) {
      fireEventHandler(DefClauseLabel.TAG, null);
    } else if (XMLTags.ASSN_PRIMARY_FORM_QUALIFIER.getName().equals(aName)) {
      // The flag must be set before the child handler starts, because the qualification it builds
      // is matched to this flag in setReturnValue.
      this.parsingPrimayFormQual = true;
      AbstractContentHandler qualHandler = new QualifierHandler(
          XMLTags.ASSN_PRIMARY_FORM_QUALIFIER, this, aAttributes);
      qualHandler.startHandling();
    } else if (XMLTags.ASSN_SECONDARY_FORM_QUALIFIER.getName().equals(aName)) {
      this.parsingSecondaryFormQual = true;
      AbstractContentHandler qualHandler = new QualifierHandler(
          XMLTags.ASSN_SECONDARY_FORM_QUALIFIER, this, aAttributes);
      qualHandler.startHandling();
    } else if (XMLTags.ASSN_ASSOCIATION_FORM_QUALIFIER.getName().equals(aName)) {
      this.parsingAssociationFormQual = true;
      AbstractContentHandler qualHandler = new QualifierHandler(
          XMLTags.ASSN_ASSOCIATION_FORM_QUALIFIER, this, aAttributes);
      qualHandler.startHandling();
    } else if (XMLTags.CHANGE_HISTORY.getName().equals(aName)) {
      AbstractContentHandler changeHistoryHandler = new ChangeHistoryHandler(
          XMLTags.CHANGE_HISTORY, this, aAttributes);
      changeHistoryHandler.startHandling();
    }
    super.startElement(aUri, aLocalName, aName, aAttributes);
  }

  @Override
  public void endElement(String aUri, String aLocalName, String aName)
      throws SAXException {
    if (XMLTags.ASSN_NAME.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.NAME, getBuffer().toString());
    } else if (XMLTags.ASSN_GUID.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.GUID, getBuffer().toString());
    } else if (XMLTags.ASSN_TYPE.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.ASSN_TYPE, getBuffer().toString());
    } else if (XMLTags.ASSN_ENFORCEMENT.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.ASSN_ENFORCEMENT, getBuffer().toString());
    } else if (XMLTags.ASSN_CARDINALITY.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.ASSN_CARDINALITY, getBuffer().toString());
    } else if (XMLTags.ASSN_PRIMARY_FORM_MODALITY.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.ASSN_PRIMARY_FORM_MODALITY, getBuffer()
          .toString());
    } else if (XMLTags.ASSN_PRIMARY_FORM.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.ASSN_PRIMARY_FORM, getBuffer().toString());
    } else if (XMLTags.ASSN_SECONDARY_FORM.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.ASSN_SECONDARY_FORM, getBuffer().toString());
    } else if (XMLTags.ENABLED.getName().equals(aName)) {
      // The comparison is exact and case-sensitive. Text "true" yields ENABLE "1", while "True",
      // "false" or empty text all yield "0".
      if (getBuffer().toString().equals("true")) {
        fireEventHandler(DefItemLabel.ENABLE, "1");
      } else {
        fireEventHandler(DefItemLabel.ENABLE, "0");
      }
    } else if (XMLTags.ASSN_ASSOCIATION_FORM.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.ASSN_ASSOCIATION_FORM, getBuffer()
          .toString());
    } else if (XMLTags.ASSN_PRIMARY_KEY_FIELD.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.ASSN_PRIMARY_KEY_FIELD, getBuffer()
          .toString());
    } else if (XMLTags.ASSN_FOREIGN_KEY_FIELD.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.ASSN_FOREIGN_KEY_FIELD, getBuffer()
          .toString());
    } else if (XMLTags.ASSN_TAG_NAME.getName().equals(aName)) {
      // The tag name uses the same NAME label as the association name. It is emitted between the
      // TAG clause start and its END, so it falls inside that clause.
      fireEventHandler(DefItemLabel.NAME, getBuffer().toString());
    } else if (XMLTags.ASSN_PKFKMAPPING.getName().equals(aName)) {
      fireEventHandler(DefClauseLabel.END, null);
    } else if (XMLTags.ASSN_PKFKMAPPING_PRIMARY_TO_ASSOCIATION_FORM.getName().equals(aName)) {
      fireEventHandler(DefClauseLabel.END, null);
    } else if (XMLTags.ASSN_PKFKMAPPING_SECONDARY_TO_ASSOCIATION_FORM.getName().equals(aName)) {
      fireEventHandler(DefClauseLabel.END, null);
    } else if (XMLTags.ASSN_TAG.getName().equals(aName)) {
      fireEventHandler(DefClauseLabel.END, null);
    } else if (getPrimaryElement().getName().equals(aName)) {
      stopHandling();
    } else if (XMLTags.ASSN_DESCRIPTION.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.ASSN_DESCRIPTION, getBuffer().toString());
    }
    super.endElement(aUri, aLocalName, aName);
    // Runs after the base class has seen the element, so the next element's text starts from an
    // empty buffer instead of appending to this one.
    setBuffer(null);
  }

  @Override
  public void setReturnValue(Object aValueAsObj) throws SAXException {
    // Each check also requires a Qualification, so any other returned object leaves the flags as
    // they were. Clearing the flag first keeps a later qualification from being emitted again
    // under this label.
    if (this.parsingAssociationFormQual && aValueAsObj instanceof Qualification) {
      this.parsingAssociationFormQual = false;
      fireEventHandler(DefItemLabel.ASSN_ASSOCIATION_FORM_QUAL, aValueAsObj);
    }

    if (this.parsingPrimayFormQual && aValueAsObj instanceof Qualification) {
      this.parsingPrimayFormQual = false;
      fireEventHandler(DefItemLabel.ASSN_PRIMARY_FORM_QUAL,
          aValueAsObj);
    }
    if (this.parsingSecondaryFormQual && aValueAsObj instanceof Qualification) {
      this.parsingSecondaryFormQual = false;
      fireEventHandler(DefItemLabel.ASSN_SECONDARY_FORM_QUAL, aValueAsObj);
    }
    super.setReturnValue(aValueAsObj);
  }

}
