package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.FieldSetCriteria;
import com.zaldetra.arsys.domain.criteria.FormSetCriteria;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.repository.JoinUplinkRepository;
import com.zaldetra.arsys.server.domain.service.listener.AbstractFormServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Listener on every form. It clears stored join uplinks when a join's members may change, or when
 * a form is created, deleted or renamed.
 */
public class JoinUplinkFormLifecyleListener extends AbstractFormServiceListenerImpl {
	
    private FormServiceListenerRegistrar formServiceListenerRegistrar; 
    private FormRepository formRepository;
    private JoinUplinkRepository joinUplinkRepository;
    
	public JoinUplinkFormLifecyleListener(
			FormServiceListenerRegistrar formServiceListenerRegistrar,
			FormRepository formRepository,
			JoinUplinkRepository joinUplinkRepository) {
		this.formServiceListenerRegistrar = formServiceListenerRegistrar;
		this.formRepository = formRepository;
		this.joinUplinkRepository = joinUplinkRepository;
	}
	
	//Registers this listener for all forms
    public void init()
    {
        formServiceListenerRegistrar.registerListener("*", this);
    }
    
    @Override
    public void beforeSetForm(CallContext callContext, Form form, FormSetCriteria criteria, 
            Set<Integer> newFieldIds, Set<Integer> deletedFieldIds, Map<Integer,FieldSetCriteria> modifiedFieldCriteria) throws ARException
    {
       	if (form.getFormType() == Form.FormType.JOIN){
			// This runs before the set, so the stored form still carries the previous member
			// names.
			Form oldForm = formRepository.get(form.getId());
			if (!this.isMembersMatch((JoinForm)oldForm, (JoinForm)form)){
				//Delete uplinks from the new & old member forms as they have changed
	    		removeUplinks(((JoinForm)form).getMemberAName());
	    		removeUplinks(((JoinForm)form).getMemberBName());
				// Both sides are cleared: members dropped from the join and members newly added.
				removeJoinUplinksForBaseForms((JoinForm)oldForm);
			}
    	} 
    }
    
    @Override
    public void beforeDeleteForm(CallContext callContext, String formName, int deleteOption) throws ARException
    {
    	// Looked up before the delete, while the form still exists in the repository.
    	Form form = formRepository.get(formName);
    	// The deleted form's own uplinks are removed, whatever its type.
    	removeUplinks(form.getName());
    	if (form.getFormType() == Form.FormType.JOIN){
    		//remove join uplink pointers from member forms
    		removeJoinUplinksForBaseForms((JoinForm)form);
    	}
    }
    
    @Override
    public void afterCreateForm(CallContext callContext, Form form) throws ARException 
    {
    	//Need to remove any join uplinks for base forms that are members of this join
    	if (form.getFormType() == Form.FormType.JOIN){
    		removeJoinUplinksForBaseForms((JoinForm)form);
    	}
    }
    
    @Override
    public void afterSetForm(CallContext callContext, Form form, FormSetCriteria criteria) throws ARException 
    {
    	//If we have a rename, purge uplinks and let this form redigest itself
		if (form.getNewName() != null)
		{
	    	//get the old name of the renamed form
	    	String oldFormName = form.getName();
	    	//remove uplink rows for old form
	    	removeUplinks(oldFormName);
	    	// Only join forms have member forms whose uplinks point at this form.
	    	if (form.getFormType() == Form.FormType.JOIN){
				//fetch the stored form after the set
				Form cacheForm = formRepository.get(form.getId());
				//reinitialize all our member forms by removing any aliases in this form that pointed to them
				removeJoinUplinksForBaseForms((JoinForm)cacheForm);
			}
		}
    }
    
    /**
     * Nothing to do here; the cleanup already ran in beforeDeleteForm, while the form could still
     * be read.
     */
    @Override
    public void afterDeleteForm(CallContext callContext, Form form) throws ARException 
    {
    }
    
    /**
     * Need a handle on the formservice in order to register as a listener
     */
    public void setFormServiceListenerRegistrar(
			FormServiceListenerRegistrar formServiceListenerRegistrar) {
		this.formServiceListenerRegistrar = formServiceListenerRegistrar;
	}

	/**
	 * Remove join uplinks from base forms so that they will reassess, and will
	 * no longer have the join as an uplink. 
	 */
	private void removeJoinUplinksForBaseForms(JoinForm form) throws ARException{
		
		// getJoinDownLinks fills this set in place. A join has members A and B, hence the capacity
		// of 2.
		Set<String>baseForms = new HashSet<String>(2);
		formRepository.getJoinDownLinks(form.getName(), baseForms);
		if (baseForms != null){
			for (String formName : baseForms){
				//wipe out the join uplink pointers of the base form
	    		removeUplinks(formName);
			}
		}
		
	}
	
	/**
	 * Remove uplinks from a given form, all types
	 */
	private void removeUplinks(String formName) throws ARException{
		//Remove both types of uplinks for this target form
		joinUplinkRepository.removeJoinUplinks(formName, 0);
		joinUplinkRepository.removeJoinUplinks(formName, 1);
	}
	
	/**
	 * Used to detect if members list has been modified
	 */
	private boolean isMembersMatch(JoinForm oldForm, JoinForm newForm){
		// Names are compared with equals and by position, so a case-only change or a swap of A and
		// B counts as a change.
		if (oldForm.getMemberAName().equals(newForm.getMemberAName()) &&
				oldForm.getMemberBName().equals(newForm.getMemberBName())){
			return true;
		}
		else return false;
	}
	
}
