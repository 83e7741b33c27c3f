/*
 * Declares the validation checks that run before image definition operations: create, delete, set,
 * and the single, list, locator and multiple forms of get. Each method returns nothing and rejects
 * a request by throwing ARException, so callers go on only when the call returns normally.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

public interface ImageValidator {

    void validateCreateImage(CallContext context, ImageObject image) throws ARException;

    /**
     * Deletion is checked by image name, with delete options passed as an int.
     */
    void validateDeleteImage(CallContext context, String name, int deleteOptions) throws ARException;

    /**
     * Two overloads check image listings: one by change time, property list and image type, and
     * one by application name alone.
     */
    void validateGetListImage(CallContext context, int changedSince, List<String> objPropertyList, String inImageType) throws ARException;

    void validateGetImageLocators(CallContext context, int changedSince, List<String> objPropertyList, String inImageType, ObjectPropertyMap requestedObjectProperties) throws ARException;

    void validateGetListImage(CallContext context, String applicationName) throws ARException;

    void validateGetImage(CallContext context, String name, ImageGetCriteria getCriteria) throws ARException;

    /**
     * The locator overload identifies the image through a MetadataDefLocator instead of a plain
     * name.
     */
    void validateGetImage(CallContext context, MetadataDefLocator locator, ImageGetCriteria getCriteria) throws ARException;

    void validateGetMultipleImages(CallContext context, int changedSince, List<String> objPropertyList, ImageGetMultiCriteria multiCriteria) throws ARException;

    void validateGetImagesByLocators(CallContext context, int changedSince, List<? extends MetadataDefLocator> inLocatorList, ImageGetMultiCriteria multiCriteria) throws ARException;

    void validateSetImage(CallContext context, ImageObject image, ImageSetCriteria setCriteria) throws ARException;
}
