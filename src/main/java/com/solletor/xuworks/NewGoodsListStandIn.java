/*
 * Stand-in for area D's NewGoodsListActivity (the goods picker, excluded from this branch), so that
 * HandlerRepairActivity and RepairPhotoActivity compile here. Delete this file when that area's file joins.
 */
package com.solletor.xuworks;

import android.app.Activity;

class NewGoodsListActivity extends Activity {
}
