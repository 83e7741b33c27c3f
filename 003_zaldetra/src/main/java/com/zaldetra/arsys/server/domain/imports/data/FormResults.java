/*
 * Tallies import outcomes for one form: four counters that callers bump, plus a list of the
 * warning and error records passed in.
 */
package com.zaldetra.arsys.server.domain.imports.data;

import java.util.ArrayList;
import java.util.List;

public class FormResults {
    private int recordCounter, successCounter, warningCounter, errorCounter;
    protected List<RecordResult> results = new ArrayList<RecordResult>();

    public List<RecordResult> getResults() {

        return results;
    }

    public void setResults(List<RecordResult> results) {

        this.results = results;
    }

    public void addWarning(RecordResult result) {

        warningCounter++;
        results.add(result);
    }

    public void addError(RecordResult result) {

        // The error is counted even when result is null, but only non-null results are listed, so
        // getErrorCount can exceed the errors in results; addWarning lists null results too.
        errorCounter++;

        if (result != null) {
            results.add(result);
        }

    }

    public void incrementRecordCount() {

        recordCounter++;
    }

    public void incrementSuccessCount() {

        successCounter++;
    }

    public int getRecordCount() {

        return recordCounter;
    }

    public int getSuccessCount() {

        return successCounter;
    }

    public int getWarningCount() {

        return warningCounter;
    }

    public int getErrorCount() {

        return errorCounter;
    }
}
