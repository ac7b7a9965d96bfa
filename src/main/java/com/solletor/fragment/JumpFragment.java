package com.solletor.fragment;

/** The home's first tab: the dashboard (NewHomeFragment). */
public class JumpFragment extends NewHomeFragment {
}
