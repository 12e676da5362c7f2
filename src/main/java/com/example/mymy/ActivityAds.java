/*
 * Shows a list of ad entries from a remote JSON feed, and starts a rating action for the package
 * of the tapped entry. A background thread downloads and parses the feed and drops the entry for
 * this app's own package. It posts the rest to a main-thread Handler, which adds them to the list
 * the adapter shows. The list stays empty until that message arrives, and it stays empty for good
 * if the fetch returns null, because then nothing is posted.
 */
package com.example.mymy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.mymy.adapter.AdapterAds;
import com.example.mymy.until.ItemAds;
import com.example.mymy.until.MyAction;
import com.example.mymy.until.MyLink;
import com.example.mymy.until.RateUntil;

import java.util.ArrayList;

public class ActivityAds extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ArrayList<ItemAds> items;
    private AdapterAds adapterAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        initView();
    }

    private void initView() {
        ListView lv = findViewById(R.id.lv);
        lv.setOnItemClickListener(this);

        items = new ArrayList<>();
        // The adapter is given items itself, so entries added later show up once
        // notifyDataSetChanged runs.
        adapterAds = new AdapterAds(this, R.layout.item_ads, items);
        lv.setAdapter(adapterAds);

        // The Handler is created in onCreate, so its callback runs on the main thread. Returning
        // true marks the message as handled.
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                items.addAll((ArrayList<ItemAds>) message.obj);
                adapterAds.notifyDataSetChanged();
                return true;
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<ItemAds> fetched = MyAction.getItemAds(MyLink.getLinkActivity(ActivityAds.this));
                if (fetched != null) {
                    for (ItemAds itemAds : fetched) {
                        if (getPackageName().equals(itemAds.getPkg())) {
                            // Breaking out right after the removal stops the for-each loop from
                            // stepping over a list it just changed. Only the first matching entry
                            // is removed.
                            fetched.remove(itemAds);
                            break;
                        }
                    }
                    // items is the adapter's list, so the entries join it on the main thread.
                    handler.obtainMessage(1, fetched).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes items directly, so items must keep the adapter's order.
        RateUntil.ratePkg(this, items.get(position).getPkg());
    }
}
