/*
 * Rebuilds a DependencyMap from entries, reading back the reserved fields written by
 * DependencyMapToEntriesConverter. Each entry adds one pair to the map, from its dependent bundle
 * id to its dependent bundle version. The parent bundle id and version come from the first
 * non-null value found for each, in whichever entry that is. Values that are null, or whose data
 * type is NULL, are skipped as if the field were absent.
 */
package com.zaldetra.arsys.server.rx.services.bundle.converter;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.bundle.domain.DependencyMap;
import com.zaldetra.arsys.rx.services.common.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class converts a list of Entries to Bundle Dependencies Map
 */
public final class EntriesToDependencyMapConverter implements Converter<DependencyMap> {
    private final List<Entry> entries;

    /**
     * Wraps a single entry in a new list so convert handles both constructors the same way.
     */
    public EntriesToDependencyMapConverter(Entry entry) {
        this.entries = new ArrayList<Entry>();
        this.entries.add(entry);
    }

    public EntriesToDependencyMapConverter(List<Entry> entries) {
        this.entries = entries;
    }

    public DependencyMap convert() {
        // Keyed by dependent id, so a later entry with the same dependent id overwrites the
        // earlier version.
        Map<String, String> dependentBundleIdVersions = new HashMap<String, String>();
        String bundleId = null;
        String bundleVersion = null;

        for (Entry entry : entries) {
            Set<FieldLocator> fieldLocators = entry.getFieldLocators();
            // Defaults apply when an entry lacks the field. With no dependent id, the pair is
            // stored under a null key, which HashMap accepts. With no version, the version is "".
            String dependentBundleId = null;
            String dependentBundleVersion = "";
            for (FieldLocator fieldLocator : fieldLocators) {
                Value v = entry.getFieldValues().get(fieldLocator);

                if (v == null || v.getDataType() == DataType.NULL) {
                    continue;
                }
                String stringValue = v.toString();

                // The null check keeps the first value found. If entry one has bundle X and entry
                // two has bundle Y, the result uses X.
                if (ReservedFieldId.BUNDLE_ID.id() == fieldLocator.getFieldId() && bundleId == null) {
                    bundleId = stringValue;
                    continue;
                }
                if (ReservedFieldId.BUNDLE_VERSION.id() == fieldLocator.getFieldId() && bundleVersion == null) {
                    bundleVersion = stringValue;
                    continue;
                }

                if (ReservedFieldId.DEPENDENT_BUNDLE_ID.id() == fieldLocator.getFieldId()) {
                    dependentBundleId = stringValue;
                    continue;
                }
                if (ReservedFieldId.DEPENDENT_BUNDLE_VERSION.id() == fieldLocator.getFieldId()) {
                    dependentBundleVersion = stringValue;
                    continue;
                }

            }
            // The pair is stored only after all of the entry's fields are scanned, so field order
            // does not matter.
            dependentBundleIdVersions.put(dependentBundleId, dependentBundleVersion);
        }
        // With an empty list, the bundle id and version stay null and the dependency map is empty.
        DependencyMap bundleDependency = new DependencyMap(bundleId, bundleVersion, dependentBundleIdVersions);
        return bundleDependency;
    }
}
