package com.solletor.xuworks;

import android.app.Activity;

/*
 * Branch-only stand-ins (area C) for two first-commit screens of other areas that this branch still
 * excludes from the build, so that GetInfoActivity ("去报修") and NewOpenUserActivity ("下订单")
 * compile: CreateRepairActivity (area F) and WeightNewGoodsListActivity (area E).
 * Delete this file when those screens join the build.
 */
class CreateRepairActivity extends Activity {
}

class WeightNewGoodsListActivity extends Activity {
}
