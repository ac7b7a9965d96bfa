/*
 * Empty Serializable type with no fields or methods.
 */
package com.solletor.bean;

import java.io.Serializable;

public class OrderType implements Serializable {
}
