/*
 * Supplies relationship handlers with the form service, one repository per metadata kind, a
 * validating flag and a next-ID source. The interface is tagged as an administration-type server
 * group component. Three of its methods carry server-group annotations: initORServices for
 * initialization, getNextIDfromDB for takeover and resetNextID for failover.
 */
package com.zaldetra.arsys.server.domain.relationship;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.FormService;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

@ServerGroupComponent(type = OperationType.ADMINISTRATION)
public interface RelationshipContext {

	public boolean isValidating();

	public int getNextID();

	public FormService getFormService();

	public FormRepository getFormRepository();

	public MenuRepository getMenuRepository();

	public ImageRepository getImageRepository();

	public ContainerRepository getContainerRepository();

	public FilterRepository getFilterRepository();

	public EscalationRepository getEscalationRepository();

	public ActiveLinkRepository getActiveLinkRepository();

	public AssociationRepository getAssociationRepository();

	/**
	 * Takes the ServerGroupContext and may throw ARException when initialization fails.
	 */
	@ServerGroupInit
	public void initORServices(ServerGroupContext serverGroupContext) throws ARException;

	@OnTakeover
	public void getNextIDfromDB();

	@OnFailover
	public void resetNextID();
}
