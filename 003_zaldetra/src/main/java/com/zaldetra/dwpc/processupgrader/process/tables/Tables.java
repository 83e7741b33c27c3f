/*
 * Fixed descriptions of seven process tables, built once during static initialisation. Each is
 * keyed on processid, guid and overlaygroup and lists its expression columns with their kinds.
 * ALL_TABLES gathers all seven for callers that handle every table.
 */
package com.zaldetra.dwpc.processupgrader.process.tables;

import java.util.List;

/**
 * As an example, PROCESS_ELEMENT_USERTASK streams eight fields: processid, guid, overlaygroup,
 * entryid, cancelassigninshort, cancelassigninlong, queryshort, querylong. Result columns 1 to 8
 * map to those fields in that order.
 */
public class Tables {
    /**
     * Service Task model elements: assigns input/output values.
     */
    public static final Table PROCESS_ELEMENT_SERVICETASK = new Table("process_element_servicetask")
            .keyGuidAndProcessIdAndOverlayGroup()
            .assignInOutFields();

    /**
     * User Task model elements.
     */
    public static final Table PROCESS_ELEMENT_USERTASK = new Table("process_element_usertask")
            .keyGuidAndProcessIdAndOverlayGroup()
            .assignmentField("entryid", FieldType.VARCHAR)
            .assignmentField("cancelassigninshort", FieldType.VARCHAR)
            .assignmentField("cancelassigninlong", FieldType.CLOB)
            .queryFields();

    /**
     * Multi-Instance model elements.
     */
    public static final Table PROCESS_MULTI_INSTANCE = new Table("process_multi_instance")
            .keyGuidAndProcessIdAndOverlayGroup()
            .assignmentField("loopdatainputrefshort", FieldType.VARCHAR)
            .assignmentField("loopdatainputreflong", FieldType.CLOB)
            .queryFields();

    /**
     * Timer Event model elements.
     */
    public static final Table PROCESS_ELEMENT_TIMEREVENT = new Table("process_element_timerevent")
            .keyGuidAndProcessIdAndOverlayGroup()
            .assignmentField("timeassignshort", FieldType.VARCHAR)
            .assignmentField("timeassignlong", FieldType.CLOB);

    /**
     * Sequence Flow model elements.
     */
    public static final Table PROCESS_ELEMENT_SEQUENCE = new Table("process_element_sequence")
            .keyGuidAndProcessIdAndOverlayGroup()
            .queryFields();

    /**
     * Receive Task model elements. Assign Output values.
     */
    public static final Table PROCESS_ELEMENT_RECEIVE = new Table("process_element_receive")
            .keyGuidAndProcessIdAndOverlayGroup()
            .assignOutFields();


    /**
     * Call model elements: assign input/output values.
     */
    public static final Table PROCESS_ELEMENT_CALL = new Table("process_element_call")
            .keyGuidAndProcessIdAndOverlayGroup()
            .assignInOutFields();

    /**
     * List.of gives a list that cannot be changed, but each Table in it can still be changed
     * through its builder methods, and doing so changes the definition every user shares.
     */
    public static final List<Table> ALL_TABLES = List.of(
            PROCESS_ELEMENT_SERVICETASK,
            PROCESS_ELEMENT_USERTASK,
            PROCESS_MULTI_INSTANCE,
            PROCESS_ELEMENT_TIMEREVENT,
            PROCESS_ELEMENT_SEQUENCE,
            PROCESS_ELEMENT_RECEIVE,
            PROCESS_ELEMENT_CALL
    );

}
