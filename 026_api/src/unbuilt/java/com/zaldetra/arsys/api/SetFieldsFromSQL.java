package com.zaldetra.arsys.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.EqualsBuilder;

/**
 * Contains actions of the Assign type.
 * <p>
 * These actions take data from a SQL select operation and assign it to one or more fields in the local execution
 * context form.
 * </p>
 * <p>
 * A single active link can include any combination of actions of this type.
 * </p>
 */
public class SetFieldsFromSQL extends SetFieldsAction implements ActiveLinkAction, FilterAction, Cloneable, Serializable {
   private static final long serialVersionUID = -3900257526767435755L;

   /**
    * String to be used as a SQL query statement against the SQL database.
    */
   private String sqlCommand;

   /**
    * How to handle a no-match condition. Valid values are:
    * <ul>
    * <li>0 - Raise an error.</li>
    * <li>1 - Ignore.</li>
    * <li>2 - Use default values.</li>
    * </ul>
    */
   private int noMatchOption;

   /**
    * How to handle a multiple match condition. Valid values are: 0 (Raise an error), 1
    * (Ignore), and 2 (Use first match).
    */
   private int multiMatchOption;

   /**
    * Create a new empty SetFieldsFromSQL object.
    */
   public SetFieldsFromSQL() {
      // Starts with no server and no form, and with an empty assignment list.
      this(null, null, new ArrayList<FieldAssignInfo>());
   }

   /**
    * Create a new SetFieldsFromSQL object.
    * 
    * @param serverName
    *           From Server control field to read the incoming data from.
    * @param formName
    *           Location of the incoming data (location key string).
    * @param assignments
    *           A list of field assignments.
    */
   public SetFieldsFromSQL(String serverName, String formName, List<FieldAssignInfo> assignments) {
      // The form name is stored as the inherited read-values-from location.
      super(assignments);

      super.setFromServer(serverName);
      super.setReadValuesFrom(formName);
   }

   /**
    * Gets how to handle a multiple match condition.
    * 
    * @return Valid values are:
    *         <ul>
    *         <li>0 - Raise an error.</li>
    *         <li>1 - Ignore.</li>
    *         <li>2 - Use first match.</li>
    *         </ul>
    */
   public int getMultiMatchOption() {
      return this.multiMatchOption;
   }

   /**
    * Sets how to handle a multiple match condition.
    * 
    * @param multiMatchOption
    *           - Suggested values are:
    *           <ul>
    *           <li>0 - Raise an error.</li>
    *           <li>1 - Ignore.</li>
    *           <li>2 - Use first match.</li>
    *           </ul>
    */
   public void setMultiMatchOption(int multiMatchOption) {
      this.multiMatchOption = multiMatchOption;
   }

   /**
    * Gets how to handle a no-match condition.
    * 
    * @return Valid values are:
    *         <ul>
    *         <li>0 - Raise an error.</li>
    *         <li>1 - Ignore.</li>
    *         <li>2 - Use default values.</li>
    *         </ul>
    */
   public int getNoMatchOption() {
      return this.noMatchOption;
   }

   /**
    * Sets how to handle a no-match condition.
    * 
    * @param noMatchOption
    *           - Valid values are:
    *           <ul>
    *           <li>0 - Raise an error.</li>
    *           <li>1 - Ignore.</li>
    *           <li>2 - Use default values.</li>
    *           </ul>
    */
   public void setNoMatchOption(int noMatchOption) {
      this.noMatchOption = noMatchOption;
   }

   /**
    * Gets the string to be used as a SQL query statement against the SQL database.
    * 
    * @return String to be used as a SQL query statement.
    */
   public String getSqlCommand() {
      return this.sqlCommand;
   }

   /**
    * Sets the string to be used as a SQL query statement against the SQL database.
    * 
    * @param sqlCommand
    *           String to be used as a SQL query statement.
    */
   public void setSqlCommand(String sqlCommand) {
      this.sqlCommand = sqlCommand;
   }

   /* (non-Javadoc)
    * @see com.zaldetra.arsys.api.SetFieldsAction#fromVariant(java.lang.Object[], com.zaldetra.arsys.api.ARServerUser) */
   @Override
   void fromVariant(Object[] objlist, ARServerUser context) {
      // A null variant array is ignored and the current state is kept.
      if (objlist == null) {
         return;
      }

      super.fromVariant(objlist, context);
   }

   void fixFieldAssignments(ARServerUser context) {
      // The stored from-server and read-values-from values are not passed. The literal "@" fills
      // the server position, and the SQL command fills the position the Filter API variant leaves
      // empty.
      fixARAssignFieldStruct(this.getSetFieldsList(), "@", "", null, this.getSqlCommand(), "", this.getNoMatchOption(), this.getMultiMatchOption(), context);
   }

   /* (non-Javadoc)
    * @see com.zaldetra.arsys.api.SetFieldsAction#toVariant(com.zaldetra.arsys.api.ARServerUser) */
   @Override
   Object toVariant(ARServerUser context) {
      return (Object[]) super.toVariant(context);
   }

   /* (non-Javadoc)
    * @see com.zaldetra.arsys.api.SetFieldsAction#equals(java.lang.Object) */
   @Override
   public boolean equals(Object obj) {
      // Beyond inherited state, the SQL command text and both match options must match exactly.
      if (!(obj instanceof SetFieldsFromSQL)) {
         return false;
      }
      if (this == obj) {
         return true;
      }
      SetFieldsFromSQL rhs = (SetFieldsFromSQL) obj;
      EqualsBuilder equalsBuilder = new EqualsBuilder();
      return equalsBuilder.appendSuper(super.equals(obj)).append(this.sqlCommand, rhs.sqlCommand).append(this.noMatchOption, rhs.noMatchOption).append(this.multiMatchOption, rhs.multiMatchOption).isEquals();
   }

}
