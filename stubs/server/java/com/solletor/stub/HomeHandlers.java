/* The stub server's paths for the home dashboard and the order, repair and return/exchange lists (area B). */
package com.solletor.stub;

final class HomeHandlers {

    private HomeHandlers() {
    }

    static void register(final StubServer s) {
    }
}
