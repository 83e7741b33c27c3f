package com.zaldetra.arsys.api.session;

import com.zaldetra.arsys.arrpc.xdr.ArRpcXdrOut;
import com.zaldetra.thirdparty.org.acplt.oncrpc.OncRpcException;
import com.zaldetra.thirdparty.org.acplt.oncrpc.XdrAble;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.log4j.Logger;

/**
 * Adapts the RPC flow of a session to the server's RPC version. This base class serves a peer of
 * the client's own version (13): requests go out as given, replies are read into the caller's
 * result object. Subclasses for older peers override the three steps for the procedures whose
 * layout differs, and call back here for the rest.
 * <ol>
 * <li>convertRequest: the request object to encode for the peer</li>
 * <li>newResponseOut: the object the peer's reply is decoded into</li>
 * <li>convertResponse: moves the decoded reply into the caller's result object</li>
 * </ol>
 */
class XdrRpcAdapter {

	private static final Logger logger = Logger.getLogger(XdrRpcAdapter.class);

	/**
	 * @return the request to send for the procedure; here the request itself
	 */
	protected XdrAble convertRequest(int opcode, XdrAble request) throws OncRpcException {
		return request;
	}

	/**
	 * @return the object the reply of the procedure is decoded into; here the caller's result
	 *         object itself
	 */
	protected ArRpcXdrOut newResponseOut(int opcode, ArRpcXdrOut response) {
		return response;
	}

	/**
	 * Moves a decoded reply into the caller's result object. When the reply was decoded into the
	 * result object itself there is nothing to do; a reply of the same class is copied field by
	 * field.
	 */
	protected void convertResponse(int opcode, ArRpcXdrOut source, ArRpcXdrOut target) {
		if (source == null || target == null || source == target) {
			return;
		}
		if (source.getClass() != target.getClass()) {
			logger.error("RPC " + opcode + ": cannot move a reply of " + source.getClass().getName()
					+ " into " + target.getClass().getName());
			return;
		}
		copyFields(source, target);
	}

	/**
	 * Copies every instance field of source into target, class by class up the hierarchy.
	 */
	private static void copyFields(Object source, Object target) {
		for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
					continue;
				}
				try {
					f.setAccessible(true);
					f.set(target, f.get(source));
				} catch (IllegalAccessException | RuntimeException e) {
					logger.error("Cannot copy reply field " + f.getName(), e);
				}
			}
		}
	}
}
