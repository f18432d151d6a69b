/*
 * Full-screen sticker search. A SearchView drives ImojiAdapter searches shown in a grid whose
 * column count is computed after the first layout. The first search uses the term passed in the
 * starting intent, or the featured stickers when there is none. Picking a sticker returns the
 * imoji, its placeholder bitmap and the current query as the activity result, then finishes;
 * losing search focus also closes the screen.
 */
package tornevia.me.patternator.imoji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tornevia.me.patternator.EventTracker;
import tornevia.me.patternator.R;
import tornevia.me.patternator.models.ImojiSerializable;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;

public class ImojiSearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, ImojiAdapter.ImojiAdapterListener {

	private RecyclerView recyclerView;
	private ImojiAdapter adapter;
	private SearchView searchView;
	private ViewGroup container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imoji_search);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		container = findViewById(R.id.container);
		adapter = new ImojiAdapter(this, this);
		recyclerView = findViewById(R.id.recycler_featured_stickers);
		recyclerView.setAdapter(adapter);

		searchView = findViewById(R.id.search_view);
		searchView.setOnQueryTextListener(this);
		// Close the screen once the search field loses focus
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					closeActivity();
				}
			}
		});

		// Defer the grid setup until the layout's measured, since the column count
		// depends on the list width
		recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				setupGridLayout();
			}
		});
	}

	private void setupGridLayout() {
		// Columns are the list width divided by the preferred cell size, rounded up. Example: a
		// width of 1080 and a cell of 200 give 5.4, so 6 columns, each a little narrower than
		// preferred.
		float cellSize = getResources().getDimension(R.dimen.emoji_preferred_cell_size);
		float layoutWidth = recyclerView.getWidth();
		layoutWidth /= cellSize;
		int columns = (int) Math.ceil(layoutWidth);
		GridLayoutManager lm = new GridLayoutManager(this, columns, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(lm);

		String initQuery = getIntent().getStringExtra("sticker_search_term");
		if (initQuery != null) {
			// Submitting through setQuery runs the query listeners below, so the initial term is
			// tracked and searched like a typed one.
			searchView.setQuery(initQuery, true);
		} else {
			adapter.loadFeatured();
		}
	}

	@Override
	public void onImojisSelected(ArrayList<ImojiSerializable> imojis, ArrayList<Bitmap> placeholders) {
		Intent resultIntent = new Intent();
		// Only the first imoji and the first placeholder are returned. A null or empty list of
		// either cancels the result.
		if (imojis == null || imojis.size() == 0 || placeholders == null || placeholders.size() == 0) {
			setResult(RESULT_CANCELED, resultIntent);
		} else {
			resultIntent.putExtra("sticker_search_selected_imoji", imojis.get(0));
			resultIntent.putExtra("sticker_search_placeholder_imoji", placeholders.get(0));
			// The query goes back under the same key this screen reads on start, so a caller can
			// reopen it with the same search.
			resultIntent.putExtra("sticker_search_term", searchView.getQuery().toString());
			setResult(RESULT_OK, resultIntent);
		}

		closeActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
	}

	/**
	 * Each text change starts a new search.
	 */
	@Override public boolean onQueryTextChange(String newText) {
		adapter.startSearch(newText);
		return true;
	}

	@Override public boolean onQueryTextSubmit(String query) {
		if (query == null) query = "";
		HashMap<String, Object> data = new HashMap<>();
		data.put("searchText", query);
		EventTracker.trackWithParams(EventTracker.EventType.SearchSticker, data);
		adapter.startSearch(query);
		return true;
	}

	@Override
	public void onDataLoaded(ImojiAdapter adapter) {
		if (this.adapter.getItemCount() == 0) {
			findViewById(R.id.empty_search_results_view).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.empty_search_results_view).setVisibility(View.GONE);
		}
	}

	@Override
	public void onSearchEmpty(ImojiAdapter adapter, final String searchTerm) {
		// Posted to the UI thread, since the Snackbar must be shown there. The retry repeats the
		// same search term.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (container == null) {
					return;
				}
				Snackbar.make(container, "Could not retrieve imojis", Snackbar.LENGTH_LONG)
						.setAction(R.string.retry, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ImojiSearchActivity.this.adapter.startSearch(searchTerm);
							}
						}).show();
			}
		});
	}

	private void closeActivity() {
		finish();
	}

}
