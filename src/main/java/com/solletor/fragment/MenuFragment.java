/*
 * Subclasses list their screens in addEntries. onCreateView inflates the menu container and sets
 * menu_list first, and only then calls addEntries, so addEntry works only during or after view
 * creation.
 */
package com.solletor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solletor.works.R;

/** A home tab as the plainest menu: one titled button per entry, each starting its screen. */
public abstract class MenuFragment extends Fragment {

    private LinearLayout menu_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        menu_list = (LinearLayout) view.findViewById(R.id.menu_list);
        addEntries();
        return view;
    }

    /** Adds this tab's entries with addEntry. */
    protected abstract void addEntries();

    /**
     * Returns the button so a caller can replace its click action. A later setOnClickListener
     * overrides this default listener, which only starts the given intent.
     */
    protected Button addEntry(String title, final Intent intent) {
        Button button = new Button(getActivity());
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
        menu_list.addView(button);
        return button;
    }
}
