package com.nortanex.imclient;

public final class R {
    public static final class string {
        public static final int bei = 2131820686;
        public static final int beijiechu = 2131820687;
        public static final int beijinyan = 2131820688;
        public static final int biaoqing = 2131820692;
        public static final int chehuile = 2131820770;
        public static final int chehuilexiaoxi = 2131820771;
        public static final int deguanliyuan = 2131820852;
        public static final int dehongbao = 2131820853;
        public static final int dexiaoxi = 2131820860;
        public static final int falegehongbao = 2131820958;
        public static final int fenxiangmingpian = 2131820961;
        public static final int fenxiangshipen = 2131820962;
        public static final int fenxiangtupian = 2131820963;
        public static final int fenxiangyigewenjian = 2131820964;
        public static final int jiang = 2131821228;
        public static final int jiaruqunliao = 2131821229;
        public static final int jiesanqun = 2131821230;
        public static final int lingqule = 2131821262;
        public static final int qunzhuanrang = 2131821801;
        public static final int quxiaole = 2131821803;
        public static final int setting = 2131822010;
        public static final int shipintonghua = 2131822029;
        public static final int tuichuqunliao = 2131822197;
        public static final int weiguanliyuan = 2131822342;
        public static final int weizhixinxi = 2131822348;
        public static final int xiaoxijilu = 2131822373;
        public static final int xiugaiqungonggao = 2131822387;
        public static final int xiugaiqunming = 2131822388;
        public static final int xiugaiqunshenhetishi1 = 2131822389;
        public static final int xiugaiqunshenhetishi2 = 2131822390;
        public static final int xiugaiqunshenhetishi3 = 2131822391;
        public static final int xiugaiqunshenhetishi4 = 2131822392;
        public static final int yaoqing = 2131822423;
        public static final int yichulequnliao = 2131822429;
        public static final int you = 2131822437;
        public static final int yuyintonghua = 2131822455;
        public static final int yuyinxiaoxi = 2131822456;
        public static final int zhuanzhang = 2131822470;
        public static final int zidongqunzhu = 2131822477;

        private string() {
        }
    }

    public static final class drawable {
        public static final int utils_toast_bg = 2131231958;

        private drawable() {
        }
    }

    public static final class id {
        public static final int utvBottomIconView = 2131298329;
        public static final int utvLeftIconView = 2131298330;
        public static final int utvRightIconView = 2131298331;
        public static final int utvTopIconView = 2131298332;

        private id() {
        }
    }

    public static final class layout {
        public static final int utils_toast_view = 2131493411;

        private layout() {
        }
    }

    public static final class style {
        public static final int ActivityTranslucent = 2131886092;

        private style() {
        }
    }

    public static final class xml {
        public static final int util_code_provider_paths = 2132017162;

        private xml() {
        }
    }
}
