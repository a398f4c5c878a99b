/*
 * Holds the shared constants: the server base, the web service endpoint both activities POST to,
 * image folder prefixes that callers join with file names or ids, and SharedPreferences key
 * strings. Everything is a constant except main_content, a mutable static shared by any code in
 * the process.
 */
package com.pelsatec.kish_festival;

public class Params {
    public final static String GR = "گرم";
    public final static String UP = "تومان";
    public static final String Host = "https://media-host.example/dtr";
    public static final String Hostssl = "https://media-host.example/dtr";
    /**
     * Endpoints and image folders chain from Host through ws_root, so changing Host moves all of
     * them, while pic_img holds its own literal and does not follow.
     */
    public static final String ws_root = Host + "/approid/";
    public static final String ws_sim = ws_root + "ws/ws-sim30.php";
    public static final String ws_up = ws_root + "ws/ws-upload.php";
    /**
     * Callers append file names: OnlineStage adds an id and ".jpg" to pic_onlineslider, and agency
     * appends its record field unchanged to pic_agency2.
     */
    public static final String pic_root = ws_root + "img/";
    public static final String pic_users = pic_root + "users/";
    public static final String pic_asnaf = pic_root + "asnaf/";
    public static final String pic_units = pic_root + "units/";
    public static final String pic_slider = pic_root + "slides/";
    public static final String pic_agancy = pic_root + "agancy/";
    public static final String pic_agency2 = pic_root + "agency2/";
    public static final String pic_packs2 = pic_root + "packages2/";
    public static final String pic_foods = pic_root + "foods/";
    public static final String pic_jazebe = pic_root + "jazebeha/";
    public static final String pic_votes = pic_root + "votes/";
    public static final String pic_votes_levels = pic_root + "votes_levels/";
    public static final String pic_malls = pic_root + "malls/";
    public static final String pic_malls_shop = pic_root + "malls_shop/";
    public static final String pic_malls_shop2 = pic_root + "malls_shop2/";
    public static final String pic_games = pic_root + "games/";
    public static final String pic_games_sub = pic_root + "games_sub/";
    public static final String pic_shop_pro = pic_root + "shop_pro/";
    public final static String pic_img = "https://media-host.example/dtr/approid/img/";
    /**
     * spmsgcontent and spuserinfo hold the same text, so they refer to the same preference key.
     */
    public static final String spmsgcontent = "uinfo";
    public static final String spuseruid = "aid";
    public static final String spuserinfo = "uinfo";
    public static final String spdance = "dwrgw232r23";
    /**
     * agency passes this as the SharedPreferences file name.
     */
    public static final String spuser = "326f5e8d";
    public static final String spwhatsupsuport = "gdgevydfgwt27t473tged7twge";
    public static final String spwallet = "hhgu7fge8y3u3heutw3uei3y8ry3u4";
    public static final String pic_saheli = pic_root + "saheli/";
    public static final String pic_onlineslider = pic_root + "online_slide/";
    public static final String pic_asshope = pic_root + "asshopes/";
    public static String main_content = "";

}
