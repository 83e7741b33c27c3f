/*
 * Turns a distributed-mapping XML block into a flat stream of parse events for the attached event
 * handler. A DIST_MAPPING structure marker fires when handling starts, one item event fires for
 * each recognised child element as it closes, and an END marker fires when the block's own element
 * closes. Most item values are the raw buffered text. Update code, transfer mode, both map types
 * and duplicate action are first converted through their enum types' get lookup. A nested
 * change-history element is parsed by a separate handler that has this one as its parent.
 */
package com.zaldetra.arsys.server.domain.imports.def.xml.impl;

import com.zaldetra.arsys.server.domain.ebo.dso.DSODuplicateEntryActionType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOMappingType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOTransferModeType;
import com.zaldetra.arsys.server.domain.ebo.dso.DSOUpdateType;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.export.def.XMLTags;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DSOMappingHandler extends BaseHandler {

	public DSOMappingHandler(XMLTags primaryElement, 
			AbstractContentHandler parent, Attributes attributes) 
	{
		super(primaryElement, parent, attributes);
	}

	/**
	 * Discards anything a child handler returns, including whatever the change-history handler
	 * passes back.
	 */
	public void setReturnValue(Object value) throws SAXException {
		return;
	}

	@Override
	public void startHandling() throws SAXException {
		// Opens the structure that the item events below fill in; stopHandling closes it with END.
		fireEventHandler(DefStructLabel.DIST_MAPPING, null);
		super.startHandling();
	}

	@Override
	public void stopHandling() throws SAXException {
		fireEventHandler(DefStructLabel.END, null);
		super.stopHandling();
	}

	@Override
	public void endElement(String uri, String localName,
			String name) throws SAXException {

		// The block's own closing tag is tested first, so it ends handling even if its name would
		// also match one of the child tags below.
		if (getPrimaryElement().getName().equals(name)) 
		{
			stopHandling();
		}
		else if (XMLTags.DISTRIBUTED_MAPPING_NAME.getName().equals(name)) {
			fireEventHandler(DefItemLabel.NAME,getBuffer().toString());
		}
		
		else if (XMLTags.FROM_SERVER.getName().equals(name)) {
			fireEventHandler(DefItemLabel.FROM_SERVER,getBuffer().toString());
		}
		
		else if (XMLTags.FROM_FORM.getName().equals(name)) {
			// The XML says form while the emitted label says schema: FROM_FORM and TO_FORM become
			// FROM_SCHEMA and TO_SCHEMA.
			fireEventHandler(DefItemLabel.FROM_SCHEMA,getBuffer().toString());
		}
		
		else if (XMLTags.TO_SERVER.getName().equals(name)) {
			fireEventHandler(DefItemLabel.TO_SERVER,getBuffer().toString());
		}
		
		else if (XMLTags.TO_FORM.getName().equals(name)) {
			fireEventHandler(DefItemLabel.TO_SCHEMA,getBuffer().toString());
		}
		
		else if (XMLTags.ENABLED.getName().equals(name)) {
			fireEventHandler(DefItemLabel.ENABLE,getBuffer().toString());
		}
		
		else if (XMLTags.UPDATE_CODE.getName().equals(name)) {
			// For enum-typed fields the text is converted before firing, so the listener receives
			// the result of get rather than the string.
			fireEventHandler(DefItemLabel.UPDATE_CODE,DSOUpdateType.get(getBuffer().toString()));
		}
		
		else if (XMLTags.TRANSFER_MODE.getName().equals(name)) {
			fireEventHandler(DefItemLabel.TRANSFER_MODE,DSOTransferModeType.get(getBuffer().toString()));
		}
		
		else if (XMLTags.MAP_TYPE.getName().equals(name)) {
			fireEventHandler(DefItemLabel.MAP_TYPE,DSOMappingType.get(getBuffer().toString()));
		}
		
		else if (XMLTags.RETURN_MAP_TYPE.getName().equals(name)) {
			fireEventHandler(DefItemLabel.RTN_MAP_TYPE,DSOMappingType.get(getBuffer().toString()));
		}
		
		else if (XMLTags.DEFAULT_MAP.getName().equals(name)) {
			fireEventHandler(DefItemLabel.DEFAULT,getBuffer().toString());
		}
		
		else if (XMLTags.DUPLICATE_ACTION.getName().equals(name)) {
			fireEventHandler(DefItemLabel.DUP_ACTION,DSODuplicateEntryActionType.get(getBuffer().toString()));
		}
		
		else if (XMLTags.PATTERN_MATCH.getName().equals(name)) {
			fireEventHandler(DefItemLabel.PATTERN_MATCH,getBuffer().toString());
		}
		
		else if (XMLTags.REQUIRED_FIELDS.getName().equals(name)) {
			fireEventHandler(DefItemLabel.REQUIRED_FIELDS,getBuffer().toString());
		}
		
		else if (XMLTags.RETRY_TIME.getName().equals(name)) {
			fireEventHandler(DefItemLabel.RETRY_TIME,getBuffer().toString());
		}
		
		else if (XMLTags.MAPPING.getName().equals(name)) {
			fireEventHandler(DefItemLabel.MAPPING,getBuffer().toString());
		}
		
		else if (XMLTags.RETURN_MAPPING.getName().equals(name)) {
			fireEventHandler(DefItemLabel.RTN_MAPPING,getBuffer().toString());
		}
		
		else if (XMLTags.MATCH_QUALIFICATION.getName().equals(name)) {
			fireEventHandler(DefItemLabel.MATCH_QUAL,getBuffer().toString());
		}
		
		else if (XMLTags.EXCLUDE_FIELDS.getName().equals(name)) {
			fireEventHandler(DefItemLabel.EXCL_FLDS,getBuffer().toString());
		}
		
		else if (XMLTags.RETURN_EXCLUDE_FIELDS.getName().equals(name)) {
			fireEventHandler(DefItemLabel.RTN_EXCL_FLDS,getBuffer().toString());
		}
		
		// Base processing runs after the event has fired, and then the buffer is cleared so the
		// next element starts with no text.
		super.endElement(uri, localName, name);
		setBuffer(null);

	}

	@Override
	public void startElement(String uri, String localName,
			String name, Attributes attributes) throws SAXException {
		
		if (XMLTags.CHANGE_HISTORY.getName().equals(name)) 
		{
			// The child handler is started, with this handler as its parent, before the base
			// startElement runs.
			AbstractContentHandler changeHistoryHandler = new ChangeHistoryHandler(XMLTags.CHANGE_HISTORY, this, attributes);
			changeHistoryHandler.startHandling();
		}
		
		super.startElement(uri, localName, name, attributes);

	}

}
