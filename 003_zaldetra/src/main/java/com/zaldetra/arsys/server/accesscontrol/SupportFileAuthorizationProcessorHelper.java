/*
 * Checks support-file create, set and delete requests before they run. Only ExternalReport files
 * are checked: the file's object name is treated as an active link name, and the caller must be a
 * sub-administrator of that active link. Otherwise an ARException (codes 2 and 304, with the user
 * name) is thrown. Every other file type passes unchecked.
 */
package com.zaldetra.arsys.server.accesscontrol;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.SupportFile;
import com.zaldetra.arsys.server.domain.ServerObjectType;
import com.zaldetra.arsys.server.domain.service.AccessControlService;

public class SupportFileAuthorizationProcessorHelper extends AbstractAuthorizationProcessorHelper
{
	
	public SupportFileAuthorizationProcessorHelper(AccessControlService accessControlService)
	{
		super(accessControlService);
	}
	
	public void createSupportFilePreprocess(CallContext callContext, SupportFile sf) throws ARException {
		SupportFile.FileType sfType = sf.getFileType();
		// Switching on a null file type throws NullPointerException before any check.
		switch (sfType) {
		case ExternalReport:
		{
			// For an ExternalReport, the object name is the name of the active link it belongs to.
			String actlinkName = sf.getObjectName();
			if (!accessControlService.isSubAdministratorOf(callContext, actlinkName, ServerObjectType.ARSYS_ACTIVELINK)) {
				throw new ARException(
					2,
					304,
					callContext.getUser());
			}
		}
		break;
		// Other file types need no extra right here.
		default:
		break;
		}
	}

	public void deleteSupportFilePreprocess(CallContext callContext, String objectName, int fileType) throws ARException {
		// Converts the numeric code to the enum first; the ExternalReport check then matches the
		// one in create.
		SupportFile.FileType sfType = SupportFile.FileType.getFileType(fileType);
		switch (sfType) {
		case ExternalReport:
		{
			String actlinkName = objectName;
			if (!accessControlService.isSubAdministratorOf(callContext, actlinkName, ServerObjectType.ARSYS_ACTIVELINK)) {
				throw new ARException(
					2,
					304,
					callContext.getUser());
			}
		}
		break;
		default:
		break;
		}
	}

	/**
	 * Same rule as create: only an ExternalReport needs active-link sub-administrator rights.
	 */
	public void setSupportFilePreprocess(CallContext callContext, SupportFile supportFile) throws ARException {
		SupportFile.FileType sfType = supportFile.getFileType();
		switch (sfType) {
		case ExternalReport:
		{
			String actlinkName = supportFile.getObjectName();
			if (!accessControlService.isSubAdministratorOf(callContext, actlinkName, ServerObjectType.ARSYS_ACTIVELINK)) {
				throw new ARException(
					2,
					304,
					callContext.getUser());
			}
		}
		break;
		default:
		break;
		}
	}

}
