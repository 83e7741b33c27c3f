/*
 * Lists four transaction modes, each carrying an integer code from 1 to 4 that gettxType returns.
 */
package com.zaldetra.arsys.domain.constants;

public enum TransactionType {
    BULK(1),
    REQUIRED(2),
    REQUIRED_NEW(3),
    NESTED(4);

    private int txType;

    TransactionType(int txType) {
        this.txType = txType;
    }

    public int gettxType() {
        return txType;
    }
}
