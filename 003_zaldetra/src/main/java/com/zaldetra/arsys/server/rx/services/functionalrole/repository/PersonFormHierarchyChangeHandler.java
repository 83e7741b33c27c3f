/*
 * Keeps PersonChangeHandler's form set current as forms are created and deleted. init registers
 * this listener for form events under the name "*". After a form is created, it joins the person
 * hierarchy if any of its field-inheritance source forms is already tracked, which also registers
 * the entry listener for it. After a tracked form is deleted, it is removed and its listener
 * unregistered.
 */
package com.zaldetra.arsys.server.rx.services.functionalrole.repository;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.FieldInheritanceInfo;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.domain.service.listener.AbstractFormServiceListenerImpl;
import com.zaldetra.arsys.server.domain.service.listener.FormServiceListenerRegistrar;

import java.util.Map;

public class PersonFormHierarchyChangeHandler extends AbstractFormServiceListenerImpl {

    private FormServiceListenerRegistrar formServiceListenerRegistrar;

    private PersonChangeHandler personChangeHandler;

    public void setFormServiceListenerRegistrar(FormServiceListenerRegistrar formServiceListenerRegistrar) {
        this.formServiceListenerRegistrar = formServiceListenerRegistrar;
    }

    public void setPersonChangeHandler(PersonChangeHandler personChangeHandler) {
        this.personChangeHandler = personChangeHandler;
    }

    public void init(){
        formServiceListenerRegistrar.registerListener("*", this);
    }

    @Override
    public void afterCreateForm(CallContext callContext, Form form) throws ARException {

        // The superclass hook runs before any hierarchy change.
        super.afterCreateForm(callContext, form);

        Map<String, FieldInheritanceInfo> inheritanceMap = form.getFieldInheritanceSourceForms();
        // A form with no inheritance sources can't belong to the person hierarchy.
        if (inheritanceMap == null || inheritanceMap.isEmpty()){
            return;
        }
        // Only direct parents are checked, so a form joins only if its parent was already added.
        // One matching parent is enough, and break avoids registering twice.
        for(String parentName : inheritanceMap.keySet()){
            if(personChangeHandler.isFormPresentInPersonHierarchy(parentName)){
                personChangeHandler.addToPersonFormHierarchy(form.getName());
                break;
            }
        }

    }

    @Override
    public void afterDeleteForm(CallContext callContext, Form form) throws ARException {

        super.afterDeleteForm(callContext, form);

        // The check keeps unrelated deleted forms from reaching the unregister call.
        if(personChangeHandler.isFormPresentInPersonHierarchy(form.getName())){
            personChangeHandler.removeFromPersonFormHierarchy(form.getName());
        }

    }
}
