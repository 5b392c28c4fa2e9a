/*
 * Stand-in for the resource class of the Pix image-picker library (com.fxn.pix), which no registry here serves.
 * The app compares one id with it, `container`; a Gradle build merges the library's ids with the app's, so the
 * value is the app's own R.id.container.
 */
package com.fxn.pix;

public final class R {
    public static final class id {
        public static final int container = com.milalio.R.id.container;
    }
}
