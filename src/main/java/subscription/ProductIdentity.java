/*
 * Identity Function1 from String to CharSequence, used by SubscriptionManager as the element
 * transform when logging the products of a purchased but unhandled item.
 */
package subscription;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

final class ProductIdentity extends Lambda implements Function1 {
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
