package com.zaldetra.arsys.server.domain.ebo.licensetag;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.server.cache.Cachable;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

/**
 * Tag Service
 * 
 */
public interface LicenseTagService extends EBOService<Tag>, Cachable {

    /**
     * Initialize the cache.
     */
    @Override
    void init();

    /**
     * Checks if the form is tagged for unlicensed operations and updates the
     * open license schema tag.
     * 
     * @param form
     *            the form to be checked
     */
    void updateOpenLicenseSchemaTagMap(Form form);

    /**
     * Handles the server group message related to tag change and updates the
     * open license schema tag map.
     * 
     * @param xmlSrgRev
     *            the server group message related to tag change
     * @throws ARException
     */
    void handleServerGroupTagMessage(String xmlSrgRev) throws ARException;

    /**
     * Checks if the form is tagged for unlicensed operations.
     * 
     * @param formName
     *            the form name
     * @return true if the form is tagged for unlicensed operations.
     */
    boolean isFormTaggedForUnlicensedOperations(String formName);

    /**
     * Removes the entry for the form from the open license schema tag map.
     * 
     * @param formName
     *            the form name
     */
    void removeFormFromOpenLicenseSchemaTagMap(String formName);

}
