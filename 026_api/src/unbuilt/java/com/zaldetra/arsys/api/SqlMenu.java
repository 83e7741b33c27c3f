package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Class for a BMC Remedy GUI menu that gets its contents from the results of a SQL query.
 * 
 * The fields in the menu come from the SQL results that are returned for executing the command 
 * against the database. The SQL command can be a regular SELECT command or a stored procedure.
 */
public class SqlMenu extends Menu implements Cloneable, Serializable
{
  private static final long  serialVersionUID = 2052241371369789193L;

  private String             m_server;
  private String             m_sqlCommand;

  /**
   * Column numbers for each level of the menu tree, 1-based. Only the entries before the first
   * zero are used, so [2, 1, 0, 0, 0] builds a two-level menu.
   */
  private List<Integer>      m_labelIndex;

  // The 1-based index that specifies the column to use for the value for a
  // menu item.
  private int                m_valueIndex;

  /**
   * The default constructor.
   */
  protected SqlMenu()
  {
  }

  /**
   * The constructor using the single label index.
   * 
   * @param server
   *          The name of the server.
   * @param sqlCommand
   *          The SQL command.
   * @param labelIndex
   *          The 1-based column index for a label of a menu item.
   *          A zero value means no label.
   * @param valueIndex
   *          The 1-based column index for a value of a menu item.
   *          A zero value means no value.
   */
  public SqlMenu(
    String server,
    String sqlCommand,
    int labelIndex,
    int valueIndex)
  {
    m_server = server;
    m_sqlCommand = sqlCommand;
    // Pads the list to five entries with zeros, so a single label column gives a one-level menu.
    m_labelIndex = new ArrayList<Integer>(5);
    m_labelIndex.add(Integer.valueOf(labelIndex));
    for (int i=1; i<5; i++)
    {
      m_labelIndex.add(Integer.valueOf(0));
    }
    m_valueIndex = valueIndex;
  }

  /**
   * The constructor using potentially more than one label.
   * 
   * @param server
   *          The name of the server.
   * @param sqlCommand
   *          The SQL command.
   * @param labelIndex
   *          The 1-based column indexes for each label in a menu item. A zero
   *          entry means no label.
   * @param valueIndex
   *          The 1-based column index for a value of a menu item.
   *          A zero value means no value.
   */
  public SqlMenu(
    String server,
    String sqlCommand,
    List<Integer> labelIndex,
    int valueIndex)
  {
    m_server = server;
    m_sqlCommand = sqlCommand;
    // The caller's list is stored as it is, not copied, so later changes to it show in this menu.
    m_labelIndex = labelIndex;
    m_valueIndex = valueIndex;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    Object cloned = null;
    SqlMenu that = (SqlMenu) super.clone();

    that.m_server = this.m_server;
    that.m_sqlCommand = this.m_sqlCommand;
    that.m_valueIndex = this.m_valueIndex;

    // The label list is copied element by element, so changing the clone's list leaves this menu's
    // list untouched. A null list stays null in the clone.
    if (this.m_labelIndex != null)
    {
      that.m_labelIndex = new ArrayList<Integer>(
        this.m_labelIndex.size());

      for (int i = 0; i < this.m_labelIndex.size(); i++)
      {
        that.m_labelIndex.add(new Integer((this.m_labelIndex.get(i))
          .intValue()));
      }
    }
    cloned = that;
    return cloned;
  }

  /**
   * Gets the name of the server.
   * 
   * @return The name of the server.
   */
  public String getServer()
  {
    return m_server;
  }

  /**
   * The SQL command for getting all the values and labels for the menu items.
   * 
   * @return The SQL command.
   */
  public String getSQLCommand()
  {
    return m_sqlCommand;
  }

  /**
   * Gets the index of the column in the SQL query to use for the menu labels.
   * 
   * @return The index of the column in the SQL query to use for the menu labels.
   */
  public List<Integer> getLabelIndex()
  {
    return m_labelIndex;
  }

  /**
   * Gets the 1-based index of the column in the SQL query to use for the menu
   * item values. A zero value means no value.
   * 
   * @return The index of the column in the SQL query to use for the menu values.
   */
  public int getValueIndex()
  {
    return m_valueIndex;
  }


  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj)
  {
    if (!(obj instanceof SqlMenu))
    {
      return false;
    }
    
    if(this == obj)
    {
      return true;
    }

    SqlMenu rhs = (SqlMenu)obj;
    
    EqualsBuilder eb = new EqualsBuilder();
    eb = eb.appendSuper(super.equals(obj)).append(m_server, rhs.m_server);
    eb = eb.append(m_sqlCommand, rhs.m_sqlCommand);
    eb = eb.append(m_labelIndex, rhs.m_labelIndex);
    eb = eb.append( m_valueIndex, rhs.m_valueIndex);
    return eb.isEquals();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    HashCodeBuilder hcb = new HashCodeBuilder(17,37);
    hcb = hcb.appendSuper(super.hashCode());
    hcb = hcb.append(m_server);
    hcb = hcb.append(m_sqlCommand);
    hcb = hcb.append(m_labelIndex);
    hcb = hcb.append(m_valueIndex);
    return hcb.toHashCode();
  }

  /* (non-Javadoc)
   * @see com.zaldetra.arsys.api.Menu#fromVariant(java.lang.Object[], com.zaldetra.arsys.api.ARServerUser)
   */
  @Override
  void fromVariant(
    Object[] var,
    ARServerUser context)
  {
    // A null variant leaves the menu unchanged, including the fields set by the superclass.
    if (var == null)
      return;

    super.fromVariant(var, context);

    // 0: server
    // 1: command
    // 2: label column index list
    // 3: value column index
    Object[] menuVar = (Object[]) ((Object[]) ARTypeMgr.GetAt(var, new int[] { 5, 1 }));
    m_server = ConversionUtil.getStringValue(ARTypeMgr.GetAt(menuVar, 0));
    m_sqlCommand = ConversionUtil.getStringValue(ARTypeMgr.GetAt(menuVar, 1));
    m_labelIndex = ARTypeMgr.getInstance().ObjectListFromVariant(Integer.class,
        ARTypeMgr.GetAt(menuVar, 2), context);
    m_valueIndex = ConversionUtil.getIntValue(ARTypeMgr.GetAt(menuVar, 3));
  }

  /**
	 * gives the string representation of the menu
	 */ 
  public String toString()
  { 
	  return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).appendSuper(super.toString()).append("Server", m_server) 
			  .append("Sql Command", m_sqlCommand).append("Label Index", m_labelIndex).append( "Value Index", m_valueIndex).toString(); 
  }
  
  /**
   * Sets the server.
   * 
   * @param server
   *          The server.
   */
  public void setServer(
    String server)
  {
    m_server = server;
    // Every setter marks the same change flag.
    m_changeFlags.setParameter(9L, true);
  }

  /**
   * Sets the SQL command.
   * 
   * @param sqlCommand
   *          The SQL command.
   */
  public void setSQLCommand(
    String sqlCommand)
  {
    m_sqlCommand = sqlCommand;
    m_changeFlags.setParameter(9L, true);
  }

  /**
   * The column indexes to use for each label in a menu item.
   * A zero entry means that particular label in the menu item
   * has no label.
   * 
   * @param labelIndex
   *          The column indexes in the value list to use as labels for each menu item.
   */
  public void setLabelIndex(
    List<Integer> labelIndex)
  {
    m_labelIndex = labelIndex;
    m_changeFlags.setParameter(9L, true);
  }

  /**
   * The column index to use for the value for a menu item.
   * 
   * @param valueIndex
   *          The column index in the value List to use as the value for each menu item.
   */
  public void setValueIndex(
    int valueIndex)
  {
    m_valueIndex = valueIndex;
    m_changeFlags.setParameter(9L, true);
  }

  /* (non-Javadoc)
   * @see com.zaldetra.arsys.api.Menu#expandMenu(com.zaldetra.arsys.api.ARServerUser)
   */
  protected List<MenuItem> expandMenu(ARServerUser ctrl)
    throws ARException
  {
    List<MenuItem> menuItems = new ArrayList<MenuItem>();
    ARServerUser myCtrl = resolveUserForServer(ctrl);

    // A command starting with '+' that targets another server is expanded by that server's user
    // object. Every other command runs the query here and builds the items locally. An empty
    // result gives an empty list.
    if (isPrefixedCommand(m_sqlCommand) && myCtrl != ctrl)
    {
      menuItems = myCtrl.expandMenu(this);
    }
    else
    {
      List<List<Value>> values = myCtrl.getListSQL(m_sqlCommand, 0, true)
          .getContents();
      if (values.size() > 0)
        menuItems = buildMenuItems(values);
    }

    return menuItems;
  }

  // Resolve user and server name from current control object.
  // If required, create a new control object for external server access.
  private ARServerUser resolveUserForServer(ARServerUser ctrl)
  {
    // Reuses the caller when the menu names the same server (compared without case) or "@".
    // Otherwise it creates a new user object for m_server with the caller's credentials, locale
    // and time zone.
    ARServerUser myCtrl = ((m_server
      .equalsIgnoreCase(ctrl.getServer()) || m_server.equals("@")) ? ctrl
      : new ARServerUser(ctrl.getUser(), ctrl.getPassword(), ctrl
        .getAuthentication(), ctrl.getLocale(), ctrl.getTimeZone(), "",
        "", m_server));

    return myCtrl;
  }

  // Check if this is a prefixed SQL command.
  private boolean isPrefixedCommand(String sqlCommand)
    throws ARException
  {
    if (sqlCommand.charAt(0) == '+')
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  // Build the menu items from the values
  private List<MenuItem> buildMenuItems(List<List<Value>> values)
    throws ARException
  {
    // Builds a tree under an unlabeled root and returns the root's children. Every node, including
    // intermediate label nodes, carries the value of the row that created it.
    MenuItem topNode = new MenuItem("", new ArrayList<MenuItem>());
    int valueIndex = m_valueIndex - 1;
    int depth = 0;

    // Counts the leading non-zero label columns. A list with no leading non-zero entry still gives
    // one level.
    for (Iterator<Integer> i = m_labelIndex.iterator(); i.hasNext()
      && ((Integer) i.next()).intValue() != 0; depth++)
      ;

    if (depth == 0)
      depth = 1;

    for (Iterator<List<Value>> i = values.iterator(); i.hasNext();)
    {
      List<Value> sqlRow = (List<Value>) i.next();
      MenuItem currentNode = topNode;
      String label;
      String value = valueIndex >= 0 ? (sqlRow.get(valueIndex)).valueToString() : "";

      for (int level = 0; level < depth; level++)
      {
        label = new String();
        int labelColumn = ((Integer) m_labelIndex.get(level)).intValue();

        // A label column past the end of the row leaves the label empty.
        if (labelColumn > 0 && labelColumn <= sqlRow.size())
        {
          label = (sqlRow.get(labelColumn - 1)).valueToString();
        }

        MenuItem newNode = new MenuItem(label, value);
        List<MenuItem> subMenu = currentNode.getSubMenu();

        // Rows are merged only with the last child at each level, so grouping works only when rows
        // arrive ordered by their label columns. For example, with label columns [1, 2] and rows
        // (A, x), (B, y), (A, z), A appears twice at the top level.
        if (subMenu != null && subMenu.size() > 0)
        {
          MenuItem child = (MenuItem) subMenu.get(subMenu.size() - 1);

          // If we're at the label root then look for a match in the value,
          // otherwise check to see if the label node already exists.
          if (level == depth - 1)
          {
            if (newNode.equals(child))
            {
              currentNode = child;
              continue;
            }
          }
          else
          {
            if (label.equals(child.getLabel()))
            {
              currentNode = child;
              continue;
            }
          }
        }
        currentNode.setSubMenu(newNode);
        currentNode = newNode;
      }
    }
    return topNode.getSubMenu();
  }
}
