/*
 * Shows a paged grid of imojis in a RecyclerView and tracks which ones the user picks. A load call
 * (featured, search or category) clears the loaded items, asks ImojiManagerService for the first
 * page and keeps that request's intent as the template for later pages. Pages come back as
 * broadcasts to PagingReceiver, which stores them in itemsByPosition by absolute position and
 * refreshes the list. Binding a position that is still empty requests the page starting there.
 * Taps reach toggleSelection through each view holder's callback; it keeps two parallel selection
 * lists and reports them to the listener.
 */
package tornevia.me.patternator.imoji;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import app.ui.GlideProvider;

import logging.Logger;

import tornevia.me.patternator.R;
import tornevia.me.patternator.models.ImojiListSerializable;
import tornevia.me.patternator.models.ImojiSerializable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ImojiAdapter extends RecyclerView.Adapter {

    /**
     * Used as the limit for every request, and PagingReceiver uses it as the size that marks a
     * page as full.
     */
    private static final Integer DEFAULT_PAGE_SIZE = 30;
    /**
     * Keys are absolute positions in the whole result list, so pages can fill it out of order; a
     * missing key is a position not loaded yet.
     */
    private final SparseArray<ImojiSerializable> itemsByPosition = new SparseArray();
    /**
     * Parallel with selectedBitmaps: index i in both lists belongs to the same selection, so every
     * add and remove touches both lists at one index.
     */
    private final ArrayList<ImojiSerializable> selectedImojis = new ArrayList();
    private final ArrayList<Bitmap> selectedBitmaps = new ArrayList();
    /**
     * Positions already asked for whose page hasn't arrived; bindImoji checks it so that scrolling
     * over an empty cell doesn't send the same request again.
     */
    private final Set<Integer> requestedPositions = new HashSet();
    protected ImojiAdapterListener listener;
    /**
     * Set to null by releaseReferences; the start requests and refreshUi check it and do nothing
     * once it is gone.
     */
    private Activity activity;
    private Drawable checkboxDrawable;
    private Drawable placeholderDrawable;
    private PagingReceiver pageReceiver;
    private boolean selectionMode = false;
    /**
     * True when the last page that arrived was full, so a page may follow it.
     */
    private boolean lastPageFull = false;
    /**
     * Intent of the last start request, which requestPage copies for each further page; it is null
     * if that start ran after releaseReferences.
     */
    private Intent requestIntent;

    public ImojiAdapter(Activity activity, ImojiAdapterListener listener) {
        this.listener = listener;
        this.activity = activity;
        this.placeholderDrawable = ContextCompat.getDrawable(activity, R.drawable.sticker_placeholder);
        this.checkboxDrawable = ContextCompat.getDrawable(activity, R.drawable.ic_checkbox_multiselect);
    }

    /**
     * Matches by unique id, not by instance, so a copy of a selected imoji that was loaded again
     * still counts as selected; returns -1 when absent. Linear in the number of selected items.
     */
    private int indexOfImoji(ImojiSerializable imoji) {
        for (int i = 0; i < selectedImojis.size(); i++) {
            if (selectedImojis.get(i).getUniqueId().equals(imoji.getUniqueId()))
                return i;
        }
        return -1;
    }

    /**
     * Outside selection mode the lists are cleared first, so a single tap reports a one-item
     * selection. The listener receives the adapter's own lists, not copies, so they change with
     * later selections.
     */
    private void toggleSelection(View view, ImojiSerializable imoji, Bitmap thumbnail, Boolean isSelected) {
        if (!this.selectionMode) {
            selectedImojis.clear();
            selectedBitmaps.clear();
        }

        if (isSelected) {
            selectedImojis.add(imoji);
            selectedBitmaps.add(thumbnail);
        } else {
            int imojiIndex = indexOfImoji(imoji);
            // Removes the same index from both lists to keep them paired; an imoji that isn't
            // found is ignored.
            if (imojiIndex >= 0 && imojiIndex < selectedImojis.size() && imojiIndex < selectedBitmaps.size()) {
                selectedImojis.remove(imojiIndex);
                selectedBitmaps.remove(imojiIndex);
            }
        }

        if (listener != null) {
            listener.onImojisSelected(selectedImojis, selectedBitmaps);
        }
    }

    /**
     * Returns null and starts nothing when the activity was released. Otherwise positions 0 to
     * pageSize-1 are marked requested, so binding them before the reply doesn't fire a duplicate
     * request.
     */
    private Intent startFeaturedRequest(Integer pageSize) {
        Context context = activity;
        if (context == null) {
            return null;
        }
        // Old items are dropped first so the new result list doesn't show entries from the
        // previous query.
        itemsByPosition.clear();
        Intent intent = ImojiManagerService.createImojisIntent(context, ImojiManagerService.ImojiType.Featured, null, 0, pageSize);
        context.startService(intent);
        markRequested(0, pageSize);

        return intent;
    }

    /**
     * startPosition is an item position, not a page number. Binding a missing position 45 requests
     * items 45..74. The copy keeps the type and query of the last start request; only offset and
     * limit change.
     */
    private void requestPage(Context context, int startPosition) {
        // Working on a copy leaves the template untouched for the next page.
        Intent requestIntent = new Intent(this.requestIntent);
        requestIntent.removeExtra("INTENT_PARAM_PAGING_OFFSET");
        requestIntent.putExtra("INTENT_PARAM_PAGING_OFFSET", startPosition);
        Integer pageSize = DEFAULT_PAGE_SIZE;
        markRequested(startPosition, pageSize);
        requestIntent.removeExtra("INTENT_PARAM_PAGING_LIMIT");
        requestIntent.putExtra("INTENT_PARAM_PAGING_LIMIT", pageSize);
        context.startService(requestIntent);
    }

    // Remembers positions already asked for so the same page isn't requested twice.
    private void markRequested(Integer first, Integer count) {
        // The range runs from first inclusive to first + count exclusive: first 30 with count 30
        // adds 30 through 59. Positions already in the set are kept once.
        for (int i = first; i < first + count; i++) {
            this.requestedPositions.add(i);
        }
    }

    /**
     * Same flow as the featured request, with the search term passed as the query.
     */
    private Intent startSearchRequest(String searchTerm, Integer pageSize) {
        Context context = activity;
        if (context == null) {
            return null;
        }
        itemsByPosition.clear();
        Intent intent = ImojiManagerService.createImojisIntent(context, ImojiManagerService.ImojiType.Search, searchTerm, 0, pageSize);
        context.startService(intent);
        markRequested(0, pageSize);

        return intent;
    }

    /**
     * Same flow again, with the category identifier in the query slot.
     */
    private Intent startCategoryRequest(String identifier, Integer pageSize) {
        Context context = activity;
        if (context == null) {
            return null;
        }

        itemsByPosition.clear();
        Intent intent = ImojiManagerService.createImojisIntent(context, ImojiManagerService.ImojiType.Category, identifier, 0, pageSize);
        context.startService(intent);
        markRequested(0, pageSize);

        return intent;
    }

    /**
     * After this the start requests return null, refreshUi does nothing and PagingReceiver drops
     * incoming pages, because each of them checks activity or listener for null.
     */
    public void releaseReferences() {
        activity = null;
        listener = null;
    }

    /**
     * The holder's imoji, thumbnail, image and check are reset before the null check, because
     * holders are reused across positions.
     */
    public void bindImoji(ImojiViewHolder holder, int position) {
        ImojiSerializable imoji = itemsByPosition.get(position);

        holder.setImoji(imoji);
        holder.setThumbnail(null);
        ImojiViewHolder.getCellView(holder).getImageView().setImageDrawable(this.placeholderDrawable);
        ImojiViewHolder.getCellView(holder).getCheckBox().setButtonDrawable(this.checkboxDrawable);
        holder.setSelectionMode(this.selectionMode);
        holder.setChecked(false);

        // An unloaded position shows the placeholder. The first bind of a position that isn't
        // pending requests the page starting at it; for example, position 30 after a full first
        // page requests 30 to 59.
        if (imoji == null) {
            if (!requestedPositions.contains(position)) {
                requestPage(ImojiViewHolder.getCellView(holder).getContext(), position);
            }
            return;
        }

        // Restores the check for imojis in the selection, since the holder was just reset to
        // unchecked.
        if (indexOfImoji(imoji) >= 0) {
            holder.setChecked(true);
        }

        // The Glide placeholder covers the time until the thumbnail arrives. The thumbnail field
        // is set only when the resource is delivered, so a tap before then reports a null bitmap.
        GlideProvider.getRequestManager(ImojiViewHolder.getCellView(holder).getContext()).load(imoji.getThumbnailUrl()).placeholder(R.drawable.sticker_placeholder).into(new DrawableImageViewTarget(ImojiViewHolder.getCellView(holder).getImageView()) {
            @Override
            protected void setResource(Drawable resource) {
                super.setResource(resource);
                // The thumbnail shown is the one a selection hands on as the placeholder.
                holder.setThumbnail(resource instanceof GifDrawable ? ((GifDrawable) resource).getFirstFrame()
                        : resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null);
            }
        });
    }

    @Override
    public ImojiViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType is ignored because every cell is the same view; each holder sends its selection
        // changes to toggleSelection.
        ImojiCellView cellView = new ImojiCellView(viewGroup.getContext());
        return new ImojiViewHolder(cellView, (View view, ImojiSerializable imoji, Bitmap thumbnail, Boolean isChecked) -> toggleSelection(view, imoji, thumbnail, isChecked));
    }

    /**
     * Clearing the Glide request for the image view stops a pending thumbnail from landing in a
     * cell that is now bound to another position. This is skipped once the activity is released or
     * destroyed.
     */
    public void recycleCell(ImojiViewHolder holder) {
        super.onViewRecycled(holder);
        if (activity != null && !activity.isDestroyed()) {
            GlideProvider.getRequestManager(ImojiViewHolder.getCellView(holder).getContext()).clear(ImojiViewHolder.getCellView(holder).getImageView());
        }
    }

    /**
     * Rebinds every cell so each one shows or hides its checkbox. The selection lists are kept;
     * the next change made outside selection mode clears them.
     */
    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Unloaded positions get -1. ImojiSerializable doesn't override hashCode, so the id
        // follows the object instance, not its unique id.
        ImojiSerializable imoji = itemsByPosition.get(position);
        return imoji != null ? imoji.hashCode() : -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (this.activity != null) {
            // A new receiver is made each time the list attaches, and it is registered through
            // ImojiManagerService.
            pageReceiver = new PagingReceiver();
            ImojiManagerService.registerImojisReceiver(activity, pageReceiver);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (this.activity != null) {
            // Any exception from unregistering is ignored, and the reference is dropped either
            // way.
            try {
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(pageReceiver);
            } catch (Exception e) {
            }
            this.pageReceiver = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Package-level access to private state; PagingReceiver refreshes through refreshUiFor.
     */
    static void refreshUiFor(ImojiAdapter adapter) {
        adapter.refreshUi();
    }

    static SparseArray getItemsByPosition(ImojiAdapter adapter) {
        return adapter.itemsByPosition;
    }

    static Set getRequestedPositions(ImojiAdapter adapter) {
        return adapter.requestedPositions;
    }

    /**
     * Each load call replaces requestIntent, so later pages follow the newest query.
     */
    public void startSearch(String searchTerm) {
        requestIntent = startSearchRequest(searchTerm, DEFAULT_PAGE_SIZE);
    }

    public void loadCategory(String identifier) {
        requestIntent = startCategoryRequest(identifier, DEFAULT_PAGE_SIZE);
    }

    void loadFeatured() {
        requestIntent = startFeaturedRequest(DEFAULT_PAGE_SIZE);
    }

    private void refreshUi() {
        if (this.activity != null) {
            // notifyDataSetChanged has to run on the UI thread; runOnUiThread runs it at once when
            // already there and posts it otherwise.
            this.activity.runOnUiThread(this::notifyDataSetChanged);
        }
    }

    /**
     * Holds one cell, the imoji bound to it and its thumbnail, and turns taps and checkbox changes
     * into SelectionCallback calls.
     */
    static class ImojiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImojiCellView cellView;
        private ImojiSerializable imoji;
        private Bitmap thumbnail;
        private SelectionCallback callback;
        private boolean selectionMode = false;

        ImojiViewHolder(ImojiCellView cellView, SelectionCallback callback) {
            super(cellView);
            this.cellView = cellView;
            this.callback = callback;
            cellView.setOnClickListener(this);
        }

        /**
         * Reports the holder's current imoji and thumbnail together with the new check state.
         */
        private void onCheckChanged(CompoundButton buttonView, boolean checked) {
            if (callback != null) {
                callback.onSelectionChanged(cellView, this.imoji, this.thumbnail, checked);
            }
        }

        void setSelectionMode(boolean mode) {
            this.selectionMode = mode;
            updateCheckBox();
        }

        void setChecked(boolean checked) {
            CheckBox checkBox = cellView.getCheckBox();
            // The listener is detached before the change, so setting the state during binding
            // isn't reported as a user selection; updateCheckBox attaches it again in selection
            // mode.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked);
            updateCheckBox();
        }

        void updateCheckBox() {
            CheckBox checkBox = cellView.getCheckBox();
            // Outside selection mode the box is gone and no checked-change listener is added.
            checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

            checkBox.setOnClickListener(null);
            if (selectionMode) {
                checkBox.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> onCheckChanged(buttonView, isChecked));
            }
        }

        @Override
        public void onClick(View v) {
            // Cells whose page hasn't arrived can't be selected.
            if (imoji == null) {
                return;
            }

            Logger.debug("PtrntrImojiRVA", "Selected icon: " + imoji.getUniqueId());

            // In selection mode the toggle goes through the checkbox listener to onCheckChanged;
            // otherwise the tap reports a selection with checked true directly.
            if (selectionMode) {
                cellView.getCheckBox().toggle();
            } else if (this.callback != null) {
                this.callback.onSelectionChanged(cellView, this.imoji, this.thumbnail, true);
            }
        }

        static ImojiCellView getCellView(ImojiViewHolder holder) {
            return holder.cellView;
        }

        void setImoji(ImojiSerializable imoji) {
            this.imoji = imoji;
        }

        void setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }

        interface SelectionCallback {
            void onSelectionChanged(View view, ImojiSerializable imoji, Bitmap thumbnail, Boolean isChecked);
        }

    }

    @Override
    public int getItemCount() {
        // Counts the loaded entries, not the highest position. After a full page one unloaded
        // position follows, and binding it requests the next page.
        return itemsByPosition.size() + (lastPageFull ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImoji((ImojiViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleCell((ImojiViewHolder) holder);
    }

    /**
     * onImojisSelected gets paired lists, where the same index means the same item. onDataLoaded
     * follows each arriving page. onSearchEmpty is called when a reply holds no result list, with
     * the search term taken from that reply.
     */
    public interface ImojiAdapterListener {
        void onImojisSelected(ArrayList<ImojiSerializable> imojis, ArrayList<Bitmap> thumbnails);

        void onDataLoaded(ImojiAdapter imojiAdapter);

        void onSearchEmpty(ImojiAdapter imojiAdapter, String searchTerm);
    }

    /**
     * A center-cropped image fills the padded cell, and the checkbox is added after it so it is
     * drawn on top, at the top right corner.
     */
    private static class ImojiCellView extends RelativeLayout {

        private final ImageView imageView;
        private final CheckBox checkBox;

        public ImojiCellView(Context context) {
            super(context);

            imageView = new ImageView(context);
            checkBox = new CheckBox(context);

            RelativeLayout.LayoutParams cbParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            checkBox.setLayoutParams(cbParams);

            RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(ivParams);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setAdjustViewBounds(true);

            int[] attrs = {android.R.attr.selectableItemBackground};
            // Reads the theme's selectableItemBackground for touch feedback on the image; the
            // TypedArray is recycled after its one read.
            TypedArray ta = getContext().obtainStyledAttributes(attrs);
            imageView.setBackground(ta.getDrawable(0));
            ta.recycle();

            // The dimension is truncated to whole pixels and used on all four sides.
            int padding = (int) getContext().getResources().getDimension(R.dimen.emoji_cell_padding);
            setPadding(padding, padding, padding, padding);

            addView(imageView);
            addView(checkBox);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
        }

        ImageView getImageView() {
            return imageView;
        }

        CheckBox getCheckBox() {
            return checkBox;
        }

    }

    private class PagingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A released adapter ignores incoming pages.
            if (listener == null) {
                return;
            }

            ImojiListSerializable results = (ImojiListSerializable) intent.getSerializableExtra("INTENT_PARAM_SEARCH_RESULT");
            // A reply without a result list is treated as an empty search and leaves the loaded
            // items as they were.
            if (results == null) {
                String searchTerm = intent.getStringExtra("INTENT_PARAM_SEARCH_TERM");
                listener.onSearchEmpty(ImojiAdapter.this, searchTerm);
                return;
            }

            // Entries go in at absolute positions offset + i: offset 30 with page size 30 fills 30
            // to 59. append is cheapest when keys grow, as they do when pages arrive in order.
            for (int i = 0; i < results.getPageSize(); i++) {
                itemsByPosition.append(results.getOffset() + i, results.get(i));
            }
            // The arrived positions leave the pending set; they now have items, so binding them
            // won't request them.
            for (int i = results.getOffset(); i < results.getOffset() + results.getPageSize(); i++) {
                requestedPositions.remove(i);
            }
            // A full page makes getItemCount add one empty slot, and binding that slot requests
            // the next page; a page of 12 ends paging.
            lastPageFull = results.getPageSize() >= DEFAULT_PAGE_SIZE;

            refreshUiFor(ImojiAdapter.this);
            listener.onDataLoaded(ImojiAdapter.this);
        }

    }

}
