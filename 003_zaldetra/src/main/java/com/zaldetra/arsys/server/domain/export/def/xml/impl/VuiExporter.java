/*
 * Exports the view definitions of a form. Given a non-empty list of view ids, it writes one VUI
 * node containing the form name and last-modified date. The view and field lists are filled by
 * inherited writers that receive those ids. A null or empty id list writes nothing.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VuiExporter
  extends BaseFormExporter
{
  public VuiExporter(Document doc)
  {
    super(doc);
  }

  public void exportVui(Element parentNode, Form form, List<Integer> vuis) throws ARException
  {
    // Returning before createObjectNode means the parent gets no VUI element at all, not an empty
    // one.
    if ((vuis == null) || (vuis.isEmpty())) {
      return;
    }

    Element vuiElement = createObjectNode(XMLTags.VUI.getName(), null, XMLTags.VUI_SCHEMA_FILE.getName());

    Element formName = createElement(XMLTags.FORM_NAME);
    formName.appendChild(createTextNode(form.getName()));
    vuiElement.appendChild(formName);

    Element modified = createElement(XMLTags.MODIFIED_DATE);
    modified.appendChild(createTextNode(dateToString(form.getLastUpdateTime())));
    vuiElement.appendChild(modified);

    addVuiListNode(vuiElement, form.getUnmodifiableVuis(), vuis);
    addFieldListNode(vuiElement, form.getUnmodifiableFields(), false, vuis);

    parentNode.appendChild(vuiElement);
  }
}
