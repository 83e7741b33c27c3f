/*
 * Builds a Vui from a stream of parse events. A VUI clause starts a new VuiImpl with the WINDOWS
 * type, and each later item event casts its parsed object to the type that item carries and stores
 * it on that Vui. getVui hands back the result. Item events must come after a VUI clause, because
 * until then the current Vui is null and any handled item would dereference it. reset clears all
 * three fields so the handler can be reused.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.form.Vui;
import com.zaldetra.arsys.domain.form.VuiType;
import com.zaldetra.arsys.domain.form.impl.VuiImpl;
import com.zaldetra.arsys.domain.properties.DisplayProperty;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.properties.SMObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.server.domain.export.def.DefClauseLabel;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.imports.def.FormInternalParseEventHandler;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.util.Date;

/**
 * To handle parsing of Vui Events
 */
public class VuiParseEventHandler implements FormInternalParseEventHandler {
	
	/**
	 * The Vui being filled, replaced by each VUI clause and null before the first one or after
	 * reset.
	 */
	private Vui currentVui;
	private int currentNumVui;
	private int exportVersion;
	
	VuiParseEventHandler() {		
	}
	
	VuiParseEventHandler(int currentNumVuis, int exportVersion) {
		this.currentNumVui = currentNumVuis;
		this.exportVersion = exportVersion;
	}

	/**
	 * This method returns the current {@link Vui}
	 * 
	 * @return {@link Vui}
	 */
	public Vui getVui() {
		return currentVui;
	}

	/**
	 * This method ends the vui parsing
	 * 
	 * @throws ARException 
	 */
	private void endVuiParsing() throws ARException {
	}

	/**
	 * This method begins the vui parsing
	 * 
	 * @throws ARException 
	 */
	private void beginVuiParsing() throws ARException {
		currentVui = new VuiImpl();
		// This is the default type, and a later VUI_TYPE item overrides it.
		currentVui.setVuiType(VuiType.WINDOWS);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.imports.def.FormInternalParseEventHandler#handleFormEvent(com.zaldetra.arsys.server.domain.imports.def.ParseEvent, java.lang.Object)
	 */
	@Override
	public void handleFormEvent(ParseEvent event, Object parsedObject)
			throws ARException {
		if (event != null) {			
			if (event.getTagType() == ParseEvent.DefItemType.CLAUSE) {
				// The cast holds because the tag type marks the event as a clause label. Clause
				// labels not listed fall to default and are ignored.
				DefClauseLabel clause = (DefClauseLabel) event;
				switch (clause) {
				case VUI:
					beginVuiParsing();
					break;
				case END:
				case END_ACTION:
				case END_ELSE:
				case END_FILE:
					// All four end clauses only close parsing, and the current Vui is kept so
					// getVui can still return it.
					endVuiParsing();
					break;
				default:
				}
			} else if (event.getTagType() == ParseEvent.DefItemType.ITEM){
				DefItemLabel item = (DefItemLabel) event;
				switch (item) {
				case CHANGE_DIARY:
					currentVui.setDiary((DiaryListValue) parsedObject);
					break;
				case DISPLAY_PROPLIST: {
					DisplayProperty[] map = (DisplayProperty[]) parsedObject;
					currentVui.setDisplayProperties(map);
					break;
				}
				case HELP:
					currentVui.setHelpText((String) parsedObject);
					break;
				case ID:
					// The id arrives as text and is converted to an int by ParseUtil.
					currentVui.setId(ParseUtil.getIntValue((String)parsedObject,false));
					break;
				case LAST_CHANGED:
					currentVui.setLastChangedBy((String)parsedObject);
					break;
				case NAME:
					// The name is checked against a 254-character limit before it is stored.
					ParseUtil.checkStringLength((String) parsedObject,
							254);
					currentVui.setName((String) parsedObject);
					break;
					
				case OBJECT_PROP: {
					// One parsed map is split into ordinary properties and server-managed ones,
					// and both are set on the Vui.
					ObjectPropertyMap objPropMap = AbstractParseEventHandler.getObjectPropertyMap((ObjectPropertyMap)parsedObject);
					SMObjectPropertyMap smPropMap = AbstractParseEventHandler.getSMObjectPropertyMap((ObjectPropertyMap)parsedObject);
					currentVui.setProperties(objPropMap);
					currentVui.setServerManagedProperties(smPropMap);
					break;
				}
				case OWNER:
					currentVui.setOwner((String)parsedObject);
					break;
				case SMOPROP_LIST: {
					// Only the server-managed properties are set here, so if this event and
					// OBJECT_PROP both occur, whichever comes later wins for them.
					SMObjectPropertyMap smPropMap = AbstractParseEventHandler.getSMObjectPropertyMap((ObjectPropertyMap)parsedObject);
					currentVui.setServerManagedProperties(smPropMap);
					break;
				}
				case TIMESTAMP:
					// The timestamp may already be a Date; otherwise it is text that ParseUtil
					// converts.
					if(parsedObject instanceof java.util.Date)
						currentVui.setLastUpdateTime((Date) parsedObject);
					else
					currentVui.setLastUpdateTime(ParseUtil.getLastUpdateTime((String)parsedObject));
					break;
				case VUI_LOCALE:
					currentVui.setLocale((String) parsedObject);
					break;
				case VUI_TYPE:
					// The numeric type code, read as text, is mapped to its VuiType constant.
					currentVui.setVuiType(VuiType.getEnum(ParseUtil.getIntValue((String)parsedObject,false)));
					break;
				default:					
				}
			} 			
		}
		
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.arsys.server.domain.imports.def.FormInternalParseEventHandler#reset()
	 */
	@Override
	public void reset() {
		currentNumVui =0;
		currentVui = null;
		exportVersion =0;
	}

}
