package hna.dhcnhn.headers;

import android.view.View;
import android.view.ViewGroup;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * List adapter that also supplies section headers. Positions returning the same header id belong
 * under one header.
 */
public interface Sha extends StickyListHeadersAdapter {
    /**
     * Get header id
     *
     * @param position position of list item
     * @return header id
     */
    long getHeaderId(int position);

    /**
     * Get header view of a position
     *
     * @param position     position of list item
     * @param convertView  view will be converted
     * @param parentLayout parent view
     * @return the wanted view
     */
    View getHeaderView(int position, View convertView, ViewGroup parentLayout);
}
