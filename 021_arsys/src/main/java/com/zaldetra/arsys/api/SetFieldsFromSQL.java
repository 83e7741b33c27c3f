package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * This class implements the Active Link or Filter Action which allows an SQL statement to answer values for
 * one or more fields.
 * 
 * @see ActiveLinkAction
 */
public class SetFieldsFromSQL extends SetFieldsAction implements ActiveLinkAction, FilterAction, Cloneable, Serializable
{
  private static final long serialVersionUID = -3900257526767435755L;
  
  private String sqlCommand;
  private int noMatchOption;
  private int multiMatchOption;

  /**
   * Constructor. Use this if there is only one form of fields to get values for.
   */
  public SetFieldsFromSQL()
  {
	  // Starts with an empty, non-null field list; fromServer and readValuesFrom stay null.
	  this(null, null, new ArrayList<FieldAssignInfo>());
  }


  /**
   * Constructor. Use this if there is only one form of fields to get values for.
   */
  public SetFieldsFromSQL(String fromServer, String readValuesFrom, List<FieldAssignInfo> fieldList)
  {
     // The field list is kept by reference, not copied.
     super(fieldList);
     super.setFromServer(fromServer);
     super.setReadValuesFrom(readValuesFrom);
  }

  /**
   * Gets the MultiMatchOption which defines what to do if multiple values are found in the SQL results.
   */
  public int getMultiMatchOption()
  {
     return multiMatchOption;
  }

  /**
   * Sets the MultiMatchOption which defines what to do if multiple values are found in the SQL results.
   */
  public void setMultiMatchOption(int multiMatchOption)
  {
     this.multiMatchOption = multiMatchOption;
  }

  /**
   * Gets the NoMatchOption which defines what to do if no match values are found in the SQL results.
   */
  public int getNoMatchOption()
  {
    return noMatchOption;
  }

  /**
   * Sets the NoMatchOption which defines what to do if no match values are found in the SQL results.
   */
  public void setNoMatchOption(int noMatchOption)
  {
    this.noMatchOption = noMatchOption;
  }

  /**
   * Gets the SQL command whose results set the field values.
   */
  public String getSqlCommand()
  {
    return sqlCommand;
  }

	/**
     * Sets the SQL command whose results set the field values.
     * @param sqlCommand The SQL statement to be used.
     */
  public void setSqlCommand(String sqlCommand)
  {
    this.sqlCommand = sqlCommand;
  }

	/************************************************************
    * S e r i a l i z a t i o n   F u n c t i o n s
    ************************************************************/
  /**
   * @param serializedData The data used to create the current object...
   * @param ctrl The AR Server Controller for which the action is being built.
   *
   * @see com.zaldetra.arsys.api.SetFieldsAction#fromVariant(java.lang.Object[], com.zaldetra.arsys.api.ARServerUser)
   */
  void fromVariant(Object[] serializedData, ARServerUser ctrl)
  {
    if (serializedData == null)
    {
      return;
    }
    super.fromVariant(serializedData, ctrl);
  }

  /**
   * Fixes the field assignments for the current action and any recursively discovered actions.
   * 
   * @param ctrl The AR Server Controller for which the action is being built.
   */
  void fixFieldAssignments(ARServerUser ctrl)
  {
	 String server = getFromServer();
	 if (server != null)
	 {
		 // A "*" server becomes "@" unless getCurrentObj() is 6. The change is stored on the
		 // action, so getFromServer() returns "@" afterwards. A null server is passed on
		 // unchanged.
		 if (server.equals("*") && ctrl.getCurrentObj() != 6)
	     {
	    	 server = "@";
	    	 setFromServer(server);
	     }
	 }
    // Form and service name are empty and the qualifier null, so field assignments in the list get
    // no form. Since this overload passes no input values, any filter API assignment has its
    // inputs replaced by null.
    fixARAssignFieldStruct(getSetFieldsList(),
							server,
							"",
							null,
							getSqlCommand(), 
							"",
							this.getNoMatchOption(),
							this.getMultiMatchOption(),
							ctrl);
  }

  /**
   * This method makes no use of the parameters passed in, since all of the
   * form and field information is contained within this object.
   * 
   * @param ctrl The AR Server Controller for which the action is being built.
   * @return The marshaled version of the object.
   * @see com.zaldetra.arsys.api.SetFieldsAction#toVariant(com.zaldetra.arsys.api.ARServerUser)
   */
  Object toVariant(ARServerUser ctrl)
  {
    Object[] filterActionData = (Object[])super.toVariant(ctrl);
    return filterActionData;
  }

  /**
   * Determine if this object is equivalent to a passed in object.
   * 
   * @param o The Object to check for equality.
   * @return The equality between this object and the passed in object.
   */
  public boolean equals(Object o)
  {
    if (!(o instanceof SetFieldsFromSQL))
    {
      return false;
    }
    if (this == o)
    {
      return true;
    }
    SetFieldsFromSQL lhs = (SetFieldsFromSQL)o;
    // instanceof also rejects null. Base properties, the field list among them, are compared
    // through appendSuper.
    return new EqualsBuilder().appendSuper(super.equals(o))
          .append(this.sqlCommand, lhs.sqlCommand)
          .append(this.noMatchOption, lhs.noMatchOption)
          .append(this.multiMatchOption, lhs.multiMatchOption)
          .isEquals();
  }
  
  /**
   * Generate the hashCode report for this object.
   * 
   * @return The calculated hash code.
   */
  public int hashCode()
  {
    // Hashes every field that equals compares, so the two stay consistent.
    return new HashCodeBuilder(17, 37)
          .appendSuper(super.hashCode())
          .append(this.sqlCommand)
          .append(this.noMatchOption)
          .append(this.multiMatchOption)
          .toHashCode();
  }

  /**
   * Use the {@link Config} class to override the default rendering style of this method.
   * Alternate styles include:
   * 		DEFAULT_STYLE, MULTI_LINE_STYLE, NO_FIELD_NAMES_STYLE, SHORT_PREFIX_STYLE, and SIMPLE_STYLE. 
   * 
   * @return The plain string representation of this object.
   */
  @Override
  public String toString()
  {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
          .appendSuper(super.toString())
          .append("SQL Command", sqlCommand)
          .append("NoMatch Option", noMatchOption)
          .append("MultiMatch Option", multiMatchOption)
          .toString();
  }
}
