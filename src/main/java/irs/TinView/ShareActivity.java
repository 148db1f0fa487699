/*
 * Shows share items in two tabs, the user's own shares and shares sent to the user, grouped under
 * category headers in a pull-to-refresh list. ShareHandler holds the cached lists. A refresh runs
 * the matching sync in an AsyncTask, and ShareHandler reports back through viewMsgHandler
 * messages, which rebuild the list and stop the refresh indicator. getDataSource groups the
 * current list into Category objects. RefreshListAdapter flattens these into header and item rows
 * and maps a tapped row to a flat child index, which is passed with a share type to
 * SharePictureViewActivity.
 */
package irs.TinView;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixbeza.cardinal.genie.GenieApplication;
import com.ixbeza.util.ToastHandler;
import com.net.NetworkUtility;

import irs.Cloud.ShareHandler;
import irs.Cloud.ShareItem;
import irs.Cloud.ShareItemViewHolder;
import irs.CustomView.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    private RefreshListAdapter refreshListAdapter;
    private RefreshListView lv_shares;
    private List<ShareItem>  shareItemList;
    private TextView tv_myShare;
    private TextView tv_toMyShare;
    private TextView tv_edit;
    private View view_myShare;
    private View view_toMyShare;
    /**
     * Active tab: 0 is own shares and 1 is shares sent to the user. It picks both the cached list
     * that is shown and the sync that runs on refresh.
     */
    private int selectIndex=0;
    private NetworkUtility networkUtility = new NetworkUtility(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        lv_shares = (RefreshListView) findViewById(R.id.lv_shares);
        shareItemList = new ArrayList<>();
        // Starts from the cached own-share list, so the first page is drawn before any sync.
        shareItemList = ShareHandler.getInstance().getMineShareItems();

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_myShare).setOnClickListener(this);
        findViewById(R.id.rl_toMyShare).setOnClickListener(this);
        tv_myShare = (TextView) findViewById(R.id.tv_myShare);
        tv_toMyShare = (TextView) findViewById(R.id.tv_toMyShare);
        view_myShare = findViewById(R.id.view_myShare);
        view_toMyShare = findViewById(R.id.view_toMyShare);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
        tv_edit.setVisibility(View.GONE);


        // Runs full screen and hides the action bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        refreshListAdapter = new RefreshListAdapter(this, getDataSource());
        lv_shares.setAdapter(refreshListAdapter);
        lv_shares.setonRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                doRefreshEventListView();

            }
        });

        lv_shares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                             @Override
                                             public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                 // The id argument is used instead of i. getItemId
                                                 // returns the adapter position, and getItemIndex
                                                 // turns it into an index among all children for the
                                                 // picture viewer.
                                                 Log.d("ShareActivity", "i=" + i + " l=" + l);

                                                 Intent tI = new Intent(ShareActivity.this, SharePictureViewActivity.class);
                                                 Bundle tB = new Bundle();
                                                 tB.putInt("Extra.Index", refreshListAdapter.getItemIndex((int)l));
                                                 // Share-Type is the inverse of the tab: tab 0 sends
                                                 // 1 and tab 1 sends 0.
                                                 switch (selectIndex) {
                                                     case 0:
                                                         tB.putInt("Share-Type", 1);
                                                         break;
                                                     case 1:
                                                         tB.putInt("Share-Type", 0);
                                                         break;
                                                 }

                                                 tI.putExtras(tB);
                                                 ShareActivity.this.startActivity(tI);
                                             }
                                         }

        );


        // A sync starts only when online. Otherwise the cached list stays and a toast is shown.
        if (networkUtility.isNetworkConnected()) {
            lv_shares.doRefresh();
        } else {
            ToastHandler.toastMsg_SHORT(this, GenieApplication.getContext().getString(R.string.network_invalid));

        }

        // Registers this screen's handler with the ShareHandler singleton so its messages reach
        // the list.
        ShareHandler.getInstance().callBackHandler = viewMsgHandler;
    }

    private  void doRefreshEventListView(){
        if (networkUtility.isNetworkConnected()) {
            // The sync runs in doInBackground with viewMsgHandler passed along. Results come back
            // as messages, so onPostExecute has nothing to do.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    switch (selectIndex) {
                        case 0:
                            ShareHandler.getInstance().synMineShares(viewMsgHandler);
                            break;
                        case 1:
                            ShareHandler.getInstance().synToMeShares(viewMsgHandler);
                            break;
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {

                }
            }.execute(null, null, null);
        } else {
            ToastHandler.toastMsg_SHORT(this, GenieApplication.getContext().getString(R.string.network_invalid));
            // Without a network no sync runs, so the refresh indicator is stopped here directly.
            lv_shares.onRefreshComplete();
        }
    }



    /**
     * Message 104 and message 2003 both reload the list from ShareHandler's cache, and 2003 also
     * ends the refresh indicator. Message 103 shows the delete-error string. Returning false lets
     * the Handler's own handleMessage run as well.
     */
    private Handler viewMsgHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 104:
                    refreshView();
                    break;

                case 103:
                    ToastHandler.toastMsg_SHORT(ShareActivity.this, GenieApplication.GetResourceString(R.string.share_view_delete_error));
                    break;
                case 2003:
                    refreshView();
                    lv_shares.onRefreshComplete();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_myShare:
                selectTabPage(0);
                break;
            case R.id.rl_toMyShare:
                selectTabPage(1);
                break;
        }
    }






    private void selectTabPage(int index) {
        switch (index) {
            case 0: {
                // Tapping the tab that is already active does nothing. Otherwise the text colours
                // and underline views swap, and the list is rebuilt from that tab's cached list
                // without a network sync.
                if (selectIndex != 0) {
                    tv_myShare.setTextColor(getResources().getColor(R.color.genie_color_green));
                    tv_toMyShare.setTextColor(getResources().getColor(R.color.light_gray));
                    view_myShare.setVisibility(View.VISIBLE);
                    view_toMyShare.setVisibility(View.INVISIBLE);
                    selectIndex = 0;
                    refreshView();
                }
            }
            break;

            case 1: {
                if (selectIndex != 1) {
                    tv_myShare.setTextColor(getResources().getColor(R.color.light_gray));
                    tv_toMyShare.setTextColor(getResources().getColor(R.color.genie_color_green));
                    view_toMyShare.setVisibility(View.VISIBLE);
                    view_myShare.setVisibility(View.INVISIBLE);
                    selectIndex = 1;
                    refreshView();
                }
            }
        }
    }

    /**
     * Builds a new adapter on every reload and replaces refreshListAdapter, so the item click
     * listener always maps positions with the adapter that is shown.
     */
    private void refreshView() {
        switch (selectIndex) {
            case 0:
                shareItemList = ShareHandler.getInstance().getMineShareItems();
                break;
            case 1:
                shareItemList = ShareHandler.getInstance().getToMeShareItems();
                break;
        }

        refreshListAdapter = new RefreshListAdapter(this, getDataSource());
        lv_shares.setAdapter(refreshListAdapter);
    }



    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Groups items by group name, ignoring case, keeping categories in first-seen order and named
     * with the first item's spelling. For example, groups "A", "b", "a" give category A with two
     * items and b with one. Each lookup scans the categories built so far.
     */
    public ArrayList<Category> getDataSource() {
        ArrayList<Category>  res = new ArrayList<Category>();
        for (int i=0; i<shareItemList.size(); i++){
            Category category = null;
            for (int j=0; j<res.size(); j++){
                if (res.get(j).getName().equalsIgnoreCase(shareItemList.get(i).getGroupName())){
                    category = res.get(j);
                    break;
                }
            }
            if (category==null){
                category = new Category(shareItemList.get(i).getGroupName());
                res.add(category);
            }
            category.addItem(shareItemList.get(i));
        }
       return res;
    }





    /****ListView Adapter***/
    public class RefreshListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private static final int TYPE_CATEGORY_ITEM = 0;
        private static final int TYPE_ITEM = 1;
        private ArrayList<Category> mListData;
        private Context context;

        public RefreshListAdapter(Context context, ArrayList<Category> data) {
            this.mListData = data;
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Finds the category by exact name and returns its child count, which is getItemCount
         * minus the header. It returns 0 when no name matches.
         */
        public  int  getChildCount(String parentName){
            int cnt=0;
            for (int i=0; i<mListData.size(); i++) {
                if (mListData.get(i).getName().equals(parentName)) {
                    return mListData.get(i).getItemCount()-1;
                }
            }
            return cnt;
        }



        @Override
        public int getCount() {
            int total = 0;
            if (mListData != null) {
                for (Category mData : mListData) {
                    total += mData.getItemCount();
                }
            }

            return total;
        }

        /**
         * Walks the categories, subtracting each span until the position falls inside one, then
         * asks that category. Row 0 of a span yields the name String and later rows a ShareItem.
         * With A(2 children) and B(3), position 4 skips A's 3 rows, and relativePos 1 gives B's
         * first child.
         */
        public Object getItem(int position) {
           int sumItem = 0; // accumulated total
                if (mListData != null && position >= 0 && position <= getCount()) {
                    for (Category mData : mListData) {
                int dataItem = mData.getItemCount(); // header plus children of this category
                int relativePos = position - sumItem;

                if (relativePos < dataItem) {
                    return mData.getItem(relativePos);
                }
                sumItem += dataItem;
            }
        }
        return null;
    }




        /**
         * Same walk, but it also totals the children passed so far, so a child row maps to its
         * index among all children. With A(2) and B(3), position 5 gives sumChild 2 + relativePos
         * 2 − 1 = 3, which is B's second child.
         */
        public int getItemIndex(int position) {
            int sumItem = 0; // accumulated total
            int sumChild = 0; // accumulated total
            if (mListData != null && position >= 0 && position <= getCount()) {
                for (Category mData : mListData) {
                    int dataItem = mData.getItemCount(); // header plus children of this category
                    int relativePos = position - sumItem;

                    if (relativePos < dataItem) {
                        return  sumChild+relativePos-1;
                    }
                    sumItem += dataItem;
                    sumChild += mData.childItems.size();

                }
            }
            return -1;
        }




        /**
         * A position is a header only when it lands exactly on a category's first row. For later
         * categories relativePos turns negative and never equals 0, so every other row falls
         * through to TYPE_ITEM.
         */
        @Override
        public int getItemViewType(int position) {
            int sumItem = 0; // accumulated total

            if (mListData != null && position >= 0 && position <= getCount()) {
                for (Category mData : mListData) {
                    int dataItem = mData.getItemCount(); // header plus children of this category
                    int relativePos = position - sumItem;

                    if (relativePos == 0) {
                        return TYPE_CATEGORY_ITEM;
                    }
                    sumItem += dataItem;
                }
            }
            return TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep header and item views in separate recycle pools, so a recycled
            // convertView always matches the row's layout.
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }



        @Override
        public boolean isEnabled(int position) {
            // Headers are disabled so they take no clicks. areAllItemsEnabled returning false is
            // what makes ListView consult isEnabled.
            return getItemViewType(position) != TYPE_CATEGORY_ITEM;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int type = getItemViewType(position);
            ShareItemViewHolder shareItemViewHolder;


            switch (type) {
                case TYPE_CATEGORY_ITEM:
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.lv_item_header, null);
                    }

                    TextView itemTitle = (TextView)convertView.findViewById(R.id.itemTitle);
                    // For a header row getItem returns the category name, which also keys
                    // getChildCount.
                    String string = (String) getItem(position);
                    itemTitle.setText(string);
                    TextView tv_lv_item_count = (TextView)convertView.findViewById(R.id.tv_lv_item_count);
                    tv_lv_item_count.setText("[" + getChildCount(string) + "]");
                    break;

                case TYPE_ITEM:
                    ShareItem shareItem = (ShareItem) getItem(position);

                    if (convertView == null) {
                        convertView = View.inflate(ShareActivity.this, R.layout.listview_share_item_view, null);
                        shareItemViewHolder = new ShareItemViewHolder(ShareActivity.this);
                        shareItemViewHolder.initViewHolder(convertView);

                        convertView.setTag(shareItemViewHolder);
                    } else {
                        shareItemViewHolder = (ShareItemViewHolder) convertView.getTag();
                    }
                    // The item is given its holder before the holder fills the row from it.
                    shareItem.setViewHolder(shareItemViewHolder);
                    shareItemViewHolder.refreshView(shareItem);
                    break;
            }
            return convertView;
        }
    }


    /**
     * A group of share items under one name. Position 0 is the name, and positions from 1 are the
     * children.
     */
    public  class Category {
        private  String  mCategoryName;
        private List<ShareItem> childItems = new ArrayList<>();

        public Category(String mCategoryName) {
            this.mCategoryName = mCategoryName;
        }

        /**
         * Returns null for a position outside the child list.
         */
        public ShareItem getChild(int position){
            if(position<childItems.size() && position>=0){
                return childItems.get(position);
            }
            return null;
        }

        public String getName(){
            return this.mCategoryName;
        }



        public void addItem(ShareItem item){
            childItems.add(item);
        }

        public Object getItem(int position) {
            if (position == 0) {
                return this.mCategoryName;
            }
            // Child positions are shifted by one because position 0 is the header.
            return childItems.get(position - 1);
        }


        public int getItemCount() {
            return childItems.size() + 1;
        }

    }



}
