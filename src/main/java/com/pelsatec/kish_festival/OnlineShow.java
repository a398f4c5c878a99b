/*
 * Shows a live stream in a WebView using the "cname" and "server" intent extras. When server is
 * "aparat", init replaces it with embed HTML built around the channel name; otherwise the server
 * extra itself is loaded as HTML. A button requests landscape. Back first returns to portrait and
 * only then closes the activity.
 */
package com.pelsatec.kish_festival;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class OnlineShow extends AppCompatActivity {

    WebView webview;
    TextView fullpage;
    String chanelname="";
    String server="";
    String webdata="";
    String pagestate="p";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_show);
        chanelname=getIntent().getExtras().getString("cname");
        server=getIntent().getExtras().getString("server");
        init();
        create_page();
    }

    private void init(){
        webview=(WebView) findViewById(R.id.onlineshow_webview);
        fullpage=(TextView) findViewById(R.id.online_show_fullbtn);
        getSupportActionBar().hide();
        // The channel name is HTML-escaped before going into the iframe src. The 57% top-padding
        // span sets the frame's height relative to its width, and the iframe fills it absolutely.
        if(server.equals("aparat")) server="<style>body{margin:0px;background-color: #000000;padding-top:0px;} .h_iframe-aparat_embed_frame{position:relative;} .h_iframe-aparat_embed_frame .ratio {display:block;width:100%;height:auto;} .h_iframe-aparat_embed_frame iframe {border-width:0px;position:absolute;top:0;left:0;width:100%; height:100%;}</style><div class='h_iframe-aparat_embed_frame'> <span style='display: block;padding-top: 57%'></span><iframe scrolling='no' allowFullScreen='true' webkitallowfullscreen='true' mozallowfullscreen='true'  src ='https://www.aparat.com/embed/live/"+TextUtils.htmlEncode(String.valueOf(chanelname))+"'></iframe></div>";
    }

    private void create_page(){
        webview.getSettings().setJavaScriptEnabled(true);
        // JavaScript must be enabled before loading so the embedded player can run. An empty base
        // URL is given with the HTML.
        webview.loadDataWithBaseURL("", server, "text/html", "UTF-8", "");
        fullpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whenever landscape has been requested, the fullscreen button stays hidden on resume.
        if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            fullpage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only switches to portrait and shows the button again; a second press
        // finishes.
        if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fullpage.setVisibility(View.VISIBLE);
        }else {
            fullpage.setVisibility(View.GONE);
            finish();
        }
    }
}
