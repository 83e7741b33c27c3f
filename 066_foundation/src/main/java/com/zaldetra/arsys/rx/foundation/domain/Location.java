/*
 * Holds the name, description and selection type shared by location records, each tagged with its
 * own field id. The class is abstract even though it declares no abstract method, so only
 * subclasses can be instantiated.
 */
package com.zaldetra.arsys.rx.foundation.domain;

import com.zaldetra.arsys.rx.foundation.domain.types.LocationSelectionType;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Represents the base class for all location records.
 */
@JsonInclude(value = JsonInclude.Include.NON_EMPTY)
public abstract class Location extends FoundationBase {

    @AttributeInformation(fieldId = 260000001)
    private String locationName;
    /**
     * Jackson ignores this field, and this class gives it only a setter. The value can be stored
     * here but cannot be read back through this class.
     */
    @JsonIgnore
    @AttributeInformation(fieldId = 304410951)
    private LocationSelectionType locationSelection;
    @AttributeInformation(fieldId = 1000000000)
    private String locationDescription;

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocationSelection(LocationSelectionType locationSelection) {
        this.locationSelection = locationSelection;
    }

    public String getLocationDescription() {
        return locationDescription;
    }

    public void setLocationDescription(String locationDescription) {
        this.locationDescription = locationDescription;
    }
}
