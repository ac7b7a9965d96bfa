package com.solletor.fragment;

/** The home's first tab. */
public class JumpFragment extends MenuFragment {

    @Override
    protected void addEntries() {
    }
}
