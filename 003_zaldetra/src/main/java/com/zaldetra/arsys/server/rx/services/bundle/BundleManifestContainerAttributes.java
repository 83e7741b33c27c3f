/*
 * Pairs each bundle manifest container attribute name with an object property name and answers
 * lookups in both directions. Each constant holds one pair. A static block, run once when the enum
 * loads, copies every pair into two maps. The static getters read only those maps, so an unknown
 * key gives null.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.properties.ObjectPropertyName;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Bundle manifest container-level attributes and the corresponding object property names
 */
public enum BundleManifestContainerAttributes {

    LICENSE_DESCRIPTOR(ObjectPropertyName.SMOPROP_APP_LIC_DESCRIPTOR, "BundleLicenseDescriptor"),
    LICENSE_VERSION(ObjectPropertyName.SMOPROP_APP_LIC_VERSION, "BundleLicenseVersion"),
    AUTHOR_TYPE(ObjectPropertyName.SMOPROP_APP_AUTHOR_TYPE, "BundleAuthorType"),
    ENFORCE_END_USER_LICENSE_CHECK(ObjectPropertyName.SMOPROP_ENFORCE_END_USER_LICENCES, "EnforceEndUserLicenseCheck"),
    ENFORCE_CONTAINER_PERM_CHECK(ObjectPropertyName.SMOPROP_ENFORCE_CONTAINER_PERM_CHECK, "EnforceContainerPermCheck");

    /**
     * Set only by the constructor and read only by the static block below.
     */
    private ObjectPropertyName objectPropertyName;
    private String manifestAttribute;

    /* object property name to attribute map */
    private static final Map<ObjectPropertyName, String> manifestAttributeByObjectPropertyName = new EnumMap<>(ObjectPropertyName.class);
    /* attribute to object property name map */
    private static final Map<String, ObjectPropertyName> objectPropertyNameByManifestAttribute = new HashMap<>();

    private BundleManifestContainerAttributes(ObjectPropertyName objectPropertyName, String manifestAttribute) {
        this.objectPropertyName = objectPropertyName;
        this.manifestAttribute = manifestAttribute;
    }

    public static ObjectPropertyName getObjectPropertyName(String manifestAttribute) {
        return objectPropertyNameByManifestAttribute.get(manifestAttribute);
    }

    public static String getManifestAttribute(ObjectPropertyName objectPropertyName) {
        return manifestAttributeByObjectPropertyName.get(objectPropertyName);
    }

    public static Set<ObjectPropertyName> getObjectPropertyNames() {
        // The returned set is a view backed by the EnumMap, not a copy, and it iterates in the
        // ordinal order of ObjectPropertyName.
        return manifestAttributeByObjectPropertyName.keySet();
    }

    public static Set<String> getManifestAttributes() {
        // Backed by a HashMap, so iteration order is unspecified.
        return objectPropertyNameByManifestAttribute.keySet();
    }

    static {
        // Enum constants are created before static initializers run, so the maps must be filled
        // here rather than in the constructor.
        for (BundleManifestContainerAttributes currentElement : values()) {
            manifestAttributeByObjectPropertyName.put(currentElement.objectPropertyName, currentElement.manifestAttribute);
            objectPropertyNameByManifestAttribute.put(currentElement.manifestAttribute, currentElement.objectPropertyName);
        }
    }
}
