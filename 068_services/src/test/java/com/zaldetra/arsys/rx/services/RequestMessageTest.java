/*
 * Puts two ERROR messages into a TreeSet; they share number 12133 and component and differ only in
 * their one parameter. A TreeSet drops an element that compares as 0 to one it already holds, so
 * size 2 requires RequestMessage ordering to tell the parameters apart.
 */
package com.zaldetra.arsys.rx.services;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;

/**
 * The sorted set an exception keeps its messages in.
 */
public class RequestMessageTest {

    @Test
    public void messagesWithTheSameNumberButOtherParametersAreAllKept() {
        TreeSet<RequestMessage> messages = new TreeSet<>(Arrays.asList(
                new RequestMessage(RequestMessageType.ERROR, 12133, "rx-framework", new Object[] { "a.csv" }),
                new RequestMessage(RequestMessageType.ERROR, 12133, "rx-framework", new Object[] { "b.csv" })));
        assertEquals(2, messages.size());
    }
}
