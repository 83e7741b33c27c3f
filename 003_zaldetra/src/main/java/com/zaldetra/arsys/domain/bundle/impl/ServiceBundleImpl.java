/*
 * Holds a bundle's symbolic name, version and state, either passed in directly or read from a
 * bundle registry entry by fixed field ids. The entry constructor hands off to populate, which
 * reads the name and version fields as strings and converts the enable-flag field into a
 * BundleState. The scope it returns is the symbolic name itself, so the two never differ.
 */
package com.zaldetra.arsys.domain.bundle.impl;

import com.zaldetra.arsys.domain.bundle.BundleState;
import com.zaldetra.arsys.domain.bundle.ServiceBundle;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;

import java.io.Serializable;

/**
 * The default implementation of {@link ServiceBundle}
 */
public class ServiceBundleImpl implements ServiceBundle, Serializable {

    private static final long serialVersionUID = 3036978253315013728L;
    public static final String BUNDLE_REGISTRY_FORM = "BundleDeploy:BundleRegistry";
    public static final String BUNDLE_REGISTRY_TENANT_FORM = "BundleRegistry";
    public static final int BUNDLE_REGISTRY_FIELD_ID_REGISTRY_NAME = 3294;
    public static final int BUNDLE_REGISTRY_FIELD_ID_REGISTRY_VERSION = 3295;
    public static final int BUNDLE_REGISTRY_FIELD_ID_REGISTRY_IS_CURRENT = 3297;
    public static final int BUNDLE_REGISTRY_FIELD_ID__ENABLE_FLAG = 3285;
    private String symbolicName, version;
    private BundleState state;
    public static final int FIELD_VALUE_BUNDLE_DISABLED = 0;
    public static final int FIELD_VALUE_IS_CURRENT_TRUE = 1;


    /**
     * No values are checked; null arguments are stored as given.
     */
    public ServiceBundleImpl(String symbolicName, String version, BundleState bundleState) {
        this.symbolicName = symbolicName;
        this.version = version;
        this.state = bundleState;
    }

    /**
     * With this constructor, state stays null when the entry has no enable-flag value or that
     * value is not an enum.
     */
    public ServiceBundleImpl(Entry entry) {
        populate(entry);
    }

    @Override
    public String getSymbolicName() {
        return symbolicName;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public BundleState getState() {
        return state;
    }

    @Override
    public String getBundleScope() {
        return symbolicName;
    }

    /*
        Reads the name, version and enable flag from a bundle registry entry.
    */
    protected void populate(Entry entry) {
        symbolicName = entry.getAsString(BUNDLE_REGISTRY_FIELD_ID_REGISTRY_NAME);
        version = entry.getAsString(BUNDLE_REGISTRY_FIELD_ID_REGISTRY_VERSION);
        Value value = entry.get(ServiceBundleImpl.BUNDLE_REGISTRY_FIELD_ID__ENABLE_FLAG);
        // Only an ENUM value is mapped: enum 1 yields ENABLED, 0 yields DISABLED, and any other
        // number gives null through toBundleStatus.
        if (value != null && value.getDataType() == DataType.ENUM) {
            int valToInt = value.getEnumValue();
            state = BundleState.toBundleStatus(valToInt);
        }

    }

    /**
     * A null name, version or state appears as the text null.
     */
    @Override
    public String toString() {
        return "ServiceBundle [symbolicName=" + symbolicName + ", version=" + version + ", state=" + state + "]";
    }


}
