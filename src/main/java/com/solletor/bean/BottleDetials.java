package com.solletor.bean;

/** A bottle row of the visit screens' (unused) test lists. */
public class BottleDetials {
}
