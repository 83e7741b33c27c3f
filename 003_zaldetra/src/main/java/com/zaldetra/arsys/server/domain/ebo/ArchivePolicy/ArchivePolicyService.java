/*
 * Extends the generic entry-backed object service with archive-policy upkeep that form listeners
 * drive. It keeps policies in step when a form's archive definition changes or a source or archive
 * form is renamed, decides whether a form qualifies for a policy, and lists main form names.
 */
package com.zaldetra.arsys.server.domain.ebo.ArchivePolicy;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.ebo.EBOService;

import java.util.Set;

public interface ArchivePolicyService extends EBOService<ArchivePolicy> {
    
    /**
     * The boolean result's meaning is set by the implementation; the form listener ignores it.
     */
    boolean refreshArchivePolicyOnArchiveDefChange(String formName, ArchiveSourceDef archiveDef) throws ARException;
    
    void refreshArchivePolicyOnFormRename(String oldFormName, String newFormName, String oldArchiveName,
            String newArchiveName, ArchiveSourceDef archiveDef) throws ARException;

    boolean isEligibleAsArchivePolicy(String formName, ArchiveSourceDef archiveDef);
    
    Set<String> getAllMainFormNames();

    /**
     * Loads the EBO without using defensive copying
     */
    ArchivePolicy getNoCopy(String policyName) throws ARException;

    /**
     * Executes right after initialize
     */
    void postInit() throws ARException;

    @Override
    ArchivePolicy get(String name) throws ARException;
}
