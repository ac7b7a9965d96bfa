package com.solletor.xuworks;

import android.app.Activity;

/** The gas-order screen that RepairPhotoActivity names in a branch that never runs. */
public class CreateGassActivity extends Activity {
}
