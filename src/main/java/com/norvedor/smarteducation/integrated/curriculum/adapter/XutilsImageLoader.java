/*
 * Process-wide helper that shows remote images in ImageViews through the xUtils image binder,
 * pairing each URL with one of several ImageOptions presets. setIamageLoader, setSmallIamageLoader
 * and setRadiusIamageLoader all pass R.drawable.defaultpic as the loading and failure placeholder,
 * while setOptionsIamageLoader takes options the caller builds. The default and small presets are
 * built once and kept in fields. The circular preset is rebuilt on every call, and the 45 and 60
 * presets return a new object each time without storing it.
 */
package com.norvedor.smarteducation.integrated.curriculum.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.norvedor.smarteducation.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class XutilsImageLoader {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static XutilsImageLoader instance;

    /**
     * imageOptions and imageOptions2 are filled on first use and reused after that; imageOptions3
     * only holds the circular preset built most recently.
     */
    private ImageOptions imageOptions;
    private ImageOptions imageOptions2;
    private ImageOptions imageOptions3;

    /**
     * 单例模式
     */
    public static XutilsImageLoader getInstance() {
        // Double-checked: the outer null test skips the lock once the instance exists, and the
        // inner test inside the lock stops two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (XutilsImageLoader.class) {
                if (instance == null) {
                    instance = new XutilsImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片方法
     */
    public void setIamageLoader(ImageView imageView, String urlPic) {
        // The placeholder id goes to a cached preset, so it only takes effect the first time that
        // preset is built.
        x.image().bind(imageView, urlPic, getDefaultLocationClientOption(R.drawable.defaultpic));
    }

    /**
     * 加载图片方法/小图
     */
    public void setSmallIamageLoader(ImageView imageView, String urlPic) {
        x.image().bind(imageView, urlPic, getLocationClientOption(R.drawable.defaultpic));
    }

    /**
     * 加载圆形图片方法
     */
    public void setRadiusIamageLoader(ImageView imageView, String urlPic) {
        x.image().bind(imageView, urlPic, getRadiusClientOption(R.drawable.defaultpic));
    }


    /**
     * 加载图片方法
     */
    public void setOptionsIamageLoader(ImageView imageView, String urlPic, ImageOptions imageOption) {
        // Applies the caller's options unchanged, so a preset from get45ClientOption or
        // get60Option can be passed here.
        x.image().bind(imageView, urlPic, imageOption);
    }


    /**
     * 方法1 背景图
     */
    public ImageOptions getDefaultLocationClientOption(int defaultPic) {

        // Built only on the first call, so the defaultPic passed then fixes the placeholder for
        // good. Example: a call with id A followed by a call with id B returns options that still
        // show A.
        if (imageOptions == null) {
            imageOptions = new ImageOptions.Builder()
                    // 如果ImageView的大小不是定义为wrap_content, 不要crop.
                    .setCrop(true)
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    // 加载中或错误时显示的图片
                    .setLoadingDrawableId(defaultPic)
                    .setFailureDrawableId(defaultPic)
                    .build();
        }
        return imageOptions;
    }

    /**
     * 方法模式2 小图
     */
    public ImageOptions getLocationClientOption(int defaultPic) {
        // Cached on the first call just like the default preset, but this one does not crop.
        if (imageOptions2 == null) {
            imageOptions2 = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setLoadingDrawableId(defaultPic)
                    .setFailureDrawableId(defaultPic)
                    .build();
        }
        return imageOptions2;
    }

    /**
     * 加载圆形图片配置
     */
    public ImageOptions getRadiusClientOption(int defaultPic) {

        // There is no null check here, so each call builds a new circular preset and replaces the
        // stored one.
        imageOptions3 = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_XY)// 缩放模式
                .setCircular(true)// 设置圆形图片
                .setLoadingDrawableId(defaultPic)
                .setFailureDrawableId(defaultPic)
                .build();
        return imageOptions3;
    }

    /**
     * 方法3 45x45 圆形图片
     */
    public ImageOptions get45ClientOption(int defaultPic) {
        // Requests 45 by 45 in RGB_565, which takes 2 bytes per pixel instead of the 4 used by
        // ARGB_8888. A bitmap of that size therefore takes 45 × 45 × 2 = 4050 bytes.
        ImageOptions options = new ImageOptions.Builder()
                //设置大小
                .setSize(45, 45)
                //图片的缩放方式
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                //图片格式 RGB_565
                .setConfig(Bitmap.Config.RGB_565)
                //圆
                .setCircular(true)
                // 加载中或错误时显示的图片
                .setLoadingDrawableId(defaultPic)
                .setFailureDrawableId(defaultPic)
                .build();


        return options;
    }

    /**
     * 方法模式4 裁剪并使用内存缓存
     */
    public ImageOptions get60Option(int defaultPic) {

        // Returns a new object on every call; it crops, turns on the memory cache and decodes in
        // RGB_565, with defaultPic shown while loading and on failure.
        ImageOptions options = new ImageOptions.Builder()
                //如果ImageView的大小不是定义为wrap_content,不要crop
                .setCrop(true)
                .setUseMemCache(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                //图片格式 RGB_565
                .setConfig(Bitmap.Config.RGB_565)
                // 加载中或错误时显示的图片
                .setLoadingDrawableId(defaultPic)
                .setFailureDrawableId(defaultPic)

                .build();

        return options;
    }

}
