/*
 * Shows the category thumbnails for the sticker picker and keeps one of them selected.
 * loadCategories asks ImojiManagerService for the Artist and the All category lists, and a
 * CategoriesReceiver waits for both broadcasts. It then merges the printable artist categories
 * ahead of all categories, swaps in the new list and refreshes. The receiver is registered in
 * onAttachedToRecyclerView, so results broadcast before the adapter is attached are not received.
 * The selection lives in selectedPosition and changes through a click, the left and right d-pad
 * keys or selectCategory, and each change is reported to the Listener.
 */
package tornevia.me.patternator.imoji;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import tornevia.me.patternator.R;
import tornevia.me.patternator.models.ImojiCategoryListSerializable;
import tornevia.me.patternator.models.ImojiCategorySerializable;
import tornevia.me.patternator.models.ImojiSerializable;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.GlideProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImojiCategoryAdapter extends RecyclerView.Adapter {

	public interface Listener {
		void onCategoriesLoaded(ImojiCategoryAdapter adapter, List<ImojiCategorySerializable> result);
		void onCategoriesFailed(ImojiCategoryAdapter adapter);
		void onCategorySelected(View view, ImojiCategorySerializable category);
	}

	private Activity activity;
	private RecyclerView recyclerView;
	/**
	 * The item view currently marked selected, so a click can clear that highlight directly
	 * without rebinding.
	 */
	private View selectedView;
	/**
	 * Index into categories of the selected row; binding that row reports it to the listener.
	 */
	private int selectedPosition = 0;
	/**
	 * Starts empty and is replaced wholesale by the merged list once both category broadcasts have
	 * arrived.
	 */
	private List categories = Collections.synchronizedList(new ArrayList<ImojiCategorySerializable>());
	private Listener listener;
	private CategoriesReceiver receiver;

	public ImojiCategoryAdapter(Activity activity, final Listener listener) {
		this.listener = listener;
		this.activity = activity;

		if (categories.size() > 0 && listener != null) {
			listener.onCategoriesLoaded(this, categories);
		}
	}

	/**
	 * Keeps only the printable categories, in their original order; it is applied to the artist
	 * list only.
	 */
	private ImojiCategoryListSerializable filterPrintable(List categories) {
		ImojiCategoryListSerializable res = new ImojiCategoryListSerializable(categories.size());
		for (ImojiCategorySerializable category : (List<ImojiCategorySerializable>) categories) {
			if (category.isPrintable()) {
				res.add(category);
			}
		}
		return res;
	}

	private void dispatchSelection(View view, ImojiCategorySerializable category) {
		if (listener != null) {
			listener.onCategorySelected(view, category);
		}
	}

	/**
	 * Does nothing after clearActivity, so a late merge leaves the view unrefreshed.
	 */
	private void refreshOnUiThread() {
		if (activity != null) {
			activity.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					}
			);
		}
	}

	/**
	 * The category is stored in the holder before the imoji check, so a click on a row without a
	 * thumbnail still reports its category.
	 */
	private void setCategoryImage(CategoryViewHolder holder, int position) {
		ImojiCategorySerializable category = (ImojiCategorySerializable) categories.get(position);
		holder.setCategory(category);
		ImojiSerializable imoji = category.getImoji();
		if (imoji == null) {
			return;
		}
		Context context = holder.itemView.getContext();
		GlideProvider.getRequestManager(context)
				.load(imoji.getThumbnailUrl())
				.decode(Bitmap.class)
				.placeholder(R.drawable.sticker_placeholder)
				.into((ImageView) holder.itemView);
	}

	/**
	 * Only the old and new positions are rebound, and bindCategoryView moves the highlight and
	 * notifies the listener. Example: with 5 items and the selection at 4, right gives 5, which is
	 * not below 5, so it returns false and the key is left unconsumed.
	 */
	private boolean moveSelection(RecyclerView.LayoutManager lm, int direction) {
		int newPosition = selectedPosition + direction;
		if (newPosition < 0 || newPosition >= getItemCount()) {
			return false;
		}
		notifyItemChanged(selectedPosition);
		selectedPosition = newPosition;
		notifyItemChanged(selectedPosition);
		// The listener is called here, and again when the new row is rebound, because that row is
		// now the selected one.
		dispatchSelection(recyclerView, (ImojiCategorySerializable) categories.get(selectedPosition));
		return true;
	}

	/**
	 * Runs only while no categories are held. It starts two requests, and the receiver waits for
	 * both before showing anything.
	 */
	public void loadCategories() {
		if (activity != null && categories.size() <= 0) {
			activity.startService(ImojiManagerService.createCategoriesIntent(activity, ImojiManagerService.CategoryType.Artist));
			activity.startService(ImojiManagerService.createCategoriesIntent(activity, ImojiManagerService.CategoryType.All));
		}
	}

	/**
	 * Every rebind of the selected row, including one after notifyDataSetChanged, sets
	 * selectedView and dispatches the selection again.
	 */
	public void bindCategoryView(CategoryViewHolder holder, int position) {
		setCategoryImage(holder, position);
		boolean selected = selectedPosition == position;
		holder.itemView.setSelected(selected);
		if (selected) {
			selectedView = holder.itemView;

			ImojiCategorySerializable category = (ImojiCategorySerializable) categories.get(position);
			holder.setCategory(category);
			dispatchSelection(recyclerView, category);
		}
	}

	@Override
	public int getItemCount() {
		return categories.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCategoryView((CategoryViewHolder) holder, position);
	}

	@Override
	public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView view = new ImageView(parent.getContext());
		view.setBackground(ContextCompat.getDrawable(parent.getContext(), R.drawable.emoji_category_item));
		// Size and padding come from dimension resources because the item view is built in code
		// rather than inflated.
		view.setLayoutParams(new ViewGroup.LayoutParams((int)parent.getContext().getResources().getDimension(R.dimen.emoji_category_cell_width), (int)parent.getContext().getResources().getDimension(R.dimen.emoji_category_cell_height)));
		int padding = (int) parent.getContext().getResources().getDimension(R.dimen.emoji_category_cell_padding);
		view.setPadding(padding, padding, padding, padding);
		int[] attrs = new int[] { android.R.attr.selectableItemBackground };
		TypedArray ta = parent.getContext().obtainStyledAttributes(attrs);
		// The touch feedback draws over the category item background, which shows the selection.
		view.setForeground(ta.getDrawable(0));
		// A TypedArray must be recycled once its values are read.
		ta.recycle();
		return new CategoryViewHolder(view);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		recycleCategoryView((CategoryViewHolder) holder);
	}

	/**
	 * Clearing the Glide request stops a thumbnail that arrives late from landing in the reused
	 * view, and the placeholder is shown until the next bind.
	 */
	public void recycleCategoryView(CategoryViewHolder holder) {
		super.onViewRecycled(holder);
		Context context = holder.itemView.getContext();
		GlideProvider.getRequestManager(context).clear(holder.itemView);
		((ImageView) holder.itemView).setImageResource(R.drawable.sticker_placeholder);
	}

	/**
	 * Holds the category bound to its row, so the click handler can report it without looking it
	 * up by position.
	 */
	class CategoryViewHolder extends RecyclerView.ViewHolder {
		private ImojiCategorySerializable category;

		CategoryViewHolder(View view) {
			super(view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedView != null) {
						selectedView.setSelected(false);
					}
					v.setSelected(true);
					selectedView = v;
					// The adapter position is recorded so that later rebinds and d-pad moves start
					// from the clicked row.
					selectedPosition = getAdapterPosition();
					dispatchSelection(v, category);
				}
			});
		}

		void setCategory(ImojiCategorySerializable category) {
			this.category = category;
		}
	}

	// Moves the selection with the left and right d-pad keys
	@Override
	public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
		// Only ACTION_DOWN is handled, so one press moves the selection once, and the key is
		// consumed only when the selection actually moved.
		recyclerView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						return moveSelection(lm, 1);
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						return moveSelection(lm, -1);
					}
				}
				return false;
			}
		});
		// A new receiver is made on each attach, so its flags and partial lists start fresh.
		receiver = new CategoriesReceiver();
		if (activity != null) {
			ImojiManagerService.registerCategoriesReceiver(activity, receiver);
		}
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = null;
		// The receiver may already have unregistered itself after a merge; an
		// IllegalArgumentException from this call is ignored.
		try {
			if (activity != null && receiver != null) {
				LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
			}
		} catch (IllegalArgumentException ignore) {
		}
		receiver = null;
		super.onDetachedFromRecyclerView(recyclerView);
	}

	/**
	 * Selects the row showing the given category, matched by identifier.
	 */
	public void selectCategory(ImojiCategorySerializable category) {
		// The loop does not stop at the first match, so with duplicate identifiers the last match
		// wins, and each match triggers a full refresh.
		for (int i = 0; i < categories.size(); i++) {
			if (category.getIdentifier().equals(((ImojiCategorySerializable) categories.get(i)).getIdentifier())) {
				selectedPosition = i;
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * After this, loading, refreshing and receiver registration all become no-ops.
	 */
	public void clearActivity() {
		this.activity = null;
	}

	/**
	 * Collects the two category lists by type. The lists and loaded flags persist across
	 * broadcasts until both lists are present.
	 */
	private class CategoriesReceiver extends BroadcastReceiver {

		private ImojiCategoryListSerializable artistCategories;
		private ImojiCategoryListSerializable allCategories;

		private boolean artistLoaded = false;
		private boolean allLoaded = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			ImojiManagerService.CategoryType type = (ImojiManagerService.CategoryType) intent.getSerializableExtra("INTENT_PARAM_CATEGORIES_TYPE");
			ImojiCategoryListSerializable newCategories = (ImojiCategoryListSerializable) intent.getSerializableExtra("INTENT_PARAM_SEARCH_RESULT");
			// Any type other than Artist is treated as All.
			switch (type) {
				case Artist:
					artistCategories = newCategories;
					artistLoaded = true;
					break;
				case All:
				default:
					allCategories = newCategories;
					allLoaded = true;
					break;
			}

			// A null list is how the service reports a failed lookup. The loaded flag for that
			// type is still set.
			if (newCategories == null) {
				// A request has failed
				if (listener != null) {
					listener.onCategoriesFailed(ImojiCategoryAdapter.this);
				}
			} else if (allLoaded && artistLoaded && artistCategories != null && allCategories != null) {
				if (listener != null) {
					// Example: 3 artist categories with 2 printable, plus 10 in All, give 12 rows,
					// the artist ones first.
					ImojiCategoryListSerializable res = filterPrintable(artistCategories);
					res.addAll(allCategories);

					try {
						LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
					} catch (IllegalArgumentException ignore) {
					}

					categories = res;
					refreshOnUiThread();
					listener.onCategoriesLoaded(ImojiCategoryAdapter.this, res);
				}
			}
		}

	}

}
