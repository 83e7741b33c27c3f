/*
 * Turns a selection field instance's string value into an AR value, typed ENUM when the text reads
 * as an integer and CHAR otherwise.
 */
package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

public class SelectionFieldInstanceToArValueConverter extends FieldInstanceToArValueConverter{

	public SelectionFieldInstanceToArValueConverter(FieldInstance fieldInstance) {
		super(fieldInstance);
	}	

	@Override
	public Value convert() {
		Value value = null;

		// A null value gives a ValueImpl built from null, with no type.
		if (fieldInstance.getValue() == null) {
			value = new ValueImpl(fieldInstance.getValue());
		} else {
			try {
				
				// get enum type's value
				new Integer(fieldInstance.getValue().trim());
				// The Integer is built only to test the trimmed text, and the stored value keeps
				// its original spacing. Example: " 2" gives ENUM, while "High" gives CHAR.
				value = new ValueImpl(fieldInstance.getValue(), DataType.ENUM);

			} catch (NumberFormatException ex) {

				// get char type's value
				value = new ValueImpl(fieldInstance.getValue(), DataType.CHAR);
			}
		}
		
		return value;
	}
}
