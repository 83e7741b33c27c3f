/*
 * Checks image definitions for create, set, delete and get calls, throwing ARException or adding
 * messages to the call context. Create rejects a duplicate name or empty content, and outside
 * import a blank type. It then fills in a missing server-managed property map and owner. Set loads
 * the stored image and checks its overlay group and the requested changes. It also edits
 * ImageSetCriteria so that a no-op rename, a blank owner and the fields of a locked image are left
 * out of the update. Get by locator and multi-get by locator depend on whether the context's
 * overlay group is -2.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;

import java.util.List;

/**
 * Name lookups for images go through ImageRepository. The shared dependencies go to
 * MetadataDefValidatorImpl.
 */
public class ImageValidatorImpl extends MetadataDefValidatorImpl implements ImageValidator {
    private final ImageRepository imageRepository;

    public ImageValidatorImpl(FormRepository formRepository, ContainerRepository containerRepository, ImageRepository imageRepository,
                              KeywordEvaluator keywordEvaluator, SQLHelper sqlHelper, Configurator configurator) {
        super(formRepository, containerRepository, keywordEvaluator, sqlHelper, configurator);
        this.imageRepository = imageRepository;
    }

    @Override
    public void validateCreateImage(CallContext context, ImageObject in) throws ARException {
        String name = in.getName();
        // A name already taken is rejected with code 883.
        if (imageRepository.isExist(name)) {
            throw new ARException(2, 883, name);
        }
        verifyReservedStringInName(name);
        // Zero-length content is both recorded on the context as a message and thrown, so the
        // message is still there after the exception.
        if (in.getImageContent().length == 0) {
            context.addMessage(2, 884);
            throw new ARException(2, 884);
        }
        // Imports may leave the image type empty. Other callers may not.
        if (!context.isImport() && isEmptyString(in.getImageType())) {
            throw new ARException(2, 885);
        }

        if (in.getServerManagedProperties() == null) {
            in.setServerManagedProperties(new SMObjectPropertyMap());
        }
        // The map was filled in above when missing, so the create helper always receives a map.
        verifySMOPropertiesOnCreate(context, in.getServerManagedProperties(), name);
        verifyObjectProperties(context, in, null);
        // A blank owner defaults to the calling user.
        if (isEmptyString(in.getOwner())) {
            in.setOwner(context.getUser());
        }
    }

    @Override
    public void validateDeleteImage(CallContext context, String in, int deleteOptions) throws ARException {
        // Existence is checked in the context's overlay group, using code 882 when the image is
        // not found.
        verifyObjectExists(imageRepository, in, context.getOverlayGroup(), 882);
    }

    @Override
    public void validateGetListImage(CallContext context, int changedSince, List<String> objPropertyList, String inImageType) throws ARException {

    }

    @Override
    public void validateGetImageLocators(CallContext context, int changedSince, List<String> objPropertyList, String inImageType, ObjectPropertyMap requestedObjectProperties) throws ARException {

    }

    @Override
    public void validateGetListImage(CallContext context, String applicationName) throws ARException {

    }

    @Override
    public void validateSetImage(CallContext context, ImageObject in, ImageSetCriteria criteria) throws ARException {
        String imageName = in.getName();
        ImageObject cachedImage = null;
        // The stored image is loaded first because the overlay, rename, lock and property checks
        // all compare against it.
        cachedImage = imageRepository.get(imageName);
        verifyExistingObjectOverlayGroup(context, cachedImage, 882);

        // Content is checked only when the criteria include it. An update that leaves content
        // alone may carry an empty array.
        if (criteria.shouldSetContent() && in.getImageContent().length == 0) {
            context.addMessage(2, 884);
            throw new ARException(2, 884);
        }
        // The type check follows the same import exception as create, but only when the type is
        // being set.
        if (!context.isImport() && criteria.shouldSetType() && isEmptyString(in.getImageType())) {
            throw new ARException(2, 885);
        }

        if (criteria.shouldSetNewName()) {
            String newImageName = in.getNewName();
            // For example, a new name equal to the current "logo", or a blank one, clears NAME
            // instead of failing. Otherwise the new name must pass the reserved-string check, must
            // not rename an overlay, and must be unused.
            if (isEmptyString(newImageName) || newImageName.equals(in.getName())) {
                criteria.setParameter(ImageSetCriteria.ParameterIndex.NAME, false);
            } else {
                verifyReservedStringInName(newImageName);
                verifyNotRenamingOverlay(context, cachedImage, newImageName);
                if (imageRepository.isExist(newImageName)) {
                    throw new ARException(2, 883, newImageName);
                }
            }
        }

        if (in.getServerManagedProperties() == null) {
            in.setServerManagedProperties(new SMObjectPropertyMap());
        }
        // Calls this class's overload rather than the base one, so a locked image also has its
        // update flags cleared here.
        verifySMOPropertiesOnSet(context, in, cachedImage, criteria);

        if (criteria.shouldSetPropertyList()) {
            verifyObjectProperties(context, in, cachedImage);
        }
        // A blank owner takes OWNER out of the update instead of writing an empty owner.
        if (criteria.shouldSetOwner() && isEmptyString(in.getOwner())) {
            criteria.setParameter(ImageSetCriteria.ParameterIndex.OWNER, false);
        }
    }

    /**
     * The incoming values are read before the base check. When the stored image has a non-zero
     * lock type, these values decide whether a warning is added, and then the criteria are
     * narrowed. Owner and property-list flags are left untouched here.
     */
    protected void verifySMOPropertiesOnSet(ValidationContext validationContext, ImageObject newImage, ImageObject cachedImage, ImageSetCriteria criteria) throws ARException {
        String newName = newImage.getNewName();
        String imageType = newImage.getImageType();
        String description = newImage.getDescription();
        String helpText = newImage.getHelpText();
        DiaryListValue changeDiary = newImage.getDiary();
        byte[] content = newImage.getImageContent();

        SMObjectPropertyMap newServerManagedProperties = newImage.getServerManagedProperties();
        SMObjectPropertyMap cachedManagedProperties = cachedImage.getServerManagedProperties();

        super.verifySMOPropertiesOnSet(validationContext, newImage.getName(), 0, newServerManagedProperties, cachedManagedProperties);

        if (cachedManagedProperties != null && cachedManagedProperties.getLockType() != 0) {
            // If object is locked then the other props cannot be updated
            if (newName != null || helpText != null || imageType != null || description != null || content != null || changeDiary != null) {
                // The level-1 message is only a warning: nothing is thrown, and the call goes on.
                validationContext.addMessage(1, 8840);
            }
            // All six flags are cleared whether or not values were sent. For example, a locked
            // image with only a description gets the message, and every one of these fields is
            // skipped.
            criteria.setParameter(ImageSetCriteria.ParameterIndex.NAME, false);
            criteria.setParameter(ImageSetCriteria.ParameterIndex.HELP_TEXT, false);
            criteria.setParameter(ImageSetCriteria.ParameterIndex.TYPE, false);
            criteria.setParameter(ImageSetCriteria.ParameterIndex.DESCRIPTION, false);
            criteria.setParameter(ImageSetCriteria.ParameterIndex.CONTENT, false);
            criteria.setParameter(ImageSetCriteria.ParameterIndex.CHANGE_DIARY, false);
        }
    }

    @Override
    public void validateGetImage(CallContext context, String name, ImageGetCriteria getCriteria) throws ARException {
        // Looks up metadata info for the name in the caller's overlay group and checks its overlay
        // property. The get criteria are not used.
        MetadataInfo info = imageRepository.getInfo(name, context.getOverlayGroup());
        verifyOverlayPropertyOnGet(info);
    }

    @Override
    public void validateGetImage(CallContext context, MetadataDefLocator locator, ImageGetCriteria getCriteria) throws ARException {
        // Only when the overlay group is -2 is existence checked through the locator, using code
        // 882. The call then goes to the name-based overload.
        if (context.getOverlayGroup() == -2) {
            verifyObjectExists(imageRepository, locator, 882);
        }
        validateGetImage(context, locator.getMetadataDefName(), getCriteria);
    }

    @Override
    public void validateGetMultipleImages(CallContext context, int changedSince, List<String> objPropertyList, ImageGetMultiCriteria multiCriteria) throws ARException {

    }

    @Override
    public void validateGetImagesByLocators(CallContext context, int changedSince, List<? extends MetadataDefLocator> inLocatorList, ImageGetMultiCriteria multiCriteria) throws ARException {
        int overlayGroup = context.getOverlayGroup();
        // Any overlay group other than -2 is rejected with code 8860, with the group number as the
        // message argument.
        if (overlayGroup != -2) {
            throw new ARException(2, 8860, String.valueOf(overlayGroup));
        }
    }
}
