/*
 * Queues dependent-view SQL under the key ORDERS, then queues recreate-view SQL for a form whose
 * view name is Orders, and expects the dependent list to be empty.
 */
package com.zaldetra.arsys.server.thread;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.form.impl.RegularFormImpl;

import java.util.Collections;

import org.junit.Test;

public class DeferredSQLTest {

    /** Recreating a form's view drops the pending dependent-view SQL queued under its upper-case name. */
    @Test
    public void recreateViewDropsPendingDependentViewSQL() {
        DeferredSQL deferred = new DeferredSQL();
        deferred.addRecreateDependentViewsSQLs(
                Collections.singletonMap("ORDERS", "CREATE OR REPLACE VIEW orders AS SELECT 1"));
        RegularFormImpl form = new RegularFormImpl();
        form.setId(7);
        form.setSQLViewName("Orders");

        deferred.addRecreateViewSQLs(form, Collections.singletonList("CREATE VIEW Orders AS SELECT 2"));

        // Only the dependent-view list is checked; the queued recreate-view SQL is not.
        assertEquals(Collections.emptyList(), deferred.getRecreateDependentViewsSQLs());
    }
}
