package com.zaldetra.arsys.api;

import com.zaldetra.arsys.api.internal.ConversionUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The base of every workflow action of active links, filters and escalations.
 * <p>
 * The variant form of an action is a pair: slot 0 holds the action's type code, slot 1 the
 * variant form of the action's own members. The type codes are the active link action codes
 * (1 macro ... 18 service); the actions only filters have take 100 plus their filter action
 * code (101 notify, 102 message, 103 log).
 */
public abstract class Action implements Cloneable, Serializable {

	private static final long serialVersionUID = -4405419616389622451L;

	private static final Map<Integer, Class<? extends Action>> CLASS_OF_TYPE = new HashMap<Integer, Class<? extends Action>>();
	private static final Map<Class<? extends Action>, Integer> TYPE_OF_CLASS = new HashMap<Class<? extends Action>, Integer>();

	static {
		register(1, RunMacroAction.class);
		register(2, SetFieldsAction.class);
		register(3, RunProcessAction.class);
		register(4, MessageAction.class);
		register(6, DDEAction.class);
		register(7, PushFieldsAction.class);
		register(8, DirectSqlAction.class);
		register(9, OleAutomationAction.class);
		register(10, OpenWindowAction.class);
		register(11, CommitChangesAction.class);
		register(12, CloseWindowAction.class);
		register(13, CallGuideAction.class);
		register(14, ExitGuideAction.class);
		register(15, GotoGuideLabelAction.class);
		register(16, WaitAction.class);
		register(17, GotoAction.class);
		register(18, ServiceAction.class);
		register(5, ChangeFieldAction.class);
		register(101, NotifyAction.class);
		register(102, FilterMessageAction.class);
		register(103, LogAction.class);
	}

	private static void register(int type, Class<? extends Action> clazz) {
		CLASS_OF_TYPE.put(type, clazz);
		TYPE_OF_CLASS.put(clazz, type);
	}

	protected Action() {
	}

	/**
	 * The type code of this action: that of its class or of the nearest registered superclass
	 * (a DSO action is a run process action, the set fields variants are set fields actions).
	 */
	final int getActionTypeCode() {
		Class<?> c = getClass();
		while (c != null && Action.class.isAssignableFrom(c)) {
			Integer t = TYPE_OF_CLASS.get(c);
			if (t != null)
				return t.intValue();
			c = c.getSuperclass();
		}
		return 0;
	}

	/**
	 * The type number of an action as the server numbers it: for an active link action (1 run
	 * macro ... 18 service, as {@link #getActionTypeCode()}), or for a filter action (1 notify,
	 * 2 message, 3 log, 4 set fields, 5 run process, 6 push fields, 7 direct SQL, 8 goto, 9 call
	 * guide, 10 exit guide, 11 goto guide label, 12 service). 0 for null or an action of no such
	 * type.
	 *
	 * @param action an active link or filter action
	 * @param isActiveLink whether the active link numbering is wanted
	 */
	public static int getActionType(Object action, boolean isActiveLink) {
		if (!(action instanceof Action))
			return 0;
		if (isActiveLink)
			return ((Action) action).getActionTypeCode();
		if (action instanceof NotifyAction)
			return 1;
		if (action instanceof FilterMessageAction)
			return 2;
		if (action instanceof LogAction)
			return 3;
		if (action instanceof SetFieldsAction)
			return 4;
		if (action instanceof RunProcessAction)
			return 5;
		if (action instanceof PushFieldsAction)
			return 6;
		if (action instanceof DirectSqlAction)
			return 7;
		if (action instanceof GotoAction)
			return 8;
		if (action instanceof CallGuideAction)
			return 9;
		if (action instanceof ExitGuideAction)
			return 10;
		if (action instanceof GotoGuideLabelAction)
			return 11;
		if (action instanceof ServiceAction)
			return 12;
		return 0;
	}

	/**
	 * Compares two actions with the qualifier context of each; actions without qualifiers
	 * compare as {@link #equals(Object)}.
	 */
	public boolean equals(Object other, String leftQualifier1, String rightSchemaQual1, String leftQualifier2,
			String rightSchemaQual2) {
		return equals(other);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		return obj != null && obj.getClass().equals(getClass());
	}

	@Override
	public int hashCode() {
		return getActionTypeCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, Config.getInstance().getToStringStyle()).toString();
	}

	/**
	 * The variant form of this action: {type code, members}. Subclasses fill slot 1; for those
	 * that do not, ARTypeMgr maps their annotated members.
	 */
	Object toVariant(ARServerUser context) {
		return new Object[] { Integer.valueOf(getActionTypeCode()), null };
	}

	/**
	 * Fills in what the action's field assignments leave implicit after it was read from the
	 * server. Actions with field assignments override this; the others have nothing to do.
	 */
	void prepareFieldAssignments(ARServerUser context) {
	}

	/**
	 * Brings the action's field assignments into the form the server stores before it is
	 * sent. Actions with field assignments override this; the others have nothing to do.
	 */
	void fixFieldAssignments(ARServerUser context) {
	}

	/**
	 * Prepares the field assignments of every action of a list read from the server.
	 */
	static void prepareFieldAssignments(List<?> actions, ARServerUser context) {
		if (actions == null)
			return;
		for (Object action : actions) {
			if (action instanceof Action)
				((Action) action).prepareFieldAssignments(context);
		}
	}

	/**
	 * Fixes the field assignments of every action of a list about to be sent.
	 */
	static void fixFieldAssignments(List<?> actions, ARServerUser context) {
		if (actions == null)
			return;
		for (Object action : actions) {
			if (action instanceof Action)
				((Action) action).fixFieldAssignments(context);
		}
	}

	/**
	 * The variant form of an action list, each action as {type code, members}. A null list
	 * gives null when an object is set (the list stays as it is) and an empty list when one is
	 * created.
	 */
	static Object ConvertActionListToVariant(List<?> actions, boolean forSet, ARServerUser context) {
		if (actions == null)
			return forSet ? null : new Object[0];
		Object[] result = new Object[actions.size()];
		for (int i = 0; i < result.length; i++) {
			Object action = actions.get(i);
			if (!(action instanceof Action)) {
				result[i] = null;
				continue;
			}
			Object v = ARTypeMgr.getInstance().ObjectToVariant(action, context);
			// Classes with their own toVariant already give the pair; for the others ARTypeMgr
			// mapped only the members.
			if (!declaresToVariant(action.getClass()))
				v = new Object[] { Integer.valueOf(((Action) action).getActionTypeCode()), v };
			result[i] = v;
		}
		return result;
	}

	private static boolean declaresToVariant(Class<?> clazz) {
		for (Class<?> c = clazz; c != null && !Action.class.equals(c); c = c.getSuperclass()) {
			try {
				c.getDeclaredMethod("toVariant", ARServerUser.class);
				return true;
			} catch (NoSuchMethodException e) {
				// look further up
			}
		}
		return false;
	}

	/**
	 * Builds the action of the type named in slot 0 from the members in slot 1. An unknown type
	 * gives null.
	 */
	static Action createInstance(Object[] value, ARServerUser context) {
		if (value == null)
			return null;
		int type = ConversionUtil.getIntValue(ARTypeMgr.GetAt(value, 0));
		Class<? extends Action> clazz = CLASS_OF_TYPE.get(type);
		if (clazz == null)
			return null;
		return ARTypeMgr.getInstance().ObjectFromVariant(clazz, ARTypeMgr.GetAt(value, 1), context);
	}
}
