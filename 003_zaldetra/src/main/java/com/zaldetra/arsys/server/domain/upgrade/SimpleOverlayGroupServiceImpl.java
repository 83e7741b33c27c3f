/*
 * Provides an overlay group service that works even when the overlay group form has no name in
 * systemFormService. In that case init fills the cache with two built-in groups and
 * getAllOverlayGroups returns newly built copies of them; otherwise both defer to
 * OverlayGroupServiceImpl. Looking up a group by name or by user throws
 * UnsupportedOperationException. init loads the system form names before checking for the form.
 */
package com.zaldetra.arsys.server.domain.upgrade;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.overlay.OverlayGroupImpl;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.overlay.impl.OverlayGroupServiceImpl;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRelationshipRepository;

import java.util.Arrays;
import java.util.List;

public class SimpleOverlayGroupServiceImpl extends OverlayGroupServiceImpl
{

	public SimpleOverlayGroupServiceImpl(EBOCache<OverlayGroup> cache, Configurator configurator,
			ActiveLinkRepository activeLinkRepository, FilterRepository filterRepository,
			EscalationRepository escalationRepository, ContainerRepository containerRepository,
			MenuRepository menuRepository, ImageRepository imageRepository,
			AssociationRepository associationRepository,
			MetadataRelationshipRepository relationshipRepository)
	{
		super(cache, configurator, activeLinkRepository, filterRepository, escalationRepository, containerRepository,
				menuRepository, imageRepository, associationRepository);
	}

	@Override
	public OverlayGroup getOverlayGroupByName(String name) throws ARException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public List<OverlayGroup> getAllOverlayGroups() throws ARException
	{
		// A non-null form name means the form exists, so the superclass reads the groups from it.
		if(getEboFormName() != null)
		{
			return super.getAllOverlayGroups();
		}
		// Passing null builds the groups without an entry locator.
		OverlayGroup[] defaultGroups = getDefaultOverlayGroups(null);
		return Arrays.asList(defaultGroups);
	}

	@Override
	public List<OverlayGroup> getOverlayGroupIds(User user) throws ARException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	protected String getEboFormName() throws ARException
	{
		// Returns null when systemFormService has no name for the inherited systemFormType, and
		// callers treat that as the form being absent.
		String formName = systemFormService.getFormName(systemFormType);
		return formName;
	}

	@Override
	public void init() throws ARException
	{
		// The form names are loaded first so that getEboFormName can resolve the form.
		systemFormService.loadSystemFormNames();
		if(getEboFormName() == null) 
		{
			// The defaults are cached and the superclass init is skipped, because there is no form
			// for it to read.
			OverlayGroup[] defaultGroups = getDefaultOverlayGroups(null);
		    for (OverlayGroup defaultGroup : defaultGroups)
		    {
                cache.set(defaultGroup);
            }
		    return;
		}
		super.init();

	}

	@Override
	protected OverlayGroup[] getDefaultOverlayGroups(String eboFormName)
	{
		// Builds a fixed two-level hierarchy. Group 0 lists group 1 as its child, and group 1
		// names 0 as its parent and has no children.
		OverlayGroup[] overlayGroups = new OverlayGroup[2];
		EntryLocator locator = null;
		// A locator is created only when a form name is given, and its entry part is null.
		if(eboFormName != null)
		{
			locator = new EntryLocatorImpl(eboFormName, null);
		}
		overlayGroups[0] = new OverlayGroupImpl();
		OverlayGroup defaultOverlayGroup = overlayGroups[0];
		defaultOverlayGroup.setEntryLocator(locator);
		defaultOverlayGroup.setOverlayGroupId(0);
		defaultOverlayGroup.setOverlayGroupDescription("Overlay Group of Example Vendor");
		defaultOverlayGroup.setOverlayGroupName("Example Vendor");
		defaultOverlayGroup.setOverlayGroupAssigneeGroups("0;");
		defaultOverlayGroup.addChildOverlayGroup(1);
		overlayGroups[1] = new OverlayGroupImpl();
		defaultOverlayGroup = overlayGroups[1];
		defaultOverlayGroup.setEntryLocator(locator);
		defaultOverlayGroup.setOverlayGroupId(1);
		defaultOverlayGroup.setOverlayGroupDescription("An Overlay Group for the System Default Overlay Mode");
		defaultOverlayGroup.setOverlayGroupName("System Default Overlay Group");
		defaultOverlayGroup.setOverlayGroupAssigneeGroups("0;");
		defaultOverlayGroup.setParentOverlayGroupId(0);
		// A new int array starts at zero, so the ancestor list is [0], which matches the parent id
		// set above.
		int ancestor1[] = new int[1];
		defaultOverlayGroup.setAncestorOverlayGroups(ancestor1);
		defaultOverlayGroup.setChildOverlayGroups(null);
		return overlayGroups;
	}

}
