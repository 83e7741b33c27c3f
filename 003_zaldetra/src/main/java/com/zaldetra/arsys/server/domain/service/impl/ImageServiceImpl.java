/*
 * Manages image definitions. It reads, creates, updates and deletes them through the repository,
 * validating each request and calling the registrar's before and after hooks around each write. It
 * keeps form and VUI display properties in step when an image is renamed or deleted. It lists the
 * images that forms' VUIs refer to. It pairs images parsed from a definition buffer with stored
 * copies from overlay groups 0 and 1, and encodes a stored image as an export string. Several
 * methods switch the shared CallContext's overlay group and restore it in a finally block, so
 * callers see their original group whether the call returns or throws.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ImageCriteriaHandler;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.criteria.MetadataSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.StatusInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.image.ImageDeleteOptions;
import com.zaldetra.arsys.domain.image.ImageDisplayProps;
import com.zaldetra.arsys.domain.image.ImageObject;
import com.zaldetra.arsys.domain.image.impl.ImageObjectImpl;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.DisplayPropertyName;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.ObjectPropertyName;
import com.zaldetra.arsys.domain.utils.ConversionUtil;
import com.zaldetra.arsys.domain.utils.DisplayPropertyUtil;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.Parser;
import com.zaldetra.arsys.server.domain.imports.def.impl.ParserFactory;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.service.ContainerService;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.ImageService;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.MetadataServiceListenerRegistrar;
import com.zaldetra.arsys.server.domain.validation.handler.MetadataValidationHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;

/**
 * The image service
 */
public class ImageServiceImpl implements ImageService, MetadataServiceListener {

    /**
     * Used for the warnings in deleteAll and the error logged in getImagesFromDef before an
     * exception is rethrown.
     */
    private static final Logger LOGGER = PlatformLogFactory.getLogger(AssociationServiceImpl.class);

    private final ImageRepository imageRepository;

    private final FormService formService;

    private final ImageCriteriaHandler criteriaHandler;

    private final MetadataValidationHandler validationHandler;

    /**
     * The constructor dereferences this registrar, so it must be non-null when the service is
     * built. The later null checks around its hook calls only matter if that changes.
     */
    private final MetadataServiceListenerRegistrar metadataServiceListener;

    /**
     * Not set by the constructor. It must be injected through the setter before either of the list
     * methods that take an application name is called, because both dereference it.
     */
    private ContainerService containerService;

    /**
     * Constructor
     *
     * @param dao        the data access object
     * @param formService the form service
     * @param handler     the ImageCriteriaHandler
     * @param validationHandler the MetadataValidationHandler
     * @param metadataServiceListener  metadata listener
     */
    public ImageServiceImpl(ImageRepository dao, FormService formService,
                            ImageCriteriaHandler handler,
                            MetadataValidationHandler validationHandler, MetadataServiceListenerRegistrar metadataServiceListener) {
        this.imageRepository = dao;
        this.formService = formService;
        this.criteriaHandler = handler;
        this.validationHandler = validationHandler;
        this.metadataServiceListener = metadataServiceListener;
        // Registration happens only after every final field is assigned, so the registrar receives
        // a fully built listener under MetadataType.IMAGE.
        this.metadataServiceListener.registerListener(MetadataType.IMAGE, this);
    }

    public void setContainerService(ContainerService containerService) {
        this.containerService = containerService;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.ImageService#getImage(com.zaldetra.arsys.domain.context.CallContext, java.lang.String)
     */
    @Override
    public ImageObject getImage(CallContext context, String name) throws ARException {
        // The lookup is by name alone and the context is not passed to the repository.
        ImageObject image = imageRepository.getModifiableCopy(name);
        return image;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.ImageService#getImage(com.zaldetra.arsys.domain.context.CallContext, java.lang.String,
     * com.zaldetra.arsys.domain.criteria.ImageGetCriteria)
     */
    @Override
    public ImageObject getImage(CallContext context, String name, ImageGetCriteria criteria) throws ARException {
        ImageObject image = getImage(context, name);
        // The criteria handler's return value replaces the fetched image, so the caller gets
        // whatever object the handler hands back.
        image = criteriaHandler.applyGetCriteria(context, image, criteria);
        return image;
    }

    @Override
    public ImageObject getImage(CallContext context, MetadataDefLocator locator, ImageGetCriteria criteria)
            throws ARException {
        // Validation runs before the context is touched, so a rejected request leaves the caller's
        // overlay group unchanged.
        validationHandler.validateGetImage(context, locator, criteria);

        // Saved so the finally block can put the caller's group back after the temporary switch to
        // the locator's group.
        int originalOverlayGroupId = context.getOverlayGroup();

        // get the image in the context of the appropriate overlay group
        ImageObject image = null;
        try {
            // The lookup runs with the locator's overlay group in force. The finally block
            // restores the saved group even if the name lookup or the criteria handler throws.
            context.setOverlayGroup(locator.getOverlayGroup());
            image = getImage(context, locator.getMetadataDefName(), criteria);
        } finally {
            // always be sure to reset the overlay group.
            context.setOverlayGroup(originalOverlayGroupId);
        }
        return image;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.ImageService#createImage(com.zaldetra.arsys.domain.context.CallContext,
     * com.zaldetra.arsys.domain.image.ImageObject)
     */
    @Override
    public void createImage(CallContext context, ImageObject image) throws ARException {
        // Steps run in this order: beforeCreate, stamping of user and time, diary expansion,
        // validation, repository create, then afterCreate. Validation therefore sees the stamped
        // values, and afterCreate runs only if create did not throw.
        if (metadataServiceListener != null) {
            metadataServiceListener.beforeCreate(context, image);
        }
        // One Date instance serves both the last-update time and the diary expansion, so both
        // carry the same instant.
        Date currentTime = new Date();
        String changedBy = context.getUser();

        image.setLastChangedBy(changedBy);
        image.setLastUpdateTime(currentTime);
        // The cast requires the diary to be a DiaryListValueImpl. expandDiaryListValue receives
        // the same user and time that were just stamped on the image.
        if (image.getDiary() != null) {
            ((DiaryListValueImpl) image.getDiary()).expandDiaryListValue(changedBy, currentTime);
        }
        validationHandler.validateCreateImage(context, image);
        imageRepository.create(image);

        if (metadataServiceListener != null) {
            metadataServiceListener.afterCreate(context, image);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.ImageService#setImage(com.zaldetra.arsys.domain.context.CallContext,
     * com.zaldetra.arsys.domain.image.ImageObject, com.zaldetra.arsys.domain.criteria.ImageSetCriteria)
     */
    @Override
    public void setImage(CallContext context, ImageObject newImage, ImageSetCriteria criteria) throws ARException {
        // Starts empty and is filled only by modifyCriteria. When it is non-empty after that call,
        // the attributes it names are copied from the parent image once the caller's own changes
        // have been applied.
        ImageSetCriteria copyFromParentCriteria = new ImageSetCriteria();

        // The stored image is the base that gets written back; newImage only supplies the values
        // that the criteria select.
        ImageObject imageFromRepository = imageRepository.get(newImage.getName());

        // Criteria are rewritten only for stored images with overlay property 2. For any other
        // value the caller's criteria are used unchanged and nothing is copied from a parent.
        if (imageFromRepository.isOverlayPropertySet(2)) {
            modifyCriteria(context, newImage, imageFromRepository, criteria, copyFromParentCriteria);
        }

        // The hook receives the stored image, not newImage, along with the criteria as
        // modifyCriteria may have changed them.
        if (metadataServiceListener != null) {
            metadataServiceListener.beforeSet(context, imageFromRepository, criteria);
        }
        Date currentTime = new Date();
        String changedBy = context.getUser();

        // The diary expansion happens before validation, so the validator sees the expanded
        // entries stamped with this call's user and time.
        if (newImage.getDiary() != null) {
            ((DiaryListValueImpl) newImage.getDiary()).expandDiaryListValue(changedBy, currentTime);
        }

        // Validation sees newImage and the criteria after any rewriting by modifyCriteria,
        // including properties taken from the stored image.
        validationHandler.validateSetImage(context, newImage, criteria);

        // updateImage is fixed at true, so this block, and the applySetCriteria call inside it,
        // run on every call.
        boolean updateImage = true;
        if (updateImage || (!copyFromParentCriteria.isEmpty())) {

            if (metadataServiceListener != null) {
                metadataServiceListener.beforeSet(context, imageFromRepository, criteria);
            }

            // The caller's changes are applied to the object returned here, and that object is
            // what is written back by update.
            ImageObject modifiableImage = imageRepository.getModifiableCopyFromObject(imageFromRepository);

            if (updateImage) {
                // Copies into the modifiable image only the attributes that the criteria select
                // from newImage.
                criteriaHandler.applySetCriteria(context, newImage, modifiableImage, criteria);
            }
            if (!copyFromParentCriteria.isEmpty()) {
                // Runs after the caller's changes, so for the attributes named in
                // copyFromParentCriteria the parent's values are the ones that end up stored.
                copyAttributesFromParent(context, modifiableImage, copyFromParentCriteria);
            }

            // Outside an import, the time and user are stamped directly. During an import, the
            // helper instead builds a changeable-attribute holder from the time, the user and the
            // image's own owner.
            if (!context.isImport()) {
                modifiableImage.setLastUpdateTime(currentTime);
            }

            if (!context.isImport()) {
                modifiableImage.setLastChangedBy(changedBy);
            }
            if (context.isImport()) {
                MetadataServiceHelper.createAndSetChangeableAttributeHolder(modifiableImage, currentTime, changedBy,
                            modifiableImage.getOwner());
            }

            // Persists the modifiable image; afterSet below runs only if this update did not
            // throw.
            imageRepository.update(modifiableImage);

            if (metadataServiceListener != null) {
                metadataServiceListener.afterSet(context, modifiableImage, criteria);
            }
        }
    }

    /**
     * Used only for stored images with overlay property 2. It mutates three arguments in place:
     * newImage's properties, the caller's criteria, and copyFromParentCriteria, which setImage
     * later uses to pull attributes from the parent.
     */
    private void modifyCriteria(CallContext context,
                                ImageObject newImage, ImageObject existingImage,
                                ImageSetCriteria criteria, ImageSetCriteria copyFromParentCriteria) throws ARException {
        // When the property list is not being set, newImage takes the stored properties, so
        // applying the criteria cannot alter them. If the stored image's other granular overlay
        // type is INHERITED, the other attributes are also removed from the caller's criteria.
        if (!criteria.shouldSetPropertyList()) {
            // the user was trying to set some simple property of the image:
            // Name etc. To deal with that we fake it.
            // We set the properties to be the same as existing. This way we'll update the simple property
            //  but won't need to deal with any overlay properties - and in particular with 'other' overlay properties
            // if the parent is inherited.
            newImage.setProperties(existingImage.getProperties());
            if (existingImage.getOtherGranularOverlayType() == GranularOverlayType.INHERITED) {
                ImageSetCriteria.unsetOtherAttributes(criteria);
            }
        } else {
            /*
            * We take the inherit mask and expand
            * mask from the original image copy so that user can't
            * change them - he 'can' but they'll get ignored.
            */
            if (newImage.getProperties().get(ObjectPropertyName.OVERLAY_INHERIT_MASK) == null) {
                // Each mask is filled from the stored image only when the caller left it null; a
                // mask the caller supplied is kept as given.
                newImage.getProperties().put(ObjectPropertyName.OVERLAY_INHERIT_MASK,
                        existingImage.getProperties().get(ObjectPropertyName.OVERLAY_INHERIT_MASK));
            }
            if (newImage.getProperties().get(ObjectPropertyName.OVERLAY_EXTEND_MASK) == null) {
                newImage.getProperties().put(ObjectPropertyName.OVERLAY_EXTEND_MASK,
                        existingImage.getProperties().get(ObjectPropertyName.OVERLAY_EXTEND_MASK));
            }
            // Makes sure newImage carries overlay property 2, as the stored image does, before the
            // criteria are applied.
            if (!newImage.isOverlayPropertySet(2)) {
                newImage.setOverlayProperty(2);
            }

            /*
            * If the granular other behaviors are inherit as their parent then
            * we make sure we don't set them.
            *
            * And if the user wants them then we want to copy them from the parent.
            */
            GranularOverlayType existingOtherOverlayType = existingImage.getOtherGranularOverlayType();
            GranularOverlayType newOtherOverlayType = newImage.getOtherGranularOverlayType();

            // Four cases are possible. A change to INHERITED strips non-overlay properties, marks
            // the property list and other attributes for copying from the parent, and removes the
            // other attributes from the caller's criteria. Both types INHERITED strips the
            // properties and marks only the property list. Both equal but not INHERITED, or a
            // change away from INHERITED, leaves everything as given.
            if (existingOtherOverlayType != newOtherOverlayType) {
                if (newOtherOverlayType == GranularOverlayType.INHERITED) {
                    newImage.getProperties().removeNonOverlayProperties();
                    copyFromParentCriteria.setParameter(ImageSetCriteria.ParameterIndex.PROPERTY_LIST, true);
                    ImageSetCriteria.setOtherAttributes(copyFromParentCriteria);
                    ImageSetCriteria.unsetOtherAttributes(criteria);
                }
            } else if (newOtherOverlayType == GranularOverlayType.INHERITED) {
                newImage.getProperties().removeNonOverlayProperties();
                copyFromParentCriteria.setParameter(ImageSetCriteria.ParameterIndex.PROPERTY_LIST, true);
                ImageSetCriteria.unsetOtherAttributes(criteria);
            }
        }
    }

    /**
     * The cast requires an ImageObjectImpl. If there is no parent definition, nothing is copied
     * and the modifiable image keeps the caller's values.
     */
    private void copyAttributesFromParent(CallContext context, ImageObject modifiableImage,
                                          ImageSetCriteria copyFromParentCriteria) throws ARException {
        ImageObject parentImage = (ImageObject) ((ImageObjectImpl) modifiableImage).getParentDef();

        if (parentImage != null) {
            // The parent is fetched again from the repository by id and overlay group, and that
            // fetched object is the source for the copy.
            parentImage = imageRepository.getModifiableCopy(parentImage.getId(), parentImage.getOverlayGroupId());
            // When the diary is among the attributes to copy, the target's diary is nulled before
            // the parent's attributes are applied.
            if (copyFromParentCriteria.shouldSetChangeDiary()) {
                modifiableImage.setDiary(null);
            }
            criteriaHandler.applySetCriteria(context, parentImage, modifiableImage, copyFromParentCriteria);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.ImageService#deleteImage(com.zaldetra.arsys.domain.context.CallContext, java.lang.String, int)
     */
    @Override
    public void deleteImage(CallContext context, String name, int deleteOptions) throws ARException {

        // Validation runs before any read or delete, so a rejected request changes nothing.
        validationHandler.validateDeleteImage(context, name, deleteOptions);

        // Fetched before the delete so that both beforeDelete and afterDelete receive the removed
        // image's object.
        ImageObject imageFromRepository = imageRepository.get(name);

        if (metadataServiceListener != null) {
            metadataServiceListener.beforeDelete(context, imageFromRepository);
        }

        imageRepository.delete(name);

        // A bitmask test. Options of 0 leave references alone. Passing null as the new name makes
        // the reference update remove each matching display property instead of renaming it.
        if ((deleteOptions & ImageDeleteOptions.deleteReferences.getValue()) > 0) {
            // delete the image from column and field references
            updateImageReferences(context, name, null);
        }

        if (metadataServiceListener != null) {
            metadataServiceListener.afterDelete(context, imageFromRepository);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.ImageService#deleteAll(com.zaldetra.arsys.domain.context.CallContext, int)
     */
    @Override
    public void deleteAll(CallContext context, int overlayGroup) throws ARException {
        // Each locator is deleted by name with options 0, so references are left in place. The
        // context's overlay group is not switched; the locator's group appears only in the
        // warning. A failure is logged and the loop moves on to the next image.
        Collection<MetadataDefLocator> locators = imageRepository.getAll(overlayGroup);
        for (MetadataDefLocator locator : locators) {
            try {
                int option = 0; // delete just one name no references
                this.deleteImage(context, locator.getMetadataDefName(), option);
            } catch (ARException ex) {
                String message = String.format("Cannot delete object %s for overlay group %s", locator.getMetadataDefName(), locator.getOverlayGroup());
                LOGGER.warn(message, ex);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.ImageService#updateImageReferences(com.zaldetra.arsys.domain.context.CallContext,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void updateImageReferences(CallContext context, String currentName, String newName) {
        // The update runs once for the plain name, then again for the escaped name if escaping
        // changes it. For example, a name the parser escapes differently is also found where
        // tables store it in escaped form.
        updateImageReferencesWorker(context, currentName, newName);
        // we also need to change the escaped version of the image name
        String escapedName = ImageColumnListParser.createEscapedImageName(currentName);
        if (!escapedName.equals(currentName)) {
            updateImageReferencesWorker(context, escapedName, newName);
        }
    }

    /**
     * For each form that references the image, the context is switched to that form's overlay
     * group and the form's fields and VUIs are loaded. The VUI-level and field-level display
     * properties are rewritten, and each VUI is saved with criteria that name only the lists that
     * changed. The first ARException stops all remaining forms, and the finally block restores the
     * caller's group.
     */
    private void updateImageReferencesWorker(CallContext context, String currentName, String newName) {

        int originalOverlayGroup = context.getOverlayGroup();

        try {

            List<FormLocator> associatedForms = formService.getFormLocatorsContainingReferencedImage(currentName);

            // For each of the form names, we will get all the VUI
            for (FormLocator formLocator : associatedForms) {

                String formName = formLocator.getFormName();
                int formOverlayGroup = formLocator.getOverlayGroup();

                // Switched before getForm and getVuis so that both read, and setVui later writes,
                // in the form's own overlay group.
                context.setOverlayGroup(formOverlayGroup);

                Form form = formService.getForm(context, formName);
                Collection<Field> values = form.getUnmodifiableFields().values();
                List<Vui> vuis = formService.getVuis(context, formName, 0, null);

                // For each VUI for that form
                for (Vui vui : vuis) {
                    VuiSetCriteria criteria = null;
                    // Only a VUI in the form's overlay group has its own display properties
                    // rewritten. Its field-level properties are still checked below.
                    if (vui.getOverlayGroupId() == formOverlayGroup) {
                        // A null result means no property matched, so the VUI keeps its properties
                        // and no criteria are created for them.
                        DisplayProperty[] modifiedVuiDisplayProps = modifyPropertyMap(vui.getDisplayProperties(), currentName, newName);
                        if (modifiedVuiDisplayProps != null) {
                            criteria = new VuiSetCriteria();
                            criteria.setParameter(VuiSetCriteria.ParameterIndex.DISPLAY_PROPERTY_LIST, true);
                            vui.setDisplayProperties(modifiedVuiDisplayProps);
                        }
                    }

                    DisplayProperty[] fieldDispProps;
                    boolean updateFieldDisPorps = false;
                    for (Iterator<Field> iterator = values.iterator(); iterator.hasNext(); ) {
                        Field field = iterator.next();
                        // Only fields in the form's overlay group whose data type can hold an
                        // image reference are checked; other fields are skipped.
                        if (field.getOverlayGroupId() == formOverlayGroup && canFieldContainAnImageRef(field)) {
                            fieldDispProps = vui.getDisplayPropertyForField(field.getId());

                            // A field with no display properties in this VUI has nothing to
                            // rewrite.
                            if (fieldDispProps == null) {
                                continue;
                            }

                            fieldDispProps = modifyPropertyMap(fieldDispProps, currentName, newName);
                            if (fieldDispProps != null) {
                                vui.setDisplayPropertyForField(field.getId(), fieldDispProps);
                                updateFieldDisPorps = true;
                            }
                        }
                    }
                    // The criteria may already exist from the VUI-level change. Both flags can be
                    // set on one criteria object, so a single setVui call covers both lists.
                    if (updateFieldDisPorps) {
                        if (criteria == null) {
                            criteria = new VuiSetCriteria();
                        }
                        criteria.setParameter(VuiSetCriteria.ParameterIndex.FIELD_DISPLAY_PROPERTY_LIST, true);
                    }

                    // setVui is called only when at least one list changed; untouched VUIs are not
                    // written.
                    if (criteria != null) {
                        formService.setVui(context, formName, vui, criteria);
                    }
                }
            }

        } catch (ARException e) {
            // The failure is recorded on the context instead of being thrown, so callers such as
            // deleteImage and afterSet carry on normally.
            context.addMessages(e.getLastStatus());
        } finally {
            context.setOverlayGroup(originalOverlayGroup);
        }
    }

    /**
     * Returns null when nothing matched, so callers can tell "unchanged" from "changed". At most
     * one property is changed per call, because the loop returns on the first match. Matching is
     * by whole image name, so imageName "logo" doesn't match a stored value "logo_big".
     */
    private DisplayProperty[] modifyPropertyMap(DisplayProperty[] dispMap, String imageName, String newName) {

        // Properties are tried in ImageDisplayProps declaration order. A table column image list
        // matches when its parsed raw list contains the name; any other property must equal the
        // name exactly. For example, a property holding "logo" with newName "brand" gets its value
        // set to "brand".
        if (dispMap != null) {
            for (ImageDisplayProps propName : EnumSet.allOf(ImageDisplayProps.class)) {

                Value prop = DisplayPropertyUtil.getProperty(dispMap, propName.getProp());

                if (prop != null) {
                    String imageRefName = prop.getStringValue();
                    boolean updateProp = propName.getProp().equals(DisplayPropertyName.TABLE_COL_IMAGE_LIST)
                            ? new ImageColumnListParser(null, formService, null, imageRefName).getRawImageList().contains(imageName)
                            : imageRefName.equals(imageName);
                    if (updateProp) {
                        if (newName != null) {

                            if (propName.getProp().equals(DisplayPropertyName.TABLE_COL_IMAGE_LIST)) {
                                // The list is parsed again from the property's value, so the
                                // renamed entry is re-encoded while the other entries keep their
                                // order and form.
                                ImageColumnListParser info = new ImageColumnListParser(null, formService, null, prop.getStringValue());
                                info.modifyImageName(imageName, newName);
                                prop.setValue(info.getEncodedColumnListString());
                            } else {
                                prop.setValue(newName);
                            }
                            // Returns the array produced by setProperty, which the caller stores
                            // back on the VUI or field.
                            return DisplayPropertyUtil.setProperty(dispMap, propName.getProp(), prop);
                        } else {
                            // With a null new name, the whole property is removed, even for a
                            // column list that holds other images as well.
                            return DisplayPropertyUtil.removeProperty(dispMap, propName.getProp());
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Get a list of image names using the supplied parameters.
     *
     * @param callContext     the call context containing user, overlay group and session information
     * @param changedSince    the time used to decide if the object should be returned. Any object changed since this time is returned.
     * @param formList        the list of names of the forms to which the image belongs.
     * @param imageType       the image type
     * @param propertyFilters the filter to be applied to the data
     * @return the list of names
     * @throws ARException
     */
    @Override
    public List<String> getListImage(CallContext callContext, int changedSince, List<String> formList, String imageType,
                                     ObjectPropertyMap propertyFilters) throws ARException {
        // validation
        validationHandler.validateGetListImage(callContext, changedSince, formList, imageType);
        // A null inclusion list means no form filter is applied. When forms are given but none of
        // them refer to an image, the method returns null rather than an empty list, so callers
        // must handle null.
        List<String> inclusionList = null;
        if (formList != null && formList.size() > 0) {
            inclusionList = this.getAssociatedImageNames(callContext, changedSince, formList, null, null);
            if (inclusionList.size() == 0) {
                return null;
            }
        }
        // get & return
        return imageRepository.getObjectNames(changedSince, imageType, inclusionList, propertyFilters);
    }

    /**
     * Get a list of imageLocators using the supplied parameters.
     *
     * @param callContext     the call context containing user, overlay group and session information
     * @param changedSince    the time used to decide if the object should be returned.
     *                        Any object changed since this time is returned.
     * @param formList        the list of names of the forms to which the image belongs.
     * @param imageType       the image type
     * @param propertyFilters the filter to be applied to the data.
     * @return the list of objects
     * @throws ARException
     */
    @Override
    public List<MetadataDefLocator> getImageLocators(CallContext callContext, int changedSince, List<String> formList, String imageType, ObjectPropertyMap propertyFilters) throws ARException {
        // validation
        validationHandler.validateGetImageLocators(callContext, changedSince, formList, imageType, propertyFilters);
        // The same form filtering as the name listing above, including the null return when the
        // given forms refer to no image.
        List<String> inclusionList = null;
        if (formList != null && formList.size() > 0) {
            inclusionList = this.getAssociatedImageNames(callContext, changedSince, formList, null, null);
            if (inclusionList.size() == 0) {
                return null;
            }
        }
        // get & return
        return imageRepository.getObjectLocators(changedSince, imageType, inclusionList, propertyFilters);
    }

    /**
     * Get a list of image names using the supplied parameters.
     *
     * @param callContext    the call context containing user, overlay group and session information
     * @param applicationName the name of the application
     * @return the list of image names
     * @throws ARException
     */
    @Override
    public List<String> getListImage(CallContext callContext, String applicationName) throws ARException {

        // validation
        validationHandler.validateGetListImage(callContext, applicationName);
        // If the container is missing, is not an ApplicationContainer, or lists no forms, the
        // method returns null. Otherwise it returns the images those forms refer to, using
        // changedSince 0 and no VUI type filter.
        List<String> formNames = null;

        // find the app container
        Container container = this.containerService.getContainer(callContext, applicationName, null);

        // The instanceof test is already false for null, so the null check adds nothing to the
        // result.
        if ((container != null) && (container instanceof ApplicationContainer)) {
            formNames = ((ApplicationContainer) container).getListFormNames();
        }

        List<String> imageNames = null;

        // use helper method to get image names
        if (formNames != null && formNames.size() > 0) {
            imageNames = this.getAssociatedImageNames(callContext, 0, formNames, null, null);
        }

        // get & return
        return imageNames;
    }

    @Override
    public List<String> getLocaleListImage(CallContext callContext, String applicationName, VuiType vuiType,
                                           List<String> vuiLocales) throws ARException {
        // validation
        validationHandler.validateGetListImage(callContext, applicationName);
        // Like the plain application listing, but the VUI type and locales are passed through, so
        // only the matching VUIs' references are gathered.
        List<String> formNames = null;

        // find the app container
        Container container = this.containerService.getContainer(callContext, applicationName, null);

        if ((container != null) && (container instanceof ApplicationContainer)) {
            formNames = ((ApplicationContainer) container).getListFormNames();
        }

        List<String> imageNames = null;

        // use helper method to get image names
        if (formNames != null && formNames.size() > 0) {
            imageNames = this.getAssociatedImageNames(callContext, 0, formNames, vuiType, vuiLocales);
        }

        // get & return
        return imageNames;
    }

    @Override
    public List<ImageObject> getFormImages(CallContext callContext, String formName) throws ARException {

        // The set removes duplicate names. The remaining names are fetched with changedSince 0 in
        // no fixed order.
        Set<String> imageNames = new HashSet<String>();

        imageNames.addAll(this.getAssociatedImageNamesForForm(callContext, 0, formName, null, null));

        return getImages(callContext, 0, new ArrayList<String>(imageNames));
    }

    /**
     * Get associated image names for all supplied forms
     */
    public List<String> getAssociatedImageNames(CallContext callContext, int changedSince, List<String> formNames, VuiType vuiType,
                                                List<String> vuiLocales)
            throws ARException {

        // The result is the union of the names from every form. Duplicates collapse, and the
        // result's order follows the HashSet, not the input.
        Set<String> images = new HashSet<String>();

        if (formNames != null && formNames.size() > 0) {
            for (String formName : formNames) {
                images.addAll(this.getAssociatedImageNamesForForm(callContext, changedSince, formName, vuiType, vuiLocales));
            }
        }

        return new ArrayList<String>(images);
    }

    /**
     * If a form lookup fails, the error's status is added to the context and the names collected
     * so far are returned, so one bad form does not fail the whole listing.
     */
    private Collection<String> getAssociatedImageNamesForForm(CallContext callContext, int changedSince, String formName,
                                                              VuiType vuiType, List<String> vuiLocales) {

        Set<String> imageNames = new HashSet<String>();

        try {
            List<Vui> vuis = formService.getVuis(callContext, formName, changedSince, null);

            Collection<Field> values;
            values = formService.getForm(callContext, formName).getUnmodifiableFields().values();

            // A null VUI type becomes -1, which selects the all-VUIs default branch.
            int vuiTypeValue = (vuiType != null) ? vuiType.value() : -1;

            // without any locales, fall back to looking at all VUIs
            if ((vuiTypeValue == 8) && ((vuiLocales == null) || (vuiLocales.isEmpty()))) {
                vuiTypeValue = -1;
            }


            // Value 8 takes VUIs whose locale string is in the list. Value 7 takes only the first
            // VUI with a null locale. Any other value takes every VUI. For example, with type 7
            // and VUIs with locales fr, null and null, only the second VUI contributes.
            switch (vuiTypeValue) {
                // only VUIs whose locale is in the requested list
                case 8:
                    for (Vui vui : vuis) {
                        // A VUI with a null locale never matches here; the locale's toString form
                        // must appear exactly in the list.
                        if ((vuiLocales != null) && (vui.getLocale() != null) && vuiLocales.contains(vui.getLocale().toString())) {
                            imageNames.addAll(findImageNamesInDisplayPropertyMap(callContext, formName, vui.getDisplayProperties()));

                            for (Iterator<Field> iterator = values.iterator(); iterator.hasNext(); ) {
                                Field localeField = iterator.next();
                                // Unlike the reference update, no overlay-group check is made on
                                // fields here; only the data type decides.
                                if(!canFieldContainAnImageRef(localeField)) {
                                    continue;
                                }
                                DisplayProperty[] localeFieldDispProps = vui.getDisplayPropertyForField(localeField.getId());
                                if (localeFieldDispProps == null) {
                                    continue;
                                }
                                imageNames.addAll(findImageNamesInDisplayPropertyMap(callContext, formName, localeFieldDispProps));
                            }
                        }
                    }
                    break;
                case 7:
                    Field field;
                    DisplayProperty[] fieldDispProps;
                    // use the first VUI without a locale
                    for (Vui vui : vuis) {
                        if (vui.getLocale() == null) {
                            imageNames.addAll(findImageNamesInDisplayPropertyMap(callContext, formName, vui.getDisplayProperties()));

                            // get the VUI-referenced image names from the display properties of the fields that can hold them
                            for (Iterator<Field> iterator = values.iterator(); iterator.hasNext(); ) {
                                field = iterator.next();
                                if(!canFieldContainAnImageRef(field)) {
                                    continue;
                                }
                                fieldDispProps = vui.getDisplayPropertyForField(field.getId());
                                if (fieldDispProps == null) {
                                    continue;
                                }
                                imageNames.addAll(findImageNamesInDisplayPropertyMap(callContext, formName, fieldDispProps));
                            }
                            // Leaves the VUI loop after the first VUI without a locale, so any
                            // later locale-less VUIs are ignored.
                            break;
                        }
                    }
                    break;

                // all VUIs
                default:
                    // field and fieldDispProps are declared under case 7, and this branch can
                    // still use them because a switch body is one scope.
                    for (Vui vui : vuis) {
                        imageNames.addAll(findImageNamesInDisplayPropertyMap(callContext, formName, vui.getDisplayProperties()));

                        // get the VUI-referenced image names from the display properties of the fields that can hold them
                        for (Iterator<Field> iterator = values.iterator(); iterator.hasNext(); ) {
                            field = iterator.next();
                            if(!canFieldContainAnImageRef(field)) {
                                continue;
                            }
                            fieldDispProps = vui.getDisplayPropertyForField(field.getId());
                            if (fieldDispProps == null) {
                                continue;
                            }
                            imageNames.addAll(findImageNamesInDisplayPropertyMap(callContext, formName, fieldDispProps));
                        }
                    } // for
            } // switch
        } catch (ARException e) {
            // The error is recorded on the context and the partial set is returned instead of
            // throwing.
            callContext.addMessages(e.getLastStatus());
        }

        return imageNames;
    }


    /**
     * Gathers a name from each image display property that is present. A table column list is
     * parsed with the context and form name and can yield several names; any other property gives
     * its value as one name.
     */
    private Set<String> findImageNamesInDisplayPropertyMap(CallContext callContext, String formName,
                                                           DisplayProperty[] dispMap) {

        Set<String> names = new HashSet<String>();

        if (dispMap != null) {
            for (ImageDisplayProps propName : EnumSet.allOf(ImageDisplayProps.class)) {
                Value prop = DisplayPropertyUtil.getProperty(dispMap, propName.getProp());
                if (prop != null) {
                    if (propName.getProp().equals(DisplayPropertyName.TABLE_COL_IMAGE_LIST)) {
                        ImageColumnListParser info = new ImageColumnListParser(callContext, formService, formName, prop.getStringValue());
                        // The size check only skips an empty addAll and does not change the
                        // result.
                        if (info.getImageList().size() > 0) {
                            names.addAll(info.getImageList());
                        }
                    } else {
                        names.add(prop.getStringValue());
                    }
                }
            }
        }

        return names;
    }

    /**
     * Only control, page, table and column fields are treated as able to carry image display
     * properties; all other data types are skipped by both the listing and the reference update.
     */
    private boolean canFieldContainAnImageRef(Field field) {
        DataType fType = field.getDataType();
        return (
                (fType == DataType.CONTROL) ||
                (fType == DataType.PAGE) ||
                        (fType == DataType.TABLE) ||
                        (fType == DataType.COLUMN))
                ? true : false;
    }

    /**
     * Get image objects for given image names using given changedSince threshold
     *
     * @param callContext  Call context
     * @param changedSince Date used to filter the output based on image last update time
     * @param imageNames   List of image names to get the image objects
     * @return List of image objects matching the filter
     * @throws ARException
     */
    @Override
    public List<ImageObject> getImages(CallContext callContext, int changedSince, List<String> imageNames)
            throws ARException {
        // The context is not used; the repository filters by changedSince and the given names.
        List<ImageObject> outList = imageRepository.getObjects(changedSince, imageNames);
        return outList;
    }

    @Override
    public List<ImageObject> getImages(
            CallContext context,
            int changedSince,
            List<String> names,
            ImageGetMultiCriteria criteria)
            throws ARException {
        // Applies the multi-criteria to each returned image after the plain fetch.
        List<ImageObject> images = getImages(context, changedSince, names);
        postProcessImages(context, images, criteria);
        return images;
    }

    @Override
    public List<ImageObject> getImagesByLocators(
            CallContext context,
            int changedSince,
            List<? extends MetadataDefLocator> locators,
            ImageGetMultiCriteria criteria)
            throws ARException {
        // Validation runs before the repository read, so invalid locators never reach the
        // repository.
        validationHandler.validateGetImagesByLocators(context, changedSince, locators, criteria);

        List<ImageObject> images = imageRepository.getObjectsByLocators(changedSince, locators);
        postProcessImages(context, images, criteria);

        return images;
    }

    /**
     * The handler's return value is not used, and the list keeps the same image objects in the
     * same order.
     */
    private void postProcessImages(
            CallContext context,
            List<ImageObject> images,
            ImageGetMultiCriteria criteria)
            throws ARException {
        for (ImageObject image : images) {
            criteriaHandler.applyGetMultiCriteria(context, image, criteria);
        }
    }

    @Override
    public Map<String, List<ImageObject>> getImagesFromDef(
            CallContext callContext,
            byte[] defBuffer,
            List<String> names,
            int includeBase,
            boolean ignoreCustomAndOverlay)
            throws ARException {

        // A TreeMap, so the result's keys come back sorted by parsed image name.
        Map<String, List<ImageObject>> returnImageByName = new TreeMap<>();

        // Restored in the outer finally block, because the loop below switches between overlay
        // groups 0 and 1.
        int orgOverlayGrp = callContext.getOverlayGroup();
        try {
            // decode the def
            ImportContext impContext = new ImportContext(callContext, defBuffer, 0, null);
            Parser parser = ParserFactory.getInstance().getParser(impContext, true);
            parser.parse(impContext);

            Map<String, ImageObject> parsedImages = parser.getImages();

            // A null parse result gives an empty map, not null.
            if (parsedImages == null) {
                return returnImageByName;
            }

            // If the names is null or empty we do all.
            if ((names != null) && !(names.isEmpty())) {
                Iterator<String> imageIterator = parsedImages.keySet().iterator();
                while (imageIterator.hasNext()) {
                    if (!names.contains(imageIterator.next())) {
                        imageIterator.remove();
                    }
                }
            }

            // iterate over each of these objects to build a compare list.
            for (String imageName : parsedImages.keySet()) {
                ImageObject parsedImage = parsedImages.get(imageName);

                // ignore overlay and/or custom images from the incoming DEF file.
                if (ignoreCustomAndOverlay && ((parsedImage.getOverlayProperty() == 4) || (parsedImage.getOverlayProperty() == 2))) {
                    continue;
                }

                List<ImageObject> images = new ArrayList<>();
                images.add(parsedImage);

                // The stored copy is looked up by the effective name, while the result map is
                // keyed by the parsed name.
                String imageNameToFetch = parsedImage.getEffectiveName();

                // get image from overlay group 0 first
                callContext.setOverlayGroup(0);
                ImageObject image = null;
                try {
                    image = this.getImage(callContext, imageNameToFetch, ImageGetCriteria.CRITERIA_GET_ALL);
                    images.add(image);
                } catch (ARException arException) {

                    // on message 882, try overlay group 1 unless only base objects are wanted
                    if (arException.getLastStatus().first().getMessageNum() == 882) {
                        boolean fetchFromBaseOverlayOnly = includeBase == 1;
                        if (fetchFromBaseOverlayOnly) {
                            // skip case

                        } else {
                            try {
                                callContext.setOverlayGroup(1);
                                image = this.getImage(callContext, imageNameToFetch, ImageGetCriteria.CRITERIA_GET_ALL);
                                // The null keeps positions fixed, so index 1 always holds the
                                // group 0 copy and index 2 the group 1 copy.
                                images.add(null);
                                images.add(image);
                            } catch (ARException e) {
                            }
                            returnImageByName.put(imageName, images);
                        }
                        continue;
                    }

                    // any other error is fatal
                    LOGGER.error(String.format("Could not retrieve Image %s from server's base", imageName));
                    // Any other message is logged and rethrown; the outer finally still restores
                    // the caller's overlay group.
                    throw arException;
                }

                // for an overlay case
                if ((image != null) && (image.getOverlayProperty() == 1)) {
                    callContext.setOverlayGroup(1);
                    // get the overlay only.
                    image = this.getImage(callContext, imageNameToFetch, ImageGetCriteria.CRITERIA_GET_ALL);
                    images.add(image);
                } else if ((image.getOverlayProperty() == 0) && (includeBase == 1)) {
                    continue; // skip case
                }

                returnImageByName.put(imageName, images);

            } // for
        } finally {
            // Restores the caller's group after early returns, skips, and rethrown errors alike.
            callContext.setOverlayGroup(orgOverlayGrp);
        }

        return returnImageByName;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.arsys.server.domain.service.ImageService#convertImageReferenceForExport
     */
    @Override
    public String convertImageReferenceForExport(String imageName) {
        // With S as the separator, a found image encodes as 9, S, the type code, S, the size, S,
        // the hex content, S. For example, a png of size 3 gives "9S10S3S<hex>S".
        String separator = DefItemLabel.FILE_SEPARATOR.toString();
        StringBuilder encodedImagePropStrBuf = new StringBuilder();

        encodedImagePropStrBuf.append(
                new StringBuilder(String.valueOf(9)).append(separator).toString());

        // image properties
        try {
            // load the image
            ImageObject image = imageRepository.getModifiableCopy(imageName);

            // The image's type name is turned into a numeric code by the table below, so an
            // unknown type is written as 0.
            int imageType = mapImageTypeToByteListType(image.getImageType());
            encodedImagePropStrBuf.append(
                    new StringBuilder(String.valueOf(imageType)).append(separator).toString());
            encodedImagePropStrBuf.append(
                    new StringBuilder(String.valueOf(image.getImageSize())).append(separator).toString());
            encodedImagePropStrBuf.append(
                    new StringBuilder(String.valueOf(ConversionUtil.getHexString(image.getImageContent()))).append(separator)
                            .toString());

        } catch (ARException e) {
            // add empty image properties list
            encodedImagePropStrBuf.append(
                    new StringBuilder(String.valueOf(0)).append(separator).toString());
            // If the image cannot be read, the missing fields are filled so the string is still
            // well formed: together with the 0 above, the output is "9S0SSS", with S as the
            // separator.
            encodedImagePropStrBuf.append(
                    new StringBuilder(String.valueOf(separator)).append(separator).toString());
        }


        return encodedImagePropStrBuf.toString();
    }

    /**
     * Maps an image type name to its byte list type code; unknown types map to 0.
     */
    private int mapImageTypeToByteListType(String imageType) {
        // Names are compared ignoring case, so "PNG" gives 10. Pairs such as jpg/jpeg and tif/tiff
        // share a code. A null type name would throw, because compareToIgnoreCase is called on it.
        int type = 0;

        if (imageType.compareToIgnoreCase("jpg") == 0) {
            type = 2;
        } else if (imageType.compareToIgnoreCase("jpeg") == 0) {
            type = 2;
        } else if (imageType.compareToIgnoreCase("gif") == 0) {
            type = 9;
        } else if (imageType.compareToIgnoreCase("png") == 0) {
            type = 10;
        } else if (imageType.compareToIgnoreCase("bmp") == 0) {
            type = 1;
        } else if (imageType.compareToIgnoreCase("tif") == 0) {
            type = 3;
        } else if (imageType.compareToIgnoreCase("tiff") == 0) {
            type = 3;
        } else if (imageType.compareToIgnoreCase("targa") == 0) {
            type = 4;
        } else if (imageType.compareToIgnoreCase("pcx") == 0) {
            type = 5;
        } else if (imageType.compareToIgnoreCase("file") == 0) {
            type = 6;
        } else if (imageType.compareToIgnoreCase("auth") == 0) {
            type = 7;
        } else if (imageType.compareToIgnoreCase("func") == 0) {
            type = 8;
        }

        return type;
    }

    /**
     * Creation needs no reference updates, so this hook does nothing.
     */
    @Override
    public void afterCreate(CallContext context, MetadataDef object) throws ARException {
    }

    @Override
    public void afterSet(	CallContext context, MetadataDef object, MetadataSetCriteria criteria) throws ARException {
        // Only a rename matters. The old name's references in forms and VUIs are rewritten to the
        // new name, and failures are recorded on the context.
        if (criteria.shouldSetNewName()) {
            this.updateImageReferences(context, object.getName(), object.getNewName());
        }
    }

    /**
     * Deletion hooks do nothing; deleteImage itself handles references when its options ask for
     * it.
     */
    @Override
    public void afterDelete(CallContext context, MetadataDef object) throws ARException {
    }

    @Override
    public void afterDelete(CallContext context, MetadataDef object, boolean convertingToOverlay) throws ARException {
    }

    /**
     * The before hooks do nothing, so none of them can veto an image write.
     */
    @Override
    public void beforeCreate(CallContext context, MetadataDef object) throws ARException {
    }

    @Override
    public void beforeDelete(CallContext context, MetadataDef object) throws ARException {
    }

    @Override
    public void beforeSet(CallContext context, MetadataDef object, MetadataSetCriteria criteria) throws ARException {
    }
}
