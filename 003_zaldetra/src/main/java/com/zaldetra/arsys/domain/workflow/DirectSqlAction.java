package com.zaldetra.arsys.domain.workflow;

/**
 * An interface for the SQL action.
 */
public interface DirectSqlAction extends ActiveLinkAction, FilterAction, EscalationAction, KeywordParameterList {
   /**
    * Get the database server name (alias) to use.
    * @return the server name (alias or database server).
    */
   public String getServer();

   /**
    * Set the database server name (alias) to use.
    * @param serverName the server name (alias or database server).
    */
   public void setServer(String serverName);
   
   /**
    * Get the sql command to process.
    * @return the sql statement.
    */
   public String getCommand();
   
   /**
    * Set the sql command to process.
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
}
