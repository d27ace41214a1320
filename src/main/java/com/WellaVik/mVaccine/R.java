package com.WellaVik.mVaccine;

public final class R {
    private R() {

    }

    public static final class attr {
        public static final int mv_pw_barColor = 2130968974;
        public static final int mv_pw_barLength = 2130968975;
        public static final int mv_pw_barWidth = 2130968976;
        public static final int mv_pw_circleColor = 2130968977;
        public static final int mv_pw_contourColor = 2130968978;
        public static final int mv_pw_contourSize = 2130968979;
        public static final int mv_pw_delayMillis = 2130968980;
        public static final int mv_pw_radius = 2130968981;
        public static final int mv_pw_rimColor = 2130968982;
        public static final int mv_pw_rimWidth = 2130968983;
        public static final int mv_pw_spinSpeed = 2130968984;
        public static final int mv_pw_text = 2130968985;
        public static final int mv_pw_textColor = 2130968986;
        public static final int mv_pw_textSize = 2130968987;

        private attr() {

        }
    }

    public static final class color {
        public static final int index0 = 2131099754;
        public static final int index1 = 2131099755;
        public static final int index10 = 2131099756;
        public static final int index11 = 2131099757;
        public static final int index12 = 2131099758;
        public static final int index13 = 2131099759;
        public static final int index14 = 2131099760;
        public static final int index15 = 2131099761;
        public static final int index16 = 2131099762;
        public static final int index17 = 2131099763;
        public static final int index18 = 2131099764;
        public static final int index19 = 2131099765;
        public static final int index2 = 2131099766;
        public static final int index20 = 2131099767;
        public static final int index21 = 2131099768;
        public static final int index22 = 2131099769;
        public static final int index23 = 2131099770;
        public static final int index3 = 2131099771;
        public static final int index4 = 2131099772;
        public static final int index5 = 2131099773;
        public static final int index6 = 2131099774;
        public static final int index7 = 2131099775;
        public static final int index8 = 2131099776;
        public static final int index9 = 2131099777;

        private color() {

        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131166022;
        public static final int activity_vertical_margin = 2131166024;

        private dimen() {

        }
    }

    public static final class drawable {
        public static final int checkbox_off = 2131230975;
        public static final int checkbox_on = 2131230976;
        public static final int di_bg = 2131231160;
        public static final int ic_launcher = 2131231204;
        public static final int logo = 2131231292;
        public static final int mvaccine_bg_main_logo = 2131231436;
        public static final int mvaccine_btm_banner_box = 2131231437;
        public static final int mvaccine_btm_banner_more = 2131231438;
        public static final int mvaccine_btm_banner_plus = 2131231439;
        public static final int mvaccine_button_shape = 2131231440;
        public static final int mvaccine_button_shape2 = 2131231441;
        public static final int mvaccine_button_shape3 = 2131231442;
        public static final int mvaccine_checkbox_off = 2131231443;
        public static final int mvaccine_checkbox_on = 2131231444;
        public static final int mvaccine_di_bg = 2131231445;
        public static final int mvaccine_logo = 2131231446;
        public static final int mvaccine_noti_decover = 2131231447;
        public static final int mvaccine_noti_decover_mt = 2131231448;
        public static final int mvaccine_noti_loading = 2131231449;
        public static final int mvaccine_noti_loading_mt = 2131231450;
        public static final int scan_noti_decover = 2131231898;
        public static final int scan_noti_loading = 2131231899;

        private drawable() {

        }
    }

    public static final class id {
        public static final int RTSLayoutResult = 2131361804;
        public static final int RTSLayoutResultLine = 2131361805;
        public static final int alertbg = 2131361956;
        public static final int allowStateTxt = 2131361964;
        public static final int allowedAppCount = 2131361965;
        public static final int allowedAppCountDesc = 2131361966;
        public static final int allowedCountLayout = 2131361967;
        public static final int appBarLayout = 2131361970;
        public static final int appExistListLayout = 2131361971;
        public static final int appList = 2131361972;
        public static final int appListLayout = 2131361973;
        public static final int avMalResultLayout = 2131361981;
        public static final int avnomalResultLayout = 2131361982;
        public static final int avnomalResultTitle = 2131361983;
        public static final int avresultLayoutTitle = 2131361984;
        public static final int bgMainLayout = 2131361987;
        public static final int btmBannerIv = 2131362001;
        public static final int btmBannerMsg = 2131362002;
        public static final int btmBannerTitle = 2131362003;
        public static final int btmLayout = 2131362004;
        public static final int btnLayout = 2131362047;
        public static final int btncancel = 2131362093;
        public static final int btndivider = 2131362094;
        public static final int btnok = 2131362095;
        public static final int button1;
        public static final int button3;
        public static final int button4;
        public static final int button5;
        public static final int button6;
        public static final int buttonStopNo = 2131362104;
        public static final int delAllBtn = 2131362196;
        public static final int deleteButtion = 2131362197;
        public static final int desLayout = 2131362198;
        public static final int descLayout = 2131362200;
        public static final int descript = 2131362201;
        public static final int dualengineVers = 2131362222;
        public static final int engineVers = 2131362246;
        public static final int icon = 2131362332;
        public static final int imageView1 = 2131362338;
        public static final int item = 2131362352;
        public static final int linearLayout1 = 2131362445;
        public static final int linearLayout2 = 2131362446;
        public static final int linkDescriptLayout = 2131362447;
        public static final int linkedAppImage = 2131362448;
        public static final int linkedAppLabel = 2131362449;
        public static final int linkedAppLayout = 2131362450;
        public static final int linkedAppTitleLayout = 2131362451;
        public static final int mVaccineCopyright = 2131362591;
        public static final int mVaccineMainDescLayout = 2131362592;
        public static final int mVaccineRunDescription = 2131362593;
        public static final int mVaccineStopDescription = 2131362594;
        public static final int mainBtmBannerWrapper = 2131362595;
        public static final int mainIv = 2131362596;
        public static final int mainTitleTv = 2131362597;
        public static final int malwarePath = 2131362602;
        public static final int malwareType = 2131362603;
        public static final int mvaccineResultLayout = 2131362617;
        public static final int mvaccineScanLayout = 2131362618;
        public static final int name = 2131362619;
        public static final int noneAppListLayout = 2131362629;
        public static final int noneAppMsg = 2131362630;
        public static final int productVers = 2131362687;
        public static final int progress = 2131362688;
        public static final int relativeLayout1 = 2131362697;
        public static final int rtsResultDesc01 = 2131362766;
        public static final int rtsResultTtl01 = 2131362767;
        public static final int rtsnomalResultTtl01 = 2131362768;
        public static final int scanResultList = 2131362778;
        public static final int serviceTitleLayout = 2131362811;
        public static final int showdes = 2131362816;
        public static final int smartmedicButtonCheck = 2131362825;
        public static final int smartmedicButtonClose = 2131362826;
        public static final int smartmedicButtonCure = 2131362827;
        public static final int smartmedicImageIcon = 2131362828;
        public static final int smartmedicImageScanType = 2131362829;
        public static final int smartmedicScanStopButton = 2131362830;
        public static final int smartmedicTextAppName = 2131362831;
        public static final int smartmedicTextAppSize = 2131362832;
        public static final int smartmedicTextCheckCount = 2131362833;
        public static final int smartmedicTextCheckPath = 2131362834;
        public static final int smartmedicTextIndex = 2131362835;
        public static final int smartmedicTextVirusCount = 2131362836;
        public static final int textPatternVersion = 2131362888;
        public static final int textView1 = 2131362893;
        public static final int title = 2131362906;
        public static final int versLayout = 2131363235;

        static {
            button1 = 2131362096;
            button3 = 2131362097;
            button4 = 2131362098;
            button5 = 2131362099;
            button6 = 2131362100;
        }

        private id() {

        }
    }

    public static final class layout {
        public static final int main = 2131558699;
        public static final int mvaccine_background_main = 2131558702;
        public static final int mvaccine_bottom_banner_layout = 2131558703;
        public static final int mvaccine_button_shape = 2131558704;
        public static final int mvaccine_button_shape2 = 2131558705;
        public static final int mvaccine_button_shape3 = 2131558706;
        public static final int mvaccine_checkbox = 2131558707;
        public static final int mvaccine_layout = 2131558708;
        public static final int mvaccine_layout_land = 2131558709;
        public static final int mvaccine_main = 2131558710;
        public static final int mvaccine_scan_log_row = 2131558711;
        public static final int mvaccine_scan_result = 2131558712;
        public static final int mvaccine_start_layout = 2131558713;
        public static final int stopdialog = 2131558750;

        private layout() {

        }
    }

    public static final class string {
        public static final int mv_COMMON_COPYRIGHT = 2131755845;
        public static final int mv_app_name = 2131755846;
        public static final int mv_channel_discript_detect_malware = 2131755847;
        public static final int mv_channel_discript_detect_mvaccine = 2131755848;
        public static final int mv_check_license = 2131755849;
        public static final int mv_close = 2131755850;
        public static final int mv_count = 2131755851;
        public static final int mv_delete = 2131755852;
        public static final int mv_dialog_stopdialog_textview = 2131755853;
        public static final int mv_dualengine = 2131755854;
        public static final int mv_engine = 2131755855;
        public static final int mv_infected = 2131755856;
        public static final int mv_license_expired = 2131755857;
        public static final int mv_license_not_matched = 2131755858;
        public static final int mv_mVaccineScanning = 2131755859;
        public static final int mv_malware_detect_headup_message = 2131755860;
        public static final int mv_malware_detect_headup_title = 2131755861;
        public static final int mv_malware_name = 2131755862;
        public static final int mv_msg_detect_malware_count = 2131755863;
        public static final int mv_msg_remote_connection_dected = 2131755864;
        public static final int mv_msg_remote_connection_title = 2131755865;
        public static final int mv_msg_rootapp = 2131755866;
        public static final int mv_msg_rootingdbfail = 2131755867;
        public static final int mv_msg_rootingexitapp = 2131755868;
        public static final int mv_msg_rootingyes = 2131755869;
        public static final int mv_msg_rootingyesorno = 2131755870;
        public static final int mv_msg_rootprocess = 2131755871;
        public static final int mv_msg_surenot_delete = 2131755872;
        public static final int mv_msg_updateprogress = 2131755873;
        public static final int mv_no = 2131755874;
        public static final int mv_path = 2131755875;
        public static final int mv_pattern = 2131755876;
        public static final int mv_realtime_message = 2131755877;
        public static final int mv_realtime_title = 2131755878;
        public static final int mv_risk_high = 2131755879;
        public static final int mv_scan_detect_malware = 2131755880;
        public static final int mv_scan_result = 2131755881;
        public static final int mv_scan_result_msg = 2131755882;
        public static final int mv_scanning_middle_title = 2131755883;
        public static final int mv_siteid_error = 2131755884;
        public static final int mv_stop = 2131755885;
        public static final int mv_sure_stop_scan = 2131755886;
        public static final int mv_title_rootscan = 2131755887;
        public static final int mv_yes = 2131755888;

        private string() {

        }
    }

    public static final class style {
        public static final int Theme_mVaccine_NoTitleBar = 2131820971;
        public static final int Theme_mVaccine_Transparent = 2131820972;
        public static final int Theme_mVaccine_Transparent2 = 2131820973;
        public static final int alert_dialog_theme = 2131821133;
        public static final int fontindex01 = 2131821134;
        public static final int fontindex02 = 2131821135;
        public static final int fontindex03 = 2131821136;
        public static final int fontindex04 = 2131821137;
        public static final int fontindex05 = 2131821138;
        public static final int fontindex06 = 2131821139;
        public static final int fontindex07 = 2131821140;
        public static final int fontindex08 = 2131821141;
        public static final int fontindex09 = 2131821142;
        public static final int fontindex10 = 2131821143;
        public static final int fontindex11 = 2131821144;
        public static final int fontindex12 = 2131821145;
        public static final int fontindex13 = 2131821146;
        public static final int fontindex14 = 2131821147;
        public static final int fontindex15 = 2131821148;
        public static final int fontindex16 = 2131821149;
        public static final int fontindex17 = 2131821150;
        public static final int fontindex18 = 2131821151;
        public static final int fontindex19 = 2131821152;
        public static final int fontindex20 = 2131821153;
        public static final int fontindex21 = 2131821154;
        public static final int fontindex22 = 2131821155;
        public static final int fontindex23 = 2131821156;
        public static final int fontindex24 = 2131821157;
        public static final int fontindex25 = 2131821158;
        public static final int fontindex26 = 2131821159;
        public static final int fontindex27 = 2131821160;
        public static final int fontindex28 = 2131821161;
        public static final int fontindex29 = 2131821162;
        public static final int fontindex30 = 2131821163;

        private style() {

        }
    }

    public static final class styleable {
        public static final int ProgressWheel_mv_pw_barColor = 0;
        public static final int ProgressWheel_mv_pw_barLength = 1;
        public static final int ProgressWheel_mv_pw_barWidth = 2;
        public static final int ProgressWheel_mv_pw_circleColor = 3;
        public static final int ProgressWheel_mv_pw_contourColor = 4;
        public static final int ProgressWheel_mv_pw_contourSize = 5;
        public static final int ProgressWheel_mv_pw_delayMillis = 6;
        public static final int ProgressWheel_mv_pw_radius = 7;
        public static final int ProgressWheel_mv_pw_rimColor = 8;
        public static final int ProgressWheel_mv_pw_rimWidth = 9;
        public static final int ProgressWheel_mv_pw_spinSpeed = 10;
        public static final int ProgressWheel_mv_pw_text = 11;
        public static final int ProgressWheel_mv_pw_textColor = 12;
        public static final int ProgressWheel_mv_pw_textSize = 13;
        public static final int[] ProgressWheel = new int[]{2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987};

        private styleable() {

        }
    }
}
