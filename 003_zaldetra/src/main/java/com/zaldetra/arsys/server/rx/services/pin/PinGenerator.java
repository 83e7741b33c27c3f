/*
 * Generates random PINs of length 1 to 30 from a shared SecureRandom, with the characters drawn
 * depending on the requested type. generatePin checks the length first, then picks a builder by
 * exact, case-sensitive type string, and throws RxException for any other type. Builders that need
 * certain character classes put one character of each at distinct random positions chosen by
 * getNextIndex and tracked in a set. Every position not claimed that way is filled with a
 * lowercase letter, except in numeric PINs, which are all digits.
 */
package com.zaldetra.arsys.server.rx.services.pin;

import com.zaldetra.arsys.rx.services.RxException;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

public class PinGenerator {

    private static final String PIN_TYPE_SPECIAL_APLH_NUMERIC = "SpecialAlphaNumeric";
    private static final String PIN_TYPE_ALPHA = "Alpha";
    private static final String PIN_TYPE_NUMERIC = "Numeric";
    private static final String PIN_TYPE_ALPHA_NUMERIC = "AlphaNumeric";

    private static final String ALPHA_CAPS_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String ALPHA_CHARS = "abcdefghijklmnopqrstuvwxyz";
    private static final String NUMERIC_CHARS = "0123456789";
    private static final String SPECIAL_CHARS = "~!@#$%^&*_-";

    /**
     * Static, so one generator is shared by every PinGenerator instance.
     */
    private static SecureRandom random = new SecureRandom();

    public String generatePin(int length, String pinType) {
        String pin = null;

        // Length is checked before the type, so a bad length raises "Invalid length." even when
        // the type is unknown.
        validatePin(length);
        switch (pinType) {
            case PIN_TYPE_ALPHA_NUMERIC:
                pin = generateAplphaNumericPin(length);
                break;
            case PIN_TYPE_ALPHA:
                pin = generateAplhabeticPin(length);
                break;
            case PIN_TYPE_NUMERIC:
                pin = generateNumericPin(length);
                break;
            case PIN_TYPE_SPECIAL_APLH_NUMERIC:
                // The SpecialAlphaNumeric type is built by generateDefaultPin.
                pin = generateDefaultPin(length);
                break;
            default:
                throw new RxException("Invalid Pin Type");
        }

        return pin;
    }

    private void validatePin(int length) {
        if (length <= 0 || length > 30) {
            throw new RxException("Invalid length.");
        }
    }

    /**
     * For length 2 this yields one uppercase and one lowercase letter; for length 3 or more, one
     * uppercase letter, one digit and lowercase letters elsewhere. For example, length 4 gives one
     * uppercase, one digit and two lowercase letters at random positions.
     */
    private String generateAplphaNumericPin(int length) {
        char[] pin = new char[length];
        Set<Integer> usedIndexes = new HashSet<>();

        // In case where length is <=1, we can't create a password to represent all 3 scenario.
        // So returning at alphabetic password
        if (length > 1) {
            int index = getNextIndex(usedIndexes, length);
            generate(pin, ALPHA_CAPS_CHARS, index);
            usedIndexes.add(index);
        }

        if (length > 2) {
            int index = getNextIndex(usedIndexes, length);
            generate(pin, NUMERIC_CHARS, index);
            usedIndexes.add(index);
        }

        for (int i = 0; i < length; i++) {
            if (!usedIndexes.contains(i)) {
                generate(pin, ALPHA_CHARS, i);
            }
        }

        return new String(pin);
    }


    /**
     * Length 1 gives a single lowercase letter; any longer length gives exactly one uppercase
     * letter at a random position, with the rest lowercase.
     */
    private String generateAplhabeticPin(int length) {
        char[] pin = new char[length];
        Set<Integer> usedIndexes = new HashSet<>();

        if (length > 1) {
            int index = getNextIndex(usedIndexes, length);
            generate(pin, ALPHA_CAPS_CHARS, index);
            usedIndexes.add(index);
        }

        for (int i = 0; i < length; i++) {
            if (!usedIndexes.contains(i)) {
                generate(pin, ALPHA_CHARS, i);
            }
        }

        return new String(pin);
    }

    /**
     * Each position is independently a digit; no character class is required.
     */
    private String generateNumericPin(int length) {
        char[] pin = new char[length];

        for (int i = 0; i < length; i++) {
            generate(pin, NUMERIC_CHARS, i);
        }

        return new String(pin);
    }

    /**
     * Unlike the other builders, the uppercase letter is placed even for length 1, so a length-1
     * PIN is one uppercase letter. Length 2 adds one special character, length 3 or more also adds
     * one digit, and the rest are lowercase.
     */
    private String generateDefaultPin(int length) {
        char[] pin = new char[length];
        Set<Integer> usedIndexes = new HashSet<>();


        int index = getNextIndex(usedIndexes, length);
        generate(pin, ALPHA_CAPS_CHARS, index);
        usedIndexes.add(index);


        // In case of length <= 1 we can't create one 'AlphaNumeric + Special Character + AlphaCaps Character'
        // pin.
        if (length > 1) {
            index = getNextIndex(usedIndexes, length);
            generate(pin, SPECIAL_CHARS, index);
            usedIndexes.add(index);
        }

        if (length > 2) {
            index = getNextIndex(usedIndexes, length);
            generate(pin, NUMERIC_CHARS, index);

            usedIndexes.add(index);
        }

        for (int i = 0; i < length; i++) {
            if (!usedIndexes.contains(i)) {
                generate(pin, ALPHA_CHARS, i);
            }
        }

        return new String(pin);
    }

    /**
     * Returns the random index between 0 and length which is not in {@code usedIndexes}
     */
    int getNextIndex(Set<Integer> usedIndexes, int length) {
        // The retry loop ends because callers claim at most three positions and only ask for
        // another while fewer positions are used than the length.
        int index = random.nextInt(length);
        while (usedIndexes.contains(index)) {
            index = random.nextInt(length);
        }
        return index;
    }

    private void generate(char[] pin, String characters, int index) {
        // Picks a character uniformly from the given set and writes it at the given position.
        int charIndex = random.nextInt(characters.length());
        pin[index] = characters.charAt(charIndex);
    }
}
