/*
 * Shows one family member's reading record for a series. The member id, title text and day count
 * arrive as intent extras, and a signed request fetches the book list. The result drives a header
 * summary and a grid of books. Tapping a grid cell opens SchoolroomClockInActivity for that book;
 * tapping the days panel opens SchoolroomDayClockInActivity with the series title, sid and the day
 * count received from the caller. The fetched bean is kept in a field that the adapter reads on
 * every call.
 */
package com.alvara.yuxin.schoolroom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvara.library.base.BaseActivity;
import com.alvara.library.utils.StringUtils;
import com.alvara.library.utils.operators.AppObservable;
import com.alvara.library.view.GridViewForScrollView;
import com.alvara.yuxin.LoginActivity;
import com.alvara.yuxin.R;
import com.alvara.yuxin.bean.SchoolroomBookBean;
import com.alvara.yuxin.util.ApiHttp;
import com.alvara.yuxin.util.SaveInfo;

public class SchoolroomBooksActivity extends BaseActivity {
    private Activity activity;
    /**
     * Member id from the "id" extra; it is both the request key and the id forwarded to both child
     * screens.
     */
    private String family_id = "";
    private String tittleText = "";
    private SchoolroomBookBean schoolroomBookBean;
    private TextView activitySystemTittle;
    private TextView activitySystemToList;
    private TextView activitySystemWhat;
    private ImageView activitySystemIv;
    private GridViewForScrollView activitySchoolroomBookGrid;
    private LinearLayout activity_schoolroom_book_days;
    /**
     * Day count from the caller's "days" extra, forwarded unchanged; this screen never
     * recalculates it.
     */
    private String days;

    @Override
    public Class getLoginClass() {
        return LoginActivity.class;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolroom_book);
        activity = this;
        family_id = getIntent().getStringExtra("id");
        tittleText = getIntent().getStringExtra("tittle");
        days = getIntent().getStringExtra("days");
        assignViews();
        initHeader();
        // Runs after assignViews so the views exist when the response is handled; the grid has no
        // adapter until then.
        getBook(family_id);
    }


    @Override
    protected void initHeader() {
        super.initHeader();
        tittle.setText(tittleText + "打卡记录");
        back.setOnClickListener(v -> {
            finish();
        });
    }

    private void assignViews() {
        activity_schoolroom_book_days = (LinearLayout) findViewById(R.id.activity_schoolroom_book_days);
        activitySystemTittle = (TextView) findViewById(R.id.activity_system_tittle);
        activitySystemToList = (TextView) findViewById(R.id.activity_system_toList);
        activitySystemWhat = (TextView) findViewById(R.id.activity_system_what);
        activitySystemIv = (ImageView) findViewById(R.id.activity_system_iv);
        activitySchoolroomBookGrid = (GridViewForScrollView) findViewById(R.id.activity_schoolroom_book_grid);
    }

    private void getBook(String family_id) {
        // The timestamp (seconds), token and header are rebuilt for each request, using the same
        // scheme as the other schoolroom screens.
        long timeStamp = System.currentTimeMillis() / 1000;
        int uid = SaveInfo.uid;
        String login_sign = SaveInfo.sign;
        String sign = StringUtils.getToken("" + uid, login_sign, timeStamp + "");
        loadingAlertDialog.show();
        AppObservable.bindActivity(this, ApiHttp.http.getFamilyBooks(StringUtils.getUrlHeader("" + uid, sign, timeStamp + ""), family_id))
                .subscribe(schoolroomBookBean -> {
                            loadingAlertDialog.dismiss();

                            // Only an error-free response is stored. On an error code the previous
                            // bean (null on first load) stays in place and the UI is not touched.
                            if (!isError(schoolroomBookBean.getErr_code(), schoolroomBookBean.getMsg())) {
                                this.schoolroomBookBean = schoolroomBookBean;
                                updateUI();
                            }
                        },
                        throwable -> {
                            dealError(throwable, loadingAlertDialog);
                        });
    }

    private void updateUI() {
        // The adapter is attached only here, after the bean is assigned, because getCount reads
        // schoolroomBookBean directly.
        activitySchoolroomBookGrid.setAdapter(adapter);
        activitySchoolroomBookGrid.setOnItemClickListener((parent, view1, position, id1) ->
        {
            // Grid position indexes straight into the books list: the third cell (position 2)
            // sends the id of books.get(2) as a string extra.
            startActivity(new Intent(activity, SchoolroomClockInActivity.class).putExtra("book_id", schoolroomBookBean.getData().getBooks().get(position).getId() + "").putExtra("family_id", family_id));
        });
        activitySystemTittle.setText(schoolroomBookBean.getData().getSeries().getTitle());
        activitySystemWhat.setText("上次阅读时间：" + schoolroomBookBean.getData().getLastRead());
        activitySystemToList.setText("阅读书籍：" + schoolroomBookBean.getData().getReadbook() + "本");
        // The listener reads the series title and sid from the bean field when clicked, not when
        // it is set.
        activity_schoolroom_book_days.setOnClickListener(v -> startActivity(new Intent(this, SchoolroomDayClockInActivity.class)
                .putExtra("id", family_id)
                .putExtra("name", schoolroomBookBean.getData().getSeries().getTitle())
                .putExtra("days", days)
                .putExtra("sid", schoolroomBookBean.getData().getSeries().getSid() + "")));
    }

    /**
     * Backs the grid directly from the stored bean with no list of its own, so it shows whatever
     * schoolroomBookBean holds when the grid redraws.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return schoolroomBookBean.getData().getBooks().size();
        }

        @Override
        public Object getItem(int position) {
            return schoolroomBookBean.getData().getBooks().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id equals the position; the click listener also uses the position, not this
            // id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // View recycling: a row is inflated and its two text views cached in a Holder tag only
            // when no recycled view is offered; otherwise the cached Holder is reused.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_schoolroom_book, null);
                holder.itemSchoolroomBookTimes = (TextView) convertView.findViewById(R.id.item_schoolroom_book_times);
                holder.itemSchoolroomBookBook = (TextView) convertView.findViewById(R.id.item_schoolroom_book_book);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            SchoolroomBookBean.DataBean.BooksBean booksBean = schoolroomBookBean.getData().getBooks().get(position);
            holder.itemSchoolroomBookTimes.setText(booksBean.getTimes());
            holder.itemSchoolroomBookBook.setText(booksBean.getTitle());

            return convertView;
        }
    };

    class Holder {
        private TextView itemSchoolroomBookTimes;
        private TextView itemSchoolroomBookBook;
    }
}
