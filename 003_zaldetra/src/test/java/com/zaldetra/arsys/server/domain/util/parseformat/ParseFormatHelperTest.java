/*
 * Parses qualification strings against one character field, id 8 named "Short Description", and
 * formats them back. The tests check the standard formatted text of a sample, that formatted
 * output parses back to an equal qualification, operator precedence, and the message numbers for
 * rejected input. Field ids such as '7' that are not in the list are still accepted.
 */
package com.zaldetra.arsys.server.domain.util.parseformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.field.impl.CharacterFieldImpl;
import com.zaldetra.arsys.domain.qual.Qualification;

import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Qualification strings through the server's lexer, parser and tree walker, and back through the
 * formatter.
 */
public class ParseFormatHelperTest {

	/**
	 * Only field 8 is known by name, so 'Short Description' and '8' refer to the same field.
	 */
	private final List<Field> fields = List.of(new CharacterFieldImpl(8, "Short Description", Field.FieldOption.REQUIRED,
			Field.CreateMode.OPEN_AT_CREATE, null, null, 254, "Demo", "Demo", new Date()));

	private Qualification parse(String qual) throws ARException {
		return ParseFormatHelper.parseQualification(qual, fields);
	}

	private String format(Qualification qual) throws ARException {
		return ParseFormatHelper.formatQualification(qual, fields, fields, null, ParseFormatInfo.Type.STANDARD, false, false);
	}

	@Test
	public void formattedQualificationParsesBackToTheSameQualification() throws Exception {
		// Expected: '8' becomes its name, like, &&, not in and or become upper-case words, the
		// doubled quote stays, list items get " , " separators, and $USER$ is written as $\USER$.
		assertEquals("'Short Description' LIKE \"a\"\"b%\" AND '7' NOT IN (1 , 2.5 , 3) OR '1' = $\\USER$",
				format(parse("'8' like \"a\"\"b%\" && '7' not  in (1,2.5, 3) or '1' = $USER$")));

		for (String qual : new String[] {
				"'Short Description' != NULL AND NOT ('7' >= 2 || '7' < -1)",
				"'TR.8' = 'DB.8' OR $8$ = \"x\"",
				"'7' in (\"a\", \"b\") AND '7' + 2 * 3 % 4 = $DATE$ - 86400",
				"EXTERNAL($8$)" }) {
			Qualification parsed = parse(qual);
			// The round trip compares parsed qualifications, not text, so spacing and case may
			// differ.
			assertEquals(qual, parsed, parse(format(parsed)));
		}
	}

	@Test
	public void notBindsTighterThanAndAndAndTighterThanOr() throws Exception {
		// OR binds loosest: without parentheses, AND groups its two sides first.
		assertEquals(parse("'7' = 1 OR ('8' = 2 AND '9' = 3)"), parse("'7' = 1 OR '8' = 2 AND '9' = 3"));
		assertNotEquals(parse("('7' = 1 OR '8' = 2) AND '9' = 3"), parse("'7' = 1 OR '8' = 2 AND '9' = 3"));
		assertEquals(parse("(NOT '7' = 1) AND '8' = 2"), parse("NOT '7' = 1 AND '8' = 2"));
		// Multiplication groups before subtraction, and a chain of subtractions groups from the
		// left.
		assertEquals(parse("'7' - (2 * 3) = 1"), parse("'7' - 2 * 3 = 1"));
		assertEquals(parse("('7' - 2) - 3 = 1"), parse("'7' - 2 - 3 = 1"));
	}

	@Test
	public void malformedQualificationsAreRejectedWithTheirErrorNumbers() {
		// 4558 is expected for syntax errors and 1587 for a name or reference that matches no
		// field.
		assertRejected("'7' # 1", 4558);
		assertRejected("'7' = (1", 4558);
		assertRejected("'No Such Field' = 1", 1587);
		// an empty $$ reference is a bad field, not a crash
		assertRejected("'7' = $$", 1587);
	}

	private void assertRejected(String qual, int messageNum) {
		try {
			parse(qual);
			fail("accepted " + qual);
		} catch (ARException e) {
			assertEquals(qual, messageNum, e.getLastStatus().first().getMessageNum());
		}
	}
}
