package com.zaldetra.arsys.rx.services.chat.domain;

import java.util.List;

/**
 * An example of what a user says for an intent: its text and the entities mentioned in it.
 */
public class IntentExample {
    private String text;
    private List<EntityMention> mentions;

    /**
     * @return an example of the given text, with no mentions
     */
    public static IntentExample createIntentExample(String text) {
        IntentExample intentExample = new IntentExample();
        intentExample.setText(text);
        return intentExample;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<EntityMention> getMentions() {
        return mentions;
    }

    public void setMentions(List<EntityMention> mentions) {
        this.mentions = mentions;
    }
}
