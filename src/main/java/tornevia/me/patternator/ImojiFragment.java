/*
 * Presents a sticker picker made of a horizontal strip of categories above a grid of stickers,
 * each fed by an adapter that calls back into this fragment. When stickers are picked, each
 * placeholder bitmap is wrapped in a BitmapImageSource and handed at once to the host activity,
 * which must implement OnSourceSelectionListener. Every sticker whose full image is not yet loaded
 * is then downloaded on a pool thread, decoded as a Movie, and delivered on the UI thread through
 * onSourceReady. A search runs in a separate activity, and its result re-enters the same selection
 * path. Adapters live from onCreate, or a later onCreateView, until onDestroyView, and the
 * listener lives from onAttach until onDetach.
 */
package tornevia.me.patternator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.os.Bundle;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.BaseFragment;
import app.ui.SpaceItemDecoration;
import app.ui2.GlobalSettings;

import tornevia.me.patternator.imoji.ImojiAdapter;
import tornevia.me.patternator.imoji.ImojiCategoryAdapter;
import tornevia.me.patternator.imoji.ImojiSearchActivity;
import tornevia.me.patternator.models.ImojiCategorySerializable;
import tornevia.me.patternator.models.ImojiSerializable;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import logging.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ImojiFragment extends BaseFragment implements ImojiCategoryAdapter.Listener, ImojiAdapter.ImojiAdapterListener {
    /**
     * Used for the category strip. It catches an IndexOutOfBoundsException thrown during child
     * layout and logs a warning instead of letting it propagate.
     */
    private static class SafeLinearLayoutManager extends LinearLayoutManager{

        SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                Logger.warn("probe", "meet a IOOBE in RecyclerView");
            }
        }
    }

    /**
     * A listener interface to be implemented by a class that wants to get notified when
     * a source has been selected
     * */
    interface OnSourceSelectionListener {
        /**
         * Notify the listener that a source has been loaded
         * @param source The source that was loaded
         * */
        void onSourceReady(BitmapSource source);
        /***
         * Notify the listener that imojis were selected, with their placeholder sources and load states
         * */
        void onImojisSelected(ArrayList<BitmapSource> sources, ArrayList<Boolean> shouldLoad);
    }

    /**
     * Request code for the search activity, matched in onActivityResult to recognise the search
     * result.
     */
    private final static Integer REQUEST_SEARCH = 20;
    private HorizontalGridView categoriesPanel;
    private RecyclerView imojiPanel;
    private ImojiAdapter panelAdapter;
    private ImojiCategoryAdapter categoryAdapter;
    private OnSourceSelectionListener sourceListener;
    private View categoryProgress;
    private View loadingImages;
    /**
     * Last term returned by search. It is sent back to the search activity when search is opened
     * again, and cleared when a search ends without RESULT_OK.
     */
    private String searchTerm = null;
    /**
     * Kept across view recreation so that onCreateView can reselect the category that was showing.
     */
    private ImojiCategorySerializable currentCategory = null;
    private com.bumptech.glide.request.target.Target pendingLoad;
    private static final Integer LAYOUT_ID = 280;
    /**
     * Runs the blocking full-image downloads off the UI thread, and is shut down in onDestroy.
     */
    private ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(10);
    /**
     * Used for a sticker's width or height whenever that sticker reports it as 0.
     */
    private final static Integer DEFAULT_IMAGE_SIZE = 512;

    /**
     * Cancels the pending Glide load, if there is one
     * */
    private void cancelPendingLoad() {
        if (pendingLoad == null) {
            return;
        }
        // The null check is repeated under the lock so that two callers cannot both clear the same
        // target.
        synchronized (this) {
            if (pendingLoad == null) {
                return;
            }
            com.bumptech.glide.Glide.with(this)
                    .clear(pendingLoad);
            pendingLoad = null;
        }
    }

    private void saveDownloadedImoji(File src) {
        // Every debug copy goes to the same fixed file, so only the most recent download is kept.
        // Copy errors are only logged and never stop the load.
        File imojiFile = new File(requireActivity().getFilesDir(), "downloaded.gif");
        try {
            java.nio.file.Files.copy(src.toPath(), imojiFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            Logger.info("Ptrntr.ImojiFragment", String.format("Saved downloaded imoji to %s", imojiFile));
        } catch (IOException e) {
            Logger.error("Ptrntr.ImojiFragment", String.format("Failed to save downloaded imoji to %s", imojiFile), e);
        }
    }

    private File downloadToCache(URL url) throws IOException {
        // A random name keeps concurrent downloads on different pool threads from writing the same
        // cache file.
        File cached = new File(requireActivity().getCacheDir(), UUID.randomUUID().toString());
        try (
                BufferedInputStream is = new BufferedInputStream(url.openConnection().getInputStream());
                OutputStream os = new FileOutputStream(cached))
        {
            int size;
            byte[] buffer = new byte[18];
            // Copies the stream chunk by chunk. read returns -1 at the end of the stream, which
            // ends the loop.
            do {
                size = is.read(buffer);
                if (size > 0)
                    os.write(buffer, 0, size);
            } while (size > 0);
            return cached;
        }
    }

    private void hideLoading() {
        Activity activity = getActivity();
        // Posted with runOnUiThread so it can be called from any thread, and skipped once the
        // activity is gone or finishing.
        if ((activity == null) || activity.isFinishing())
            return;
        activity.runOnUiThread(this::showImojiPanel);
    }

    private void showLoading() {
        Activity activity = getActivity();
        if ((activity == null) || activity.isFinishing())
            return;
        activity.runOnUiThread(this::showLoadingPanel);
    }

    /**
     * Shows the loading state, remembers the category, reattaches the grid adapter and asks it to
     * load that category. A category with a null identifier requests no load.
     */
    private void showCategory(ImojiCategorySerializable category) {
        showLoading();
        currentCategory = category;
        imojiPanel.setAdapter(panelAdapter);
        String identifier = category.getIdentifier();
        if (identifier != null) {
            panelAdapter.loadCategory(identifier);
        }

    }

    /**
     * The two lists are parallel, so placeholders.get(i) belongs to imojis.get(i), and
     * placeholders must be at least as long as imojis. The method returns early when there is no
     * context or either list is null.
     */
    private void handleImojiSelection(ArrayList<ImojiSerializable> imojis, ArrayList<Bitmap> placeholders) {
        Context context = getContext();
        if (context == null) {
            Logger.warn("Ptrntr.ImojiFragment", "Null context when handling imoji selection");
            return;
        }
        cancelPendingLoad();
        if (imojis == null || placeholders == null) {
            Logger.warn("Ptrntr.ImojiFragment", "Clicked on null imoji?");
            return;
        }

        final ArrayList<BitmapSource> sources = new ArrayList<>();
        final ArrayList<Boolean> imojiLoadStates = new ArrayList<>();

        for (int i = 0; i < imojis.size(); i++) {
            final ImojiSerializable imoji = imojis.get(i);
            Bitmap placeholder = placeholders.get(i);
            // Each sticker gets one load state, starting as false, in the same order as sources.
            imojiLoadStates.add(false);
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("uniqueId", imoji.getUniqueId());
            // A null full-image URL is recorded as an empty string in the tracked event.
            eventParams.put("url", imoji.getFullImageUrl() != null ? imoji.getFullImageUrl() : "");
            EventTracker.trackWithParams(EventTracker.EventType.SetSticker, eventParams);

            // A sticker reporting 0x300 gets a size of 512x300.
            final int width = imoji.getWidth() != 0 ? imoji.getWidth() : DEFAULT_IMAGE_SIZE;
            final int height = imoji.getHeight() != 0 ? imoji.getHeight() : DEFAULT_IMAGE_SIZE;

            // The placeholder is shown immediately. Its UniqueSource uses the thumbnail URL, while
            // the later MovieSource uses the full URL, but the two still compare equal because
            // equality uses only uniqueId.
            sources.add(new BitmapSource.BitmapImageSource(placeholder, new BitmapSource.Source.UniqueSource(imoji.getUniqueId(), imoji.getThumbnailUrl())));
            FirebaseCrashlytics.getInstance().log("Sending image size to glide: " + width + "x" + height);
            // Stickers already marked as fully loaded are not downloaded again. The listener below
            // is called without waiting for the downloads to finish.
            if (!imoji.getFullImageLoaded()) {
                executor.execute(() -> loadFullImojiAsync(imoji, width, height));
            }
        }

        if (sourceListener != null) {
            sourceListener.onImojisSelected(sources, imojiLoadStates);
        }
    }

    /**
     * Runs on an executor thread, since loadFullImoji performs blocking network and file work.
     */
    private void loadFullImojiAsync(ImojiSerializable imoji, final int width, final int height) {
        loadFullImoji(imoji, new Size(width, height));
    }

    /**
     * Loads the category that failed again; the panel's requests carry its identifier as the query
     * */
    private void retrySearch(String lastQuery, View view) {
        panelAdapter.loadCategory(lastQuery);
    }

    private void showLoadError() {
        if (getView() == null) {
            return;
        }
        // Retry reloads the categories.
        Snackbar.make(getView(), tornevia.me.patternator.R.string.failed_imoji_retrieve, Snackbar.LENGTH_LONG)
                .setAction(tornevia.me.patternator.R.string.retry, this::reloadCategories)
                .show();
    }

    static void updateColumnsOf(ImojiFragment fragment) {
        fragment.updateColumns();
    }

    /**
     * The chosen sticker and its placeholder are wrapped in one-element lists so that they go
     * through the same path as a selection from the grid. The returned term is kept to prefill the
     * next search.
     */
    private void handleSearchResult(Intent data) {
        ImojiSerializable selectedImoji = (ImojiSerializable) data.getSerializableExtra("sticker_search_selected_imoji");
        Bitmap placeholder = data.getParcelableExtra("sticker_search_placeholder_imoji");
        searchTerm = data.getStringExtra("sticker_search_term");
        onImojisSelected(new ArrayList<>(Collections.singletonList(selectedImoji)), new ArrayList<>(Collections.singletonList(placeholder)));
    }

    /**
     * Hides the loading indicator and restores the panel's opacity
     * */
    private void showImojiPanel() {
        loadingImages.setVisibility(View.GONE);
        imojiPanel.setAlpha(1.0f);
    }

    private void showLoadingPanel() {
        loadingImages.setVisibility(View.VISIBLE);
        // Dims the grid to 20% opacity while the loading indicator is visible.
        imojiPanel.setAlpha(0.2f);
    }


    /**
     * The listener is passed in rather than read from the field, so the delivery uses the listener
     * captured on the worker thread.
     */
    private static void loadMovieOnUi(OnSourceSelectionListener listener, Movie movie, ImojiSerializable imoji, String fullImageUrl, Size size) {
        listener.onSourceReady(new BitmapSource.MovieSource(movie, new BitmapSource.Source.UniqueSource(imoji.getUniqueId(), fullImageUrl), size));
    }

    private void showCategoriesPanel() {
        categoryProgress.setVisibility(View.GONE);
        categoriesPanel.setVisibility(View.VISIBLE);
    }

    private void reloadCategories(View v) {
        categoryAdapter.loadCategories();
    }

    /**
     * The current term prefills the search. The result comes back through onActivityResult under
     * REQUEST_SEARCH.
     */
    private void openSearch(View v) {
        Intent toSearch = new Intent(getActivity(), ImojiSearchActivity.class);
        toSearch.putExtra("sticker_search_term", searchTerm);
        startActivityForResult(toSearch, REQUEST_SEARCH);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests the categories once the view exists. The adapter then answers through
        // onCategoriesLoaded or onCategoriesFailed.
        categoryAdapter.loadCategories();
    }

    @Override
    public void onCategorySelected(View view, ImojiCategorySerializable category) {
        showCategory(category);
        showLoading();
    }

    @Override
    public void onCategoriesLoaded(ImojiCategoryAdapter adapter, List<ImojiCategorySerializable> categoryList) {
        // The callback can arrive after detach, so it does nothing without an activity, and it
        // posts the panel change to the UI thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(this::showCategoriesPanel);
    }

    /**
     * Downloads the full image to a cache file, optionally copies it for debugging, decodes it as
     * a Movie, deletes the temporary file and posts a MovieSource to the listener.
     * MalformedURLException is an IOException, so a URL that cannot be parsed takes the same
     * failure path.
     */
    private void loadFullImoji(ImojiSerializable imoji, Size size) {
        String fullImageUrl = imoji.getFullImageUrl();
        Logger.info("Ptrntr.ImojiFragment", String.format("Loading full imoji %s from %s", imoji.getUniqueId(), fullImageUrl));
        try {
            File imojiFile = downloadToCache(new URL(fullImageUrl));
            if (GlobalSettings.getSharedInstance().isIconsDebugEnabled()) {
                saveDownloadedImoji(imojiFile);
            }
            Movie movie = Movie.decodeFile(imojiFile.getPath());
            // Movie.decodeFile has already read the file by this point, so it is removed now.
            imojiFile.delete();
            Logger.info("Ptrntr.ImojiFragment", String.format("Full imoji %s loaded", imoji.getUniqueId()));
            // The listener is read once into a local variable. If the fragment was detached and
            // the field is null, nothing is posted.
            OnSourceSelectionListener imojiListener = sourceListener;
            if (imojiListener != null) {
                requireActivity().runOnUiThread(() -> loadMovieOnUi(imojiListener, movie, imoji, fullImageUrl, size));
            }
        }
        catch (IOException exc) {
            Logger.error("Ptrntr.ImojiFragment",
                    String.format("Failed to read imoj %s: %s", imoji.getUniqueId(), exc.getMessage()), exc);
            // Clearing the flag lets a later selection of this sticker try the download again,
            // because handleImojiSelection checks it.
            imoji.setFullImageLoaded(false);
        }
    }

    /**
     * Called after the first global layout, because the panel's width is 0 before layout. A width
     * of 0 would give ceil(0) = 0, which the max clamps to one column. Each call installs a new
     * GridLayoutManager.
     */
    private void updateColumns() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        // The column count is ceil(panel width / preferred cell size), with at least one column.
        // For a 1000 px panel and 280 px cells, ceil(3.57) = 4.
        int columns = (int) Math.ceil(imojiPanel.getWidth() / res.getDimension(tornevia.me.patternator.R.dimen.emoji_preferred_cell_size));
        imojiPanel.setLayoutManager(new GridLayoutManager(getActivity(), Math.max(columns, 1), RecyclerView.VERTICAL, false));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A search request with RESULT_OK delivers the result. Any other result for a search
        // clears the search term. Other request codes go to super.
        if ((resultCode == Activity.RESULT_OK) || (requestCode != REQUEST_SEARCH)) {
            if (requestCode == REQUEST_SEARCH) {
                handleSearchResult(data);
                return;
            }
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // After a cancelled search, the search term is cleared, so the next search opens empty.
        searchTerm = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnSourceSelectionListener, otherwise attaching fails
        // with a RuntimeException.
        if (context instanceof OnSourceSelectionListener) {
            sourceListener = (OnSourceSelectionListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnSourceSelectionListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.fragment.app.FragmentActivity activity = getActivity();
        // Without an activity the adapters stay null, and onCreateView creates them instead.
        if (activity == null) {
            return;
        }
        panelAdapter = new ImojiAdapter(activity, this);
        categoryAdapter = new ImojiCategoryAdapter(activity, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView releases the adapters, so a view created again without onCreate gets new ones.
        if (categoryAdapter == null && getActivity() != null) {
            panelAdapter = new ImojiAdapter(getActivity(), this);
            categoryAdapter = new ImojiCategoryAdapter(getActivity(), this);
        }
        final View rootView = inflater.inflate(tornevia.me.patternator.R.layout.fragment_emoji, container, false);

        imojiPanel = rootView.findViewById(tornevia.me.patternator.R.id.imoji_panel);
        categoriesPanel = rootView.findViewById(tornevia.me.patternator.R.id.imoji_categories_panel);
        categoryProgress = rootView.findViewById(tornevia.me.patternator.R.id.imoji_category_progress);
        loadingImages = rootView.findViewById(tornevia.me.patternator.R.id.progress_loading_images);

        categoriesPanel.addItemDecoration(new SpaceItemDecoration(8));

        // The listener removes itself first, so columns are computed once per view creation. Later
        // size changes do not recompute them.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateColumnsOf(ImojiFragment.this);
            }
        });

        imojiPanel.setAdapter(panelAdapter);

        if (categoriesPanel != null) {
            categoriesPanel.setAdapter(categoryAdapter);
            categoriesPanel.setLayoutManager(new SafeLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            categoriesPanel.setHasFixedSize(true);
        }

        rootView.findViewById(R.id.button_search).setOnClickListener(this::openSearch);

        // Restores the selection of the category that was showing before the view was destroyed.
        if (currentCategory != null) {
            categoryAdapter.selectCategory(currentCategory);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Downloads already running finish; the pool's threads end with them.
        executor.shutdown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapters are released and nulled together with the view. onCreateView builds new
        // ones when it sees categoryAdapter is null.
        categoryAdapter.clearActivity();
        panelAdapter.releaseReferences();
        categoryAdapter = null;
        panelAdapter = null;
    }

    void setSelectionMode(boolean selectionMode) {
        // Only valid while panelAdapter exists, that is, after the adapters are created and before
        // onDestroyView.
        panelAdapter.setSelectionMode(selectionMode);
    }

    /**
     * Creates a new instance
     */
    public static ImojiFragment newInstance() {
        return new ImojiFragment();
    }

    @Override
    public void onDataLoaded(ImojiAdapter adapter) {
        // The grid adapter finished loading, so the loading indicator is hidden and full opacity
        // restored.
        hideLoading();
    }

    @Override
    public int getLayoutId() {
        return LAYOUT_ID;
    }

    @Override
    public void onImojisSelected(ArrayList<ImojiSerializable> imojis, ArrayList<Bitmap> placeholders) {
        handleImojiSelection(imojis, placeholders);
    }

    @Override
    public void onSearchEmpty(ImojiAdapter adapter, String lastQuery) {
        // An empty result hides the loading state and offers a retry that reloads the same query.
        hideLoading();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> showRetrySnackbar(lastQuery));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once detached there is no listener, and loadFullImoji then skips delivering finished
        // downloads.
        sourceListener = null;
    }

    private void showRetrySnackbar(String lastQuery) {
        View view = getView();
        if (view == null) {
            return;
        }
        // The retry action passes the failed query back to the panel adapter through retrySearch.
        Snackbar.make(view, "Could not retrieve imojis", Snackbar.LENGTH_LONG)
                .setAction(tornevia.me.patternator.R.string.retry, v -> retrySearch(lastQuery, v))
                .show();
    }

    @Override
    public void onCategoriesFailed(ImojiCategoryAdapter adapter) {
        // Shows a snackbar whose retry action requests the categories again.
        showLoadError();
    }
}
