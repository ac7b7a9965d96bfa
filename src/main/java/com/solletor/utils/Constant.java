/*
 * Holds shared keys and request codes for QR scan results and camera permission requests.
 */
package com.solletor.utils;

public class Constant {
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
    public static final int REQ_QR_CODE = 11002; // 请求码(requestCode)
    public static final int REQ_PERM_CAMERA = 11003;
}
