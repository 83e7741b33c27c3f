/*
 * Parses two qualifications against a single decimal field with id 9: one compares the field with
 * an empty string, the other lists the empty string in an in-list. The check is only that each
 * parse gives a non-null result and throws nothing.
 */
package com.zaldetra.arsys.server.domain.util.parseformat.antlr.ast;

import static org.junit.Assert.assertNotNull;

import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.DecimalFieldImpl;
import com.zaldetra.arsys.server.domain.util.parseformat.ParseFormatHelper;

import java.util.List;

import org.junit.Test;

public class ASTQualTreeWalkerTest {

	@Test
	public void decimalFieldComparedWithEmptyTextIsParsed() throws Exception {
		DecimalFieldImpl amount = new DecimalFieldImpl();
		amount.setId(9);
		amount.setName("Amount");
		List<Field> fields = List.of(amount);
		assertNotNull(ParseFormatHelper.parseQualification("'9' = \"\"", fields));
		assertNotNull(ParseFormatHelper.parseQualification("'9' in (\"\", \"1\")", fields));
	}
}
