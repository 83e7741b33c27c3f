/*
 * Holds one detected tone as an id, a display name and a score; the score is a boxed Double, so it
 * stays null until set.
 */
package com.zaldetra.arsys.rx.services.cognitive.domain;

/**
 * A tone found in a text and its score.
 */
public class Tone {
    private String toneId;
    private String toneName;
    private Double score;

    public String getToneId() {
        return toneId;
    }

    public void setToneId(String toneId) {
        this.toneId = toneId;
    }

    public String getToneName() {
        return toneName;
    }

    public void setToneName(String toneName) {
        this.toneName = toneName;
    }

    /**
     * Returns null when no score was set.
     */
    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }
}
