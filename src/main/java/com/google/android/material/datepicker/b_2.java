package com.google.android.material.datepicker;

/**
 * A received push message's data (the app's own class, left under this name by the shrinker):
 * b title, c category, d message id, e body, f payload, g extra data, i expiry date (yyyy-MM-dd).
 */
public class b_2 {
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;
    public Object i;

    @Override
    public String toString() {
        return "{id=" + d + ", title=" + b + ", category=" + c + ", body=" + e + ", expiry=" + i + "}";
    }
}
