/*
 * Builds container definitions from a stream of parse events and keeps the finished ones in a map
 * keyed by name. A CONTAINER struct event opens a new container. Item events fill in its fields
 * through handleContainerEvent. A REFERENCE clause passes the following events to a shared
 * reference handler until an END-style clause attaches the finished reference. The END struct
 * event checks the reference count, applies the overlay rules for form lists and permissions,
 * stores the container and clears the per-container state. The owner form lists and the ADD_*
 * extension values are held on this handler between those events and are settled at the END event.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.accesscontrol.ContainerPermissionLevel;
import com.zaldetra.arsys.domain.accesscontrol.PermissionItem;
import com.zaldetra.arsys.domain.accesscontrol.impl.PermissionItemImpl;
import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.container.ContainerType;
import com.zaldetra.arsys.domain.container.Reference;
import com.zaldetra.arsys.domain.container.impl.ActiveLinkGuideImpl;
import com.zaldetra.arsys.domain.container.impl.ApplicationContainerImpl;
import com.zaldetra.arsys.domain.container.impl.FilterGuideImpl;
import com.zaldetra.arsys.domain.container.impl.PackingListImpl;
import com.zaldetra.arsys.domain.container.impl.WebServiceContainerImpl;
import com.zaldetra.arsys.domain.container.impl.WorkflowContainerImpl;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.imports.def.ContainerInternalParseEventHandler;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the {@link ContainerInternalParseEventHandler ContainerInternalParseEventHandler} interface.
 */
public class ContainerParseEventHandler extends AbstractParseEventHandler implements ContainerInternalParseEventHandler {


	/**
	 * The container being built between a CONTAINER and an END struct event; it is null outside
	 * that window, so item events arriving then throw.
	 */
	private Container currentContainer;

	/**
	 * A LinkedHashMap keeps parse order; a later container with the same name replaces the earlier
	 * value but keeps its original position.
	 */
	private final Map<String, Container> containers;

	/**
	 * Form names gathered from owner items; at END they are handed to a workflow container and
	 * replaced by a new list, so the next container starts empty.
	 */
	private List<String> ownerForms;

	/**
	 * Set by CONTAINER_OWNER_TYPE and read by CONTAINER_OWNER_NAME; neither beginContainerParsing
	 * nor reset changes it, so it carries over from earlier containers.
	 */
	private int ownerType;

	/**
	 * The count declared by NUM_REFERENCES, compared with the references actually attached when
	 * the container ends.
	 */
	private int currentNumReferences;

	/**
	 * Receives item and clause events: this handler normally, or the reference handler while a
	 * REFERENCE clause is open.
	 */
	private ContainerInternalParseEventHandler currentHandler;

	private ReferenceParseEventHandler referenceHandler;

	/**
	 * Extension values from the ADD_* items; they take effect only when the matching granular
	 * overlay type is EXTENDED and keepOverlayObjectAsIs is false, and they are cleared at each
	 * END.
	 */
	private List<String> addedFormList;

	private Set<Integer> addedSubAdminGrpIds;
	private Collection<PermissionItem<ContainerPermissionLevel>> addedPermissionList;

	public ContainerParseEventHandler(boolean keepOverlayObjectAsIs) {
		this.keepOverlayObjectAsIs = keepOverlayObjectAsIs;
		containers = new LinkedHashMap<String, Container>();
		ownerForms = new ArrayList<String>();
		referenceHandler = new ReferenceParseEventHandler();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.imports.def.impl.AbstractParseEventHandler#handleEvent(com.zaldetra.arsys.server.domain.imports.def.ParseEvent, java.lang.Object)
	 */
	public void handleEvent(ParseEvent event, Object parsedObject) throws ARException {

		if (event.getTagType() == ParseEvent.DefItemType.STRUCT)
		{
			DefStructLabel label = (DefStructLabel) event;
			switch (label)
			{
			case CONTAINER:
				beginContainerParsing();
				break;
			case END:
				endContainerParsing();
				break;
			default:
				break;
			}
		}
		else if (event.getTagType() == ParseEvent.DefItemType.ITEM)
		{
			DefItemLabel item = (DefItemLabel) event;
			// Item events go to the current handler, so inside a reference clause they build the
			// reference rather than the container; currentHandler is first set by the CONTAINER
			// struct.
			currentHandler.handleContainerEvent(item, parsedObject);
		}
		else if (event.getTagType() == ParseEvent.DefItemType.CLAUSE)
		{
			DefClauseLabel clause = (DefClauseLabel) event;
			switch (clause)
			{
			case REFERENCE:
				// Each REFERENCE clause reuses one reference handler, created on demand after
				// beginContainerParsing drops the old one.
				currentHandler = getReferenceHandler();
				currentHandler.handleContainerEvent(clause, parsedObject);
				break;
			case END:
			case END_ACTION:
			case END_ELSE:
			case END_FILE:
				// The reference handler finishes its reference first; then the reference is
				// attached and control returns to this handler.
				currentHandler.handleContainerEvent(clause, parsedObject);
				//After reference event is handled, add Reference to currentContainer!
				Reference ref = ((ReferenceParseEventHandler) currentHandler).getReference();
				if (ref != null) {
					currentContainer.addReference(ref);
				}
				// Current handler always goes back to the currentContainer only, doesn't
				// have support for nested objects
				currentHandler = this;
				break;
			default:
				break;
			}
		}
		else
		{
			// Tag types other than STRUCT, ITEM and CLAUSE are rejected.
			throw new ARException(2, 402);
		}
	}

	private void handleContainerOwner (Object parsedObject) throws ARException {
		if (parsedObject instanceof String)
		{
			ParseUtil.checkStringLength((String)parsedObject, 254);
			ownerForms.add((String)parsedObject);
		}
		else if (parsedObject instanceof Map)
		{
			Set<Integer> types = ((Map<Integer, List<String>>)parsedObject).keySet();
			for (int type: types) {
				if (type == 2) {
					ownerForms.addAll (((Map<Integer, List<String>>)parsedObject).get(type));
				} else {
					throw new ARException (2, 8809, parsedObject.toString());
				}
			}
		}
	}

	/**
	 * The container starts as an ApplicationContainerImpl. A TYPE item swaps in the matching class
	 * and copies the fields parsed so far, so TYPE may come after NAME, OWNER and similar items.
	 * An unmatched type code throws.
	 */
	private void setContainerType(int type) throws ARException
	{
		ContainerType ctype = ContainerType.getEnum(type);
		Container old = currentContainer;

		switch (ctype) {
		case ACTIVELINK_GUIDE:
			currentContainer = new ActiveLinkGuideImpl();
			break;
		case APPLICATION:
			currentContainer = new ApplicationContainerImpl();
			break;
		case PACKINGLIST:
			currentContainer = new PackingListImpl();
			break;
		case FILTER_GUIDE:
			currentContainer = new FilterGuideImpl();
			break;
		case WEBSERVICE:
			currentContainer = new WebServiceContainerImpl();
			break;
		default:
			throw new ARException(2, 402, DefItemLabel.TYPE.toString());
		}

		currentContainer.setAdminGroupIds(old.getSubAdminGroupIds());
		currentContainer.setDescription(old.getDescription());
		currentContainer.setDiary(old.getDiary());
		currentContainer.setHelpText(old.getHelpText());
		currentContainer.setId(old.getId());
		currentContainer.setLabel(old.getLabel());
		currentContainer.setLastChangedBy(old.getLastChangedBy());
		currentContainer.setLastUpdateTime(old.getLastUpdateTime());
		currentContainer.setName(old.getName());
		currentContainer.setOwner(old.getOwner());
		currentContainer.setPermissions(old.getPermissions());
		currentContainer.setProperties(old.getProperties());
		currentContainer.setServerManagedProperties(old.getServerManagedProperties());
	}

	/**
	 * Example: NUM_REFERENCES gave 3 but only 2 references were attached, so this throws with the
	 * container name.
	 */
	private void endContainerParsing() throws ARException
	{
		if (currentContainer != null)
		{
			//Before adding the container to containers Map, perform some 'commit'
			//work like checking if the client reference list is valid.
			if (currentNumReferences != currentContainer.getReferences().size())
			{
				throw new ARException(2, 403, currentContainer.getName());
			}
			// A missing diary is replaced by an empty one, so stored containers never have a null
			// diary.
			DiaryListValue diary = currentContainer.getDiary();
			if (diary == null)
			{
				currentContainer.setDiary(new DiaryListValueImpl());
			}

			if (currentContainer.isOverlayPropertySet(2)) {
				setDefaultGranularOverlayPropertiesIfNeeded(currentContainer);
			}

			// Form list: EXTENDED with no keep flag stores only the added forms; INHERITED with no
			// keep flag stores null; in all other cases it stores the owner forms.
			if(currentContainer instanceof WorkflowContainerImpl)
			{
				WorkflowContainerImpl workflowContainer = (WorkflowContainerImpl) currentContainer;
				GranularOverlayType formListType = workflowContainer.getFormListGranularOverlayType();
				if(formListType == GranularOverlayType.EXTENDED && !keepOverlayObjectAsIs)
				{
					workflowContainer.setFormList(addedFormList);
				}
				else if(formListType == GranularOverlayType.INHERITED && !keepOverlayObjectAsIs)
				{
					workflowContainer.setFormList(null);
				}
				else
				{
					workflowContainer.setFormList(ownerForms);
				}

				addedFormList = null;
				ownerForms = new ArrayList<String>();
			}

			// Same rule for permissions and sub-admin groups; for other overlay types, or when the
			// keep flag is set, the parsed values stay.
			if(!keepOverlayObjectAsIs) {
				GranularOverlayType permissionType = currentContainer.getPermissionGranularOverlayType();
				if(permissionType == GranularOverlayType.EXTENDED) {
					currentContainer.setPermissions(addedPermissionList);
					currentContainer.setAdminGroupIds(addedSubAdminGrpIds);
				}
				else if(permissionType == GranularOverlayType.INHERITED)
				{
					currentContainer.setPermissions(null);
					currentContainer.setAdminGroupIds(null);
				}
			}

			// Cleared for every container, including non-workflow ones, so extension values never
			// leak into the next container.
			addedPermissionList = null;
			addedSubAdminGrpIds = null;

			// After storing, the state is cleared; item events before the next CONTAINER then
			// fail.
			containers.put(currentContainer.getName(), currentContainer);
			currentContainer = null;
			currentNumReferences = 0;
			currentHandler = null;
		}
		else
		{
			// An END struct with no open container is an error.
			throw new ARException(2, 402);
		}
	}


	/**
	 * The default container class is ApplicationContainerImpl until a TYPE item says otherwise;
	 * the reference handler is dropped so the first REFERENCE creates a fresh one.
	 */
	private void beginContainerParsing() throws ARException {
		referenceHandler = null;
		currentContainer = null;
		currentNumReferences = 0;
		currentContainer = new ApplicationContainerImpl ();
		currentHandler = this;
	}

	
	/**
	 * Method specific to this class.
	 * Return the map of {@link Container Container} objects mapped by their names.
	 * @return the parsed containers keyed by name
	 */
	public Map<String,Container> getContainers() {
		return containers;
	}



	/**
	 * Only item events are acted on here; clause events that reach this handler are ignored.
	 */
	public void handleContainerEvent (ParseEvent event, Object parsedObject) throws ARException {

		if (event.getTagType() == ParseEvent.DefItemType.ITEM)
		{
			if (currentContainer == null)
			{
				throw new ARException(2, 402);
			}

			DefItemLabel item = (DefItemLabel) event;
			switch(item)
			{
			case ADD_CTNR_OWNER:
				// The list is created even when the value is not a Map, so an EXTENDED form list
				// becomes empty rather than null.
				if(addedFormList == null)
				{
					addedFormList = new ArrayList<String>();
				}

				if (parsedObject instanceof Map)
				{
					Set<Integer> types = ((Map<Integer, List<String>>)parsedObject).keySet();
					for (int t: types) {
						if (t == 2) {
							addedFormList.addAll (((Map<Integer, List<String>>)parsedObject).get(t));
						} else {
							throw new ARException (2, 8809, parsedObject.toString());
						}
					}
				}
				break;
			// Group ids merge into a set, so duplicates across several items collapse.
			case ADD_CTNR_SUBADM:
				if(parsedObject instanceof Collection)
				{
					if (addedSubAdminGrpIds == null) {
						addedSubAdminGrpIds = new HashSet<Integer>();
					}

					addedSubAdminGrpIds.addAll((Collection<Integer>)parsedObject);
				}
				break;
			case ADD_PERMISSION:
				loadPermission(parsedObject, true);
				break;
			case CHANGE_DIARY:
				currentContainer.setDiary((DiaryListValue)parsedObject);
				break;
			case CONTAINER_SUBADM:
				// Adds to the container's existing group set; if there is none, a new set is
				// created and attached first.
				Set<Integer> groups = currentContainer.getSubAdminGroupIds();
				if( parsedObject instanceof Collection)
				{
					if ( groups == null)	 {
						groups = new HashSet<Integer>();
						currentContainer.setAdminGroupIds( groups );
					}
					groups.addAll((Collection<Integer>)parsedObject);
				}
				break;
			case DESCRIPTION:
				currentContainer.setDescription((String)parsedObject);
				break;
			case HELP:
				currentContainer.setHelpText( (String)parsedObject );
				break;
			case LABEL:
				currentContainer.setLabel((String)parsedObject);
				break;
			case LAST_CHANGED:
				currentContainer.setLastChangedBy((String)parsedObject);
				break;
			case NAME:
				ParseUtil.checkStringLength((String)parsedObject, 254);
				currentContainer.setName((String)parsedObject);
				break;
			// Accepts an Integer or a numeric string.
			case NUM_REFERENCES:
				if (parsedObject instanceof Integer)
					currentNumReferences = ((Integer) parsedObject).intValue();
				else
					currentNumReferences = ParseUtil.getIntValue((String)parsedObject, false);
				break;
			// Regular properties and server-managed properties are split out of the same map; the
			// last setServerManagedProperties call decides what is stored.
			case OBJECT_PROP:
				currentContainer.setProperties(getObjectPropertyMap((ObjectPropertyMap)parsedObject));
				currentContainer.setServerManagedProperties(getOriginalSMObjectPropertyMap((ObjectPropertyMap)parsedObject));
				currentContainer.setServerManagedProperties(null);
				currentContainer.setServerManagedProperties(getSMObjectPropertyMap((ObjectPropertyMap)parsedObject));
				break;
			case OWNER:
				currentContainer.setOwner((String)parsedObject);
				break;

			case CONTAINER_OWNER:
				handleContainerOwner (parsedObject);
				break;
			// The meaning depends on an owner type set earlier: with type 2 the value is a form
			// name; with type 0 it goes through handleContainerOwner.
			case CONTAINER_OWNER_NAME:
				if (ownerType == 2) {
					ownerForms.add((String)parsedObject);
				} else if (ownerType == 0) {	//Treat the name as an owner name only
					handleContainerOwner(parsedObject);
				}
				break;
			// "form" maps to 2. "1" parses but is below 2 and throws; "abc" leaves oType at 0 and
			// also throws.
			case CONTAINER_OWNER_TYPE:
				int oType = 0;
				try {
					oType = ParseUtil.getIntValue((String) parsedObject, true);
				} catch (NumberFormatException e) {	//Maybe specified as "form"?
					if (parsedObject.equals ("form")) {
						oType = 2;
					}
				}
				if (oType < 2) {
					throw new ARException (2, 8809, (String)parsedObject);
				}
				ownerType = oType;
				break;
			case PERMISSION:
				loadPermission(parsedObject, false);
				break;
			case TIMESTAMP:
				if (parsedObject instanceof Date)
					currentContainer.setLastUpdateTime((Date)parsedObject);
				else
					currentContainer.setLastUpdateTime(ParseUtil.getLastUpdateTime((String) parsedObject));
				break;
			case TYPE:
				int type = ParseUtil.getIntValue((String)parsedObject, false);
				setContainerType(type);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A Collection replaces the whole permission set, either the container's or the added one. An
	 * int[] pair {groupId, levelCode} adds one item: {7, 2} adds group 7 at
	 * ContainerPermissionLevel.getEnum(2). Any other value is ignored.
	 */
	private void loadPermission(Object parsedObject, boolean addedPerm) {

		if (parsedObject instanceof Collection)
		{
			if (addedPerm) {
				addedPermissionList = (Collection<PermissionItem<ContainerPermissionLevel>>) parsedObject;
			}
			else {
				currentContainer.setPermissions((Collection<PermissionItem<ContainerPermissionLevel>>) parsedObject);
			}
		}
		else if (parsedObject instanceof int[])
		{
			// An int[] pair adds to the existing set, which is created first if it is null, so
			// repeated pairs build up the set item by item.
			Collection<PermissionItem<ContainerPermissionLevel>> permissions=null;
			if (addedPerm) {
				if (addedPermissionList == null) {
					addedPermissionList = new HashSet<PermissionItem<ContainerPermissionLevel>>();
				}
				permissions = addedPermissionList;
			}
			else {
				permissions = currentContainer.getPermissions();
				if (permissions == null)
				{
					permissions = new HashSet<PermissionItem<ContainerPermissionLevel>>();
					currentContainer.setPermissions(permissions);
				}
			}
			int gid = ((int[])parsedObject)[0];
			int pid = ((int[])parsedObject)[1];
			PermissionItem<ContainerPermissionLevel> pitem = new PermissionItemImpl<ContainerPermissionLevel>(gid,
					ContainerPermissionLevel.getEnum(pid));
			permissions.add(pitem);
		}
	}


	/**
	 * Created on demand because beginContainerParsing sets the field to null.
	 */
	private ReferenceParseEventHandler getReferenceHandler () {
		if (referenceHandler == null){
			referenceHandler = new ReferenceParseEventHandler();
		}
		return referenceHandler;
	}



    /**
     * The container still being built; it is null before the first CONTAINER event and after each
     * END event.
     */
    public MetadataDef getCurrentObject () {
    	return (currentContainer);
    }

    /* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.imports.def.impl.AbstractParseEventHandler#reset()
	 */
    public void reset () {

    	containers.clear();
		currentContainer = null;
		currentHandler = null;
		currentNumReferences = 0;
		if (referenceHandler != null) {
			referenceHandler.reset();
		}
    }
}
