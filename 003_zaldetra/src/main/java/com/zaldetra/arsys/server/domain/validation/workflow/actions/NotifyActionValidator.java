/*
 * Checks a notify action's mechanism, user, priority, subject, field id list type, and mail header
 * and template strings, reporting at most one problem. The checks run in a fixed order, and the
 * first one that fails picks the code and, for an over-long string, carries the offending text.
 * Whatever that outcome, the mechanism cross-reference is cleared unless the mechanism is 99.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions;

import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.FieldIdListType;
import com.zaldetra.arsys.domain.workflow.Action;
import com.zaldetra.arsys.domain.workflow.NotifyAction;

/**
 * NotifyAction Validator - validates the NotifyAction to ensure that the action's values make sense.
 *
 */
public class NotifyActionValidator implements ActionValidator {

	@Override
	public void validate(ValidationContext validationContext, Action action,
			String primaryFormName) throws ARException {
		// Zero means no problem was found; the final message is added only when a check set a
		// positive code.
		int errorCode = 0;
		// Stays null except for code 202, where it carries the string that was too long.
		String message = null;
		NotifyAction notifyAction = (NotifyAction) action;

		  int notifyMechanism = notifyAction.getNotifyMechanism();

		  // The mechanism must be 1 to 99; a value of 0 or 100 adds 136 with no text.
		  if (notifyMechanism < 1 || notifyMechanism > 99) {
			  errorCode = 136;
		  } else if (notifyAction.getUser().length() > 255) {
			  errorCode = 202;
			  message = notifyAction.getUser();
		  } else if (notifyAction.getNotifyPriority() > 10) {
			  errorCode = 204;
		  } else if (notifyAction.getSubjectText() != null && notifyAction.getSubjectText().length() > 255) {
			  errorCode = 254;
		  } else if (notifyAction.getFieldIdListType() == FieldIdListType.AR_FILTER_FIELD_IDS_UNKNOWN) {
			  errorCode = 163;
		  } else if (notifyAction.getFrom() != null && notifyAction.getFrom().length() > 255) {
			  errorCode = 202;
			  message = notifyAction.getFrom();
		  } else if (notifyAction.getReplyTo() != null && notifyAction.getReplyTo().length() > 255) {
			  errorCode = 202;
			  message = notifyAction.getReplyTo();
		  } else if (notifyAction.getCc() != null && notifyAction.getCc().length() > 255) {
			  errorCode = 202;
			  message = notifyAction.getCc();
		  } else if (notifyAction.getBcc() != null && notifyAction.getBcc().length() > 255) {
			  errorCode = 202;
			  message = notifyAction.getBcc();
		  } else if (notifyAction.getOrganization() != null && notifyAction.getOrganization().length() > 255) {
			  errorCode = 202;
			  message = notifyAction.getOrganization();
		  } else if (notifyAction.getMailboxName() != null && notifyAction.getMailboxName().length() > 255) {
			  errorCode = 202;
			  message = notifyAction.getMailboxName();
		  } else if (notifyAction.getHeaderTemplate() != null && notifyAction.getHeaderTemplate().length() > 255) {
			  errorCode = 202;
			  message = notifyAction.getHeaderTemplate();
		  } else if (notifyAction.getFooterTemplate() != null && notifyAction.getFooterTemplate().length() > 255) {
			  errorCode = 202;
			  message = notifyAction.getFooterTemplate();
		  } else if (notifyAction.getContentTemplate() != null && notifyAction.getContentTemplate().length() > 255) {
			  errorCode = 202;
			  message = notifyAction.getContentTemplate();
		  } else if (notifyAction.getMailboxName() != null && notifyAction.getMailboxName().length() > 255) {
			  errorCode = 202;
			  message = notifyAction.getMailboxName();
		  }

		  // Runs even when a problem was found, so a mechanism of 5 always leaves the
		  // cross-reference at 0.
		  if (notifyMechanism != 99) {
			  notifyAction.setNotifyMechanismXRef(0);
		  }

		  // Only a single message is added: with both an over-long subject and an over-long From
		  // address, only 254 is added.
		  if (errorCode > 0) {
			  validationContext.addMessage(2, errorCode, message);
		  }
	}

}
