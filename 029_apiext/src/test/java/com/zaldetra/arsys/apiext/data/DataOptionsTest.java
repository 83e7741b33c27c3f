package com.zaldetra.arsys.apiext.data;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The multi-form duplicate field setting gives each form its own field ids.
 */
public class DataOptionsTest
{
	@Test
	public void formWhoseNameEndsAnotherFormsNameGetsItsOwnFields()
	{
		DataOptions options = new DataOptions();
		options.setMultiDuplicateFields("HPD:Order=1,8;Order=536870913");

		assertEquals(Arrays.asList(536870913), options.getDuplicateFieldsFormMultiMode("Order"));
		assertEquals(Arrays.asList(1, 8), options.getDuplicateFieldsFormMultiMode("HPD:Order"));
	}
}
