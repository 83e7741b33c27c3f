/*
 * Backfills default values into chatbot configuration records as a deployment step that runs
 * before the cluster update. preClusterUpdate takes the thread's call context and passes a fixed
 * map of field ids to default values through updateDefaultValues to update. update switches the
 * context to overlay group 0 and re-initializes thread-local storage. It then loads every
 * entry-backed object from the given service and writes defaults into the matching record
 * instance, saving a record only if it changed. Failures are logged and rethrown as ARException
 * unless suppressed, and the thread storage and original overlay group are restored afterward.
 */
package com.zaldetra.arsys.server.rx.services.platformdeployment.task;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.EntryBackedObject;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.admin.AdminSettingsService;
import com.zaldetra.arsys.rx.services.bundle.BundleService;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;
import com.zaldetra.arsys.rx.services.role.RoleService;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.EBOService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotApplicationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotChannelService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotConfigurationService;
import com.zaldetra.arsys.server.domain.ebo.chat.ChatbotLocaleService;
import com.zaldetra.arsys.server.domain.ebo.chat.impl.ChatbotConfigurationImpl;
import com.zaldetra.arsys.server.domain.ebo.cognitive.CognitiveDataSetDescriptorService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.EventStatisticsRepository;
import com.zaldetra.arsys.server.domain.service.EventService;
import com.zaldetra.arsys.server.domain.service.EventStatisticsService;
import com.zaldetra.arsys.server.domain.tenant.TenantService;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.thread.ThreadLocalStorage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class GenericDeploymentTask implements DeploymentTask {

    private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(GenericDeploymentTask.class);

    CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService;

    ChatbotApplicationService chatbotApplicationService;

    ChatbotLocaleService chatbotLocaleService;

    ChatbotChannelService chatbotChannelService;

    AdminSettingsService adminSettingService;

    TenantService tenantService;

    ChatbotConfigurationService chatbotConfigurationService;

    Configurator arConfigurator;

    EventStatisticsService eventStatisticsService;

    EventService arEventService;

    RecordService recordService;

    EventStatisticsRepository eventStatisticsRepository;

    BundleService bundleService;

    RoleService rxRoleService;

    // Default values for chatbot configuration fields, keyed by field id
    private static Map<Integer, Value> chatbotConfigurationDataMap = new LinkedHashMap<>();

    static {
        // The keys are field ids and the values are the defaults written into empty fields;
        // LinkedHashMap keeps this insertion order, so the fields are visited in this sequence for
        // each record.
        chatbotConfigurationDataMap.put(1786, new ValueImpl(1));
        chatbotConfigurationDataMap.put(1785, new ValueImpl(1));
        chatbotConfigurationDataMap.put(1787, new ValueImpl(3));
        chatbotConfigurationDataMap.put(1788,
                new ValueImpl(400));
        chatbotConfigurationDataMap.put(1789, new ValueImpl(5));
        chatbotConfigurationDataMap.put(ChatbotConfigurationImpl.Fields.MAX_NUMBER_OF_MYSTUFF_ITEMS, new ValueImpl(16));
        chatbotConfigurationDataMap.put(1823, new ValueImpl(50));
        chatbotConfigurationDataMap.put(1824, new ValueImpl(false));
        chatbotConfigurationDataMap.put(1825, new ValueImpl());
        chatbotConfigurationDataMap.put(1826, new ValueImpl(1));
        chatbotConfigurationDataMap.put(1827, new ValueImpl(1));
        chatbotConfigurationDataMap.put(1834,new ValueImpl(5));
        chatbotConfigurationDataMap.put(1836, new ValueImpl(5));
        chatbotConfigurationDataMap.put(1837, new ValueImpl(10));
        chatbotConfigurationDataMap.put(1838,new ValueImpl(5));
        chatbotConfigurationDataMap.put(123,new ValueImpl(""));
        chatbotConfigurationDataMap.put(1842,new ValueImpl(""));
        chatbotConfigurationDataMap.put(1843, new ValueImpl(ChatbotConfigurationImpl.ENABLE_NOTIFICATIONS_DEFAULT_VALUE));
    }

    /**
     * Every collaborator arrives through this constructor and is stored without checks, so a null
     * service only fails when it is first used.
     */
    public GenericDeploymentTask(CognitiveDataSetDescriptorService cognitiveDataSetDescriptorService,
                                 ChatbotLocaleService chatbotLocaleService,
                                 ChatbotChannelService chatbotChannelService,
                                 ChatbotApplicationService chatbotApplicationService,
                                 ChatbotConfigurationService chatbotConfigurationService,
                                 TenantService tenantService, AdminSettingsService adminSettingService,
                                 Configurator arConfigurator, EventStatisticsService eventStatisticsService,
                                 EventService arEventService, RecordService recordService,
                                 EventStatisticsRepository eventStatisticsRepository,
                                 BundleService bundleService, RoleService rxRoleService) {
        super();
        this.cognitiveDataSetDescriptorService = cognitiveDataSetDescriptorService;
        this.chatbotLocaleService = chatbotLocaleService;
        this.chatbotChannelService = chatbotChannelService;
        this.chatbotApplicationService = chatbotApplicationService;
        this.chatbotConfigurationService = chatbotConfigurationService;
        this.adminSettingService = adminSettingService;
        this.tenantService = tenantService;
        this.arConfigurator = arConfigurator;
        this.eventStatisticsService = eventStatisticsService;
        this.arEventService = arEventService;
        this.recordService = recordService;
        this.eventStatisticsRepository = eventStatisticsRepository;
        this.bundleService = bundleService;
        this.rxRoleService = rxRoleService;
    }

    @Override
    public void preClusterUpdate() throws ARException {
        // The context must already be set on this thread; update later calls
        // ThreadLocalStorage.cleanUp, so once this method returns the thread's storage has been
        // cleared.
        CallContext callContext = ThreadLocalStorage.getCallContext();
        // Passing false for suppressException makes any failure during the backfill reach the
        // deployment caller as an ARException.
        updateDefaultValues(callContext, chatbotConfigurationService, SystemFormType.CHATBOT_CONFIGURATION
                .getDefaultName(),
                chatbotConfigurationDataMap, false);
    }

    /**
     * Delegates unchanged to update, keeping the suppressException choice with the caller.
     */
    private void updateDefaultValues(CallContext context, EBOService eboService, String formName,
                                     Map<Integer, Value> fieldValuesMap, boolean suppressException)
            throws ARException {
        update(context, eboService,formName,fieldValuesMap, suppressException);
    }

    /**
     * No work is needed after the cluster update.
     */
    @Override
    public void postClusterUpdate() {
    }

    /**
     * Both annotations ask for a new, writable transaction, and the Spring one rolls back on
     * ARException.
     */
    @CacheOnlyTransactional(readOnly = false, propagation = Propagation.REQUIRES_NEW)
    @Transactional(readOnly = false,propagation = Propagation.REQUIRES_NEW, rollbackFor = ARException.class)
    private void update(CallContext callContext, EBOService eboService, String formName,
                         Map<Integer, Value> fieldValuesMap, boolean suppressException) throws ARException {
        // The original group is saved first so the finally block can restore it even when the
        // update fails.
        int origOverlayGroup = callContext.getOverlayGroup();
        try {
            // The group is set before ThreadLocalStorage.initialize, so the context stored for
            // this thread already carries group 0.
            callContext.setOverlayGroup(0);
            ThreadLocalStorage.initialize(callContext);
            // A null or empty list skips the loop, and nothing is written.
            List<EntryBackedObject> ebos = eboService.getObjects(0L);
            if (ebos != null && !ebos.isEmpty()) {
                for (EntryBackedObject ebo : ebos) {
                    // Values are checked on the entry-backed object but written to this record
                    // instance, which is looked up by form name and the object's GUID.
                    RecordInstance instance = recordService.getRecordInstance(formName, ebo.getGUID());
                    // This flag limits updateRecordInstance to records that received at least one
                    // default. For example, if only field 1789 exists and is empty, it gets the
                    // string form of the Value built from 5, and one update follows. If every
                    // field is already filled, no update call is made.
                    boolean recordUpdated = false;
                    // Fill in defaults only for fields that exist but have no value yet
                    for (Map.Entry<Integer, Value> valueEnt : fieldValuesMap.entrySet()) {
                        // A null result from get means the object has no such field, so that id is
                        // skipped rather than added.
                        if (ebo.get(valueEnt.getKey()) != null && ebo.get(valueEnt.getKey()).getValue() == null) {
                            // The default is stored as String.valueOf of the Value object, not as
                            // the Value itself.
                            instance.setFieldValue(valueEnt.getKey(), String.valueOf(valueEnt.getValue()));
                            recordUpdated = true;
                        }
                    }
                    if (recordUpdated) {
                        this.recordService.updateRecordInstance(instance);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Exception in updateForTenant for fieldValuesMap:{}", fieldValuesMap, e);
            if (!suppressException) {
                // The original exception is kept as the cause; when suppressException is true, the
                // method returns normally after logging.
                throw new ARException(2, -1, e);
            }
        } finally {
            // Cleanup runs on every path, and the overlay group is put back only after the thread
            // storage has been cleared.
            ThreadLocalStorage.cleanUp();
            callContext.setOverlayGroup(origOverlayGroup);
        }
    }
}
