/*
 * Exports a query menu. After the shared menu nodes it writes the server and form names, the
 * numbered label field ids, the value field id, the sort flag, an optional qualifier, and the
 * sample server and form names, then appends the menu to the parent.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.menu.QueryMenu;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class QueryMenuExporter
  extends MenuExporter
{
  public QueryMenuExporter(Document doc)
  {
    super(doc);
  }

  public void exportMenu(Element parentNode, QueryMenu menu)
  {
    Element queryMenu = createMenu(XMLTags.QUERY_MENU);
    addCommonNodes(queryMenu, menu);
    queryMenu.appendChild(createServerName(menu.getServer()));
    queryMenu.appendChild(createFormName(menu.getForm()));
    addQueryLabelNodes(queryMenu, menu);

    Element value = createElement(XMLTags.MENU_VALUE_FIELD_ID);
    value.appendChild(createTextNode(Integer.toString(menu.getValueField())));
    queryMenu.appendChild(value);

    Element sortLabel = createElement(XMLTags.SORT_ON_LABEL);
    // The sort flag is written as the literal text true or false.
    if (menu.isSortOnLabel())
      sortLabel.appendChild(createTextNode("true"));
    else {
      sortLabel.appendChild(createTextNode("false"));
    }
    queryMenu.appendChild(sortLabel);

    if (menu.getQualification() != null)
    {
      // The qualifier is attached before it is populated. DOM nodes stay live after they are
      // appended, so this gives the same tree as populating it first.
      Element qalifier = createElement(XMLTags.QUALIFIER);
      queryMenu.appendChild(qalifier);
      populateQualificationNode(qalifier, menu.getQualification());
    }

    // Null sample names become empty strings, so both sample elements are always present.
    queryMenu.appendChild(createSampleServerName(menu.getSampleServer() == null ? "" : menu.getSampleServer()));
    queryMenu.appendChild(createSampleFormName(menu.getSampleForm() == null ? "" : menu.getSampleForm()));
    parentNode.appendChild(queryMenu);
  }

  // Label level tags are numbered from 1; only positive field ids are written.
  private void addQueryLabelNodes(Element queryMenu, QueryMenu menu)
  {
    List<Integer> labelField = menu.getLabelField();
    if (labelField != null)
    {
      // List index idx becomes level idx+1 in the tag name. For the list [5, 0, 7], level 1 is
      // written as 5, level 2 is skipped and level 3 is written as 7, so the numbering keeps a
      // gap.
      for (int idx = 0; idx < labelField.size(); idx++)
      {
        if (menu.getLabelField().get(idx).intValue() > 0)
        {
          Element label = null;
          label = createElement(XMLTags.MENU_LABEL_FIELD_ID_LV.getName() + (idx + 1));
          label.appendChild(createTextNode(Integer.toString(menu.getLabelField().get(idx).intValue())));
          queryMenu.appendChild(label);
        }
      }
    }
  }
}
