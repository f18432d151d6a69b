package subscription;

import functions.ResultCallback;

import runtime.Lambda;

final class ItemIdentity extends Lambda implements ResultCallback {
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
