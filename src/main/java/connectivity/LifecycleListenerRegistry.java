/*
 * Keeps a weakly held set of lifecycle listeners and forwards start, stop and destroy events to
 * them. It remembers the latest state, so a listener added later is told that state at once; the
 * package-private onStart, onStop and onDestroy drive it.
 */
package connectivity;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.util.Util;

class LifecycleListenerRegistry implements Lifecycle {
   private boolean destroyed;
   /**
    * Backed by a WeakHashMap, so the set does not keep listeners alive, and an otherwise
    * unreferenced listener drops out without removeListener.
    */
   private final Set listeners = Collections.newSetFromMap(new WeakHashMap());
   private boolean started;

   @Override
   public void addListener(LifecycleListener listener) {
      this.listeners.add(listener);
      // Destroyed wins over started because onStop clears started but nothing clears destroyed;
      // every new listener gets exactly one callback.
      if (this.destroyed) {
         listener.onDestroy();
      } else if (this.started) {
         listener.onStart();
      } else {
         listener.onStop();
      }

   }

   void onDestroy() {
      this.destroyed = true;
      // Iterating a snapshot lets a listener add or remove listeners during its callback without
      // disturbing this loop.
      Iterator iterator = Util.getSnapshot(this.listeners).iterator();

      while(iterator.hasNext()) {
         ((LifecycleListener)iterator.next()).onDestroy();
      }

   }

   void onStart() {
      this.started = true;
      Iterator iterator = Util.getSnapshot(this.listeners).iterator();

      while(iterator.hasNext()) {
         ((LifecycleListener)iterator.next()).onStart();
      }

   }

   void onStop() {
      this.started = false;
      Iterator iterator = Util.getSnapshot(this.listeners).iterator();

      while(iterator.hasNext()) {
         ((LifecycleListener)iterator.next()).onStop();
      }

   }

   @Override
   public void removeListener(LifecycleListener listener) {
      this.listeners.remove(listener);
   }
}
