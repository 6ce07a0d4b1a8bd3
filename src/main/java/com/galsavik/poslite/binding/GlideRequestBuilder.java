package com.galsavik.poslite.binding;

import android.content.Context;
import android.content.res.Resources;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import f3.d_2;
import f3.g_2;

/**
 * Builder whose chained calls are cast to this type. The casts are unchecked, and the declared
 * return types stay the wider base types.
 */
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder {

    public GlideRequestBuilder(Glide glide, RequestManager requestManager,
                        Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public RequestBuilder J_2(w3.a_2 requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.J_2(requestOptions);
    }

    @Override
    public RequestBuilder I(w3.g_2 transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.I(transitionOptions);
    }

    @Override
    public RequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public RequestBuilder load(String url) {
        // String and Object loads go through loadGeneric, while the Integer load uses the
        // superclass load.
        return (GlideRequestBuilder<TranscodeType>) loadGeneric(url);
    }

    @Override
    public RequestBuilder load(Object resourceId) {
        return (GlideRequestBuilder<TranscodeType>) loadGeneric(resourceId);
    }

    @Override
    public w3.a_2 d(w3.a_2 other) {
        // d goes through J_2 rather than the superclass d.
        return (GlideRequestBuilder<TranscodeType>) super.J_2(other);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public w3.a_2 f_5() {
        // f_5 routes to this class's clone, so both return the same kind of result.
        return clone();
    }

    @Override
    public w3.a_2 g(Class clazz) {
        return (GlideRequestBuilder<TranscodeType>) super.g(clazz);
    }

    @Override
    public w3.a_2 h(h3.k_2 diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.h(diskCacheStrategy);
    }

    @Override
    public w3.a_2 i(o3.k_2 downsampleStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.i(downsampleStrategy);
    }

    @Override
    public w3.a_2 j(int o) {
        return (GlideRequestBuilder<TranscodeType>) super.j(o);
    }

    @Override
    public w3.a_2 n() {

        // Like the options class, n sets M directly and returns this.
        M = true;

        return this;
    }

    @Override
    public w3.a_2 o() {
        return (GlideRequestBuilder<TranscodeType>) super.o();
    }

    @Override
    public w3.a_2 p() {
        return (GlideRequestBuilder<TranscodeType>) super.p();
    }

    @Override
    public w3.a_2 q() {
        return (GlideRequestBuilder<TranscodeType>) super.q();
    }

    @Override
    public w3.a_2 k() {

        // k builds its result through G with these fixed arguments instead of calling the
        // superclass k.
        w3.a_2 result =
                G(o3.k_2.a, new o3.p_2());
        com.galsavik.poslite.R = true;

        return (GlideRequestBuilder<TranscodeType>) result;
    }

    @Override
    public w3.a_2 s(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.s(width, height);
    }

    @Override
    public w3.a_2 t(int v) {
        return (GlideRequestBuilder<TranscodeType>) super.t(v);
    }

    @Override
    public w3.a_2 u(com.bumptech.glide.g_2 priority) {
        return (GlideRequestBuilder<TranscodeType>) super.u(priority);
    }

    @Override
    public w3.a_2 A(Resources.Theme theme) {
        return (GlideRequestBuilder<TranscodeType>) super.A(theme);
    }

    @Override
    public w3.a_2 B(g_2 strategy) {
        // Goes through C with true instead of the superclass B.
        return (GlideRequestBuilder<TranscodeType>) C(strategy, true);
    }

    @Override
    public w3.a_2 H(boolean value) {
        return (GlideRequestBuilder<TranscodeType>) super.H(value);
    }

    @Override
    public w3.a_2 x(d_2 option, Object value) {
        return (GlideRequestBuilder<TranscodeType>) super.x(option, value);
    }

    @Override
    public w3.a_2 y(f3.c_2 key) {
        return (GlideRequestBuilder<TranscodeType>) super.y(key);
    }

    @Override
    public w3.a_2 z(boolean value) {
        return (GlideRequestBuilder<TranscodeType>) super.z(value);
    }

}
