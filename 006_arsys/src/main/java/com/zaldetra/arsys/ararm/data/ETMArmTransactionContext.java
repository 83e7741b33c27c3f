/*
 * Pairs a correlator with a running total of blocked time in nanoseconds; the total starts at zero
 * and only changes through addBlockTime.
 */
package com.zaldetra.arsys.ararm.data;

public class ETMArmTransactionContext {
  private ETMArmCorrelator correlator;

  private long blockTimeNS;

  public ETMArmTransactionContext(ETMArmCorrelator correlator) {
    this.correlator = correlator;
    blockTimeNS = 0;
  }

  public long getBlockTimeNS() {
    return blockTimeNS;
  }

  /**
   * Adds to the total rather than replacing it, so calls with 300 and then 200 leave
   * getBlockTimeNS at 500.
   */
  public void addBlockTime(long blockTimeNS) {
    this.blockTimeNS += blockTimeNS;
  }

  public ETMArmCorrelator getCorrelator() {
    return correlator;
  }

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ETMArmTransactionContext [blockTimeNS=");
		builder.append(blockTimeNS);
		builder.append(", correlator=");
		builder.append(correlator);
		builder.append("]");
		return builder.toString();
	}
}
