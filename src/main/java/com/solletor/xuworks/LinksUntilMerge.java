package com.solletor.xuworks;

import android.app.Activity;

/* Merge-only stand-in for WeightNewGoodsListActivity (area E); deleted when area E merges. */
class WeightNewGoodsListActivity extends Activity {
}
