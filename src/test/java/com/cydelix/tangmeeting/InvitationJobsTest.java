package com.cydelix.tangmeeting;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.db.dao.DaoContactInvitation;
import com.cydelix.db.dao.DaoContactLocal;
import com.cydelix.db.dao.DaoInvitationDepartment;
import com.cydelix.db.dao.DaoLoginData;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.invitation.InvitationActivity;
import com.cydelix.tangmeeting.invitation.selected.AllSelectedContactsActivity;
import com.cydelix.tangmeeting.invitation.selected.SelectedContactsActivity;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.state.LoginContext;
import com.talrira.im.AppDriver;
import com.talrira.im.PortalTestRunner;
import com.talrira.stub.device.PhoneContactsProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static com.cydelix.tangmeeting.MeetingDriver.find;
import static com.cydelix.tangmeeting.MeetingDriver.meetingServer;
import static com.cydelix.tangmeeting.MeetingDriver.next;
import static com.cydelix.tangmeeting.MeetingDriver.pass;
import static com.cydelix.tangmeeting.MeetingDriver.returnResult;
import static com.cydelix.tangmeeting.MeetingDriver.texts;
import static com.cydelix.tangmeeting.MeetingDriver.toast;
import static com.cydelix.tangmeeting.MeetingDriver.userList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Invitation jobs, from a meeting joined with GNET invitations: the organisation tree and the
 * search of the meeting server, the phone's address book (served by a contacts provider the test fills)
 * synced to the server and deleted, the dial pad with an area code, the recent and all picked lists; and
 * the rules they rest on. An invitation ends with the meeting calling the phones picked; the engine has no
 * telephone network, so the call fails and the user list says so for each person.
 */
@RunWith(PortalTestRunner.class)
public class InvitationJobsTest {

    private final List<TangInterface.MeetingStatus> statuses = new ArrayList<>();
    private final BaseResp<?>[] joined = new BaseResp<?>[1];
    private MeetingActivity meeting;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        // a fresh install: the SDK keeps its database and account in static fields
        ReflectionHelpers.setStaticField(TangSdkApp.class, "sDbManager", null);
        for (Class<?> dao : new Class<?>[]{DaoContactLocal.class, DaoContactInvitation.class, DaoInvitationDepartment.class, DaoLoginData.class}) {
            ReflectionHelpers.setStaticField(dao, "instance", null);
        }
        ReflectionHelpers.setStaticField(LoginContext.class, "instance", null);
    }

    @After
    public void tearDown() {
        MainBusiness.getInstance().leaveConf();
        pass(200);
        AppDriver.reset();
    }

    // ---- the organisation ----

    @Test
    public void inviteFromTheOrganisationTree() {
        Activity invitation = invitation("10001", "张三");
        Activity headquarters = open(invitation, "总部");
        Activity it = open(headquarters, "信息技术部");
        assertTrue(texts(it.getWindow().getDecorView()).contains("王五"));
        pick(it, "王五");
        it.findViewById(R.id.id_invitation_count_choose_tv).performClick();
        returnResult(it, headquarters, it.getIntent());
        pass(200);
        returnResult(headquarters, invitation, headquarters.getIntent());
        pass(500);
        assertTrue(invitation.isFinishing());
        // the meeting called 王五's phone (13800000003)
        assertCalled("王五");
    }

    @Test
    public void inviteBySearchingTheOrganisation() {
        Activity invitation = invitation("10001", "张三");
        invitation.findViewById(R.id.id_layout_search_rl).performClick();
        Activity search = next();
        ((EditText) search.findViewById(R.id.et_search)).setText("李四");
        waitForText(search, "李四");
        pick(search, "李四");
        search.findViewById(R.id.id_invitation_count_choose_tv).performClick();
        returnResult(search, invitation, search.getIntent());
        pass(500);
        assertTrue(invitation.isFinishing());
        assertCalled("李四");
    }

    // ---- the phone's address book ----

    @Test
    public void theAddressBookIsSyncedOverTheServersCopyAndDeleted() throws Exception {
        // an earlier sync (another phone) left a copy on the server
        meetingServer("contacts/phonecontact/upload", "{\"user_id\":10001,\"data\":[{\"name\":\"旧同事\",\"phone\":\"13000000000\"}]}");
        PhoneContactsProvider.add("赵六", "13911110001");
        PhoneContactsProvider.add("Alice", "13911110002");
        Activity personal = personal(invitation("10001", "张三"));
        assertEquals(personal.getString(R.string.gnet_sync_success), toast());
        assertEquals("[Alice, 赵六]", serverContacts(10001).toString());
        personal.findViewById(R.id.id_title_bar_right_ll).performClick();
        personal.findViewById(R.id.id_contact_menu_pm).findViewById(R.id.menu_item_2).performClick();
        // the dialog's second button deletes
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        waitForToast(personal.getString(R.string.gnet_sync_contact_delete_success));
        assertEquals("[]", serverContacts(10001).toString());
    }

    @Test
    public void phoneContactsArePickedAndInvited() {
        PhoneContactsProvider.add("赵六", "13911110001");
        PhoneContactsProvider.add("Alice", "13911110002");
        Activity invitation = invitation("10001", "张三");
        Activity personal = personal(invitation);
        RecyclerView list = (RecyclerView) personal.findViewById(R.id.list);
        itemWith(list, "Alice").performClick();
        pass(600);
        assertEquals("2/25", ((TextView) personal.findViewById(R.id.id_invitation_count_show_tv)).getText().toString());
        personal.findViewById(R.id.id_invitation_count_choose_tv).performClick();
        returnResult(personal, invitation, personal.getIntent());
        pass(500);
        assertCalled("Alice");
    }

    @Test
    public void aUserWithoutAnOrganisationIsOfferedThePhonesAddressBook() {
        PhoneContactsProvider.add("赵六", "13911110001");
        Activity invitation = invitation("20001", "访客");
        AppDriver.waitFor(() -> texts(invitation.getWindow().getDecorView()).contains("赵六"), 15000);
    }

    // ---- the dial pad ----

    @Test
    public void aNumberIsDialledWithTheAreaCodePickedAndABlankOneIsRefused() {
        Activity invitation = invitation("10001", "张三");
        invitation.findViewById(R.id.id_invitation_dialing_rl).performClick();
        Activity dialling = next();
        dialling.findViewById(R.id.image_dailing).performClick();
        assertFalse(dialling.isFinishing());
        dialling.findViewById(R.id.appbar_title).performClick();
        Activity areaCodes = next();
        ListView codes = (ListView) areaCodes.findViewById(R.id.id_area_code_lv);
        int uk = position(codes, "英国");
        codes.performItemClick(codes.getChildAt(uk), uk, uk);
        returnResult(areaCodes, dialling, areaCodes.getIntent());
        for (int key : new int[]{R.id.tv_num2, R.id.tv_num0, R.id.tv_num7, R.id.tv_num9, R.id.tv_num4, R.id.tv_num6}) {
            dialling.findViewById(key).performClick();
        }
        dialling.findViewById(R.id.image_dailing).performClick();
        returnResult(dialling, invitation, dialling.getIntent());
        pass(500);
        assertCalled("+44207946");
    }

    // ---- the lists of people picked ----

    @Test
    public void theRecentlyInvitedAndAllPickedListsShowThePeople() {
        Activity invitation = invitation("10001", "张三");
        Activity it = open(open(invitation, "总部"), "信息技术部");
        pick(it, "王五");
        it.finish();
        invitation.findViewById(R.id.id_invitation_count_choose_tv).performClick();
        pass(500);
        // the next invitation shows 王五 among the people invited recently
        find(userList(meeting), "邀请").performClick();
        Activity again = next();
        pass(500);
        again.findViewById(R.id.id_invitation_record_rl).performClick();
        SelectedContactsActivity recent = (SelectedContactsActivity) next();
        position((ListView) recent.findViewById(R.id.id_selected_contact_lv), "王五");
        // 王五 stays picked while the meeting lasts: the count holds the meeting's one member and him
        assertEquals("2/25", ((TextView) recent.findViewById(R.id.id_invitation_count_show_tv)).getText().toString());
        recent.findViewById(R.id.id_invitation_count_show_tv).performClick();
        AllSelectedContactsActivity all = (AllSelectedContactsActivity) next();
        assertTrue(texts(all.getWindow().getDecorView()).contains("王五"));
        ListView picked = (ListView) all.findViewById(R.id.id_all_selected_contact_lv);
        picked.getChildAt(position(picked, "王五")).findViewById(R.id.id_item_invitation_view).performClick();
        pass(200);
        assertEquals("1/25", ((TextView) all.findViewById(R.id.id_invitation_count_show_tv)).getText().toString());
        assertEquals("1/25", ((TextView) recent.findViewById(R.id.id_invitation_count_show_tv)).getText().toString());
    }

    // ---- rules ----

    @Test
    public void withNoCopyOnTheServerTheSyncUploadsThePhonesContactsAndALaterVisitReadsNoMore() throws Exception {
        PhoneContactsProvider.add("赵六", "13911110001");
        Activity invitation = invitation("10003", "王五");
        Activity personal = personal(invitation);
        assertTrue(texts(personal.findViewById(R.id.list)).contains("赵六"));
        assertEquals(personal.getString(R.string.gnet_sync_success), toast());
        assertEquals("[赵六]", serverContacts(10003).toString());
        personal.finish();
        PhoneContactsProvider.add("Alice", "13911110002");
        invitation.findViewById(R.id.id_invitation_personal_rl).performClick();
        Activity again = next();
        pass(500);
        String list = texts(again.findViewById(R.id.list));
        assertTrue(list, list.contains("赵六") && !list.contains("Alice"));
    }

    @Test
    public void phoneContactsAreSortedByPinyinWithOthersLast() {
        PhoneContactsProvider.add("张伟", "13911110001");
        PhoneContactsProvider.add("123", "13911110002");
        PhoneContactsProvider.add("Bob", "13911110003");
        PhoneContactsProvider.add("安娜", "13911110004");
        Activity personal = personal(invitation("10001", "张三"));
        RecyclerView list = (RecyclerView) personal.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_contact)).getText().toString());
        }
        assertEquals("[安娜, Bob, 张伟, 123]", names.toString());
    }

    @Test
    public void areaCodesAreFoundByCodeOrPinyin() {
        Activity invitation = invitation("10001", "张三");
        invitation.findViewById(R.id.id_invitation_dialing_rl).performClick();
        Activity dialling = next();
        dialling.findViewById(R.id.appbar_title).performClick();
        Activity areaCodes = next();
        areaCodes.findViewById(R.id.id_layout_search_rl).performClick();
        Activity search = next();
        EditText keyword = (EditText) search.findViewById(R.id.et_search);
        ListView found = (ListView) search.findViewById(R.id.id_search_area_code_lv);
        keyword.setText("riben");
        pass(100);
        assertEquals(1, found.getAdapter().getCount());
        keyword.setText("852");
        pass(100);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getChildAt(0), 0, 0);
        returnResult(search, areaCodes, search.getIntent());
        returnResult(areaCodes, dialling, areaCodes.getIntent());
        assertTrue(texts(dialling.getWindow().getDecorView()).contains("+852"));
    }

    // ---- helpers ----

    /** Joins as host and opens the invitation from the user list's invite button. */
    private Activity invitation(String userId, String name) {
        meeting = MeetingDriver.join(userId, name, "11112222", joined, statuses);
        find(userList(meeting), "邀请").performClick();
        Activity invitation = next();
        assertTrue(invitation instanceof InvitationActivity);
        pass(500);
        return invitation;
    }

    /** Opens the phone's address book from the invitation and waits until it was read and synced. */
    private static Activity personal(Activity invitation) {
        invitation.findViewById(R.id.id_invitation_personal_rl).performClick();
        final Activity personal = next();
        // reading, syncing: the list is shown again once the sync is over
        AppDriver.waitFor(() -> {
            RecyclerView list = (RecyclerView) personal.findViewById(R.id.list);
            return list != null && list.getChildCount() > 0;
        }, 15000);
        pass(500);
        return personal;
    }

    /** Opens the department of the row from an organisation screen and waits for its rows. */
    private static Activity open(Activity screen, String department) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        int position = position(list, department);
        list.performItemClick(list.getChildAt(position), position, position);
        final Activity node = next();
        // its rows come from the meeting server
        AppDriver.waitFor(() -> ((ViewGroup) node.findViewById(R.id.list)).getChildCount() > 0, 15000);
        return node;
    }

    /** Ticks the person's row of an organisation or search list. */
    private static void pick(Activity screen, String name) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        list.getChildAt(position(list, name)).findViewById(R.id.id_item_invitation_view).performClick();
        pass(100);
    }

    private static int position(ListView list, String text) {
        pass(100);
        // rows from the meeting server may still be on their way
        AppDriver.waitFor(() -> find(list, text) != null, 15000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static View itemWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item " + text + " in " + texts(list));
    }

    private static void waitForText(final Activity screen, final String text) {
        AppDriver.waitFor(() -> {
            ViewGroup list = (ViewGroup) screen.findViewById(R.id.list);
            return list.getChildCount() > 0 && texts(list).contains(text);
        }, 15000);
    }

    private static void waitForToast(final String text) {
        AppDriver.waitFor(() -> {
            try {
                return text.equals(toast());
            } catch (NullPointerException none) {
                return false;
            }
        }, 15000);
    }

    /** The meeting called the person's phone: with no telephone network the call failed, and the list says so. */
    private void assertCalled(String who) {
        String message = toast();
        assertTrue(message, message.startsWith(who + ": " + meeting.getString(R.string.gnet_meeting_mobile_call_failed)));
    }

    /** The names of the user's phone contacts the meeting server holds (deleted ones left out). */
    private static List<String> serverContacts(int userId) throws Exception {
        JSONArray data = new JSONObject(meetingServer("contacts/phonecontact/incrementalGet",
                "{\"user_id\":" + userId + ",\"page\":1,\"count\":100,\"valid_contact\":1}")).getJSONObject("result").getJSONArray("data");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            names.add(data.getJSONObject(i).getString("name"));
        }
        java.util.Collections.sort(names);
        return names;
    }
}
