// Stand-in for internals of exoplayer-ui's StyledPlayerControlView (obfuscated e_2 and its
// settings/track adapters b_2, g_2, j_2) that only the dead kinds 0-2 of app.ui.click.ClickHandler
// (an R8 merged-lambda class) reach. No public type matches them; these are the smallest types that
// compile, with the fields and calls ClickHandler names.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

public class e_2 extends FrameLayout {
    public Selector L0;
    public Settings G0 = new Settings();
    public PopupWindow I0 = new PopupWindow();
    public RecyclerView.Adapter<?> H0;
    public RecyclerView.Adapter<?> N0;

    public e_2(Context context) {
        super(context);
    }

    /** Shows [adapter] in the settings window. */
    public void f(RecyclerView.Adapter<?> adapter) {
    }

    public static class Selector {
        public Parameters d() {
            return new Parameters();
        }

        public void i(ParametersBuilder builder) {
        }
    }

    public static class Parameters {
        public ParametersBuilder a() {
            return new ParametersBuilder();
        }
    }

    public static class ParametersBuilder {
        public ParametersBuilder e(int trackType) {
            return this;
        }

        public ParametersBuilder g(int trackType, boolean disabled) {
            return this;
        }
    }

    public static class Settings {
        public String[] b = new String[2];
    }

    public static class b_2 {
        public e_2 this$0$;
        public int[] a = new int[0];
    }

    public static class g_2 extends RecyclerView.ViewHolder {
        public e_2 this$0;

        public g_2(View itemView) {
            super(itemView);
        }
    }

    public static class j_2 {
        public e_2 this$0$;
        public int[] a = new int[0];
    }
}
