/*
 * Backs a grid of plain swatches: each cell is the inflated resource layout, with its background
 * set to the colour that its string names.
 */
package com.zaldavex.win10pro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Colour grid adapter: one swatch per "#RRGGBB" entry, filled with that colour.
 */
public class ChooseColorAdapter extends ArrayAdapter<String>
{

	private Context context;
	private int resource;

	public ChooseColorAdapter(Context context, int resource, List<String> objects)
	{
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(resource, parent, false);
		}
		// This is set on every call, because a recycled view still carries the previous item's
		// colour. Color.parseColor throws IllegalArgumentException for a string it cannot read.
		convertView.setBackgroundColor(Color.parseColor(getItem(position)));
		return convertView;
	}
}
