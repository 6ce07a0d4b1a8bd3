/*
 * Adapts one stored int to three callback interfaces: each method casts its argument to the type
 * that callback expects and passes it the same int, either as the database schema version, as the
 * value for d, or as a repeat mode.
 */
package app.actions;

public final class IntCallbackAdapter implements androidx.arch.core.util.Function, g6.n_2.a_2, g6.g_2 {
    // Value handed to every callback this instance serves.
    public final int kind;

    public IntCallbackAdapter(int i, int i2) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object oAuth2TokenResponse) {
        androidx.sqlite.db.SupportSQLiteDatabase connection = (androidx.sqlite.db.SupportSQLiteDatabase) oAuth2TokenResponse;
        int i = this.kind;
        connection.setVersion(i);
        return null;
    }

    @Override
    public final void a(Object obj) {
        int i = this.kind;
        ((com.google.android.exoplayer2.drm.e_2.a_2) obj).d(i);
    }

    @Override
    public final void c(Object obj) {
        int i = this.kind;
        ((com.google.android.exoplayer2.r_2.c_2) obj).onRepeatModeChanged(i);
    }
}
