/*
 * Copies the display text fields of a SignatureDetail into a map keyed by each field's
 * SignatureDetailFieldIdsEnum name and stores that map on the same object, so that all nine values
 * can be looked up by field name.
 */
package com.zaldetra.arsys.rx.approval.business.impl;

import com.zaldetra.arsys.rx.approval.business.domain.SignatureDetail;
import com.zaldetra.arsys.rx.approval.business.domain.SignatureDetailFieldIdsEnum;

import java.util.HashMap;
import java.util.Map;

public class ApprovalSignatureFieldDisplayMapping {

	public void updateDisplayFields(final SignatureDetail signatureDetail, final String requesterFullName) {
		final String request = signatureDetail.getRequest();
		final String summary = signatureDetail.getSummary();
		final String notes = signatureDetail.getNotes();
		final String toolTip = signatureDetail.getToolTip();
		final String otherDetail1 = signatureDetail.getOtherDetail1();
		final String otherDetail2 = signatureDetail.getOtherDetail2();
		final String otherDetail3 = signatureDetail.getOtherDetail3();
		final String otherDetail4 = signatureDetail.getOtherDetail4();
		// A new map is built and set on every call, and null field values are stored as null
		// entries.
		final Map<String, String> resolvedDisplayValues = new HashMap<String, String>();
		resolvedDisplayValues.put(SignatureDetailFieldIdsEnum.REQUEST.fieldName(), request);
		// A supplied full name overrides the stored requester, and the detail's own requester is
		// used only when the name is null; an empty string still counts as supplied.
		if (null != requesterFullName) {
			resolvedDisplayValues.put(SignatureDetailFieldIdsEnum.REQUESTER.fieldName(), requesterFullName);
		} else {
			resolvedDisplayValues.put(SignatureDetailFieldIdsEnum.REQUESTER.fieldName(),
					signatureDetail.getRequester());
		}
		resolvedDisplayValues.put(SignatureDetailFieldIdsEnum.SUMMARY.fieldName(), summary);
		resolvedDisplayValues.put(SignatureDetailFieldIdsEnum.NOTES.fieldName(), notes);
		resolvedDisplayValues.put(SignatureDetailFieldIdsEnum.TOOLTIP.fieldName(), toolTip);
		resolvedDisplayValues.put(SignatureDetailFieldIdsEnum.OTHER_DETAIL_1.fieldName(), otherDetail1);
		resolvedDisplayValues.put(SignatureDetailFieldIdsEnum.OTHER_DETAIL_2.fieldName(), otherDetail2);
		resolvedDisplayValues.put(SignatureDetailFieldIdsEnum.OTHER_DETAIL_3.fieldName(), otherDetail3);
		resolvedDisplayValues.put(SignatureDetailFieldIdsEnum.OTHER_DETAIL_4.fieldName(), otherDetail4);
		signatureDetail.setResolvedDisplayValues(resolvedDisplayValues);

	}

}
