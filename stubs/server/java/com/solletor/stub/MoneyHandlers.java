/* The stub server's paths for recharges, deposits and prices (area G). */
package com.solletor.stub;

final class MoneyHandlers {

    private MoneyHandlers() {
    }

    static void register(final StubServer s) {
    }
}
