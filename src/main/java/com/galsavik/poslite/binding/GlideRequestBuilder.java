/*
 * Chains Glide request calls while keeping this builder's runtime type: each override calls the
 * superclass method and casts the result to GlideRequestBuilder. The superclass is used raw, so
 * TranscodeType appears only in these casts, and every override except clone keeps the wider
 * declared return type; callers must cast themselves to see GlideRequestBuilder. The casts hold as
 * long as the superclass returns this builder or a copy of it, since a copy keeps the runtime
 * class.
 */
package com.galsavik.poslite.binding;

import android.content.Context;
import android.content.res.Resources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder {

    /**
     * All four arguments pass through unchanged; transcodeClass sets the resource type the
     * finished request produces.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager,
                        Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public RequestBuilder apply(BaseRequestOptions requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public RequestBuilder transition(TransitionOptions transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    /**
     * The three load overloads take a resource id, a string model and any other object. Java
     * chooses among them by the argument's static type, so a String held in an Object variable
     * goes to load(Object).
     */
    @Override
    public RequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public RequestBuilder load(String url) {
        return (GlideRequestBuilder<TranscodeType>) super.load(url);
    }

    @Override
    public RequestBuilder load(Object resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }


    /**
     * The only override declared with the narrowed return type; the copy made by the superclass
     * keeps this runtime class, so the cast succeeds on it.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }


    @Override
    public BaseRequestOptions decode(Class clazz) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(clazz);
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public BaseRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    /**
     * Takes a drawable resource id that the request shows when loading fails; placeholder below
     * takes the one shown while loading.
     */
    @Override
    public BaseRequestOptions error(int o) {
        return (GlideRequestBuilder<TranscodeType>) super.error(o);
    }

    @Override
    public BaseRequestOptions lock() {
        return (GlideRequestBuilder<TranscodeType>) super.lock();
    }

    @Override
    public BaseRequestOptions optionalCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public BaseRequestOptions optionalCenterInside() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public BaseRequestOptions optionalCircleCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public BaseRequestOptions fitCenter() {
        // Scales with DownsampleStrategy.FIT_CENTER and FitCenter, marked as a scale-only
        // transform.
        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
    }

    /**
     * Width and height are the target size in pixels that the loaded image is sized for.
     */
    @Override
    public BaseRequestOptions override(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public BaseRequestOptions placeholder(int v) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(v);
    }

    @Override
    public BaseRequestOptions priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public BaseRequestOptions theme(Resources.Theme theme) {
        return (GlideRequestBuilder<TranscodeType>) super.theme(theme);
    }

    @Override
    public BaseRequestOptions transform(Transformation strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(strategy);
    }

    @Override
    public BaseRequestOptions useAnimationPool(boolean value) {
        return (GlideRequestBuilder<TranscodeType>) super.useAnimationPool(value);
    }

    @Override
    public BaseRequestOptions set(Option option, Object value) {
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public BaseRequestOptions signature(Key key) {
        return (GlideRequestBuilder<TranscodeType>) super.signature(key);
    }

    /**
     * When value is true the request neither reads from nor writes to the memory cache.
     */
    @Override
    public BaseRequestOptions skipMemoryCache(boolean value) {
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(value);
    }

}
