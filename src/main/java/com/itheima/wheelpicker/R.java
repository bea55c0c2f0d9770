package com.itheima.wheelpicker;

public final class R {
    private R() {}

    public static final class array {
        private array() {
        }
        public static final int WheelArrayDefault = 2130903040;
        public static final int WheelArrayWeek = 2130903041;
    }

    public static final class attr {
        private attr() {
        }
        public static final int wheel_atmospheric = 2130969093;
        public static final int wheel_curtain = 2130969094;
        public static final int wheel_curtain_color = 2130969095;
        public static final int wheel_curved = 2130969096;
        public static final int wheel_cyclic = 2130969097;
        public static final int wheel_data = 2130969098;
        public static final int wheel_indicator = 2130969099;
        public static final int wheel_indicator_color = 2130969100;
        public static final int wheel_indicator_size = 2130969101;
        public static final int wheel_item_align = 2130969102;
        public static final int wheel_item_space = 2130969103;
        public static final int wheel_item_text_color = 2130969104;
        public static final int wheel_item_text_size = 2130969105;
        public static final int wheel_maximum_width_text = 2130969106;
        public static final int wheel_maximum_width_text_position = 2130969107;
        public static final int wheel_same_width = 2130969108;
        public static final int wheel_selected_item_position = 2130969109;
        public static final int wheel_selected_item_text_color = 2130969110;
        public static final int wheel_visible_item_count = 2130969111;
    }

    public static final class dimen {
        private dimen() {
        }
        public static final int WheelIndicatorSize = 2131165184;
        public static final int WheelItemSpace = 2131165185;
        public static final int WheelItemTextSize = 2131165186;
        public static final int WheelMargins = 2131165187;
    }

    public static final class id {
        private id() {
        }
        public static final int center = 2131296361;
        public static final int left = 2131296772;
        public static final int right = 2131297037;
        public static final int wheel_date_picker_day = 2131297453;
        public static final int wheel_date_picker_day_tv = 2131297454;
        public static final int wheel_date_picker_month = 2131297455;
        public static final int wheel_date_picker_month_tv = 2131297456;
        public static final int wheel_date_picker_year = 2131297457;
        public static final int wheel_date_picker_year_tv = 2131297458;
    }

    public static final class layout {
        private layout() {
        }
        public static final int view_wheel_date_picker = 2131427654;
    }

    public static final class string {
        private string() {
        }
        public static final int Day = 2131689473;
        public static final int Month = 2131689474;
        public static final int Year = 2131689475;
    }

    public static final class styleable {
        private styleable() {
        }
        public static final int[] WheelPicker = {
                2130969093, 2130969094, 2130969095, 2130969096,
                2130969097, 2130969098, 2130969099, 2130969100,
                2130969101, 2130969102, 2130969103, 2130969104,
                2130969105, 2130969106, 2130969107, 2130969108,
                2130969109, 2130969110, 2130969111
        };

        public static final int WheelPicker_wheel_atmospheric = 0;
        public static final int WheelPicker_wheel_curtain = 1;
        public static final int WheelPicker_wheel_curtain_color = 2;
        public static final int WheelPicker_wheel_curved = 3;
        public static final int WheelPicker_wheel_cyclic = 4;
        public static final int WheelPicker_wheel_data = 5;
        public static final int WheelPicker_wheel_indicator = 6;
        public static final int WheelPicker_wheel_indicator_color = 7;
        public static final int WheelPicker_wheel_indicator_size = 8;
        public static final int WheelPicker_wheel_item_align = 9;
        public static final int WheelPicker_wheel_item_space = 10;
        public static final int WheelPicker_wheel_item_text_color = 11;
        public static final int WheelPicker_wheel_item_text_size = 12;
        public static final int WheelPicker_wheel_maximum_width_text = 13;
        public static final int WheelPicker_wheel_maximum_width_text_position = 14;
        public static final int WheelPicker_wheel_same_width = 15;
        public static final int WheelPicker_wheel_selected_item_position = 16;
        public static final int WheelPicker_wheel_selected_item_text_color = 17;
        public static final int WheelPicker_wheel_visible_item_count = 18;
    }
}
