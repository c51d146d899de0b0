/*
 * Screen for composing a mass message. It takes an optional MassSendModel from its intent or
 * creates an empty one, and gives the model a new random id. It then hosts
 * ContactMassSendCreateFragment with that model. While the screen exists, the Rong extension
 * module is switched to the mass-send variant, and the regular module is restored on destroy.
 */
package com.talrira.contactmasssend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.talrira.contactmasssend.rong.RongMouleManager;
import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;

import java.util.UUID;

public class ContactMassSendCreateActivity extends BaseActivity {

    private MassSendModel mModel;

    /**
     * The model may be null. It is passed as a serializable extra under the key "model", which
     * onCreate reads back.
     */
    public static void start(Context context, @Nullable MassSendModel model){
        Intent starter = new Intent(context,ContactMassSendCreateActivity.class);
        starter.putExtra("model",model);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_mass_send_create);

        setHeadTitle("群发");
        getBtn_left().setText("返回");
        getBtn_right().setText("发送");

        if (getIntent().getSerializableExtra("model") != null){
            mModel = (MassSendModel) getIntent().getSerializableExtra("model");
        }else{
            mModel = new MassSendModel();
        }
        // A new UUID replaces any id on a passed-in model, so each opening of the screen works on
        // a distinct record.
        mModel.setId(UUID.randomUUID().toString());


        initViews();
        // Must stay paired with the call in onDestroy, or the chat input would keep the mass-send
        // extensions after leaving.
        RongMouleManager.getInstance().useMassendSendExtensionModule();
    }

    private void initViews() {
        ContactMassSendCreateFragment fragment = new ContactMassSendCreateFragment();
        fragment.init(mModel);
        // commitAllowingStateLoss lets the commit proceed even after state was saved; the
        // transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RongMouleManager.getInstance().useMyExtensionModule();
    }
}
