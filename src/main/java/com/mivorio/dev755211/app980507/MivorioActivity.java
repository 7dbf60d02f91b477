/*
 * Subclasses answer the abstract questions and onCreate acts on them in order: the detail style,
 * then the layout, then the action bar. Up navigation asks ParentReachability for the first
 * loadable parent class, starts it with CLEAR_TOP and finishes this screen.
 */
package com.mivorio.dev755211.app980507;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the subclass's content, shows the action bar, and offers Up
 * when a parent activity can be reached.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    /**
     * When true, getParentClassNamesArray should name a loadable class other than this one, since
     * the Up intent is built from that class.
     */
    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /** Sets the screen's layout; called from onCreate. */
    protected abstract void setContentView();

    /** Style that a detail activity lays over the theme. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style goes on before super.onCreate and the layout so every view inflated afterwards
        // sees the overridden attributes; true lets it replace values the theme already sets.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        // The action bar is null when the theme provides none, hence the check; the Up arrow
        // follows isParentReachable.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent upIntent = new Intent(this, ParentReachability.parentClass(this));
            // If the parent is already in the task, CLEAR_TOP removes the activities above it;
            // finish removes this one even when the parent was not there.
            upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(upIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A parent is reachable when a class named in getParentClassNamesArray() exists and is not the
     * activity itself.
     */
    public static class ParentReachability {

        /**
         * Tries the names in order and returns the first that loads and isn't the activity's own
         * class, so a list naming the activity itself first falls through to the next; false keeps
         * static initialisers from running just for this check.
         */
        static Class<?> parentClass(MivorioActivity activity) {
            for (String className : activity.getParentClassNamesArray()) {
                try {
                    Class<?> parent = Class.forName(className, false, activity.getClassLoader());
                    if (parent != activity.getClass()) {
                        return parent;
                    }
                } catch (ClassNotFoundException e) {
                    // Not part of this build; try the next name.
                }
            }
            return null;
        }

        /** The navigation style is the same for every parent. */
        public boolean isReachable(MivorioActivity activity, String navigationStyle) {
            // True exactly when parentClass finds a class.
            return parentClass(activity) != null;
        }
    }
}
