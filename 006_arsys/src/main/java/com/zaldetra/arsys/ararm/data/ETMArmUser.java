/*
 * Checks and keeps a user's name and ID, reporting problems through the error code of the
 * inherited base class and the configured logger. A null name marks the object invalid with code
 * 4. An overlong name is shortened and flagged with code 2, but the object stays valid. The ID is
 * kept only when it reports itself valid; otherwise the field stays null and code 21 is set.
 */
package com.zaldetra.arsys.ararm.data;

import com.zaldetra.arsys.ararm.config.ETMConfig;
import com.zaldetra.arsys.ararm.transaction.ETMArmErrorCallbackWrapper;
import com.zaldetra.arsys.ararm.transaction.ETMArmInterface;

import java.io.Serializable;
import java.util.logging.Level;

import org.opengroup.arm40.transaction.ArmID;
import org.opengroup.arm40.transaction.ArmUser;

public class ETMArmUser extends ETMArmInterface implements ArmUser, Serializable {
  private static final long serialVersionUID = -2075247949316799111L;

  private ArmID id;
  private String name;

  public ETMArmUser(String name, ArmID id, ETMArmErrorCallbackWrapper callback) {
    super(callback);

    if (name == null) {
      this.name = null;
      valid = false;
      setErrorCode(4);
      ETMConfig.getLogger().log(Level.SEVERE, "name is null");
    } else {
      // A name longer than 127 characters keeps only its first 127, so a 200-character name is
      // stored as 127 characters.
      if (name.length() > 127) {
        this.name = name.substring(0, 127);
        setErrorCode(2);
        ETMConfig.getLogger().log(Level.WARNING, "name exceeded max length");
      } else
        this.name = name;
    }

    if (id != null) {
      // Because of this cast, a non-null id must be an ETMArmID or a ClassCastException is thrown.
      if (((ETMArmID) id).isValid())
        this.id = id;
      else {
        setErrorCode(21);
        ETMConfig.getLogger().log(Level.WARNING, "invalid ID");
      }
    } else
      id = null;
  }

  @Override
  public ArmID getID() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }
}
