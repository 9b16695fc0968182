/*
 * Implements the user center message screen: a paged message list with read and unread counters, a
 * read-all action and, when the base activity provides a detail web view, inline display of the
 * selected message instead of opening a separate detail page. The first page is requested with id
 * "0". Scrolling to the end requests the next page, using the adapter's last item id and the
 * isLoading flag to keep requests from overlapping. The local counters are replaced by the server
 * totals whenever a page arrives, adjusted on item clicks and read-all, and reported when the
 * screen closes. changeCurrentView switches between the empty, loading and list containers.
 */
package com.gs.android.usercenterlib.useremail;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.router.RouterProxy;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.List;
import java.util.Map;

/**
 * 用户中心 - 消息页面 {@code UserCenterMessageBaseActivity}
 * 主页面需要展示消息列表，用户点击消息列表中的一条数据时，进入消息详情。
 */
public class UserCenterMessageActivity extends UserCenterMessageBaseActivity {

    private final String TAG = "UserCenterMessageActivity";

    private RecyclerView mMessageRecyclerView;
    private View backView;
    private View readAllView;
    private UserMessageAdapter messageAdapter;
    /**
     * Set true just before a load-more request and reset in every callback path, so repeated
     * scroll events fire at most one request at a time.
     */
    private boolean isLoading;
    private TextView readAndUnread;
    /**
     * Read and unread totals are taken from each server response and then adjusted locally; both
     * are clamped so they never drop below zero.
     */
    private int readTotal = 0;
    private int unreadTotal = 0;

    private View messageEmptyView;
    private View messageLoadingView;
    private View messageListView;
    /**
     * Values accepted by changeCurrentView; any other value leaves the visibility untouched.
     */
    static final int STATUS_EMPTY = 0;
    static final int STATUS_LOADING = 1;
    static final int STATUS_SHOW_CONTENT_LIST = 2;
    /**
     * Replaced on every item click in inline-detail mode, after the previous instance's content
     * query is stopped, so only the latest selection keeps loading.
     */
    private UserCenterPresent mPresent;

    /**
     * Created in initView only when the loading image exists; start and stop are no-ops while it
     * is null.
     */
    private ObjectAnimator animator = null;
    private ImageView loadingImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_user_message"));
        initView();
        loadInitialData();
    }

    /**
     * A configuration change rebuilds the whole screen: the layout is re-inflated, views and
     * listeners are re-bound, a new adapter is created and the first page is fetched again, so
     * previously loaded pages are discarded.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(ResourceUtil.getLayoutId(mContext, "gs_activity_user_center_user_message"));
        initView();
        loadInitialData();
    }

    /**
     * 初始化视图，包括 RecyclerView、点击事件等。
     */
    private void initView() {
        initParentView();

        mMessageRecyclerView = findViewById(ResourceUtil.getId(mContext, "gs_rv_message_list"));
        backView = findViewById(ResourceUtil.getId(mContext, "gs_iv_back"));
        readAllView = findViewById(ResourceUtil.getId(mContext, "gs_tv_read_all"));
        // Hidden until the list state is shown, so read-all cannot run before any message has
        // loaded.
        readAllView.setVisibility(View.GONE);
        readAndUnread = findViewById(ResourceUtil.getId(mContext, "gs_tv_reading_ratio"));
        messageEmptyView = findViewById(ResourceUtil.getId(mContext, "gs_ll_empty"));
        messageLoadingView = findViewById(ResourceUtil.getId(mContext, "gs_ll_loading"));
        messageListView = findViewById(ResourceUtil.getId(mContext, "gs_rl_message_list"));
        backView.setOnClickListener(v -> UserCenterMessageActivity.this.finish());
        readAllView.setOnClickListener(v -> {
            readAllMessage();
        });
        mMessageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The click handler first adjusts the counters, then either routes to the detail activity
        // when there is no inline web view, or loads the message content in place.
        messageAdapter = new UserMessageAdapter(entity -> {
            if (entity == null) {
                return;
            }
            refreshReadAndUnread(entity);
            if (mDetailWebView == null) {
                RouterProxy.getInstance()
                        .build("/userCenter/UserCenterMessageDetailActivity")
                        .withString("message_id", entity.getMessageId())
                        .navigation();
            } else {
                // Stopping the old query before starting a new one keeps a slow earlier response
                // from arriving after the newly chosen message.
                if (mPresent != null) {
                    mPresent.stopQueryMessageContent();
                }
                mPresent = new UserCenterPresent(UserCenterMessageActivity.this);
                mPresent.queryMessageContent(entity.getMessageId());
            }
            OperationsTrackDataApi.clickEvent("my_message", "item", OperationsTrackDataApi.createStringHashMap("message_id", entity.getMessageId()));
        }, mDetailWebView != null);
        mMessageRecyclerView.setAdapter(messageAdapter);

        // 设置滚动监听器
        mMessageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Example: with 20 items, loading starts only when position 19 is fully
                    // visible, the user is scrolling down (dy > 0) and no load is in flight.
                    int totalItemCount = messageAdapter.getItemCount();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    //检查是否需要加载更多数据
                    if (!isLoading && lastVisibleItem >= totalItemCount - 1 && layoutManager.findLastCompletelyVisibleItemPosition() == totalItemCount - 1 && dy > 0) {
                        // 加载更多数据
                        loadMoreData();
                    }
                }
            }
        });
        loadingImageView = findViewById(ResourceUtil.getId(mContext, "gs_iv_loading"));
        if (loadingImageView != null) {
            // One full turn per second, repeated forever at constant speed, until
            // changeCurrentView stops it.
            animator = ObjectAnimator.ofFloat(loadingImageView, "rotation", 0f, 360f);
            animator.setDuration(1000L);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Counts a click on an unread message as one read; already-read or null entities leave the
     * counters alone. Example: 3 read and 5 unread become 4 and 4.
     */
    private void refreshReadAndUnread(UserMessageEntity entity) {
        if (entity == null)
            return;

        if (entity.isRead()) {
            return;
        }
        if (!isFinishing()) {
            readTotal = ++readTotal;
            unreadTotal = --unreadTotal;
            if (readTotal < 0) {
                readTotal = 0;
            }
            if (unreadTotal < 0) {
                unreadTotal = 0;
            }
            String text = String.format(
                    getString(ResourceUtil.getStringId(this, "gs_string_reading_ratio")),
                    readTotal, unreadTotal);
            readAndUnread.setText(text);
        }
    }

    /**
     * Moves every unread message into the read count. Example: 4 read and 6 unread become 10 read
     * and 0 unread.
     */
    private void setReadAll() {
        if (!isFinishing()) {
            readTotal = readTotal + unreadTotal;
            unreadTotal = 0;
            if (readTotal < 0) {
                readTotal = 0;
            }
            String text = String.format(
                    getString(ResourceUtil.getStringId(this, "gs_string_reading_ratio")),
                    readTotal, unreadTotal);
            readAndUnread.setText(text);
        }
    }

    /**
     * Uses the adapter's first item id for the request; if the list is empty nothing is marked or
     * sent.
     */
    private void readAllMessage() {
        UserMessageEntity lastItemDataResult = null;
        if (messageAdapter != null) {
            lastItemDataResult = messageAdapter.getFirstItemData();
        }
        if (lastItemDataResult == null) {
            LogUtils.d(TAG, "No last item data found.");
            return;
        }
        if (messageAdapter != null) {
            // The adapter and counters are updated before the request is sent; the failure
            // callback only logs and shows the server message.
            messageAdapter.setAllRead();
        }
        setReadAll();
        final UserMessageEntity lastItemData = lastItemDataResult;
        LogUtils.d(TAG, "Last item data found: " + lastItemData.getMessageId());

        // Runs after setReadAll, so the unread count reported here is always 0.
        OperationsTrackDataApi.clickEvent("my_message", "read_all", OperationsTrackDataApi.createStringHashMap("read_message_count", String.valueOf(readTotal), "unread_message_count", String.valueOf(unreadTotal)));
        UserMassageManager res = new UserMassageManager();
        res.readAllMessages(lastItemData.getMessageId(), new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                LogUtils.d(TAG, "readAllMessages request succeeded.");
                // Skips the toast if the user has already left the screen by the time the response
                // arrives.
                if (!isFinishing()) {
                    ToastUtils.showToast(mContext.getString(ResourceUtil.getStringId(mContext, "gs_string_all_marked_as_read")));
                }
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                LogUtils.d(TAG, "readAllMessages request failed with code: " + code + ", message: " + message);
                ToastUtils.showToast(message);
            }
        });
    }


    /**
     * 加载初始数据。
     */
    private void loadInitialData() {
        LogUtils.d(TAG, "loadInitialData: Start loading initial data");
        changeCurrentView(STATUS_LOADING);
        UserMassageManager messageManager = new UserMassageManager();
        // The first page is requested with "0"; later pages pass a message id from the loaded list
        // instead.
        String newestMessageId = "0";
        messageManager.fetchUserMessageList(newestMessageId, new SimpleHttpCallback<UserMessageListDataEntity>(UserMessageListDataEntity.class) {
            @Override
            public void onRequestSuccess(UserMessageListDataEntity data) {

                // A null response, an empty list and a failed request all end in the empty view,
                // with status "0" tracked and a failed first-query result.
                if (data == null) {
                    LogUtils.d(TAG, "loadInitialData: Data is null, showing empty view");
                    changeCurrentView(STATUS_EMPTY);
                    OperationsTrackDataApi.pageViewEvent("my_message", "0", OperationsTrackDataApi.createStringHashMap("status", "0"));
                    TrackMessageUtils.trackResultMessage(TrackMessageUtils.FIRST_QUERY_MESSAGE, false, 0, "data is null");
                    return;
                }

                LogUtils.d(TAG, "loadInitialData onRequestSuccess: " + data.toString());
                // The counters and label are updated only while the activity is alive, because the
                // callback may arrive after finish.
                if (!isFinishing()) {
                    String text = String.format(
                            getString(ResourceUtil.getStringId(UserCenterMessageActivity.this, "gs_string_reading_ratio")),
                            data.getReadTotal(), data.getUnreadTotal());
                    readTotal = data.getReadTotal();
                    unreadTotal = data.getUnreadTotal();
                    readAndUnread.setText(text);
                }

                List<UserMessageEntity> messageList = data.getMessageList();
                // 显示空视图或列表数据
                if (messageList == null || messageList.isEmpty()) {
                    LogUtils.d(TAG, "loadInitialData: Message list is empty, showing empty view");
                    changeCurrentView(STATUS_EMPTY);
                    OperationsTrackDataApi.pageViewEvent("my_message", "0", OperationsTrackDataApi.createStringHashMap("status", "0"));
                    TrackMessageUtils.trackResultMessage(TrackMessageUtils.FIRST_QUERY_MESSAGE, false, 0, "messageList is null or empty");
                    return;
                }
                LogUtils.d(TAG, "loadInitialData: Message list loaded, showing content list");
                // With no default content entity the list is still filled, only without the
                // first message's content.
                if (data.getUserMessageContentEntity() != null) {
                    OperationsTrackDataApi.pageViewEvent("my_message", "0", OperationsTrackDataApi.createStringHashMap("status", "1", "unread_message_count", String.valueOf(data.getUnreadTotal()),
                            "default_message_id", String.valueOf(data.getUserMessageContentEntity().getMessageId()), "read_message_count", String.valueOf(data.getReadTotal())));
                    if (messageAdapter != null) {
                        // 详情区域可见时，第一条消息默认展示并计为已读
                        if (mDetailWebView != null && !messageList.isEmpty()) {
                            // Counted before setData, so the ratio already reflects the first
                            // message being shown as read.
                            refreshReadAndUnread(messageList.get(0));
                        }
                        messageAdapter.setData(messageList);
                        if (mDetailWebView != null && !messageList.isEmpty()) {
                            // The id passed here comes from the content entity rather than from
                            // the list's first item.
                            initFirstItemContent(data.getUserMessageContentEntity(), data.getUserMessageContentEntity().getMessageId());
                        }
                    }
                } else if (messageAdapter != null) {
                    messageAdapter.setData(messageList);
                }
                // Shown for every non-empty list, whether or not the content entity was present.
                changeCurrentView(STATUS_SHOW_CONTENT_LIST);
                TrackMessageUtils.trackResultMessage(TrackMessageUtils.FIRST_QUERY_MESSAGE, true, 0, "show content list");
            }

            @Override
            public void onRequestFailed(int code, String message, Map data) {
                LogUtils.e(TAG, "fetchUserMessageList onRequestFailed: code=" + code + ", message=" + message);
                changeCurrentView(STATUS_EMPTY);
                OperationsTrackDataApi.pageViewEvent("my_message", "0", OperationsTrackDataApi.createStringHashMap("status", "0"));
                TrackMessageUtils.trackResultMessage(TrackMessageUtils.FIRST_QUERY_MESSAGE, false, code, message);
            }
        });
    }

    // 初始化第一项数据内容
    private void initFirstItemContent(UserMessageContentEntity userMessageEntity, String messageId) {
        // Does nothing without the inline web view or content; the content is displayed before the
        // id check, so an empty id still shows it but starts no further query.
        if (mDetailWebView == null) {
            return;
        }
        if (userMessageEntity == null) {
            return;
        }
        setContent(userMessageEntity);
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        TrackMessageUtils.trackResultMessage(TrackMessageUtils.FIRST_QUERY_MESSAGE, true, 0, "init first item content");
        // A separate presenter created with null, not stored in mPresent, so it is not stopped by
        // later item clicks.
        UserCenterPresent queryContent = new UserCenterPresent(null);
        queryContent.queryMessageContent(messageId);
    }

    /**
     * 加载更多数据。
     */
    private void loadMoreData() {
        // The flag is raised before the adapter check, so each exit path below must lower it
        // again.
        isLoading = true;
        UserMessageEntity lastItemDataResult = null;
        if (messageAdapter != null) {
            lastItemDataResult = messageAdapter.getLastItemData();
        }

        // An empty adapter has no id to page from; the flag is cleared at once so scrolling can
        // retry later.
        if (lastItemDataResult == null) {
            LogUtils.d(TAG, "No last item data found.");
            isLoading = false;
            if (messageAdapter != null) {
                messageAdapter.setLoading(false);
            }
            return;
        }
        if (messageAdapter != null) {
            messageAdapter.setLoading(true);
        }
        final UserMessageEntity lastItemData = lastItemDataResult;
        UserMassageManager res = new UserMassageManager();
        res.fetchUserMessageList(lastItemData.getMessageId(), new SimpleHttpCallback<UserMessageListDataEntity>(UserMessageListDataEntity.class) {
            @Override
            public void onRequestSuccess(UserMessageListDataEntity data) {
                if (data == null) {
                    isLoading = false;
                    if (messageAdapter != null) {
                        messageAdapter.setLoading(false);
                    }
                    LogUtils.d(TAG, "loadMoreData: Data is null");
                    TrackMessageUtils.trackResultMessage(TrackMessageUtils.LOAD_MORE_QUERY_MESSAGE, false, 0, "data is null");
                    return;
                }

                LogUtils.d(TAG, "loadMoreData onRequestSuccess: " + data.toString());
                if (!isFinishing()) {
                    String text = String.format(
                            getString(ResourceUtil.getStringId(UserCenterMessageActivity.this, "gs_string_reading_ratio")),
                            data.getReadTotal(), data.getUnreadTotal());
                    // Each page response overwrites the local counters with the server totals,
                    // discarding any local adjustments.
                    readTotal = data.getReadTotal();
                    unreadTotal = data.getUnreadTotal();
                    readAndUnread.setText(text);
                }

                List<UserMessageEntity> messageList = data.getMessageList();
                // Cleared before the list is handled, so an empty page still lets the next scroll
                // try again.
                isLoading = false;
                if (messageAdapter != null) {
                    messageAdapter.setLoading(false);
                    // 追加数据到适配器
                    if (messageList == null || messageList.isEmpty()) {
                        TrackMessageUtils.trackResultMessage(TrackMessageUtils.LOAD_MORE_QUERY_MESSAGE, false, 0, "messageList is null or empty");
                    } else {
                        LogUtils.d(TAG, "loadMoreData: Adding more data to the list");
                        messageAdapter.addData(messageList);
                    }
                }
                // Reached for both empty and non-empty pages, so an empty page records a failure
                // event followed by a success event.
                TrackMessageUtils.trackResultMessage(TrackMessageUtils.LOAD_MORE_QUERY_MESSAGE, true, 0, "");
            }

            @Override
            public void onRequestFailed(int code, String message, Map data) {
                LogUtils.e(TAG, "loadMoreData onRequestFailed: code=" + code + ", message=" + message);
                isLoading = false;
                if (messageAdapter != null) {
                    messageAdapter.setLoading(false);
                }
                TrackMessageUtils.trackResultMessage(TrackMessageUtils.LOAD_MORE_QUERY_MESSAGE, false, code, message);
            }
        });
    }


    private void changeCurrentView(int currentStatus) {
        // If initView has not located all three containers, the call logs and leaves the screen
        // unchanged.
        if (messageEmptyView == null || messageLoadingView == null || messageListView == null) {
            LogUtils.e(TAG, "One or more views are null");
            return;
        }

        switch (currentStatus) {
            case STATUS_EMPTY:
                messageEmptyView.setVisibility(View.VISIBLE);
                messageLoadingView.setVisibility(View.GONE);
                messageListView.setVisibility(View.GONE);
                // The read-all button follows the list: it is visible only in the content-list
                // state.
                readAllView.setVisibility(View.GONE);
                stopLoadingAnimator();
                break;
            case STATUS_LOADING:
                messageEmptyView.setVisibility(View.GONE);
                messageLoadingView.setVisibility(View.VISIBLE);
                messageListView.setVisibility(View.GONE);
                readAllView.setVisibility(View.GONE);
                startLoadingAnimator();
                break;
            case STATUS_SHOW_CONTENT_LIST:
                messageEmptyView.setVisibility(View.GONE);
                messageLoadingView.setVisibility(View.GONE);
                messageListView.setVisibility(View.VISIBLE);
                readAllView.setVisibility(View.VISIBLE);
                stopLoadingAnimator();
                break;
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is set for any way of closing this screen, and the close event carries the
        // current local counts.
        setResult(Activity.RESULT_OK);
        // 关闭时上报已读、未读数量
        OperationsTrackDataApi.clickEvent("my_message", "close", OperationsTrackDataApi.createStringHashMap("read_message_count", String.valueOf(readTotal), "unread_message_count", String.valueOf(unreadTotal)));
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Routing back presses through finish makes them report the close event as well.
        finish();
    }

    private void startLoadingAnimator() {
        // The isStarted check avoids restarting the rotation when loading is shown again while it
        // is already running.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    private void stopLoadingAnimator() {
        // Cancel is called only on a running animator, so calling stop twice does nothing more.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
    }

}
