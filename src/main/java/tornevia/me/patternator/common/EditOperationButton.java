/*
 * Builds a compound button from an inflated layout that holds a label, an image inside a padded
 * container, and an overlay view. Construction inflates the layout and caches the four child
 * views, then applies any text and drawable declared in XML attributes. Later, bindContent sets
 * the label, image, size, padding and overlay background from code. setSelected passes the
 * selected flag on to the children so their state drawables can react.
 */
package tornevia.me.patternator.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tornevia.me.patternator.R;

import com.bumptech.glide.Glide;

public class EditOperationButton extends LinearLayout {

    /**
     * These child views are cached once in initView, and every later method dereferences them, so
     * the layout must define all four ids.
     */
    private TextView textView;
    private ImageView imageView;
    private View selectedOverlay;
    private FrameLayout imageViewContainer;

    public EditOperationButton(Context context) {
        super(context);
        // Null attributes skip the styled-attribute block, so a button built in code shows
        // whatever the inflated layout holds until bindContent runs.
        initView(context, null);
    }

    public EditOperationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the views as children, and the findViewById lookups
        // below only succeed because this runs first.
        View.inflate(getContext(), R.layout.edit_operation_button, this);
        textView = findViewById(R.id.textView);
        imageView = findViewById(R.id.imageView);
        selectedOverlay = findViewById(R.id.selectedOverlay);
        imageViewContainer = findViewById(R.id.imageViewContainer);

        if (attrs != null) {
            TypedArray imageAttributes = context.obtainStyledAttributes(attrs, R.styleable.EditOperationButton);
            String text = imageAttributes.getString(R.styleable.EditOperationButton_buttonText);
            if (text != null) {
                textView.setText(text);
            }
            Drawable drawable = imageAttributes.getDrawable(R.styleable.EditOperationButton_buttonImage);
            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            }
            // The TypedArray must be recycled after reading, and both values have already been
            // handed to the views.
            imageAttributes.recycle();
        }
    }

    public void bindContent(final String text, int drawableRes, Drawable selectedOverlayDrawable, int imageSizePx, int paddingPx) {
        imageViewContainer.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        textView.setText(text);
        // Glide loads asynchronously, so the image may appear after this method has returned.
        Glide.with(getContext())
                .load(drawableRes)
                .into(imageView);
        // The same value sets both width and height, so the image is always square: 48 gives 48 by
        // 48 pixels and replaces the params from the layout.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(imageSizePx, imageSizePx));
        selectedOverlay.setBackground(selectedOverlayDrawable);
    }

    @Override
    public void setSelected(boolean selected) {
        // Each of the four children receives the flag so its own selector drawable can switch.
        imageViewContainer.setSelected(selected);
        selectedOverlay.setSelected(selected);
        imageView.setSelected(selected);
        textView.setSelected(selected);
    }
}
