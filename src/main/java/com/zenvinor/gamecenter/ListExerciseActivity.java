/*
 * Shows a screen with a back button and a remove button, and hides the remove button when the
 * starting intent names a user. The back button finishes the activity, and nothing is loaded from
 * the server.
 */
package com.zenvinor.gamecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenvinor.gamecenter.base.GameBaseActivity;
import com.zenvinor.gamecenter_cn.R;

public class ListExerciseActivity extends GameBaseActivity implements View.OnClickListener {
    private Button btnback,
            btn_remove;
    private String uid;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = mSharedPreferences.getString("uid", "");
        userid = getIntent().getStringExtra("userid");

        // Any non-empty "userid" extra hides btn_remove, so only the stored user's own view can
        // offer removal; btn_remove must already be bound by findViewById when super.onCreate
        // returns.
        if (userid != null && userid.length() > 0) {
            btn_remove.setVisibility(View.GONE);
        } else {
            btn_remove.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_follow_exercise);
    }

    @Override
    public void findViewById() {
        btnback = (Button) findViewById(R.id.btnback);
        btn_remove = (Button) findViewById(R.id.btn_remove);
        btnback.setOnClickListener(this);
    }

    @Override
    public void getDataFromServer() {

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btnback:
                finish();
                break;


            default:
                break;
        }
    }

}
