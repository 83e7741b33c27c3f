package com.zaldetra.arsys.domain.license;

import java.io.Serializable;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Used to carry the user license information 
 */
public class UserLicense implements Serializable {

    /**
     * Keep this value unchanged so that instances serialised earlier can still be read back.
     */
    private static final long serialVersionUID = 5394094835278977083L;

    /*
     * The license tag on BMC Remedy AR System server
     */
    public enum LicenseTag {

        /**
         * LicenseTag equivalent to the value from ARAPI to get WRITE LicenseTag
         */
        WRITE(1),

        /**
         * LicenseTag equivalent to the value from ARAPI to get FULL_TEXT LicenseTag
         */
        FULL_TEXT(2),

        /**
         * LicenseTag equivalent to the value from ARAPI to get RESERVED1 LicenseTag
         */
        RESERVED1(3),

        /**
         * LicenseTag equivalent to the value from ARAPI to get APP LicenseTag
         */
        APP(4),

        /**
         * LicenseTag equivalent to the value from ARAPI to get BUNDLED LicenseTag
         */
        BUNDLED(5);

        private int value;
        /**
         * This is a reverse index from ARAPI value to tag, and get returns null for unlisted
         * values such as 0. BUNDLED is 5 here but 4 in LicenseType, so the raw numbers of the two
         * enums are not interchangeable.
         */
        private static final Map<Integer, LicenseTag> lookup = new HashMap<Integer, LicenseTag>();
        static {
            for (final LicenseTag owner : EnumSet.allOf(LicenseTag.class)) {
                lookup.put(owner.getValue(), owner);
            }
        }

        public static LicenseTag get(int value) {
            return lookup.get(value);
        }

        LicenseTag(final int value) {
            this.value = value;
        }

        /**
         * @return getValue
         */
        public int getValue() {
            return value;
        }
    }

    /*
     * License type 
     */
    public enum LicenseType {
        /**
         * LicenseType equivalent to the value from ARAPI to get READ LicenseType
         */
        READ(0),
        /**
         * LicenseType equivalent to the value from ARAPI to get FIXED LicenseType
         */
        FIXED(1),
        /**
         * LicenseType equivalent to the value from ARAPI to get FLOATING LicenseType
         */
        FLOATING(2),
        /**
         * LicenseType equivalent to the value from ARAPI to get RESTRICTED_READ LicenseType
         */
        RESTRICTED_READ(3),
        /**
         * LicenseType equivalent to the value from ARAPI to get BUNDLED LicenseType
         */
        BUNDLED(4);

        private int value;
        /**
         * This is a reverse index from ARAPI value to type, and get returns null for unlisted
         * values such as 5.
         */
        private static final Map<Integer, LicenseType> lookup = new HashMap<Integer, LicenseType>();
        static {
            for (final LicenseType owner : EnumSet.allOf(LicenseType.class)) {
                lookup.put(owner.getValue(), owner);
            }
        }

        public static LicenseType get(int value) {
            return lookup.get(value);
        }

        LicenseType(final int value) {
            this.value = value;
        }

        /**
         * @return getValue
         */
        public int getValue() {
            return value;
        }
    }

    private final LicenseTag licenseTag;
    private final String applicationDescriptor;
    private int licensePool;
    private LicenseType licenseType;
    // license type currently in effect; a floating license starts out as read
    private LicenseType currentLicenseType;
    private boolean floatLicenseUnvailableWarningIssued;
    private long lastAccess;
    private long licenseGrantTime;

    public UserLicense(final LicenseTag licenseTag, final LicenseType licenseType, final String applicationDescriptor) {
        this.licenseTag = licenseTag;
        this.licenseType = licenseType;
        this.applicationDescriptor = applicationDescriptor;
        // A pool of -1 means no pool has been assigned yet.
        this.licensePool = -1; // -1 used to specify initial license pool
        // A null licenseType leaves the current type null as well.
        this.currentLicenseType = LicenseType.FLOATING.equals(licenseType) ? LicenseType.READ : licenseType;
        this.floatLicenseUnvailableWarningIssued = false;
        final Date timestamp = new Date();
        // lastAccess starts at construction time in milliseconds, while licenseGrantTime stays 0
        // until it is set.
        this.lastAccess = timestamp.getTime();
    }

    public LicenseTag getLicenseTag() {
        return licenseTag;
    }

    public String getApplicationDescriptor() {
        return applicationDescriptor;
    }

    public int getLicensePool() {
        return licensePool;
    }

    public void setLicensePool(final int poolId) {
        this.licensePool = poolId;
    }

    public LicenseType getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(final LicenseType licenseType) {
        this.licenseType = licenseType;
    }

    public LicenseType getCurrentLicenseType() {
        return currentLicenseType;
    }

    public void setCurrentLicenseType(final LicenseType licenseType) {
        this.currentLicenseType = licenseType;
    }

    public boolean getFloatLicenseUnavailableWarningIssued() {
        return floatLicenseUnvailableWarningIssued;
    }

    public void setFloatLicenseUnavailableWarningIssued(boolean value) {
        this.floatLicenseUnvailableWarningIssued = value;
    }

    public long getLastAccess() {
        return lastAccess;
    }

    public void setLastAccess(final long lastAccess) {
        this.lastAccess = lastAccess;
    }

    public long getLicenseGrantTime() {
        return licenseGrantTime;
    }

    public void setLicenseGrantTime(final long licenseGrantTime) {
        this.licenseGrantTime = licenseGrantTime;
    }

    /**
     * Only descriptor, tag and licenseType take part, so pool, current type, timestamps and the
     * warning flag never affect equality. licenseType has a setter, so changing it while the
     * object is in a hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((applicationDescriptor == null) ? 0 : applicationDescriptor.hashCode());
        result = prime * result + ((licenseTag == null) ? 0 : licenseTag.hashCode());
        result = prime * result + ((licenseType == null) ? 0 : licenseType.hashCode());
        return result;
    }

    /**
     * This must compare the same three fields as hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // getClass is used rather than instanceof, so a subclass instance never equals a plain
        // UserLicense.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UserLicense other = (UserLicense) obj;
        if (applicationDescriptor == null) {
            if (other.applicationDescriptor != null) {
                return false;
            }
        } else if (!applicationDescriptor.equals(other.applicationDescriptor)) {
            return false;
        }
        if (licenseTag != other.licenseTag) {
            return false;
        }
        if (licenseType != other.licenseType) {
            return false;
        }
        return true;
    }
}
