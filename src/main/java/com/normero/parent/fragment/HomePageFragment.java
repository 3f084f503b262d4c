package com.normero.parent.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.android.GlobalApplication;
import com.normero.android.devlib.common.config.IConfig;
import com.normero.android.devlib.volley.JSONPostRequest;
import com.normero.android.devlib.widget.viewbager.BadgeView;
import com.normero.parent.R;
import com.normero.parent.activity.CampusDynamicBakActivity;
import com.normero.parent.activity.CookBookActivity;
import com.normero.parent.activity.CurriculumActivity;
import com.normero.parent.activity.ElectronicCardActivity;
import com.normero.parent.activity.InfoCenterActivity;
import com.normero.parent.activity.LatestNewsBakActivity;
import com.normero.parent.activity.NursingServiceActivity;
import com.normero.parent.activity.ParentChildTaskActivity;
import com.normero.parent.activity.SelectTeacherActivity;
import com.normero.parent.config.Constants;
import com.normero.parent.config.Urls;
import com.normero.parent.model.MenuItem;
import com.normero.parent.model.Section;
import com.normero.parent.model.SectionCountResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 说明：首页，孩子的名片和功能菜单
 */
public class HomePageFragment extends Fragment {

    /**
     * The child's portrait: photo_default while loading, for an empty path and on failure.
     */
    static final DisplayImageOptions PORTRAIT_OPTIONS = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.photo_default)
            .showImageForEmptyUri(R.drawable.photo_default)
            .showImageOnFail(R.drawable.photo_default)
            .cacheInMemory(true).cacheOnDisk(true).build();

    private View view;
    private IConfig config;

    /**
     * The grid's entries; each section of the unread counts goes to the entry of entryOf.
     */
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();
    /**
     * One badge per entry, in the order of menuItems.
     */
    private List<BadgeView> badgeViews = new ArrayList<BadgeView>();

    /**
     * Lowers the badges as the screens opened from here report items read.
     */
    private BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int subType = intent.getIntExtra("SUB_TYPE", -1);
            switch (intent.getIntExtra("TYPE", -1)) {
                case Constants.BadgeType.SCHOOLDYNAMIC:
                    if (subType == Constants.BadgeType.NOTIFICATION) {
                        takeOne("1", false);
                    } else if (subType == Constants.BadgeType.ACTIVITIES) {
                        takeOne("3", false);
                    }
                    break;
                case Constants.BadgeType.BABYDYNAMIC:
                    // The comments tab hides its badge whole, so the comments section is cleared.
                    if (subType == Constants.BadgeType.COMMENTS) {
                        takeOne("6", true);
                    } else {
                        takeOne("4", false);
                    }
                    break;
                case Constants.BadgeType.MSG:
                    takeOne("5", false);
                    break;
                case Constants.BadgeType.TASK:
                    takeOne("2", false);
                    break;
                default:
                    break;
            }
        }
    };

    public HomePageFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().registerReceiver(badgeReceiver, new IntentFilter(Constants.ACTION_REFRESH_BADGE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_page, container, false);
        config = ((GlobalApplication) getActivity().getApplicationContext())
                .getPreferenceConfig();

        initCard();
        initMenu(inflater);

        return view;
    }

    private void initCard() {
        ImageLoader.getInstance().displayImage(portalUrl(config.getString("LOCAL_PROTRAIT_PATH", "")),
                (ImageView) view.findViewById(R.id.iv_home_portrait), PORTRAIT_OPTIONS);
        ((TextView) view.findViewById(R.id.tv_home_name)).setText(config.getString("realname", ""));
        ((TextView) view.findViewById(R.id.tv_home_school)).setText(config.getString("organize_name", ""));
        ((TextView) view.findViewById(R.id.tv_sign_in))
                .setText("今日入园：" + config.getString("SIGN_IN_TIME", ""));
        ((TextView) view.findViewById(R.id.tv_sign_out))
                .setText("今日离园：" + config.getString("SIGN_OUT_TIME", ""));
    }

    private void initMenu(LayoutInflater inflater) {
        menuItems.clear();
        badgeViews.clear();
        // The first four carry the sections whose unread counts they show (see entryOf).
        menuItems.add(new MenuItem(Color.parseColor("#F5A623"), android.R.drawable.ic_menu_agenda,
                "校园动态", CampusDynamicBakActivity.class, 0, new ArrayList<Section>()));
        menuItems.add(new MenuItem(Color.parseColor("#FF7F7F"), android.R.drawable.ic_menu_gallery,
                "宝贝动态", LatestNewsBakActivity.class, 0, new ArrayList<Section>()));
        menuItems.add(new MenuItem(Color.parseColor("#7ED321"), android.R.drawable.ic_menu_edit,
                "亲子作业", ParentChildTaskActivity.class, 0, new ArrayList<Section>()));
        menuItems.add(new MenuItem(Color.parseColor("#4A90E2"), android.R.drawable.ic_dialog_email,
                "给老师留言", SelectTeacherActivity.class, 0, new ArrayList<Section>()));
        menuItems.add(new MenuItem(Color.parseColor("#F8B500"), android.R.drawable.ic_menu_today,
                "宝贝食谱", CookBookActivity.class));
        menuItems.add(new MenuItem(Color.parseColor("#50C1C4"), android.R.drawable.ic_menu_my_calendar,
                "课程表", CurriculumActivity.class));
        menuItems.add(new MenuItem(Color.parseColor("#BD10E0"), android.R.drawable.ic_menu_info_details,
                "电子名片", ElectronicCardActivity.class));
        menuItems.add(new MenuItem(Color.parseColor("#9B9B9B"), android.R.drawable.ic_menu_myplaces,
                "个人中心", InfoCenterActivity.class));
        menuItems.add(new MenuItem(Color.parseColor("#E86E9A"), android.R.drawable.ic_menu_compass,
                "育儿生活服务", NursingServiceActivity.class));

        GridLayout grid = (GridLayout) view.findViewById(R.id.gl_menu);
        for (final MenuItem item : menuItems) {
            View itemView = inflater.inflate(R.layout.item_home_menu, grid, false);
            ImageView icon = (ImageView) itemView.findViewById(R.id.menu_icon);
            itemView.setBackgroundColor(item.bgColor);
            icon.setImageResource(item.menuImg);
            ((TextView) itemView.findViewById(R.id.menu_name)).setText(item.menuName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), item.clazz);
                    intent.putParcelableArrayListExtra("SUB_SECTIONS", item.subSections);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
            grid.addView(itemView);

            // The icon is in its parent by now, which the badge needs to wrap it.
            BadgeView badgeView = new BadgeView(getActivity(), icon);
            badgeView.setBadgeMargin(1);
            badgeView.setTextSize(10);
            badgeViews.add(badgeView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            loadUnreadNum();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadUnreadNum();
        }
    }

    private void loadUnreadNum() {
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("stuId", config.getString("stuId", ""));
        // LoginActivity keeps the family id under "user_id".
        requestParams.put("familyId", config.getString("user_id", ""));

        JSONPostRequest<SectionCountResult> request = new JSONPostRequest<SectionCountResult>();
        request.setOnLoadCompleteListener(new JSONPostRequest.OnLoadCompleteListener<SectionCountResult>() {

            @Override
            public void onLoadComplete(SectionCountResult result) {
                if (result != null && result.success) {
                    for (MenuItem item : menuItems) {
                        item.subSections.clear();
                    }
                    for (Section section : result.message.list) {
                        int index = entryOf(section.contentType);
                        if (index >= 0) {
                            menuItems.get(index).subSections.add(section);
                        }
                    }
                    for (int i = 0; i < menuItems.size(); i++) {
                        showBadge(i);
                    }
                }
            }
        });

        request.startLoad(getActivity(), null, Urls.API_UNREAD_NUM, SectionCountResult.class,
                requestParams);
    }

    /**
     * Index in menuItems of the entry holding sections of this contentType, -1 for none.
     */
    private static int entryOf(String contentType) {
        switch (contentType) {
            case "1": // 公告
            case "3": // 活动
                return 0;
            case "4": // 成长记录
            case "6": // 点评
                return 1;
            case "2": // 亲子作业
                return 2;
            case "5": // 留言
                return 3;
            default:
                return -1;
        }
    }

    private static int countOf(Section section) {
        return TextUtils.isEmpty(section.count) ? 0 : Integer.parseInt(section.count.trim());
    }

    /**
     * Takes one from the section of this contentType, or empties it when clear is true, and
     * updates its entry's badge.
     */
    private void takeOne(String contentType, boolean clear) {
        int index = entryOf(contentType);
        for (Section section : menuItems.get(index).subSections) {
            if (contentType.equals(section.contentType)) {
                section.count = String.valueOf(clear ? 0 : Math.max(countOf(section) - 1, 0));
            }
        }
        showBadge(index);
    }

    /**
     * The badge shows the sum of the entry's sections: "99+" above 99, hidden at 0.
     */
    private void showBadge(int index) {
        MenuItem item = menuItems.get(index);
        item.unreadNum = 0;
        for (Section section : item.subSections) {
            item.unreadNum += countOf(section);
        }
        BadgeView badgeView = badgeViews.get(index);
        if (item.unreadNum > 0) {
            badgeView.setText(item.unreadNum > 99 ? "99+" : String.valueOf(item.unreadNum));
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    /**
     * Null for an empty path, so the image loader shows its empty-URI image.
     */
    static String portalUrl(String path) {
        return TextUtils.isEmpty(path) ? null : Urls.RESOURCE_URL_HEADER + path;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(badgeReceiver);
        super.onDestroy();
    }

}
