/*
 * Function1 that returns its String argument unchanged as a CharSequence; invoke casts to String,
 * so any other argument type throws ClassCastException.
 */
package subscription;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ItemIdentity extends Lambda implements Function1 {
   public static final ItemIdentity INSTANCE = new ItemIdentity();

   ItemIdentity() {
      super(1);
   }

   public final CharSequence identity(String it) {
      return it;
   }

   @Override
   public Object invoke(Object value) {
      return this.identity((String)value);
   }
}
