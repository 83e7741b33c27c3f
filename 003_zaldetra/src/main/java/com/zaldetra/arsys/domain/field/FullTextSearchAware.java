/*
 * Lets a field expose its full-text options either as an int bit mask or as a BitSet.
 */
package com.zaldetra.arsys.domain.field;

import java.util.BitSet;

public interface FullTextSearchAware {
    int getFullTextOptionAsMask();
    void setFullTextOption(int fullTextMask);
    void setFullTextOption(BitSet option);
    BitSet getFullTextOption();
}
