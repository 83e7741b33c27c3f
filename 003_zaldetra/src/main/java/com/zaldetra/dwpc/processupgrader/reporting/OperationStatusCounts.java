package com.zaldetra.dwpc.processupgrader.reporting;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts of operation outcomes, by status, with a title; counts added from a titled part are
 * also kept as its sub-counts, so that the report can show them one level down.
 */
public class OperationStatusCounts {

    public final String title;

    public int total;

    public int done;

    public int donePendingSave;

    public int failed;

    public int ignored;

    public int notApplicable;

    public final List<OperationStatusCounts> subCounts = new ArrayList<OperationStatusCounts>();

    public OperationStatusCounts() {
        this(null);
    }

    public OperationStatusCounts(String title) {
        this.title = title;
    }

    /** Counts one outcome. */
    public void add(OperationStatus status) {
        total++;
        switch (status) {
        case DONE:
            done++;
            break;
        case DONE_PENDING_SAVE:
            donePendingSave++;
            break;
        case FAILED:
            failed++;
            break;
        case IGNORED:
            ignored++;
            break;
        case NOT_APPLICABLE:
        default:
            notApplicable++;
            break;
        }
    }

    /** Adds the other counts to these; a titled one is also kept as a sub-count. */
    public void add(OperationStatusCounts other) {
        if (other == null) {
            return;
        }
        total += other.total;
        done += other.done;
        donePendingSave += other.donePendingSave;
        failed += other.failed;
        ignored += other.ignored;
        notApplicable += other.notApplicable;
        if (other.title != null) {
            subCounts.add(other);
        }
    }

    /**
     * The outcome of the whole, from its parts: failed if any part failed, else pending save if
     * any part is, else done if any part is, else ignored if any part is, else not applicable.
     */
    public OperationStatus toOperationStatus() {
        if (failed > 0) {
            return OperationStatus.FAILED;
        }
        if (donePendingSave > 0) {
            return OperationStatus.DONE_PENDING_SAVE;
        }
        if (done > 0) {
            return OperationStatus.DONE;
        }
        if (ignored > 0) {
            return OperationStatus.IGNORED;
        }
        return OperationStatus.NOT_APPLICABLE;
    }

    @Override
    public String toString() {
        return "total=" + total + ", done=" + done + ", pending=" + donePendingSave + ", n/a=" + notApplicable
                + ", failed=" + failed + ", ignored=" + ignored;
    }
}
