package com.zaldetra.arsys.apiext.definition;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.ActiveLinkAction;
import com.zaldetra.arsys.api.ActiveLinkCriteria;
import com.zaldetra.arsys.api.ArithmeticOrRelationalOperand;
import com.zaldetra.arsys.api.CallGuideAction;
import com.zaldetra.arsys.api.ChangeFieldAction;
import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.ContainerCriteria;
import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.CoreFieldId;
import com.zaldetra.arsys.api.DataType;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.EntryListInfo;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.EscalationCriteria;
import com.zaldetra.arsys.api.FieldDataDictionaryMenu;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.FilterAction;
import com.zaldetra.arsys.api.FilterCriteria;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.Image;
import com.zaldetra.arsys.api.JoinForm;
import com.zaldetra.arsys.api.Menu;
import com.zaldetra.arsys.api.MenuCriteria;
import com.zaldetra.arsys.api.ObjectBaseCriteria;
import com.zaldetra.arsys.api.QualifierInfo;
import com.zaldetra.arsys.api.QueryMenu;
import com.zaldetra.arsys.api.Reference;
import com.zaldetra.arsys.api.ReferenceType;
import com.zaldetra.arsys.api.RelationalOperationInfo;
import com.zaldetra.arsys.api.RunProcessAction;
import com.zaldetra.arsys.api.ServerInfoMap;
import com.zaldetra.arsys.api.Value;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supports expansion of related objects on AR Server
 */
public final class RelatedExpander
{
	// the user to use during API calls
	private ARServerUser user = null;
	
	/**
	 * This flag chooses between relationship-form queries and direct definition reads for nearly
	 * every lookup. It is set by checkServerVersion or setRelationshipsEnabled.
	 */
	private boolean relationshipsEnabled = false;
	
	/**
	 * This is true only for servers at 7.5 or later that are not in overlay group 1.
	 */
	private boolean imagesSupported = false;
	
	/**
	 * This is the form read by queryRelationTargets and queryRelationSourcesWithForm.
	 */
	private final String relationsObjectName = "AR System Object Relationships";
	
	/**
	 * This is passed as the entry limit of relationship queries.
	 */
	private static final int MAX_RESULTS = 999999999;
	
	private final List<IDefinitionListener> listeners = new ArrayList<IDefinitionListener>();
	
	//field ids of the distributed mapping and object relationship forms
	private static final int FORM_A_FIELD = 200;
	private static final int SERVER_A_FIELD = 201; // for dso map forms
	private static final int FORM_B_FIELD = 202;
	private static final int SERVER_B_FIELD = 203; // for dso map forms
	private static final int RELATION_TYPE_FIELD = 751;
	private static final int FIELD_752 = 752;
	private static final int RELATION_KIND_FIELD = 753;
	private static final int RELATION_SOURCE_FIELD = 754;
	private static final int FIELD_755 = 755;
	private static final int RELATION_SUBKIND_FIELD = 756;
	private static final int RELATION_TARGET_FIELD = 757;
	private static final int FIELD_758 = 758;
	private static final int RELATION_FORM_FIELD = 759; //relationship's form
	private static final int FIELD_760 = 760;
	private static final int FIELD_768 = 768;
	private static final int[] RELATION_FIELDS = new int[] { 
		RELATION_TYPE_FIELD,FIELD_752,RELATION_KIND_FIELD,RELATION_SOURCE_FIELD,
		FIELD_755,RELATION_SUBKIND_FIELD,RELATION_TARGET_FIELD,FIELD_758,
		RELATION_FORM_FIELD,FIELD_760,FIELD_768 };
	
	/**
	 * expandedAll records every type and name passed through expandAllRelated. processedByType
	 * records items whose forms addRelatedForForms has looked up. Neither is cleared, so results
	 * depend on earlier calls on the same instance.
	 */
	private final RelatedObjects expandedAll = new RelatedObjects();
	private final RelatedObjects processedByType = new RelatedObjects();
	
	/**
	 * This is set from server info 208 in loadSkipQueueSetting.
	 */
	private boolean skipQueueSwitch = false;
	
	/**
	 * Instantiates a new Related Definition Exandor
	 *
	 * @param user the user context to use
	 */
	public RelatedExpander(ARServerUser user)
	{
		this.user = user;
		
		// If the user's RPC queue is not already 390600, the user is moved to the admin queue for
		// the definition reads that follow. A failure only prints a message, and construction
		// continues on the current queue.
		if(this.user.getServerRpcQueueNumber() != 390600)
		{
			try
			{
				this.user.useAdminRpcQueue();
			}
			catch (ARException e)
			{
				//unable to switch queue, but we can continue anyway.
				System.out.println("Unable to switch to admin rpc queue, results may be incorrect");
			}
		}
		
		//determine if server version supports relationships.
		checkServerVersion();
		
		// This decides whether the relationship queries switch queues around each call; see
		// queryRelationTargets.
		loadSkipQueueSetting();
	}
	
	/**
	 * Gets the related expander for the object with specfied type and name, pulling in related objects with the specified relationship depth
	 *
	 * @param type the type of object to expand on
	 * @param name the name of the object to expand on
	 * @param depth the requested relationship depth
	 * @return RelatedObjects the structure containing the items related to the object upto the depth specified
	 * @throws ARException the AR Exception
	 */
	public RelatedObjects expandObject(DefinitionItemType type, String name, RelatedType depth) throws ARException
	{
		// An unhandled depth returns null, and each expansion method below returns null for types
		// it has no case for.
		if (depth == RelatedType.DIRECTLY)
		{
			return expandDirectlyRelated(type, name);
		}
		else if (depth == RelatedType.ALL)
		{
			return expandAllRelated(type, name);
		}
		else if (depth == RelatedType.CONTENT)
		{
			return expandContentRelated(type, name);
		}
		else if (depth == RelatedType.NONE)
		{
			// NONE makes no server call and fires no event; the result holds only the given name
			// under the given type.
			RelatedObjects ret = new RelatedObjects();
			Set<String> objects = new HashSet<String>();
			objects.add(name);
			ret.put(type, objects);
			return ret;
		}

		return null;
	}
	
	/**
	 * Expands all related objects recursively and provides the results
	 *
	 * @param type the type of the object to expand
	 * @param name the name of the object to expand
	 * @return RelatedObjects the result of the expansion
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects expandAllRelated(DefinitionItemType type, String name)  throws ARException
	{
		// expandedAll lives as long as this instance and is never cleared, so each type and name
		// pair is expanded at most once per RelatedExpander. A repeat returns null instead of a
		// result. This includes a cycle back to an object still being expanded and a second
		// expandObject(..., ALL) for the same object on the same instance.
		if (this.expandedAll.get(type) == null)
			this.expandedAll.put(type,new HashSet<String>());
		
		// The name is recorded before its expansion runs. This is what stops the mutual recursion
		// between getAllRelatedForForm and expandAllRelated from looping on objects that refer
		// back to each other.
		if (!this.expandedAll.get(type).contains(name))
			this.expandedAll.get(type).add(name);
		else
			return null;
		
		switch (type)
		{
			case FORM:
				return getAllRelatedForForm(name);
			case ACTIVE_LINK:
				return getAllRelatedForActiveLink(name);
			case ACTIVE_LINK_GUIDE:
				return getAllRelatedForActiveLinkGuide(name);
			case APPLICATION:
				return getAllRelatedForApplication(name);
			case CONTAINER:
				return getAllRelatedForLocalApplContainer(name);
			case FILTER:
				return getAllRelatedForFilter(name);
			case ESCALATION:
				return getAllRelatedForEscalation(name);
			case FILTER_GUIDE:
				return getAllRelatedForFilterGuide(name);
			case PACKING_LIST:
				return getAllRelatedForPackingList(name);
			case MENU:
				return getAllRelatedForMenu(name);
			case WEB_SERVICE:
				return getAllRelatedForWebService(name);
			case IMAGE:
				return getAllRelatedForImage(name);
			default:
		}

		// Types without a case here, such as DISTRIBUTED_MAPPING or GROUPS reached from a form's
		// results, are still recorded in expandedAll and yield null.
		return null;
	}
	
	/**
	 * Expands the object recursively by its content only and provides the details of the expansion
	 *
	 * @param type the type of the object to be expanded
	 * @param name the name of the object to be expanded
	 * @return RelatedObjects the result of the expansion (its content elements hierarchy, if multi-level objects)
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects expandContentRelated(DefinitionItemType type, String name)  throws ARException
	{
		// Only these four container types have content; any other type yields null.
		switch (type)
		{
			case ACTIVE_LINK_GUIDE:
				return getContentRelatedForActiveLinkGuide(name);
			case APPLICATION:
				return getContentRelatedForApplication(name);
			case FILTER_GUIDE:
				return getContentRelatedForFilterGuide(name);
			case PACKING_LIST:
				return getContentRelatedForPackingList(name);
			default:
		}

		return null;
	}
	
	/**
	 * Expands only the direct related objects and provides the details of the expansion
	 *
	 * @param type the type of the object to expand
	 * @param name the name of the object to be expanded
	 * @return RelatedObjects the result of the expansion (all the direct related items)
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects expandDirectlyRelated(DefinitionItemType type, String name)  throws ARException
	{
		switch (type)
		{
			case FORM:
				return getDirectlyRelatedForForm(name);
			case ACTIVE_LINK:
				return getDirectlyRelatedForActiveLink(name);
			case ACTIVE_LINK_GUIDE:
				return getDirectlyRelatedForActiveLinkGuide(name);
			case APPLICATION:
				return getDirectlyRelatedForApplication(name);
			case CONTAINER:
				return getDirectlyRelatedForLocalApplicationContainer(name);
			case FILTER:
				return getDirectlyRelatedForFilter(name);
			case ESCALATION:
				return getDirectlyRelatedForEscalation(name);
			case FILTER_GUIDE:
				return getDirectlyRelatedForFilterGuide(name);
			case PACKING_LIST:
				return getDirectlyRelatedForPackingList(name);
			case MENU:
				return getDirectlyRelatedForMenu(name);
			case WEB_SERVICE:
				return getDirectlyRelatedForWebService(name);
			case IMAGE:
				return getDirectlyRelatedForImage(name);
			default:
		}

		return null;
	}
	
	/**
	 * Gets the forms for the definition with specified type and name.
	 *
	 * @param type the type of definition object for which to get forms
	 * @param name the name of the definition object
	 * @return Set<String> the set of forms for the definition object requested.
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getFormsForType(DefinitionItemType type, String name) throws ARException
	{
		// CONTAINER, MENU, WEB_SERVICE, IMAGE and other types give null, which addRelatedForForms
		// skips.
		switch (type)
		{
			case FORM:
				return getFormsForForm(name);
			case ACTIVE_LINK:
				return getFormsForActiveLink(name);
			case ACTIVE_LINK_GUIDE:
				return getFormsForActiveLinkGuide(name);
			case APPLICATION:
				return getFormsForApplication(name);
			case FILTER:
				return getFormsForFilter(name);
			case ESCALATION:
				return getFormsForEscalation(name);
			case FILTER_GUIDE:
				return getFormsForFilterGuide(name);
			case PACKING_LIST:
				return getFormsForPackingList(name);
			default:
		}

		return null;
	}
	
	/**
	 * Gets the all active link guides for active link
	 *
	 * @param name the name of the active link
	 * @return Set<String> the set of all active link guides
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getActiveLinkGuidesForActiveLink(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationSourcesWithForm(3, name, 7, 2000);
		}
		else
		{
			Set<String> ret = new HashSet<String>();
			ActiveLinkCriteria lnkCri = new ActiveLinkCriteria();
			lnkCri.setPropertiesToRetrieve(ActiveLinkCriteria.ACTION_LIST | ActiveLinkCriteria.ELSE_LIST);
			ActiveLink lnk = user.getActiveLink(name, lnkCri);

			if (lnk.getActionList() != null)
			{
				for (Object obj : lnk.getActionList())
				{
					if (obj instanceof CallGuideAction)
					{
						CallGuideAction ac = (CallGuideAction)obj;
						// Only guides called on this server or "@" are counted, and calls to
						// guides on other servers are ignored. Both the if list and the else list
						// are searched.
						if (ac.getServerName().equals(user.getServer()) || ac.getServerName().equals("@"))
						{
							if (!ret.contains(ac.getGuideName()))
								ret.add(ac.getGuideName());
						}
					}
				}
			}
			
			if (lnk.getElseList() != null)
			{
				for (Object obj : lnk.getElseList())
				{
					if (obj instanceof CallGuideAction)
					{
						CallGuideAction ac = (CallGuideAction)obj;
						if (ac.getServerName().equals(user.getServer()) || ac.getServerName().equals("@"))
						{
							if (!ret.contains(ac.getGuideName()))
								ret.add(ac.getGuideName());
						}
					}
				}
			}

			return ret;
		}
	}

	/**
	 * Gets the active link guides for form.
	 *
	 * @param name the name of the form
	 * @return Set<String> the names of the active link guides for the form
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getActiveLinkGuidesForForm(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationSourcesWithForm(1, name, 7, 2002);
		}
		else
		{
			return getContainersForForm(1, name);
		}
	}
	
	/**
	 * Gets the active link guides for packing list.
	 *
	 * @param name the name of the packing list
	 * @return Set<String> the names of the active link guides for the packing list
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getActiveLinkGuidesForPackingList(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationTargets(11, name, 7, 2012);
		}
		else
		{
			return getReferencesForPackingList(ReferenceType.PACKINGLIST_GUIDE, name);
		}
	}
	
	/**
	 * Gets the active links for active link guide.
	 *
	 * @param name the name of the active link guide
	 * @return Set<String> the names of the active links for the active link guide
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getActiveLinksForActiveLinkGuide(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationTargets(7, name, 3, 2000);
		}
		else
		{
			return getActiveLinksForContainer(name);
		}
	}
	
	/**
	 * Gets the active links for application.
	 *
	 * @param name 	 the name of the app
	 * @return Set<String> the names of the active links for the app
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getActiveLinksForApplication(String name) throws ARException
	{
		// Names from the container's references and from the active links of each of its forms are
		// merged, skipping null and empty names.
		Set<String> ret = new HashSet<String>();
		for(String lnkName : getActiveLinksForContainer(name))
		{
			if(lnkName != null && lnkName.length() > 0 && !ret.contains(lnkName))
			{
				ret.add(lnkName);
			}
		}
		for(String schemaName : getFormsForApplication(name))
		{
			for(String lnkName : getActiveLinksForForm(schemaName)) {
				if(lnkName != null && lnkName.length() > 0 && !ret.contains(lnkName))
				{
					ret.add(lnkName);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Gets the active links referenced by the container with the specified name.
	 *
	 * @param containerName the name of the container
	 * @return Set<String> the names of the active links referenced by the container
	 */
	protected Set<String> getActiveLinksForContainer(String containerName)
	{
		Set<String> ret = new HashSet<String>();
		ContainerCriteria cri = new ContainerCriteria();
		cri.setPropertiesToRetrieve(ContainerCriteria.REFERENCES);
		// A container that cannot be read gives an empty set here instead of an exception.
		try
		{
			Container c = user.getContainer(containerName, cri);
			if(c.getReferences() != null)
			{
				for(Reference ref : c.getReferences())
				{
					if(ref.getReferenceType() == ReferenceType.ACTIVELINK)
					{
						ret.add(ref.getName());
					}
				}
			}
		}catch(ARException e){
			
		}
		return ret;
	}
	
	/**
	 * Gets the active links for form.
	 *
	 * @param name the name of the schema
	 * @return Set<String> the names of the active links for the schema
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getActiveLinksForForm(String name) throws ARException
	{
		if(this.relationshipsEnabled)
		{
			return queryRelationSourcesWithForm(1, name, 3, 500);
		}
		else
		{
			Set<String> ret = new HashSet<String>();
			ret.addAll(this.user.getListActiveLink(name));
			return ret;
		}
	}
	
	/**
	 * Gets the active links for packing list.
	 *
	 * @param name the name of the packing list
	 * @return Set<String> the names of the active links for packing list
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getActiveLinksForPackingList(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationTargets(11, name, 3, 2008);
		}
		else
		{
			return getReferencesForPackingList(ReferenceType.ACTIVELINK, name);
		}
	}
	
	/**
	 * Gets the applications for packing list.
	 *
	 * @param name the name of the packing list
	 * @return Set<String> the names of the applications with the packing list
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getApplicationsForPackingList(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationTargets(11, name, 10, 2014);
		}
		else
		{
			return getReferencesForPackingList(ReferenceType.PACKINGLIST_APP, name);
		}
	}
	
	/**
	 * Gets the containers of the specified type owned by the form.
	 *
	 * @param refType the container type to look for
	 * @param name the schema name
	 * @return Set<String> the names of the containers related to the form
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getContainersForForm(int refType, String name) throws ARException
	{
		// The owner type is 2, marked as schema. Callers pass container type 1 for active link
		// guides, 4 for filter guides and 5 for web services.
		ContainerOwner owner = new ContainerOwner(2/*OwnerTypeEnum.SCHEMA*/, name);
		List<ContainerOwner> owners = new ArrayList<ContainerOwner>();
		owners.add(owner);
		
		Set<String> ret = new HashSet<String>();
		ret.addAll(this.user.getListContainer(0, new int[] { refType }, true, owners, null));
		return ret;
	}
	
	/**
	 * Gets the content related elements for active link guide.
	 *
	 * @param name the name of the active link guide
	 * @return RelatedObjects the content related elements to this active link guide
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getContentRelatedForActiveLinkGuide(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.ACTIVE_LINK_GUIDE, name, null, null);
		
		RelatedObjects ret = new RelatedObjects();
		
		Set<String> act_guides = new HashSet<String>();
		act_guides.add(name);
		ret.put(DefinitionItemType.ACTIVE_LINK_GUIDE, act_guides);
		
		//get the active links of the guide
		Set<String> act_ln_list = getActiveLinksForActiveLinkGuide(name);
		ret.put(DefinitionItemType.ACTIVE_LINK, act_ln_list);
		
		return ret;
	}
	
	/**
	 * Gets the content related elements for application.
	 *
	 * @param name the name of the application
	 * @return RelatedObjects  the content related elements to the application
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getContentRelatedForApplication(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.APPLICATION, name, null, null);
		
		RelatedObjects ret = new RelatedObjects();
		
		Set<String> apps = new HashSet<String>();
		apps.add(name);
		ret.put(DefinitionItemType.APPLICATION, apps);
		
		//get the content related
		Set<String> forms = getFormsForApplication(name);
		ret.put(DefinitionItemType.FORM, forms);
		return ret;
	}
	
	/**
	 * Gets the content related elements for filter guide.
	 *
	 * @param name the name of the filter guide
	 * @return RelatedObjects the content related elements to the filter guide
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getContentRelatedForFilterGuide(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.FILTER_GUIDE, name, null, null);
		RelatedObjects ret = new RelatedObjects();
		
		Set<String> guides = new HashSet<String>();
		guides.add(name);
		ret.put(DefinitionItemType.FILTER_GUIDE, guides);
		
		Set<String> filters = getFiltersForFilterGuide(name);
		ret.put(DefinitionItemType.FILTER, filters);
		
		return ret;
	}
	
	/**
	 * Gets the content related elements for packing list.
	 *
	 * @param name the name of the packing list
	 * @return RelatedObjects the content related elements to the packing list
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getContentRelatedForPackingList(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.PACKING_LIST, name, null, null);
		
		RelatedObjects ret = new RelatedObjects();
		
		Set<String> packs = new HashSet<String>();
		packs.add(name);
		ret.put(DefinitionItemType.PACKING_LIST, packs);
			
		//get the content related
		Set<String> forms = getFormsForPackingList(name);
		ret.put(DefinitionItemType.FORM, forms);
		
		Set<String> act_lns = getActiveLinksForPackingList(name);
		ret.put(DefinitionItemType.ACTIVE_LINK,act_lns);
				
		Set<String> filters = getFiltersForPackingList(name);
		ret.put(DefinitionItemType.FILTER, filters);
				
		Set<String> escals = getEscalationsForPackingList(name);
		ret.put(DefinitionItemType.ESCALATION, escals);
				
		Set<String> act_guides = getActiveLinkGuidesForPackingList(name);
		ret.put(DefinitionItemType.ACTIVE_LINK_GUIDE,act_guides);
				
		Set<String> filt_guides = getFilterGuidesForPackingList(name);
		ret.put(DefinitionItemType.FILTER_GUIDE, filt_guides);
				
		Set<String> apps = getApplicationsForPackingList(name);
		ret.put(DefinitionItemType.APPLICATION, apps);
				
		Set<String> imgs = getImagesForPackingList(name);
		ret.put(DefinitionItemType.IMAGE, imgs);
				
		Set<String> p_lists = new HashSet<String>();
		p_lists = getPackingListsForPackingList(name);
		// addAll keeps this packing list in the set alongside the nested ones, where put would
		// drop it.
		ret.addAll(DefinitionItemType.PACKING_LIST, p_lists);

		ret.put(DefinitionItemType.MENU, getMenusForPackingList(name));
		ret.put(DefinitionItemType.GROUPS, getGroupsForPackingList(name));
		ret.put(DefinitionItemType.DISTRIBUTED_MAPPING, getDistributedMappingsForPackingList(name));
		ret.put(DefinitionItemType.DISTRIBUTED_POOL, getDistributedPoolsForPackingList(name));
		ret.put(DefinitionItemType.WEB_SERVICE, getWebServicesForPackingList(name));
		
		return ret;
	}
	
	/**
	 * Gets the directly related elements for active link.
	 *
	 * @param name the name of the active link
	 * @return RelatedObjects the directly related elements to the active link
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getDirectlyRelatedForActiveLink(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.ACTIVE_LINK, name, null, null);
		
		RelatedObjects ret = new RelatedObjects();
		
		Set<String> act_lns = new HashSet<String>();
		act_lns.add(name);
		ret.put(DefinitionItemType.ACTIVE_LINK, act_lns);
		
		ret.put(DefinitionItemType.MENU, new HashSet<String>());
		Set<String> menus = new HashSet<String>();
		// Menus are looked up while the ACTIVE_LINK set still holds only this link. The sibling
		// links added from its guides below contribute no menus.
		menus.addAll(getMenusForActiveLinks(ret.get(DefinitionItemType.ACTIVE_LINK)));
		ret.get(DefinitionItemType.MENU).addAll(menus);
		
		//get the guides calling this active link
		Set<String> act_guides = getActiveLinkGuidesForActiveLink(name);
		ret.put(DefinitionItemType.ACTIVE_LINK_GUIDE, new HashSet<String>());
		ret.get(DefinitionItemType.ACTIVE_LINK_GUIDE).addAll(act_guides);
		// For each guide that calls this link, all of that guide's active links are added. The
		// result therefore covers every link that shares a guide with this one.
		for (String gd : act_guides)
		{
			if (gd != null && gd.length() > 0)
			{
				Set<String> gd_act_lns = getActiveLinksForActiveLinkGuide(gd);
				ret.addAll(DefinitionItemType.ACTIVE_LINK, gd_act_lns);
			}
		}
		
		return ret;
	}
	
	/**
	 * Gets the directly related elements for active link guide.
	 *
	 * @param name the name of the active link guide
	 * @return RelatedObjects the directly related elements to the active link guide
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getDirectlyRelatedForActiveLinkGuide(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.ACTIVE_LINK_GUIDE, name, null, null);
		
		RelatedObjects ret = new RelatedObjects();
		
		Set<String> act_guides = new HashSet<String>();
		act_guides.add(name);
		ret.put(DefinitionItemType.ACTIVE_LINK_GUIDE, act_guides);
		
		//get the active links of the guide
		Set<String> act_ln_list = getActiveLinksForActiveLinkGuide(name);
		ret.put(DefinitionItemType.ACTIVE_LINK, new HashSet<String>());
		ret.get(DefinitionItemType.ACTIVE_LINK).addAll(act_ln_list);
		for (String lnk : act_ln_list)
		{
			if (lnk != null && lnk.length() > 0)
			{
				// Each member link is expanded directly. That fires its own expansion event and
				// adds its menus, its guides and those guides' links.
				RelatedObjects ln_rels = getDirectlyRelatedForActiveLink(lnk);
				for (DefinitionItemType type : ln_rels.keySet())
				{
					ret.addAll(type, ln_rels.get(type));
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Gets the directly related elements for application.
	 *
	 * @param name the name of the application
	 * @return RelatedObjects the directly related elements to the application
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getDirectlyRelatedForApplication(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.APPLICATION, name, null, null);
		
		RelatedObjects ret = new RelatedObjects();
		
		Set<String> app = new HashSet<String>();
		app.add(name);
		ret.put(DefinitionItemType.APPLICATION,app);
		
		//get the content related
		Set<String> forms = getFormsForApplication(name);
		ret.put(DefinitionItemType.FORM, new HashSet<String>());
		ret.get(DefinitionItemType.FORM).addAll(forms);
		for (String schema : forms)
		{
			if (schema != null && schema.length() > 0)
			{
				RelatedObjects form_rels = getDirectlyRelatedForForm(schema);
				for (DefinitionItemType type : form_rels.keySet())
				{
					ret.addAll(type, form_rels.get(type));
				}
			}
		}
		
		return ret;	
	}
	
	/**
	 * Gets the directly related elements for local application container.
	 *
	 * @param name the name of the local application container
	 * @return RelatedObjects the directly related elements to the local application container
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getDirectlyRelatedForLocalApplicationContainer(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.CONTAINER, name, null, null);
		
		RelatedObjects ret = new RelatedObjects();
		
		Set<String> app = new HashSet<String>();
		app.add(name);
		ret.put(DefinitionItemType.CONTAINER,app);
		
		//get the content related
		Set<String> forms = getFormsForApplication(name);
		ret.put(DefinitionItemType.FORM, new HashSet<String>());
		ret.get(DefinitionItemType.FORM).addAll(forms);
		for (String schema : forms)
		{
			if (schema != null && schema.length() > 0)
			{
				RelatedObjects form_rels = getDirectlyRelatedForForm(schema);
				for (DefinitionItemType type : form_rels.keySet())
				{
					ret.addAll(type, form_rels.get(type));
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Gets the directly related elements for filter.
	 *
	 * @param name the name of the filter
	 * @return RelatedObjects the directly related elements to the filter
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getDirectlyRelatedForFilter(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.FILTER, name, null, null);
		
		RelatedObjects ret = new RelatedObjects();
		
		Set<String> filters = new HashSet<String>();
		filters.add(name);
		ret.put(DefinitionItemType.FILTER, filters);
		
		//get the guides calling this filter
		Set<String> filt_guides = getFilterGuidesForFilter(name);
		ret.put(DefinitionItemType.FILTER_GUIDE, new HashSet<String>());
		ret.get(DefinitionItemType.FILTER_GUIDE).addAll(filt_guides);
		// Sibling filters that share a guide with this filter are added here.
		for (String gd : filt_guides)
		{
			if (gd != null && gd.length() > 0)
			{
				Set<String> gd_filts = getFiltersForFilterGuide(gd);
				ret.addAll(DefinitionItemType.FILTER,gd_filts);
			}
		}
		
		// Distributed mappings come only from the named filter's run-process actions, not from the
		// sibling filters added above.
		Set<String> dso_maps = getDistributedMappingsForFilter(name);
		ret.put(DefinitionItemType.DISTRIBUTED_MAPPING, dso_maps);
		
		return ret;
	}
	
	/**
	 * Gets the directly related elements for escalation.
	 *
	 * @param name the name of the escalation
	 * @return RelatedObjects the directly related elements to the escalation
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getDirectlyRelatedForEscalation(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.ESCALATION, name, null, null);
		
		RelatedObjects ret = new RelatedObjects();
		
		Set<String> escalations = new HashSet<String>();
		escalations.add(name);
		ret.put(DefinitionItemType.ESCALATION, escalations);
		
		Set<String> dso_maps = getDistributedMappingsForEscalation(name);
		ret.put(DefinitionItemType.DISTRIBUTED_MAPPING, dso_maps);
		
		return ret;
	}
	
	/**
	 * Gets the directly related elements for web service.
	 *
	 * @param name the name of the web service
	 * @return RelatedObjects the directly related elements to the web service
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getDirectlyRelatedForWebService(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.WEB_SERVICE, name, null, null);
		
		RelatedObjects ret = new RelatedObjects();
		
		Set<String> escalations = new HashSet<String>();
		escalations.add(name);
		ret.put(DefinitionItemType.WEB_SERVICE, escalations);
		
		return ret;
	}
	
	/**
	 * Gets the directly related elements for menu.
	 *
	 * @param name the name of the menu
	 * @return RelatedObjects the directly related elements to the menu
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getDirectlyRelatedForMenu(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.MENU, name, null, null);
		
		RelatedObjects ret = new RelatedObjects();
		
		Set<String> items = new HashSet<String>();
		items.add(name);
		ret.put(DefinitionItemType.MENU, items);
		
		return ret;
	}
	
	/**
	 * Gets the directly related elements for image.
	 *
	 * @param name the name of the image
	 * @return RelatedObjects the directly related elements to the image
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getDirectlyRelatedForImage(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.IMAGE, name, null, null);
		
		RelatedObjects ret = new RelatedObjects();
		
		Set<String> items = new HashSet<String>();
		items.add(name);
		ret.put(DefinitionItemType.IMAGE, items);
		
		return ret;
	}
	
	/**
	 * Gets the directly related elements for filter guide.
	 *
	 * @param name the name of the filter guide
	 * @return RelatedObjects the directly related elements to the filter guide
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getDirectlyRelatedForFilterGuide(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.FILTER_GUIDE, name, null, null);
		
		RelatedObjects ret = new RelatedObjects();
		
		Set<String> items = new HashSet<String>();
		items.add(name);
		ret.put(DefinitionItemType.FILTER_GUIDE, items);
		
		//get the filters of the guide
		Set<String> filters = getFiltersForFilterGuide(name);
		ret.put(DefinitionItemType.FILTER, new HashSet<String>());
		ret.get(DefinitionItemType.FILTER).addAll(filters);
		for (String fl : filters)
		{
			if (fl != null && fl.length() > 0)
			{
				RelatedObjects filt_map = getDirectlyRelatedForFilter(fl);
				for (DefinitionItemType type : filt_map.keySet())
				{
					ret.addAll(type, filt_map.get(type));
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Gets the directly related elements for form.
	 *
	 * @param name the name of the form
	 * @return RelatedObjects the directly related elements to the form
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getDirectlyRelatedForForm(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.FORM, name, null, null);
		
		// Sets in ret are created only when something is found, so get() returns null for a type
		// with no objects rather than an empty set.
		RelatedObjects ret = new RelatedObjects();
		
		//get all forms related to start form through join forms
		Set<String> frms = getFormsForForm(name);
		// getFormsForForm adds the form itself only when it is reached through a join, archive or
		// audit link, so it is added here. Every form in the set is then scanned: the named one,
		// its join members, and its archive and audit forms.
		if (!frms.contains(name))
			frms.add(name);
		ret.put(DefinitionItemType.FORM, frms);
		
		for(String schema : frms)
		{
			if(schema != null && schema.length() > 0)
			{
				Set<String> act_lns = getActiveLinksForForm(schema);
				if (act_lns != null && !act_lns.isEmpty())
				{
					//create the active link list
					if(ret.get(DefinitionItemType.ACTIVE_LINK) == null)
					{
						ret.put(DefinitionItemType.ACTIVE_LINK, new HashSet<String>());
					}
					ret.get(DefinitionItemType.ACTIVE_LINK).addAll(act_lns);
				}
				
				if (act_lns != null && !act_lns.isEmpty())
				{
					Set<String> menus = getMenusForActiveLinks(act_lns);
					if (menus != null && !menus.isEmpty())
					{
						//get the menus related to the active links belonging to this form
						//create the menu list
						if(ret.get(DefinitionItemType.MENU) == null)
						{
							ret.put(DefinitionItemType.MENU, new HashSet<String>());
						}
						ret.get(DefinitionItemType.MENU).addAll(menus);
					}
				}
				
				Set<String> menus =  getMenusForForm(schema);
				if (menus != null && !menus.isEmpty())
				{
					if(ret.get(DefinitionItemType.MENU) == null)
					{
						ret.put(DefinitionItemType.MENU, new HashSet<String>());
					}
					ret.get(DefinitionItemType.MENU).addAll(menus);
				}
				
				Set<String> filts = getFiltersForForm(schema);
				if (filts != null && !filts.isEmpty())
				{
					if(ret.get(DefinitionItemType.FILTER) == null)
					{
						ret.put(DefinitionItemType.FILTER, new HashSet<String>());
					}
					ret.get(DefinitionItemType.FILTER).addAll(filts);
				}
				
				
				Set<String> escals = getEscalationsForForm(schema);
				if (escals != null && !escals.isEmpty())
				{
					if(ret.get(DefinitionItemType.ESCALATION) == null)
					{
						ret.put(DefinitionItemType.ESCALATION, new HashSet<String>());
					}
					ret.get(DefinitionItemType.ESCALATION).addAll(escals);
				}
				
				Set<String> act_guides =  getActiveLinkGuidesForForm(schema);
				if (act_guides != null && !act_guides.isEmpty())
				{
					if(ret.get(DefinitionItemType.ACTIVE_LINK_GUIDE) == null)
					{
						ret.put(DefinitionItemType.ACTIVE_LINK_GUIDE, new HashSet<String>());
					}
					ret.get(DefinitionItemType.ACTIVE_LINK_GUIDE).addAll(act_guides);
				}
				
				Set<String> filt_guides =  getFilterGuidesForForm(schema);
				if (filt_guides != null && !filt_guides.isEmpty())
				{
					if(ret.get(DefinitionItemType.FILTER_GUIDE) == null)
					{
						ret.put(DefinitionItemType.FILTER_GUIDE, new HashSet<String>());
					}
					ret.get(DefinitionItemType.FILTER_GUIDE).addAll(filt_guides);
				}
				
				Set<String> web_services =  getWebServicesForForm(schema);
				if (web_services != null && !web_services.isEmpty())
				{
					if(ret.get(DefinitionItemType.WEB_SERVICE) == null)
					{
						ret.put(DefinitionItemType.WEB_SERVICE, new HashSet<String>());
					}
					ret.get(DefinitionItemType.WEB_SERVICE).addAll(web_services);
				}
				
				Set<String> imgs =  getImagesForForm(schema);
				if (imgs != null && !imgs.isEmpty())
				{
					if(ret.get(DefinitionItemType.IMAGE) == null)
					{
						ret.put(DefinitionItemType.IMAGE, new HashSet<String>());
					}
					ret.get(DefinitionItemType.IMAGE).addAll(imgs);
				}
				
				try
				{
					// A failure reading mappings for one form is ignored, and that form simply
					// adds no DISTRIBUTED_MAPPING entries. The other lookups in this loop still
					// throw.
					Set<String> dso_maps = getDistributedMapsForForm(schema);
					if (dso_maps != null && !dso_maps.isEmpty())
					{
						if(ret.get(DefinitionItemType.DISTRIBUTED_MAPPING) == null)
						{
							ret.put(DefinitionItemType.DISTRIBUTED_MAPPING, new HashSet<String>());
						}
						ret.get(DefinitionItemType.DISTRIBUTED_MAPPING).addAll(dso_maps);
					}
				}
				catch (ARException e) {
					//dso maps form must not be available.
					//no mappings.
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Gets the directly related elements for packing list.
	 *
	 * @param name the name of the packing list
	 * @return RelatedObjects the directly related elements to the packing list
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getDirectlyRelatedForPackingList(String name) throws ARException
	{
		fireExpansionEvent(DefinitionItemType.PACKING_LIST, name, null, null);

		// This starts from the content result and then replaces each key with put, re-running the
		// same lookups. Only PACKING_LIST is rebuilt, from just this name plus its nested lists.
		// The content call fires a second PACKING_LIST expansion event for the same name.
		RelatedObjects ret = getContentRelatedForPackingList(name);
		
		Set<String> packs = new HashSet<String>();
		packs.add(name);
		ret.put(DefinitionItemType.PACKING_LIST, packs);
		
		//Now we need to build the direct list.
		ret.put(DefinitionItemType.FORM, getFormsForPackingList(name));
		
		Set<String> act_lns = getActiveLinksForPackingList(name);
		ret.put(DefinitionItemType.ACTIVE_LINK,act_lns);

		Set<String> filters = getFiltersForPackingList(name);
		ret.put(DefinitionItemType.FILTER, filters);
				
		Set<String> escals = getEscalationsForPackingList(name);
		ret.put(DefinitionItemType.ESCALATION, escals);
				
		Set<String> act_guides = getActiveLinkGuidesForPackingList(name);
		ret.put(DefinitionItemType.ACTIVE_LINK_GUIDE,act_guides);
				
		Set<String> filt_guides = getFilterGuidesForPackingList(name);
		ret.put(DefinitionItemType.FILTER_GUIDE, filt_guides);
				
		Set<String> apps = getApplicationsForPackingList(name);
		ret.put(DefinitionItemType.APPLICATION, apps);
				
		Set<String> imgs = getImagesForPackingList(name);
		ret.put(DefinitionItemType.IMAGE, imgs);
				
		Set<String> p_lists = new HashSet<String>();
		p_lists = getPackingListsForPackingList(name);
		ret.addAll(DefinitionItemType.PACKING_LIST, p_lists);

		ret.put(DefinitionItemType.MENU, getMenusForPackingList(name));
		ret.put(DefinitionItemType.GROUPS, getGroupsForPackingList(name));
		ret.put(DefinitionItemType.DISTRIBUTED_MAPPING, getDistributedMappingsForPackingList(name));
		ret.put(DefinitionItemType.DISTRIBUTED_POOL, getDistributedPoolsForPackingList(name));
		ret.put(DefinitionItemType.WEB_SERVICE, getWebServicesForPackingList(name));

		//now build the indirect list.
		List<RelatedObjects> indirectLists = new ArrayList<RelatedObjects>();
		Set<String> copy = new HashSet<String>();
		copy.addAll(ret.get(DefinitionItemType.FORM));
			
		for (String s : copy)
		{
			if (s != null && s.length() > 0)
			{
				indirectLists.add(getDirectlyRelatedForForm(s));
			}
		}
		
		copy.clear();
		copy.addAll(ret.get(DefinitionItemType.ACTIVE_LINK));
		for (String s : copy)
		{
			if (s != null && s.length() > 0)
			{
				indirectLists.add(getDirectlyRelatedForActiveLink(s));
			}
		}
		copy.clear();
		copy.addAll(ret.get(DefinitionItemType.ACTIVE_LINK_GUIDE));
		for (String s : copy)
		{
			if (s != null && s.length() > 0)
			{
				indirectLists.add(getDirectlyRelatedForActiveLinkGuide(s));
			}
		}
		copy.clear();
		
		copy.addAll(ret.get(DefinitionItemType.APPLICATION));
		for (String s : copy)
		{
			if (s != null && s.length() > 0)
			{
				indirectLists.add(getDirectlyRelatedForApplication(s));
			}
		}
		copy.clear();
		
		copy.addAll(ret.get(DefinitionItemType.FILTER));
		for (String s : copy)
		{
			if (s != null && s.length() > 0)
			{
				indirectLists.add(getDirectlyRelatedForFilter(s));
			}
		}
		copy.clear();
		
		copy.addAll(ret.get(DefinitionItemType.FILTER_GUIDE));
		for (String s : copy)
		{
			if (s != null && s.length() > 0)
			{
				indirectLists.add(getDirectlyRelatedForFilterGuide(s));
			}
		}
		
		for (RelatedObjects indirect : indirectLists)
		{
			ret.addAll(indirect);
		}
		
		return ret;
	}
	
	/**
	 * Gets the distributed mappings for filter.
	 *
	 * @param name the name of the filter
	 * @return Set<String> the names of the distributed mappings for filter
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getDistributedMappingsForFilter(String name) throws ARException
	{
		Set<String> ret = new HashSet<String>();
		FilterCriteria filtCri = new FilterCriteria();
		filtCri.setPropertiesToRetrieve(FilterCriteria.ACTION_LIST | FilterCriteria.ELSE_LIST);
		Filter filter = this.user.getFilter(name, filtCri);
		
		if (filter.getActionList() != null)
		{
			for (Object obj : filter.getActionList())
			{
				if (obj instanceof RunProcessAction)
				{
					RunProcessAction rp = (RunProcessAction)obj;
					// Only run-process actions with a non-empty command line are parsed. Map names
					// from the if and else lists are merged into one set.
					if (rp.getCommandLine() != null && rp.getCommandLine().length() > 0)
					{
						Set<String> dso_map_names = getDSOMapsFromRunProcess(rp.getCommandLine());
						if (dso_map_names != null && !dso_map_names.isEmpty())
							ret.addAll(dso_map_names);
					}
				}
			}
		}
		
		if (filter.getElseList() != null)
		{
			for (Object obj : filter.getElseList())
			{
				if (obj instanceof RunProcessAction)
				{
					RunProcessAction rp = (RunProcessAction)obj;
					if (rp.getCommandLine() != null && rp.getCommandLine().length() > 0)
					{
						Set<String> dso_map_names = getDSOMapsFromRunProcess(rp.getCommandLine());
						if (dso_map_names != null && !dso_map_names.isEmpty())
							ret.addAll(dso_map_names);
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Gets the distributed mappings for escalation.
	 *
	 * @param name the name of the escalation
	 * @return Set<String> the names of the distributed mappings for the escalation
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getDistributedMappingsForEscalation(String name) throws ARException
	{
		Set<String> ret = new HashSet<String>();
		EscalationCriteria escalCri = new EscalationCriteria();
		escalCri.setPropertiesToRetrieve(EscalationCriteria.ACTION_LIST | EscalationCriteria.ELSE_LIST);
		Escalation escalation = this.user.getEscalation(name, escalCri);
		
		if (escalation.getActionList() != null)
		{
			for (Object obj : escalation.getActionList())
			{
				if (obj instanceof RunProcessAction)
				{
					RunProcessAction rp = (RunProcessAction)obj;
					if (rp.getCommandLine() != null && rp.getCommandLine().length() > 0)
					{
						Set<String> dso_map_names = getDSOMapsFromRunProcess(rp.getCommandLine());
						if (dso_map_names != null && !dso_map_names.isEmpty())
							ret.addAll(dso_map_names);
					}
				}
			}
		}
		
		if (escalation.getElseList() != null)
		{
			for (Object obj : escalation.getElseList())
			{
				if (obj instanceof RunProcessAction)
				{
					RunProcessAction rp = (RunProcessAction)obj;
					if (rp.getCommandLine() != null && rp.getCommandLine().length() > 0)
					{
						Set<String> dso_map_names = getDSOMapsFromRunProcess(rp.getCommandLine());
						if (dso_map_names != null && !dso_map_names.isEmpty())
							ret.addAll(dso_map_names);
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Gets the distributed mappings for packing list.
	 *
	 * @param name the name of the packing list
	 * @return Set<String> the names of the distributed mappings for the packing list
	 * @throws ARException the AR Exception
	 */
	protected  Set<String> getDistributedMappingsForPackingList(String name) throws ARException
	{
		return getReferencesForPackingList(ReferenceType.DISTMAPPING_DATA, name);
	}
	
	/**
	 * Gets the distributed maps for form.
	 *
	 * @param name the name of the form
	 * @return Set<String> the names of the distributed maps for form
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getDistributedMapsForForm(String name) throws ARException
	{
		Set<String> ret = new HashSet<String>();
		String dsoRoleFormName = "Distributed Mapping";
		int[] fieldIds = new int[]{ 42, 43 };
		ServerInfoMap svrInfoMap = this.user.getServerInfo(fieldIds);
		if (svrInfoMap != null)
		{
			// Server info 42 must be a non-empty name, otherwise no maps are looked up. Server
			// info 43, when set, replaces the default mapping form name.
			Object servername = svrInfoMap.get(fieldIds[0]).getValue();
			// Return if the server name is null or empty
			if (servername == null || (servername != null && ((String)servername).length() == 0))
				return ret;
			
			Object SvrInfoValue = svrInfoMap.get(fieldIds[1]).getValue();
			if (SvrInfoValue != null)
				dsoRoleFormName = SvrInfoValue.toString();
		}
		if (dsoRoleFormName != null)
		{
			ArithmeticOrRelationalOperand lhs = new ArithmeticOrRelationalOperand(FORM_A_FIELD);
			ArithmeticOrRelationalOperand rhs = new ArithmeticOrRelationalOperand(new Value(name));
			QualifierInfo qualA = new QualifierInfo(new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, lhs, rhs));
			
			lhs = new ArithmeticOrRelationalOperand(FORM_B_FIELD);
			rhs = new ArithmeticOrRelationalOperand(new Value(name));
			QualifierInfo qualB = new QualifierInfo(new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, lhs, rhs));
			
			QualifierInfo bilat = new QualifierInfo(QualifierInfo.AR_COND_OP_OR, qualA, qualB);
			
			// Entries match where form A or form B equals the name, but only the first matching
			// entry is read. A form in several mappings therefore yields at most one map name.
			List<EntryListInfo> mapInfo = this.user.getListEntry(dsoRoleFormName, bilat, 0, 1, null, null, false, null);
			if (mapInfo != null && mapInfo.size() > 0)
			{
				Entry entry = this.user.getEntry(dsoRoleFormName, mapInfo.get(0).getEntryID(), null);
				if (entry != null && !entry.isEmpty())
				{
					Value nameValue = entry.get(CoreFieldId.ShortDescription);
					if (nameValue != null && nameValue.getDataType() != DataType.NULL && nameValue.getValue() != null && nameValue.getValue().toString().length() > 0)
					{
						//If it's on this server and its form is the target name...
						Value svrValue = entry.get(SERVER_A_FIELD);
						// Each side counts only when its server is this server or "@" and its form
						// equals the name. Both sides may match, but the set keeps the name once.
						if (svrValue != null && svrValue.getDataType() != DataType.NULL)
						{
							String svrName = (String)svrValue.getValue();
							if (svrName.equals(this.user.getServer()) || svrName.equals("@"))
							{
								Value frmValue = entry.get(FORM_A_FIELD);
								if (frmValue != null && frmValue.getDataType() != DataType.NULL)
								{
									String foundSchema = (String)frmValue.getValue();
									if (foundSchema != null && foundSchema.length() > 0 && foundSchema.equals(name))
									{
										if (!ret.contains(nameValue.getValue().toString()))
											ret.add(nameValue.getValue().toString());
									}
								}
							}
						}
						svrValue = entry.get(SERVER_B_FIELD);
						if (svrValue != null && svrValue.getDataType() != DataType.NULL)
						{
							String svrName = (String)svrValue.getValue();
							if (svrName.equals(this.user.getServer()) || svrName.equals("@"))
							{
								Value frmValue = entry.get(FORM_B_FIELD);
								if (frmValue != null && frmValue.getDataType() != DataType.NULL)
								{
									String foundSchema = (String)frmValue.getValue();
									if (foundSchema != null && foundSchema.length() > 0 && foundSchema.equals(name))
									{
										if (!ret.contains(nameValue.getValue().toString()))
											ret.add(nameValue.getValue().toString());
									}
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Gets the distributed pools for packing list.
	 *
	 * @param name the name of the packing list
	 * @return Set<String> the names of the distributed pools for packing list
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getDistributedPoolsForPackingList(String name) throws ARException
	{
		return getReferencesForPackingList(ReferenceType.PACKINGLIST_DSOPOOL, name);
	}
	
	/**
	 * Gets the DSO maps from run process.
	 *
	 * @param processCommand the process command with the DSO maps in it.
	 * @return Set<String> the names of the DSO maps for run process
	 */
	protected Set<String> getDSOMapsFromRunProcess(String processCommand)
	{
		Set<String> ret = new HashSet<String>();
		String[] parms = processCommand.split(" ");
		for (int i = 0; i < parms.length; i++)
		{
			if (parms[i].equals("-m")) //map name
			{
				if (i + 1 < parms.length)
				{
					// Only the first "-m" token counts, and the token after it is taken as the map
					// name. For example, "cmd -m MapA -m MapB" gives {"MapA"}. The split is on
					// single spaces, so a name containing a space is cut there, "cmd -m  MapA"
					// gives {""}, and "-m" as the last token gives nothing.
					ret.add(parms[i + 1]);
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Gets the escalations for form.
	 *
	 * @param name the name of the schema
	 * @return Set<String> the names of the escalations for the schema
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getEscalationsForForm(String name) throws ARException
	{
		if(this.relationshipsEnabled)
		{
			return queryRelationSourcesWithForm(1, name, 5, 506);
		}
		else
		{
			Set<String> ret = new HashSet<String>();
			ret.addAll(this.user.getListEscalation(name));
			return ret;
		}
	}
	
	/**
	 * Gets the escalations for packing list.
	 *
	 * @param name the name of the packing list
	 * @return Set<String> the names of the escalations for packing list
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getEscalationsForPackingList(String name) throws ARException
	{
		if
		(
			this.relationshipsEnabled
		)
		{
			return queryRelationTargets(11, name, 5, 2010);
		}
		else
		{
			return getReferencesForPackingList(ReferenceType.ESCALATION, name);
		}
	}
	
	/**
	 * Gets the filter guides for filter.
	 *
	 * @param name the name of the filter
	 * @return Set<String> the names of the filter guides for the filter
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getFilterGuidesForFilter(String name) throws ARException
	{
		if(this.relationshipsEnabled)
		{
			return queryRelationSourcesWithForm(4, name, 8, 2001);
		}
		else
		{
			Set<String> ret = new HashSet<String>();
			FilterCriteria fCri = new FilterCriteria();
			fCri.setPropertiesToRetrieve(FilterCriteria.ACTION_LIST | FilterCriteria.ELSE_LIST);
			Filter f = user.getFilter(name, fCri);

			if (f.getActionList() != null)
			{
				for (Object obj : f.getActionList())
				{
					if (obj instanceof CallGuideAction)
					{
						CallGuideAction ac = (CallGuideAction)obj;
						if (ac.getServerName().equals(user.getServer()) || ac.getServerName().equals("@"))
						{
							if (!ret.contains(ac.getGuideName()))
								ret.add(ac.getGuideName());
						}
					}
				}
			}
			if (f.getElseList() != null)
			{
				for (Object obj : f.getElseList())
				{
					if (obj instanceof CallGuideAction)
					{
						CallGuideAction ac = (CallGuideAction)obj;
						if (ac.getServerName().equals(user.getServer()) || ac.getServerName().equals("@"))
						{
							if (!ret.contains(ac.getGuideName()))
								ret.add(ac.getGuideName());
						}
					}
				}
			}
			return ret;
		}
	}
	
	/**
	 * Gets the filter guides for form.
	 *
	 * @param name the name of the schema
	 * @return Set<String> the names of the filter guides for the schema
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getFilterGuidesForForm(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationSourcesWithForm(1, name, 8, 2003);
		}
		else
		{
			return getContainersForForm(4, name);
		}
	}
	
	/**
	 * Gets the filter guides for packing list.
	 *
	 * @param name the name of the packing list
	 * @return Set<String> the names of the filter guides for packing list
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getFilterGuidesForPackingList(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationTargets(11, name, 8, 2013);
		}
		else
		{
			return getReferencesForPackingList(ReferenceType.PACKINGLIST_FILTER_GUIDE, name);
		}
	}
	
	/**
	 * Gets all filters for container.
	 *
	 * @param name the name of the container
	 * @return Set<String> the names of the filters for the container
	 */
	protected Set<String> getFiltersForContainer(String name) throws ARException
	{
		Set<String> ret = new HashSet<String>();
		ContainerCriteria cri = new ContainerCriteria();
		cri.setPropertiesToRetrieve(ContainerCriteria.REFERENCES);
		// A container that cannot be read gives an empty set here instead of an exception.
		try
		{
			Container c = user.getContainer(name, cri);
			if(c.getReferences() != null)
			{
				for(Reference ref : c.getReferences())
				{
					if(ref.getReferenceType() == ReferenceType.FILTER)
					{
						ret.add(ref.getName());
					}
				}
			}
		}catch(ARException e){
			
		}
		return ret;
	}
	
	/**
	 * Gets all the filters related to the filter guide.
	 *
	 * @param name the name of the filter guide to get related filters for
	 * @return Set<String> the names of all the filters related to the filter guide
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getFiltersForFilterGuide(String name) throws ARException
	{
		if(this.relationshipsEnabled)
		{
			return queryRelationTargets(8, name, 4, 2001);
		}
		else
		{
			return getFiltersForContainer(name);
		}
	}
	
	/**
	 * Gets the filters for form.
	 *
	 * @param name the name of the schema
	 * @return Set<String> the names of the filters for the schema
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getFiltersForForm(String name) throws ARException
	{
		if(this.relationshipsEnabled)
		{
			return queryRelationSourcesWithForm(1, name, 4, 503);
		}
		else
		{
			Set<String> ret = new HashSet<String>();
			ret.addAll(this.user.getListFilter(name));
			return ret;
		}
	}
	
	/**
	 * Gets the filters for packing list.
	 *
	 * @param name the name of the packing list
	 * @return Set<String> the names of the filters
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getFiltersForPackingList(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationTargets(11, name, 4, 2009);
		}
		else
		{
			return getReferencesForPackingList(ReferenceType.FILTER, name);
		}
	}
	
	/**
	 * Gets the images for packing list.
	 *
	 * @param name the name of the packing list
	 * @return Set<String> the names of the images
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getImagesForPackingList(String name) throws ARException
	{
		if (this.imagesSupported)
		{
			if (this.relationshipsEnabled)
			{
				return queryRelationTargets(11, name, 12, 2016);
			}
			else
			{
				return getReferencesForPackingList(ReferenceType.IMAGE, name);
			}
		}
		// When images are not supported (servers before 7.5, or overlay group 1), this returns an
		// empty set rather than null.
		return new HashSet<String>();
	}
	
	/**
	 * Gets the images for form.
	 *
	 * @param name the name of the schema
	 * @return Set<String> the names of the images for the schema
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getImagesForForm(String name) throws ARException
	{
		if (this.imagesSupported)
		{
			if (this.relationshipsEnabled)
			{
				return queryRelationSourcesWithForm(1, name, 12, 511);
			}
			else
			{
				Set<String> ret = new HashSet<String>();
				// Without relationship queries, the server is asked directly for the image objects
				// used by the form.
				for (Image img : user.getListImageObjects(name))
				{
					ret.add(img.getName());
				}
				return ret;
			}
		}
		return new HashSet<String>();
	}
	
	/**
	 * Gets the forms for image.
	 *
	 * @param name the name of the image
	 * @return Set<String> the names of the forms for the image
	 * @throws ARException the AR Exception
	 */

	protected Set<String> getFormsForImage(String name) throws ARException
	{
		if (this.imagesSupported)
		{
			if (this.relationshipsEnabled)
			{
				return queryRelationTargets(1, name, 12, 511);
			}
		}
		// Without relationship queries there is no image-to-form lookup, so an empty set is
		// returned.
		return new HashSet<String>();
	}
	
	/**
	 * Gets the forms for active link.
	 *
	 * @param name the name of the active link
	 * @return Set<String> the names of the forms for the active link
	 * @throws ARException the AR Exception
	 */
	protected Set<String> getFormsForActiveLink(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationTargets(3, name, 1, 500);
		}
		else
		{
			Set<String> ret = new HashSet<String>();
			ActiveLinkCriteria cri = new ActiveLinkCriteria();
			cri.setPropertiesToRetrieve(ActiveLinkCriteria.WORKFLOW_CONNECT);
			ActiveLink c = user.getActiveLink(name, cri);
			if(c.getFormList() != null)
			{
				ret.addAll(c.getFormList());
			}
			return ret;
		}
	}

	/**
	 * Queries <code>AR System Object Relationships</code> for the targets of the relationships
	 * with the specified source name, source object type, target object type and relation type.
	 * Object types: 1 form, 3 active link, 4 filter, 5 escalation, 6 menu, 7 active link guide,
	 * 8 filter guide, 10 application, 11 packing list, 12 image, 13 web service.
	 * @throws ARException in case of the API errors
	 */
	private Set<String> queryRelationTargets(int type, String source, int subtype, int relation) throws ARException
	{
		// All four conditions are ANDed: the source name in 754, its type in 753, the target type
		// in 756 and the relation type in 751. The result is the distinct non-empty CHAR values of
		// field 757. For example, queryRelationTargets(11, "PL", 1, 2007) gives the forms that
		// packing list PL points to. No match yields an empty set, never null.
		Set<String> ret = new HashSet<String>();

		RelationalOperationInfo sourceCond = new RelationalOperationInfo(
			RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(RELATION_SOURCE_FIELD),
					new ArithmeticOrRelationalOperand(new Value(source)));
		QualifierInfo sourceQualifier = new QualifierInfo(sourceCond);

		RelationalOperationInfo typeCond = new RelationalOperationInfo(
				RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(RELATION_KIND_FIELD),
						new ArithmeticOrRelationalOperand(new Value(type)));
		QualifierInfo typeQualifier = new QualifierInfo(typeCond);

		RelationalOperationInfo stCond = new RelationalOperationInfo(
				RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(RELATION_SUBKIND_FIELD),
						new ArithmeticOrRelationalOperand(new Value(subtype)));
		QualifierInfo stQualifier = new QualifierInfo(stCond);

		RelationalOperationInfo rtCond = new RelationalOperationInfo(
				RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(RELATION_TYPE_FIELD),
						new ArithmeticOrRelationalOperand(new Value(relation)));
		QualifierInfo rtQualifier = new QualifierInfo(rtCond);

		QualifierInfo srcType = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, sourceQualifier, typeQualifier);
		QualifierInfo stRt = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, stQualifier, rtQualifier);
		QualifierInfo query = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, srcType, stRt);
		
		List<Entry> entries = null;
		try
		{
			// The relationship form is read on the default RPC queue, while the rest of the
			// expansion runs on the admin queue. When skipQueueSwitch is set, no switching happens
			// in either direction.
			if (!skipQueueSwitch)
				user.useDefaultRpcQueue();
			// MAX_RESULTS is passed as the entry limit so that a form with many relationship rows
			// is not cut to a small page.
			entries = user.getListEntryObjects(this.getRelationsObjectName(), query, 0, RelatedExpander.MAX_RESULTS, null, new int[]{RELATION_TARGET_FIELD}, false, null);
		}
		finally
		{
			// This runs even when the query throws, so later definition reads go back to the admin
			// queue. If this switch itself fails, its ARException replaces any exception from the
			// query. It also runs when the constructor could not switch at first, so a successful
			// call here moves the user onto the admin queue from then on.
			if (!skipQueueSwitch)
				user.useAdminRpcQueue();
		}
		if(entries != null && !entries.isEmpty())
		{
			for(Entry e : entries)
			{
				Value v = e.get(RELATION_TARGET_FIELD);
				if(v != null && v.getDataType().equals(DataType.CHAR) && v.toString().length() > 0)
				{
					ret.add(v.toString());
				}
			}
		}
		return ret;
	}


	/**
	 * Returns the name of the <code>AR System Object Relationships</code> form.
	 */
	private String getRelationsObjectName()
	{
		return this.relationsObjectName;
	}
	
	private void loadSkipQueueSetting()
	{
		// Server info 208 equal to 1 turns queue switching off. Any exception, including a value
		// that is not an Integer, leaves switching on.
		try
		{
			ServerInfoMap svrInfo = user.getServerInfo(new int[]{208});
			if ( svrInfo != null && svrInfo.size() > 0 && svrInfo.get(208).getValue() != null)
				this.skipQueueSwitch = ((Integer)svrInfo.get(208).getValue()) == 1;
		}
		catch(Exception e)
		{
			this.skipQueueSwitch = false;
		}
	}

	/**
	 * Gets the forms for the active link guide.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getFormsForActiveLinkGuide(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationTargets(7, name, 1, 2002);
		}
		else
		{
			// Guides use their owning forms as well as the forms they reference.
			return getFormsForContainer(name, true);
		}
	}

	/**
	 * Gets the forms for the application.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getFormsForApplication(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationTargets(10, name, 1, 2004);
		}
		else
		{
			return getFormsForContainer(name, false);
		}
	}

	/**
	 * Gets the forms referenced by the container and, if requested, the forms owning it.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getFormsForContainer(String name, boolean owners)  throws ARException
	{
		Set<String> ret = new HashSet<String>();
		ContainerCriteria cri = new ContainerCriteria();
		if(owners)
		{
			cri.setPropertiesToRetrieve(ContainerCriteria.REFERENCES | ContainerCriteria.CONTAINER_OWNER);
		}
		else
		{
			cri.setPropertiesToRetrieve(ContainerCriteria.REFERENCES);
		}
		// An ARException while reading the container is swallowed, and whatever was gathered
		// before it is returned, possibly an empty set.
		try
		{
			Container c = user.getContainer(name, cri);

			// Owning forms are read only when requested. Active link guides, filter guides and web
			// services pass true; applications and containers pass false and get only the forms
			// they reference.
			if( owners && c.getContainerOwner() != null )
			{
				for (ContainerOwner o : c.getContainerOwner())
				{
					if (o.getType() == 2/*OwnerTypeEnum.SCHEMA*/)
						ret.add(o.getName());
				}
			}
			if( c.getReferences() != null )
			{
				for(Reference ref : c.getReferences())
				{
					if(ref.getReferenceType() == ReferenceType.SCHEMA)
					{
						ret.add(ref.getName());
					}
				}
			}
		}
		catch(ARException e)
		{
		}
		return ret;
	}

	/**
	 * Gets all of the forms <code>Form A</code> and <code>Form B</code> for a DSO map from <code>Distributed Mapping</code> form.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getFormsForDSOMap(String name) throws ARException
	{
		// Only the first mapping whose short description equals the name is read. Each side adds
		// its form only when its server is this server or "@", and server info 43, when set,
		// replaces the default form name.
		Set<String> ret = new HashSet<String>();
		String dsoRoleFormName = "Distributed Mapping";   //has the singular name of the mapping form defined for this server.
		int[] fieldIds = new int[2];
		fieldIds[0] = 43;
		ServerInfoMap svrInfoMap = this.user.getServerInfo(fieldIds);
		if ( svrInfoMap != null)
		{
			Object SvrInfoValue = svrInfoMap.get(fieldIds[0]).getValue();    //get the singular mapping form
			if (SvrInfoValue != null)
				dsoRoleFormName = SvrInfoValue.toString();
		}
		if (dsoRoleFormName != null)
		{
			ArithmeticOrRelationalOperand lhs = new ArithmeticOrRelationalOperand(CoreFieldId.ShortDescription.getFieldId());
			ArithmeticOrRelationalOperand rhs = new ArithmeticOrRelationalOperand(new Value(name));
			QualifierInfo qual = new QualifierInfo(new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL, lhs, rhs));
			List<EntryListInfo> mapInfo = this.user.getListEntry(dsoRoleFormName, qual, 0, 1, null, null, false, null);
			if (mapInfo != null && mapInfo.size() > 0)
			{
				Entry entry = this.user.getEntry(dsoRoleFormName, mapInfo.get(0).getEntryID(), null);
				if (entry != null && !entry.isEmpty())
				{
					Value svrValue = entry.get(SERVER_A_FIELD);
					if (svrValue != null && svrValue.getDataType() != DataType.NULL)
					{
						String svrName = (String)svrValue.getValue();
						if (svrName.equals(this.user.getServer()) || svrName.equals("@"))
						{
							Value frmValue = entry.get(FORM_A_FIELD);
							if (frmValue != null && frmValue.getDataType() != DataType.NULL)
							{
								String foundSchema = (String)frmValue.getValue();
								if (foundSchema != null && foundSchema.length() > 0)
									ret.add(foundSchema);
							}
						}
					}
					svrValue = entry.get(SERVER_B_FIELD);
					if (svrValue != null && svrValue.getDataType() != DataType.NULL)
					{
						String svrName = (String)svrValue.getValue();
						if (svrName.equals(this.user.getServer()) || svrName.equals("@"))
						{
							Value frmValue = entry.get(FORM_B_FIELD);
							if (frmValue != null && frmValue.getDataType() != DataType.NULL)
							{
								String foundSchema = (String)frmValue.getValue();
								if (foundSchema != null && foundSchema.length() > 0)
									ret.add(foundSchema);
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Gets the forms for the escalation.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getFormsForEscalation(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationTargets(5, name, 1, 506);
		}
		else
		{
			Set<String> ret = new HashSet<String>();
			EscalationCriteria cri = new EscalationCriteria();
			cri.setPropertiesToRetrieve(EscalationCriteria.WORKFLOW_CONNECT);
			Escalation c = user.getEscalation(name, cri);
			if(c.getFormList() != null)
			{
				ret.addAll(c.getFormList());
			}
			return ret;
		}
	}

	/**
	 * Gets the forms for the filter, including the second form of its error handling filter.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getFormsForFilter(String name) throws ARException
	{
		if(this.relationshipsEnabled)
		{
			return queryRelationTargets(4, name, 1, 503);
		}
		else
		{
			Set<String> ret = new HashSet<String>();
			FilterCriteria cri = new FilterCriteria();
			cri.setPropertiesToRetrieve(FilterCriteria.WORKFLOW_CONNECT | FilterCriteria.ERROR_FILTER_NAME | FilterCriteria.ERROR_FILTER_OPT);
			Filter c = user.getFilter(name, cri);
			if(c.getFormList() != null)
			{
				ret.addAll(c.getFormList());
				// The error handler is read only when the error filter options are above 0 and a
				// handler is named, using the same criteria. Its second form (index 1) is added
				// only if it lists more than one form, and its first form is not added.
				if(c.getErrorFilterOptions() > 0)
				{
					String errorFilter = c.getErrorHandlingFilter();
					if((errorFilter != null) && (errorFilter.length() > 0))
					{
						Filter f = user.getFilter(errorFilter, cri);
						if((f != null) && (f.getFormList() != null) && (f.getFormList().size() > 1))
						{
							String errorForm = f.getFormList().get(1);
							if (errorForm != null && !ret.contains(errorForm))
								ret.add(errorForm);
						}
					}
				}
			}
			return ret;
		}
	}

	/**
	 * Gets the forms for the filter guide.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getFormsForFilterGuide(String name) throws ARException
	{
		if(this.relationshipsEnabled)
		{
			return queryRelationTargets(8, name, 1, 2003);
		}
		else
		{
			return getFormsForContainer(name, true);
		}
	}

	/**
	 * Gets the forms related to the form through join members, archiving and auditing.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getFormsForForm(String name) throws ARException
	{
		Set<String> ret = new HashSet<String>();
		//get all forms related to start form through join forms
		Form frm = this.user.getForm(name);
		// Join members are added and then expanded. For a join J of A and K, where K is a join of
		// B and C, the result is {A, K, B, C}.
		if (frm instanceof JoinForm)
		{
			JoinForm joinForm = (JoinForm)frm;
			ret.add(joinForm.getMemberA());
			ret.add(joinForm.getMemberB());
			//recurse into the members, so that we get the sub members of nested join forms.
			ret.addAll(getFormsForForm(joinForm.getMemberA()));
			ret.addAll(getFormsForForm(joinForm.getMemberB()));
		}
		
		//get forms related to this one via audit and archive
		if (frm.getArchiveInfo() != null)
		{
			// The archive destination is added only when the low bit of the archive type is set.
			if ((frm.getArchiveInfo().getArchiveType() & 1) == 1)
			{
				ret.add(frm.getArchiveInfo().getArchiveDest());
			}
		}
		
		if (frm.getAuditInfo() != null)
		{
			// The audit form is added for any audit style other than 0 and 3.
			if (frm.getAuditInfo().getAuditStyle() != 0
					&& frm.getAuditInfo().getAuditStyle() != 3)
			{
				ret.add(frm.getAuditInfo().getAuditForm());
			}
		}
		return ret;
	}

	/**
	 * Gets the forms for the packing list.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getFormsForPackingList(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationTargets(11, name, 1, 2007);
		}
		else
		{
			return this.getReferencesForPackingList(ReferenceType.SCHEMA, name);
		}
	}

	/**
	 * Gets the forms for the web service.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getFormsForWebService(String name) throws ARException
	{
		if(this.relationshipsEnabled)
		{
			return queryRelationTargets(13, name, 1, 2018);
		}
		else
		{
			return getFormsForContainer(name, true);
		}
	}

	/**
	 * Returns <code>'groups</code> items stored in the <code>AR System Reference</code> field of a packing list.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getGroupsForPackingList(String name) throws ARException
	{
		return getReferencesForPackingList(ReferenceType.GROUP_DATA, name);
	}

	/**
	 * Returns the character menus used by the specified active links.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getMenusForActiveLinks(Set<String> activeLinks) throws ARException
	{
		Set<String> ret = null;
		ret = new HashSet<String>();
		List<String> activeLinkList = new ArrayList<String>(activeLinks.size());
		activeLinkList.addAll(activeLinks);
		// This gathers the menus the server lists for these links, plus the character menus set by
		// change-field actions in both the if and else lists.
		ret.addAll(this.user.getListMenu(0, null, activeLinkList));
		if (ret == null)
			ret = new HashSet<String>();
		ActiveLinkCriteria lnkCri = new ActiveLinkCriteria();
		lnkCri.setPropertiesToRetrieve(ActiveLinkCriteria.ACTION_LIST | ActiveLinkCriteria.ELSE_LIST);
		List<ActiveLink> lnkList = this.user.getListActiveLinkObjects(activeLinkList, lnkCri);
		for (ActiveLink lnk : lnkList)
		{
			if (lnk.getActionList() != null)
			{
				for (ActiveLinkAction act : lnk.getActionList())
				{
					if(act instanceof ChangeFieldAction)
					{
						ChangeFieldAction cl = (ChangeFieldAction)act;
						if (cl.getCharMenu() != null && !ret.contains(cl.getCharMenu()))
							ret.add(cl.getCharMenu());
					}
				}
			}
			if (lnk.getElseList() != null)
			{
				for (ActiveLinkAction act : lnk.getElseList())
				{
					if(act instanceof ChangeFieldAction)
					{
						ChangeFieldAction cl = (ChangeFieldAction)act;
						if (cl.getCharMenu() != null && !ret.contains(cl.getCharMenu()))
							ret.add(cl.getCharMenu());
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the menus related to the specified form.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getMenusForForm(String name) throws ARException
	{
		if(this.relationshipsEnabled)
		{
			return queryRelationSourcesWithForm(1, name, 6, 1003);
		}
		else
		{
			//menus listed for the form
			Set<String> schemaList = new HashSet<String>();
			List<String> matches = new ArrayList<String>();
			matches.add(name);
			schemaList.addAll(this.user.getListMenu(0, matches, null));

			//query and data dictionary menus that refer to the form
			MenuCriteria mCri = new MenuCriteria();
			mCri.setPropertiesToRetrieve(ObjectBaseCriteria.NAME | MenuCriteria.MENU_DEFINITION);
			// This reads every menu definition on the server, so this branch costs one full menu
			// list per form. Query menus (type 2) and data dictionary menus (type 6) count when
			// their form equals the name; other types are ignored.
			for (Menu menu : this.user.getListMenuObjects(0, null, null, mCri))
			{
				switch(menu.getMenuType())
		        {
		        	case 2: //query menu
		            	QueryMenu mqm = (QueryMenu)menu;
		            	if (name.equals(mqm.getForm()) && !schemaList.contains(menu.getName()))
		            		schemaList.add(menu.getName());
		                break;
		                
		            case 6: //data dictionary menu
		            	// A type 6 menu that is not a FieldDataDictionaryMenu is skipped rather
		            	// than cast.
		            	if (menu instanceof FieldDataDictionaryMenu)
		            	{
		            		FieldDataDictionaryMenu fddm = (FieldDataDictionaryMenu)menu;
		            		if (name.equals(fddm.getForm()) && !schemaList.contains(menu.getName()))
			            		schemaList.add(menu.getName());
		            	}
		                break;
		        }
		                
			}
			return schemaList;
		}
	}

	/**
	 * Returns menus stored in the <code>AR System Reference</code> field of a
	 * packing list.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getMenusForPackingList(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationTargets(11, name, 6, 2011);
		}
		else
		{
			return getReferencesForPackingList(ReferenceType.CHAR_MENU, name);
		}
	}

	/**
	 * Returns nested packing lists stored in the <code>AR System Reference</code> field of a packing list.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getPackingListsForPackingList(String name) throws ARException
	{
		if (this.relationshipsEnabled)
		{
			return queryRelationTargets(11, name, 11, 2015);
		}
		else
		{
			return getReferencesForPackingList(ReferenceType.PACKINGLIST_PACK, name);
		}
	}

	/**
	 * Gets the references for packing list by the specified reference type.
	 * @param type The specified reference type.
	 * @param name The packing list.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getReferencesForPackingList(ReferenceType type, String name) throws ARException
	{
		Set<String> ret = new HashSet<String>();
		ContainerCriteria cri = new ContainerCriteria();
		cri.setPropertiesToRetrieve(ContainerCriteria.REFERENCES);
		
		// Unlike the container reads that swallow ARException, a missing or unreadable packing
		// list throws here. Every packing-list lookup in the content and direct expansions calls
		// this without a catch, so one bad name stops the whole expansion.
		Container c = user.getContainer(name, cri);

		if(c.getReferences() != null)
		{
			if (type == ReferenceType.PACKINGLIST_APP
					|| type == ReferenceType.PACKINGLIST_FILTER_GUIDE
					|| type == ReferenceType.PACKINGLIST_GUIDE
					|| type == ReferenceType.PACKINGLIST_PACK
					|| type == ReferenceType.PACKINGLIST_WEBSERVICE
					|| type == ReferenceType.PACKINGLIST_DSOPOOL)
			{
				// Worked example with type PACKINGLIST_APP and references [PACKINGLIST_APP "a",
				// CONTAINER "App1", SCHEMA "F", CONTAINER "X"]: the result is {"App1"}. "X" is
				// skipped because the reference before it is SCHEMA, and the marker's own name "a"
				// is never added. Two CONTAINER references in a row are not both taken, because
				// lastType is then CONTAINER.
				ReferenceType lastType = null;
				//we need to use a slightly different pattern of reference reading.  Those objects marked with the packinglist_ type are 'noted' by the Container name entry
				//directly before hand.  So... we need to keep track of the last ref type, and if its consistent, grab the next ref name, if its a container.
				for(Reference ref : c.getReferences())
				{
					if (ReferenceType.CONTAINER == ref.getReferenceType() && lastType == type)
					{
						ret.add(ref.getName());
					}
					lastType = ref.getReferenceType();
				}
			}
			else
			{
				// All other reference types are matched on the reference's own type; for example,
				// ReferenceType.FILTER collects every filter reference name in the order the set
				// keeps them.
				for(Reference ref : c.getReferences())
				{
					if(ref.getReferenceType() == type)
					{
						ret.add(ref.getName());
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Gets the web services for the form.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getWebServicesForForm(String name) throws ARException
	{
		if(this.relationshipsEnabled)
		{
			return queryRelationSourcesWithForm(1, name, 13, 2018);
		}
		else
		{
			return getContainersForForm(5, name);
		}
	}

	/**
	 * Gets the web services for the packing list.
	 * @throws ARException in case of the API errors
	 */
	protected Set<String> getWebServicesForPackingList(String name) throws ARException
	{
		if(this.relationshipsEnabled)
		{
			return queryRelationTargets(11, name, 13, 2017);
		}
		else
		{
			return getReferencesForPackingList(ReferenceType.PACKINGLIST_WEBSERVICE, name);
		}
	}

	protected RelatedObjects getAllRelatedForForm(String name) throws ARException
	{
		// The form's own name is in the FORM set of items and was already recorded by
		// expandAllRelated, so recursing on it returns null. Every other item found is expanded to
		// full depth, and the results are gathered in extra before being merged.
		RelatedObjects items = getDirectlyRelatedForForm(name);
		
		RelatedObjects extra = new RelatedObjects();
		
		//now check directly related for any further relationships
		for (DefinitionItemType type : items.keySet())
		{
			Set<String> names = items.get(type);
			if (names != null && names.size() > 0)
			{
				for (String name2 : names)
				{
					if (name2 != null && name2.length() > 0)
					{
						// expandAllRelated returns null for any item already expanded during this
						// instance's lifetime, not only during this call.
						extra.addAll(expandAllRelated(type, name2));
					}
				}
			}
		}
		
		//for those items found to have all related relationships, we need to add them.
		items.addAll(extra);
		
		return items;
	}
	
	/**
	 * Returns all related for active link.
	 *
	 * @param name the name of the active link.
	 * @return RelatedObjects the all related items
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getAllRelatedForActiveLink(String name) throws ARException
	{
		//get all simple and direct related. then add indirect where there is content shared between this schema and another
		RelatedObjects ret = getDirectlyRelatedForActiveLink(name);
		Set<String> forms = new HashSet<String>();
		forms.addAll(getFormsForActiveLink(name));
		for (String schema : forms)
		{
			if (schema != null && schema.length() > 0)
			{
				RelatedObjects form_rels = getDirectlyRelatedForForm(schema);
				ret.addAll(form_rels);
			}
		}
		
		// Passing the forms already expanded above stops addRelatedForForms from fetching their
		// direct relations a second time.
		addRelatedForForms(ret, forms);
		
		return ret;
	}
	
	/**
	 * Returns all related for active link guide.
	 *
	 * @param name the name of the active link guide
	 * @return RelatedObjects the all related items
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getAllRelatedForActiveLinkGuide(String name) throws ARException
	{
		//get all simple and direct related. then add indirect where there is content shared between this schema and another
		RelatedObjects ret = getDirectlyRelatedForActiveLinkGuide(name);
		Set<String> forms = new HashSet<String>();
		forms.addAll(getFormsForActiveLinkGuide(name));
		for (String schema : forms)
		{
			if (schema != null && schema.length() > 0)
			{
				RelatedObjects form_rels = getDirectlyRelatedForForm(schema);
				ret.addAll(form_rels);
			}
		}
		
		addRelatedForForms(ret, forms);
		
		return ret;
	}
	
	/**
	 * Returns all related for application.
	 *
	 * @param name the name of the application
	 * @return RelatedObjects the all related items
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getAllRelatedForApplication(String name) throws ARException
	{
		//get all simple and direct related. then add indirect where there is content shared between this schema and another
		RelatedObjects ret = getDirectlyRelatedForApplication(name);
		Set<String> forms = new HashSet<String>();
		forms.addAll(ret.get(DefinitionItemType.FORM));
		for (String schema : forms)
		{
			if (schema != null && schema.length() > 0)
			{
				RelatedObjects form_rels = getDirectlyRelatedForForm(schema);
				ret.addAll(form_rels);
			}
		}
		
		addRelatedForForms(ret, forms);
		
		return ret;
	}

	/**
	 * Returns all related for local application container.
	 *
	 * @param name the name of the local application container
	 * @return RelatedObjects the all related items
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getAllRelatedForLocalApplContainer(String name) throws ARException
	{
		//get all simple and direct related. then add indirect where there is content shared between this schema and another
		RelatedObjects ret = getDirectlyRelatedForLocalApplicationContainer(name);
		Set<String> forms = new HashSet<String>();
		forms.addAll(ret.get(DefinitionItemType.FORM));
		for (String schema : forms)
		{
			if (schema != null && schema.length() > 0)
			{
				RelatedObjects form_rels = getDirectlyRelatedForForm(schema);
				ret.addAll(form_rels);
			}
		}
		
		addRelatedForForms(ret, forms);
		
		return ret;
	}

	/**
	 * Returns all related for filter.
	 *
	 * @param name the name of the filter
	 * @return RelatedObjects the all related items
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getAllRelatedForFilter(String name) throws ARException
	{
		//first get all simple relations, ensuring that if any further relations are found for the added item, we add those items too.
		RelatedObjects ret = getDirectlyRelatedForFilter(name);

		Set<String> forms = new HashSet<String>();
		forms.addAll(getFormsForFilter(name));
		for (String schema : forms)
		{
			if (schema != null && schema.length() > 0)
			{
				RelatedObjects form_rels = getDirectlyRelatedForForm(schema);
				ret.addAll(form_rels);
			}
		}
		
		addRelatedForForms(ret, forms);
		
		return ret;
	}

	/**
	 * Returns all related for escalation.
	 *
	 * @param name the name of the escalation
	 * @return RelatedObjects the all related items
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getAllRelatedForEscalation(String name) throws ARException
	{
		//first get all simple relations, ensuring that if any further relations are found for the added item, we add those items too.
		RelatedObjects ret = getDirectlyRelatedForEscalation(name);

		Set<String> forms = new HashSet<String>();
		forms.addAll(getFormsForEscalation(name));
		for (String schema : forms)
		{
			if (schema != null && schema.length() > 0)
			{
				RelatedObjects form_rels = getDirectlyRelatedForForm(schema);
				ret.addAll(form_rels);
			}
		}
		
		addRelatedForForms(ret, forms);
		
		return ret;
	}

	/**
	 * Returns all related for web service.
	 *
	 * @param name the name of the web service
	 * @return RelatedObjects the all related items
	 * @throws ARException the AR Exception
	 */

	protected RelatedObjects getAllRelatedForWebService(String name) throws ARException
	{
		//first get all simple relations, ensuring that if any further relations are found for the added item, we add those items too.
		RelatedObjects ret = getDirectlyRelatedForWebService(name);

		Set<String> forms = new HashSet<String>();
		forms.addAll(getFormsForWebService(name));
		for (String schema : forms)
		{
			if (schema != null && schema.length() > 0)
			{
				RelatedObjects form_rels = getDirectlyRelatedForForm(schema);
				ret.addAll(form_rels);
			}
		}
		
		addRelatedForForms(ret, forms);
		
		return ret;
	}

	/**
	 * Returns all related for menus.  Menus do not have content relatednesses, so we just do direct.
	 *
	 * @param name the name of the menu
	 * @return RelatedObjects the all related items
	 * @throws ARException the AR Exception
	 */
	
	protected RelatedObjects getAllRelatedForMenu(String name) throws ARException
	{
		// Menus have no content or form lookup here, so the full result equals the direct one; the
		// image case below is the same.
		RelatedObjects ret = getDirectlyRelatedForMenu(name);
		return ret;
	}
	
	/**
	 * Returns all related for image.
	 *
	 * @param name the name of the image
	 * @return RelatedObjects the all related items
	 * @throws ARException the AR Exception
	 */
	protected RelatedObjects getAllRelatedForImage(String name) throws ARException
	{
		RelatedObjects ret = getDirectlyRelatedForImage(name);
		return ret;
	}

	/**
	 * Returns all related for filter guide.
	 *
	 * @param name the name of the filter guide
	 * @return RelatedObjects the all related items
	 * @throws ARException the AR Exception
	 */

	protected RelatedObjects getAllRelatedForFilterGuide(String name) throws ARException
	{
		//first get all simple relations, ensuring that if any further relations are found for the added item, we add those items too.
		RelatedObjects ret = getDirectlyRelatedForFilterGuide(name);

		Set<String> forms = new HashSet<String>();
		forms.addAll(getFormsForFilterGuide(name));
		for (String schema : forms)
		{
			if (schema != null && schema.length() > 0)
			{
				RelatedObjects form_rels = getDirectlyRelatedForForm(schema);
				ret.addAll(form_rels);
			}
		}
		
		addRelatedForForms(ret, forms);
		
		return ret;
	}

	/**
	 * Returns all related for packing list.
	 *
	 * @param name the name of the packing list
	 * @return RelatedObjects the all related items
	 * @throws ARException the AR Exception
	 */

	protected RelatedObjects getAllRelatedForPackingList(String name) throws ARException
	{
		RelatedObjects ret = getDirectlyRelatedForPackingList(name);
		
		Set<String> plists = new HashSet<String>();
		plists.addAll(ret.get(DefinitionItemType.PACKING_LIST));
		for (String s : plists)
		{
			if (s != null && s.length() > 0 && !s.equals(name))
			{
				RelatedObjects pl = getDirectlyRelatedForPackingList(s);
				ret.addAll(pl);
			}
		}
		
		Set<String> forms = new HashSet<String>();
		forms.addAll(ret.get(DefinitionItemType.FORM));
		for (String schema : forms)
		{
			if (schema != null && schema.length() > 0)
			{
				RelatedObjects form_rels = getDirectlyRelatedForForm(schema);
				ret.addAll(form_rels);
			}
		}
		
		addRelatedForForms(ret, forms);
		
		return ret;
	}
	
	/**
	 * Resolve the related objects for processed objects of type and given relations object
	 * and append to the input object list.
	 * @param relations the relations found to step through to get form names for the related objects
	 */
	private void addRelatedForForms(RelatedObjects relations, Set<String> currentForms) throws ARException
	{
		// This makes one pass only. Every item in relations not yet in processedByType has its
		// forms looked up, and each such form not in currentForms adds its direct relations. Forms
		// reached this way are not themselves scanned again in this call. Example: filter F1,
		// found through form A, also runs on form B; B is not in currentForms {A}, so
		// getDirectlyRelatedForForm("B") is merged in.
		Set<String> newFormNames = new HashSet<String>();
		
		for (DefinitionItemType type : relations.keySet())
		{
			// Like expandedAll, processedByType persists across calls on the same instance. An
			// object handled in an earlier expansion therefore contributes no forms to a later
			// one.
			if (this.processedByType.get(type) == null)
				this.processedByType.put(type,new HashSet<String>());
			
			Set<String> names = relations.get(type);
			if (names != null && names.size() > 0)
			{
				for (String name : names)
				{
					if (name != null && name.length() > 0)
					{
						if (!this.processedByType.get(type).contains(name))
						{
							// Types that getFormsForType does not map (CONTAINER, MENU,
							// WEB_SERVICE, IMAGE and others) give null and add no forms. The
							// lookup runs before the name is marked, so if it throws, the item
							// stays unprocessed and a later call tries it again.
							Set<String> formsForType = getFormsForType(type, name);
							this.processedByType.get(type).add(name);
							if (formsForType != null)
								newFormNames.addAll(formsForType);
						}
					}
				}
			}
		}
		
		//now for all those forms found for the objects of the related type...
		for (String schema : newFormNames)
		{
			//if a new form is found, add it to the bounty, otherwise ignore it... already processed...
			if (schema != null && schema.length() > 0 && !currentForms.contains(schema))
			{
				// New forms are merged only after the scan over relations has finished, so the
				// sets being iterated are not changed while in use.
				RelatedObjects form_rels = getDirectlyRelatedForForm(schema);
				relations.addAll(form_rels);
			}
		}
	}
	
	private void fireExpansionEvent(DefinitionItemType type, String item, String apiDesc, RelatedType expansionType)
	{
		// Listeners are called in the order they were added, and null entries are skipped. A
		// RuntimeException from a listener leaves the expansion that fired it.
		for (IDefinitionListener lis : this.listeners)
		{
			if (lis != null)
			{
				lis.event(new ExpansionEvent(type, item, expansionType));
			}
		}
	}
	
	public void addListener(IDefinitionListener lis)
	{
		// Adding a listener that is already registered (by equals) is ignored, so each listener
		// gets one event per expansion step.
		if (!this.listeners.contains(lis))
			this.listeners.add(lis);
	}
	
	public void removeListener(IDefinitionListener lis)
	{
		this.listeners.remove(lis);
	}
	
	/**
	 * Verify the stateRelationShipsEnabled flag against the current server version and setting
	 */
	private void checkServerVersion()
	{
		try
		{
			// This returns before the version is read, so imagesSupported also stays false for
			// overlay group 1.
			if ("1".equals(this.user.getOverlayGroup())) //overlay group 1: no relationship queries
			{
				this.relationshipsEnabled = false;
				return;
			}
			
			// If server info 4 has no value, all three numbers stay 0 and the server is treated as
			// older than 7.5.
			int majorversion = 0;
			int minorversion = 0;
			int msgnum = 0;
			ServerInfoMap svrInfo = this.user.getServerInfo(new int[]{4});
			
			if(svrInfo.get(4).getValue() != null)
			{
				// Server info 4 is read as a version string, and only its first space-separated
				// word is parsed. For example, "7.6.04 SP2" gives major 7, minor 6 and msgnum 4;
				// parseInt drops the leading zero.
				String versionVal = svrInfo.get(4).getValue().toString();
				
				//Split the AR-portion of the version (seperated by the spaces) from the human-readable portion. 
				String[] aSplit = versionVal.split(" ");
				String revision = aSplit[0]; //gets the version for us
				// A non-numeric segment throws NumberFormatException. The catch below handles only
				// ARException, so that exception leaves the constructor.
				String[] strNums = revision.split("\\.");
				if( strNums.length >= 1)
					majorversion = Integer.parseInt(strNums[0]);
				if( strNums.length >= 2)
					minorversion = Integer.parseInt(strNums[1]);
				if( strNums.length >= 3)
					msgnum = Integer.parseInt(strNums[2]);
			}
			
			// Below 7.5 (for example 7.1 or 6.3), both relationship queries and image lookups are
			// off. At 7.5 and later, images are enabled whatever the relationship setting below
			// turns out to be.
			if(majorversion < 7 || (majorversion == 7 && minorversion < 5))
			{
				this.relationshipsEnabled = false;
				this.imagesSupported = false;
				return;
			}
			else
			{
				this.imagesSupported = true;
			}

			// Relationship queries are used only when server info 281 is exactly 1. A null value
			// leaves relationshipsEnabled at false, its starting value.
			svrInfo = this.user.getServerInfo(new int[]{281});
			if(svrInfo.get(281).getValue() != null)
			{
				int value = (int)((Integer)svrInfo.get(281).getValue());
				if(value == 1)
				{
					this.relationshipsEnabled = true;
				}
				else
				{
					this.relationshipsEnabled = false;
				}
			}
		}
		catch (ARException e)
		{
			// An API error anywhere above turns relationship queries off. An imagesSupported flag
			// already set to true stays true.
			this.relationshipsEnabled = false;
		}
	}

	/**
	 * Queries <code>AR System Object Relationships</code> for the sources of the relationships
	 * whose target is the specified name, per the specified object types and relation type.
	 * @throws ARException in case of the API errors
	 */
	private Set<String> queryRelationSourcesWithForm(int type, String name, int subkind, int relation) throws ARException
	{
		// The two middle ints are matched by position, not by name. The first int is compared with
		// field 756 (RELATION_SUBKIND_FIELD) and gives the type of the named target. The second is
		// compared with field 753 (RELATION_KIND_FIELD) and gives the type of the sources wanted.
		// Using the object types listed on queryRelationTargets, queryRelationSourcesWithForm(1,
		// "F", 3, 500) returns the active links recorded as sources that point at form F.
		// getActiveLinkGuidesForActiveLink passes (3, name, 7, 2000), which reads the same rows
		// that queryRelationTargets(7, guide, 3, 2000) reads from the other end.
		Set<String> ret = new HashSet<String>();

		RelationalOperationInfo nameCond = new RelationalOperationInfo(
				RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(RELATION_TARGET_FIELD),
						new ArithmeticOrRelationalOperand(new Value(name)));
		QualifierInfo nameQualifier = new QualifierInfo(nameCond);

		RelationalOperationInfo skCond = new RelationalOperationInfo(
				RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(RELATION_SUBKIND_FIELD),
						new ArithmeticOrRelationalOperand(new Value(type)));
		QualifierInfo skQualifier = new QualifierInfo(skCond);

		RelationalOperationInfo typeCond = new RelationalOperationInfo(
				RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(RELATION_KIND_FIELD),
						new ArithmeticOrRelationalOperand(new Value(subkind)));
		QualifierInfo typeQualifier = new QualifierInfo(typeCond);

		RelationalOperationInfo relCond = new RelationalOperationInfo(
				RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(RELATION_TYPE_FIELD),
						new ArithmeticOrRelationalOperand(new Value(relation)));
		QualifierInfo relQualifier = new QualifierInfo(relCond);

		QualifierInfo nameSk = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, nameQualifier, skQualifier);
		QualifierInfo typeRel = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, typeQualifier, relQualifier);
		QualifierInfo query = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, nameSk, typeRel);

		// images of a form: also match relationships recorded against the relationship's form
		if (type == 1 
			&& subkind == 12)
		{
			RelationalOperationInfo nameCondA = new RelationalOperationInfo(
					RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(RELATION_FORM_FIELD),
							new ArithmeticOrRelationalOperand(new Value(name)));
			QualifierInfo nameQualifierA = new QualifierInfo(nameCondA);

			RelationalOperationInfo relCondA = new RelationalOperationInfo(
					RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(RELATION_TYPE_FIELD),
							new ArithmeticOrRelationalOperand(new Value(510)));
			QualifierInfo relQualifierA = new QualifierInfo(relCondA);

			QualifierInfo secondRel = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, nameQualifierA, relQualifierA);

			// For a form with subkind 12, the query becomes "(target, both types and relation all
			// match) OR (field 759 equals the form and relation type is 510)". The second branch
			// does not test fields 753 or 756, so any row meeting it adds its source name whatever
			// its object types are.
			query = new QualifierInfo(QualifierInfo.AR_COND_OP_OR, query, secondRel);
		}
		
		// menus of a form: also match relationships recorded against the relationship's form
		if (type == 1 
			&& subkind == 6)
		{
			RelationalOperationInfo nameCondA = new RelationalOperationInfo(
					RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(RELATION_FORM_FIELD),
							new ArithmeticOrRelationalOperand(new Value(name)));
			QualifierInfo nameQualifierA = new QualifierInfo(nameCondA);

			RelationalOperationInfo relCondA = new RelationalOperationInfo(
					RelationalOperationInfo.AR_REL_OP_EQUAL, new ArithmeticOrRelationalOperand(RELATION_TYPE_FIELD),
							new ArithmeticOrRelationalOperand(new Value(1004)));
			QualifierInfo relQualifierA = new QualifierInfo(relCondA);

			QualifierInfo secondRel = new QualifierInfo(QualifierInfo.AR_COND_OP_AND, nameQualifierA, relQualifierA);

			// This is the same widening as the image case, for menus (subkind 6), with relation
			// type 1004 in the second branch.
			query = new QualifierInfo(QualifierInfo.AR_COND_OP_OR, query, secondRel);
		}
		
		List<Entry> entries = null;
		try
		{
			if (!skipQueueSwitch)
				user.useDefaultRpcQueue();
			// Only field 754 is requested, so each entry carries just the source name. Rows whose
			// value is not a non-empty CHAR are dropped below, and duplicates collapse in the set.
			entries = user.getListEntryObjects(this.getRelationsObjectName(), query, 0, RelatedExpander.MAX_RESULTS, null, new int[]{RELATION_SOURCE_FIELD}, false, null);
		}
		finally
		{
			if (!skipQueueSwitch)
				user.useAdminRpcQueue();
		}
		if(entries != null && !entries.isEmpty())
		{
			for(Entry e : entries)
			{
				Value v = e.get(RELATION_SOURCE_FIELD);
				if(v != null && v.getDataType().equals(DataType.CHAR) && v.toString().length() > 0)
				{
					ret.add(v.toString());
				}
			}
		}

		return ret;
	}

	/**
	 * Returns whether relationships are enabled.
	 *
	 * @return whether relationships are enabled
	 */
	protected boolean isRelationshipsEnabled()
	{
		return this.relationshipsEnabled;
	}

	/**
	 * Sets whether relationships are enabled.
	 *
	 * @param flag the flag to enable/disable relationships
	 */
	protected void setRelationshipsEnabled(boolean flag)
	{
		// This overrides the detected setting for every later lookup on this instance;
		// imagesSupported is left as detected.
		this.relationshipsEnabled = flag;
	}
}
