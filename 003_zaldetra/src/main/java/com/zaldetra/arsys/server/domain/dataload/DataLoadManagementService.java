/*
 * Declares the administration-type server-group component for data loading and extends
 * Initializer. Its lifecycle methods carry the @ServerGroupInit, @OnTakeover and @OnFailover
 * annotations. It also offers attachment processing and a second init that takes the
 * ServerGroupService.
 */
package com.zaldetra.arsys.server.domain.dataload;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.init.Initializer;
import com.zaldetra.arsys.server.domain.servergroup.ServerGroupContext;
import com.zaldetra.arsys.server.domain.servergroup.impl.OperationType;
import com.zaldetra.arsys.server.domain.service.ServerGroupService;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnFailover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.OnTakeover;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupComponent;
import com.zaldetra.arsys.server.internal.annotation.servergroup.ServerGroupInit;

import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

@ServerGroupComponent(type= OperationType.ADMINISTRATION)
public interface DataLoadManagementService extends Initializer
{

	@ServerGroupInit
    void initDataLoadServices(ServerGroupContext serverGroupContext)
        throws ARException;

    @OnTakeover
    void restartDataLoadExecution()
        throws ARException;

    @OnFailover
    void stopDataLoadExecution()
        throws ARException;

    /**
     * The Bean Validation constraints require a non-null, non-empty attachmentId. They are checked
     * only where method validation is applied to calls on this interface.
     */
    void processAttachment(CallContext callContext, @NotNull @NotEmpty String attachmentId);

	void init(ServerGroupService serverGroupService) throws ARException;

}
