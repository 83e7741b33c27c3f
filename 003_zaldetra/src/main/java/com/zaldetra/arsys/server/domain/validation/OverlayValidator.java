package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.VuiLocator;
import com.zaldetra.arsys.domain.metadata.MetadataType;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Validates overlay specific nuances for objects that can be overlaid.
 */
public interface OverlayValidator {

    /**
     * Validates the creation of an overlay.
     *
     * @param context         - context to use for verification
     * @param baseLocator     - contains base object name
     * @param baseId          - contains id of the base object
     * @param overlayId       - contains id of the overlay object
     * @param defaultObjectId - the metadata type of the object
     * @throws ARException
     */
    void validateCreateMetadataDefOverlay(CallContext context, MetadataDefLocator baseLocator, long baseId,
            long overlayId, MetadataType defaultObjectId) throws ARException;

    /**
     * Validates the creation of a form overlay.
     *
     * @param context - context to use for verification
     * @param baseLocator - contains base object name
     * @param baseId - contains id of the base object
     * @param overlayId - contains id of the overlay object
     * @throws ARException
     */
    void validateCreateFormOverlay(
        CallContext context,
        FormLocator baseLocator,
        AtomicLong baseId,
        AtomicLong overlayId)
        throws ARException;

    /**
     * Validates creation of a field overlay for the field named by baseLocator. The base and
     * overlay IDs are mutable AtomicLong holders, as in the form variant, so an implementation can
     * set values the caller reads afterwards.
     */
    void validateCreateFieldOverlay(
        CallContext context,
        FieldLocator baseLocator,
        AtomicLong baseId,
        AtomicLong overlayId)
        throws ARException;

    /**
     * Validates creation of a Vui overlay for the Vui named by baseLocator. Unlike the form and
     * field variants, it takes a ValidationContext and returns no IDs to the caller.
     */
    void validateCreateVuiOverlay(ValidationContext validationContext, VuiLocator baseLocator) throws ARException;

    /**
     * Validates the conversion of an object to an overlay.
     *
     * @param validationContext - context to use for verification
     * @param baseLocator       - contains base object name
     * @param overlayLocator    - contains overlay object name
     * @throws ARException
     */
    void validateConvertToOverlay(ValidationContext validationContext, MetadataDefLocator baseLocator,
            MetadataDefLocator overlayLocator) throws ARException;

    /**
     * Validates the conversion of an object to a base object.
     *
     * @param validationContext - context to use for verification
     * @param baseLocator       - contains base object name
     * @throws ARException
     */
    void validateConvertToBase(ValidationContext validationContext, MetadataDefLocator baseLocator)
            throws ARException;

    /**
     * Validates the conversion of an overlay to a custom object.
     *
     * @param validationContext - context to use for verification
     * @param overlayLocator    - contains overlay object name
     * @throws ARException
     */
    void validateConvertToCustom(ValidationContext validationContext, MetadataDefLocator overlayLocator)
            throws ARException;

    /**
     * Validates the creation of a localizable string resource overlay.
     *
     * @param context     - context to use for verification
     * @param baseLocator - contains base object name
     * @throws ARException
     */
    void validateCreateLocalizableStringOverlay(ValidationContext context, LocalizableStringLocator baseLocator)
            throws ARException;

}
