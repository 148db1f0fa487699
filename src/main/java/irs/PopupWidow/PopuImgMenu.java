/*
 * Wraps a PopupWindow that holds a horizontal RecyclerView filled by the caller's palette adapter.
 * The caller fixes the width in pixels and the height wraps the content. Showing and dismiss
 * callbacks are passed straight to the inner popup.
 */
package irs.PopupWidow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import irs.Adapter.PaletteImgAdapter;
import irs.TinView.R;

public class PopuImgMenu {
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;

    public PopuImgMenu(Context context, PaletteImgAdapter adapter, int widths) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_filter, null);
        popupWindow = new PopupWindow(view);
        popupWindow.setWidth(widths);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Focusable with outside touch disabled, so the popup takes input focus while it is shown.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.MarkerPopupStyle);
        //获取id
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Measuring with 0 (UNSPECIFIED) specs gives the view measured sizes before it is shown.
        view.measure(0, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        // Horizontal orientation lays the palette items out in one row that scrolls sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void showAsDropDown(View view, int x, int y) {
        // x and y are pixel offsets from the anchor view's bottom-left corner.
        popupWindow.showAsDropDown(view, x, y);
    }

    // The gravity argument is ignored; the popup is always placed without gravity.
    public void showAtLocation(View view, int gravity, int x, int y) {
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }
}
