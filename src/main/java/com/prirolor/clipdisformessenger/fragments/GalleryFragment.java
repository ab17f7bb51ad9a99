/*
 * Shows one clip category as a two-column grid. The category comes from newInstance's arguments
 * or, after re-creation, from the saved state; onCreate reads it before onCreateView builds the
 * adapter. On each resume with a group list present, a flagged non-empty category only refreshes
 * the adapter. Otherwise GalleryLoader loads its groups and reports back to onClipGroups, which
 * stores them in the category and sets flagged while the view exists. The phrase listener comes
 * from newInstance or later from setListener, which also passes it to an existing adapter.
 */
package com.prirolor.clipdisformessenger.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirolor.clipdisformessenger.R;
import com.prirolor.clipdisformessenger.activities.LandingActivity;
import com.prirolor.clipdisformessenger.adapters.GalleryAdapter;
import com.prirolor.clipdisformessenger.listeners.PhraseAcceptListener;
import com.prirolor.core.callbacks.ClipGroupsCallback;
import com.prirolor.core.data.GalleryLoader;
import com.prirolor.core.entities.ClipCategory;
import com.prirolor.core.entities.ClipGroup;

import java.util.List;

public class GalleryFragment extends Fragment implements ClipGroupsCallback {


    RecyclerView recyclerView;
    GalleryAdapter adapter;
    GridLayoutManager layoutManager;


    PhraseAcceptListener clipListener;
    ClipCategory gallery;



    public GalleryFragment() {

    }

    /**
     * Only the category goes into the Bundle. A fragment the system re-creates has no listener
     * until setListener is called; onAttach then asks LandingActivity to attachGallery.
     */
    public static GalleryFragment newInstance(ClipCategory gallery, PhraseAcceptListener listener) {

        // Only a null category is rejected; a null listener is accepted.
        if(gallery == null) {
            throw new IllegalArgumentException("Gallery Fragment initialization failed: bad arguments");
        }

        GalleryFragment fragment = new GalleryFragment();
        fragment.setListener(listener);

        Bundle args = new Bundle();
        args.putSerializable("glry_content", gallery);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // The saved copy wins over the arguments, so the category is used as it stood when
            // saved rather than as first passed to newInstance.
            if(savedInstanceState != null && savedInstanceState.containsKey("glry_save_content")) {
                gallery = (ClipCategory) savedInstanceState.getSerializable("glry_save_content");
            } else {
                Bundle bundle = getArguments();

                if (bundle.containsKey("glry_content") == false) {
                    throw new IllegalArgumentException("Gallery Fragment initialization failed: missing arguments");

                } else if (bundle.getSerializable("glry_content") instanceof ClipCategory) {

                    gallery = (ClipCategory) bundle.getSerializable("glry_content");

                } else {
                    throw new IllegalArgumentException("Gallery Fragment initialization failed: bad arguments");
                }

            }

    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);

        initViews(view);

        return view;
    }





    protected void initViews(View view) {
        // The adapter gets whatever listener is set at this point, possibly null; setListener can
        // update it later.
        adapter = new GalleryAdapter(gallery, this.clipListener, getActivity());

        layoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView = (RecyclerView) view.findViewById(R.id.gallery_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }



    public void setListener(PhraseAcceptListener listener) {
        this.clipListener = listener;

        // Before onCreateView there is no adapter yet, so the listener is only kept here and
        // handed over in initViews.
        if(this.adapter != null) {
            this.adapter.setListener(listener);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        if(gallery != null && gallery.clipGroups != null) {

            // Example: a category whose groups were set by onClipGroups has flagged true and, say,
            // 4 groups, so only a refresh happens. An unflagged category or a 0-size list triggers
            // a load instead.
            if (gallery.flagged && gallery.clipGroups.size() != 0) {

                if (adapter != null && recyclerView != null) {
                    adapter.notifyDataSetChanged();
                }

            } else {
                // The loader reports back through onClipGroups, with this fragment as the
                // callback.
                GalleryLoader loader = GalleryLoader.getInstance(getActivity());
                loader.loadCategoryClips(gallery, this);
            }
        }
    }






    @Override
    public void onClipGroups(List<ClipGroup> groups) {

        if(this.gallery != null && groups != null) {

            // Results that arrive while there is no view are dropped and the category stays
            // unflagged, so the next resume loads again.
            if(this.recyclerView != null) {

                this.gallery.clipGroups = groups;
                this.gallery.flagged = true;

                if(adapter == null) {
                    adapter = new GalleryAdapter(gallery, this.clipListener, getActivity());
                } else {
                    adapter.notifyDataSetChanged();
                }



            }

        }

    }



    @Override
    public void onSaveInstanceState(Bundle saveBundle) {
        if(gallery != null) {
            saveBundle.putSerializable("glry_save_content", this.gallery);
        }
        super.onSaveInstanceState(saveBundle);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity is asked for a listener through attachGallery only when the host is
        // LandingActivity and no listener is set yet, as after system re-creation.
        if (context instanceof LandingActivity) {

            if (clipListener == null) {
                ((LandingActivity) context).attachGallery(this);
            }

        }
    }

}
