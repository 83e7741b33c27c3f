package com.zaldetra.arsys.plugins.ardbcldap;

import com.zaldetra.arsys.api.DateInfo;
import com.zaldetra.arsys.api.Timestamp;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.pluginsvr.plugins.ARVendorField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;

/**
 * 
 * Utility methods for the LDAP ARDBC plug-in.
 * 
 */
public class ARDBCUtils {

    /**
     * This method is used to parse the given table name into an LDAP URL.
     * @param tableName
     */
    static LDAPUrl parseURL(final String tableName) {
        LDAPUrl ldapURL = new LDAPUrl();
        ldapURL.parseURL(tableName);

        return ldapURL;
    }

    /**
     * Method to extract the filter form the given LDAP table name.
     * 
     * @param tableName
     *            - LDAP table name
     * @return - LDAP filter extracted out of the table name
     */
    static String getFilter(String tableName) {
        String[] parts = tableName.split("\\?");

        return parts[parts.length - 1];
    }

    /**
     * Method to get the attribute value out of the Attribute object based on some processing of field properties.
     * 
     * @param attr
     * @param field
     * @throws NamingException
     * @throws ParseException
     */
    static Object getAttributeValue(Attribute attr, LDAPVendorField field) throws NamingException, ParseException {
        NamingEnumeration values = null;
        Object elmValue = null;

        if (field.isMultiValued()) {
            values = attr.getAll();
            StringBuilder sb = new StringBuilder();
            while (values.hasMoreElements()) {
                // We have to concatenate the above values with the delimiter
                sb.append((String) values.nextElement()).append(field.getValueSeperator());
            }

            String value = sb.toString();
            if (!value.isEmpty() && value.length() > field.getValueSeperator().length()) {
                value = value.substring(0, value.length() - field.getValueSeperator().length());
                elmValue = value;
            }
        } else {
            switch (field.getDataType()) {
                case 2:
                    // Type 2 needs a decimal integer, otherwise NumberFormatException is thrown.
                    elmValue = Integer.parseInt(attr.get().toString());
                    break;
                case 7:
                case 13:
                    elmValue = convertToTimestamp(attr);
                    break;
                default:
                    elmValue = attr.get();
                    break;
            }
        }
        return elmValue;
    }

    /**
     * @param attr
     * @throws NamingException
     */
    static Timestamp convertToTimestamp(Attribute attr) throws ParseException, NamingException {
        if (attr != null && attr.get() != null) {
            String sDate = attr.get().toString();
            SimpleDateFormat sdf = null;
            Date dt = null;
            String[] part = sDate.split("\\.");
            if (part.length > 0) {
                if (part.length > 1) {
                    // For a value ending ".5Z", part[1] is "5Z", its last character is dropped,
                    // and the offset becomes "+0500". ".0Z" gives "+0000".
                    String timeZone = "+0" + part[1].substring(0, part[1].length() - 1) + "00";
                    sdf = new SimpleDateFormat("yyyyMMddHHmmssZ");
                    dt = sdf.parse(part[0] + timeZone);
                } else {
                    // Parsing stops after the seconds, so a trailing "Z" is not read and the time
                    // is taken in the JVM's default time zone.
                    sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    dt = sdf.parse(part[0]);
                }

            } else {
                sdf = new SimpleDateFormat("yyyyMMddHHmmssZ");
                dt = sdf.parse(sDate);
            }
            return new Timestamp(dt);
        }
        return null;
    }

    /**
     * Method to set the Value in to the attribute of LDAP based on certain
     * factors.
     * 
     * @param attribs
     * @param fld
     * @param val
     */
    static void setAttributeValue(final Attributes attribs, final LDAPVendorField fld, final Value val) {

        if ((val == null) || (val.getValue() == null)) {
            // A null value still puts the attribute, with no value, rather than leaving it out.
            attribs.put(fld.getName(), null);
            return;
        }

        // Check if it is multi valued attribute
        if (fld.isMultiValued() && fld.getDataType() == 4) {
            String deLim = fld.getValueSeperator();
            // Each character of the separator is a delimiter and empty tokens are skipped, so
            // "a;;b" with ";" gives a and b. Text holding only separators puts nothing.
            StringTokenizer st = new StringTokenizer((String) val.getValue(), deLim);
            if (st.hasMoreTokens()) {
                BasicAttribute battr = new BasicAttribute(fld.getName(), st.nextToken());
                while (st.hasMoreTokens()) {
                    battr.add(st.nextToken());
                }
                attribs.put(battr);
            }
        } else {
            attribs.put(fld.getName(), val.getValue());
        }
    }

    /**
     * Method to set the Date value for the given parameters.
     * 
     * @param attribs
     * @param dateTimeFormatIndex
     * @param fld
     * @param value
     * 
     */
    static void setDateAttributeValue(final Attributes attribs, final String dateTimeFormatIndex, final LDAPVendorField fld,
            final Value value) {

        if ((value == null) || (value.getValue() == null)) {
            return;
        }
        String dateVal = getLDAPDateRepresentation(dateTimeFormatIndex, value);

        attribs.put(fld.getName(), dateVal);
    }

    /**
     * Method to construct the LDAP Date string out of the
     * DateTimeFormatIndex. Valid values of dateTimeFormatIndex are 1 for
     * YYYYMMDDHHMMSS.0Z, 2 for YYMMDDHHMMSSZ and where HHMMSS are of 24 hour
     * format. Any Other value will be treated to construct value in
     * YYYYMMDDHHMMSSZ format
     * 
     * @param dateTimeFormatIndex
     *            - Index to decide the Date format of the value derived
     * @param value
     *            - DateInfo value
     * @return Formatted Date String
     */
    static String getLDAPDateRepresentation(final String dateTimeFormatIndex, final Value value) {
        int format = 0;
        // A missing or empty index selects the default format. A non-numeric one throws
        // NumberFormatException.
        if (dateTimeFormatIndex != null && !dateTimeFormatIndex.isEmpty()) {
            format = Integer.parseInt(dateTimeFormatIndex);
        }

        // value must hold a DateInfo or Timestamp, because getTimeStamp returns null for anything
        // else.
        Date ts = getTimeStamp(value);

        String dateVal = null;
        // Digits are formatted in the JVM's default time zone before the suffix is appended.
        // Format 2 gives a two-digit year, twelve digits, then "Z".
        switch (format) {

            case 1:
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                dateVal = dateFormat.format(ts).concat(".0Z");
                break;
            case 2:
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyMMddHHmmss");
                dateVal = dateFormat1.format(ts).concat("Z");
                break;
            default:
                SimpleDateFormat dateFormatDefault = new SimpleDateFormat("yyyyMMddHHmmss");
                dateVal = dateFormatDefault.format(ts).concat("Z");
                break;
        }

        return dateVal;
    }

    /**
     * Method to convert a DateInfo or Timestamp value to a Date. Returns null
     * for any other value type.
     * 
     * @param value
     */
    static Date getTimeStamp(final Value value) {

        Date timestamp = null;
        if (value.getValue() instanceof DateInfo) {
            DateInfo date = (DateInfo) value.getValue();
            timestamp = new Date(date.GetDate().getTimeInMillis());
        } else if (value.getValue() instanceof Timestamp) {
            Timestamp ts = (Timestamp) value.getValue();
            timestamp = ts.toDate();
        }
        return timestamp;
    }

    /**
     * Method to populate the field maps.
     * 
     * @param idVsMap
     * @param nameVsMap
     * @param fieldsList
     */
    static void populateFieldMaps(final Map<Integer, LDAPVendorField> idVsMap, final Map<String, LDAPVendorField> nameVsMap,
            final List<ARVendorField> fieldsList) {

        // A later field with the same id or name replaces the earlier one. A null map is skipped.
        for (int i = 0; i < fieldsList.size(); i++) {
            LDAPVendorField arVendorField = new LDAPVendorField(fieldsList.get(i));

            if (idVsMap != null) {
                idVsMap.put(arVendorField.getFieldId(), arVendorField);
            }
            if (nameVsMap != null) {
                nameVsMap.put(arVendorField.getName(), arVendorField);
            }
        }
    }

    /**
     * Will return the "dn" or "distinguishedname" field, matched case
     * insensitively, or null if there is none.
     */
    static ARVendorField getDNField(final Map<String, LDAPVendorField> nameVsMap) {
        ARVendorField fld = null;
        // If both "dn" and "distinguishedname" exist, which one is returned depends on the map's
        // iteration order.
        for (String key : nameVsMap.keySet()) {
            if (key.equalsIgnoreCase("dn") || (key.equalsIgnoreCase("distinguishedname"))) {
                return nameVsMap.get(key);
            }
        }
        return fld;
    }
}
