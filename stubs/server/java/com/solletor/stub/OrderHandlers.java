/* The stub server's paths for orders by bottle (area D). */
package com.solletor.stub;

final class OrderHandlers {

    private OrderHandlers() {
    }

    static void register(final StubServer s) {
    }
}
