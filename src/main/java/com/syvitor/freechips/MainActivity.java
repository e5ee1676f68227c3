/*
 * Launch step with no layout of its own: it asks the server for the offers, and when they arrive
 * it copies them into the shared static list, opens ChipsListActivity and closes itself. If the
 * request fails it only shows a toast and stays on screen.
 */
package com.syvitor.freechips;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.syvitor.freechips.model.GetChipsModel;
import com.syvitor.freechips.webservice.APIRequest;
import com.syvitor.freechips.webservice.ResponseCallback;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    // The one list object that ChipsListActivity and its adapter read.
    public static ArrayList<GetChipsModel.DataBean> myChipsList = new ArrayList<GetChipsModel.DataBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new APIRequest().getChips(new ResponseCallback() {
            @Override
            public void ResponseSuccessCallBack(Object result) {
                // Clearing first keeps a repeated load from adding the offers twice; APIRequest
                // delivers this on the main thread.
                myChipsList.clear();
                myChipsList.addAll(((GetChipsModel) result).getData());
                startActivity(new Intent(MainActivity.this, ChipsListActivity.class));
                finish();
            }

            @Override
            public void ResponseFailCallBack(Object result) {
                Toast.makeText(MainActivity.this, "Can't load the offers", Toast.LENGTH_LONG).show();
            }
        });
    }
}
