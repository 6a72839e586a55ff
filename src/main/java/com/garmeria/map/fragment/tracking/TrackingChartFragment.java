/*
 * Hosts the three report tabs in a pager with swiping turned off, so pages change only by tapping
 * a tab. Each page is a ChartFragment made with its tab index. A close button reports through
 * Listener to whoever registered it.
 */
package com.garmeria.map.fragment.tracking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.map.CustomViewPager;
import com.garmeria.map.R;

public class TrackingChartFragment extends Fragment {

    private CustomViewPager viewPager;
    private ChartsPagerAdapter chartsPagerAdapter;
    private View rootView;
    private Listener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_map_tracking_chart, container, false);

        TabLayout tabs = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.vp_container);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        chartsPagerAdapter = new ChartsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(chartsPagerAdapter);
        viewPager.setPagingEnabled(false);

        // One page is kept on each side of the current one; with three tabs, jumping from the
        // first to the third lets the first page's view go.
        viewPager.setOffscreenPageLimit(1);
        tabs.setupWithViewPager(viewPager);

        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        return rootView;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClose();
    }

    public class ChartsPagerAdapter extends FragmentPagerAdapter {

        /**
         * The titles set the page count, and a title's index is the tab position given to its
         * ChartFragment.
         */
        String[] tabs = {"گزارش ماهیانه", "گزارش هفتگی", "گزارش روزانه"};

        private ChartsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment manager calls this only when it holds no fragment for the position;
            // otherwise it reuses the existing one.
            return ChartFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }
}
