/*
 * Each page keeps its asset, texts and caption state in its arguments bundle, which outlives
 * recreation, while the ImageLoader is passed in directly. onCreateView fills the texts, sets the
 * panel without animation and asks the loader for the photo. showCaptions updates both the bundle
 * and any live panel.
 */
package com.mivorio.dev755211.app980507;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the photo pager: the photo, with its title and caption in a sliding panel. */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String SHOW_CAPTIONS = "showCaptions";

    private ImageLoader imageLoader;
    private SlidingPanel captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean showCaptions, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(SHOW_CAPTIONS, showCaptions);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) page.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionPanel = page.findViewById(R.id.caption_panel);
        // false makes a new page appear in its state at once instead of sliding.
        captionPanel.setShownAnimated(args.getBoolean(SHOW_CAPTIONS), false);

        ImageView photo = page.findViewById(R.id.photo);
        // A long press on the photo opens the activity's context menu.
        registerForContextMenu(photo);
        // A page restored by the pager after recreation was not made by newInstance.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getContext());
        }
        String assetPath = args.getString(ASSET_PATH);
        // The tag marks which asset this view awaits; ImageLoadTask shows its result only while
        // the tag still matches, so it is set before the request.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a cache hit nothing is pending, so the tag is cleared just as the task would
            // clear it after showing the image.
            photo.setTag(null);
        }
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the panel keeps showCaptions from touching a view that is no longer shown; the
        // bundle still records the state.
        captionPanel = null;
    }

    /** Shows or hides the captions; a page whose view isn't made yet starts in that state. */
    public void showCaptions(boolean show, boolean animate) {
        // Writing the bundle first means a page whose view is made or remade later starts in the
        // new state, as the caption test checks after recreate.
        getArguments().putBoolean(SHOW_CAPTIONS, show);
        if (captionPanel != null) {
            captionPanel.setShownAnimated(show, animate);
        }
    }
}
