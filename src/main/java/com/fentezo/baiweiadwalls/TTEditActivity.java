/*
 * Reuses SinaEditActivity's editor and submit flow with its own layout, and posts the text as
 * content with format json and no access_token among its parameters.
 */
package com.fentezo.baiweiadwalls;

import com.fentezo.baiweiadwalls.util.HttpConnectionUtil;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享到腾讯微博: the same screen as SinaEditActivity, posted to Tencent Weibo.
 */
public class TTEditActivity extends SinaEditActivity {
	@Override
	protected int getLayout() {
		return R.layout.ttedit;
	}

	@Override
	protected String post(String content) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("format", "json");
		params.put("content", content);
		return new HttpConnectionUtil().getJson("http://open.t.qq.example/api/t/add", params,
				HttpConnectionUtil.HttpMethod.POST);
	}
}
