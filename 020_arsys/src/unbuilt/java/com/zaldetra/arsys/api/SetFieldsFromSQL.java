package com.zaldetra.arsys.api;

import com.zaldetra.thirdparty.org.apache.commons.lang.builder.EqualsBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.HashCodeBuilder;
import com.zaldetra.thirdparty.org.apache.commons.lang.builder.ToStringBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a 'Set Fields from SQL' action
 */
public class SetFieldsFromSQL extends SetFieldsAction implements ActiveLinkAction, FilterAction, Cloneable, Serializable {
  private static final long serialVersionUID = -3900257526767435755L;

    /**
     * Null until it is set. It is passed as is to fixFieldAssignments and compared in equals.
     */
    private String sqlCommand;

  private int noMatchOption;

  private int multiMatchOption;

  /**
   * Constructs a 'Set Fields from SQL' action object
   */
  public SetFieldsFromSQL() {
    // The default constructor leaves the server and the read source null but gives an empty list
    // of assignments.
    this(null, null, new ArrayList<FieldAssignInfo>());
  }

  /**
   * Constructs a 'Set Fields from SQL' action object based on the input parameters
   * 
   * @param fromServer the server
   * @param readValuesFrom the source to read values from
   * @param fieldAssignments the list of assignments
   */
  public SetFieldsFromSQL(String fromServer, String readValuesFrom, List<FieldAssignInfo> fieldAssignments) {
    super(fieldAssignments);
    super.setFromServer(fromServer);
    super.setReadValuesFrom(readValuesFrom);
  }

  /**
   * Gets the multi match option
   * 
   * @return the multi match option
   */
  public int getMultiMatchOption() {
    return multiMatchOption;
  }

  /**
   * Sets the multi match option
   * 
   * @param multiMatchOption the option
   */
  public void setMultiMatchOption(int multiMatchOption) {
    this.multiMatchOption = multiMatchOption;
  }

  /**
   * Gets the no match option
   * 
   * @return the no match option
   */
  public int getNoMatchOption() {
    return noMatchOption;
  }

  /**
   * Sets the no match option
   * 
   * @param noMatchOption the option
   */
  public void setNoMatchOption(int noMatchOption) {
    this.noMatchOption = noMatchOption;
  }

  /**
   * Gets the SQL command
   * 
   * @return the SQL command
   */
  public String getSqlCommand() {
    return sqlCommand;
  }

  /**
   * Sets the SQL command
   * 
   * @param sqlCommand the command to set 
   */
  public void setSqlCommand(String sqlCommand) {
    this.sqlCommand = sqlCommand;
  }

  @Override
  void fromVariant(Object[] values, ARServerUser user) {
    // A null variant leaves every field unchanged. Only a non-null array is handed to the
    // superclass.
    if (values == null)
      return;
    super.fromVariant(values, user);
  }

  void fixFieldAssignments(ARServerUser user) {
    // The current SQL command and both match options are read at call time and applied to every
    // assignment. Set them before calling this.
    fixARAssignFieldStruct(getSetFieldsList(), "@", "", null, getSqlCommand(), "", getNoMatchOption(), 
        getMultiMatchOption(), user); //$NON-NLS-1$
  }

  @Override
  Object toVariant(ARServerUser user) {
    // The cast requires the superclass variant to be an Object array. Any other type throws
    // ClassCastException here.
    return (Object[]) super.toVariant(user);
  }

  /**
   * @see com.zaldetra.arsys.api.SetFieldsAction#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof SetFieldsFromSQL))
      return false;
    if (this == o)
      return true;
    SetFieldsFromSQL sql = (SetFieldsFromSQL) o;
    // Equality adds the SQL command and both match options to the superclass check. hashCode must
    // keep using exactly these fields.
    return new EqualsBuilder().appendSuper(super.equals(o))
      .append(this.sqlCommand, sql.sqlCommand)
      .append(this.noMatchOption, sql.noMatchOption)
      .append(this.multiMatchOption, sql.multiMatchOption)
      .isEquals();
  }

  /**
   * @see com.zaldetra.arsys.api.SetFieldsAction#hashCode()
   */
  @Override
  public int hashCode() {
    return new HashCodeBuilder(17, 37)
      .appendSuper(super.hashCode())
      .append(sqlCommand)
      .append(noMatchOption)
      .append(multiMatchOption)
      .toHashCode();
  }

  /**
   * @see com.zaldetra.arsys.api.SetFieldsAction#toString()
   */
  @Override
  public String toString() {
    return new ToStringBuilder(this, Config.getInstance().getToStringStyle())
     .appendSuper(super.toString())
     .append("SQL Command", sqlCommand)
     .append("NoMatch Option", noMatchOption)
     .append("MultiMatch Option", multiMatchOption)
     .toString();     
  }
}
