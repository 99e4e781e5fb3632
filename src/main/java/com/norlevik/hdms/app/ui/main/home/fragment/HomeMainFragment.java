/*
 * Shows a home page as a pull-to-refresh list of tiles that are loaded from the server one page at
 * a time. It loads either the regular home feed or a deputy feed keyed by eid and param.
 * BaseFragment's load cycle calls loadData, which picks the request for the current mode, and
 * every response goes to dealData. dealData clears the lists on page 0, appends the new tiles, and
 * copies tile-level display settings down to their child items. It then regroups forum and ranking
 * tiles, drops tiles with nothing to show, and updates the adapter and the no-more-data footer.
 * The deputy page gets a header filled from each response, while the regular page may get a
 * theme-driven quote header.
 */
package com.norlevik.hdms.app.ui.main.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.main.home.adapter.HomeAdapter;
import com.norlevik.hdms.app.ui.main.home.model.HomeDiscuss;
import com.norlevik.hdms.app.ui.main.home.model.HomeModel;
import com.norlevik.hdms.app.ui.main.home.model.HomeNews;
import com.norlevik.hdms.app.ui.main.home.model.HomeTileModel;
import com.norlevik.hdms.app.ui.main.home.model.Instructor;
import com.norlevik.hdms.app.ui.main.home.model.PersonSet;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItem;
import com.norlevik.hdms.app.ui.main.profile.model.TopShowItem;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.ListUtil;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.ThemeConfigUtil;
import com.norlevik.hdms.app.util.Utils;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeMainFragment extends BaseFragment {

    private SmartRefreshLayout refreshLayout;
    private ListView listView;

    /**
     * Tiles actually shown. Those with nothing to display are removed from this list after every
     * response, so its size can be smaller than the number of tiles received.
     */
    private List<HomeTileModel> dataArray = new ArrayList<>();

    private HomeAdapter adapter;
    private ViewGroup footerView;
    /**
     * True from the start of loadData until dealData finishes, whether the request succeeded or
     * failed; firstLoadData checks it so a request is not started twice.
     */
    private boolean isLoadingData;

    /**
     * Every tile received since the last page-0 response, before any filtering. Its size is
     * compared with the server's total to decide when paging ends.
     */
    private List<HomeTileModel> originDataArray = new ArrayList<>();
    /**
     * Zero-based page index sent with each request. It is reset to 0 by refreshData and advanced
     * only after a successful response.
     */
    private int page = 0;

    private RelativeLayout errorLayout;
    private TextView errorTextView;
    private ImageView famousIcon;
    private LinearLayout iconLayout;
    private ImageView headImageView;
    private LinearLayout personSetLayout;
    private TextView personSetTextView;
    private RelativeLayout famousLayout;
    private TextView wisdomTextView;
    private TextView famousTextView;

    /**
     * Set by the two-argument constructor, and by onCreateView whenever an arguments bundle
     * exists.
     */
    private boolean isDeputy = false;
    private String eid;
    private String param;


    public HomeMainFragment() {

    }

    /**
     * This constructor switches to deputy mode, which adds the deputy header and loads through
     * listHomeDeputy with eid and param. Both are kept in the arguments, so a recreated page is
     * the deputy page again.
     */
    public HomeMainFragment(String eid, String param) {
        this.eid = eid;
        this.param = param;
        this.isDeputy = true;
        Bundle args = new Bundle();
        args.putString("eid", eid);
        args.putString("param", param);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any arguments bundle at all switches the page to deputy mode. eid and param are read
        // back from the bundle because a page recreated by the system keeps only its arguments.
        if (getArguments() != null) {
            eid = getArguments().getString("eid");
            param = getArguments().getString("param");
            isDeputy = true;
        }
        View view = inflater.inflate(R.layout.home_main_layout, container, false);

        refreshLayout = view.findViewById(R.id.home_main_refresh_layout);
        listView = view.findViewById(R.id.home_main_listview);
        errorLayout = view.findViewById(R.id.home_main_error_layout);
        errorTextView = view.findViewById(R.id.home_main_error_textview);

        // The deputy header views are looked up once here and then refilled by setHeader on every
        // successful response.
        if (isDeputy) {
            View headerView = View.inflate(getContext(), R.layout.home_deputy_header_layout, null);
            LinearLayout headerLayout = (LinearLayout)headerView;
            listView.addHeaderView(headerView);
            iconLayout = headerLayout.findViewById(R.id.home_deputy_header_icon_layout);
            headImageView = headerLayout.findViewById(R.id.home_deputy_header_icon);
            personSetLayout = headerLayout.findViewById(R.id.home_deputy_header_person_set_layout);
            personSetTextView = headerLayout.findViewById(R.id.home_deputy_header_person_set_textview);

        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView runs here because it needs the views bound in onCreateView.
        initView();
    }

    @Override
    protected void initView() {
        addRefreshHeaderAndFooter(refreshLayout);

        // A single no-more-data footer is inflated at a fixed 90 dp height. dealData removes it on
        // page 0 and on failure, and adds it once all tiles have arrived.
        footerView = (ViewGroup) View.inflate(getmActivity(), R.layout.no_more_data_layout, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(90));
        footerView.setLayoutParams(params);

        // The adapter is given dataArray. dealData edits that list and then calls
        // notifyDataSetChanged.
        adapter = new HomeAdapter(getmActivity(), dataArray);
        listView.setAdapter(adapter);

        // Only the regular page gets the theme quote header; the deputy page already has its own
        // header from onCreateView.
        if (!isDeputy) {
            setFamous();
        }

        firstLoadData();
    }

    private void setFamous() {
        ThemeConfigs themeConfigs = ThemeConfigsSingleton.getInstance().getThemeConfigs();
        View famousView = LayoutInflater.from(getmActivity()).inflate(R.layout.home_main_famous_layout, listView, false);
        // The quote header is added only when theme configs exist, the top banner is enabled and
        // the background image string is non-empty. Otherwise the page has no header.
        if (themeConfigs != null && themeConfigs.isTopBannerShow() && themeConfigs.getBackgroudImage().length() > 0) {
            famousIcon = famousView.findViewById(R.id.home_main_famous_icon);
            wisdomTextView = famousView.findViewById(R.id.home_main_wisdom_textview);
            famousTextView = famousView.findViewById(R.id.home_main_famous_textview);
            // The image shown is the fame background, even though the check above tests the
            // background image.
            ImageLoaderUtil.sx_displayImage(themeConfigs.getFameBackground(), famousIcon);

            if (themeConfigs.isShowWisdom()) {
                famousTextView.setVisibility(View.VISIBLE);
                wisdomTextView.setVisibility(View.VISIBLE);
                famousTextView.setText(themeConfigs.getFamous());
                wisdomTextView.setText(themeConfigs.getWisdom());

            } else {
                famousTextView.setVisibility(View.GONE);
                wisdomTextView.setVisibility(View.GONE);
            }

            // The header is added after setAdapter, and the font-size utility is then asked to
            // refresh header and footer views so the new header follows the current scale.
            listView.addHeaderView(famousView);
            FontSizeUtil.refreshListHeaderFooters(listView);
        }
    }

    private void setHeader(HomeModel homeModel) {
        // When the ad is not shown, the icon layout keeps whatever visibility it already had.
        if (homeModel.isShowAd()) {
            String icon = homeModel.getImage();
            if (icon != null && icon.length() > 0) {
                iconLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams imageviewParams = (LinearLayout.LayoutParams) headImageView.getLayoutParams();
                // The height keeps a 680:226 ratio to the screen width. For example, a 1080 px
                // screen gives 1080 * 226 / 680 = 358.9, which the int cast truncates to 358 px.
                imageviewParams.height = (int) (Utils.getScreenWidth(getmActivity()) * 226 / 680.0);
                headImageView.setLayoutParams(imageviewParams);
                ImageLoaderUtil.sx_displayImage(icon, headImageView);

            } else {
                iconLayout.setVisibility(View.GONE);

            }
        }

        ThemeConfigs themeConfigs = ThemeConfigs.getThemeConfigs();
        // The person-set line is hidden when theme configs are missing, the theme turns it off, or
        // the response has no person sets.
        if (themeConfigs == null || !themeConfigs.isShowPersonSet() || homeModel.getPersonSets().size() <= 0) {
            personSetLayout.setVisibility(View.GONE);

        } else {
            personSetLayout.setVisibility(View.VISIBLE);

            // The names are joined after the post label with the enumeration comma. For example,
            // sets A and B give "岗位：A、B".
            StringBuilder builder = new StringBuilder();
            builder.append("岗位：");
            for (int i = 0; i < homeModel.getPersonSets().size(); i++) {
                PersonSet personSet = homeModel.getPersonSets().get(i);
                if (i > 0) {
                    builder.append("、");
                }
                builder.append(personSet.getName());
            }
            personSetTextView.setText(builder.toString());

        }

    }

    @Override
    protected void firstLoadData() {
        // A first load starts, with a progress dialog, only when nothing is displayed yet and no
        // request is in flight.
        if (dataArray.size() <= 0 && !isLoadingData) {
            startProgressDialog();
            super.firstLoadData();
        }
    }

    @Override
    protected void refreshData() {
        // Resetting page before the base refresh makes the response land in the page-0 branch of
        // dealData, which clears both lists.
        page = 0;
        super.refreshData();
    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Both request paths pass the current page and send their result to dealData.
        isLoadingData = true;

        if (isDeputy) {
            ApiManager.getInstance().listHomeDeputy(eid, page, param, new IFeedBack() {
                @Override
                public void feedBack(NetResult netResult) {
                    dealData(netResult);
                }
            });
        } else {
            ApiManager.getInstance().requestForHome(page, new IFeedBack() {
                @Override
                public void feedBack(NetResult netResult) {
                    dealData(netResult);
                }
            });
        }
    }



    private void dealData(NetResult netResult) {
        // On success, the progress dialog and the refresh and load-more animations are stopped
        // before the list is rebuilt.
        if (netResult.isSuccess()) {
            dismissProgressDialog();
            RefreshUtil.finishRefreshAndLoadMore(refreshLayout);

            // A page-0 response replaces everything, so both lists are cleared and the footer is
            // removed so it can be added again later.
            if (page == 0) {
                dataArray.clear();
                originDataArray.clear();
                listView.removeFooterView(footerView);
            }
            HomeModel homeModel = (HomeModel) netResult.getObject();

            if (isDeputy) {
                // The deputy header is refilled on every page, not just on page 0.
                setHeader(homeModel);
            }

            // New tiles go into both lists. originDataArray keeps them all, while dataArray is
            // filtered below.
            dataArray.addAll(homeModel.getTiles());
            originDataArray.addAll(homeModel.getTiles());


            // The loop runs over a copy because it removes tiles from dataArray. Removing from the
            // list being iterated would throw ConcurrentModificationException. Tiles from earlier
            // pages are processed again on each response.
            List<HomeTileModel> tempDataArray = new ArrayList<>();
            tempDataArray.clear();
            tempDataArray.addAll(dataArray);

            // Each tile's hide and alignment settings for sub-names are copied onto its items,
            // courses and news. On the deputy page, items are also flagged as deputy.
            for (HomeTileModel homeTileModel : tempDataArray) {
                for (TopTileItem topTileItem : homeTileModel.getData().getItems()) {
                    topTileItem.setHideSubName(homeTileModel.isHideSubName());
                    topTileItem.setAlignSubName(homeTileModel.getAlignSubName());
                    if (isDeputy) {
                        topTileItem.setDeputy(true);
                    }
                }
                for (Course course : homeTileModel.getData().getCourses()) {
                    course.setHideSubName(homeTileModel.isHideSubName());
                    course.setAlignSubName(homeTileModel.getAlignSubName());
                }
                for (HomeNews homeNews : homeTileModel.getData().getNews()) {
                    homeNews.setHideSubName(homeTileModel.isHideSubName());
                    homeNews.setAlignSubName(homeTileModel.getAlignSubName());
                }

                // A forum tile's forums list is rebuilt as the pinned posts first, then the latest
                // posts. The tile is dropped if both are empty.
                if (homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_ForumTile)) {
                    List<HomeDiscuss> onTopForums = new ArrayList<>();
                    homeTileModel.getData().getForums().clear();

                    if (ListUtil.isNotEmpty(homeTileModel.getData().getLastOnTop())) {
                        int i = 0;
                        for (HomeDiscuss homeDiscuss : homeTileModel.getData().getLastOnTop()) {
                            homeDiscuss.setTop(true);
                            // Only the final pinned post gets the last-top flag. With three pinned
                            // posts, i reaches 1, 2 and 3, and only the third matches size 3.
                            homeDiscuss.setLastTop(homeTileModel.getData().getLastOnTop().size() == ++i);
                        }
                        onTopForums.addAll(homeTileModel.getData().getLastOnTop());
                    }
                    if (ListUtil.isNotEmpty(homeTileModel.getData().getLatest())) {
                        onTopForums.addAll(homeTileModel.getData().getLatest());
                    }

                    homeTileModel.getData().setForums(onTopForums);

                    if (homeTileModel.getData().getForums().size() <= 0) {
                        dataArray.remove(homeTileModel);

                    }
                } else if ((homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_LikeTile)
                        || homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_HotCourseTile)
                        || homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_ReleaseTile))
                        && ListUtil.isEmpty(homeTileModel.getData().getCourses())) {
                    // Like, hot-course and release tiles are dropped only when they have no
                    // courses; the news, folder, passed, instructor and normal tiles below follow
                    // the same rule for their own lists.
                    dataArray.remove(homeTileModel);

                } else if (homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_NewsTile)
                        && ListUtil.isEmpty(homeTileModel.getData().getNews())) {
                    dataArray.remove(homeTileModel);

                } else if (homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_TileFolder)
                        && ListUtil.isEmpty(homeTileModel.getData().getItems())) {
                    dataArray.remove(homeTileModel);

                } else if (homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_PassedTile)
                        && ListUtil.isEmpty(homeTileModel.getData().getPassed())) {
                    dataArray.remove(homeTileModel);

                } else if (homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_InstructorTile)
                        && ListUtil.isEmpty(homeTileModel.getData().getInstructors())) {
                    dataArray.remove(homeTileModel);

                } else if (homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_StarTile)) {
                    // A star tile's top shows are rebuilt as a month group and then a year group.
                    // Each group is one TopShowItem that wraps its ranked list, and the tile is
                    // dropped if neither list has entries.
                    List<TopShowItem> topShowItems = new ArrayList<>();
                    homeTileModel.getData().getTopShows().clear();

                    if (ListUtil.isNotEmpty(homeTileModel.getData().getMonth())) {
                        int i = 0;
                        for (TopShowItem topShowItem : homeTileModel.getData().getMonth()) {
                            // Ranks start at 0 in list order, so the first entry of each list gets
                            // rank 0. Each entry also takes the tile's from and fromTxt values.
                            topShowItem.setRank(i++);
                            topShowItem.setFrom(homeTileModel.getFrom());
                            topShowItem.setFromTxt(homeTileModel.getFromTxt());
                        }

                        TopShowItem topShow = new TopShowItem();
                        topShow.setItems(homeTileModel.getData().getMonth());
                        topShow.setMonthHeader(true);
                        topShowItems.add(topShow);
                    }

                    if (ListUtil.isNotEmpty(homeTileModel.getData().getYear())) {
                        int i = 0;
                        for (TopShowItem topShowItem : homeTileModel.getData().getYear()) {
                            topShowItem.setRank(i++);
                            topShowItem.setFrom(homeTileModel.getFrom());
                            topShowItem.setFromTxt(homeTileModel.getFromTxt());
                        }


                        TopShowItem topShow = new TopShowItem();
                        topShow.setItems(homeTileModel.getData().getYear());
                        topShow.setYearHeader(true);
                        topShowItems.add(topShow);
                    }

                    homeTileModel.getData().setTopShows(topShowItems);
                    if (ListUtil.isEmpty(homeTileModel.getData().getTopShows())) {
                        dataArray.remove(homeTileModel);
                    }

                } else if (homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_NormalTile)
                        && ListUtil.isEmpty(homeTileModel.getData().getItems())) {
                    dataArray.remove(homeTileModel);

                }

                // For a normal tile in mode 0, topSize is recounted from scratch as the number of
                // items flagged on-top. Three items with two on top give 2.
                if (isNormalTileBigImageVerticalType(homeTileModel)) {
                    if (ListUtil.isNotEmpty(homeTileModel.getData().getItems())) {
                        homeTileModel.setTopSize(0);
                        for (TopTileItem topTileItem : homeTileModel.getData().getItems()) {
                            if (topTileItem.isOntop()) {
                                homeTileModel.setTopSize(homeTileModel.getTopSize() + 1);
                            }

                        }
                    }
                }


                // Only the final instructor is marked last. Null entries are skipped but still
                // count toward the index.
                if (homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_InstructorTile)
                        && ListUtil.isNotEmpty(homeTileModel.getData().getInstructors())) {
                    for (int i = 0; i < homeTileModel.getData().getInstructors().size(); i++) {
                        Instructor instructor = homeTileModel.getData().getInstructors().get(i);
                        if (instructor != null) {
                            instructor.setLast(i == homeTileModel.getData().getInstructors().size() - 1);
                        }
                    }
                }

                // For test users, hot-course and like tiles are always removed, even when they
                // have content.
                if (ThemeConfigUtil.isTestUser(getmActivity())) {
                    if (homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_HotCourseTile)
                            || homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_LikeTile)) {
                        dataArray.remove(homeTileModel);
                    }
                }


            }

            // After filtering, only the tile now at index 0 is marked as the first section. The
            // whole list is marked again because removals and appends can change which tile comes
            // first.
            for(int i = 0;i < dataArray.size(); i++){
                HomeTileModel homeTileModel = dataArray.get(i);
                if (homeTileModel != null) {
                    if (i == 0) {
                        homeTileModel.setFirstSection(true);
                    }
                    else {
                        homeTileModel.setFirstSection(false);
                    }
                }
            }


            // Paging ends when the tiles received reach the server total, counted before
            // filtering. For example, with a total of 12 and pages of 6, the second response makes
            // 12 >= 12, so load-more stops and the footer appears.
            if (originDataArray.size() >= homeModel.getTotal()) {
                RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                listView.addFooterView(footerView);
            }

            // An empty list after filtering shows the empty state instead of the list, even if
            // tiles were received.
            if (dataArray.isEmpty()) {
                showEmpty(refreshLayout);

            } else {
                showContent();
                adapter.notifyDataSetChanged();
                if (page == 0) {
                    // Font scaling for the asynchronously filled content is applied only on page
                    // 0; later pages append to an already scaled list.
                    FontSizeUtil.applyFontScaleForAsyncContentWhenReady(listView, getContext());
                }
            }

            // The page advances only on success, so a failed request is retried with the same
            // page.
            page ++;

        } else {
            // On failure, the animations stop and the footer is removed. Only the deputy page
            // swaps the list for an error view; the regular page keeps its current content.
            dismissProgressDialog();
            RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
            listView.removeFooterView(footerView);
            if (isDeputy) {
                refreshLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);

                String errorMsg = "网络请求出错";
                // Status -20 shows a no-permission message. Otherwise the server's message is used
                // if it is non-empty, and the generic network error text is kept if not.
                if (netResult.getStatusCode() == -20) {
                    errorMsg = "您无权查看该内容";
                } else if (netResult.getErrorMessage() != null && netResult.getErrorMessage().length() > 0) {
                    errorMsg = netResult.getErrorMessage();
                }
                errorTextView.setText(errorMsg);

            }
        }

        // The flag is cleared on both paths, so a later firstLoadData or refresh can run again.
        isLoadingData = false;
    }

    /**
     * Normal tiles are split by mode: 0 here, and 1 to 4 in the helpers below. Only mode 0
     * triggers the on-top count in dealData.
     */
    private boolean isNormalTileBigImageVerticalType(HomeTileModel homeTileModel){
        return homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_NormalTile) && homeTileModel.getMode() == 0;
    }

    private boolean isNormalTileSmallImageVerticalType(HomeTileModel homeTileModel){
        return homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_NormalTile) && homeTileModel.getMode() == 1;
    }

    private boolean isNormalTileScrollImageHorizontalType(HomeTileModel homeTileModel){
        return homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_NormalTile) && homeTileModel.getMode() == 2;
    }

    private boolean isNormalTileBannerType(HomeTileModel homeTileModel){
        return homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_NormalTile) && homeTileModel.getMode() == 3;
    }

    private boolean isNormalTagType(HomeTileModel homeTileModel){
        return homeTileModel.getType().equalsIgnoreCase(HomeTileModel.Type_NormalTile) && homeTileModel.getMode() == 4;
    }

}
