/*
 * Round-trips a two-item status history through encode and decode.
 */
package com.zaldetra.arsys.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A status history encoded to its string form and decoded again.
 */
public class StatusHistoryValueTest {

    @Test
    public void anItemWithNoUserSurvivesTheRoundTrip() throws Exception {
        StatusHistoryValue history = new StatusHistoryValue();
        // An item with an empty user comes first, so a dropped or shifted empty field would
        // misplace the second item.
        history.add(new StatusHistoryItem("", new Timestamp(1700000000L)));
        history.add(new StatusHistoryItem("Demo", new Timestamp(1700000060L)));

        StatusHistoryValue back = StatusHistoryValue.decode(history.encode());

        assertEquals(2, back.size());
        assertEquals("", back.get(0).getUser());
        // Timestamps must keep their exact seconds value.
        assertEquals(1700000000L, back.get(0).getTimestamp().getValue());
        assertEquals("Demo", back.get(1).getUser());
    }
}
