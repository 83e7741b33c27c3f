package com.zaldetra.arsys.artools;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.ActiveLinkCriteria;
import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.ContainerOwner;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.EscalationCriteria;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.FieldCriteria;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.FilterCriteria;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.Image;
import com.zaldetra.arsys.api.ImageCriteria;
import com.zaldetra.arsys.api.Menu;
import com.zaldetra.arsys.api.MenuCriteria;
import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.api.ViewCriteria;
import com.zaldetra.arsys.logger.ARLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * Class to get object names / objects from the server.
 *
 */
public class ARObjectHelper {

	private static ARLogger logger = ARLogger.getLogger("artools");
	
	/**
	 * Return All Schema Names on the Server.
	 * 
	 * @param arContext
	 * @return List of Schema Names
	 * @throws ARException
	 */
	public synchronized static List<String> getSchemaNamesOnServer(ARServerUser arContext, long lastChangedTime, int[] fieldIdList) throws ARException {
		// The class-level lock makes the cache check and the fill below one step, so concurrent
		// callers cause a single server read. With a non-null fieldIdList the cache is bypassed
		// and neither read nor written.
		List<String> schemaNames = null;
		//If Property List is not null, get new from server
		if (fieldIdList != null) {
			schemaNames = arContext.getListForm(lastChangedTime, 1024, null, fieldIdList, null);
		} else {
			// Once cached, the snapshot is returned for every later call without fieldIdList,
			// whatever lastChangedTime is passed. All callers receive the same list instance.
			Object schemaNames_Obj = ARCommandReference.getInstance().getCommandReference("SNAPSHOT_SCHEMA_NAMES");
			if (schemaNames_Obj == null) {
				//Don't Force Snapshot, if NULL, get new
				schemaNames = arContext.getListForm(lastChangedTime, 1024, null, fieldIdList, null);
				// A null server result is stored too. Since the lookup treats null as absent, the
				// next call queries the server again.
				ARCommandReference.getInstance().setCommandReference("SNAPSHOT_SCHEMA_NAMES", schemaNames);
			} else {
				// This is an unchecked cast, so this key must only ever hold a List<String>.
				schemaNames = (List<String>)schemaNames_Obj;
			}
		}
		
		//Return a Empty List instead of NULL
		return schemaNames == null ? new LinkedList<String>() : schemaNames;
	}
	
	/**
	 * Return the Form Object information on the server.
	 * 
	 * @param arContext
	 * @param schemaName
	 * @return Form object
	 * @throws ARToolsException
	 */
	public static Form getFormOnServer(ARServerUser arContext, String schemaName) throws ARToolsException {
		FormCriteria fmCriteria = new FormCriteria();
		fmCriteria.setRetrieveAll(true);
		Form form = null;
		try {
			form = arContext.getForm(schemaName, fmCriteria);
		} catch (ARException e) {
			e.getCause();
			// Only the first status entry is inspected. Error 9908 is logged and swallowed, so
			// this method returns null for that form and callers must handle a null Form.
			if (e.getLastStatus().get(0).getMessageNum() == 9908L) {
				logger.warn("Skipping placeholder form '"+schemaName+"'");
			} else {
				// Any other server error is wrapped, with the original exception kept as the
				// cause.
				throw new ARToolsException("Exception while getting form "+schemaName, e);
			}
		}
		return form;
	}
	
	/**
	 * Return All Fields on the given form.
	 * 
	 * @param arContext
	 * @param schemaName
	 * @throws ARToolsException
	 */
	public static List<Field> getFieldsOnSchema(ARServerUser arContext, String schemaName, long lastChangedTs) throws ARToolsException {
		FieldCriteria fCriteria = new FieldCriteria();
		fCriteria.setRetrieveAll(true);
		List<Field> fields = null;
		try {
			// 511 is passed through unchanged, and getFieldIdsOnSchema passes the same value; keep
			// the two in step.
			fields = arContext.getListFieldObjects(schemaName, 511, lastChangedTs, fCriteria);
		} catch (ARException e) {
			throw new ARToolsException("Exception while getting fields of form "+schemaName, e);
		}
		
		return fields == null ? new LinkedList<Field>() : fields;
	}
	
	/**
	 * Only the listed field ids are fetched, and no change-time filter is applied.
	 */
	public static List<Field> getFieldsOnSchema(ARServerUser arContext, String schemaName, int[] fieldIds) throws ARToolsException {
		FieldCriteria fCriteria = new FieldCriteria();
		fCriteria.setRetrieveAll(true);
		List<Field> fields = null;
		try {
			fields = arContext.getListFieldObjects(schemaName, fieldIds, fCriteria);
		} catch (ARException e) {
			throw new ARToolsException("Exception while getting fields of form "+schemaName, e);
		}
		
		return fields == null ? new LinkedList<Field>() : fields;
	}

	/**
	 * Return All Field IDs on the given form.
	 * 
	 * @param arContext
	 * @param schemaName
	 * @return List of Field Ids
	 * @throws ARToolsException
	 */
	public static List<Integer> getFieldIdsOnSchema(ARServerUser arContext, String schemaName, long lastChangedTs) throws ARToolsException {
		List<Integer> fieldIds = null;
		try {
			fieldIds = arContext.getListField(schemaName, 511, lastChangedTs);
		} catch (ARException e) {
			throw new ARToolsException("Exception while getting field ids of form "+schemaName, e);
		}
		//Return a Empty List instead of NULL
		return fieldIds == null ? new LinkedList<Integer>() : fieldIds;
	}
	
	/**
	 * Get field object on the Server.
	 * 
	 * @param context
	 * @param schemaName
	 * @param fieldId
	 * @return field object
	 * @throws ARToolsException
	 */
	public static Field getField(ARServerUser context, String schemaName, int fieldId) throws ARToolsException {
		Field fieldObject = null;
		
		try {
			fieldObject = context.getField(schemaName, fieldId);
		} catch (ARException e) {
			throw new ARToolsException("Exception while getting field - "+fieldId+" of form "+schemaName, e);
		}
		return fieldObject;
	}
	
	/**
	 * Return All Views on the given Schema.
	 * 
	 * @param arContext
	 * @param schemaName
	 * @throws ARToolsException
	 */
	public static List<View> getViewsOfSchema(ARServerUser arContext, String schemaName, long lastChangedTs) throws ARToolsException {
		ViewCriteria viewCriteria = new ViewCriteria();
		viewCriteria.setRetrieveAll(true);
		List<View> views = null;
		try {
			views = arContext.getListViewObjects(schemaName, lastChangedTs, viewCriteria);
		} catch (ARException e) {
			throw new ARToolsException("Exception while getting views of form "+schemaName, e);
		}
		//Return a Empty List instead of NULL
		return views == null ? new LinkedList<View>() : views;
	}
	
	public static List<View> getViewsOfSchema(ARServerUser arContext, String schemaName, int[] propertyList) throws ARToolsException {
		ViewCriteria viewCriteria = new ViewCriteria();
		viewCriteria.setRetrieveAll(true);
		List<View> views = null;
		try {
			// 0L is passed as the change time, so views are not filtered by modification time.
			views = arContext.getListViewObjects(schemaName, 0L, propertyList, viewCriteria);
		} catch (ARException e) {
			throw new ARToolsException("Exception while getting views of form "+schemaName, e);
		}
		//Return a Empty List instead of NULL
		return views == null ? new LinkedList<View>() : views;
	}

	/**
	 * Return All view id's on the given Schema
	 * @param arContext
	 * @param schemaName
	 * @throws ARToolsException
	 */
	public static List<Integer> getViewIdsOfSchema(ARServerUser arContext, String schemaName, long lastChangedTs) throws ARToolsException {
		List<Integer> viewIds = null;
		try {
			viewIds = arContext.getListView(schemaName, lastChangedTs);
		} catch (ARException e) {
			throw new ARToolsException("Exception while getting view ids of form "+schemaName, e);
		}
		//Return a Empty List instead of NULL
		return viewIds == null ? new LinkedList<Integer>() : viewIds;
	}
	
	/**
	 * Return specific View object.
	 * 
	 * @param context
	 * @param schemaName
	 * @param viewId
	 * @throws ARToolsException
	 */
	public static View getView(ARServerUser context, String schemaName, int viewId) throws ARToolsException {
		View view = null;
		
		try {
			view = context.getView(schemaName, viewId);
		} catch (ARException e) {
			throw new ARToolsException("Exception while getting view - "+viewId+" of form "+schemaName, e);
		}
		return view;
	}
	
	/**
	 * Get Menu objects on the Server.
	 * 
	 * @param arContext
	 * @throws ARException
	 */
	public static List<Menu> getMenusOnServer(ARServerUser arContext, List<String> formlist, long lastChangedTs) throws ARException{
		MenuCriteria menuCriteria = new MenuCriteria();
		menuCriteria.setRetrieveAll(true);
		List<Menu> objects = arContext.getListMenuObjects(lastChangedTs, formlist, null, menuCriteria);
		// Return a Empty List instead of NULL
		return objects == null ? new LinkedList<Menu>() : objects;
	}
	
	/**
	 * Get Menu objects on the Server.
	 * 
	 * @param arContext
	 * @throws ARException
	 */
	public static List<Menu> getMenusOnServer(ARServerUser arContext, List<String> menuNameList) throws ARException{
		MenuCriteria menuCriteria = new MenuCriteria();
		menuCriteria.setRetrieveAll(true);
		List<Menu> objects = arContext.getListMenuObjects(0L, menuNameList, menuCriteria);
		// Return a Empty List instead of NULL
		return objects == null ? new LinkedList<Menu>() : objects;
	}

	/**
	 * Get Menu Names on the Server
	 * 
	 * @param arContext
	 * @throws ARException
	 */
	public static List<String> getMenuNamesOnServer(ARServerUser arContext, List<String> formlist, long lastChangedTs) throws ARException
	{
		List<String> menuNameList = arContext.getListMenu(lastChangedTs, formlist, null);
		//Return a Empty List instead of NULL
		return menuNameList == null ? new LinkedList<String>() : menuNameList;
	}

	/**
	 * Get container details from the Server.
	 * 
	 * @param arContext
	 * @param propertyLists
	 * @param ownerObjList
	 * @param timestamp
	 * @return List of Containers
	 * @throws ARException
	 */
	public static List<Container> getContainersOnServer(ARServerUser arContext, int[] propertyLists, List<ContainerOwner> ownerObjList, long timestamp) throws ARException {
		// This works in two steps: names first, then objects. An empty name list skips the second
		// call, and an empty LinkedList is returned.
		List<String> containerNames = getContainerNamesOnServer(arContext, propertyLists, ownerObjList, timestamp);
		
		List<Container> containerList = new LinkedList<Container>();
		if (containerNames != null && containerNames.size() > 0) {
			containerList = arContext.getListContainerObjects(containerNames);
		}
		return containerList;
	}
	
	/**
	 * Get container details from the Server.
	 * 
	 * @param arContext
	 * @param containerNameList
	 * @throws ARException
	 */
	public static List<Container> getContainersOnServer(ARServerUser arContext, List<String> containerNameList) throws ARException {
		List<Container> containerList = arContext.getListContainerObjects(containerNameList);
		return containerList == null ? new LinkedList<Container>() : containerList;
	}

	public static List<String> getContainerNamesOnServer(ARServerUser arContext, int[] propertyLists, List<ContainerOwner> ownerObjList, long timestamp) throws ARException {
		//Get All Container Names, which has changed
		List<String> containerNameList = arContext.getListContainer(timestamp, propertyLists, true, ownerObjList, null);
		
		//Return a Empty List instead of NULL
		return containerNameList == null ? new LinkedList<String>() : containerNameList; 
	}
	
	/**
	 * Get Active Link Objects on the Server.
	 * 
	 * @param arContext
	 * @param formlist
	 * @param changetime
	 * @return Active Link List
	 * @throws ARException
	 */
	public static List<ActiveLink> getActLinksOnServer(ARServerUser arContext, List<String> formlist, long changetime) throws ARException, ARToolsException
	{
		// This uses the same two-step pattern. Forms that fail with error 303 are skipped inside
		// the name lookup.
		List<String> actlinkList = getActLinkNamesOnServer(arContext, formlist, changetime);
		List<ActiveLink> activeLinks = new LinkedList<ActiveLink>();

		ActiveLinkCriteria actCriteria = new ActiveLinkCriteria();
		actCriteria.setRetrieveAll(true);
		if (actlinkList != null && actlinkList.size() > 0) {
			activeLinks = arContext.getListActiveLinkObjects(actlinkList, actCriteria);
		}
		return activeLinks;
	}
	
	/**
	 * Get Active Link Objects on the Server.
	 * 
	 * @param arContext
	 * @param actlinkList
	 * @throws ARException
	 */
	public static List<ActiveLink> getActLinksOnServer(ARServerUser arContext, List<String> actlinkList) throws ARException
	{
		ActiveLinkCriteria actCriteria = new ActiveLinkCriteria();
		actCriteria.setRetrieveAll(true);
		List<ActiveLink> objects = arContext.getListActiveLinkObjects(actlinkList, actCriteria);
		return objects == null ? new LinkedList<ActiveLink>() : objects;
	}
	
	/**
	 * Get Active Link Names on the Server.
	 * 
	 * @param arContext
	 * @param formlist
	 * @param changetime
	 * @throws ARException
	 */
	public static List<String> getActLinkNamesOnServer(ARServerUser arContext, List<String> formlist, long changetime) throws ARException, ARToolsException
	{
		List<String> actlinkList = null;
		// With a non-empty formlist, names are gathered per form and concatenated in form order,
		// with no duplicate removal. Otherwise one server-wide call is made.
		if (formlist != null && formlist.size() > 0) {
			actlinkList = new LinkedList<String>();
			for (String formname : formlist) {
				List lst = null;
				try {
					lst = arContext.getListActiveLink(formname, changetime);
				} catch (ARException e) {
					// Error 303 on a form drops that form and moves on to the next. Any other
					// error aborts the whole lookup. Only the first status entry is checked.
					if (e.getLastStatus().get(0).getMessageNum() == 303L) {
						//Skip this form
					} else {
						throw new ARToolsException("Exception while getting active link names for form "+formname, e);
					}
					continue; 
				}
				actlinkList.addAll(lst);
			}
		} else {
			//Get All Active Link, which changed
			actlinkList = arContext.getListActiveLink(changetime);
		}
		
		return actlinkList;
	}
	
	/**
	 * Get Filter List on the Server.
	 * 
	 * @param arContext
	 * @param formlist
	 * @param changetime
	 * @throws ARException
	 */
	public static List<Filter> getFiltersOnServer(ARServerUser arContext, List<String> formlist, long changetime) throws ARException, ARToolsException
	{
		List<String> filterList = getFilterNamesOnServer(arContext, formlist, changetime);

		List<Filter> filters = new LinkedList<Filter>();
		if (filterList != null && filterList.size() > 0) {
			// Unlike the overload that takes filter names, this call passes no FilterCriteria.
			filters = arContext.getListFilterObjects(filterList);
		}
		return filters;
	}

	/**
	 * Get filter list on the Server.
	 * 
	 * @param arContext
	 * @param filterList
	 * @throws ARException
	 */
	public static List<Filter> getFiltersOnServer(ARServerUser arContext, List<String> filterList) throws ARException
	{
		FilterCriteria filterCriteria = new FilterCriteria();
		filterCriteria.setRetrieveAll(true);
		List<Filter> objects = arContext.getListFilterObjects(filterList, filterCriteria);
		return objects == null ? new LinkedList<Filter>() : objects;
	}
	
	/**
	 * Get names of Filters on the Server.
	 * 
	 * @param arContext
	 * @param formlist
	 * @param changetime
	 * @return List of Filter Names
	 * @throws ARException
	 */
	public static List<String> getFilterNamesOnServer(ARServerUser arContext, List<String> formlist, long changetime) throws ARException, ARToolsException
	{
		List<String> filterList = null;
		if (formlist != null && formlist.size() > 0) {
			filterList = new LinkedList<String>();
			for (String formname : formlist) {
				try {
					// An error on any one form aborts the whole lookup; unlike the active link
					// lookup, no form is skipped.
					filterList.addAll(arContext.getListFilter(formname, changetime));
				} catch (ARException e) {
					throw new ARToolsException("Exception while getting filter names for form "+formname, e);
				}
			}
		} else {
			//Get All filter, which changed
			filterList = arContext.getListFilter(changetime);
		}
		return filterList;
	}

	/**
	 * Get escalation list on the Server.
	 * 
	 * @param arContext
	 * @param formlist
	 * @param timestamp
	 * @return escalation list
	 * @throws ARException
	 */
	public static List<Escalation> getEscalationsOnServer(ARServerUser arContext, List<String> formlist, long timestamp) throws ARException, ARToolsException {
		List<String> escl_name_list = getEscalationNamesOnServer(arContext, formlist, timestamp);
		
		List<Escalation> esclList = new LinkedList<Escalation>();
		EscalationCriteria esclCriteria = new EscalationCriteria();
		esclCriteria.setRetrieveAll(true);
		if (escl_name_list != null && escl_name_list.size() > 0) {
			// 0L is passed as the change time because the names were already filtered by
			// timestamp.
			esclList = arContext.getListEscalationObjects(escl_name_list, 0L, esclCriteria);
		}
		return esclList;
	}
	
	/**
	 * 
	 * @param arContext
	 * @param escalationNameList
	 * @throws ARException
	 */
	public static List<Escalation> getEscalationsOnServer(ARServerUser arContext, List<String> escalationNameList) throws ARException {
		EscalationCriteria esclCriteria = new EscalationCriteria();
		esclCriteria.setRetrieveAll(true);
		List<Escalation> objects = arContext.getListEscalationObjects(escalationNameList, 0L, esclCriteria);
		
		//Return a Empty List instead of NULL
		return objects == null ? new LinkedList<Escalation>() : objects;
	}

	/**
	 * Get list of escalation names on the Server.
	 * 
	 * @param arContext
	 * @param formlist
	 * @param timestamp
	 * @return List of excalation names
	 * @throws ARException
	 */
	public static List<String> getEscalationNamesOnServer(ARServerUser arContext, List<String> formlist, long timestamp) throws ARException, ARToolsException {
		// The list starts empty, so a form list that yields nothing returns an empty list rather
		// than null. The else branch replaces it with the server result.
		List<String> esclNameList = new LinkedList<String>();
		if (formlist != null && formlist.size() > 0) {
			for (String schemaName : formlist) {
				List<String> esclList = null;
				try {
					esclList = arContext.getListEscalation(schemaName, timestamp);
				} catch(ARException e) {
					throw new ARToolsException("Exception while getting escalation names for form "+schemaName, e);
				}
				// Per-form results are appended in form order, with no duplicate removal.
				esclNameList.addAll(esclList);
			}
		} else {
			//Get All Escalation, which changed
			esclNameList = arContext.getListEscalation(timestamp);
		}
		return esclNameList;
	}

	/**
	 * Get the image name on the Server.
	 * 
	 * @param arContext
	 * @param schemaNameList
	 * @param timestamp
	 * @return list of image names
	 * @throws ARException
	 */
	public static List<String> getImageNamesOnServer(ARServerUser arContext, List<String> schemaNameList, long timestamp) throws ARException {
		List<String> imageNameList = arContext.getListImage(schemaNameList, timestamp, null);
		
		return imageNameList == null ? new LinkedList<String>() : imageNameList; 
	}
	
	/**
	 * 
	 * @param arContext
	 * @param schemaNameList
	 * @param timestamp
	 * @throws ARException
	 */
	public static List<Image> getImagesOnServer(ARServerUser arContext, List<String> schemaNameList, long timestamp) throws ARException {
		List<String> imageNameList = getImageNamesOnServer(arContext, schemaNameList, timestamp);
		List<Image> imageList = new LinkedList<Image>();
		if (imageNameList != null && imageNameList.size() > 0) {
			// Unlike the overload that takes image names, this call passes no ImageCriteria.
			imageList = arContext.getListImageObjects(imageNameList);
		}
		return imageList;
	}
	
	/**
	 * Get Image Objects on the Server.
	 *  
	 * @param arContext
	 * @param imageNameList
	 * @throws ARException
	 */
	public static List<Image> getImagesOnServer(ARServerUser arContext, List<String> imageNameList) throws ARException {
		ImageCriteria imgCriteria = new ImageCriteria();
		imgCriteria.setRetrieveAll(true);
		List<Image> objects = arContext.getListImageObjects(imageNameList, imgCriteria);
		return objects == null ? new LinkedList<Image>() : objects;
	}

	/**
	 * Get Activelink object on the Server.
	 * 
	 * @param arContext
	 * @param activeLinkName
	 * @throws ARException
	 */
	public static ActiveLink getActivelinkOnServer(ARServerUser arContext, String activeLinkName) throws ARException {
		//Get the Activelink
		ActiveLinkCriteria actCriteria = new ActiveLinkCriteria();
		actCriteria.setRetrieveAll(true);
		return arContext.getActiveLink(activeLinkName, actCriteria);
	}

	/**
	 * Gets specific Filter object on the server.
	 * 
	 * @param arContext
	 * @param filterName
	 * @throws ARException
	 */
	public static Filter getFilterOnServer(ARServerUser arContext, String filterName) throws ARException {
		//Get the Filter
		FilterCriteria fiCriteria = new FilterCriteria();
		fiCriteria.setRetrieveAll(true);
		return arContext.getFilter(filterName, fiCriteria);
	}

	/**
	 * Gets specific Escalation object matching the escalationName.
	 * 
	 * @param arContext
	 * @param escalationName
	 * @throws ARException
	 */
	public static Escalation getEscalationOnServer(ARServerUser arContext, String escalationName) throws ARException {
		//Get the Escalation
		EscalationCriteria criteria = new EscalationCriteria();
		criteria.setRetrieveAll(true);
		return arContext.getEscalation(escalationName, criteria);
	}
	
}
