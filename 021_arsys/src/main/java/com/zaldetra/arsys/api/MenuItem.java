package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A container for a menu item.
 * <p>
 * A menu item is contained within a Menu definition.
 * <p>
 * An item can be:
 * <ul>
 * <li>a leaf item (ie. value item) or</li>
 * <li>a branch item (ie. submenu item).</li>
 * </ul>
 * A branch item contains a list of MenuItem instances that allows building
 * recursive trees (an items belonging to an item's submenu...).<br>
 * A leaf item only has a value (in addition to the label).
 */
public class MenuItem implements Cloneable, Serializable {

	/**
	 * Default Serial Version UID
	 */
    private static final long serialVersionUID = -8218361475056612432L;

	/**
	 * Menu Item Type enum.
	 */
	public static enum MENUTYPE {
		None, Value, SubMenu
	}
    
    /**
     * Value delimiter (a double backslash).
     */
    public static String	AR_DEF_MENU_DELIMITER = "\\\\";

    /**
     * Comment indicator (#).
     */
    public static char		AR_DEF_MENU_COMMENT = '#';
    
    /**
     * Line Indentation character (tab).
     */
    public static char		AR_DEF_MENU_LINE_INDENT = '\t';

    /**
     * Escaped backslash keyword ($\).
     */
    public static String	AR_DEF_MENU_KEYWORD_ESCAPE = "$\\";

    /**
     * _SLASH keyword ($_SLASH).
     */
    public static String	AR_DEF_MENU_KEYWORD_NO_ESCAPE = "$_SLASH";

	/**
	 * Label of menu item
	 */
	private String			m_label;

	/**
	 * Type of menu item.
	 */
	private MENUTYPE		m_type;

	/**
	 * Item value
	 */
	private String			value;

	/**
	 * Sub menu if any OR null.
	 */
	private List<MenuItem>	subMenu;

	/**
	 * Empty instance Constructor.
	 * <p>
	 * Leaves the instance type unset, so {@link #getType()} returns 0.
	 * <p>
	 * <b>Note</b>: To deal with this instance, one must call either
	 * {@link #setValue(String)} or {@link #setSubMenu(List)} method,
	 * which will select the appropriate MENUTYPE.
	 */
	public MenuItem() {
		// Nothing to do.
	}

	/**
	 * Value item Constructor.
	 * <p>
	 * The created instance is a leaf node (value).
	 * 
	 * @param label
	 *            Item label.
	 * @param value
	 *            Item value.
	 */
	public MenuItem(final String label, final String value) {
		// Leaf items always have a null subMenu, and submenu items a null value; the setters keep
		// this.
		m_type = MENUTYPE.Value;
		m_label = label;
		this.value = value;
		subMenu = null;
	}

	/**
	 * Instance Constructor.
	 * <p>
	 * The created instance is necessarily a sub-menu holder.
	 * 
	 * @param label
	 *            Item label.
	 * @param subMenu
	 *            List of items of the sub-menu.
	 */
	public MenuItem(final String label, final List<MenuItem> subMenu) {
		m_type = MENUTYPE.SubMenu;
		m_label = label;
		this.value = null;
		this.subMenu = subMenu;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Object menuItemClone = super.clone();

		final MenuItem miClone = (MenuItem) menuItemClone;
		// Only submenus are copied deeply; the value is an immutable String and is shared.
		if (this.m_type == MENUTYPE.SubMenu && this.subMenu != null) {
			miClone.subMenu = new ArrayList<MenuItem>();
			for (int i = 0, items = subMenu.size(); i < items; ++i) {
				final MenuItem innerMenu = this.subMenu.get(i);
				miClone.subMenu.add((MenuItem) innerMenu.clone());
			}
		}
		return menuItemClone;
	}

	/**
	 * Get the type of menu item.
	 * 
	 * @return Type of Menu Item (VALUE or SUBMENU).
	 */
	public int getType() {
		// Codes are assigned explicitly rather than by enum ordinal, so reordering MENUTYPE does
		// not change them.
		if (m_type == MENUTYPE.Value)
			return 1; // VALUE
		if (m_type == MENUTYPE.SubMenu)
			return 2; // SUBMENU
		return 0; // NONE
	}

	/**
	 * Label of the menu item
	 * 
	 * @return Label of the menu item
	 */
	public String getLabel() {
		return m_label;
	}


	/**
	 * Set label of the menu item
	 *
	 * @param label Label of the menu item
	 */
	public void setLabel(final String label) {
		m_label = label;
	}


	/**
	 * Value or list of menu items depending on the type of this menu item.
	 * 
	 * @return &lt;String|List&lt;MenuItem&gt;&gt;
	 */
	public Object getContent() {
		if (m_type == MENUTYPE.Value)
			return getValue();
		if (m_type == MENUTYPE.SubMenu)
			return getSubMenu();
		return null;
	}

	/**
	 * Return list of Menu item if this menu item is a submenu.
	 * 
	 * @return list of Menu item or <b>null</b>.
	 */
	public List<MenuItem> getSubMenu() {
		return subMenu;
	}

	/**
	 * Set List of MenuItem for a submenu.<br>
	 * The menu type is set to SUBMENU and the value is reset in this case.
	 * 
	 * @param subMenu
	 *            List of MenuItem for a submenu.
	 */
	public void setSubMenu(final List<MenuItem> subMenu) {
		m_type = MENUTYPE.SubMenu;
		value = null;
		this.subMenu = subMenu;
	}

	/**
	 * Add a MenuItem to internal subMenu list.<br>
	 * If current type of this menu item is not SUBMENU then set the type to
	 * SUBMENU and value is reset in this case.
	 * 
	 * @param menuItem
	 *            MenuItem to add to internal subMenu list.
	 */
	public void setSubMenu(final MenuItem menuItem) {
		// An existing submenu list is appended to; any other item becomes a submenu and loses its
		// value.
		if (m_type == MENUTYPE.SubMenu) {
			subMenu.add(menuItem);
		} else {
			m_type = MENUTYPE.SubMenu;
			subMenu = new ArrayList<MenuItem>();
			subMenu.add(menuItem);
			value = null;
		}
	}

	/**
	 * Value of the menu item
	 * 
	 * @return Value of the menu item.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Set Value of the menu item.<br>
	 * The menu type is set to VALUE and subMenu is reset in this case.
	 * 
	 * @param value
	 *            Value of the menu item.
	 */
	public void setValue(final String value) {
		m_type = MENUTYPE.Value;
		subMenu = null;
		this.value = value;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof MenuItem))
			return false;
		if (this == obj)
			return true;
		final MenuItem rhs = (MenuItem) obj;
		// Type is compared, so an untyped item and a leaf with the same label and null value are
		// unequal.
		return new EqualsBuilder().append(this.m_label, rhs.m_label).append(
				this.m_type, rhs.m_type).append(this.value, rhs.value).append(
				this.subMenu, rhs.subMenu).isEquals();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).append(this.m_label).append(
				this.m_type).append(this.value).append(this.subMenu).toHashCode();
	}

	Object toVariant(final ARServerUser context) {
		/* MenuItem <=> array:
		 * label type (type<=items)     ;
		 * label type (type<=contentVal);
		 */
		final Object[] valueArray = new Object[3];
		Object contentValue = null;

		valueArray[0] = getLabel(); // label
		valueArray[1] = new Integer(getType()); // type

		if (m_type == MENUTYPE.SubMenu) {
			contentValue = getContent();
			
			// The submenu payload is wrapped as {1, items}, the shape BuildExpMenuResponse
			// recurses on.
			valueArray[2] = new Object[] { 1,
				ARTypeMgr.getInstance().ObjectToVariant(contentValue, context) };

		} else {
			contentValue = getContent();
			valueArray[2] = ARTypeMgr.getInstance().ObjectToVariant( // value
				contentValue, context);
		}

		return valueArray;
	}
	
	
	/**
	 * Parse a String into a list of MenuItem elements.
	 * 
	 * @param menuDefinitionInString
	 *            Menu definition to interpret.
	 * @return List of MenuItem instances for given Menu definition.
	 * @throws ARException
	 */
	public static List<MenuItem> decode(final String menuDefinitionInString) throws ARException {
		
		// A null definition gives an empty list rather than an error.
		if (menuDefinitionInString == null) {
			return new ArrayList<MenuItem>();
		}
		final Scanner menuLines = new Scanner(menuDefinitionInString);
		final List<MenuItem> firstLevelList = bufferToMenuItemList(menuLines);
		menuLines.close();
		return firstLevelList;
	}

	
	/**
	 * Parse a menu definition buffer (one line after another) into a list of
	 * MenuItem elements.
	 * 
	 * @param menuLines
	 *            Menu buffer to interpret.
	 * @return List of MenuItem instances for given Menu definition.
	 * @throws ARException
	 */
	public static List<MenuItem> bufferToMenuItemList(final Scanner menuLines) throws ARException {
		final List<MenuItem> firstLevelList = new ArrayList<MenuItem>();
		int lineCount = 0;
		while (menuLines.hasNextLine()) {
			String line = menuLines.nextLine();
			lineCount++;
			//If first character is AR_DEF_MENU_COMMENT then this is a comment, jump to next line.
			if (line.length() > 0  &&  line.charAt(0) == MenuItem.AR_DEF_MENU_COMMENT) {
				continue;
			}
			int indentations = 0;
			//Count indentations at beginning of line and remove from line.
			while (line.length() > 0  &&  line.charAt(0) == MenuItem.AR_DEF_MENU_LINE_INDENT) {
				indentations++;
				line = line.substring(1);
			}
			// The limit is checked before blank lines are skipped, so a line of sixteen or more
			// tabs alone still throws.
			if (indentations > 15) {
				//error 321: menu definitions can only nest a maximum of 15 levels
				throw new ARException(2, 321, null);
			}
			// "$\" is hidden as "$_SLASH" so its backslash is not taken as the field delimiter.
			// For "Cost\$\5" the fields are "Cost" and "$_SLASH5", and the value is restored to
			// "$\5".
			line = line.replace(MenuItem.AR_DEF_MENU_KEYWORD_ESCAPE, MenuItem.AR_DEF_MENU_KEYWORD_NO_ESCAPE);
			// The delimiter is a regular expression, so "\\\\" matches one backslash character.
			final Scanner line_values = new Scanner(line).useDelimiter(MenuItem.AR_DEF_MENU_DELIMITER);
			if (line.length() != 0  &&  line_values.hasNext()) {

				String help = "";
				//an indented line with no first level item before it has no parent
				if (firstLevelList.isEmpty()  &&  indentations != 0) {
					help = "at line " + lineCount;
					//error 130: corrupted menu definition
					throw new ARException(2, 130, help);
				}
				
				final String label = line_values.next().replace(MenuItem.AR_DEF_MENU_KEYWORD_NO_ESCAPE, MenuItem.AR_DEF_MENU_KEYWORD_ESCAPE);
				String value = new String();
				
				//Note: some "defaults": when no value is given, value=label
				if (line_values.hasNext()) {
					value = line_values.next();
				}
				// A missing or empty value defaults to the label, so a line reading "Red" gives
				// label and value "Red".
				if (value.equals("")) {
					value = label;
				}
				
				// The value is restored here; the label was restored when read.
				value = value.replace(MenuItem.AR_DEF_MENU_KEYWORD_NO_ESCAPE, MenuItem.AR_DEF_MENU_KEYWORD_ESCAPE);
				final MenuItem menuItem = new MenuItem(label, value);
				if (indentations == 0) {
					//first level menu item.
					firstLevelList.add(menuItem);
				} else {
					//sub menu so start at: first level menu item, then at indentation-1 to put menu in proper location.
					MenuItem recipient_menu = getNodeAtDepth(firstLevelList, indentations - 1);
					// When an intermediate level has no submenu the line is dropped without error.
					// A parent that was a leaf becomes a submenu and loses its value: "A" followed
					// by "\tB" leaves A holding [B] with a null value.
					if (recipient_menu != null) {
						recipient_menu.setSubMenu(menuItem);
					}
				}
			}
		}
		return firstLevelList;
	}
	
	
	/**
	 * Get the node at a certain depth from the first level node, taking the last node along the way.
	 * Depth 0 is top level nodes.
	 * Returns null if item is not found.
	 * NOTE: call with indentation minus 1
	 * @param menu
	 *            List of items to start from.
	 * @param pos
	 *            Depth to descend.
	 * @return The node found at the given depth, or null.
	 */
	private static MenuItem getNodeAtDepth(List<MenuItem> menu, int pos) {
		//use the last line i.e. first level parent in our case
		MenuItem topLevelNode = menu.get(menu.size() - 1);
		//if depth is 0, (0==depth) then we have the node.
		if (pos == 0) {
			return topLevelNode;
		}
		//else we continue in the submenu (if one)
		return topLevelNode.getSubMenu() == null ? null : getNodeAtDepth(topLevelNode.getSubMenu(), --pos);
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).append("Label", this.m_label).append(
				"Type", this.m_type).append("Value", this.value).append("Sub Menu", this.subMenu).toString();
	}
}
