/*
 * Holds one flashboard alarm for JAXB, which reads and writes the fields directly. The alarm has
 * three child elements in a fixed order (variable, trigger, notify) and two attributes (name and
 * guid). The nested Variable, Trigger and Notify types carry only attributes. Getters return "" or
 * 0 when a value is absent, and the isSet methods tell an absent value from a real one. The unset
 * methods make a number absent again so that it is left out when the object is marshalled.
 * FlashboardAlarmImpl builds a default instance of this type, and BaseFlashboard stores it as XML
 * under the root element "alarm".
 */
package com.zaldetra.arsys.server.domain.ebo.flashboard.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 *
 * The AlarmObject class is used by JAXB to map between the XML definition of an alarm,
 * and its binary representation as stored on the server.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "alarm", propOrder = {
    "variable",
    "trigger",
    "notify"
})
public class AlarmObject {

    // required = true is schema metadata only: JAXB does not reject a missing element unless a
    // schema is set on the unmarshaller, so this field can still be null after parsing.
    @XmlElement(required = true)
    protected Variable variable;
    @XmlElement(required = true)
    protected Trigger trigger;
    @XmlElement(required = true)
    protected Notify notify;
    // With no explicit name, JAXB uses the field name as the XML attribute name, so renaming this
    // field, guid, or any nested attribute field changes the stored XML format.
    @XmlAttribute
    protected String name;
    @XmlAttribute
    protected String guid;

    public Variable getVariable() {
        return variable;
    }

    public void setVariable(Variable value) {
        this.variable = value;
    }

    // getVariable returns null when the child is missing; this is the check to use before reading
    // its attributes.
    public boolean isSetVariable() {
        if (variable != null) {
            return true;
        } else {
            return false;
        }
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public void setTrigger(Trigger value) {
        this.trigger = value;
    }

    public boolean isSetTrigger() {
        if (trigger != null) {
            return true;
        } else {
            return false;
        }
    }

    public Notify getNotify() {
        return notify;
    }

    public void setNotify(Notify value) {
        this.notify = value;
    }

    public boolean isSetNotify() {
        if (notify != null) {
            return true;
        } else {
            return false;
        }
    }

    // Absent and empty both come back as "", so only isSetName can tell a missing name attribute
    // from name="".
    public String getName() {
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }

    public void setName(String value) {
        this.name = value;
    }

    public boolean isSetName() {
        if (name != null) {
            return true;
        } else {
            return false;
        }
    }

    // Like getName: a missing guid attribute reads as "", and isSetGuid tells the two cases apart.
    public String getGuid() {
        if (guid == null) {
            return "";
        } else {
            return guid;
        }
    }

    public void setGuid(String value) {
        this.guid = value;
    }

    public boolean isSetGuid() {
        if (guid != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * Used for alarm definition by JAXB
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Notify {

        /**
         * The Notify element's three attributes are held in boxed or nullable fields so that "not
         * given" can be represented as null.
         */
        @XmlAttribute
        protected String user;
        @XmlAttribute
        protected Integer mechanism;
        @XmlAttribute
        protected String message;

        public String getUser() {
            if (user == null) {
                return "";
            } else {
                return user;
            }
        }

        public void setUser(String value) {
            this.user = value;
        }

        public boolean isSetUser() {
            if (user != null) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Example: with no mechanism attribute the getter gives 0, the same as mechanism="0";
         * isSetMechanism returns false in the first case and true in the second.
         */
        public int getMechanism() {
            if (mechanism == null) {
                return 0;
            } else {
                return mechanism;
            }
        }

        /**
         * Because the parameter is a primitive int, this setter can never clear the value;
         * unsetMechanism is the only way back to absent.
         */
        public void setMechanism(int value) {
            this.mechanism = value;
        }

        public boolean isSetMechanism() {
            if (mechanism != null) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * After this call the mechanism attribute is omitted the next time the object is
         * marshalled.
         */
        public void unsetMechanism() {
            this.mechanism = null;
        }

        public String getMessage() {
            if (message == null) {
                return "";
            } else {
                return message;
            }
        }

        public void setMessage(String value) {
            this.message = value;
        }

        public boolean isSetMessage() {
            if (message != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     *
     * Used for alarm definition by JAXB
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Trigger {

        /**
         * The attribute names are spelled "threshholdtype" and "threshholdvalue" because they come
         * from these field names, and existing XML uses that spelling.
         */
        @XmlAttribute
        protected Integer threshholdtype;
        @XmlAttribute
        protected Integer threshholdvalue;
        @XmlAttribute
        protected Integer reminder;
        @XmlAttribute
        protected Integer reset;

        /**
         * A missing threshold type reads as 0; use isSetThreshholdtype to tell it apart from an
         * explicit 0.
         */
        public int getThreshholdtype() {
            if (threshholdtype == null) {
                return 0;
            } else {
                return threshholdtype;
            }
        }

        public void setThreshholdtype(int value) {
            this.threshholdtype = value;
        }

        public boolean isSetThreshholdtype() {
            if (threshholdtype != null) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns the threshold type to absent, so it is dropped from the XML on the next marshal.
         */
        public void unsetThreshholdtype() {
            this.threshholdtype = null;
        }

        public int getThreshholdvalue() {
            if (threshholdvalue == null) {
                return 0;
            } else {
                return threshholdvalue;
            }
        }

        public void setThreshholdvalue(int value) {
            this.threshholdvalue = value;
        }

        public boolean isSetThreshholdvalue() {
            if (threshholdvalue != null) {
                return true;
            } else {
                return false;
            }
        }

        public void unsetThreshholdvalue() {
            this.threshholdvalue = null;
        }

        /**
         * The reminder and reset getters also turn a missing attribute into 0, and their unset
         * methods restore null in the same way.
         */
        public int getReminder() {
            if (reminder == null) {
                return 0;
            } else {
                return reminder;
            }
        }

        public void setReminder(int value) {
            this.reminder = value;
        }

        public boolean isSetReminder() {
            if (reminder != null) {
                return true;
            } else {
                return false;
            }
        }

        public void unsetReminder() {
            this.reminder = null;
        }

        public int getReset() {
            if (reset == null) {
                return 0;
            } else {
                return reset;
            }
        }

        public void setReset(int value) {
            this.reset = value;
        }

        public boolean isSetReset() {
            if (reset != null) {
                return true;
            } else {
                return false;
            }
        }

        public void unsetReset() {
            this.reset = null;
        }
    }

    /**
     *
     * Used for alarm definition by JAXB
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Variable {

        /**
         * The Variable element has only name and guid attributes, and both read as "" when absent.
         */
        @XmlAttribute
        protected String name;
        @XmlAttribute
        protected String guid;

        public String getName() {
            if (name == null) {
                return "";
            } else {
                return name;
            }
        }

        public void setName(String value) {
            this.name = value;
        }

        public boolean isSetName() {
            if (name != null) {
                return true;
            } else {
                return false;
            }
        }

        public String getGuid() {
            if (guid == null) {
                return "";
            } else {
                return guid;
            }
        }

        public void setGuid(String value) {
            this.guid = value;
        }

        /**
         * The isSet check on the nested guid follows the same null rule as on the alarm itself.
         */
        public boolean isSetGuid() {
            if (guid != null) {
                return true;
            } else {
                return false;
            }
        }
    }
}
