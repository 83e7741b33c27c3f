/*
 * Shared base for the menu exporters. createMenu builds the MENU object node tagged with a menu
 * type, and addCommonNodes writes the name, GUID, inherited common nodes, optional properties and
 * refresh setting, in that order. The subclasses call createMenu and then addCommonNodes before
 * adding their own children, so these nodes lead every menu element.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class MenuExporter
  extends BaseExporter
{
  public MenuExporter(Document doc)
  {
    super(doc);
  }

  protected void addCommonNodes(Element objectMenu, Menu menu)
  {
    Element menuName = createElement(XMLTags.MENU_NAME);
    menuName.appendChild(createTextNode(menu.getName()));
    objectMenu.appendChild(menuName);

    Element menuGuid = createElement(XMLTags.MENU_GUID);
    menuGuid.appendChild(createTextNode(menu.getGuid()));
    objectMenu.appendChild(menuGuid);

    super.addCommonNodes(objectMenu, menu);

    if (menu.getProperties() != null) {
      super.addObjectPropertiesNode(objectMenu, menu.getProperties(), menu.getServerManagedProperties());
    }
    addMenuRefresh(objectMenu, menu);
  }

  private void addMenuRefresh(Element objectMenu, Menu menu)
  {
    Element refreshCode = createElement(XMLTags.MENU_REFRESH);
    Element refreshVal = createElement(XMLTags.REFRESH_TYPE);
    // Refresh code 1 is written as ON_FORM_CONNECT, 2 as ON_FORM_OPEN and 3 as EVERY_15_MINUTES.
    // The REFRESH_TYPE element is appended inside MENU_REFRESH in every case.
    switch (menu.getRefreshCode())
    {
    case 1:
      refreshVal.appendChild(createTextNode(XMLTags.ON_FORM_CONNECT));
      break;
    case 2:
      refreshVal.appendChild(createTextNode(XMLTags.ON_FORM_OPEN));
      break;
    case 3:
      refreshVal.appendChild(createTextNode(XMLTags.EVERY_15_MINUTES));
    }

    refreshCode.appendChild(refreshVal);
    objectMenu.appendChild(refreshCode);
  }

  protected Element createMenu(XMLTags charMenu)
  {
    return createObjectNode(XMLTags.MENU.getName(), charMenu.getName(), XMLTags.MENU_SCHEMA_FILE.getName());
  }
}
