/*
 * Hosts five bottom tabs over one content container and turns NFC tags read while it is in front
 * into bottle codes. Tab clicks go through onClick, which first hides every fragment created so
 * far and then shows or lazily adds the one for the chosen tab. Tabs 2 and 3 both lead to the same
 * CreateOrderFragment. Between onResume and onPause the activity claims NFC dispatch. onNewIntent
 * turns each tag id into hex text, and deliverBottleCode passes it to whatever HomeCallBack was
 * last set through setHomeCallBack.
 */
package com.solletor.works;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solletor.fragment.CreateOrderFragment;
import com.solletor.fragment.GetGoodsFragment;
import com.solletor.fragment.JumpFragment;
import com.solletor.fragment.PersonaFragment;

public class HomePageActivity extends FragmentActivity implements View.OnClickListener {

    /** Receives a scanned or NFC bottle code for the fragment on the fourth tab. */
    public interface HomeCallBack {
        void callBack(String content);
    }

    /**
     * Holds one receiver at a time. Setting a new one replaces the old, and setting null stops
     * delivery.
     */
    private HomeCallBack homeCallBack;

    public void setHomeCallBack(HomeCallBack homeCallBack) {
        this.homeCallBack = homeCallBack;
    }

    /** Hands a scanned or NFC bottle code to the HomeCallBack, when one is set. */
    public void deliverBottleCode(String content) {
        // With no receiver the code is discarded, not queued, so a tag read before the fragment
        // registers is lost.
        if (homeCallBack != null) {
            homeCallBack.callBack(content);
        }
    }

    /** While the home is in front, a bottle's NFC tag comes to onNewIntent. */
    @Override
    protected void onResume() {
        super.onResume();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
        if (nfc != null) {
            // With a null filter and tech list, every discovered tag is sent to this activity.
            // SINGLE_TOP makes the PendingIntent reach the running instance through onNewIntent
            // rather than start a new one.
            nfc.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0), null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(this);
        if (nfc != null) {
            // Foreground dispatch must be turned off before the activity leaves the foreground, so
            // this is paired with the enable in onResume.
            nfc.disableForegroundDispatch(this);
        }
    }

    /** The tag's id, in upper-case hex, is the bottle code. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that carry no tag id are ignored.
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id != null) {
            StringBuilder code = new StringBuilder();
            for (byte b : id) {
                // Each byte becomes two hex digits, with negative bytes read as unsigned, so an id
                // of 0x04, 0xA1 gives "04A1". An empty id yields an empty code that is still
                // delivered.
                code.append(String.format("%02X", b));
            }
            deliverBottleCode(code.toString());
        }
    }

    private LinearLayout ll_1, ll_2, ll_3, ll_4, ll_5;
    private ImageView img_1, img_2, img_3, img_4, img_5;
    private TextView tv_1, tv_2, tv_3, tv_4, tv_5;

    /**
     * Created with the activity and added in onCreate, so it is the first content shown and tab 1
     * normally takes the show branch.
     */
    private JumpFragment jp = new JumpFragment();
    private CreateOrderFragment co;
    private GetGoodsFragment gg;
    private PersonaFragment ps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored after a rotation: the tabs add their own anew, and the
        // fields that hide them would not know restored ones.
        super.onCreate(null);
        setContentView(R.layout.text_tab);

        img_1 = (ImageView) findViewById(R.id.newhome_img1);
        img_2 = (ImageView) findViewById(R.id.newhome_img2);
        img_3 = (ImageView) findViewById(R.id.newhome_img4);
        img_4 = (ImageView) findViewById(R.id.newhome_img5);

        tv_1 = (TextView) findViewById(R.id.newhome_tv1);
        tv_2 = (TextView) findViewById(R.id.newhome_tv2);
        tv_4 = (TextView) findViewById(R.id.newhome_tv4);
        tv_5 = (TextView) findViewById(R.id.newhome_tv5);

        ll_1 = (LinearLayout) findViewById(R.id.lltest_tab_1);
        ll_2 = (LinearLayout) findViewById(R.id.lltest_tab_2);
        ll_3 = (LinearLayout) findViewById(R.id.lltest_tab_3);
        ll_4 = (LinearLayout) findViewById(R.id.lltest_tab_4);
        ll_5 = (LinearLayout) findViewById(R.id.lltest_tab_5);

        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        ll_5.setOnClickListener(this);

        // Only the first tab's fragment is added at start. The others are created the first time
        // their tab is clicked.
        getSupportFragmentManager().beginTransaction().add(R.id.lltest_content, jp).commit();

    }

    @Override
    public void onClick(View view) {
        // Hiding everything first and then showing one fragment keeps the added fragments alive
        // with their state, while only the chosen one is visible.
        hideFragments();
        switch (view.getId()) {
            case R.id.lltest_tab_1://跳转
                if (jp == null) {
                    jp = new JumpFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.lltest_content, jp).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(jp).commit();
                }

                break;
            case R.id.lltest_tab_2:
                if (co == null) {
                    co = new CreateOrderFragment("");
                    getSupportFragmentManager().beginTransaction().add(R.id.lltest_content, co).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(co).commit();
                }
                break;
            // Tab 3 uses the same co field as tab 2, so both tabs show one shared fragment
            // instance.
            case R.id.lltest_tab_3:
                if (co == null) {
                    co = new CreateOrderFragment("");
                    getSupportFragmentManager().beginTransaction().add(R.id.lltest_content, co).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(co).commit();
                }

                break;
            case R.id.lltest_tab_4:
                if (gg == null) {
                    gg = new GetGoodsFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.lltest_content, gg).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(gg).commit();
                }
                break;
            case R.id.lltest_tab_5:
                if (ps == null) {
                    ps = new PersonaFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.lltest_content, ps).commit();
                } else {
                    getSupportFragmentManager().beginTransaction().show(ps).commit();
                }
                break;

        }
    }

    private void setfoot() {

    }

    private GetGoodsFragment GetGoodsFragment() {
        return null;
    }

    private PersonaFragment PersonaFragment() {
        return null;
    }

    /**
     * Each fragment is hidden in its own transaction. Null fields are skipped because their tabs
     * have not been opened yet.
     */
    private void hideFragments() {


        if (jp != null) {
            getSupportFragmentManager().beginTransaction().hide(jp).commit();

        }

        if (co != null) {
            getSupportFragmentManager().beginTransaction().hide(co).commit();
        }
        if (gg != null) {
            getSupportFragmentManager().beginTransaction().hide(gg).commit();
        }
        if (ps != null) {
            getSupportFragmentManager().beginTransaction().hide(ps).commit();
        }


    }


}
