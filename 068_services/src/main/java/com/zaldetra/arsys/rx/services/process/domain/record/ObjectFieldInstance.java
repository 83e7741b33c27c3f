package com.zaldetra.arsys.rx.services.process.domain.record;

import com.zaldetra.arsys.rx.services.record.domain.FieldInstance;

/**
 * The value of a process variable that holds an object, kept as JSON.
 */
public class ObjectFieldInstance extends FieldInstance {

    @Override
    public Class<?> getFieldValueType() {
        return Object.class;
    }

    /**
     * @return the object read back from the JSON value: a map, list, string, number or boolean;
     *         null when no value is set
     */
    public Object getObject() {
        return readValueFromJson();
    }

    public void setObject(Object object) {
        setValueAsJson(object);
    }
}
