package com.zaldetra.arsys.rx.approval.application;

import com.zaldetra.arsys.rx.approval.api.ApprovalApi;
import com.zaldetra.arsys.rx.approval.api.impl.ApprovalApiImpl;
import com.zaldetra.arsys.rx.approval.bundle.ApprovalLibrary;
import com.zaldetra.arsys.rx.approval.business.domain.QuestionType;
import com.zaldetra.arsys.rx.approval.business.domain.RespondToRequest;
import com.zaldetra.arsys.rx.services.RxException;
import com.zaldetra.arsys.rx.services.common.RestfulResource;
import com.zaldetra.arsys.rx.services.common.RxBundle;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.AuthorizationLevel;
import com.zaldetra.arsys.rx.services.common.annotation.AccessControlledMethod.LicensingLevel;
import com.zaldetra.arsys.rx.services.common.annotation.RxInstanceTransactional;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * REST services class through which an approver, a requester or an ad hoc participant asks a
 * question, adds a comment or a justification, or answers a question on an approval request.
 */
@Path("rx/application/approval/respondtorequest")
public class ApprovalRespondToRequestResource implements RestfulResource {

	private ApprovalApi approvalApi;

	/**
	 * Looks the API up in the approval bundle on first use and keeps it; while the lookup gives
	 * null, each call repeats it.
	 */
	public ApprovalApi getApprovalApi() {
		if (approvalApi == null) {
			approvalApi = (ApprovalApi) RxBundle.getBundle(ApprovalLibrary.APPROVAL_ID)
					.getRegisteredService(ApprovalApiImpl.class.getName());
		}
		return approvalApi;
	}

	/**
	 * An API set here is used as is, and the bundle lookup is skipped.
	 */
	public void setApprovalApi(ApprovalApi approvalApi) {
		this.approvalApi = approvalApi;
	}

	/**
	 * Records the question, comment, justification or response of the body. The type in the body
	 * decides what is written; a body without type is refused.
	 * @param respondToRequest the question or answer with its optional attachment
	 * @return 204 once the entry is stored
	 */
	@POST
	@Consumes(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public Response post(@Valid @NotNull RespondToRequest respondToRequest) {
		if (respondToRequest.getType() == null) {
			throw new RxException("The type of the request (Question, Comment, Response or Justification) is missing");
		}
		getApprovalApi().respondToRequest(respondToRequest, respondToRequest.getType());
		return Response.noContent().build();
	}

	/**
	 * Same as post, with the type taken from the URL (Question, Comment, Response or
	 * Justificaton, the name of the QuestionType constant); it overrides the type of the body.
	 * @param type name of the QuestionType
	 * @param respondToRequest the question or answer with its optional attachment
	 * @return 204 once the entry is stored
	 */
	@POST
	@Path("/{type}")
	@Consumes(MediaType.APPLICATION_JSON)
	@RxInstanceTransactional(readOnly = false)
	@AccessControlledMethod(authorization = AuthorizationLevel.ValidUser, licensing = LicensingLevel.Application, checkSchemaForSpecialAccess = true)
	public Response post(@PathParam("type") String type, @Valid @NotNull RespondToRequest respondToRequest) {
		QuestionType questionType = null;
		for (QuestionType candidate : QuestionType.values()) {
			if (candidate.name().equalsIgnoreCase(type) || candidate.getValue().equalsIgnoreCase(type)) {
				questionType = candidate;
				break;
			}
		}
		if (questionType == null) {
			throw new RxException("Unknown type of request " + type);
		}
		respondToRequest.setType(questionType);
		getApprovalApi().respondToRequest(respondToRequest, questionType);
		return Response.noContent().build();
	}
}
