package com.norlevik.hdms.app.ui.main.home;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The home tests' data (home/home.json: tiles of every mode and type, groups, the "guess you like" pool,
 * a customised page) and small view look-ups.
 */
final class HomeTests {

    private HomeTests() {
    }

    static JSONObject data() {
        try (InputStream in = HomeTests.class.getResourceAsStream("/home/home.json")) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The list's rows as its adapter draws them (headers and footers included). */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Pulls up for more as a user does at the end of the list: the layout's load-more listener runs. */
    static void loadMore(com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout) throws ReflectiveOperationException {
        java.lang.reflect.Field listener = com.scwang.smart.refresh.layout.SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        ((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) listener.get(refreshLayout)).onLoadMore(refreshLayout);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
