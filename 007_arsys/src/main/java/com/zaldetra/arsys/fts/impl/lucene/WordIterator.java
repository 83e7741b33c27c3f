package com.zaldetra.arsys.fts.impl.lucene;

import java.text.BreakIterator;
import java.util.Iterator;

/**
 * Iterates over words in a String.
 */
public class WordIterator implements Iterator {

    private BreakIterator iter;

    private String text;
    private int start;
    private int end;
    private int nextStart;
    private int nextEnd;
    private boolean hasNext = false;

    /**
     * Create a new word iterator.
     * 
     * @param text
     *        String for which we want to iterator over the words
     */
    public WordIterator(String text) {
        iter = BreakIterator.getWordInstance();
        iter.setText(text);
        this.text = text;
        nextStart = iter.first();
        nextEnd = iter.next();

        boolean isWord = false;
        // Skip break segments with no letter or digit, such as spaces and punctuation. For "Hi,
        // you" the segments are [0,2), [2,3), [3,4), [4,7), and only "Hi" and "you" count as
        // words.
        while (nextEnd != BreakIterator.DONE) {
            for (int p = nextStart; p < nextEnd; p++) {
                char c = text.charAt(p);
                if (Character.isLetter(c) || Character.isDigit(c)) {
                    isWord = true;
                    break;
                }
            }
            if (isWord) {
                break;
            }
            else {
                nextStart = nextEnd;
                nextEnd = iter.next();
            }
        }

        // Empty text, or text with no letter or digit, leaves hasNext false.
        hasNext = (nextEnd != BreakIterator.DONE);
    }

    /**
     * Removes word from iterator.
     * <strong>This method is not implemented for this implementation.</strong>
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Checks if the iterator has a next element.
     * 
     * @return if iterator has next element
     */
    @Override
    public boolean hasNext() {
        return hasNext;
    }

    /**
     * Advances to the next word; the word is read through getWord, getStart and getEnd.
     * 
     * @return always null
     */
    @Override
    public Object next() {
        // The look-ahead word becomes current, then the following word is searched for now, so
        // hasNext is known before the caller asks.
        start = nextStart;
        end = nextEnd;
        nextStart = nextEnd;
        nextEnd = iter.next();

        boolean isWord = false;
        while (nextEnd != BreakIterator.DONE) {
            for (int p = nextStart; p < nextEnd; p++) {
                char c = text.charAt(p);
                if (Character.isLetter(c) || Character.isDigit(c)) {
                    isWord = true;
                    break;
                }
            }
            if (isWord) {
                break;
            }
            else {
                nextStart = nextEnd;
                nextEnd = iter.next();
            }
        }

        hasNext = (nextEnd != BreakIterator.DONE);
        return null;
    }

    /**
     * Gets the start position of the current word.
     * 
     * @return the start of the current word
     */
    public int getStart() {
        return start;
    }

    /**
     * Gets the end position of the current word.
     * 
     * @return the end
     */
    public int getEnd() {
        return end;
    }

    /**
     * Get the current word.
     * 
     * @return the current word
     */
    public String getWord() {
        // Before the first next call, start and end are both 0.
        return text.substring(start, end);
    }
}
