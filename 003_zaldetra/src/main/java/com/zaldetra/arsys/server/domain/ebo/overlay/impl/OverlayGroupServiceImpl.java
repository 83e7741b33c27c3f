/*
 * Keeps a cache of overlay groups in step with their system form and enforces the rules of the
 * group hierarchy through entry lifecycle hooks. init loads every stored group into the cache,
 * oldest first, or seeds two default groups when the form is empty. The before hooks check or
 * rewrite the id, parent and ancestors fields of an incoming entry. The after hooks update the
 * parent's child set, push new ancestor lists down to direct children, and disable, enable or
 * delete metadata definitions across the repositories. Ancestor and descendant queries read only
 * the cache, and the initOverlayGroupCache flag changes how addToCache fills child sets while init
 * runs.
 */
package com.zaldetra.arsys.server.domain.ebo.overlay.impl;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.constants.Constants;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.CoreField;
import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.domain.form.impl.SortInfoImpl;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.locators.impl.EntryLocatorImpl;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.overlay.OverlayGroup;
import com.zaldetra.arsys.domain.overlay.OverlayGroupImpl;
import com.zaldetra.arsys.domain.overlay.OverlayProperty;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.user.User;
import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.domain.workflow.Escalation;
import com.zaldetra.arsys.domain.workflow.Filter;
import com.zaldetra.arsys.server.domain.accesscontrol.impl.cachemanager.GenericAccessControl;
import com.zaldetra.arsys.server.domain.configuration.Configurator;
import com.zaldetra.arsys.server.domain.configuration.data.CommonConfiguration;
import com.zaldetra.arsys.server.domain.ebo.EBOCache;
import com.zaldetra.arsys.server.domain.ebo.EBOServiceImpl;
import com.zaldetra.arsys.server.domain.ebo.overlay.OverlayGroupService;
import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;
import com.zaldetra.arsys.server.domain.repository.ActiveLinkRepository;
import com.zaldetra.arsys.server.domain.repository.AssociationRepository;
import com.zaldetra.arsys.server.domain.repository.ContainerRepository;
import com.zaldetra.arsys.server.domain.repository.EscalationRepository;
import com.zaldetra.arsys.server.domain.repository.FilterRepository;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.ImageRepository;
import com.zaldetra.arsys.server.domain.repository.MenuRepository;
import com.zaldetra.arsys.server.domain.repository.MetadataRepository;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.scheduler.EscalationScheduler;
import com.zaldetra.arsys.server.domain.service.impl.AccessControlServiceImpl;
import com.zaldetra.arsys.server.exception.ExceptionUtil;
import com.zaldetra.arsys.server.internal.InternalUsers;
import com.zaldetra.arsys.server.internal.annotation.CacheOnlyTransactional;
import com.zaldetra.arsys.server.persistence.dao.entry.EBORegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Each group holds an id, an optional parent id, an ancestor list ordered from nearest to
 * farthest, and a set of direct child ids. The base group has id 0 and no ancestors.
 */
public class OverlayGroupServiceImpl extends EBOServiceImpl<OverlayGroup> implements OverlayGroupService
{
    /**
     * True only inside init's loading loop, and reset in a finally block. While it is set,
     * setChildOverlayGroups returns at once, so loading skips one child query per group; children
     * are added instead through addChildToParentOverlayGroup as each group is loaded.
     */
    private boolean initOverlayGroupCache;
	private final Configurator configurator;
	private final ActiveLinkRepository activeLinkRepository;
	private final FilterRepository filterRepository;
	private final EscalationRepository escalationRepository;
	private final ContainerRepository containerRepository;
	private final MenuRepository menuRepository;
	private final ImageRepository imageRepository;
	private final AssociationRepository associationRepository;
	/**
	 * Set through the setter rather than the constructor. disable and enable call it whenever a
	 * changed definition is an escalation, so it must be set before those paths meet escalations.
	 */
	private EscalationScheduler escalationScheduler;
	/**
	 * Read by initForUpgrade, which runs the base init only while this is false; it is volatile,
	 * so a write made on one thread is seen by the others.
	 */
	private volatile boolean initCacheDone;
	private static final Logger LOGGER = PlatformLogFactory.getLogger(EBOServiceImpl.class);

	public OverlayGroupServiceImpl(EBOCache<OverlayGroup> cache, Configurator configurator, ActiveLinkRepository activeLinkRepository, FilterRepository filterRepository, EscalationRepository escalationRepository, ContainerRepository containerRepository, MenuRepository menuRepository, ImageRepository imageRepository, AssociationRepository associationRepository) {
		super(cache, SystemFormType.OVERLAY_GROUP);
		this.configurator = configurator;
		this.activeLinkRepository = activeLinkRepository;
		this.filterRepository = filterRepository;
		this.escalationRepository = escalationRepository;
		this.containerRepository = containerRepository;
		this.menuRepository = menuRepository;
		this.imageRepository = imageRepository;
		this.associationRepository = associationRepository;
		
		// Each repository gets a reference back to this service. The form repository is not
		// handled here because it arrives later through setFormRepository.
		this.activeLinkRepository.setOverlayGroupService(this);
		this.filterRepository.setOverlayGroupService(this);
		this.escalationRepository.setOverlayGroupService(this);
		this.containerRepository.setOverlayGroupService(this);
		this.menuRepository.setOverlayGroupService(this);
		this.imageRepository.setOverlayGroupService(this);
		this.associationRepository.setOverlayGroupService(this);

		initCacheDone = false;
	}

	@Override
	public void setEscalationScheduler(EscalationScheduler escalationScheduler) {
		this.escalationScheduler = escalationScheduler;
	}
	
	@Override
	public void setFormRepository(FormRepository formRepository) {
		super.setFormRepository(formRepository);
		// Must follow the super call, which is what assigns this.formRepository.
		this.formRepository.setOverlayGroupService(this);
	}

	@Transactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED )
	@Override
    public void init() throws ARException {
	    // Base initialisation runs first, because the entry service, entry repository and cache
	    // used below come from the base class.
	    super.init();
		
		String eboFormName = getEboFormName();
    	List<Integer> dataFields = getDataFields();
    	List<SortInfo> sortInfos = new ArrayList<SortInfo>();
		// Sorting by creation date loads older groups first, so a parent created before its child
		// is normally already cached when the child is added to its child set.
		sortInfos.add( new SortInfoImpl ( CoreField.CREATE_DATE.id(), SortInfo.SortOrder.ASCENDING ) );
    	List<Entry> entries = entryService.getEntries(getContext(), eboFormName, null, dataFields, sortInfos, 0, 999999999, null ); 
		
		// An empty form means a first start. The two default groups are written as the internal
		// admin user and cached directly, so later lookups of ids 0 and 1 succeed.
		if( entries.isEmpty() ){
			CallContext systemUser = AccessControlServiceImpl.createInternalAdminUser( InternalUsers.ARSERVER );
			OverlayGroup defaultObjects[] = getDefaultOverlayGroups( eboFormName );
			for (OverlayGroup defaultGroup : defaultObjects) {
				entryRepository.createEntry( null, systemUser, defaultGroup, true );		
				addToCache( defaultGroup );
			}
		} else {
			// Set before the loop and cleared in finally, so an exception part way through does
			// not leave addToCache skipping its child queries.
			initOverlayGroupCache = true;
			try{
				for( Entry e : entries ) {
					OverlayGroup og = null;
					// The entry service may return plain entries. Those are turned into
					// OverlayGroup objects through the EBO registry after this form's properties
					// are registered with it.
					if ( e instanceof OverlayGroup ){
						og = (OverlayGroup) e;
						
					} else {
						EBORegistry eboRegistry = entryRepository.getEboRegistry();
						eboRegistry.register( eboFormName, new OverlayGroupImpl.EBOInfo().getEBOProperties() );
						og = (OverlayGroup) eboRegistry.createObject( eboFormName, e );
					}
					// A group already in the cache is skipped, so a repeated id does not reset its
					// children. The child set is cleared to null so that only
					// addChildToParentOverlayGroup calls from later groups in this loop build it.
					if( null == cache.getById(og.getId()) ) {
						og.setChildOverlayGroups(null);// null = not initialized
						addToCache( og );
						addChildToParentOverlayGroup( og );
					}
				}
			}finally{
				initOverlayGroupCache = false;
			}
		}
    }

    /**
     * Builds the seed hierarchy: group 0 is the base and lists 1 as its child, and group 1 has
     * parent 0, ancestors {0} and no children. Both share one locator, which stays null when no
     * form name is given.
     */
    protected OverlayGroup[] getDefaultOverlayGroups(String eboFormName) throws ARException {
		EntryLocator defaultLocator = null;
        if (eboFormName != null){
            defaultLocator = new EntryLocatorImpl(eboFormName, null);
        }
        OverlayGroup[] defaultObjects = new OverlayGroup[2];

        // Base overlay group
        defaultObjects[0] = new OverlayGroupImpl();
        defaultObjects[0].setEntryLocator(defaultLocator);
        defaultObjects[0].setOverlayGroupId(0);
        defaultObjects[0].setOverlayGroupDescription("Overlay Group of Acme Corp");
        defaultObjects[0].setOverlayGroupName("Acme Corp");
        defaultObjects[0].setOverlayGroupAssigneeGroups("0;");
        defaultObjects[0].addChildOverlayGroup(1);

        // System Default Overlay Group
        defaultObjects[1] = new OverlayGroupImpl();
        defaultObjects[1].setEntryLocator(defaultLocator);
        defaultObjects[1].setOverlayGroupId(1);
        defaultObjects[1].setOverlayGroupDescription("An Overlay Group for the System Default Overlay Mode");
        defaultObjects[1].setOverlayGroupName("System Default Overlay Group");
        defaultObjects[1].setOverlayGroupAssigneeGroups("0;");
        defaultObjects[1].setParentOverlayGroupId(0);
        // A new int[1] is zero-filled, so the ancestor list is {0}, the base group.
        int[] ancestors = new int[1];
        defaultObjects[1].setAncestorOverlayGroups(ancestors);
        defaultObjects[1].setChildOverlayGroups(null);
        
        return defaultObjects;        
    }

    @Override
    public OverlayGroup getOverlayGroupByName(String name)
            throws ARException {
        return super.get(name);
    }

    @Override
    public OverlayGroup getOverlayGroupById(int ogId) throws ARException {
        return super.get(ogId);
    }

	@Override
	@CacheOnlyTransactional(readOnly = false, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED )
	public List<OverlayGroup> getAllOverlayGroups() throws ARException
	{
		// Copies the cached values into a new list, so callers can change the list without
		// changing the cache's collection.
		List<OverlayGroup> result = new ArrayList<OverlayGroup>(cache.getAllCached());
		return result;
	}

    /**
     * Returns the largest cached id plus one, with the largest taken as at least 1. For example,
     * ids 0, 1 and 5 give 6; only 0 and 1 give 2; an empty cache also gives 2.
     */
    public int getNextUniqueOverlayGroupId()throws ARException {
		int maxOverlayGroupId = 1;
		Collection<OverlayGroup> overlayGroups = getAllOverlayGroups();
		for(OverlayGroup og : overlayGroups) {
			if(og.getOverlayGroupId() > maxOverlayGroupId)
				maxOverlayGroupId = og.getOverlayGroupId();
		}
		maxOverlayGroupId += 1;
	    return maxOverlayGroupId;
    }
	
	@Override
	protected void addToCache(OverlayGroup in) throws ARException {
		// Fills the child set before the base class stores the object, so cached groups carry
		// their children.
		setChildOverlayGroups(in);
		super.addToCache(in);
	}
	
	@Override
	protected void addToCacheForGetOperation(OverlayGroup in) throws ARException {
		// Cache adds made on the get path run in their own transaction.
		addToCacheInNewTransaction(in);
	}	
	
	/**
	 * Leaves an existing child set alone and does nothing while init is loading. Otherwise it
	 * copies the set from the cached group with the same id, or queries the form for entries whose
	 * parent field equals this id, fetching only their id field.
	 */
	private void setChildOverlayGroups(OverlayGroup in) throws ARException{
    	if( in.hasChildOverlayGroupsSet() || initOverlayGroupCache ){
    		return;
    	}

		OverlayGroup cacheObj = cache.getById(in.getId());
		
		if( cacheObj != null ){
			in.setChildOverlayGroups( cacheObj.getChildOverlayGroups() );
			
		} else {
	    	String eboFormName = getEboFormName();
	    	List<Integer> dataFields = new ArrayList<Integer>();
	    	
	    	dataFields.add(Integer.valueOf(OverlayGroupImpl.Fields.OVERLAY_GROUP_ID));
	    	FieldOperand fieldOp = new FieldOperand ( OverlayGroupImpl.Fields.PARENT_ID );
	    	// The id is passed as a string value for the parent-field comparison.
	    	ValueOperand valueOp = new ValueOperand ( new ValueImpl(in.getId() + "")); 
	    	RelationalQualification qualification = new RelationalQualificationImpl( fieldOp, RelationalQualification.OPERATOR.Equal, valueOp ); 
	    	List<Entry> entries = entryService.getEntries( getContext(), eboFormName, qualification, dataFields, null, 0, 999999999, null ); 
	    	
	    	if ( entries.size() > 0 ){	
	    		Set<Integer> childIds = new HashSet<Integer>();
				for ( Entry e : entries ) {
					Value v = e.get( OverlayGroupImpl.Fields.OVERLAY_GROUP_ID );

					// Entries whose id value is missing or is not an integer are skipped rather
					// than failing the lookup.
					if ( v != null && v.getDataType() == DataType.INTEGER ){
						childIds.add( v.getIntValue() );
					}
				}
				in.setChildOverlayGroups(childIds);
	    	} else {
	    		// No matching entries leaves the child set null, the same way the defaults mark a
	    		// group with no children.
	    		in.setChildOverlayGroups(null);
	    	}
		}
    }
	
	@Override
	@CacheOnlyTransactional(readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED )
	public int[] getAncestorOverlayGroups(int overlayGroupId)
		throws ARException {
		
		// Group 0 is the root and returns null, which is not the same as a group missing from the
		// cache.
		if( overlayGroupId == 0 )
			return null;

		int[] ancestorOverlayGroups = null;
		OverlayGroup og = cache.getById(overlayGroupId);
		if( og != null ){
			ancestorOverlayGroups = og.getAncestorOverlayGroups();
		} else {
			// A group missing from the cache gets {0}, so callers treat it as a direct child of
			// the base group.
			ancestorOverlayGroups = new int[1];
		}
		return ancestorOverlayGroups;
	}

	@Override
	public boolean isAncestor(int overlayGroup1, int overlayGroup2) throws ARException {
		// True when group1 is in group2's ancestor list. With group 1 having ancestors {0},
		// isAncestor(0, 1) is true, and isAncestor(x, 0) is always false because group 0 returns
		// null.
		int[] ancestors = getAncestorOverlayGroups(overlayGroup2);
		if(ancestors != null ) {
			for(int ancestor : ancestors)
				if( overlayGroup1 == ancestor)
					return true;
			return false;
		} else
			return false;
	}

	@Override
	public int[] getOverlayGroupsFamilyTree(int overlayGroup) throws ARException {    	
		// Returns the group followed by its ancestors. A group 5 with ancestors {0} gives {5, 0},
		// and group 0 gives {0}.
		int[] ancestor = getAncestorOverlayGroups(overlayGroup);
		int[] result = null;
		if( ancestor == null ){	
			result = new int[1];
			result[0] = overlayGroup;
		} else {
			int numAncestors = ancestor.length;
			result = new int[numAncestors+1];			
			result[0] = overlayGroup;
			System.arraycopy(ancestor, 0, result, 1, numAncestors);
		}

		return result;
	}

	/**
	 * Returns the group id at index 0 followed by every descendant found in the cache. When there
	 * is no cache, the group is not found or it has no children, the result is just
	 * {overlayGroupId}. Groups are looked up by GUID, using the id as a string.
	 */
	@Override
	public int[] getOverlayGroupsChildTree(int overlayGroupId) throws ARException {
		int[] result = new int[1];
		result[0] = overlayGroupId;
		
		EBOCache<OverlayGroup> overlayCache = getCache();
		if(overlayCache == null)
			return result;
		    
		OverlayGroup og = overlayCache.getByGUID( String.valueOf(overlayGroupId) );
		if( og == null )
			return result;
		
		Set<Integer> resultSet = new HashSet<Integer>();		
		getOverlayGroupsChildTree(overlayCache, og.getChildOverlayGroups(), resultSet);
		
		if( resultSet.size() > 0 ){
			int numChild = resultSet.size();
			
			result = new int[numChild+1];
			result[0] = overlayGroupId;
			
			int i = 1;
			// Descendants come from a HashSet, so their order after index 0 is not fixed.
			for ( int child : resultSet ){
				result[i++] = child;
			}
		    
		}
	
		return result;

	}
	
	/**
	 * Depth-first walk that adds each level's children to the shared result set before descending.
	 * A lookup error for one child is logged and skipped, so the rest of the tree is still
	 * collected.
	 */
	private void getOverlayGroupsChildTree( EBOCache<OverlayGroup> overlayCache, Set<Integer> children, Set<Integer> resultSet ){
	
		if( overlayCache == null || children == null || children.size() == 0 ){
			return;
		} 
			
		resultSet.addAll( children );
    	
		for ( int child : children ){
			try {
				OverlayGroup og = overlayCache.getByGUID( String.valueOf(child) );
				if( og != null ){
					getOverlayGroupsChildTree( overlayCache, og.getChildOverlayGroups(), resultSet );
				}

			} catch ( ARException e ){
				LOGGER.error( "there is a problem to access overlay group: " + child, e );
			}
		}
    }

	@Override
    @Transactional( readOnly = true, rollbackFor = { ARException.class }, propagation = Propagation.REQUIRED )
	public List<OverlayGroup> getOverlayGroupIds(User user) throws ARException {
		String eboFormName = getEboFormName();
		CallContext callContext = new CallContext(user.getName(), user.getPassword());
		callContext.setUserObject(user);
		List<Integer> dataFields = getDataFields();
		List<Entry> entries = entryService.getEntries(callContext, eboFormName, null, dataFields, null, 0, 0, null);
        List<OverlayGroup> result = new ArrayList<OverlayGroup>(entries.size());
        for ( Entry entry : entries )
        {		        		
        	result.add((OverlayGroup)entry);
        }
        return result;
	}

	@Override
	public int getEffectiveBaseOverlayGroup(CallContext context) {
		boolean isDesignCall = false;
		if( context instanceof CallContext ) {
			isDesignCall = (context.isDesignCall() || context.isBundleDeploymentCall());
		}
		int effectiveOverlayGroup = GenericAccessControl.getInstance().getSystemDefaultOverlayGroup();
		if( isDesignCall ) {
			effectiveOverlayGroup = 0;
		}
		return effectiveOverlayGroup;
	}
	
	/**
	 * Writes the display ancestors field: an empty value when there is no parent, otherwise the
	 * parent id followed by the cached parent's ancestor string, joined with a semicolon. Parent 0
	 * with no ancestors gives "0"; parent 1 with ancestors "0" gives "1;0".
	 */
	private void updateEntryWithAncestorOverlayGroup( Entry entry, Integer parentId ) throws ARException {				
		Value ancestorsValue = null;
		if( parentId == null ) {
			ancestorsValue = new ValueImpl();
			
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(parentId);
			
			OverlayGroup pg = cache.getById(parentId);
			if( pg != null ){
				String parentAncestor = pg.getAncestorOverlayGroupsAsString();
				if( parentAncestor != null && parentAncestor.length() > 0 ){
					sb.append(";");
					sb.append(parentAncestor);
				}
			}	
				
			ancestorsValue = new ValueImpl ( sb.toString() );
		}
			
		entry.put(ReservedFieldId.OVERLAY_GROUP_DISPLAY_ANCESTORS.id(), ancestorsValue );
	}
	
	/**
	 * Compares only when the incoming entry carries a parent field. A change from none to some
	 * parent counts, and so does any cached parent that differs from the new value, including a
	 * new value of null.
	 */
	private boolean hasParentIdChanged( OverlayGroup cachedOverlayGroup, Entry newEntry ) {
		boolean parentIdChanged = false;
		Value newPidValue = newEntry.get(ReservedFieldId.OVERLAY_GROUP_PARENT_ID.id());
		 
		if(newPidValue != null){
			Integer origPid = cachedOverlayGroup.getParentOverlayGroupId();
			Integer newPid = OverlayGroupImpl.parseParentOverlayGroupId(newPidValue);
			
			if( origPid == null && newPid != null ){
				parentIdChanged = true;
				
			} else if( origPid != null ) {
				parentIdChanged = !origPid.equals(newPid);
			}
		} 
		 
		return parentIdChanged;
	}

    /**
     * Compares only when the entry carries the ancestors field. A non-empty new list must match
     * the cached array element by element; an empty or null new list counts as a change only if
     * the cached group had ancestors.
     */
    private boolean hasAncestorsChanged( OverlayGroup cachedOverlayGroup, Entry newEntry ) {
        boolean changed = false;
        
        Value newAncestorsValue = newEntry.get( ReservedFieldId.OVERLAY_GROUP_DISPLAY_ANCESTORS.id() );
        if( newAncestorsValue != null ) {
            int[] origAncestors = cachedOverlayGroup.getAncestorOverlayGroups();
            int[] newAncestors = OverlayGroupImpl.parseAncestorOverlayGroups(newAncestorsValue);
            
            if ( newAncestors != null && newAncestors.length != 0 ){
                changed = !Arrays.equals(newAncestors, origAncestors);
                
            } else if (origAncestors != null && origAncestors.length != 0){
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Only an integer id value in the entry is compared; a missing or non-integer value never
     * counts as a change.
     */
    private boolean hasOverlayGroupIdChanged( OverlayGroup cachedOverlayGroup, Entry newEntry ){
		int id = cachedOverlayGroup.getId();

		Value newAncestorsValue = newEntry.get( ReservedFieldId.OVERLAY_GROUP_ID.id() );
		Integer newOverlayGroupId = null;
		if(newAncestorsValue != null && newAncestorsValue.getDataType() == DataType.INTEGER){
			newOverlayGroupId = newAncestorsValue.getIntValue();
		}
		
		if( newOverlayGroupId != null && newOverlayGroupId != id ) {
			return true;
		}
		
		return false;

    }
    
    /**
     * Checks only the group's direct child set. If B is a child of A, making B the parent of A
     * throws 8895.
     */
    private void verifyOverlayGroupCircularDependency( Integer newParentId, OverlayGroup cachedOverlayGroup ) throws ARException {
        if (newParentId == null) {
            return;
        }

        // It is not supported for circular dependency between overlay groups.
        // Ex. overlay group B is created and set A as parent. But later, overlay group A is updated with parent as overlay group B
        Set<Integer> children = cachedOverlayGroup.getChildOverlayGroups();
        if (children != null && children.contains(newParentId))
        {
            throw new ARException( 2, 8895, cachedOverlayGroup.getName());    
        }
    }
    
	@Override
	public void beforeCreateEntry( WorkflowExecutorContext context, Entry entry ) throws ARException {
		// When the caller supplies an integer id, an id already in the cache raises 8893. Any
		// exception from this check is passed to isExceptionIgnorable with 302 and rethrown unless
		// that reports it ignorable. With no usable id, the next unique id is written into the
		// entry.
		Value idVal = entry.get(ReservedFieldId.OVERLAY_GROUP_ID.id());
		if( idVal != null && idVal.getDataType() == DataType.INTEGER ) {
			try {
				if( null != cache.getById(idVal.getIntValue()) )
					throw new ARException( 2, 8893 );
			} catch ( ARException ex ) {
				if( !ExceptionUtil.isExceptionIgnorable( ex, 302 ) )
					throw ex;
			}
		} else {
			idVal = new ValueImpl(getNextUniqueOverlayGroupId());
			entry.put(ReservedFieldId.OVERLAY_GROUP_ID.id(), idVal);
		}
		
		// The id, supplied or assigned, is then checked against the id kept for the read-only
		// admin group.
		int overlayGroup = OverlayGroupImpl.parseOverlayGroupId(idVal);
		validateOverlayGroupId(context, overlayGroup);

		Value parentVal = entry.get(ReservedFieldId.OVERLAY_GROUP_PARENT_ID.id());
		Integer parentId = OverlayGroupImpl.parseParentOverlayGroupId(parentVal);

        // new Overlay Group can be created only as either top level Overlay group or as a child of the base overlay group (0)
        if (parentId != null && parentId.intValue() != 0) {
            throw new ARException(2, 8604);
        }

		// Ancestors are derived from the checked parent before the base hook runs, so the stored
		// entry always holds a consistent ancestor list.
		updateEntryWithAncestorOverlayGroup( entry, parentId );
		
		super.beforeCreateEntry( context, entry );
	}

	private void validateOverlayGroupId(WorkflowExecutorContext context, int overlayGroup) throws ARException{
	    // Compares against the read-only admin group constant parsed as an int; a match raises
	    // 8899.
	    if(Integer.parseInt(Constants.AR_OVERLAY_GROUP_READ_ONLY_ADMIN) == overlayGroup)
			throw new ARException( 2, 
			        8899, 
			        " Overlay Group " + Constants.AR_OVERLAY_GROUP_READ_ONLY_ADMIN + " exists implicitly in the system and cannot be created explicitly.");
	}

	@Override
	public void beforeSetEntry( WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent ) throws ARException {
		
        // Entries with no cached group skip every check below and go straight to the base hook.
        OverlayGroup cachedOverlayGroup = cache.get( entry.getEntryId() );
        
        if ( cachedOverlayGroup != null ) {
        	
        	int oid = cachedOverlayGroup.getId();

        	// Parent OverlayGroup ID
			if( hasParentIdChanged( cachedOverlayGroup,  entry) ){				
				// The base group may not be given a parent; error 8896 names the field.
				if( oid == 0 ){
					throw new ARException( 2, 
							8896, 
							"Acme Overlay Group : Parent Overlay Group ID");
				}				
				
				Value newPidValue = entry.get(ReservedFieldId.OVERLAY_GROUP_PARENT_ID.id());
				Integer newParentId = OverlayGroupImpl.parseParentOverlayGroupId(newPidValue);
				
                // The parent may only change between none and the base overlay group (0)
				
				verifyOverlayGroupCircularDependency( newParentId, cachedOverlayGroup );
				
                if (newParentId != null && newParentId.intValue() != 0) {
                    throw new ARException(2, 8604);
                }
				// Ancestors are recomputed only when the parent changed, so an unchanged update
				// keeps its stored list.
				updateEntryWithAncestorOverlayGroup( entry, newParentId );
			}
			

        	// OverlayGroup ID
			if( hasOverlayGroupIdChanged( cachedOverlayGroup,  entry) ) {
				// A changed id raises a level-1 message rather than an exception, and the next
				// statement puts the original id back regardless.
				context.addMessage(1, 8896, "Overlay Group ID");				
			}

        	// Override the field with the original value to avoid modification.
        	entry.put(ReservedFieldId.OVERLAY_GROUP_ID.id(), new ValueImpl(oid) );
        }
        
        super.beforeSetEntry( context, entry, timestamp, origEvent );
	}
	
	@Override
	public void beforeDeleteEntry( WorkflowExecutorContext context, EntryLocator locator ) throws ARException {
		
        // Deleting group 0 or the group set as the configured overlay mode raises 8897. If the
        // configuration cannot be read, the error is logged, systemOverlayGroup stays -1, and the
        // >= 0 guard skips the second check.
        OverlayGroup og = getByEntryId( locator.getEntryId() );
        if( og != null ) {
        	
        	int overlayGroupId = og.getId();
        	if (overlayGroupId == 0) {
        		throw new ARException(2, 8897, "Acme Overlay Group");
        	}
        	
        	int systemOverlayGroup = -1;
        	
        	try {
        		CommonConfiguration commonConfig = configurator.getConfiguration( CommonConfiguration.class );
        		systemOverlayGroup = commonConfig.getOverlayMode();
        		
        	} catch ( ARException ex ) {
        		LOGGER.warn( "there is a problem to access configurator for the default overlay mode", ex );
        	}
        	
        	if( systemOverlayGroup >= 0 && overlayGroupId == systemOverlayGroup ){        			        		
        		throw new ARException(2, 8897, "System Default Overlay Group");
        	}
        	
        }
        
        super.beforeDeleteEntry( context, locator );
	}
	
	/**
	 * Removes the group from its parent's child set and caches the parent again; a group with no
	 * parent, or a parent not found, is left alone.
	 */
	private void removeChildFromParentOverlayGroup( OverlayGroup overlayGroup ) throws ARException {
	
		Integer pid = overlayGroup.getParentOverlayGroupId();
		if (pid != null) {
			OverlayGroup parent = getOverlayGroupById(pid);
			if (parent != null) {
				parent.removeChildOverlayGroup(overlayGroup.getId());
				addToCache(parent);
			}
		}
	}

	/**
	 * Reads the parent from the entry itself, not the cache. It calls getIntValue on the id field
	 * without a null check, so the entry must carry an id whenever it has a parent;
	 * beforeCreateEntry always writes one.
	 */
	private void addChildToParentOverlayGroup( Entry overlayGroupEntry ) throws ARException {
	
		Value pidValue = overlayGroupEntry.get(ReservedFieldId.OVERLAY_GROUP_PARENT_ID.id());
		Integer pid = OverlayGroupImpl.parseParentOverlayGroupId(pidValue);
		
		if (pid != null) {

			int oid = overlayGroupEntry.get(ReservedFieldId.OVERLAY_GROUP_ID.id()).getIntValue();

			OverlayGroup newParent = getOverlayGroupById(pid);
			if (newParent != null) {
				newParent.addChildOverlayGroup(oid);
				addToCache(newParent);
			}
		}

	}
	
	@Override
	public void afterDeleteEntry( WorkflowExecutorContext context, EntryLocator locator ) throws ARException {

		// Order matters: children are moved up to the deleted group's parent, the group leaves its
		// parent's child set, and then its metadata is deleted. All of this runs before the super
		// call, while getByEntryId can still return the group.
		String entryId = locator.getEntryId();
		OverlayGroup og = getByEntryId( entryId );
		if( og != null ){
	        updateOverlayAncestorsInChildGroups( context, og, null );
	        
			removeChildFromParentOverlayGroup( og );
			
			deleteMetadataDefForOverlayGroup( og.getId() );
		}
		
		super.afterDeleteEntry( context, locator );
	}

	@Override
	public String afterCreateEntry( String resp, WorkflowExecutorContext context, Entry entry ) throws ARException {
		
        // The parent's child set is updated before the new group is cached, so a later child query
        // sees the link.
        addChildToParentOverlayGroup( entry );
        
        OverlayGroup newOverlayGroup = new OverlayGroupImpl(entry);
        
        addToCache( newOverlayGroup );
        
		return resp;
	}
	
	@Override
    public void afterSetEntry( WorkflowExecutorContext context, Entry entry, Date timestamp, Filter.ExecutionEvent origEvent ) throws ARException {
		
		// The cached object holds the state before the update and is compared against the incoming
		// entry. The freshly read entry becomes the new cache value at the end whether or not
		// anything changed.
		OverlayGroup cachedOverlayGroup = getByEntryId( entry.getEntryId() );
        OverlayGroup newOverlayGroup = new OverlayGroupImpl( entryRepository.getEntry( context.getCallContext(), entry.getLocator(), null) );
        
        if ( cachedOverlayGroup != null ) {
        	
    		boolean pidChanged = hasParentIdChanged( cachedOverlayGroup, entry );
    		boolean ancestorChanged = hasAncestorsChanged( cachedOverlayGroup, entry );
    	
            if ( pidChanged ) {
            	
            	// parent has been modified, so move it under the new parent overlay group
                removeChildFromParentOverlayGroup( cachedOverlayGroup );
                
                addChildToParentOverlayGroup( entry );
            }

            if( pidChanged || ancestorChanged ){
            	
            	// Update the ancestors of the child overlay groups, then
            	// disable/enable the overlaid metadata defs
            	updateOverlayAncestorsInChildGroups( context, cachedOverlayGroup, entry );
            	           

        		// Built from the incoming entry so that disable and enable test definitions
        		// against the new ancestors. Disable runs before enable.
        		OverlayGroup ogEntry = new OverlayGroupImpl( entry );
        		disableMetadataDefForOverlayGroup( ogEntry );
        		enableMetadataDefForOverlayGroup( ogEntry );	
            }

        }
        
        addToCache( newOverlayGroup );
    }

	/**
	 * Updates only direct children and saves each through the entry service with one shared
	 * timestamp. When entry is null (the group is being deleted), each child takes the deleted
	 * group's parent and loses its first ancestor: {5,0} becomes {0}, and {5} becomes null.
	 * Otherwise each child gets this group's id followed by the entry's new ancestors: group 5
	 * with new ancestors {0} gives its children {5, 0}.
	 */
	private void updateOverlayAncestorsInChildGroups( WorkflowExecutorContext context, OverlayGroup origOverlayGroup, Entry entry ) throws ARException {

		int inId = origOverlayGroup.getId();
		Integer inParendId = origOverlayGroup.getParentOverlayGroupId();
		int[] entryNewAncestors = null;
		
		if( entry != null ){
			Value v = entry.get( ReservedFieldId.OVERLAY_GROUP_DISPLAY_ANCESTORS.id() );
			entryNewAncestors = OverlayGroupImpl.parseAncestorOverlayGroups(v);
		}
		 
		Set<Integer> childIds = origOverlayGroup.getChildOverlayGroups();
		if( childIds != null && childIds.size() > 0 ){
					
			List<OverlayGroup> children = new ArrayList<OverlayGroup>();
			
			for ( int cid : childIds ){
				children.add( getOverlayGroupById( cid ) );
			}
			
			Date currentTime = new Date();
			
			for ( OverlayGroup child : children ){
								
				int[] ancestors;
				if( entry == null ){
					// remove one ancestor if any
					child.setParentOverlayGroupId(inParendId);
					ancestors = child.getAncestorOverlayGroups();
					
					if( ancestors != null ){
						int len = ancestors.length;
						if( len == 1 ){
							ancestors = null;
						} else {
							int[] newAncestors = new int[len-1];
							System.arraycopy(ancestors, 1, newAncestors, 0, len - 1);
							ancestors = newAncestors;
						}
					} 
				} else {
					// add one parent ([0]) ancestor
					int entryNewAncestorsLen = ( entryNewAncestors != null ? entryNewAncestors.length : 0 );
					
					ancestors = new int[entryNewAncestorsLen + 1];
					ancestors[0] = inId;
					
					if( entryNewAncestors != null ){					
						System.arraycopy(entryNewAncestors, 0, ancestors, 1, entryNewAncestors.length);
					}
				}
				
				child.setAncestorOverlayGroups(ancestors);

                entryService.setEntry( context, child, currentTime );
			}
		}
		return;
		
	}
	
	/**
	 * Removes the definitions owned by the group from the form, active link, filter, escalation,
	 * container, menu and image repositories; the association repository is not included.
	 */
	public void deleteMetadataDefForOverlayGroup(int overlayGroup) throws ARException {
		formRepository.delete(overlayGroup); 
		activeLinkRepository.delete(overlayGroup);   		
		filterRepository.delete(overlayGroup);   		
		escalationRepository.delete(overlayGroup);
		containerRepository.delete(overlayGroup);
		menuRepository.delete(overlayGroup);
		imageRepository.delete(overlayGroup);
	}	

	/**
	 * Looks up the definition's root overlay group and returns true when that root is not among
	 * the given ancestors; null ancestors always return true. With ancestors {0}, a root of 0
	 * keeps the definition and a root of 3 disables it.
	 */
	private boolean shouldDisableMetadataDef( MetadataDefLocator locator, int[] ancestors, MetadataRepository repository ) throws ARException {
		// Check each def for matching the ancestors
		
		int objectId = locator.getMetadataDefId();
		int rootOverlayId = repository.getInfo(objectId, -2).getOverlayGroupId();
		
		boolean isAncestor = false;
		
		for( int ancestor : ( ancestors != null ? ancestors : new int[0] ) )
		{
			if (ancestor == rootOverlayId)
			{
				isAncestor = true;
				break;
			}
		}
		return !isAncestor;
	}
	
	/**
	 * Finds this group's definitions with the custom or overlay property set, adds overlay
	 * property 8 to those whose root is no longer an ancestor, and saves them. Forms are saved
	 * with updateMetadataOnly, and changed escalations are passed to the scheduler.
	 */
	private void disable( OverlayGroup overlayGroup, MetadataRepository repository ) throws ARException {
		
		OverlayProperty overlayProps = new OverlayProperty();
		overlayProps.setCustomProperty();
		overlayProps.setOverlayProperty();
			
		int overlayGroupId = overlayGroup.getId();
		Collection<MetadataDefLocator> cmLocators = repository.getLocators(overlayGroupId, overlayProps);

	    int[] ancestors = overlayGroup.getAncestorOverlayGroups();
	    for ( MetadataDefLocator cmLocator : cmLocators ) {
	    	
			if ( shouldDisableMetadataDef(cmLocator, ancestors, repository) ) {
				MetadataDef def = repository.get( cmLocator.getMetadataDefId(), overlayGroupId );
				
				//Add disable option in new overlay property
				def.addOverlayProperty( 8 ); 
				if ( repository instanceof FormRepository ){
					((FormRepository)repository).updateMetadataOnly((Form)def);
			   	}else{
					repository.update( def );
			   	}

				if( def instanceof Escalation ){
					escalationScheduler.onEscalationModified( (Escalation) def );
				}

			}
		}
	}

	/**
	 * Does the reverse of disable, also matching definitions with the disabled property set. A
	 * definition whose root is an ancestor again has bit 8 cleared.
	 */
	private void enable( OverlayGroup overlayGroup, MetadataRepository repository ) throws ARException {
		
		OverlayProperty overlayProps = new OverlayProperty();
	    overlayProps.setCustomProperty();
	    overlayProps.setOverlayProperty();
	    overlayProps.setDisabledProperty();
			
		int overlayGroupId = overlayGroup.getId();
	    Collection<MetadataDefLocator> cmLocators = repository.getLocators(overlayGroupId, overlayProps);

	    int[] ancestors = overlayGroup.getAncestorOverlayGroups();
	    for ( MetadataDefLocator cmLocator : cmLocators ) {

	    	if( !shouldDisableMetadataDef(cmLocator, ancestors, repository) ){
	    		
				MetadataDef def = repository.get(cmLocator.getMetadataDefId(), overlayGroupId);
				
				if( def.isOverlayPropertySet(8) ){
			  	
					// XOR flips bit 8. Since this runs only when isOverlayPropertySet(8) reports
					// it set, the flip always clears it: 12 becomes 4.
					int newOverlayProp = def.getOverlayProperty()^8; 
					def.setOverlayProperty(newOverlayProp);
			  	
					if ( repository instanceof FormRepository ){
						((FormRepository)repository).updateMetadataOnly( (Form) def );
					}else{
						repository.update(def);
					}
					
					if( def instanceof Escalation ){
						escalationScheduler.onEscalationModified( (Escalation) def );
					}
						
				}
	    	}
	    }	
		
	}	
	
	/**
	 * Applies disable to each of the seven metadata repositories in turn; an exception from one
	 * stops the rest.
	 */
	public void disableMetadataDefForOverlayGroup( OverlayGroup overlayGroup ) throws ARException {

		// Disable the metadata defs in every repository
		disable(overlayGroup, formRepository);
		disable(overlayGroup, activeLinkRepository);
		disable(overlayGroup, filterRepository);
		disable(overlayGroup, escalationRepository);
		disable(overlayGroup, containerRepository);
		disable(overlayGroup, menuRepository);
		disable(overlayGroup, imageRepository);
	}
	
	/**
	 * Applies enable to the same seven repositories in the same order as disable.
	 */
	public void enableMetadataDefForOverlayGroup( OverlayGroup overlayGroup ) throws ARException {

		// Enable the metadata defs in every repository
		enable(overlayGroup, formRepository);		
		enable(overlayGroup, activeLinkRepository);	
		enable(overlayGroup, filterRepository);		
		enable(overlayGroup, escalationRepository);	
		enable(overlayGroup, containerRepository);		
		enable(overlayGroup, menuRepository);
		enable(overlayGroup, imageRepository);
	}	
	
	@Override
	public int getDefaultOverlayGroupId( CallContext context ) throws ARException {
		if( context instanceof CallContext && (context).isOverlayGroupSet() ){
			return context.getOverlayGroup();
		}
		return getEffectiveBaseOverlayGroup( context );
	}

	/**
	 * Runs only the base class init, without the loading or seeding done in init, and only while
	 * initCacheDone is false.
	 */
	public void initForUpgrade() throws ARException {
		if(initCacheDone == false)
			super.init();
	}
}
