package com.zaldetra.arsys.server.domain.xml.builders;

/**
 * Declares no members, so only the implicit public no-argument constructor exists.
 */
public class EntryBuilder {
}
