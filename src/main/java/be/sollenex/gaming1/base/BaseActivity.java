/*
 * Gives every screen a shared loading indicator, a way to report the screen's name to Optimove,
 * and registration with the application as its current activity on each resume. Subclasses must
 * call getViewReferences after setContentView, or setLoading has no view to act on.
 */
package be.sollenex.gaming1.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import be.sollenex.gaming1.Gaming1Application;
import be.sollenex.gaming1.R;
import be.sollenex.gaming1.utils.OptimoveScreensManager;

/**
 * Base of every screen: the loading indicator, screen tracking, and the application's current
 * activity.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Null until getViewReferences runs, or when the layout has no view with this id; setLoading
     * checks for that.
     */
    private View mLoadingView;

    public void getViewReferences() {
        mLoadingView = findViewById(R.id.loading_view);
    }

    public void setLoading(boolean loading) {
        setLoading(loading, false);
    }

    /** With blockScreen, the indicator also covers the screen and takes its touches. */
    public void setLoading(boolean loading, boolean blockScreen) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
            // The one-argument overload passes false here, so hiding through setLoading(false)
            // also stops the view from taking touches.
            mLoadingView.setClickable(blockScreen);
        }
    }

    protected void trackScreen(String screenName) {
        OptimoveScreensManager.getInstance().reportScreenVisit(this, screenName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, not once in onCreate, so the value follows whichever screen came
        // back to the front last.
        Gaming1Application.getInstance().setCurrentActivity(this);
    }
}
