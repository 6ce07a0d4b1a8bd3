package com.galsavik.poslite.binding;

import android.content.res.Resources;

import f3.c_2;
import f3.d_2;
import f3.g_2;

import h3.k_2;

import w3.h_2;

/**
 * Overrides each chained option call so it is cast to this type. Every call except n delegates to
 * the superclass.
 */
public final class GlideRequestOptions extends h_2
{

    public GlideRequestOptions applyOptions(w3.a_2<?> other)
    {
        return (GlideRequestOptions) super.d(other);
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Uses the superclass f_5, not the override below.
        return (GlideRequestOptions) super.f_5();
    }

    @Override
    public w3.a_2 d(w3.a_2 other)
    {
        return (GlideRequestOptions) super.d(other);
    }

    @Override
    public w3.a_2 e()
    {
        return (GlideRequestOptions) super.e();
    }

    @Override
    public w3.a_2 f_5()
    {
        return (GlideRequestOptions) super.f_5();
    }

    @Override
    public w3.a_2 g(Class clazz)
    {
        return (GlideRequestOptions) super.g(clazz);
    }

    @Override
    public w3.a_2 h(k_2 diskCacheStrategy)
    {
        return (GlideRequestOptions) super.h(diskCacheStrategy);
    }

    @Override
    public w3.a_2 i(o3.k_2 downsampleStrategy)
    {
        return (GlideRequestOptions) super.i(downsampleStrategy);
    }

    @Override
    public w3.a_2 j(int o)
    {
        return (GlideRequestOptions) super.j(o);
    }

    @Override
    public w3.a_2 n()
    {

        // Unlike the other overrides, n sets M directly and returns this without calling the
        // superclass.
        M = true;

        return this;
    }

    @Override
    public w3.a_2 o()
    {
        return (GlideRequestOptions) super.o();
    }

    @Override
    public w3.a_2 p()
    {
        return (GlideRequestOptions) super.p();
    }

    @Override
    public w3.a_2 q()
    {
        return (GlideRequestOptions) super.q();
    }

    @Override
    public w3.a_2 s(int width, int height)
    {
        return (GlideRequestOptions) super.s(width, height);
    }

    @Override
    public w3.a_2 t(int v)
    {
        return (GlideRequestOptions) super.t(v);
    }

    @Override
    public w3.a_2 u(com.bumptech.glide.g_2 priority)
    {
        return (GlideRequestOptions) super.u(priority);
    }

    @Override
    public w3.a_2 A(Resources.Theme theme)
    {
        return (GlideRequestOptions) super.A(theme);
    }

    @Override
    public w3.a_2 B(g_2 strategy)
    {
        // Goes through C with true instead of the superclass B.
        return (GlideRequestOptions) C(strategy, true);
    }

    @Override
    public w3.a_2 H(boolean value)
    {
        return (GlideRequestOptions) super.H(value);
    }

    @Override
    public w3.a_2 x(d_2 option, Object value)
    {
        return (GlideRequestOptions) super.x(option, value);
    }

    @Override
    public w3.a_2 y(c_2 key)
    {
        return (GlideRequestOptions) super.y(key);
    }

    @Override
    public w3.a_2 z(boolean value)
    {
        return (GlideRequestOptions) super.z(value);
    }

}
