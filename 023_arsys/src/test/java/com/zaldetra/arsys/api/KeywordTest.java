/*
 * Checks that Keyword.toKeyword maps "$NAME$" strings and integer codes to the shared constants
 * and that toString prints them back. Anything malformed or out of range gives null.
 */
package com.zaldetra.arsys.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** Keywords of a qualification or assignment: "$NAME$" and "$-n$" parse to the shared constants and back. */
public class KeywordTest {

    @Test
    public void parsesNamesAndCodesAndPrintsThemBack() {
        assertSame(Keyword.AR_KEYWORD_TIME_ONLY, Keyword.toKeyword("$-3$"));
        assertSame(Keyword.AR_KEYWORD_USER, Keyword.toKeyword("$\\USER$"));
        assertEquals("$TIMESTAMP$", Keyword.toKeyword(2).toString());
        // Every code from 0 to 54 must print and reparse to itself, while 55 gives null below.
        for (int code = 0; code <= 54; code++) {
            assertEquals(code, Keyword.toKeyword(Keyword.toKeyword(code).toString()).toInt());
        }
    }

    @Test
    public void unknownOrMalformedKeywordsGiveNull() {
        assertNull(Keyword.toKeyword("USER"));
        // A lowercase name is expected not to match.
        assertNull(Keyword.toKeyword("$user$"));
        assertNull(Keyword.toKeyword("$-x$"));
        assertNull(Keyword.toKeyword(55));
    }
}
