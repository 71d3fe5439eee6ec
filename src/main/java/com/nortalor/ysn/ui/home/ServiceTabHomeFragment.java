/*
 * Shows a paged, pull-to-refresh list of service centers for the city last chosen in the location
 * manager, under a collapsing header whose scroll offset toggles a toolbar. onCreateView runs
 * initView, which wires the widgets and listeners, and then initData, which creates the request
 * manager, fills the city labels and asks for page 1. Refresh, load-more and a city change all go
 * through requestServiceCenterList. Its callback reads the shared mPageNum field to decide whether
 * to clear mServiceCenterList or append to it, then copies that list into the adapter. On a failed
 * later page it rolls the page number back.
 */
package com.nortalor.ysn.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.nortalor.ysn.BaseActivity;
import com.nortalor.ysn.BaseFragment;
import com.nortalor.ysn.R;
import com.nortalor.ysn.bean.LocationEntity;
import com.nortalor.ysn.bean.ServiceEntity;
import com.nortalor.ysn.bean.common.TypeEntity;
import com.nortalor.ysn.bean.net.rsp.ServiceListRsp;
import com.nortalor.ysn.model.QXActivityManager;
import com.nortalor.ysn.model.QXLoadManager;
import com.nortalor.ysn.model.QXLocationManager;
import com.nortalor.ysn.model.QXRequestManager;
import com.nortalor.ysn.utils.QXLogUtils;
import com.nortalor.ysn.utils.QXToastUtil;
import com.nortalor.ysn.utils.QXUtils;
import com.nortalor.ysn.widget.QXEmptyView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 服务中心首页
 */
public class ServiceTabHomeFragment extends BaseFragment {
    /**
     * Log tag used by every lifecycle, request and adapter log call in this fragment.
     */
    private String TAG = "ServiceCenterHomeFragment";
    /**
     * Set in onAttach by casting the context, so the host must be a BaseActivity or the cast
     * throws; it is the context for inflation, requests, navigation and image loading.
     */
    private BaseActivity mBaseActivity;

    private Toolbar mHomeServiceToolbar;
    private AppBarLayout mHomeServiceAppBarLayout;
    private SwipeRefreshLayout mHomeServiceSwipeRefreshLayout;
    private TextView mHomeServiceHeaderTvAddress;
    private TextView mHomeServiceHeaderTvApplyIn;
    private LinearLayout mHomeServiceTopLl;
    private TextView mHomeServiceTopTvAddress;
    private TextView mHomeServiceTopTvApplyIn;
    private RecyclerView mHomeServiceRlvList;

    /**
     * Created in initData, before the first request; every later request reuses this one instance.
     */
    private QXRequestManager mQXRequestManager = null;

    /**
     * 1-based page cursor; the request callback reads this field when the response arrives, not
     * the number passed to the request.
     */
    private int mPageNum = 1;

    //当前选择的城市
    private LocationEntity mCitySelected;

    //服务中心列表adapter
    private ServiceCenterAdapter mServiceCenterAdapter;

    //服务中心信息的集合
    private ArrayList<ServiceEntity> mServiceCenterList = new ArrayList<>();

    //展示空页面
    private QXEmptyView mQXEmptyView;

    //【系统】服务中心禁止预约提示框
    private AlertDialog.Builder mDialogServiceDisableReserve = null;

    //获取fragment的实例
    public static ServiceTabHomeFragment getInstance(Bundle bundle) {
        // The caller's bundle becomes the fragment arguments, so it survives re-creation by the
        // framework.
        ServiceTabHomeFragment homeFragment = new ServiceTabHomeFragment();
        homeFragment.setArguments(bundle);
        return homeFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        QXLogUtils.i(TAG, "onAttach()");
        // Any host that is not a BaseActivity fails here with a ClassCastException.
        mBaseActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QXLogUtils.i(TAG, "onCreate()");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        QXLogUtils.i(TAG, "onCreateView()");
        //获取当前布局
        View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.fragment_tab_home_service, null);
        //展示界面
        initView(view);
        //获取数据
        initData();
        return view;
    }

    //初始化控件
    private void initView(View view) {
        //标题栏
        mHomeServiceToolbar = (Toolbar) view.findViewById(R.id.homeServiceToolbar);
        //刷新布局
        mHomeServiceSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.homeServiceSwipeRefreshLayout);
        //appbar
        mHomeServiceAppBarLayout = (AppBarLayout) view.findViewById(R.id.homeServiceAppBarLayout);
        //展示当前的详细地区
        mHomeServiceHeaderTvAddress = (TextView) view.findViewById(R.id.homeServiceHeaderTvAddress);
        //导航到申请入驻界面
        mHomeServiceHeaderTvApplyIn = (TextView) view.findViewById(R.id.homeServiceHeaderTvApplyIn);

        //上方的悬浮View
        mHomeServiceTopLl = (LinearLayout) view.findViewById(R.id.homeServiceTopLl);
        //展示当前的城市
        mHomeServiceTopTvAddress = (TextView) view.findViewById(R.id.homeServiceTopTvAddress);

        // setCompoundDrawables draws nothing without bounds, so a 16dp square is set first; the
        // same drawable instance is then shared by both address views.
        Drawable leftDrawable = getResources().getDrawable(R.mipmap.icon_service_home_address_seleceted);
        leftDrawable.setBounds(0, 0, QXUtils.dip2px(mBaseActivity, 16), QXUtils.dip2px(mBaseActivity, 16));
        mHomeServiceHeaderTvAddress.setCompoundDrawables(leftDrawable, null, null, null);
        mHomeServiceTopTvAddress.setCompoundDrawables(leftDrawable, null, null, null);
        //导航到申请入驻界面
        mHomeServiceTopTvApplyIn = (TextView) view.findViewById(R.id.homeServiceTopTvApplyIn);

        //添加中间状态的悬浮效果
        mHomeServiceAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //滑到顶部的距离
                int length = appBarLayout.getTotalScrollRange() + verticalOffset;
                //滑到顶部的距离比例
                float rate = length * 1f / appBarLayout.getTotalScrollRange();
                //完全滑动到顶部,显示标题栏
                if (length == 0) {
                    mHomeServiceToolbar.setVisibility(View.VISIBLE);
                    mHomeServiceSwipeRefreshLayout.setEnabled(false);
                } else if (rate <= 1 && rate > 0) {
                    mHomeServiceToolbar.setVisibility(View.GONE);
                    mHomeServiceSwipeRefreshLayout.setEnabled(true);
                }
            }
        });

        //服务中心展示列表
        mHomeServiceRlvList = (RecyclerView) view.findViewById(R.id.homeServiceRlvList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mBaseActivity);
        mHomeServiceRlvList.setLayoutManager(layoutManager);

        mServiceCenterAdapter = new ServiceCenterAdapter();
        // Attaches the adapter to the list; the empty view and the load-more listener below are
        // set on this bound adapter.
        mServiceCenterAdapter.bindToRecyclerView(mHomeServiceRlvList);

        //item点击事件，设置跳转到服务中心详情页面
        mServiceCenterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter != null) {
                    Object object = adapter.getItem(position);
                    // Only rows holding a ServiceEntity open the detail page; anything else is
                    // ignored.
                    if (object != null && object instanceof ServiceEntity) {
                        ServiceEntity serviceEntity = (ServiceEntity) object;
                        QXActivityManager.openServiceDetailsPage(mBaseActivity, serviceEntity);
                    }
                }
            }
        });

        //下拉刷新事件监听
        mHomeServiceSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                QXLogUtils.i(TAG, "onRefresh() mPageNum = " + mPageNum);
                mHomeServiceSwipeRefreshLayout.setRefreshing(true);
                // Resetting to page 1 makes the response callback clear the old rows instead of
                // appending.
                mPageNum = 1;
                requestServiceCenterList(mPageNum);
            }
        });

        //上拉加载事件监听
        mServiceCenterAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                QXLogUtils.i(TAG, "onLoadMoreRequested() mPageNum = " + mPageNum + "," + mServiceCenterAdapter.isLoadMoreEnable());
                // Load-more is only honoured while the adapter still has it enabled.
                if (mServiceCenterAdapter.isLoadMoreEnable()) {
                    // Incremented before the request; onError decrements it again so the next
                    // attempt asks for the same page.
                    mPageNum++;
                    requestServiceCenterList(mPageNum);
                }
            }
        }, mHomeServiceRlvList);

        //跳转至选择所在市
        mHomeServiceHeaderTvAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onCityEvent();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mHomeServiceTopTvAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                onCityEvent();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //申请入驻页面
        mHomeServiceHeaderTvApplyIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                QXActivityManager.openServiceApplyPage(mBaseActivity);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mHomeServiceTopTvApplyIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                QXActivityManager.openServiceApplyPage(mBaseActivity);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    //请求服务中心信息
    private void requestServiceCenterList(int num) {
        QXLogUtils.i(TAG, "requestServiceCenterList() num = " + num);
        // The loading message only shows while the adapter has no rows, since the library displays
        // the empty view only for empty data.
        mServiceCenterAdapter.setEmptyView(getEmptyView("加载中...", ""));
        // The area code comes from the location manager's last selected city, not from
        // mCitySelected, so the manager must be updated before a reload.
        mQXRequestManager.requestServiceList(mBaseActivity, QXLocationManager.getInstance().getLastSelectedCityInfo().getAdCode(), num, new QXRequestManager.RequestListener<ServiceListRsp>() {
            @Override
            public void onStar() {

            }

            @Override
            public void onCompleted() {
                // Stops the refresh spinner whatever the outcome, and repeats the empty-state
                // check so a request that produced no rows does not keep showing the loading text.
                mHomeServiceSwipeRefreshLayout.setRefreshing(false);
                //若当前数据为空或小于1条，则显示空页面
                if (mServiceCenterAdapter.getData() == null || mServiceCenterAdapter.getData().size() < 1) {
                    mServiceCenterAdapter.setEmptyView(getEmptyView("您可申请成为首家服务中心,享受收益", "详情查看介绍"));
                }
            }

            @Override
            public void onSuccess(ServiceListRsp serviceListRsp) {
                if (serviceListRsp != null) {
                    //若返回的数据不为空，或条数不为空，则添加到集合中
                    if (serviceListRsp.getServiceList() != null && !serviceListRsp.getServiceList().isEmpty()) {
                        // Page 1 means the initial load, a pull-to-refresh or a city change, so
                        // earlier rows are dropped before the new ones are added.
                        if (mPageNum == 1){
                            //第一页时清空原有数据
                            mServiceCenterList.clear();
                            // Hands the now-empty backing list to the adapter so the old rows
                            // disappear before the new data is copied in.
                            mServiceCenterAdapter.setNewData(mServiceCenterList);
                        }
                        //赋值
                        mServiceCenterList.addAll(serviceListRsp.getServiceList());
                        //是否有更多的数据
                        if (serviceListRsp.getServiceList().size() >= QXRequestManager.DEFAULT_COUNT) {
                            mServiceCenterAdapter.loadMoreComplete();
                        } else {
                            mServiceCenterAdapter.loadMoreEnd();
                        }
                    } else {
                        // On page 1 an empty response must still clear the list, otherwise the
                        // previous city's rows would stay on screen.
                        if (mPageNum == 1) {
                            // A refreshed first page with no rows leaves none of the old ones.
                            mServiceCenterList.clear();
                        }
                        // No rows on a later page means the end of the list has been reached.
                        mServiceCenterAdapter.loadMoreEnd();
                    }
                    //展示服务中心信息
                    mServiceCenterAdapter.setData(mServiceCenterList);
                }
                //若当前数据为空或小于1条，则显示空页面
                if (mServiceCenterAdapter.getData() == null || mServiceCenterAdapter.getData().size() < 1) {
                    mServiceCenterAdapter.setEmptyView(getEmptyView("您可申请成为首家服务中心,享受收益", "详情查看介绍"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Shown for every failure as the code followed by the message in brackets.
                QXToastUtil.showToast(mBaseActivity, code + "[" + msg + "]");
                // Only a later page rolls back and marks load-more as failed; a failed first page
                // keeps mPageNum at 1 and leaves the list as it was.
                if (mPageNum > 1) {
                    mPageNum--;
                    mServiceCenterAdapter.loadMoreFail();
                }
            }
        });
    }

    //初始化数据
    private void initData() {
        //请求管理类
        mQXRequestManager = new QXRequestManager();
        //显示当前的城市
        mCitySelected = QXLocationManager.getInstance().getLastSelectedCityInfo();
        if (mCitySelected != null) {
            mHomeServiceHeaderTvAddress.setText(mCitySelected.getCity());
            mHomeServiceTopTvAddress.setText(mCitySelected.getCity());
        }
        //请求服务中心首页界面数据
        requestServiceCenterList(mPageNum);
    }

    //获取空布局
    private View getEmptyView(String content, String actContent) {
        // One empty view is built lazily and reused; each call only swaps its text and, when
        // actContent is given, its action.
        if (mQXEmptyView == null) {
            mQXEmptyView = new QXEmptyView(mBaseActivity);
        }
        mQXEmptyView.setContent(content);
        if (!TextUtils.isEmpty(actContent)) {
            // The action link appears only when actContent is non-empty; the loading state passes
            // an empty string for it.
            mQXEmptyView.onActionTvClick(actContent, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // Opens the service-center introduction in the in-app web page with a fixed
                    // title.
                    QXActivityManager.openWebViewPage(mBaseActivity, "服务中心介绍", "http://m.company.example/wechat/service-intro.html");
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        return mQXEmptyView;
    }

    //【系统】服务中心禁止预约提示框
    private void showServiceDisableReserveDialog() {
        QXLogUtils.i(TAG, "showServiceDisableReserveDialog()");
        // The builder is made once with a title, message and dismiss button; each show() builds
        // and shows a new dialog from it.
        if (mDialogServiceDisableReserve == null) {
            // Uses getActivity() here, while the rest of the fragment uses mBaseActivity as its
            // context.
            mDialogServiceDisableReserve = new AlertDialog.Builder(getActivity());
            mDialogServiceDisableReserve.setTitle("提示");
            mDialogServiceDisableReserve.setMessage("该服务中心暂停预约");
            mDialogServiceDisableReserve.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mDialogServiceDisableReserve.setCancelable(true);
        }
        mDialogServiceDisableReserve.show();
    }

    //城市跳转事件
    private void onCityEvent(){
        QXLogUtils.i(TAG, "onCityEvent()");
        // Only opens the city picker; the list is reloaded in onActivityResult when a city comes
        // back.
        QXActivityManager.openCitySelectedPage(mBaseActivity);
    }

    /**
     * 该方法是在startActivityForResult调用处使用的。其参数将会有值。返回的数据封装在Intent中。
     **/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //非成功结果不处理
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        //携带当前选择的城市信息
        if (data == null || !data.hasExtra(LocationEntity.class.getCanonicalName())) {
            return;
        }
        Serializable serializable = data.getSerializableExtra(LocationEntity.class.getCanonicalName());
        if (serializable != null && serializable instanceof LocationEntity) {
            // Stored locally and pushed into the location manager, because
            // requestServiceCenterList reads the area code from the manager.
            mCitySelected = (LocationEntity) serializable;
            //手动切换完后，要设置管理类内部的数据
            QXLocationManager.getInstance().updateSelectCityInfoByUserSelected(mCitySelected);
        }
        // If the extra held no LocationEntity, the previous mCitySelected is kept, so an earlier
        // city still triggers a reload.
        if (mCitySelected != null) {
            mHomeServiceHeaderTvAddress.setText(mCitySelected.getCity());
            mHomeServiceTopTvAddress.setText(mCitySelected.getCity());
            // Page number, backing list and adapter data are all reset before the request, so the
            // new city starts from an empty first page.
            mPageNum = 1;
            mServiceCenterList.clear();
            mServiceCenterAdapter.setNewData(mServiceCenterList);
            //请求服务中心首页界面数据
            requestServiceCenterList(mPageNum);
        }else {
            // With no city known, both address labels are blanked and no request is made.
            mHomeServiceHeaderTvAddress.setText("");
            mHomeServiceTopTvAddress.setText("");
        }
    }

    /**
     * fragment显示或隐藏时调用
     **/
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        QXLogUtils.i(TAG, "hidden() hidden = " + hidden);
    }

    /**
     * Fragment暂停时调用
     **/
    @Override
    public void onPause() {
        super.onPause();
        QXLogUtils.i(TAG, "onPause()");
    }

    /**
     * Fragment恢复时调用
     **/
    @Override
    public void onResume() {
        super.onResume();
        QXLogUtils.i(TAG, "onResume()");
    }

    /**
     * Fragment移除时调用
     **/
    @Override
    public void onDetach() {
        super.onDetach();
        QXLogUtils.i(TAG, "onDetach()");
    }

    /**
     * Fragment视图销毁时调用
     **/
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        QXLogUtils.i(TAG, "onDestroyView()");
    }

    /**
     * Fragment销毁时调用
     **/
    @Override
    public void onDestroy() {
        super.onDestroy();
        QXLogUtils.i(TAG, "onDestroy()");
    }

    /**
     * 【系统】服务中心列表adapter
     **/
    private class ServiceCenterAdapter extends BaseQuickAdapter<ServiceEntity, BaseViewHolder> {
        /**
         * The adapter's own copy of the rows, refilled on every setData call.
         */
        private ArrayList<ServiceEntity> sLists = new ArrayList<>();
        public ServiceCenterAdapter() {
            super(R.layout.view_service_center_list_item);
        }

        /**
         * @param lists 设置数据，为空时清空列表
         * */
        public void setData(ArrayList<ServiceEntity> lists) {
            // A null or empty input leaves the list cleared, which empties the adapter.
            QXLogUtils.i(TAG, "setData() list = " + lists);
            if(sLists == null) {
                sLists = new ArrayList<>();
            }
            sLists.clear();
            if (lists != null && lists.size() > 0) {
                sLists.addAll(lists);
            }
            // replaceData swaps in the refreshed rows and redraws the list.
            replaceData(sLists);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ServiceEntity serviceEntity) {
            QXLogUtils.i(TAG, "convert() serviceEntity = " + serviceEntity + ",helper = " + helper);
            if (serviceEntity != null) {
                //显示服务中心logo
                final ImageView imgLogo = helper.getView(R.id.homeServiceCenterImgListLogo);
                QXLoadManager.displayRoundImage(mBaseActivity, imgLogo, serviceEntity.getLogo(), R.mipmap.icon_round_default);
                //显示服务中心名字
                helper.setText(R.id.homeServiceCenterTvListName, serviceEntity.getName());
                //显示服务中心地址
                helper.setText(R.id.homeServiceCenterTvListAddr, serviceEntity.getAddress());
                //显示服务中心所提供的服务信息
                String typeName = "服务:";
                if (serviceEntity.getSupportService() != null && !serviceEntity.getSupportService().isEmpty()) {
                    for (int i = 0, length = serviceEntity.getSupportService().size(); i < length; i++) {
                        TypeEntity typeEntity = serviceEntity.getSupportService().get(i);
                        if (typeEntity != null) {
                            typeName += typeEntity.getName() + " ";
                        }
                    }
                }
                helper.setText(R.id.homeServiceCenterTvListDesc, typeName);
                //跳转预约服务中心界面
                helper.getView(R.id.homeServiceCenterTvListOrder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        // Centers that cannot take bookings show the shared notice dialog instead
                        // of opening the booking page.
                        if (serviceEntity != null && serviceEntity.isCanReserve()) {
                            QXActivityManager.openServiceReservePage(mBaseActivity,serviceEntity,null);
                        }else {
                            //显示系统禁止预约提示框
                            showServiceDisableReserveDialog();
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
    }
}
