/*
 * Binds the generic metadata contract to Document and adds no members.
 */
package com.zaldetra.arsys.server.persistence.dao.metadata.manager;

import com.zaldetra.arsys.domain.document.Document;

public abstract interface DocumentDAOManager
  extends MetadataDAOManager<Document>
{}
