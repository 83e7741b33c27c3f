/*
 * Builds localizable string definitions from a stream of parse events. A LOCALIZABLE_STRING struct
 * event starts a new object, item events fill its fields, and an END struct event stores it by
 * name in an ordered map. The current object is the only state shared between events, so item
 * events must arrive between a start and its END. Shared metadata items such as name, owner and
 * timestamp go through the common handler before the string-specific fields are set.
 */
package com.zaldetra.arsys.server.domain.imports.def.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.localizablestring.LocalizableString;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringImpl;
import com.zaldetra.arsys.domain.localizablestring.impl.LocalizableStringOwnerObject;
import com.zaldetra.arsys.domain.metadata.MetadataDef;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;
import com.zaldetra.arsys.domain.value.DiaryListValue;
import com.zaldetra.arsys.domain.value.impl.DiaryListValueImpl;
import com.zaldetra.arsys.server.domain.export.def.DefItemLabel;
import com.zaldetra.arsys.server.domain.export.def.DefStructLabel;
import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalizableStringParseEventHandler extends
		AbstractParseEventHandler {

	/**
	 * Keyed by name in insertion order; a later string with the same name replaces the earlier
	 * value but keeps the earlier position.
	 */
	private final Map<String, LocalizableString> localizableStrings = new LinkedHashMap<String, LocalizableString>();
	/**
	 * Set at the start event and cleared at END, so it is null between definitions.
	 */
	private LocalizableString  currentObject;

	@Override
	public void handleEvent(ParseEvent event, Object parsedObject) throws ARException {

		if (event.getTagType() == ParseEvent.DefItemType.STRUCT) {
			DefStructLabel label = (DefStructLabel) event;
			switch (label) {
				case LOCALIZABLE_STRING:
					currentObject = new LocalizableStringImpl();
					break;
				case END:
					// Every stored string gets a diary, an empty one if no CHANGE_DIARY item was
					// seen.
					if (currentObject.getDiary() == null) {
						currentObject.setDiary(new DiaryListValueImpl());
					}
					localizableStrings.put(currentObject.getName(), currentObject);
					currentObject = null;
					break;
				default:
					break;
			}
		} else if (event.getTagType() == ParseEvent.DefItemType.ITEM) {
			DefItemLabel label = (DefItemLabel) event;
			// Runs for every item event, before the string-specific switch below.
			handleCommonMetadataProperties(label, parsedObject);

			switch (label) {
				case LC_STRING_BUNDLE:
					currentObject.setBundle((String) parsedObject);
					break;
				case LC_STRING_LOCALE:
					currentObject.setLocale((String) parsedObject);
					break;
				case LC_STRING_STRINGID:
					currentObject.setStringId((String) parsedObject);
					break;
				case LC_STRING_TEXT:
					currentObject.setString((String) parsedObject);
					break;
				/**
				 * Below code gets LocalizableStringOwnerObject from DEFFile.
				 * LocalizableStringOwnerObject's ownerType and ownerId field is get from parsedObject,
				 * Set the owner type and owner id individually.
				 */
				case LC_STRING_OWNER_OBJECT:
					List<LocalizableStringOwnerObject> owners = currentObject.getOwnerObjects();
					if (owners == null) {
						owners = new ArrayList<LocalizableStringOwnerObject>();
					}
					LocalizableStringOwnerObject owner = new LocalizableStringOwnerObject();
					if (parsedObject != null) {
						// The leading backslash makes the regex split treat a one-character
						// separator literally; for example, "5" + separator + "ABC" gives owner
						// type 5 and owner id "ABC".
						String[] ownerElems = ((String) parsedObject).split("\\" + DefItemLabel.FILE_SEPARATOR.toString());
						// Values that do not split into exactly two parts add no owner, and a
						// non-numeric first part makes parseInt throw.
						if (ownerElems != null && ownerElems.length == 2) {
							owner.setOwnerType(Integer.parseInt(ownerElems[0]));
							owner.setOwnerId(ownerElems[1]);
							owners.add(owner);
							currentObject.setOwnerObjects(owners);
						}
					}
					break;
				default:
					break;
			}
		} else {
			// Any event that is neither a struct nor an item stops the handling with an exception.
			throw new ARException(2, 402);
		}
	}

	/**
	 * Handle the common metadata properties.
	 */
	private void handleCommonMetadataProperties(DefItemLabel label, Object parsedObject) throws ARException {
		switch(label) {
			case CHANGE_DIARY:
				currentObject.setDiary((DiaryListValue) parsedObject);
				break;
			case HELP:
				currentObject.setHelpText((String) parsedObject);
				break;
			case LAST_CHANGED:
				currentObject.setLastChangedBy((String) parsedObject);
				break;
			case NAME:
				currentObject.setName((String) parsedObject);
				break;
			case OBJECT_PROP:
				// Both maps are derived from the same parsed property map by two inherited
				// helpers.
				currentObject.setProperties(getObjectPropertyMap((ObjectPropertyMap) parsedObject));
				currentObject.setServerManagedProperties(getSMObjectPropertyMap((ObjectPropertyMap) parsedObject));
				break;
			case OWNER:
				currentObject.setOwner((String) parsedObject);
				break;
			case TIMESTAMP:
				// Accepts either a Date that is already converted or its string form, which
				// ParseUtil converts.
				if (parsedObject instanceof Date) {
					currentObject.setLastUpdateTime((Date) parsedObject);
				} else {
					currentObject.setLastUpdateTime(ParseUtil.getLastUpdateTime((String) parsedObject));
				}
			default:
				break;
		}
	}

	public Map<String, LocalizableString> getLocalizableStrings() {
		return localizableStrings;
	}

	@Override
	public MetadataDef getCurrentObject() {
		return currentObject;
	}

	@Override
	public void reset() {
		// Only the in-progress object is dropped; strings already collected stay in the map.
		currentObject = null;
	}
}
