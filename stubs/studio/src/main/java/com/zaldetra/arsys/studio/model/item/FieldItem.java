/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.item;

import com.zaldetra.arsys.studio.model.store.IFieldObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A field in a selector's list. */
public class FieldItem implements IModelItem {
	private final IFieldObject field;

	public FieldItem(IFieldObject field) {
		this.field = field;
	}

	/** One item for each field; null for no list. */
	public static Collection<FieldItem> convert(List<IFieldObject> fields) {
		if (fields == null)
			return null;
		List<FieldItem> items = new ArrayList<FieldItem>(fields.size());
		for (IFieldObject f : fields)
			items.add(new FieldItem(f));
		return items;
	}

	public int getID() {
		return field.getFieldID();
	}

	public String getName() {
		return field.getName();
	}

	public IFieldObject getField() {
		return field;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FieldItem && ((FieldItem) o).getID() == getID();
	}

	@Override
	public int hashCode() {
		return getID();
	}
}
