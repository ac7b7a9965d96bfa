/* The stub server's paths for bottles (area I). */
package com.solletor.stub;

final class BottleHandlers {

    private BottleHandlers() {
    }

    static void register(final StubServer s) {
    }
}
