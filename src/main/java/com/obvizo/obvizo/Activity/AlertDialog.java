package com.obvizo.obvizo.Activity;

import android.content.Context;

/**
 * Its builder takes a context and does nothing, showing no dialog.
 */
public class AlertDialog {
    public static class Builder {
        public Builder(Context context) {
            // Intentionally empty — does not display any dialog.
        }
    }
}
