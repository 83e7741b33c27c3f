/*
 * Mutable pair of a template name and its text, built either empty or with both values at once.
 */
package com.zaldetra.arsys.rx.services.template.domain;

/**
 * A text template: its name and its text with placeholders.
 */
public class TextTemplate {
    private String templateName;
    private String text;

    /**
     * Leaves both the name and the text null until they are set.
     */
    public TextTemplate() {
    }

    public TextTemplate(String templateName, String text) {
        this.templateName = templateName;
        this.text = text;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
