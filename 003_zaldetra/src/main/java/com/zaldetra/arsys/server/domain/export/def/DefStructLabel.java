package com.zaldetra.arsys.server.domain.export.def;

import com.zaldetra.arsys.server.domain.imports.def.ParseEvent;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Block headers of the def file format: each object is written as a "begin ..." line, its items,
 * and an "end" line. Each constant holds the exact text written, line break included; toString
 * returns it, and getDefItem matches the header line with outer whitespace removed (the form the
 * def parser passes as tag).
 * <p>
 * The headers shared with the API's definition file reader are the same text as there ("begin
 * schema", "begin active link", ..., "end"). The headers of associations, localizable strings and
 * the JSON definitions name the object type in the same lower-case words.
 */
public enum DefStructLabel implements ParseEvent {

    SCHEMA("begin schema\n"),
    /**
     * "begin schema" is a prefix of this header; lookups are by whole line, so both are found.
     */
    SCHEMA_DATA("begin schema data\n"),
    APP("begin application\n"),
    FILTER("begin filter\n"),
    ESCALATION("begin escalation\n"),
    CHAR_MENU("begin char menu\n"),
    ACTIVE_LINK("begin active link\n"),
    DIST_MAPPING("begin distributed mapping\n"),
    DIST_POOL("begin distributed pool\n"),
    VUI("begin vui\n"),
    /**
     * Lock blocks are read only to be refused.
     */
    LOCK_BLOCK("begin lock block\n"),
    IMAGE_OBJECT("begin image\n"),
    CONTAINER("begin container\n"),
    ASSOCIATION("begin association\n"),
    LOCALIZABLE_STRING("begin localizable string\n"),

    /*
     * Definitions, written as one JSON item between the header and "end"
     */
    PROCESS_DEFINITION("begin process definition\n"),
    RECORD_DEFINITION("begin record definition\n"),
    VIEW_DEFINITION("begin view definition\n"),
    ASSOCIATION_DEFINITION("begin association definition\n"),
    RULE_DEFINITION("begin rule definition\n"),
    WEBAPI_DEFINITION("begin webapi definition\n"),
    NAMED_LIST_DEFINITION("begin named list definition\n"),
    DOCUMENT_DEFINITION("begin document definition\n"),
    EVENT_DEFINITION("begin event definition\n"),
    EVENT_STATISTICS_DEFINITION("begin event statistics definition\n"),

    /**
     * Closes every block.
     */
    END("end\n");

    /**
     * Text as written out; it is never trimmed in place.
     */
    private final String label;

    // Keyed by the trimmed label text
    private static final Map<String, DefStructLabel> LOOKUP = new HashMap<String, DefStructLabel>(64);

    static {
        for (DefStructLabel l : EnumSet.allOf(DefStructLabel.class)) {
            LOOKUP.put(l.toString().trim(), l);
        }
    }

    DefStructLabel(String label) {
        this.label = label;
    }

    /**
     * Returns the header text, line break included, so output built from a constant is a whole
     * line.
     */
    @Override
    public String toString() {
        return label;
    }

    /**
     * Finds a constant by its trimmed header text; unknown text and null give null.
     */
    public static DefStructLabel getDefItem(String label) {
        return LOOKUP.get(label);
    }

    @Override
    public DefItemType getTagType() {
        return DefItemType.STRUCT;
    }
}
