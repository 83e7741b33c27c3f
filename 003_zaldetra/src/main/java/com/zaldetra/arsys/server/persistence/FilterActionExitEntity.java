package com.zaldetra.arsys.server.persistence;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The persistence entity for filter actions of type 'Exit'
 */
@Entity
@Table(name = "filter_exit")
public class FilterActionExitEntity extends FilterActionEntity {

  /**
   * The serial version UID
   */
  private static final long serialVersionUID = 3214018938480045761L;

  /**
   * The 'closeAll' BOOLEAN attribute
   */
  @Column(name = "closeAll")
  private char closeAll;

  /**
   * Getter for the 'closeAll' BOOLEAN attribute
   * 
   * @return The 'closeAll' BOOLEAN attribute
   */
  public char getCloseAll() {
    return closeAll;
  }

  /**
   * Setter for the 'closeAll' BOOLEAN attribute
   * 
   * @param closeAll
   *          The 'closeAll' BOOLEAN attribute
   */
  public void setCloseAll(char closeAll) {
    // Any char is accepted; nothing limits it to a fixed pair of flag values.
    this.closeAll = closeAll;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(super.toString());
    // append(char) writes the character itself, not its numeric code.
    sb.append(new StringBuilder(", closeAll=").append(closeAll).toString());
    return sb.toString();
  }

}
