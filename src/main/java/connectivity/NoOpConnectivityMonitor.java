/*
 * Every lifecycle call is empty, so its listener is never told of any change.
 */
package connectivity;

/**
 * The monitor used without the network-state permission: it watches nothing and reports nothing.
 */
final class NoOpConnectivityMonitor implements ConnectivityMonitor {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
