/*
 * Provides image-specific search and settings for the generic metadata repository it extends.
 * getObjectLocators fetches search metadata for the caller's overlay group family tree, then
 * removes entries by name list, overlay version, image type and required properties. It loads a
 * full image only when a type or property filter is given or an overlay group equals -2.
 * getObjectNames turns the filtered locators into names, and the remaining overrides supply the
 * type strings and error codes the base class uses.
 */
package com.zaldetra.arsys.server.domain.repository.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ContextProperties;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.OverlayPropertyAware;
import com.zaldetra.arsys.domain.locators.impl.MetadataDefLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.cache.MetadataCache;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataDAOManager;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Image repository implementation
 */
public class ImageRepositoryImpl extends MetadataRepositoryImpl<ImageObject, MetadataInfo> implements ImageRepository {

    public ImageRepositoryImpl(MetadataRelationshipRepository relationshipRepository,
                               MetadataDAOManager<ImageObject> daoManager,
                               MetadataCache<MetadataInfo> cache,
                               Configurator configurator) {
        super(relationshipRepository, daoManager, cache, configurator);
    }

    /**
     * Delegates with no type and no name list, so only the overlay check and the property filter
     * can drop entries; with empty properties as well, no image is loaded unless an overlay group
     * equals -2.
     */
    public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch) throws ARException {
        return this.getObjectNames(changedSince, null, null, propsToSearch);
    }

    public List<String> getObjectNames(long changedSince, ObjectPropertyMap propsToSearch, Qualification qual) throws ARException {
        // not implemented for images
        return null;
    }

    /**
     * Runs the full filter in getObjectLocators and then converts the surviving locators to their
     * names.
     */
    public List<String> getObjectNames(long changedSince, String geoType, List<String> locoList, ObjectPropertyMap propsToSearch) throws ARException {
        List<MetadataDefLocator> metaDefLcts = getObjectLocators(changedSince, geoType, locoList, propsToSearch);
        List<String> metaDefNameMap = MetadataDefLocatorImpl.toNamesList(metaDefLcts);
        return metaDefNameMap;
    }

    public List<MetadataDefLocator> getObjectLocators(long changedSince, String geoType, List<String> locoList, ObjectPropertyMap propsToSearch) throws ARException {
        // The user's group is used twice: to widen the search to its family tree, and per locator
        // to check the overlay version.
        int userOverlayGroup = getCurrentUserOverlayGroup();
        int[] overlayGroups = getOverlayGroupsFamilyTree(userOverlayGroup);

        // get all data
        List<MetadataDefLocator> metaDefLcts = daoManager.getSearchMetadata(changedSince, overlayGroups);

        // filter out stuff
        Iterator<MetadataDefLocator> itr = metaDefLcts.iterator();
        // Each filter counts as off when its argument is null or empty, so an off filter never
        // removes a locator.
        boolean isListEmpty = (locoList == null || locoList.size() <= 0);
        boolean isBlankType = (geoType == null || geoType.length() <= 0);
        boolean isPropsEmpty = (propsToSearch == null || propsToSearch.size() <= 0);

        while (itr.hasNext()) {
            MetadataDefLocator mdl = itr.next();
            String loc = mdl.getMetadataDefName();
            // The name check runs first, so locators outside the requested list are dropped before
            // any overlay check or image load.
            if (!isListEmpty && !locoList.contains(loc)) {
                itr.remove();
                continue;
            }
            // drop locators that do not match the user's overlay version
            if (!checkSearchResultOverlayVersion(mdl, userOverlayGroup)) {
                itr.remove();
                continue;
            }
            
            ImageObject geo = null;

            // get the original overlay group from the call context, if set
            int originalOvGroup = userOverlayGroup;
            // The override is read again for every locator from the thread's call context; with no
            // context, no properties or no key it stays equal to the user's group.
            CallContext callContext = ThreadLocalStorage.getCallContext();
            if (callContext != null) {
                ContextProperties contextprop = callContext.getProperties();
                if (contextprop != null && contextprop.containsKey("ORIGINAL_OVERLAY_GROUP")) {
                    // The stored value must be an Integer, which is unboxed here.
                    originalOvGroup =  (Integer) contextprop.get("ORIGINAL_OVERLAY_GROUP");
                }
            }

            // Example: type "X", empty properties and both groups 0 loads the image and compares
            // its type; blank type, empty properties and both groups 0 leaves geo null and keeps
            // the locator. With either group -2 and no filters, the load still copies the overlay
            // property onto the locator, and the locator is kept.
            if (!isBlankType || !isPropsEmpty || (userOverlayGroup == -2 || originalOvGroup == -2 )) {
                // load the full image
                geo = get(mdl);
                ((OverlayPropertyAware)mdl).setOverlayProperty(geo.getOverlayProperty());
            } 

            // filter on image type and properties only when the image was loaded
            if (geo != null) {
                // The type comparison ignores case; when it removes the entry, the else skips the
                // property check so the iterator is not removed from twice.
                if (!isBlankType && !geoType.equalsIgnoreCase(geo.getImageType())) {
                    itr.remove();
                } else if (!isPropsEmpty && !containAllProperties(propsToSearch, geo)) {
                    itr.remove();
                }
            }
        }

        return metaDefLcts;
    }

    /**
     * Error codes handed to the base class; the same code serves both for no access and for a
     * missing object.
     */
    @Override
    protected int getDupErrorCode() {
        return 883;
    }

    @Override
    public int getNoAccessError() {
        return 882;
    }

    @Override
    protected int getObjectNotExistError() {
        return 882;
    }

    /**
     * Image info lists are left as fetched, with no extra properties added.
     */
    @Override
    protected void expandMetadataInfoProperties(Collection<MetadataInfo> geoinfoList) throws ARException {
    	// do nothing
    }

    @Override
    protected String getTypeString() {
        return "Image";
    }

    @Override
    protected String getInfoTypeString() {
        return "ImageInfo";
    }
}
