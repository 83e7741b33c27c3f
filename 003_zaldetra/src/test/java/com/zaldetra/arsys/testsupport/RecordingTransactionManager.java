package com.zaldetra.arsys.testsupport;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.SimpleTransactionStatus;

/**
 * The Spring transaction manager that the transaction aspect is handed: it only writes down what
 * it is asked to do ("begin read-only", "commit", "rollback").
 */
public final class RecordingTransactionManager implements PlatformTransactionManager {

	public final List<String> calls = new ArrayList<>();

	@Override
	public TransactionStatus getTransaction(TransactionDefinition definition) {
		calls.add(definition != null && definition.isReadOnly() ? "begin read-only" : "begin");
		return new SimpleTransactionStatus();
	}

	@Override
	public void commit(TransactionStatus status) {
		calls.add("commit");
	}

	@Override
	public void rollback(TransactionStatus status) {
		calls.add("rollback");
	}
}
