/* The stub server's paths for orders by weight and their payment (area E). */
package com.solletor.stub;

final class WeightOrderHandlers {

    private WeightOrderHandlers() {
    }

    static void register(final StubServer s) {
    }
}
