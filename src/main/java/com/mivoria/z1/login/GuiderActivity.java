/*
 * Shows the PAGES pictures in a ViewPager and reveals the start button only on the last page;
 * pressing it opens the main screen when a session id is stored, otherwise login, and closes the
 * guide.
 */
package com.mivoria.z1.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.version4.MainActivity4;

/**
 * First-start guide: a few pictures to swipe through; the last one has the start button, which
 * goes on to the main screen with a session, else to login.
 */
public class GuiderActivity extends BaseActivity {
    /**
     * Order of the swiped pages; the start button follows the last entry, so adding a picture
     * moves it.
     */
    private static final int[] PAGES = {R.drawable.pic_index_home, R.drawable.pic_index_scene, R.drawable.pic_index_sleep};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guider);
        ViewPager pager = findViewById(R.id.vp_guider);
        final Button start = findViewById(R.id.bt_guider_start);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its ImageView itself, so an identity comparison
                // matches page to view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView page = new ImageView(container.getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageResource(PAGES[position]);
                // The page has to be added to the container here; returning it without adding it
                // would leave the page blank.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        // onPageSelected fires only on page changes, not for the first page shown, so the starting
        // state is set here; with one picture the button shows at once.
        start.setVisibility(PAGES.length == 1 ? View.VISIBLE : View.GONE);
        start.setOnClickListener(v -> {
            // Any non-empty sessionId counts as logged in; it is not checked with the server here.
            if (!TextUtils.isEmpty(SharedpreferencesUtil.get("sessionId", ""))) {
                startActivity(new Intent(this, MainActivity4.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            // Finishing removes the guide from the back stack, so going back from the next screen
            // does not return to it.
            finish();
        });
    }

    @Override
    public void callBackUiThread(Message msg) {
    }
}
