package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.log4j.Logger;

/**
 * RPC mapper for a server of the client's own RPC version (19), and the base of the mappers for
 * older servers. Each step of a call passes through a mapper:
 * <ol>
 * <li>map(proc, argument): the argument object to encode for the server</li>
 * <li>map(proc, result): the object the server's reply is decoded into</li>
 * <li>map(proc, decoded, result): moves the decoded reply into the caller's result object</li>
 * </ol>
 * A mapper for an older server overrides the steps for the procedures whose layout differs there
 * and calls back up for the rest. Here every procedure keeps its layout.
 */
public class RpcVersion19Mapper
{
  private static Logger log = Logger.getLogger(RpcVersion19Mapper.class);

  /** The server's character set, for mappings that convert strings; "utf-8" until set. */
  protected String charSetName = "utf-8";

  /**
   * Sets the server's character set before a request is mapped.
   */
  public void setServerCharSetName(String charSetName)
  {
    if (charSetName != null && charSetName.length() > 0)
      this.charSetName = charSetName;
  }

  /**
   * @return the RPC version of the servers this mapper serves
   */
  public int getRpcVersion()
  {
    return 19;
  }

  public XdrAble map(int proc, XdrAble argument) throws OncRpcException
  {
    return argument;
  }

  public ArRpcXdrOut map(int proc, ArRpcXdrOut result)
  {
    return result;
  }

  public void map(int proc, ArRpcXdrOut decoded, ArRpcXdrOut result) throws OncRpcException
  {
    if (decoded == null || result == null || decoded == result)
      return;
    if (decoded.getClass() != result.getClass())
    {
      log.error("RPC " + proc + ": no mapping from " + decoded.getClass().getName() + " to "
          + result.getClass().getName() + " for server RPC version " + getRpcVersion());
      throw new OncRpcException(OncRpcException.RPC_PROCUNAVAIL);
    }
    copyFields(decoded, result);
  }

  /**
   * Copies every instance field of source into target, class by class up the hierarchy.
   */
  protected static void copyFields(Object source, Object target)
  {
    for (Class<?> cl = source.getClass(); cl != null && cl != Object.class; cl = cl.getSuperclass())
    {
      for (Field f : cl.getDeclaredFields())
      {
        int mod = f.getModifiers();
        if (Modifier.isStatic(mod) || Modifier.isFinal(mod))
          continue;
        try
        {
          f.setAccessible(true);
          f.set(target, f.get(source));
        }
        catch (IllegalAccessException | RuntimeException e)
        {
          log.error("Cannot copy reply field " + f.getName(), e);
        }
      }
    }
  }
}
