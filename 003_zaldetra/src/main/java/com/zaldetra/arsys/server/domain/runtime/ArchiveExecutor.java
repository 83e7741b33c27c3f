package com.zaldetra.arsys.server.domain.runtime;

import com.zaldetra.arsys.domain.archive.ArchiveSourceDef;
import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.locators.EntryLocator;
import com.zaldetra.arsys.server.domain.ebo.ArchivePolicy.ArchivePolicyService;
import com.zaldetra.arsys.server.domain.repository.FormRepository;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

import java.util.Set;

/**
 * The ArchiveExecutor interface to be used to run archive operations.
 *
 */
@ServerGroupComponent(type = OperationType.ARCHIVE)

public interface ArchiveExecutor 
{
	/**
	 * Initialize.
	 * 
	 * @throws ARException in case of errors.
	 */
	@ServerGroupInit
	void init(ServerGroupContext context) throws ARException;

  /**
   * Execute archive operation for given archive policy id of given Form.
   * 
   * @param srcFormName source form name.
   * @param policyId    id of archive policy.
   * @throws ARException in case of errors.
   */
  public void execute (String srcFormName, int policyId) throws ARException;

  /**
   * Execute archive operation for given archive policy id of given Form.
   * 
   * @param srcFormName      source form name.
   * @param policyId         id of archive policy.
   * @param ignoreServerInfo ignore server info.
   * @throws ARException in case of errors.
   */
  public void executeNoDistribution(String srcFormName, int policyId, boolean ignoreServerInfo) throws ARException;

	/**
	 * Archive given entry for archive policy defined for source form.
	 *
	 * @param callContext call context.
	 * @param ctn  entry to archive.
	 * @param arcSrcDef archive source definition.
	 * @param parentEntryLocators parent entries to be archived as well as part of archive chain.
	 * @throws ARException in case of errors.
	 */
	public void executeArchivePerEntry(CallContext callContext, Entry ctn,
			ArchiveSourceDef arcSrcDef, Set<EntryLocator> parentEntryLocators, boolean migrate)
	  throws ARException;

  /**
   * Returns Form representation of archive form.
   * @param archFormName archive Form name.
   * @return Form representation of archive form.
   * @throws ARException in case of errors.
   */
  public Form executeArchiveFormQuery(String archFormName)
    throws ARException;

  /**
   * Execute archive operation on demand for given archive policy id of given Form.
   * @param srcFormName source form name.
   * @param policyId id of archive policy.
   * @throws ARException
   */
  public void executeArchiveOnDemand(String srcFormName, int policyId)  throws ARException;

  /**
   * @return the FormRepository
   */
  public FormRepository getFormRepository();

  /** Set archivePolicyService */
  public void setArchivePolicyService(ArchivePolicyService archivePolicyService);
  
	/**
	 * Archive given entry for archive policy defined for source form in a new transaction.
	 *
	 * @param callContext call context.
	 * @param ctn  entry to archive.
	 * @param arcSrcDef archive source definition.
	 * @param entryLocators parent entries to be archived as well as part of archive chain.
	 * @throws ARException in case of errors.
	 */
  public boolean executeArchivePerEntryInNewTransaction(CallContext callContext, Entry ctn, ArchiveSourceDef arcSrcDef,
		Set<EntryLocator> entryLocators, boolean migrate) throws ARException;
}
