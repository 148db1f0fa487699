package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    public static int cardBackgroundColor = 2130968713;
    public static int cardCornerRadius = 2130968714;
    public static int cardElevation = 2130968715;
    public static int cardMaxElevation = 2130968717;
    public static int cardPreventCornerOverlap = 2130968718;
    public static int cardUseCompatPadding = 2130968719;
    public static int cardViewStyle = 2130968720;
    public static int contentPadding = 2130968864;
    public static int contentPaddingBottom = 2130968865;
    public static int contentPaddingLeft = 2130968867;
    public static int contentPaddingRight = 2130968868;
    public static int contentPaddingTop = 2130968870;

    private attr() {}
  }

  public static final class color {
    public static int cardview_dark_background = 2131099694;
    public static int cardview_light_background = 2131099695;
    public static int cardview_shadow_end_color = 2131099696;
    public static int cardview_shadow_start_color = 2131099697;

    private color() {}
  }

  public static final class dimen {
    public static int cardview_compat_inset_shadow = 2131165271;
    public static int cardview_default_elevation = 2131165272;
    public static int cardview_default_radius = 2131165273;

    private dimen() {}
  }

  public static final class style {
    public static int Base_CardView = 2131820558;
    public static int CardView = 2131820814;
    public static int CardView_Dark = 2131820815;
    public static int CardView_Light = 2131820816;

    private style() {}
  }

  public static final class styleable {
    public static int[] CardView = {
      16843071, 16843072, 2130968713, 2130968714, 2130968715, 2130968717, 2130968718,
      2130968719, 2130968864, 2130968865, 2130968867, 2130968868, 2130968870
    };
    public static int CardView_android_minHeight = 1;
    public static int CardView_android_minWidth = 0;
    public static int CardView_cardBackgroundColor = 2;
    public static int CardView_cardCornerRadius = 3;
    public static int CardView_cardElevation = 4;
    public static int CardView_cardMaxElevation = 5;
    public static int CardView_cardPreventCornerOverlap = 6;
    public static int CardView_cardUseCompatPadding = 7;
    public static int CardView_contentPadding = 8;
    public static int CardView_contentPaddingBottom = 9;
    public static int CardView_contentPaddingLeft = 10;
    public static int CardView_contentPaddingRight = 11;
    public static int CardView_contentPaddingTop = 12;

    private styleable() {}
  }
}
