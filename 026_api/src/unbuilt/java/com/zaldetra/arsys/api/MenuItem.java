package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Holds either a string value or a sub menu list, chosen by m_type; the setters clear the field
 * that the new type does not use.
 */
public class MenuItem implements Cloneable, Serializable {
  private static final long serialVersionUID = -8218361475056612432L;

  private String m_label;
  private MENUTYPE m_type;
  private String value; // Either value or subMenu.
  private List<MenuItem> subMenu;

  public static String AR_DEF_MENU_DELIMITER = "\\\\";
  public static char AR_DEF_MENU_COMMENT = '#';
  public static char AR_DEF_MENU_LINE_INDENT = '\t';

  public MenuItem() {
  }

  /**
   * Constructor initializing the fields of the MenuItem.
   * 
   * @param label
   *          Menu item label
   * @param value
   *          Menu item value
   */
  public MenuItem(String label, String value) {
    m_type = MENUTYPE.Value;
    m_label = label;
    this.value = value;
  }

  /**
   * Constructor initializing the fields of the MenuItem.
   * 
   * @param label
   *          Menu item label
   * @param menuItemList
   *          Sub Menu item list
   */
  public MenuItem(String label, List<MenuItem> menuItemList) {
    m_type = MENUTYPE.SubMenu;
    m_label = label;
    subMenu = menuItemList;
  }

  /**
   * Overrides the standard {@link java.lang.Object#clone() clone()} in order to
   * get a correct clone of a MenuItem-instance. Uses
   * {@link java.lang.Object#clone() super.clone()} first and makes a deep copy
   * if the MENUTYPE is SubMenu.
   * 
   * @return Cloned MenuItem as Object
   * @throws CloneNotSupportedException
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    MenuItem result = null;
    result = (MenuItem) super.clone();
    // Only a sub menu needs a new list. The value is a String and can be shared, and an item with
    // a null sub menu keeps the null.
    if (this.m_type == MENUTYPE.SubMenu && this.subMenu != null) {
      result.subMenu = new java.util.ArrayList<MenuItem>();
      for (int i = 0, size = this.subMenu.size(); i < size; i++) {
        // Each child is cloned in turn, so the copy recurses through every nested level.
        result.subMenu.add((MenuItem) this.subMenu.get(i).clone());
      }
    }
    return result;
  }

  /**
   * Get the type of the MenuItem.
   * 
   * @return int
   */
  public int getType() {
    // Maps the type to an int code: Value gives 1, SubMenu gives 2. An item from the no-argument
    // constructor has a null m_type and gives 0.
    if (m_type == MENUTYPE.Value)
      return (1);
    else if (m_type == MENUTYPE.SubMenu)
      return (2);
    else
      return (0);
  }

  /**
   * Gets the label of the {@link MenuItem}.
   * 
   * @return Label
   */
  public String getLabel() {
    return (m_label);
  }

  /**
   * Sets the label of the {@link MenuItem}.
   * 
   * @param label
   *          Label for the item
   */
  public void setLabel(String label) {
    m_label = label;
  }

  /**
   * Returns the content of the {@link MenuItem} specified by
   * the {@link #getType() type}.
   * 
   * @return The {@link MenuItem} content
   */
  public Object getContent() {
    // Returns null when no type has been set.
    if (m_type == MENUTYPE.Value)
      return (getValue());
    else if (m_type == MENUTYPE.SubMenu)
      return (getSubMenu());
    else
      return (null);
  }

  /**
   * Returns the sub menu List of the {@link MenuItem}.
   * 
   * @return List of MenuItems
   */
  public List<MenuItem> getSubMenu() {
    return (subMenu);
  }

  /**
   * Sets the sub menu of the {@link MenuItem} with a {@link java.util.List
   * List} of {@link MenuItem MenuItems}
   * 
   * @param menuItem
   *          The MenuItems to be set as a sub menu
   */
  public void setSubMenu(List<MenuItem> menuItem) {
    m_type = MENUTYPE.SubMenu;
    value = null;
    subMenu = menuItem;
  }

  /**
   * Adds a single {@link MenuItem} to the sub menu of the
   * {@link MenuItem}, creating a new sub menu if this item is not
   * a sub menu yet.
   * 
   * @param menuItem
   *          The MenuItem to be added to the sub menu
   */
  public void setSubMenu(MenuItem menuItem) {
    if (m_type == MENUTYPE.SubMenu) {
      subMenu.add(menuItem);
    } else {
      m_type = MENUTYPE.SubMenu;
      // Converts a value item into a sub menu: a new list is created holding only this child, and
      // the old value is dropped.
      subMenu = new ArrayList<MenuItem>();
      subMenu.add(menuItem);
      value = null;
    }
  }

  /**
   * Returns the menu value.
   * 
   * @return String Value
   */
  public String getValue() {
    return (value);
  }

  /**
   * Sets the menu Value.
   * 
   * @param inValue
   *          Value of the menu item to be populated in the {@link MenuItem}
   */
  public void setValue(String inValue) {
    m_type = MENUTYPE.Value;
    subMenu = null;
    value = inValue;
  }

  @Override
  public boolean equals(Object obj) {
    // The instanceof test also returns false for null.
    if ((obj instanceof MenuItem) == false) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    MenuItem rhs = (MenuItem) obj;
    // The sub menu lists are compared with List.equals, so order matters and the comparison
    // recurses into the children.
    return new org.apache.commons.lang.builder.EqualsBuilder().append(this.m_label, rhs.m_label).append(this.m_type, rhs.m_type)
        .append(this.value, rhs.value).append(this.subMenu, rhs.subMenu).isEquals();
  }

  @Override
  public int hashCode() {
    return new org.apache.commons.lang.builder.HashCodeBuilder(17, 37).append(m_label).append(m_type).append(value).append(subMenu).toHashCode();
  }

  Object toVariant(ARServerUser context) {
    // Layout is label, type code, then content. The content is the converted value, or for a sub
    // menu a two-element array of 1 and the converted list.
    Object arMenuItem[] = new Object[3];
    arMenuItem[0] = getLabel();
    arMenuItem[1] = new Integer(getType());

    if (m_type == MENUTYPE.SubMenu) {
      arMenuItem[2] = new Object[] { 1, /* numItems */ARTypeMgr.getInstance().ObjectToVariant(this.getContent(), context) };
    } else {
      arMenuItem[2] = ARTypeMgr.getInstance().ObjectToVariant(this.getContent(), context);
    }
    return (arMenuItem);
  }

  /**
   * Parses a menu definition string into a list of menu items.
   * 
   * @param menuStr
   *          the menu definition, may be null
   * @return the parsed menu items, empty if menuStr is null
   * @throws ARException
   */
  public static List<MenuItem> decode(String menuStr) throws ARException {
    // A null definition gives an empty, modifiable list rather than null.
    if (menuStr == null) {
      return new ArrayList<MenuItem>();
    }

    Scanner scan = new Scanner(menuStr);
    List<MenuItem> menuTree = bufferToMenuItemList(scan);
    scan.close();
    return menuTree;
  }

  /**
   * Reads menu definition lines from the scanner. Each leading tab nests the
   * item one level deeper; label and value are separated by a backslash.
   * 
   * @param scan
   *          scanner over the menu definition
   * @return the parsed menu items
   * @throws ARException
   */
  public static List<MenuItem> bufferToMenuItemList(Scanner scan) throws ARException {
    List<MenuItem> menuTree = new ArrayList<MenuItem>();

    String line;
    int lineNumber = 0;

    while (scan.hasNextLine()) {
      line = scan.nextLine();
      lineNumber++;

      // A comment must start in the first column. A tab followed by '#' is read as an indented
      // item.
      if (line.length() > 0 && line.charAt(0) == AR_DEF_MENU_COMMENT != false)
        continue;

      int lineIndentCount = 0;
      // Each leading tab adds one depth level; "\t\tA\\x" has depth 2 and leaves "A\\x".
      while (line.length() > 0 && line.charAt(0) == AR_DEF_MENU_LINE_INDENT) {
        lineIndentCount++;
        line = line.substring(1);
      }
      // More than 15 levels of nesting is rejected with error 321.
      if (lineIndentCount > 15) {
        throw new ARException(2, 321, null);
      }
      // The delimiter is a regex matching one backslash, so "Open\\cmd" splits into label "Open"
      // and value "cmd".
      Scanner elementScanner = new Scanner(line).useDelimiter(AR_DEF_MENU_DELIMITER);
      if (line.length() == 0 || elementScanner.hasNext() == false)
        continue;
      // The first item line must be unindented. lineNumber counts every line, including comments
      // and blank lines.
      if (menuTree.isEmpty() && lineIndentCount != 0) {
        String errMsg = "at line " + lineNumber;
        throw new ARException(2, 130, errMsg);
      }

      // From this point we know that the line is not totally empty, ignoring
      // whitespace.
      String currentLabel = elementScanner.next();
      // With no delimiter, the value is an empty string. Any fields after the second are ignored.
      String currentValue = new String();
      if (elementScanner.hasNext())
        currentValue = elementScanner.next();

      MenuItem curMenuItem = new MenuItem(currentLabel, currentValue);
      if (lineIndentCount == 0) {
        menuTree.add(curMenuItem);
      } else {
        // Attaching a child turns the parent into a sub menu and drops its value.
        MenuItem parentItem = getLastAtDepth(menuTree, lineIndentCount - 1);
        if (parentItem == null) {
          String errMsg = "at line " + lineNumber;
          throw new ARException(2, 130, errMsg);
        }
        parentItem.setSubMenu(curMenuItem);
      }
    }

    return (menuTree);
  }

  /**
   * Returns the last item at the given nesting depth, following the last item
   * of each level.
   */
  private static MenuItem getLastAtDepth(List<MenuItem> parentMenu, int depth) {
    // Follows the last item at each level. For the list [A, B{C, D}], depth 1 returns D.
    MenuItem child = parentMenu.get(parentMenu.size() - 1);
    if (depth == 0)
      return (child);
    else if (child.getSubMenu() == null)
      return (null);
    else {
      return (getLastAtDepth(child.getSubMenu(), depth - 1));
    }
  }

  @Override
  public String toString() {
    return new org.apache.commons.lang.builder.ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Label", m_label).append("Type", m_type).append("Value", value)
        .append("Sub Menu", subMenu).toString();
  }

  public enum MENUTYPE {
    None, Value, SubMenu
  }
}
