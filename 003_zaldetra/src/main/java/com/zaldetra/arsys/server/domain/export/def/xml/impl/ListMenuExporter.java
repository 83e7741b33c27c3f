/*
 * Exports a list menu as a nested tree. exportMenu builds the menu object node, writes the shared
 * menu nodes, then adds a CHARACTER_MENU element holding one MENU_ITEM per top-level item.
 * addMenuItemNode writes each item's label, followed by either its value or, for a sub menu, a
 * MENU_ITEMS element filled by recursing over the child menu's items. The nesting of elements
 * therefore follows the nesting of the menu.
 */
package com.zaldetra.arsys.server.domain.export.def.xml.impl;

import com.zaldetra.arsys.domain.menu.ListMenu;
import com.zaldetra.arsys.domain.menu.MenuItem;
import com.zaldetra.arsys.domain.menu.SubMenuItem;
import com.zaldetra.arsys.domain.menu.ValueMenuItem;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ListMenuExporter
  extends MenuExporter
{
  public ListMenuExporter(Document doc)
  {
    super(doc);
  }

  public void exportMenu(Element parentNode, ListMenu menu)
  {
    // The same tag is passed to createMenu as the menu type and is also used as the name of the
    // item container below.
    Element objectMenu = createMenu(XMLTags.CHARACTER_MENU);
    addCommonNodes(objectMenu, menu);

    Element charMenu = createElement(XMLTags.CHARACTER_MENU);
    List<MenuItem> items = menu.getItems();

    for (Iterator itemIter = items.iterator(); itemIter.hasNext();)
    {
      MenuItem menuItem = (MenuItem)itemIter.next();
      addMenuItemNode(charMenu, menuItem);
    }

    objectMenu.appendChild(charMenu);
    parentNode.appendChild(objectMenu);
  }

  // Non-value items are sub menus and are written recursively.
  private void addMenuItemNode(Element parentItemNode, MenuItem menuItem)
  {
    Element menuItemNode = createElement(XMLTags.MENU_ITEM);
    Element itemLabelNode = createElement(XMLTags.ITEM_LABEL);
    itemLabelNode.appendChild(createTextNode(menuItem.getLabel()));
    menuItemNode.appendChild(itemLabelNode);

    if ((menuItem instanceof ValueMenuItem))
    {
      ValueMenuItem valItem = (ValueMenuItem)menuItem;
      Element valItemNode = createElement(XMLTags.ITEM_VALUE);
      valItemNode.appendChild(createTextNode(valItem.getValue()));
      menuItemNode.appendChild(valItemNode);
    }
    else
    {
      // Any item that is not a ValueMenuItem is cast to SubMenuItem, and its child menu is cast to
      // ListMenu. Items must be one of these two types and child menus must be list menus, or a
      // ClassCastException is thrown. A sub menu with no items yields an empty MENU_ITEMS element.
      SubMenuItem subItem = (SubMenuItem)menuItem;
      Element subItemNode = createElement(XMLTags.MENU_ITEMS);
      List<MenuItem> items = ((ListMenu)subItem.getChildMenu()).getItems();

      for (Iterator itemIter = items.iterator(); itemIter.hasNext();)
      {
        MenuItem item = (MenuItem)itemIter.next();
        addMenuItemNode(subItemNode, item);
      }
      menuItemNode.appendChild(subItemNode);
    }

    parentItemNode.appendChild(menuItemNode);
  }
}
