package com.us.vino22.textview;

import android.content.Context;

/**
 * Kept by ObjectFactory.getWordsManager, which nothing calls; holds only its context.
 */
public class Titanic {
    private Context context;

    public Titanic(Context context) {
        this.context = context;
    }

    public void updateContext(Context context) {
        this.context = context;
    }
}
