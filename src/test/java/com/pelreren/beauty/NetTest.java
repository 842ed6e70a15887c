/*
 * Calls RequestApiImp methods end to end and blocks on each reply. A Reply listener records either
 * the JSON or the VolleyError, and await waits for one of the two. The tests check a right and a
 * wrong password hash, product-list paging by offset, and SysConfig wiping the stored session when
 * the server rejects a session id.
 */
package com.pelreren.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreren.beauty.model.RequestApiImp;
import com.pelreren.beauty.model.response.LoginResponse;
import com.pelreren.beauty.model.response.ProductListResponse;
import com.pelreren.beauty.net.RequestListener;
import com.pelreren.beauty.tools.StringUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.Callable;

/** RequestApiImp through RequestManager against the stand-in, and the session rule the screens rest on. */
public class NetTest extends AppTestBase {

	/** Collects one answer of a request. */
	static class Reply implements RequestListener {
		JSONObject json;
		VolleyError error;

		public void requestSuccess(JSONObject json) {
			this.json = json;
		}

		public void requestError(VolleyError e) {
			this.error = e;
		}

		/**
		 * An error takes priority: it is rethrown as an AssertionError with the VolleyError as its
		 * cause, so a failed request fails the test instead of returning null.
		 */
		JSONObject await() {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return json != null || error != null;
				}
			});
			if (error != null) {
				throw new AssertionError(error);
			}
			return json;
		}
	}

	@Test
	public void loginChecksThePassword() {
		Reply right = new Reply();
		// The password goes out as its MD5 hex from StringUtil.md5. A wrong password's hash must
		// come back with success false.
		RequestApiImp.getInstance().funLogin(PHONE, StringUtil.md5(PASSWORD), this, right);
		LoginResponse login = new Gson().fromJson(right.await().toString(), LoginResponse.class);
		assertTrue(login.isSuccess());
		assertEquals(PHONE, login.getPhone());
		assertFalse(StringUtil.isEmpty(login.getSessionId()));

		Reply wrong = new Reply();
		RequestApiImp.getInstance().funLogin(PHONE, StringUtil.md5("wrong"), this, wrong);
		// optBoolean also gives false when the key is missing.
		assertFalse(wrong.await().optBoolean("success"));
	}

	@Test
	public void productListPages() {
		// Offsets 0 and 10 with a page size of 10. The first page must be full, the second a
		// partial tail of 1 to 9 items, and their first ids must differ.
		List<ProductListResponse> first = page("0");
		List<ProductListResponse> second = page("10");
		assertEquals(10, first.size());
		assertTrue(second.size() > 0 && second.size() < 10);
		assertFalse(first.get(0).getId().equals(second.get(0).getId()));
	}

	private List<ProductListResponse> page(String currentNum) {
		Reply reply = new Reply();
		// Only currentNum changes between pages. The list arrives as a JSON string under "list"
		// and is parsed with a TypeToken because of the generic type.
		RequestApiImp.getInstance().funProductList(null, null, "1", "10", currentNum, this, reply);
		return new Gson().fromJson(reply.await().optString("list"),
				new TypeToken<List<ProductListResponse>>() {
				}.getType());
	}

	@Test
	public void aWrongSessionWipesTheStoredLogin() {
		login();
		SysConfig config = BeautyApplication.getSysConfig();
		Reply reply = new Reply();
		// The real login supplies the phone and buyer id, so this request differs only in its
		// session id.
		RequestApiImp.getInstance().funGetOrderInfo(config.getPhoneNum(), "not-a-session", config.getBuyerId(), this, reply);
		JSONObject json = reply.await();
		assertFalse(json.optBoolean("success"));
		assertTrue(config.isSessionLost(json.optString("message")));
		// After isSessionLost recognises the message, loadConfig rereads the stored settings. The
		// empty session id shows the login was cleared in storage, not only in memory.
		config.loadConfig();
		assertEquals("", config.getSessionId());
	}
}
