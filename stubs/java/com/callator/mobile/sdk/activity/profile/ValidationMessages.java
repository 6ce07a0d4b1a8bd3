// Stand-in for the call-ads SDK's ValidationMessages (SDK core, not in the tree).
package com.callator.mobile.sdk.activity.profile;

import java.util.ArrayList;
import java.util.List;

public class ValidationMessages {
    private final List<String> errors = new ArrayList<>();

    public void addErrorMessage(String message) {
        errors.add(message);
    }

    public boolean isValid() {
        return errors.isEmpty();
    }

    public String[] getErrorMessages() {
        return errors.toArray(new String[0]);
    }

    public static ValidationMessages valueOfEmpty() {
        return new ValidationMessages();
    }

    public static ValidationMessages valueOf(ValidationMessages a, ValidationMessages b) {
        ValidationMessages m = new ValidationMessages();
        m.errors.addAll(a.errors);
        m.errors.addAll(b.errors);
        return m;
    }
}
