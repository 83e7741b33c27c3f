package com.zaldetra.arsys.api;

import java.util.Collection;
import java.util.SortedSet;

/**
 * A context that collects the status messages of a validation (such as a plug-in call), along
 * with the server and cache it works against.
 */
public interface ValidationContext
{
    /**
     * Messages live in a SortedSet, ordered by a StatusInfoComparator.
     */
    SortedSet<StatusInfo> getMessages();

    /**
     * @param messages the new messages; null starts an empty set
     */
    void setMessages(SortedSet<StatusInfo> messages);

    void addMessages(Collection<StatusInfo> messages);

    void addMessage(StatusInfo message);

    void addMessage(int messageType, int messageNumber, String appendedText);

    void addMessage(int messageType, int messageNumber);

    /**
     * Adds a message of type 1 (warning) with the given number and appended text.
     */
    void addMessage(int messageNumber, String appendedText);

    /**
     * Adds a message of type 1 (warning) with the given number.
     */
    void addMessage(int messageNumber);

    /**
     * Removes the messages of type 2 (error) and above.
     */
    void removeErrorMessages();

    String getArServerName();

    int getArServerTcpPort();

    long getCacheId();
}
