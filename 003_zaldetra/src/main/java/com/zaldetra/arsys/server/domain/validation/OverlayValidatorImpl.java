/*
 * Validates requests to create overlays and to convert metadata objects between overlay, base and
 * custom status, for forms, fields, VUIs, workflow, associations and the other types the
 * repositories cover. Each public method loads the objects it needs through a repository picked
 * from the locator's class, checks the caller's overlay group against the object's overlay group
 * and overlay property, and throws ARException with a numeric code at the first failed rule,
 * returning normally otherwise. The form and field create checks also normalize the extend and
 * inherit masks and write them back through the AtomicLong arguments before running the shared
 * mask checks. The repositories are fixed at construction, and no other state is kept between
 * calls.
 */
package com.zaldetra.arsys.server.domain.validation;

import com.zaldetra.arsys.common.utils.ARMessageFormatter;
import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.archive.ArchiveTargetDef;
import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.association.IndirectAssociation;
import com.zaldetra.arsys.domain.container.ApplicationContainer;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.JoinFieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.form.RegularForm;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.AssociationLocator;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.LocalizableStringLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.VuiLocator;
import com.zaldetra.arsys.domain.locators.impl.ActiveLinkLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.AssociationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ContainerLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.DocumentLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EscalationLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EventLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.EventStatisticsLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FilterLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ImageLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.LocalizableStringLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.MenuLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ProcessLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.ViewLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.metadata.MetadataInfo;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.workflow.WorkflowDef;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.DocumentRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.EventRepository;
import com.zaldetra.arsys.server.domain.repository.EventStatisticsRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.LocalizableStringRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRepository;
import com.zaldetra.arsys.server.domain.repository.ProcessRepository;
import com.zaldetra.arsys.server.domain.repository.ViewRepository;
import com.zaldetra.arsys.server.domain.util.KeywordEvaluator;
import com.zaldetra.arsys.server.rx.services.bundle.BundleDeployServiceUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds on ValidatorImpl, which holds formRepository and provides validateGranularOverlayMask,
 * validateOverlayOperationRestrictions and isFieldIdAllowed used below.
 */
public class OverlayValidatorImpl extends ValidatorImpl implements OverlayValidator {

    /**
     * Repositories for each non-form metadata kind; getMetadataRepository selects one of these
     * from the concrete locator class.
     */
    private final FilterRepository filterRepository;
    private final ActiveLinkRepository actlinkRepository;
    private final EscalationRepository esclRepository;
    private final ContainerRepository containerRepository;
    private final MenuRepository menuRepository;
    private final ImageRepository imageRepository;
    private final AssociationRepository associationRepository;
    /**
     * Used by validateConvertToOverlay to test overlay group ancestry, and also handed to the
     * superclass through setOverlayGroupService.
     */
    private final OverlayGroupService overlayGroupService;
    private final ProcessRepository processRepository;
    private final ViewRepository viewRepository;
    private final LocalizableStringRepository localizableStringRepository;
    private final DocumentRepository documentRepository;
    private final EventRepository eventRepository;
    private final EventStatisticsRepository eventStatisticsRepository;
    

    /**
     * The form repository, keyword evaluator and configurator go to the superclass; every other
     * dependency is stored here and never reassigned.
     */
    protected OverlayValidatorImpl(FormRepository formRepository, FilterRepository filterRepository, ActiveLinkRepository actlinkRepository,
    			EscalationRepository esclRepository, ContainerRepository containerRepository, MenuRepository menuRepository,
    			ImageRepository imageRepository, AssociationRepository associationRepository, KeywordEvaluator keywordEvaluator,
    			OverlayGroupService overlayGroupService, ProcessRepository processRepository, ViewRepository viewRepository,
                LocalizableStringRepository localizableStringRepository, Configurator configurator, DocumentRepository documentRepository,
                EventRepository eventRepository, EventStatisticsRepository eventStatisticsRepository) {
        super(formRepository, keywordEvaluator, configurator);
        this.filterRepository = filterRepository;
        this.actlinkRepository = actlinkRepository;
        this.esclRepository = esclRepository;
        this.containerRepository = containerRepository;
        this.menuRepository = menuRepository;
        this.imageRepository = imageRepository;
        this.associationRepository = associationRepository;
        this.overlayGroupService = overlayGroupService;
        this.processRepository = processRepository;
        this.viewRepository = viewRepository;
        this.localizableStringRepository = localizableStringRepository;
        this.documentRepository = documentRepository;
        this.eventRepository = eventRepository;
        this.eventStatisticsRepository = eventStatisticsRepository;
        setOverlayGroupService(overlayGroupService);
    }

    /**
     * Maps a locator to the repository that stores its kind of object; the first matching
     * instanceof wins, and any locator class not listed is refused with 8857 carrying its name.
     */
    private MetadataRepository<?, ?> getMetadataRepository(MetadataDefLocator locator)
            throws ARException {
        // Fields and VUIs are stored inside their form, so all three locator kinds resolve to the
        // form repository.
        if (locator instanceof FormLocator
                || locator instanceof FieldLocator
                || locator instanceof VuiLocator) {
            return formRepository;
        } else if (locator instanceof FilterLocatorImpl) {
            return filterRepository;
        } else if (locator instanceof ActiveLinkLocatorImpl) {
            return actlinkRepository;
        } else if (locator instanceof EscalationLocatorImpl) {
            return esclRepository;
        } else if (locator instanceof ContainerLocatorImpl) {
            return containerRepository;
        } else if (locator instanceof MenuLocatorImpl) {
            return menuRepository;
        } else if (locator instanceof ImageLocatorImpl) {
            return imageRepository;
        } else if (locator instanceof AssociationLocatorImpl) {
            return associationRepository;
        } else if (locator instanceof ProcessLocatorImpl) {
            return processRepository;
        } else if (locator instanceof ViewLocatorImpl) {
            return viewRepository;
        } else if (locator instanceof LocalizableStringLocatorImpl) {
            return localizableStringRepository;
        } else if (locator instanceof DocumentLocatorImpl) {
            return documentRepository;
        } else if (locator instanceof EventLocatorImpl) {
            return eventRepository;
        } else if (locator instanceof EventStatisticsLocatorImpl) {
            return eventStatisticsRepository;
        } else {
            throw new ARException(2,
                    8857,
                    locator.getMetadataDefName());
        }
    }

    /**
     * Shared group rules for any overlay target, applied in order: platform objects first, then
     * the base groups, then the template's own group.
     */
    protected void validateOverlayGroup(MetadataDef template, int targetOverlayGroup) throws ARException {
        // Cannot create overlay for any platform object
        if( isPlatformObject(template) ) {
            throw new ARException(2, 8629,
                "Overlay creation not allowed for core platform objects");
        }
        // Cannot create overlays in the base overlay groups (-2 and 0)
        if (targetOverlayGroup == -2 || targetOverlayGroup == 0) {
            throw new ARException(2, 8860,
                Integer.toString(targetOverlayGroup));
        }
        // Cannot create overlay object in the overlay group the template already belongs to
        if (template != null && template.getOverlayGroupId() == targetOverlayGroup) {
            throw new ARException(2, 317,
                    ARMessageFormatter.createFormErrMsg(template.getName() + ", Overlay Group :" + targetOverlayGroup));
        }
    }

    /**
     * Delegates the platform decision to BundleDeployServiceUtil so overlay rules follow the same
     * definition as bundle deployment.
     */
    private boolean isPlatformObject(MetadataDef template) {
        return BundleDeployServiceUtil.isPlatformObject(template);
    }

    /**
     * Generic create-overlay check: fetches the template by name from the locator's repository,
     * then runs the group rules, the mask check for the given metadata type, and the operation
     * restrictions, in that order. The masks are used as given and not changed here.
     */
    @Override
    public void validateCreateMetadataDefOverlay(CallContext context, MetadataDefLocator overlaid, long extendMask, long inheritMask, MetadataType metadataType)
            throws ARException {
        // Repository based on locator says what type of metadata it is
        MetadataRepository<?, ?> repository = getMetadataRepository(overlaid);

        // The target group is always the caller's current overlay group from the context, not a
        // group named in the locator.
        int userOverlayGroup = context.getOverlayGroup();
        String metadataDefName = overlaid.getMetadataDefName();
        MetadataDef template = repository.get(metadataDefName);
        validateOverlayGroup(template, userOverlayGroup);
        validateGranularOverlayMask(extendMask, inheritMask, metadataType);
        // If usr is using granular overlay, apply unique granular overlay check
        validateOverlayOperationRestrictions(context, "Create Overlay", template, extendMask, inheritMask);
    }

    /**
     * The masks are in/out parameters: they are adjusted and written back before the generic
     * checks run, so the caller sees the normalized values even when a later check throws.
     */
    @Override
    public void validateCreateFormOverlay(CallContext context, FormLocator overlaid, 
            AtomicLong extendMaskInput, AtomicLong inheritMaskInput) throws ARException {
    	
    	long extendMask = extendMaskInput.get();
    	long inheritMask = inheritMaskInput.get();
    	
        // Clients below API version 21 always get bit 0x10 inherited and never extended; for
        // example extend 0x14, inherit 0 becomes extend 0x04, inherit 0x10.
        if (context.getClientApiVersion() < 21) {
            // older clients always inherit this property from base
            inheritMask |= 0x10L;
            extendMask &= ~0x10L;
        } else {
            // Newer clients choose for themselves; only when neither mask has bit 0x10 does it
            // default to inherit, and a caller setting it in both is left alone.
            if (((extendMask & 0x10L) != 0x10L)
                    && ((inheritMask & 0x10L) != 0x10L)) {
                inheritMask |= 0x10L;
            }
        }

        Form overlaidForm  = formRepository.get(overlaid);
        // Join forms always inherit bit 4 and never extend it; for example extend 0x04, inherit
        // 0x10 becomes extend 0, inherit 0x14.
        if( overlaidForm.getFormType() == Form.FormType.JOIN ) {
            if ((extendMask & 4L) == 4L) {
            	extendMask = extendMask & ~4L;
            }
            if ((inheritMask & 4L) != 4L) {
            	inheritMask = inheritMask | 4L;
            }
        }
        else {
            // Other forms only get bit 4 defaulted to inherit when the caller put it in neither
            // mask.
            if ((extendMask & 4L) != 4L 
                    && (inheritMask & 4L) != 4L ) {
            	 inheritMask = inheritMask | 4L;
            }
            if ((extendMask & 0x10L) != 0x10L && 
            		(inheritMask & 0x10L) != 0x10L) {
            	inheritMask= inheritMask | 0x10L;
            }
        }
        // Shadow forms override every earlier adjustment and any caller input with fixed masks,
        // extend 0 and inherit 29.
        if( overlaidForm.isShadowForm() ) {
            extendMask = 0;
            inheritMask = 29L;
        }
        // Written back here, before validation, so the stored masks match the ones validated
        // below.
        extendMaskInput.set(extendMask);
    	inheritMaskInput.set(inheritMask);
    	
        // Runs the shared checks as a form overlay with the adjusted masks.
        validateCreateMetadataDefOverlay(context, overlaid, extendMask, inheritMask, MetadataType.FORM);
    }

    /**
     * Checks a field overlay request: the owning form must already be an overlay in the caller's
     * group, the field must exist and have no source schema, and the masks are normalized for
     * shadow forms and join-mapped fields before the shared mask checks.
     */
    @Override
    public void validateCreateFieldOverlay(CallContext context, FieldLocator overlaid, 
    		AtomicLong extendMaskInput, AtomicLong inheritMaskInput) throws ARException {
        int userOverlayGroup = context.getOverlayGroup();
        int fieldId = overlaid.getMetadataDefId();

        // form locator has both name & id for the form
        FormLocator formlocator = overlaid.getFormLocator();
        Form form = null;
        String formAndField = null;

        // The form is found by name when the locator carries one, else by id; the error text
        // differs, e.g. id 100 with field 536870913 gives "100:536870913".
        if( formlocator.getFormName().length()>0 ) {
            form = formRepository.get(formlocator.getFormName());
            formAndField = ARMessageFormatter.createFormAndFieldIdErrMsg(formlocator.getFormName(), fieldId);
        }
        else {
            form = formRepository.get(formlocator.getMetadataDefId());
            formAndField = String.format("%d:%d", formlocator.getMetadataDefId(), fieldId);
        }

        // The status history core field is refused before any other check, with first argument 1
        // where the other errors pass 2.
        if( fieldId == CoreField.STATUS_HISTORY.id() ) {
            throw new ARException(1, 8820, formAndField);
        }
        // The form must sit in the caller's group and have a parent overlay group; otherwise no
        // field overlay may be created on it.
        if (form.getOverlayGroupId() != userOverlayGroup || form.getParentOverlayGroupId() == null) {
            throw new ARException(2, 8863,
                    formAndField);
        }

        Field overlaidField = form.getField(fieldId);
        if (overlaidField == null) {
            throw new ARException(2, 314,
                    formAndField);
        }
        // A field with a source schema name is refused with 1730.
        if (overlaidField.getSourceSchemaName() != null) {
            throw new ARException(2, 1730,
                    formAndField);
        }

        // Then the general group rules are applied to the field itself.
        validateOverlayGroup(overlaidField, userOverlayGroup);

        long extendMask = extendMaskInput.get();
        long inheritMask = inheritMaskInput.get();
        
        // Archive and audit shadow forms get fixed masks, extend 0 and inherit 9; since 9 has bit
        // 1 set and extend is 0, the join branch below leaves them unchanged.
        if( form.isArchiveShadowForm() || form.isRegularAuditShadowForm() ) {
            extendMask = 0;
            inheritMask = 9L;
        }
        FieldMapping fieldMapping = overlaidField.getFieldMap();
        // For join-mapped fields other than Request ID, bit 1 must be inherited and not extended:
        // clients at API version 20 or above get 8890, while older clients are silently corrected,
        // e.g. version 19 with extend 3, inherit 0 becomes extend 2, inherit 1.
        if( form.getFormType() == Form.FormType.JOIN && fieldId != CoreField.REQUEST_ID.id()  && fieldMapping != null && fieldMapping instanceof JoinFieldMapping ) {
            if ((extendMask & 1L) == 1L) {
                 if( context.getClientApiVersion() >= 20 ) {
                    throw new ARException(2, 8890,
                            String.format("extend %d, %s", extendMask, Form.FormType.JOIN));
                }
                else {
                    extendMask &= ~1L;
                } 
            }
            if ((inheritMask & 1L) != 1L) {
                if( context.getClientApiVersion() >= 20 ) {
                    throw new ARException(2, 8890,
                            String.format("inherit %d, %s", inheritMask, Form.FormType.JOIN));
                }
                else {
                    inheritMask |= 1L;
                } 
            }
        }
        
        // Written back before validation so the caller always sees the masks that were checked.
        extendMaskInput.set(extendMask);
    	inheritMaskInput.set(inheritMask);
    	
        // Runs the shared mask and operation checks as a field overlay.
        validateGranularOverlayMask(extendMask, inheritMask, MetadataType.FIELD);
        // If usr is using granular overlay, apply unique granular overlay
        // check.
        validateOverlayOperationRestrictions(context, "Create Overlay", overlaidField, extendMask, inheritMask);
    }

    /**
     * Checks a VUI overlay request: the form must be an overlay in the caller's group and the VUI
     * must exist on it and pass the group rules. Masks play no part here.
     */
    @Override
    public void validateCreateVuiOverlay(ValidationContext context, VuiLocator overlaid)
            throws ARException {
        int userOverlayGroup = context.getOverlayGroup();

        String formName = overlaid.getFormLocator().getFormName();
        int vuiId = overlaid.getMetadataDefId();
        Form form = formRepository.get(formName);
        String formAndVui = "";
        int formId = overlaid.getFormLocator().getMetadataDefId();
        // The name lookup is preferred; an id is used only when positive. If neither applies, form
        // keeps the result of the first lookup above and the message text stays empty.
        if( formName != null && !formName.isEmpty() ) {
            form = formRepository.get(formName);
            formAndVui = String.format("%s:%d", formName, vuiId);
        } else if( formId > 0 ) {
            form = formRepository.get(formId);
            formAndVui = String.format("%d:%d", formId, vuiId);
        }
        // When no form is found every check is skipped and the method returns normally.
        if( form != null ) {
            if (form.getOverlayGroupId() != userOverlayGroup
                    || form.getParentOverlayGroupId() == null) {
                throw new ARException(2, 8863,
                        formAndVui);
            }
            // A missing VUI id on the form is refused with 388, carrying the form and VUI text.
            Vui overlaidVui = form.getVui(vuiId);
            if (overlaidVui == null) {
                throw new ARException(2, 388,
                        formAndVui);
            }
            validateOverlayGroup(overlaidVui, userOverlayGroup);
        }
    }

    /**
     * Passes when the locator has a name; without one, bundle, string id and locale must all be
     * non-empty. For example an empty name, bundle "b", string id "s" and empty locale throws
     * 1743.
     */
    @Override
    public void validateCreateLocalizableStringOverlay(ValidationContext context,
            LocalizableStringLocator overlaid) throws ARException {
        if ((overlaid.getMetadataDefName() == null || overlaid.getMetadataDefName().isEmpty())
                && ((overlaid.getBundle() == null || overlaid.getBundle().isEmpty())
                        || overlaid.getStringId() == null || overlaid.getStringId().isEmpty()
                        || overlaid.getLocale() == null || overlaid.getLocale().isEmpty())) {
            throw new ARException(2, 1743,
                    "Bundle, StringId, Locale");
        }
    }

    /**
     * Checks turning an existing object (overlayLocator) into an overlay of a base object
     * (baseLocator) in the caller's group. The rules run in order and the first failure throws,
     * mostly with 8857 and a "name(overlayGroup n)" message. Base group and caller group must
     * differ and be related by ancestry; forms, VUIs and associations are never converted; fields
     * only during import. Both objects must be of the same locator class and type, and the base
     * name must be free in the destination group.
     */
    @Override
    public void validateConvertToOverlay(ValidationContext context,
            MetadataDefLocator baseLocator, MetadataDefLocator overlayLocator)
                    throws ARException {
        int baseLocatorOverlayGroup = baseLocator.getOverlayGroup();
        int destinationOverlayGroup = context.getOverlayGroup();
        int overlayLocatorOverlayGroup = overlayLocator.getOverlayGroup();

        // Converting inside the base object's own group is refused before anything is loaded.
        if (baseLocatorOverlayGroup == destinationOverlayGroup) {
            String message = String.format("%s(overlayGroup %d)", baseLocator.getMetadataDefName(),
                    baseLocator.getOverlayGroup());
            throw new ARException(2, 8857, message);
        }

        // The base group must be an ancestor of the caller's group; the argument order matters,
        // base first.
        boolean isBaseAnAncestor = overlayGroupService.isAncestor(baseLocatorOverlayGroup, destinationOverlayGroup);

        if (!isBaseAnAncestor) {
            String message = String.format("%s(overlayGroup %d)", baseLocator.getMetadataDefName(),
                    baseLocator.getOverlayGroup());
            throw new ARException(2, 8857, message);
        }

        // Forms and VUIs are always refused; for a VUI the message prefers the VUI's own name when
        // the VUI is found on its form.
        if ((baseLocator instanceof FormLocator) ||
            (baseLocator instanceof VuiLocator)) {
            // Forms and VUIs cannot be converted to overlays
            String metadataDefName = baseLocator.getMetadataDefName();

            if (baseLocator instanceof VuiLocator) {
                int vuiId = baseLocator.getMetadataDefId();
                FormLocator formLocator = ((VuiLocator) baseLocator).getFormLocator();
                Form form = formRepository.get(formLocator);

                Vui vui = form.getVui(vuiId);
                if (vui != null){
                    metadataDefName = vui.getName();
                }
            }

            String message = String.format("%s(overlayGroup %d)", metadataDefName,
                    baseLocator.getOverlayGroup());

            throw new ARException(2, 8857, message);
        }

        if (baseLocator instanceof AssociationLocator) {
            String message =  String.format("%s(overlayGroup %d)", baseLocator.getMetadataDefName(),
                    baseLocator.getOverlayGroup());
            throw new ARException(2, 8857, message);
        }
        // Field conversion is allowed only while importing; otherwise 8857 is thrown with no
        // detail text.
        if (baseLocator instanceof FieldLocator && !context.isImport()) {
            throw new ARException(2, 8857);
        }
        // Some field ids cannot be converted
        if (baseLocator instanceof FieldLocator) {
            int fieldId = ((FieldLocator) baseLocator).getFieldId();
            // Even during import some field ids are refused, with 8881 carrying the id.
            if (!isFieldIdAllowed(fieldId)) {
                throw new ARException(2,
                        8881, Integer.toString(fieldId));
            }
        }

        // The locators must be of exactly the same runtime class, so a subclass and its parent
        // class do not match.
        if (baseLocator.getClass() != overlayLocator.getClass()) {
            throw new ARException(2, 8861);
        }

        String baseName = baseLocator.getMetadataDefName();
        String overlayName = overlayLocator.getMetadataDefName();
        // For non-field types the custom object must have a different name from the base; equal
        // names give 8879.
        if (!(baseLocator instanceof FieldLocator) && baseName != null && baseName.equals(overlayName)) {
            throw new ARException(2, 8879,
                    baseName);
        }

        // The base repository is chosen here and reused below for the name-in-use check and for
        // loading non-field base objects.
        MetadataRepository<?, ?> repository = getMetadataRepository(baseLocator);
        FormLocator baseFormLocator    = null,
                    overlayFormLocator = null;
        Form baseForm      = null,
                overlayForm    = null;

        MetadataDef baseObject = null,
                overlayObject = null;
        // The custom object is loaded as a field of its form, or by name in group -2 from its own
        // repository.
        if (overlayLocator instanceof FieldLocator) {
            FieldLocator fieldLocator = (FieldLocator) overlayLocator;
            FormLocator formLocator = fieldLocator.getFormLocator();
            int fieldId = fieldLocator.getFieldId();
            overlayForm = formRepository.get(formLocator);
            overlayObject = overlayForm.getField(fieldId);
        } else {
            MetadataRepository<?, ?> overlayRepository = getMetadataRepository(overlayLocator);
            overlayObject = overlayRepository.get(overlayLocator.getMetadataDefName(),
                    -2);
        }
        // Refused when the custom object has overlay property 1 or 2, or sits in a group other
        // than the locator's; with locator group -2 the group is not compared, e.g. locator 5 and
        // object 3 fail but locator -2 and object 3 pass.
        if (overlayObject.isOverlayPropertySet(1)
                || overlayObject.isOverlayPropertySet(2)
                || (overlayLocatorOverlayGroup != -2
                && overlayObject.getOverlayGroupId() != overlayLocatorOverlayGroup)) {
            String message = String.format("%s(overlayGroup %d)", overlayObject.getName(),
                    overlayObject.getOverlayGroupId());
            throw new ARException(2,
                    8857, message);
        }

        // The base name must not already exist in the destination group.
        if (repository.isExist(baseName, destinationOverlayGroup)) {
            // baseName is already being used by a custom
            String message = String.format("%s(overlayGroup %d)", baseLocator.getMetadataDefName(),
                    destinationOverlayGroup);
            throw new ARException(2, 8857,
                    message);
        }

        // For fields both forms are reloaded in group -2, by id when positive and by name
        // otherwise, replacing the overlay form loaded above.
        if (baseLocator instanceof FieldLocator) {
            baseFormLocator = ((FieldLocator) baseLocator).getFormLocator();
            overlayFormLocator = ((FieldLocator) overlayLocator).getFormLocator();

            // Look the forms up by id when one is given, otherwise by name
            if(baseFormLocator.getMetadataDefId() > 0){
                baseForm = formRepository.get(baseFormLocator.getMetadataDefId(),
                        -2);
            } else {
                baseForm = formRepository.get(baseFormLocator.getFormName(),
                        -2);
            }

            if(overlayFormLocator.getMetadataDefId() > 0){
                overlayForm = formRepository.get(overlayFormLocator.getMetadataDefId(),
                        -2);
            } else {
                overlayForm = formRepository.get(overlayFormLocator.getFormName(),
                        -2);
            }

            int baseFieldId = ((FieldLocator) baseLocator).getFieldId();
            // The base object is the form's root field for the base field id.
            baseObject = formRepository.getRootField(baseForm, baseFieldId, false);
        } else {
            baseObject = repository.get(baseLocator.getMetadataDefName(),
                    -2);
        }

        // a base object in overlay group 0 must exist
        if (baseLocator.getOverlayGroup() == 0 && baseObject == null) {
            String message = String.format("%s(overlayGroup %d)", baseLocator.getMetadataDefName(),
                    baseLocator.getOverlayGroup());
            throw new ARException(2, 8857,
                    message);
        }

        // The base object's overlay map is keyed by overlay group; a null entry under the base
        // locator's group is refused.
        Map<Integer, MetadataInfo> overlayObjectMap = baseObject.getOverlayObjects();
        if (overlayObjectMap != null) {
            for (Map.Entry<Integer, MetadataInfo> overlayGroupObjectPair : overlayObjectMap.entrySet()) {
                if (baseLocator.getOverlayGroup() == overlayGroupObjectPair.getKey()
                        && overlayGroupObjectPair.getValue()==null) {
                    String message = String.format("%s(overlayGroup %d)", baseObject.getName(),
                            baseLocator.getOverlayGroup());
                    throw new ARException(2, 8857,
                            message);
                }
            }
        }

        // Application containers whose version is 2 are refused on either side.
        if( baseObject instanceof ApplicationContainer
                && ((ApplicationContainer)baseObject).getVersion() == 2 ) {
            throw new ARException(2, 8857, baseObject.getName());
        }
        if (overlayObject instanceof ApplicationContainer
                && ((ApplicationContainer)overlayObject).getVersion() == 2 ) {
            throw new ARException(2, 8857, overlayObject.getName());
        }

        // For fields the base form must have overlay property 1.
        if (baseLocator instanceof FieldLocator && baseForm.getOverlayProperty() != 1) {
            String message = String.format("%s(overlayGroup %d)", baseLocator.getMetadataDefName(),
                    baseLocator.getOverlayGroup());
            throw new ARException(2, 8857,
                    message);
        }

        // Base and custom fields must belong to forms of the same name; the 8870 message lists
        // both names.
        if (baseLocator instanceof FieldLocator && !baseForm.getName().equals(overlayForm.getName())) {
            String message = String.format("base: %s; custom: %s", baseForm.getName(), overlayForm.getName());
            throw new ARException(2, 8870,
                    message);
        }

        // Base and custom objects must report equal types, else 8898.
        if (!baseObject.getType().equals(overlayObject.getType())) {
                 throw new ARException(2, 8898);
        }

        // Finally the general group rules run for the base object against the caller's group.
        validateOverlayGroup(baseObject, context.getOverlayGroup());

        if (overlayObject.isOverlayPropertySet(1)
                || overlayObject.isOverlayPropertySet(2)) {
            String message = String.format("%s(overlayGroup %d)", baseLocator.getMetadataDefName(),
                    baseLocator.getOverlayGroup());
            throw new ARException(2,
                    8857,
                    message);
        }

    }

    /**
     * Checks converting a custom object back to base: it must be a custom object (overlay property
     * 4) in the locator's group. Every form it depends on must exist in group 0: a workflow's
     * forms, an association's forms, and the owning form of a field or VUI. An archive shadow form
     * must be referenced by its source form, and a join field must not map to a custom member
     * field.
     */
    @Override
    public void validateConvertToBase(ValidationContext context, MetadataDefLocator customLocator) throws ARException {
        Form form = null;
        MetadataDef customObject = null;
        int customLocatorOverlayGroup = customLocator.getOverlayGroup();
        // Fields and VUIs are loaded as root objects of their form, found by name in group -2;
        // other types come by name from their own repository.
        if( customLocator instanceof FieldLocator ) {
            FieldLocator fieldLocator = (FieldLocator)customLocator;
            FormLocator formLocator = fieldLocator.getFormLocator();
            String formName = formLocator.getMetadataDefName();
            int fieldId = fieldLocator.getFieldId();
            form = formRepository.get(formName, -2);
            customObject = formRepository.getRootField(form, fieldId, false);
        } else if ( customLocator instanceof VuiLocator ) {
            VuiLocator vuiLocator = (VuiLocator)customLocator;
            FormLocator formLocator = vuiLocator.getFormLocator();
            String formName = formLocator.getMetadataDefName();
            int vuiId = vuiLocator.getVuiId();
            form = formRepository.get(formName, -2);
            customObject = formRepository.getRootVui(form, vuiId, false);
        } else {
            MetadataRepository<?, ?> repository = getMetadataRepository(customLocator);
            customObject = repository.get(customLocator.getMetadataDefName(), -2);
        }

        // For example an object with overlay property 4 in group 3, named by a locator with group
        // 5, is refused with 8874.
        if( customObject.getOverlayProperty() != 4 ||
                customObject.getOverlayGroupId() != customLocatorOverlayGroup ) {
            String message =  String.format("%s - %s is not a custom object", customObject.getType(), customObject.getName());
            throw new ARException(2, 8874, message);
        }

        if (customObject.getOverlayProperty() != 4) {  // sanity check
            String message =  String.format("%s(overlayGroup %d)", customLocator.getMetadataDefName(),
                    customLocator.getOverlayGroup());
            throw new ARException(2, 8874, message);
        }

        // Each form named in a workflow's form list must exist in group 0.
        if( customObject instanceof WorkflowDef ) {
            List<String> formList = ((WorkflowDef)customObject).getFormList();
            for( String formName : formList ) {
                validateFormExistInBaseMode(customObject, formName);
            }
        }

        // A field or VUI can only become base when its form also exists in group 0.
        if ((customLocator instanceof FieldLocator || customLocator instanceof VuiLocator) && 
        		!formRepository.isExist(form.getName(), 0)) {
            String message = String.format("%s(overlayGroup %d) cannot be converted " +
                    "because there is no base version of the form %s", customObject.getName(),
                    customObject.getOverlayGroupId(), form.getName());
            throw new ARException(2, 8874, message);
        }

        // Associations need their primary and secondary forms in group 0, and indirect ones also
        // their association form.
        if (customObject instanceof Association) {
            validateFormExistInBaseMode(customObject, ((Association) customObject).getPrimaryForm());
            validateFormExistInBaseMode(customObject, ((Association) customObject).getSecondaryForm());

            if (customObject instanceof IndirectAssociation) {
                validateFormExistInBaseMode(customObject, ((IndirectAssociation) customObject).getAssociationForm());
            }
        }

        // Validate converting archive form
        if( customObject instanceof RegularForm ) {
            RegularForm formToConvert = (RegularForm)customObject;
            // An archive shadow form's source form is looked up in group 0; if it is absent no
            // check is made, and if present its archive source definition must exist and name this
            // form as destination.
            if( formToConvert.isArchiveShadowForm() ) {
                ArchiveTargetDef archiveTarget = formToConvert.getArchiveTargetDef();
                String archiveSourceFormName = archiveTarget.getSourceForm();
                Form archiveSourceForm = formRepository.get(archiveSourceFormName, 0);

                if( archiveSourceForm != null) {
                    // Do not allow converting to base if there is not referencing ArchiveSourceDef
                    // with the same name as the archive shadow form
                    ArchiveSourceDef archiveSourceDef = archiveSourceForm.getArchiveSourceDef();
                    if( archiveSourceDef == null || !archiveSourceDef.getArchiveDest().equals(formToConvert.getName()) ) {
                        String message = String.format("Archive form %s(overlayGroup %d) cannot be converted because it is not referenced from the base archive source form %s",
                                formToConvert.getName(), formToConvert.getOverlayGroupId(), archiveSourceFormName);
                        throw new ARException(2, 8874, message);
                    }
                }
            }
        }

        // validate join field
        if(  form instanceof JoinForm && customObject instanceof Field ) {
            JoinForm joinForm = (JoinForm)form;
            Field field = (Field)customObject;

            FieldMapping fieldMapping = field.getFieldMap();
            if ( fieldMapping.getMappingType() == FieldMapping.MappingType.JOIN ) {
                JoinFieldMapping joinFieldMapping = (JoinFieldMapping)fieldMapping;
                int joinMemberFieldId = joinFieldMapping.getFieldId();

                Form memberForm = null;
                if ( joinFieldMapping.getIndex() == JoinFieldMapping.JoinMapIndex.PRIMARY ) {
                    memberForm = formRepository.get(joinForm.getMemberAName());
                }
                else {  // JoinMapIndex.SECONDARY
                    memberForm = formRepository.get(joinForm.getMemberBName());
                }

                if ( memberForm != null ) {
                    Field memberFormField = memberForm.getField(joinMemberFieldId);
                    if (memberFormField != null &&
                            memberFormField.getOverlayProperty() == 4) {
                        String message = String.format(
                                "Join form field %s (overlayGroup %d) cannot be converted " +
                                        "because mapped member form field %s is a custom field",
                                        field.getName(), field.getOverlayGroupId(), memberFormField.getName());
                        throw new ARException(2, 8874, message);
                    }
                }
            }
        }

    }

    /**
     * Refuses with 8874 when the named form does not exist in group 0; the message names the
     * object and labels it as workflow unless the object is an Association.
     */
    private void validateFormExistInBaseMode(MetadataDef customObject, String formName) throws ARException{
        String objectType = "workflow";
        if(customObject instanceof Association){
            objectType = "associaiton";
        }

        if (!formRepository.isExist(formName, 0)) {
            String message = String.format("%s(overlayGroup %d) form list includes custom forms. Convert the forms to base before converting the %s.",
                    customObject.getName(), customObject.getOverlayGroupId(), objectType);
            throw new ARException(2, 8874, message);
        }
    }

    /**
     * Checks converting a base object to custom: the caller's group must not be 0 or -2, and the
     * locator must point at group 0. The object must exist with overlay property 0, a field or VUI
     * needs its form in the caller's group, and a VUI may not be its form's only VUI.
     */
    @Override
    public void validateConvertToCustom(ValidationContext context,
            MetadataDefLocator baseLocator) throws ARException {
        int userOverlayGroup = context.getOverlayGroup();
        int locatorOverlayGroup = baseLocator.getOverlayGroup();
        // The message always carries the caller's group, even when the locator group caused the
        // failure; e.g. caller 3 and locator 1 give 8860 with "3".
        if( userOverlayGroup == 0 || userOverlayGroup == -2 || locatorOverlayGroup != 0) {
            throw new ARException(2, 8860, Integer.toString(userOverlayGroup));
        }

        Form form = null;
        MetadataInfo baseObject = null;
        // Fields and VUIs are loaded as root objects of their form, found by name in group -2, and
        // missing ones are refused with 314 or 388.
        if( baseLocator instanceof FieldLocator ) {
            FieldLocator fieldLocator = (FieldLocator)baseLocator;
            FormLocator formLocator = fieldLocator.getFormLocator();
            String formName = formLocator.getMetadataDefName();
            int fieldId = fieldLocator.getFieldId();
            form = formRepository.get(formName, -2);
            baseObject = formRepository.getRootField(form, fieldId, false);
            if ( baseObject == null ) {
                throw new ARException(2, 314, ARMessageFormatter.createFormAndFieldIdErrMsg(formName, fieldId));
            }
        } else if ( baseLocator instanceof VuiLocator ) {
            VuiLocator vuiLocator = (VuiLocator)baseLocator;
            FormLocator formLocator = vuiLocator.getFormLocator();
            String formName = formLocator.getMetadataDefName();
            int vuiId = vuiLocator.getVuiId();
            form = formRepository.get(formName, -2);
            baseObject = formRepository.getRootVui(form, vuiId, false);
            if ( baseObject == null ) {
                throw new ARException(2, 388, formName + " : " + vuiId);
            }
        } else {
            MetadataRepository<?, ?> repository = getMetadataRepository(baseLocator);
            // Other types are loaded as info records by name in group -2 rather than as full
            // definitions.
            baseObject = repository.getInfo(baseLocator.getMetadataDefName(), -2);
        }

        // The object must be a base object (overlay property 0) in the locator's group, which the
        // first check fixed at 0.
        if( !(baseObject.getOverlayProperty() == 0 &&
                baseObject.getOverlayGroupId() == locatorOverlayGroup) ) {
            String message = String.format("%s(overlayGroup %d)",baseObject.getName(), baseObject.getOverlayGroupId());
            throw new ARException(2, 8876, message);
        }

        if (baseObject.getOverlayProperty() != 0) {  // sanity check
            String message = String.format("%s(overlayGroup %d)", baseObject.getName(), baseObject.getOverlayGroupId());
            throw new ARException(2, 8876, message);
        }

        // The owning form must already exist by id in the caller's group; the message uses the
        // field-id format for VUIs as well.
        if ((baseLocator instanceof FieldLocator || baseLocator instanceof VuiLocator) && !formRepository.isExist(form.getId(), userOverlayGroup)) {
            String message = ARMessageFormatter.createFormAndFieldIdErrMsg(form.getName(), baseObject.getId());
            throw new ARException(2, 8865, message);
        }
        
        // A VUI that is the only one on its form cannot be converted; the message gives the VUI id
        // and form name.
        if( baseObject instanceof Vui && form != null ) {
            if(form.getVuis().size() == 1){
                StringBuilder builder = new StringBuilder();
                builder.append(baseObject.getId());
                builder.append(" is the only vui on "); 
                builder.append(ARMessageFormatter.createFormErrMsg(form.getName()));
                throw new ARException(2, 8876, builder.toString());
            }
        }
    }
}
