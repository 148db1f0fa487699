/*
 * Shows every palette from Palettes as a grid of preview tiles and reports the one the user taps.
 * onCreate reads an optional rotation angle and builds one GridItem per palette. It wires item
 * clicks to the static listener and to PaletteSelectPresenter, then finishes. onResume works out
 * the column count and gap from the screen size and rebuilds the adapter with the static frame.
 * onDestroy disposes the presenter and clears the static listener and frame, so they last for one
 * showing only.
 */
package irs.TinView;

import IR.PelroLor.Palette;
import IR.PelroLor.Palettes;
import IR.TelroNo.PaletteChangedListener;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ixbeza.base.BaseTranslucentActivity;
import com.ixbeza.ir.vision.IRFrame;
import com.ixbeza.util.DensityUtil;
import com.ixbeza.widget.sticky.stickyheadergridview.GridItem;
import com.ixbeza.widget.sticky.stickyheadergridview.PaletteGridAdapter;

import irs.Business.Global;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PaletteSelectActivity extends BaseTranslucentActivity {
    private List<GridItem> mGirdList = new ArrayList<GridItem>();
    private PaletteGridAdapter adapter;
    private GridView mGridView;
    /**
     * Static, so anything assigned here outlives the activity until onDestroy sets it back to
     * null.
     */
    private static PaletteChangedListener onPaletteChangedListener;
    public static IRFrame frame;
    private int rotationAngle = 0;
    public final static String ExtraRotationAngle = "Extra.RotationAngle";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.isHideNavigationBar = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palette_select);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {

            // Stays 0 when the extra is missing or there are no extras.
            rotationAngle = bundle.getInt(ExtraRotationAngle, 0);
        }
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.palette_grid);
        for(int i = 0; i < Palettes.getAllPalettes().length;i++){
            Palette palette = Palettes.getAllPalettes()[i];
            // One item per palette in Palettes order, so a grid position indexes mGirdList
            // directly.
            GridItem item = new GridItem(palette.getName(),"PaletteName");
            mGirdList.add(item);
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = mGirdList.get(position).getPath();

                // The static listener is notified first, then the presenter's registered listener,
                // and the screen closes after both.
                if (onPaletteChangedListener != null) {
                    onPaletteChangedListener.onPaletteChanged(path);
                }
                PaletteSelectPresenter.getInstance().setPalette(path);
                PaletteSelectActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        int column;
        int width;
        // Tile width is 110 dp, converted to pixels.
        int itemWidth = DensityUtil.dip2px(this,110);
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
        {
            int height = Global.heightPixels;
            // In landscape, Global.heightPixels is used as the available width.
            column = height / itemWidth;
            width = height;
        }
        else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
        {
            int width_parent = Global. widthPixels;
            column = width_parent / itemWidth;
            width = width_parent;
        }
        else
        {
            column = 5;
            width = 0;
        }
        // Spreads the leftover pixels over column + 1 gaps. For example, 1080 px wide with 330 px
        // tiles gives 3 columns and (1080 - 990) / 4 = 22 px.
        int columnGap = (width - itemWidth * column) / (column + 1);

        RelativeLayout.LayoutParams gridParams = (RelativeLayout.LayoutParams)mGridView.getLayoutParams();
        // Only the left margin takes the gap; the top margin is fixed at 2.
        gridParams.setMargins(columnGap, 2, 0, 0);

        mGridView.setLayoutParams(gridParams);
        mGridView.setNumColumns(column);
        // The adapter is rebuilt on every resume and holds the activity through a WeakReference.
        adapter = new PaletteGridAdapter(new WeakReference<>(this), mGirdList,frame);
        adapter.rotationAngle = rotationAngle;
        mGridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Resets presenter state and the statics so that the next showing starts without the old
        // frame or listener.
        PaletteSelectPresenter.getInstance().dispose();
        adapter.notifyDataChanged(null);
        mGirdList.clear();
        mGridView = null;
        onPaletteChangedListener = null;
        frame = null;
        adapter = null;
        super.onDestroy();
        System.gc();
    }

}
