/*
 * A caller tallies each category one event at a time through the increment methods and then sets
 * the four scores itself; nothing here derives a score from the counts, so a score set earlier
 * does not follow later increments.
 */
package com.zaldetra.arsys.server.domain.cognitive;

import java.io.Serializable;

/**
 * The evaluation counts of one category of a classifier (gold, predicted and true-positive
 * counts) and the scores computed from them: precision, recall, f-score and accuracy.
 */
public class CategoryInfo implements Serializable {

	private static final long serialVersionUID = -1146403364706391754L;

	/**
	 * The three counts start at 0 and only ever go up by one, with no setter or reset.
	 */
	private int totalGold;

	private int totalPredicted;

	private int totalTruePositives;

	/**
	 * The scores are boxed so that null marks one not yet set; toString then prints it as null.
	 */
	private Double precision;

	private Double recall;

	private Double fscore;

	private Double accuracy;

	public int getTotalGold() {
		return totalGold;
	}

	public void incrementTotalGold() {
		totalGold++;
	}

	public int getTotalPredicted() {
		return totalPredicted;
	}

	public void incrementTotalPredicted() {
		totalPredicted++;
	}

	public int getTotalTruePositives() {
		return totalTruePositives;
	}

	public void incrementTotalTruePositives() {
		totalTruePositives++;
	}

	public Double getPrecision() {
		return precision;
	}

	public void setPrecision(Double precision) {
		this.precision = precision;
	}

	public Double getRecall() {
		return recall;
	}

	public void setRecall(Double recall) {
		this.recall = recall;
	}

	public Double getFscore() {
		return fscore;
	}

	public void setFscore(Double fscore) {
		this.fscore = fscore;
	}

	public Double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(Double accuracy) {
		this.accuracy = accuracy;
	}

	@Override
	public String toString() {
		// All seven fields appear, unset scores as null, so the text shows a category that is
		// counted but not yet scored.
		return "CategoryInfo [totalGold=" + totalGold + ", totalPredicted=" + totalPredicted + ", totalTruePositives="
				+ totalTruePositives + ", precision=" + precision + ", recall=" + recall + ", fscore=" + fscore
				+ ", accuracy=" + accuracy + "]";
	}
}
