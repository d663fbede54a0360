package ly.count.android.sdk;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int ratingBar = 2131296866;

        private id() {
        }
    }
    public static final class layout {
        public static final int star_rating_layout = 2131493527;

        private layout() {
        }
    }
}
