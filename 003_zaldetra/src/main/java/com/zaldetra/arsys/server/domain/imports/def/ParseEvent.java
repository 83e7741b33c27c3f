package com.zaldetra.arsys.server.domain.imports.def;

/**
 * Interface to represent a given parse event type
 *
 *
 **/
public interface ParseEvent {

    /**
     * enum class to define the DefItemType
     *
     *
     */
    enum DefItemType {
        STRUCT,
        ITEM,
        CLAUSE
    }

    /**
     * Tells a handler whether the event came from a struct, an item or a clause tag.
     */
    DefItemType getTagType();

}
