/*
 * Generic list adapter that reports count and items from a list supplied at construction, while
 * getView returns null, so rows appear only when a subclass overrides it.
 */
package app.net;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected Context context;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter reports zero rows rather than calling size
        // on null.
        return (items == null || items.size() == 0) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list yields null; otherwise position goes straight to List.get, so it
        // must be within range.
        return (items == null || items.size() == 0) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an item's id changes when items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
