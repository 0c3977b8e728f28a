/*
 * Shows a meeting's traffic notes and address taken from the intent, and marks the given
 * coordinates on a Baidu map. init fills in the texts, takes the map from the view and parses
 * latitude and longitude. moveMap then places a marker, centres the map at zoom 16 and switches
 * the location layer to follow mode.
 */
package air.com.fltrp.unischool.activity;

import air.com.fltrp.unischool.R;
import air.com.fltrp.unischool.base.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TrafficInformationActivity extends BaseActivity {
    @ViewInject(R.id.iv_left)
    private ImageView ivLeft;
    @ViewInject(R.id.tv_head)
    private TextView tvHead;
    @ViewInject(R.id.iv_right)
    private ImageView ivRight;
    @ViewInject(R.id.tv_jiaotong)
    private TextView tvJiaotong;
    @ViewInject(R.id.tv_dizhi)
    private TextView tvDizhi;
    @ViewInject(R.id.map)
    private MapView mapView;
    /**
     * Static, so the map is shared by every instance; moveMap reads it after init has set it.
     */
    private static BaiduMap baiduMap;
    private BitmapDescriptor bitmap;
    @ViewInject(R.id.ll_title)
    private LinearLayout llTitle;
    @OnClick({R.id.iv_left  })
    public void clickMethod(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                finish();
                break;

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trafficinformarion);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        View view = View.inflate(this, R.layout.marker_view, null);
        // moveMap uses this bitmap as the marker icon, so it has to be built before the
        // coordinates are parsed.
        bitmap = BitmapDescriptorFactory.fromView(view);
        String traffic = getIntent().getStringExtra("traffic");
        String address = getIntent().getStringExtra("address");
        // An empty or missing extra leaves the layout's default text in place.
        if(!isEmpty(traffic)){
            tvJiaotong.setText(traffic);
        }
        if(!isEmpty(address)){
            tvDizhi.setText(address);
        }

        tvHead.setText("会议交通信息");
        ivRight.setVisibility(View.GONE);
        baiduMap = mapView.getMap();
        // A missing or non-numeric coordinate makes parseDouble throw; the exception is caught and
        // the map is left unmoved, with no marker.
        try {
            String latitude = getIntent().getStringExtra("latitude");
            String longitude = getIntent().getStringExtra("longitude");
            Double latitude_ = Double.parseDouble(latitude);
            Double longitude_ = Double.parseDouble(longitude);
            moveMap(latitude_,longitude_);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void moveMap(double latitude,double longitude) {
        LatLng center = new LatLng(latitude , longitude);
        MarkerOptions marker = new MarkerOptions().icon(bitmap)
                .position(center);
        baiduMap.addOverlay(marker);
        // One map status both centres the map on the marker and sets the zoom, applied in a single
        // update.
        MapStatus mMapStatus = new MapStatus.Builder().target(center).zoom(16)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        baiduMap.setMapStatus(mMapStatusUpdate);
        // Puts the location layer in follow mode; no location data is supplied in this activity.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
        baiduMap.setMyLocationConfigeration(config);
    }
}
