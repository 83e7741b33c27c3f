package com.zaldetra.arsys.plugins.configchecker;

public interface CheckResultNotifier {
	
	/**
	 * Add a check to ConfigCheckerLog form in DB.
	 * @param result
	 * @return true if the entry was created
	 */
	public boolean  addResult(CheckStatus result);
}
