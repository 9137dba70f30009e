/*
 * Parses a bot reply JSON into messages, an action sheet and a session id, then marks every parsed
 * message as sent by the server. Any parse failure is printed and the method returns null, so
 * callers must check the result.
 */
package com.albelio.lifon.chat.bean;

import com.albelio.lifon.entity.BaseInfo;

import java.util.List;

import unnamed.JsonMapper;
import unnamed.JsonName;

public class BotResponse extends BaseInfo {
    @JsonName("msg_list")
    public List<Message> mMessages;
    @JsonName("action_sheet")
    public List<ActionInfo> mActions;
    @JsonName("session_id")
    public String mSessionId;


    public static BotResponse fromJsonString(String s) {
        BotResponse br = null;
        try {
            br = JsonMapper.getInstance().getMapper().readValue(s, BotResponse.class);
            // mUserType is excluded from JSON, so it is filled in after parsing. A reply with no
            // msg_list skips this step.
            if (br.mMessages != null) {
                for (Message message : br.mMessages) {
                    message.mUserType = Message.UserType.SERVER;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return br;
    }
}
