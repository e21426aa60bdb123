/*
 * Adapts a list of installed apps to a sticky-header, fast-scroll list that groups rows by the
 * first letter of each app label. Section start positions and letters are derived from the shown
 * list in the constructor and again after each filter pass, so they assume that labels with the
 * same first letter are adjacent. getView shows the label and icon on a tile painted with the
 * saved color. getFilter keeps the apps whose label starts with the typed text, ignoring case,
 * drawing from a copy of the full list taken at construction.
 */
package com.zaldavex.win10pro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaldavex.win10pro.R;
import com.zaldavex.win10pro.item.IApp;
import com.zaldavex.win10pro.until.ShController;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;

public class Alpl extends ArrayAdapter<IApp> implements StickyListHeadersAdapter, SectionIndexer
{

	// ++++++++++++++++ HEADER ++++++++++++++++
	private Character[] mSectionLetters;
	/**
	 * Start index of each section in arrAllApp. For example, the labels Alarm, Apps, Books give
	 * {0, 2}.
	 */
	private int[] mSectionIndices;

	/**
	 * Returns null for an empty list. getSectionLetters then catches the resulting exception and
	 * also returns null.
	 */
	private int[] getSectionIndices()
	{
		if (arrAllApp.size() > 0)
		{
			ArrayList<Integer> sectionIndices = new ArrayList<>();
			String lastFirstChar = arrAllApp.get(0).resolveInfo.loadLabel(context.getPackageManager()).toString()
					.substring(0, 1);
			sectionIndices.add(0);

			// The loop starts at 0, so the first item compares with itself and adds nothing.
			// Because the comparison ignores case, "alarm" and "Apps" stay in one section.
			for (int i = 0; i < arrAllApp.size(); i++)
			{
				String str = arrAllApp.get(i).resolveInfo.loadLabel(context.getPackageManager()).toString()
						.substring(0, 1);
				if (!str.equalsIgnoreCase(lastFirstChar))
				{
					lastFirstChar = str;
					sectionIndices.add(i);
				}
			}
			int[] sections = new int[sectionIndices.size()];
			for (int i = 0; i < sectionIndices.size(); i++)
			{
				sections[i] = sectionIndices.get(i);
			}

			return sections;
		}
		return null;
	}

	private Character[] getSectionLetters()
	{
		Character[] letters;
		try
		{
			letters = new Character[mSectionIndices.length];
			for (int i = 0; i < mSectionIndices.length; i++)
			{
				// The letter is uppercased, so "alarm" gives 'A'.
				letters[i] = arrAllApp.get(mSectionIndices[i]).resolveInfo
						.loadLabel(context.getPackageManager()).toString().toUpperCase().charAt(0);
			}
			return letters;
		}
		catch (Exception e1)
		{
			return null;
		}
	}

	@Override
	public Object[] getSections()
	{
		return mSectionLetters;
	}

	@Override
	public int getPositionForSection(int section)
	{
		// Clamps the section into range. For example, with three sections, section 5 returns the
		// last section's start.
		if (mSectionIndices.length == 0)
		{
			return 0;
		}

		if (section >= mSectionIndices.length)
		{
			section = mSectionIndices.length - 1;
		}
		else if (section < 0)
		{
			section = 0;
		}
		return mSectionIndices[section];
	}

	@Override
	public int getSectionForPosition(int position)
	{
		// Finds the first start after position and returns the section before it. With starts {0,
		// 2, 5}, position 3 returns 1; positions at or past 5 fall through to the last section.
		for (int i = 0; i < mSectionIndices.length; i++)
		{
			if (position < mSectionIndices[i])
			{
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent)
	{
		HeaderViewHolder holder;

		if (convertView == null)
		{
			holder = new HeaderViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.header, parent, false);
			holder.tvHeader = (TextView) convertView.findViewById(R.id.tvHeader);
			convertView.setTag(holder);
		}
		else
		{
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// The header shows the uppercased first character. getHeaderId returns that same character
		// as a number ('A' gives 65), so rows whose initials match ignoring case share one header.
		CharSequence headerChar = arrAllApp.get(position).resolveInfo.loadLabel(context.getPackageManager())
				.toString().toUpperCase().subSequence(0, 1);
		holder.tvHeader.setText(headerChar);
		return convertView;
	}

	@Override
	public long getHeaderId(int position)
	{
		return arrAllApp.get(position).resolveInfo.loadLabel(context.getPackageManager()).toString().toUpperCase()
				.subSequence(0, 1).charAt(0);
	}

	class HeaderViewHolder
	{
		TextView tvHeader;
	}

	// ========================FORM========================
	private Context context;
	private ArrayList<IApp> arrFilterSource, arrAllApp;
	private ShController preferences;

	public Alpl(Context context, int resource, ArrayList<IApp> objects)
	{
		super(context, resource, objects);
		this.context = context;
		preferences = new ShController(context);

		// The caller's list is used directly. arrFilterSource is a separate copy that serves as the
		// unfiltered source for every filter pass.
		arrAllApp = objects;
		// A separate copy, so replacing arrAllApp during filtering never loses the full list.
		arrFilterSource = new ArrayList<>();
		arrFilterSource.addAll(arrAllApp);

		// ++++++++++++++++ HEADER ++++++++++++++++
		mSectionIndices = getSectionIndices();
		mSectionLetters = getSectionLetters();
	}

	@Override
	public int getCount()
	{
		// Counts the shown list, which may be filtered, rather than the ArrayAdapter's own
		// storage; getItem reads from the same list.
		return arrAllApp.size();
	}

	@Override
	public IApp getItem(int position)
	{
		return arrAllApp.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		IApp itemApp = getItem(position);

		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.item_list_all_app, parent, false);

			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_list_app);
			viewHolder.imApp = (ImageView) convertView.findViewById(R.id.im_item_list_app);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvName.setText(itemApp.resolveInfo.loadLabel(context.getPackageManager()).toString());
		viewHolder.imApp.setImageDrawable(itemApp.resolveInfo.loadIcon(context.getPackageManager()));
		// The color is read from preferences on every bind, so a saved change appears on the next
		// redraw.
		viewHolder.imApp.setBackgroundColor(Color.parseColor(preferences.getString(ShController.KEY_COLOR, ShController.COLOR_DEFAULT)));
		return convertView;
	}

	class ViewHolder
	{
		ImageView imApp;
		TextView tvName;
	}

	@Override
	public Filter getFilter()
	{
		return new Filter()
		{
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// The shown list is replaced. An empty constraint restores the arrFilterSource object
				// itself. Sections are rebuilt so fast scroll follows the shown list.
				arrAllApp = (ArrayList<IApp>) results.values;
				// Sections are rebuilt only after arrAllApp has been replaced, because both
				// methods read it.
				mSectionIndices = getSectionIndices();
				mSectionLetters = getSectionLetters();
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults filterResults = new FilterResults();
				ArrayList<IApp> filteredArrList = new ArrayList<>();
				// A null or empty constraint returns the whole arrFilterSource list itself, not a
				// copy.
				if (constraint == null || constraint.length() == 0)
				{
					filterResults.count = arrFilterSource.size();
					filterResults.values = arrFilterSource;
				}
				else
				{
					constraint = constraint.toString().toLowerCase();

					// Runs on a worker thread, as Filter does, and reads only arrFilterSource.
					for (int i = 0; i < arrFilterSource.size(); i++)
					{
						String data = arrFilterSource.get(i).resolveInfo.loadLabel(context.getPackageManager()).toString();
						// Matches by prefix only. For example, "ch" matches Chrome but not Search.
						if (data.toLowerCase().startsWith(constraint.toString()))
						{
							filteredArrList.add(arrFilterSource.get(i));
						}
					}

					filterResults.count = filteredArrList.size();
					filterResults.values = filteredArrList;
				}
				return filterResults;
			}
		};
	}
}
