package com.zaldetra.arsys.domain.transaction;

/** An enum that contains the operations for handling a client-driven transaction.
 */
public enum ClientTransactionOperation {
    /**
     * The integer keys are what getEnum matches, so each must stay unique or getEnum only ever
     * returns the first constant declared with it.
     */
    START(0), COMMIT(1),
    ROLLBACK(2), PROCCESS(3);

    private int value;

    /** Method for creating a new ClientTransactionOperation object.
     *
     * @param value  The key for the relevant ClientTransactionOperation.
     */
    ClientTransactionOperation(int value) {
        this.value = value;
    }

    /** Method for getting the key (integer value) of the relevant ClientTransactionOperation.
     * @return the key (integer value) of the relevant ClientTransactionOperation.
     */
    public int getValue() {
        return value;
    }

    /** Static method for getting the correct ClientTransactionOperation that corresponds to the given key (integer value).
     *
     * @param value  The key (integer value) for which the correct ClientTransactionOperation is being returned.
     * @return the correct ClientTransactionOperation that corresponds to the given key (integer value),
     *         or null if there is none.
     */
    public static ClientTransactionOperation getEnum(int value) {
        // A linear scan over the four constants; any key other than 0-3 yields null, so callers
        // must check the result.
        ClientTransactionOperation[] operations = ClientTransactionOperation.values();
        for (ClientTransactionOperation operation : operations) {
            if (operation.value == value) {
                return operation;
            }
        }

        return null;
    }
}
