package com.zaldetra.arsys.domain.form.impl;

import com.zaldetra.arsys.domain.form.NextId;

/**
 * Holds a next id and its id range type without checking either value. The default constructor
 * leaves both at 0.
 */
public class NextIdImpl implements NextId {

    private int nextId;

    private int idRangeType;

    /**
     * Constructs <code>NextIdImpl</code> by default.
     * 
     */
    public NextIdImpl() {

    }

    /**
     * Constructs <code>NextIdImpl</code> with specific next id and id
     * range type.
     * 
     * @param nextId
     *            <code>int</code>type: the next id
     * @param idRangeType
     *            <code>int</code>type: the id range type.
     */
    public NextIdImpl(int nextId, int idRangeType) {
        this.nextId = nextId;
        this.idRangeType = idRangeType;
    }

    /*
     * Override
     */
    @Override
    public int getNextId() {
        return this.nextId;
    }

    /*
     * Override
     */
    @Override
    public void setNextId(int nextId) {
        this.nextId = nextId;
    }

    /*
     * Override
     */
    @Override
    public int getIdRangeType() {
        return this.idRangeType;
    }

    /*
     * Override
     */
    @Override
    public void setIdRangeType(int idRangeType) {
        this.idRangeType = idRangeType;
    }

    /*
     * Override
     */
    @Override
    public String toString() {
        // Used for display only. The format does not take part in equality.
        return "NextIdImpl [nextId=" + nextId + ", idRangeType=" + idRangeType + "]";
    }

}
