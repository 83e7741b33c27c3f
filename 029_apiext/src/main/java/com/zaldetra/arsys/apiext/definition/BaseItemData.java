package com.zaldetra.arsys.apiext.definition;

import com.zaldetra.arsys.api.Timestamp;

import java.text.MessageFormat;

/**
 * Encapsulates all of the attribute information that might be associated to a
 * definition items. This will be encapsulated in the specific DefinitionItemData
 * for that particular item type.
 */
public class BaseItemData
{
  /**
   * All fields start null and the default constructor leaves them so; every getter may return null
   * until its setter runs.
   */
  private DefinitionItemType type = null;
  private String name = null;
  private String owner = null;
  private Timestamp timestamp = null;
  private String lastChanged = null;

    /**
     * Default constructor
     */
    public BaseItemData()
    {
    }

  /**
   * Constructor that allows setting all of the data.
   *
   * @param type Type of item.
   * @param name Name of the items.
   * @param owner Owner of the items. Value may be null.
   * @param lastChanged User who last changed the items. Value may be null.
   * @param timestamp Date and time the items was last changed.
   */
  public BaseItemData(DefinitionItemType type, String name, String owner,
                        String lastChanged, Timestamp timestamp)
  {
    // Values are stored as given with no null checks. Note that the parameters take lastChanged
    // before timestamp, the reverse of the toString order.
    this.type = type;
    this.name = name;
    this.owner = owner;
    this.lastChanged = lastChanged;
    this.timestamp = timestamp;
  }

  /**
   * Returns the last user that changed the items. For some items, this
   * information is not available from the file and so null may be returned.
   *
   * @return lastChanged
   */
  public String getLastChanged()
  {
    return lastChanged;
  }

  /**
   * Returns the name of the items as referenced by the definition.
   *
   * @return name of the items
   */
  public String getName()
  {
    return name;
  }

  /**
   * Returns the owner of the items. For some item types, this information is
   * not available from the file and so null may be returned.
   *
   * @return owner of the object
   */
  public String getOwner()
  {
    return owner;
  }

  /**
   * Returns the timestamp assigned to the items when it was last changed.
   * For some item types, this information is not available from the file
   * and so null may be returned.
   *
   * @return Timestamp for when the items was last changed.
   */
  public Timestamp getTimestamp()
  {
    return timestamp;
  }

  /**
   * Returns the type of object this definition contains.
   *
   * @return type of items
   */
  public DefinitionItemType getType()
  {
    return type;
  }

  /**
   * Sets a value for the last user who changed the items.
   * @param lastChanged Last Changed.
   */
  public void setLastChanged(String lastChanged)
  {
    this.lastChanged = lastChanged;
  }

  /**
   * Sets the value of the items name.
   * @param name items name.
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Sets the value of the items owner.
   * @param owner items owner.
   */
  public void setOwner(String owner)
  {
    this.owner = owner;
  }

  /**
   * Sets the date and time when the items was last changed.
   * @param timestamp Data and time last changed.
   */
  public void setTimestamp(Timestamp timestamp)
  {
    this.timestamp = timestamp;
  }

  /**
   * Sets the type of items.
   * @param type items type.
   */
  public void setType(DefinitionItemType type)
  {
    this.type = type;
  }

  /**
   * Returns a String representation of the object. The String will
   * including the following attributes, separated by the indicated delimiters:
   * <p>
   * <ul>
   *   <li>[type][name][owner][timestamp][lastChanged]</li>
   * </ul>
   *
   * @return String representation of the object
   */
  @Override
  public String toString()
  {
    // MessageFormat writes a null argument as the text "null". An item with only type and name set
    // therefore ends in [null][null][null].
    return MessageFormat.format("[{0}][{1}][{2}][{3}][{4}]", type,
                                name, owner, timestamp, lastChanged);
  }
}
