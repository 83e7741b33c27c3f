/*
 * Converts between a definition's per-property overlay types and a pair of long bit masks, and
 * turns allow-flag masks into overlay restriction flags on record and field definitions.
 * calculateMaskValues reads property overlay types from the definition's descriptor, treating
 * missing ones as UNMODIFIED. It then ORs one bit per property into an extend mask for ADDITIVE
 * properties or an inherit mask for UNMODIFIED ones. setGranularOverlayType does the reverse,
 * writing overlay types back onto a descriptor from the two masks. The bits are permissions 1,
 * indexes 4, others 8 and associationsToFollow 16, and only record definitions carry the indexes
 * and associationsToFollow entries.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.rx.services.common.domain.OverlayDescriptor;
import com.zaldetra.arsys.rx.services.common.domain.OverlayType;
import com.zaldetra.arsys.rx.services.record.domain.FieldDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinitionOverlayDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * It provides utility code to manipulate overlay descriptor.
 * 
 */
public final class OverlayUtils {

    /**
     * Keys of the property map built by buildPropertyOverlayTypesByName; processObjectProperty
     * switches on these same constants to pick each property's bit, so a key with no matching case
     * adds no bit.
     */
    private static final String INDEXES = "indexes";
    private static final String ASSOCIATIONS_TO_FOLLOW = "associationsToFollow";
    private static final String PERMISSIONS = "permissions";
    private static final String OTHERS = "others";

    private OverlayUtils() {

    }



    /**
     * This method iterates over each object property in modifiedDefinition and populates the overlay mask object.
     * 
     * @param modifiedDefinition
     *            - modifiedDefinition for which overlay masks are to be calculated
     * @return List of extend and inherit masks
     */
    public static List<Long> calculateMaskValues(Definition modifiedDefinition) {
        // The result is either empty, for a null definition, or holds exactly two entries: index 0
        // is the extend mask and index 1 is the inherit mask.
        List<Long> masks = new ArrayList<>(2);
        if (modifiedDefinition != null) {
            Map<String, OverlayType> propertyOverlayTypesByName = buildPropertyOverlayTypesByName(modifiedDefinition);
            List<Long> extendMaskBits = new ArrayList<>(5);
            List<Long> inheritMaskBits = new ArrayList<>(5);
            // For a non-null definition the map always holds at least the permissions and others
            // entries, so this branch is taken and two masks are returned.
            if (propertyOverlayTypesByName != null && !propertyOverlayTypesByName.isEmpty()) {
                for (Map.Entry<String, OverlayType> objectProperty : propertyOverlayTypesByName.entrySet()) {
                    String propertyName = objectProperty.getKey();
                    OverlayType propertyOverlayType = objectProperty.getValue();
                    // OVERWRITE properties fall through both branches and set no bit in either
                    // mask, which is how setGranularOverlayTypeForCommonProperties later
                    // recognises them.
                    if (propertyOverlayType == OverlayType.ADDITIVE) {
                        processObjectProperty(extendMaskBits, propertyName);
                    } else if (propertyOverlayType == OverlayType.UNMODIFIED) {
                        processObjectProperty(inheritMaskBits, propertyName);
                    }
                }
                // Example: a record whose descriptor has indexes ADDITIVE, permissions OVERWRITE
                // and others unset gives extend = 4 and inherit = 16 | 8 = 24, since
                // associationsToFollow is always UNMODIFIED and unset others defaults to
                // UNMODIFIED.
                long extendMaskDerivedValue = 0L;
                for (Long extendMaskBit : extendMaskBits) {
                    extendMaskDerivedValue |= extendMaskBit;
                }
                long inheritMaskDerivedValue = 0L;
                for (Long inheritMaskBit : inheritMaskBits) {
                    inheritMaskDerivedValue |= inheritMaskBit;
                }
                masks.add(0, extendMaskDerivedValue);
                masks.add(1, inheritMaskDerivedValue);
                return masks;
            }
        }
        return masks;
    }

    /**
     * This method populates the map of object property name and its overlay type by looking at the OverlayDescriptor
     * associated with given modified Definition.
     * 
     * @param modifiedDefinition
     * @return map of object property name and its overlay type
     */
    private static Map<String, OverlayType> buildPropertyOverlayTypesByName(Definition modifiedDefinition) {
        // Properties whose descriptor type is null, or every property when the descriptor itself
        // is null, are recorded as UNMODIFIED so they land in the inherit mask.
        Map<String, OverlayType> propertyOverlayTypesByName = new HashMap<>();
        OverlayDescriptor overlayDescriptor = null;
        if (modifiedDefinition != null) {
            // Definitions that are neither records nor fields keep a null descriptor and so get
            // only permissions and others, both UNMODIFIED.
            if (modifiedDefinition instanceof RecordDefinition) {
                overlayDescriptor = ((RecordDefinition) modifiedDefinition).getOverlayDescriptor();
                // The cast requires a record definition's descriptor to be a
                // RecordDefinitionOverlayDescriptor; any other descriptor type throws
                // ClassCastException here.
                if (overlayDescriptor != null
                        && ((RecordDefinitionOverlayDescriptor) overlayDescriptor).getIndexesOverlayType() != null) {
                    propertyOverlayTypesByName.put(INDEXES,
                            ((RecordDefinitionOverlayDescriptor) overlayDescriptor).getIndexesOverlayType());
                } else {
                    propertyOverlayTypesByName.put(INDEXES, OverlayType.UNMODIFIED);
                }
                // associationsToFollow is set to UNMODIFIED regardless of the descriptor, so a
                // record's inherit mask always carries bit 16.
                propertyOverlayTypesByName.put(ASSOCIATIONS_TO_FOLLOW, OverlayType.UNMODIFIED);
            } else if (modifiedDefinition instanceof FieldDefinition) {
                overlayDescriptor = ((FieldDefinition) modifiedDefinition).getOverlayDescriptor();
            }
            if (overlayDescriptor != null && overlayDescriptor.getPermissionsOverlayType() != null) {
                propertyOverlayTypesByName.put(PERMISSIONS, overlayDescriptor.getPermissionsOverlayType());
            } else {
                propertyOverlayTypesByName.put(PERMISSIONS, OverlayType.UNMODIFIED);
            }
            if (overlayDescriptor != null && overlayDescriptor.getOtherPropertiesOverlayType() != null) {
                propertyOverlayTypesByName.put(OTHERS, overlayDescriptor.getOtherPropertiesOverlayType());
            } else {
                propertyOverlayTypesByName.put(OTHERS, OverlayType.UNMODIFIED);
            }
        }
        return propertyOverlayTypesByName;
    }

    /**
     * Appends the fixed bit for a known property name, and unknown names add nothing. The bits are
     * distinct powers of two, so the OR in calculateMaskValues never lets two properties share a
     * bit.
     */
    private static void processObjectProperty(List<Long> maskBits, String propertyName) {
        switch (propertyName) {
            case INDEXES:
                maskBits.add(4L);
                break;
            case ASSOCIATIONS_TO_FOLLOW:
                maskBits.add(16L);
                break;
            case PERMISSIONS:
                maskBits.add(1L);
                break;
            case OTHERS:
                maskBits.add(8L);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the granular overlay type for managed object like record definition and field definition.
     * 
     * @param extendMask
     * @param inheritMask
     * @param overlayDescriptor
     * @param definition
     */
    public static void setGranularOverlayType(Value extendMask, Value inheritMask, OverlayDescriptor overlayDescriptor,
            Definition definition) {
        // If either mask is null the descriptor is left untouched and keeps whatever overlay types
        // it already had.
        if (extendMask != null && inheritMask != null) {
            setGranularOverlayTypeForCommonProperties(extendMask, inheritMask, overlayDescriptor);
            if (definition instanceof RecordDefinition) {
                // Indexes are decoded only for record definitions, and the descriptor must then be
                // a RecordDefinitionOverlayDescriptor for the cast inside to succeed.
                setGranularOverlayTypeForRecordDefinitionProperties(extendMask, inheritMask, overlayDescriptor);
            }
        }
    }

    private static void setGranularOverlayTypeForCommonProperties(Value extendMask, Value inheritMask,
            OverlayDescriptor overlayDescriptor) {

        // For each bit the extend mask wins over the inherit mask, and a bit absent from both
        // means OVERWRITE. Example: extend 1 with inherit 9 gives permissions ADDITIVE (extend has
        // bit 1) and others UNMODIFIED (only inherit has bit 8).
        if ((extendMask.getLongValue() & 1L) == 1L) {
            overlayDescriptor.setPermissionsOverlayType(OverlayType.ADDITIVE);
        } else if ((inheritMask.getLongValue() & 1L) == 1L) {
            overlayDescriptor.setPermissionsOverlayType(OverlayType.UNMODIFIED);
        } else {
            overlayDescriptor.setPermissionsOverlayType(OverlayType.OVERWRITE);
        }

        if ((extendMask.getLongValue() & 8L) == 8L) {
            overlayDescriptor.setOtherPropertiesOverlayType(OverlayType.ADDITIVE);
        } else if ((inheritMask.getLongValue() & 8L) == 8L) {
            overlayDescriptor.setOtherPropertiesOverlayType(OverlayType.UNMODIFIED);
        } else {
            overlayDescriptor.setOtherPropertiesOverlayType(OverlayType.OVERWRITE);
        }
    }

    private static void setGranularOverlayTypeForRecordDefinitionProperties(Value extendMask, Value inheritMask,
            OverlayDescriptor overlayDescriptor) {
        // Uses the same precedence as the common properties with bit 4: set in extend gives
        // ADDITIVE, set only in inherit gives UNMODIFIED, and set in neither gives OVERWRITE.
        if ((extendMask.getLongValue() & 4L) == 4L) {
            ((RecordDefinitionOverlayDescriptor) overlayDescriptor).setIndexesOverlayType(OverlayType.ADDITIVE);
        } else if ((inheritMask.getLongValue() & 4L) == 4L) {
            ((RecordDefinitionOverlayDescriptor) overlayDescriptor).setIndexesOverlayType(OverlayType.UNMODIFIED);
        } else {
            ((RecordDefinitionOverlayDescriptor) overlayDescriptor).setIndexesOverlayType(OverlayType.OVERWRITE);
        }
    }

    /**
     * Removes the existing/default granular overlay type for managed object like record definition and field
     * definition.
     * 
     * @param overlayDescriptor
     * @param definition
     */
    public static void setGranularOverlayTypeAsNull(OverlayDescriptor overlayDescriptor, Definition definition) {
        // Clears every granular type so that nothing set or defaulted earlier remains. The
        // descriptor must be non-null, and for records it is cast so that indexes can be cleared
        // too.
        overlayDescriptor.setPermissionsOverlayType(null);
        overlayDescriptor.setOtherPropertiesOverlayType(null);
        if (definition instanceof RecordDefinition) {
            ((RecordDefinitionOverlayDescriptor) overlayDescriptor).setIndexesOverlayType(null);
        }
    }

    /**
     * Set additive, overwrite restriction for managed object like record definition and field definition view
     * fields/schema.
     * 
     * @param allowAdditiveValue
     * @param allowOverwriteValue
     * @param customDefinitionValue
     * @param definition
     */
    public static void setGranularOverlayRestrictionsForFieldDefinition(Value allowAdditiveValue,
            Value allowOverwriteValue, Value customDefinitionValue, FieldDefinition definition) {

        // Permissions overlay is allowed when bit 1 is set in either the additive or the overwrite
        // value; a null value counts as no bits set.
        if (allowAdditiveValue != null) {
            if ((allowAdditiveValue.getLongValue() & 1L) == 1L) {
                definition.setAllowPermissionsOverlay(Boolean.TRUE);
            } else {
                definition.setAllowPermissionsOverlay(Boolean.FALSE);
            }
        } else {
            definition.setAllowPermissionsOverlay(Boolean.FALSE);
        }

        if (allowOverwriteValue != null) {
            // This is consulted only when the additive value did not already allow permissions, so
            // a set additive bit is never turned off here. The flag was assigned just above, so
            // unboxing it cannot meet null.
            if (!definition.getAllowPermissionsOverlay()) {
                if ((allowOverwriteValue.getLongValue() & 1L) == 1L) {
                    definition.setAllowPermissionsOverlay(Boolean.TRUE);
                } else {
                    definition.setAllowPermissionsOverlay(Boolean.FALSE);
                }
            }
            // Other properties depend only on bit 8 of the overwrite value; the additive value is
            // not checked for them.
            if ((allowOverwriteValue.getLongValue() & 8L) == 8L) {
                definition.setAllowOtherPropertiesOverlay(Boolean.TRUE);
            } else {
                definition.setAllowOtherPropertiesOverlay(Boolean.FALSE);
            }
        } else {
            definition.setAllowOtherPropertiesOverlay(Boolean.FALSE);
        }

    }

    /**
     * Set additive, overwrite restriction for managed object like record definition and field definition.
     * 
     * @param allowAdditiveValue
     * @param allowOverwriteValue
     * @param customDefinitionValue
     * @param definition
     */
    public static void setGranularOverlayRestrictionsForRecordDefinition(Value allowAdditiveValue,
            Value allowOverwriteValue, Value customDefinitionValue, RecordDefinition definition) {
        // Permissions and other properties follow the same rules as in the field variant above.
        if (allowAdditiveValue != null) {
            if ((allowAdditiveValue.getLongValue() & 1L) == 1L) {
                definition.setAllowPermissionsOverlay(Boolean.TRUE);
            } else {
                definition.setAllowPermissionsOverlay(Boolean.FALSE);
            }
        } else {
            definition.setAllowPermissionsOverlay(Boolean.FALSE);
        }

        if (allowOverwriteValue != null) {
            if (!definition.getAllowPermissionsOverlay()) {
                if ((allowOverwriteValue.getLongValue() & 1L) == 1L) {
                    definition.setAllowPermissionsOverlay(Boolean.TRUE);
                } else {
                    definition.setAllowPermissionsOverlay(Boolean.FALSE);
                }
            }
            if ((allowOverwriteValue.getLongValue() & 8L) == 8L) {
                definition.setAllowOtherPropertiesOverlay(Boolean.TRUE);
            } else {
                definition.setAllowOtherPropertiesOverlay(Boolean.FALSE);
            }
        } else {
            definition.setAllowOtherPropertiesOverlay(Boolean.FALSE);
        }

        // Indexes depend only on bit 4 of the additive value. Example: additive 5 with overwrite 8
        // allows permissions (5 & 1), indexes (5 & 4) and other properties (8 & 8).
        if (allowAdditiveValue != null) {
            if ((allowAdditiveValue.getLongValue() & 4L) == 4L) {
                definition.setAllowIndexesOverlay(Boolean.TRUE);
            } else {
                definition.setAllowIndexesOverlay(Boolean.FALSE);
            }
        } else {
            definition.setAllowIndexesOverlay(Boolean.FALSE);
        }

        // Field overlay is allowed only when the value is exactly 0; any non-zero value, or a null
        // value, disallows it.
        if (customDefinitionValue != null) {
            if (customDefinitionValue.getLongValue() == 0) {
                definition.setAllowFieldsOverlay(Boolean.TRUE);
            } else {
                definition.setAllowFieldsOverlay(Boolean.FALSE);
            }
        } else {
            definition.setAllowFieldsOverlay(Boolean.FALSE);
        }
    }
}
