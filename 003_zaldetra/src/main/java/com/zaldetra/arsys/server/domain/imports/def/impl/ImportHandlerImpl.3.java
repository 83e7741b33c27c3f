package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.constants.ActionTypes;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.context.ImportOption;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.FormLocator;
import com.zaldetra.arsys.domain.locators.VuiLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.FormLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.VuiLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.domain.statistics.ARObjectType;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.rx.services.common.domain.Definition;
import com.zaldetra.arsys.server.domain.imports.def.ErrorHandlerInfo;
import com.zaldetra.arsys.server.domain.imports.def.ImportContext;
import com.zaldetra.arsys.server.domain.imports.def.ImportHandler;
import com.zaldetra.arsys.server.domain.serverevents.ServerEventCause;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.domain.service.OverlayService;
import com.zaldetra.arsys.server.domain.statistics.ARObjectTimestampManager;
import com.zaldetra.arsys.server.internal.annotation.ObjectReservationApiMethod;
import com.zaldetra.arsys.server.internal.annotation.PostTransactionalOps;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class ImportHandlerImpl implements ImportHandler {
    private final static Logger LOGGER = LoggerFactory.getLogger(ImportHandlerImpl.class);
    protected final FormService formService;
    protected final ARObjectTimestampManager objectTimestampManager;
    protected final OverlayService overlayService;
    /**
     * Not final and not set here; importErrorHandlers dereferences it without a null check, so it
     * must be assigned before that method runs.
     */
    protected ImportHandler proxiedImportHandler;

    /**
     * Import the error handlers of an import context, each in its own transaction.
     *
     * @param context
     * @param impCtx
     * @param errorHandlersToImport
     */
    @Override
    public void importErrorHandlers(final CallContext context, final ImportContext impCtx, final Map<String, ErrorHandlerInfo> errorHandlersToImport) {
        if (errorHandlersToImport != null) {
            Set<String> keys = errorHandlersToImport.keySet();
            for (String i : keys) {
                ErrorHandlerInfo ehi = errorHandlersToImport.get(i);
                if (ehi != null) {
                    try {

                        // Calling through proxiedImportHandler rather than this lets the
                        // REQUIRES_NEW transaction on createErrorHandler take effect, so each
                        // handler commits or rolls back alone and one failure leaves the others in
                        // place.
                        this.proxiedImportHandler.createErrorHandler(context, impCtx, i, ehi);

                    } catch (ARException ce) {
                        // Failures are recorded on the call context and the loop goes on; nothing
                        // is rethrown to the caller.
                        context.addMessages(ce.getLastStatus());
                        if (LOGGER.isDebugEnabled())
                            LOGGER.debug("Import failed", ce);
                        else
                            LOGGER.error("Import failed");
                    } catch (Throwable e) {
                        // Any other error becomes message 8790 carrying the exception text, which
                        // may be null.
                        context.addMessage(2, 8790, e.getMessage());
                        if (LOGGER.isDebugEnabled())
                            LOGGER.debug("Import failed", e);
                        else
                            LOGGER.error("Import failed");
                    }
                }
            }
        }
    }

    /**
     * Create an error handler.
     *
     * @param context
     * @param importContext
     * @param filterName
     * @param info
     */
    @Override
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(rollbackFor = {ARException.class}, propagation = Propagation.REQUIRES_NEW)
    public void createErrorHandler(final CallContext context, final ImportContext importContext, final String filterName, final ErrorHandlerInfo info) throws ARException {
        // an already existing filter is left as it is
        Filter filter = null;

        try {
            filter = this.workflowService.getFilter(context, filterName, false);
        } catch (ARException e) {
            // Only a message containing "-326" counts as a missing filter; any other error is
            // added to the context and rethrown, rolling back this transaction.
            String errorToCheck = e.getMessage();
            // a missing filter is not an error here
            if (errorToCheck != null && errorToCheck.contains("-326")) {
                filter = null;
            } else {
                context.addMessages(e.getLastStatus());
                throw e;
            }
        }

        // A filter that already exists is left untouched, even when its error handler settings
        // differ from the imported ones.
        if (filter != null) {
            return;
        }

        Filter newFilter = new Filter(filterName, Filter.FILTER_WORKFLOW_TYPE);
        newFilter.setErrorHandler(info.getErrorHandlerName(), info.isEnabled());
        this.workflowService.createFilter(context, newFilter);
    }

    /**
     * Returns true when the handler name differs, including null against non-null, or when the
     * enabled flag differs; both names null with equal flags gives false.
     */
    private boolean isChangeInErrorHandler(Filter filter, ErrorHandlerInfo ehi) {
        String filterErrorHandlerName = filter.getErrorHandlingFilter();
        if (filterErrorHandlerName == null && ehi.getErrorHandlerName() != null) {
            return true;
        } else if (filterErrorHandlerName != null && !filterErrorHandlerName.equals(ehi.getErrorHandlerName())) {
            return true;
        } else if (filter.isErrorHandlingFilterEnabled() != ehi.isEnabled()) {
            return true;
        }
        return false;
    }

    @Override
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(rollbackFor = {ARException.class}, propagation = Propagation.REQUIRES_NEW, timeout = 28800)
    public void createField(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
        this.createField(context, item);
    }

    protected void createField(CallContext context, ImportItemInfo item) throws ARException {
        // check if field
        if (item != null && item.getObjectType() == MetadataType.FIELD) {
            final FieldMapping mapping = (FieldMapping) item.getSupportingObject();
            final Field field = (Field) item.getObjectToImport();
            String formName = item.getOwnerName();
            Form form = this.formService.getForm(context, formName);
            // A field from a different overlay group than its form is skipped with no message,
            // timestamp or event.
            if (field.getOverlayGroupId() != form.getOverlayGroupId()) {
                return;
            }
            // The overlay branch creates the field overlay first and then writes the imported
            // definition. The mapping from the item is used only when the field is created
            // outright, and the set criteria leave the field map out.
            if (field.isOverlayPropertySet(2)) {
                // Status history gets no overlay, but the timestamp and import event below are
                // still recorded for it.
                if (field.getId() != ReservedFieldId.CORE_STATUS_HISTORY.id()) {
                    // add overlay
                    List<FieldLocator> overlaidLocators = new ArrayList<FieldLocator>();
                    FieldLocator overlaidLocator = new FieldLocatorImpl(formName, field.getId());
                    overlaidLocators.add(overlaidLocator);
                    // The inherit mask depends on the form type: 1 for a join form, otherwise 0.
                    overlayService.createFieldsOverlay(context, overlaidLocators, 0, this.getDefaultFieldGranularOverlayInheritMask(form));

                    FieldSetCriteria criteria = buildSetCriteriaForSetFieldOverlay();
                    formService.setField(context, formName, field, criteria);
                }
            } else {
                formService.createField(context, formName, field, mapping, true);
            }
            //Set the object timestamp for the imported object (event: import create)
            this.objectTimestampManager.setLastActionTimestamp(ARObjectType.Schema, ActionTypes.UPDATE, System.currentTimeMillis());
            this.getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_CREATE_OBJECT, item);
        }
    }

    @Override
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(rollbackFor = {ARException.class}, propagation = Propagation.REQUIRES_NEW, timeout = 28800)
    public void createVui(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
        this.createVui(context, item);
    }

    protected void createVui(CallContext context, ImportItemInfo item) throws ARException {
        // check if vui
        if (item != null && item.getObjectType() == MetadataType.VUI) {
            final Vui vui = (Vui) item.getObjectToImport();
            String formName = item.getOwnerName();
            Form currentForm = this.formService.getForm(context, formName);
            if (vui.getOverlayGroupId() != currentForm.getOverlayGroupId()) {
                // the view is skipped; for overlay group 1 the form is reported once
                if (vui.getOverlayGroupId() == 1 && !context.hasErrorMessage(2, 303)) {
                    context.addMessage(2, 303, formName + "__o");
                    context.addMessage(2, 8933, formName + "__o");
                }
                return;
            }
            if (vui.isOverlayPropertySet(2)) {
                List<VuiLocator> vuiLocators = new ArrayList<VuiLocator>();
                VuiLocator overlaidLocator = new VuiLocatorImpl(formName, vui.getId());
                vuiLocators.add(overlaidLocator);
                overlayService.createVuisOverlay(context, vuiLocators);

                VuiSetCriteria criteria = buildSetCriteriaForSetVuiOverlay();
                formService.setVui(context, formName, vui, criteria);
            } else {
                formService.createVui(context, formName, vui);
            }
            //Set the object timestamp for the imported object (event: import create)
            this.objectTimestampManager.setLastActionTimestamp(ARObjectType.Schema, ActionTypes.UPDATE, System.currentTimeMillis());
            // The event is built from the current form and the view rather than from the import
            // item.
            this.getEventHandlingService().addImportItemToList(ServerEventCause.IMPORT_CREATE_OBJECT, currentForm, vui);
        }
    }

    /**
     * Build a criteria for call setForm() in overlay mode. It will set all parameters (except FormType and newName).
     */
    private static FormSetCriteria buildSetCriteriaForSetFormOverlay() {
        FormSetCriteria criteria = new FormSetCriteria();
        criteria.setAllParameters(true);
        criteria.setParameter(FormSetCriteria.ParameterIndex.FORM_TYPE, false);
        criteria.setParameter(FormSetCriteria.ParameterIndex.NEWNAME, false);
        return criteria;
    }

    /**
     * Build a criteria for call setVui() in overlay mode. It will set all parameters (except  Locale and Vui type).
     */
    private static VuiSetCriteria buildSetCriteriaForSetVuiOverlay() {
        VuiSetCriteria criteria = new VuiSetCriteria();
        criteria.setAllParameters(true);
        criteria.setParameter(VuiSetCriteria.ParameterIndex.LOCALE, false);
        criteria.setParameter(VuiSetCriteria.ParameterIndex.VUI_TYPE, false);
        return criteria;
    }

    /**
     * Build a criteria for call setField() in overlay mode. It will set all parameters (except field map).
     */
    private static FieldSetCriteria buildSetCriteriaForSetFieldOverlay() {
        FieldSetCriteria criteria = new FieldSetCriteria();
        criteria.setAllParameters(true);
        criteria.setParameter(FieldSetCriteria.ParameterIndex.FIELD_MAP, false);
        return criteria;
    }

    /**
     * Determinate default inherit mask for the newly created overlay form.
     */
    protected long getDefaultGranularOverlayInheritMask(Form formToImport) {
        // Base inherit mask is 0x10; a join form adds 0x04, giving 0x14 (20), and any other form
        // keeps 0x10 (16).
        long toReturn = 0x00000010;
        if (formToImport.getFormType() == com.zaldetra.arsys.domain.form.Form.FormType.JOIN) {
            return toReturn + 0x00000004;
        } else {
            return toReturn + 0x00000000;
        }
    }

    /**
     * Complements the inherit mask. For a join form, bit 0x04 is inherited and nothing is
     * extended; for any other form, 0x04 is extended instead.
     */
    protected long getDefaultGranularOverlayExtendMask(Form formToImport) {
        if (formToImport.getFormType() == Form.FormType.JOIN) {
            return 0;
        } else {
            return 0x00000004;
        }
    }

    /**
     * Determinate default overlay mode to inherit for newly created overlay field.
     */
    protected long getDefaultFieldGranularOverlayInheritMask(Form form) {
        if (form.getFormType() == Form.FormType.JOIN) {
            return 0x00000001;
        } else {
            return 0x00000000;
        }
    }

    protected void createOverlayForm(CallContext context, Form newForm, ImportOption importOption) throws ARException {
        // Inherited fields and views are removed before the conflict check, so only the remaining
        // ones are compared and overlaid.
        removeInheritedFiledsVuisFromOverlayForm(newForm);

        Form existingForm = this.formService.getForm(context, newForm.getName());

        Map<Integer, Field> unmodifiableFields = newForm.getUnmodifiableFields();

        // Reject fields that conflict with the existing ones
        Collection<Field> fields = unmodifiableFields.values();
        Field f, existingField;
        // Every field is checked before any overlay is created, so a conflict throws 8859 and
        // nothing has been changed yet.
        for (Iterator i = fields.iterator(); i.hasNext(); ) {
            f = (Field) i.next();
            existingField = existingForm.getField(f.getId());
            if (existingField != null && ImportInPlaceHandlerImpl.areConflictingFields(existingField, f)) {
                String message = String.format("Modify Field Mapping, Type or Option (%s:%s)", newForm.getName(), f.getName());
                throw new ARException(2, 8859, message);
            }
        }

        // create the form overlay only if the existing form is in another overlay group or on overwrite;
        // the masks depend on the form type
        if (context.getOverlayGroup() != existingForm.getOverlayGroupId()
                || importOption.isCreateOrOverwrite()) {
            FormLocator overlaidLocator = new FormLocatorImpl(newForm.getName());
            overlayService.createFormOverlay(context, overlaidLocator, this.getDefaultGranularOverlayExtendMask(newForm),
                    this.getDefaultGranularOverlayInheritMask(newForm), true);
        }

        Collection<Vui> vuis = newForm.getUnmodifiableVuis().values();
        // create VUI overlay
        List<VuiLocator> vuiLocatorImpls = new ArrayList<VuiLocator>();
        for (Vui v : vuis) {
            // Only views with overlay property 2 whose existing counterpart lies in another
            // overlay group than the caller's are overlaid.
            if (v.isOverlayPropertySet(2)
                    && context.getOverlayGroup() != existingForm.getVui(v.getId()).getOverlayGroupId()) {
                // The locator carries the view's own overlay group id.
                VuiLocator locator = new VuiLocatorImpl(newForm.getName(), v.getId(), v.getOverlayGroupId());
                vuiLocatorImpls.add(locator);
            }
        }

        // All view overlays go in one call, made only when there is at least one.
        if (!vuiLocatorImpls.isEmpty()) {
            overlayService.createVuisOverlay(context, vuiLocatorImpls);
        }

        // create field overlay
        List<FieldLocator> fieldLocators = new ArrayList<FieldLocator>();
        // Same rule as for views, with the status history field always excluded.
        for (Field f1 : fields) {
            if (f1.isOverlayPropertySet(2)
                    // don't create field overlay for Status History default field
                    && f1.getId() != ReservedFieldId.CORE_STATUS_HISTORY.id()
                    && context.getOverlayGroup() != existingForm.getField(f1.getId()).getOverlayGroupId()) {
                FieldLocator locator = f1.getMetadataDefLocator();
                fieldLocators.add(locator);
            }
        }

        // Field overlays are created in one call, using the form-type inherit mask.
        if (fieldLocators.size() > 0) {
            overlayService.createFieldsOverlay(context, fieldLocators, 0, this.getDefaultFieldGranularOverlayInheritMask(newForm));
        }
    }

    @Override
    @PostTransactionalOps
    @ObjectReservationApiMethod
    @Transactional(rollbackFor = {ARException.class}, propagation = Propagation.REQUIRES_NEW, timeout = 28800)
    public void createObject(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {

        // Called directly on this, so it runs inside the transaction opened for createObject.
        this.createMetadataObjectInDbTransaction(context, impCtx, item);
    }

    @Transactional(rollbackFor = {ARException.class})
    private void createMetadataObjectInDbTransaction(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
        // Definitions are matched by class before the object type is checked. A null item, or one
        // that is not a field or view, does nothing.
        if (item instanceof ImportDefinitionInfo) {
            createDefinition(context, impCtx, item);
        } else if (item != null && item.getObjectType() == MetadataType.FIELD) {
            createField(context, item);
        } else if (item != null && item.getObjectType() == MetadataType.VUI) {
            createVui(context, item);
        }
    }

    protected void createDefinition(CallContext context, ImportContext impCtx, ImportItemInfo item) throws ARException {
        if (item instanceof ImportDefinitionInfo) {
            Definition defObj = ((ImportDefinitionInfo) item).getDefinitionToImport();
            if (defObj != null) {
                try {
                    // The call context is set for the definition calls below and reset in finally,
                    // so it does not outlast this call, even when creation throws.
                    ContextUtils.setCallContext(context);
                    // The bundle scope is taken from the definition name before creation.
                    setDefaultBundleScopeUsingName(defObj.getName());
                    createDefinitionInDbTransaction(defObj, impCtx);
                } finally {
                    ContextUtils.resetCallContext();
                }
            }
        }
    }

    @Transactional(rollbackFor = {ARException.class})
    private void createDefinitionInDbTransaction(Definition defObj, ImportContext impCtx) {
        // The definition is created under the import's transaction id.
        this.definitionService.internalCreate(defObj, impCtx.getImportTransactionId());
    }

}
