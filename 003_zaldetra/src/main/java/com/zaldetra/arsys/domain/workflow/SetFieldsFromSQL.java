package com.zaldetra.arsys.domain.workflow;

/**
 * Action interface for Set Fields from an SQL command
 * 
 * @see SetFieldsAction
 */
public interface SetFieldsFromSQL extends SetFieldsAction, KeywordParameterList {

	/**
	 *  multi Match Option for Set Fields If
	 *  
	 * @return multiMatchOption
	 */
	public int getMultiMatchOption();
	
	/**
	 *  multi Match Option for Set Fields If
	 *  
	 * @param multiMatchOption
	 */
	public void setMultiMatchOption(int multiMatchOption);
	
	/**
	 *  no Match Option for Set Fields If
	 *  
	 * @return noMatchOption
	 */
	public int getNoMatchOption();
	
	/**
	 *  no Match Option for Set Fields If
	 *  
	 * @param noMatchOption
	 */
	public void setNoMatchOption(int noMatchOption);
	
	/**
	 *  the SQL Command
	 *  
	 * @return sqlCommand
	 */
	public String getSqlCommand();
	
	/**
	 *  the SQL Command
	 *  
	 * @param sqlCommand
	 */
	public void setSqlCommand(String sqlCommand);
}
