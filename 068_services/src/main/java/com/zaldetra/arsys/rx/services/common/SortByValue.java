package com.zaldetra.arsys.rx.services.common;

/**
 * A sort criterion of a data page query: the property to sort by, with a leading "-" for a
 * descending sort (for example "-1" sorts by field 1, descending).
 */
public class SortByValue {

    private static final String DESCENDING_PREFIX = "-";

    private String propertyName;

    public SortByValue() {
    }

    public SortByValue(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * @return the sort criterion as given, with its leading "-" for a descending sort
     */
    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * @return true unless the criterion starts with "-"
     */
    public boolean getIsAscending() {
        return propertyName == null || !propertyName.startsWith(DESCENDING_PREFIX);
    }

    @Override
    public String toString() {
        return propertyName;
    }
}
