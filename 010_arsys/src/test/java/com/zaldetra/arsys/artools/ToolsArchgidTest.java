package com.zaldetra.arsys.artools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.artools.archgid.ReplacementTasks;

import java.util.List;

import org.junit.Test;

/**
 * archgid, run from ARToolDriver's command line against the stand-in server: it changes a field's
 * and a view's id by SQL on the data dictionary tables, and the form's definitions, index and
 * entries follow.
 */
public class ToolsArchgidTest extends ToolsStandInBase {

    @Test
    public void archgidChangesAFieldIdAndAViewId() throws Exception {
        drive("archgid -c 2 -s " + FORM + " -f 536870921 -i 536870950 " + login(),
                "archgid -c 3 -s " + FORM + " -v 536870913 -i 536870960 " + login());
        ARServerUser user = new ARServerUser("Demo", "", "en_US", "127.0.0.1", server.getPort());
        user.login();
        List<Integer> fields = user.getListField(FORM, 511, 0L);
        assertTrue(fields.contains(536870950));
        assertFalse(fields.contains(536870921));
        assertEquals("Code", user.getField(FORM, 536870950).getName());
        assertEquals(List.of(536870950), user.getForm(FORM).getIndexInfo().get(0).getIndexFields());
        assertEquals("Vue Admin", user.getView(FORM, 536870960).getName());
        user.logout();
        assertEquals(List.of("A", "B", "C"), column("SELECT C536870950 FROM " + tickets() + " ORDER BY C1"));
    }

    @Test
    public void aProcessCommandKeepsOtherNumbersThatHoldTheOldId() {
        assertEquals("Application-Copy-Field-Value 10001 2000",
                ReplacementTasks.ReplaceFieldIDSpecialProcessCommand(1000, 2000, "Application-Copy-Field-Value 10001 1000", false));
    }
}
