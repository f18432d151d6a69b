/*
 * Builds and shows a bottom sheet of share options and passes the chosen option's ShareType to a
 * ShareCallback. show() puts a ShareAdapter into the RecyclerView found in the given view, with
 * this sheet as the adapter's listener, so a tap reaches onShareSelected, which dismisses the
 * dialog and then calls the callback. Calling show() while the dialog is visible only dismisses
 * it, so the method acts as a toggle.
 */
package app.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tornevia.me.patternator.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import app.share.ShareAdapter.ShareListener;
import app.share.ShareOption.ShareType;

public class ShareSheet implements ShareListener {
    private BottomSheetDialog dialog;
    private ShareCallback callback;
    private Context context;

    public interface ShareCallback {
        void onOptionSelected(ShareType shareType);
    }

    public ShareSheet(ShareCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    /**
     * The list order is the display order: the entry labelled R.string.share_instagram is added
     * only when isInstagramInstalled reports true, and MORE is always last.
     */
    private List<ShareOption> buildOptions() {
        List<ShareOption> items = new ArrayList();
        items.add(new ShareOption(R.drawable.videocam, R.string.share_button_save_video, ShareType.VIDEO));
        items.add(new ShareOption(R.drawable.share_save, R.string.share_button_save, ShareType.SAVE));
        items.add(new ShareOption(R.drawable.share_save_hd, R.string.share_button_save_hd, ShareType.SAVE_HD));
        items.add(new ShareOption(R.drawable.share_wallpaper, R.string.set_as_wallpaper, ShareType.WALLPAPER));
        if (isInstagramInstalled()) {
            items.add(new ShareOption(R.drawable.share_instagram, R.string.share_instagram, ShareType.INSTAGRAM));
        }
        items.add(new ShareOption(R.drawable.share_more, R.string.share_button_more, ShareType.MORE));
        return items;
    }

    /**
     * Returns true only when it actually dismissed a showing dialog; show() relies on this to
     * decide between closing and opening.
     */
    private boolean dismissDialog() {
        if (this.dialog == null || !this.dialog.isShowing()) {
            return false;
        }
        this.dialog.dismiss();
        return true;
    }

    public void onShareSelected(ShareOption option) {
        dismissDialog();
        this.callback.onOptionSelected(option.type);
    }

    public void show(View view) {
        if (!dismissDialog()) {
            ShareAdapter adapter = new ShareAdapter(buildOptions(), this);
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            recyclerView.setAdapter(adapter);
            // A new dialog and a freshly built option list are created on each opening, so the
            // options are rechecked each time.
            this.dialog = new BottomSheetDialog(view.getContext());
            // The background drawable is applied to the dialog's window once the dialog is shown.
            this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialog) {
                    ((BottomSheetDialog) dialog).getWindow().setBackgroundDrawableResource(R.drawable.shadow);
                }
            });
            // The caller's view, holding the RecyclerView set up above, becomes the sheet content.
            this.dialog.setContentView(view);
            this.dialog.show();
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        this.callback = null;
        this.context = null;
    }

    /**
     * getApplicationInfo throws NameNotFoundException when no installed package has the name
     * stored in R.string.instagram_app_id, and that case becomes false; flag 0 asks for no extra
     * info.
     */
    private boolean isInstagramInstalled() {
        try {
            this.context.getPackageManager().getApplicationInfo(this.context.getString(R.string.instagram_app_id), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
