package com.zaldetra.arsys.domain.properties;

import java.util.BitSet;

/**
 * This class defines user configurable options related to the serialization and deserialization process.
 *
 * @see SerializeOptions.ParameterIndex
 */
public class SerializeOptions {

    /**
     * Each index is 1-based, and bit (index - 1) of the mask enables that option.
     */
    public enum ParameterIndex {
        /** Export option */
        EXPORT(1),
        
        /** Embed images option */
        EMBED_IMAGES(2);
        
        /** Total number of parameters */
        private static final int TOTAL_PARAMS = ParameterIndex.values().length;
        
        /** Defines the actual index */
        private int index;
        
        /**
         * Constructor.
         * @param index Value of the new index
         */
        ParameterIndex(int index) {
            this.index = index;
        }
        
        /**
         * @return Returns the index
         */
        public int getIndex() {
            return index;
        }
    }
    
    /**
     * Slot i holds bit i of the mask, which is ParameterIndex index i + 1.
     */
    private BitSet bitSet = new BitSet(ParameterIndex.TOTAL_PARAMS);
    
    /**
     * Creates an serialization configuration with the default options.
     */
    public SerializeOptions() {
        // Make sure we initialize to sane defaults 
        setParameters(0);
    }
    
    /**
     * Creates an serialization configuration having the specified options.
     * @param mask Bitmask which enables serialization parameters.
     */
    public SerializeOptions(int mask) {
        setParameters(mask);
    }
    
    /**
     * Sets the serialization parameters.
     * @param mask Bitmask which enables serialization parameters.
     */
    void setParameters(long mask) {
        // Clears first, so earlier settings never carry over.
        this.bitSet.clear();
        for (int i = 0; i < ParameterIndex.TOTAL_PARAMS; i++) {
            // Only the low TOTAL_PARAMS bits are read. For example, mask 3 enables both options,
            // mask 2 only EMBED_IMAGES, and mask 4 neither.
            bitSet.set(i, ((1 << i) & mask) != 0);
        }
    }
    
    /**
     * @return Returns the export option
     */
    public boolean getExportOption() {
        // Converts the 1-based index to the 0-based bit slot.
        return bitSet.get(ParameterIndex.EXPORT.getIndex() - 1);
    }
    
    /**
     * @return Returns the embed image option
     */
    public boolean getEmbedImageOption() {
        return bitSet.get(ParameterIndex.EMBED_IMAGES.getIndex() - 1);
    }
}
