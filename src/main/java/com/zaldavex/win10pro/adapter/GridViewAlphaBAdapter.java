package com.zaldavex.win10pro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaldavex.win10pro.R;
import com.zaldavex.win10pro.item.Igrl;

import java.util.List;

/**
 * Adapter for Igrl cells. Each cell shows alphaB, in white when hasTrue and otherwise in a dark
 * grey with alpha 0xE2 = 226.
 */
public class GridViewAlphaBAdapter extends ArrayAdapter<Igrl>
{

	private Context context;

	public GridViewAlphaBAdapter(Context context, int resource, List<Igrl> objects)
	{
		super(context, resource, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		Igrl itemGridViewAphaB = getItem(position);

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

		if (itemGridViewAphaB.hasTrue)
		{
			viewHolder.tv.setTextColor(Color.WHITE);
			viewHolder.tv.setText(itemGridViewAphaB.alphaB);
		}
		else
		{
			viewHolder.tv.setTextColor(Color.parseColor("#E2464646"));
			viewHolder.tv.setText(itemGridViewAphaB.alphaB);
		}

		return convertView;
	}

	class ViewHolder
	{
		TextView tv;
	}
}
