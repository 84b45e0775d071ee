/*
 * Plays a single fixed remote video full screen, with a back bar that a tap on the video shows or
 * hides and that closes the screen when clicked. onCreate sets up the window, then the layout,
 * then finds the views, starts playback and attaches the listeners, in that order.
 */
package master.goopai.com.masters.main.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import master.goopai.com.masters.R;
import master.goopai.com.masters.util.Logger;

public class VideoPlayActivity extends AppCompatActivity {

    private VideoView videoView;
    private RelativeLayout backLayout;

    public void initViews() {
        videoView = (VideoView) findViewById(R.id.videoView);
        backLayout = (RelativeLayout) findViewById(R.id.layout_back);
    }

    public void initVideo() {
        videoView.setVideoPath("https://pic.rmb.bdstatic.com/qmpc_1559812202_mda-jaiza505zsc7g4ua.mp4");
        videoView.start();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initListeners() {
        // Only a finger going down toggles the bar, so one tap flips it once; returning true
        // consumes every touch event on the video.
        videoView.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://单指落下监听
                    Logger.error("VideoPlayActivity", "ACTION_DOWN");
                    if (backLayout.getVisibility() == View.GONE) {
                        backLayout.setVisibility(View.VISIBLE);
                    } else {
                        backLayout.setVisibility(View.GONE);
                    }
                    break;
            }
            return true;
        });

        backLayout.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window flags hide the navigation bar and let the layout run under the status bar;
        // setStatusBarColor needs API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // The layout must be set before initViews, whose lookups would otherwise find nothing.
        setContentView(R.layout.activity_video_play);

        initViews();

        initVideo();

        initListeners();
    }
}
