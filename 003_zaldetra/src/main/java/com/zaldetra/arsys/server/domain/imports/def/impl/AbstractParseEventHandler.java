package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.properties.PropertyName;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;
import com.zaldetra.arsys.server.domain.imports.def.ParseEventHandler;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;

/**
 * AbstractParseEventHandler for all parse callback handlers.
 *
 */
abstract class AbstractParseEventHandler implements ParseEventHandler {

    private Charset charSet;

    // Tells every handler whether to keep any overlay objects it receives as they are,
    // or to look at/handle their overlay group properties
    protected boolean keepOverlayObjectAsIs = false;

    /**
     * Set per handler. Subclasses read it back through getCharSet.
     */
    public void setCharSet(Charset aCharSet) {

        this.charSet = aCharSet;
    }

    /**
     * Getter for the charSet.
     *
     * @return the charSet
     */
    public Charset getCharSet() {

        return charSet;
    }

    /**
     * Handles all parsing.
     */
    @Override
    public abstract void handleEvent(ParseEvent aParseEvent, Object aDatum) throws ARException;

    /**
     * Resets.
     */
    @Override
    public abstract void reset();

    /**
     * Returns isParseValue(boolean)
     */
    @Override
    public boolean isParseValue(ParseEvent aParseEvent) {

        /*
         * Overriders need to implement this method and return false.
         */
        return true;
    }

    /**
     * Method that returns an ObjectPropertyMap with all the ObjectProperties that are not SM object properties. If null was passed in, an empty object
     * property map is returned.
     *
     * @param aObjectPropertyMap
     * @return
     */
    public static ObjectPropertyMap getObjectPropertyMap(ObjectPropertyMap aObjectPropertyMap) {

        // Null input gives an empty map, never null, so callers can iterate the result without a
        // check.
        if (aObjectPropertyMap == null) {
            return new ObjectPropertyMap();
        }

        ObjectPropertyMap lRet = new ObjectPropertyMap();

        Iterator i = aObjectPropertyMap.keySet().iterator();
        PropertyName lName;
        PropertyName lSMopname;

        while (i.hasNext()) {
            lName = (PropertyName) i.next();
            // A property is kept only when it has no SM counterpart. getSMObjectPropertyMap takes
            // exactly the others, so the two results split the input without overlap.
            lSMopname = ObjectPropertyName.getSMPropertyNameForId(lName.id());
            if (lSMopname == null) {
                lRet.put(lName, aObjectPropertyMap.get(lName));
            }
        }
        return lRet;
    }

    /**
     * Returns an SMObjectPropertyMap object. If aObjectPropertyMap is null, an empty map is returned. The overlay group data is not swapped out of the map
     * in this case.
     *
     * @param aObjectPropertyMap
     * @return
     */
    public static SMObjectPropertyMap getOriginalSMObjectPropertyMap(ObjectPropertyMap aObjectPropertyMap) {

        CallContext lContext = ThreadLocalStorage.getCallContext();
        Map lMapping = null;

        if (lContext != null) {
            lMapping = lContext.getOverlayGroupMapping();
        }

        // The result is always a new map. Null input yields an empty one.
        SMObjectPropertyMap lRet = null;
        lRet = new SMObjectPropertyMap();

        if (aObjectPropertyMap != null) {

            Iterator i = aObjectPropertyMap.keySet().iterator();
            PropertyName lName;
            PropertyName lSMopname;

            while (i.hasNext()) {
                lName = (PropertyName) i.next();
                lSMopname = ObjectPropertyName.getSMPropertyNameForId(lName.id());
                // SM properties are copied unchanged here, including the overlay group, unlike
                // getSMObjectPropertyMap.
                if (lSMopname != null) {
                    lRet.put(lName, aObjectPropertyMap.get(lName));

                }
            }
            return lRet;
        } else {
            return lRet;
        }

    }

    /**
     * Returns an SMObjectPropertyMap object. If aObjectPropertyMap is null, an empty map is returned. The overlay group data is swapped, either with a
     * mapped value if one is given, or with the string value of 1 (One).
     *
     * @param aObjectPropertyMap
     * @return
     */
    public static SMObjectPropertyMap getSMObjectPropertyMap(ObjectPropertyMap aObjectPropertyMap) {

        // The mapping comes from the current thread's call context. With no context, no mapping is
        // applied.
        CallContext lContext = ThreadLocalStorage.getCallContext();
        Map lMapping = null;

        if (lContext != null) {
            lMapping = lContext.getOverlayGroupMapping();
        }

        SMObjectPropertyMap lRet = null;
        lRet = new SMObjectPropertyMap();

        if (aObjectPropertyMap != null) {

            Iterator i = aObjectPropertyMap.keySet().iterator();
            PropertyName lName;
            PropertyName lSMopname;

            while (i.hasNext()) {
                lName = (PropertyName) i.next();
                lSMopname = ObjectPropertyName.getSMPropertyNameForId(lName.id());
                if (lSMopname != null) {

                    // if this is the overlay group id property, massage the value a little
                    // Note that we expect the overlay group id in the original import string/file to be:
                    // 0 (AR_OVERLAY_GROUP_BASE) or 1(AR_OVERLAY_GROUP_ONE)

                    if (lName.id() == ObjectPropertyName.SMOPROP_OVERLAY_GROUP.id()) {

                        // ok, this is the overlay group property name
                        // get the original value in case there's no mapping
                        Value lOverlayGroupIdVal = aObjectPropertyMap.get(lName);
                        // The original value is stored first, so it stays as-is when it is null or
                        // holds a null value.
                        lRet.put(lName, lOverlayGroupIdVal);

                        if (lOverlayGroupIdVal != null && (lOverlayGroupIdVal.getValue() != null)) {

                            // The lookup uses the value's string form. For example, value "1" with
                            // a mapping "1"→"7" becomes "7".
                            String lMappedOverlayGroup = ((lMapping != null) ? (String) lMapping.get(lOverlayGroupIdVal.getStringValue()) : null);

                            if (lMappedOverlayGroup != null) {
                                // ok, we found a mapping, use the new value
                                lRet.put(lName, new ValueImpl(lMappedOverlayGroup));
                            } else {

                                // otherwise, keep the input if it is either base or 1, and if its not base or 1, default to 1

                                String lObjOverlayGroup = lOverlayGroupIdVal.getStringValue();

                                // Without a mapping, only the base and ONE strings are kept. Any
                                // other value, for example "3", is replaced by
                                // AR_OVERLAY_GROUP_ONE_STR. The continue keeps the value already
                                // stored above.
                                if (lObjOverlayGroup != null && ((lObjOverlayGroup.equals(Constants.AR_OVERLAY_GROUP_BASE_STR)) || (lObjOverlayGroup
                                        .equals(Constants.AR_OVERLAY_GROUP_ONE_STR)))) {
                                    // use whatever they had originally
                                    continue;

                                } else {
                                    lRet.put(lName, new ValueImpl(Constants.AR_OVERLAY_GROUP_ONE_STR));
                                }
                            }
                        }
                    } else {

                        // otherwise, just put the original value into the SMObjectProperty map
                        lRet.put(lName, aObjectPropertyMap.get(lName));
                    }
                }
            }
            return lRet;
        } else {
            return lRet;
        }

    }

    /**
     * Returns null when the thread has no call context.
     */
    protected Map<String, String> getOverlayGroupMapping() {

        CallContext lContext = ThreadLocalStorage.getCallContext();
        Map<String, String> lMapping = null;

        if (lContext != null) {
            lMapping = lContext.getOverlayGroupMapping();
        }

        return lMapping;
    }

    /**
     * Tweak the current object MetadataDef properties Map to add in the default granular overlay info if it is absent.
     *
     */
    protected void setDefaultGranularOverlayPropertiesIfNeeded(MetadataDef aCurrentObject) {

        // Null masks mean the type defaults below are used.
        setDefaultGranularOverlayPropertiesIfNeeded(aCurrentObject, null, null);

    }

    /**
     * Tweak the current object MetadataDef properties Map to add in the default granular overlay info if it is absent.
     * The given masks are used when not null, otherwise the defaults.
     *
     */
    protected void setDefaultGranularOverlayPropertiesIfNeeded(MetadataDef aCurrentObject, Long aInheritMask, Long aExtendMask) {
        long lDefaultInheritMask = 0;
        long lDefaultExtendMask = 0;

        ObjectPropertyMap lObjPropMap = aCurrentObject.getProperties();

        if (aCurrentObject.getType() == MetadataType.FORM) {
            // Forms default to an inherit mask of 16, and every other type defaults to 0. The
            // extend mask always defaults to 0.
            lDefaultInheritMask = 16L;
        }

        Value lVal = lObjPropMap.getProperty(ObjectPropertyName.OVERLAY_INHERIT_MASK);
        // A mask is filled in only when it is absent or its value is null. Existing masks are
        // never overwritten.
        if (lVal == null || (lVal.getValue() == null)) {
            Value lInheritMaskVal = new ValueImpl(((aInheritMask != null) ? aInheritMask : (new Long(lDefaultInheritMask))), DataType.BITMASK);
            lObjPropMap.put(ObjectPropertyName.OVERLAY_INHERIT_MASK, lInheritMaskVal);
        }

        lVal = lObjPropMap.getProperty(ObjectPropertyName.OVERLAY_EXTEND_MASK);
        if (lVal == null || (lVal.getValue() == null)) {
            Value lExtendMaskVal = new ValueImpl(((aExtendMask != null) ? aExtendMask : (new Long(lDefaultExtendMask))), DataType.BITMASK);
            lObjPropMap.put(ObjectPropertyName.OVERLAY_EXTEND_MASK, lExtendMaskVal);
        }

    }

}
