/*
 * Plays the stream at the "url" intent extra in an ExoPlayer-based view, starting right after
 * setup.
 */
package com.pelsatec.kish_festival;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.potyvideo.library.AndExoPlayerView;

import java.util.HashMap;

public class OnlineShow2 extends AppCompatActivity {

    AndExoPlayerView video;
    String url="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_show2);
        init();
        // The intent must carry extras; otherwise getExtras() returns null and this throws.
        url=getIntent().getExtras().getString("url");
        HashMap<String, String> headers = new HashMap<>();
        // This fixed header map is passed along with the source URL.
        headers.put("foo", "bar");
        video.setSource(url, headers);
        video.startPlayer();
    }
    private void init(){
        getSupportActionBar().hide();
        video=(AndExoPlayerView)findViewById(R.id.onlineshow2_video);
    }
}
