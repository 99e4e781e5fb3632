/*
 * Scales TextView text sizes across Android view trees between a standard factor of 1.0 and a
 * large factor of 1.3, chosen by a boolean preference stored through SaveUtil. Each TextView gets
 * a base "design" size in px, derived once from its current size and the scale it is assumed to
 * carry, then cached in a view tag. Each pass sets the size to base times the new scale, and skips
 * the change when the difference is under half a pixel. A separate walk over the same trees finds
 * AbsListView, RecyclerView and pull-to-refresh containers, wraps their adapters for font scaling,
 * rescales list header and footer views read by reflection, and notifies the adapters. Static
 * state is shared by every entry point: the revision counter, the revision old scale, the globally
 * applied scale and a defer depth. notifyFontScalePreferenceChanged updates that state before it
 * walks the current window.
 */
package com.norlevik.hdms.app.util.fontsize;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.util.SaveUtil;
import com.norlevik.hdms.app.util.fontsize.widget.FontScaleGridView;
import com.norlevik.hdms.app.util.fontsize.widget.FontScaleListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Set;

public final class FontSizeUtil {

    /**
     * Key of the persisted boolean; getFontScale maps true to FONT_SCALE_LARGE and false to
     * FONT_SCALE_STANDARD, so only these two factors ever come from the preference.
     */
    public static final String PREF_LARGE_FONT_ENABLED = "BBLargeFontEnabled";
    public static final float FONT_SCALE_STANDARD = 1.0f;
    public static final float FONT_SCALE_LARGE = 1.3f;
    /**
     * Incremented once per notifyFontScalePreferenceChanged call and read through
     * getFontScaleRevision, so a holder of an older value can tell that a preference change
     * happened since it last rendered.
     */
    private static volatile int sFontScaleRevision = 0;
    /** 最近一次相对设计稿尺寸的「总缩放」旧值 */
    private static float sRevisionOldScale = FONT_SCALE_STANDARD;
    /** 上一次全局应用到界面的缩放值，用于设置开关时算 old→new */
    private static float sGlobalAppliedScale = FONT_SCALE_STANDARD;
    /**
     * Nesting depth rather than a flag, so setDeferListItemBootstrap(true) calls can nest and the
     * deferral ends only when every one has been matched by a false.
     */
    private static int sDeferListItemBootstrapDepth = 0;

    private FontSizeUtil() {
    }

    /**
     * Starts at 0 and is never reset here.
     */
    public static int getFontScaleRevision() {
        return sFontScaleRevision;
    }

    /**
     * Stays at FONT_SCALE_STANDARD until a notify call, syncGlobalAppliedScaleFromPreference or an
     * applyFontScaleToActivity call with different scales changes it.
     */
    public static float getGlobalAppliedScale() {
        return sGlobalAppliedScale;
    }

    public static float getRevisionOldScale() {
        return sRevisionOldScale;
    }

    /**
     * Zero and negative values are ignored, which keeps the stored value usable as a divisor in
     * resolveDesignTextSizePx.
     */
    public static void recordRevisionOldScale(float revisionOldScale) {
        if (revisionOldScale > 0f) {
            sRevisionOldScale = revisionOldScale;
        }
    }

    /**
     * Package-private, so only code in this package can ask whether list item bootstrapping is
     * currently deferred.
     */
    static boolean isDeferListItemBootstrap() {
        return sDeferListItemBootstrapDepth > 0;
    }

    /**
     * An unmatched false at depth 0 is ignored, so the depth never goes negative.
     */
    public static void setDeferListItemBootstrap(boolean defer) {
        if (defer) {
            sDeferListItemBootstrapDepth++;
        } else if (sDeferListItemBootstrapDepth > 0) {
            sDeferListItemBootstrapDepth--;
        }
    }

    /**
     * Reads the flag through SaveUtil on every call; nothing is cached in this class.
     */
    public static boolean isLargeFontEnabled(Context context) {
        return SaveUtil.getBooleanData(context, PREF_LARGE_FONT_ENABLED);
    }

    public static void setLargeFontEnabled(Context context, boolean enabled) {
        SaveUtil.setBooleanData(context, PREF_LARGE_FONT_ENABLED, enabled);
    }

    /**
     * Example: with the preference true this returns 1.3, so a 20px base becomes 26px; with it
     * false or unset in SaveUtil's sense, 1.0.
     */
    public static float getFontScale(Context context) {
        return isLargeFontEnabled(context) ? FONT_SCALE_LARGE : FONT_SCALE_STANDARD;
    }

    /**
     * 偏好变更后全局更新：old→new，刷新列表，递增 revision 供动态内容重绘。
     */
    public static void notifyFontScalePreferenceChanged(Activity activity) {
        // The preference must already be saved, because the new scale is read back from it here.
        float newScale = getFontScale(activity);
        float oldScale = sGlobalAppliedScale;
        // The previous applied scale is captured before it is overwritten; it becomes both the
        // revision old scale and the old side of the old-to-new pass below.
        sRevisionOldScale = oldScale;
        sGlobalAppliedScale = newScale;
        // State and revision change even when the activity or window is null below, so later list
        // item passes still see the new old-to-new pair.
        sFontScaleRevision++;
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Deferral is held for the whole walk, and the finally block releases it even if a walk
        // throws, so the depth counter cannot stay raised.
        setDeferListItemBootstrap(true);
        try {
            // Adapters and header/footer views are refreshed first, then every TextView in the
            // decor tree is rescaled from the old to the new scale.
            refreshListAdapters(decor, oldScale, newScale);
            applyFontScaleToViewTree(decor, activity, oldScale, newScale);
        } finally {
            setDeferListItemBootstrap(false);
        }
        // Requests a redraw of the whole window after the sizes have changed.
        decor.invalidate();
    }

    public static void applyFontScaleToActivity(Activity activity, float oldScale, float newScale) {
        applyFontScaleToActivity(activity, oldScale, newScale, null);
    }

    /**
     * Views under any of skipRoots are left alone by both walks; the revision counter is not
     * touched, and the global applied scale moves only when the two scales differ.
     */
    public static void applyFontScaleToActivity(Activity activity, float oldScale, float newScale,
            Set<View> skipRoots) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        applyFontScaleToViewTree(decor, oldScale, newScale, skipRoots);
        refreshListAdapters(decor, oldScale, newScale, skipRoots);
        // Float.compare treats equal scales as no change, so a same-scale reapply leaves
        // sGlobalAppliedScale as it was.
        if (Float.compare(oldScale, newScale) != 0) {
            sGlobalAppliedScale = newScale;
        }
    }

    /**
     * Same two walks as for an activity but limited to the fragment's root, and no shared static
     * state is changed.
     */
    public static void applyFontScaleToFragment(View root, Context context, float oldScale, float newScale) {
        if (root == null || context == null) {
            return;
        }
        applyFontScaleToViewTree(root, context, oldScale, newScale);
        refreshListAdapters(root, oldScale, newScale);
    }

    public static void refreshListHeaderFooters(AbsListView listView) {
        if (listView == null || listView.getContext() == null) {
            return;
        }
        Context context = listView.getContext();
        // Scales header and footer views from standard to the current preference; a view that
        // already has a cached base keeps it, so repeat calls settle on the same px size.
        applyFontScaleToListHeaderFooterViews(listView, context, FONT_SCALE_STANDARD, getFontScale(context));
    }

    /**
     * Idempotent: if the inflater already carries a FontScaleLayoutInflaterFactory nothing
     * happens; otherwise the existing Factory2, possibly null, is kept as the wrapper's delegate.
     */
    public static void installLayoutInflaterFactory(Activity activity) {
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        // Resolved before wrapping so the factory already installed is not lost.
        LayoutInflater.Factory2 current = resolveLayoutInflaterFactory2(inflater);
        if (current instanceof FontScaleLayoutInflaterFactory) {
            return;
        }
        replaceLayoutInflaterFactory2(inflater, new FontScaleLayoutInflaterFactory(current));
    }

    /**
     * Tries the public getter first and falls back to reading the private mFactory2 field; returns
     * null when neither yields a Factory2.
     */
    private static LayoutInflater.Factory2 resolveLayoutInflaterFactory2(LayoutInflater inflater) {
        LayoutInflater.Factory2 factory = inflater.getFactory2();
        if (factory != null) {
            return factory;
        }
        try {
            Field field = LayoutInflater.class.getDeclaredField("mFactory2");
            field.setAccessible(true);
            Object value = field.get(inflater);
            if (value instanceof LayoutInflater.Factory2) {
                return (LayoutInflater.Factory2) value;
            }
        } catch (ReflectiveOperationException ignored) {
            // 反射失败时返回 null
        }
        return null;
    }

    /**
     * Writes the private field directly, so the factory is swapped without calling setFactory2.
     */
    private static void replaceLayoutInflaterFactory2(LayoutInflater inflater, LayoutInflater.Factory2 factory2) {
        try {
            Field mFactory2 = LayoutInflater.class.getDeclaredField("mFactory2");
            mFactory2.setAccessible(true);
            mFactory2.set(inflater, factory2);

            // mFactory2 has already been written when this lookup runs, so a reflective failure
            // from here on still leaves the new factory installed.
            Field mFactory2Set = LayoutInflater.class.getDeclaredField("mFactory2Set");
            mFactory2Set.setAccessible(true);
            mFactory2Set.setBoolean(inflater, true);
        } catch (ReflectiveOperationException ignored) {
            // 反射失败时保持原有 Factory
        }
    }

    /**
     * 已废弃：请直接 {@code listView.setAdapter(adapter)}。保留此方法仅为兼容未迁移的调用方。
     */
    @Deprecated
    public static void bindListAdapter(View listView, ListAdapter adapter) {
        // Unlike setAdapterOnAbsListView this passes the adapter as given, with no wrapping or
        // notify; a view of any other type is silently ignored.
        if (listView == null) {
            return;
        }
        if (listView instanceof PullToRefreshListView) {
            ((PullToRefreshListView) listView).setAdapter(adapter);
        } else if (listView instanceof PullToRefreshGridView) {
            ((PullToRefreshGridView) listView).setAdapter(adapter);
        } else if (listView instanceof AbsListView) {
            ((AbsListView) listView).setAdapter(adapter);
        }
    }

    /** 已废弃：请用 {@code pullToRefreshListView.setAdapter(adapter)}。 */
    @Deprecated
    public static void setPullToRefreshListAdapter(PullToRefreshListView listView, ListAdapter adapter) {
        if (listView == null) {
            return;
        }
        listView.setAdapter(adapter);
    }

    /** 已废弃：请用 {@code pullToRefreshGridView.setAdapter(adapter)}。 */
    @Deprecated
    public static void setPullToRefreshGridAdapter(PullToRefreshGridView gridView, ListAdapter adapter) {
        if (gridView == null) {
            return;
        }
        gridView.setAdapter(adapter);
    }

    /** 已废弃：请用 {@code recyclerView.setAdapter(adapter)}。 */
    @Deprecated
    public static void setRecyclerAdapter(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setAdapter(adapter);
    }

    /** 已废弃：请用 {@code absListView.setAdapter(adapter)}。 */
    @Deprecated
    public static void setAbsListAdapter(AbsListView absListView, ListAdapter adapter) {
        setAdapterOnAbsListView(absListView, adapter);
    }

    /**
     * 在 {@code absListView.setAdapter} 前根据展示层字号包装适配器。
     */
    public static void setAdapterOnAbsListView(AbsListView absListView, ListAdapter adapter) {
        // Wraps the adapter when a context is available, installs it, then rescales header and
        // footer views and notifies the installed adapter.
        if (absListView == null) {
            return;
        }
        Context ctx = absListView.getContext();
        ListAdapter toSet = adapter;
        // Without a context the adapter is installed unwrapped and the follow-up scaling is
        // skipped.
        if (ctx != null) {
            toSet = FontScaleAdapterWrapper.wrapIfNeeded(adapter, ctx);
        }
        // FontScaleListView and FontScaleGridView receive the adapter through setAdapterDirect;
        // every other AbsListView through setAdapter.
        if (absListView instanceof FontScaleListView) {
            ((FontScaleListView) absListView).setAdapterDirect(toSet);
        } else if (absListView instanceof FontScaleGridView) {
            ((FontScaleGridView) absListView).setAdapterDirect(toSet);
        } else {
            absListView.setAdapter(toSet);
        }
        // Runs after the adapter is set, because the header/footer lookup reads
        // listView.getAdapter().
        afterAbsListAdapterChanged(absListView, toSet, ctx);
    }

    /**
     * Header and footer views are scaled from standard to the current preference; cached bases and
     * the half-pixel threshold make repeat calls settle on the same size.
     */
    private static void afterAbsListAdapterChanged(AbsListView absListView, ListAdapter adapter, Context ctx) {
        if (ctx == null) {
            return;
        }
        float scale = getFontScale(ctx);
        applyFontScaleToListHeaderFooterViews(absListView, ctx, FONT_SCALE_STANDARD, scale);
        // Only BaseAdapter subclasses are notified; other ListAdapter types are set but not told
        // to redraw.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * Old and new are both the current scale, which treats uncached views as already scaled.
     * Example: a 26px view with scale 1.3 and revision old 1.0 fails the revision check, gets base
     * 26 / 1.3 = 20, and stays at 26px.
     */
    public static void applyFontScaleToItemView(View itemView, Context context) {
        if (itemView == null || context == null) {
            return;
        }
        float scale = getFontScale(context);
        applyFontScaleToViewTree(itemView, context, scale, scale);
    }

    /**
     * 装配布局时首刷：按 标准→当前 缩放整棵子树。
     */
    public static void applyFontScaleBootstrap(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        // Example: a freshly inflated 20px view, preference large, revision old 1.0: the revision
        // check fails (26 vs 20), base = 20 / 1.0 = 20, and the size becomes 26px.
        applyFontScaleToViewTree(view, context, FONT_SCALE_STANDARD, getFontScale(context));
    }

    /**
     * 列表 item 普通兜底路径：old = 最近一次 Revision 的旧总缩放。
     */
    public static void applyFontScaleToListItem(View itemView, Context context) {
        if (itemView == null || context == null) {
            return;
        }
        float scale = getFontScale(context);
        // A non-positive revision old scale falls back to standard.
        float oldScale = sRevisionOldScale > 0f ? sRevisionOldScale : FONT_SCALE_STANDARD;
        applyFontScaleToViewTree(itemView, context, oldScale, scale);
    }

    /**
     * 列表刷新 / 动态内容更新后：先按 Revision 的 old→new 刷新列表 Adapter，再遍历子树缩放。
     */
    public static void onDynamicContentUpdated(View root) {
        if (root == null || root.getContext() == null) {
            return;
        }
        Context context = root.getContext();
        float scale = getFontScale(context);
        float oldScale = sRevisionOldScale > 0f ? sRevisionOldScale : FONT_SCALE_STANDARD;
        // Adapters are notified with the same old-to-new pair the subtree is then scaled with.
        refreshListAdapters(root, oldScale, scale);
        // Recomputes the old scale from sRevisionOldScale, matching the pair used for the adapters
        // just above.
        applyFontScaleToListItem(root, context);
    }

    /**
     * 异步内容装配完成后按 标准→当前 重缩放子树并刷新列表；当前为标准字号时不处理。
     */
    public static void applyFontScaleForAsyncContent(View root, Context context) {
        // Scales from standard to the current preference, then refreshes lists under the root.
        if (root == null || context == null) {
            return;
        }
        float scale = getFontScale(context);
        // With the standard scale in effect this returns before touching any view or adapter.
        if (Float.compare(scale, FONT_SCALE_STANDARD) == 0) {
            return;
        }
        applyFontScaleToViewTree(root, context, FONT_SCALE_STANDARD, scale);
        refreshListAdapters(root, FONT_SCALE_STANDARD, scale);
    }

    /**
     * 先 post 一次，并在下一次 global layout 后再执行一次 {@link #applyFontScaleForAsyncContent}。
     */
    public static void applyFontScaleForAsyncContentWhenReady(View root, Context context) {
        // The task may run twice: once from the posted message and once on the first global
        // layout.
        if (root == null || context == null) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                applyFontScaleForAsyncContent(root, context);
            }
        };
        // A second run is harmless: views already tagged keep their cached base, land on the same
        // target and are skipped by the half-pixel check.
        root.post(task);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it fires on one layout only.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
            }
        });
    }

    /**
     * 仅用偏好刷新基准缩放，不配合 old→new 增量。
     */
    public static void syncGlobalAppliedScaleFromPreference(Context context) {
        // Sets only the baseline used as the old side of the next notify; no view is touched and
        // the revision stays the same.
        if (context != null) {
            sGlobalAppliedScale = getFontScale(context);
        }
    }

    /**
     * 按当前偏好缩放单个 TextView。
     */
    public static void applyFontScaleToTextView(TextView textView, Context context) {
        // Uses the current scale for both old and new, so an untagged view is assumed to be
        // already scaled.
        if (textView == null || context == null) {
            return;
        }
        float scale = getFontScale(context);
        applyFontScaleToTextView(textView, scale, scale);
    }

    /**
     * Same assumption as the single TextView form, applied to the whole subtree.
     */
    public static void applyFontScaleToViewTree(View view, Context context) {
        float scale = getFontScale(context);
        applyFontScaleToViewTree(view, context, scale, scale);
    }

    /**
     * The context argument is not used past this point; only the scales and skip set reach the
     * walk.
     */
    public static void applyFontScaleToViewTree(View view, Context context, float oldScale, float newScale) {
        applyFontScaleToViewTree(view, context, oldScale, newScale, null);
    }

    public static void applyFontScaleToViewTree(View view, Context context, float oldScale, float newScale,
            Set<View> skipRoots) {
        applyFontScaleToViewTree(view, oldScale, newScale, skipRoots);
    }

    /**
     * Private overload with no skip set.
     */
    private static void applyFontScaleToViewTree(View view, float oldScale, float newScale) {
        applyFontScaleToViewTree(view, oldScale, newScale, null);
    }

    /**
     * Depth-first walk: a TextView is scaled before the walk descends into its children when the
     * view is also a ViewGroup.
     */
    private static void applyFontScaleToViewTree(View view, float oldScale, float newScale, Set<View> skipRoots) {
        // The exclusion test walks up the ancestors for every visited node, so a node under a
        // skipped root stops the walk for its whole subtree.
        if (view == null || isUnderExcludedRoot(view, skipRoots)) {
            return;
        }
        if (view instanceof TextView) {
            applyFontScaleToTextView((TextView) view, oldScale, newScale);
        }
        // Child count is read on every loop step.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFontScaleToViewTree(group.getChildAt(i), oldScale, newScale, skipRoots);
            }
        }
    }

    /**
     * 清除子树内缓存的原始字号 tag。
     */
    public static void clearFontScaleTags(View view) {
        // After clearing, the next pass re-derives each base from the current px size and the
        // scales it is given.
        clearFontScaleTags(view, null);
    }

    /**
     * Honors skipRoots the same way the scaling walk does, so views in skipped subtrees keep their
     * cached base.
     */
    public static void clearFontScaleTags(View view, Set<View> skipRoots) {
        if (view == null || isUnderExcludedRoot(view, skipRoots)) {
            return;
        }
        // Setting the tag to null removes the cached base size.
        if (view instanceof TextView) {
            ((TextView) view).setTag(R.id.font_scale_original_text_size_px, null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearFontScaleTags(group.getChildAt(i), skipRoots);
            }
        }
    }

    /**
     * Null or empty skipRoots returns false at once; otherwise the view itself and each ancestor
     * are checked against the set.
     */
    static boolean isUnderExcludedRoot(View view, Set<View> skipRoots) {
        if (view == null || skipRoots == null || skipRoots.isEmpty()) {
            return false;
        }
        View current = view;
        // The climb stops at the first parent that is not a View, such as the window's view root.
        while (current != null) {
            if (skipRoots.contains(current)) {
                return true;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    public static void refreshListAdapters(View root) {
        refreshListAdapters(root, null);
    }

    /**
     * Assumes the lists were last laid out at standard size and targets the current preference.
     */
    public static void refreshListAdapters(View root, Set<View> skipRoots) {
        if (root == null || root.getContext() == null) {
            return;
        }
        refreshListAdapters(root, FONT_SCALE_STANDARD, getFontScale(root.getContext()), skipRoots);
    }

    public static void refreshListAdapters(View root, float oldScale, float newScale) {
        refreshListAdapters(root, oldScale, newScale, null);
    }

    /**
     * Adapter refresh only: this walk changes no TextView outside list header and footer views.
     */
    public static void refreshListAdapters(View root, float oldScale, float newScale, Set<View> skipRoots) {
        if (root == null || isUnderExcludedRoot(root, skipRoots)) {
            return;
        }
        // The refreshable view inside a pull-to-refresh wrapper is visited explicitly before the
        // wrapper's own children are walked.
        if (root instanceof PullToRefreshBase<?>) {
            View refreshable = ((PullToRefreshBase<?>) root).getRefreshableView();
            if (refreshable != null) {
                refreshListAdapters(refreshable, oldScale, newScale, skipRoots);
            }
        }
        // A view is handled as an AbsListView or a RecyclerView, never both.
        if (root instanceof AbsListView) {
            refreshAbsListView((AbsListView) root, oldScale, newScale);
        } else if (root instanceof RecyclerView) {
            refreshRecyclerView((RecyclerView) root);
        }
        // Children are still walked, so lists nested inside other containers or list rows are
        // reached too.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshListAdapters(group.getChildAt(i), oldScale, newScale, skipRoots);
            }
        }
    }

    /**
     * Header and footer views are scaled with the given pair before the adapter is swapped.
     */
    private static void refreshAbsListView(AbsListView listView, float oldScale, float newScale) {
        if (listView == null) {
            return;
        }
        Context ctx = listView.getContext();
        // This runs before the adapter check, so header and footer views are scaled even when the
        // list has no adapter.
        applyFontScaleToListHeaderFooterViews(listView, ctx, oldScale, newScale);
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // When wrapping yields a new object, it is installed through setAdapterOnAbsListView,
        // which rescales headers and footers and notifies as well.
        ListAdapter wrapped = FontScaleAdapterWrapper.wrapIfNeeded(adapter, ctx);
        if (wrapped != adapter) {
            setAdapterOnAbsListView(listView, wrapped);
            adapter = wrapped;
        }
        // Notified here even if setAdapterOnAbsListView already notified it, so a BaseAdapter can
        // receive two calls in one refresh.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * 通过反射缩放 {@link HeaderViewListAdapter} 中的 header/footer 视图。
     */
    private static void applyFontScaleToListHeaderFooterViews(AbsListView listView, Context context,
            float oldScale, float newScale) {
        // ListView puts a HeaderViewListAdapter around the adapter when it has headers or footers;
        // any other adapter type means there is nothing to scale here.
        if (listView == null || context == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        // Returns for any other adapter type, including null.
        if (!(adapter instanceof HeaderViewListAdapter)) {
            return;
        }
        HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
        applyFontScaleToFixedViewInfos(headerAdapter, "mHeaderViewInfos", context, oldScale, newScale);
        applyFontScaleToFixedViewInfos(headerAdapter, "mFooterViewInfos", context, oldScale, newScale);
    }

    private static void applyFontScaleToFixedViewInfos(HeaderViewListAdapter headerAdapter, String fieldName,
            Context context, float oldScale, float newScale) {
        try {
            // Reads the private header or footer list of the adapter by name; both lists share
            // this routine.
            Field field = HeaderViewListAdapter.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            ArrayList<ListView.FixedViewInfo> infos =
                    (ArrayList<ListView.FixedViewInfo>) field.get(headerAdapter);
            // A null list is treated as having no fixed views.
            if (infos == null) {
                return;
            }
            // Each fixed view's whole subtree is scaled; entries with a null view are skipped.
            for (ListView.FixedViewInfo info : infos) {
                if (info != null && info.view != null) {
                    applyFontScaleToViewTree(info.view, context, oldScale, newScale);
                }
            }
        } catch (ReflectiveOperationException ignored) {
            // 反射失败时保持已有缩放，不阻断列表刷新
        }
    }

    /**
     * RecyclerView has no header or footer lookup here; only the adapter is wrapped and notified.
     */
    private static void refreshRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        Context ctx = recyclerView.getContext();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Wrapping may return the same adapter, in which case nothing is reinstalled.
        RecyclerView.Adapter<?> wrapped = FontScaleRecyclerAdapterWrapper.wrapIfNeeded(adapter, ctx);
        if (wrapped != adapter) {
            recyclerView.setAdapter(wrapped);
            adapter = wrapped;
        }
        // Always called, whether or not the adapter was just replaced.
        adapter.notifyDataSetChanged();
    }

    /**
     * Example: 14sp becomes 18.2sp when the large preference is on, 14sp otherwise.
     */
    public static float scaledSp(Context context, float baseSp) {
        return baseSp * getFontScale(context);
    }

    /**
     * TypedValue converts sp through the display metrics, so the system font scale multiplies in
     * as well: 14sp at large with a scaled density of 3 gives 14 × 1.3 × 3 = 54.6px.
     */
    public static float scaledSpToPx(Context context, float baseSp) {
        float sp = scaledSp(context, baseSp);
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, context.getResources().getDisplayMetrics());
    }

    /**
     * The base always comes from the tag once it is set, so repeated calls with the same newScale
     * converge on one px size rather than compounding.
     */
    private static void applyFontScaleToTextView(TextView textView, float oldScale, float newScale) {
        if (textView == null) {
            return;
        }
        // Resolving the base may write the tag as a side effect.
        float designSizePx = resolveDesignTextSizePx(textView, oldScale, newScale);
        float targetTextSizePx = designSizePx * newScale;
        // Differences under 0.5px are treated as equal, which avoids relayouts from float drift.
        if (Math.abs(textView.getTextSize() - targetTextSizePx) < 0.5f) {
            return;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSizePx);
    }

    /**
     * 返回该 TextView 的设计稿基准 px 字号：优先使用 tag 缓存；否则按 Revision 旧缩放
     * 或 oldScale 由当前字号反算，并写入 tag。
     */
    private static float resolveDesignTextSizePx(TextView textView, float oldScale, float newScale) {
        // The cached base wins over the scale arguments, so these only matter the first time a
        // view is seen or after its tag is cleared.
        Object cachedObj = textView.getTag(R.id.font_scale_original_text_size_px);
        // Only a boxed Float counts as a cached base; any other tag value leads to recomputation.
        if (cachedObj instanceof Float) {
            return (Float) cachedObj;
        }
        float currentPx = textView.getTextSize();
        // A non-positive revision old scale falls back to standard.
        float revOld = sRevisionOldScale > 0f ? sRevisionOldScale : FONT_SCALE_STANDARD;
        float designPx = currentPx / revOld;
        // This holds when newScale is within half a pixel of matching the revision old scale.
        // Example: revision old 1.3, new 1.3, current 26px gives base 20 and it is cached;
        // revision old 1.0, new 1.3, current 20px gives 26 vs 20 and falls through.
        if (Math.abs(designPx * newScale - currentPx) < 0.5f) {
            textView.setTag(R.id.font_scale_original_text_size_px, designPx);
            return designPx;
        }
        // Otherwise the base is taken from oldScale, the scale the caller says the view has now.
        // Example: current 26px, old 1.3, target 1.0 gives 26/1.3 = 20px, and 20 is kept as the
        // base; a view just inflated at 20px and bootstrapped from standard keeps 20px.
        designPx = currentPx / (oldScale > 0f ? oldScale : FONT_SCALE_STANDARD);
        // Cached so that later passes reuse this base no matter which scales they pass.
        textView.setTag(R.id.font_scale_original_text_size_px, designPx);
        return designPx;
    }

    /**
     * 兼容占位，不改写 {@code Resources}。
     */
    public static void syncResourcesFontScale(Context context) {
        // no-op
    }

    /**
     * 兼容占位，直接返回原 Context。
     */
    public static Context wrap(Context base) {
        // Returns the same Context; no configuration or resources are changed.
        return base;
    }
}
