/*
 * Builds a set-fields action from the FieldAssignmentPairs returned for SET_FIELD children,
 * choosing the concrete action type from the first pair. Sample server and form names are kept
 * from their closing tags and copied onto the action only when the primary element closes, after
 * which it is fired under the SET_FIELD label.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.SetFieldsAction;
import com.zaldetra.arsys.domain.workflow.SetFieldsFromForm;
import com.zaldetra.arsys.domain.workflow.impl.SetFieldsFromCurrentTransactionImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;
import com.zaldetra.arsys.server.persistence.dao.metadata.converter.impl.ActionsConverterHelper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class handles set fields action
 */
public class SetFieldsActionHandler extends BaseActionHandler {
	
	private final ActionsConverterHelper helper = new ActionsConverterHelper();

	private SetFieldsAction action;
	/**
	 * Used only while the helper has not yet produced an action; once action is set, pairs go
	 * straight into its field assignments.
	 */
	private List<FieldAssignmentPair> pairs;
	private String sampleServer;
	private String sampleForm;

	public SetFieldsActionHandler(XMLTags primaryElement,
			AbstractContentHandler handler, Attributes attributes,
			boolean ifAction) {
		super(primaryElement, handler, attributes, ifAction);
	}

	public void setReturnValue(Object value) throws SAXException {
		if(value instanceof FieldAssignmentPair) {
			FieldAssignmentPair pair = (FieldAssignmentPair)value;
			try {
				// The first pair decides the type: a Value assignment gives a
				// SetFieldsFromCurrentTransactionImpl; otherwise the pair joins the accumulated
				// list handed to the helper, and if the helper returns null the next pair extends
				// the list and it is tried again.
				if(action == null) {
					if(pair.getAssignment() instanceof Value) {
						action = new SetFieldsFromCurrentTransactionImpl();
					} else {
						if(this.pairs == null) {
							this.pairs = new ArrayList<FieldAssignmentPair>();
						}
						this.pairs.add(pair);
						action = helper.createSetFieldsActionInstance(this.pairs);
					}
				}
			} catch (ARException e) {
				// Wrapping lets the ARException leave through the SAX callback signature.
				throw new SAXException(e);
			}
			if(action != null) {
				// Example: a first pair with a Value assignment creates the action, this creates
				// its empty list, and that pair becomes entry one; later pairs are appended
				// whatever their assignment type.
				if(action.getFieldAssignments() == null)
					action.setFieldAssignments(new ArrayList<FieldAssignmentPair>());
				action.getFieldAssignments().add(pair);
			}	
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		if(getPrimaryElement().getName().equals(name)) {
			stopHandling();
		} else if(XMLTags.SAMPLE_SERVER.getName().equals(name)) {
			sampleServer = getBuffer().toString();
		} else if(XMLTags.SAMPLE_FORM.getName().equals(name)) {
			sampleForm = getBuffer().toString();
		}
		super.endElement(uri, localName, name);
	}

	@Override
	public void stopHandling() throws SAXException {
		if(action != null) {
			action.setSampleServerName(sampleServer);
			// Only form-based actions take a sample form name; other types keep just the sample
			// server.
			if(action instanceof SetFieldsFromForm) {
				((SetFieldsFromForm)action).setSampleFormName(sampleForm);
			}
		}
		fireEventHandler(DefItemLabel.SET_FIELD, action);
		super.stopHandling();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		if ( XMLTags.SET_FIELD.getName().equals(name)) {
			AbstractContentHandler handler = new FieldAssignmentHandler(XMLTags.SET_FIELD, this, attributes);
			handler.startHandling();
		}
		super.startElement(uri, localName, name, attributes);
	}
}
