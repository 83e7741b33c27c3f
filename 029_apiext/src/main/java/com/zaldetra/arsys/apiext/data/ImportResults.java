/*
 * Collects import counters per form, keyed by form name, each held in a FormResults object that
 * does the counting. Every per-form method, readers included, first creates an empty FormResults
 * for a form not yet seen. So asking for a count of an unknown form adds that form to the map
 * returned by getResults(). The totals without arguments add up the matching count across all
 * forms in the map, skipping null entries. reset() drops every form, so totals start again from an
 * empty map.
 */
package com.zaldetra.arsys.apiext.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ImportResults {

	/**
	 * The same map object is returned by getResults(), so changes made through that reference act
	 * on these counters directly.
	 */
	private final Map<String, FormResults> formResults = new HashMap<String, FormResults>();

	public Map<String, FormResults> getResults() {
		return formResults;
	}

	/**
	 * Warnings and errors are handed on as RecordResult objects to the form's FormResults, created
	 * here if the form is new.
	 */
	public void addWarning(String formName, RecordResult recordResult) {
		FormResults currRecResults = formResults.get(formName);
		if (currRecResults == null) {
			currRecResults = new FormResults();
			formResults.put(formName, currRecResults);
		}
		currRecResults.addWarning(recordResult);
	}

	public void addError(String formName, RecordResult recordResult) {
		FormResults currRecResults = formResults.get(formName);
		if (currRecResults == null) {
			currRecResults = new FormResults();
			formResults.put(formName, currRecResults);
		}
		currRecResults.addError(recordResult);
	}

	public void incrementRecordCount(String formName) {
		FormResults currRecResults = formResults.get(formName);
		if (currRecResults == null) {
			currRecResults = new FormResults();
			formResults.put(formName, currRecResults);
		}
		currRecResults.incrementRecordCount();
	}

	public void incrementSuccessCount(String formName) {
		FormResults currRecResults = formResults.get(formName);
		if (currRecResults == null) {
			currRecResults = new FormResults();
			formResults.put(formName, currRecResults);
		}
		currRecResults.incrementSuccessCount();
	}

	/**
	 * Even this read inserts an empty entry for an unknown form before returning its count, and
	 * the totals below then include that entry.
	 */
	public int getRecordCount(String formName) {
		FormResults currRecResults = formResults.get(formName);
		if (currRecResults == null) {
			currRecResults = new FormResults();
			formResults.put(formName, currRecResults);
		}
		return currRecResults.getRecordCount();
	}

	public int getSuccessCount(String formName) {
		FormResults currRecResults = formResults.get(formName);
		if (currRecResults == null) {
			currRecResults = new FormResults();
			formResults.put(formName, currRecResults);
		}
		return currRecResults.getSuccessCount();
	}

	public int getWarningCount(String formName) {
		FormResults currRecResults = formResults.get(formName);
		if (currRecResults == null) {
			currRecResults = new FormResults();
			formResults.put(formName, currRecResults);
		}
		return currRecResults.getWarningCount();
	}

	public int getErrorCount(String formName) {
		FormResults currRecResults = formResults.get(formName);
		if (currRecResults == null) {
			currRecResults = new FormResults();
			formResults.put(formName, currRecResults);
		}
		return currRecResults.getErrorCount();
	}

	/**
	 * For example, form A with 2 errors and form B with 3 give 5; a form added only by a read
	 * contributes whatever a new FormResults reports.
	 */
	public int getErrorCount() {
		int errorCount = 0;
		final Set<Entry<String, FormResults>> resultSet = this.getResults()
				.entrySet();
		for (Entry<String, FormResults> entry : resultSet) {
			if (entry.getValue() != null) {
				errorCount += entry.getValue().getErrorCount();
			}
		}

		return errorCount;
	}

	public int getRecordCount() {
		int recordCount = 0;
		final Set<Entry<String, FormResults>> resultSet = this.getResults()
				.entrySet();
		for (Entry<String, FormResults> entry : resultSet) {
			if (entry.getValue() != null) {
				recordCount += entry.getValue().getRecordCount();
			}
		}

		return recordCount;
	}

	public int getSuccessCount() {
		int recordCount = 0;
		final Set<Entry<String, FormResults>> resultSet = this.getResults()
				.entrySet();
		for (Entry<String, FormResults> entry : resultSet) {
			if (entry.getValue() != null) {
				recordCount += entry.getValue().getSuccessCount();
			}
		}

		return recordCount;
	}

	public int getWarningCount() {
		int warningCount = 0;
		final Set<Entry<String, FormResults>> resultSet = this.getResults()
				.entrySet();
		for (Entry<String, FormResults> entry : resultSet) {
			if (entry.getValue() != null) {
				warningCount += entry.getValue().getWarningCount();
			}
		}

		return warningCount;
	}

	public int getSkipCount() {
		int skipCount = 0;
		final Set<Entry<String, FormResults>> resultSet = this.getResults()
				.entrySet();
		for (Entry<String, FormResults> entry : resultSet) {
			if (entry.getValue() != null) {
				skipCount += entry.getValue().getSkipCount();
			}
		}

		return skipCount;
	}

	public void reset() {
		formResults.clear();
	}

	/**
	 * The complement flag is passed unchanged to FormResults.incrementSkipCount for this form.
	 */
	public void incrementSkipCount(String formName, boolean complement) {
		FormResults currRecResults = formResults.get(formName);
		if (currRecResults == null) {
			currRecResults = new FormResults();
			formResults.put(formName, currRecResults);
		}
		currRecResults.incrementSkipCount(complement);

	}

	public int getSkipCount(String formName) {
		FormResults currRecResults = formResults.get(formName);
		if (currRecResults == null) {
			currRecResults = new FormResults();
			formResults.put(formName, currRecResults);
		}
		return currRecResults.getSkipCount();
	}

	/**
	 * offset is passed to FormResults.resetRecordCount for this form; an unknown form is created
	 * first, like in the other per-form methods.
	 */
	public void resetRecordCount(String formName, int offset){
		FormResults currRecResults = formResults.get(formName);
		if (currRecResults == null) {
			currRecResults = new FormResults();
			formResults.put(formName, currRecResults);
		}
		currRecResults.resetRecordCount(offset);
	}
}
