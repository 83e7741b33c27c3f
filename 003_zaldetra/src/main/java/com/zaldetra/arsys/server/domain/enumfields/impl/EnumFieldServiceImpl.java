/*
 * Recomputes enum field values for forms by calling a database stored procedure on a background
 * thread pool, guarded by a switch held in CommonConfiguration. The constructor registers the
 * instance as a form-service listener for every form ("*"). After-events that change a form's
 * structure pass the form id to MetadataDefImpl's recompute set; these are form create and delete,
 * field create and delete, view create and delete, and field or view id change. The before-events
 * and the set events do nothing. computeEnumFieldValues queues one pool task per form id. init
 * reads the switch and subscribes to configuration changes, update keeps the switch current, and
 * cleanup stops the pool.
 */
package com.zaldetra.arsys.server.domain.enumfields.impl;

import com.zaldetra.arsys.common.utils.NamedThreadFactory;
import com.zaldetra.arsys.domain.constants.ServerInfo;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.criteria.VuiSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.etc.ServerInfoMap;
import com.zaldetra.arsys.domain.etc.ServerInfoTag;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.FieldMapping;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.metadata.impl.MetadataDefImpl;
import com.zaldetra.arsys.server.domain.configuration.ARConfiguration;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.configuration.impl.ConfigurationInfo;
import com.zaldetra.arsys.server.domain.enumfields.EnumFieldService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListener;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;
import com.zaldetra.arsys.server.persistence.entry.SQLHelper;
import com.zaldetra.arsys.server.persistence.entry.impl.SQLServerSQLHelper;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class EnumFieldServiceImpl implements EnumFieldService, FormServiceListener {
    
    private static Logger logger = LoggerFactory.getLogger(EnumFieldServiceImpl.class);
    
    /**
     * Stored procedure run once per form id, with that id as its only argument; on SQL Server its
     * name is qualified with the "dbo." schema.
     */
    private static final String ENUM_FUNCTION_FIELD_RE_EVALUATE_NAME = "POPULATE_ENUMS_FOR_SCHEMA";

    /**
     * With a core size of zero and an unbounded queue, the pool starts a worker only when none is
     * alive, so queued form ids are processed one after another. An idle worker ends after 60
     * seconds.
     */
    private ThreadPoolExecutor populateEnumFieldsExecutor = 
        new ThreadPoolExecutor( 0 ,4,60, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("ENUMCOMP"));
    
    /**
     * Volatile because init and update write it on configuration threads while
     * computeEnumFieldValues reads it on the caller's thread. It stays false until init succeeds.
     */
    private volatile boolean enumFieldsProcessingEnabled;
    
    private final Configurator configurator;
    
    private final SQLHelper sqlHelper;
        
    private final FormRepository formRepository;
            
    /**
     * Registering with "*" subscribes this instance to events for all forms, not one named form.
     */
    public EnumFieldServiceImpl(Configurator configurator, SQLHelper sqlHelper, FormRepository formRepository, FormServiceListenerRegistrar formServiceListenerRegistrar) {
        this.configurator = configurator;        
        this.sqlHelper = sqlHelper;
        this.formRepository = formRepository;        
        formServiceListenerRegistrar.registerListener("*", this);                
    }
    
    @Override
    public void update(ConfigurationInfo configurationInfo) throws ARException {
        ARConfiguration configuration = configurationInfo.getConfiguration();
        if (configuration instanceof CommonConfiguration) {
            CommonConfiguration commonConfiguration = (CommonConfiguration) configuration;
            //compare existing configuration and changed configuration
            //to decide on what actions needs to be performed
            ServerInfoMap configurationChangeMap = configurationInfo.getChangedConfiguration();
            Set<ServerInfoTag> changedConfiguration = configurationChangeMap.keySet();
            for (ServerInfoTag serverInfoTag : changedConfiguration) {
                ServerInfo serverInfo = (ServerInfo) serverInfoTag;
                switch (serverInfo) {
                case USE_ENUM_FIELD_RECOMPUTE:                
                    // The comparison only skips a redundant volatile write; either way the flag
                    // ends equal to the new configuration value.
                    if (enumFieldsProcessingEnabled != commonConfiguration.isUseEnumFieldRecompute()) {
                        enumFieldsProcessingEnabled = commonConfiguration.isUseEnumFieldRecompute();
                    }
                    break;
                default:
                    break;
                }
            }
        }
         
    }
    @Override
    public void init() {
        //do initialization of configuration
        try {
            CommonConfiguration commonConfiguration = configurator.getConfiguration(CommonConfiguration.class);     
            enumFieldsProcessingEnabled = commonConfiguration.isUseEnumFieldRecompute();
            configurator.registerConfigurationChangeListener(CommonConfiguration.class,
                    this, false, true);           
        } catch (ARException e) {
            //by default we set as false
            enumFieldsProcessingEnabled = false;
            logger.error("Could be issue with initializing configuration or this service itself");
        }
    }
    
    /**
     * shutdownNow interrupts a running recompute and drops queued form ids, so forms still waiting
     * are not recomputed. The pool accepts no new tasks afterwards.
     */
    public void cleanup() {
        populateEnumFieldsExecutor.shutdownNow();

         
    }
    @Override
    public void computeEnumFieldValues(Set<Integer> formIds) {       
        if (formIds == null || !shouldRecomputeEnumFieldValues()) {
            return;
        } 
                
        for (Integer formId : formIds) {
            // The id is copied into a final int so the lambda captures a fixed value for each
            // iteration.
            final int scheamsIds = formId.intValue();
            populateEnumFieldsExecutor.execute(() -> recomputeEnumFieldValues(scheamsIds));            
        }    
        
    }
       
        
    @Transactional(readOnly = false, isolation=Isolation.DEFAULT, rollbackFor=ARException.class, propagation=Propagation.REQUIRES_NEW)
    private void recomputeEnumFieldValues(int formId) {
        try {
            // For example, form 42 on SQL Server gives "{call dbo.POPULATE_ENUMS_FOR_SCHEMA(?)}",
            // and on other databases the same text without "dbo.". In both cases 42 is bound as a
            // single INTEGER parameter.
            String statement = new StringBuilder("{call ").append(sqlHelper instanceof SQLServerSQLHelper ? "dbo." : "")
                    .append(ENUM_FUNCTION_FIELD_RE_EVALUATE_NAME).append("(?)}").toString();
            List<Object> params = new ArrayList<>();
            params.add(new Integer(formId));
            List<Integer> paramsTypes = new ArrayList<>();
            paramsTypes.add(Types.INTEGER);
            logger.info(new StringBuilder(" Started processing of enum fields recompute for form : [ ").append(formId).append(" ]").toString());
            // The SQL Server session option is set ON just before the call, and the finally block
            // sets it OFF again whether the procedure succeeds or throws ARException.
            if (sqlHelper instanceof SQLServerSQLHelper) {
                // SQL Server specific session setting, switched off again afterwards
                
                     sqlHelper.setSqlSessionParameters("SET CONCAT_NULL_YIELDS_NULL ON");
                 
            }
            sqlHelper.executeStoredProcedure (statement, params, paramsTypes, 1, true);
            logger.info(new StringBuilder(" Completed processing of enum fields recompute for form : [ ").append(formId).append(" ]").toString());
        } catch (ARException e) {
            logger.error(new StringBuilder(" Error while processing of enum fields recompute for form : [ ").append(formId).append(" ] consider running stored procedure \"")
                    .append(ENUM_FUNCTION_FIELD_RE_EVALUATE_NAME).append("\" manually for this form ").toString(), e);
        } finally {
            if (sqlHelper instanceof SQLServerSQLHelper) {
                // A failure to reset the session option is caught and logged separately, so it
                // cannot hide the outcome of the procedure call.
                try {
                       sqlHelper.setSqlSessionParameters("SET CONCAT_NULL_YIELDS_NULL OFF");
                     
                } catch (ARException e) {
                    logger.error(new StringBuilder(" Error  setting CONCAT_NULL_YIELDS_NULL OFF while processing of enum fields recompute for form : [ ").append(formId).append(" ] consider running stored procedure \"")
                        .append(ENUM_FUNCTION_FIELD_RE_EVALUATE_NAME).append("\" manually for this form ").toString(), e);
                }
            }

        }
         
    }
    
    /**
     * The single gate checked before queuing work; it reads the volatile flag at the moment of the
     * call.
     */
    private boolean shouldRecomputeEnumFieldValues() {
        return enumFieldsProcessingEnabled;
    }

    /**
     * The before-hooks and the set hooks have no work here and return without throwing, so they
     * never block the form operation.
     */
    @Override
    public void beforeCreateForm(CallContext callContext, Form form) throws ARException {
        
    }

    @Override
    public void beforeSetForm(CallContext callContext, Form oldForm, FormSetCriteria criteria, Set<Integer> newFieldIds, Set<Integer> deletedFieldIds, Map<Integer, FieldSetCriteria> modifiedFieldsCriteria) throws ARException {
        
    }

    
    @Override
    public void beforeDeleteForm(CallContext callContext, String formName, int deleteOption) throws ARException {
        
    }

    @Override
    public void beforeCreateFields(CallContext callContext, String formName, List<Field> fields, List<FieldMapping> fieldMappings, boolean[] isReservedRangeIdOK) throws ARException {
        
    }

    
    @Override
    public void beforeSetField(CallContext callContext, String formName, Field field, FieldSetCriteria fieldCriteria) throws ARException {
        
    }
    
    @Override
    public void beforeSetFields(CallContext callContext, String formName, Map<Integer, Field> fields, Map<Integer, FieldSetCriteria> modifiedFieldCriteria) throws ARException {
    }

    @Override
    public void beforeDeleteFields(CallContext callContext, Form form, Set<Integer> deletedFieldIds, int deleteOption) throws ARException {
        
    }

    /**
     * The new form's id only joins MetadataDefImpl's recompute set here. Nothing is queued on the
     * pool until computeEnumFieldValues is called with that set.
     */
    @Override
    public void afterCreateForm(CallContext callContext, Form form) throws ARException {
        // after creating of new form this service should tell metadata that this form should be recompute with procedure
        MetadataDefImpl.addFormIdsToRecomputeForEnumFields(form.getId());
    }

    
    @Override
    public void afterSetForm(CallContext callContext, Form form, FormSetCriteria criteria) throws ARException {
        
    }

    /**
     * The deleted form's id is still taken from the Form object passed in, so enum fields that
     * refer to it can be recomputed.
     */
    @Override
    public void afterDeleteForm(CallContext callContext, Form form) throws ARException {
        // after deleting this form there might be an enum fields with this form id
        MetadataDefImpl.addFormIdsToRecomputeForEnumFields(form.getId());
    }

    @Override
    public void afterCreateFields(CallContext callContext, Form form, List<Integer> addedFieldIds) throws ARException {
        // after creating fields on this form there might be an enum fields with this form id        
        MetadataDefImpl.addFormIdsToRecomputeForEnumFields(form.getId());
        
    }
           
    @Override
    public void afterSetField(CallContext callContext, Form form, Field field, FieldSetCriteria fieldCriteria) throws ARException {
        
    }
    
    @Override
    public void afterSetFields(CallContext callContext, Form form, Map<Integer, Field> fields, Map<Integer, FieldSetCriteria> fieldCriterias) throws ARException {
        
    }
    
    /**
     * This event gives only the form name, so the id is looked up through the form repository
     * before it is added to the recompute set.
     */
    @Override
    public void afterDeleteFields(CallContext callContext, String formName, Set<Field> deletedFields) throws ARException {
        // after deleting fields on this form there might be an enum fields with this form id
        MetadataDefImpl.addFormIdsToRecomputeForEnumFields(formRepository.getIdByName(formName));
        
    }

    /**
     * Creating a view marks the form for recompute in the same way as creating fields; afterSetVui
     * below marks nothing.
     */
    @Override
    public void afterCreateVui(CallContext callContext, Form form, Vui createdVui) throws ARException {
        // after creating default Vui in this form there might be an enum fields with this form id
        MetadataDefImpl.addFormIdsToRecomputeForEnumFields(form.getId());
        
    }

    @Override
    public void afterSetVui(CallContext callContext, Form form, Vui vui, VuiSetCriteria vuiSetCriteria) throws ARException {
        
    }

    @Override
    public void afterDeleteVui(CallContext callContext, Form form, Vui deletedVui) throws ARException {
        // after deleting default Vui in this form there might be an enum fields with this form id
        MetadataDefImpl.addFormIdsToRecomputeForEnumFields(form.getId());
        
    }

    @Override
    public void beforeFieldIdChange(CallContext callContext, Form form, int fieldId, int newFieldId) throws ARException {
        
    }

    
    
    /**
     * A field id change marks the whole form, since enum values may refer to the old field id.
     */
    @Override
    public void afterFieldIdChange(CallContext callContext, Form form, int fieldId, int newFieldId) throws ARException {
        // after changing of field id on this form there might be an enum fields with this form id
        MetadataDefImpl.addFormIdsToRecomputeForEnumFields(form.getId());
        
    }
    
    @Override
    public void beforeVuiIdChange(CallContext callContext, Form form, int vuiId, int newVuiId) throws ARException {
        
    }

    /**
     * A view id change marks the form in the same way as a field id change.
     */
    @Override
    public void afterVuiIdChange(CallContext callContext, Form form, int vuiId, int newVuiId) throws ARException {
        // after changing of Vui id on this form there might be an enum fields with this form id
        MetadataDefImpl.addFormIdsToRecomputeForEnumFields(form.getId());
        
    }

       
}
