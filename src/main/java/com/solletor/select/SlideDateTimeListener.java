/*
 * Subclasses must handle a picked Date, while handling a cancel is optional and does nothing by
 * default.
 */
package com.solletor.select;

import java.util.Date;

public abstract class SlideDateTimeListener {
	
	public abstract void onDateTimeSet(Date date);
	public void onDateTimeCancel(){}
}
