/*
 * Shows a training location's name and raw coordinates, then the distance from the device to it.
 * onCreate fills the texts from the intent. If coordinates exist, it starts a LocationClient with
 * this activity as listener. The first location callback stops the client and computes the
 * distance. onDestroy stops the client if one was started.
 */
package com.norlevik.hdms.app.ui.main.train;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 培训地点：地点名称、经纬度，以及定位到的当前位置离它多远
 */
public class TrainLocationActivity extends BaseActivity implements BDLocationListener {

    public static final String Intent_TrainLocationActivity_title = "Intent_TrainLocationActivity_title";
    public static final String Intent_TrainLocationActivity_location = "Intent_TrainLocationActivity_location";
    /**
     * The value is expected as "longitude,latitude", with spaces allowed.
     */
    public static final String Intent_TrainLocationActivity_latlon = "Intent_TrainLocationActivity_latlon";

    private String latlon;
    private TextView locationTextView;
    private TextView latlonTextView;
    private TextView distanceTextView;
    /**
     * The client is created only when coordinates exist, so it stays null otherwise. onDestroy
     * checks for this.
     */
    private LocationClient mLocationClient;

    @Override
    protected int getLayoutResource() {
        return R.layout.train_location_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(Intent_TrainLocationActivity_title));
        // The text views must already be bound by bindView at this point, or these calls fail.
        locationTextView.setText(getIntent().getStringExtra(Intent_TrainLocationActivity_location));
        latlon = getIntent().getStringExtra(Intent_TrainLocationActivity_latlon);
        latlonTextView.setText(latlon);

        if (TextUtils.isEmpty(latlon)) {
            distanceTextView.setText("该培训没有设置坐标");
            // With no coordinates, no location request is made, and the client field stays null.
            return;
        }
        distanceTextView.setText("定位中...");
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(this);
        mLocationClient.start();
    }

    @Override
    protected void bindView() {
        locationTextView = (TextView) findViewById(R.id.train_location_name);
        latlonTextView = (TextView) findViewById(R.id.train_location_latlon);
        distanceTextView = (TextView) findViewById(R.id.train_location_distance);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Only one fix is used. Unregistering and stopping here means later updates do not
        // recompute the text.
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.stop();
        if (location == null) {
            distanceTextView.setText("未能获取当前位置");
            return;
        }
        // 坐标为“经度,纬度”
        String[] coor = latlon.replace(" ", "").split(",");
        // LatLng takes latitude first, so the stored order is swapped: coor[1] is passed as the
        // latitude and coor[0] as the longitude.
        double distance = DistanceUtil.getDistance(new LatLng(location.getLatitude(), location.getLongitude()),
                new LatLng(Double.valueOf(coor[1]), Double.valueOf(coor[0])));
        // DistanceUtil gives metres, which are rounded to a whole number. For example, 1234.6
        // shows as "距当前位置约1235米".
        distanceTextView.setText("距当前位置约" + Math.round(distance) + "米");
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
        super.onDestroy();
    }
}
