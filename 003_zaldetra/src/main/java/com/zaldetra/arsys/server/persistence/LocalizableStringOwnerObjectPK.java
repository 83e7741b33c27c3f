/*
 * Composite key class named by @IdClass on LocalizableStringOwnersEntity. Its four fields match
 * that entity's four @Id fields by name and type. Equality compares all four, with the two strings
 * going through OverlayUtil.equals.
 */
package com.zaldetra.arsys.server.persistence;

import com.zaldetra.arsys.domain.utils.OverlayUtil;

import java.io.Serializable;

public class LocalizableStringOwnerObjectPK
  implements Serializable
{
  private static final long serialVersionUID = -940521920188715171L;
  private int id;
  private String ownerObjectId;
  private int ownerObjectType;
  private String overlayGroup;

  public int getId()
  {
    return this.id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public String getOwnerObjectId()
  {
    return this.ownerObjectId;
  }

  public void setOwnerObjectId(String ownerObjectId)
  {
    this.ownerObjectId = ownerObjectId;
  }

  public int getOwnerObjectType()
  {
    return this.ownerObjectType;
  }

  public void setOwnerObjectType(int ownerObjectType)
  {
    this.ownerObjectType = ownerObjectType;
  }

  public String getOverlayGroup()
  {
    return this.overlayGroup;
  }

  public void setOverlayGroup(String overlayGroup)
  {
    this.overlayGroup = overlayGroup;
  }

  public boolean equals(Object o)
  {
    if ((o instanceof LocalizableStringOwnerObjectPK))
    {
      // Both int parts must match exactly. The string parts are compared with OverlayUtil.equals,
      // not String.equals.
      if ((id == ((LocalizableStringOwnerObjectPK)o).getId()) && (OverlayUtil.equals(ownerObjectId, ((LocalizableStringOwnerObjectPK)o).getOwnerObjectId())) && (ownerObjectType == ((LocalizableStringOwnerObjectPK)o).getOwnerObjectType()) && (OverlayUtil.equals(overlayGroup, ((LocalizableStringOwnerObjectPK)o).getOverlayGroup())))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Sums the parts, with null strings counting as 0. For example, id 5, type 2 and both strings
   * null give 7. Overflow simply wraps.
   */
  public int hashCode()
  {
    return id + (ownerObjectId != null ? ownerObjectId.hashCode() : 0) + ownerObjectType + (overlayGroup != null ? overlayGroup.hashCode() : 0);
  }
}
