/*
 * Turns each letter item into a grid cell. It inflates item_grid_view_alpha_b only when no view is
 * passed back for reuse, and keeps the cell's TextView in a ViewHolder stored as the view's tag,
 * so reused cells skip findViewById.
 */
package com.zaldavex.win10pro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldavex.win10pro.R;
import com.zaldavex.win10pro.item.ItemGridViewAlphaB;

import java.util.List;

/**
 * Adapter for ItemGridViewAlphaB cells. Each cell shows its letter, in white when hasApp and
 * otherwise in a dark grey with alpha 0xE2 = 226.
 */
public class GridViewAlphaBAdapter extends ArrayAdapter<ItemGridViewAlphaB>
{

	private Context context;

	public GridViewAlphaBAdapter(Context context, int resource, List<ItemGridViewAlphaB> objects)
	{
		super(context, resource, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		ItemGridViewAlphaB itemGridViewAlphaB = getItem(position);

		// A new view gets a holder stored as its tag, and a reused view has its tag read back.
		// This relies on every reused view having been made here earlier.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_grid_view_alpha_b, parent, false);

			viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_item_alpha_b);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the colour as well as the text, so a reused cell never keeps the
		// previous letter's colour.
		if (itemGridViewAlphaB.hasApp)
		{
			viewHolder.tv.setTextColor(Color.WHITE);
			viewHolder.tv.setText(itemGridViewAlphaB.letter);
		}
		else
		{
			viewHolder.tv.setTextColor(Color.parseColor("#E2464646"));
			viewHolder.tv.setText(itemGridViewAlphaB.letter);
		}

		return convertView;
	}

	class ViewHolder
	{
		TextView tv;
	}
}
