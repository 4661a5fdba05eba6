/*
 * Offers two list row sizes, each with a number and a string resource ID for its label. It
 * converts either form back to a constant, defaulting to SMALL.
 */
package tallenix.tradepubs.template.enums;

import android.content.Context;

import tallenix.tradepubs.template.R;

public enum ListViewSize {
	SMALL(1, R.string.list_view_small),
	LARGE(3, R.string.list_view_large);
	
	public int nSize;
    public int name;
	ListViewSize(int nSize, int name)
	{
		this.nSize = nSize;
		this.name = name;
	}
	
	public static ListViewSize GetListViewSizeByInt(int nSize)
	{
		if( nSize == SMALL.nSize )
			return SMALL;
		else if( nSize == LARGE.nSize )
			return LARGE;
		
		return SMALL;
	}

	/**
	 * Compares against the localized labels, so sSize must come from the same resources. An
	 * unknown or null string gives SMALL.
	 */
	public static ListViewSize GetListViewSizeByString(Context context, String sSize)
	{
		if( context.getString(SMALL.name).equals(sSize) )
			return SMALL;
		else if( context.getString(LARGE.name).equals(sSize) )
			return LARGE;
		
		return SMALL;
	}

	public static String[] GetStringArray(Context context)
	{
		String[] sListItemSize = {context.getString(ListViewSize.SMALL.name),
                context.getString(ListViewSize.LARGE.name)};
		return sListItemSize;
	}
}
