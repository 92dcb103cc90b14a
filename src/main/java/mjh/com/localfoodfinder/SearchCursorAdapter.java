/*
 * Feeds search suggestions to a list: newView inflates the platform's single-TextView row, and
 * bindView fills it from the cursor's "text" column, so the cursor must have that column.
 */
package mjh.com.localfoodfinder;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the "text" column of each search suggestion row.
 */
public class SearchCursorAdapter extends CursorAdapter {

    public SearchCursorAdapter(Context context, Cursor cursor) {
        // Flags 0 means no auto-requery and no content observer; a new cursor must be swapped in
        // to change the list.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(cursor.getString(cursor.getColumnIndex("text")));
    }
}
