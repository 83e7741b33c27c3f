/*
 * Fluent builder for a table description. Each chained method appends to a mutable list of key
 * fields or expression fields and returns the same instance. streamFields yields the keys first
 * and then the expression fields, each in the order added. Record.read depends on that order to
 * map result columns to fields. The getters return the live lists.
 */
package com.zaldetra.dwpc.processupgrader.process.tables;

import com.google.common.collect.Streams;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Describes the database schema for a table we want to process.
 */
public class Table {

    private final String name;
    /**
     * The capacity of 5 is only an initial size; more keys can be added.
     */
    private List<KeyField> key = new ArrayList<>(5);
    private List<ExpressionField> expressionFields = new ArrayList<>();

    public Table(String name) {
        Objects.requireNonNull(name, "'name' should not be null");
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Duplicates are not checked, so adding the same column twice gives two key entries.
     */
    public Table key(KeyField keyField) {
        key.add(keyField);
        return this;
    }

    public Table keyInteger(String column) {
        return key(new KeyField(column, FieldType.INTEGER));
    }

    public Table keyVarchar(String column) {
        return key(new KeyField(column, FieldType.VARCHAR));
    }

    public Table keyProcessId() {
        return keyInteger(Field.FIELD_PROCESS_ID);
    }

    public Table keyGuid() {
        return keyVarchar(Field.FIELD_GUID);
    }

    public Table keyOverlayGroup() {
        return keyVarchar(Field.FIELD_OVERLAY_GROUP);
    }

    public List<KeyField> getKeyFields() {
        return key;
    }

    public List<ExpressionField> getExpressionFields() {
        return expressionFields;
    }

    /**
     * Keys are appended in the order processid, guid, overlaygroup, and that order sets their
     * column positions.
     */
    public Table keyGuidAndProcessIdAndOverlayGroup() {
        return keyProcessId()
                .keyGuid()
                .keyOverlayGroup();
    }

    public Table expressionField(ExpressionField expressionField) {
        expressionFields.add(expressionField);
        return this;
    }
    public Table assignmentsField(String column, FieldType fieldType) {
        expressionFields.add(new ExpressionField(column, fieldType, ExpressionType.ASSIGNMENTS));
        return this;
    }

    /**
     * Adds four columns in order: assigninshort, assigninlong, assignoutshort, assignoutlong.
     */
    public Table assignInOutFields() {
        return assignmentsField("assigninshort", FieldType.VARCHAR)
                .assignmentsField("assigninlong", FieldType.CLOB)
                .assignOutFields();
    }

    public Table assignOutFields() {
        return assignmentsField("assignoutshort", FieldType.VARCHAR)
                .assignmentsField("assignoutlong", FieldType.CLOB);
    }

    public Table assignmentField(String column, FieldType fieldType) {
        expressionFields.add(new ExpressionField(column, fieldType, ExpressionType.ASSIGNMENT));
        return this;
    }

    public Table qualificationField(String column, FieldType fieldType) {
        expressionFields.add(new ExpressionField(column, fieldType, ExpressionType.QUALIFICATION));
        return this;
    }

    /**
     * Adds the short VARCHAR and long CLOB qualification columns, in that order.
     */
    public Table queryFields() {
        return qualificationField("queryshort", FieldType.VARCHAR)
                .qualificationField("querylong", FieldType.CLOB);
    }

    /**
     * The stream is built on demand over the current lists, so fields added later appear in the
     * next call.
     */
    public Stream<Field> streamFields() {
        return Streams.concat(getKeyFields().stream(), getExpressionFields().stream());
    }
}
