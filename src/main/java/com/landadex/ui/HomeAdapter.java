/*
 * Feeds the home screen list. Each row shows one HomeItem's text fields, a scaled wave background
 * and a horizontal strip of numbered PNG frames read from files. addItems replaces the backing
 * list and refreshes the view. getView reuses rows through a ViewHolder kept in each row's tag and
 * fills it for the given position. When a strip is scrolled right near its end, loadAfter appends
 * the next batch of frames; a loading flag shared by all rows blocks further loads for two
 * seconds.
 */
package com.landadex.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landadex.account.HomeItem;
import com.landadex.account.RecordItem;
import com.landadex.account.RecordItemManager;
import com.landadex.account.RegUser;
import com.landadex.account.RegUserManager;
import com.landadex.ecg.ObservableScrollView;
import com.landadex.ecg.ScrollViewListener;
import com.landadex.ecgapp.R;
import com.landadex.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
    /**
     * Read once, when the class is first loaded, from the application's files directory, so the
     * application instance must already exist by then. Frame folders live at
     * basePath/userId/timestamp/tmp.
     */
    public static final String basePath = YNOApplication.getInstance().getFilesDir().getAbsolutePath();
    private static final String TAG = "HomeAdapter";
    public List<RegUser> users;
    private boolean test;
    /**
     * Backing list for getCount, getItem and getView; addItems replaces its contents wholesale.
     */
    private ArrayList<HomeItem> mRecordItem;
    private Context mContext;
    private Activity activity;
    private boolean left3 = false;
    private boolean right3 = false;
    /**
     * Shared by every row, so a load on one row also blocks scroll-triggered loads on the others
     * until it is cleared.
     */
    private boolean loading = false;
    private HomeAdapter homeAdapter;


    /**
     * Holds the list ImageUtils returned for the most recent row that ran the initial image load.
     */
    private List<View> views;
    private List<WebView> webViews;
    private boolean isInit;
    private int scrollStatus = -1;

    private Handler mHandler;

    /**
     * createHandler uses new Handler(), which attaches to the calling thread's Looper, so the
     * adapter must be built on a thread that has one, such as the main thread.
     */
    public HomeAdapter(Context context) {
        mContext = context;
        mRecordItem = new ArrayList<HomeItem>();
        webViews = new ArrayList<WebView>();
        createHandler();
        this.homeAdapter = this;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens a cursor over all records of the user, reads the row count and closes the cursor
     * before returning the count.
     */
    private int getItemSize(RecordItemManager recordItemManager, RegUser regUser) {
        Cursor cursor = recordItemManager.queryAllItemsByUserId(regUser.getUserId());
        int size = cursor.getCount();
        cursor.close();
        return size;
    }

    // Keeps only users that have records; the current user goes first.
    public void addUsers(List<RegUser> originUsers) {
        // Worked example: originUsers [A with 0 records, B current with 3, C with 2] gives [B, C].
        // A user with no records is dropped, even the current one. The current user is put at
        // index 0 even when found after others.
        List<RegUser> users = new ArrayList<RegUser>();
        for (int i = 0; i < originUsers.size(); i++) {
            RecordItemManager recordItemManager = RecordItemManager.getInstance(YNOApplication.getInstance());
            RegUser regUser = originUsers.get(i);
            RegUser currentUser = RegUserManager.getInstance(YNOApplication.getInstance()).getCurrentUser();
            if (getItemSize(recordItemManager, regUser) > 0) {
                if (regUser.getUserId().equals(currentUser.getUserId())) {
                    users.add(0, regUser);
                } else {
                    users.add(regUser);
                }
            }
        }
        this.users = users;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * reach the adapter until addItems is called again.
     */
    public void addItems(List<HomeItem> items) {
        mRecordItem.clear();
        mRecordItem.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRecordItem.size();
    }

    @Override
    public HomeItem getItem(int position) {
        return mRecordItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class ViewHolder {
        @Bind(R.id.home_name)
        TextView name;
        @Bind(R.id.home_age)
        TextView age;
        @Bind(R.id.home_state)
        TextView state;
        @Bind(R.id.home_history)
        TextView history;
        @Bind(R.id.home_title)
        TextView title;
        @Bind(R.id.home_latest_content)
        TextView time;
        @Bind(R.id.webview_container)
        RelativeLayout container;
        @Bind(R.id.imageContainer)
        LinearLayout imageView;
        @Bind(R.id.hsv)
        ObservableScrollView horizontalScrollView;
        @Bind(R.id.wavebackground)
        ImageView waveBackGround;
        /**
         * Index of the next image file to append to this row. It starts at 12 and moves on by 11
         * per batch.
         */
        int initNumber = 12;

        /**
         * Binds the annotated fields and then stores the holder in the view's tag, which is where
         * getView reads it back.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }

        @OnClick(R.id.home_history)
        void click(View view) {
            // The tag is the row position that getView stored as a string. It indexes users, so
            // click expects users to line up with the items by position. The activity must be a
            // MainActivity set through setActivity.
            int position = Integer.valueOf(view.getTag().toString());
            RegUser regUser = users.get(position);
            ((MainActivity) activity).setCurrent(regUser.getRealName(), regUser.getUserId());
            ((MainActivity) activity).gotoRecordMainFragment();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // A fresh row is inflated only when there is no recycled view; a recycled view already
            // carries its holder.
            view = View.inflate(mContext, R.layout.home_item, null);
            // The constructor puts the holder in the view's tag.
            new ViewHolder(view);
        } else {
            view = convertView;
        }
        // Reused rows keep old content, so every field is set again for this position. The new
        // scroll listener captures this position's holder and item.
        final ViewHolder holder = (ViewHolder) view.getTag();
        final HomeItem ri = getItem(position);
        holder.history.setTag(String.valueOf(position));
        holder.name.setText(ri.getName());
        holder.age.setText(ri.getAge() + mContext.getString(R.string.user_age_unit));

        holder.state.setText(ri.getState());
        holder.history.setText(ri.getRecord());
        holder.title.setText(ri.getTitle());
        holder.time.setText(ri.getLatest_time());
        holder.horizontalScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                LinearLayout iv = holder.imageView;
                int width = holder.imageView.getWidth();
                Log.e("xxxxx", String.valueOf(holder.imageView.getWidth()));
                // A positive change in x means the strip moved toward its right end.
                boolean toRight = x - oldx > 0;
                int part = holder.imageView.getWidth() / 12;
                int currentSpace = scrollView.getScrollX();
                // A scroll position of zero (the left edge) never triggers a load.
                if (currentSpace == 0) return;
                Log.e("bear_x", String.valueOf(currentSpace / part));
                int wid = scrollView.getWidth();
                // Load the next images when scrolled right close to the end
                if (toRight) {
                    // Loads once the visible right edge comes within 100 px of the strip's end.
                    // Example: strip width 2400, viewport 1080, scroll 1250 gives 1080 + 1250 +
                    // 100 = 2430, which is at least 2400, so the load runs.
                    if (width <= wid + currentSpace + 100) {
                        if (toRight) {
                            Log.e("bear_in", "load");
                            if (!loading) {
                                loadAfter(holder.initNumber, ri.getItem().getUserId(), ri.getItem().getTimeStamp(), toRight, iv);
                                // Advances the next start index by one batch, for example 12, then
                                // 23, then 34.
                                holder.initNumber = holder.initNumber + 11;
                                loading = true;
                                // The flag is cleared two seconds later on the thread running the
                                // scroll callback, so at most one load starts in that window.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loading = false;
                                    }
                                }, 2000);
                            }
                        }
                    }

                }
                Log.e("xxxxxxx", String.valueOf(currentSpace));
            }
        });
        // Loads the row's first frames through ImageUtils and resets initNumber to 12, so a reused
        // holder's next scroll load starts at frame 12 again.
        if (isInit == false) {
            Log.d("bear_init", "in");
            views = ImageUtils.imageViewLoadImage2(mContext, ri.getItem().getUserId(), ri.getItem().getTimeStamp(), holder.imageView);
            holder.initNumber = 12;
        }
        ImageUtils.imageBackgroundLoadImage(ri.getItem().getScale(), holder.waveBackGround);
        Log.d("hhhhhhhh", ri.getItem().toString());
        // Enlarges the wave background by 25% on both axes around the view's pivot.
        holder.waveBackGround.setScaleX(1.25f);
        holder.waveBackGround.setScaleY(1.25f);
        // Only logs whether the wave image file exists; what the row shows does not depend on it.
        if (!ImageUtils.isExist(ri.getWaveImagePath())) {
            Log.d("holyshit", "no_exist");
            Log.d("holyshit", ri.getWaveImagePath());
        } else {
            Log.d("holyshit", "yes_exist");
            Log.d("holyshit", String.valueOf(position));
        }


        return view;
    }

    /**
     * Builds one strip cell from path/i.png: its width wraps the image and its height fills the
     * strip. The tag holds the index as a string. BitmapFactory.decodeFile returns null when the
     * file is missing or cannot be decoded, which leaves the cell empty.
     */
    private ImageView getImageView(String path, int i) {
        ImageView imageView = new ImageView(mContext);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(BitmapFactory.decodeFile(new File(path + "/" + String.valueOf(i) + ".png").getAbsolutePath()));
        imageView.setTag(String.valueOf(i));
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        Log.e("bear_xx", String.valueOf(i));
        return imageView;
    }

    /**
     * Appends frames starting at imageIndex to the end of the given strip. Example with 30 entries
     * in the folder: an imageIndex of 12 passes the check 23 < 30 and adds frames 12 to 22. An
     * imageIndex of 23 fails the check and adds frames 23 through 30.
     */
    private void loadAfter(int imageIndex, String userId, String timestamp, boolean toRight, LinearLayout imageView) {
        List<ImageView> imageViews = new ArrayList<ImageView>();
        String path = basePath + "/" + userId + "/" + timestamp + "/tmp";
        File file = new File(path);
        // listFiles returns null when the folder is missing or is not a directory, and nothing is
        // added then. The count includes every entry in the folder, not only PNG files.
        if (file.listFiles() == null) return;
        int all_size = file.listFiles().length;
        int i_point = imageIndex;
        if ((imageIndex + 11) < all_size) {
            for (int i = i_point; i < imageIndex + 11; i++) {
                imageViews.add(getImageView(path, i));
            }
        } else {
            for (int i = i_point; i < (all_size + 1); i++) {
                imageViews.add(getImageView(path, i));
            }
        }
        if (toRight) {
            for (int i = 0; i < imageViews.size(); i++) {
                ImageView imageView1 = imageViews.get(i);
                // Passing getChildCount as the index places each new cell after the existing ones,
                // keeping the frames in order.
                imageView.addView(imageView1, imageView.getChildCount());
            }
        }
    }

    private void scrollChangeData(int imageIndex, String userId, String timestamp, boolean toRight, LinearLayout imageView) {
        if (toRight) {
            imageIndex = imageIndex + 3;
            imageView.removeViewAt(0);
            views.remove(0);
        } else {
            if (imageIndex < 5) {
                imageIndex = imageIndex + 5;
            }
            imageIndex = imageIndex - 5;
            views.remove(4);

        }
        String path = basePath + "/" + userId + "/" + timestamp + "/tmp";
        File file = new File(path);
        if (file.listFiles() != null) {
            int bag = file.listFiles().length;
            int i = imageIndex;
            ImageView imageView1 = new ImageView(mContext);
            imageView1.setAdjustViewBounds(true);
            imageView1.setBackgroundColor(Color.parseColor("#4B0082"));
            imageView1.setImageBitmap(BitmapFactory.decodeFile(new File(path + "/" + String.valueOf(i) + ".png").getAbsolutePath()));
            imageView1.setTag(String.valueOf(i));
            imageView1.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            ));
            Log.e("bear_xx", String.valueOf(i));
            if (toRight) {
                imageView.addView(imageView1, 4);
                views.add(4, imageView1);
            } else {
                views.add(0, imageView1);
            }
        }
    }

    private void createHandler() {
        // handleMessage expects msg.obj to be a RecordItem. It only logs the message and whether
        // that record's PNG exists before deferring to the base Handler.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                RecordItem recordItem = (RecordItem) msg.obj;
                Log.d("holyshit", String.valueOf(msg.what));
                Log.d("holyshit", recordItem.toString());
                if (ImageUtils.isExist(ImageUtils.basePath + "/" + recordItem.getUserId() + "/" + recordItem.getTimeStamp() + ".png")) {
                    Log.d("holyshit", "isExist");
                }
                super.handleMessage(msg);

            }
        };
    }

}
