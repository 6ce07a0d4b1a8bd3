package androidx.activity;

/** An outlined string helper under this name: a(c) starts a StringBuilder with the character c. */
public final class k_2 {

    private k_2() {
    }

    public static StringBuilder a(char c) {
        StringBuilder builder = new StringBuilder();
        builder.append(c);
        return builder;
    }
}
