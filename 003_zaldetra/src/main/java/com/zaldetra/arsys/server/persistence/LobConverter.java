/*
 * Acts as an EclipseLink value converter that unwraps PostgreSQL citext values into plain Java
 * strings on read. Any other value passes through unchanged in both directions.
 */
package com.zaldetra.arsys.server.persistence;

import org.eclipse.persistence.mappings.DatabaseMapping;
import org.eclipse.persistence.mappings.converters.Converter;
import org.eclipse.persistence.sessions.Session;
import org.postgresql.util.PGobject;

public class LobConverter
  implements Converter
{
  private static final long serialVersionUID = 1L;

  public Object convertDataValueToObjectValue(Object dataValue, Session session)
  {
    Object objectValue = dataValue;
    if ((dataValue instanceof PGobject))
    {
      PGobject pgObj = (PGobject)dataValue;
      // Only the type name is compared, ignoring case. A PGobject of any other type is returned as
      // the PGobject itself.
      if ("citext".equalsIgnoreCase(pgObj.getType()))
        objectValue = pgObj.getValue();
    }
    return objectValue;
  }

  public Object convertObjectValueToDataValue(Object objectValue, Session session)
  {
    return objectValue;
  }

  public void initialize(DatabaseMapping mapping, Session session) {
  }

  /**
   * Returning true makes EclipseLink treat converted values as mutable for change tracking.
   */
  public boolean isMutable() {
    return true;
  }
}
