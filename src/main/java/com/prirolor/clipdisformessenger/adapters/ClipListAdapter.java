/*
 * Builds one row renderer per clip group and hands those rows to a list view. Each row gets a
 * click listener that removes the clip at its index from the ClipStore singleton. When the store
 * reports progress with code -363, the adapter reloads the groups from the store and rebuilds
 * every row. It then posts a refresh to the main thread. The playing flag is reapplied after each
 * refresh, so rebuilt rows fade in or out to match it.
 */
package com.prirolor.clipdisformessenger.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prirolor.clipdisformessenger.listeners.ViewProvider;
import com.prirolor.clipdisformessenger.views.GalleryRowRenderer;
import com.prirolor.core.callbacks.ProgressCallback;
import com.prirolor.core.data.ClipStore;
import com.prirolor.core.entities.ClipGroup;

import java.util.ArrayList;

public class ClipListAdapter extends BaseAdapter implements ProgressCallback {

    /**
     * Positions index this list, not groups: getCount and getView read only cells.
     */
    final ArrayList<ViewProvider> cells = new ArrayList<ViewProvider>();

    ArrayList<ClipGroup> groups = new ArrayList<ClipGroup>();

    Context context;
    boolean playing;

    public ClipListAdapter(Context context, ArrayList<ClipGroup> groups) {
        this.context = context;
        this.groups = groups;
        for (int i = 0; i < groups.size(); i++) {
            // Null groups and groups without videos get no row, but the listener still receives
            // the group index i. For example, with groups [null, g1], g1's row sits at cell 0 and
            // its listener holds 1.
            if (groups.get(i) == null || groups.get(i).videos == null || groups.get(i).videos.size() == 0) {
                continue;
            }
            GalleryRowRenderer cell = new GalleryRowRenderer(groups.get(i), context, new ItemClickListener(this, i));
            cells.add(cell);
        }
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or stable ids are exposed; getView draws rows straight from cells.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return cells.get(position).getView(convertView,parent);
    }


    /**
     * The flag is stored so that notifyDataSetChanged can reapply it. Only GalleryRowRenderer
     * cells are faded; other providers are left as they are.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        for (ViewProvider cell : cells) {
            if (cell instanceof GalleryRowRenderer) {
                if(playing) {
                    ((GalleryRowRenderer) cell).fadeIn();
                } else {
                    ((GalleryRowRenderer) cell).fadeOut();
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // After every refresh the rows are brought back to the last playing state.
        setPlaying(playing);
    }

    @Override
    public void onProgress(int code, Object data) {
        // Only this code triggers a rebuild; all other codes are ignored.
        if (code == -363) {
            this.groups=ClipStore.getInstance(context).getClips();
            cells.clear();
            for (int i = 0; i < groups.size(); i++) {
                GalleryRowRenderer cell = new GalleryRowRenderer(groups.get(i), context, new PositionClickListener(this, i));
                cells.add(cell);
            }
            // The refresh is posted to the main looper, so notifyDataSetChanged and the fades it
            // triggers run on the UI thread, whichever thread delivers onProgress.
            new Handler(Looper.getMainLooper()).post(new NotifyRunnable(this));
        }
    }

}
