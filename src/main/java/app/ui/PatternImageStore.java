/*
 * A repeating task on the lazily made pool calls advanceFrame, which moves frameIndex through the
 * loop and submits a render of all current sources; the bitmaps are then posted to the main thread
 * and published through two LiveData, a bitmap list and a bare update event. renderFrame first
 * looks in cacheByIndex and renders only on a miss, so each source is drawn once per frame index
 * until a source change, a scale change or clearCache drops the cache. The lock on this guards
 * sources and cacheByIndex, while rendering runs outside it. start and stop begin and end the
 * ticking.
 */
package app.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import tornevia.me.patternator.BitmapSource;

import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import events.PatternEvent;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;

/**
 * Drives a looping preview: every RENDER_RATE ms it advances one shared frame index, renders that
 * frame of every source on a background pool and publishes the bitmaps. Frames are cached per
 * frame index and source.
 */
public final class PatternImageStore {
    // Duration used when there are no sources
    private static final int MIN_DURATION = 1000;

    /**
     * Pairs a bitmap with the source it came from; cache lookups match entries on that source with
     * equals.
     */
    public static final class RenderedFrame {
        private final BitmapSource source;
        private final Bitmap bitmap;

        public RenderedFrame(BitmapSource bitmapSource, Bitmap bitmap) {
            this.source = bitmapSource;
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public BitmapSource getSource() {
            return source;
        }
    }

    /**
     * Milliseconds per frame, used both as the tick period and as the time step: frame i renders
     * at i * 100 ms.
     */
    private final static int RENDER_RATE = 100;

    /**
     * Current position in the loop, from 0 to the loop's frame count minus one; start resets it to
     * 0.
     */
    private int frameIndex;
    /**
     * The scheduled tick, or null before start and after stop.
     */
    private ScheduledFuture renderTask;
    /**
     * Receives each tick's bitmaps in source order, one per source.
     */
    private MutableLiveData<List<Bitmap>> renderedFrames = new MutableLiveData<>();
    private final MutableLiveData<PatternEvent> updatedSignal = new MutableLiveData<>();

    /**
     * Frame index to the frames rendered for it; renderFrame adds entries, and source and scale
     * changes drop them.
     */
    private final HashMap<Integer, List<RenderedFrame>> cacheByIndex = new HashMap<>();
    /**
     * The order here is the order of the published bitmaps.
     */
    private List<BitmapSource> sources = new ArrayList<>();
    /**
     * Built on the first getExecutor call by PatternImageExecutorFactory.
     */
    private final Lazy executor = LazyKt.lazy(PatternImageExecutorFactory.INSTANCE);

    /**
     * Multiplies each source's size to give the rendered size; 1 renders at full size.
     */
    private float scale = 1f;

    private ScheduledExecutorService getExecutor() {
        return (ScheduledExecutorService)executor.getValue();
    }

    /**
     * The loop is as long as the longest source, or MIN_DURATION when there are no sources.
     */
    private int maxDuration() {
        synchronized(this) {
            // The longest getDuration among the sources: durations 1200 and 3000 give 3000.
            return this.sources.stream().max(Comparator.comparing(BitmapSource::getDuration)).map(BitmapSource::getDuration).orElse(MIN_DURATION);
        }
    }

    /**
     * The output size is the source size times scale, truncated: scale 0.5 on 801x600 gives
     * 400x300. A failed render caches a 1x1 placeholder, so that frame is not tried again until
     * the cache is cleared.
     */
    private RenderedFrame renderFrame(BitmapSource bitmapSource, int i) {
        List<RenderedFrame> renderedFrames;
        RenderedFrame cached;
        // Lookup and creation of the per-index list happen under the lock; the slow render below
        // does not, so other ticks and setters are not held up.
        synchronized(this) {
            renderedFrames = cacheByIndex.get(i);
            if (renderedFrames == null) {
                renderedFrames = new ArrayList<>();
                cacheByIndex.put(i, renderedFrames);
            }
            cached = renderedFrames.stream().filter(it -> it != null && Objects.equals(it.getSource(), bitmapSource)).findFirst().orElse(null);
        }

        // A hit returns the stored frame, placeholder included.
        if (cached != null) return cached;

        RenderedFrame renderedFrame;
        int width = (int)(scale * bitmapSource.getSize().getWidth());
        int height = (int)(scale * bitmapSource.getSize().getHeight());
        try {
            // The third argument is the frame's time in ms: frame 7 renders at 700.
            Bitmap bitmap = bitmapSource.render(width, height, i * PatternImageStore.RENDER_RATE);
            renderedFrame = new RenderedFrame(bitmapSource, bitmap);
        } catch (Exception e) {
            Logger.INSTANCE.error("PatternImageStore", "Failed to render single frame bitmap", e);
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            renderedFrame = new RenderedFrame(bitmapSource, bitmap);
        }
        synchronized(this) {
            renderedFrames.add(renderedFrame);
        }
        return renderedFrame;
    }

    private void advanceFrame() {
        // Wraps to the loop length in frames: a 3000 ms longest source gives 30 frames, indices 0
        // to 29. With no sources the loop has 10 frames; a loop shorter than one frame has one.
        frameIndex = (frameIndex + 1) % Math.max(1, maxDuration() / RENDER_RATE);
        // Render a snapshot of the sources in the background, then publish on the main thread
        getExecutor().submit(()-> {
            Iterable<BitmapSource> snapshot;
            synchronized(this) {
                // Copied under the lock so setters may change the sources while the frames render.
                snapshot = CollectionsKt.toList(sources);
            }

            // Sized to the snapshot; the 10 applies only to iterables that are not collections.
            List<Bitmap> renderedBitmaps = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(snapshot, 10));
            for (BitmapSource source : snapshot) {
                // frameIndex is read when the task runs, not when it was submitted.
                renderedBitmaps.add(renderFrame(source, frameIndex).getBitmap());
            }

            // LiveData.setValue must run on the main thread, hence the post to the main looper;
            // both values are set in one message, frames first.
            new Handler(Looper.getMainLooper()).post(() -> {
                renderedFrames.setValue(renderedBitmaps);
                updatedSignal.setValue(PatternEvent.INSTANCE);
            });
        });
    }

    public PatternImageStore() {
    }

    public void setSources(@NonNull BitmapSource[] bitmapSource) {
        // Added sources replace existing ones with the same id, including their cached frames
        List<Object> addedSources = Arrays.stream(bitmapSource).map(it -> it.getSource()).collect(Collectors.toList());
        synchronized(this) {
            sources.removeIf(it -> addedSources.contains(it.getSource()));
            // Cached frames are matched through their source's id, the same test as the line
            // above.
            cacheByIndex.values().stream().forEach(it -> it.removeIf(f -> addedSources.contains(f.getSource().getSource())));
            // New sources go to the end, after the ones that were kept.
            CollectionsKt.addAll(sources, bitmapSource);
        }
    }

    public void clearSources() {
        synchronized(this) {
            this.sources.clear();
            // The lock on this is reentrant, so clearCache can take it again here.
            clearCache();
        }
    }

    /**
     * Uses the current frame index and shares the loop's cache.
     */
    public Bitmap renderPreview(BitmapSource bitmapSource) {
        // frameIndex is read once at call time; a miss renders on the calling thread.
        return renderFrame(bitmapSource, frameIndex).getBitmap();
    }


    public void clearCache() {
        synchronized(this) {
            cacheByIndex.clear();
        }
    }

    /**
     * Replaces every source with this one and drops all cached frames.
     */
    public void setSource(@NonNull BitmapSource bitmapSource) {
        synchronized(this) {
            this.sources.clear();
            this.cacheByIndex.clear();
            this.sources.add(bitmapSource);
        }
    }

    /**
     * Cached bitmaps were rendered at the old scale, so all of them are dropped.
     */
    public void setScale(float scale) {
        this.scale = scale;
        synchronized(this) {
            cacheByIndex.clear();
        }
    }

    /**
     * The first tick comes after one RENDER_RATE and increments first, so the first published
     * frame is index 1.
     */
    public void start() {
        synchronized(this) {
            frameIndex = 0;
            // Fixed rate: a tick comes every RENDER_RATE ms, and a tick that overruns delays the
            // next one rather than overlapping it.
            renderTask = getExecutor()
                    .scheduleAtFixedRate(() -> advanceFrame(),
                            RENDER_RATE,
                            RENDER_RATE,
                            TimeUnit.MILLISECONDS);
        }
    }

    public void stop() {
        synchronized(this) {
            // cancel(true) also interrupts a tick that is already running.
            if (renderTask != null) renderTask.cancel(true);
            renderTask = null;
        }
    }

    public LiveData<PatternEvent> getUpdatedSignal() {
        return updatedSignal;
    }

    public LiveData<List<Bitmap>> getRenderedFrames() {
        return renderedFrames;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<BitmapSource> getSources() {
        return sources;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() { }
    }
}
