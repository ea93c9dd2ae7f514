/*
 * Shows the user's payment records in a ListView. onCreate sets the layout, makes the back view
 * finish the screen, and attaches a RecordAdapter over the shared records list. It then calls
 * loadRecords. When ApiClient.getPtbRecords succeeds, the returned entries are appended to records
 * and the adapter is notified, so rows appear only after the response arrives.
 */
package com.midevio.sdk.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midevio.sdk.domain.ApiCallback;
import com.midevio.sdk.domain.PtbRecordResult;
import com.midevio.sdk.util.ApiClient;
import com.midevio.sdk.util.Logger;
import com.midevio.sdk.util.MResource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PtbRecordActivity extends BaseActivity {


    public RecordAdapter adapter;
    /**
     * Written by loadRecords and read by RecordAdapter. It starts empty, and each successful load
     * appends without clearing.
     */
    public List<PtbRecordResult.DataBean> records = new ArrayList<PtbRecordResult.DataBean>();
    public ListView listView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(mContext,"layout","ptb_charge_activity"));
        findViewById(MResource.getIdByName(mContext,"id","back")).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        listView = (ListView) findViewById(MResource.getIdByName(mContext,"id","list"));
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
        loadRecords();
    }

    public final void loadRecords(){
        ApiClient.getInstance(mContext).getPtbRecords(new ApiCallback<PtbRecordResult>() {
            @Override
            public void OnFailed(Exception e) {
                // On failure the error is logged and shown, and the list stays empty.
                Logger.msg("PtbCharge OnFailed : " + e.getMessage());
                Toast.makeText(mContext, "PtbCharge OnFailed : " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnSuccess(PtbRecordResult result) {
                // A null result or null data leaves the list unchanged and shows nothing to the
                // user.
                if(result!=null&&result.getData()!=null){
                    records.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Inner class so it can read records and mContext from the enclosing activity.
     */
    public class RecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int i) {
            return records.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call; the view passed in for reuse is ignored.
            View item =ViewGroup.inflate(mContext,MResource.getIdByName(mContext,"layout","ptb_charge_item"),null);
            TextView time = (TextView)item.findViewById(MResource.getIdByName(mContext,"id","time"));
            TextView amount = (TextView)item.findViewById(MResource.getIdByName(mContext,"id","money"));
            TextView type = (TextView)item.findViewById(MResource.getIdByName(mContext,"id","type"));
            TextView order = (TextView)item.findViewById(MResource.getIdByName(mContext,"id","order"));
            // pay_time is treated as seconds since the epoch. Multiplying by 1000L is done in long
            // arithmetic, so a value such as 1 becomes 1000 ms with no int overflow for large
            // times.
            Date date = new Date(records.get(i).getPay_time()*1000L);
            // The pattern is formatted in the device's default time zone and locale.
            time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
            // Concatenating with an empty string turns the amount into text, whatever its type.
            amount.setText(records.get(i).getPay_money()+"");
            type.setText(records.get(i).getPay_bank());
            order.setText(records.get(i).getOrderid());
            return item;
        }
    }
}
