/*
 * Builds one instance of each relationship handler at construction, indexes each one under every
 * metadata type it reports as supported, and serves lookups from that EnumMap. Each handler
 * receives this factory, the DAO manager and the relationship context, so a handler can ask the
 * factory for the handler of another type. cleanUp shuts down the field relationship pool held by
 * the form handler.
 */
package com.zaldetra.arsys.server.domain.relationship;

import com.zaldetra.arsys.domain.metadata.MetadataType;
import com.zaldetra.arsys.server.domain.relationship.handler.MetadataRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.handler.association.AssociationRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.handler.container.ActiveLinkGuideRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.handler.container.ApplicationRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.handler.container.FilterGuideRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.handler.container.PackingListRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.handler.container.WebServiceRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.handler.form.FormRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.handler.image.ImageRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.handler.menu.MenuRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.handler.workflow.ActiveLinkRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.handler.workflow.EscalationRelationshipHandler;
import com.zaldetra.arsys.server.domain.relationship.handler.workflow.FilterRelationshipHandler;
import com.zaldetra.arsys.server.persistence.dao.metadata.manager.MetadataRelationshipDAOManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class MetadataRelationshipHandlerFactoryImpl implements MetadataRelationshipHandlerFactory {

	private final MetadataRelationshipDAOManager daoManager;
	/**
	 * Keyed by MetadataType; filled once in initHandlers and only read afterwards.
	 */
	private final Map<MetadataType, MetadataRelationshipHandler> typeToHandlerMap;
	private final RelationshipContext relationshipContext;

	public MetadataRelationshipHandlerFactoryImpl(MetadataRelationshipDAOManager daoManager, RelationshipContext relationshipContext) {
		this.daoManager = daoManager;
		this.relationshipContext = relationshipContext;
		this.typeToHandlerMap = new EnumMap<MetadataType, MetadataRelationshipHandler>(MetadataType.class);
		// Handlers are built while this constructor runs, so they receive the factory before its
		// map is filled; a lookup made from inside a handler constructor would return null.
		initHandlers();
	}

	private void initHandlers() {
		List<MetadataRelationshipHandler> handlers = new ArrayList<MetadataRelationshipHandler>();

		// Every handler gets the same factory, DAO manager and context instance, so they all reach
		// the same repositories.
		handlers.add(new FilterRelationshipHandler(this, daoManager, relationshipContext));
		handlers.add(new EscalationRelationshipHandler(this, daoManager, relationshipContext));
		handlers.add(new ActiveLinkRelationshipHandler(this, daoManager, relationshipContext));

		handlers.add(new FormRelationshipHandler(this, daoManager, relationshipContext));
		handlers.add(new PackingListRelationshipHandler(this, daoManager, relationshipContext));
		handlers.add(new ApplicationRelationshipHandler(this, daoManager, relationshipContext));
		handlers.add(new ActiveLinkGuideRelationshipHandler(this, daoManager, relationshipContext));
		handlers.add(new FilterGuideRelationshipHandler(this, daoManager, relationshipContext));
		handlers.add(new WebServiceRelationshipHandler(this, daoManager, relationshipContext));

		handlers.add(new MenuRelationshipHandler(this, daoManager, relationshipContext));

		handlers.add(new ImageRelationshipHandler(this, daoManager, relationshipContext));

		handlers.add(new AssociationRelationshipHandler(this, daoManager, relationshipContext));

		// put replaces earlier entries, so if two handlers claim the same type, the one added
		// later in this list wins.
		for (MetadataRelationshipHandler metadataRelationshipHandler : handlers) {
			List<MetadataType> supportedTypes = metadataRelationshipHandler.getSupportedTypes();
			for (MetadataType supportedType : supportedTypes) {
				typeToHandlerMap.put(supportedType, metadataRelationshipHandler);
			}
		}
	}

	@Override
	public MetadataRelationshipHandler getHandler(MetadataType metadataType) {
		// Returns null for a type that no handler lists as supported.
		return typeToHandlerMap.get(metadataType);
	}

	public void cleanUp() {
		// The field pool is shut down only when FIELD maps to a FormRelationshipHandler; otherwise
		// nothing happens.
		MetadataRelationshipHandler metadataRelationshipHandler = getHandler(MetadataType.FIELD);
		if (metadataRelationshipHandler != null && metadataRelationshipHandler instanceof FormRelationshipHandler) {
			((FormRelationshipHandler) metadataRelationshipHandler).shutDownFieldRelationshipPool();

		}
	}
}
