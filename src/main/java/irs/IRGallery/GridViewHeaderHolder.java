/*
 * Binds a section header's title and select-all checkbox. refresh shows the group's title, shows
 * the checkbox only in select mode, and picks the checked image when every child is selected.
 */
package irs.IRGallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import irs.TinView.R;

public class GridViewHeaderHolder {
    private TextView tv_title;
    private ImageView iv_select;

    /**
     * Must run before refresh, because refresh writes to both views without null checks.
     */
    public void initView(View view) {

        tv_title = (TextView) view.findViewById(R.id.header);
        tv_title.setVisibility(View.VISIBLE);

        iv_select = (ImageView) view.findViewById(R.id.iv_expand);

    }

    public void refresh(GridViewGroupItem item) {
        if(item == null) {
            return;      //TODO: when section header is null
        }
        tv_title.setText(item.getTitle());
        iv_select.setVisibility(item.select_mode_enabled ? View.VISIBLE : View.GONE);
        iv_select.setImageResource(item.getIsAllSelected()? R.drawable.genie_ic_checkbox_checked : R.drawable.genie_ic_checkbox_uncheck);
    }

    /**
     * Returns "" if initView has not run yet.
     */
    public String getTitle() {
        if(tv_title != null) {
            return tv_title.getText().toString();
        }
        return "";
    }
}
