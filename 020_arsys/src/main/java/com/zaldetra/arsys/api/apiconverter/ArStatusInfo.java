/*
 * Turns RPC status lists into a list of StatusInfo entries. The constructor copies every entry of
 * an ArStatusList6, while the add overloads append only message numbers not already held. The
 * error and warning checks read just the first entry's message type, so entry order decides them.
 */
package com.zaldetra.arsys.api.apiconverter;

import com.zaldetra.arsys.api.StatusInfo;
import com.zaldetra.arsys.arrpc.ArStatusList6;
import com.zaldetra.arsys.arrpc.ArStatusStruct6;
import com.zaldetra.arsys.arrpc.xdr.ArRpcStatusList;
import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;

import java.util.ArrayList;

/**
 * This class provides a public interface for the ARStatusList converter.
 * 
 */

public class ArStatusInfo extends ArrayList<StatusInfo>
{
  private static final long serialVersionUID = -353534829550289562L;

  public ArStatusInfo()
  {
  }

  /**
   * Copies every entry, duplicates included; a list of any type other than ArStatusList6 leaves
   * this empty.
   */
  public ArStatusInfo(ArRpcStatusList list)
  {
    if (list instanceof ArStatusList6)
    {
      int size = ((ArStatusList6)list).value.length;
      for (int i = 0; i < size; i++)
      {
        ArStatusStruct6 entry = ((ArStatusList6)list).value[i];
        add(new StatusInfo(entry.getMessageType(), entry.getMessageNum(), 
          entry.getMessageText(), entry.getAppendedText()));
      }
    }
  }

  /**
   * A null output, or one with no status, adds nothing; otherwise the list overload below drops
   * duplicate message numbers.
   */
  public void add(ArRpcXdrOut rpcOut)
  {
    if (rpcOut != null && rpcOut.getStatus() != null)
    {
      add(rpcOut.getStatus());
    } else
    {
      return;
    }
  }

  public void add(ArRpcStatusList list)
  {
    if (list instanceof ArStatusList6)
    {
      int size = ((ArStatusList6)list).value.length;
      for (int i = 0; i < size; i++)
      {
        ArStatusStruct6 entry = ((ArStatusList6)list).value[i];
        // This is the int overload, matching on message number rather than
        // ArrayList.contains(Object). A number held from an earlier call, or seen earlier in this
        // same list, is skipped.
        if (!contains(entry.getMessageNum()))
        {
          add(new StatusInfo(entry.getMessageType(), entry.getMessageNum(), 
            entry.getMessageText(), entry.getAppendedText()));
        }
      }
    }
  }

  public boolean contains(int num)
  {
    return indexOfMessage(num) >= 0;
  }

  /**
   * Scans in order and returns the first matching index, or -1.
   */
  private int indexOfMessage(int num)
  {
    for (int j = 0; j < size(); j++)
    {
      if (num == get(j).getMessageNum())
      {
        return j;
      }
    }

    return -1;
  }

  public int getMessageType()
  {
    // An empty list yields 0, so it reports neither error nor warning.
    int type = 0;
    if (size() > 0)
    {
      type = get(0).getMessageType();
    }

    return type;
  }

  public boolean hasError()
  {
    boolean rst = false;
    if (getMessageType() >= 2)
    {
      rst = true;
    }

    return rst;
  }
  
  public boolean hasWarning()
  {
    boolean rst = false;
    // Any type of 1 or more counts, so this is also true whenever hasError is.
    if (getMessageType() >= 1)
    {
      rst = true;
    }

    return rst;
  }
}
