package push;

import com.google.gson.Gson;

/**
 * Is a holder of one instance of gson
 *
 */
public final class GsonHolder {
    /// gson instance
    public static final Gson gson = new Gson();
}
