package com.solletor.bean;

/** A row of a paged detail list; the lists keep their rows as TableInfo, so this holds nothing yet. */
public class NopayDetail {
}
