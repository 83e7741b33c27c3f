/*
 * Guards and maintains distributed-server system data as forms change, reacting to lifecycle
 * events for every form. Before a form or its fields are deleted, it checks three things: the form
 * is owned by the DS_USER internal user, DSO is licensed, and the caller is not a DSO client. If
 * all hold and the form is in the DISTRIBUTED_SERVER category, it throws to stop the delete. After
 * a licensed form rename, it rewrites the old name in the pending and mapping system forms and
 * evicts cached DSOMap entries that name the old form. After a licensed field id change, it hands
 * off to the DSO map service. init() must run to register the listener, and both setters must run
 * before events arrive, since those fields are used without null checks.
 */
package com.zaldetra.arsys.server.domain.ebo.dso.impl;

import com.zaldetra.arsys.domain.constants.PredefinedClientType;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.locators.FieldLocator;
import com.zaldetra.arsys.domain.locators.impl.FieldLocatorImpl;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.ImmutableConfiguration;
import com.zaldetra.arsys.server.domain.configuration.data.LicenseConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMap;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMapService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EntryRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.SystemFormService;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;
import com.zaldetra.arsys.server.internal.InternalUsers;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DSOFormServiceImpl implements FormServiceListener {

    /**
     * Injected by setter rather than constructor, so it stays null until setSystemFormService is
     * called; both delete guards and both rename updates dereference it.
     */
    private SystemFormService systemFormService;

    /**
     * Also setter-injected; only the field-id-change path uses it.
     */
    private DSOMapService dsoMapService;

    private final FormServiceListenerRegistrar formServiceListenerRegistrar;

    private final FormRepository formRepository;

    private final Configurator configurator;

    private final EntryRepository entryRepository;

    /**
     * Holds DSOMap objects keyed by entry id; afterSetForm scans every cached mapping to evict
     * those that reference a renamed form.
     */
    private final EBOCache<DSOMap> eboMappingCache;

    /**
     * Only stores collaborators; the listener is not registered until init() is called.
     */
    public DSOFormServiceImpl(final FormServiceListenerRegistrar formServiceListenerRegistrar,
                              final FormRepository formRepository,
                              final Configurator configurator,
                              final EntryRepository entryRepository,
                              final EBOCache<DSOMap> eboMappingCache) {
        this.formServiceListenerRegistrar = formServiceListenerRegistrar;
        this.formRepository = formRepository;
        this.configurator = configurator;
        this.entryRepository = entryRepository;

        this.eboMappingCache = eboMappingCache;
    }

    /**
     * Registering under the wildcard routes every form's events here; without this call none of
     * the handlers below ever run.
     */
    public void init() {
        // listen for events on all forms
        formServiceListenerRegistrar.registerListener("*", this);
    }

    public void setSystemFormService(SystemFormService systemFormService) {
        this.systemFormService = systemFormService;
    }

    /**
     * Event listener - called before form creation
     */
    @Override
    public void beforeCreateForm(CallContext callerContext, Form form) throws ARException {
        // empty
    }

    /**
     * Event listener - called before form modification
     */
    @Override
    public void beforeSetForm(CallContext callerContext, Form modifiedForm, FormSetCriteria criteria,
                              Set<Integer> addedFields, Set<Integer> modifiedFields, Map<Integer, FieldSetCriteria> criterias)
            throws ARException {
        // empty
    }

    /**
     * Reads the license configuration on each call rather than caching it, so every event sees the
     * current licensing state.
     */
    private boolean isDsoLicensed() throws ARException {
        LicenseConfiguration config = configurator.getConfiguration(LicenseConfiguration.class);
        return config.isDsoLicensed();
    }

    /**
     * Event listener - called before form delete
     */
    @Override
    public void beforeDeleteForm(CallContext callerContext, String formName, int deleteOption) throws ARException {
        
        // The form is fetched before the client-type test; a null result means there is nothing to
        // protect and the delete proceeds.
        Form form = formRepository.get(formName);
    
        // A caller whose client type is DSO skips the guard entirely, so the distributed-server
        // client itself can still delete these forms.
        if (!PredefinedClientType.DSO.equals(callerContext.getClientType()))
        {
            if (form != null)
            {                
                // The owner check comes first, so the license configuration is only read for forms
                // owned by DS_USER.
                if (InternalUsers.DS_USER.getName().equals(form.getOwner())  && isDsoLicensed())
                {
                    // Membership is checked by exact, case-sensitive equals against each name in
                    // the category set.
                    Set<String> dsoForms = systemFormService.getFormNamesForCategory(SystemFormType.SystemFormCategory.DISTRIBUTED_SERVER);
                
                    for (String name : dsoForms) {
                        if (name.equals(formName)) { 
                            // Throwing here aborts the delete before it reaches the repository;
                            // the caller receives this ARException.
                            throw new ARException(2, 378);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Event listener - called before fields creation
     */
    @Override
    public void beforeCreateFields(CallContext callerContext, String formName, List<Field> fields,
            List<FieldMapping> srcFieldIds, boolean[] fieldsFromReservedRange) throws ARException {
        // empty
    }

    /**
     * Event listener - called before field modification
     */
    @Override
    public void beforeSetField(CallContext callerContext, String formName, Field field, FieldSetCriteria criteria)
            throws ARException {
        // empty
    }

    /**
     * Event listener - called before multiple field modification
     */
    @Override
    public void beforeSetFields(CallContext callerContext, String formName, Map<Integer, Field> newFields,
            Map<Integer, FieldSetCriteria> criterias) throws ARException {
        // empty
    }

    /**
     * Event listener - called before field delete
     */
    @Override
    public void beforeDeleteFields(CallContext callerContext, Form form, Set<Integer> fieldIds, int deleteOption)
            throws ARException {        
        // Applies the same veto rule as beforeDeleteForm to field deletion, except that form is
        // dereferenced directly, so it must be non-null here.
        if (InternalUsers.DS_USER.getName().equals(form.getOwner()) && isDsoLicensed() &&
            !PredefinedClientType.DSO.equals(callerContext.getClientType()))
        {           
            Set<String> dsoForms = systemFormService.getFormNamesForCategory(SystemFormType.SystemFormCategory.DISTRIBUTED_SERVER);
        
            for (String name : dsoForms) {
                if (name.equals(form.getName())) { 
                    // One match is enough to reject the whole batch of field ids, not just some of
                    // them.
                    throw new ARException(2, 378);
                }
            }
        }
    }

    /**
     * Event listener - called after form creation
     */
    @Override
    public void afterCreateForm(CallContext callerContext, Form form) throws ARException {
        // empty
    }
    

    /**
     * Renames references in the DISTRIB_PENDING system form: every entry whose SHORT_DESCRIPTION
     * equals the form's current name gets the new name. For example, renaming "A" to "B" rewrites
     * pending entries with "A" to "B". If the system form service returns no name for that form
     * type, nothing is updated.
     */
    private void updateDistributedPending(CallContext context, Form form) throws ARException {
        final String pendingFormName = systemFormService.getFormName(SystemFormType.DISTRIB_PENDING);

        if (pendingFormName != null) {
            // Form name changed: pending entries referring to the old form name get the new name
            Qualification qual = new RelationalQualificationImpl(
                    new FieldOperand(CoreField.SHORT_DESCRIPTION.id()), 
                    RelationalQualification.OPERATOR.Equal,
                    new ValueOperand(new ValueImpl(form.getName())));
            // Maps each field locator to the value it should receive; setEntries applies this one
            // assignment to all entries matching the qualification.
            final Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
            fieldValues.put(new FieldLocatorImpl(CoreField.SHORT_DESCRIPTION.id()), 
                    new ValueImpl(form.getNewName()));
            entryRepository.setEntries(context, pendingFormName, qual, fieldValues);
        }
    }
    
    /**
     * Renames references in the DISTRIB_MAPPING system form in two independent passes, first on
     * the FROM schema and server fields and then on the TO pair. Each pass only touches entries
     * whose server field names this server, under either its plain name or its name with domain.
     */
    private void updateDistributedMapping(CallContext context, Form form) throws ARException {
        final String mappingFormName = systemFormService.getFormName(SystemFormType.DISTRIB_MAPPING);
        // Both configurations are read before the null check, so they are fetched even when no
        // mapping form exists.
        ImmutableConfiguration config = configurator.getConfiguration(ImmutableConfiguration.class);
        CommonConfiguration commonConfig = configurator.getConfiguration(CommonConfiguration.class);
        /*
         * Form name changed: mapping entries of this server (server name or server name
         * with domain) referring to the old form name get the new name.
         */
        if (mappingFormName != null) {
            // DISTRIB_FROM_SCHEMA
            Qualification oldValueQual = new RelationalQualificationImpl(
                    new FieldOperand(ReservedFieldId.DISTRIB_FROM_SCHEMA.id()), 
                    RelationalQualification.OPERATOR.Equal,
                    new ValueOperand(new ValueImpl(form.getName())));
            // from server with server name or with server name and domain
            Qualification serverQual = new BinaryLogicalQualificationImpl(
                    new RelationalQualificationImpl(
                            new FieldOperand(ReservedFieldId.DISTRIB_FROM_SERVER.id()),
                            RelationalQualification.OPERATOR.Equal,
                            new ValueOperand(new ValueImpl(commonConfig.getServerName()))
                            ),
                    BinaryLogicalQualification.OPERATOR.Or,
                    new RelationalQualificationImpl(
                            new FieldOperand(ReservedFieldId.DISTRIB_FROM_SERVER.id()),
                            RelationalQualification.OPERATOR.Equal,
                            new ValueOperand(new ValueImpl(config.getServerNameWithDomain()))
                            )
                    );
            
            // Final match is schema equals old name AND (server equals plain name OR server equals
            // name with domain). For example, with server "srv", domain form "srv.dom", and rename
            // "A" to "B", an entry with FROM schema "A" and FROM server "srv.dom" is updated,
            // while one with FROM server "other" is left alone.
            Qualification qual = new BinaryLogicalQualificationImpl(oldValueQual, 
                    BinaryLogicalQualification.OPERATOR.And, serverQual);
            
            // set DISTRIB_FROM_SCHEMA = new form name for given qual
            Map<FieldLocator, Value> fieldValues = new HashMap<FieldLocator, Value>();
            fieldValues.put(new FieldLocatorImpl(ReservedFieldId.DISTRIB_FROM_SCHEMA.id()), 
                    new ValueImpl(form.getNewName()));
            // This first update changes only the FROM schema field; an entry whose FROM and TO
            // both match is rewritten again by the second pass.
            entryRepository.setEntries(context, mappingFormName, qual, fieldValues);

            // DISTRIB_TO_SCHEMA
            oldValueQual = new RelationalQualificationImpl(
                    new FieldOperand(ReservedFieldId.DISTRIB_TO_SCHEMA.id()), 
                    RelationalQualification.OPERATOR.Equal,
                    new ValueOperand(new ValueImpl(form.getName())));
            // to server with server name or with server name and domain
            serverQual = new BinaryLogicalQualificationImpl(
                    new RelationalQualificationImpl(
                            new FieldOperand(ReservedFieldId.DISTRIB_TO_SERVER.id()),
                            RelationalQualification.OPERATOR.Equal,
                            new ValueOperand(new ValueImpl(commonConfig.getServerName()))
                            ),
                    BinaryLogicalQualification.OPERATOR.Or,
                    new RelationalQualificationImpl(
                            new FieldOperand(ReservedFieldId.DISTRIB_TO_SERVER.id()),
                            RelationalQualification.OPERATOR.Equal,
                            new ValueOperand(new ValueImpl(config.getServerNameWithDomain()))
                            )
                    );
            
            // Same shape as the FROM qualification, rebuilt over the TO schema and TO server
            // fields.
            qual = new BinaryLogicalQualificationImpl(oldValueQual, 
                    BinaryLogicalQualification.OPERATOR.And, serverQual);
            
            // set DISTRIB_TO_SCHEMA = new form name for given qual
            fieldValues = new HashMap<FieldLocator, Value>();
            fieldValues.put(new FieldLocatorImpl(ReservedFieldId.DISTRIB_TO_SCHEMA.id()), 
                    new ValueImpl(form.getNewName()));
            // After this call, each mapping entry referring to the old name for this server, on
            // either side, carries the new name.
            entryRepository.setEntries(context, mappingFormName, qual, fieldValues);
        }
    }

    /**
     * Event listener - called after form modification
     */
    @Override
    public void afterSetForm(CallContext callerContext, Form modifiedForm, FormSetCriteria criteria) throws ARException {
        // Only renames by a licensed server are handled; any other form modification returns here
        // with no effect.
        if (!criteria.shouldSetNewName() || !isDsoLicensed()) {
            return;
        }
        // Here getName() is treated as the old name and getNewName() as the new one; the pending
        // form is updated first, then the mapping form, then the cache.
        updateDistributedPending(callerContext, modifiedForm);
        updateDistributedMapping(callerContext, modifiedForm);

        // invalidate cached mappings with given from and to form names
        Collection<DSOMap> mappings = eboMappingCache.getAllCached();

        // Cached objects may still carry the old form name after the repository update, so
        // matching ones are evicted rather than edited.
        for (DSOMap mapping : mappings) {
            // A mapping is evicted if either its source or its target form equals the old name.
            if (modifiedForm.getName().equals(mapping.getFromForm()) || modifiedForm.getName().equals(mapping.getToForm())) {
                // Eviction is by entry id, so the next lookup reloads the entry with the renamed
                // value.
                eboMappingCache.invalidate(mapping.getEntryId());
            }
        }
    }

    /**
     * Event listener - called after form delete
     */
    @Override
    public void afterDeleteForm(CallContext callerContext, Form form) throws ARException {
        // empty
    }

    /**
     * Event listener - called after fields creation
     */
    @Override
    public void afterCreateFields(CallContext callerContext, Form form, List<Integer> ids) throws ARException {
        // empty
    }

    /**
     * Event listener - called after field modification
     */
    @Override
    public void afterSetField(CallContext callerContext, Form form, Field field, FieldSetCriteria criteria)
            throws ARException {
        // empty
    }

    /**
     * Event listener - called after multiple field modification
     */
    @Override
    public void afterSetFields(CallContext callerContext, Form form, Map<Integer, Field> newFields,
            Map<Integer, FieldSetCriteria> criterias) throws ARException {
        // empty
    }

    /**
     * Event listener - called after field delete
     */
    @Override
    public void afterDeleteFields(CallContext callerContext, String formName, Set<Field> deletedFields)
            throws ARException {
        // empty
    }

    /**
     * Event listener - called after VUI creation
     */
    @Override
    public void afterCreateVui(CallContext callerContext, Form form, Vui vui) throws ARException {
        // empty
    }

    /**
     * Event listener called after VUI modification
     */
    @Override
    public void afterSetVui(CallContext callerContext, Form form, Vui vui, VuiSetCriteria criteria) throws ARException {
        // empty
    }

    /**
     * Event listener - called after VUI delete
     */
    @Override
    public void afterDeleteVui(CallContext callerContext, Form form, Vui deletedVui) throws ARException {
        // empty
    }
    
    /**
     * Overload used for field id changes, unrelated to the two-argument rename overload; it passes
     * the form's current name with old and new ids to the map service.
     */
    private void updateDistributedMapping(CallContext context, Form form, int fieldId, int newId) 
            throws ARException {
        dsoMapService.setFieldId(context, form.getName(), fieldId, newId);
    }

    /**
     * Exposes the setter-injected service; returns null until setDsoMapService has been called.
     */
    public DSOMapService getDsoMapService() {
        return dsoMapService;
    }

    public void setDsoMapService(DSOMapService dsoMapService) {
        this.dsoMapService = dsoMapService;
    }

    /*
     * @see
     * com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#beforeFieldIdChange
     * (com.zaldetra.arsys.domain.context.CallContext,
     * com.zaldetra.arsys.domain.form.Form, int, int)
     */
    @Override
    public void beforeFieldIdChange(CallContext callerContext, Form form, int fieldId, int newId)
            throws ARException {
        // empty
    }

    /*
     * @see
     * com.zaldetra.arsys.server.domain.service.listener.FormServiceListener#afterFieldIdChange
     * (com.zaldetra.arsys.domain.context.CallContext,
     * com.zaldetra.arsys.domain.form.Form, int, int)
     */
    @Override
    public void afterFieldIdChange(CallContext callerContext, Form form, int fieldId, int newId)
            throws ARException {
        // Change in field code to update DISTRIB:mapping forms
        if (isDsoLicensed()) {
            // Resolves to the four-argument overload, which rewrites field ids rather than form
            // names.
            updateDistributedMapping(callerContext, form, fieldId, newId);
        }
    }

    @Override
    public void beforeVuiIdChange(CallContext callerContext, Form form, int vuiId, int newVuiId)
            throws ARException {
        // empty
    }

    @Override
    public void afterVuiIdChange(CallContext callerContext, Form form, int vuiId, int newVuiId)
            throws ARException {

        // empty
    }
}
