/*
 * Checks a reply's error_code. Zero yields a new CommunicateResponse, and any other value throws a
 * UnitError carrying that code and error_msg.
 */
package com.mivoria.z1.baiduai.parser;

import com.mivoria.z1.baiduai.exception.UnitError;
import com.mivoria.z1.baiduai.model.CommunicateResponse;
import com.mivoria.z1.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicateParser implements Parser<CommunicateResponse> {
    @Override
    public CommunicateResponse parse(String json) throws UnitError {
        ToastUtil.i("xx", "CommunicateParser:" + json);
        try {

            JSONObject jsonObject = new JSONObject(json);
            // Unlike the opt calls, getInt throws when error_code is missing or not numeric. Such
            // replies end as UnitError 11000, with the JSON text in the message.
            int errorCode = jsonObject.getInt("error_code");
            if (errorCode != 0)
                throw new UnitError(jsonObject.optInt("error_code"), jsonObject.optString("error_msg"));

            CommunicateResponse communicateResponse = new CommunicateResponse();
            return communicateResponse;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new UnitError(11000, "Json parse error:" + json, e);
        }
    }
}
