package me.grantland.widget;

public final class b {

    public static final class a {
        public static final int[] AutofitTextView;

        /**
         * Indices into AutofitTextView; its entries must stay in this order.
         */
        public static final int AutofitTextView_minTextSize = 0;
        public static final int AutofitTextView_precision = 1;
        public static final int AutofitTextView_sizeToFit = 2;

        static {
            AutofitTextView = new int[] {
                    2130969231,
                    2130969263,
                    2130969380
            };
        }
    }
}
