/*
 * Builds one detail page from the asset path, title and caption stored in its arguments, and keeps
 * whether the caption shows across rebuilds. newInstance puts the strings in the arguments but
 * sets the caption flag and the image cache as plain fields, so a fragment the system recreates
 * gets them back only in onCreate: the flag from saved state, the cache from AppSettings.
 * onCreateView shows a cached photo at once, or tags the view with its path so that a later
 * callback can fill it. The caption view exists only between onCreateView and onDestroyView, and
 * setCaptionVisibility records the choice even when there is no view.
 */
package com.mivorio.dev759880.app852477;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a detail screen: the photo, its title and its caption. A long press on the photo
 * opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String STATE_CAPTIONS_VISIBLE = "captions_visible";

    private boolean captionsVisible;
    private AppSettings imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionsVisible, AppSettings imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        fragment.setArguments(args);
        // These two are plain fields, not arguments, so they last only for this instance and are
        // not restored by the system.
        fragment.captionsVisible = captionsVisible;
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the pager rebuilds after the screen is recreated keeps its caption state.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean(STATE_CAPTIONS_VISIBLE, true);
        // A fragment the system recreates comes through the no-argument constructor, so the cache
        // passed to newInstance is gone; it falls back to the application's shared AppSettings.
        if (imageCache == null)
            imageCache = AppSettings.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = page.findViewById(R.id.photo);
        // The tag is set before loading: if the photo arrives later, ThumbnailCallback sets it
        // only while the tag still equals this path.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new ThumbnailCallback(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag turns any later callback for this path into a no-op, since the path
            // never equals null.
            photo.setTag(null);
        }
        // A long press on the photo opens the host activity's context menu.
        registerForContextMenu(photo);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = page.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Applies the remembered choice without a fade, so a page built after the captions were
        // toggled matches the pages already shown.
        setCaptionVisibility(captionsVisible, false);
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once this is null, setCaptionVisibility only records the flag and leaves the detached
        // view alone.
        captionView = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_CAPTIONS_VISIBLE, captionsVisible);
    }

    /** Shows or hides the caption, with a short fade when asked to animate. */
    public void setCaptionVisibility(boolean visible, boolean animate) {
        captionsVisible = visible;
        // With no view yet, only the flag is kept, and onCreateView applies it later.
        if (captionView == null)
            return;
        if (animate) {
            // Fades in when showing (alpha 0 to 1) and out when hiding (1 to 0), over 250 ms.
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(250);
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
