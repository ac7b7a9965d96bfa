/*
 * Base activity that places a search title bar above whatever layout a subclass supplies. onCreate
 * replaces the window content with a vertical LinearLayout holding the title bar, and the
 * overridden setContentView methods add into that layout. Because of this, subclasses must call
 * setContentView after super.onCreate. The search icon swaps the title for a cleared search box,
 * and the search_ll area swaps back and clears the box again. edt_search and tv_title are public
 * so subclasses can read the query and set the title.
 */
package com.solletor.backtalk;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.works.R;

public class NtySearchBarBaseActivity extends Activity implements View.OnClickListener{
	public EditText edt_search;
	public TextView tv_title;
	private LinearLayout ll_search,ll_back,ll_titlesearch;
	private LinearLayout parentLinearLayout;
	private ImageView img_search;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  // Must run before the findViewById calls below, because those views sit inside the title bar
	  // inflated here.
	  initContentView(R.layout.nty_order_titlebar_search);
	  LinearLayout ll_back = (LinearLayout)findViewById(R.id.ll_back); 
      Button btn_back =  (Button)findViewById(R.id.btn_back);
      edt_search = (EditText)findViewById(R.id.editText_oldUser);
      img_search = (ImageView)findViewById(R.id.iv_photo);
      img_search.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ll_titlesearch.setVisibility(View.VISIBLE);
			tv_title.setVisibility(View.GONE);
			img_search.setVisibility(View.GONE);
			edt_search.setText("");
		}
      });
      ll_titlesearch = (LinearLayout)findViewById(R.id.ll_count_search);
      ll_search = (LinearLayout)findViewById(R.id.search_ll);
      ll_search.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ll_titlesearch.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			img_search.setVisibility(View.VISIBLE);
			edt_search.setText("");
		}
      });
      tv_title = (TextView)findViewById(R.id.tv_title);
      TextView tv_back = (TextView)findViewById(R.id.tv_back);
      tv_back.setVisibility(View.VISIBLE);
      ll_back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
      });
      // Here only btn_back is routed to onClick; the other views use their own listeners.
      btn_back.setOnClickListener(this);
	}
	/**
	 * Toggles the search box for iv_photo and search_ll like the anonymous listeners but without
	 * clearing the text, and closes the screen for either back id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		  case R.id.search_ll:
			  ll_titlesearch.setVisibility(View.GONE);
			  tv_title.setVisibility(View.VISIBLE);
			  img_search.setVisibility(View.VISIBLE);
			  break;
		  case R.id.iv_photo:
			  ll_titlesearch.setVisibility(View.VISIBLE);
			  tv_title.setVisibility(View.GONE);
			  img_search.setVisibility(View.GONE);
			  break;
	      case R.id.ll_back:
	      case R.id.btn_back:
		    this.finish();
		    break;
			default:
				break;
	    }
	}
	 
	 /**
	  * Does nothing when the window has no action bar. Otherwise it hides the home area and shows
	  * the given layout at full width.
	  */
	 public void setActionBarLayout(int layoutId) {
	        ActionBar actionBar = getActionBar();
	        if (null != actionBar) {

	            actionBar.setDisplayShowHomeEnabled(false);
	            actionBar.setDisplayShowCustomEnabled(true);

	            LayoutInflater inflater = (LayoutInflater)this
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	            View v = inflater.inflate(layoutId, null);

	            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
	                    ActionBar.LayoutParams.MATCH_PARENT,
	                    ActionBar.LayoutParams.WRAP_CONTENT);

	            actionBar.setCustomView(v, layout);
	        }
	    }
	 
	 private void initContentView(int layoutResID) {
	        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
	        // Clearing android.R.id.content drops any earlier views, so this layout becomes the
	        // single root.
	        viewGroup.removeAllViews();
	        parentLinearLayout = new LinearLayout(this);
	        parentLinearLayout.setOrientation(LinearLayout.VERTICAL);
	        viewGroup.addView(parentLinearLayout);

	        LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout,
	                true);
	    }
	    @Override
	    public void setContentView(int layoutResID) {
	    	LayoutInflater.from(this).inflate(layoutResID, parentLinearLayout,
	                true);
	    }
	    @Override
	    public void setContentView(View view) {
	        parentLinearLayout.addView(view);
	    }
	    @Override
	    public void setContentView(View view,ViewGroup.LayoutParams params){
	   	  parentLinearLayout.addView(view, params);
	   }
}
