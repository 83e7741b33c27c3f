package com.zaldetra.arsys.ararm.filter;

/**
 * Filters a configured percentage of hits, using a hit counter that cycles from 1 to 100.
 */
public class PercentageFilter {

	//this value allow to be sure that there is no overflow of any kind.
	//this values will be the up threshold for the hit counter.
	private final static int HIT_COUNTER_MAX_VALUE = 100;

	//Synchronization lock object
	private final Object hitCounterLock = new Object(); 
	//this is set / increased only by the filter to be used to match the skipInterval or percentage not filtered.
	private int hitCounter;

	//min value is 1, value of 1 means no filtering when filterOnSkip is false and filtering all when it is true. 
	//0 value is invalid (will throw divide by zero exception)
	private volatile int skipInterval;

	//given percentage. irrelevant to the algorithm used in the filter. only relevant to the user "knowledge" of the configured percentatge.
	private int percentage;

	//if true the filter will return "true" for each match of the filter range.
	//else it'll return false for each match of the filter
	private volatile boolean filterOnSkip = false;

	/**
	 * Create a percentage filter. should be used with the setters.
	 * Sets the default:
	 * Percentage = 100% (filtering nothing)
	 */
	public PercentageFilter() {
		//initialize as if given 100% percent 
		this.skipInterval = 1;
	}

	/**
	 * Returns true when this hit is to be dropped. Every call advances the shared hit counter.
	 */
	public boolean isFiltered(){
		int hitCountVal = incHitCounter();
		//a hit matching the skip interval is filtered only when filterOnSkip is set, any other hit only when it isn't
		boolean ret = !((hitCountVal % skipInterval == 0 ) ^ filterOnSkip); 
		return ret;
	}

	public int getHitCounter() {
		return hitCounter;
	}

	public int getPercentage() {
		return percentage;
	}

	public void updatePercentageNotFiltered(int percentageNotFiltered) {
		//trimming the given number to be in the range 0-100 (number of precentage) 
		if (percentageNotFiltered > 100){ //overflow
			percentageNotFiltered = 100;
		} else if (percentageNotFiltered < 0){
			percentageNotFiltered = 0;
		}
		this.percentage = percentageNotFiltered;
		// For 50-99 the interval is derived from the filtered share, and 100 - p is at least 1.
		// Example: 75 gives 100 / 25 = 4, so every 4th hit is filtered and 75 of 100 pass.
		if ((100 > percentageNotFiltered ) && (percentageNotFiltered >= 50)){
			this.filterOnSkip = true;
			this.skipInterval = 100 / (100 - percentageNotFiltered);
		} else if ((percentageNotFiltered > 0) && (percentageNotFiltered < 50)){
			this.filterOnSkip = false;
			// For 1-49 the interval is derived from the kept share. Integer division makes this
			// approximate. Example: 30 gives 100 / 3 = 3, so 33 of 100 hits pass.
			this.skipInterval = 100 / percentageNotFiltered;
		} else if (percentageNotFiltered == 100){
			//percantage = 100 - no filter. every hit matches the skip interval of one 
			filterOnSkip = false; 	//matching hits are not filtered
			skipInterval = 1;		//every hit count is a multiple of one
		} else if (percentageNotFiltered == 0){
			//percantage = 0 - filter all. every hit matches the skip interval of one 
			filterOnSkip = true; 	//matching hits are filtered
			skipInterval = 1;		//every hit count is a multiple of one
		}
	}

	//increase hit counter by one. WRAP-AROUND to 1 after HIT_COUNTER_MAX_VALUE
	private int incHitCounter(){
		int ret = 0;

		// The increment and the read are done under one lock, so concurrent callers never get the
		// same counter value from one step.
		synchronized (hitCounterLock) {
			// The counter cycles 1..100, so each run of 100 hits holds exactly 100 / skipInterval
			// (rounded down) matching hits.
			if (hitCounter >= HIT_COUNTER_MAX_VALUE){
				hitCounter = 1;
			} else {
				hitCounter++;
			}
			ret = hitCounter;
		}

		return ret;
	}

	/**
	 * With 99 percent, only the 100th of the 100 hits is filtered and printed as 1.
	 */
	public static void main(String[] args) {
		PercentageFilter filter = new PercentageFilter();
		filter.updatePercentageNotFiltered(99);

		for (int i = 0; i < 100; i++){
			System.out.print(filter.isFiltered()?1:0);
		}
	}

}
