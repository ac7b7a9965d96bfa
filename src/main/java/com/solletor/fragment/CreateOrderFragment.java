package com.solletor.fragment;

/** The home's order tab; "intent" is what the host was opened for ("order", or "" on the home). */
public class CreateOrderFragment extends MenuFragment {

    private final String intent;

    public CreateOrderFragment(String intent) {
        this.intent = intent;
    }

    @Override
    protected void addEntries() {
    }
}
