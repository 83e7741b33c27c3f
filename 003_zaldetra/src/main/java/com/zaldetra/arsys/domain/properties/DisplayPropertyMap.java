/*
 * Holds display properties through the inherited PropertyMap behaviour, adding a copy constructor,
 * a typed clone and one static, read-only set that names the six display properties whose values
 * refer to images. The set is built once when the class loads and is shared by every caller.
 */
package com.zaldetra.arsys.domain.properties;

import java.io.Serializable;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class DisplayPropertyMap extends PropertyMap implements Serializable, Cloneable {

    private static final long serialVersionUID = 1846844586227666393L;

    /**
     * EnumSet keeps membership checks cheap, and wrapping it as unmodifiable makes any add or
     * remove by a caller throw UnsupportedOperationException.
     */
    private static final Set<DisplayPropertyName> DPROP_IMAGE_REF;
    static {
        EnumSet<DisplayPropertyName> dPropImageReference = EnumSet.noneOf(DisplayPropertyName.class);
        dPropImageReference.add(DisplayPropertyName.DETAIL_PANE_IMAGE);
        dPropImageReference.add(DisplayPropertyName.TITLE_BAR_ICON_IMAGE);
        dPropImageReference.add(DisplayPropertyName.IMAGE);
        dPropImageReference.add(DisplayPropertyName.BUTTON_IMAGE);
        dPropImageReference.add(DisplayPropertyName.TABLE_ROOT_NODE_IMAGE);
        dPropImageReference.add(DisplayPropertyName.TABLE_COL_IMAGE_LIST);
        DPROP_IMAGE_REF=Collections.unmodifiableSet(dPropImageReference);
    }

    public DisplayPropertyMap() {
        super();
    }

    public DisplayPropertyMap(DisplayPropertyMap dispPropertyMap) {
        super(dispPropertyMap);
    }

    /**
     * @return the DPropertyImageRef
     */
    public static Set<DisplayPropertyName> getDisplayPropImageRef() {
        return DPROP_IMAGE_REF;
    }

    @Override
    public DisplayPropertyMap clone() {

        return (DisplayPropertyMap) super.clone();
    }
}
