/*
 * Runs a connectivity monitor and a lifecycle listener registry under Robolectric. setConnected
 * swaps the shadow ConnectivityManager's active network, sends the connectivity broadcast and
 * drains the main looper, so any receiver has run before the next assertion. Monitor callbacks go
 * into events, and a new test instance gives each test an empty list. The first two tests show
 * that changes are reported only between start and stop, and only when ACCESS_NETWORK_STATE is
 * granted. The last test shows which lifecycle call the registry hands to a listener when it is
 * added in each registry state.
 */
package connectivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bumptech.glide.manager.LifecycleListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityMonitorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();

    /**
     * A broadcast goes out on every call, even when the state is the same as before, so the
     * monitor has to drop repeated states itself.
     */
    private void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Without idling, the broadcast stays queued on the main looper and the callback would not
        // yet have added to events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedMonitorReportsChangesBetweenStartAndStop() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        setConnected(true);
        // Built while connected. The expected list shows that start reads the state again: it
        // finds the network disconnected, so the false that follows is no change and is not
        // reported.
        ConnectivityMonitor monitor = new ConnectivityMonitorFactory().build(app, events::add);
        LifecycleListenerRegistry registry = new LifecycleListenerRegistry();
        registry.addListener(monitor);
        setConnected(false);
        registry.onStart();
        setConnected(false);
        setConnected(true);
        setConnected(true);
        setConnected(false);
        // After stop the last change to true is not delivered, and the duplicate true and false
        // before it were filtered, giving exactly true then false.
        registry.onStop();
        setConnected(true);
        // Only changes seen while started are reported, each once.
        assertEquals(List.of(true, false), events);
    }

    @Test
    public void withoutThePermissionTheMonitorStaysSilent() {
        // With the permission denied, start and the later changes produce no callback at all.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        setConnected(true);
        ConnectivityMonitor monitor = new ConnectivityMonitorFactory().build(app, events::add);
        // Called directly, without a registry, to show the silence comes from the missing
        // permission and not from the lifecycle.
        monitor.onStart();
        setConnected(false);
        setConnected(true);
        monitor.onStop();
        assertEquals(List.of(), events);
    }

    /** Records the calls it gets, in order. */
    static final class Recorder implements LifecycleListener {
        final List<String> calls = new ArrayList<>();
        @Override public void onStart() { calls.add("start"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onDestroy() { calls.add("destroy"); }
    }

    @Test
    public void registryBringsListenersToItsStateAndForwards() {
        // Trace: a gets stop when added to the new registry, then start and stop; b is added while
        // started and gets start at once; after a is removed only b sees start and destroy; c,
        // added after destroy, gets destroy right away.
        LifecycleListenerRegistry registry = new LifecycleListenerRegistry();
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        Recorder c = new Recorder();
        registry.addListener(a);
        registry.onStart();
        registry.addListener(b);
        registry.onStop();
        registry.removeListener(a);
        registry.onStart();
        registry.onDestroy();
        registry.addListener(c);
        assertEquals(List.of("stop", "start", "stop"), a.calls);
        assertEquals(List.of("start", "stop", "start", "destroy"), b.calls);
        assertEquals(List.of("destroy"), c.calls);
    }
}
