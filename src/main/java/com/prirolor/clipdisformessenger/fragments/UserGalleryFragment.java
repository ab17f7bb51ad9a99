package com.prirolor.clipdisformessenger.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.adapters.ClipListAdapter;
import com.prirolor.clipdisformessenger.listeners.PhraseRejectListener;
import com.prirolor.core.callbacks.ProgressCallback;
import com.prirolor.core.data.ClipStore;
import com.prirolor.core.entities.ClipGroup;

import java.util.ArrayList;

/**
 * History grid of clips saved in ClipStore, showing at most 51. A long press toggles selection
 * mode and its delete bar. The fragment and its adapter listen to ClipStore while the view
 * exists: from onCreateView (the adapter from when it is built) to onDestroyView.
 */
public class UserGalleryFragment extends Fragment implements ProgressCallback {


    ArrayList<ClipGroup> clips;
    ClipListAdapter adapter;
    GridView gridView;
    LinearLayout emptyView;
    RelativeLayout deleteButtonHolder;
    Button removeAllButton;


    public boolean selectionMode;
    public PhraseRejectListener rejectListener;


    public UserGalleryFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_galery, container, false);

        gridView = (GridView) view.findViewById(R.id.galery_user_gridview);
        emptyView = (LinearLayout) view.findViewById(R.id.galery_user_no_clip);
        deleteButtonHolder = (RelativeLayout) view.findViewById(R.id.delete_btn_holder);
        removeAllButton = (Button) view.findViewById(R.id.remove_all_clips_btn);
        // view is not yet attached here, so the walk stops below the inflated root. gridView and the
        // ancestors under the root stop clipping children; the root keeps clipping.
        disableClipChildren(gridView);


        gridView.setOnItemClickListener(new UserGalleryItemClickListener(this));

        ClipStore store = ClipStore.getInstance(getActivity());
        store.addListener(this);


        gridView.setOnItemLongClickListener(new UserGalleryItemLongClickListener(this));
        removeAllButton.setOnClickListener(new ClearHistoryClickListener(this));
        return view;

    }

    public void clearSelection() {

        if (adapter != null) {
            setDeleteBarVisible(false);

            adapter.setPlaying(false);
            gridView.invalidateViews();
        }

    }

    /**
     * The bar fades over 450 ms either way. Showing sets selectionMode at once; hiding does not
     * clear it in this method.
     */
    void setDeleteBarVisible(boolean visible) {

        if (visible) {
            deleteButtonHolder.setVisibility(View.VISIBLE);
            AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
            alphaAnim.setDuration(450);
            alphaAnim.setAnimationListener(new FadeInAnimationListener(this));

            selectionMode = true;
            deleteButtonHolder.startAnimation(alphaAnim);
        } else {
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(450);
            fadeOut.setAnimationListener(new HideOnAnimationEndListener(this));

            (new Handler(Looper.getMainLooper())).post(new StartAnimationRunnable(this, fadeOut));
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        ClipStore store = ClipStore.getInstance(getActivity());
        clips = store.getClips();

        setClips(clips);

    }


    /**
     * A null list throws. The adapter is built only for the first non-empty list of the view;
     * later calls only switch the empty state, and the adapter rebuilds its rows on store changes.
     */
    public void setClips(ArrayList<ClipGroup> clips) {
        this.clips = clips;

        if (clips.size() == 0) {
            setEmptyState(true);
            setDeleteBarVisible(false);
        } else {
            setEmptyState(false);


            // The adapter gets a prefix of `clips` while `clips` keeps the full list, so grid
            // positions index `clips` directly.
            ArrayList<ClipGroup> limitedList = limitClips(clips);

            if (getActivity() != null && adapter == null && gridView != null) {
                adapter = new ClipListAdapter(getActivity(), limitedList);
                ClipStore.getInstance(getActivity()).addListener(adapter);
                gridView.setAdapter(adapter);
            }
        }

    }


    /**
     * Keeps the first 51 clips in order. For example, 80 clips become 51 and 10 stay 10.
     */
    private ArrayList<ClipGroup> limitClips(ArrayList<ClipGroup> input) {

        ArrayList<ClipGroup> output = new ArrayList<ClipGroup>();
        int max = 51;
        int loopLimit = input.size() > max ? max : input.size();

        for (int i = 0; i < loopLimit; i++) {
            output.add(input.get(i));

        }
        return output;
    }

    private void setEmptyState(boolean isEmpty) {
        if (gridView != null || emptyView != null) {
            if (isEmpty == true) {
                emptyView.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onProgress(int id, Object object) {
        // -363: the stored clips have been loaded
        if (id == -363) {
            ClipStore store = ClipStore.getInstance(getActivity());
            setClips(store.getClips());
        }
    }

    public void disableClipChildren(View view) {

        // The walk stops at the first view with no parent, and that view is left unchanged.
        if (view.getParent() != null) {

            if (view instanceof ViewGroup) {
                ((ViewGroup) view).setClipChildren(false);
            }

            if (view.getParent() instanceof View) {
                disableClipChildren((View) view.getParent());
            }

        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ClipStore store = ClipStore.getInstance(getActivity());
        store.removeListener(this);
        store.removeListener(adapter);
        // the rows and the delete bar go with the view, and so does selection mode
        adapter = null;
        selectionMode = false;
    }
}
