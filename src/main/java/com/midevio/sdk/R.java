package com.midevio.sdk;

public final class R {
  private R() {}

  public static final class anim {
    public static final int fade_in = 0x7f01001c;

    public static final int fade_out = 0x7f01001d;

    public static final int homepage_in = 0x7f01001f;

    public static final int homepage_in2 = 0x7f010020;

    public static final int homepage_out = 0x7f010021;

    public static final int homepage_out2 = 0x7f010022;

    public static final int smc_progress = 0x7f01002e;

    private anim() {}
  }

  public static final class color {
    public static final int app_main_color = 0x7f06001d;

    public static final int app_main_color2 = 0x7f06001e;

    public static final int app_main_color_4c = 0x7f06001f;

    public static final int app_main_color_80 = 0x7f060020;

    public static final int app_main_text = 0x7f060021;

    public static final int app_main_text_invert = 0x7f060022;

    public static final int bg_style = 0x7f060027;

    public static final int black = 0x7f060028;

    public static final int black_translucent_10 = 0x7f060029;

    public static final int black_translucent_12 = 0x7f06002a;

    public static final int black_translucent_20 = 0x7f06002b;

    public static final int black_translucent_25 = 0x7f06002c;

    public static final int black_translucent_38 = 0x7f06002d;

    public static final int black_translucent_40 = 0x7f06002e;

    public static final int black_translucent_50 = 0x7f06002f;

    public static final int black_translucent_70 = 0x7f060030;

    public static final int black_translucent_80 = 0x7f060031;

    public static final int blue = 0x7f060032;

    public static final int btn_charge_gray = 0x7f060039;

    public static final int btn_charge_green = 0x7f06003a;

    public static final int btn_identifycode_gray = 0x7f06003b;

    public static final int btn_login_js = 0x7f06003c;

    public static final int btn_login_pp = 0x7f06003d;

    public static final int btn_login_text = 0x7f06003e;

    public static final int color_select_black_white = 0x7f060045;

    public static final int color_select_white_black = 0x7f060046;

    public static final int common_white = 0x7f060052;

    public static final int countdown_text = 0x7f060053;

    public static final int gray = 0x7f060082;

    public static final int gray1 = 0x7f060083;

    public static final int gray2 = 0x7f060084;

    public static final int gray3 = 0x7f060085;

    public static final int gray4 = 0x7f060086;

    public static final int gray_text = 0x7f060087;

    public static final int gray_textcolor = 0x7f060088;

    public static final int green = 0x7f060089;

    public static final int green1 = 0x7f06008a;

    public static final int orange = 0x7f060275;

    public static final int orange_1 = 0x7f060276;

    public static final int orange_2 = 0x7f060277;

    public static final int orange_3 = 0x7f060278;

    public static final int orange_4 = 0x7f060279;

    public static final int orange_5 = 0x7f06027a;

    public static final int orange_6 = 0x7f06027b;

    public static final int orgent = 0x7f06027c;

    public static final int ptb_pay_text = 0x7f060285;

    public static final int red = 0x7f060286;

    public static final int red1 = 0x7f060287;

    public static final int sdk_icon_background = 0x7f06028a;

    public static final int tranparent = 0x7f060298;

    public static final int white = 0x7f060299;

    public static final int white_translucent_12 = 0x7f06029a;

    public static final int white_translucent_38 = 0x7f06029b;

    public static final int white_translucent_5 = 0x7f06029c;

    public static final int white_translucent_50 = 0x7f06029d;

    public static final int white_translucent_60 = 0x7f06029e;

    public static final int white_translucent_70 = 0x7f06029f;

    public static final int white_translucent_80 = 0x7f0602a0;

    private color() {}
  }

  public static final class dimen {
    public static final int float_btn_height = 0x7f070093;

    public static final int float_btn_up_padding = 0x7f070094;

    public static final int float_list_line_height = 0x7f070095;

    public static final int float_marin_padding = 0x7f070096;

    public static final int float_max_font = 0x7f070097;

    public static final int float_min_font = 0x7f070098;

    public static final int float_normal_font = 0x7f070099;

    public static final int float_normal_two_font = 0x7f07009a;

    public static final int float_version_padding_top_bottom = 0x7f07009b;

    public static final int float_view_height = 0x7f07009c;

    public static final int text_list_control_font = 0x7f07026e;

    public static final int text_list_font = 0x7f07026f;

    private dimen() {}
  }

  public static final class drawable {
    public static final int anim_loading = 0x7f080072;

    public static final int anim_loading_1 = 0x7f080073;

    public static final int anim_loading_2 = 0x7f080074;

    public static final int anim_loading_3 = 0x7f080075;

    public static final int anim_loading_4 = 0x7f080076;

    public static final int anim_loading_5 = 0x7f080077;

    public static final int bg_circle_gradient_white = 0x7f08007a;

    public static final int bg_radius_20dp_main_color = 0x7f08007b;

    public static final int bg_radius_5dp_main_color = 0x7f08007c;

    public static final int bg_radius_8dp_000000_70p = 0x7f08007d;

    public static final int bg_radius_8dp_white = 0x7f08007e;

    public static final int black_radio_bg = 0x7f08007f;

    public static final int change_nickname = 0x7f080088;

    public static final int change_pw_rad5_btn = 0x7f080089;

    public static final int change_pw_rad5_btn_pp = 0x7f08008a;

    public static final int charge_ptb_select_color = 0x7f08008b;

    public static final int currency_select = 0x7f08009f;

    public static final int currency_select1 = 0x7f0800a0;

    public static final int currency_select_button = 0x7f0800a1;

    public static final int deduction_btn_bg = 0x7f0800a2;

    public static final int float_gone_image1 = 0x7f0800a8;

    public static final int float_gone_image2 = 0x7f0800a9;

    public static final int float_gone_image3 = 0x7f0800aa;

    public static final int home_page_bg = 0x7f0800ad;

    public static final int ic_default_news = 0x7f0800af;

    public static final int ic_diamond = 0x7f0800b0;

    public static final int ic_go = 0x7f0800b1;

    public static final int ic_launcher_js_foreground = 0x7f0800b4;

    public static final int ic_launcher_pp_foreground = 0x7f0800b5;

    public static final int ic_news_bg = 0x7f0800bd;

    public static final int ic_news_checkbox_0 = 0x7f0800be;

    public static final int ic_news_checkbox_1 = 0x7f0800bf;

    public static final int ic_news_close = 0x7f0800c0;

    public static final int js_login = 0x7f0800c1;

    public static final int kf_normal_bg = 0x7f0800c2;

    public static final int kf_press_bg = 0x7f0800c3;

    public static final int line_ball_voucher_list = 0x7f0800c4;

    public static final int listview_select = 0x7f0800c5;

    public static final int login_radio_button = 0x7f0800c6;

    public static final int login_radio_select = 0x7f0800c7;

    public static final int login_radio_select1 = 0x7f0800c8;

    public static final int main_authentication_img = 0x7f0800d1;

    public static final int main_authentication_img2 = 0x7f0800d2;

    public static final int mancms_go_pay = 0x7f0800d3;

    public static final int message_logo = 0x7f0800de;

    public static final int my_cencer_goto2 = 0x7f080104;

    public static final int myshadow = 0x7f080105;

    public static final int new_down_bg1 = 0x7f080107;

    public static final int null_data_image = 0x7f080114;

    public static final int pp_fload = 0x7f080115;

    public static final int pp_fload_left = 0x7f080116;

    public static final int pp_fload_right = 0x7f080117;

    public static final int pp_heat_img = 0x7f080118;

    public static final int pp_login = 0x7f080119;

    public static final int ptb_charge_select_bg = 0x7f08011a;

    public static final int ptb_charge_select_bg_main_color = 0x7f08011b;

    public static final int rocket_float_ann = 0x7f08011c;

    public static final int rocket_thrust = 0x7f08011d;

    public static final int round_323232_solid = 0x7f08011e;

    public static final int round_3_lin_bg = 0x7f08011f;

    public static final int round_3_lin_bg2 = 0x7f080120;

    public static final int round_3_lin_bg2_main_color = 0x7f080121;

    public static final int round_fuzhi_huise = 0x7f080122;

    public static final int round_fuzhi_orange = 0x7f080123;

    public static final int round_hot_red = 0x7f080124;

    public static final int round_huise_stroke = 0x7f080125;

    public static final int round_main_color_solid = 0x7f080126;

    public static final int round_main_color_solid_80p = 0x7f080127;

    public static final int round_mainfragment_top = 0x7f080128;

    public static final int round_mainfragment_top2 = 0x7f080129;

    public static final int round_mainfragment_top3 = 0x7f08012a;

    public static final int round_mainfragment_top4 = 0x7f08012b;

    public static final int round_mainfragment_top5 = 0x7f08012c;

    public static final int round_orange_solid = 0x7f08012d;

    public static final int round_rad10_bg = 0x7f08012e;

    public static final int round_rad20_bg = 0x7f08012f;

    public static final int round_rad5_bg = 0x7f080130;

    public static final int round_rad5_line = 0x7f080131;

    public static final int round_sever_top1 = 0x7f080132;

    public static final int round_sever_top2 = 0x7f080133;

    public static final int round_sever_top3 = 0x7f080134;

    public static final int round_sever_top4 = 0x7f080135;

    public static final int round_stroke_huise = 0x7f080136;

    public static final int round_tianchong_huise = 0x7f080137;

    public static final int round_white_com = 0x7f080138;

    public static final int round_white_radius = 0x7f080139;

    public static final int sdk_icon_foreground = 0x7f08013a;

    public static final int shape_small_label = 0x7f08013b;

    public static final int smc_bg = 0x7f08013c;

    public static final int smc_loading = 0x7f08013d;

    public static final int smc_splash = 0x7f08013e;

    public static final int ttw_back_conner = 0x7f080156;

    public static final int ttw_back_hover = 0x7f080157;

    public static final int ttw_btn_selector = 0x7f080158;

    public static final int ttw_charge_help = 0x7f080159;

    public static final int ttw_charge_mark = 0x7f08015a;

    public static final int ttw_circle_bg = 0x7f08015b;

    public static final int ttw_delete = 0x7f08015c;

    public static final int ttw_edit_bg = 0x7f08015d;

    public static final int ttw_edit_two_bg = 0x7f08015e;

    public static final int ttw_float_left_bg = 0x7f08015f;

    public static final int ttw_float_right_bg = 0x7f080160;

    public static final int ttw_gamegift_dialog_line = 0x7f080161;

    public static final int ttw_gift = 0x7f080162;

    public static final int ttw_gift_mark = 0x7f080163;

    public static final int ttw_giftdialog_left = 0x7f080164;

    public static final int ttw_giftdialog_top = 0x7f080165;

    public static final int ttw_help = 0x7f080166;

    public static final int ttw_line_dash = 0x7f080167;

    public static final int ttw_loading = 0x7f080168;

    public static final int ttw_login_down = 0x7f080169;

    public static final int ttw_login_in = 0x7f08016a;

    public static final int ttw_login_user_delete = 0x7f08016b;

    public static final int ttw_mobliecard_select = 0x7f08016c;

    public static final int ttw_mygame_icon_uninstall = 0x7f08016d;

    public static final int ttw_order_bg = 0x7f08016e;

    public static final int ttw_order_mark = 0x7f08016f;

    public static final int ttw_pw_list_selector = 0x7f080170;

    public static final int ttw_quilogin_bg = 0x7f080171;

    public static final int ttw_reading = 0x7f080172;

    public static final int ttw_service = 0x7f080173;

    public static final int ttw_sure_bg_press = 0x7f080174;

    public static final int ttw_update_button = 0x7f080175;

    public static final int ttw_useraccount = 0x7f080176;

    public static final int ttw_warning = 0x7f080177;

    public static final int wan_login_visitor = 0x7f080178;

    public static final int wan_new_eye_close = 0x7f080179;

    public static final int wan_new_eye_open = 0x7f08017a;

    public static final int wancms = 0x7f08017b;

    public static final int wancms_ad6def_bg = 0x7f08017c;

    public static final int wancms_android_img = 0x7f08017d;

    public static final int wancms_announcement_background = 0x7f08017e;

    public static final int wancms_announcement_close = 0x7f08017f;

    public static final int wancms_announcement_title = 0x7f080180;

    public static final int wancms_back31 = 0x7f080181;

    public static final int wancms_bg_login_noquick = 0x7f080182;

    public static final int wancms_bg_login_tyy = 0x7f080183;

    public static final int wancms_blue = 0x7f080184;

    public static final int wancms_btn_v_slider_selector = 0x7f080185;

    public static final int wancms_cancel2 = 0x7f080186;

    public static final int wancms_clear = 0x7f080187;

    public static final int wancms_congzhi = 0x7f080188;

    public static final int wancms_corner_square = 0x7f080189;

    public static final int wancms_crossout = 0x7f08018a;

    public static final int wancms_crossout1 = 0x7f08018b;

    public static final int wancms_crossout2 = 0x7f08018c;

    public static final int wancms_deal_default = 0x7f08018d;

    public static final int wancms_deduction = 0x7f08018e;

    public static final int wancms_deduction_left_bg = 0x7f08018f;

    public static final int wancms_deduction_right_bg = 0x7f080190;

    public static final int wancms_discount_item_bg1 = 0x7f080191;

    public static final int wancms_djq_ed = 0x7f080192;

    public static final int wancms_djq_no = 0x7f080193;

    public static final int wancms_djq_yes = 0x7f080194;

    public static final int wancms_djqnormol_btn = 0x7f080195;

    public static final int wancms_djqnormol_btn_3 = 0x7f080196;

    public static final int wancms_eye_close = 0x7f080197;

    public static final int wancms_eye_open = 0x7f080198;

    public static final int wancms_fanli_left_img = 0x7f080199;

    public static final int wancms_fanli_right_img = 0x7f08019a;

    public static final int wancms_fload = 0x7f08019b;

    public static final int wancms_fload_left = 0x7f08019c;

    public static final int wancms_fload_right = 0x7f08019d;

    public static final int wancms_float_bbs_bg = 0x7f08019e;

    public static final int wancms_float_body_bg = 0x7f08019f;

    public static final int wancms_float_foot_bg = 0x7f0801a0;

    public static final int wancms_float_gift_bg = 0x7f0801a1;

    public static final int wancms_float_ic_action_cancel = 0x7f0801a2;

    public static final int wancms_float_ic_action_cancel1 = 0x7f0801a3;

    public static final int wancms_float_ic_back = 0x7f0801a4;

    public static final int wancms_float_logout_bg = 0x7f0801a5;

    public static final int wancms_float_more_bg = 0x7f0801a6;

    public static final int wancms_float_server_bg = 0x7f0801a7;

    public static final int wancms_float_user_bg = 0x7f0801a8;

    public static final int wancms_floating_view_back_left = 0x7f0801a9;

    public static final int wancms_gamebg = 0x7f0801aa;

    public static final int wancms_gift_bg = 0x7f0801ab;

    public static final int wancms_gift_pro = 0x7f0801ac;

    public static final int wancms_go_login = 0x7f0801ad;

    public static final int wancms_gone_float = 0x7f0801ae;

    public static final int wancms_gone_img1 = 0x7f0801af;

    public static final int wancms_gone_img2 = 0x7f0801b0;

    public static final int wancms_gonggao = 0x7f0801b1;

    public static final int wancms_green_bg = 0x7f0801b2;

    public static final int wancms_heat_img = 0x7f0801b3;

    public static final int wancms_homepage_button_bg = 0x7f0801b4;

    public static final int wancms_ic_launcher = 0x7f0801b5;

    public static final int wancms_identify_code = 0x7f0801b6;

    public static final int wancms_ios_img = 0x7f0801b7;

    public static final int wancms_iten_gift = 0x7f0801b8;

    public static final int wancms_jiantou = 0x7f0801b9;

    public static final int wancms_jiantou_button = 0x7f0801ba;

    public static final int wancms_jiantou_top = 0x7f0801bb;

    public static final int wancms_jiantou_tt = 0x7f0801bc;

    public static final int wancms_kefu = 0x7f0801bd;

    public static final int wancms_kuang1 = 0x7f0801be;

    public static final int wancms_laba_img = 0x7f0801bf;

    public static final int wancms_liwu = 0x7f0801c0;

    public static final int wancms_login = 0x7f0801c1;

    public static final int wancms_login_qq = 0x7f0801c2;

    public static final int wancms_login_sina = 0x7f0801c3;

    public static final int wancms_login_weixin = 0x7f0801c4;

    public static final int wancms_long = 0x7f0801c5;

    public static final int wancms_main_artificial1 = 0x7f0801c6;

    public static final int wancms_main_artificial2 = 0x7f0801c7;

    public static final int wancms_main_background = 0x7f0801c8;

    public static final int wancms_main_background2 = 0x7f0801c9;

    public static final int wancms_main_coupon = 0x7f0801ca;

    public static final int wancms_main_deal1 = 0x7f0801cb;

    public static final int wancms_main_deal2 = 0x7f0801cc;

    public static final int wancms_main_gift1 = 0x7f0801cd;

    public static final int wancms_main_gift2 = 0x7f0801ce;

    public static final int wancms_main_mian1 = 0x7f0801cf;

    public static final int wancms_main_mian2 = 0x7f0801d0;

    public static final int wancms_main_server1 = 0x7f0801d1;

    public static final int wancms_main_server2 = 0x7f0801d2;

    public static final int wancms_maincolor_bg = 0x7f0801d3;

    public static final int wancms_password = 0x7f0801d4;

    public static final int wancms_pay_alipaynormal_btn = 0x7f0801d5;

    public static final int wancms_pay_backgroud = 0x7f0801d6;

    public static final int wancms_pay_btn_bg = 0x7f0801d7;

    public static final int wancms_pay_ptb_normal = 0x7f0801d8;

    public static final int wancms_pp_bg = 0x7f0801d9;

    public static final int wancms_red_bg = 0x7f0801da;

    public static final int wancms_red_point = 0x7f0801db;

    public static final int wancms_safe_close = 0x7f0801dc;

    public static final int wancms_safe_open = 0x7f0801dd;

    public static final int wancms_safe_open_w = 0x7f0801de;

    public static final int wancms_server_bg = 0x7f0801df;

    public static final int wancms_server_point = 0x7f0801e0;

    public static final int wancms_service = 0x7f0801e1;

    public static final int wancms_shengpay = 0x7f0801e2;

    public static final int wancms_shouqi = 0x7f0801e3;

    public static final int wancms_sign_img = 0x7f0801e4;

    public static final int wancms_signout = 0x7f0801e5;

    public static final int wancms_sl1 = 0x7f0801e6;

    public static final int wancms_sl2 = 0x7f0801e7;

    public static final int wancms_sl3 = 0x7f0801e8;

    public static final int wancms_sl4 = 0x7f0801e9;

    public static final int wancms_sl5 = 0x7f0801ea;

    public static final int wancms_sl6 = 0x7f0801eb;

    public static final int wancms_tuichu = 0x7f0801ec;

    public static final int wancms_user = 0x7f0801ed;

    public static final int wancms_wechat_icon_normal = 0x7f0801ee;

    public static final int wancms_wenzhang = 0x7f0801ef;

    public static final int wancms_xs_loading2 = 0x7f0801f0;

    public static final int wancms_yonghu = 0x7f0801f1;

    public static final int xs_cut_icon = 0x7f080203;

    public static final int xs_cutlogin_bg = 0x7f080204;

    public static final int xs_cutlogin_bg1 = 0x7f080205;

    public static final int xs_login_bag = 0x7f080206;

    public static final int xs_login_bag1 = 0x7f080207;

    public static final int xs_login_loding = 0x7f080208;

    public static final int xs_login_right = 0x7f080209;

    public static final int xs_login_up = 0x7f08020a;

    public static final int xs_quilogin_bg = 0x7f08020b;

    public static final int xs_reg = 0x7f08020c;

    public static final int xs_yuan = 0x7f08020d;

    private drawable() {}
  }

  public static final class id {
    public static final int Already_text = 0x7f090001;

    public static final int PropName = 0x7f090008;

    public static final int RadG = 0x7f090009;

    public static final int agreement = 0x7f09004d;

    public static final int back = 0x7f09005f;

    public static final int back_image = 0x7f090060;

    public static final int bg_back = 0x7f090066;

    public static final int bg_countdown = 0x7f090067;

    public static final int bg_main_coin = 0x7f090068;

    public static final int bg_news_checkbox = 0x7f090069;

    public static final int bg_news_content = 0x7f09006a;

    public static final int bg_news_view = 0x7f09006b;

    public static final int box_icon = 0x7f090072;

    public static final int btn_cancel = 0x7f090075;

    public static final int btn_game_in = 0x7f090076;

    public static final int btn_get_identifycode = 0x7f090077;

    public static final int btn_in = 0x7f090078;

    public static final int btn_pay = 0x7f090079;

    public static final int buy_ptb = 0x7f09007b;

    public static final int cancle = 0x7f09007f;

    public static final int change_nickname = 0x7f090089;

    public static final int change_password_lin = 0x7f09008a;

    public static final int charge_record = 0x7f09008b;

    public static final int charge_rl_deduction = 0x7f09008c;

    public static final int charge_text_fanli = 0x7f09008d;

    public static final int charge_view = 0x7f09008e;

    public static final int clear = 0x7f090093;

    public static final int close = 0x7f090098;

    public static final int content = 0x7f09009f;

    public static final int copy_user = 0x7f0900a6;

    public static final int coupon_list = 0x7f0900a9;

    public static final int coupon_number = 0x7f0900aa;

    public static final int currency_sel_img = 0x7f0900ad;

    public static final int currency_sel_img_close = 0x7f0900ae;

    public static final int currency_sel_ll_bg = 0x7f0900af;

    public static final int currency_sel_re1 = 0x7f0900b0;

    public static final int currency_sel_tv_money_us = 0x7f0900b1;

    public static final int currency_sel_tv_name = 0x7f0900b2;

    public static final int currency_sel_tv_selected_title = 0x7f0900b3;

    public static final int currency_sel_tv_title = 0x7f0900b4;

    public static final int currency_sel_tv_type_title = 0x7f0900b5;

    public static final int deal_list = 0x7f0900bc;

    public static final int deal_re1 = 0x7f0900bd;

    public static final int deal_text1 = 0x7f0900be;

    public static final int deduction_box = 0x7f0900c2;

    public static final int deduction_close = 0x7f0900c3;

    public static final int deduction_conditions = 0x7f0900c4;

    public static final int deduction_gamename = 0x7f0900c5;

    public static final int deduction_listview = 0x7f0900c6;

    public static final int deduction_ll = 0x7f0900c7;

    public static final int deduction_money = 0x7f0900c8;

    public static final int deduction_time = 0x7f0900c9;

    public static final int deduction_title = 0x7f0900ca;

    public static final int deduction_use = 0x7f0900cb;

    public static final int dialog_btn_bind = 0x7f0900d4;

    public static final int dialog_btn_enter = 0x7f0900d5;

    public static final int dialog_btn_ignore = 0x7f0900d6;

    public static final int dialog_btn_nolonger = 0x7f0900d7;

    public static final int dialog_iv = 0x7f0900d9;

    public static final int dialog_ll = 0x7f0900da;

    public static final int dialog_rl_binding = 0x7f0900db;

    public static final int dialog_rl_notice = 0x7f0900dc;

    public static final int dialog_scrollview = 0x7f0900dd;

    public static final int dialog_sure = 0x7f0900de;

    public static final int dialog_text = 0x7f0900df;

    public static final int dialog_tv2 = 0x7f0900e0;

    public static final int dialog_tv_count = 0x7f0900e1;

    public static final int dialog_tv_pwd = 0x7f0900e2;

    public static final int dialog_tv_text = 0x7f0900e3;

    public static final int dialog_tv_text2 = 0x7f0900e4;

    public static final int dialog_xx = 0x7f0900e5;

    public static final int diq_all = 0x7f0900e7;

    public static final int diq_record = 0x7f0900e8;

    public static final int discount = 0x7f0900ef;

    public static final int discount_name = 0x7f0900f0;

    public static final int djq_list = 0x7f0900f2;

    public static final int djq_text = 0x7f0900f3;

    public static final int endtime = 0x7f090106;

    public static final int et_identify = 0x7f090109;

    public static final int et_nick = 0x7f09010a;

    public static final int et_password = 0x7f09010b;

    public static final int et_phone = 0x7f09010c;

    public static final int et_pwd = 0x7f09010d;

    public static final int et_username = 0x7f09010e;

    public static final int et_yzm = 0x7f09010f;

    public static final int float_dialog_cancel = 0x7f090121;

    public static final int float_dialog_hide = 0x7f090122;

    public static final int float_open_close = 0x7f090123;

    public static final int fragment_deduction_listview = 0x7f090127;

    public static final int fragment_deduction_rl_disabled = 0x7f090128;

    public static final int fragment_deduction_rl_use = 0x7f090129;

    public static final int fragment_deduction_tv_disabled = 0x7f09012a;

    public static final int fragment_deduction_tv_use = 0x7f09012b;

    public static final int fragment_deduction_view_disabled = 0x7f09012c;

    public static final int fragment_deduction_view_user = 0x7f09012d;

    public static final int fragment_gonglue_back = 0x7f09012e;

    public static final int fragment_gonglue_list = 0x7f09012f;

    public static final int fragment_kefu_feedback = 0x7f090130;

    public static final int frame = 0x7f090131;

    public static final int game_name = 0x7f090134;

    public static final int gift_list = 0x7f090137;

    public static final int gift_name = 0x7f090138;

    public static final int gift_text = 0x7f090139;

    public static final int gong_lu_bg = 0x7f09013b;

    public static final int gridLayout = 0x7f09013e;

    public static final int head = 0x7f090147;

    public static final int ib_delete = 0x7f09014e;

    public static final int icl_top = 0x7f09014f;

    public static final int id_card_text = 0x7f090153;

    public static final int image = 0x7f090157;

    public static final int image_animation = 0x7f090159;

    public static final int image_gone = 0x7f09015a;

    public static final int image_null = 0x7f09015b;

    public static final int image_tag = 0x7f09015c;

    public static final int img_news_checkbox = 0x7f09015d;

    public static final int img_news_close = 0x7f09015e;

    public static final int img_news_content = 0x7f09015f;

    public static final int img_news_progress = 0x7f090160;

    public static final int item_android = 0x7f090168;

    public static final int item_djq_gamename = 0x7f090169;

    public static final int item_djq_img = 0x7f09016a;

    public static final int item_djq_min = 0x7f09016b;

    public static final int item_djq_rmb = 0x7f09016c;

    public static final int item_djq_time = 0x7f09016d;

    public static final int item_gamename = 0x7f09016e;

    public static final int item_gift_fuzhi = 0x7f09016f;

    public static final int item_gift_jindu = 0x7f090170;

    public static final int item_gift_name = 0x7f090171;

    public static final int item_gift_number = 0x7f090172;

    public static final int item_gift_received = 0x7f090173;

    public static final int item_gift_surplus = 0x7f090174;

    public static final int item_gift_title = 0x7f090175;

    public static final int item_gonglue = 0x7f090176;

    public static final int item_gonglue_img = 0x7f090177;

    public static final int item_gonglue_text = 0x7f090178;

    public static final int item_gonglue_time = 0x7f090179;

    public static final int item_icon = 0x7f09017a;

    public static final int item_ios = 0x7f09017b;

    public static final int item_server = 0x7f09017c;

    public static final int item_server_li1 = 0x7f09017d;

    public static final int item_server_number = 0x7f09017e;

    public static final int item_server_xian = 0x7f09017f;

    public static final int item_time = 0x7f090180;

    public static final int item_time_day = 0x7f090181;

    public static final int item_time_hour = 0x7f090182;

    public static final int item_title = 0x7f090183;

    public static final int item_value = 0x7f090185;

    public static final int iv_agree = 0x7f090186;

    public static final int iv_cancel = 0x7f090187;

    public static final int iv_circle = 0x7f090188;

    public static final int iv_float = 0x7f090189;

    public static final int iv_ingame = 0x7f09018a;

    public static final int iv_logo = 0x7f09018b;

    public static final int iv_payicon = 0x7f09018c;

    public static final int iv_phoneuser = 0x7f09018e;

    public static final int iv_pwd = 0x7f09018f;

    public static final int iv_pwdishow = 0x7f090190;

    public static final int iv_user = 0x7f090193;

    public static final int iv_userselect = 0x7f090194;

    public static final int jiantou = 0x7f090195;

    public static final int jump_box = 0x7f090198;

    public static final int kefu_title = 0x7f090199;

    public static final int kefu_webview = 0x7f09019a;

    public static final int li1 = 0x7f0901a0;

    public static final int lin_show_direction = 0x7f0901a2;

    public static final int linearLayout = 0x7f0901a6;

    public static final int list = 0x7f0901a7;

    public static final int ll_agreement = 0x7f0901aa;

    public static final int ll_charge_channel = 0x7f0901ab;

    public static final int ll_charge_list = 0x7f0901ac;

    public static final int ll_pw = 0x7f0901ad;

    public static final int lv_pay = 0x7f0901b0;

    public static final int lv_pw = 0x7f0901b1;

    public static final int lv_trumpet_image = 0x7f0901b2;

    public static final int lv_trumpet_in = 0x7f0901b3;

    public static final int lv_trumpet_username = 0x7f0901b4;

    public static final int main_activity = 0x7f0901b5;

    public static final int main_coin = 0x7f0901b6;

    public static final int main_djq_more = 0x7f0901b7;

    public static final int main_fanli = 0x7f0901b8;

    public static final int main_fanli_button = 0x7f0901b9;

    public static final int main_fanli_text1 = 0x7f0901ba;

    public static final int main_gonglue1 = 0x7f0901bb;

    public static final int main_gonglue2 = 0x7f0901bc;

    public static final int main_gonglue3 = 0x7f0901bd;

    public static final int main_gonglue_more = 0x7f0901be;

    public static final int main_jiantou = 0x7f0901bf;

    public static final int main_li1_tag = 0x7f0901c0;

    public static final int main_li2_tag = 0x7f0901c1;

    public static final int main_li3_tag = 0x7f0901c2;

    public static final int main_li_1 = 0x7f0901c3;

    public static final int main_li_2 = 0x7f0901c4;

    public static final int main_li_3 = 0x7f0901c5;

    public static final int main_renzheng = 0x7f0901c6;

    public static final int main_topbtn_bg = 0x7f0901c7;

    public static final int main_ttb = 0x7f0901c8;

    public static final int main_user = 0x7f0901c9;

    public static final int mainwebview = 0x7f0901ca;

    public static final int message = 0x7f0901e4;

    public static final int message_lin = 0x7f0901e5;

    public static final int mian_re_huodong = 0x7f0901e6;

    public static final int money = 0x7f0901e9;

    public static final int msg = 0x7f0901f1;

    public static final int my_coupon = 0x7f09020a;

    public static final int need_number = 0x7f090214;

    public static final int nick_name_bg = 0x7f090218;

    public static final int number = 0x7f090227;

    public static final int order = 0x7f09022b;

    public static final int phone_address = 0x7f09023a;

    public static final int positive_button = 0x7f09023d;

    public static final int price = 0x7f090241;

    public static final int progressBar = 0x7f090243;

    public static final int psw = 0x7f090246;

    public static final int ptb_activity_bg = 0x7f090247;

    public static final int ptb_balance = 0x7f090248;

    public static final int ptb_charge = 0x7f090249;

    public static final int pw_msg_bg = 0x7f09024a;

    public static final int quick_open_close = 0x7f09024b;

    public static final int rad1 = 0x7f09024c;

    public static final int rad2 = 0x7f09024d;

    public static final int rad3 = 0x7f09024e;

    public static final int rad4 = 0x7f09024f;

    public static final int real_name_lin = 0x7f090252;

    public static final int red_point2 = 0x7f090254;

    public static final int red_point3 = 0x7f090255;

    public static final int red_point4 = 0x7f090256;

    public static final int red_point5 = 0x7f090257;

    public static final int rl_pwd = 0x7f090260;

    public static final int rl_top = 0x7f090261;

    public static final int rl_username = 0x7f090262;

    public static final int rl_yzm = 0x7f090263;

    public static final int save_password = 0x7f090269;

    public static final int save_user = 0x7f09026a;

    public static final int save_view = 0x7f09026b;

    public static final int select = 0x7f09027f;

    public static final int service_bg = 0x7f090283;

    public static final int service_text = 0x7f090284;

    public static final int sever_list = 0x7f090285;

    public static final int show_direction = 0x7f09028c;

    public static final int sign_out_cancle = 0x7f09028d;

    public static final int sign_out_gameout = 0x7f09028e;

    public static final int sign_out_gonglue = 0x7f09028f;

    public static final int sign_out_img = 0x7f090290;

    public static final int sign_out_li1 = 0x7f090291;

    public static final int sign_out_re1 = 0x7f090292;

    public static final int sign_out_re2 = 0x7f090293;

    public static final int soon_text = 0x7f09029e;

    public static final int splash_layout = 0x7f0902a2;

    public static final int sum_lin = 0x7f0902b7;

    public static final int sumbit = 0x7f0902b8;

    public static final int sure = 0x7f0902ba;

    public static final int swipeRefreshLayout = 0x7f0902bb;

    public static final int switch_text = 0x7f0902bc;

    public static final int tabLayout = 0x7f0902bd;

    public static final int tag = 0x7f0902bf;

    public static final int tag_text = 0x7f0902c9;

    public static final int text = 0x7f0902d2;

    public static final int text1 = 0x7f0902d3;

    public static final int text2 = 0x7f0902d4;

    public static final int text3 = 0x7f0902d5;

    public static final int text4 = 0x7f0902d6;

    public static final int text5 = 0x7f0902d7;

    public static final int time = 0x7f0902e6;

    public static final int title = 0x7f0902e7;

    public static final int title_view = 0x7f0902ea;

    public static final int top_ver_text = 0x7f0902ee;

    public static final int trumpet_activity_text = 0x7f0902f9;

    public static final int trumpet_add = 0x7f0902fa;

    public static final int trumpet_choice = 0x7f0902fb;

    public static final int trumpet_fanli_text = 0x7f0902fc;

    public static final int trumpet_finish = 0x7f0902fd;

    public static final int trumpet_hint = 0x7f0902fe;

    public static final int trumpet_lin = 0x7f0902ff;

    public static final int trumpet_list = 0x7f090300;

    public static final int trumpet_listview = 0x7f090301;

    public static final int trumpet_name = 0x7f090302;

    public static final int trumpet_now = 0x7f090303;

    public static final int trumpet_re1 = 0x7f090304;

    public static final int trumpet_title = 0x7f090305;

    public static final int trumpet_username = 0x7f090306;

    public static final int tv_back = 0x7f09030b;

    public static final int tv_balance = 0x7f09030c;

    public static final int tv_charge_title = 0x7f09030d;

    public static final int tv_countdown_time = 0x7f09030e;

    public static final int tv_countdown_title = 0x7f09030f;

    public static final int tv_deduction = 0x7f090310;

    public static final int tv_msg = 0x7f090311;

    public static final int tv_news_today_noshow = 0x7f090312;

    public static final int tv_paymethod = 0x7f090313;

    public static final int tv_title = 0x7f090317;

    public static final int tv_user_aggrement = 0x7f090319;

    public static final int tv_username = 0x7f09031a;

    public static final int type = 0x7f09031b;

    public static final int username = 0x7f090322;

    public static final int username_view = 0x7f090323;

    public static final int values = 0x7f090324;

    public static final int values2 = 0x7f090325;

    public static final int ver_bg = 0x7f090326;

    public static final int ver_text = 0x7f090327;

    public static final int viewPager = 0x7f090329;

    public static final int view_p = 0x7f09032b;

    public static final int wait_cancle_text = 0x7f090333;

    public static final int wait_daozhang_text = 0x7f090334;

    public static final int wait_fanli_text = 0x7f090335;

    public static final int wait_rocketImage = 0x7f090336;

    public static final int wancms_deduction_left = 0x7f090337;

    public static final int wancms_deduction_right = 0x7f090338;

    public static final int wancms_dialog_close = 0x7f090339;

    public static final int wancms_note_rl = 0x7f09033a;

    public static final int wancms_re2 = 0x7f09033b;

    public static final int wancms_re3 = 0x7f09033c;

    public static final int wancms_re4 = 0x7f09033d;

    public static final int wancms_re5 = 0x7f09033e;

    public static final int web_jump = 0x7f090340;

    public static final int wv_content = 0x7f09034a;

    private id() {}
  }

  public static final class layout {
    public static final int activity_ailipay = 0x7f0c001c;

    public static final int activity_cancellation = 0x7f0c001d;

    public static final int activity_wait_confirmation = 0x7f0c001e;

    public static final int activity_zero_pay = 0x7f0c001f;

    public static final int change_password_dialog = 0x7f0c0020;

    public static final int charge_ptb_activity = 0x7f0c0021;

    public static final int coupon_item = 0x7f0c0022;

    public static final int dialog_currency_select = 0x7f0c0033;

    public static final int dialog_float_gone = 0x7f0c0034;

    public static final int dialog_gift_get = 0x7f0c0035;

    public static final int dialog_message_one_btn = 0x7f0c0036;

    public static final int dialog_news_notify = 0x7f0c0037;

    public static final int dialog_sign_out = 0x7f0c0038;

    public static final int fragment_deal = 0x7f0c0039;

    public static final int fragment_djq = 0x7f0c003a;

    public static final int fragment_gift = 0x7f0c003b;

    public static final int fragment_gong_lue = 0x7f0c003c;

    public static final int fragment_ke_fu = 0x7f0c003d;

    public static final int fragment_server = 0x7f0c003e;

    public static final int fragment_welfare = 0x7f0c003f;

    public static final int home_page = 0x7f0c0040;

    public static final int home_page_old = 0x7f0c0041;

    public static final int item_deal = 0x7f0c0042;

    public static final int item_djq = 0x7f0c0043;

    public static final int item_gong_lue = 0x7f0c0044;

    public static final int layout_express_smc = 0x7f0c0045;

    public static final int load_dialog = 0x7f0c0046;

    public static final int login_authorized = 0x7f0c0047;

    public static final int login_ordinary = 0x7f0c0048;

    public static final int login_phone = 0x7f0c0049;

    public static final int login_quick_register = 0x7f0c004a;

    public static final int ptb_charge_activity = 0x7f0c0081;

    public static final int ptb_charge_item = 0x7f0c0082;

    public static final int save_user_dialog = 0x7f0c0083;

    public static final int stop_dialog = 0x7f0c0087;

    public static final int system_message_item = 0x7f0c0089;

    public static final int text_item = 0x7f0c0093;

    public static final int tips_dialog = 0x7f0c0094;

    public static final int trumpet_item = 0x7f0c0095;

    public static final int trumpet_message = 0x7f0c0096;

    public static final int trumpet_name_dialog = 0x7f0c0097;

    public static final int ttw_charge = 0x7f0c0098;

    public static final int ttw_charge_list = 0x7f0c0099;

    public static final int ttw_cz_navigation = 0x7f0c009a;

    public static final int ttw_trumpet_list = 0x7f0c009b;

    public static final int ttw_user_agreement = 0x7f0c009c;

    public static final int wancms_activity_login = 0x7f0c009f;

    public static final int wancms_activity_login_old = 0x7f0c00a0;

    public static final int wancms_activity_trumpet = 0x7f0c00a1;

    public static final int wancms_activity_wechatpay = 0x7f0c00a2;

    public static final int wancms_announcement = 0x7f0c00a3;

    public static final int wancms_deduction_layout = 0x7f0c00a4;

    public static final int wancms_deduction_list = 0x7f0c00a5;

    public static final int wancms_float_layout = 0x7f0c00a6;

    public static final int wancms_fragment_deduction = 0x7f0c00a7;

    public static final int wancms_indentify = 0x7f0c00a8;

    public static final int wancms_item_gift = 0x7f0c00a9;

    public static final int wancms_item_gift1 = 0x7f0c00aa;

    public static final int wancms_pd = 0x7f0c00ab;

    public static final int wancms_phonebinding = 0x7f0c00ac;

    public static final int wancms_pw_list = 0x7f0c00ad;

    public static final int wancms_pw_list_item = 0x7f0c00ae;

    public static final int wancms_register_dialog = 0x7f0c00af;

    public static final int wancms_sdk_float_h5 = 0x7f0c00b0;

    public static final int wancms_sdk_float_web = 0x7f0c00b1;

    public static final int wancms_server_item = 0x7f0c00b2;

    public static final int wancms_up_version = 0x7f0c00b3;

    public static final int window_coupon = 0x7f0c00b4;

    public static final int window_identify = 0x7f0c00b5;

    public static final int window_message = 0x7f0c00b6;

    public static final int window_my_coupon = 0x7f0c00b7;

    public static final int window_trumpet = 0x7f0c00b8;

    private layout() {}
  }

  public static final class mipmap {
    public static final int sdk_icon = 0x7f0e0002;

    public static final int sdk_icon_round = 0x7f0e0003;

    private mipmap() {}
  }

  public static final class string {
    public static final int account_cancellation = 0x7f10002f;

    public static final int account_cancellation_disclaimer = 0x7f100030;

    public static final int account_cancellation_hint1 = 0x7f100031;

    public static final int account_cancellation_hint2 = 0x7f100032;

    public static final int account_cancellation_hint3 = 0x7f100033;

    public static final int account_cancellation_submit = 0x7f100034;

    public static final int account_cancellation_toast1 = 0x7f100035;

    public static final int account_cancellation_toast2 = 0x7f100036;

    public static final int action_settings = 0x7f100037;

    public static final int btn_bbs = 0x7f100043;

    public static final int btn_gift = 0x7f100044;

    public static final int btn_logout = 0x7f100045;

    public static final int btn_server = 0x7f100046;

    public static final int btn_user = 0x7f100047;

    public static final int cancellation = 0x7f100048;

    public static final int charge_coupon_select = 0x7f10004d;

    public static final int copy = 0x7f100062;

    public static final int copy_file = 0x7f100063;

    public static final int coupon_limit = 0x7f100064;

    public static final int coupon_text1 = 0x7f100065;

    public static final int currency_select_selected = 0x7f100066;

    public static final int currency_select_title = 0x7f100067;

    public static final int currency_select_type = 0x7f100068;

    public static final int demo_enter_amount = 0x7f100076;

    public static final int demo_hide_flow_view_force = 0x7f100077;

    public static final int demo_login = 0x7f100078;

    public static final int demo_login_first = 0x7f100079;

    public static final int demo_login_success = 0x7f10007a;

    public static final int demo_logout = 0x7f10007b;

    public static final int demo_not_received_mail = 0x7f10007c;

    public static final int demo_pay_failed_msg = 0x7f10007d;

    public static final int demo_pay_success_msg = 0x7f10007e;

    public static final int demo_payment = 0x7f10007f;

    public static final int demo_pls_input_number = 0x7f100080;

    public static final int demo_set_role = 0x7f100081;

    public static final int demo_set_role_completed = 0x7f100082;

    public static final int demo_show_flow_view_force = 0x7f100083;

    public static final int demo_show_news = 0x7f100084;

    public static final int demo_tapagain_exit = 0x7f100085;

    public static final int demo_user_has_logout = 0x7f100086;

    public static final int expiration_date = 0x7f100089;

    public static final int float_exit = 0x7f10008e;

    public static final int float_gift = 0x7f10008f;

    public static final int float_gonggao = 0x7f100090;

    public static final int float_kefu = 0x7f100091;

    public static final int float_message = 0x7f100092;

    public static final int float_record = 0x7f100093;

    public static final int float_user = 0x7f100094;

    public static final int gift_code = 0x7f100096;

    public static final int gift_empty = 0x7f100097;

    public static final int gift_get = 0x7f100098;

    public static final int gift_num_1 = 0x7f100099;

    public static final int gift_num_2 = 0x7f10009a;

    public static final int go_wx_pay = 0x7f10009b;

    public static final int js_sdk_name = 0x7f1000a1;

    public static final int jump_box_error1 = 0x7f1000a2;

    public static final int loading = 0x7f1000a3;

    public static final int login = 0x7f1000a4;

    public static final int login_authorized_sumbit = 0x7f1000a5;

    public static final int login_getyzm = 0x7f1000a6;

    public static final int login_order = 0x7f1000a7;

    public static final int login_order_forget = 0x7f1000a8;

    public static final int login_order_hint_password = 0x7f1000a9;

    public static final int login_order_hint_user = 0x7f1000aa;

    public static final int login_order_sumbit = 0x7f1000ab;

    public static final int login_phone = 0x7f1000ac;

    public static final int login_phone_error1 = 0x7f1000ad;

    public static final int login_phone_password = 0x7f1000ae;

    public static final int login_phone_sumbit = 0x7f1000af;

    public static final int login_phone_user = 0x7f1000b0;

    public static final int login_phone_yzm = 0x7f1000b1;

    public static final int login_quick = 0x7f1000b2;

    public static final int login_quick_sumbit = 0x7f1000b3;

    public static final int login_register = 0x7f1000b4;

    public static final int login_user_agress = 0x7f1000b5;

    public static final int login_user_isagree = 0x7f1000b6;

    public static final int login_user_yinsi = 0x7f1000b7;

    public static final int login_user_yinsi1 = 0x7f1000b8;

    public static final int modify_password = 0x7f1000da;

    public static final int modify_password_hint1 = 0x7f1000db;

    public static final int net_error = 0x7f100118;

    public static final int news_notify_countdown_time = 0x7f100119;

    public static final int news_notify_timeout = 0x7f10011a;

    public static final int news_notify_today_no_show = 0x7f10011b;

    public static final int no_more = 0x7f10011c;

    public static final int other_pay_way = 0x7f10011f;

    public static final int plug_install = 0x7f100127;

    public static final int ptb_charge_text1 = 0x7f100128;

    public static final int ptb_charge_text2 = 0x7f100129;

    public static final int ptb_charge_text3 = 0x7f10012a;

    public static final int ptb_record_text1 = 0x7f10012b;

    public static final int ptb_record_text2 = 0x7f10012c;

    public static final int ptb_record_text3 = 0x7f10012d;

    public static final int ptb_record_text4 = 0x7f10012e;

    public static final int ptb_record_text5 = 0x7f10012f;

    public static final int ptb_record_text6 = 0x7f100130;

    public static final int regain = 0x7f100131;

    public static final int save_path_name = 0x7f10013a;

    public static final int save_user_text1 = 0x7f10013b;

    public static final int save_user_text2 = 0x7f10013c;

    public static final int save_user_text3 = 0x7f10013d;

    public static final int save_user_text4 = 0x7f10013e;

    public static final int save_user_text5 = 0x7f10013f;

    public static final int save_user_text6 = 0x7f100140;

    public static final int sdk_cancle = 0x7f100141;

    public static final int sdk_charge_djq_equal_sel_money = 0x7f100142;

    public static final int sdk_charge_equal_sel_money = 0x7f100143;

    public static final int sdk_charge_no_currency_list = 0x7f100144;

    public static final int sdk_charge_text1 = 0x7f100145;

    public static final int sdk_charge_text10 = 0x7f100146;

    public static final int sdk_charge_text11 = 0x7f100147;

    public static final int sdk_charge_text12 = 0x7f100148;

    public static final int sdk_charge_text13 = 0x7f100149;

    public static final int sdk_charge_text14 = 0x7f10014a;

    public static final int sdk_charge_text15 = 0x7f10014b;

    public static final int sdk_charge_text16 = 0x7f10014c;

    public static final int sdk_charge_text2 = 0x7f10014d;

    public static final int sdk_charge_text3 = 0x7f10014e;

    public static final int sdk_charge_text4 = 0x7f10014f;

    public static final int sdk_charge_text5 = 0x7f100150;

    public static final int sdk_charge_text6 = 0x7f100151;

    public static final int sdk_charge_text7 = 0x7f100152;

    public static final int sdk_charge_text8 = 0x7f100153;

    public static final int sdk_charge_text9 = 0x7f100154;

    public static final int sdk_charge_title = 0x7f100155;

    public static final int sdk_network_error = 0x7f100156;

    public static final int sdk_sure = 0x7f100157;

    public static final int second = 0x7f100159;

    public static final int server_error = 0x7f10015a;

    public static final int server_open = 0x7f10015b;

    public static final int server_open_hint = 0x7f10015c;

    public static final int server_opened = 0x7f10015d;

    public static final int server_opened_2 = 0x7f10015e;

    public static final int service = 0x7f10015f;

    public static final int sign_out_text1 = 0x7f100160;

    public static final int sign_out_text2 = 0x7f100161;

    public static final int sign_out_text3_claim_benefit = 0x7f100162;

    public static final int tip_float_text1 = 0x7f100166;

    public static final int toast_auth_id_null = 0x7f100167;

    public static final int toast_auth_name_null = 0x7f100168;

    public static final int toast_copy_success = 0x7f100169;

    public static final int toast_permission_sdcard = 0x7f10016a;

    public static final int toast_request_error = 0x7f10016b;

    public static final int trumpet_add_button = 0x7f10016e;

    public static final int trumpet_cancellation = 0x7f10016f;

    public static final int trumpet_select_in_game = 0x7f100170;

    public static final int trumpet_text1 = 0x7f100171;

    public static final int trumpet_text2 = 0x7f100172;

    public static final int trumpet_text3 = 0x7f100173;

    public static final int trumpet_text4 = 0x7f100174;

    public static final int trumpet_text5 = 0x7f100175;

    public static final int trumpet_text6 = 0x7f100176;

    public static final int trumpet_text7 = 0x7f100177;

    public static final int trumpet_text8 = 0x7f100178;

    public static final int trumpet_title = 0x7f100179;

    public static final int trumpet_welcome_back = 0x7f10017a;

    public static final int wait_charge_text = 0x7f10017e;

    public static final int wait_charge_text1 = 0x7f10017f;

    public static final int wait_charge_text2 = 0x7f100180;

    public static final int webview_nav_back_text = 0x7f100183;

    public static final int welfare = 0x7f100184;

    public static final int window_home_text1 = 0x7f100185;

    public static final int window_home_text10 = 0x7f100186;

    public static final int window_home_text11 = 0x7f100187;

    public static final int window_home_text12 = 0x7f100188;

    public static final int window_home_text13 = 0x7f100189;

    public static final int window_home_text14 = 0x7f10018a;

    public static final int window_home_text15 = 0x7f10018b;

    public static final int window_home_text16 = 0x7f10018c;

    public static final int window_home_text17 = 0x7f10018d;

    public static final int window_home_text18 = 0x7f10018e;

    public static final int window_home_text19 = 0x7f10018f;

    public static final int window_home_text2 = 0x7f100190;

    public static final int window_home_text20 = 0x7f100191;

    public static final int window_home_text21 = 0x7f100192;

    public static final int window_home_text22 = 0x7f100193;

    public static final int window_home_text23 = 0x7f100194;

    public static final int window_home_text24 = 0x7f100195;

    public static final int window_home_text25 = 0x7f100196;

    public static final int window_home_text26 = 0x7f100197;

    public static final int window_home_text27 = 0x7f100198;

    public static final int window_home_text28 = 0x7f100199;

    public static final int window_home_text29 = 0x7f10019a;

    public static final int window_home_text3 = 0x7f10019b;

    public static final int window_home_text30 = 0x7f10019c;

    public static final int window_home_text3_1 = 0x7f10019d;

    public static final int window_home_text4 = 0x7f10019e;

    public static final int window_home_text5 = 0x7f10019f;

    public static final int window_home_text5_1 = 0x7f1001a0;

    public static final int window_home_text6 = 0x7f1001a1;

    public static final int window_home_text7 = 0x7f1001a2;

    public static final int window_home_text8 = 0x7f1001a3;

    public static final int window_home_text9 = 0x7f1001a4;

    public static final int wx_not_install = 0x7f1001a5;

    public static final int wx_plug_message = 0x7f1001a6;

    public static final int wx_plug_not_install = 0x7f1001a7;

    private string() {}
  }

  public static final class style {
    public static final int FadeAnimation = 0x7f110112;

    public static final int FloatStyle = 0x7f110113;

    public static final int MideVioBaseTheme = 0x7f110114;

    public static final int MideVioCustomDialog = 0x7f110115;

    public static final int MideVioMyDialog = 0x7f110116;

    public static final int MideVioStyleDialog = 0x7f110117;

    public static final int MideVioTheme = 0x7f110118;

    public static final int LightAlertDialogTheme = 0x7f110119;

    public static final int TabLayoutTextStyle = 0x7f110179;

    public static final int Theme_Transparent = 0x7f110252;

    public static final int TransparentActivity = 0x7f1102be;

    public static final int TransparentDialogTheme = 0x7f1102bf;

    public static final int TransparentTheme = 0x7f1102c0;

    private style() {}
  }

  public static final class xml {
    public static final int network_security_config = 0x7f130001;

    private xml() {}
  }
}
