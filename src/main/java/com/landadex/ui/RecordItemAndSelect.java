/*
 * Pairs a record item with a public, mutable flag telling whether it is selected.
 */
package com.landadex.ui;

import com.landadex.account.RecordItem;

public class RecordItemAndSelect
{
	public RecordItem item;
	public boolean isSelect=false;
	public RecordItemAndSelect(RecordItem item, boolean isSelect)
	{
		this.item = item;
		this.isSelect = isSelect;
	}
}
