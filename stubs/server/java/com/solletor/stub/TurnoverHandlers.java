/* The stub server's paths for turnover, arrears, messages and exchange orders (area H). */
package com.solletor.stub;

final class TurnoverHandlers {

    private TurnoverHandlers() {
    }

    static void register(final StubServer s) {
    }
}
