/*
 * Holds the three views of the team-by-level screen, each found once by id in the root that
 * DataBinderMapper hands over. With no variables or observed fields, every binding hook does
 * nothing: setVariable accepts no variable, nothing is ever pending, and executeBindings has no
 * work.
 */
package com.dorrovik.ad.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrovik.ad.app.R;

/**
 * The binding of activity_team_by_level, as the data binding compiler would generate it: the
 * views by id, and no variables.
 */
public class ActivityTeamByLevelBinding extends ViewDataBinding {
    public final RecyclerView user;
    public final ImageView ivBack;
    public final TextView tvTitle;

    public ActivityTeamByLevelBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the count of observable local fields, of which there are none, so nothing is
        // watched for changes.
        super(bindingComponent, root, 0);
        user = (RecyclerView) root.findViewById(R.id.user);
        ivBack = (ImageView) root.findViewById(R.id.iv_back);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
