package com.zaldetra.arsys.artools;

/**
 * One command-line option of a tool: its name (a letter such as 'u' or a word such as "report"),
 * the type its schema gives it, its value and, where a caller sets one, the value it falls back to.
 * ParameterMap keys parameters by option name.
 */
public class Parameter
{
    /**
     * The types of the Args schema suffixes: "*" STRING, "#" INTEGER, "##" LONG, "#.#" DOUBLE and
     * no suffix BOOLEAN.
     */
    public enum ParameterType
    {
        STRING,
        INTEGER,
        LONG,
        DOUBLE,
        BOOLEAN
    }

    private String option = null;
    private ParameterType type = ParameterType.STRING;
    private Object value = null;
    private String defaultValue = null;
    private IArgumentMarshaller marshaller = null;

    public Parameter()
    {
    }

    public Parameter(String option, ParameterType type, Object value)
    {
        this.option = option;
        this.type = type;
        this.value = value;
    }

    public Parameter(char option, ParameterType type, Object value)
    {
        this(option + "", type, value);
    }

    public String getOption()
    {
        return option;
    }

    public void setOption(String option)
    {
        this.option = option;
    }

    /**
     * A one-letter option is kept as a one-character name, so 'u' and "u" are the same option.
     */
    public void setOption(char option)
    {
        this.option = option + "";
    }

    public ParameterType getType()
    {
        return type;
    }

    public void setType(ParameterType type)
    {
        this.type = type;
    }

    /**
     * Returns the value, or the default value while no value (or an empty one) is set.
     */
    public Object getValue()
    {
        if ((value == null || value.toString().length() == 0) && defaultValue != null)
            return defaultValue;
        return value;
    }

    /**
     * The value as it was set, a String, a number, a Boolean or an API Value; the marshaller
     * attached by Args, if any, is kept as well.
     */
    public void setValue(Object value)
    {
        this.value = value;
    }

    public String getDefaultValue()
    {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public IArgumentMarshaller getMarshaller()
    {
        return marshaller;
    }

    public void setMarshaller(IArgumentMarshaller marshaller)
    {
        this.marshaller = marshaller;
    }

    /**
     * For example "-u Demo (STRING)"; a boolean option prints as "-f (BOOLEAN)".
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append('-').append(option);
        if (type != ParameterType.BOOLEAN)
            sb.append(' ').append(getValue());
        sb.append(" (").append(type).append(')');
        return sb.toString();
    }
}
