/*
 * Parses qualification strings locally with a fresh ARServerUser against hand-built field lists.
 * No server is involved. The tests cover a tree built from field names, a currency amount with a
 * comma, an unknown field name, and a date the Korean locale's patterns cannot read. Failures are
 * checked through the message number in the exception's first status entry.
 */
package com.zaldetra.arsys.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * ARServerUser.parseQualification as a program uses it: a qualification string against the
 * form's field definitions, parsed locally into a QualifierInfo.
 */
public class ParseQualificationTest {

    /**
     * Field names map to IDs 7 and 8, which the expected operands refer to by ID rather than by
     * name.
     */
    private static List<Field> fields() {
        Field status = new IntegerField();
        status.setFieldID(7);
        status.setName("Status");
        Field summary = new CharacterField();
        summary.setFieldID(8);
        summary.setName("Short Description");
        return Arrays.asList(status, summary);
    }

    @Test
    public void namedFieldsAndValuesBecomeTheQualifierTree() throws Exception {
        QualifierInfo qual = new ARServerUser().parseQualification(
                "'Short Description' = \"printer\" AND 'Status' < 2", fields(), null, 0);

        // AND of the two comparisons in the text's order. The quoted text stays a string value
        // against the character field, and 2 becomes an integer value against the integer field.
        QualifierInfo expected = new QualifierInfo(QualifierInfo.AR_COND_OP_AND,
                new QualifierInfo(new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_EQUAL,
                        new ArithmeticOrRelationalOperand(8), new ArithmeticOrRelationalOperand(new Value("printer")))),
                new QualifierInfo(new RelationalOperationInfo(RelationalOperationInfo.AR_REL_OP_LESS,
                        new ArithmeticOrRelationalOperand(7), new ArithmeticOrRelationalOperand(new Value(2)))));
        assertEquals(expected, qual);
    }

    @Test
    public void aCurrencyAmountWithAThousandsSeparatorBecomesAnInteger() throws Exception {
        Field price = new CurrencyField();
        price.setFieldID(536870913);
        price.setName("Price");
        QualifierInfo qual = new ARServerUser().parseQualification("'Price' = \"1,234\"",
                Arrays.asList(price), null, 0);

        RelationalOperationInfo rel = qual.getRelationalOperationInfo();
        // "1,234" against a currency field comes back as the integer 1234 with the comma dropped,
        // not as a string.
        assertEquals(new Value(1234), rel.getRightOperand().getValue());
    }

    @Test
    public void aFieldTheFormLacksIsRefused() {
        try {
            new ARServerUser().parseQualification("'Assignee' = \"Bob\"", fields(), null, 0);
            fail("a qualification naming an unknown field parsed");
        } catch (ARException expected) {
            // The assertion message shows the whole exception when a different status is first.
            assertEquals(expected.toString(), 1587, expected.getLastStatus().get(0).getMessageNum()); // unknown field
        }
    }

    @Test
    public void aDateNoPatternOfTheLocaleReadsIsRefused() throws Exception {
        // Korean date patterns end with a period ("y. M. d."), so the retries with other
        // separators rewrite them up to their very last character.
        Field due = new DateOnlyField();
        due.setFieldID(536870913);
        due.setName("Due");
        ARServerUser user = new ARServerUser();
        // The date is parsed with the ko_KR patterns, whose trailing period is described above.
        user.setLocale("ko_KR");
        try {
            user.parseQualification("'Due' = \"2024/01/05\"", Arrays.asList(due), null, 0);
            fail("a date no pattern of the locale reads parsed");
        } catch (ARException expected) {
            assertEquals(expected.toString(), 8957, expected.getLastStatus().get(0).getMessageNum()); // not a date
        } finally {
            // Clears the locale set above, whether parsing threw or not.
            user.setLocale(null);
        }
    }
}
