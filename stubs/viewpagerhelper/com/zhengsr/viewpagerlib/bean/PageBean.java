/*
 * Stand-in for the ViewPagerHelper library (com.zhengsr.viewpagerlib): only the members this app
 * calls, written from its calls, over androidx ViewPager.
 */
package com.zhengsr.viewpagerlib.bean;

import android.view.View;

import java.util.List;

/** The pages' data and the indicator view, as handed to BannerViewPager.setPageListener. */
public class PageBean {

    public final List<?> datas;
    public final View indicator;

    PageBean(Builder<?> builder) {
        this.datas = builder.datas;
        this.indicator = builder.indicator;
    }

    public static class Builder<T> {
        private List<T> datas;
        private View indicator;

        public Builder<T> setDataObjects(List<T> datas) {
            this.datas = datas;
            return this;
        }

        public Builder<T> setIndicator(View indicator) {
            this.indicator = indicator;
            return this;
        }

        public PageBean builder() {
            return new PageBean(this);
        }
    }
}
