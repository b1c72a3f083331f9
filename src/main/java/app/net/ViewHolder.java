/*
 * Caches a row's inflated layout and its child views for list adapters: get inflates a new holder
 * when there is no recycled view, and otherwise returns the holder stored in that view's tag.
 */
package app.net;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    private final SparseArray<View> views = new SparseArray();
    private View rootView;

    private ViewHolder(Context cxt, ViewGroup parent, int layoutID, int position) {
        // Inflated without attaching to the parent, and the holder is stored as the root's tag so
        // get can recover it from a recycled view.
        this.rootView = LayoutInflater.from(cxt).inflate(layoutID, parent, false);
        this.rootView.setTag(this);
    }

    public static ViewHolder get(Context cxt, View convertView, ViewGroup parent, int layoutID, int position) {
        if (convertView == null) {
            return new ViewHolder(cxt, parent, layoutID, position);
        }
        // A recycled view must come from this class, since its tag is cast back to ViewHolder, and
        // layoutID is not checked on reuse.
        return (ViewHolder) convertView.getTag();
    }

    public View getRootView() {
        return this.rootView;
    }

    public <T extends View> T findView(int viewId) {
        View view = this.views.get(viewId);
        // Each id is looked up once and cached; a null result is also stored, but it reads as
        // missing, so that id is looked up again next time.
        if (view == null) {
            View view2 = this.rootView.findViewById(viewId);
            this.views.put(viewId, view2);
            view = view2;
        }
        return (T) view;
    }
}
