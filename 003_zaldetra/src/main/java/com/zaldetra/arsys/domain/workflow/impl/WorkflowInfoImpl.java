/*
 * Extends metadata info with workflow data: an application owner id, the workflow's own form list
 * and an event name. Overlays form a parent chain reached through getParentDef, and
 * getFullFormList and getFullEventName walk that chain upward, steered by each level's form-list
 * overlay type, to resolve what actually applies. getPrimaryForm builds on getFullFormList, and
 * setAppOwner keeps the server-managed property map in step when the owner is cleared to 0.
 */
package com.zaldetra.arsys.domain.workflow.impl;

import com.zaldetra.arsys.domain.metadata.GranularOverlayType;
import com.zaldetra.arsys.domain.metadata.impl.MetadataInfoImpl;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.workflow.WorkflowInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class WorkflowInfoImpl extends MetadataInfoImpl implements WorkflowInfo {

	  private static final long serialVersionUID = -1656767271964187703L;
	  private int appOwner;
	  
	  private List<String> formList;

	  private String eventName;	
	  
	  public WorkflowInfoImpl(int id, String name, Date lastUpdateTime,
	      SMObjectPropertyMap smObjProps, ObjectPropertyMap objProps, String guid)
	  {
	    super(id, name, lastUpdateTime, smObjProps, objProps, guid);
	  }
	  
	  
	  @Override
	  public Object clone() throws CloneNotSupportedException
	  {
	    WorkflowInfoImpl obj = (WorkflowInfoImpl) super.clone();
	    return obj;
	  }
	  
	  @Override
	  public int getAppOwner() {
		  return appOwner;
	  }
	  
	  @Override
	  public void setAppOwner(int containerId) {
	      appOwner = containerId;
	      
	      // An owner of 0 means no owner, so the entry is dropped from the server-managed map when
	      // that map exists; a nonzero id is only kept in the field.
	      if (appOwner == 0) {
	          SMObjectPropertyMap smObjProps = getServerManagedProperties();
	          
	          if (smObjProps != null) {
	              smObjProps.removeAppOwner();
	          }
	      }
	  }
	  
	  @Override
	  public List<String> getFullFormList() {
		    // Created lazily, so a chain that contributes no list allocates no stack.
		    Stack<List<String>> stackOfFormList = null;
		    WorkflowInfoImpl current = this;
		    List<String> listToAdd = null;
		    
		    while(current != null) {
		      GranularOverlayType formListGranularOverlayType = current.getFormListGranularOverlayType();
		      switch (formListGranularOverlayType) {
		       
		        // EXTENDED adds this level's forms to those of its parent, so the walk goes on;
		        // INHERITED contributes nothing and goes on; NONE and OVERWRITTEN take this
		        // level's list and stop the walk.
		        case EXTENDED:
		          listToAdd = current.getFormList();
		          current = (WorkflowInfoImpl)current.getParentDef();     
		          break;
		        case INHERITED:
		          listToAdd = null;
		          current = (WorkflowInfoImpl)current.getParentDef();
		          break;
		        case NONE:
		        case OVERWRITTEN:
		          listToAdd = current.getFormList();
		          current = null;
		          break;
		        default:
		          break;
		      }
		      
		      if (listToAdd != null) {
		        if (stackOfFormList == null) {
		          stackOfFormList = new Stack<List<String>>();
		        }
		        stackOfFormList.push(listToAdd);
		      }
		    }

		    // Popping yields the farthest ancestor's list first, and LinkedHashSet keeps
		    // first-seen order while dropping repeats. Example: this level EXTENDED with [B, C]
		    // over a parent with NONE and [A, B] pushes [B, C] then [A, B], so the result is [A,
		    // B, C].
		    Set<String> uniqueFormList = new LinkedHashSet<String>();
		    
		    if (stackOfFormList != null) {
		      while (!stackOfFormList.isEmpty()) {
		        uniqueFormList.addAll(stackOfFormList.pop());
		      }
		    }
		    
		    List<String> fullFormList = new ArrayList<String>(uniqueFormList);
		    // Returned as an unmodifiable copy, empty when no level supplies a list, so callers
		    // cannot alter formList through it.
		    return Collections.unmodifiableList(fullFormList);
		  }
	  
	  /**
	   * Return this workflow's own form list (without inherited forms).
	   *          
	   * @return form list.
	   */
	  @Override
	  public List<String> getFormList() {
		  
		  return formList;
	  }

	  /**
	   * Return primary form - having fullFormList(including inherited list) in mind. Primary form is first form in list.
	   * @return primary form.
	   */
	  @Override
	  public String getPrimaryForm() {
		// Because ancestor forms come first, the primary form is the first form of the farthest
		// contributing level, not necessarily of this one: a parent list [A, B] under an extending
		// child [B, C] gives A.
		List<String> fullFormList = this.getFullFormList();
	  	
		if (fullFormList != null && fullFormList.size() > 0) {
			return fullFormList.get(0);
		} else {
			return null;
		}
	  }

	  public void setFormList(List<String> formNames) {
		  
		  // The list is kept by reference, so later changes made by the caller show up in
		  // getFormList and in the next getFullFormList.
		  this.formList = formNames;
	  }

	  /*
	   * Method to fetch eventName from workflow info having multiple levels of inheritance 
	   */
	  public String getFullEventName() {
		    Stack<String> stackOfEventName = null;
		    WorkflowInfoImpl current = this;
		    String eventNameToAdd = null;
		    
		    // Same upward walk as getFullFormList, keyed on the form-list overlay type, but
		    // collecting single event names instead of lists.
		    while(current != null) {
		      GranularOverlayType eventNamesGranularOverlayType = current.getFormListGranularOverlayType();
		      switch (eventNamesGranularOverlayType) {
		       
		        case EXTENDED:
		          eventNameToAdd = current.getEventName();
		          current = (WorkflowInfoImpl)current.getParentDef();     
		          break;
		        case INHERITED:
		          eventNameToAdd = null;
		          current = (WorkflowInfoImpl)current.getParentDef();
		          break;
		        case NONE:
		        case OVERWRITTEN:
		        	eventNameToAdd = current.getEventName();
		          current = null;
		          break;
		        default:
		          break;
		      }
		      
		      if (eventNameToAdd != null) {
		        if (stackOfEventName == null) {
		          stackOfEventName = new Stack<String>();
		        }
		        stackOfEventName.push(eventNameToAdd);
		      }
		    }
		    
		    String eventName = null ;
		    // Popping runs to the bottom, so the value kept is the first one pushed, the name from
		    // the nearest level that has one. Example: this level EXTENDED with Submit over an
		    // OVERWRITTEN parent with Modify returns Submit; with a null name here it returns
		    // Modify; with no names anywhere it returns null.
		    while (stackOfEventName != null && !stackOfEventName.isEmpty()) {
			      eventName = stackOfEventName.pop();
			}  
		    
		    return eventName;
		  }	
	  
	  /**
	   * Return the event name.
	   * 
	   * @return event name.
	   */
	  public String getEventName()
	  {
	    return eventName;
	  }
	  
	  /**
	   * Set the event name.
	   * 
	   * @param eventName the event name
	   */
	  public void setEventName(String eventName)
	  {
	    this.eventName = eventName;
	  }
 
	  @Override
	  public boolean equals(Object obj) {
	    if (this == obj)
	      return true;
	    if (obj == null)
	      return false;
	    if (getClass() != obj.getClass())
	      return false;
	    // Beyond the superclass fields, only appOwner and formList are compared, and hashCode
	    // below mixes in the same two so it stays consistent with equals.
	    if (!super.equals(obj))
	      return false;
	    WorkflowInfoImpl other = (WorkflowInfoImpl) obj;
	    if (appOwner != other.appOwner)
	      return false;
	    if (formList == null) {
	      if (other.formList != null)
	        return false;
	    } else if (!formList.equals(other.formList))
	      return false;
	    return true;
	  }

	  @Override
	  public int hashCode() {
	    final int prime = 31;
	    int result = super.hashCode();
	    result = prime * result + appOwner;
	    result = prime * result + ((formList == null) ? 0 : formList.hashCode());
	    return result;
	  }


}
