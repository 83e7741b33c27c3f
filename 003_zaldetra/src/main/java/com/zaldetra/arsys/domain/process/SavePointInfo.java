/*
 * Pairs a JDBC Savepoint with the entry map and updated-entry set passed alongside it, plus a
 * rollback flag and caught errors; ProcessExecutorContext stores these per activity id.
 */
package com.zaldetra.arsys.domain.process;

import com.zaldetra.arsys.domain.entry.Entry;

import java.sql.Savepoint;
import java.util.Map;
import java.util.Set;

public class SavePointInfo {

	private Savepoint savePoint;

	private boolean shouldRollback;

	private Map<String, Entry> processEntries;

	private Set<String> processUpdatedEntries;

	private Map<String,Object> errorsCaught;
	
	public SavePointInfo(Savepoint savePoint, Map<String, Entry> processEntries, Set<String> processUpdatedEntries){
		this.savePoint = savePoint;
		// Starts with no rollback requested; errorsCaught stays null until setErrorsCaught is
		// called.
		this.shouldRollback = false;
		this.processEntries = processEntries;
		this.processUpdatedEntries = processUpdatedEntries;
	}

	public Savepoint getSavePoint(){
		return savePoint;
	}

	public boolean isShouldRollback() {
		return shouldRollback;
	}

	public void setShouldRollback(boolean shouldRollback) {
		this.shouldRollback = shouldRollback;
	}

	public Map<String, Entry> getProcessEntries() {
		return processEntries;
	}

	public Set<String> getProcessUpdatedEntries() {
		return processUpdatedEntries;
	}

	public Map<String,Object> getErrorsCaught() {
		return errorsCaught;
	}

	public void setErrorsCaught(Map<String,Object> errorsCaught) {
		this.errorsCaught = errorsCaught;
	}	
}
