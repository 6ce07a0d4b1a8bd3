/*
 * Request options whose chained calls keep the GlideRequestOptions type at run time, while their
 * declared return types stay RequestOptions; applyOptions is the only method declared with the
 * narrow type. Every method forwards to RequestOptions and casts the result, which holds because
 * those methods return this object or a copy that keeps the runtime class.
 */
package com.galsavik.poslite.binding;

import android.content.res.Resources;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Overrides each chained option call so it is cast to this type. Every call delegates to the
 * superclass.
 */
public final class GlideRequestOptions extends RequestOptions
{

    /**
     * Works like apply but is declared to return GlideRequestOptions, so callers get the narrow
     * type without a cast of their own; it calls super.apply directly and skips the apply override
     * below, with the same result.
     */
    public GlideRequestOptions applyOptions(BaseRequestOptions<?> other)
    {
        return (GlideRequestOptions) super.apply(other);
    }

    /**
     * The superclass copy keeps the runtime class, so the cast on the clone succeeds.
     */
    @Override
    public RequestOptions clone()
    {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public RequestOptions apply(BaseRequestOptions other)
    {
        return (GlideRequestOptions) super.apply(other);
    }

    /**
     * Marks these options so that later changes after lock act on a copy instead of failing.
     */
    @Override
    public RequestOptions autoClone()
    {
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    public RequestOptions decode(Class clazz)
    {
        return (GlideRequestOptions) super.decode(clazz);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy)
    {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy downsampleStrategy)
    {
        return (GlideRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public RequestOptions error(int o)
    {
        return (GlideRequestOptions) super.error(o);
    }

    /**
     * Once locked, further changes are refused unless autoClone was called first.
     */
    @Override
    public RequestOptions lock()
    {
        return (GlideRequestOptions) super.lock();
    }

    @Override
    public RequestOptions optionalCenterCrop()
    {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public RequestOptions optionalCenterInside()
    {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    public RequestOptions optionalCircleCrop()
    {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    public RequestOptions override(int width, int height)
    {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public RequestOptions placeholder(int v)
    {
        return (GlideRequestOptions) super.placeholder(v);
    }

    @Override
    public RequestOptions priority(Priority priority)
    {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public RequestOptions theme(Resources.Theme theme)
    {
        return (GlideRequestOptions) super.theme(theme);
    }

    @Override
    public RequestOptions transform(Transformation strategy)
    {
        return (GlideRequestOptions) super.transform(strategy);
    }

    @Override
    public RequestOptions useAnimationPool(boolean value)
    {
        return (GlideRequestOptions) super.useAnimationPool(value);
    }

    /**
     * Stores one decoding option; the Option's type parameter fixes what kind of value it expects.
     */
    @Override
    public RequestOptions set(Option option, Object value)
    {
        return (GlideRequestOptions) super.set(option, value);
    }

    /**
     * The key becomes part of the request's cache key, so changing it makes cached results for the
     * same model miss.
     */
    @Override
    public RequestOptions signature(Key key)
    {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean value)
    {
        return (GlideRequestOptions) super.skipMemoryCache(value);
    }

}
