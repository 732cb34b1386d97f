/*
 * Stand-in for ImagePicker (com.github.dhaval2404:imagepicker), which is not served from Maven
 * Central. start() opens the system's image picker for a result; the picked image's Uri comes
 * back to the activity's onActivityResult as the result intent's data. The crop, compress and
 * size options are taken but not applied: the picked image is returned as it is.
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {

    private static final int REQUEST_CODE = 2404;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder crop() {
            return this;
        }

        public Builder compress(int maxSizeKb) {
            return this;
        }

        public Builder maxResultSize(int width, int height) {
            return this;
        }

        public void start() {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            activity.startActivityForResult(pick, REQUEST_CODE);
        }
    }
}
