package com.github.pelrelio.wiggle.framelayout;

public final class R {
    private R() {}

    public static final class attr {
        public static final int delayFrames = 2130968876;
        public static final int delayMillis = 2130968877;

        private attr() {}
    }

    public static final class string {
        public static final int app_name = 2131886112;

        private string() {}
    }

    public static final class styleable {
        public static final int[] WiggleHelper = {2130968876, 2130968877};

        public static final int WiggleHelper_delayFrames = 0;

        public static final int WiggleHelper_delayMillis = 1;

        private styleable() {}
    }
}
