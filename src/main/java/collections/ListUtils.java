/*
 * Stateless static helpers; joinToString$default fills in Kotlin's defaults itself and then calls
 * the full joinToString.
 */
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Java entry points to Kotlin's list helpers. Kotlin's own joinToString$default is synthetic, so
 * Java code calls the one here, which applies the same defaults for the arguments the mask marks.
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static <T> List<T> listOf(T element) {
        return CollectionsKt.listOf(element);
    }

    /**
     * Bits of mask mark arguments left at their default: 1 separator ", ", 2 prefix "", 4 postfix
     * "", 8 limit -1 (no limit), 16 truncated "...", 32 transform null (toString).
     */
    public static String joinToString$default(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        // Example: mask 33 sets bits 1 and 32, so the separator becomes ", " and transform null,
        // while prefix, postfix, limit and truncated come from the arguments; marker is never
        // read.
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix, (mask & 4) != 0 ? "" : postfix,
                (mask & 8) != 0 ? -1 : limit, (mask & 16) != 0 ? "..." : truncated, (mask & 32) != 0 ? null : transform);
    }
}
