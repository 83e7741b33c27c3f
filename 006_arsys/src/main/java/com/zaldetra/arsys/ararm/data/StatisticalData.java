/*
 * Accumulates a count, a sum and a sum of squares, so the mean and sample standard deviation can
 * be derived without storing the individual values. addAggregatedValue merges totals from another
 * accumulator, and reset clears all three fields.
 */
package com.zaldetra.arsys.ararm.data;

public class StatisticalData {

    private long count;
    private double sumOfSquares;
    private double sum;

    public StatisticalData(){
        reset();
    }

    public void reset(){
        count = 0;
        sumOfSquares = 0;
        sum = 0;
    }

    public void addValue(long value){
        count++;
        // A long is widened to double here, which loses precision for magnitudes above 2^53.
        sum += (double)value;
        double tempVal = (double)value;
        sumOfSquares += (tempVal * tempVal);
    }

    public void addValue(double value){
        count++;
        sum += value;
        sumOfSquares += value * value;
    }

    public void addAggregatedValue(long count, double sum, double sumOfSquares){
        this.count += count;
        this.sum += sum;
        this.sumOfSquares += sumOfSquares;
    }

    public long getCount() {
        return count;
    }

    public double getSumOfSquares() {
        return sumOfSquares;
    }

    public double getSum() {
        return sum;
    }

    /**
     * With no values the average is 0 instead of the NaN that 0/0 would give.
     */
    public double getAverage(){
        double ret = 0;
        if (count > 0){
            ret =  sum / (double) count;
        }
        return ret;
    }

    /**
     * Uses the sample formula sqrt((sumSq - n*avg^2)/(n-1)). For values 2, 4 and 6, the sum is 12,
     * sumSq is 56 and avg is 4, giving sqrt((56-48)/2) = 2. With fewer than two values the result
     * is 0.
     */
    public double getStdv(){
        double ret = 0;
        if (count > 1){
            double avg = getAverage();
            ret = Math.sqrt( (sumOfSquares - (count * avg * avg)) / (count - 1) );
        }
        return ret;
    }

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("StatisticalData [count=");
		builder.append(count);
		builder.append(", sum=");
		builder.append(sum);
		builder.append(", sumOfSquares=");
		builder.append(sumOfSquares);
		builder.append(", getAverage()=");
		builder.append(getAverage());
		builder.append(", getStdv()=");
		builder.append(getStdv());
		builder.append("]");
		return builder.toString();
	}

}
