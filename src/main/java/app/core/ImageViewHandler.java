/*
 * Applies a StyleConfig to an ImageView. Only the resource type that resolves to 1020 is handled,
 * and its style code picks one of three actions: loading an image, filling with a solid color, or
 * clearing the drawable.
 */
package app.core;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.adhoc.StyleConfig;
import com.adhoc.StyleController;

public class ImageViewHandler extends ViewHandler{

    @Override
    public void apply(View view, StyleConfig styleConfig, StyleController controller) {
        // The cast needs isSupported to have returned true for this view; any other view throws
        // ClassCastException.
        ImageView imageView = (ImageView) view;
        int type = ResourceTypeResolver.resolve(styleConfig.getResourceType());

        if (type == 1020) {
            dispatchStyle(imageView, styleConfig, controller);
        }

    }

    @Override
    public boolean isSupported(View view) {
        return view instanceof ImageView;
    }

    public void dispatchStyle(ImageView imageView, StyleConfig styleConfig, StyleController controller) {
        int style = TypeResolver.resolve(styleConfig.getStyleType());
        // Codes other than the three cases leave the view untouched.
        switch (style) {
            case 10001:
                applyImage(imageView, styleConfig, controller);
                break;
            case 10002:
                applyColor(imageView, styleConfig, controller);
                break;
            case 10003:
                clearImage(imageView, styleConfig, controller);
                break;
        }
    }

    public void applyImage(ImageView imageView, StyleConfig styleConfig, StyleController controller) {
        ImageLoader.loadRoundedImage(imageView, styleConfig);
    }

    public void applyColor(ImageView imageView, StyleConfig styleConfig, StyleController controller) {
        String shapeColor = styleConfig.getValue();
        // The value must be a decimal integer holding ARGB bits, e.g. "-16777216" is opaque black.
        // Text like "#FF0000" throws NumberFormatException.
        int color = Integer.parseInt(shapeColor);
        imageView.setImageDrawable(new ColorDrawable(color));
    }

    public void clearImage(ImageView imageView, StyleConfig styleConfig, StyleController controller) {
        imageView.setImageDrawable(null);
    }
}
