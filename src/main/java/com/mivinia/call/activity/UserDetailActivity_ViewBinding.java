/*
 * Puts the user-detail screen's views into fields of the activity and sends clicks from seven row
 * views to the activity's single onClick method. unbind undoes both. The constructor finds each
 * view by id in the source through the Finder and assigns the activity fields. It also keeps a
 * private reference to every clickable view. unbind nulls the activity fields, removes the click
 * listeners through those private references, and then drops the target. A binding can be cleared
 * once; a second unbind throws because target is already null.
 */
package com.mivinia.call.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mivinia.call.R;
import com.mivinia.call.widget.switchbutton.SwitchButton;

public class UserDetailActivity_ViewBinding<T extends UserDetailActivity> implements Unbinder {
    /**
     * The activity whose fields are filled. It is set to null by unbind, and that null is how a
     * repeated unbind is detected.
     */
    protected T target;
    /**
     * Private copies of the clickable views. unbind needs them to remove the listeners: it nulls
     * the target's fields first, and four of these rows have no field on the target at all.
     */
    private View sendEmailLlView;
    private View callLlView;
    private View sendMsgLlView;
    private View sendSmsLlView;
    private View phoneOfficePhoneLlView;
    private View phoneLlView;
    private View emailLlView;

    public UserDetailActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        // The description string names the field. Finder uses it in the error it raises when the
        // id is missing or the view has a different type.
        target.avatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.nameTv = finder.findRequiredViewAsType(source, R.id.name, "field 'nameTv'", TextView.class);
        target.duty_Tv = finder.findRequiredViewAsType(source, R.id.duty, "field 'duty_Tv'", TextView.class);
        // The same view goes into the activity field and into the private copy. The field lets the
        // activity use the row, and the copy lets unbind detach the listener.
        view = finder.findRequiredView(source, R.id.send_email_ll, "field 'sendEmailLl' and method 'onClick'");
        target.sendEmailLl = view;
        sendEmailLlView = view;
        // Every click listener here forwards to the same target.onClick. That method must tell the
        // rows apart by the id of the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.call_ll, "field 'callLl' and method 'onClick'");
        target.callLl = view;
        callLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.send_msg_ll, "field 'sendMsgLl' and method 'onClick'");
        target.sendMsgLl = view;
        sendMsgLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.sexTv = finder.findRequiredViewAsType(source, R.id.sex_tv, "field 'sexTv'", TextView.class);
        target.departmentTv = finder.findRequiredViewAsType(source, R.id.department_tv, "field 'departmentTv'", TextView.class);
        target.dutyTv = finder.findRequiredViewAsType(source, R.id.duty_tv, "field 'dutyTv'", TextView.class);
        target.officePhoneTv = finder.findRequiredViewAsType(source, R.id.office_phone_tv, "field 'officePhoneTv'", TextView.class);
        target.phoneTv = finder.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
        target.emailTv = finder.findRequiredViewAsType(source, R.id.email_tv, "field 'emailTv'", TextView.class);
        target.status_ll = finder.findRequiredViewAsType(source, R.id.staus_ll, "field 'status_ll'", LinearLayout.class);
        target.mIdView = finder.findRequiredViewAsType(source, R.id.id_tv, "field 'mIdView'", TextView.class);
        target.mOfficeView = finder.findRequiredViewAsType(source, R.id.office_tv, "field 'mOfficeView'", TextView.class);
        target.mFrequentContactView = finder.findRequiredViewAsType(source, R.id.frequent_contact_switch, "field 'mFrequentContactView'", SwitchButton.class);
        target.id_layout = finder.findRequiredViewAsType(source, R.id.id_layout, "field 'id_layout'", LinearLayout.class);
        target.switch_layout = finder.findRequiredViewAsType(source, R.id.switch_layout, "field 'switch_layout'", LinearLayout.class);
        // The four rows from here on are bound only for clicks, so the activity has no field for
        // them.
        view = finder.findRequiredView(source, R.id.send_sms_ll, "method 'onClick'");
        sendSmsLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.phone_office_phone_ll, "method 'onClick'");
        phoneOfficePhoneLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.phone_ll, "method 'onClick'");
        phoneLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.email_ll, "method 'onClick'");
        emailLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run only once per binding; calling it again after target is cleared throws
        // instead of failing on the nulled view copies.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.avatar = null;
        target.nameTv = null;
        target.duty_Tv = null;
        target.sendEmailLl = null;
        target.callLl = null;
        target.sendMsgLl = null;
        target.sexTv = null;
        target.departmentTv = null;
        target.dutyTv = null;
        target.officePhoneTv = null;
        target.phoneTv = null;
        target.emailTv = null;
        target.status_ll = null;
        target.mIdView = null;
        target.mOfficeView = null;
        target.mFrequentContactView = null;
        target.id_layout = null;
        target.switch_layout = null;

        // Listeners are removed through the private copies because the matching activity fields
        // were nulled above.
        sendEmailLlView.setOnClickListener(null);
        sendEmailLlView = null;
        callLlView.setOnClickListener(null);
        callLlView = null;
        sendMsgLlView.setOnClickListener(null);
        sendMsgLlView = null;
        sendSmsLlView.setOnClickListener(null);
        sendSmsLlView = null;
        phoneOfficePhoneLlView.setOnClickListener(null);
        phoneOfficePhoneLlView = null;
        phoneLlView.setOnClickListener(null);
        phoneLlView = null;
        emailLlView.setOnClickListener(null);
        emailLlView = null;

        this.target = null;
    }
}
