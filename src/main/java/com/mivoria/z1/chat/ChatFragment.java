package com.mivoria.z1.chat;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivoria.z1.chat.db.ChatMessageBean;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.utils.SharedpreferencesUtil;

import java.util.List;

/**
 * The conversation tab of the main screen: what was said to the family's gateways and what they
 * answered, page by page from the cloud, with new voice commands and replies pushed over the TCP
 * channel appended as they come (MainChatFragment does the loading and filtering).
 */
public class ChatFragment extends MainChatFragment {
    private ChatRecordList recordList;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recordList = new ChatRecordList(pullList, tblist);
        // The home tab loads the houses and posts ChooseHomeEvent("1"/"2"), which loads this tab;
        // when the houses are already known, load them now (an account with no house has none).
        if (Constans.homeListEntity != null && Constans.homeListEntity.getData() != null
                && !Constans.homeListEntity.getData().isEmpty()) {
            queryHouses();
        }
    }

    @Override
    protected void loadRecords(List<ChatMessageBean> pagelist) {
        if (recordList != null) {
            recordList.showPage(pagelist, nowPage <= 1);
        }
    }

    @Override
    protected void sendVoice(float seconds, String filePath) {
        add(getChatMessageBean(myName(), ChatRecordList.TO_VOICE, null, null, null, null, filePath, null, seconds, 0, null));
    }

    @Override
    protected void sendImage(String filePath) {
        add(getChatMessageBean(myName(), ChatRecordList.TO_IMG, null, null, null, filePath, null, null, 0f, 0, null));
    }

    /** A reply of a gateway (macId) to a voice command. */
    @Override
    protected void receriveMsgText(String voice, String deviceVersion, String exceptionType, String macId) {
        add(getChatMessageBean("", ChatRecordList.FROM_TEXT, voice, null, null, null, null, null, 0f, 0, exceptionType));
    }

    /** A voice command the user gave a gateway. */
    @Override
    protected void sendMessage(String voice, String machineType) {
        add(getChatMessageBean(myName(), ChatRecordList.TO_TEXT, voice, null, null, null, null, null, 0f, 0, machineType));
    }

    /** The input row is driven by the base class's own listeners; no view is bound to this one. */
    @Override
    public void onClick(View v) {
    }

    private void add(ChatMessageBean bean) {
        if (recordList != null) {
            recordList.append(bean);
        }
    }

    private static String myName() {
        String name = SharedpreferencesUtil.get("userName", "");
        return name == null || name.isEmpty() ? SharedpreferencesUtil.get("userphone", "") : name;
    }
}
