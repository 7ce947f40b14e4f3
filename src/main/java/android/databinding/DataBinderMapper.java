/*
 * Chooses the binding for an inflated layout: activity_team_by_level gets an
 * ActivityTeamByLevelBinding built over the given view and component, and every other layout id
 * gets null.
 */
package android.databinding;

import android.view.View;

import com.dorrovik.ad.app.R;
import com.dorrovik.ad.app.databinding.ActivityTeamByLevelBinding;

/**
 * What the data binding compiler generates in an Android Gradle build: maps the app's layouts to
 * their bindings for DataBindingUtil.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 14;

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_team_by_level) {
            return new ActivityTeamByLevelBinding(bindingComponent, view);
        }
        return null;
    }
}
