/*
 * Reads named parameters from one servlet request and returns them as strings, booleans, or
 * numeric and character primitives. Each required getter fetches the raw text through
 * getStringParameter, which throws RequestParameterNotFoundException when the parameter is absent.
 * It then converts the text and wraps a conversion failure in InvalidParameterException, naming
 * the expected type. Each overload that takes a default calls its required twin and returns the
 * default on any exception, so an absent parameter and bad text are handled alike. The enum
 * overloads only turn the key into a name through value() and delegate to the string-named
 * version.
 */
package com.zaldetra.arsys.plugin;

import javax.servlet.http.HttpServletRequest;

public final class RequestParameterParser {

    private static final String PARAMETER_NOT_FOUND_MSG = "Request parameter '%s' not found in request.";

    /**
     * Takes two format arguments in this order: the type word, then the parameter name, giving for
     * example "Expected int value for request parameter 'count'".
     */
    private static final String INVALID_PARAMETER_MSG = "Expected %s value for request parameter '%s'";

    /**
     * Every call reads this request afresh and nothing is cached, so repeated calls for the same
     * name parse the text again.
     */
    private final HttpServletRequest request;

    public RequestParameterParser(HttpServletRequest request) {
        this.request = request;
    }


    /*************************************************
     * java.lang.String methods.
     *************************************************/

    public String getStringParameter(String name) {
        // Under the servlet API this returns null when the parameter is missing. A parameter sent
        // with no text arrives as "" and passes this check, and when a name is repeated only its
        // first value is seen.
        String value = request.getParameter(name);
        if (value == null) {
            throw new RequestParameterNotFoundException(String.format(PARAMETER_NOT_FOUND_MSG, name));
        }
        return value;
    }

    public String getStringParameter(String name, String defaultValue) {
        try {
            // Catching Exception covers the not-found case, so an absent parameter yields
            // defaultValue, while a present but empty one is returned as "".
            return getStringParameter(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public <K extends Enum<K> & RequestParameterKey> String getStringParameter(K key) {
        // The request parameter name comes from key.value(), not from the enum constant's own
        // name.
        return getStringParameter(key.value());
    }

    public <K extends Enum<K> & RequestParameterKey> String getStringParameter(K key, String defaultValue) {
        return getStringParameter(key.value(), defaultValue);
    }

    /*************************************************
     * boolean methods.
     *************************************************/

    public boolean getBooleanParameter(String name) {
        String value = getStringParameter(name);
        try {
            // The Boolean constructor gives true only for "true" in any letter case and false for
            // any other text, such as "yes" or "1", so unrecognised text comes back as false
            // rather than as InvalidParameterException.
            return (new Boolean(value)).booleanValue();
        } catch (Exception e) {
            throw new InvalidParameterException(String.format(INVALID_PARAMETER_MSG, "boolean", name), e);
        }
    }

    public boolean getBooleanParameter(String name, boolean defaultValue) {
        try {
            // Because any present text maps to true or false, defaultValue is in practice returned
            // when the parameter is absent.
            return getBooleanParameter(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public <K extends Enum<K> & RequestParameterKey> boolean getBooleanParameter(K key) {
        return getBooleanParameter(key.value());
    }

    public <K extends Enum<K> & RequestParameterKey> boolean getBooleanParameter(K key, boolean defaultValue) {
        return getBooleanParameter(key.value(), defaultValue);
    }

    /*************************************************
     * byte methods.
     *************************************************/

    public byte getByteParameter(String name) {
        String value = getStringParameter(name);
        try {
            // Byte.parseByte accepts an optional sign and decimal digits within -128..127; "200"
            // or "1.5" throws NumberFormatException, which is wrapped below with the cause kept.
            return Byte.parseByte(value);
        } catch (Exception e) {
            throw new InvalidParameterException(String.format(INVALID_PARAMETER_MSG, "byte", name), e);
        }
    }

    public byte getByteParameter(String name, byte defaultValue) {
        try {
            return getByteParameter(name);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public <K extends Enum<K> & RequestParameterKey> byte getByteParameter(K key) {
        return getByteParameter(key.value());
    }

    public <K extends Enum<K> & RequestParameterKey> byte getByteParameter(K key, byte defaultValue) {
        return getByteParameter(key.value(), defaultValue);
    }

    /*************************************************
     * char methods.
     *************************************************/

    public char getCharParameter(String name) {
        String value = getStringParameter(name);
        // A parameter present as "" has no character to return and is reported as invalid rather
        // than missing.
        if (value.length() == 0) {
            throw new InvalidParameterException(String.format(INVALID_PARAMETER_MSG, "char", name));
        }
        // Only the first character is kept, so "abc" yields 'a'.
        return value.charAt(0);
    }

    public char getCharParameter(String name, char defaultValue) {
        try {
            return getCharParameter(name);
        } catch (Exception e) {
            return defaultValue;

        }
    }

    public <K extends Enum<K> & RequestParameterKey> char getCharParameter(K key) {
        return getCharParameter(key.value());
    }

    public <K extends Enum<K> & RequestParameterKey> char getCharParameter(K key, char defaultValue) {
        return getCharParameter(key.value(), defaultValue);
    }

    /*************************************************
     * double methods.
     *************************************************/

    public double getDoubleParameter(String name) {
        String value = getStringParameter(name);
        try {
            // Double's string parsing trims surrounding whitespace and accepts forms such as
            // "1e3", "NaN" and "Infinity"; "abc" throws NumberFormatException. Only that exception
            // is caught, since the value is known to be non-null here.
            return (new Double(value)).doubleValue();
        } catch (NumberFormatException e) {
            throw new InvalidParameterException(String.format(INVALID_PARAMETER_MSG, "double", name), e);
        }
    }

    public double getDoubleParameter(String name, double defaultValue) {
        try {
            return getDoubleParameter(name);
        } catch (Exception e) {
            return defaultValue;

        }
    }

    public <K extends Enum<K> & RequestParameterKey> double getDoubleParameter(K key) {
        return getDoubleParameter(key.value());
    }

    public <K extends Enum<K> & RequestParameterKey> double getDoubleParameter(K key, double defaultValue) {
        return getDoubleParameter(key.value(), defaultValue);
    }

    /*************************************************
     * float methods.
     *************************************************/

    public float getFloatParameter(String name) {
        String value = getStringParameter(name);
        try {
            // Follows the same parsing rules as double but rounds to float precision, so an
            // out-of-range value such as "1e40" becomes Infinity instead of failing.
            return (new Float(value)).floatValue();
        } catch (NumberFormatException e) {
            throw new InvalidParameterException(String.format(INVALID_PARAMETER_MSG, "float", name), e);
        }
    }

    public float getFloatParameter(String name, float defaultValue) {
        try {
            return getFloatParameter(name);
        } catch (Exception e) {
            return defaultValue;

        }
    }

    public <K extends Enum<K> & RequestParameterKey> float getFloatParameter(K key) {
        return getFloatParameter(key.value());
    }

    public <K extends Enum<K> & RequestParameterKey> float getFloatParameter(K key, float defaultValue) {
        return getFloatParameter(key.value(), defaultValue);
    }

    /*************************************************
     * int methods.
     *************************************************/

    public int getIntParameter(String name) {
        String value = getStringParameter(name);
        try {
            // Integer.parseInt does not trim, so " 5" fails, and "2147483648" is beyond the int
            // range and fails too; both become InvalidParameterException.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new InvalidParameterException(String.format(INVALID_PARAMETER_MSG, "int", name), e);
        }
    }

    public int getIntParameter(String name, int defaultValue) {
        try {
            // With defaultValue 7, for example, a missing parameter and the text "abc" both return
            // 7.
            return getIntParameter(name);
        } catch (Exception e) {
            return defaultValue;

        }
    }

    public <K extends Enum<K> & RequestParameterKey> int getIntParameter(K key) {
        return getIntParameter(key.value());
    }

    public <K extends Enum<K> & RequestParameterKey> int getIntParameter(K key, int defaultValue) {
        return getIntParameter(key.value(), defaultValue);
    }

    /*************************************************
     * long methods.
     *************************************************/

    public long getLongParameter(String name) {
        String value = getStringParameter(name);
        try {
            // Long.parseLong accepts only decimal values from -9223372036854775808 to
            // 9223372036854775807; anything else throws NumberFormatException.
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new InvalidParameterException(String.format(INVALID_PARAMETER_MSG, "long", name), e);
        }
    }

    public long getLongParameter(String name, long defaultValue) {
        try {
            return getLongParameter(name);
        } catch (Exception e) {
            return defaultValue;

        }
    }

    public <K extends Enum<K> & RequestParameterKey> long getLongParameter(K key) {
        return getLongParameter(key.value());
    }

    public <K extends Enum<K> & RequestParameterKey> long getLongParameter(K key, long defaultValue) {
        return getLongParameter(key.value(), defaultValue);
    }

    /*************************************************
     * short methods.
     *************************************************/

    public short getShortParameter(String name) {
        String value = getStringParameter(name);
        try {
            // Short.parseShort limits values to -32768..32767, so "40000" is reported as an
            // invalid short.
            return Short.parseShort(value);
        } catch (NumberFormatException e) {
            throw new InvalidParameterException(String.format(INVALID_PARAMETER_MSG, "short", name), e);
        }
    }

    public short getShortParameter(String name, short defaultValue) {
        try {
            return getShortParameter(name);
        } catch (Exception e) {
            return defaultValue;

        }
    }

    public <K extends Enum<K> & RequestParameterKey> short getShortParameter(K key) {
        return getShortParameter(key.value());
    }

    public <K extends Enum<K> & RequestParameterKey> short getShortParameter(K key, short defaultValue) {
        return getShortParameter(key.value(), defaultValue);
    }
}
