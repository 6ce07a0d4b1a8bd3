// Stand-in (smallest type that compiles) for Firebase Remote Config's ConfigContainer under its
// obfuscated name, reached only by dead kind 6 of app.callbacks.DelegatingCallback.
package com.google.firebase.remoteconfig.internal;

import java.util.Date;

public class b_2 {
    public Date c = new Date(0L);
}
