/*
 * Queries the server through one ARServerUser for each kind of definition object and returns
 * report rows for the objects marked as overlay or custom. Each public getOverlay method fetches
 * one object kind and, when an application name is configured, keeps only objects whose property
 * 90002 equals it. It then reads property 90015, maps 4 and 2 to CUSTOM and OVERLAY, and skips all
 * other values. Forms also pull in their own matching fields and views through two private helpers
 * that append to the caller's list. No method changes the fields of this class.
 */
package com.zaldetra.arsys.artools.overlayfinder;

import com.zaldetra.arsys.api.ARException;
import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.ActiveLink;
import com.zaldetra.arsys.api.Container;
import com.zaldetra.arsys.api.Escalation;
import com.zaldetra.arsys.api.EscalationCriteria;
import com.zaldetra.arsys.api.Field;
import com.zaldetra.arsys.api.Filter;
import com.zaldetra.arsys.api.Form;
import com.zaldetra.arsys.api.FormCriteria;
import com.zaldetra.arsys.api.Image;
import com.zaldetra.arsys.api.Menu;
import com.zaldetra.arsys.api.MenuCriteria;
import com.zaldetra.arsys.api.ObjectPropertyMap;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.api.View;
import com.zaldetra.arsys.api.ViewCriteria;

import java.util.ArrayList;
import java.util.List;

public class ObjectInfoProvider{
	/**
	 * Connection supplied by the caller; every list and get call in this class goes through it.
	 */
	ARServerUser serverUser = null;	
	/**
	 * A null or empty value turns the application filter off; any other value must match property
	 * 90002 exactly, because String.equals is case-sensitive.
	 */
	String applicationName = "";
	
	// Object property 90002 holds the owning application name, 90015 the overlay type (2 = overlay, 4 = custom).
	private String AR_OVERLAY_OBJECT = "OVERLAY";
	/**
	 * Label written for overlay value 4; AR_OVERLAY_OBJECT is used for value 2.
	 */
	private String AR_CUSTOM_OBJECT = "CUSTOM";
	
	public ObjectInfoProvider(ARServerUser serverUser, String applicationName){
		this.serverUser = serverUser;
		this.applicationName = applicationName;
	}
	
	/**
	 * Lists every active link in one call and returns a row for each one that passes the
	 * application filter and has overlay value 2 or 4, in server list order.
	 */
	public List<ObjectInfoModel> getOverlayActiveLink() throws ARException{	
		List<ObjectInfoModel> overlayObjectList = new ArrayList<ObjectInfoModel>();
		
		List<ActiveLink> activelinkList = serverUser.getListActiveLinkObjects();
		
		for(ActiveLink activelink : activelinkList){
			// When a filter is set, an object lacking property 90002, or holding a null value for
			// it, keeps the empty name and is skipped. With applicationName Sales, an object
			// tagged sales is skipped too.
			if(this.applicationName != null && !this.applicationName.equals("")){
				String activelinkAppName = "";
				ObjectPropertyMap properties = activelink.getProperties();
				
				if(properties != null && properties.containsKey(90002)){
					Value propValue = properties.get(90002);
					
					if(propValue != null)
						activelinkAppName = propValue.toString();
				}
				if(!activelinkAppName.equals(this.applicationName)){
					continue;
				}
			}
			
			// Objects with no property map or no 90015 entry produce no row; this check must come
			// before getIntValue, which would otherwise be called on a missing value.
			if(activelink.getProperties() == null || activelink.getProperties().get(90015) == null)
				continue;
			
			int overLayProperty = activelink.getProperties().get(90015).getIntValue();
			
			// Only 4 and 2 produce rows; a value of 0, for example, fails this test and the object
			// is left out of the report.
			if(overLayProperty == 4 || overLayProperty == 2){
				String overLayPropertString = "";
				
				if(overLayProperty == 4)
					overLayPropertString = AR_CUSTOM_OBJECT;
				else if(overLayProperty == 2)
					overLayPropertString = AR_OVERLAY_OBJECT;
				
				ObjectInfoModel objectModel = new ObjectInfoModel();
				objectModel.setOverlayProperty(overLayPropertString);
				objectModel.setObjectType(ObjectTypeProvider.ACTIVE_LINK);
				objectModel.setObjectName(activelink.getName());
				// ID and parent are set to empty strings so that toString prints blank columns
				// instead of the text null.
				objectModel.setObjectID("");
				objectModel.setObjectParent("");
				
				overlayObjectList.add(objectModel);
			}
		}	
		
		return overlayObjectList;
	}
	
	/**
	 * Applies the same application filter and overlay mapping as for active links to the full
	 * filter list, labelling rows Filter.
	 */
	public List<ObjectInfoModel> getOverlayFilters() throws ARException{
		List<ObjectInfoModel> overlayObjectList = new ArrayList<ObjectInfoModel>();
		
		List<Filter> filterList = serverUser.getListFilterObjects();
		
		for(Filter filter : filterList){
			if(this.applicationName != null && !this.applicationName.equals("")){
				String filterAppName = "";
				ObjectPropertyMap properties = filter.getProperties();
				
				if(properties != null && properties.containsKey(90002)){
					Value propValue = properties.get(90002);
					
					if(propValue != null)
						filterAppName = propValue.toString();
				}
				
				if(!filterAppName.equals(this.applicationName)){
					continue;
				}
			}
			
			// A filter without a 90015 entry is dropped before its value is read.
			if(filter.getProperties() == null || filter.getProperties().get(90015) == null)
				continue;
			
			int overLayProperty = filter.getProperties().get(90015).getIntValue();
			
			if(overLayProperty == 4 || overLayProperty == 2){
				String overLayPropertString = "";
				
				if(overLayProperty == 4)
					overLayPropertString = AR_CUSTOM_OBJECT;
				else if(overLayProperty == 2)
					overLayPropertString = AR_OVERLAY_OBJECT;
				
				ObjectInfoModel objectModel = new ObjectInfoModel();
				objectModel.setOverlayProperty(overLayPropertString);
				objectModel.setObjectType(ObjectTypeProvider.FILTER);
				objectModel.setObjectName(filter.getName());
				objectModel.setObjectID("");
				objectModel.setObjectParent("");
				
				overlayObjectList.add(objectModel);
			}
		}	
		
		return overlayObjectList;
	}
	
	/**
	 * Lists escalations with a null first argument, 0 as the second and retrieve-all criteria,
	 * then filters and maps them exactly as active links are, labelling rows Escalation.
	 */
	public List<ObjectInfoModel> getOverlayEscalations() throws ARException{
		List<ObjectInfoModel> overlayObjectList = new ArrayList<ObjectInfoModel>();
		
		EscalationCriteria escalationCriteria = new EscalationCriteria();
		escalationCriteria.setRetrieveAll(true);
		List<Escalation> escalationList = serverUser.getListEscalationObjects((String) null, 0l, escalationCriteria);
		
		for(Escalation escalation : escalationList){
			if(this.applicationName != null && !this.applicationName.equals("")){
				String filterAppName = "";
				ObjectPropertyMap properties = escalation.getProperties();
				
				if(properties != null && properties.containsKey(90002)){
					Value propValue = properties.get(90002);
					
					if(propValue != null)
						filterAppName = propValue.toString();
				}
				
				// The local named filterAppName holds the escalation's 90002 value here; a
				// mismatch skips the escalation.
				if(!filterAppName.equals(this.applicationName)){
					continue;
				}
			}

			if(escalation.getProperties() == null || escalation.getProperties().get(90015) == null)
				continue;
			
			int overLayProperty = escalation.getProperties().get(90015).getIntValue();
			
			if(overLayProperty == 4 || overLayProperty == 2){
				String overLayPropertString = "";
				
				if(overLayProperty == 4)
					overLayPropertString = AR_CUSTOM_OBJECT;
				else if(overLayProperty == 2)
					overLayPropertString = AR_OVERLAY_OBJECT;
				
				ObjectInfoModel objectModel = new ObjectInfoModel();
				objectModel.setOverlayProperty(overLayPropertString);
				objectModel.setObjectType(ObjectTypeProvider.ESCALATION);
				objectModel.setObjectName(escalation.getName());
				objectModel.setObjectID("");
				objectModel.setObjectParent("");
				
				overlayObjectList.add(objectModel);
			}
		}	
		
		return overlayObjectList;
	}
	
	/**
	 * Lists containers, then keeps only those that pass the application and overlay tests and
	 * whose type is one of the four mapped below.
	 */
	public List<ObjectInfoModel> getOverlayContainers() throws ARException{
		List<ObjectInfoModel> overlayObjectList = new ArrayList<ObjectInfoModel>();
		
		List<Container> containerList = serverUser.getListContainerObjects(0l, new int[]{0}, true, null, null, null);
		
		for(Container container : containerList){
			if(this.applicationName != null && !this.applicationName.equals("")){
				String filterAppName = "";
				ObjectPropertyMap properties = container.getProperties();
				
				if(properties != null && properties.containsKey(90002)){
					Value propValue = properties.get(90002);
					
					if(propValue != null)
						filterAppName = propValue.toString();
				}
				
				if(!filterAppName.equals(this.applicationName)){
					continue;
				}
			}

			if(container.getProperties() == null || container.getProperties().get(90015) == null)
				continue;
			
			// The overlay value is tested before the container type, so a container of an unmapped
			// type is only dropped later.
			int overLayProperty = container.getProperties().get(90015).getIntValue();
			
			if(overLayProperty == 4 || overLayProperty == 2){
				String overLayPropertString = "";
				
				if(overLayProperty == 4)
					overLayPropertString = AR_CUSTOM_OBJECT;
				else if(overLayProperty == 2)
					overLayPropertString = AR_OVERLAY_OBJECT;
				
				ObjectInfoModel objectModel = new ObjectInfoModel();
				objectModel.setOverlayProperty(overLayPropertString);
				
				// Any container type not matched below reaches continue and gets no row, even
				// though its model was already created and its overlay property set.
				String objectType = "";
				
				// container types: 1 active link guide, 4 filter guide, 5 web service, 3 packing list
				if(container.getType() == 1)
					objectType = ObjectTypeProvider.ACTIVE_LINK_GUIDE;
				else if(container.getType() == 4)
					objectType = ObjectTypeProvider.FILTER_GUIDE;
				else if(container.getType() == 5)
					objectType = ObjectTypeProvider.WEB_SERVICE;
				else if(container.getType() == 3)
					objectType = ObjectTypeProvider.PACKING_LIST;
				else
					continue;
					
				objectModel.setObjectType(objectType);
				objectModel.setObjectName(container.getName());
				objectModel.setObjectID("");
				objectModel.setObjectParent("");
				
				overlayObjectList.add(objectModel);
			}
		}	
		
		return overlayObjectList;
	}

	/**
	 * Lists form names, then fetches each form on its own, which costs one server call per form
	 * before any filtering. An overlay or custom form is followed directly in the list by its
	 * matching fields and then its views, so the CSV groups them under the form.
	 */
	public List<ObjectInfoModel> getOverlayForms() throws ARException{	
		ObjectInfoModel objectModel = null;
		List<ObjectInfoModel> overlayObjectList = new ArrayList<ObjectInfoModel>();
		
		FormCriteria formCriteria = new FormCriteria();
		formCriteria.setRetrieveAll(true);
		
		List<String> formLists = serverUser.getListForm();
		
		for(String formName : formLists){
			// The full form is fetched before the application check because the property map that
			// check needs comes from it.
			Form form = serverUser.getForm(formName);
			
			if(this.applicationName != null && !this.applicationName.equals("")){
				String activelinkAppName = "";
				ObjectPropertyMap properties = form.getProperties();
				
				if(properties != null && properties.containsKey(90002)){
					Value propValue = properties.get(90002);
					
					if(propValue != null)
						activelinkAppName = propValue.toString();
				}
				if(!activelinkAppName.equals(this.applicationName)){
					continue;
				}
			}
			
			// Forms without a 90015 entry are skipped, so their fields and views are never
			// examined.
			if(form.getProperties() == null || form.getProperties().get(90015) == null)
				continue;
			
			int overLayProperty = form.getProperties().get(90015).getIntValue();
			
			if(overLayProperty == 4 || overLayProperty == 2){
				String overLayPropertString = "";
				
				if(overLayProperty == 4)
					overLayPropertString = AR_CUSTOM_OBJECT;
				else if(overLayProperty == 2)
					overLayPropertString = AR_OVERLAY_OBJECT;
				
				objectModel = new ObjectInfoModel();
				objectModel.setOverlayProperty(overLayPropertString);
				objectModel.setObjectType(ObjectTypeProvider.FORM);
				objectModel.setObjectName(form.getName());
				objectModel.setObjectID("");
				objectModel.setObjectParent("");
				
				overlayObjectList.add(objectModel);
				
				//get all overlay fields and views
				getOverlayFields(overlayObjectList, form.getName());
				getOverlayViews(overlayObjectList, form.getName());
			}
		}	
		
		return overlayObjectList;
		
	}
	
	/**
	 * Appends a row for every view of the named form with overlay value 2 or 4. The VUI id is used
	 * as the ID and the view's own form name as the parent.
	 */
	private void getOverlayViews(List<ObjectInfoModel> overlayObjectList,String formName) throws ARException{
		
		ObjectInfoModel objectModel = null;
		
		ViewCriteria viewCriteria = new ViewCriteria();
		viewCriteria.setRetrieveAll(true);
		
		List<View> viewObjects = serverUser.getListViewObjects(formName, 0L, viewCriteria);
		
		for(View view : viewObjects){
			
			// Views read their overlay value through getObjectProperties, unlike the top-level
			// objects, which use getProperties.
			if(view.getObjectProperties().get(90015) == null)
				continue;
			
			int overLayProperty = view.getObjectProperties().get(90015).getIntValue();
			
			if(overLayProperty == 4 || overLayProperty == 2){
				String overLayPropertString = "";
				
				if(overLayProperty == 4)
					overLayPropertString = AR_CUSTOM_OBJECT;
				else if(overLayProperty == 2)
					overLayPropertString = AR_OVERLAY_OBJECT;
				
				objectModel = new ObjectInfoModel();
				objectModel.setOverlayProperty(overLayPropertString);
				objectModel.setObjectType(ObjectTypeProvider.VIEW);
				objectModel.setObjectName(view.getName());
				// Concatenating with an empty string turns the numeric id into decimal text, so an
				// id of 12 is written as 12.
				objectModel.setObjectID(view.getVUIId() + "");
				objectModel.setObjectParent(view.getFormName());
				
				overlayObjectList.add(objectModel);
			}
		}
	}
	
	/**
	 * Follows the same pattern as getOverlayViews over every field of the form, using the field ID
	 * as the ID and field.getForm() as the parent column.
	 */
	private void getOverlayFields(List<ObjectInfoModel> overlayObjectList,String formName) throws ARException{
	
		ObjectInfoModel objectModel = null;
		
		List<Field> fieldObjects = serverUser.getListFieldObjects(formName);
		
		for(Field field : fieldObjects){
			
			// A field without a 90015 entry is skipped before getIntValue is called.
			if(field.getObjectProperty().get(90015) == null)
				continue;
			
			int overLayProperty = field.getObjectProperty().get(90015).getIntValue();
			
			if(overLayProperty == 4 || overLayProperty == 2){
				String overLayPropertString = "";
				
				if(overLayProperty == 4)
					overLayPropertString = AR_CUSTOM_OBJECT;
				else if(overLayProperty == 2)
					overLayPropertString = AR_OVERLAY_OBJECT;
				
				objectModel = new ObjectInfoModel();
				objectModel.setOverlayProperty(overLayPropertString);
				objectModel.setObjectType(ObjectTypeProvider.FIELD);
				objectModel.setObjectName(field.getName());
				objectModel.setObjectID(field.getFieldID() + "");
				objectModel.setObjectParent(field.getForm());
				
				overlayObjectList.add(objectModel);
			}
		}
	}
	
	/**
	 * Lists menus with retrieve-all criteria and 0 and null as the first two arguments, then
	 * applies the shared application and overlay tests, labelling rows Menu.
	 */
	public List<ObjectInfoModel> getOverlayMenus() throws ARException{	
		ObjectInfoModel objectModel = null;
		List<ObjectInfoModel> overlayObjectList = new ArrayList<ObjectInfoModel>();
		
		MenuCriteria menuCriteria = new MenuCriteria();
		menuCriteria.setRetrieveAll(true);
		List<Menu> menuLists  = serverUser.getListMenuObjects(0L, null, menuCriteria);
		
		for(Menu menu : menuLists){
			
			if(this.applicationName != null && !this.applicationName.equals("")){
				String activelinkAppName = "";
				ObjectPropertyMap properties = menu.getProperties();
				
				if(properties != null && properties.containsKey(90002)){
					Value propValue = properties.get(90002);
					
					if(propValue != null)
						activelinkAppName = propValue.toString();
				}
				if(!activelinkAppName.equals(this.applicationName)){
					continue;
				}
			}
			
			// A menu without a property map or a 90015 entry yields no row.
			if(menu.getProperties() == null || menu.getProperties().get(90015) == null)
				continue;
			
			int overLayProperty = menu.getProperties().get(90015).getIntValue();
			
			if(overLayProperty == 4 || overLayProperty == 2){
				String overLayPropertString = "";
				
				if(overLayProperty == 4)
					overLayPropertString = AR_CUSTOM_OBJECT;
				else if(overLayProperty == 2)
					overLayPropertString = AR_OVERLAY_OBJECT;
				
				objectModel = new ObjectInfoModel();
				objectModel.setOverlayProperty(overLayPropertString);
				objectModel.setObjectType(ObjectTypeProvider.MENU);
				objectModel.setObjectName(menu.getName());
				objectModel.setObjectID("");
				objectModel.setObjectParent("");
				
				overlayObjectList.add(objectModel);
				
			}
		}	
		
		return overlayObjectList;
	}
	
	/**
	 * Lists every image object and reports the ones that pass the application and overlay tests,
	 * labelling rows Image with blank ID and parent.
	 */
	public List<ObjectInfoModel> getOverlayImages() throws ARException{	
		ObjectInfoModel objectModel = null;
		List<ObjectInfoModel> overlayObjectList = new ArrayList<ObjectInfoModel>();
		
		MenuCriteria menuCriteria = new MenuCriteria();
		menuCriteria.setRetrieveAll(true);
		
		List<Image> imageLists = serverUser.getListImageObjects();
		
		for(Image menu : imageLists){
			
			if(this.applicationName != null && !this.applicationName.equals("")){
				String activelinkAppName = "";
				ObjectPropertyMap properties = menu.getProperties();
				
				if(properties != null && properties.containsKey(90002)){
					Value propValue = properties.get(90002);
					
					if(propValue != null)
						activelinkAppName = propValue.toString();
				}
				if(!activelinkAppName.equals(this.applicationName)){
					continue;
				}
			}
			
			// The same null guard as the other kinds keeps getIntValue from being called on a
			// missing entry.
			if(menu.getProperties() == null || menu.getProperties().get(90015) == null)
				continue;
			
			int overLayProperty = menu.getProperties().get(90015).getIntValue();
			
			if(overLayProperty == 4 || overLayProperty == 2){
				String overLayPropertString = "";
				
				if(overLayProperty == 4)
					overLayPropertString = AR_CUSTOM_OBJECT;
				else if(overLayProperty == 2)
					overLayPropertString = AR_OVERLAY_OBJECT;
				
				objectModel = new ObjectInfoModel();
				objectModel.setOverlayProperty(overLayPropertString);
				objectModel.setObjectType(ObjectTypeProvider.IMAGE);
				objectModel.setObjectName(menu.getName());
				objectModel.setObjectID("");
				objectModel.setObjectParent("");
				
				overlayObjectList.add(objectModel);
				
			}
		}	
		
		return overlayObjectList;
	}
}
