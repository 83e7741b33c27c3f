/*
 * Collects data sections from parse events into a map keyed by trimmed form name, in first-seen
 * order. A SCHEMA_DATA struct clears the pending name, mapping and data; NAME, DATA_MAPPING and
 * DATA items fill them; DATA or END stores an entry.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class SchemaDataParseEventHandler extends AbstractParseEventHandler
{
	private final Map<String, ApplicationData> appData = new LinkedHashMap<String, ApplicationData>();

	private String currentFormName;

	private String currentMapping;

	private String currentData;

	@Override
	public void handleEvent (ParseEvent event, Object parsedObject) throws ARException
	{
		if (event.getTagType () == ParseEvent.DefItemType.STRUCT) {
			DefStructLabel label = (DefStructLabel) event;
			switch (label) {
			case SCHEMA_DATA:
				beginDataParsing ();
				break;
			case END:
				endDataParsing ();
				break;
			default:
				break;
			}
		} else if (event.getTagType () == ParseEvent.DefItemType.ITEM) {
			DefItemLabel item = (DefItemLabel) event;
			switch (item) {
			case DATA:
				currentData = (String) parsedObject;
				endDataParsing ();
				break;
			case DATA_MAPPING:
				currentMapping = (String) parsedObject;
				break;

			case NAME:
				currentFormName = (String) parsedObject;
				break;
			default:
				break;
			}
		} else if (event.getTagType () != ParseEvent.DefItemType.CLAUSE) {
			throw new ARException (2, 402);
		}
	}

	private void endDataParsing ()
	{
		// Nothing is stored until all three parts are set; a repeated form name replaces the
		// earlier value but keeps its first position.
		if (currentFormName != null && currentMapping != null && currentData != null) {
			// Character code 1 becomes a space in mapping and data.
			appData.put (currentFormName.trim (),
					new ApplicationData (currentMapping.replace ('\1', ' '), currentData.replace ('\1', ' ')));

		}
	}

	private void beginDataParsing ()
	{
		currentFormName = null;
		currentMapping = null;
		currentData = null;
	}

	@Override
	public void reset ()
	{
		currentMapping = null;
		currentData = null;
		appData.clear ();
	}

	@Override
	public MetadataDef getCurrentObject ()
	{

		return null;
	}

	public Map<String, ApplicationData> getData ()
	{
		// The live map is returned, so reset clears what callers hold.
		return appData;
	}
}
