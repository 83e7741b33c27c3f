package com.zaldetra.arsys.rx.services.localization.domain;

/**
 * The identifier of a localized string: its bundle, locale and key, and what owns it.
 */
public class LocalizedStringId {
    private String bundleId;
    private String locale;
    private String key;
    private String ownerId;
    private OwnerType ownerType;
    private String overlayGroup;

    public LocalizedStringId() {
    }

    public LocalizedStringId(String bundleId, String locale, String key) {
        this.bundleId = bundleId;
        this.locale = locale;
        this.key = key;
    }

    public LocalizedStringId(String bundleId, String locale, String key, String ownerId, OwnerType ownerType) {
        this.bundleId = bundleId;
        this.locale = locale;
        this.key = key;
        this.ownerId = ownerId;
        this.ownerType = ownerType;
    }

    public LocalizedStringId(String bundleId, String locale, String key, String ownerId, OwnerType ownerType, String overlayGroup) {
        this.bundleId = bundleId;
        this.locale = locale;
        this.key = key;
        this.ownerId = ownerId;
        this.ownerType = ownerType;
        this.overlayGroup = overlayGroup;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public OwnerType getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(OwnerType ownerType) {
        this.ownerType = ownerType;
    }

    public String getOverlayGroup() {
        return overlayGroup;
    }

    public void setOverlayGroup(String overlayGroup) {
        this.overlayGroup = overlayGroup;
    }

    /**
     * What owns a localized string. Each id is the owner object type the localizable string
     * stores: a definition owner has the metadata type code of its object (process 15, filter 4,
     * view component 17), and code owners take codes no metadata type uses.
     */
    public enum OwnerType {
        ClientCode(27),
        ServerCode(28),
        ProcessDefinition(15),
        RuleDefinition(4),
        ViewComponentDefinition(17),
        LoginComponent(29);

        private final int id;

        private OwnerType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * @return the owner type of the given id, or null for a null or unknown one
         */
        public static OwnerType get(Integer id) {
            if (id == null) {
                return null;
            }
            for (OwnerType ownerType : values()) {
                if (ownerType.id == id) {
                    return ownerType;
                }
            }
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LocalizedStringId that = (LocalizedStringId) o;
        return java.util.Objects.equals(bundleId, that.bundleId) && java.util.Objects.equals(locale, that.locale)
                && java.util.Objects.equals(key, that.key) && java.util.Objects.equals(ownerId, that.ownerId)
                && ownerType == that.ownerType && java.util.Objects.equals(overlayGroup, that.overlayGroup);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(bundleId, locale, key, ownerId, ownerType, overlayGroup);
    }
}
