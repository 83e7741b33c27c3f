package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>
 * The SqlMenu class represents a menu of type SQL. Instead of defining static
 * menu items, the items in this menu reference an SQL command. The SQL command
 * is run against the server and its result rows are turned into menu items.
 * </p>
 */
public class SqlMenu extends Menu implements Cloneable, Serializable {

  private static final long serialVersionUID = 2052241371369789193L;

  private String m_server;
  private String m_sqlCommand;
  private List<Integer> m_labelIndex;
  private int m_valueIndex;

  protected SqlMenu() {
  }

  /**
   * <p>
   * This constructor create an instance of SqlMenu with a specified command for
   * database, first list index and value list index.
   * </p>
   * 
   * @param server
   *          Server to run this menu against
   * @param sqlCommand
   *          The database command to be run
   * @param firstLabelIndex
   *          The first list index
   * @param valueListIndex
   *          The value list index
   */
  public SqlMenu(String server, String sqlCommand, int firstLabelIndex, int valueListIndex) {
    this.m_server = server;
    this.m_sqlCommand = sqlCommand;
    // The list always has five slots: the given first label column, then zeros. A zero ends the
    // label columns in buildMenuItems, so firstLabelIndex 2 gives [2, 0, 0, 0, 0] and a single
    // menu level.
    this.m_labelIndex = new ArrayList<Integer>(5);
    this.m_labelIndex.add(firstLabelIndex);
    for (int l = 1; l < 5; ++l)
      this.m_labelIndex.add(0);
    this.m_valueIndex = valueListIndex;
  }

  /**
   * <p>
   * Constructor to create a new instance of SqlMenu with specified parameters
   * for the list index, database to be used and value list index.
   * </p>
   * 
   * @param server
   *          Server to run this menu against
   * @param sqlCommand
   *          The database command to be run
   * @param labelIndex
   *          A list of 1-based label indexes to apply
   * @param valueListIndex
   *          A 1-based value index
   */
  public SqlMenu(String server, String sqlCommand, List<Integer> labelIndex, int valueListIndex) {
    this.m_server = server;
    this.m_sqlCommand = sqlCommand;
    // The list is kept as given, not copied, so later changes made by the caller show up in this
    // menu.
    this.m_labelIndex = labelIndex;
    this.m_valueIndex = valueListIndex;
  }

  /**
   * Clones the SqlMenu. The label index list is copied.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    Object clone = null;

    SqlMenu copy = (SqlMenu) super.clone();
    copy.m_server = this.m_server;
    copy.m_sqlCommand = this.m_sqlCommand;
    copy.m_valueIndex = this.m_valueIndex;

    // A null list stays null in the clone. Otherwise the clone gets its own list, so edits to it
    // do not reach the original.
    if( this.m_labelIndex != null ) {
      copy.m_labelIndex = new ArrayList<Integer>(this.m_labelIndex.size());
      for (int i=0; i < this.m_labelIndex.size(); i++)
            copy.m_labelIndex.add(new Integer(this.m_labelIndex.get(i)));
    }

    return copy; // return the clone
  }

  /**
   * <p>
   * Get the particular server from which the entries are retrieved.
   * </p>
   * 
   * @return the server name.
   */
  public String getServer() {
    return m_server;
  }

  /**
   * <p>
   * Get the SQL statement used to retrieve the menu.
   * </p>
   * 
   * @return the SQL statement used.
   */
  public String getSQLCommand() {
    return m_sqlCommand;
  }

  /**
   * <p>
   * Get the list of fields from the result set to use as the menu.
   * </p>
   * 
   * @return The Label index
   */
  public List<Integer> getLabelIndex() {
    return m_labelIndex;
  }

  /**
   * <p>
   * Get the list of field to use as the value.
   * </p>
   * 
   * @return value index
   * 
   */
  public int getValueIndex() {
    return m_valueIndex;
  }

  /**
   * <p>
   * This method is used to check if the server name, SQL statement and values
   * are equal to other server name, sql statement and value.
   * </p>
   * 
   * @return false if not equal, otherwise true
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof SqlMenu))
      return false;

    if (this == obj)
      return true;

    SqlMenu sqlMenu = (SqlMenu) obj;

    return new EqualsBuilder().appendSuper(super.equals(obj)).append(m_server, sqlMenu.m_server)
        .append(m_sqlCommand, sqlMenu.m_sqlCommand).append(m_labelIndex, sqlMenu.m_labelIndex)
        .append(m_valueIndex, sqlMenu.m_valueIndex).isEquals();
  }

  /**
   * Calculates the hash code for the instance
   * 
   * @return Hash code for the instance
   */
  @Override
  public int hashCode() {
    return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(m_server).append(m_sqlCommand).append(m_labelIndex)
        .append(m_valueIndex).toHashCode();
  }

  @Override
  void fromVariant(Object[] variant, ARServerUser server) {
    if (variant == null)
      return;

    super.fromVariant(variant, server);
    // The SQL menu part sits at path {5, 1} of the menu variant. Its members are read by position
    // 0 to 3 as server, command, label indexes and value index, and this order must be kept.
    Object[] sqlMenu = (Object[]) ARTypeMgr.GetAt(variant, new int[] { 5, 1 });
    this.m_server = ConversionUtil.getStringValue(ARTypeMgr.GetAt(sqlMenu, 0));
    this.m_sqlCommand = ConversionUtil.getStringValue(ARTypeMgr.GetAt(sqlMenu, 1));
    this.m_labelIndex = ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class, ARTypeMgr.GetAt(sqlMenu, 2), server);
    this.m_valueIndex = ConversionUtil.getIntValue(ARTypeMgr.GetAt(sqlMenu, 3));
  }

  /**
   * Returns the String representation of the instance
   * 
   * @return String representation
   */
  @Override
  public String toString() {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString())
        .append("Server", m_server).append("Sql Command", m_sqlCommand).append("Label Index", m_labelIndex)
        .append("Value Index", m_valueIndex).toString();
  }

  /**
   * <p>
   * Sets the name of the AR System server that you want to retrieve menu items
   * from.
   * </p>
   * 
   * @param server
   *          Name of the server
   */
  public void setServer(String server) {
    this.m_server = server;
    // Every setter marks flag 9, so a change to any SQL menu setting is recorded under the same
    // flag.
    m_changeFlags.setParameter(9L, true);
  }

  /**
   * <p>
   * Sets the database command to be used to retrieve the menu items.
   * </p>
   * 
   * @param sqlCommand
   *          SQL command to be use (e.g. select ENum, VCol from T1 order by 1)
   */
  public void setSQLCommand(String sqlCommand) {
    this.m_sqlCommand = sqlCommand;
    m_changeFlags.setParameter(9L, true);
  }

  /**
   * <p>
   * Sets array of column numbers (from the select list of the database
   * command), from which to extract the value to display in the menu. A column
   * number of 0 is treated as no column at that level. Each successive column
   * number is used to further define a level of submenu below the previous.
   * </p>
   * 
   * @param labelIndex
   *          An array of label values to use for the menu
   */
  public void setLabelIndex(List<Integer> labelIndex) {
    this.m_labelIndex = labelIndex;
    m_changeFlags.setParameter(9L, true);
  }

  /**
   * <p>
   * Sets the column number that contains the value to display in the menus.
   * </p>
   * 
   * @param valueIndex
   *          Value index
   */
  public void setValueIndex(int valueIndex) {
    this.m_valueIndex = valueIndex;
    m_changeFlags.setParameter(9L, true);
  }

  /**
   * Expand the menu retrieving the items from the target server using the
   * configured SQL statement.
   * 
   * @param user
   *          current login
   * @return menu items
   * @throws ARException
   */
  protected List<MenuItem> expandMenu(ARServerUser user) throws ARException {
    List<MenuItem> menuItems = new ArrayList<MenuItem>();
    ARServerUser defaultUser = this.resolveUserForServer(user);
    // Expansion is handed to the other server only when the command starts with '+' and a separate
    // login was built for that server. Otherwise the SQL runs through defaultUser and the rows are
    // turned into items here. The identity check works because resolveUserForServer returns the
    // given user itself for a matching server.
    if (this.isExpandable(this.m_sqlCommand) && (defaultUser != user))
      menuItems = defaultUser.expandMenu(this);
    else {
      List<List<Value>> records = defaultUser.getListSQL(this.m_sqlCommand, 0, true).getContents();
      // With no rows the empty list is returned, so this branch never gives null.
      if (records.size() > 0)
        menuItems = this.buildMenuItems(records);
    }
    return menuItems;
  }

  private ARServerUser resolveUserForServer(ARServerUser user) {
    ARServerUser result;
    // A server of "@" or a case-insensitive match with the login's server reuses the current
    // login. m_server must be non-null here.
    if (this.m_server.equalsIgnoreCase(user.getServer()) || this.m_server.equals("@")) {
      result = user;
    } else {
      // Otherwise a new login to m_server is built with the same user, password, authentication,
      // locale and time zone.
      result = new ARServerUser(user.getUser(), user.getPassword(), user.getAuthentication(), user.getLocale(), user.getTimeZone(), "",
          "", this.m_server);
    }
    return result;
  }

  // a command starting with '+' is expanded on the target server
  private boolean isExpandable(String sql) throws ARException {
    // The command must be non-empty, because charAt(0) on an empty string throws
    // StringIndexOutOfBoundsException.
    if (sql.charAt(0) == '+')
      return true;
    else
      return false;
  }

  private List<MenuItem> buildMenuItems(List<List<Value>> records) throws ARException {
    MenuItem head = new MenuItem("", new ArrayList<MenuItem>());
    MenuItem tail = null;
    // m_valueIndex is 1-based, so a value index of 3 reads list.get(2).
    int valueIndex = this.m_valueIndex - 1;
    int labelColumns = 0;
    // Label columns are counted up to the first 0, so [1, 2, 0, 0, 0] builds two menu levels. At
    // least one level is always built.
    for (Integer column : this.m_labelIndex)
      if (column == 0)
        break;
      else
        labelColumns++;
    if (labelColumns == 0)
      labelColumns = 1;
    for (List<Value> list : records) {
      tail = head;
      String value = valueIndex >= 0 ? list.get(valueIndex).valueToString() : "";
      for (int step = 0; step < labelColumns; step++) {
        String label = new String();
        int labelIndex = this.m_labelIndex.get(step);
        // Label indexes are 1-based. A column of 0 or beyond the end of the row leaves the label empty.
        if (labelIndex > 0 && labelIndex <= list.size()) {
          Value item = list.get(labelIndex - 1);
          label = item.valueToString();
        }
        MenuItem currentItem = new MenuItem(label, value);
        List<MenuItem> subMenu = tail.getSubMenu();
        // Only the last entry at each level is compared, so rows must arrive sorted by their label
        // columns for grouping to work. Equal labels separated by other rows produce separate
        // entries. For example, rows (A, a1) and (A, a2) with label columns [1, 2] give one A
        // holding a1 and a2.
        if ((subMenu != null) && (subMenu.size() > 0)) {
          // if the menu already exist at the current level do not repeat
          // it
          MenuItem lastEntry = subMenu.get(subMenu.size() - 1);
          // on the last column the whole item must match, on the other
          // columns matching labels are enough
          if (step == (labelColumns - 1)) {
            if (currentItem.equals(lastEntry)) {
              tail = lastEntry;
              continue;
            }
          } else if (label.equals(lastEntry.getLabel())) {
            tail = lastEntry;
            continue;
          }
        }
        tail.setSubMenu(currentItem);
        tail = currentItem;
      }
    }
    // head is a placeholder root with an empty label; only its children are returned.
    return head.getSubMenu();
  }
}
