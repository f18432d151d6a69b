/*
 * Shows each ShareOption as a row with an icon and a label and reports taps to a ShareListener.
 * Each view holder keeps the option it was last bound to, so a click reports the option currently
 * shown in that row even after the row is recycled.
 */
package app.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tornevia.me.patternator.R;

import java.util.List;

class ShareAdapter extends RecyclerView.Adapter {
    private List<ShareOption> items;
    private ShareListener listener;

    interface ShareListener {
        void onShareSelected(ShareOption shareOption);
    }

    class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        private ShareOption shareOption;
        TextView textView;

        ShareViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable, and the holder itself is the click listener.
            itemView.setOnClickListener(this);
            this.imageView = itemView.findViewById(R.id.imageView);
            this.textView = itemView.findViewById(R.id.textView);
        }

        void bindData(Context context, ShareOption shareOption) {
            this.shareOption = shareOption;
            this.imageView.setImageResource(shareOption.getIconRes());
            // The label resource is resolved through the context passed in, which bindItem takes
            // from the row's view.
            this.textView.setText(context.getText(shareOption.getLabelRes()));
        }

        public void onClick(View v) {
            // With a null listener a click does nothing; a click before the first bind would
            // report a null option.
            if (listener != null) {
                listener.onShareSelected(this.shareOption);
            }
        }
    }

    ShareAdapter(List<ShareOption> list, ShareListener listener) {
        this.items = list;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        return new ShareViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.share_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from onCreateViewHolder in this adapter.
        bindItem((ShareViewHolder) holder, position);
    }

    public void bindItem(ShareViewHolder holder, int position) {
        holder.bindData(holder.itemView.getContext(), this.items.get(position));
    }
}
