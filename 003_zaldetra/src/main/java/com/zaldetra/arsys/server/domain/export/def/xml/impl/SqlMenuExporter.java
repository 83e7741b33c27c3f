/*
 * Exports an SQL menu. After the shared menu nodes it writes the server name, up to five label
 * column indexes, the value column index and the SQL command text, in that order, then appends the
 * menu to the parent.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.menu.SqlMenu;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SqlMenuExporter
  extends MenuExporter
{
  public SqlMenuExporter(Document doc)
  {
    super(doc);
  }

  public void exportMenu(Element parentNode, SqlMenu menu)
  {
    Element sqlMenu = createMenu(XMLTags.SQL_MENU);
    addCommonNodes(sqlMenu, menu);
    sqlMenu.appendChild(createServerName(menu.getServer()));
    addSqlLabelNodes(sqlMenu, menu);

    // The value column index is written as decimal text.
    Element value = createElement(XMLTags.MENU_VALUE_DB_COL_INDEX);
    value.appendChild(createTextNode(Integer.toString(menu.getValueIndex())));
    sqlMenu.appendChild(value);

    Element sqlCommand = createElement(XMLTags.SQL_COMMAND);
    sqlCommand.appendChild(createTextNode(menu.getSQLCommand()));
    sqlMenu.appendChild(sqlCommand);

    parentNode.appendChild(sqlMenu);
  }

  private void addSqlLabelNodes(Element sqlMenu, SqlMenu menu)
  {
    // The list is read directly, so it must not be null. This differs from the query menu, where a
    // null label list is skipped.
    List<Integer> labelIdx = menu.getLabelIndex();
    // Each size test guards the get that follows, so a two-entry list writes at most LV1 and LV2.
    // Only the first five entries are read, each with its own LV1 to LV5 tag. An entry of 0 or
    // below is skipped without shifting later levels, so [3, 0, 4] writes LV1 as 3 and LV3 as 4.
    if ((labelIdx.size() > 0) && (menu.getLabelIndex().get(0).intValue() > 0))
    {
      Element label = createElement(XMLTags.MENU_LABEL_DB_COL_INDEX_LV1);
      label.appendChild(createTextNode(Integer.toString(menu.getLabelIndex().get(0).intValue())));
      sqlMenu.appendChild(label);
    }
    if ((labelIdx.size() > 1) && (menu.getLabelIndex().get(1).intValue() > 0))
    {
      Element label = createElement(XMLTags.MENU_LABEL_DB_COL_INDEX_LV2);
      label.appendChild(createTextNode(Integer.toString(menu.getLabelIndex().get(1).intValue())));
      sqlMenu.appendChild(label);
    }
    if ((labelIdx.size() > 2) && (menu.getLabelIndex().get(2).intValue() > 0))
    {
      Element label = createElement(XMLTags.MENU_LABEL_DB_COL_INDEX_LV3);
      label.appendChild(createTextNode(Integer.toString(menu.getLabelIndex().get(2).intValue())));
      sqlMenu.appendChild(label);
    }
    if ((labelIdx.size() > 3) && (menu.getLabelIndex().get(3).intValue() > 0))
    {
      Element label = createElement(XMLTags.MENU_LABEL_DB_COL_INDEX_LV4);
      label.appendChild(createTextNode(Integer.toString(menu.getLabelIndex().get(3).intValue())));
      sqlMenu.appendChild(label);
    }
    if ((labelIdx.size() > 4) && (menu.getLabelIndex().get(4).intValue() > 0))
    {
      Element label = createElement(XMLTags.MENU_LABEL_DB_COL_INDEX_LV5);
      label.appendChild(createTextNode(Integer.toString(menu.getLabelIndex().get(4).intValue())));
      sqlMenu.appendChild(label);
    }
  }
}
