/*
 * Hosts the pattern canvas and swaps one panel at a time into the editOperation_pager container
 * through showPanel, while the activity itself implements every panel's listener. Layout presets,
 * editor sliders and flips all write into the single PatternModel handed to the canvas in onCreate
 * and saved in onSaveInstanceState. Colours go only to the view's background, and stickers go to
 * the sources list the canvas draws. Share options export a bitmap from the canvas and pass it to
 * ImageSaver, the wallpaper manager or a send intent; video recording runs on its own thread and
 * reports back on the UI thread.
 */
package tornevia.me.patternator;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;

import app.share.ShareOption;
import app.share.ShareSheet;
import app.ui.PromotionFragment;
import app.ui2.HelpManager;
import app.ui2.PatternPreset;
import editor.EditAngleFragment;
import editor.EditFlipFragment;
import editor.EditJitterFragment;
import editor.EditOperationsFragment;
import editor.EditRotationFragment;
import editor.EditScaleFragment;
import editor.EditShearFragment;
import editor.EditSpacingFragment;
import logging.Logger;
import subscription.SubscriptionManager;

/**
 * The main screen: the pattern canvas over one panel at a time (layouts, stickers, the edit strip
 * and its editors, colours), with the share sheet, the help actions and the premium offer. Every
 * panel's choice is applied to the one PatternModel that the canvas draws.
 */
public class MainActivity extends AppCompatActivity implements
        LayoutPickerFragment.PatternSelectorListener,
        ColorPickerFragment.ColorSelectListener,
        ImojiFragment.OnSourceSelectionListener,
        EditOperationsFragment.OperationsListener,
        EditScaleFragment.ScaleListener,
        EditSpacingFragment.SpacingListener,
        EditRotationFragment.RotationListener,
        EditAngleFragment.ChangeListener,
        EditFlipFragment.FlipListener,
        EditShearFragment.ShearListener,
        EditJitterFragment.JitterListener,
        ShareSheet.ShareCallback {

    /**
     * Bundle key for the parcelled model, which is the only state written in onSaveInstanceState.
     */
    private static final String STATE_MODEL = "model";

    /**
     * The one model object: onCreate hands it to the canvas, and every editor callback writes into
     * it.
     */
    private PatternModel model;
    private PatternView patternView;
    /**
     * Replaced whole by onImojisSelected and updated entry by entry by onSourceReady, then handed
     * to the canvas again each time.
     */
    private ArrayList<BitmapSource> sources = new ArrayList<>();
    private ShareSheet shareSheet;
    /**
     * Reset to false whenever the sticker panel is opened, and flipped by a long press on the
     * stickers button.
     */
    private boolean stickerSelectionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initialised here so that HelpManager.getInstance in onOptionsItemSelected has an
        // instance.
        HelpManager.init(this);

        // After recreation the edited model comes back from the parcel; only a fresh model gets
        // the first preset applied further down.
        model = savedInstanceState != null ? savedInstanceState.getParcelable(STATE_MODEL) : new PatternModel();
        patternView = findViewById(R.id.pattern_view);
        patternView.setPatternParameters(model);
        // The sources list is not saved, so after recreation the canvas starts again from this
        // single image of the first preset.
        sources.add(new BitmapSource.BitmapImageSource(
                BitmapFactory.decodeResource(getResources(), PatternPreset.PRESETS[0].drawableRes),
                BitmapSource.Source.Blank.instance));
        patternView.setPatternImages(sources);
        patternView.setBackgroundColor(Color.WHITE);

        findViewById(R.id.button_layouts).setOnClickListener(v -> showPanel(LayoutPickerFragment.newInstance()));
        findViewById(R.id.button_stickers).setOnClickListener(v -> {
            stickerSelectionMode = false;
            showPanel(ImojiFragment.newInstance());
        });
        // A long press switches the shown sticker panel's selection mode (several stickers at once).
        findViewById(R.id.button_stickers).setOnLongClickListener(v -> {
            // Returning false when the sticker panel is not shown leaves the long press
            // unconsumed, so the normal click opens the panel instead.
            Fragment panel = getSupportFragmentManager().findFragmentById(R.id.editOperation_pager);
            if (!(panel instanceof ImojiFragment))
                return false;
            stickerSelectionMode = !stickerSelectionMode;
            ((ImojiFragment) panel).setSelectionMode(stickerSelectionMode);
            return true;
        });
        // The edit strip receives the current model.
        findViewById(R.id.button_edit).setOnClickListener(v -> showPanel(EditOperationsFragment.newInstance(model)));
        findViewById(R.id.button_colors).setOnClickListener(v -> {
            ColorPickerFragment colorPicker = ColorPickerFragment.newInstance();
            // The colour panel offers white, black and the app's primary and accent colours.
            colorPicker.setColors(new Integer[]{Color.WHITE, Color.BLACK,
                    ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.colorAccent)});
            showPanel(colorPicker);
        });
        findViewById(R.id.button_share).setOnClickListener(v -> showShareSheet());

        if (savedInstanceState == null) {
            // The first preset is applied before its panel is shown, so the canvas and the panel
            // agree from the start.
            onLayoutSelected(PatternPreset.PRESETS[0]);
            showPanel(LayoutPickerFragment.newInstance());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_MODEL, model);
    }

    private void showPanel(Fragment panel) {
        // Any back-stack entry is popped synchronously first, so an editor on the back stack is
        // gone before the new panel takes the container; the replacement itself is not added to
        // the back stack.
        getSupportFragmentManager().popBackStackImmediate();
        getSupportFragmentManager().beginTransaction().replace(R.id.editOperation_pager, panel).commit();
    }

    /** Shows the premium offer over the screen; PromotionFragment calls hideFragment when it is done. */
    public void showPromotion() {
        // The container is made visible before the fragment is placed in it.
        findViewById(R.id.promotion_container).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.promotion_container, new PromotionFragment()).commit();
    }

    public void hideFragment() {
        // Only the container is hidden; the fragment stays in it until the next showPromotion
        // replaces it.
        findViewById(R.id.promotion_container).setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item uses its title's string resource id as its item id, which is what
        // onOptionsItemSelected compares against.
        menu.add(Menu.NONE, R.string.menu_premium, Menu.NONE, R.string.menu_premium);
        menu.add(Menu.NONE, R.string.menu_help, Menu.NONE, R.string.menu_help);
        menu.add(Menu.NONE, R.string.menu_follow_instagram, Menu.NONE, R.string.menu_follow_instagram);
        menu.add(Menu.NONE, R.string.menu_version, Menu.NONE, R.string.menu_version);
        menu.add(Menu.NONE, R.string.menu_tell_friend, Menu.NONE, R.string.menu_tell_friend);
        menu.add(Menu.NONE, R.string.menu_privacy, Menu.NONE, R.string.menu_privacy);
        menu.add(Menu.NONE, R.string.menu_terms, Menu.NONE, R.string.menu_terms);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        HelpManager help = HelpManager.getInstance();
        int id = item.getItemId();
        if (id == R.string.menu_premium) {
            showPromotion();
        } else if (id == R.string.menu_help) {
            help.showHelpFragment(this, R.id.help_container);
        } else if (id == R.string.menu_follow_instagram) {
            help.openInstagram();
        } else if (id == R.string.menu_version) {
            help.showVersionDialog();
        } else if (id == R.string.menu_tell_friend) {
            help.shareApp();
        } else if (id == R.string.menu_privacy) {
            help.openPrivacyPolicy();
        } else if (id == R.string.menu_terms) {
            help.openTermsOfService();
        } else {
            // Ids not added by this activity are passed to the default handling.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // Layouts and colours

    @Override
    public void onLayoutSelected(PatternPreset p) {
        // A null preset leaves the model unchanged.
        if (p == null)
            return;
        // Each preset field is written to the setter it is paired with here. All three flips are
        // derived from the one direction, so at most one of them is true.
        model.setSpacingX(p.baseWidth);
        model.setSpacingY(p.baseHeight);
        model.setShearX(p.originX);
        model.setShearY(p.originY);
        model.setAngle(p.density);
        model.setFlipH(p.direction == PatternPreset.Direction.HORIZONTAL);
        model.setFlipV(p.direction == PatternPreset.Direction.VERTICAL);
        model.setFlipRandom(p.direction == PatternPreset.Direction.RANDOM);
        model.setJitterSize(p.jitterX);
        model.setJitterAngle(p.jitterY);
        // What an animation moves and no preset sets goes back to the model's start values.
        model.setRotation(0.5);
        model.setOffsetX(0);
        model.setOffsetY(0);
        model.setAnimation(p.animation);
    }

    @Override
    public void onColorSelected(int color) {
        // Only the view's background changes; the colour is not in the model, so after recreation
        // the background is white again.
        patternView.setBackgroundColor(color);
    }

    // Stickers

    @Override
    public void onImojisSelected(ArrayList<BitmapSource> selected, ArrayList<Boolean> shouldLoad) {
        // The list reference is replaced; later onSourceReady calls update this new list.
        sources = selected;
        patternView.setPatternImages(sources);
    }

    /** The full image replaces the placeholder with the same id; a source no longer shown is dropped. */
    @Override
    public void onSourceReady(BitmapSource source) {
        // The loop keeps the last match, so with duplicate sources only the last of them is
        // replaced.
        int index = -1;
        for (int i = 0; i < sources.size(); i++) {
            if (source.getSource().equals(sources.get(i).getSource()))
                index = i;
        }
        if (index < 0)
            return;
        sources.set(index, source);
        patternView.setPatternImages(sources);
    }

    // The edit strip and its editors

    @Override
    public void onOperationOpened() {
        // The tabs are hidden while an editor is open; onClose shows them again.
        findViewById(R.id.panel_tabs).setVisibility(View.GONE);
    }

    /** The strip calls this each time its view is made, the editors when they close. */
    @Override
    public void onClose() {
        findViewById(R.id.panel_tabs).setVisibility(View.VISIBLE);
        // Nothing is popped when the strip itself calls this as its view is made; for an editor,
        // popBackStack returns to the strip asynchronously.
        if (!(getSupportFragmentManager().findFragmentById(R.id.editOperation_pager) instanceof EditOperationsFragment))
            getSupportFragmentManager().popBackStack();
    }

    /**
     * Each editor callback writes its value into one model field as received, with no range checks
     * here.
     */
    @Override
    public void onScaleChanged(float percent) {
        model.setScale(percent);
    }

    @Override
    public void onRotationChanged(float degree) {
        model.setRotation(degree);
    }

    @Override
    public void onAngleChanged(float degree) {
        model.setAngle(degree);
    }

    @Override
    public void onSpacingXChanged(float percent) {
        model.setSpacingX(percent);
    }

    @Override
    public void onSpacingYChanged(float percent) {
        model.setSpacingY(percent);
    }

    @Override
    public void onShearXChanged(float percent) {
        model.setShearX(percent);
    }

    @Override
    public void onShearYChanged(float percent) {
        model.setShearY(percent);
    }

    @Override
    public void onHorizontalFlipChanged(boolean flip) {
        model.setFlipH(flip);
    }

    @Override
    public void onVerticalFlipChanged(boolean flip) {
        model.setFlipV(flip);
    }

    @Override
    public void onRandomFlipChanged(boolean flip) {
        model.setFlipRandom(flip);
    }

    @Override
    public void onJitterSizeChanged(float percent) {
        model.setJitterSize(percent);
    }

    @Override
    public void onJitterAngleChanged(float percent) {
        model.setJitterAngle(percent);
    }

    // Save and share

    /** The sheet toggles; each show needs a freshly inflated content view. */
    private void showShareSheet() {
        // Created once and reused; the content view is inflated anew for each show.
        if (shareSheet == null)
            shareSheet = new ShareSheet(this, this);
        shareSheet.show(getLayoutInflater().inflate(R.layout.share_sheet, null));
    }

    @Override
    public void onOptionSelected(ShareOption.ShareType shareType) {
        switch (shareType) {
            case SAVE:
                EventTracker.track(EventTracker.EventType.SaveImage);
                // The normal export passes false as the second argument; the HD path passes true.
                saveImage(patternView.exportBitmap(true, false));
                break;
            case SAVE_HD:
                saveImageHd();
                break;
            case VIDEO:
                saveVideo();
                break;
            case WALLPAPER:
                setWallpaper();
                break;
            case INSTAGRAM:
                EventTracker.track(EventTracker.EventType.ShareInstagram);
                shareImage(getString(R.string.instagram_app_id));
                break;
            case MORE:
                EventTracker.track(EventTracker.EventType.ShareMore);
                shareImage(null);
                break;
        }
    }

    /** HD export only with the HD purchase or premium; otherwise the premium offer. */
    private void saveImageHd() {
        // Either the HD purchase or an active premium subscription unlocks HD; otherwise the
        // attempt is tracked and the offer is shown.
        if (!SubscriptionManager.hdSaveOwned && !SubscriptionManager.premiumActive) {
            EventTracker.track(EventTracker.EventType.SaveUtlraHDPromptyBuy);
            showPromotion();
            return;
        }
        EventTracker.track(EventTracker.EventType.SaveUltraHD);
        saveImage(patternView.exportBitmap(true, true));
    }

    /** exportBitmap(true, ...) draws the watermark unless a purchase removed it. */
    private void saveImage(Bitmap bitmap) {
        try {
            // Encoding and writing run synchronously on the UI thread; any failure is logged and
            // shown as the save_failed toast.
            ImageSaver.saveImage(this, bitmap);
            Toast.makeText(this, R.string.image_saved, Toast.LENGTH_SHORT).show();
        } catch (IOException | RuntimeException e) {
            Logger.error("MainActivity", "saving the image failed", e);
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Recording takes the video's length: it runs on its own thread while the canvas animates. */
    private void saveVideo() {
        EventTracker.track(EventTracker.EventType.SaveVideo);
        // The canvas is passed as the PatternCapture, so its frames are read on this thread while
        // the UI thread keeps animating.
        new Thread(() -> {
            int message = R.string.video_saved;
            try {
                ImageSaver.saveVideo(this, patternView);
            } catch (IOException | RuntimeException e) {
                Logger.error("MainActivity", "saving the video failed", e);
                message = R.string.save_failed;
            }
            // An effectively final copy for the lambda; the toast is posted back because Toast
            // needs a thread with a Looper.
            final int shown = message;
            runOnUiThread(() -> Toast.makeText(this, shown, Toast.LENGTH_SHORT).show());
        }, "video-recorder").start();
    }

    private void setWallpaper() {
        EventTracker.track(EventTracker.EventType.SetWallpaper);
        try {
            // setBitmap may throw IOException, which is reported the same way as a failed save.
            WallpaperManager.getInstance(this).setBitmap(patternView.exportBitmap(true, false));
            Toast.makeText(this, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
        } catch (IOException | RuntimeException e) {
            Logger.error("MainActivity", "setting the wallpaper failed", e);
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Saves the image, then sends its content URI to packageName, or to a chooser when null. */
    private void shareImage(String packageName) {
        final Uri uri;
        try {
            // Sharing first stores the image in the gallery; if that fails nothing is sent.
            uri = ImageSaver.saveImage(this, patternView.exportBitmap(true, false));
        } catch (IOException | RuntimeException e) {
            Logger.error("MainActivity", "saving the image to share failed", e);
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent send = new Intent(Intent.ACTION_SEND)
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_string))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName == null) {
            // Without a package, the system chooser lists every app that accepts the intent, and
            // no title is given.
            startActivity(Intent.createChooser(send, null));
            return;
        }
        // The intent is restricted to the package from instagram_app_id; if that app is missing,
        // ActivityNotFoundException leads to a toast instead of a crash.
        send.setPackage(packageName);
        try {
            startActivity(send);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.could_open_instagram, Toast.LENGTH_SHORT).show();
        }
    }
}
