/*
 * Keeps one FormResults per form name in a ConcurrentHashMap and forwards each per-form call to
 * it, creating the entry on first use. The no-argument count methods add up the matching counter
 * across all stored forms, and reset drops every entry.
 */
package com.zaldetra.arsys.server.domain.imports.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImportResults {

    /**
     * ConcurrentHashMap rejects null keys, so a null formName passed to any per-form method throws
     * NullPointerException.
     */
    private final Map<String, FormResults> results = new ConcurrentHashMap<String, FormResults>();

    public Map<String, FormResults> getResults() {

        return results;
    }

    public void addWarning(String formName, RecordResult result) {

        // Get-or-create: an unseen formName gets a new FormResults before the warning is recorded.
        FormResults formResult = results.get(formName);
        if (formResult == null) {
            formResult = new FormResults();
            results.put(formName, formResult);
        }

        formResult.addWarning(result);
    }

    public void addError(String formName, RecordResult result) {

        FormResults formResult = results.get(formName);
        if (formResult == null) {
            formResult = new FormResults();
            results.put(formName, formResult);
        }

        formResult.addError(result);
    }

    public void incrementRecordCount(String formName) {

        FormResults formResult = results.get(formName);
        if (formResult == null) {
            formResult = new FormResults();
            results.put(formName, formResult);
        }

        formResult.incrementRecordCount();
    }

    public void incrementSuccessCount(String formName) {

        FormResults formResult = results.get(formName);
        if (formResult == null) {
            formResult = new FormResults();
            results.put(formName, formResult);
        }

        formResult.incrementSuccessCount();
    }

    /**
     * Reading also creates an entry. getRecordCount("X") for an unseen form returns 0 but leaves
     * an empty FormResults under "X", which then shows in getResults and adds zeros to the totals.
     */
    public int getRecordCount(String formName) {

        FormResults formResult = results.get(formName);
        if (formResult == null) {
            formResult = new FormResults();
            results.put(formName, formResult);
        }

        return formResult.getRecordCount();
    }

    public int getSuccessCount(String formName) {

        FormResults formResult = results.get(formName);
        if (formResult == null) {
            formResult = new FormResults();
            results.put(formName, formResult);
        }

        return formResult.getSuccessCount();
    }

    public int getWarningCount(String formName) {

        FormResults formResult = results.get(formName);
        if (formResult == null) {
            formResult = new FormResults();
            results.put(formName, formResult);
        }

        return formResult.getWarningCount();
    }

    public int getErrorCount(String formName) {

        FormResults formResult = results.get(formName);
        if (formResult == null) {
            formResult = new FormResults();
            results.put(formName, formResult);
        }

        return formResult.getErrorCount();
    }

    /**
     * Sums errors over all forms; for example, forms with 2 and 3 errors give 5. Because
     * FormResults counts null errors, this total can exceed the number of listed error records.
     */
    public int getErrorCount() {

        int result = 0;

        for (Map.Entry<String, FormResults> entry : getResults().entrySet()) {
            if (entry.getValue() != null) {
                result += entry.getValue().getErrorCount();
            }
        }

        return result;
    }

    public int getRecordCount() {

        int result = 0;

        for (Map.Entry<String, FormResults> entry : getResults().entrySet()) {
            if (entry.getValue() != null) {
                result += entry.getValue().getRecordCount();
            }
        }

        return result;
    }

    public int getSuccessCount() {

        int result = 0;

        for (Map.Entry<String, FormResults> entry : getResults().entrySet()) {
            if (entry.getValue() != null) {
                result += entry.getValue().getSuccessCount();
            }
        }

        return result;
    }

    public int getWarningCount() {

        int result = 0;

        for (Map.Entry<String, FormResults> entry : getResults().entrySet()) {
            if (entry.getValue() != null) {
                result += entry.getValue().getWarningCount();
            }
        }

        return result;
    }

    /**
     * Clears every form's entry, so all counts read as 0 afterward and getResults stays empty
     * until new calls create entries.
     */
    public void reset() {
        results.clear();

    }
}
