package com.zaldetra.arsys.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The sample server and form of an active link's open window actions, stored in a property when
 * the link is sent and read back into the actions when it is received.
 */
public class ActiveLinkTest {

    private static OpenWindowAction openWindow(String server, String form) {
        OpenWindowAction action = new OpenWindowAction();
        action.setSampleServer(server);
        action.setSampleForm(form);
        return action;
    }

    @Test
    public void twoOpenWindowSamplesAreReadBackIntoTheirActions() {
        List<ActiveLinkAction> actions = new ArrayList<ActiveLinkAction>();
        actions.add(openWindow("srvA", "formA"));
        actions.add(openWindow("srvB", "formB"));
        ActiveLink link = new ActiveLink();
        link.setActionList(actions);
        link.preprocessInActiveLink();

        actions.set(0, new OpenWindowAction());
        actions.set(1, new OpenWindowAction());
        link.parseOpenWindowSampleInfo(60016);

        assertEquals("formA", ((OpenWindowAction) actions.get(0)).getSampleForm());
        assertEquals("srvB", ((OpenWindowAction) actions.get(1)).getSampleServer());
        assertEquals("formB", ((OpenWindowAction) actions.get(1)).getSampleForm());
    }
}
