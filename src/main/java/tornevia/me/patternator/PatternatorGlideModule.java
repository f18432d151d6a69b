/*
 * Empty AppGlideModule subclass, so Glide runs with its default configuration.
 */
package tornevia.me.patternator;

import com.bumptech.glide.module.AppGlideModule;

public final class PatternatorGlideModule
extends AppGlideModule {
}
