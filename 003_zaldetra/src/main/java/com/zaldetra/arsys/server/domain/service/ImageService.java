/*
 * Declares the metadata service for image objects. It covers fetching one image by name or
 * MetadataDefLocator (optionally with ImageGetCriteria), creating, updating and deleting images,
 * listing names or locators filtered by type, tags, locale and properties, bulk fetches by scope
 * or by locator list, and rewriting image references for export or renaming. It extends
 * MetadataService, which declares no methods of its own. Several lookups come as overload ladders
 * in which the shorter form leaves out the criteria argument.
 */
package com.zaldetra.arsys.server.domain.service;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;
import java.util.Map;

public interface ImageService extends MetadataService {

    ImageObject getImage(
            CallContext context,
            String name) throws ARException;

    ImageObject getImage(
            CallContext context,
            String name,
            ImageGetCriteria getCriteria) throws ARException;

    /**
     * Addresses the image by a MetadataDefLocator instead of a plain name, so the locator's own
     * fields take part in identifying it.
     */
    ImageObject getImage(
            CallContext context,
            MetadataDefLocator locator,
            ImageGetCriteria getCriteria) throws ARException;

    void createImage(
            CallContext context,
            ImageObject image) throws ARException;

    /**
     * Deletion takes the locator as a String together with an int scopeType, rather than a
     * MetadataDefLocator object.
     */
    void deleteImage(
            CallContext context,
            String locator,
            int scopeType) throws ARException;

    void setImage(
            CallContext context,
            ImageObject image,
            ImageSetCriteria getCriteria) throws ARException;

    /**
     * Takes the same filters as getImageLocators below but returns plain names; use the locator
     * form when more than the name is needed to address each result.
     */
    List<String> getListImage(
            CallContext context,
            int type,
            List<String> tags,
            String locale,
            ObjectPropertyMap propertiesreq) throws ARException;

    List<MetadataDefLocator> getImageLocators(
            CallContext context,
            int type,
            List<String> tags,
            String locale,
            ObjectPropertyMap propertiesreq) throws ARException;

    /**
     * This overload filters only by refForm and has no type, tag, locale or property filters.
     */
    List<String> getListImage(
            CallContext context,
            String refForm) throws ARException;

    /**
     * Narrows the refForm lookup by a VuiType and a list of locale VUIs.
     */
    List<String> getLocaleListImage(
            CallContext context,
            String refForm,
            VuiType vuiType,
            List<String> localeVuis) throws ARException;

    List<ImageObject> getFormImages(
            CallContext context,
            String formName) throws ARException;

    /**
     * The int filter is called locType here and scopeType in the overload below. This form has no
     * ImageGetMultiCriteria.
     */
    List<ImageObject> getImages(
            CallContext context,
            int locType,
            List<String> tags) throws ARException;

    List<ImageObject> getImages(
            CallContext context,
            int scopeType,
            List<String> tags,
            ImageGetMultiCriteria getMultiCriteria) throws ARException;

    /**
     * The wildcard List<? extends MetadataDefLocator> accepts a list typed to any locator subtype
     * without copying it into a List<MetadataDefLocator>.
     */
    List<ImageObject> getImagesByLocators(
            CallContext context,
            int scopeType,
            List<? extends MetadataDefLocator> locators,
            ImageGetMultiCriteria getMultiCriteria) throws ARException;

    /**
     * Takes no CallContext and declares no ARException; it maps one embedded reference string to
     * its export form.
     */
    String convertImageReferenceForExport(
            String embeddedImageRef);

    /**
     * Replaces oldText with newText in image references. It declares no ARException and returns
     * nothing.
     */
    void updateImageReferences(
            CallContext context,
            String oldText,
            String newText);

    /**
     * Reads images out of exported definition bytes and returns them grouped in a Map of String to
     * List of ImageObject, filtered by the given locales.
     */
    Map<String, List<ImageObject>> getImagesFromDef(
            CallContext context,
            byte[] exportDef,
            List<String> localeFilter,
            int dumpOption,
            boolean includeTags) throws ARException;

    /**
     * Removes every image within the given int scope.
     */
    void deleteAll(
            CallContext context,
            int scopeType) throws ARException;
}
