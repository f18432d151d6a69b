/*
 * Tests how ImojiCategoryAdapter merges the two category lists it receives as local broadcasts,
 * one for artist categories and one for all categories. The broadcasts are sent directly, so no
 * service runs. Listener callbacks are recorded in loaded and failures, and the result is checked
 * as a space-separated list of identifiers.
 */
package tornevia.me.patternator.imoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import tornevia.me.patternator.models.ImojiCategoryListSerializable;
import tornevia.me.patternator.models.ImojiCategorySerializable;

/** How CategoriesReceiver merges the artist and all category broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ImojiCategoryAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private List<ImojiCategorySerializable> loaded;
    private int failures;
    private final ImojiCategoryAdapter adapter = new ImojiCategoryAdapter(activity, new ImojiCategoryAdapter.Listener() {
        @Override
        public void onCategoriesLoaded(ImojiCategoryAdapter a, List<ImojiCategorySerializable> result) {
            // Keeps the last merged list so identifiers() can read it.
            loaded = result;
        }

        @Override
        public void onCategoriesFailed(ImojiCategoryAdapter a) {
            failures++;
        }

        @Override
        public void onCategorySelected(View view, ImojiCategorySerializable category) {
        }
    });

    private void broadcast(ImojiManagerService.CategoryType type, ImojiCategoryListSerializable list) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ImojiManagerServiceBroadcastCategories")
                .putExtra("INTENT_PARAM_CATEGORIES_TYPE", type).putExtra("INTENT_PARAM_SEARCH_RESULT", list));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ImojiCategoryListSerializable list(String... ids) {
        ImojiCategoryListSerializable list = new ImojiCategoryListSerializable(ids.length);
        for (String id : ids) {
            // a leading '-' marks a category that is not printable
            list.add(new ImojiCategorySerializable(null, id, id.replace("-", ""), !id.startsWith("-")));
        }
        return list;
    }

    private String identifiers() {
        StringBuilder ids = new StringBuilder();
        for (ImojiCategorySerializable category : loaded) {
            ids.append(category.getIdentifier()).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void printableArtistCategoriesComeBeforeAllCategories() {
        new RecyclerView(activity).setAdapter(adapter);
        broadcast(ImojiManagerService.CategoryType.All, list("x", "-y"));
        // The all list alone completes nothing; the merge waits for the artist list as well.
        assertNull(loaded);
        broadcast(ImojiManagerService.CategoryType.Artist, list("a", "-b", "c"));
        // The artist list drops "-b" because it is not printable, and it comes first; the all list
        // keeps "y" even though it is not printable.
        assertEquals("a c x y", identifiers());
        assertEquals(4, adapter.getItemCount());

        // merged once: the receiver is gone, later broadcasts change nothing
        broadcast(ImojiManagerService.CategoryType.All, list("z"));
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void aFailedListReportsAndWaitsForBothLists() {
        new RecyclerView(activity).setAdapter(adapter);
        // A null list in the result marks a failed load.
        broadcast(ImojiManagerService.CategoryType.Artist, null);
        broadcast(ImojiManagerService.CategoryType.All, list("x"));
        assertEquals(1, failures);
        assertNull(loaded);
        // After a failure nothing is merged and the adapter stays empty.
        assertEquals(0, adapter.getItemCount());

        // the fresh artist list after the failure completes the merge
        broadcast(ImojiManagerService.CategoryType.Artist, list("a"));
        // The all list "x" that arrived earlier is kept and joins the artist list that arrives
        // later.
        assertEquals("a x", identifiers());
    }
}
