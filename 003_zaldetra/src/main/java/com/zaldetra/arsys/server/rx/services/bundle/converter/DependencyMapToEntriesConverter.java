/*
 * Turns one DependencyMap into a list of entries on the given form, one entry per dependent
 * bundle. Each entry repeats the parent bundle id and version and adds that dependency's id and
 * version, each under its reserved field id. convert reads only the constructor state and builds a
 * new list on each call. It passes every string through addToFieldValues, which leaves out null
 * strings, so an entry can carry fewer than four fields.
 */
package com.zaldetra.arsys.server.rx.services.bundle.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.entry.impl.EntryImpl;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.bundle.domain.DependencyMap;
import com.zaldetra.arsys.rx.services.common.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class converts the Bundle Dependencies Map to entries (1 row for each dependency)
 */
public final class DependencyMapToEntriesConverter implements Converter<List<Entry>> {
    private final String formName;
    private final DependencyMap bundleDependency;

    public DependencyMapToEntriesConverter(DependencyMap bundleDependMap, String formName) {
        this.bundleDependency = bundleDependMap;
        this.formName = formName;
    }

    /**
     * An empty dependent-bundle map gives an empty list, not null. The parent id and version are
     * read once and copied into every entry.
     */
    public List<Entry> convert() {
        List<Entry> entries = new ArrayList<Entry>();
        String parentBundleId = bundleDependency.getBundleId();
        String parentBundleRev = bundleDependency.getBundleVersion();
        for (Map.Entry<String, String> dependency : bundleDependency.getDependentBundleIdVersions().entrySet()) {
            // A new map is made on each pass, so no field map is reused across entries.
            Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
            addToFieldValues(fieldValues, parentBundleId, ReservedFieldId.BUNDLE_ID.id());
            addToFieldValues(fieldValues, parentBundleRev, ReservedFieldId.BUNDLE_VERSION.id());
            addToFieldValues(fieldValues, dependency.getKey(), ReservedFieldId.DEPENDENT_BUNDLE_ID.id());
            addToFieldValues(fieldValues, dependency.getValue(), ReservedFieldId.DEPENDENT_BUNDLE_VERSION.id());
            entries.add(new EntryImpl(formName, fieldValues));
        }
        return entries;
    }

    /**
     * A null value adds nothing, so the field is absent rather than stored as an empty value. For
     * example, a dependency with a null version yields an entry with only three fields. Each
     * locator uses the same formName as the entry it belongs to.
     */
    private void addToFieldValues(Map<FieldLocator, Value> fieldValues, String strValue, int fieldId) {
        if (strValue == null) {
            return;
        }
        FieldLocator fieldLocator = new FieldLocatorImpl(formName, fieldId);
        fieldValues.put(fieldLocator, new ValueImpl(strValue));
    }
}
