/*
 * Builds a NotifyAction from the text of its child elements and fires it as the NOT_TEXT event
 * when its own element closes. endElement maps each closed tag name to one setter, reading the
 * text buffered for that element. Field-id handling combines an include type with a list of ids
 * collected one FIELD_ID at a time. The action is created lazily, so one exists even if no child
 * set anything.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.field.FieldIdListType;
import com.zaldetra.arsys.domain.workflow.NotifyAction;
import com.zaldetra.arsys.domain.workflow.impl.NotifyActionImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Handler for <code>NotifyAction</code> elements.
 */
public class NotifyActionHandler extends BaseActionHandler {

	/**
	 * Created on first use by getAction, so stopHandling always has a non-null action to fire.
	 */
	private NotifyAction action;

	public NotifyActionHandler(XMLTags primaryElement, AbstractContentHandler handler, Attributes attributes, boolean ifAction) {
		super(primaryElement, handler, attributes, ifAction);
	}

	/**
	 * Ignores every value from child handlers; all of this action's data comes from element text.
	 */
	@Override
	public void setReturnValue(Object value) throws SAXException {
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		// Each branch below reads the text collected for the element just closed; the buffer is
		// cleared after every closing tag, so the next element starts with empty text.
		if (getPrimaryElement().getName().equals(name)) {
			stopHandling();
		} else if (XMLTags.USER.getName().equals(name)) {
			getAction().setUser(getBuffer().toString());
		} else if (XMLTags.NOTIFY_TEXT.getName().equals(name)) {
			getAction().setNotifyText(getBuffer().toString());
		} else if (XMLTags.PRIORITY.getName().equals(name)) {
			getAction().setNotifyPriority(parseInteger(getBuffer().toString()));
		} else if (XMLTags.MECHANISM.getName().equals(name)) {
			getAction().setNotifyMechanism(parseInteger(getBuffer().toString()));
		} else if (XMLTags.MECHANISM_X_REF.getName().equals(name)) {
			getAction().setNotifyMechanismXRef(parseInteger(getBuffer().toString()));
		} else if (XMLTags.SUBJECT.getName().equals(name)) {
			getAction().setSubjectText(getBuffer().toString());
		} else if (XMLTags.BEHAVIOR.getName().equals(name)) {
			getAction().setNotifyBehavior(parseInteger(getBuffer().toString()));
		} else if (XMLTags.PERMISSION.getName().equals(name)) {
			getAction().setNotifyPermission(parseInteger(getBuffer().toString()));
		} else if (XMLTags.FROM.getName().equals(name)) {
			getAction().setFrom(getBuffer().toString());
		} else if (XMLTags.REPLY_TO.getName().equals(name)) {
			getAction().setReplyTo(getBuffer().toString());
		} else if (XMLTags.CC.getName().equals(name)) {
			getAction().setCc(getBuffer().toString());
		} else if (XMLTags.BCC.getName().equals(name)) {
			getAction().setBcc(getBuffer().toString());
		} else if (XMLTags.ORGANIZATION.getName().equals(name)) {
			getAction().setOrganization(getBuffer().toString());
		} else if (XMLTags.MAILBOX_NAME.getName().equals(name)) {
			getAction().setMailboxName(getBuffer().toString());
		} else if (XMLTags.HEADER_TEMPLATE.getName().equals(name)) {
			getAction().setHeaderTemplate(getBuffer().toString());
		} else if (XMLTags.CONTENT_TEMPLATE.getName().equals(name)) {
			getAction().setContentTemplate(getBuffer().toString());
		} else if (XMLTags.FOOTER_TEMPLATE.getName().equals(name)) {
			getAction().setFooterTemplate(getBuffer().toString());
		} else if (XMLTags.ALL.getName().equals(name)) {
			// The empty ALL, CHANGED, SELECTED and NONE elements set the list type from the tag
			// name itself, without reading any text.
			getAction().setFieldIdListType(FieldIdListType.AR_FILTER_FIELD_IDS_ALL);
		} else if (XMLTags.CHANGED.getName().equals(name)) {
			getAction().setFieldIdListType(FieldIdListType.AR_FILTER_FIELD_IDS_CHANGED);
		} else if (XMLTags.SELECTED.getName().equals(name)) {
			getAction().setFieldIdListType(FieldIdListType.AR_FILTER_FIELD_IDS_LIST);
		} else if (XMLTags.NONE.getName().equals(name)) {
			getAction().setFieldIdListType(FieldIdListType.AR_FILTER_FIELD_IDS_NONE);
		} else if (XMLTags.FIELD_INCLUDE_TYPE.getName().equals(name)) {
			// Here the type comes from the element text. For example, text equal to the SELECTED
			// tag name gives AR_FILTER_FIELD_IDS_LIST. The id list is replaced with an empty one,
			// so FIELD_ID values read before this tag are discarded.
			FieldIdListType fieldIncludeType = getFieldIncludeType(getBuffer().toString());
			getAction().setFieldIdListType(fieldIncludeType);
			getAction().setFieldIdList(new ArrayList<Integer>());
		} else if (XMLTags.FIELD_ID.getName().equals(name)) {
			// The list is created on the first id if no include-type element came first, and each
			// id is appended in document order.
			if (getAction().getFieldIdList() == null) {
				getAction().setFieldIdList(new ArrayList<Integer>());
			}
			getAction().getFieldIdList().add(parseInteger(getBuffer().toString()));
		}
		super.endElement(uri, localName, name);
		setBuffer(null);
	}

	private NotifyAction getAction() {
		if (action == null) {
			action = new NotifyActionImpl();
		}
		return action;
	}

	/**
	 * Compares the text with tag names using case-sensitive equals, so any other text, null
	 * included, yields AR_FILTER_FIELD_IDS_UNKNOWN.
	 */
	private FieldIdListType getFieldIncludeType(String fieldIncludeType) {
		if (XMLTags.NONE.getName().equals(fieldIncludeType)) {
			return FieldIdListType.AR_FILTER_FIELD_IDS_NONE;
		} else if (XMLTags.ALL.getName().equals(fieldIncludeType)) {
			return FieldIdListType.AR_FILTER_FIELD_IDS_ALL;
		} else if (XMLTags.SELECTED.getName().equals(fieldIncludeType)) {
			return FieldIdListType.AR_FILTER_FIELD_IDS_LIST;
		} else if (XMLTags.CHANGED.getName().equals(fieldIncludeType)) {
			return FieldIdListType.AR_FILTER_FIELD_IDS_CHANGED;
		}
		return FieldIdListType.AR_FILTER_FIELD_IDS_UNKNOWN;
	}

	@Override
	public void stopHandling() throws SAXException {
		// The event is fired before the superclass stops handling, while this handler is still
		// active.
		fireEventHandler(DefItemLabel.NOT_TEXT, getAction());
		super.stopHandling();
	}
}
