/*
 * Relevance rating for one document, extending the document key data with a rating kind plus a
 * binary or a five-step scaled value, each a plain field with its own setter.
 */
package com.zaldetra.arsys.rx.services.search.domain;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class ExplicitRelevancyTrainingDataPerDocument extends CognitiveSearchDocumentKeyData {

	private RelevanceType relevanceType;
	private BinaryRelevanceType binaryRelevanceType;
	private ScaledRelevanceType scaledRelevanceType;

	/**
	 * Names the two rating kinds, matching the two rating enums below.
	 */
	public enum RelevanceType {
		BINARY,
		SCALED
	}

	public enum BinaryRelevanceType {
		RELEVANT,
		NOT_RELEVANT
	}

	/**
	 * Declared lowest to highest, so ordinal() is the star count minus one: FOUR_STARS.ordinal()
	 * is 3; reordering the constants changes that.
	 */
	public enum ScaledRelevanceType {
		ONE_STAR,
		TWO_STARS,
		THREE_STARS,
		FOUR_STARS,
		FIVE_STARS
	}

	public ExplicitRelevancyTrainingDataPerDocument() {
		// Do nothing
	}

	public RelevanceType getRelevanceType() {
		return relevanceType;
	}

	public void setRelevanceType(RelevanceType relevanceType) {
		this.relevanceType = relevanceType;
	}

	public BinaryRelevanceType getBinaryRelevanceType() {
		return binaryRelevanceType;
	}

	public void setBinaryRelevanceType(BinaryRelevanceType binaryRelevanceType) {
		this.binaryRelevanceType = binaryRelevanceType;
	}

	public ScaledRelevanceType getScaledRelevanceType() {
		return scaledRelevanceType;
	}

	public void setScaledRelevanceType(ScaledRelevanceType scaledRelevanceType) {
		this.scaledRelevanceType = scaledRelevanceType;
	}

	@Override
	public String toString() {
		// Reflects over all fields, so an unset rating prints as null.
		return ReflectionToStringBuilder.toString(this);
	}

}
