package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.logger.ARLogger;

/**
 * Keep Information of currently processing Command
 *
 */
public class ARCommandContext {
	
	ARLogger logger = ARLogger.getLogger(ARCommandContext.class);
	private static ARCommandContext context = null;

	private IARCommand command = null;
	
	private ARCommandContext(){
		
	}
	
	/**
	 * One shared instance, created on first use. Synchronized so concurrent first calls cannot
	 * create two.
	 */
	public static synchronized ARCommandContext getInstance(){

		if(context == null){
			context = new ARCommandContext();
		}
		
		return context;
	}
	
	/**
	 * set the command in context
	 * 
	 * @param command
	 */
	public void setCommandInContext(IARCommand command){
		logger.debug("Setting command in the context - "+command.getName());
		this.command = command;
	}
	
	/**
	 * Return the command set in context
	 * @return the command in context
	 */
	public IARCommand getCommandInContext(){
		// A command must be set first, because the debug message calls getName on it.
		logger.debug("Returning command in the context - "+command.getName());
		return command;
	}
	
}
