/*
 * Round-trips an operand holding a list of values through toVariant and createInstance and expects
 * an equal list back.
 */
package com.zaldetra.arsys.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * An operand holding a list of values, passed through its array form.
 */
public class ArithmeticOrRelationalOperandTest {

    @Test
    public void aValueSetKeepsItsValuesThroughTheArrayForm() {
        List<Value> values = Arrays.asList(new Value(1), new Value(2));
        ArithmeticOrRelationalOperand sent = new ArithmeticOrRelationalOperand(values);

        ArithmeticOrRelationalOperand back =
                ArithmeticOrRelationalOperand.createInstance((Object[]) sent.toVariant(null), null);

        // Relies on Value equality, so 1 and 2 must come back in order.
        assertEquals(values, back.getValue());
    }
}
