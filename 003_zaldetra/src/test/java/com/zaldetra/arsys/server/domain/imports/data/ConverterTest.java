/*
 * Converts the CSV currency token "12.10 USD 1700000000" and expects the amount 12.10 with its
 * scale of two kept. BigDecimal.equals compares scale, so a value of 12.1 would fail the
 * assertion.
 */
package com.zaldetra.arsys.server.domain.imports.data;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.value.CurrencyValue;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * Data import values converted from the tokens of an import file.
 */
public class ConverterTest {

	@Test
	public void currencyAmountKeepsTheGivenDecimal() throws Exception {
		ImportOptions options = new ImportOptions();
		options.getFileOptions().setType(FileOptions.FileType.CSV);
		CurrencyValue currency = (CurrencyValue) new Converter(options).convertCurrency(null, "12.10 USD 1700000000").getValue();
		assertEquals(new BigDecimal("12.10"), currency.getValue());
	}
}
