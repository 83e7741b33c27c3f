/*
 * Declares operations for keeping track of which forms are eligible, splitting them into forms
 * that need an extra check and forms that do not. It also declares operations for registering and
 * removing per-form listeners and for supplying the form repository.
 */
package com.zaldetra.arsys.server.domain.objectversion;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.repository.FormRepository;

import java.util.List;

public interface DataReservationManager {
    
    public void retrieveEligibleFormNames() throws ARException;
    
    public void registerListeners() throws ARException;
    
    /**
     * Unlike registerListeners, this declares no checked exception, so it can be called during
     * cleanup without a try block.
     */
    public void deRegisterListeners();
    
    public void registerListener(String formName);
    
    public void deRegisterListener(String formName);
    
    public List<String> getNoExtraCheckFormNames();
    
    public List<String> getExtraCheckFormNames();
    
    public boolean isExtraCheckNeededForForm(String formName);
    
    public void moveToNoExtraCheckFormNames(String formName);
    
    public void checkAndAddFormNameToEligibleForms(String formName, List<Integer> fieldIds);
    
    public void checkAndRemoveFormNameFromEligibleForms(String formName, List<Integer> fieldIds);
    
    public boolean isFormEligible(String formName);
    
    public void setFormRepository(FormRepository formRepository);
}
