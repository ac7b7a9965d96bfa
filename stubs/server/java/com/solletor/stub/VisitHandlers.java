/* The stub server's paths for customer visits (area J). */
package com.solletor.stub;

final class VisitHandlers {

    private VisitHandlers() {
    }

    static void register(final StubServer s) {
    }
}
