/*
 * Exercises xUtils view injection. The layout comes from the ContentView annotation, and
 * x.view().inject fills the three ViewInject fields and binds getid as the click handler for both
 * labels. init sets the two labels and shows the edited text in a toast after every change to the
 * EditText.
 */
package com.solletor.xuworks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.works.BaseActivity;
import com.solletor.works.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 测试xutils
 *
 */
@ContentView(R.layout.test_la)
public class TestNoteActivity extends BaseActivity {

	@ViewInject(R.id.et_note)
	private EditText et_in;
	@ViewInject(R.id.tv_note_1)
	private TextView tv_note1;
	@ViewInject(R.id.tv_note_2)
	private TextView tv_note2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before init, because init uses the injected fields, which stay null
		// until then.
		x.view().inject(this);
		init();
	}
	
	private void init(){
		tv_note1.setText("第一下点我");
		tv_note2.setText("第二下点我");
		
		et_in.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including deletions, so each keystroke shows a new toast
				// with the full current text.
				Toast.makeText(TestNoteActivity.this, s.toString(), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Chooses the toast by the clicked view's id; any other id does nothing.
	 */
	@Event({R.id.tv_note_1,R.id.tv_note_2})
	private void getid(View view){
		
		switch (view.getId()) {
		case R.id.tv_note_1:
			Toast.makeText(this, "第一", Toast.LENGTH_LONG).show();
			break;
			
		case R.id.tv_note_2:
			Toast.makeText(this, "第2", Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}
		
	}
	
	
	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public Handler[] initHandler() {
		return null;
	}

}
