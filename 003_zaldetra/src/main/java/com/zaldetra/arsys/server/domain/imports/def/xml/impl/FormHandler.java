/*
 * Turns the SAX events of one form or VUI element into a series of labelled events on the shared
 * event handler, building the form's definition as the parser walks it. startHandling announces a
 * schema or VUI structure. endElement sends each simple value from the text buffer when its
 * closing tag arrives. startElement hands nested blocks such as the join qualifier, field and view
 * lists, index lists, permissions, archive and audit settings to dedicated child handlers, each
 * given this handler as its parent. Objects passed to setReturnValue are labelled by their type
 * and by flags set at the matching start tag. stopHandling links the fields to the finished form,
 * then fires the end event.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.archive.ArchiveInfo;
import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.audit.AuditInfo;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.FieldImpl;
import com.zaldetra.arsys.domain.form.Form;
import com.zaldetra.arsys.domain.form.JoinForm;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * class that parses &lt;Form&gt; element
 * 
 */
public class FormHandler extends BaseHandler {
	/**
	 * True from the opening to the closing compound-form tag; the vendor, table, key field, join
	 * and qualifier tags are only acted on while it is set.
	 */
	private boolean parsingFormType;

	/**
	 * Set when a result-list block opens and cleared when a List arrives, so only that one List is
	 * labelled as the result-list fields.
	 */
	private boolean parsingResultList;

	/**
	 * Same pairing as parsingResultList, for the sort-list block.
	 */
	private boolean parsingSortList;

	/**
	 * Last form type seen inside the compound-form block; the table-name tag reads it to choose
	 * between an external table and a view name, so the type tag must come before the table name.
	 */
	private Form.FormType formType;

	/**
	 * Group IDs of the sub-admin list being read: a new set is created when either sub-admin list
	 * tag opens, each GROUP_ID adds to it, and closing the list fires it and sets it back to null,
	 * so GROUP_ID tags outside such a list are skipped.
	 */
	private Set<Integer> subAdminList;

	/**
	 * Kept here so startHandling can tell a VUI element from a form element.
	 */
	private final XMLTags primaryElement;

	@SuppressWarnings("unused")
	private Set<String> spcfcAssnToFollow;

	@SuppressWarnings("unused")
	private AssociationsToFollow assnsToFollow;

	/**
	 * Constructor
	 * 
	 * @param atts
	 *            the XML attributes passed in from SAX
	 * @param handler
	 *            EventHandler used for event propagation
	 * @param primaryElement
	 *            the parsed tag as an XMLTags object for equality comparisons
	 */
	public FormHandler(XMLTags primaryElement, AbstractContentHandler handler,
			Attributes atts) {
		super(primaryElement, handler, atts);

		this.primaryElement = primaryElement;
	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// The closing tag of this handler's own element ends handling; the other branches fire a
		// value read from the text buffer.
		if (this.getPrimaryElement().getName().equals(qName)) {
			this.stopHandling();
		} else if (XMLTags.FORM_NAME.getName().equals(qName)) {
			this.fireEventHandler(DefItemLabel.NAME, this.getBuffer()
					.toString());
		} else if (XMLTags.FORM_SCHEMA_ROW_ID.getName().equals(qName)) {
			this.fireEventHandler(DefItemLabel.FORM_SCHEMA_ROW_ID, this
					.getBuffer().toString());
		} else if (XMLTags.COMPOUND_FORM.getName().equals(qName)) {
			this.parsingFormType = false;
		} else if (this.parsingFormType
				&& XMLTags.VENDOR_NAME.getName().equals(qName)) {
			this.fireEventHandler(DefItemLabel.EXT_NAME, this.getBuffer()
					.toString());
		} else if (this.parsingFormType
				&& XMLTags.TABLE_NAME.getName().equals(qName)) {
			// With form type VENDOR the table name is the external table, with VIEW it is the view
			// name; for any other type, or no type yet, the value is dropped.
			if (this.formType == Form.FormType.VENDOR) {
				this.fireEventHandler(DefItemLabel.EXT_TABLE, this.getBuffer()
						.toString());
			} else if (this.formType == Form.FormType.VIEW) {
				this.fireEventHandler(DefItemLabel.VIEW_NAME, this.getBuffer()
						.toString());
			}
		} else if (this.parsingFormType
				&& XMLTags.KEY_FIELD_NAME.getName().equals(qName)) {
			this.fireEventHandler(DefItemLabel.VIEW_KEYFIELD, this.getBuffer()
					.toString());
		} else if (this.parsingFormType
				&& XMLTags.PRIMARY_FORM_NAME.getName().equals(qName)) {
			this.fireEventHandler(DefItemLabel.JOIN_PRIMARY, this.getBuffer()
					.toString());
		} else if (this.parsingFormType
				&& XMLTags.SECONDARY_FORM_NAME.getName().equals(qName)) {
			this.fireEventHandler(DefItemLabel.JOIN_SECONDARY, this.getBuffer()
					.toString());
		} else if (this.parsingFormType
				&& XMLTags.JOIN_OPTION.getName().equals(qName)) {
			// Only text equal to the OUTER tag name gives an outer join; any other text, including
			// empty, gives NONE. The option is sent as its numeric value in string form.
			if (XMLTags.OUTER.getName().equals(this.getBuffer().toString())) {
				this.fireEventHandler(DefItemLabel.JOIN_OPTION, Integer
						.toString(JoinForm.JoinOption.OUTER.value()));
			} else {
				this.fireEventHandler(DefItemLabel.JOIN_OPTION, Integer
						.toString(JoinForm.JoinOption.NONE.value()));
			}
		} else if (XMLTags.DEFAULT_VUI.getName().equals(qName)) {
			this.fireEventHandler(DefItemLabel.DEFAULT_VUI, this.getBuffer()
					.toString());
		} else if (XMLTags.SUB_ADMIN_ACCESS_LIST.getName().equals(qName)) {
			// The full list and the add list share the one set field; each closing tag fires the
			// set under its own label, then clears the field so later GROUP_ID tags are ignored.
			this
					.fireEventHandler(DefItemLabel.SCHEMA_SUBADM,
							this.subAdminList);
			this.subAdminList = null;
		} else if (XMLTags.ADD_SUB_ADMIN_ACCESS_LIST.getName().equals(qName)) {
			this.fireEventHandler(DefItemLabel.ADD_SCHEMA_SUBADM,
					this.subAdminList);
			this.subAdminList = null;
		} else if (this.subAdminList != null
				&& XMLTags.GROUP_ID.getName().equals(qName)) {
			// Each group ID text is parsed to an integer and the set drops duplicates, so the same
			// ID given twice in one list yields one entry.
			this.subAdminList.add(Integer.valueOf(this.parseInteger(this
					.getBuffer().toString())));
		} else if (XMLTags.NEXT_FIELD_ID.getName().equals(qName)) {
			this.fireEventHandler(DefItemLabel.NEXT_FIELD_ID, this.getBuffer()
					.toString());
		} else if (XMLTags.CORE_VERSION.getName().equals(qName)) {
			this.fireEventHandler(DefItemLabel.CORE_VERS, this.getBuffer()
					.toString());
		} else if (XMLTags.UPGRADE_VERSION.getName().equals(qName)) {
			this.fireEventHandler(DefItemLabel.UPGRD_VERS, this.getBuffer()
					.toString());
		} else if (XMLTags.FIELD_INHERITANCE_IS_INHERITABLE.getName().equals(
				qName)) {
			this.fireEventHandler(DefItemLabel.FIELD_INHERITANCE_IS_INHERITABLE,
					this.getBuffer().toString());
		} else if (XMLTags.FIELD_INHERITANCE_IS_SHARED_DATA_FORM.getName()
				.equals(qName)) {
			this.fireEventHandler(
					DefItemLabel.FIELD_INHERITANCE_IS_SHARED_DATA_FORM, this
							.getBuffer().toString());
		} else if (XMLTags.FIELD_INHERITANCE_IS_CREATE_ENTRY_ALLOWED.getName()
				.equals(qName)) {
			this.fireEventHandler(
					DefItemLabel.FIELD_INHERITANCE_IS_CREATE_ENTRY_ALLOWED,
					this.getBuffer().toString());
		}

		super.endElement(namespaceURI, localName, qName);
	}

	/**
	 * @see BaseHandler#setReturnValue(Object)
	 */
	@Override
	public void setReturnValue(Object ret) throws SAXException {
		// A Qualification counts as the join qualifier only inside the compound-form block. The
		// List branches are tested result list first, then sort list, and each flag is cleared
		// when used so a later List is not relabelled.
		if (this.parsingFormType && ret instanceof Qualification) {
			this.fireEventHandler(DefItemLabel.JOIN_QRY, ret);
		} else if (this.parsingResultList && ret instanceof List) {
			this.parsingResultList = false;
			this.fireEventHandler(DefItemLabel.GET_LIST_FLDS, ret);
		} else if (this.parsingSortList && ret instanceof List) {
			this.parsingSortList = false;
			this.fireEventHandler(DefItemLabel.SORT_LIST, ret);
		} else if (ret instanceof ArchiveInfo) {
			this.fireEventHandler(DefItemLabel.ARCHIVEINFO, ret);
		} else if (ret instanceof AuditInfo) {
			this.fireEventHandler(DefItemLabel.AUDITINFO, ret);
		}

		super.setReturnValue(ret);
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Opening tags either set a parse flag, record the form type, or create and start a child
		// handler for a nested block.
		if (XMLTags.COMPOUND_FORM.getName().equals(qName)) {
			this.parsingFormType = true;

		} else if (this.parsingFormType
				&& XMLTags.DIALOG_FORM.getName().equals(qName)) {
			// Each form-type tag inside the compound block records formType and fires SCHEMA_TYPE
			// as the type's numeric value in string form.
			this.formType = Form.FormType.DISPLAY_ONLY;
			this.fireEventHandler(DefItemLabel.SCHEMA_TYPE, Integer
					.toString(Form.FormType.DISPLAY_ONLY.value()));
		} else if (this.parsingFormType
				&& XMLTags.REGULAR_FORM.getName().equals(qName)) {
			this.formType = Form.FormType.REGULAR;
			this.fireEventHandler(DefItemLabel.SCHEMA_TYPE, Integer
					.toString(Form.FormType.REGULAR.value()));
		} else if (this.parsingFormType
				&& XMLTags.JOIN_FORM.getName().equals(qName)) {
			this.formType = Form.FormType.JOIN;
			this.fireEventHandler(DefItemLabel.SCHEMA_TYPE, Integer
					.toString(Form.FormType.JOIN.value()));
		} else if (this.parsingFormType
				&& XMLTags.VENDOR_FORM.getName().equals(qName)) {
			this.formType = Form.FormType.VENDOR;
			this.fireEventHandler(DefItemLabel.SCHEMA_TYPE, Integer
					.toString(Form.FormType.VENDOR.value()));
		} else if (this.parsingFormType
				&& XMLTags.VIEW_FORM.getName().equals(qName)) {
			this.formType = Form.FormType.VIEW;
			this.fireEventHandler(DefItemLabel.SCHEMA_TYPE, Integer
					.toString(Form.FormType.VIEW.value()));
		} else if (this.parsingFormType
				&& XMLTags.NONE.getName().equals(qName)) {
			this.formType = Form.FormType.NONE;
			this.fireEventHandler(DefItemLabel.SCHEMA_TYPE, Integer
					.toString(Form.FormType.NONE.value()));
		} else if (this.parsingFormType
				&& XMLTags.JOIN_QUALIFIER.getName().equals(qName)) {
			// The join qualifier is parsed only inside the compound block; a Qualification given
			// to setReturnValue while that block is open is labelled JOIN_QRY.
			AbstractContentHandler handler = new QualifierHandler(
					XMLTags.JOIN_QUALIFIER, this, atts);
			handler.startHandling();

		} else if (XMLTags.RESULT_LIST_FIELDS.getName().equals(qName)) {
			// The flag is set before the child handler starts, so the List it yields is labelled
			// GET_LIST_FLDS.
			this.parsingResultList = true;
			AbstractContentHandler handler = new ResultListHandler(
					XMLTags.RESULT_LIST_FIELDS, this, atts);
			handler.startHandling();
		} else if (XMLTags.SORT_LIST.getName().equals(qName)) {
			this.parsingSortList = true;
			AbstractContentHandler handler = new SortListHandler(
					XMLTags.SORT_LIST, this, atts);
			handler.startHandling();
		} else if (XMLTags.FORM_INDEX_LIST.getName().equals(qName)) {
			// Both index-list tags use the same handler class; the tag passed in tells the two
			// variants apart.
			AbstractContentHandler handler = new IndexListHandler(
					XMLTags.FORM_INDEX_LIST, this, atts);
			handler.startHandling();
		} else if (XMLTags.ADD_FORM_INDEX_LIST.getName().equals(qName)) {
			AbstractContentHandler handler = new IndexListHandler(
					XMLTags.ADD_FORM_INDEX_LIST, this, atts);
			handler.startHandling();
		} else if (XMLTags.ARCHIVE.getName().equals(qName)) {
			AbstractContentHandler handler = new ArchiveInfoHandler(
					XMLTags.ARCHIVE, this, atts);
			handler.startHandling();
		} else if (XMLTags.AUDIT.getName().equals(qName)) {
			AbstractContentHandler handler = new AuditInfoHandler(
					XMLTags.AUDIT, this, atts);
			handler.startHandling();
		} else if (XMLTags.VIEW_PERMISSION_LIST.getName().equals(qName)) {
			// The primary element passed here decides, in FormViewPermissionHandler.stopHandling,
			// whether the permissions go out as PERMISSION or ADD_PERMISSION.
			AbstractContentHandler handler = new FormViewPermissionHandler(
					XMLTags.VIEW_PERMISSION_LIST, this, atts);
			handler.startHandling();
		} else if (XMLTags.ADD_VIEW_PERMISSION_LIST.getName().equals(qName)) {
			AbstractContentHandler handler = new FormViewPermissionHandler(
					XMLTags.ADD_VIEW_PERMISSION_LIST, this, atts);
			handler.startHandling();
		} else if (!(XMLTags.SUB_ADMIN_ACCESS_LIST.getName().equals(qName))
				&& !(XMLTags.ADD_SUB_ADMIN_ACCESS_LIST.getName().equals(qName))) {
			// Reached for any tag other than the two sub-admin list tags; for those two, the
			// trailing else instead starts a fresh set for the GROUP_ID values that follow.
			if (XMLTags.FIELDS.getName().equals(qName)) {
				AbstractContentHandler handler = new FieldListHandler(
						XMLTags.FIELDS, this, atts);
				handler.startHandling();
			} else if (XMLTags.VIEWS.getName().equals(qName)) {
				AbstractContentHandler handler = new ViewListHandler(
						XMLTags.VIEWS, this, atts);
				handler.startHandling();
			} else if (XMLTags.ASSN_TO_FOLLOW.getName().equals(qName)) {
				AbstractContentHandler handler = new AssociationsToFollowHandler(
						XMLTags.ASSN_TO_FOLLOW, this, atts);
				handler.startHandling();
			} else if (XMLTags.FIELD_INHERITANCE_SOURCE_FORMS.getName().equals(
					qName)) {
				AbstractContentHandler handler = new FieldInheritanceInfoListHandler(
						XMLTags.FIELD_INHERITANCE_SOURCE_FORMS, this, atts);
				handler.startHandling();
			} else if (XMLTags.CHANGE_HISTORY.getName().equals(qName)) {
				AbstractContentHandler handler = new ChangeHistoryHandler(
						XMLTags.CHANGE_HISTORY, this, atts);
				handler.startHandling();
			}

		} else
			this.subAdminList = new HashSet<Integer>();
		
		super.startElement(namespaceURI, localName, qName, atts);
	}

	/**
	 * @see BaseHandler#startHandling()
	 */
	@Override
	public void startHandling() throws SAXException {
		// A VUI element opens a VUI structure; any other primary element opens a schema.
		if (this.primaryElement.equals(XMLTags.VUI)) {
			this.fireEventHandler(DefStructLabel.VUI, null);
		} else {
			this.fireEventHandler(DefStructLabel.SCHEMA, null);
		}

		super.startHandling();
	}

	/**
	 * @see BaseHandler#stopHandling()
	 */
	@Override
	public void stopHandling() throws SAXException {
		// The current object is read before END is fired, so the form still being built is the one
		// whose fields get linked.
		final MetadataDef currentObj = this.getEventHandler().getCurrentObject();

		if (currentObj instanceof Form) {
			// link each field to its form before sending the end event.
			this.transferFieldDisplayPropertiesToVuis((Form) currentObj);
		}
		this.fireEventHandler(DefStructLabel.END, null);

		super.stopHandling();
	}

	/**
	 * Points each field of the form back at the form; every field must be a FieldImpl, or the cast
	 * throws ClassCastException.
	 */
	private void transferFieldDisplayPropertiesToVuis(Form form) {
		final Collection<Field> fields = form.getUnmodifiableFields().values();
		for (Field f : fields) {
			((FieldImpl) f).setForm(form);
		}
	}
}
