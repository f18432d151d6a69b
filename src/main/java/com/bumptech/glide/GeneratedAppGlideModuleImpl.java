/*
 * Each Glide hook is answered either by the PatternatorGlideModule made in the constructor or by a
 * fixed value: options and components are applied by that module, no other module is excluded, and
 * managers come from one factory.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

import app.ui.AppRequestManager;
import tornevia.me.patternator.PatternatorGlideModule;

/**
 * The app's Glide module as Glide looks it up by this name when it first starts: it hands on to
 * PatternatorGlideModule and gives Glide the factory that makes every request manager an
 * AppRequestManager (GlideProvider casts to it).
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final PatternatorGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        this.appGlideModule = new PatternatorGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        this.appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        this.appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Whether Glide also reads modules from the manifest is left to PatternatorGlideModule.
        return this.appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set: no library module is left out.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference must match the factory's build arguments; every manager Glide
        // creates through it is an AppRequestManager.
        return AppRequestManager::new;
    }
}
