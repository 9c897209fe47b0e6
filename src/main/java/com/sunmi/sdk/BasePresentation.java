package com.sunmi.sdk;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;
import android.view.View;

/**
 * Common base of the customer displays shown on the presentation (second) screen.
 */
public class BasePresentation extends Presentation implements View.OnClickListener {

    public BasePresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    /**
     * Subclasses that register click listeners override this; the base does nothing.
     */
    @Override
    public void onClick(View v) {
    }
}
