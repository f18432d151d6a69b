package subscription;

import functions.ResultCallback;

import runtime.Lambda;

final class ProductIdentity extends Lambda implements ResultCallback {
   public static final ProductIdentity INSTANCE = new ProductIdentity();

   ProductIdentity() {
      super(1);
   }

   public final CharSequence identity(String product) {
      return product;
   }

   @Override
   public Object invoke(Object value) {
      return this.identity((String)value);
   }
}
