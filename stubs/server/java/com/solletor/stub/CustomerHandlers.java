/* The stub server's paths for customers (area C). */
package com.solletor.stub;

final class CustomerHandlers {

    private CustomerHandlers() {
    }

    static void register(final StubServer s) {
    }
}
