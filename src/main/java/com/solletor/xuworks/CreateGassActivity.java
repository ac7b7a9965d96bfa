package com.solletor.xuworks;

import android.app.Activity;

/** The gas order of a repair on some servers; no server of this app offers it (RepairPhotoActivity). */
public class CreateGassActivity extends Activity {
}
