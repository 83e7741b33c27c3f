/*
 * Wraps the support file repository and applies the caller's overlay group from the call context
 * to every operation. Create, set and delete first run the authorization helper's preprocess step,
 * which can throw ARException and stop the call before the repository is touched. The single-file
 * get and list reads go straight to the repository. Writes stamp the overlay group onto the
 * SupportFile before storing, while deletes and reads pass it as an argument.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.server.accesscontrol.SupportFileAuthorizationProcessorHelper;
import com.zaldetra.arsys.server.domain.repository.SupportFileRepository;
import com.zaldetra.arsys.server.domain.service.SupportFileService;

import java.util.List;

public class SupportFileServiceImpl implements SupportFileService {
	
	private final SupportFileRepository repository;
	
	private final SupportFileAuthorizationProcessorHelper authorizationHelper;

	public SupportFileServiceImpl(SupportFileRepository repository, SupportFileAuthorizationProcessorHelper authorizationHelper) {
		this.repository = repository;
		this.authorizationHelper = authorizationHelper;
	}


	public void createSupportFile(CallContext callContext, SupportFile supportFile) throws ARException 
	{
		authorizationHelper.createSupportFilePreprocess(callContext, supportFile);
		// Done after preprocess, so the stored overlay group is always the context's, whatever the
		// incoming object carried.
		supportFile.setObjectOverlayGroup(callContext.getOverlayGroup());
		this.repository.createSupportFile(supportFile);
	}


	public void deleteSupportFile(CallContext callContext, String objectName, int fieldId, int fileType, int fileId) throws ARException 
	{
		authorizationHelper.deleteSupportFilePreprocess(callContext, objectName, fileType);
		// The delete is keyed by object name, field id, file type, file id and overlay group. Only
		// object name and file type reach the authorization check.
		this.repository.deleteSupportFile(objectName, fieldId, fileType, fileId, callContext.getOverlayGroup());
	}


	public SupportFile getSupportFile(CallContext callContext, String name, int fieldId, int filedId, int fileType) throws ARException 
	{
		// The arguments are passed to the repository in the order received.
		return this.repository.getSupportFile(name, fieldId, filedId, fileType, callContext.getOverlayGroup());
	}


	public List<SupportFile> getSupportFiles(CallContext callContext, String objectName) throws ARException 
	{
		return this.repository.getSupportFiles(objectName, callContext.getOverlayGroup());
	}


	public void setSupportFile(CallContext callContext, SupportFile supportFile) throws ARException 
	{
		authorizationHelper.setSupportFilePreprocess(callContext, supportFile);
		supportFile.setObjectOverlayGroup(callContext.getOverlayGroup());
		this.repository.setSupportFile(supportFile);
	}


	public List<Integer> getListSupportFile(CallContext callContext, String name, int fieldId, int fileType,int changedSince) throws ARException 
	{
		// changedSince is passed through unchanged, so filtering by it is left to the repository.
		return this.repository.getListSupportFile(name, fieldId, fileType,changedSince, callContext.getOverlayGroup());
	}

}
