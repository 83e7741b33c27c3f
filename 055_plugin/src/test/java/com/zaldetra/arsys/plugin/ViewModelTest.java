package com.zaldetra.arsys.plugin;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * A view model over a nested model: a key set on the model hides the nested one.
 */
public class ViewModelTest {

    @Test
    public void entrySetHoldsOnlyTheLocalEntryOfAShadowedKey() {
        ViewModel nested = new ViewModel();
        nested.put("title", "nested");
        ViewModel model = new ViewModel(nested);
        model.put("title", "local");

        Set<Map.Entry<String, Object>> entries = model.entrySet();
        assertEquals(1, entries.size());
        assertEquals("local", entries.iterator().next().getValue());
    }
}
