package com.zaldetra.arsys.server.rx.services.record.converter;

import com.zaldetra.arsys.domain.value.DataType;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

/**
 * The {@link RealFieldInstanceToArValueConverter} extends the {@link FieldInstanceToArValueConverter} to provide
 * specific transformation functionality for converting real fields.
 */
public class RealFieldInstanceToArValueConverter extends FieldInstanceToArValueConverter {

	/**
	 * Constructs a {@link RealFieldInstanceToArValueConverter} instance.
	 * 
	 * @param fieldInstance instance of the field instance to convert
	 */
	public RealFieldInstanceToArValueConverter(FieldInstance fieldInstance) {
		super(fieldInstance);
	}

	@Override
	public Value convert() {
		// Passes the raw instance value through tagged as REAL. No numeric conversion happens
		// here.
		return new ValueImpl(fieldInstance.getValue(), DataType.REAL);
	}

}
