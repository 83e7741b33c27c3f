package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.etc.ARException;

/**
 * Deferred SQL Related 
 */
public interface DeferredSQLService
{
	/*
	 * Executes any deferred SQL.
	 */
	public void executeDeferredSQLs() throws ARException;
	
	
	/**
	 * Clears any deferred SQL without executing.
	 */
	public void clearDeferredSQLs();
	
}
