package push;

import com.google.gson.reflect.TypeToken;

import dispatch.DispatchPayload;

/**
 * Gson type of an analytics upload.
 */
public class AppEventAdapter extends TypeToken<DispatchPayload> {
}
