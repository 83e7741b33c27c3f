package com.zaldetra.arsys.fts.impl.lucene;

import java.text.BreakIterator;
import java.util.Iterator;

/**
 * Simple word iterator over a text. Segments found by BreakIterator.getWordInstance() that contain no letter or
 * digit (white space, punctuation) are skipped.
 */
public class WordIterator implements Iterator {

    /**
     * Breaks the input text into words.
     */
    private BreakIterator iter;
    /**
     * Input text.
     */
    private String text;
    /**
     * Start position of the current word.
     */
    private int start;
    /**
     * End position of the current word.
     */
    private int end;
    /**
     * Start position of the next word.
     */
    private int nextStart;
    /**
     * End position of the next word.
     */
    private int nextEnd;

    private boolean hasNext = false;

    /**
     * Moves the lookahead to the first segment holding a letter or digit. For "a, b" the segments
     * are [0,1) "a", [1,2) ",", [2,3) " " and [3,4) "b", so the first word is [0,1). Empty text,
     * or text without letters or digits, leaves hasNext false.
     */
    public WordIterator(String text) {
        iter = BreakIterator.getWordInstance();
        iter.setText(text);
        this.text = text;
        this.nextStart = iter.first();
        this.nextEnd = iter.next();
        boolean atWord = false;
        while (nextEnd != BreakIterator.DONE) {
            for (int i = nextStart; i < nextEnd; ++i) {
                char c = text.charAt(i);
                if (Character.isLetter(c) || Character.isDigit(c)) {
                    atWord = true;
                    break;
                }
            }
            if (atWord) {
                break;
            }
            nextStart = nextEnd;
            nextEnd = iter.next();
        }
        hasNext = nextEnd != BreakIterator.DONE;
    }

    /**
     * Not supported.
     *
     * @throws UnsupportedOperationException always.
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns true if there is another entry to iterate over.
     *
     * @return true if there are more words, false otherwise.
     */
    public boolean hasNext() {
        return hasNext;
    }

    /**
     * Advances to the next word and looks ahead for the word after it.
     *
     * @return null always. the get methods return the values of the start, end and word parameters.
     */
    public Object next() {
        // Call only while hasNext() is true. After the last word nextEnd is BreakIterator.DONE
        // (-1), and getWord() with that end would throw.
        start = nextStart;
        end = nextEnd;
        // Looks ahead with the same scan as the constructor, so hasNext() stays true only while
        // another word exists.
        nextStart = nextEnd;
        nextEnd = iter.next();
        boolean atWord = false;
        while (nextEnd != BreakIterator.DONE) {
            for (int i = nextStart; i < nextEnd; ++i) {
                char c = text.charAt(i);
                if (Character.isLetter(c) || Character.isDigit(c)) {
                    atWord = true;
                    break;
                }
            }
            if (atWord) {
                break;
            }
            nextStart = nextEnd;
            nextEnd = iter.next();
        }
        hasNext = nextEnd != BreakIterator.DONE;
        return null;
    }

    /**
     * Returns the start position of the current word.
     *
     * @return The start position of the current word.
     */
    public int getStart() {
        return start;
    }

    /**
     * Returns the end position of the current word.
     *
     * @return The end position of the current word.
     */
    public int getEnd() {
        return end;
    }

    /**
     * Returns the current word.
     *
     * @return the text between the start and end positions of the current word.
     */
    public String getWord() {
        // Before the first next(), start and end are both 0, so this returns an empty string.
        return text.substring(start, end);
    }

}
