package com.zaldetra.arsys.server.domain.export.def;

import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Clause openers and closers of the def file format: a clause is an opener line ending in " {",
 * its items, and a closing brace line. Each constant holds the exact text written, indent and line
 * break included; toString returns it, and getDefItem matches the line with outer whitespace
 * removed (the form the def parser passes as tag).
 * <p>
 * The openers and closers shared with the API's definition file reader are the same text as there
 * ("field {", "reference {", "vui  {", "   action {", "   else {", "   support file {", "}" and
 * "   }"). The clauses of associations and of field inheritance are named in the same style after
 * the elements they stand for.
 */
public enum DefClauseLabel implements ParseEvent {

    /**
     * An unindented brace closes a top-level clause such as field, reference or vui. Declared
     * first, so that it is the constant found for a closing brace.
     */
    END("}\n"),

    FIELD("field {\n"),
    REFERENCE("reference {\n"),
    /**
     * Two spaces before the brace.
     */
    VUI("vui  {\n"),
    ACTION("   action {\n"),
    ELSE("   else {\n"),
    FILE("   support file {\n"),

    /**
     * The action, file and else closers are the same text as each other, and trim to the text of
     * END: a closing line alone cannot show which clause it ends, so getDefItem gives END and the
     * readers track which clause is open.
     */
    END_ACTION("   }\n"),
    END_ELSE("   }\n"),
    END_FILE("   }\n"),

    /*
     * Association clauses
     */
    PKFKMAPPING("pkfk-mapping {\n"),
    PKFKMAPPING_PRIMARY_TO_ASSOCIATION_FORM("primary-to-association-form-pkfk-mapping {\n"),
    PKFKMAPPING_SECONDARY_TO_ASSOCIATION_FORM("secondary-to-association-form-pkfk-mapping {\n"),
    TAG("tag {\n"),

    /*
     * Field inheritance: one clause per source form, its name on the next line
     */
    FIELD_INHERITANCE_SOURCE_FORM("source-form {\n");

    /**
     * Text as written out; it is never trimmed in place.
     */
    private final String label;

    // Keyed by the trimmed label text; the first constant of a text wins
    private static final Map<String, DefClauseLabel> LOOKUP = new HashMap<String, DefClauseLabel>(32);

    static {
        for (DefClauseLabel l : EnumSet.allOf(DefClauseLabel.class)) {
            LOOKUP.putIfAbsent(l.toString().trim(), l);
        }
    }

    DefClauseLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the clause line, indent and line break included.
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Finds a constant by its trimmed text; unknown text and null give null. A closing brace, at
     * any indent, gives END.
     */
    public static DefClauseLabel getDefItem(String label) {
        return LOOKUP.get(label);
    }

    @Override
    public DefItemType getTagType() {
        return DefItemType.CLAUSE;
    }
}
