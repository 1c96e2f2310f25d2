package com.cyrerix.cache;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads network images: Glide loads off the main thread, keeps a memory and disk cache and shows a grey
 * placeholder until the image arrives (or when it fails).
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * @param onlyFromCache true shows the image only if it is already cached, without a download
     */
    public void DisplayImage(String url, ImageView imageView, boolean onlyFromCache) {
        ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                .onlyRetrieveFromCache(onlyFromCache).into(imageView);
    }
}
