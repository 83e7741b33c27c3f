package com.zaldetra.arsys.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A localization request for a workflow message, built by a caller and passed through its array
 * form.
 */
public class LocalizedRequestInfoTest {

    @Test
    public void aWorkflowRequestKeepsItsIfElseAndActionThroughTheArrayForm() {
        LocalizedRequestInfo sent = new LocalizedRequestInfo("HelpDesk", 1, 3, 7);

        LocalizedRequestInfo back = LocalizedRequestInfo.createInstance((Object[]) sent.toVariant(null), null);

        assertEquals(3, sent.getIfElse());
        assertEquals(3, back.getIfElse());
        assertEquals(7, back.getAction());
    }
}
