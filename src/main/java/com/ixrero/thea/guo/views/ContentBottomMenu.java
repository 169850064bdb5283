/*
 * Shows a full-screen reading-settings popup with a font-size bar, a brightness bar, a day/night
 * toggle and four reading-background swatches. The constructor restores each control from saved
 * preferences and the current system brightness. Font-size moves are snapped to four steps,
 * applied to the passed WebSettings and saved. Brightness moves made by the user are written to
 * the system settings. Toggle and swatch clicks go to listeners supplied by the caller, and setBg
 * only changes which swatch looks selected.
 */
package com.ixrero.thea.guo.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.ixrero.thea.guo.R;
import com.ixrero.thea.guo.utils.SPUtils;
import com.ixrero.thea.guo.utils.SPUtils_cache;

public class ContentBottomMenu extends PopupWindow {
    private View mMenuView;
    private SeekBar fontsize_seekbar;
    private SeekBar light_seekbar;
    private WebSettings mwebSettings;
    private Context mContext;
    private Activity mActivity;
    private ToggleButton mToggle;

    private ImageView t1, t2, t3, t4;

    public ContentBottomMenu(Activity a, Context context, View.OnClickListener itemsOnClick, WebSettings webSettings, CompoundButton.OnCheckedChangeListener onCheckChangeListener) {
        super(context);
        mContext = context;
        mActivity = a;
        mwebSettings = webSettings;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.content_bottom_menu, null);
        fontsize_seekbar = (SeekBar) mMenuView.findViewById(R.id.fontsize_seekbar);
        light_seekbar = (SeekBar) mMenuView.findViewById(R.id.light_seekbar);
        fontsize_seekbar.setOnSeekBarChangeListener(seekListener);
        mToggle = (ToggleButton) mMenuView.findViewById(R.id.toggle_btn);
        // A missing value defaults to true, so a first launch starts in day mode with the toggle
        // unchecked.
        boolean mode = (boolean) SPUtils_cache.get(context, "is_day_mode", true);//初始化是否是白天或者晚上
        Log.v("ddd", "mode==" + mode);
        mToggle.setChecked(!mode);//toggle缺省是日间（例如字体是黑色）,如果这个变量mode是true,次cbcheck状态应该是false

        mToggle.setOnCheckedChangeListener(onCheckChangeListener);

        // The four saved names map to the stops 0, 33, 66 and 100 that onProgressChanged snaps to,
        // and an unknown name leaves the bar at its layout default. The listener is already
        // attached, so a restore that changes the progress also runs onProgressChanged, which
        // reapplies the text size and saves the same name again.
        String font_size = (String) SPUtils.get(context, "font_size", "font_size_middle");
        if (font_size.equals("font_size_middle")) {
            fontsize_seekbar.setProgress(33);
        } else if (font_size.equals("font_size_big")) {
            fontsize_seekbar.setProgress(66);
        } else if (font_size.equals("font_size_small")) {
            fontsize_seekbar.setProgress(0);
        } else if (font_size.equals("font_size_bigger")) {
            fontsize_seekbar.setProgress(100);
        }

        light_seekbar.setOnSeekBarChangeListener(seekListener);
        // The system value 0–255 is scaled to the bar's 0–100: for example 128 * 100 / 255 gives
        // 50, and an unreadable setting falls back to 255, which gives 100. Because fromUser is
        // false here, the listener does not write this back.
        light_seekbar.setProgress(getScreenBrightness() * 100 / 255);
        t1 = (ImageView) mMenuView.findViewById(R.id.t1);
        t2 = (ImageView) mMenuView.findViewById(R.id.t2);
        t3 = (ImageView) mMenuView.findViewById(R.id.t3);
        t4 = (ImageView) mMenuView.findViewById(R.id.t4);
        t1.setOnClickListener(itemsOnClick);
        t2.setOnClickListener(itemsOnClick);
        t3.setOnClickListener(itemsOnClick);
        t4.setOnClickListener(itemsOnClick);
        String savedBg = (String) SPUtils_cache.get(context, "1", "0");//保存的阅读背景编号，0 表示使用日间或夜间模式的默认值
        int bgNum = Integer.parseInt(savedBg);
        if (bgNum != 0) {//如果有阅读背景，看这个
            setBg(bgNum);
        } else {
            // With no saved background, night mode (mode false) highlights swatch 4 and day mode
            // highlights swatch 1.
            setBg(!mode ? 4 : 1);
        }

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        this.setBackgroundDrawable(new ColorDrawable(0x55000000));

        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Both values are in mMenuView coordinates, because the listener sits on mMenuView
                // itself. A release above the top edge of pop_layout, in the dimmed area, closes
                // the popup.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        ContentBottomMenu.this.dismiss();
                    }
                }
                // Returning true for every event keeps the gesture with this view, which is needed
                // for the later ACTION_UP to arrive here.
                return true;
            }
        });

    }

    /**
     * 4个阅读背景选择，恢复未选中背景
     */
    public void clearBg() {
        t1.setBackgroundResource(R.drawable.circle_shape1);
        t2.setBackgroundResource(R.drawable.circle_shape2);
        t3.setBackgroundResource(R.drawable.circle_shape3);
        t4.setBackgroundResource(R.drawable.circle_shape4);
    }

    /**
     * Every swatch is reset to unselected first, so at most one looks selected. A number outside
     * 1–4, such as 0, leaves all four unselected.
     */
    public void setBg(int num) {
        clearBg();
        switch (num) {
            case 1:
                t1.setBackgroundResource(R.drawable.circle_shape1_s);
                break;
            case 2:
                t2.setBackgroundResource(R.drawable.circle_shape2_s);
                break;
            case 3:
                t3.setBackgroundResource(R.drawable.circle_shape3_s);
                break;
            case 4:
                t4.setBackgroundResource(R.drawable.circle_shape4_s);
                break;
        }
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is snapped to the nearest of four stops using the midpoints between them:
            // for example, 40 is above 17 and at most 50, so it becomes 33, the text size becomes
            // NORMAL and "font_size_middle" is saved.
            if (seekBar.getId() == R.id.fontsize_seekbar) {
                int p = 0;
                if (progress <= 17) {
                    p = 0;
                    mwebSettings.setTextSize(WebSettings.TextSize.SMALLER);
                    SPUtils.put(mContext, "font_size", "font_size_small");
                } else if (progress > 17 && progress <= 50) {
                    p = 33;
                    mwebSettings.setTextSize(WebSettings.TextSize.NORMAL);
                    SPUtils.put(mContext, "font_size", "font_size_middle");
                } else if (progress > 50 && progress <= 83) {
                    p = 66;
                    mwebSettings.setTextSize(WebSettings.TextSize.LARGER);

                    SPUtils.put(mContext, "font_size", "font_size_big");
                } else {
                    p = 100;
                    mwebSettings.setTextSize(WebSettings.TextSize.LARGEST);
                    SPUtils.put(mContext, "font_size", "font_size_bigger");
                }
                // This call re-enters the listener with p, which falls in the same band and sets
                // the same value again, so the chain stops after one extra round.
                fontsize_seekbar.setProgress(p);

            } else if (seekBar.getId() == R.id.light_seekbar && fromUser) {

                // Only the user's own moves count, not the bar set from the system value on open.
                // Brightness mode is switched to manual (0) first, because the system brightness
                // value has no effect while automatic mode is on.
                setScreenMode(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                // Bar percent is converted back to the 0–255 system range: 50 * 255 / 100 gives
                // 127.
                saveScreenBrightness(progress * 255 / 100);
                light_seekbar.setProgress(progress);
            }

        }
    };

    /**
     * Returns 0 when the mode cannot be read.
     */
    private int getScreenMode() {
        int nMode = 0;
        try {
            nMode = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {

        }
        return nMode;
    }

    /**
     * Returns 255, full brightness, when the setting cannot be read.
     */
    private int getScreenBrightness() {
        int nScreenBrightness = 255;
        try {
            nScreenBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        }
        return nScreenBrightness;
    }

    private void setScreenMode(int nMode) {

        try {
            // Without permission to write system settings, this call throws. The exception is only
            // printed, so the bar moves but the screen does not change; saveScreenBrightness
            // behaves the same way.
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, nMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void saveScreenBrightness(int brightness) {

        try {
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setScreenBrightness(int brightness) {
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Converts 0–255 to the window's 0.0–1.0 fraction: for example, 127 gives about 0.498.
        // This affects only this activity's window and leaves the system setting unchanged.
        lp.screenBrightness = brightness / 255.0F;
        window.setAttributes(lp);
    }
}
