/*
 * Exposes image definition operations as a transactional facade over ImageService. Read calls are
 * passed straight through under the class-level read-only transaction. The create, delete and set
 * calls each run in their own writable transaction and follow the same order: record the image in
 * the object version service's modification list, queue a CHG_IMAGE server event, then perform the
 * change. Access levels, tracing, object reservation and post-transaction work are declared per
 * method through annotations, so a new method needs the matching set copied onto it.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.StructItemInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.serverevents.ServerEventType;
import com.zaldetra.arsys.server.domain.events.EventHandlingService;
import com.zaldetra.arsys.server.domain.objectversion.ActionType;
import com.zaldetra.arsys.server.domain.objectversion.ModificationType;
import com.zaldetra.arsys.server.domain.objectversion.ObjectVersionService;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.AccessControlService;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.facade.ImageFacade;
import com.zaldetra.arsys.server.internal.annotation.AccessControlledMethod;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.internal.annotation.TraceableApiMethod;

import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true, rollbackFor = ARException.class)
public class ImageFacadeImpl implements ImageFacade {
    private final ImageService imageService;
    private final ObjectVersionService objectVersionService;
    private final EventHandlingService eventHandlingService;
    /**
     * All three collaborators arrive through the constructor and are never reassigned. The write
     * methods rely on the version service and event service, while reads use only the image
     * service.
     */
    public ImageFacadeImpl(ImageService imageService, ObjectVersionService objectVersionService, EventHandlingService eventHandlingService) {
        this.imageService = imageService;
        this.objectVersionService = objectVersionService;
        this.eventHandlingService = eventHandlingService;
    }
    @Override
    @TraceableApiMethod(logMessage = "image name %s, name")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public ImageObject getImage(CallContext context, String name, ImageGetCriteria criteria) throws ARException {
        // Pure delegation with Guest-level access; the name overload and the locator overload
        // below differ only in how the image is identified.
        return this.imageService.getImage(context, name, criteria);
    }
    @Override
    @TraceableApiMethod(logMessage = "image name %s, ((locator!=null) ? locator.getMetadataDefName():\"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public ImageObject getImage(CallContext context, MetadataDefLocator locator, ImageGetCriteria criteria) throws ARException {
        return this.imageService.getImage(context, locator, criteria);
    }
    @Override
    @TraceableApiMethod(logMessage = "image name %s, ((image!=null) ? image.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, designCall = true, checkOverlayAccess = true)
    @ObjectReservationApiMethod()
    @PostTransactionalOps()
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void createImage(CallContext context, ImageObject image, String omlLabel, String taskName) throws ARException {
        // The modification entry is added before the image exists in the image service. If
        // createImage then throws ARException, the rollback rule covers the whole transaction, not
        // just the create.
        this.objectVersionService.addObjectToModificationList(image, image.getName(), StructItemInfo.Type.IMAGE, ModificationType.CREATE, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
        // The two nulls fill the event slots that setImage uses for rename information; a create
        // has no second name.
        this.eventHandlingService.addEventToList(ServerEventType.CHG_IMAGE, ServerEventCause.CREATE_IMAGE, image.getName(), null, null);
        this.imageService.createImage(context, image);
    }
    @Override
    @TraceableApiMethod(logMessage = "image name %s, imageName")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, designCall = true, checkOverlayAccess = true)
    @ObjectReservationApiMethod()
    @PostTransactionalOps()
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void deleteImage(CallContext context, String imageName, int deleteOptions, String omlLabel, String taskName) throws ARException {
        // The stored image is read from the version service's repository before deletion, so the
        // DELETE entry can carry the object as it was. Moving this below deleteImage would look up
        // an image that is already gone.
        final ImageObject imageObj = this.objectVersionService.getImageRepository().get(imageName);
        this.objectVersionService.addObjectToModificationList(imageObj, imageName, StructItemInfo.Type.IMAGE, ModificationType.DELETE, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
        this.eventHandlingService.addEventToList(ServerEventType.CHG_IMAGE, ServerEventCause.DELETE_IMAGE, imageName, null, null);
        // deleteOptions is passed through unchanged; this facade does not interpret it.
        this.imageService.deleteImage(context, imageName, deleteOptions);
    }
    @Override
    @TraceableApiMethod(logMessage = "image name %s, ((image!=null) ? image.getName() : \"NULL\")")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.SubAdministrator, promoteStructAdmin = true, designCall = true, checkOverlayAccess = true)
    @ObjectReservationApiMethod()
    @PostTransactionalOps()
    @Transactional(rollbackFor = ARException.class, readOnly = false)
    public void setImage(CallContext context, ImageObject image, ImageSetCriteria criteria, String omlLabel, String taskName) throws ARException {
        this.objectVersionService.addObjectToModificationList(image, image.getName(), StructItemInfo.Type.IMAGE, ModificationType.MODIFY, ActionType.DIRECT, omlLabel, taskName, context.getOverlayGroup());
        // A new name counts only if it is non-null and not blank after trimming. For name "A" with
        // new name "B", this variable is "B". With new name null or "  ", it is "A".
        final String oldName = (image.getNewName() != null && image.getNewName().trim().length() > 0) ? image.getNewName() : image.getName();
        // This value is non-null only for a real rename, where the new name is present, not blank,
        // and differs from the current name. For "A" renamed to "B" it holds "A". For a new name
        // equal to "A", it is null, so the event reports no rename.
        final String newName = (image.getNewName() != null && image.getNewName().trim().length() > 0 && !image.getNewName().equals(image.getName())) ? image.getName() : null;
        // The event is queued with the two names above as its first and last name arguments,
        // before the image service applies the change.
        this.eventHandlingService.addEventToList(ServerEventType.CHG_IMAGE, ServerEventCause.SET_IMAGE, oldName, null, newName);
        // The change itself comes last. The modification entry recorded above always uses
        // ModificationType.MODIFY, whether or not the name changes.
        this.imageService.setImage(context, image, criteria);
    }
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public List<String> getListImage(CallContext context, int changedSince, List<String> formList, String imageType, ObjectPropertyMap properties) throws ARException {
        // changedSince is an int that the trace message multiplies by 1000 into a Date, so it is
        // read as seconds since the epoch. The form list, image type and property filters pass
        // through as given.
        return this.imageService.getListImage(context, changedSince, formList, imageType, properties);
    }
    @Override
    @TraceableApiMethod(logMessage = "changed since %s, new Date(changedSince * 1000)")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public List<MetadataDefLocator> getImageLocators(CallContext context, int changedSince, List<String> formList, String imageType, ObjectPropertyMap properties) throws ARException {
        // This takes the same filters as getListImage but returns locators instead of plain names,
        // leaving resolution to the image service.
        return this.imageService.getImageLocators(context, changedSince, formList, imageType, properties);
    }
    @Override
    @TraceableApiMethod()
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public List<ImageObject> getImages(CallContext context, int changedSince, List<String> names, ImageGetMultiCriteria criteria) throws ARException {
        // This is a batch read by name list, with each returned object shaped by the multi-get
        // criteria.
        return this.imageService.getImages(context, changedSince, names, criteria);
    }
    @Override
    @TraceableApiMethod()
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    public List<ImageObject> getImagesByLocators(CallContext context, int changedSince, List<? extends MetadataDefLocator> locators, ImageGetMultiCriteria criteria) throws ARException {
        // The wildcard lets callers pass a list of any MetadataDefLocator subtype without copying
        // it.
        return this.imageService.getImagesByLocators(context, changedSince, locators, criteria);
    }
    @Override
    @TraceableApiMethod(logMessage = "as user %s, context.getUser()")
    @AccessControlledMethod(authorization = AccessControlService.AuthorizationLevel.Guest, promoteStructAdmin = true)
    @Transactional(rollbackFor = ARException.class, readOnly = true)
    public Map<String, List<ImageObject>> getImagesFromDef(final CallContext context, final byte[] defBuffer, final List<String> filteringImageNames, final int returnOption, final boolean ignoreOverlayAndCustomInDef) throws ARException {
        // The explicit read-only annotation matches the class default. The raw definition bytes,
        // name filter, return option and overlay flag are all handed to the image service, which
        // builds the map of image lists.
        return this.imageService.getImagesFromDef(context, defBuffer, filteringImageNames, returnOption, ignoreOverlayAndCustomInDef);
    }
}
