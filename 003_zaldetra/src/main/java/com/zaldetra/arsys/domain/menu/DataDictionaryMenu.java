/*
 * Defines a data-dictionary menu as a Menu with a server, a name type and a value format. Each
 * property is an enum with an integer code, and fromOrd can rebuild an enum value from that code.
 */
package com.zaldetra.arsys.domain.menu;

public interface DataDictionaryMenu extends Menu
{

    /**
     * representation for the menu value format.
     */
    public enum DDMenuValueFormat
    {
        /**
         * The codes run 0 to 12 in declaration order. fromOrd depends on each constant's position
         * matching its code, so a reorder or a gap would break that lookup.
         */
        None(0), Id(1), Name(2), Quotes(3), Dollars(4),

        IdName(5), LocalizedName(6), LocalizedQuotes(7), LocalizedDollars(8), LocalizedId(9),

        NameAndLocalizedName(10), AliasName(11), NameSemiColons(12);

        private int value;

        DDMenuValueFormat(int val)
        {
            value = val;
        }

        @Override
        public String toString()
        {
            // Shows the numeric code, not the constant name, so IdName prints as "DD Menu Format
            // 5".
            return "DD Menu Format " + value;
        }

        public int intValue()
        {
            return value;
        }

        /**
         * Looks the value up by position, so fromOrd(5) returns IdName. Any value below 0 or above
         * 12 throws IndexOutOfBoundsException rather than returning null.
         */
        public static DDMenuValueFormat fromOrd(final int i)
        {
            if ((i < 0) || (i >= values().length))
            {
                throw new IndexOutOfBoundsException("Invalid ordinal");
            }
            return values()[i];
        }
    }

    /**
     * Representation for the NameType format of DataDictionary menu.
     */
    public enum DDMenuNameType
    {
        DBName(0), LocalName(1), Id(2);

        private int value;

        DDMenuNameType(int val)
        {
            value = val;
        }

        @Override
        public String toString()
        {
            return "DD Menu NameType " + value;
        }

        public int intValue()
        {
            return value;
        }

        /**
         * Codes 0 to 2 map by position, so fromOrd(2) returns Id. Any other value throws
         * IndexOutOfBoundsException.
         */
        public static DDMenuNameType fromOrd(int i)
        {
            if ((i < 0) || (i >= values().length))
            {
                throw new IndexOutOfBoundsException("Invalid ordinal");
            }
            return values()[i];
        }
    }

    public String getServer();

    public void setServer(String serverName);

    public DDMenuNameType getNameType();

    public void setNameType(DDMenuNameType type);

    public DDMenuValueFormat getValueFormat();

    public void setValueFormat(DDMenuValueFormat format);

}
