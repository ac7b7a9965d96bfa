/* The stub server's paths for repairs (area F). */
package com.solletor.stub;

final class RepairHandlers {

    private RepairHandlers() {
    }

    static void register(final StubServer s) {
    }
}
