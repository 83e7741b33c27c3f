package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.assignment.Assignment;

/**
 * An interface for saving SQL results to a field
 * on the form.
 */
public interface DirectSqlResult extends Assignment {

   /**
    * Gets the database server name (alias) to use.
    * @return the server name (alias or database server).
    */
   public String getServer();

   /**
    * Sets the database server name (alias) to use.
    * @param serverName the server name (alias or database server).
    */
   public void setServer(String serverName);

   /**
    * Gets the sql command to process.
    * @return the sql statement.
    */
   public String getCommand();

   /**
    * Sets the sql command to process.
    * @param command the sql statement.
    */
   public void setCommand(String command);
   
   /**
    * Gets the option to use when no match is found.
    * Option values are 0=NO_ACTION, 1=SKIP_REMAINING_ACTIONS,
    * 2=RETURN_ERROR.
    * @return the no match option.
    */
   public int getNoMatchOption();
   
   /**
    * Sets the option to use when no match is found.
    * Option values are 0=NO_ACTION, 1=SKIP_REMAINING_ACTIONS,
    * 2=RETURN_ERROR.
    * @param noMatchOption the no match option.
    */
   public void setNoMatchOption(int noMatchOption);
   
   /**
    * Gets the option to use when multiple matches are found.
    * Option values are 0=NO_ACTION, 1=SKIP_REMAINING_ACTIONS,
    * 2=RETURN_ERROR.
    * @return the multiple match option.
    */
   public int getMultiMatchOption();

   /**
    * Sets the option to use when multiple matches are found.
    * Option values are 0=NO_ACTION, 1=SKIP_REMAINING_ACTIONS,
    * 2=RETURN_ERROR.
    * @param multiMatchOption the multiple match option.
    */
   public void setMultiMatchOption(int multiMatchOption);
   
   /**
    * Gets the index which indicates the column to assign the result value from.
    * By Default, value is 0 since AR Server always returns a list of one cell.
    * 
    * @return the column index.
    */
   public int getColumnIndex();
   
   /**
    * Sets the index which indicates the column to assign the result value from
    * By Default, value is 0 since AR Server always returns a list of one cell.
    * 
    * @param columnIndex the column index.
    */
   public void setColumnIndex(int columnIndex);

}
