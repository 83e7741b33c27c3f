/*
 * Gathers the "associations to follow" settings for one element into a single AssociationsToFollow
 * object, then emits it when the element closes. A set of specific association names is created
 * when either list element starts and filled by each name element inside it. When the list closes,
 * the set is either stored on the object or fired directly as an ADD list. The follow-type text,
 * if present, is emitted just before the object.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.association.impl.AssociationSelectionType;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AssociationsToFollowHandler extends AbstractContentHandler {

  /**
   * Created in the constructor, so stopHandling always has an object to fire, even when no child
   * elements appeared.
   */
  private AssociationsToFollow assnsToFollow;
  /**
   * Exists only between the start and end of a list element, so name elements must sit inside one
   * of the two lists. Being a HashSet, repeated names collapse: two identical names leave one
   * entry.
   */
  private Set<String> spcfcAssnToFollow;
  private String assnsToFollowType;

  public AssociationsToFollowHandler(XMLTags aPrimaryElement,
      AbstractContentHandler aParent, Attributes aAttributes) {
    super(aPrimaryElement, aParent, aAttributes);
    this.assnsToFollow = new AssociationsToFollow();
  }

  public void setReturnValue(Object aValueAsObj) throws SAXException {
  }

  public void endElement(String aUri, String aLocalName, String aName)
      throws SAXException {
    if (getPrimaryElement().getName().equals(aName)) {
      stopHandling();
    } else if (XMLTags.ASSN_SPECIFIC.getName().equals(aName)) {
      this.spcfcAssnToFollow.add(getBuffer().toString());
    } else if (XMLTags.ASSNS_SPECIFIC_LIST.getName().equals(aName)) {
      this.assnsToFollow.setSpecificAssociationNames(this.spcfcAssnToFollow);
      // Nulled after hand-off so that later elements cannot modify the stored set, and the next
      // list starts with a fresh one.
      this.spcfcAssnToFollow = null;
    } else if (XMLTags.ADD_ASSNS_SPECIFIC_LIST.getName().equals(aName)) {
      fireEventHandler(DefItemLabel.ADD_ASSN_SPECIFIC_LIST,
          this.spcfcAssnToFollow);
      this.spcfcAssnToFollow = null;
    } else if (XMLTags.ASSN_SEL_TYPE.getName().equals(aName)) {
      // The element text is parsed as an integer, which then selects the selection-type enum
      // constant.
      this.assnsToFollow.setSelectionType(AssociationSelectionType
          .getEnumValue(parseInteger(getBuffer().toString())));
    } else if (XMLTags.ASSN_TO_FOLLOW_TYPE.getName().equals(aName)) {
      this.assnsToFollowType = getBuffer().toString();
    }
    super.endElement(aUri, aLocalName, aName);
    setBuffer(null);
  }

  public void startElement(String aUri, String aLocalName, String aName,
      Attributes aAttributes) throws SAXException {
    if (XMLTags.ASSNS_SPECIFIC_LIST.getName().equals(aName)
        || XMLTags.ADD_ASSNS_SPECIFIC_LIST.getName().equals(aName)) {
      this.spcfcAssnToFollow = new HashSet<String>();
    }
    super.startElement(aUri, aLocalName, aName, aAttributes);
  }

  public void stopHandling() throws SAXException {
    // The type is emitted only if its element was seen; the AssociationsToFollow object is fired
    // in every case.
    if (this.assnsToFollowType != null) {
      fireEventHandler(DefItemLabel.ASSN_TO_FOLLOW_TYPE,
          this.assnsToFollowType);
    }
    fireEventHandler(DefItemLabel.ASSN_TO_FOLLOW, this.assnsToFollow);
    super.stopHandling();
  }

}
