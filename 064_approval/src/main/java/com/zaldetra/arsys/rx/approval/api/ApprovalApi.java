package com.zaldetra.arsys.rx.approval.api;

import com.zaldetra.arsys.rx.approval.business.domain.ARApprovalCommand;
import com.zaldetra.arsys.rx.approval.business.domain.QuestionType;
import com.zaldetra.arsys.rx.approval.business.domain.RespondToRequest;

import java.util.List;

/**
 * API for approvals
 * 
 */
public interface ApprovalApi {
	
	/**
	 * Execute the given AR approval commands.
	 * 
	 * @param commands
	 */
	public void executeARApprovalCommands(final List<ARApprovalCommand> commands);

	/**
	 * Respond to a request using the question type
	 *
	 * @param respondToRequest
	 * @param answer
	 */
	public void respondToRequest(final RespondToRequest respondToRequest, final QuestionType answer);
}
