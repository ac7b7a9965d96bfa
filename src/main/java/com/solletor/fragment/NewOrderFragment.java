package com.solletor.fragment;

/** The base of the debtors list: the same list contract as OrderFragment. */
public abstract class NewOrderFragment extends OrderFragment {
}
