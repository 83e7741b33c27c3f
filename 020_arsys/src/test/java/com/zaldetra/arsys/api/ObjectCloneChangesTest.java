package com.zaldetra.arsys.api;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Cloning a definition object leaves the changes pending on the original to be sent on save.
 */
public class ObjectCloneChangesTest {

    @Test
    public void contentEditedInPlaceIsStillAChangeAfterClone() throws Exception {
        ListMenu menu = new ListMenu();
        menu.getContent().add(new MenuItem("Red", "r"));

        menu.clone();
        menu.calculateChangeFlagsOnSet();

        assertTrue(menu.getChangeFlags().getParameters()[9]);
    }
}
