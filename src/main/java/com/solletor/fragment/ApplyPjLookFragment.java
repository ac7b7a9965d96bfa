/*
 * Reuses ApplyPjConfrimFragment unchanged, with no fields or overrides of its own.
 */
package com.solletor.fragment;

public class ApplyPjLookFragment extends ApplyPjConfrimFragment {
}
