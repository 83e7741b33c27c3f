/*
 * Overrides the server user so that each entry list query records the form it asked for and
 * returns a shared list of fixed rows. The test then checks how getConfigSettingsAsMap groups
 * those rows, and what it returns once the list is empty.
 */
package com.zaldetra.arsys.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.OutputInteger;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** A component's settings read from the setting form, grouped by setting name in the order served. */
public class CentralConfigTest {

    /**
     * Builds a setting row as the stub serves it: field 3204 holds the setting name and field 3205
     * its value.
     */
    static Entry setting(String name, String value) {
        Entry e = new Entry();
        e.put(3204, new Value(name));
        e.put(3205, new Value(value));
        return e;
    }

    @Test
    public void groupsSettingValuesByNameAndGivesNullWhenThereAreNone() throws Exception {
        // The name port appears twice, so both of its values must come back in row order, 80
        // before 8080, while host keeps its single value.
        List<Entry> rows = new ArrayList<>(Arrays.asList(setting("port", "80"), setting("host", "arhost"),
                setting("port", "8080")));
        List<String> forms = new ArrayList<>();
        ARServerUser user = new ARServerUser("Demo", "", "en_US", "arhost") {
            @Override
            public List<Entry> getListEntryObjects(String form, QualifierInfo q, int start, int max,
                    List<SortInfo> sort, int[] fields, boolean total, OutputInteger count) {
                // Each query's form is recorded, so the test can check that only the setting form
                // was read, and only once.
                forms.add(form);
                return rows;
            }
        };

        Map<String, List<String>> expected = new HashMap<>();
        expected.put("port", Arrays.asList("80", "8080"));
        expected.put("host", Arrays.asList("arhost"));
        assertEquals(expected, CentralConfig.getConfigSettingsAsMap(user, "PluginServer_arhost", "pluginServer", null));
        assertEquals(Arrays.asList(CentralConfig.AR_SYSTEM_CONFIGURATION_COMPONENT_SETTING_FORM), forms);

        // Clearing the shared list makes the stub's next query return no rows; the expected result
        // is then null rather than an empty map.
        rows.clear();
        assertNull(CentralConfig.getConfigSettingsAsMap(user, "PluginServer_arhost", "pluginServer", null));
    }
}
