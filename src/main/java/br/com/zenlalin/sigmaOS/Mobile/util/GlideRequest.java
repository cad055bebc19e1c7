/*
 * Glide's RequestBuilder subclass that re-declares each option and load method so that it returns
 * GlideRequest instead of the base type, letting chained calls keep this type. Every override
 * delegates to super and casts the result. The cast relies on the base method returning this
 * builder or a clone of it, which keeps the runtime class. An unlocked builder is changed in
 * place, while one set to autoClone returns a modified copy. For that reason each result must be
 * used, as @CheckResult marks.
 */
package br.com.zenlalin.sigmaOS.Mobile.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * This copy constructor takes another builder's settings under a new transcode class.
     * getDownloadOnlyRequest uses it to turn this request into a File request.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * This constructor is package-private, so requests are created from scratch only inside this
     * package.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass,
                 @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @NonNull
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // Glide calls this for download-only loads. It copies this builder as a File request and
        // applies DOWNLOAD_ONLY_OPTIONS, which cache source data on disk, skip the memory cache
        // and use low priority.
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> sizeMultiplier(float value) {
        // The value is a fraction of the target size: 0.5 on a 200x100 target loads 100x50. Glide
        // rejects values outside 0 to 1.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // When true, a load that misses every cache fails instead of fetching from the source.
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // The placeholder is shown while the load runs. The int overload below takes a drawable
        // resource id.
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        // The fallback is shown when the model is null. Without a fallback a null model shows the
        // error drawable, and without that the placeholder.
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        // The error drawable is shown when the load fails.
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> override(int width, int height) {
        // This forces a decode size instead of the target's measured size. The single-argument
        // overload below applies the same value to width and height.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        // The key becomes part of the cache key, so changing it makes earlier cached results miss.
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequest<TranscodeType> set(
            @NonNull Option<Y> option, @NonNull Y y) {
        // This sets one typed option that loaders or decoders read by key.
        return (GlideRequest<TranscodeType>) super.set(option, y);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> encodeQuality(int quality) {
        // The quality is used with encodeFormat when a transformed bitmap is written to the disk
        // cache.
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        // The value is the time in microseconds of the video frame to extract.
        return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        // This prevents hardware bitmaps, whose pixels cannot be read or changed by software.
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> downsample(
            @NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> timeout(int value) {
        // The timeout is in milliseconds and applies to network loads.
        return (GlideRequest<TranscodeType>) super.timeout(value);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        // The optional variants are skipped for resource types with no matching transformation.
        // The non-optional ones below make such a load fail instead.
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @NonNull
    @Override
    @SuppressWarnings("varargs")
    @CheckResult
    public GlideRequest<TranscodeType> transform(
            @NonNull Transformation<Bitmap>... transformations) {
        // Several transformations are combined and run in the order given.
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    @NonNull
    @Override
    @SuppressWarnings("varargs")
    @CheckResult
    @Deprecated
    public GlideRequest<TranscodeType> transforms(
            @NonNull Transformation<Bitmap>... transformations) {
        // This is the deprecated alias of the varargs transform above.
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> optionalTransform(
            @NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequest<TranscodeType> optionalTransform(
            @NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(clazz, transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> clazz,
                                                     @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(clazz, transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> dontTransform() {
        // This clears all transformations, including those Glide would add to match an ImageView's
        // scale type.
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> lock() {
        // After locking, further option changes throw unless autoClone is set. With autoClone,
        // later changes go to a copy.
        return (GlideRequest<TranscodeType>) super.lock();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> autoClone() {
        return (GlideRequest<TranscodeType>) super.autoClone();
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Values set in requestOptions replace the ones already on this builder.
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> listener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        // listener replaces any earlier listeners, while addListener below appends to them.
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> addListener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.addListener(requestListener);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> error(
            @Nullable RequestBuilder<TranscodeType> builder) {
        // The given request starts only if the main request fails.
        return (GlideRequest<TranscodeType>) super.error(builder);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> error(@Nullable Object o) {
        // This builds the failure request from another model, reusing this request's options.
        return (GlideRequest<TranscodeType>) super.error(o);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
        // The thumbnail runs alongside the main request and is shown until the full result
        // arrives.
        return (GlideRequest<TranscodeType>) super.thumbnail(builder);
    }

    @SafeVarargs
    @NonNull
    @Override
    @SuppressWarnings({"unchecked", "varargs"})
    @CheckResult
    public final GlideRequest<TranscodeType> thumbnail(
            @Nullable RequestBuilder<TranscodeType>... requestBuilders) {
        return (GlideRequest<TranscodeType>) super.thumbnail(requestBuilders);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> thumbnail(
            @Nullable List<RequestBuilder<TranscodeType>> list) {
        return (GlideRequest<TranscodeType>) super.thumbnail(list);
    }

    @NonNull
    @Override
    @CheckResult
    @Deprecated
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // This loads the same model at a fraction of the size, for example 0.25 for a quarter-size
        // preview.
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        // Bitmap and Drawable models are already decoded, so Glide turns disk caching off for
        // them.
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // The integer is an Android raw or drawable resource id.
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    @Deprecated
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @NonNull
    @Override
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        // Unless set earlier, byte-array loads skip the disk and memory caches.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    @CheckResult
    @SuppressWarnings({ "MethodDoesntCallSuperMethod", "CheckResult" })
    public GlideRequest<TranscodeType> clone() {
        // The clone copies the options, so changes to it leave this builder untouched.
        // Object.clone keeps the GlideRequest class, which lets the cast succeed.
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
