package com.zaldetra.arsys.rx.services.process.domain;

/**
 * A text written on a process diagram.
 */
public class TextAnnotation extends Artifact
{
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
