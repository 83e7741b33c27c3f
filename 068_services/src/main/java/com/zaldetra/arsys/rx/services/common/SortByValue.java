package com.zaldetra.arsys.rx.services.common;

/**
 * A sort criterion of a data page query: the property to sort by, with a leading "-" for a
 * descending sort (for example "-1" sorts by field 1, descending).
 */
public class SortByValue {

    private static final String DESCENDING_PREFIX = "-";

    private String propertyName;

    private boolean isAscending = true;

    public SortByValue() {
    }

    public SortByValue(String propertyName) {
        if (propertyName != null && propertyName.startsWith(DESCENDING_PREFIX)) {
            this.isAscending = false;
            this.propertyName = propertyName.substring(DESCENDING_PREFIX.length());
        } else {
            this.propertyName = propertyName;
        }
    }

    /**
     * @return the property to sort by, without the leading "-" of a descending sort
     */
    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * @return true unless the criterion was given with a leading "-"
     */
    public boolean getIsAscending() {
        return isAscending;
    }

    @Override
    public String toString() {
        return propertyName;
    }
}
