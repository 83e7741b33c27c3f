/*
 * Stand-in for the desktop studio class of the same name, which the host program supplies at run
 * time. Only the members the data import plug-in (050_dataimport) calls are here.
 */
package com.zaldetra.arsys.studio.model.factories;

import com.zaldetra.arsys.studio.model.store.IFieldObject;
import com.zaldetra.arsys.studio.model.store.IStore;

/** Makes field objects for a form of a store. */
public final class ARFieldFactory {
	private ARFieldFactory() {
	}

	/**
	 * A field of the given data type, id and name on the named form; the label defaults to the
	 * name.
	 */
	public static IFieldObject createField(IStore store, int dataType, String formName, int fieldId, String name,
			int fieldOption, String label) {
		return new FieldObject(dataType, fieldId, name);
	}

	private static final class FieldObject implements IFieldObject {
		private final int dataType;
		private final int fieldId;
		private String name;

		FieldObject(int dataType, int fieldId, String name) {
			this.dataType = dataType;
			this.fieldId = fieldId;
			this.name = name;
		}

		public int getFieldID() {
			return fieldId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getDataType() {
			return dataType;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
