/*
 * Converts display properties between DisplayProperty arrays and a DisplayPropertyMap. It also
 * edits arrays by property id: look up, set, write at an index, remove with a shift, cut at the
 * first null, and resize by copying. A fixed, unmodifiable set of display property names, built
 * once in the static block, drives the filter that keeps only entries whose id is in that set. The
 * VUI variant then blanks a detail pane image held as bytes. Array slots may be null; the lookups,
 * filters and conversions skip them, and truncate stops at the first one.
 */
package com.zaldetra.arsys.domain.utils;

import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyFactory;
import com.zaldetra.arsys.domain.properties.DisplayPropertyMap;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.impl.MiscPropertyName;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class for <code>DisplayProperty</code> related operations
 */
public class DisplayPropertyUtil {

    private DisplayPropertyUtil() {
    }

    /**
     * Assigned once in the static block below and wrapped unmodifiable, so callers of
     * getSearchableDisplayPropNames cannot change it.
     */
    private static final Set<DisplayPropertyName> SEARCHABLE_DISP_PROPS;

    public static Set<DisplayPropertyName> getSearchableDisplayPropNames() {
        return SEARCHABLE_DISP_PROPS;
    }

    static {
        // EnumSet iterates in enum declaration order. The filter below therefore emits matches in
        // that order, not in the order of the input array.
        EnumSet<DisplayPropertyName> searchableDisplayProps = EnumSet.noneOf(DisplayPropertyName.class);
        searchableDisplayProps.add(DisplayPropertyName.LABEL);
        searchableDisplayProps.add(DisplayPropertyName.VUI_DEFAULT_PROCESS);
        searchableDisplayProps.add(DisplayPropertyName.ALIAS_PLURAL);
        searchableDisplayProps.add(DisplayPropertyName.ALIAS_SINGULAR);
        searchableDisplayProps.add(DisplayPropertyName.ALIAS_SHORT_PLURAL);
        searchableDisplayProps.add(DisplayPropertyName.ALIAS_SHORT_SINGULAR);
        searchableDisplayProps.add(DisplayPropertyName.ENTRYPOINT_LABEL_DEFAULT_NEW);
        searchableDisplayProps.add(DisplayPropertyName.ENTRYPOINT_LABEL_DEFAULT_SEARCH);
        searchableDisplayProps.add(DisplayPropertyName.COLUMN_ORDER);
        searchableDisplayProps.add(DisplayPropertyName.SORT_DIR);
        searchableDisplayProps.add(DisplayPropertyName.SORT_SEQ);
        searchableDisplayProps.add(DisplayPropertyName.LABEL);
        searchableDisplayProps.add(DisplayPropertyName.BUTTON_TEXT);
        searchableDisplayProps.add(DisplayPropertyName.ENUM_LABELS);
        searchableDisplayProps.add(DisplayPropertyName.BBOX);
        // Also admits every image-reference name that DisplayPropertyMap reports, so image
        // properties pass the filter.
        searchableDisplayProps.addAll(DisplayPropertyMap.getDisplayPropImageRef());

        SEARCHABLE_DISP_PROPS = Collections.unmodifiableSet(searchableDisplayProps);
    }

    public static DisplayProperty[] getServerOnlyDisplayProperties(DisplayProperty[] allProps) {
        if (allProps == null) {
            return null;
        }
        Set<DisplayPropertyName> serverOnlyDProps = getSearchableDisplayPropNames();

        List<DisplayProperty> propList = new ArrayList<DisplayProperty>();

        // Outer loop over the name set, inner over the array. For input [SORT_DIR entry, LABEL
        // entry], LABEL comes out first if LABEL is declared before SORT_DIR in the enum.
        for (DisplayPropertyName prop : serverOnlyDProps) {
            for (DisplayProperty dp : allProps) {
                if (dp != null && dp.getId() == prop.id()) {
                    propList.add(dp);
                    // Stops at the first entry with this id, so duplicate ids in the input
                    // collapse to one.
                    break;
                }
            }
        }

        // Returns null, not an empty array, when nothing matches, the same as for null input.
        if (propList.size() > 0) {
            return propList.toArray(new DisplayProperty[propList.size()]);
        }

        return null;
    }

    public static DisplayProperty[] getServerOnlyVuiDisplayProperties(DisplayProperty[] allProps) {
        DisplayProperty[] result = getServerOnlyDisplayProperties(allProps);
        if (result != null) {
            // Works on the filtered array, which is new. Replacing its slot leaves the caller's
            // allProps still holding the original image property.
            Value val = getProperty(result, DisplayPropertyName.DETAIL_PANE_IMAGE);
            if (val != null && (val.getDataType() == DataType.BYTES)) {
                // Replace byte data of the detail pane image with an empty value
                setProperty(result, DisplayPropertyName.DETAIL_PANE_IMAGE, new ValueImpl());
            }
        }
        return result;
    }

    public static DisplayProperty[] toArray(DisplayPropertyMap di) {
        // Sized from di.size(), so each key fills one slot, in the map's key iteration order.
        DisplayProperty[] result = new DisplayProperty[di.size()];
        Set<PropertyName> props = di.keySet();
        int i = 0;
        for (PropertyName prop : props) {
            result[i++] = new DisplayProperty(prop.id(), di.get(prop));
        }
        return result;
    }

    public static DisplayPropertyMap toMap(DisplayProperty[] di) {
        DisplayPropertyMap result = new DisplayPropertyMap();
        toMap(di, result);
        return result;
    }

    /**
     * Adds into the caller's map rather than a new one. Null input or null slots add nothing.
     */
    public static void toMap(DisplayProperty[] di, DisplayPropertyMap mapToReturn) {
        if (di != null) {
            for (DisplayProperty prop : di) {
                if (prop != null) {
                    PropertyName name = DisplayPropertyName.getNameForId(prop.getId());
                    // Ids with no known DisplayPropertyName get a MiscPropertyName carrying the
                    // value's data type, so unknown properties are still carried over.
                    if (name == null) {
                        name = new MiscPropertyName(prop.getId(), prop.getValue().getDataType());
                    }

                    mapToReturn.put(name, prop.getValue());
                }
            }
        }
    }

    public static Value getProperty(DisplayProperty[] dispProps, DisplayPropertyName property) {
        if (dispProps != null) {
            for (DisplayProperty prop : dispProps) {
                if (prop != null && prop.getId() == property.id()) {
                    return prop.getValue();
                }
            }
        }

        return null;
    }

    public static DisplayProperty[] addProperty(DisplayProperty[] dispProps, PropertyName propertyToAdd, Value value,
            int index)
            throws IllegalArgumentException, IndexOutOfBoundsException {

        if (dispProps == null) {
            // This must exist at call time.
            throw new IllegalArgumentException("DisplayPropertyUtil:addProperty - DisplayProperty[]: " + dispProps);
        }
        if (index >= 0 && index <= dispProps.length) {
            int id = propertyToAdd.id();

            DisplayProperty property = DisplayPropertyFactory.getInstance()
                    .getDisplayProperty(id, value);
            // Overwrites the slot instead of inserting, so the array length stays the same and
            // whatever was at index is lost. The caller must leave room first, for example with
            // resize.
            dispProps[index] = property;

            return dispProps;

        } else {
            // The specified index must be within the bounds of the array.
            throw new IndexOutOfBoundsException("DisplayPropertyUtil:addProperty - Index: " + index);
        }
    }

    public static DisplayProperty[] removeProperty(DisplayProperty[] dispProps, DisplayPropertyName propertyToDelete)
            throws IllegalArgumentException {
        if (dispProps == null) {
            // This must exist at call time.
            throw new IllegalArgumentException("DisplayPropertyUtil:removeProperty - DisplayProperty[]: " + dispProps);
        }

        // Afterwards i is the index of the first matching entry, or dispProps.length when none
        // matches.
        int i = 0;
        for (DisplayProperty prop : dispProps) {
            if (prop != null && prop.getId() == propertyToDelete.id()) {
                break;
            }

            i++;
        }

        if (i < dispProps.length) {
            // j counts the entries after the match. For length 5 with a match at 1, j = 3, and
            // slots 2..4 move down to 1..3.
            int j = dispProps.length - i - 1;

            // Gets the number of elements to move over in the array.
            if (j > 0) {
                // This first array is the source array. The second argument is the position to start in the array.
                // This 3rd argument is the destination array and this 4th argument is where to start in the newArray.
                // This fifth argument specifies the length of the array to be copied.
                System.arraycopy(dispProps, i + 1, dispProps, i, j);
            }

            // Clears the now-duplicated last slot, then resize returns a new array one shorter,
            // for example 4 from 5. Only the first matching entry is removed.
            dispProps[dispProps.length - 1] = null;

            return resize(dispProps, dispProps.length - 1);
        }

        // Property not found: nothing to remove.
        return dispProps;
    }

    public static DisplayProperty[] setProperty(DisplayProperty[] dispProps, DisplayPropertyName propertyToSet,
            Value value)
            throws IllegalArgumentException, IndexOutOfBoundsException {
        if (dispProps == null) {
            // This must exist at call time.
            throw new IllegalArgumentException("DisplayPropertyUtil:setProperty - DisplayProperty[]: " + dispProps);
        }

        int i = 0;
        for (DisplayProperty prop : dispProps) {
            if (prop != null && prop.getId() == propertyToSet.id()) {
                break;
            }

            i++;
        }

        if (i > dispProps.length) {
            // The index must be within the bounds of the array.
            throw new IndexOutOfBoundsException("DisplayPropertyUtil:setProperty - Index: " + i);
        }

        dispProps[i] = null;
        // Replaces the first matching slot with a new DisplayProperty, so length and position stay
        // the same.
        dispProps[i] = new DisplayProperty(propertyToSet.id(), value);

        return dispProps;
    }

    public static DisplayProperty[] truncate(DisplayProperty[] props) {
        if (props != null && props.length > 0) {
            // Returns the entries before the first null; [a, b, null, c] gives [a, b], dropping c.
            // With no nulls, resize hands back the same array.
            int i = 0;

            // Counts the entries before the first null.
            for (DisplayProperty dprop : props) {
                if (dprop == null) {
                    break;
                }
                i++;
            }

            return resize(props, i);
        }

        return null;
    }

    public static DisplayProperty[] resize(DisplayProperty[] origArray, int size) {
        if (origArray == null) {
            return null;
        }

        // When the size already matches, the same array comes back, so callers cannot count on a
        // copy.
        if (origArray.length == size) {
            return origArray;
        }

        // Otherwise a new array holds the first min(size, length) entries and any extra slots are
        // null. A negative size throws NegativeArraySizeException here.
        DisplayProperty[] newArray = new DisplayProperty[size];
        if (size < origArray.length) {
            // Copies the first size elements of the old array into the new array.
            System.arraycopy(origArray, 0, newArray, 0, size);
        } else if (size > origArray.length) {
            // Copies the data from the old array to the beginning of the new array.
            System.arraycopy(origArray, 0, newArray, 0, origArray.length);
        }
        return newArray;
    }
}
