/*
 * Records one status history entry: the enum item for the status, the user who set it and the
 * date. Equality and hashing use only the user and the date, and compareTo orders entries by date
 * alone. Clone copies the enum item and the date so the copy shares neither object with the
 * original.
 */
package com.zaldetra.arsys.domain.value.impl;

import com.zaldetra.arsys.domain.field.EnumItem;
import com.zaldetra.arsys.domain.value.StatusHistoryValue;

import java.io.Serializable;
import java.util.Date;

/**
 * Status history value implementation
 */
public class StatusHistoryValueImpl implements Cloneable, Serializable, StatusHistoryValue {
    private static final long serialVersionUID = -3654766796738717381L;

    private EnumItem enumItem;

    private String user;

    private Date date;

    /**
     * Disable default constructor.
     */
    private StatusHistoryValueImpl() {
        // Being private, this constructor can only be called inside this class, so outside code
        // must supply all three values.
        this.enumItem = null;
        this.user = null;
        this.date = null;
    }

    /**
     * Class constructor.
     */
    public StatusHistoryValueImpl(EnumItem enumItem, String user, Date date) {
        this.enumItem = enumItem;
        this.user = user;
        this.date = date;
    }

    /**
     * @return Returns the EnumItem.
     */
    public EnumItem getEnumItem() {
        return enumItem;
    }

    /**
     * @param enumItem The enumItem to set.
     */
    public void setEnumItem(EnumItem enumItem) {
        this.enumItem = enumItem;
    }

    /**
     * @return Returns the user.
     */
    public String getUser() {
        return user;
    }

    /**
     * @param user The user to set.
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @return Returns the date.
     */
    public Date getDate() {
        return date;
    }

    /**
     * @param date The date to set.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public int hashCode() {
        int hashCode = 1;
        // Starts from a fixed constant; enumItem is left out, matching equals, so entries that
        // differ only in their status item hash alike.
        hashCode = 31 * hashCode - 2110213683;
        hashCode = 31 * hashCode + ((this.user == null) ? 0 : this.user.hashCode());
        hashCode = 31 * hashCode + ((this.date == null) ? 0 : this.date.hashCode());
        return hashCode;
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        // The exact class must match, so a subclass instance never equals this one, even with the
        // same user and date.
        if (o.getClass() != this.getClass())
            return false;

        StatusHistoryValueImpl castedObj = (StatusHistoryValueImpl)o;
        return
            (this.user == null ? castedObj.user == null : this.user.equals(castedObj.user)) &&
            (this.date == null ? castedObj.date == null : this.date.equals(castedObj.date));
    }

    public int compareTo(StatusHistoryValue value) {
        // Throws NullPointerException if this entry has no date or if the other entry's date is
        // null.
        return this.date.compareTo(value.getDate());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Casts to the interface so the copies can be set through its setters; the user string
        // stays shared.
        StatusHistoryValue obj = (StatusHistoryValue) super.clone();
        if (enumItem != null)
            obj.setEnumItem((EnumItem) enumItem.clone());
        if (date != null)
            obj.setDate((Date) date.clone());
        return obj;
    }
}
