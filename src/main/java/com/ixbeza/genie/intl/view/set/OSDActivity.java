/*
 * Lists on-screen display items as switch rows in a RecyclerView, each backed by a visibility flag
 * in the SetHandler singleton. initData builds the rows from the current flags. A tap on a row
 * flips the flag that matches its type, then rebuilds the whole list and notifies the adapter so
 * the icon shows the new state. The adapter must exist before initData runs, which is why onCreate
 * calls initRV first.
 */
package com.ixbeza.genie.intl.view.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbeza.cardinal.genie.AppBaseActivity;

import irs.Business.SetHandler;
import irs.TinView.R;

import java.util.ArrayList;
import java.util.List;

public class OSDActivity extends AppBaseActivity {
    private RecyclerView recyclerView;
    private OSDItemAdapter osdItemAdapter;
    /**
     * Backing list for the adapter. initData clears and refills it without replacing it, so the
     * adapter keeps reading the same instance.
     */
    private List<OSDItem> osdItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_osd);
        recyclerView = (RecyclerView) findViewById(R.id.rv_osd_items);

        // The back icon and its surrounding row both close the screen through onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);

        initRV();
        initData();
    }

    /**
     * Rebuilds the rows in display order from the current SetHandler flags. Calling it again after
     * a toggle is how the list refreshes.
     */
    private void initData(){
        osdItemList.clear();

        OSDItem maxData = new  OSDItem();
        maxData.enable = SetHandler.getInstance().isGlobalMaxVisible();
        maxData.name = getResources().getString(R.string.osd_max_temperature);
        maxData.type = 1;
        osdItemList.add(maxData);

        OSDItem minData = new OSDItem();
        minData.enable = SetHandler.getInstance().isGlobalMinVisible();
        minData.name = getResources().getString(R.string.osd_min_temperature);
        minData.type = 2;
        osdItemList.add(minData);

        OSDItem para = new OSDItem();
        para.enable = SetHandler.getInstance().isEmissivityVisible();
        para.name = getResources().getString(R.string.osd_e);
        para.type = 3;
        osdItemList.add(para);

        OSDItem palette = new OSDItem();
        palette.enable = SetHandler.getInstance().isShowPalette();
        palette.name = getResources().getString(R.string.osd_palette);
        palette.type = 4;
        osdItemList.add(palette);

        OSDItem roi = new OSDItem();
        roi.enable = SetHandler.getInstance().isShowROI();
        roi.name = getResources().getString(R.string.osd_roi);
        // The ROI row uses type 6, which matches case 6 in the click handler.
        roi.type = 6;
        osdItemList.add(roi);

        // Redraws every row, because the whole contents of the list were replaced.
        osdItemAdapter.notifyDataSetChanged();
    }

    private void initRV(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        osdItemAdapter = new OSDItemAdapter();
        recyclerView.setAdapter(osdItemAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(R.id.iv_back == id || R.id.rl_back == id){
            finish();
        }
    }

    /**
     * Plain row model. The type value selects which SetHandler flag a tap toggles.
     */
    public class OSDItem{
        public boolean enable;
        public String  name;
        public int     resId;
        public int     type;//1 max ,2 min, 3 para, 4 pal, 5 battery, 6 roi
    }

    public class OSDItemAdapter extends RecyclerView.Adapter<OSDItemAdapter.OSDItemViewHolder> {
        public class OSDItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * Set in onBindViewHolder so the click listener knows which item the recycled view
             * currently shows. It is null before the first bind.
             */
            public OSDItem osdItem;
            public ImageView ivImage;
            public TextView tvName;
            public ImageView   ivEnable;

            public OSDItemViewHolder(View itemView) {
                super(itemView);
                ivImage = itemView.findViewById(R.id.iv_img);
                ivEnable  = itemView.findViewById(R.id.iv_enable);
                tvName     = itemView.findViewById(R.id.tv_name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap before any bind has no item to toggle.
                        if(osdItem == null){
                            return;
                        }

                        // Each case reads the current flag and writes its negation. An unknown
                        // type changes nothing, but the list is still rebuilt.
                        switch (osdItem.type){
                            case  1:
                            {
                                boolean flag = SetHandler.getInstance().isGlobalMaxVisible();
                                SetHandler.getInstance().setGlobalMaxVisible(!flag);
                            }
                            break;
                            case  2:
                            {
                                boolean flag = SetHandler.getInstance().isGlobalMinVisible();
                                SetHandler.getInstance().setGlobalMinVisible(!flag);
                            }
                            break;
                            case  3:
                            {
                                boolean flag = SetHandler.getInstance().isEmissivityVisible();
                                SetHandler.getInstance().setEmissivityVisible(!flag);
                            }
                            break;
                            case  4:
                            {
                                boolean flag = SetHandler.getInstance().isShowPalette();
                                SetHandler.getInstance().setShowPalette(!flag);
                            }
                            break;
                            case  5:
                            {
                                boolean flag = SetHandler.getInstance().isVisible();
                                SetHandler.getInstance().setVisible(!flag);
                            }
                            break;
                            case  6:
                            {
                                boolean flag = SetHandler.getInstance().isShowROI();
                                SetHandler.getInstance().setShowROI(!flag);
                            }
                            break;
                            default:
                                break;
                        }

                        //refresh
                        initData();
                    }
                });
            }
        }

        @Override
        public OSDItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
            return new OSDItemViewHolder(LayoutInflater.from(OSDActivity.this).inflate(R.layout.osd_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(OSDItemViewHolder holder, int position) {
            OSDItem osdItem = osdItemList.get(position);
            holder.osdItem = osdItem;

            // The switch icon reflects the enable value captured when initData last ran, not a
            // live read of SetHandler.
            holder.ivEnable.setImageResource(osdItem.enable ? R.drawable.genie_ic_switch_on : R.drawable.genie_ic_switch_off);
            holder.ivImage.setImageResource(osdItem.resId);
            holder.tvName.setText(osdItem.name);
        }

        @Override
        public int getItemCount() {
            return osdItemList.size();
        }
    }
}
