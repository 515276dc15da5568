package app.ui;

import android.os.Bundle;

// Pairs a target class with its Bundle of arguments.
public final class NavTarget {
    public final Class type;
    /**
     * The Bundle is kept by reference, so later changes to it show through args.
     */
    public final Bundle args;

    public NavTarget(Class activityClass, Bundle extras) {
        this.type = activityClass;
        this.args = extras;
    }
}
