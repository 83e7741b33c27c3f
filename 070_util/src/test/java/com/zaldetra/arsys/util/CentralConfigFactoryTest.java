/*
 * Drives CentralConfigFactory with a connection whose form listing and single-entry read are
 * overridden, so each call is recorded with the overlay group in force at that moment. The
 * component-form lookup returns a custom name and the join-form lookup fails. The recorded list
 * pins the order of the lookups, the field ids each filters on, the group used during them, and
 * which form the resulting ArrayCentralConfig reads.
 */
package com.zaldetra.arsys.util;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.FormType;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The factory finds the configuration forms by their fields, outside any overlay group, falls back
 * to the standard name when the lookup fails, leaves the connection's overlay group as it was, and
 * hands the names to the ArrayCentralConfig it makes.
 */
public class CentralConfigFactoryTest {

    @Test
    public void findsTheFormNamesOrFallsBackAndRestoresTheOverlayGroup() throws Exception {
        List<String> lookups = new ArrayList<>();
        ARServerUser user = new ARServerUser("Demo", "", "en_US", "arhost") {
            @Override
            public List<String> getListForm(long since, int type, String name, int[] fields) throws ARException {
                // The overlay group is read inside the call, so the record shows it was -1 during
                // the listing and not just restored afterwards.
                lookups.add(type + " in overlay group " + getOverlayGroup() + " " + Arrays.toString(fields));
                // The join lookup is recorded before it throws, which is why a second record is
                // expected even though the factory then falls back to the standard join name.
                if (type == FormType.JOIN.toInt()) {
                    throw new ARException();
                }
                return Arrays.asList("Custom Configuration Component");
            }

            @Override
            public Entry getOneEntryObject(String form, QualifierInfo q, List<SortInfo> sort, int[] fields,
                    boolean total, OutputInteger count) {
                lookups.add("read " + form);
                // Null means no active component; only the form name asked for matters here.
                return null;
            }
        };
        // A group other than -1 makes the restore visible: it must read 1 again once the factory
        // is done.
        user.setOverlayGroup("1");

        CentralConfigFactory factory = CentralConfigFactory.newInstance(user);
        factory.newArrayCentralConfig().getActiveComponent("arhost", "com.zaldetra.arsys.server");

        assertEquals("Custom Configuration Component", factory.getComponentFormName());
        assertEquals("AR System Configuration Component Setting", factory.getJoinFormName());
        assertEquals("1", user.getOverlayGroup());
        assertEquals(Arrays.asList("1 in overlay group -1 [179, 3200, 3201, 3209, 3202, 3208]",
                "2 in overlay group -1 [3200, 3201, 3202, 3204, 3205, 3206, 3207]",
                "read Custom Configuration Component"), lookups);
    }
}
