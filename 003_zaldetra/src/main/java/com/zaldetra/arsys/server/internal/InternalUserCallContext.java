package com.zaldetra.arsys.server.internal;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.server.domain.user.impl.NamedSystemUser;

/**
 * A call context for internal API calls where there is no user interaction. It has isInternal() property set to true
 * and the admin flag taken from the internal user.
 *
 */
public final class InternalUserCallContext extends CallContext {

	private static final long serialVersionUID = 853747961466053352L;

	public InternalUserCallContext(final InternalUsers internalUser) {
		// The user object, name and admin flag all come from the enum constant, so contexts for
		// the same internal user start alike.
		super();
		// Set the user object for the background user
		setUserObject(new NamedSystemUser(internalUser));
		setUser(internalUser.getName());
		setAdminUser(internalUser.isAdmin());
	}

	/**
	 * Runs the one-argument constructor first, then sets both transaction flags on top.
	 */
	public InternalUserCallContext(final InternalUsers internalUser, final boolean isWithinRxDefinitionTransaction, final boolean isWithinRxInstanceTransaction) {
		this(internalUser);
		setWithinRxDefinitionTransaction(isWithinRxDefinitionTransaction);
		setWithinRxInstanceTransaction(isWithinRxInstanceTransaction);
	}

	@Override
	public boolean isInternal() {
		return true;
	}

	@Override
	public void resetForReuse() {
		resetQualValidationContext();
		setImportOptions(null);
		setRequestId(0);
		setLastEntryId(null);
		setLastCount(0);
		setFatalError(false);
		// The done flag ends up true after a reset, not false.
		setDone(true); // by default
		setCurrentForm(null);
		setSkipRelationShips(false);
		setAppendBehaviorOnDiaryMerge(false);
	}
}
