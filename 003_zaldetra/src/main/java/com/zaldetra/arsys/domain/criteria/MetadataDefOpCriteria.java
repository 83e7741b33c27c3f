package com.zaldetra.arsys.domain.criteria;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Encapsulates a fixed set of bit flags for use in various metadata operations.
 *
 */
public abstract class MetadataDefOpCriteria implements Cloneable, Serializable {

	private static final long serialVersionUID = 8199311861160121683L;
	
	/**
	 * numFlags stays 0 here, so setAllParameters, setParameters and getParametersAsMask act on no
	 * bits.
	 */
	protected MetadataDefOpCriteria() {
		super();
		this.bitSet = new BitSet();
	}
	
	/**
	 * The count is checked before allocating. Counts above 32 throw IndexOutOfBoundsException.
	 */
	protected MetadataDefOpCriteria( int numFlags ) {
		super();
		checkSize(numFlags);
		this.numFlags = numFlags;
		this.bitSet = new BitSet(numFlags);
	}
	
	private void checkSize(int numFlags) {
		if(numFlags > 32) {
			throw new IndexOutOfBoundsException(String.format("Maximum allowed criteria flag count is 32, supplied :(%d)", numFlags));
		}
	}
	
	protected boolean getParameter( int index ) {
		return bitSet.get(index);    
	}
	
	/**
	 * Indexes above 32 throw IndexOutOfBoundsException, and BitSet rejects negative indexes.
	 */
	protected void setParameter( int index, boolean value ) {
		checkSize(index);
		bitSet.set(index, value);
	}
	
	/**
	 * Sets all the bit flags for the criterion.
	 */
	public void setAllParameters() {
		bitSet.set(0, numFlags);
	}

	/**
	 * Sets all the bit flags for the criterion to the given value.
	 *
	 * @param value The value of the bit flags (0 or 1) for the criterion.
	 */
	public void setAllParameters( boolean value ) {
		bitSet.set(0, numFlags, value);
	}

	/**
	 * Sets all the bit flags to 0.
	 */
	public void resetAllParameters() {
		bitSet.clear();
	}
	
	/**
	 * Returns a flag set derived from underlying bitset. A flag of 1 at bit index n maps to the mask value 1 << n.
	 * @return The flags.
	 */
	public long getParametersAsMask() {
		long flags = 0;
		// Bits at or above numFlags are ignored, and the loop stops after the highest set bit.
		// Example: bits 0 and 2 set gives 5.
		int maxIndex = Math.min(numFlags,  bitSet.length());
		for(int i=0; i < maxIndex; i++) {
			if(bitSet.get(i)) {
				flags |= 1 << i;
			}
		}
		return flags;
	}
	
	/**
	 * Sets the flags according to a mask
	 * @param mask The flag set.
	 */
	void setParameters( long mask ) {
		// Clearing first drops any bit the mask leaves out. Example: with numFlags 3, mask 13 sets
		// bits 0 and 2, and bit 3 is ignored.
		resetAllParameters();
		for(int i = 0; i < numFlags; i++) {
			setParameter(i, ((1 << i) & mask) != 0 );
		}
	}
	
	/**
	 * Filters the parameters according to supplied mapping and computes appropriate granular component flags.
	 * @param granularMapping Maps each granular component flag to the criteria mask that marks it as changed.
	 * @return The changed granular component flags.
	 */
	protected long getChangedGranularComponents( Map<Long, Long> granularMapping ) {
		// Example: a parameter mask of 5 with mapping {2→4, 8→2} returns 2, because only mask 4
		// overlaps. An empty mapping returns 0.
		final long paramMask = getParametersAsMask();
		long changedMask = 0;
		for( Map.Entry<Long, Long> entry : granularMapping.entrySet()) {
			long granular = entry.getKey().longValue();
			long mask = entry.getValue().longValue();
			if((paramMask & mask) > 0) {
				changedMask |= granular;
			}
		}
		return changedMask;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		MetadataDefOpCriteria obj = (MetadataDefOpCriteria) super.clone();
        if (bitSet != null) {
        	// The BitSet is copied so flags changed on the clone do not reach the original.
        	obj.bitSet = (BitSet) bitSet.clone();
        }
        return obj;
	}
	
	@Override
	public String toString() {
		return bitSet.toString();
	}
	
	/**
	 * Returns number of set params.
	 * @return count
	 */
	public int getSize() {
		return bitSet.cardinality();
	}
	
	/**
	 * Calculates hash code based on underlying bit set.
	 */
	@Override
	public int hashCode() {
		// Only the set bits are used, matching equals. numFlags takes no part.
		return new HashCodeBuilder(17, 37).append(bitSet).toHashCode();
	}
	
	/**
	 * Compares underlying bit sets.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof MetadataDefOpCriteria))
			return false;
		if (this == obj)
			return true;

		MetadataDefOpCriteria rhs = (MetadataDefOpCriteria) obj;

		return new EqualsBuilder().append(this.bitSet, rhs.bitSet).isEquals();
	}

	/**
	 * Is bitset empty
	 */
	public boolean isEmpty() {
		return bitSet.isEmpty();
	}
	
	private int numFlags;
	
	private BitSet bitSet;
}
