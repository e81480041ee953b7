package com.miredor.colorwheel;

public final class R {
    private R() {}

    public static final class styleable {
        public static final int ColorWheel_cw_thumbRadius = 0;
        public static final int[] ColorWheel = {R.attr.cw_thumbRadius};
        public static final int GradientSeekBar_asb_barCornersRadius = 0;
        public static final int GradientSeekBar_asb_barSize = 1;
        public static final int GradientSeekBar_asb_endColor = 2;
        public static final int GradientSeekBar_asb_offset = 3;
        public static final int GradientSeekBar_asb_orientation = 4;
        public static final int GradientSeekBar_asb_startColor = 5;
        public static final int GradientSeekBar_asb_thumbRadius = 6;
        public static final int[] GradientSeekBar = {
            R.attr.asb_barCornersRadius,
            R.attr.asb_barSize,
            R.attr.asb_endColor,
            R.attr.asb_offset,
            R.attr.asb_orientation,
            R.attr.asb_startColor,
            R.attr.asb_thumbRadius
        };

        private styleable() {}
    }

    public static final class style {
        public static final int ColorWheelDefaultStyle = 2131755209;
        public static final int GradientSeekBarDefaultStyle = 2131755210;

        private style() {}
    }

    public static final class id {
        public static final int horizontal = 2131296394;
        public static final int vertical = 2131296555;

        private id() {}
    }

    public static final class dimen {
        public static final int default_thumb_radius = 2131165271;

        private dimen() {}
    }

    public static final class attr {
        public static final int asb_barCornersRadius = 2130968624;
        public static final int asb_barSize = 2130968625;
        public static final int asb_endColor = 2130968626;
        public static final int asb_offset = 2130968627;
        public static final int asb_orientation = 2130968628;
        public static final int asb_startColor = 2130968629;
        public static final int asb_thumbRadius = 2130968630;
        public static final int cw_thumbRadius = 2130968762;

        private attr() {}
    }
}
