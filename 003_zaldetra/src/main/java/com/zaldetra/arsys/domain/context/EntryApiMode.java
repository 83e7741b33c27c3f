package com.zaldetra.arsys.domain.context;

/**
 *
 * EntryApiMode defines how to handle SaaS admin checks at the Entry API level.
 *
 */
public enum EntryApiMode {

    /**
     * Ignore SaaS Admin Mode
     */
    NONE(0),

    /**
     * Allow access only if SaaS Admin mode is enabled
     */
    SAAS_ONLY(1),

    /**
     * Allow access only if SaaS Admin Mode is disabled
     */
    NON_SAAS_ONLY(2);

    /**
     * This numeric code is separate from ordinal(), although the two currently match, 0 to 2.
     */
    private int val;

    EntryApiMode(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /**
     * Returns the Entry API mode matching the given SaaS admin flag
     *
     * return Entry API Mode
     */
    public static EntryApiMode getEntryApiMode(boolean saasAdminOnly) {
        // This method never returns NONE; false maps to NON_SAAS_ONLY. NONE can only be obtained
        // by referring to it directly.
        return saasAdminOnly ? SAAS_ONLY : NON_SAAS_ONLY;
    }
}
