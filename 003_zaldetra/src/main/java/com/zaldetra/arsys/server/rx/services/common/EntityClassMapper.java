/*
 * Maps each domain definition type to the persistence entity classes that store it, using one
 * static table filled when the class loads and read through getEntityClass. Each key is a
 * definition class and each value lists one or more entity classes, so record, rule and named-list
 * definitions each map to several entity types. Lookups match the exact Class object, so only the
 * ten registered definition classes find a list.
 */
package com.zaldetra.arsys.server.rx.services.common;

import com.zaldetra.arsys.rx.services.association.domain.AssociationDefinition;
import com.zaldetra.arsys.rx.services.document.domain.DocumentDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventDefinition;
import com.zaldetra.arsys.rx.services.event.domain.EventStatisticsDefinition;
import com.zaldetra.arsys.rx.services.namedlist.domain.NamedListDefinition;
import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;
import com.zaldetra.arsys.rx.services.record.domain.RecordDefinition;
import com.zaldetra.arsys.rx.services.rule.domain.RuleDefinition;
import com.zaldetra.arsys.rx.services.view.domain.ViewDefinition;
import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;
import com.zaldetra.arsys.server.persistence.AssociationEntity;
import com.zaldetra.arsys.server.persistence.DocumentEntity;
import com.zaldetra.arsys.server.persistence.EscalationEntity;
import com.zaldetra.arsys.server.persistence.EventEntity;
import com.zaldetra.arsys.server.persistence.EventStatisticsEntity;
import com.zaldetra.arsys.server.persistence.FilterEntity;
import com.zaldetra.arsys.server.persistence.FormEntity;
import com.zaldetra.arsys.server.persistence.JoinFormEntity;
import com.zaldetra.arsys.server.persistence.MenuEntity;
import com.zaldetra.arsys.server.persistence.ProcessEntity;
import com.zaldetra.arsys.server.persistence.QueryMenuEntity;
import com.zaldetra.arsys.server.persistence.RegularFormEntity;
import com.zaldetra.arsys.server.persistence.SqlMenuEntity;
import com.zaldetra.arsys.server.persistence.VendorFormEntity;
import com.zaldetra.arsys.server.persistence.ViewEntity;
import com.zaldetra.arsys.server.persistence.WebApiEntity;
import com.zaldetra.arsys.server.persistence.WorkflowObjectEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Cannot be instantiated: the private constructor and static-only members leave the table as the
 * only state.
 */
public final class EntityClassMapper {
    /**
     * Only the static block below fills this table; nothing in this class adds or removes entries
     * afterwards.
     */
    private static Map<Class<?>, List<Class<?>>> entityClassMapping = new HashMap<Class<?>, List<Class<?>>>();
    private EntityClassMapper() {
    }

    static {
        entityClassMapping.put(AssociationDefinition.class, Stream.of(AssociationEntity.class).collect(Collectors.toList()));
        // RecordDefinition maps to four entity classes with FormEntity first. Collectors.toList
        // keeps stream order, so callers see them in the listed order.
        entityClassMapping.put(RecordDefinition.class, Stream.of(FormEntity.class, RegularFormEntity.class, JoinFormEntity.class, VendorFormEntity.class).collect(Collectors.toList()));
        entityClassMapping.put(ProcessDefinition.class, Stream.of(ProcessEntity.class).collect(Collectors.toList()));
        entityClassMapping.put(DocumentDefinition.class, Stream.of(DocumentEntity.class).collect(Collectors.toList()));
        entityClassMapping.put(ViewDefinition.class, Stream.of(ViewEntity.class).collect(Collectors.toList()));
        // RuleDefinition covers three entity classes in this order: WorkflowObjectEntity,
        // EscalationEntity, FilterEntity.
        entityClassMapping.put(RuleDefinition.class, Stream.of(WorkflowObjectEntity.class, EscalationEntity.class, FilterEntity.class).collect(Collectors.toList()));
        entityClassMapping.put(EventDefinition.class, Stream.of(EventEntity.class).collect(Collectors.toList()));
        entityClassMapping.put(EventStatisticsDefinition.class, Stream.of(EventStatisticsEntity.class).collect(Collectors.toList()));
        entityClassMapping.put(WebApiDefinition.class, Stream.of(WebApiEntity.class).collect(Collectors.toList()));
        entityClassMapping.put(NamedListDefinition.class, Stream.of(MenuEntity.class, QueryMenuEntity.class, SqlMenuEntity.class).collect(Collectors.toList()));
    }

    /**
     * Returns the list held in the table, not a copy, or null when the class has no entry. A
     * subclass of a registered definition class also gets null, because HashMap matches Class keys
     * by equality and a Class equals only itself.
     */
    public static List<Class<?>> getEntityClass(Class<?> definitionClass) {
        return entityClassMapping.get(definitionClass);
    }

}
