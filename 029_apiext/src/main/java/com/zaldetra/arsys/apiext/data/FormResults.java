/*
 * Tallies the outcome of importing records into one form: record, success, warning, error and skip
 * counters, plus a list holding the RecordResult of each warning and error. Counters change only
 * through the increment, add and reset methods, and getResults hands out the live list, not a
 * copy.
 */
package com.zaldetra.arsys.apiext.data;

import java.util.ArrayList;
import java.util.List;

public class FormResults
{
    protected List<RecordResult> results = new ArrayList<>();
    private int recordCount = 0;
    private int successCount = 0;
    private int warningCount = 0;
    private int errorCount = 0;
    private int skipCount = 0;

    public
    FormResults()
    {
    }

    public List<RecordResult>
    getResults()
    {
        return results;
    }

    public void
    setResults(List<RecordResult> results)
    {
        this.results = results;
    }

    public void addWarning(RecordResult recordResult)
    {
        ++this.warningCount;
        this.results.add(recordResult);
    }

    public void addError(RecordResult recordResult)
    {
        // An error is counted even when no result is given; only non-null results join the list,
        // unlike addWarning, which adds whatever it receives.
        ++this.errorCount;
        if (recordResult != null)
        {
            this.results.add(recordResult);
        }
    }

    public void incrementRecordCount()
    {
        ++this.recordCount;
    }

    public void
    incrementSuccessCount()
    {
        ++this.successCount;
    }

    public int
    getRecordCount()
    {
        return recordCount;
    }

    public int
    getSuccessCount()
    {
        return successCount;
    }

    public int
    getWarningCount()
    {
        return warningCount;
    }

    public int
    getErrorCount()
    {
        return errorCount;
    }

    public int
    getSkipCount()
    {
        return skipCount;
    }

    public void
    incrementSkipCount(boolean hasSuccessBeenRecordedForSkipped)
    {
        ++this.skipCount;
        // Passing false also takes one off successCount; true leaves it alone.
        if (!hasSuccessBeenRecordedForSkipped)
        {
            --this.successCount;
        }
    }

    public void
    resetRecordCount(int lookaheadSize)
    {
        // Subtracts rather than zeroes: a count of 10 with a lookahead of 3 becomes 7.
        this.recordCount -= lookaheadSize;
    }
}
