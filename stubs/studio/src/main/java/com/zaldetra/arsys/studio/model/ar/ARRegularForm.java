/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.ar;

import com.zaldetra.arsys.studio.model.store.IFieldObject;
import com.zaldetra.arsys.studio.model.store.IFormObject;
import com.zaldetra.arsys.studio.model.store.IStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A regular form: its fields by id, in the order they were added, and the ids deleted since the last clear. */
public class ARRegularForm implements IFormObject {
	private final IStore store;
	private final String name;
	private final Map<Integer, IFieldObject> fields = new LinkedHashMap<Integer, IFieldObject>();
	private final List<Integer> deletedFields = new ArrayList<Integer>();

	public ARRegularForm(IStore store, String name) {
		this.store = store;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public IStore getStore() {
		return store;
	}

	public List<IFieldObject> getFields() {
		return new ArrayList<IFieldObject>(fields.values());
	}

	public IFieldObject getField(Integer fieldId) {
		return fieldId == null ? null : fields.get(fieldId);
	}

	/** Adds or replaces the field with the same id; markDirty is kept for the caller's sake. */
	public void addField(IFieldObject field, boolean markDirty) {
		fields.put(field.getFieldID(), field);
		deletedFields.remove(Integer.valueOf(field.getFieldID()));
	}

	public void deleteField(int fieldId) {
		if (fields.remove(fieldId) != null)
			deletedFields.add(fieldId);
	}

	/** Forgets which fields were deleted, as after the form is saved. */
	public void clearDeletedFields() {
		deletedFields.clear();
	}
}
