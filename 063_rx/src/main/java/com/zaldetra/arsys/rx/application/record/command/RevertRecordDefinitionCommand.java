/*
 * Deletes a named record definition through the record service when executed, inside a writable
 * definition transaction and behind sub-administrator, design and overlay access checks. Callers
 * set the name through the setter before calling execute, and bean validation requires it to be
 * non-blank.
 */
package com.zaldetra.arsys.rx.application.record.command;

import com.zaldetra.arsys.rx.application.common.RxRestError;
import com.zaldetra.arsys.rx.application.common.ServiceLocator;
import com.zaldetra.arsys.rx.services.common.Command;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.RxDefinitionTransactional;
import com.zaldetra.arsys.rx.services.record.RecordService;

import java.net.URI;

import javax.ws.rs.core.UriInfo;

import org.hibernate.validator.constraints.NotBlank;

/*
 * command pattern to delete record definition
 */
public class RevertRecordDefinitionCommand extends Command{

	@NotBlank
	private String recordDefinitionName;
	
	public void setRecordDefinitionName(String recordDefinitionName){
		this.recordDefinitionName = recordDefinitionName;
	}
	public String getRecordDefinitionName(){
		return recordDefinitionName;
	}
	
	@Override
	@RxDefinitionTransactional(readOnly=false)
	@AccessControlledMethod(authorization = AccessControlledMethod.AuthorizationLevel.SubAdministrator, designCall = true, promoteStructAdmin = true, checkOverlayAccess=true)
	@RxRestError(notFoundErrorCode=303)
	public URI execute(UriInfo uriInfo) {
		RecordService recordService = ServiceLocator.getRecordService();
		// The service is looked up on every call rather than kept in a field.
		recordService.deleteRecordDefinition(recordDefinitionName);
		
		// No location URI is produced, since the definition no longer exists.
		return null;
	}
}
