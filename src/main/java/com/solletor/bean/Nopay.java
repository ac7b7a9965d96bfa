package com.solletor.bean;

/** A debtor of the arrears list; the list keeps its rows as TableInfo, so this holds nothing yet. */
public class Nopay {
}
