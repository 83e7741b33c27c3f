/*
 * Declares the server contract for image objects: fetching one by name or by MetadataDefLocator,
 * creating, updating and deleting, listing names or locators, bulk fetching, and reading images
 * out of a raw byte definition. Every method takes a CallContext first and declares ARException.
 * Create, set and delete also take owner and changeHistory strings.
 */
package com.zaldetra.arsys.server.facade;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;
import java.util.Map;

public interface ImageFacade {

    /**
     * Same lookup as the locator overload below, but keyed by a plain String name.
     */
    ImageObject getImage(CallContext context, String name, ImageGetCriteria imageGetCriteria) throws ARException;

    ImageObject getImage(CallContext context, MetadataDefLocator metadataDefLocator, ImageGetCriteria imageGetCriteria) throws ARException;

    void createImage(CallContext context, ImageObject docImage, String owner, String changeHistory) throws ARException;

    void deleteImage(CallContext context, String name, int objType, String owner, String changeHistory) throws ARException;

    void setImage(CallContext context, ImageObject docImage, ImageSetCriteria imageSetCriteria, String owner, String changeHistory) throws ARException;

    /**
     * Returns names as Strings; getImageLocators returns MetadataDefLocator objects for the same
     * kind of listing.
     */
    List<String> getListImage(CallContext context, int objType, List<String> imageDatesRestriction, String updateTypeStr, ObjectPropertyMap objectPropertyMap)
            throws ARException;

    List<MetadataDefLocator> getImageLocators(CallContext prodName, int incr, List<String> thirdParties, String tag2, ObjectPropertyMap objectPropertyMap) throws ARException;

    List<ImageObject> getImages(CallContext callContext, int i, List<String> objectIds, ImageGetMultiCriteria imageGetMultiCriteria) throws ARException;

    /**
     * The wildcard parameter accepts a list of any MetadataDefLocator subtype without copying it
     * into a new list.
     */
    List<ImageObject> getImagesByLocators(CallContext callContext, int locale, List<? extends MetadataDefLocator> metadataDefLocators, ImageGetMultiCriteria imageGetMultiCriteria)
            throws ARException;

    /**
     * Reads images from a raw byte array and returns them grouped under String keys.
     */
    Map<String, List<ImageObject>> getImagesFromDef(CallContext context, byte[] metadata, List<String> propertyTypes, int ftsOn, boolean isOverwrite) throws ARException;
}
