/*
 * Names the full-text search options, each with a bit position and an XML tag, and turns a
 * position into an int mask or a BitSet. Static maps built at class load resolve a constant from
 * its position or its tag. Both lookups return null on a miss, e.g. position 3, which no constant
 * uses.
 */
package com.zaldetra.arsys.domain.field;

import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum FullTextOptionBitIndex {
    NONE(0,"none"), INDEXED(1,"indexed"), LITERAL(2,"literal"), EXCLUDE_FIELD_BASED(4,"excludeFromField"), MFS_ONLY(5,"mfs only"), COGNITIVE_SEARCH(6,"cognitive search");

    private int index;
    private String xmlTag;
    private final static Map<Integer, FullTextOptionBitIndex> lookup = new HashMap<Integer,FullTextOptionBitIndex>();
    private final static Map<String, FullTextOptionBitIndex> lookupByTag = new HashMap<String,FullTextOptionBitIndex>();

    static {
        for(FullTextOptionBitIndex fullTextOptionBitIndex : EnumSet.allOf(FullTextOptionBitIndex.class)) {
            lookup.put(fullTextOptionBitIndex.value(), fullTextOptionBitIndex);
            lookupByTag.put(fullTextOptionBitIndex.getXmlTag(), fullTextOptionBitIndex);
        }
    }

    FullTextOptionBitIndex(int index, String xmlTag)
    {
        this.index = index;
        this.xmlTag = xmlTag;
    }

    public int value()
    {
        return index;
    }

    public String getXmlTag() {
        return xmlTag;
    }

    /**
     * Shifts 1 left by the position, so INDEXED (1) gives 2 and MFS_ONLY (5) gives 32. NONE (0)
     * gives 1, not 0.
     */
    public int getBitMask() {
        return 1 << index;
    }

    public BitSet getBitSet() {
        BitSet bitSet = new BitSet();
        int j = 0;
        // Each pass tests the lowest bit of the remaining position value and sets the matching
        // BitSet index. For MFS_ONLY (5, binary 101) it sets bits 0 and 2. For NONE (0) the loop
        // never runs, so the set stays empty.
        for(int i = index; i != 0; i = i >> 1) {
            if((i & 1) == 1) bitSet.set(j);
            j++;
        }
        return bitSet;
    }
    public static FullTextOptionBitIndex getEnum(int value)
    {
        return lookup.get(value);
    }

    public static FullTextOptionBitIndex getEnumByTag(String tag) {
        return lookupByTag.get(tag);
    }
}
