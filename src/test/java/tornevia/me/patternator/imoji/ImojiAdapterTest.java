/*
 * Tests ImojiAdapter's paging in isolation: the adapter sits on a bare Activity, and pages arrive
 * through the same local broadcast the service sends, so no service runs. Requests are read back
 * from the activity's shadow, one started service Intent at a time. getRequestedPositions exposes
 * the live set of positions already asked for, so a test can see which positions a request
 * reserves and which ones an arriving page frees.
 */
package tornevia.me.patternator.imoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Set;

import tornevia.me.patternator.models.ImojiListSerializable;
import tornevia.me.patternator.models.ImojiSerializable;

/** Paging marks of ImojiAdapter: which positions are asked for, and when again. */
@RunWith(RobolectricTestRunner.class)
public class ImojiAdapterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts onDataLoaded calls, one for each page the adapter takes in.
     */
    private int loads;
    private final ImojiAdapter adapter = new ImojiAdapter(activity, new ImojiAdapter.ImojiAdapterListener() {
        @Override
        public void onImojisSelected(ArrayList<ImojiSerializable> imojis, ArrayList<Bitmap> thumbnails) {
        }

        @Override
        public void onDataLoaded(ImojiAdapter a) {
            loads++;
        }

        @Override
        public void onSearchEmpty(ImojiAdapter a, String searchTerm) {
        }
    });

    private void assertRequest(int offset) {
        // getNextStartedService removes the Intent it returns, so each call checks exactly one
        // request, in the order they were made.
        Intent request = shadowOf(activity).getNextStartedService();
        assertEquals(ImojiManagerService.ImojiType.Category, request.getSerializableExtra("INTENT_PARAM_IMOJI_TYPE"));
        assertEquals("101", request.getStringExtra("INTENT_PARAM_SEARCH_TERM"));
        assertEquals(offset, request.getIntExtra("INTENT_PARAM_PAGING_OFFSET", -1));
        assertEquals(30, request.getIntExtra("INTENT_PARAM_PAGING_LIMIT", -1));
    }

    @Test
    public void aMissingPositionAsksOnceForThePageStartingThere() {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setAdapter(adapter);
        Set<Integer> requested = ImojiAdapter.getRequestedPositions(adapter);

        // Asking for offset 0 with limit 30 reserves positions 0 to 29, hence 30 entries.
        adapter.loadCategory("101");
        assertRequest(0);
        assertEquals(30, requested.size());

        sendPage(0, "s1", "s2");
        assertEquals(1, loads);
        assertEquals(2, adapter.getItemCount());
        assertEquals("s2", ((ImojiSerializable) ImojiAdapter.getItemsByPosition(adapter).get(1)).getUniqueId());
        // Two items landed at 0 and 1, which frees those two positions: 30 - 2 = 28.
        assertEquals(28, requested.size());

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recyclerView, 0);
        // Position 29 is still reserved from the first request, so binding it asks for nothing.
        adapter.onBindViewHolder(holder, 29);
        assertNull(shadowOf(activity).getNextStartedService());
        // Position 40 is not reserved, so it asks for the page starting there and reserves 40 to
        // 69.
        adapter.onBindViewHolder(holder, 40);
        assertRequest(40);
        assertTrue(requested.contains(69));
        // Position 45 lies inside that reserved page, so no second request goes out.
        adapter.onBindViewHolder(holder, 45);
        assertNull(shadowOf(activity).getNextStartedService());

        // the page lands at its offset and frees only its own positions
        sendPage(40, "s40");
        assertEquals("s40", ((ImojiSerializable) ImojiAdapter.getItemsByPosition(adapter).get(40)).getUniqueId());
        assertTrue(!requested.contains(40) && requested.contains(41));
    }

    @Test
    public void aFullPageIsFollowedByAPositionThatAsksForTheNextPage() {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setAdapter(adapter);
        adapter.loadCategory("101");
        assertRequest(0);
        String[] ids = new String[30];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = "s" + i;
        }
        sendPage(0, ids);
        // A full page of 30 adds one extra position, 30 + 1 = 31, so scrolling to the end can
        // trigger the next page.
        assertEquals(31, adapter.getItemCount());
        adapter.onBindViewHolder(adapter.onCreateViewHolder(recyclerView, 0), 30);
        assertRequest(30);
    }

    @Test
    public void aReusedHolderShowsItsOwnSelection() {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setAdapter(adapter);
        // Selection mode is on before the page arrives.
        adapter.setSelectionMode(true);
        sendPage(0, "s1", "s2");
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recyclerView, 0);
        // The item view's second child is the selection CheckBox.
        CheckBox checkBox = (CheckBox) ((ViewGroup) holder.itemView).getChildAt(1);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertTrue(checkBox.isChecked());
        // The same holder rebound to an unpicked row shows unchecked, so the selection belongs to
        // the position and not to the view.
        adapter.onBindViewHolder(holder, 1);
        assertFalse(checkBox.isChecked());
        adapter.onBindViewHolder(holder, 0);
        assertTrue(checkBox.isChecked());
    }

    private void sendPage(int offset, String... ids) {
        ImojiListSerializable page = new ImojiListSerializable(ids.length, offset + ids.length, offset, ids.length);
        for (String id : ids) {
            page.add(new ImojiSerializable("t", "f", true, 8, 8, id));
        }
        // The same action and extras that the adapter listens for, with the page as the search
        // result.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ImojiManagerServiceBroadcastImojis")
                .putExtra("INTENT_PARAM_IMOJI_TYPE", ImojiManagerService.ImojiType.Category)
                .putExtra("INTENT_PARAM_SEARCH_RESULT", page));
        // LocalBroadcastManager delivers on the main looper, so idling runs the adapter's receiver
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
