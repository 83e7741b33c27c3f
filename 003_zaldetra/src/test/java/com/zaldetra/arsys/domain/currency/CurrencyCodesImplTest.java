package com.zaldetra.arsys.domain.currency;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CurrencyCodesImplTest {

	/** The fields read are those of the form AR System Currency Codes, Currency Active being 1525. */
	@Test
	public void dataFieldsNameTheActiveField() {
		assertEquals(Arrays.asList(1, 1521, 1522, 8, 1525),
				new CurrencyCodesImpl.EBOInfo().getEBOProperties().getDataFields());
	}
}
