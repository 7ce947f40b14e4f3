/*
 * Lists the team members for the level passed in the "level" intent extra. The title shows "Level
 * " plus that value, and the same value is the only parameter of remote request 10019. The JSON
 * reply is parsed with Gson into INEWSTeamListPojo and appended to the list the RecyclerView
 * adapter already holds. On failure a long toast shows the error text and the list stays empty.
 */
package com.dorrovik.ad.app.activity;

import add.Native.com.admodule.AddShow;
import add.Native.com.admodule.ErrorListner;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dorrovik.ad.app.R;
import com.dorrovik.ad.app.adapter.INEWSTeamListAdapter;
import com.dorrovik.ad.app.databinding.ActivityTeamByLevelBinding;
import com.dorrovik.ad.app.pojo.INEWSTeamListPojo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class INEWSTeamByLevelActivity extends AppCompatActivity {
    /**
     * The adapter keeps this same list, so appending to it and calling notifyDataSetChanged is
     * enough to refresh the RecyclerView.
     */
    ArrayList<INEWSTeamListPojo.Data> arrayList = new ArrayList<>();
    INEWSTeamListAdapter adapter;
    ActivityTeamByLevelBinding binding;
    private HashMap<String, String> stringHashMap = new HashMap<>();
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_team_by_level);

        binding.user.setLayoutManager(new LinearLayoutManager(this));
        adapter = new INEWSTeamListAdapter(this, arrayList, binding.user);
        binding.user.setAdapter(adapter);

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        binding.tvTitle.setText("Level " + getIntent().getStringExtra("level"));
        // A missing extra sends null as the level and the title reads "Level null".
        stringHashMap.put("level", getIntent().getStringExtra("level"));

        new AddShow().handleCall(this, 10019, stringHashMap, new ErrorListner() {
            @Override
            public void onLoaded(Object value) {
                Log.d("response",value.toString());
                // The reply is taken through toString, so the response object must print as the
                // JSON for INEWSTeamListPojo.
                INEWSTeamListPojo teamListPojo = gson.fromJson(value.toString(), INEWSTeamListPojo.class);
                // Items are appended; the list starts empty because the request is made once per
                // onCreate.
                arrayList.addAll(teamListPojo.getData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Object value) {
                Toast.makeText(INEWSTeamByLevelActivity.this,value.toString(),Toast.LENGTH_LONG).show();
                Log.e("onFailed","");
            }
        },true);
    }
}
