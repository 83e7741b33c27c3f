/*
 * Looks up the converter that translates between a filter action and its persistence entity,
 * resolving keys the same way as the active link factory but with filter action types. converters
 * ties each entity class to one converter instance, and domainEntityMap ties each domain action
 * type to an entity class. Both are filled once by init during construction. getActionConverter
 * resolves a domain action to its entity class through the second map, then fetches the converter
 * from the first. The Configuration passed to the constructor reaches only the notify converter.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.factory;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.CancelProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.ExitGuideAction;
import com.zaldetra.arsys.domain.workflow.FilterMessageAction;
import com.zaldetra.arsys.domain.workflow.FormServiceAction;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;
import com.zaldetra.arsys.domain.workflow.LogAction;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.SignalProcessServiceAction;
import com.zaldetra.arsys.domain.workflow.StartProcessServiceAction;
import com.zaldetra.arsys.server.persistence.ActionEntity;
import com.zaldetra.arsys.server.persistence.FilterActionCallEntity;
import com.zaldetra.arsys.server.persistence.FilterActionExitEntity;
import com.zaldetra.arsys.server.persistence.FilterActionGotoActionEntity;
import com.zaldetra.arsys.server.persistence.FilterActionGotoEntity;
import com.zaldetra.arsys.server.persistence.FilterActionLogEntity;
import com.zaldetra.arsys.server.persistence.FilterActionMessageEntity;
import com.zaldetra.arsys.server.persistence.FilterActionNotifyEntity;
import com.zaldetra.arsys.server.persistence.FilterActionProcessEntity;
import com.zaldetra.arsys.server.persistence.FilterActionSQLEntity;
import com.zaldetra.arsys.server.persistence.FilterActionServiceActionEntity;
import com.zaldetra.arsys.server.persistence.WorkflowObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.FilterActionCallConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.FilterActionExitConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.FilterActionGotoActionConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.FilterActionGotoConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.FilterActionLogConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.FilterActionMessageConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.FilterActionNotifyConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.FilterActionProcessConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.FilterActionSQLConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.FilterActionServiceActionConverter;
import com.zaldetra.arsys.services.v2.platform.Configuration;

import java.util.HashMap;
import java.util.Map;

public class FilterActionConverterFactory {
    /**
     * Created at declaration so the map exists before the constructor calls init. Each lookup of
     * an entity type returns the one converter instance stored here.
     */
    private final Map<Class<?>, ActionConverter<? extends Action, ? extends ActionEntity, ? extends WorkflowObjectEntity>>
            converters = new HashMap<Class<?>, ActionConverter<? extends Action, ? extends ActionEntity, ? extends WorkflowObjectEntity>>();
    private final Map<Class<?>, Class<?>> domainEntityMap = new HashMap<Class<?>, Class<?>>();

    /**
     * config is not kept in a field; it is used only while init builds the notify converter.
     */
    public FilterActionConverterFactory(Configuration config) {
        init(config);
    }

    private void init(Configuration config) {
        converters.put(FilterActionCallEntity.class, new FilterActionCallConverter());
        domainEntityMap.put(CallGuideAction.class, FilterActionCallEntity.class);

        converters.put(FilterActionExitEntity.class, new FilterActionExitConverter());
        domainEntityMap.put(ExitGuideAction.class, FilterActionExitEntity.class);

        converters.put(FilterActionGotoActionEntity.class, new FilterActionGotoActionConverter());
        domainEntityMap.put(GotoAction.class, FilterActionGotoActionEntity.class);

        converters.put(FilterActionGotoEntity.class, new FilterActionGotoConverter());
        domainEntityMap.put(GotoGuideLabelAction.class, FilterActionGotoEntity.class);

        converters.put(FilterActionLogEntity.class, new FilterActionLogConverter());
        domainEntityMap.put(LogAction.class, FilterActionLogEntity.class);

        converters.put(FilterActionMessageEntity.class, new FilterActionMessageConverter());
        domainEntityMap.put(FilterMessageAction.class, FilterActionMessageEntity.class);

        // This is the only converter constructed with the configuration.
        converters.put(FilterActionNotifyEntity.class, new FilterActionNotifyConverter(config));
        domainEntityMap.put(NotifyAction.class, FilterActionNotifyEntity.class);

        converters.put(FilterActionProcessEntity.class, new FilterActionProcessConverter());
        domainEntityMap.put(RunProcessAction.class, FilterActionProcessEntity.class);

        converters.put(FilterActionSQLEntity.class, new FilterActionSQLConverter());
        domainEntityMap.put(DirectSqlAction.class, FilterActionSQLEntity.class);

        // The four sub-interfaces below all map to the single service entity and converter. The
        // base ServiceAction type has no entry here, so a service action that is none of these
        // four finds no match.
        converters.put(FilterActionServiceActionEntity.class, new FilterActionServiceActionConverter());
        //support for ServiceAction sub-interfaces
        domainEntityMap.put(FormServiceAction.class, FilterActionServiceActionEntity.class);
        domainEntityMap.put(StartProcessServiceAction.class, FilterActionServiceActionEntity.class);
        domainEntityMap.put(CancelProcessServiceAction.class, FilterActionServiceActionEntity.class);
        domainEntityMap.put(SignalProcessServiceAction.class, FilterActionServiceActionEntity.class);
    }

    /**
     * Works like the active link lookup, except that any Action goes through the domain map, not
     * only an active link one. For an object implementing NotifyAction, keyClass becomes
     * FilterActionNotifyEntity.class, and the notify converter built with config is returned.
     * Non-Action keys are looked up by exact class. A null key throws NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public ActionConverter getActionConverter(Object key) throws ARException {
        Class<?> keyClass = key.getClass();
        if (key instanceof Action) {
            boolean found = false;
            // The first assignable entry wins, in unspecified HashMap order. This matters only for
            // a class implementing more than one registered type; two of the service
            // sub-interfaces, for instance, still lead to the same entity.
            for (Map.Entry<Class<?>, Class<?>> entry : domainEntityMap.entrySet()) {
                if (entry.getKey().isAssignableFrom(keyClass)) {
                    keyClass = entry.getValue();
                    found = true;
                    break;
                }
            }

            // Checked only with assertions enabled. Otherwise an unmatched action keeps its own
            // class for the lookup below.
            assert (found);
        }
        // Returns null when no converter is registered for keyClass.
        return converters.get(keyClass);

    }
}
