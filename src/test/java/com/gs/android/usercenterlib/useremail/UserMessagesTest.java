package com.gs.android.usercenterlib.useremail;

import static com.gs.android.usercenterlib.UcKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gs.android.GameSDK;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.service.UserCenterService;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.usercenterlib.UcKit;
import com.gs.backend.BackendServer;
import com.gs.backend.UserCenterRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h320dp")
public class UserMessagesTest {

    @Before
    public void setUp() throws Exception {
        UcKit.init();
    }

    private static List<String> fetch() throws InterruptedException {
        List<String> results = new ArrayList<>();
        GameSDK.getInstance().fetchUserMessages(new IUserMessagesCallback() {
            @Override
            public void onSuccess(boolean isHaveUnreadMessages) {
                results.add(String.valueOf(isHaveUnreadMessages));
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                results.add(String.valueOf(code));
            }
        });
        await(() -> !results.isEmpty());
        return results;
    }

    @Test
    public void unreadMessagesAreReportedOnlyToAnAccount() throws Exception {
        assertEquals(List.of("-1"), fetch());
        UcKit.guestLogin();
        assertEquals(List.of("-1"), fetch());
        int asked = BackendServer.calls("/sdk/message/show_red_dot").size();

        String uid = UcKit.login("m802@example.com", "secret2");
        assertEquals(List.of("false"), fetch());
        UserCenterRoutes.addMessage(uid, "Welcome", "<p>Hello</p>");
        assertEquals(List.of("true"), fetch());
        assertEquals(asked + 2, BackendServer.calls("/sdk/message/show_red_dot").size());
    }

    @Test
    public void listPagesReadsAllAndOpensOne() throws Exception {
        String uid = UcKit.login("m803@example.com", "secret3");
        for (int i = 1; i <= 12; i++) {
            UserCenterRoutes.addMessage(uid, "Notice " + i, "<p>Body " + i + "</p>");
        }
        UserCenterMessageActivity a = UcKit.launch(UserCenterMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserCenterMessageActivity.class));
        RecyclerView list = a.findViewById(ResourceUtil.getId(a, "gs_rv_message_list"));
        // the answer has no first message content: the rows still show
        await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, a.findViewById(ResourceUtil.getId(a, "gs_rl_message_list")).getVisibility());
        assertEquals("Read 0 · Unread 12", UcKit.text(a, "gs_tv_reading_ratio"));

        list.scrollBy(0, 5000);
        await(() -> list.getAdapter().getItemCount() == 12);

        a.findViewById(ResourceUtil.getId(a, "gs_tv_read_all")).performClick();
        await(() -> UcKit.string("gs_string_all_marked_as_read").equals(UcKit.toast()));
        assertEquals("Read 12 · Unread 0", UcKit.text(a, "gs_tv_reading_ratio"));
        List<String> red = new ArrayList<>();
        UserCenterService.INSTANCE.fetchUserMessages(new IUserMessagesCallback() {
            @Override
            public void onSuccess(boolean unread) {
                red.add(String.valueOf(unread));
            }

            @Override
            public void onFailure(int code, String message) {
                red.add(message);
            }
        });
        await(() -> !red.isEmpty());
        assertEquals("[false]", red.toString());

        list.scrollToPosition(0);
        await(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        UserCenterMessageDetailActivity detail = UcKit.next(UserCenterMessageDetailActivity.class);
        await(() -> "Notice 11".equals(UcKit.text(detail, "gs_tv_content_title")));
        assertTrue(UserModel.getInstance().getUser() != null);
    }
}
