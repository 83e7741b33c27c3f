/*
 * Looks up the converter that translates between an active link action and its persistence entity.
 * Two maps work together: domainEntityMap ties each registered domain action type to an entity
 * class, and converters ties each entity class to one converter instance built when the factory is
 * constructed. getActionConverter accepts either kind of object. A domain action is first resolved
 * to its entity class through the first map, and the resulting class is then looked up in the
 * second. Both maps are filled once during construction and are only read after that.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.factory;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.ActiveLinkAction;
import com.zaldetra.arsys.domain.workflow.ActiveLinkMessageAction;
import com.zaldetra.arsys.domain.workflow.CallGuideAction;
import com.zaldetra.arsys.domain.workflow.ChangeFieldAction;
import com.zaldetra.arsys.domain.workflow.CloseWindowAction;
import com.zaldetra.arsys.domain.workflow.CommitChangesAction;
import com.zaldetra.arsys.domain.workflow.DDEAction;
import com.zaldetra.arsys.domain.workflow.DirectSqlAction;
import com.zaldetra.arsys.domain.workflow.ExitGuideAction;
import com.zaldetra.arsys.domain.workflow.GotoAction;
import com.zaldetra.arsys.domain.workflow.GotoGuideLabelAction;
import com.zaldetra.arsys.domain.workflow.OleAutomationAction;
import com.zaldetra.arsys.domain.workflow.OpenWindowAction;
import com.zaldetra.arsys.domain.workflow.RunMacroAction;
import com.zaldetra.arsys.domain.workflow.RunProcessAction;
import com.zaldetra.arsys.domain.workflow.ServiceAction;
import com.zaldetra.arsys.domain.workflow.WaitAction;
import com.zaldetra.arsys.server.persistence.ActionEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionAutoEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionCallEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionCloseEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionCommitEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionDdeEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionExitEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionGotoActionEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionGotoEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionMacroEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionMessageEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionOpenEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionProcessEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionSQLEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionServiceActionEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionSetCharAssignmentEntity;
import com.zaldetra.arsys.server.persistence.ActiveLinkActionWaitEntity;
import com.zaldetra.arsys.server.persistence.WorkflowObjectEntity;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.ActionConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionAutoConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionCallConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionCloseConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionCommitConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionDdeConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionExitConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionGotoActionConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionGotoConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionMacroConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionMessageConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionOpenConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionProcessConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionSQLConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionServiceActionConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionSetCharAssignmentConverter;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.action.ActiveLinkActionWaitConverter;

import java.util.HashMap;
import java.util.Map;

public class ActiveLinkActionConverterFactory {
    /**
     * Keyed by entity class. Each value is a single converter created in init and handed to every
     * caller that asks for that entity type, so the same instance is shared across all lookups.
     */
    private final Map<Class<?>, ActionConverter<? extends Action, ? extends ActionEntity, ? extends WorkflowObjectEntity>>
            converters;
    /**
     * Keyed by a domain action type, usually an interface, with the entity class whose converter
     * handles it as the value. Lookups match by assignability, so every class implementing or
     * extending a key resolves to the same entity class.
     */
    private Map<Class<?>, Class<?>> domainEntityMap = new HashMap<Class<?>, Class<?>>();


    /**
     * Both maps are created here before init fills them.
     */
    public ActiveLinkActionConverterFactory() {
        converters = new HashMap<Class<?>, ActionConverter<? extends Action, ? extends ActionEntity, ? extends WorkflowObjectEntity>>();
        domainEntityMap = new HashMap<Class<?>, Class<?>>();
        init();
    }

    /**
     * Registers sixteen pairs, each tying an entity class to its converter and a domain type to
     * that entity class. A new action needs both puts, because a domain type mapped to an entity
     * class with no converter entry makes getActionConverter return null.
     */
    private void init() {
        converters.put(ActiveLinkActionAutoEntity.class, new ActiveLinkActionAutoConverter());
        domainEntityMap.put(OleAutomationAction.class, ActiveLinkActionAutoEntity.class);

        converters.put(ActiveLinkActionCallEntity.class, new ActiveLinkActionCallConverter());
        domainEntityMap.put(CallGuideAction.class, ActiveLinkActionCallEntity.class);

        converters.put(ActiveLinkActionCloseEntity.class, new ActiveLinkActionCloseConverter());
        domainEntityMap.put(CloseWindowAction.class, ActiveLinkActionCloseEntity.class);

        converters.put(ActiveLinkActionCommitEntity.class, new ActiveLinkActionCommitConverter());
        domainEntityMap.put(CommitChangesAction.class, ActiveLinkActionCommitEntity.class);

        converters.put(ActiveLinkActionDdeEntity.class, new ActiveLinkActionDdeConverter());
        domainEntityMap.put(DDEAction.class, ActiveLinkActionDdeEntity.class);

        converters.put(ActiveLinkActionExitEntity.class, new ActiveLinkActionExitConverter());
        domainEntityMap.put(ExitGuideAction.class, ActiveLinkActionExitEntity.class);

        converters.put(ActiveLinkActionGotoActionEntity.class, new ActiveLinkActionGotoActionConverter());
        domainEntityMap.put(GotoAction.class, ActiveLinkActionGotoActionEntity.class);

        converters.put(ActiveLinkActionGotoEntity.class, new ActiveLinkActionGotoConverter());
        domainEntityMap.put(GotoGuideLabelAction.class, ActiveLinkActionGotoEntity.class);

        converters.put(ActiveLinkActionMacroEntity.class, new ActiveLinkActionMacroConverter());
        domainEntityMap.put(RunMacroAction.class, ActiveLinkActionMacroEntity.class);

        converters.put(ActiveLinkActionMessageEntity.class, new ActiveLinkActionMessageConverter());
        domainEntityMap.put(ActiveLinkMessageAction.class, ActiveLinkActionMessageEntity.class);

        converters.put(ActiveLinkActionOpenEntity.class, new ActiveLinkActionOpenConverter());
        domainEntityMap.put(OpenWindowAction.class, ActiveLinkActionOpenEntity.class);

        converters.put(ActiveLinkActionProcessEntity.class, new ActiveLinkActionProcessConverter());
        domainEntityMap.put(RunProcessAction.class, ActiveLinkActionProcessEntity.class);

        // Because the lookup uses isAssignableFrom, this one ServiceAction entry covers every
        // subtype of it, whereas the filter factory registers each sub-interface separately.
        converters.put(ActiveLinkActionServiceActionEntity.class, new ActiveLinkActionServiceActionConverter());
        //support for ServiceAction sub-interfaces
        domainEntityMap.put(ServiceAction.class, ActiveLinkActionServiceActionEntity.class);

        converters.put(ActiveLinkActionSetCharAssignmentEntity.class, new ActiveLinkActionSetCharAssignmentConverter());
        domainEntityMap.put(ChangeFieldAction.class, ActiveLinkActionSetCharAssignmentEntity.class);

        converters.put(ActiveLinkActionSQLEntity.class, new ActiveLinkActionSQLConverter());
        domainEntityMap.put(DirectSqlAction.class, ActiveLinkActionSQLEntity.class);

        converters.put(ActiveLinkActionWaitEntity.class, new ActiveLinkActionWaitConverter());
        domainEntityMap.put(WaitAction.class, ActiveLinkActionWaitEntity.class);
    }

    /**
     * Returns the converter for either a domain action or an entity object. A key that is an
     * ActiveLinkAction is first turned into its entity class. Any other key is looked up by its
     * exact runtime class, so a subclass of a registered entity class gets null. The raw
     * ActionConverter return type leaves it to the caller to pass matching action and entity
     * types. A null key throws NullPointerException at getClass.
     */
    @SuppressWarnings("unchecked")
    public ActionConverter getActionConverter(Object key) throws ARException {
        Class<?> keyClass = key.getClass();
        // For an object implementing OpenWindowAction, the loop finds the OpenWindowAction entry
        // and keyClass becomes ActiveLinkActionOpenEntity.class, so the final get returns the
        // ActiveLinkActionOpenConverter.
        if (key instanceof ActiveLinkAction) {
            boolean found = false;
            // The first entry whose type the key's class is assignable to wins. HashMap iteration
            // order is unspecified, so the result is fixed only when a class matches exactly one
            // registered type.
            for (Map.Entry<Class<?>, Class<?>> entry : domainEntityMap.entrySet()) {
                if (entry.getKey().isAssignableFrom(keyClass)) {
                    keyClass = entry.getValue();
                    found = true;
                    break;
                }
            }

            // This check runs only when assertions are enabled. Otherwise an unmatched action
            // keeps its own class, and the lookup below is made with that class.
            assert (found);
        }
        // Yields null when keyClass has no registered converter.
        return converters.get(keyClass);

    }
}
